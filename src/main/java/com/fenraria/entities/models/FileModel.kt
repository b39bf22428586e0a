/*
 * Holds a file entry's id, title and file string, mapped from JSON keys by Gson, and flattens to
 * an Android Parcel so it can pass between components.
 */
package com.fenraria.entities.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FileModel(
    @SerializedName("id") val id: Int
    , @SerializedName("title") val title: String
    , @SerializedName("file") val file: String
) : Parcelable {

    /**
     * The field order here must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(file)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel): FileModel {
            // The !! reads throw if a null string was parcelled.
            return FileModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<FileModel?> {
            return arrayOfNulls(size)
        }
    }
}
