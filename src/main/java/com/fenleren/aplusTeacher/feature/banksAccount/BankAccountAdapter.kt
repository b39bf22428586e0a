/*
 * Lists bank accounts through BaseAdapter. Each row is inflated from rowViewHolder and bound by
 * HolderView, which fills in the bank name, beneficiary and account number. A tap on the row's
 * more icon is routed to callBack along with that row's model.
 */
package com.fenleren.aplusTeacher.feature.banksAccount

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.BankAccountModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import kotlinx.android.synthetic.main.row_bank_account.view.*

class BankAccountAdapter(list: MutableList<BankAccountModel>, callBack: OnAccountAction) :
    BaseAdapter<BankAccountModel, BankAccountAdapter.OnAccountAction>(list, callBack) {

    /* Core */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    // Every row uses this one layout, since getViewHolder returns the same HolderView type
    // whatever the view type.
    override fun rowViewHolder(): Int = R.layout.row_bank_account

    /* View Holders */
    inner class HolderView(itemView: View) : BaseViewHolder<BankAccountModel>(itemView) {
        /**
         * A null model leaves the row untouched.
         */
        override fun bind(model: BankAccountModel?, position: Int) {
            model?.let {
                itemView.tvBankName.text = it.name
                itemView.tvBeneficiaryName.text = it.beneficiaryName
                itemView.tvAccountNo.text = it.accountNo
                // Set again on every bind, so a recycled row reports its current account.
                itemView.ivMore.setOnClickListener { _ ->
                    callBack?.onMoreAccount(it)
                }
            }
        }
    }

    /* Interfaces */
    interface OnAccountAction : BaseAdapter.BaseAdapterClickers<BankAccountModel> {
        /**
         * Receives the model captured at the row's most recent bind, which is the account that row
         * was showing when tapped.
         */
        fun onMoreAccount(model: BankAccountModel)
    }
}
