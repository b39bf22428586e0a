/*
 * Wraps a list of video models so it can be passed as one Parcelable. The list is written as a
 * count followed by each video in order, and it is read back the same way.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.videos

import android.os.Parcel
import android.os.Parcelable
import com.fenraria.entities.models.VideoModel

data class VideoBundle(
    val videos: List<VideoModel>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        mutableListOf<VideoModel>().apply {
            // The leading count sets how many videos are read. An empty list writes 0 and comes
            // back empty, and a null entry throws.
            repeat(parcel.readInt()) {
                add(parcel.readParcelable(VideoBundle::class.java.classLoader)!!)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(videos.size)
        videos.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoBundle> {
        override fun createFromParcel(parcel: Parcel): VideoBundle = VideoBundle(parcel)

        override fun newArray(size: Int): Array<VideoBundle?> = arrayOfNulls(size)
    }
}
