/*
 * Checks the party chat screen end to end, against the Firebase database node keyed "2" that the
 * tests expect it to use. Each test clears that node first and last, then reaches the chat through
 * sign-in, results and the second result's Comments, keeping the controller so tests can drive its
 * lifecycle. Tests seed comments or online users directly into the node and check what the screen
 * lists. They send through the write box and count stored children with a short-lived listener.
 * They also check refused sends, deleting one's own comment, paging of online users, and the toast
 * when connectivity drops.
 */
package com.lorvator.alection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Kept so tearDown can destroy a chat the test left open.
     */
    private ActivityController<ChatActivity> open;

    private static DatabaseReference party() {
        return FirebaseDatabase.getInstance().getReference().child("2");
    }

    @Before
    public void setUp() throws Exception {
        Flow.backend();
        // Cleared before and after, so comments and users from one test never show in another.
        party().removeValue();
    }

    @After
    public void tearDown() {
        // Skips chats a test already destroyed itself.
        if (open != null && !open.get().isDestroyed()) {
            open.pause().stop().destroy();
        }
        party().removeValue();
    }

    private ChatActivity chat(String name) throws Exception {
        open = Flow.chat(name, name.replace(' ', '.') + "@chat.example");
        return open.get();
    }

    /**
     * Counts existing children: each one is reported to onChildAdded once after the listener
     * attaches.
     */
    private static int stored(String col) throws Exception {
        int[] seen = {0};
        ChildEventListener l = new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { seen[0]++; }
            public void onChildChanged(DataSnapshot s, String p) {}
            public void onChildRemoved(DataSnapshot s) {}
            public void onChildMoved(DataSnapshot s, String p) {}
            public void onCancelled(DatabaseError e) {}
        };
        party().child(col).addChildEventListener(l);
        // An always-true condition idles the main looper exactly once, which delivers the pending
        // child events.
        Flow.waitFor(() -> true);
        party().child(col).removeEventListener(l);
        return seen[0];
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // A holder exists only once the list has laid that position out.
        Flow.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(ChatActivity chat, String comment) throws Exception {
        ((EditText) chat.findViewById(R.id.et_writeComment)).setText(comment);
        chat.findViewById(R.id.btnSendComment).performClick();
        Flow.waitFor(() -> true);
    }

    @Test
    public void liveChatShowsThePartysCommentsAndTakesANewOne() throws Exception {
        String time = "Mar 03,2024 09:15 PM";
        party().child("comments").push().setValue(Map.of("name", "Zara Qadir", "img", "zara-pic", "cmnt", "Rally at noon", "cmntTime", time));
        ChatActivity chat = chat("Hamid Rauf");
        assertEquals("PML-N", chat.getSupportActionBar().getTitle());
        PagerAdapter pages = ((android.support.v4.view.ViewPager) chat.findViewById(R.id.mFragPager)).getAdapter();
        assertEquals("Live Chat/Online Users", pages.getPageTitle(0) + "/" + pages.getPageTitle(1));

        RecyclerView list = chat.findViewById(R.id.rv_commentsList);
        Flow.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        assertEquals("Zara Qadir: Rally at noon", text(first, R.id.user_name) + ": " + text(first, R.id.user_comment));
        // The row shows the date only; tapping it opens a dialog with the full time.
        assertEquals("Mar 03", text(first, R.id.cmntTime));
        first.findViewById(R.id.cmntTime).performClick();
        assertEquals(time, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        send(chat, "Hamid's first word");
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_writeComment)).getText().toString());
        // The sent comment appears only when the store reports it back, giving two rows.
        Flow.waitFor(() -> list.getAdapter().getItemCount() == 2);
        View mine = row(list, 1);
        assertEquals("Hamid Rauf: Hamid's first word", text(mine, R.id.user_name) + ": " + text(mine, R.id.user_comment));
    }

    @Test
    public void emptyAbusiveAndOfflineSendsStoreNothing() throws Exception {
        ChatActivity chat = chat("Kiran Shah");
        send(chat, "");
        assertEquals("Write Something", ShadowToast.getTextOfLatestToast());
        // The test expects both this text and the next to be refused as abusive, and the field to
        // be cleared after the refusal.
        send(chat, "Facebook");
        assertEquals("Please don't use Abusive language", ShadowToast.getTextOfLatestToast());
        send(chat, "lol, what a rally");
        assertEquals("Please don't use Abusive language", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_writeComment)).getText().toString());
        // A null active network means offline, so the send is refused before anything is written.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(chat, "Anyone there?");
        assertEquals("Please Connect Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("comments"));
    }

    @Test
    public void onlyOnesOwnCommentCanBeDeleted() throws Exception {
        party().child("comments").push().setValue(Map.of("name", "Zara Qadir", "img", "zara-pic", "cmnt", "Not yours", "cmntTime", "May 01,2024 10:00 AM"));
        ChatActivity chat = chat("Usman Tariq");
        send(chat, "Take this back");
        RecyclerView list = chat.findViewById(R.id.rv_commentsList);
        Flow.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Another user's comment hides its delete icon but keeps its space, since the icon is
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.iv_editIcon).getVisibility());
        View mine = row(list, 1).findViewById(R.id.iv_editIcon);
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        Flow.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("Not yours", text(row(list, 0), R.id.user_comment));
    }

    @Test
    public void onlineUsersShowTheLastTenThenTenMorePerSwipeUntilStop() throws Exception {
        // Eleven seeded users plus the signed-in user make twelve stored entries.
        for (int i = 1; i <= 11; i++) {
            party().child("online_users").push().setValue(Map.of("name", "Voter " + i, "img", "pic" + i));
        }
        ChatActivity chat = chat("Nida Pervez");
        RecyclerView users = chat.findViewById(R.id.allUserRview);
        Flow.waitFor(() -> users.getAdapter().getItemCount() == 10);
        // The newest ten are shown, so the user who just joined is last, at index 9.
        assertEquals("Nida Pervez", text(row(users, 9), R.id.acUserTextView));

        // The refresh listener is private, so it is read by reflection to trigger a swipe
        // directly.
        Field swipe = SwipeRefreshLayout.class.getDeclaredField("mListener");
        swipe.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) swipe.get(chat.findViewById(R.id.mSwipeIt))).onRefresh();
        // A swipe asks for ten more, but only two remain: 10 + 2 = 12.
        Flow.waitFor(() -> users.getAdapter().getItemCount() == 12);
        party().child("online_users").push().setValue(Map.of("name", "Late Joiner", "img", "pic12"));
        Flow.settle();
        // A user joining after the swipe is added live: 13.
        assertEquals(13, users.getAdapter().getItemCount());

        open.pause().stop();
        // Stopping the screen removes this user's own entry: 13 stored become 12.
        assertEquals(12, stored("online_users"));
        open.destroy();
    }

    @Test
    public void leavingBeforeACommentIsStoredCrashesNothing() throws Exception {
        ChatActivity chat = chat("Tariq Jamil");
        ((EditText) chat.findViewById(R.id.et_writeComment)).setText("Bye for now");
        chat.findViewById(R.id.btnSendComment).performClick();
        // The screen is destroyed before the write completes; the comment must still be stored,
        // with no crash.
        open.pause().stop().destroy();
        Flow.settle();
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored("comments"));
    }

    @Test
    public void connectivityChangeWithoutNetworkAsksForInternet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        app.sendBroadcast(change);
        Flow.waitFor(() -> true);
        // No toast is shown while a network is active.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        Flow.waitFor(() -> true);
        assertEquals("Please Connect Internet for all features", ShadowToast.getTextOfLatestToast());
    }
}
