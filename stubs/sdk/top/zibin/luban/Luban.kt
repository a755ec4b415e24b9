// Stand-in for Luban 1.x (top.zibin.luban.Luban): on a worker thread, an image larger than ignoreBy KB is decoded
// (down-sampled to a long side of at most 1920 px, turned upright by its EXIF orientation) and written with
// Bitmap.compress as a JPEG in <cacheDir>/luban_disk_cache; smaller files are handed back as they are.
// onStart / onSuccess / onError run on the main thread.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreKb = 100
    private var listener: OnCompressListener? = null

    companion object {
        @JvmStatic
        fun with(context: Context) = Luban(context)
    }

    /**
     * Each load replaces the path here, so only the last image is compressed; Luban queues every
     * loaded image and reports each one.
     */
    fun load(path: String?) = apply { this.path = path }
    fun ignoreBy(kb: Int) = apply { ignoreKb = kb }
    fun setCompressListener(listener: OnCompressListener?) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        main.post { listener?.onStart() }
        Thread {
            val result = runCatching { compress(File(requireNotNull(path) { "no image path" })) }
            main.post { result.fold({ listener?.onSuccess(it) }, { listener?.onError(it) }) }
        }.start()
    }

    private fun compress(src: File): File {
        require(src.isFile) { "no such file: $src" }
        if (src.length() <= ignoreKb * 1024L) return src
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.path, bounds)
        val options = BitmapFactory.Options().apply { inSampleSize = 1 }
        while (maxOf(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1920) options.inSampleSize *= 2
        var bitmap = BitmapFactory.decodeFile(src.path, options) ?: throw IllegalArgumentException("not an image: $src")
        val degrees = when (ExifInterface(src.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        if (degrees != 0) {
            val m = Matrix().apply { postRotate(degrees.toFloat()) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        }
        val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
        val out = File(dir, "${System.currentTimeMillis()}_${src.nameWithoutExtension}.jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        bitmap.recycle()
        return out
    }
}
