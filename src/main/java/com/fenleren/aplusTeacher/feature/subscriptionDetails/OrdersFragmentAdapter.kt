/*
 * Feeds a ViewPager2 from a list of PagerModel entries: the page count is the list size, and each
 * position returns the fragment stored in its entry.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class OrdersFragmentAdapter(activity: FragmentActivity, private val list: List<PagerModel>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return list[position].fragment
    }
}
