/*
 * Shows one chat room: it pages the room's history into a reversed list, takes live messages from
 * MySocket, and sends text and uploaded media back through it. onCreate reads the room id, builds
 * the input bar and the list (in that order, since the list view comes from the bar's layout),
 * loads page 1 and starts socket observing. onStart reloads page 1 and re-observes, and onStop
 * disconnects. The paging flags are shared by launching, getMoreItems and onStart. Every media
 * source (camera, gallery, PDF picker, voice recorder) ends in uploadMediaToService, whose upload
 * result is then announced over the socket.
 */
package com.fenleren.aplusTeacher.feature.chat

import android.Manifest
import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.codeblanca.appchatinglib.AttachmentOption
import com.codeblanca.appchatinglib.AttachmentOptionsListener
import com.codeblanca.appchatinglib.AudioRecordView
import com.fenraria.domain.core.ext.isOnline
import com.fenraria.domain.useCases.UseCaseImpl
import com.fenraria.entities.models.ChatFilesType
import com.fenraria.entities.models.ChatModel
import com.fenraria.entities.models.UploadChatModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.base.BaseActivity
import com.fenleren.aplusTeacher.core.customViews.layouts.CustomLinearLayoutManager
import com.fenleren.aplusTeacher.core.extentions.setToolbar
import com.fenleren.aplusTeacher.core.extentions.toasting
import com.fenleren.aplusTeacher.core.paranormal.ParaNormalProcess
import com.fenleren.aplusTeacher.core.utilities.FilePaths
import com.fenleren.aplusTeacher.core.utilities.PaginationScrollListener
import com.fenleren.aplusTeacher.feature.appViewer.AppViewerActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as the recording and attachment listener for the input bar, the click listener for the
 * adapter and the receiver of socket messages.
 */
class ChatActivity : BaseActivity(), AudioRecordView.RecordingListener, AttachmentOptionsListener,
    ChatAdapter.OnChatClicked, MySocket.OnNewMsgArrived {

    /**
     * Null while no recording is in progress; mediaRecorderReady creates it, and the complete,
     * cancel and discard paths release it and set it back to null.
     */
    var mediaRecorder: MediaRecorder? = null
    /**
     * Stays -1 when the intent carries no room id; this value goes to every history, upload and
     * socket call.
     */
    private var roomId = 0
    private lateinit var rvChat: RecyclerView
    /**
     * Target file of the current voice note; clearing it keeps onRecordingCompleted from uploading
     * anything.
     */
    private var audioSavePathInDevice: String? = null
    /**
     * Start of the current recording in whole epoch seconds, later subtracted to get the voice
     * duration.
     */
    private var time = 0L
    /**
     * onRequestPermissionsResult acts only on code 101, so granting this request does not start a
     * recording; the user has to press record again.
     */
    private val requestPermissionCode = 9_301
    private lateinit var audioRecordView: AudioRecordView
    /**
     * Filled in setUpChatList, which runs before startChatObserving in onCreate, so the socket
     * never sees it empty there.
     */
    private var myUserToken = ""

    /**
     * isLoading, isLastPage and currentPage make up the paging state; they are reset by launching
     * and onStart and advanced by getMoreItems.
     */
    private var isLoading = false
    private var isLastPage = false
    private var currentPage = 1
    /**
     * The activity itself handles the adapter's file and image clicks.
     */
    private var adapter: ChatAdapter = ChatAdapter(arrayListOf(), this)

    private var shouldReloadLastPage = true

    override fun layoutResource() = R.layout.activity_chat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roomId = intent.getIntExtra("EXTRA_ROOM_ID", -1)
        Log.e("roomId", "====> " + roomId)

        // setUpChatController must run before setUpChatList because it assigns the lateinit
        // rvChat; the reverse order would throw UninitializedPropertyAccessException.
        attachContextToLoadingDialog(this)
        setUpChatController()
        setUpChatList()

        launching()
        setToolbar(intent.getStringExtra("EXTRA_OWNER_NAME"))
        startChatObserving()
    }

    private fun setUpChatList() {
        myUserToken = UseCaseImpl().getUserToken()
        val manager = CustomLinearLayoutManager(this)
        // With reverseLayout, position 0 sits at the bottom, so index 0 is the newest message and
        // scrolling up reaches older pages.
        manager.reverseLayout = true
        manager.stackFromEnd = true
        // isLoading is set before the request starts so that later scroll events don't request the
        // same page twice; getMoreItems clears it on success and on failure.
        rvChat.addOnScrollListener(object : PaginationScrollListener(manager) {
            override fun loadMoreItems() {
                isLoading = true
                getMoreItems()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })

        rvChat.layoutManager = manager
        rvChat.adapter = adapter

        // The list got shorter, as when the soft keyboard opens; after 100 ms it scrolls back to
        // position 0 so the newest message stays in view.
        rvChat.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                Timber.e("TEST DELAY addOnLayoutChangeListener")
                rvChat.postDelayed({ rvChat.smoothScrollToPosition(0) }, 100)
            }
        }
    }

    /**
     * Full reload: it resets to page 1, shows the loading UI and replaces the adapter contents.
     * Example: last_page 3 with currentPage 1 leaves isLastPage false, so scrolling up will fetch
     * page 2.
     */
    private fun launching() {
        currentPage = 1
        ParaNormalProcess.viewProcessActivity(this, useCase = {
            UseCaseImpl().getChatHistory(currentPage, roomId)

        }, ignoreEmpty = true, success = {
            adapter.clearData()
            adapter.addMoreInList(it?.data)

            if (it != null) {
                isLastPage = it.last_page == currentPage
            }
            rvChat.scrollToPosition(0)
        })
    }

    internal fun getMoreItems() {
        // The page is increased before the request; the failure handler and a null response both
        // undo this, so a failed page 2 drops back to 1 and the next scroll tries page 2 again.
        currentPage++
        adapter.addLoadingFooter()
        ParaNormalProcess.silentProcessActivity(this, useCase = {
            UseCaseImpl().getChatHistory(currentPage, roomId)

        }, failure = { adapter.removeLoadingFooter(); currentPage--; isLoading = false }, success = {
            adapter.removeLoadingFooter()
            adapter.addMoreInList(it?.data)
            if (it != null) {
                // Example: last_page 2 and currentPage 2 give true, and the scroll listener stops
                // asking for more.
                isLastPage = it.last_page == currentPage
            } else currentPage--
            isLoading = false
        })
    }

    private fun setUpChatController() {
        audioRecordView = AudioRecordView()
        audioRecordView.initView(findViewById(R.id.viewChatController))

        val viewChatting = audioRecordView.setContainerView(R.layout.layout_chatting)

        // The input layout runs right-to-left only when the system language is exactly "ar"; every
        // other value gives left-to-right.
        val lang = UseCaseImpl().getSystemLanguage()
        if (lang == "ar")
            viewChatting.layoutDirection = View.LAYOUT_DIRECTION_RTL
        else
            viewChatting.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // The chat list lives inside the container layout the bar just inflated, not in the
        // activity layout.
        rvChat = viewChatting.findViewById(R.id.rvChat)

        audioRecordView.setRecordingListener(this)

        setListener()

        audioRecordView.setAttachmentOptions(AttachmentOption.getDefaultList(), this)
        audioRecordView.removeAttachmentOptionAnimation(false)
        audioRecordView.showEmojiIcon(false) //false means emoji icon will be hidden and true means visible
        audioRecordView.showCameraIcon(true)
        // Sending is allowed or blocked from the connection state at creation time only.
        audioRecordView.enableChatting(isOnline(this))
        audioRecordView.showAttachmentIcon(true)
    }

    private fun setListener() {
        audioRecordView.emojiView.setOnClickListener {
            audioRecordView.hideAttachmentOptionView()
        }

        audioRecordView.cameraView.setOnClickListener {
            audioRecordView.hideAttachmentOptionView()
            // Below API 23, a camera tap does nothing, since openCamera uses the Activity
            // permission calls added in that level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return@setOnClickListener

            openCamera()
        }

        audioRecordView.sendView.setOnClickListener {
            //You Will get text message here
            val myMessage = audioRecordView.messageView.text.toString().trim { it <= ' ' }
            sendTextMessage(myMessage)
        }
    }

    /**
     * Only CAMERA is checked, but three permissions are requested under code 101;
     * onRequestPermissionsResult calls back here, and the check runs again. Request code 200 is
     * the one onActivityResult matches. Any exception, such as no camera app, leaves the tap with
     * no effect.
     */
    private fun openCamera() {
        try {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    101
                )
            } else {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 200)
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which this
     * property initializer does during construction.
     */
    private val storagePermissionForCoverMedia =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                pickerCoverImage.launch("image/*")
            }
        }

    private fun openGallery() {
        storagePermissionForCoverMedia.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Example: results [0, 0, -1] hold a denial, so nothing happens. An empty array, as from a
        // cancelled dialog, holds none, so openCamera runs again and asks again if CAMERA is still
        // missing.
        if (requestCode == 101 && !grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            openCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 200) {
            // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small thumbnail Bitmap
            // under "data"; a result without an intent or extras throws here.
            val extras = data!!.extras
            val imageBitmap = extras!!["data"] as Bitmap?
            if (imageBitmap != null) {
                val tempUri: Uri? = getImageUri(this, imageBitmap)
                if (tempUri != null) {
                    // A null copy result skips the upload without any message.
                    FilePaths.copyFileToPath(this, tempUri)?.let {
                        uploadMediaToService(it, ChatFilesType.IMAGE, 0)
                    }
                } else {
                    toasting("NULL")
                }
            }
        }
    }

    /**
     * Writes the bitmap into a new MediaStore image row and returns that content Uri. The name is
     * made unique with the current millis.
     */
    private fun getImageUri(context: Context, bitmap: Bitmap): Uri? {
        val applicationContext = context.applicationContext
        val resolver = applicationContext.contentResolver

        // Images collection on the primary external volume (named volumes came with API 29)
        val filePathUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Create a new pending Media File Uri
        val values = ContentValues()
        values.put(
            MediaStore.Images.Media.DISPLAY_NAME,
            System.currentTimeMillis().toString() + "_CurrentAlbumArt.jpg"
        )
        // IS_PENDING = 1 (API 29+) keeps the new row hidden from other apps while the bytes are
        // written. It is reset to 0 after the write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.IS_PENDING, 1)
        // Throws if the resolver refuses the insert.
        val imageUri = resolver.insert(filePathUri, values)!!

        // Open a new OutputStream to write the file
        resolver.openFileDescriptor(imageUri, "w", null).use { pfd ->
            if (pfd != null) {
                try {
                    val fd = pfd.fileDescriptor
                    val out = FileOutputStream(fd)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.close()

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Clear the pending flag so the file becomes visible to other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(imageUri, values, null, null)
        }
        return imageUri
    }

    /**
     * MediaRecorder needs this exact order, source then format then encoder then output file,
     * before prepare() and start() in onRecordingStarted; this gives a 3GP file with AAC audio.
     */
    private fun mediaRecorderReady() {
        mediaRecorder = MediaRecorder()
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder?.setOutputFile(audioSavePathInDevice)
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ),
            requestPermissionCode
        )
    }

    private fun checkPermission(): Boolean {
        val storagePermission: Int = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val audioPermission: Int = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.RECORD_AUDIO
        )
        // Recording needs both permissions; either one missing sends onRecordingStarted to
        // requestPermission.
        return storagePermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED
    }

    override fun onRecordingStarted() {
        if (checkPermission()) {
            time = System.currentTimeMillis() / 1000

            // Saved in the app's external cache dir with a millis prefix, so each recording gets
            // its own file.
            audioSavePathInDevice =
                externalCacheDir?.absolutePath + "/" + System.currentTimeMillis() + "_audiorecordtest.3gp"

            mediaRecorderReady()
            try {
                mediaRecorder?.prepare()
                mediaRecorder?.start()
            } catch (e: IllegalStateException) {
                // A failed prepare or start releases the recorder and clears the path, so the
                // later completion has nothing to stop or upload.
                e.printStackTrace()
                discardRecorder()
            } catch (e: IOException) {
                e.printStackTrace()
                discardRecorder()
            }
        } else {
            requestPermission()
        }
    }

    override fun onRecordingLocked() {
    }

    override fun onRecordingCanceled() {
        try {
            // The stop and release run inside a coroutine on scopeMain; the recorded file is not
            // uploaded.
            scopeMain.launch {
                mediaRecorder?.stop()
                mediaRecorder?.release()
                mediaRecorder = null
            }
        } catch (ignore: Exception) {

        }
    }

    override fun onRecordingCompleted() {
        // Both values are whole seconds. Example: started at 100 and completed at 102 gives 2,
        // which uploads a 2-second voice note; completed at 101 gives 1, and the recording is
        // discarded.
        var elapsedSeconds = System.currentTimeMillis() / 1000
        elapsedSeconds -= time
        // The recorder is stopped and the file uploaded only when more than one second has
        // elapsed; a shorter recording is dropped.
        if (elapsedSeconds > 1) {
            mediaRecorder?.stop()
            mediaRecorder?.release()
            mediaRecorder = null

            audioSavePathInDevice?.also {
                uploadMediaToService(File(it), ChatFilesType.VOICE, elapsedSeconds.toInt())
            }
        } else discardRecorder()
    }

    /** Releases the recorder in any state (stop() throws on one that recorded nothing). */
    private fun discardRecorder() {
        mediaRecorder?.release()
        mediaRecorder = null
        // Clearing the path keeps a later onRecordingCompleted from uploading a half-written file.
        audioSavePathInDevice = null
    }

    override fun onClick(attachmentOption: AttachmentOption?) {
        // Id 101 picks a PDF, 102 opens the camera and 103 the gallery; a null option or any other
        // id is ignored.
        when (attachmentOption?.id) {
            101 -> {
                storagePermissionWithPickFile.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            102 -> {
                openCamera()
            }

            103 -> {
                openGallery()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // On first launch this follows onCreate, so page 1 is requested both by launching and
        // here; the list is replaced and not added to. isLoading is not reset here.
        currentPage = 1

        // The socket is disconnected in onStop, so it has to be authorized and observed again
        // here.
        startChatObserving()
        ParaNormalProcess.silentProcessActivity(this, useCase = {
            UseCaseImpl().getChatHistory(currentPage, roomId)

        }, success = {
            adapter.addMoreInListWithClearOther(it?.data)

            if (it != null) {
                isLastPage = it.last_page == currentPage
            }
            rvChat.scrollToPosition(0)
        })


    }

    override fun onStop() {
        super.onStop()
        try {
            // Any error while disconnecting is swallowed so that stopping always completes.
            MySocket.disconnect(roomId, myUserToken)

        } catch (ignore: Exception) {

        }
    }

    //-------------------- Chat Section ------------------------------------
    private fun startChatObserving() {
        // The socket is authorized for this token and room before observing starts.
        MySocket.authorizeSocket(myUserToken, roomId)
        MySocket.startObserveChat(roomId, this)
    }

    override fun onNewMsg(model: ChatModel) {
        // The socket callback is moved onto scopeMain before it touches the adapter and list;
        // scrolling to 0 brings the newest message into view.
        scopeMain.launch {
            adapter.addOneMsg(model)
            rvChat.scrollToPosition(0)
        }
    }

    private fun sendTextMessage(msg: String) {
        MySocket.sendTextMessage(roomId, msg, myUserToken)
        // The input is cleared as soon as the message is handed to the socket, without waiting for
        // any reply.
        audioRecordView.messageView.setText("")
    }

    private fun sendMediaToSocket(mediaModel: UploadChatModel, type: ChatFilesType, duration: Int) {
        // The socket carries only the upload result, not the file bytes; duration is 0 for images
        // and files and the recorded seconds for voice notes.
        MySocket.sendPhotoMessage(roomId, mediaModel, type, duration, myUserToken)
    }

    /**
     * The PDF picker only opens once READ_EXTERNAL_STORAGE is granted; a denial ends the flow
     * without a message.
     */
    private val storagePermissionWithPickFile =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                pickFileResult.launch("application/pdf")
            }
        }
    /**
     * The result is null when the user backs out of the picker, and then nothing is uploaded.
     */
    private val pickFileResult =
        registerForActivityResult(ActivityResultContracts.GetContent()) { result: Uri? ->
            result?.also {
                FilePaths.copyFileToPath(this, it)?.let { file ->
                    uploadMediaToService(file, ChatFilesType.FILE, 0)
                }

            }
        }

    private val pickerCoverImage =
        registerForActivityResult(ActivityResultContracts.GetContent()) { result: Uri? ->
            result?.also {
                FilePaths.copyFileToPath(this, it)?.let { file ->
                    uploadMediaToService(file, ChatFilesType.IMAGE, 0)
                }

            }
        }

    /**
     * The upload runs with the loading UI and always sends the literal "doctor"; a null upload
     * result means no socket message.
     */
    private fun uploadMediaToService(file: File, type: ChatFilesType, duration: Int) {
        ParaNormalProcess.loadingProcessActivity(this, useCase = {
            UseCaseImpl().uploadImageForChat(file, roomId, "doctor")

        }, success = {
            it?.also { upload ->
                sendMediaToSocket(upload, type, duration)
            }
        })
    }

    //-------------------- Chat Section ------------------------------------

    //---------------------------- Chat Adapter Section _--------------------------------
    override fun onFileDownload(file: String) {
        // The string is treated as a download URL and saved to the public Downloads folder under
        // its last path segment, over mobile or Wi-Fi, with a notification on completion.
        toasting(R.string.process_download)
        val uri = Uri.parse(file)
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setTitle("New File")
        request.setDescription("Android Data download using DownloadManager.")
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        manager.enqueue(request)
    }

    /**
     * Each pair becomes an extra with the matching typed putExtra; a value of any other type, or
     * null, is left out. Here there is only the String "image".
     */
    override fun onImageView(image: String) {
        val params = arrayOf<Pair<String, Any?>>("image" to image)
        val intent = Intent(this, AppViewerActivity::class.java)
        for (param in params) {
            Log.e("STARTAC", " " + param.first + "  " + param.second)
            when (val value = param.second) {
                is String -> intent.putExtra(param.first, value)
                is Int -> intent.putExtra(param.first, value)
                is Boolean -> intent.putExtra(param.first, value)
                is Parcelable -> intent.putExtra(param.first, value)
            }
        }
        startActivity(intent)
    }
    //---------------------------- Chat Adapter Section _--------------------------------

}
