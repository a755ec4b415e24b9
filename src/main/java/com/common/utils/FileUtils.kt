package com.common.utils

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtils {
    /** A file named [name] in the app's pictures folder (internal files dir when there is no external storage). */
    fun getSaveFile(context: Context, name: String): File {
        // getExternalFilesDir returns null when shared storage is unavailable. Both folders are
        // app-private.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        return File(dir, name)
    }

    /**
     * Reads the whole file into memory. It throws if the file is missing or unreadable.
     */
    fun readFileByBytes(path: String): ByteArray = File(path).readBytes()
}
