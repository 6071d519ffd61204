/*
 * Covers Home's party grid and what it opens, against a local HTTP backend reset before each test.
 * Sign-in goes through the launcher, then tests wait for the ten party cards before tapping them.
 * They check that fetched parties are saved to the local SQLite store and reused when the backend
 * is down. They also check that failed or interrupted fetches recover, and that party details,
 * voting, sharing and menu items open the right screens. Some tests change backend state by
 * posting to it directly, so the app then meets a refusal.
 */
package com.lorvator.alection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvator.alection.Adapters.PartyDetailsRVAdapter;
import com.lorvator.alection.MyData.ContractClass;
import com.lorvator.alection.MyData.PartyData;
import com.lorvator.alection.Providers.PartySql;
import com.lorvator.alection.Providers.UserSql;
import com.lorvator.alection.Utils.PartyUtils;
import com.lorvator.alection.Utils.UserUtils;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Some tests switch the backend off or to a silent socket; this switches it back.
     */
    @Before
    public void setUp() throws Exception {
        Flow.backend();
    }

    /**
     * Ten cards and a laid-out first holder mean the fetch finished and cards can be tapped.
     */
    private static RecyclerView loadedParties(HomeActivity home) throws InterruptedException {
        RecyclerView parties = home.findViewById(R.id.rv_partyData);
        Flow.waitFor(() -> parties.getAdapter() != null && parties.getAdapter().getItemCount() == 10
                && parties.findViewHolderForAdapterPosition(0) != null);
        return parties;
    }

    /**
     * Requires the card to be laid out already; call it after loadedParties.
     */
    private static View card(RecyclerView parties, int position) {
        return parties.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens details directly with a party parcel, skipping Home.
     */
    private static PartyDetailsActivity details(PartyData party) throws Exception {
        return Flow.start(new Intent(RuntimeEnvironment.getApplication(), PartyDetailsActivity.class)
                .putExtra(ContractClass.PartyDataIntent, party));
    }

    @Test
    public void firstStartShowsTheTopPartiesAndKeepsThem() throws Exception {
        HomeActivity home = Flow.signIn("Hina Shah", "hina@example.com");
        RecyclerView parties = loadedParties(home);

        assertEquals(2, ((GridLayoutManager) parties.getLayoutManager()).getSpanCount());
        assertEquals("Pakistan Tehreek-e-Insaf", ((TextView) card(parties, 0).findViewById(R.id.tv_fullName)).getText().toString());
        assertEquals("PTI", ((TextView) card(parties, 0).findViewById(R.id.tv_shortname)).getText().toString());
        assertEquals("Imran Khan", ((TextView) card(parties, 0).findViewById(R.id.tv_chairman)).getText().toString());

        // Reads the SQLite database Home wrote, to prove the fetch was stored and not only shown.
        PartySql db = new PartySql(home, ContractClass.SqlContract.DB_NAME, 1);
        PartyData stored = new PartyUtils().getPartySqlDataWithName(db, "Pakistan Tehreek-e-Insaf");
        assertEquals("17", stored.getPartyCode());
        assertEquals("Shah Mahmood Qureshi", stored.getMembers().getVoiceChairman());
        // Image links carry the local backend's address, so they were stored as that backend
        // served them.
        assertTrue(stored.getMembers().getVmanImg().startsWith("http://127.0.0.1:"));

        // With the backend down, the new Home can show ten cards only from the database;
        // recreating it must keep all ten.
        Flow.backendDown();
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView fromDb = again.get().findViewById(R.id.rv_partyData);
        assertEquals(10, fromDb.getAdapter().getItemCount());
        again.recreate();
        RecyclerView restored = again.get().findViewById(R.id.rv_partyData);
        assertEquals(10, restored.getAdapter().getItemCount());
    }

    @Test
    public void backendThatFailsShowsTheErrorAndTryAgain() throws Exception {
        HomeActivity home = Flow.signIn("Asad Umar", "asad@example.com");
        loadedParties(home);
        // Without the database there is nothing cached, so only the failed fetch decides what is
        // shown.
        home.deleteDatabase(ContractClass.SqlContract.DB_NAME);
        Flow.backendDown();

        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A failed fetch shows Try Again, a toast and a hidden progress bar; a retry with the
        // backend back loads normally.
        Flow.waitFor(() -> offline.findViewById(R.id.tryAgainButton).getVisibility() == View.VISIBLE);
        assertEquals("Error in fetching Data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, offline.findViewById(R.id.progBar).getVisibility());

        Flow.backend();
        offline.findViewById(R.id.tryAgainButton).performClick();
        loadedParties(offline);
    }

    @Test
    public void fetchCutOffByLeavingOrRotatingIsSentAgain() throws Exception {
        HomeActivity home = Flow.signIn("Sana Mir", "sana@example.com");
        loadedParties(home);
        // First round leaves and returns to the screen; second round rotates it.
        for (boolean rotate : new boolean[] {false, true}) {
            home.deleteDatabase(ContractClass.SqlContract.DB_NAME);
            // The socket accepts the connection but never answers, so the fetch stays in flight;
            // closing it ends the round.
            try (ServerSocket silent = Flow.backendSilent()) {
                ActivityController<HomeActivity> loading = Robolectric.buildActivity(HomeActivity.class).setup();
                // The working backend is restored before the interruption, so only a request sent
                // again can fill the grid.
                Flow.backend();
                if (rotate) {
                    loading.recreate();
                } else {
                    loading.pause().stop().restart().resume();
                }
                loadedParties(loading.get());
            }
        }
    }

    @Test
    public void tappingACardOpensItsDetailsInThePartysColour() throws Exception {
        HomeActivity home = Flow.signIn("Zara Noor", "zara@example.com");
        card(loadedParties(home), 1).performClick();

        PartyDetailsActivity details = Flow.next(PartyDetailsActivity.class);
        PartyData party = details.getIntent().getParcelableExtra(ContractClass.PartyDataIntent);
        assertEquals("PML-N", party.getShort_name());
        CollapsingToolbarLayout toolbar = details.findViewById(R.id.mCollapsingToolbarLayout);
        assertEquals("PML-N", toolbar.getTitle().toString());
        // The scrim is built from the party's own colour drawable.
        assertEquals(R.drawable.pmln_color, shadowOf(toolbar.getContentScrim()).getCreatedFromResId());

        ListView rows = details.findViewById(R.id.lv_partyDetails);
        assertEquals(10, rows.getAdapter().getCount());
        View chairman = rows.getAdapter().getView(1, null, rows);
        assertEquals("Nawaz Sharif", ((TextView) chairman.findViewById(R.id.pd_TVinnerData)).getText().toString());
        chairman.findViewById(R.id.pd_BtnTw).performClick();
        assertEquals("https://" + party.getMembers().getCmanTw(), Flow.nextOf(Intent.ACTION_VIEW).getDataString());
        View slogan = rows.getAdapter().getView(3, null, rows);
        assertEquals(party.getSlogan(), ((TextView) slogan.findViewById(R.id.pd_TVinnerData)).getText().toString());

        // Row 0's show-more opens a dialog whose positive button opens the party's Facebook link.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.pd_showMoreTV).performClick();
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(party.getPartyFb(), Flow.nextOf(Intent.ACTION_VIEW).getDataString());

        shadowOf(details).clickMenuItem(R.id.webLink);
        assertEquals(party.getPartyLink(), Flow.nextOf(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void detailRowsTakeTheirLayoutFromTheirPosition() throws Exception {
        // Both holders are created with view type 0, so any difference comes from the bound
        // position alone.
        PartyDetailsRVAdapter adapter = new PartyDetailsRVAdapter(new String[] {"", "Lahore", "1996", "Justice"}, "A party of the people");
        FrameLayout parent = new FrameLayout(Flow.launch());
        PartyDetailsRVAdapter.PartyDetailsVHolder teaser = adapter.createViewHolder(parent, 0);
        // Position 0 shows the teaser text and hides the detail box.
        adapter.bindViewHolder(teaser, 0);
        assertEquals("A party of the people", teaser.getSampleTV().getText().toString());
        assertEquals(View.GONE, teaser.getDetailBoxLayout().getVisibility());
        PartyDetailsRVAdapter.PartyDetailsVHolder row = adapter.createViewHolder(parent, 0);
        // Position 3 shows the array's fourth entry and hides the link buttons.
        adapter.bindViewHolder(row, 3);
        assertEquals("Justice", row.getInnerDataTV().getText().toString());
        assertEquals(View.GONE, row.getLinkBtnz().getVisibility());
    }

    @Test
    public void scrimIsBlackForAShortNameItDoesNotKnow() throws Exception {
        PartyData known = new PartyUtils().fetchResultFromObject(new org.json.JSONObject(Flow.get("parties"))
                .getJSONArray("result").getJSONObject(0));
        // A copy of a real party with a short name no colour is kept for.
        PartyData unknown = new PartyData(known.getPartyCode(), known.getFull_name(), "XYZ", known.getDetails(),
                known.getFounded(), known.getHeadQ(), known.getStudentWing(), known.getYouthWing(), known.getWomenWing(),
                known.getIdeology(), known.getSlogan(), known.getMembers(), known.getPartyPic(), known.getPartyLink(),
                known.getPartyFb(), known.getPartyTw(), 1);
        ColorDrawable scrim = (ColorDrawable) ((CollapsingToolbarLayout) details(unknown).findViewById(R.id.mCollapsingToolbarLayout)).getContentScrim();
        // Full alpha is restored so getColor can equal opaque black.
        scrim.setAlpha(255);
        assertEquals(Color.BLACK, scrim.getColor());
    }

    @Test
    public void voteIsCastOnceAndHidesEveryVoteButton() throws Exception {
        HomeActivity home = Flow.signIn("Kamran Ali", "kamran@example.com");
        RecyclerView parties = loadedParties(home);
        card(parties, 2).findViewById(R.id.btnVote).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pakistan Peoples Party", ((TextView) ask.findViewById(R.id.partyNameDialog)).getText().toString());
        // The negative button casts the vote without sharing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Flow.waitFor(() -> "Vote Casted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // One cast vote hides the vote button on every card, not just the one tapped.
        Flow.waitFor(() -> card(parties, 0).findViewById(R.id.btnVote).getVisibility() == View.GONE);
        assertEquals(View.GONE, card(parties, 3).findViewById(R.id.btnVote).getVisibility());
        assertEquals(1, new UserUtils().readUserInSql(new UserSql(home, ContractClass.SqlUserContract.DB_NAME, 1)).isVoted());
        // The backend now refuses a second vote from this mail.
        assertEquals("Already voted", Flow.post("add_vote", "p_code", "3", "mail", "kamran@example.com", "fid", "none"));
    }

    @Test
    public void refusedVoteShowsTheBackendsAnswerAndYesAndShareShares() throws Exception {
        HomeActivity home = Flow.signIn("Rabia Butt", "rabia@example.com");
        // A vote posted directly beforehand makes the app's own vote be refused.
        Flow.post("add_vote", "p_code", "5", "mail", "rabia@example.com", "fid", "none");
        RecyclerView parties = loadedParties(home);
        card(parties, 0).findViewById(R.id.btnVote).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Flow.nextOf(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT).contains(ContractClass.appLink));
        // The toast carries the backend's own refusal text, and the user stays marked as not
        // voted.
        Flow.waitFor(() -> "Already voted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, card(parties, 0).findViewById(R.id.btnVote).getVisibility());
        assertEquals(0, new UserUtils().readUserInSql(new UserSql(home, ContractClass.SqlUserContract.DB_NAME, 1)).isVoted());
    }

    @Test
    public void checkResultAndTheMenu() throws Exception {
        HomeActivity home = Flow.signIn("Faisal Raza", "faisal@example.com");

        // Three taps in a row each open the results screen.
        home.findViewById(R.id.btnCheckResult2).performClick();
        assertEquals(ResultActivity.class.getName(), Flow.nextIntent().getComponent().getClassName());
        home.findViewById(R.id.btnCheckResult2).performClick();
        Flow.next(ResultActivity.class);
        home.findViewById(R.id.btnCheckResult2).performClick();
        Flow.next(ResultActivity.class);

        // Details shows a dialog, share sends the app link, and up-vote opens the party list.
        shadowOf(home).clickMenuItem(R.id.detailsm);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(home).clickMenuItem(R.id.sharesm);
        assertTrue(Flow.nextOf(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT).contains(ContractClass.appLink));
        shadowOf(home).clickMenuItem(R.id.upvotem);
        Flow.next(AllpActivity.class);
    }
}
