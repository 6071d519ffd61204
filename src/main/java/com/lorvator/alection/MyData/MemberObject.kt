/*
 * Pairs each constant with a lowercase string that follows, by name, one of MemberData's eight
 * fields.
 */
package com.lorvator.alection.MyData

enum class MemberObject(val value:String){
    ChairmanName("chairman"),
    ChairmanImage("cman_img"),
    ChairmanFb("cman_fb"),
    ChairmanTw("cman_tw"),
    VoiceChairmanName("voice_chairman"),
    VChairmanImage("vman_img"),
    VChairmanFb("vman_fb"),
    VChairmanTw("vman_tw")
}
