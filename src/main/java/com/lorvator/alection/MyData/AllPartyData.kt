/*
 * Holds one party's id (exposed as pId), name, leader and likes text.
 */
package com.lorvator.alection.MyData

class AllPartyData(id: Int, val name: String, leads: String, val likes: String) {
    val pId = id
    val leader = leads
}
