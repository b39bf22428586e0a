/*
 * Lists wallet transactions in rows of row_wallet. The base adapter inflates that layout and wraps
 * it in an inner HolderView through getViewHolder. HolderView's bind writes a type label, the
 * creation date, the balance with a currency suffix, and the transaction id prefixed with a hash
 * sign. Unlike the subscriptions adapter, this adapter takes a callback that cannot be null.
 */
package com.fenleren.aplusTeacher.feature.subscriptions

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenraria.entities.models.TransactionModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseAdapter
import com.fenleren.aplusTeacher.core.base.BaseViewHolder
import kotlinx.android.synthetic.main.row_wallet.view.*

class WalletAdapter(
    list: List<TransactionModel>,
    callBack: OnWalletClicked
) : BaseAdapter<TransactionModel, WalletAdapter.OnWalletClicked>(list, callBack) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = HolderView(view)

    override fun rowViewHolder(): Int = R.layout.row_wallet

    inner class HolderView(itemView: View) : BaseViewHolder<TransactionModel>(itemView) {

        override fun bind(model: TransactionModel?, position: Int) {
            model?.let {
                itemView.tvWalletType.text = getType(model.processType)
                itemView.tvOperationDate.text = model.createdAt
                // For a balance of 50, the text is 50, then a space, then the R.string.sar
                // resource.
                itemView.tvPrice.text = "${model.balance} ${itemView.context.getString(R.string.sar)}"
                itemView.tvOrderId.text = "# ${model.id}"
            }
        }

        // Only "added" is a deposit; every other process type is shown as a withdrawal
        private fun getType(processType: String): String {
            // Matching is exact and case-sensitive, so a value such as Added gets the withdrawal
            // label.
            return when (processType) {
                "added" -> itemView.context.getString(R.string.add_balance)
                else -> itemView.context.getString(R.string.withdraw_order)
            }
        }
    }

    interface OnWalletClicked : BaseAdapter.BaseAdapterClickers<TransactionModel> {

        fun onWallet()
    }
}
