/*
 * Robolectric tests of the sign-in screen that drive Google and Facebook sign-in through the Flow
 * helpers and the stub Facebook login button. They check three outcomes: the HomeActivity intent,
 * the user row read back from the local SQLite store, and the login flag in shared preferences.
 * Every test starts from Flow.backend(); failure cases call Flow.backendDown() at chosen points.
 * localUser and signedIn read the persisted state after a flow ends, and failsWith groups the
 * checks for a failed attempt.
 */
package com.lorvator.alection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.lorvator.alection.MyData.ContractClass;
import com.lorvator.alection.MyData.FUserData;
import com.lorvator.alection.Providers.UserSql;
import com.lorvator.alection.Utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Failure tests switch the backend off themselves, so the order of backend and answer
        // calls inside each test decides which request fails.
        Flow.backend();
    }

    /**
     * Opens UserSql on the application context at version 1 and reads the stored user through
     * UserUtils, so assertions see what was persisted rather than what travelled in intents.
     */
    private static FUserData localUser() {
        return new UserUtils().readUserInSql(new UserSql(RuntimeEnvironment.getApplication(), ContractClass.SqlUserContract.DB_NAME, 1));
    }

    /**
     * A missing key reads as false, so a fresh install counts as signed out.
     */
    private static boolean signedIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ContractClass.sharedPrefKey, Context.MODE_PRIVATE)
                .getBoolean(ContractClass.loginSharedKey, false);
    }

    /**
     * Waits until the latest toast has exactly this text, then requires the latest dialog to be
     * closed and no login flag stored.
     */
    private static void failsWith(String toast) throws Exception {
        Flow.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!signedIn());
    }

    @Test
    public void eachFailedSignInRequestTakesTheWaitDialogDown() throws Exception {
        // Three stages run in order, and each expects its own toast. In the first, the backend is
        // down before the Google answer. In the second and third, it is brought down only after
        // the answer is given.
        Flow.backendDown();
        Flow.googleAnswer("Ali Raza", "ali@example.com");
        failsWith("Some Error in Registering");

        Flow.backend();
        Flow.googleAnswer("Ali Raza", "ali@example.com");
        Flow.backendDown();
        failsWith("Some Network Error");

        // Registering the mail first sends the third sign-in down the known-user path, which fails
        // with the retrieval toast instead of the network one.
        Flow.post("add_user", "name", "Ali Raza", "fid", "none", "mail", "ali@example.com", "img", "x");
        Flow.googleAnswer("Ali Raza", "ali@example.com");
        Flow.backendDown();
        failsWith("Some Error in Retrieving Data");
    }

    @Test
    public void launcherScreenShowsSignInButtonsAndTheTerms() throws Exception {
        Activity login = Flow.launch();
        assertTrue(login instanceof LoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnGmailSignin).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.fb).getVisibility());

        login.findViewById(R.id.tv_termsServices).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        assertEquals("I Agree", terms.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void newGoogleUserIsRegisteredKeptAndTakenHome() throws Exception {
        // The mail is unknown to the backend, so after sign-in the intent user must have fid none
        // and no vote, and both the backend and the local store must now hold it.
        HomeActivity home = Flow.signIn("Nadia Khan", "nadia@example.com");

        FUserData user = home.getIntent().getParcelableExtra(ContractClass.UserDataIntent);
        assertEquals("nadia@example.com", user.getUserMail());
        assertEquals("none", user.getUserFid());
        assertEquals(0, user.isVoted());
        assertEquals("Chance To Vote", ShadowToast.getTextOfLatestToast());
        // A "have data" answer to user_check (fid none, opt 0) shows the backend registered this
        // mail during sign-in.
        assertEquals("have data", Flow.post("user_check", "fid", "none", "mail", "nadia@example.com", "opt", "0"));
        assertEquals("Nadia Khan", localUser().getUserName());
        assertTrue(signedIn());
    }

    @Test
    public void knownUserWhoVotedIsFetchedAndToldSo() throws Exception {
        // The user exists and has voted before signing in, so both the intent and the local copy
        // must carry voted = 1.
        Flow.post("add_user", "name", "Omar Ali", "fid", "none", "mail", "omar@example.com", "img", "x");
        assertEquals("success(m)", Flow.post("add_vote", "p_code", "3", "mail", "omar@example.com", "fid", "none"));

        HomeActivity home = Flow.signIn("Omar Ali", "omar@example.com");

        FUserData user = home.getIntent().getParcelableExtra(ContractClass.UserDataIntent);
        assertEquals(1, user.isVoted());
        assertEquals(1, localUser().isVoted());
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("Already registered with this account"));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookUserGoesThroughTheGraphRequestToHome() throws Exception {
        Activity login = Flow.launch();
        // The stub LoginButton starts its login action for a result; answering RESULT_OK with id,
        // name and email extras drives the Facebook callback and the graph request.
        login.findViewById(R.id.fb).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginButton.ACTION_LOGIN, request.getAction());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(LoginButton.EXTRA_ID, "5501").putExtra(LoginButton.EXTRA_NAME, "Sara Malik")
                .putExtra(LoginButton.EXTRA_EMAIL, "sara@example.com"));

        HomeActivity home = Flow.next(HomeActivity.class);
        FUserData user = home.getIntent().getParcelableExtra(ContractClass.UserDataIntent);
        assertEquals("5501", user.getUserFid());
        assertEquals("Sara Malik", user.getUserName());
        // The picture link is built from the Facebook id, here 5501, with width and height 250.
        assertEquals("https://graph.facebook.com/5501/picture?width=250&height=250", user.getUserImgLink());
        assertEquals("5501", localUser().getUserFid());
    }

    @Test
    public void cancelledOrEmptySignInsStayOnTheLoginScreen() throws Exception {
        Activity login = Flow.launch();
        login.findViewById(R.id.fb).performClick();
        // A cancelled Facebook answer must only toast and leave the user on the login screen.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Flow.waitFor(() -> true);
        assertEquals("better login next time", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btnGmailSignin).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        // A cancelled Google answer toasts and expects the very same sign-in request to be started
        // again.
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        assertEquals("There was a trouble signing in-Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(request, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!signedIn());
    }

    @Test
    public void signedInStartOpensHomeWithTheLocalUser() throws Exception {
        // Signing in first stores the flag and the local user; a fresh launch must then finish
        // LoginActivity and open HomeActivity with no user extra.
        Flow.signIn("Bilal Aziz", "bilal@example.com");
        Activity login = Flow.launch();

        assertTrue(login.isFinishing());
        HomeActivity home = Flow.next(HomeActivity.class);
        assertTrue(!home.getIntent().hasExtra(ContractClass.UserDataIntent));
        RecyclerView parties = home.findViewById(R.id.rv_partyData);
        // The wait passes only once the adapter exists and holds exactly 10 rows.
        Flow.waitFor(() -> parties.getAdapter() != null && parties.getAdapter().getItemCount() == 10);
    }
}
