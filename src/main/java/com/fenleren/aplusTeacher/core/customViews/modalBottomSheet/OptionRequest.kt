/*
 * Carries one option (a numeric id, a title and an optional drawable resource id) through a Parcel
 * and turns it into an Option with a loaded Drawable once a Context is available. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them: id, then
 * title, then icon.
 */
package com.fenleren.aplusTeacher.core.customViews.modalBottomSheet

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

class OptionRequest(
    val id: Int,
    val title: String,
    @DrawableRes val icon: Int?
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString().toString(),
        source.readValue(Int::class.java.classLoader) as Int?
    )

    internal fun toOption(context: Context) = Option(id, title, icon?.let {
        ResourcesCompat.getDrawable(context.resources, it, context.theme)
    })

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(title)
            // writeValue paired with readValue keeps a missing icon as null when read back, which
            // writeInt could not express.
            writeValue(icon)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionRequest> = object : Parcelable.Creator<OptionRequest> {
            override fun createFromParcel(source: Parcel): OptionRequest = OptionRequest(source)
            override fun newArray(size: Int): Array<OptionRequest?> = arrayOfNulls(size)
        }
    }
}
