/*
 * Holds a RecyclerView row view, with no bound data or behaviour.
 */
package com.fenleren.aplusTeacher.core.mutual

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadingVh(itemView: View) : RecyclerView.ViewHolder(itemView)
