// Stands in for com.codeblanca.audioplayer.player.AudioSenseiPlayerView (a voice-note player view
// library), which no package registry serves. A play/pause button plays the audio at the target
// URL with android.media.MediaPlayer, next to the note's duration.
package com.codeblanca.audioplayer.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AudioSenseiPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Holds the button and the duration; the app sets its background per chat side. */
    val viewAudioContainer: LinearLayout = LinearLayout(context)
    private val ivPlay = ImageView(context)
    private val tvDuration = TextView(context)

    private var audioUrl: String? = null
    private var player: MediaPlayer? = null
    private var isPrepared = false

    init {
        val padding = (8 * resources.displayMetrics.density).toInt()
        viewAudioContainer.orientation = LinearLayout.HORIZONTAL
        viewAudioContainer.gravity = Gravity.CENTER_VERTICAL
        viewAudioContainer.setPadding(padding, padding, padding, padding)
        ivPlay.setImageResource(android.R.drawable.ic_media_play)
        tvDuration.setPadding(padding, 0, padding, 0)
        viewAudioContainer.addView(ivPlay, LinearLayout.LayoutParams(padding * 4, padding * 4))
        viewAudioContainer.addView(
            tvDuration,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )
        addView(viewAudioContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        ivPlay.setOnClickListener { togglePlay() }
    }

    /** A recycled row gets a new URL, so any player for the old one is released. */
    fun setAudioTarget(url: String?) {
        if (url == audioUrl) return
        release()
        audioUrl = url
    }

    /** Shows the duration in seconds as m:ss, e.g. 75 -> 1:15. */
    fun setDurationText(seconds: Int) {
        tvDuration.text = String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    private fun togglePlay() {
        val current = player
        if (current == null) {
            val url = audioUrl ?: return
            val created = MediaPlayer()
            created.setAudioAttributes(
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            created.setOnPreparedListener {
                isPrepared = true
                it.start()
                ivPlay.setImageResource(android.R.drawable.ic_media_pause)
            }
            created.setOnCompletionListener {
                ivPlay.setImageResource(android.R.drawable.ic_media_play)
            }
            created.setOnErrorListener { _, _, _ ->
                release()
                true
            }
            created.setDataSource(url)
            created.prepareAsync()
            player = created
        } else if (isPrepared) {
            if (current.isPlaying) {
                current.pause()
                ivPlay.setImageResource(android.R.drawable.ic_media_play)
            } else {
                current.start()
                ivPlay.setImageResource(android.R.drawable.ic_media_pause)
            }
        }
    }

    private fun release() {
        player?.release()
        player = null
        isPrepared = false
        ivPlay.setImageResource(android.R.drawable.ic_media_play)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
