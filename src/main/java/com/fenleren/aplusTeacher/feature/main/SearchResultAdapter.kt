/*
 * Shows courses in a RecyclerView, one row per course with its title, and passes a tapped course
 * to the callback given at construction. onCreateViewHolder inflates each row as a SearchResultVh,
 * and onBindViewHolder hands that holder the course at its position.
 */
package com.fenleren.aplusTeacher.feature.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.CourseModel
import com.fenleren.aplusTeacher.R

class SearchResultAdapter(
    val list: List<CourseModel>,
    val callback: OnSearchItemClicked
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSearchItemClicked {
        fun onItemSearchClicked(model: CourseModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_search_result, parent, false)
        return SearchResultVh(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SearchResultVh)?.bind(list[position])
    }

    inner class SearchResultVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: CourseModel) {
            itemView.findViewById<TextView>(R.id.tvItemName).text = model.title
            // The listener is set again on every bind, so a recycled row reports the course it
            // shows now, not the one it was first bound to.
            itemView.setOnClickListener {
                callback.onItemSearchClicked(model)
            }
        }

    }
}
