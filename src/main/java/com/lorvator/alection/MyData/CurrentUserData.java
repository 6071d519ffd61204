/*
 * Holds a user's name, id and image as strings, set through the constructor or individual setters,
 * with no validation.
 */
package com.lorvator.alection.MyData;

public class CurrentUserData {

    private  String mName;
    private  String mUserId;
    private  String mImg;

    /**
     * Leaves name, id and image null until set.
     */
    public CurrentUserData() {}

    public CurrentUserData(String aName, String aUserId, String aImg) {
        this.mName = aName;
        this.mUserId = aUserId;
        this.mImg = aImg;
    }

    public String getImg() {
        return mImg;
    }

    public String getName() {
        return mName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setImg(String aImg) {
        this.mImg = aImg;
    }

    public void setName(String aName) {
        this.mName = aName;
    }

    public void setUserId(String aUserId) {
        this.mUserId = aUserId;
    }

}
