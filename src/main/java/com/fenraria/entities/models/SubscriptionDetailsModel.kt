/*
 * A subscribed course's details, with its videos, its files and the edit_course_url the server
 * gives for editing it.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class SubscriptionDetailsModel(
    @SerializedName("course") val course: CourseDetailsModel,
    @SerializedName("videos") val videos: List<VideoModel>,
    @SerializedName("files") val files: List<FileModel>,
    @SerializedName("edit_course_url") val editCourseUrl: String
)
