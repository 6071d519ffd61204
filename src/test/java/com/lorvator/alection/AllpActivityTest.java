/*
 * Exercises the up-vote screen end to end against a local HTTP backend. Each test signs in through
 * the launcher, opens the screen from Home's menu and waits for all 15 parties. It then checks the
 * rows, search filtering, the five-like limit, failures and reloads against what the backend
 * reports. Backend state is read fresh over HTTP, so likes added by the app or posted directly are
 * compared with its current answer. Cast up-votes are counted through the shared preference the
 * screen writes.
 */
package com.lorvator.alection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lorvator.alection.MyData.AllPartyData;
import com.lorvator.alection.MyData.ContractClass;
import com.lorvator.alection.backend.Backend;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AllpActivityTest {

    /**
     * Restores the backend address before each test, since some tests point it at a dead or empty
     * server.
     */
    @Before
    public void setUp() throws Exception {
        Flow.backend();
    }

    /**
     * Fetched again on every call, so likes reflect every post made so far.
     */
    private static JSONArray allParties() throws Exception {
        return new JSONObject(Flow.get("all_parties")).getJSONArray("allp");
    }

    /**
     * Assumes the backend lists 15 parties; waiting for that count means the first fetch has
     * finished.
     */
    private static AllpActivity open(String mail) throws Exception {
        HomeActivity home = Flow.signIn("Ayesha", mail);
        shadowOf(home).clickMenuItem(R.id.upvotem);
        AllpActivity allp = Flow.next(AllpActivity.class);
        ListView list = allp.findViewById(R.id.mListView);
        Flow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
        return allp;
    }

    /**
     * Builds a new row view with no recycled view, so each call reflects the adapter's current
     * data.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int upVotes(Context context) {
        return context.getSharedPreferences(ContractClass.sharedPrefKey, Context.MODE_PRIVATE)
                .getInt(ContractClass.upVoteCastedKey, 0);
    }

    /**
     * Leaves the dialog unanswered so the caller chooses to confirm; the message must carry the
     * remaining count, e.g. "5 Left" before any like.
     */
    private static AlertDialog like(ListView list, int position, int left) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.allp_btnLike).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains(left + " Left"));
        return ask;
    }

    /**
     * Matches by name first; a party whose name appears in no row gives false, as does a row
     * showing another count.
     */
    private static boolean shows(ListView list, JSONObject party) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list, i, R.id.allp_pName).equals(party.optString("name"))) {
                return text(list, i, R.id.allp_totalLikes).equals(party.optString("likes"));
            }
        }
        return false;
    }

    @Test
    public void upVoteListsEveryPartyAndALikeReloadsItWithTheNewCount() throws Exception {
        AllpActivity allp = open("ayesha.allp@example.com");
        ListView list = allp.findViewById(R.id.mListView);
        JSONArray parties = allParties();
        for (int i = 0; i < parties.length(); i++) {
            // Numbering is one-based: row 0 shows "1".
            assertEquals(String.valueOf(i + 1), text(list, i, R.id.allPNum));
            assertEquals(parties.getJSONObject(i).getString("name"), text(list, i, R.id.allp_pName));
            assertEquals(parties.getJSONObject(i).getString("leader"), text(list, i, R.id.allp_pLeader));
            assertEquals(parties.getJSONObject(i).getString("likes"), text(list, i, R.id.allp_totalLikes));
        }

        SearchView search = allp.findViewById(R.id.allpSearchView);
        // Passing false filters as the text changes without submitting.
        search.setQuery("awami national", false);
        assertEquals(1, list.getAdapter().getCount());
        // The expected count is taken before the tap: a row showing 12 must later show 13.
        JSONObject liked = new JSONObject().put("name", text(list, 0, R.id.allp_pName))
                .put("likes", String.valueOf(Integer.parseInt(text(list, 0, R.id.allp_totalLikes)) + 1));
        like(list, 0, 5).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A confirmed like reloads the full list, so the filtered single row gives way to all 15
        // and the search text is cleared.
        Flow.waitFor(() -> list.getAdapter().getCount() == 15 && shows(list, liked));
        assertEquals(1, upVotes(allp));
        assertEquals("", search.getQuery().toString());
        assertEquals(View.GONE, allp.findViewById(R.id.alllp_errorTV).getVisibility());
    }

    @Test
    public void searchKeepsNamesHoldingTheTextIgnoringCaseAndClearingShowsAll() throws Exception {
        AllpActivity allp = open("bilal.search@example.com");
        ListView list = allp.findViewById(R.id.mListView);
        SearchView search = allp.findViewById(R.id.allpSearchView);

        search.setQuery("mUSLIM", false);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(text(list, i, R.id.allp_pName).contains("Muslim League"));
        }
        search.setQuery("no such party", false);
        assertEquals(0, list.getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(15, list.getAdapter().getCount());
    }

    @Test
    public void afterFiveCastUpVotesTheLikeButtonsAreGone() throws Exception {
        AllpActivity allp = open("kamran.five@example.com");
        ListView list = allp.findViewById(R.id.mListView);
        for (int cast = 1; cast <= 5; cast++) {
            // Likes rows 1 to 5; the cast-th dialog reports 6 − cast left, so 5, 4, 3, 2, then 1.
            like(list, cast, 6 - cast).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A copy is needed because the lambda can capture only an effectively final value.
            int done = cast;
            Flow.waitFor(() -> upVotes(allp) == done && list.getAdapter().getCount() == 15);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(View.GONE, list.getAdapter().getView(i, null, list).findViewById(R.id.allp_btnLike).getVisibility());
        }
    }

    @Test
    public void failedOrRefusedLikeShowsTheErrorAndCountsNothing() throws Exception {
        AllpActivity allp = open("sana.refused@example.com");
        ListView list = allp.findViewById(R.id.mListView);
        TextView error = allp.findViewById(R.id.alllp_errorTV);
        // Nothing listens on port 1, so the like request fails.
        Flow.backendDown();
        like(list, 0, 5).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.waitFor(() -> error.getVisibility() == View.VISIBLE);

        Flow.backend();
        // A made-up party, id 999, replaces the list, and the test expects the backend to refuse
        // liking it.
        ArrayList<AllPartyData> unknown = new ArrayList<>();
        unknown.add(new AllPartyData(999, "Unknown Party", "Nobody", "0"));
        list.setAdapter(allp.setAllPAdapter(unknown));
        AlertDialog ask = like(list, 0, 5);
        // By the time the new dialog is up, the earlier error is hidden again.
        assertEquals(View.GONE, error.getVisibility());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Neither the failure nor the refusal counts a vote, and no reload replaces the single
        // row.
        assertEquals(0, upVotes(allp));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void reloadFetchesAgainWithoutListingAnyPartyTwiceOrShowsTheLoadError() throws Exception {
        AllpActivity allp = open("usman.reload@example.com");
        ListView list = allp.findViewById(R.id.mListView);
        int last = allParties().length() - 1;
        String pid = allParties().getJSONObject(last).getString("id");

        // The like is posted as another client, so the screen can learn the new count only by
        // reloading.
        Flow.post("like_party", "pid", pid);
        JSONObject once = allParties().getJSONObject(last);
        shadowOf(allp).clickMenuItem(R.id.resultReload);
        Flow.waitFor(() -> shows(list, once));

        Flow.post("like_party", "pid", pid);
        JSONObject twice = allParties().getJSONObject(last);
        // Two overlapping reloads; after both answers have arrived, no party may be listed twice.
        shadowOf(allp).clickMenuItem(R.id.resultReload);
        shadowOf(allp).clickMenuItem(R.id.resultReload);
        Flow.waitFor(() -> shows(list, twice));
        Flow.settle();
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(names.add(text(list, i, R.id.allp_pName)));
        }
        // The row count must equal the backend's count, so the second reload replaced the rows
        // instead of appending.
        assertEquals(allParties().length(), names.size());

        Flow.backendDown();
        shadowOf(allp).clickMenuItem(R.id.resultReload);
        TextView error = allp.findViewById(R.id.alllp_errorTV);
        Flow.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // A failed reload shows the load-error text and stops the loading spinner.
        assertEquals(allp.getString(R.string.errorloadingData), error.getText().toString());
        assertEquals(View.GONE, allp.findViewById(R.id.allpLoading).getVisibility());
    }

    @Test
    public void emptyPartyListStopsTheLoadingAndShowsNoRow() throws Exception {
        // An empty temp file gives a backend with no parties; port 0 lets the system pick a free
        // port.
        Backend none = Backend.start(0, Files.createTempFile("no-parties", ".tsv"));
        try {
            System.setProperty("alection.backend", none.baseUrl());
            // Started directly, without signing in, to see only the screen's handling of an empty
            // answer.
            AllpActivity allp = Flow.start(new Intent(RuntimeEnvironment.getApplication(), AllpActivity.class));
            Flow.waitFor(() -> allp.findViewById(R.id.allpLoading).getVisibility() == View.GONE);
            assertEquals(0, ((ListView) allp.findViewById(R.id.mListView)).getAdapter().getCount());
        } finally {
            none.stop();
        }
    }
}
