/*
 * Connects PaginationScrollListener to MessagesFragment by reading the fragment's loading and
 * last-page flags and requesting its next page.
 */
package com.fenleren.aplusTeacher.feature.messages

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenleren.aplusTeacher.core.customViews.layouts.CustomLinearLayoutManager
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener

class MessagesScrollListener(
    private val fragment: MessagesFragment, private val layoutManger: CustomLinearLayoutManager,
    layoutManager: LinearLayoutManager,
) :
    PaginationScrollListener(layoutManager) {

    override fun isLastPage(): Boolean {
        return fragment.isLastPage
    }

    override fun isLoading(): Boolean {
        return fragment.isLoading
    }

    override fun loadMoreItems() {
        // Set before the call, so scroll events that follow skip loading until getMoreItems clears
        // the flag.
        fragment.isLoading = true
        fragment.getMoreItems()
    }
}
