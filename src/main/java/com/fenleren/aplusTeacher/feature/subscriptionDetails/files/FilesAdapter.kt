/*
 * Lists course files in a RecyclerView, one row_files row per FileModel showing its title. The
 * base adapter receives the list and the callback, and tapping a row passes that row's FileModel
 * to the OnFileAction callback, whose onFileDownload the hosting screen implements.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.files

import android.view.View

import com.fenraria.entities.models.FileModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder

import kotlinx.android.synthetic.main.row_files.view.*

class FilesAdapter(list: MutableList<FileModel>, callBack: OnFileAction?) :
    BaseAdapter<FileModel, FilesAdapter.OnFileAction>(list, callBack) {

    override fun getViewHolder(view: View) = HolderView(view)

    override fun rowViewHolder() = R.layout.row_files

    inner class HolderView(itemView: View) : BaseViewHolder<FileModel>(itemView) {

        /**
         * A null model is skipped without touching the row's views or click listener.
         */
        override fun bind(model: FileModel?, position: Int) {
            model?.also { file ->
                itemView.tvFileName.text = file.title
                itemView.setOnClickListener { callBack?.onFileDownload(file) }
            }
        }

    }

    interface OnFileAction : BaseAdapter.BaseAdapterClickers<FileModel> {
        fun onFileDownload(model: FileModel)
    }
}
