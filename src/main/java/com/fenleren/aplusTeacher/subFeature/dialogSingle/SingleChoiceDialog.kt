/*
 * Shows a modal list from which the user picks one element of a given list, then hands that
 * element to the supplied callback. Constructing the object does all the setup: it builds one text
 * label per element, inflates the dialog with a custom title view and a RecyclerView bound to
 * SingleChoiceAdapter, and shows it at once. The adapter reports the tapped row position back to
 * onClicked. That method looks up the element at the same position in the original list, passes it
 * on and closes the dialog.
 */
package com.fenleren.aplusTeacher.subFeature.dialogSingle

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.models.CountryModel
import com.fenraria.entities.models.IdNameModel
import com.fenraria.entities.models.SubjectModel
import com.fenraria.entities.models.UniversityModel
import com.fenleren.aplusTeacher.R
import android.widget.TextView

class SingleChoiceDialog<T>(
    val context: Activity,
    private val title: String,
    private val myList: List<T>?,
    private val callback: OnSingleDialogSelected<T>,
) : SingleChoiceAdapter.OnSingleClicked {

    /**
     * Holds the row labels in the order of myList, and the adapter shows exactly these strings.
     */
    private val adapterList: MutableList<String> = mutableListOf()
    private lateinit var dialog: AlertDialog

    init {

        // Build the display labels for each supported model type
        myList?.forEach {
            // Elements of any other type get no label, so row positions line up with myList
            // indices only while every element is one of these four types.
            when (it) {
                is CountryModel -> {
                    it.apply {
                        // For example, name "France" with countryCode "FR" gives "France   ( FR
                        // )".
                        val label = name.plus("   ( ").plus(countryCode).plus(" )")
                        adapterList.add(label)
                    }
                }
                is SubjectModel -> {
                    it.apply {
                        adapterList.add("$name")
                    }
                }
                is IdNameModel -> {
                    it.apply {
                        adapterList.add("$name")
                    }
                }
                is UniversityModel -> {
                    it.apply {
                        adapterList.add("$name")
                    }
                }
            }
        }


        // The labels must be complete before the adapter is created from them.
        dialog = creatingDialog()
        dialog.show()
    }

    override fun onClicked(position: Int) {
        // A null myList yields no labels and thus no rows, so this branch only runs with a list.
        myList?.let {
            // The position is a row index from the adapter over adapterList, and it is used
            // directly as an index into myList.
            callback.onSelected(it[position])
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }

    private fun creatingDialog(): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val inflater = context.layoutInflater
        val viewTitle = inflater.inflate(R.layout.custom_alert_title, null)
        val views = inflater.inflate(R.layout.dialog_single_choise, null)

        val alertTitle: TextView = viewTitle.findViewById(R.id.alertTitle)
        alertTitle.text = title
        builder.setCustomTitle(viewTitle)




        builder.setView(views)


        val rvSingleSelect = views.findViewById<RecyclerView>(R.id.rvSingleSelect)
        val adapter = SingleChoiceAdapter(adapterList, this)
        rvSingleSelect.layoutManager = LinearLayoutManager(context)
        rvSingleSelect.adapter = adapter


        return builder.create()
    }
}
