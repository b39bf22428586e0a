/*
 * Gson maps the home response's banners, courses and course-creation URL onto this one object.
 */
package com.fenraria.entities.models

import com.google.gson.annotations.SerializedName

data class HomeModel(
    @SerializedName("banners") val banners: List<BannerModel>,
    @SerializedName("courses") val courses: List<CourseModel>,
    @SerializedName("create_course_url") val createCourseLink: String
)
