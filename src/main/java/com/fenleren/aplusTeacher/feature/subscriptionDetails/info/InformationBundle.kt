/*
 * Carries a course model and a chat id between Android components, as a Parcelable or as JSON
 * through its Gson field names. The parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.fenraria.entities.models.CourseDetailsModel

data class InformationBundle(
    @SerializedName("course")
    val course: CourseDetailsModel,

    @SerializedName("chat_id")
    val chatId: Int
) : Parcelable {
    /**
     * The course is read first, matching writeToParcel. The !! throws if the parcel holds null
     * where the course was expected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(InformationBundle::class.java.classLoader)!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(course, flags)
        parcel.writeInt(chatId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InformationBundle> {
        override fun createFromParcel(parcel: Parcel): InformationBundle = InformationBundle(parcel)

        override fun newArray(size: Int): Array<InformationBundle?> = arrayOfNulls(size)
    }
}
