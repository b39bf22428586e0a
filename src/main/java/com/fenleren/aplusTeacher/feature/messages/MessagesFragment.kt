/*
 * Shows a paged, searchable list of message rooms and opens a chat for the one that is tapped.
 * Each resume rebuilds the RecyclerView wiring, reloads the first page and sets the header click
 * handlers. A scroll listener calls back into getMoreItems for later pages, and the isLoading and
 * isLastPage flags are shared with it. Searching sets searchQuery and reloads from page one, and
 * closing the search clears the query and reloads.
 */
package com.fenleren.aplusTeacher.feature.messages

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.MessagesModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.customViews.layouts.CustomLinearLayoutManager
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.hideKeyboardFrom
import com.fenleren.aplusTeacher.core.extentions.openKeyboard
import com.fenleren.aplusTeacher.core.extentions.value
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.chat.ChatActivity
import kotlinx.android.synthetic.main.fragment_messages.view.*

class MessagesFragment : BaseFragment() , MessageAdapter.OnMessageClicked {

    override fun layoutRes(): Int {
        return R.layout.fragment_messages
    }


    // One adapter lives as long as the fragment, so each resume attaches the same list to the
    // recycler view; the fragment itself receives item clicks.
    private var adapter: MessageAdapter? = MessageAdapter(arrayListOf<MessagesModel>(),this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // These steps run on every resume, so coming back from ChatActivity reloads page one and
    // replaces the previous listeners.
    override fun onResume() {
        super.onResume()
        init()
        launching()
        onClicks()
    }

    // MessagesScrollListener reads both flags, sets isLoading before it calls getMoreItems, and
    // getMoreItems clears isLoading once the request ends.
    var isLoading = false
    var isLastPage = false

    private fun init() {


        // The same manager is passed to the listener twice: once as the custom type it keeps, and
        // once for the base class.
        val layoutManger = CustomLinearLayoutManager(context,)
        // The listener of an earlier resume goes, so one scroll asks for one page.
        requireView().rvMessages?.clearOnScrollListeners()
        requireView().rvMessages?.addOnScrollListener(
            MessagesScrollListener(
                this,
                layoutManger,
                layoutManger
            )
        )
        requireView().rvMessages?.layoutManager = layoutManger
        requireView().rvMessages?.adapter = adapter

        // With no animator, clearing and refilling the list on a reload runs no change animations.
        requireView().rvMessages.itemAnimator = null
    }

    // Holds the page most recently requested; launching sets it back to 1.
    private var currentPage = 1
    private var searchQuery: String? = null

    private fun launching() {

        // After paging to page 3, a new search starts again from page 1; on success the adapter is
        // cleared first, so results from the old query are not left in the list.
        currentPage = 1
        ParaNormalProcess.viewProcessFragment(
            fragment = this@MessagesFragment, useCase = {
                UseCaseImpl().getMessageList(searchQuery, currentPage)

            }, success = { messages: List<MessagesModel>? ->
                adapter?.clearData()
                adapter?.addMoreInList(messages)
            }
        )

    }


    fun getMoreItems() {
        // The page is raised before the request and lowered again on failure or a null list (2
        // becomes 3, then back to 2), so the next scroll asks for page 3 again.
        currentPage++
        ParaNormalProcess.silentProcessFragment(
            fragment = this@MessagesFragment, useCase = {
                UseCaseImpl().getMessageList(searchQuery, currentPage)

            }, failure = { currentPage--; isLoading = false }, success = { messages: List<MessagesModel>? ->
                adapter?.addMoreInList(messages)
                if (messages == null) currentPage--
                isLoading = false

            }
        )
    }



    private fun onClicks() {
        requireView().ivSearch.setOnClickListener {
            changeHeaderView()
            requireView().tvProductSearch.requestFocus()
            requireView().tvProductSearch.openKeyboard(requireActivity())
        }
        requireView().ivCloseSearch.setOnClickListener { whenCloseSearch() }
    }

    private fun changeHeaderView() {
        requireView().viewSearchView.visible()
        requireView().viewToolBar.gone()

        // The listener is set again each time the search icon is tapped and replaces the earlier
        // one.
        requireView().tvProductSearch.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Empty text does nothing, and only the keyboard search action starts a query.
                    if (requireView().tvProductSearch.value().length > 0) {
                        val searchText = requireView().tvProductSearch.value()
                        hideKeyboardFrom(requireActivity(), requireView().tvProductSearch)
                        searchQuery = searchText
                        launching()
                    }
                }
            }

            // Returning false reports the action as not consumed.
            return@setOnEditorActionListener false
        }
    }

    private fun whenCloseSearch() {
        requireView().viewSearchView.gone()
        requireView().viewToolBar.visible()

        // The text is cleared and the query set to null, so the reload fetches the unfiltered
        // list.
        requireView().tvProductSearch.setText("")
        hideKeyboardFrom(requireActivity(), requireView().tvProductSearch)
        searchQuery = null
        launching()
    }

    override fun onMessageClicked(model: MessagesModel) {
        context?.let {
            val pairs = arrayOf<Pair<String, Any?>>(
                "EXTRA_ROOM_ID" to model.id,
                "EXTRA_OWNER_NAME" to model.user.fname
            )
            val intent = Intent(it, ChatActivity::class.java)
            // Only String, Int, Boolean and Parcelable values are put as extras
            for (pair in pairs) {
                Log.e("STARTAC", " ${pair.first}  ${pair.second}")
                // A null value, or a value of any other type, is skipped, so that key is left out
                // of the intent.
                when (val second = pair.second) {
                    is String -> intent.putExtra(pair.first, second)
                    is Int -> intent.putExtra(pair.first, second)
                    is Boolean -> intent.putExtra(pair.first, second)
                    is Parcelable -> intent.putExtra(pair.first, second)
                }
            }
            it.startActivity(intent)
        }

    }
}
