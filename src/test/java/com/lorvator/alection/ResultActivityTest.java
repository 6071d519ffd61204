/*
 * Robolectric tests of the results screen, reached by signing in and tapping the check-result
 * button. Expected rows come straight from the backend's votes answer. Each list row is bound and
 * compared with them: party name, vote count, integer share and progress. Other tests cover the
 * details screen and its comments button, menu reloads including a failing backend, recreation
 * with the backend down, and a fetch cut off by stop and restart. loaded waits until the list
 * matches the backend, and row binds a fresh holder.
 */
package com.lorvator.alection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.race604.drawable.wave.WaveDrawable;

import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Before
    public void setUp() throws Exception {
        Flow.backend();
    }

    private static JSONArray votes() throws Exception {
        // Tests read this again after each vote, so expectations follow the backend's current
        // counts.
        return new JSONObject(Flow.get("votes")).getJSONArray("results");
    }

    private static void vote(String mail, String code) throws Exception {
        // Uses the mail as both name and address with fid none, then votes for the party code;
        // add_vote must answer success(m).
        Flow.post("add_user", "name", mail, "fid", "none", "mail", mail, "img", "x");
        assertEquals("success(m)", Flow.post("add_vote", "p_code", code, "mail", mail, "fid", "none"));
    }

    /**
     * Signs in as Rida with the given mail and taps the check-result button. Returns the started
     * intent, which must target ResultActivity.
     */
    private static Intent resultsFromHome(String mail) throws Exception {
        HomeActivity home = Flow.signIn("Rida", mail);
        home.findViewById(R.id.btnCheckResult2).performClick();
        Intent next = Flow.nextIntent();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RecyclerView loaded(ResultActivity result, JSONArray votes) throws Exception {
        RecyclerView list = result.findViewById(R.id.rv_resultVotes);
        // A matching row count alone would also match stale rows after a reload, so the wait also
        // needs the last row to show the current count, e.g. "Votes 7".
        String votesOfLast = "Votes " + votes.getJSONObject(votes.length() - 1).getInt("p_votes");
        Flow.waitFor(() -> list.getAdapter().getItemCount() == votes.length()
                && votesOfLast.equals(text(row(list, votes.length() - 1), R.id.resultPercent)));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void waitForPicture(ImageView image) throws InterruptedException {
        Flow.waitFor(() -> {
            // Each check advances the main looper by 100 ms so work posted with a delay can run.
            // The check passes once the view holds a bitmap not created from img_placeholder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable
                    && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_placeholder;
        });
    }

    private static void assertRows(RecyclerView list, JSONArray votes) throws Exception {
        assertEquals(votes.length(), list.getAdapter().getItemCount());
        // Shares use integer division of count * 100 by the sum of all p_votes, e.g. 3 of 7 votes
        // gives 300 / 7 = 42%. A total of zero throws ArithmeticException here.
        int total = 0;
        for (int i = 0; i < votes.length(); i++) {
            total += votes.getJSONObject(i).getInt("p_votes");
        }
        for (int i = 0; i < votes.length(); i++) {
            View row = row(list, i);
            int count = votes.getJSONObject(i).getInt("p_votes");
            assertEquals(votes.getJSONObject(i).getString("p_name"), text(row, R.id.resultPartyName));
            assertEquals("Votes " + count, text(row, R.id.resultPercent));
            assertEquals(count * 100 / total + "%", text(row, R.id.resultPercent2));
            // getProgress returns a float, compared exactly (delta 0) with the integer share.
            assertEquals(count * 100 / total, ((RoundCornerProgressBar) row.findViewById(R.id.resultPartyProgress)).getProgress(), 0f);
        }
    }

    @Test
    public void checkResultListsEachPartyWithItsVotesAndShare() throws Exception {
        ResultActivity result = Flow.start(resultsFromHome("rida.results@example.com"));
        JSONArray votes = votes();
        RecyclerView list = loaded(result, votes);

        assertRows(list, votes);
        // Only the first row's picture is awaited.
        waitForPicture(row(list, 0).findViewById(R.id.resultPartyPic));
    }

    @Test
    public void tappedResultShowsThatPartysDetailsAndOpensItsComments() throws Exception {
        ResultActivity result = Flow.start(resultsFromHome("iqra.details@example.com"));
        JSONObject party = votes().getJSONObject(2);
        row(loaded(result, votes()), 2).performClick();

        ResultDetailsActivity details = Flow.next(ResultDetailsActivity.class);
        View screen = details.findViewById(android.R.id.content);
        float prob = Float.parseFloat(party.getString("p_prob"));
        assertEquals(party.getString("p_name"), text(screen, R.id.tv_partyTitle));
        assertEquals(String.valueOf(party.getInt("p_votes")), text(screen, R.id.tv_totalM));
        assertEquals(party.getString("ldVotes"), text(screen, R.id.tv_lastDM));
        assertEquals(party.getString("lwVotes"), text(screen, R.id.tv_lastWM));
        // The text is the float's own toString plus %, e.g. "37.8%".
        assertEquals(prob + "%", text(screen, R.id.mPercentHand));
        WaveDrawable hand = (WaveDrawable) ((ImageView) details.findViewById(R.id.mHandLoading)).getDrawable();
        // The cast binds before the multiplication, so prob 37.8 gives 37 * 100 = 3700.
        assertEquals((int) prob * 100, hand.getLevel());
        for (int id : new int[] {R.id.img1, R.id.img2, R.id.img3}) {
            waitForPicture(details.findViewById(id));
        }

        // Comments open ChatActivity with the party's code and name under myPcode and myPname.
        details.findViewById(R.id.btnComments).performClick();
        Intent chat = Flow.nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(party.getString("p_code"), chat.getStringExtra("myPcode"));
        assertEquals(party.getString("p_name"), chat.getStringExtra("myPname"));
    }

    @Test
    public void reloadReplacesTheRowsThroughTheAdOrAtOnceAndShowsAFailingBackend() throws Exception {
        ResultActivity result = Flow.start(resultsFromHome("saad.reload@example.com"));
        RecyclerView list = loaded(result, votes());

        // A new vote for code 10 changes the counts, so a reload that kept old rows would fail the
        // wait in loaded.
        vote("adeel.reload@example.com", "10");
        JSONArray afterOne = votes();
        shadowOf(result).clickMenuItem(R.id.resultReload);
        assertRows(loaded(result, afterOne), afterOne);

        vote("farah.reload@example.com", "10");
        JSONArray afterTwo = votes();
        // After two taps in a row and settling, the same list object must show exactly the second
        // vote's counts, with no extra rows.
        shadowOf(result).clickMenuItem(R.id.resultReload);
        shadowOf(result).clickMenuItem(R.id.resultReload);
        loaded(result, afterTwo);
        Flow.settle();
        assertRows(list, afterTwo);

        // With the backend down, a reload must hide the progress bar and show errorloadingData in
        // tv_error.
        Flow.backendDown();
        shadowOf(result).clickMenuItem(R.id.resultReload);
        TextView error = result.findViewById(R.id.tv_error);
        Flow.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.pg_resultLoad).getVisibility());
        assertEquals(result.getString(R.string.errorloadingData), error.getText().toString());
    }

    @Test
    public void rotationRestoresListAndTotalWithoutTheNetwork() throws Exception {
        ActivityController<ResultActivity> controller =
                Robolectric.buildActivity(ResultActivity.class, resultsFromHome("nida.rotate@example.com")).setup();
        JSONArray votes = votes();
        loaded(controller.get(), votes);

        // The backend is down before recreate, so the rows seen afterwards cannot come from a new
        // fetch, and no error may show.
        Flow.backendDown();
        controller.recreate();
        Flow.settle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_error).getVisibility());
        assertRows(controller.get().findViewById(R.id.rv_resultVotes), votes);
    }

    @Test
    public void fetchCutOffByLeavingIsSentAgainOnReturn() throws Exception {
        Intent results = resultsFromHome("omer.away@example.com");
        // The silent socket is closed by try-with-resources at the end. The first fetch goes to
        // it; after Flow.backend(), pause, stop, restart and resume must fetch again and fill the
        // list.
        try (ServerSocket silent = Flow.backendSilent()) {
            ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, results).setup();
            Flow.backend();
            controller.pause().stop().restart().resume();
            assertRows(loaded(controller.get(), votes()), votes());
            assertEquals(View.GONE, controller.get().findViewById(R.id.pg_resultLoad).getVisibility());
        }
    }
}
