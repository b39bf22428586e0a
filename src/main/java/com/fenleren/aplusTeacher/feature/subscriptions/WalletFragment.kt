/*
 * Shows the user's wallet balance and transaction list, and lets them ask to withdraw to a bank
 * account. On view creation, launching loads the wallet through ParaNormalProcess and updateUi
 * fills the balance text and picks between an empty-state layout and a list. The withdraw button
 * loads the bank account list; showPickerDialog either offers a picker or opens account creation
 * when the list is empty. Picking an account sends a withdraw request, shows a success toast and
 * calls launching again, so the screen is loaded afresh.
 */
package com.fenleren.aplusTeacher.feature.subscriptions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.BankAccountModel
import com.fenraria.entities.models.WalletContentModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.dialogs.AppDialogs
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.feature.createBankAccount.CreateBankAccountActivity

class WalletFragment : BaseFragment() , WalletAdapter.OnWalletClicked{


    override fun layoutRes(): Int {
        return R.layout.fragment_wallet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The wallet load starts before the click handlers are set; both rely on the view that
        // exists by this point.
        launching()
        clickers()
    }

    private fun clickers() {
        requireView().findViewById<Button?>(R.id.btnWithDraw)?.setOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                ParaNormalProcess.loadingProcessFragment(this@WalletFragment,{
                    UseCaseImpl().getBankAccountList()
                }){
                    // A null list shows nothing, while an empty list still reaches
                    // showPickerDialog, which sends the user to account creation.
                    if (it != null)
                        showPickerDialog(it)
                }
            }
        })
    }

    fun showPickerDialog(accounts: List<BankAccountModel>) {
        if (accounts.isNotEmpty()) {
            AppDialogs.banksAccountDialog(requireActivity(), accounts, object : AppDialogs.OnClicked {
                override fun onNew() {
                    // context is null once the fragment is detached, in which case no activity is
                    // started.
                    context?.let {
                        it.startActivity(Intent(it, CreateBankAccountActivity::class.java))
                    }
                }

                override fun onSelected(model: BankAccountModel) {
                    ParaNormalProcess.loadingProcessFragment(this@WalletFragment,{
                        UseCaseImpl().createWithdrawRequest(model.id)
                    }){
                        context?.let { it.toasting(R.string.success) }
                        // Fetches the wallet again so the balance and transactions are redrawn
                        // after the request.
                        this@WalletFragment.launching()
                    }
                }
            }).show()
        } else {
            // No bank account yet: go straight to creating one
            context?.let { it.startActivity(Intent(it, CreateBankAccountActivity::class.java)) }
        }
    }

    fun launching() {
        // A null wallet result is ignored, leaving whatever was on screen before.
        ParaNormalProcess.viewProcessFragment(this,{
            UseCaseImpl().getWallet()
        },success =  {
            if (it != null)
                updateUi(it)
        })
    }

    private fun updateUi(wallet: WalletContentModel) {
        // Text is the balance, a space, then the sar string resource.
        requireView().findViewById<TextView?>(R.id.tvCurrentBalance)?.let { view->
            view.text = "${wallet.currentBalance} ${getString(R.string.sar)}"
        }

        // After each update exactly one of the empty-state layout and the transaction list is
        // visible.
        if (wallet.transactions.isEmpty()){
            requireView().findViewById<LinearLayout?>(R.id.viewNoTransaction)?.let { view->
                view.visible()
            }
            requireView().findViewById<RecyclerView?>(R.id.rvWallet)?.let { view->
                view.gone()
            }
        }else{
            requireView().findViewById<LinearLayout?>(R.id.viewNoTransaction)?.let { view->
                view.gone()
            }
            requireView().findViewById<RecyclerView?>(R.id.rvWallet)?.let { view->
                view.visible()
                view.layoutManager = LinearLayoutManager(context)
            }
            // A new adapter over a mutable copy of the transactions replaces any earlier one on
            // every reload.
            val adapter = WalletAdapter(wallet.transactions.toMutableList(),this@WalletFragment)
            requireView().findViewById<RecyclerView?>(R.id.rvWallet)?.let { view->
                view.adapter = adapter
            }

        }



    }

    override fun onWallet() {

    }
}
