// Stands in for com.codeblanca.appchatinglib.AttachmentOption (a chat input bar library), which no
// package registry serves.
package com.codeblanca.appchatinglib

/**
 * One entry of the attachment panel: id is what the listener receives, title and icon are shown.
 */
class AttachmentOption(val id: Int, val title: String, val resourceImage: Int) {
    companion object {
        /** 101 picks a document (pdf), 102 opens the camera, 103 opens the gallery. */
        fun getDefaultList(): List<AttachmentOption> = listOf(
            AttachmentOption(101, "Document", android.R.drawable.ic_menu_agenda),
            AttachmentOption(102, "Camera", android.R.drawable.ic_menu_camera),
            AttachmentOption(103, "Gallery", android.R.drawable.ic_menu_gallery)
        )
    }
}
