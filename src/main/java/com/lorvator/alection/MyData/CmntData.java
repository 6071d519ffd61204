/*
 * Carries one comment's data as plain strings: text, id, time, author name, image and like count,
 * each with a getter and setter and no checks on values.
 */
package com.lorvator.alection.MyData;

public class CmntData {

    private  String mCmnt;
    private  String mCmntId;
    /**
     * The time format is whatever the caller stores; nothing here parses it.
     */
    private  String mCmntTime;
    private  String mName;
    private  String mImg;
    /**
     * Kept as a string, so it must be parsed before any counting.
     */
    private  String mLikeNum;

    /**
     * Leaves every field null until setters fill them in.
     */
    public CmntData() {}

    /**
     * Arguments run name, id, image, text, time, like count, unlike the field order, so check
     * positions when calling.
     */
    public CmntData(String aName,String aCmntId, String aImg, String aCmnt, String aCmntTime, String aLikeNum) {
        this.mName = aName;
        this.mCmntId = aCmntId;
        this.mImg = aImg;
        this.mCmnt = aCmnt;
        this.mCmntTime = aCmntTime;
        this.mLikeNum = aLikeNum;
    }

    public String getCmnt() {
        return mCmnt;
    }

    public void setCmnt(String aCmnt) {
        this.mCmnt = aCmnt;
    }

    public void setCmntId(String aCmntId) {
        this.mCmntId = aCmntId;
    }

    public String getCmntId() {
        return mCmntId;
    }

    public void setCmntTime(String aCmntTime) {
        this.mCmntTime = aCmntTime;
    }

    public String getCmntTime() {
        return mCmntTime;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String aImg) {
        this.mImg = aImg;
    }

    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        this.mName = aName;
    }

    public String getLikeNum() {
        return mLikeNum;
    }

    public void setLikeNum(String aLikeNum) {
        this.mLikeNum = aLikeNum;
    }


}
