/*
 * Holds one party's text details, a nested MemberData and an integer status, and makes it
 * Parcelable so it can travel between Android components inside a Parcel. writeToParcel writes the
 * fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so both sequences must change together.
 */
package com.lorvator.alection.MyData

import android.os.Parcel
import android.os.Parcelable

data class PartyData(
    val partyCode: String,
    val full_name: String,
    val short_name: String,
    val details: String,
    val founded: String,
    val headQ: String,
    val studentWing: String,
    val youthWing: String,
    val womenWing: String,
    val ideology: String,
    val slogan: String,
    val members: MemberData,
    val partyPic: String,
    val partyLink: String,
    val partyFb: String,
    val partyTw:String,
    val partyStatus:Int
):Parcelable{

    /**
     * readString returns a nullable String, so each !! makes a malformed or misaligned parcel
     * throw NullPointerException instead of building a partial object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(MemberData::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partyCode)
        parcel.writeString(full_name)
        parcel.writeString(short_name)
        parcel.writeString(details)
        parcel.writeString(founded)
        parcel.writeString(headQ)
        parcel.writeString(studentWing)
        parcel.writeString(youthWing)
        parcel.writeString(womenWing)
        parcel.writeString(ideology)
        parcel.writeString(slogan)
        // writeParcelable records the object's class name, so readParcelable with MemberData's
        // class loader can rebuild it at this same position.
        parcel.writeParcelable(members, flags)
        parcel.writeString(partyPic)
        parcel.writeString(partyLink)
        parcel.writeString(partyFb)
        parcel.writeString(partyTw)
        parcel.writeInt(partyStatus)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Creator through a static field named CREATOR, and newArray gives
     * null-filled arrays for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<PartyData> {
        override fun createFromParcel(parcel: Parcel): PartyData {
            return PartyData(parcel)
        }

        override fun newArray(size: Int): Array<PartyData?> {
            return arrayOfNulls(size)
        }
    }

}
