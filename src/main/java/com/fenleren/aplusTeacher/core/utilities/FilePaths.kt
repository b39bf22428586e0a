package com.fenleren.aplusTeacher.core.utilities

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FilePaths {

    /**
     * Copies the content behind the uri to a file in the cache directory, keeping its display
     * name (so its extension) where the provider gives one. Returns null when it cannot be read.
     */
    fun copyFileToPath(context: Context, uri: Uri): File? {
        return try {
            val name = displayName(context, uri) ?: uri.lastPathSegment ?: "file"
            val file = File(context.cacheDir, "${System.currentTimeMillis()}_${File(name).name}")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file
        } catch (e: Exception) {
            null
        }
    }

    private fun displayName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
            }
}
