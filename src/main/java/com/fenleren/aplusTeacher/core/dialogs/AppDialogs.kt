/*
 * Builds two dialogs from an Activity: a yes/no confirmation and a full-screen bank account
 * picker. The picker lists accounts through a SelectAccountAdapter and reports back through
 * OnClicked, calling onNew after the add-new text is tapped or onSelected with the chosen account
 * after confirm.
 */
package com.fenleren.aplusTeacher.core.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.BankAccountModel
import com.fenleren.aplusTeacher.R
import android.widget.TextView

object AppDialogs {
    interface OnClicked{
        fun onSelected(model : BankAccountModel)
        fun onNew()
    }
    fun yesOrNoDialog(activity: Activity, message: String, onYes: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)

        // Only the positive button triggers the callback
        val listener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    onYes.invoke()
                }
            }
        }

        builder.setPositiveButton(activity.getString(R.string.yes), listener)
        builder.setNegativeButton(activity.getString(R.string.no), listener)

        val dialog = builder.create()
        dialog.show()
    }


     fun banksAccountDialog(
         context: Activity,
         list: List<BankAccountModel>,
         callback : AppDialogs.OnClicked
     ): Dialog {
        val dialog = Dialog(context, R.style.dialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent background and MATCH_PARENT size let the inflated layout's own views
        // form everything visible, across the whole screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.dialog_bank_account)
        dialog.setCanceledOnTouchOutside(true)

        val rvSelectAccount = dialog.findViewById<RecyclerView>(R.id.rvSelectAccount)
        val tvAddNewAccount = dialog.findViewById<TextView>(R.id.tvAddNewAccount)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tvConfirm)
        rvSelectAccount.layoutManager = LinearLayoutManager(context)
        // The adapter gets a mutable copy of the list and no click callback, so it tracks the
        // selection only through its selectedIndex.
        val adapter = SelectAccountAdapter(list.toMutableList(),null)
        rvSelectAccount.adapter = adapter

        tvAddNewAccount.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the caller can open another
            // screen without this one still showing.
            dialog.dismiss()
            callback.onNew()
        }

        tvConfirm.setOnClickListener {
            // While no row is selected (selectedIndex is still -1) this is null, so confirm does
            // nothing and the dialog stays open.
            adapter.getSeletedAccount()?.let { model ->
                dialog.dismiss()
                callback.onSelected(model)
            }

        }

        // Unlike yesOrNoDialog, this dialog is returned without being shown, so the caller must
        // call show().
        return dialog
    }
}
