/*
 * Holds one user's name, mail, image link, userFid and an integer isVoted, and makes it Parcelable
 * so it can travel through an Android Parcel. writeToParcel writes the four strings then the int,
 * and the Parcel constructor reads them back in that same order.
 */
package com.lorvator.alection.MyData

import android.os.Parcel
import android.os.Parcelable

data class FUserData(var userName:String ,
                     var userMail:String,
                     var userImgLink:String,
                     var userFid:String,
                     var isVoted:Int): Parcelable {
    /**
     * Each string read is asserted non-null, so a null in the parcel throws NullPointerException
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(userMail)
        parcel.writeString(userImgLink)
        parcel.writeString(userFid)
        parcel.writeInt(isVoted)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FUserData> {
        override fun createFromParcel(parcel: Parcel): FUserData {
            return FUserData(parcel)
        }

        override fun newArray(size: Int): Array<FUserData?> {
            return arrayOfNulls(size)
        }
    }

}
