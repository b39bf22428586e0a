package com.fenleren.aplusTeacher.core.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates rowViewHolder() for every row and binds it through the holder getViewHolder returns.
 * The adapter keeps its own copy of the list it is given.
 */
abstract class BaseAdapter<T, C : BaseAdapter.BaseAdapterClickers<T>>(
    list: List<T?>,
    val callBack: C?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row callbacks of an adapter extend this.
     */
    interface BaseAdapterClickers<T>

    val list: MutableList<T?> = list.toMutableList()

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun rowViewHolder(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        getViewHolder(LayoutInflater.from(parent.context).inflate(rowViewHolder(), parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseViewHolder<T>)?.bind(list[position], position)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Appends a page; a null page changes nothing.
     */
    fun addMoreInList(items: List<T?>?) {
        items?.let {
            val start = list.size
            list.addAll(it)
            notifyItemRangeInserted(start, it.size)
        }
    }

    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }
}
