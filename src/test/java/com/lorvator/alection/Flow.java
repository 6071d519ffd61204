package com.lorvator.alection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.lorvator.alection.backend.Backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a user would: from the launcher, against the backend stand-in. */
final class Flow {
    private static Backend backend;

    private Flow() {}

    /** Points the app at the backend stand-in, started once for the whole run. */
    static Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0, Path.of("stubs/backend/parties.tsv"));
        }
        System.setProperty("alection.backend", backend.baseUrl());
        return backend;
    }

    /** Points the app at a port where nothing answers. */
    static void backendDown() {
        System.setProperty("alection.backend", "http://127.0.0.1:1/alection/");
    }

    /** Points the app at a port that takes connections and never answers, so requests stay in flight. */
    static ServerSocket backendSilent() throws IOException {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("alection.backend", "http://127.0.0.1:" + silent.getLocalPort() + "/alection/");
        return silent;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Idles the main looper for half a second, so that answers already on their way arrive. */
    static void settle() throws InterruptedException {
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] >= 25);
    }

    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }

    /** Waits for the next screen of the app's own that it starts, checks its class and opens it. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** The next intent with that action that the app starts, such as a link it opens. */
    static Intent nextOf(String action) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    static Intent nextIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Taps Google sign-in on the launcher screen and hands back that account. */
    static void googleAnswer(String name, String mail) throws Exception {
        Activity login = launch();
        login.findViewById(R.id.btnGmailSignin).performClick();
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.getAction());
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name)
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, mail));
    }

    /** Signs in from the launcher screen with a Google account and opens Home. */
    static HomeActivity signIn(String name, String mail) throws Exception {
        googleAnswer(name, mail);
        return next(HomeActivity.class);
    }

    /** Signs in, opens the results and the second party's Comments: its chat, still open. */
    static ActivityController<ChatActivity> chat(String name, String mail) throws Exception {
        signIn(name, mail).findViewById(R.id.btnCheckResult2).performClick();
        RecyclerView rows = next(ResultActivity.class).findViewById(R.id.rv_resultVotes);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        next(ResultDetailsActivity.class).findViewById(R.id.btnComments).performClick();
        Intent intent = nextIntent();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** A form post to the backend stand-in, as another client of it. */
    static String post(String path, String... pairs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String get(String path) throws IOException {
        return new String(new URL(backend().baseUrl() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
