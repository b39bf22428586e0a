/*
 * Shows the FAQ as a paged list. launching loads page 1 through viewProcessActivity, which drives
 * the loading, empty and error panels, and the scroll listener set up in init fetches later pages
 * silently. isLoading, isLastPage and currentPage are shared between the listener and both
 * loaders. init runs before launching, so the adapter is attached before the first page arrives.
 */
package com.fenleren.aplusTeacher.feature.faq

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener
import kotlinx.android.synthetic.main.activity_faq.*

class FaqActivity : BaseActivity() {

    /* Vars */
    private var isLastPage: Boolean = false
    // Set before a page request starts, so the scroll listener won't fire a second request for the
    // same page.
    private var isLoading: Boolean = false
    // Pages start at 1 and are compared with the server's last_page to detect the end.
    private var currentPage: Int = 1
    private var adapter: FaqAdapter = FaqAdapter(mutableListOf(), null)

    /* Core */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(getString(R.string.more_faq))
        init()
        launching()
    }

    private fun init() {
        val layoutManager = LinearLayoutManager(this)
        rvFaq.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return this@FaqActivity.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@FaqActivity.isLoading
            }

            override fun loadMoreItems() {
                isLoading = true
                getMoreItems()
            }
        })
        rvFaq.layoutManager = layoutManager
        rvFaq.adapter = adapter
    }

    private fun launching() {
        currentPage = 1
        ParaNormalProcess.viewProcessActivity(this, {
            UseCaseImpl().getFaq(currentPage)
        }) {
            adapter.addMoreInList(it?.data)
            // When the first page is also the last (last_page 1), isLastPage becomes true and the
            // listener never asks for more.
            it?.let { isLastPage = it.last_page == currentPage }
        }
    }

    private fun getMoreItems() {
        // Incremented before the request, so the page fetched and the last-page check both use the
        // new number.
        currentPage += 1
        ParaNormalProcess.silentProcessActivity(this, {
            UseCaseImpl().getFaq(currentPage)
        }, { currentPage--; isLoading = false }) {
            adapter.addMoreInList(it?.data)
            // A null result rolls the page back like a failure. Otherwise the end is reached only
            // when last_page equals the page just fetched, for example 5 == 5.
            it?.let { isLastPage = it.last_page == currentPage } ?: currentPage--
            isLoading = false
        }
    }

    /* Getters & Setters */
    override fun layoutResource(): Int = R.layout.activity_faq
}
