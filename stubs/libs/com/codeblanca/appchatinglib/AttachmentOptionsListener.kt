// Stands in for com.codeblanca.appchatinglib.AttachmentOptionsListener (a chat input bar library),
// which no package registry serves.
package com.codeblanca.appchatinglib

interface AttachmentOptionsListener {
    fun onClick(attachmentOption: AttachmentOption?)
}
