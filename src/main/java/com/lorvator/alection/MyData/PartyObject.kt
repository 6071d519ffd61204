/*
 * Pairs a constant for each PartyData attribute with a string key in value.
 */
package com.lorvator.alection.MyData

enum class PartyObject(val value:String){
    PCode("code"),
    FullName("full_name"),
    ShortName("short_name"),
    Details("details"),
    Founded("founded"),
    HeadQuarter("headq"),
    StudentWing("student_wing"),
    YouthWing("youth_wing"),
    WomenWing("women_wing"),
    Ideology("ideology"),
    Slogan("slogan"),
    Members("members"),
    ImgLink("imglink"),
    WebLink("weblink"),
    FbLink("fblink"),
    TwLink("twlink"),
    Status("status"),
    /**
     * Code shares the key "code" with PCode, so a search of values() by key returns PCode first.
     */
    Code(value = "code")
}
