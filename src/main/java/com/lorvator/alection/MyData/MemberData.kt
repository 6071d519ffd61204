/*
 * Holds eight strings, four for the chairman and four for the voice chairman, and makes them
 * Parcelable. writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back in that order. Because a Parcel has no field names, reordering one side without
 * the other silently swaps values.
 */
package com.lorvator.alection.MyData

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class MemberData(val chairman:String,
                      val cmanImg:String,
                      val cmanFb:String,
                      val cmanTw:String,
                      val voiceChairman:String,
                      val vmanImg:String,
                      val vmanFb:String,
                      val vmanTw:String):Parcelable
{
    // A null string in the parcel fails the non-null assertion and throws.
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(chairman)
        writeString(cmanImg)
        writeString(cmanFb)
        writeString(cmanTw)
        writeString(voiceChairman)
        writeString(vmanImg)
        writeString(vmanFb)
        writeString(vmanTw)

        // Makes the with block return Unit, matching writeToParcel's declared return type.
        Unit
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which the Android Parcelable mechanism looks up
         * by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MemberData> = object : Parcelable.Creator<MemberData> {
            override fun createFromParcel(source: Parcel): MemberData = MemberData(source)
            override fun newArray(size: Int): Array<MemberData?> = arrayOfNulls(size)
        }
    }


}
