// Stand-in for the Facebook SDK callback manager: routes the login screen's answer
// (see LoginButton for the action, request code and extra keys) to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String id = data == null ? null : data.getStringExtra(LoginButton.EXTRA_ID);
        if (id == null) {
            callback.onError(new FacebookException("Login answer names no user"));
            return true;
        }
        // Builds the token from plain extras, unlike the Facebook SDK, whose AccessToken carries a
        // token string and permissions rather than a name and email.
        AccessToken token = new AccessToken(id,
                data.getStringExtra(LoginButton.EXTRA_NAME),
                data.getStringExtra(LoginButton.EXTRA_EMAIL));
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
