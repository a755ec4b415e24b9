/*
 * Lets the user pick images from the device's media library, copies the chosen files into app
 * storage on a worker thread, and returns the new paths to the caller as a PhotoResult. On start,
 * intent extras set the selection mode and the cap, and getSystemPhotoList fills paths and the
 * adapter. Each tap toggles a PhotoItem's choose flag while selectedCount keeps a running total.
 * The done button goes through loadInter before showProgress starts copying, progress is posted to
 * the main thread for ProgressDialog, and toPreview returns the result once the loop ends.
 */
package com.cynoro.yvdocmr.comiccamera

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.data.bean.PhotoResult
import com.fh.translate.mastermind.R
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.ext.copySdcardFile
import com.common.ext.loadInter
import com.common.ext.loadNative
import com.common.utils.FileUtils as FileUtil
import com.app.ui.base.BaseActivity
import com.ui.widget.dialog.PhotoItem
import com.ui.widget.dialog.PhotoSelectAdapter

import java.io.File
import java.util.Locale

class PhotoPickActivity : BaseActivity() {
    /**
     * Holds every listed image, and the adapter shares these same PhotoItem objects, so their
     * choose flags are read here.
     */
    private val paths = mutableListOf<PhotoItem>()
    private val mAdapter by lazy { PhotoSelectAdapter(this) }
    /**
     * Holds the paths of the copies made in the current run, in the order the chosen items appear
     * in paths.
     */
    private var photos = mutableListOf<String>()
    private var progressDialog: ProgressDialog? = null
    private var selectedCount = 0
    /**
     * Sets the most photos that can be chosen in multi-select mode, which is 20 unless isagin
     * replaces it.
     */
    private var numberTip = 20
    private var isSelectorqNumber = 0
    /**
     * Decides single-select (7, 8, 12), no cap (4) and the preview title.
     */
    private var contentType = 0
    private var isagin = 0

    override fun initZsData() {
    }

    override fun setZsLayoutId(): Int {
        return R.layout.activity_photo_pick
    }

    override fun initViewZs(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val intent = getIntent()
        if (intent != null) {
            contentType = intent.getIntExtra("contentType", 0)
            isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
            isagin = intent.getIntExtra("isagin", 0)
            // Any non-zero isagin swaps in the caller's count as the cap, so isagin 1 with
            // isSelectorqNumber 3 allows three photos.
            if (isagin != 0) {
                numberTip = isSelectorqNumber
            }
        }
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title_bar))
        getSystemPhotoList(this)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.mwbdidb_xkph) {
                when (contentType) {
                    // 7、8、12 类型只能单选
                    7, 8, 12 -> {
                        // Single-select mode always counts one selection, whatever was chosen
                        // before.
                        mAdapter.updateSingleItems(position)
                        selectedCount = 1
                    }
                    else -> {
                        // At the cap, only taps on unchosen items are refused, so with 20 of 20
                        // chosen a tap on a chosen item still drops the count to 19. Type 4 never
                        // hits the cap.
                        if (selectedCount == numberTip && !paths.get(position).isChoose && contentType != 4) {
                            ToastUtils.showShort("最多支持选择$numberTip"+"张")
                        } else {
                            mAdapter.updateItems(position)
                            // Reads the flag after updateItems has run, so the count follows the
                            // item's new state.
                            if (paths.get(position).isChoose) selectedCount += 1 else selectedCount -= 1
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_selected_count).text = "已选择图片$selectedCount"+"张"
            }
        }
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_done), object : ClickUtils.OnEvent {
            override fun onEventClick() {//具体执行
                // An empty selection shows a toast instead of starting the copy.
                if (selectedCount > 0) {
                    if(!isLoad){
                        showView()
                    }
                } else {
                    ToastUtils.showShort("请选择图片")
                }
            }
        })
        loadNative(findViewById<FrameLayout>(R.id.fl_native_ad))
    }

    private fun showView() {
        // Copying starts only from the callback passed to loadInter.
        loadInter(this) {
            showProgress()
        }
    }
    private var isLoad = false
    //显示进度
    private fun showProgress() {
        // A fresh list means a second run does not keep paths from an earlier one.
        photos = mutableListOf<String>()
        // The dialog is created once and reused on later runs.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog!!.showDialog(
            getSupportFragmentManager()
        )
        //重置
        updateProgress(0)
        // Copies off the main thread, so the dialog shows each count as updateProgress posts it.
        Thread {
            for (i in paths.indices) {
                if (paths.get(i).isChoose) {
                    // Chosen items with no path or a missing file are skipped.
                    if(paths.get(i).path.isNullOrEmpty()) continue
                    if(!File(paths.get(i).path).exists()) continue
                    // Each copy is named from the current milliseconds and its index, so copies made
                    // within the same millisecond do not overwrite each other.
                    val saveFile = FileUtil.getSaveFile(this, "${System.currentTimeMillis()}_$i.jpg")
                    // Copies the original file to the new path before that path is recorded.
                    copySdcardFile(paths.get(i).path, saveFile!!.absolutePath)
                    photos.add(saveFile.absolutePath)
                    // The count shown is copies made against selectedCount, so with three chosen
                    // and one file missing, the dialog shows 1/3, then 2/3.
                    updateProgress(photos.size)
                }
            }
            // Finishing waits for the loop, not for the selection count, so skipped files do not hold it up.
            runOnUiThread {
                progressDialog?.dismiss()
                // If every chosen file was skipped, nothing is returned and a toast is shown
                // instead.
                if (photos.isNotEmpty()) toPreview() else ToastUtils.showShort("请选择图片")
            }
        }.start()
    }

    private fun updateProgress(index: Int) {
        // Updates are dropped unless the dialog is showing, so posts that arrive after dismiss are
        // ignored.
        runOnUiThread {
            if (progressDialog != null) {
                if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing()) {
                    progressDialog!!.updateProgress(index, selectedCount)
                }
            }
        }
    }

    fun getSystemPhotoList(context: Context) {
        paths.clear()
        // 首先，扫描媒体库
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.getContentResolver()
        val cursor = contentResolver.query(uri, null, null, null, null)
        // An empty or null cursor returns early only on SDK versions below 14. Otherwise the loop
        // below simply finds no rows.
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: java.lang.Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            val columnIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val path = cursor.getString(columnIndex)
            // Takes the text after the last dot, so "/a/IMG.JPG" gives "JPG", which matches once
            // lowercased. A path with no dot yields the whole path.
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length)
            if (extension.lowercase(Locale.getDefault()) == "jpg" || extension.lowercase(Locale.getDefault()) == "png" || extension.lowercase(Locale.getDefault()) == "jpeg" || extension.lowercase(Locale.getDefault()) == "bmp") {
                // Rows whose file no longer exists are left out of the list.
                if (!File(path).exists()) continue
                val photoItem = PhotoItem()
                photoItem.path = path
                paths.add(photoItem)
            }
        }
        cursor?.close()
        // The adapter is attached only after the list has been built.
        findViewById<RecyclerView>(R.id.rv_photos).setAdapter(mAdapter)
        mAdapter.setNewInstance(paths)
    }

    private fun toPreview() {
        var tip = when(contentType){
            7 -> "营业执照核验"
            8 -> "地标识别"
            12 -> "试卷分析"
            else -> ""
        }
        val time = System.currentTimeMillis()
        // The title joins the type label and the formatted time, and a null cardType is passed as
        // an empty string.
        val photoResult = PhotoResult(photos, tip, tip+DateUtils.convertMsToDateTime(time), cardType?:"", 0, time)
        val intent = Intent()
        intent.putExtra("photos", photoResult)
        // Returns the photos under result code 701 and closes the picker.
        setResult(701, intent)
        finish()
    }
    private var cardType:String?  = null
}
