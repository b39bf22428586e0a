/*
 * Shows a chat conversation in a RecyclerView, backed by the mutable list handed to the
 * constructor, where a null entry stands for a loading row. getItemViewType turns each entry's
 * senderType into a row kind, onCreateViewHolder inflates the layout for that kind, and
 * onBindViewHolder passes the entry to MyChatVh or OtherChatVh. Those holders show exactly one of
 * the text, image, audio or file views and send image and file taps to OnChatClicked. Single new
 * messages go in at index 0, while loaded pages and the loading footer are appended at the end of
 * the same list.
 */
package com.fenleren.aplusTeacher.feature.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.codeblanca.audioplayer.player.AudioSenseiPlayerView
import com.fenraria.entities.models.ChatModel
import com.fenleren.aplusTeacher.R
import com.fenleren.aplusTeacher.core.customViews.RoundRectImageView
import com.fenleren.aplusTeacher.core.extentions.loadServerImage
import com.fenleren.aplusTeacher.core.mutual.LoadingVh
import timber.log.Timber

/**
 * The list is held by reference and changed in place by every mutator below, so the caller's list
 * and the adapter's contents are the same object.
 */
class ChatAdapter(private val list: MutableList<ChatModel?>,private val callBack: OnChatClicked) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * VIEW_PROG is also the fallback kind, so any entry whose sender is neither "doctor" nor
         * "user" is drawn as a loading row.
         */
        private const val VIEW_PROG = 0
        private const val VIEW_OTHER_CHAT = 1
        private const val VIEW_MY_CHAT = 2
    }


    override fun getItemViewType(position: Int): Int {
        val message = list[position]
        // A null entry makes senderType null and falls to the else branch, which is how the footer
        // added by addLoadingFooter becomes a loading row.
        return when (message?.senderType) {
            "doctor" -> VIEW_MY_CHAT
            "user" -> VIEW_OTHER_CHAT
            else -> VIEW_PROG
        }


    }

    /**
     * The else branch covers VIEW_OTHER_CHAT, so only the two kinds named explicitly get their own
     * layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_MY_CHAT -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_chat_me, parent, false)
                MyChatVh(view)
            }
            VIEW_PROG -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
                // LoadingVh is never bound in onBindViewHolder; its layout is shown as inflated.
                LoadingVh(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_chat_other, parent, false)
                OtherChatVh(view)
            }
        }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Empties the list without any notify call, so the adapter itself sends no change event for
     * this.
     */
    fun clearData() {
        list.clear()
    }

    /**
     * A null argument does nothing; otherwise the page is appended after the current entries.
     */
    fun addMoreInList(listItems: List<ChatModel?>?) {
        Timber.e("XXXXXXXXXXX ==> ${listItems?.size}")
        listItems?.let {
            // The old size is the first new position: with 20 entries and a page of 10, the
            // inserted range is positions 20 to 29.
            val scrollPos: Int = list.size
            list.addAll(it)
            notifyItemRangeInserted(scrollPos, it.size)
        }
    }
    /**
     * Replaces all entries, and since every position may change, it redraws everything instead of
     * sending a range event.
     */
    fun addMoreInListWithClearOther(listItems: List<ChatModel?>?) {

        listItems?.let {
           list.clear()
            list.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * The null entry is the loading row; it sits at the end, after the messages appended by
     * addMoreInList.
     */
    fun addLoadingFooter() {
        list.add(null)
        notifyItemInserted(list.size - 1)
    }

    /**
     * Removes the last entry whatever it is, so it should follow addLoadingFooter with no append
     * in between, and it throws on an empty list.
     */
    fun removeLoadingFooter() {
        list.removeAt(list.size - 1)
        // After removal the size equals the footer's old index: 11 entries with the footer at 10
        // leave size 10, so position 10 is reported as removed.
        notifyItemRemoved(list.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Holders of other kinds, namely LoadingVh, fall through both checks and get no binding.
        if (holder is MyChatVh) {
            holder.bind(list[position])
        }
        if (holder is OtherChatVh) {
            holder.bind(list[position])
        }


    }
    fun addOneMsg(model: ChatModel)
    {
        // Putting the message at index 0 shifts every existing entry down by one position, which
        // notifyItemInserted(0) reports.
        list.add(0,model)
       notifyItemInserted(0)
    }

    /**
     * Binds a message sent by the "doctor" side into row_chat_me.
     */
    inner class MyChatVh constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ChatModel?) {

            // A null model leaves the row unchanged, including its date.
            model?.let {

                // Each branch sets the visibility of all four content views because holders are
                // recycled, and a row that last showed an image must hide it when it now shows
                // text. A messageType outside these four leaves whatever the previous bind showed
                // and only updates the date.
                when (it.messageType) {
                    "text" -> {
                        itemView.findViewById<TextView>(R.id.tvMeFile).visibility = View.GONE
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivMedia).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvMeMessage).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvMeMessage).text = it.message

                    }
                    "image" -> {
                        itemView.findViewById<TextView>(R.id.tvMeFile).visibility = View.GONE
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivMedia).visibility = View.VISIBLE
                        // The listener captures this model, and the next bind of an image row
                        // replaces it.
                        itemView.findViewById<RoundRectImageView>(R.id.ivMedia).setOnClickListener { _ ->
                            callBack.onImageView(it.message)
                        }
                        itemView.findViewById<TextView>(R.id.tvMeMessage).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivMedia).loadServerImage(it.message)

                    }
                    "audio" -> {
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvMeFile).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivMedia).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvMeMessage).visibility = View.GONE
                        // For audio, message is the audio source and duration is converted to Int
                        // for the player's duration label.
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe)
                            .setAudioTarget(it.message)
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe)
                            .setDurationText(it.duration.toInt())
                        // The player's container takes the same "me" chat background as the text
                        // rows.
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe).viewAudioContainer.setBackgroundResource(
                            R.drawable.draw_chat_text_me
                        )

                    }
                    "pdf" -> {
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToMe).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivMedia).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvMeMessage).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvMeFile).visibility = View.VISIBLE
                        // Shows only the part after the last slash, with a leading space:
                        // "files/a/report.pdf" becomes " report.pdf".
                        itemView.findViewById<TextView>(R.id.tvMeFile).text =
                            " ${it.message?.split("/")?.last()}"
                        // The tap sends the full message value, not the shortened label, to
                        // onFileDownload.
                        itemView.findViewById<TextView>(R.id.tvMeFile).setOnClickListener { _ ->
                            callBack.onFileDownload(it.message)

                        }



                    }


                }
                // createdAt is shown as stored, with no formatting.
                itemView.findViewById<TextView>(R.id.tvMeDate).text = it.createdAt
            }
        }
    }

    /**
     * Mirrors MyChatVh for "user" messages, using the views in row_chat_other and the "other"
     * audio background.
     */
    inner class OtherChatVh constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(model: ChatModel?) {
            model?.let {

                // As in MyChatVh, every branch sets all four views because of recycling, and an
                // unknown type changes only the date.
                when (it.messageType) {
                    "text" -> {
                        itemView.findViewById<TextView>(R.id.tvOtherFile).visibility = View.GONE
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther).visibility =
                            View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivOtherMedia).visibility =
                            View.GONE
                        itemView.findViewById<TextView>(R.id.tvOtherMessage).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvOtherMessage).text = it.message

                    }
                    "image" -> {
                        itemView.findViewById<TextView>(R.id.tvOtherFile).visibility = View.GONE
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther).visibility =
                            View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivOtherMedia).visibility =
                            View.VISIBLE
                        itemView.findViewById<RoundRectImageView>(R.id.ivOtherMedia).setOnClickListener { _ ->
                            callBack.onImageView(it.message)
                        }
                        itemView.findViewById<TextView>(R.id.tvOtherMessage).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivOtherMedia)
                            .loadServerImage(it.message)

                    }
                    "audio" -> {
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tvOtherFile).visibility = View.GONE
                        itemView.findViewById<RoundRectImageView>(R.id.ivOtherMedia).visibility =
                            View.GONE
                        itemView.findViewById<TextView>(R.id.tvOtherMessage).visibility = View.GONE
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther)
                            .setAudioTarget(it.message)
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther)
                            .setDurationText(it.duration.toInt())
                        // Only this background and the view ids differ from the audio branch in
                        // MyChatVh.
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther).viewAudioContainer.setBackgroundResource(
                            R.drawable.draw_chat_text_other
                        )
                    }
                    "pdf" -> {
                        itemView.findViewById<AudioSenseiPlayerView>(R.id.voicePlayerViewToOther).visibility =
                            View.GONE
                        itemView.findViewById<TextView>(R.id.tvOtherFile).visibility = View.VISIBLE
                        // Same label rule as MyChatVh: the text after the last slash of message,
                        // with a leading space.
                        itemView.findViewById<TextView>(R.id.tvOtherFile).text =
                            " ${it.message?.split("/")?.last()}"
                        itemView.findViewById<RoundRectImageView>(R.id.ivOtherMedia).visibility =
                            View.GONE
                        itemView.findViewById<TextView>(R.id.tvOtherMessage).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvOtherFile).setOnClickListener { _ ->
                            callBack.onFileDownload(it.message)

                        }
                    }


                }
                itemView.findViewById<TextView>(R.id.tvOtherDate).text = it.createdAt
            }
        }
    }

    /**
     * Implemented by the screen that owns the adapter and called from the holders' click
     * listeners.
     */
    interface OnChatClicked {
        /**
         * Receives the message value of an image row, which is the same value passed to
         * loadServerImage.
         */
        fun onImageView(image: String)
        /**
         * Receives the full message value of a "pdf" row.
         */
        fun onFileDownload(file: String)

    }
}
