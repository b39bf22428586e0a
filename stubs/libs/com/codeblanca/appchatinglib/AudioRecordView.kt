// Stands in for com.codeblanca.appchatinglib.AudioRecordView (a chat input bar library), which no
// package registry serves. Its views are built in code: the chat content on top, an attachment
// panel, and the input bar (attachment, emoji, message, camera, send / hold-to-record microphone).
package com.codeblanca.appchatinglib

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AudioRecordView {

    interface RecordingListener {
        fun onRecordingStarted()

        /** Part of the listener contract; this stand-in has no lock gesture, so it never calls it. */
        fun onRecordingLocked()
        fun onRecordingCompleted()
        fun onRecordingCanceled()
    }

    lateinit var messageView: EditText
        private set
    lateinit var sendView: View
        private set
    lateinit var cameraView: View
        private set
    lateinit var emojiView: View
        private set

    private lateinit var attachmentView: View
    private lateinit var micView: View
    private lateinit var tvRecording: TextView
    private lateinit var containerView: FrameLayout
    private lateinit var attachmentOptionsView: LinearLayout

    private var recordingListener: RecordingListener? = null
    private var isRecording = false
    private var recordStartX = 0f
    private var recordStartTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val recordingTicker = object : Runnable {
        override fun run() {
            val seconds = (System.currentTimeMillis() - recordStartTime) / 1000
            // A red dot, the elapsed time and arrows pointing the way to cancel.
            tvRecording.text = String.format("\u25CF %d:%02d   \u2039\u2039", seconds / 60, seconds % 60)
            handler.postDelayed(this, 1000)
        }
    }

    /** Builds the whole control inside the given view, replacing whatever it held. */
    fun initView(view: ViewGroup) {
        val context = view.context
        val unit = (8 * context.resources.displayMetrics.density).toInt()

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL

        containerView = FrameLayout(context)
        root.addView(containerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        attachmentOptionsView = LinearLayout(context)
        attachmentOptionsView.orientation = LinearLayout.HORIZONTAL
        attachmentOptionsView.gravity = Gravity.CENTER
        attachmentOptionsView.setPadding(unit, unit, unit, unit)
        attachmentOptionsView.visibility = View.GONE
        root.addView(
            attachmentOptionsView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        val inputBar = LinearLayout(context)
        inputBar.orientation = LinearLayout.HORIZONTAL
        inputBar.gravity = Gravity.CENTER_VERTICAL
        inputBar.setPadding(unit / 2, unit / 2, unit / 2, unit / 2)
        root.addView(
            inputBar,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        val iconSize = unit * 5
        attachmentView = icon(context, android.R.drawable.ic_input_add)
        inputBar.addView(attachmentView, LinearLayout.LayoutParams(iconSize, iconSize))

        emojiView = TextView(context).apply {
            text = "\u263A"
            textSize = 22f
            gravity = Gravity.CENTER
        }
        inputBar.addView(emojiView, LinearLayout.LayoutParams(iconSize, iconSize))

        messageView = EditText(context)
        messageView.maxLines = 4
        inputBar.addView(messageView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        tvRecording = TextView(context)
        tvRecording.setTextColor(Color.RED)
        tvRecording.gravity = Gravity.CENTER_VERTICAL
        tvRecording.visibility = View.GONE
        inputBar.addView(tvRecording, LinearLayout.LayoutParams(0, iconSize, 1f))

        cameraView = icon(context, android.R.drawable.ic_menu_camera)
        inputBar.addView(cameraView, LinearLayout.LayoutParams(iconSize, iconSize))

        sendView = icon(context, android.R.drawable.ic_menu_send)
        sendView.visibility = View.GONE
        inputBar.addView(sendView, LinearLayout.LayoutParams(iconSize, iconSize))

        micView = icon(context, android.R.drawable.ic_btn_speak_now)
        inputBar.addView(micView, LinearLayout.LayoutParams(iconSize, iconSize))

        // An empty message shows the microphone, any text shows the send button instead.
        messageView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val empty = s.isNullOrBlank()
                sendView.visibility = if (empty) View.GONE else View.VISIBLE
                micView.visibility = if (empty) View.VISIBLE else View.GONE
            }
        })

        attachmentView.setOnClickListener {
            attachmentOptionsView.visibility =
                if (attachmentOptionsView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        setUpRecording(root)

        view.removeAllViews()
        view.addView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Inflates the chat content above the input bar and returns it. */
    fun setContainerView(layoutResourceID: Int): View {
        val content = LayoutInflater.from(containerView.context).inflate(layoutResourceID, containerView, false)
        containerView.removeAllViews()
        containerView.addView(content)
        return content
    }

    fun setRecordingListener(recordingListener: RecordingListener) {
        this.recordingListener = recordingListener
    }

    /** Fills the attachment panel; picking an option closes the panel and reports it. */
    fun setAttachmentOptions(attachmentOptions: List<AttachmentOption>, attachmentOptionsListener: AttachmentOptionsListener) {
        val context = attachmentOptionsView.context
        val unit = (8 * context.resources.displayMetrics.density).toInt()
        attachmentOptionsView.removeAllViews()
        attachmentOptions.forEach { option ->
            val item = TextView(context)
            item.text = option.title
            item.gravity = Gravity.CENTER
            item.setCompoundDrawablesWithIntrinsicBounds(0, option.resourceImage, 0, 0)
            item.setPadding(unit, unit, unit, unit)
            item.setOnClickListener {
                hideAttachmentOptionView()
                attachmentOptionsListener.onClick(option)
            }
            attachmentOptionsView.addView(
                item,
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            )
        }
    }

    /** The stand-in shows the attachment panel without animation, so there is nothing to remove. */
    fun removeAttachmentOptionAnimation(remove: Boolean) {
    }

    fun hideAttachmentOptionView() {
        attachmentOptionsView.visibility = View.GONE
    }

    fun showEmojiIcon(show: Boolean) {
        emojiView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showCameraIcon(show: Boolean) {
        cameraView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showAttachmentIcon(show: Boolean) {
        attachmentView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Turns every input of the bar on or off. */
    fun enableChatting(enable: Boolean) {
        listOf(messageView, sendView, cameraView, emojiView, attachmentView, micView).forEach {
            it.isEnabled = enable
        }
    }

    /**
     * Holding the microphone records: releasing it completes the recording, sliding a third of the
     * bar's width towards the start cancels it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setUpRecording(root: View) {
        micView.setOnTouchListener { _, event ->
            if (!micView.isEnabled) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isRecording = true
                    recordStartX = event.rawX
                    recordStartTime = System.currentTimeMillis()
                    messageView.visibility = View.GONE
                    tvRecording.visibility = View.VISIBLE
                    handler.post(recordingTicker)
                    recordingListener?.onRecordingStarted()
                }
                MotionEvent.ACTION_MOVE -> {
                    val moved = if (root.layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        event.rawX - recordStartX else recordStartX - event.rawX
                    if (isRecording && moved > root.width / 3f) {
                        stopRecordingUi()
                        recordingListener?.onRecordingCanceled()
                    }
                }
                MotionEvent.ACTION_UP -> if (isRecording) {
                    stopRecordingUi()
                    recordingListener?.onRecordingCompleted()
                }
                MotionEvent.ACTION_CANCEL -> if (isRecording) {
                    stopRecordingUi()
                    recordingListener?.onRecordingCanceled()
                }
            }
            true
        }
    }

    private fun stopRecordingUi() {
        isRecording = false
        handler.removeCallbacks(recordingTicker)
        tvRecording.visibility = View.GONE
        messageView.visibility = View.VISIBLE
    }

    private fun icon(context: android.content.Context, resource: Int): ImageView {
        val view = ImageView(context)
        view.setImageResource(resource)
        view.scaleType = ImageView.ScaleType.CENTER_INSIDE
        return view
    }
}
