/*
 * Pairs five user-related constants with the string keys held in value.
 */
package com.lorvator.alection.MyData

enum class UserObject ( val value: String){

    Fid ("fid"),
    Name ("name"),
    Email ("mail"),
    Img ("img"),
    Operation("opt")

}
