/*
 * Shows the video list passed in the fragment arguments under the key extraInformations, or a
 * no-videos view when that list is empty. The bundle is read in onCreate and rendered in
 * onViewCreated. The fragment is also the adapter's callback, and marking a video complete runs a
 * use-case call through ParaNormalProcess.
 */
package com.fenleren.aplusTeacher.feature.subscriptionDetails.videos

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.VideoModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseFragment
import com.fenleren.aplusTeacher.core.extentions.visible
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess

class VideosFragment : BaseFragment(), VideosAdapter.OnVideosActions {

    /**
     * Stays null when the arguments are missing or lack the key. In that case onViewCreated leaves
     * the screen untouched.
     */
    private var video: VideoBundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            video = it.getParcelable("extraInformations")
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_videos

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        video?.let {
            updateUi(it)
        }
    }

    private fun updateUi(bundle: VideoBundle) {
        if (bundle.videos.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvVideos)?.layoutManager =
                LinearLayoutManager(context)

           val currentVideos= bundle.videos.toMutableList()
            VideosAdapter(list = currentVideos, callBack = this).also { adapter ->
                requireView().findViewById<RecyclerView>(R.id.rvVideos)?.adapter = adapter
            }
            // The first video goes to onVideoClicked right after setup, so any click handling also
            // runs once for it. The non-empty check above keeps first() from throwing.
            onVideoClicked(currentVideos.first())

        } else {
            requireView().findViewById<LinearLayout>(R.id.viewNoVideos)?.visible()
        }
    }

    override fun onVideoClicked(model: VideoModel) {
        // No action on click.
    }

    override fun onVideoCompleted(model: VideoModel) {
        // The trailing lambda is empty, so nothing in this fragment reacts to the outcome of the
        // call.
        ParaNormalProcess.silentProcessFragment(this, {
            UseCaseImpl().setVideoCompleted(model.id)
        }) {}
    }
}
