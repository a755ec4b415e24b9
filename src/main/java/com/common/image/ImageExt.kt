package com.common.image

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.common.utils.FileUtils
import java.io.File

/** Writes the bitmap to [file] (JPEG for .jpg/.jpeg names, PNG otherwise); true on success. */
fun saveBitmap(bitmap: Bitmap, file: File): Boolean = try {
    // The extension check ignores case, so "scan.JPG" is saved as JPEG. Names like "scan.webp" or
    // "scan" get PNG.
    val jpeg = file.extension.lowercase().let { it == "jpg" || it == "jpeg" }
    file.parentFile?.mkdirs()
    file.outputStream().use {
        // PNG is lossless, so the quality of 100 only matters for JPEG. The result of compress()
        // is what this function returns.
        bitmap.compress(if (jpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, it)
    }
} catch (e: Exception) {
    // Any exception, such as a folder that can't be created, becomes false instead of propagating.
    false
}

/**
 * Both saveBitmap(Bitmap, File) forms compile to the same static JVM signature, so this one needs
 * its own JVM name.
 */
@JvmName("saveBitmapTo")
fun Bitmap.saveBitmap(file: File): Boolean = saveBitmap(this, file)

/**
 * Saves the bitmap as a new PNG for the gallery and returns its path.
 * From Android 10 on, a copy is also put in the shared Pictures collection through MediaStore.
 */
fun saveBitmap(bitmap: Bitmap, context: Context): String {
    // The name is the current millisecond count, e.g. "1700000000000.png". Two saves in the same
    // millisecond would get the same name.
    val name = System.currentTimeMillis().toString() + ".png"
    val file = FileUtils.getSaveFile(context, name)
    saveBitmap(bitmap, file)
    // Errors from the MediaStore copy are swallowed. The app-folder file and its path are still
    // returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) try {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        // When insert() returns null, no copy is made.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        }
    } catch (ignored: Exception) {
    }
    return file.absolutePath
}

/** A copy of [bitmap] rotated by [angle] degrees, or null when there is nothing to rotate. */
fun rotatedBitmap(angle: Int, bitmap: Bitmap?): Bitmap? {
    if (bitmap == null) return null
    // Rotating by 90 or 270 swaps width and height in the result.
    val m = Matrix().apply { postRotate(angle.toFloat()) }
    return try {
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    } catch (e: OutOfMemoryError) {
        null
    }
}
