/*
 * Pairs four party fields with their key strings: id, name, leader, likes.
 */
package com.lorvator.alection.MyData

enum class AllPObject(val value: String){
    Id("id"),
    Name("name"),
    Leader("leader"),
    Likes("likes")
}
