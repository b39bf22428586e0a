package com.fenleren.aplusTeacher.core.presentationEnums

/**
 * The states a screen shows through controlViews: content, loading, or one of the status panels.
 */
enum class ViewEnums {
    VIEW_LOADING,
    VIEW_SHOWING,
    VIEW_EMPTY,
    VIEW_ERROR,
    VIEW_OFFLINE
}
