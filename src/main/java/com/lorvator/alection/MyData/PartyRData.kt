/*
 * A data holder for eight party-result fields that can cross Android component boundaries as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. CREATOR is the entry point the framework uses to rebuild instances
 * and arrays.
 */
package com.lorvator.alection.MyData

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class PartyRData(var partyCode: String, var partyName: String, var partyImg: String, var partyVotes: Int
                      , var lastDayVotes: String, var lastWeekVotes: String, var partyProb: Float, var imagesLink: String) : Parcelable{

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other shifts every later value into the wrong property.
     */
    constructor(source: Parcel): this(
            source.readString(),source.readString(),source.readString(),
            source.readInt(), source.readString(), source.readString(),
            source.readFloat(), source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(partyCode)
        dest.writeString(partyName)
        dest.writeString(partyImg)
        dest.writeInt(partyVotes)
        dest.writeString(lastDayVotes)
        dest.writeString(lastWeekVotes)
        dest.writeFloat(partyProb)
        dest.writeString(imagesLink)


    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartyRData> = object : Parcelable.Creator<PartyRData> {
            override fun createFromParcel(source: Parcel): PartyRData = PartyRData(source)
            override fun newArray(size: Int): Array<PartyRData?> = arrayOfNulls(size)
        }
    }

}
