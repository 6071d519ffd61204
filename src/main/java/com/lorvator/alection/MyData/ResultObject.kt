/*
 * Pairs eight constants with string keys in value, matching PartyRData's properties in name and
 * order.
 */
package com.lorvator.alection.MyData

enum class ResultObject(val value: String){
    PartyCode("p_code"),
    PartyName("p_name"),
    PartyImg("p_img"),
    PartyVotes ("p_votes"),
    PartyLDVotes ("ldVotes"),
    PartyLWVotes("lwVotes"),
    PartyProb ("p_prob"),
    PartyImages ("p_images")

}
