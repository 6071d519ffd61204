// Stand-in for the Facebook SDK Graph API request: a "me" request answers on the main thread
// with the asked-for fields ("fields" parameter, comma-separated) taken from the token's user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * No Graph API HTTP call is made, unlike the Facebook SDK. The JSON is built at this call and
     * handed over only when the main looper runs the post.
     */
    public void executeAsync() {
        final JSONObject result = buildResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(result, new GraphResponse());
                }
            }
        });
    }

    private JSONObject buildResult() {
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject json = new JSONObject();
        if (accessToken == null) {
            return json;
        }
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (name.equals("id")) {
                    json.put(name, accessToken.getUserId());
                } else if (name.equals("name")) {
                    json.put(name, accessToken.getName());
                } else if (name.equals("email")) {
                    json.put(name, accessToken.getEmail());
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }
}
