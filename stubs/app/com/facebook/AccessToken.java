// Stand-in for the Facebook SDK access token: here it simply carries the signed-in user
// (id, name, email) that the login screen answered with.
package com.facebook;

public class AccessToken {

    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
