/*
 * Carries a list of FileModel through a Bundle as a Parcelable. writeToParcel writes the count and
 * then each file, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.files

import android.os.Parcel
import android.os.Parcelable

import com.fenraria.entities.models.FileModel

data class FilesBundle(
    val files: List<FileModel>
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.let { p ->
            val list = arrayListOf<FileModel>()
            // The count is read once as the range end, then each file is read in turn; a null
            // entry makes !! throw.
            for (i: Int in 0 until p.readInt()) list.add(p.readParcelable(FilesBundle::class.java.classLoader)!!)
            list
        }
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(files.size)
        files.forEach { file ->
            parcel.writeParcelable(file, flags)
        }


    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilesBundle> = object : Parcelable.Creator<FilesBundle> {

            override fun createFromParcel(parcel: Parcel): FilesBundle = FilesBundle(parcel)

            override fun newArray(size: Int): Array<FilesBundle?> = arrayOfNulls(size)

        }
    }
}
