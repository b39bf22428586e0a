/*
 * Shows bank accounts as single-choice radio rows and remembers the tapped row by its position.
 * Each bind sets the radio text to the account number and checks the radio only when its position
 * equals selectedIndex. A tap stores the new position and redraws every row, so the previous
 * choice is unchecked.
 */
package com.fenleren.aplusTeacher.core.dialogs

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.BankAccountModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder

class SelectAccountAdapter(list: List<BankAccountModel>, callBack: OnUniversityClicked?) : BaseAdapter<BankAccountModel, SelectAccountAdapter.OnUniversityClicked>(list, callBack) {

    /**
     * A value of -1 means nothing is selected, and getSeletedAccount returns null for it. Any
     * other value indexes the base adapter's list.
     */
    var selectedIndex = -1

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return HolderView(view)
    }

    fun getSeletedAccount(): BankAccountModel? {
        return if (selectedIndex == -1) null else list[selectedIndex]
    }

    override fun rowViewHolder(): Int {
        return R.layout.row_select_account
    }

    inner class HolderView(itemView: View) : BaseViewHolder<BankAccountModel>(itemView) {
        override fun bind(model: BankAccountModel?, position: Int) {
            model?.let { account ->
                itemView.findViewById<RadioButton>(R.id.rbABC).text = account.accountNo
                itemView.findViewById<RadioButton>(R.id.rbABC).isChecked = adapterPosition == selectedIndex
                itemView.setOnClickListener {
                    selectedIndex = adapterPosition
                    // A full refresh rebinds every row, so tapping row 2 after row 0 unchecks row
                    // 0 and checks row 2.
                    notifyDataSetChanged()
                }
            }
        }
    }

    interface OnUniversityClicked : BaseAdapter.BaseAdapterClickers<BankAccountModel> {
        fun onUniversityClicked(model: BankAccountModel)
    }
}
