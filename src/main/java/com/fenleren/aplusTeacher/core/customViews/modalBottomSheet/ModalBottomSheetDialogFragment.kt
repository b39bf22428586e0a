/*
 * Builder puts the chosen menu resources and column count into the fragment's arguments and shows
 * it, and onCreateView reads them back. It inflates every menu into one MenuBuilder, turns the
 * visible items into Options and builds the grid RecyclerView in code. Since the setup lives only
 * in arguments, a sheet the system recreates rebuilds the same list. A click in OptionsAdapter
 * goes through onOptionClicked, which reports with this fragment's tag, so one Listener can tell
 * several sheets apart.
 */
package com.fenleren.aplusTeacher.core.customViews.modalBottomSheet

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing the items of the menus added through the Builder, in the given number of
 * columns. Tapping an item hands it to the Listener (the parent fragment, else the activity) and
 * closes the sheet.
 */
class ModalBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Implemented by the host that shows the sheet. The tag is the one passed to Builder.show, and
     * option.id is the menu item's id.
     */
    interface Listener {
        fun onModalOptionSelected(tag: String?, option: Option)
    }

    companion object {
        private const val KEY_MENUS = "menus"
        private const val KEY_COLUMNS = "columns"
    }

    /**
     * Columns default to 1. Menus are inflated in the order they were added, so their items appear
     * in that order.
     */
    class Builder {
        private val menus = ArrayList<Int>()
        private var columns = 1

        fun add(@MenuRes menu: Int): Builder {
            menus.add(menu)
            return this
        }

        fun columns(columns: Int): Builder {
            this.columns = columns
            return this
        }

        /**
         * The tag becomes the fragment's tag and is handed back to the Listener on selection.
         */
        fun show(fragmentManager: FragmentManager, tag: String) {
            val fragment = ModalBottomSheetDialogFragment()
            fragment.arguments = Bundle().apply {
                putIntegerArrayList(KEY_MENUS, menus)
                putInt(KEY_COLUMNS, columns)
            }
            fragment.show(fragmentManager, tag)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager =
            GridLayoutManager(context, requireArguments().getInt(KEY_COLUMNS, 1))
        recyclerView.adapter = OptionsAdapter(readOptions())
        return recyclerView
    }

    @SuppressLint("RestrictedApi")
    private fun readOptions(): List<Option> {
        val menu = MenuBuilder(requireContext())
        // A missing menus list leaves the menu empty, so the sheet shows no options.
        requireArguments().getIntegerArrayList(KEY_MENUS)?.forEach {
            MenuInflater(requireContext()).inflate(it, menu)
        }
        // Hidden items are dropped and a null title becomes an empty string; for example, a menu
        // of three items with one hidden yields two Options.
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
            .map { Option(it.itemId, it.title ?: "", it.icon) }
    }

    private fun onOptionClicked(option: Option) {
        // The parent fragment takes precedence over the activity. If neither implements Listener,
        // the sheet still closes without reporting anything.
        val listener = parentFragment as? Listener ?: activity as? Listener
        listener?.onModalOptionSelected(tag, option)
        dismiss()
    }

    private inner class OptionsAdapter(private val options: List<Option>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 16dp converted to pixels, used both for the padding around the text and for the gap
            // between icon and text.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, parent.resources.displayMetrics
            ).toInt()
            val textView = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(padding, padding, padding, padding)
                compoundDrawablePadding = padding
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val option = options[position]
            (holder.itemView as TextView).apply {
                text = option.title
                // The icon goes on the start side, which follows the layout direction, so in
                // right-to-left layouts it appears on the right.
                setCompoundDrawablesRelativeWithIntrinsicBounds(option.icon, null, null, null)
                // Set again on every bind, so a recycled row reports the option it currently
                // shows.
                setOnClickListener { onOptionClicked(option) }
            }
        }

        override fun getItemCount(): Int = options.size
    }
}
