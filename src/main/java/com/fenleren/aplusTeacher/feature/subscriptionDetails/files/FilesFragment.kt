/*
 * Shows the files of a subscribed course and downloads one when its row is tapped. onCreate takes
 * a FilesBundle from the arguments and onViewCreated passes it to updateUi, which binds a
 * FilesAdapter and toggles the empty-state view. The adapter then calls back into onFileDownload,
 * which hands the file URL to the system DownloadManager along with the user's bearer token.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.files

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.FileModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.extentions.gone
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.extentions.visible

import kotlinx.android.synthetic.main.fragment_files.*

class FilesFragment : BaseFragment(), FilesAdapter.OnFileAction {
    private var files: FilesBundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same "extraInformations" key as CourseInformationFragment; with no arguments or
        // no value, files stays null and updateUi never runs.
        arguments?.also { bundle ->
            files = bundle.getParcelable("extraInformations")
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_files

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        files?.also { file ->
            updateUi(file)
        }
    }

    private fun updateUi(files: FilesBundle) {
        rvFiles?.layoutManager = LinearLayoutManager(context)

        // The adapter gets its own mutable copy, so changes made inside it don't reach the
        // bundle's list.
        val adapter = FilesAdapter(files.files.toMutableList(), this)
        rvFiles?.adapter = adapter
        if (files.files.isEmpty()) viewNoFiles?.visible()
        else viewNoFiles?.gone()

    }

    override fun onFileDownload(model: FileModel) {
        context?.toasting(R.string.process_download)

        val uri = Uri.parse(model.file)
        val manager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)
        // DownloadManager sends the HTTP request itself, so the Authorization header with the
        // stored token has to be set on the request here.
        request.addRequestHeader("Authorization","Bearer "+ UseCaseImpl().getUserToken())
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)  // Allow download on Wi-Fi and mobile networks.
        request.setTitle(model.title) // Title for notification.
        request.setDescription("Android Data download using DownloadManager.")  // Description for notification.
        // The saved name is the URI's last path segment, so .../docs/notes.pdf is saved as
        // Downloads/notes.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment) // Uri of the destination file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)  // Show notification while downloading and after completion.
        manager.enqueue(request)
    }

}
