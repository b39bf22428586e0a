/*
 * Robolectric tests for the messages tab and the chat screen, run against a socket server whose
 * address comes from the aplus.socket.url system property. Each test starts with wiped preferences
 * and a teacher login, and disconnects the shared MySocket afterwards. The chat tests read the
 * newest message from adapter position 0, where the latest item sits while older ones are paged in
 * below it. The tests cover the chat list's badge and search, paging in both lists, live delivery
 * from a second socket client, image, PDF and voice uploads, and the microphone recorder's
 * lifecycle.
 */
package com.fenleren.aplusTeacher.feature

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.feature.appViewer.AppViewerActivity
import com.fenleren.aplusTeacher.feature.chat.ChatActivity
import com.fenleren.aplusTeacher.feature.chat.MySocket
import com.fenleren.aplusTeacher.feature.home.HomeActivity
import com.fenleren.aplusTeacher.feature.messages.MessagesFragment
import com.fenleren.aplusTeacher.logInAsTeacher
import com.fenleren.aplusTeacher.waitUntil
import com.fenleren.aplusTeacher.wipeSavedPreferences
import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.UseCaseImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.socket.client.IO
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MessagesChatTest {

    /**
     * Preferences are wiped before logging in, so each test begins with only the fresh teacher
     * session saved.
     */
    @Before
    fun loggedIn() {
        wipeSavedPreferences()
        logInAsTeacher()
    }

    /** A chat left open keeps the app's one socket in its room; leaving closes it, as onStop does. */
    @After
    fun leaveChat() = MySocket.disconnect(0, "")

    /**
     * Reads the given TextView from each child currently laid out, not from every adapter item. A
     * child lacking that view yields null.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * Opens home, switches the bottom navigation to messages, and waits until the nav host's
     * primary fragment is the messages fragment, since the switch finishes on a later looper pass.
     */
    private fun messagesTab(): Pair<HomeActivity, MessagesFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bnvProviderHome).selectedItemId = R.id.navigation_messages
        val host = home.supportFragmentManager.findFragmentById(R.id.nav_provider_fragment)!!
        waitUntil { host.childFragmentManager.primaryNavigationFragment is MessagesFragment }
        return home to host.childFragmentManager.primaryNavigationFragment as MessagesFragment
    }

    @Test
    fun messagesTabListsTheStudentsChatsAndTapOpensTheChatClearingTheBadge() {
        val (home, fragment) = messagesTab()
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvMessages)
        // Waits for both a full first page in the adapter and laid-out children, because the
        // lookup below searches the children.
        waitUntil { rv.adapter!!.itemCount >= 10 && rv.childCount > 0 }
        // The row is matched by sender text rather than by position, so list order does not affect
        // this test.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvMessageSender).text == "Fahad Majed" }
        assertEquals("Sure, go ahead", row.findViewById<TextView>(R.id.tvMessageIt).text)
        assertEquals("2024-05-20 08:32:00", row.findViewById<TextView>(R.id.tvDate).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.viewUnread).visibility)
        assertEquals("1", row.findViewById<TextView>(R.id.tvUnread).text)

        // Tapping the row starts the chat with the room id and the sender's first name as extras.
        row.performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component?.className)
        assertEquals(5, started.getIntExtra("EXTRA_ROOM_ID", -1))
        assertEquals("Fahad", started.getStringExtra("EXTRA_OWNER_NAME"))
        // The badge clears after the tap on a later pass, so this waits for the same row's unread
        // view to become gone.
        waitUntil { (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvMessageSender).text == "Fahad Majed" }
            .findViewById<View>(R.id.viewUnread).visibility == View.GONE }
    }

    @Test
    fun messagesSearchOnTheImeActionAndFurtherPagesOnScroll() {
        val (_, fragment) = messagesTab()
        val view = fragment.requireView()
        val rv = view.findViewById<RecyclerView>(R.id.rvMessages)
        waitUntil { rv.adapter!!.itemCount >= 10 }
        // Each pass scrolls to the last item to trigger the next page. The list ends at 12 items:
        // the first page of at least 10 plus the rest.
        waitUntil { rv.scrollToPosition(rv.adapter!!.itemCount - 1); rv.adapter!!.itemCount == 12 }

        view.findViewById<View>(R.id.ivSearch).performClick()
        val search = view.findViewById<EditText>(R.id.tvProductSearch)
        search.setText("tariq")
        // Firing the IME search action runs the query. The lowercase query matches one capitalised
        // sender name, so exactly one row remains.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { rv.adapter!!.itemCount == 1 && rv.texts(R.id.tvMessageSender) == listOf("Tariq Zaid") }

        // Closing the search brings the full list back.
        view.findViewById<View>(R.id.ivCloseSearch).performClick()
        waitUntil { rv.adapter!!.itemCount >= 10 }
    }

    /**
     * Builds and sets up a ChatActivity with the same two extras the messages tab passes.
     */
    private fun openChat(room: Int, name: String) = Robolectric.buildActivity(
        ChatActivity::class.java, Intent().putExtra("EXTRA_ROOM_ID", room).putExtra("EXTRA_OWNER_NAME", name)
    ).setup()

    /**
     * Scrolls to position 0 and idles the main looper so that holder is bound. Returns null when
     * it is not laid out or lacks the view.
     */
    private fun RecyclerView.newest(id: Int): String? {
        scrollToPosition(0)
        ShadowLooper.idleMainLooper()
        return findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    /** The chat input bar's stand-in builds its views in code, without ids. */
    private fun View.find(match: (View) -> Boolean): View? = if (match(this)) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }

    /**
     * Finds the ImageView whose drawable Robolectric records as created from res. The !! fails the
     * test when no such icon exists.
     */
    private fun View.icon(res: Int) = find { it is ImageView && it.drawable != null && shadowOf(it.drawable).createdFromResId == res }!!

    @Test
    fun chatSendsATextThatComesBackStaysAfterReopeningAndAStudentsMessageArrivesLive() {
        val controller = openChat(2, "Lina")
        val chat = controller.get()
        assertEquals("Lina", chat.findViewById<TextView>(R.id.tvToolBarTitle).text)
        val rv = chat.findViewById<RecyclerView>(R.id.rvChat)
        // Room 2 holds at least three messages. Waiting on the newest other-side text also ensures
        // the list has been bound.
        waitUntil { rv.adapter!!.itemCount >= 3 && rv.newest(R.id.tvOtherMessage) == "Sure, go ahead" }

        // nanoTime makes the text unique, so an echo left in the same room by an earlier run
        // cannot satisfy the wait.
        val text = "See you in class ${System.nanoTime()}"
        chat.findViewById<View>(R.id.viewChatController).find { it is EditText }!!.let { (it as EditText).setText(text) }
        chat.findViewById<View>(R.id.viewChatController).icon(android.R.drawable.ic_menu_send).performClick()
        waitUntil { rv.newest(R.id.tvMeMessage) == text }
        // The live message below must still arrive after this pause and resume.
        controller.pause().resume() // a dialog over the chat pauses it without stopping it

        // With forceNew, the student client gets its own connection instead of sharing the manager
        // behind the app's socket.
        val student = IO.socket(System.getProperty("aplus.socket.url"), IO.Options().apply { forceNew = true }).connect()
        try {
            // The student authorizes into chat 2 first. The send payload then repeats the chat id
            // and token.
            student.emit("authorize", JSONObject().put("token", "student-lina").put("chat_id", 2))
            student.emit("sendMessage", JSONObject().put("chat_id", 2).put("token", "student-lina")
                .put("message", "Thanks, doctor").put("message_type", "text").put("duration", 0))
            waitUntil { rv.newest(R.id.tvOtherMessage) == "Thanks, doctor" }
        } finally {
            // Disconnecting in finally keeps a failed wait from leaving the student connected.
            student.disconnect()
        }
        // Full teardown before reopening, so the history checked below has to be loaded again.
        controller.pause().stop().destroy()

        val again = openChat(2, "Lina").get().findViewById<RecyclerView>(R.id.rvChat)
        waitUntil { again.newest(R.id.tvOtherMessage) == "Thanks, doctor" }
        // Position 1 holds the teacher's earlier text, just under the student's reply at position
        // 0.
        assertEquals(text, again.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tvMeMessage)?.text?.toString())
    }

    @Test
    fun chatHistoryLoadsOlderPagesOnScrollUntilTheLastPage() {
        val rv = openChat(1, "Omar").get().findViewById<RecyclerView>(R.id.rvChat)
        waitUntil { rv.adapter!!.itemCount >= 10 }
        // Room 1 holds 25 messages. Repeated scrolls to the end keep loading older pages until all
        // 25 are present.
        waitUntil { rv.scrollToPosition(rv.adapter!!.itemCount - 1); rv.adapter!!.itemCount == 25 }
        // Twenty more scrolls to the end, each with looper idling and a short sleep, give any
        // further page load time to happen. The count staying at 25 shows nothing is loaded past
        // the last page.
        repeat(20) { rv.scrollToPosition(24); ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(25, rv.adapter!!.itemCount)
        // The oldest message sits at the bottom position 24 and the newest at 0.
        assertEquals("Hello doctor (1)", rv.findViewHolderForAdapterPosition(24)?.itemView?.findViewById<TextView>(R.id.tvOtherMessage)?.text)
        assertEquals("It is 1 (25)", rv.newest(R.id.tvOtherMessage))
    }

    @Test
    fun theMicrophoneRecordsOnceWhatItAskedForIsGrantedAndAShortPressKeepsNothing() {
        val chat = openChat(3, "Yousef").get()
        val mic = chat.findViewById<View>(R.id.viewChatController).icon(android.R.drawable.ic_btn_speak_now)
        // Sends a touch event with the given action straight to the microphone icon.
        fun press(action: Int) = mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        // Without the permission, this first press only requests it. Granting exactly what was
        // requested lets the second press create a recorder.
        press(MotionEvent.ACTION_DOWN)
        press(MotionEvent.ACTION_UP)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*shadowOf(chat).lastRequestedPermission.requestedPermissions)
        press(MotionEvent.ACTION_DOWN)
        // Keeps the recorder created by the press, so its state can be checked after the activity
        // drops it.
        val recorder = chat.mediaRecorder!!
        press(MotionEvent.ACTION_UP)
        // An immediate release clears the activity's recorder field and releases the recorder.
        assertNull(chat.mediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).state)
    }

    /** Picks [file] in the system picker the chat opened for an attachment option. */
    private fun pick(chat: ChatActivity, option: String, file: File) {
        val bar = chat.findViewById<View>(R.id.viewChatController)
        // The chosen option starts an activity for result. Replying through the shadow with
        // RESULT_OK delivers the file Uri as if the picker had returned it.
        bar.icon(android.R.drawable.ic_input_add).performClick()
        bar.find { it is TextView && it.text == option }!!.performClick()
        ShadowLooper.idleMainLooper()
        val request = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun chatUploadsAnImageAPdfAndAVoiceNoteThenSendsThemOverTheSocket() {
        val app = RuntimeEnvironment.getApplication()
        // Both permissions are granted up front, so neither the picker nor the microphone stops to
        // ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val controller = openChat(3, "Yousef")
        val chat = controller.get()
        val rv = chat.findViewById<RecyclerView>(R.id.rvChat)
        // Room 3 must show an other-side message first, so each upload can then be seen arriving
        // at position 0.
        waitUntil { rv.adapter!!.itemCount >= 1 && rv.newest(R.id.tvOtherMessage) != null }

        // The picture bytes are fetched from the server's /media path, so the upload sends a real
        // image file.
        val png = File(app.cacheDir, "board.png").apply { writeBytes(URL(System.getProperty("aplus.socket.url") + "/media/board.png").readBytes()) }
        pick(chat, "Gallery", png)
        waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.ivMedia)?.visibility == View.VISIBLE }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMedia).performClick()
        val viewerIntent = shadowOf(chat).nextStartedActivity
        assertEquals(AppViewerActivity::class.java.name, viewerIntent.component?.className)
        // The viewer receives the uploaded URL. It must lie under /uploads/ and keep the png
        // extension.
        val imageUrl = viewerIntent.getStringExtra("image")!!
        assertTrue(imageUrl, imageUrl.endsWith(".png") && imageUrl.contains("/uploads/"))
        val viewer = Robolectric.buildActivity(AppViewerActivity::class.java, viewerIntent).setup().get()
        // the stand-in serves 64 px pictures, the ic_default_user placeholder is 48 px
        waitUntil { (viewer.findViewById<ImageView>(R.id.ivImage).drawable as? BitmapDrawable)?.bitmap?.width == 64 }

        pick(chat, "Document", File(app.cacheDir, "notes.pdf").apply { writeText("%PDF-1.4 notes") })
        waitUntil { rv.newest(R.id.tvMeFile)?.endsWith(".pdf") == true }
        // Tapping the sent file hands exactly one request to the system DownloadManager.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvMeFile).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)

        val mic = chat.findViewById<View>(R.id.viewChatController).icon(android.R.drawable.ic_btn_speak_now)
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Holding for about 2.1 seconds keeps the recording and gives a duration between 2 and 3
        // seconds, unlike the short press in the microphone test.
        Thread.sleep(2100)
        File(shadowOf(chat.mediaRecorder).outputPath).writeText("voice") // the host records nothing
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        waitUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.voicePlayerViewToMe)?.visibility == View.VISIBLE }
        // The stored history lists newest first, so the three uploads appear in reverse order of
        // sending.
        val stored = (runBlocking { UseCaseImpl().getChatHistory(1, 3) } as Results.Success).value!!.data
        assertEquals(listOf("audio", "pdf", "image"), stored.take(3).map { it!!.messageType })
        assertTrue(stored[0]!!.duration in 2.0..3.0) // whole seconds of the held microphone
    }
}
