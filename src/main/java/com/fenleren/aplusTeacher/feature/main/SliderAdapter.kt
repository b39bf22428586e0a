/*
 * Backs a banner slider in which each row shows one banner's image and passes the tapped banner to
 * the callback given at construction. onCreateViewHolder inflates rows as SliderVh, and
 * onBindViewHolder fills each one from the banner at that position.
 */
package com.fenleren.aplusTeacher.feature.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.BannerModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.extentions.loadServerImage

class SliderAdapter(val list: List<BannerModel>, val callback: OnSliderClick) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSliderClick {
        fun onSliderClicked(model: BannerModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_slider, parent, false)
        return SliderVh(view)
    }

    override fun getItemCount() = list.count()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SliderVh)?.bind(list[position])

    }

    inner class SliderVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(model: BannerModel) {
            // If the inflated row has no view with this id, findViewById yields null and the image
            // load is skipped. The click listener below is still set.
            itemView.findViewById<ImageView>(R.id.ivSlider)?.loadServerImage(model.image)
            itemView.setOnClickListener {
                callback.onSliderClicked(model)
            }
        }

    }
}
