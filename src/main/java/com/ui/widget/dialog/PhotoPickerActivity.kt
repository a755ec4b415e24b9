/*
 * Photo picker screen. Once the storage permission is granted, it lists existing jpg, png, jpeg
 * and bmp images from the media store in a RecyclerView. The user can toggle items up to
 * numberTip, which is set to 1 on creation. The confirm button goes through loadInter with a
 * ConfirmSelectionAction, which calls showProgress to copy the chosen file to a save location and
 * return its path as the activity result. selectedCount is shared between the item-click handler,
 * which keeps it in step with each item's isChoose flag, and showProgress, which uses it to know
 * when the last copy is done.
 */
package com.ui.widget.dialog

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dialog.PermissionQuitDialog
import com.app.dialog.PermissionTipDialog
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.fh.translate.mastermind.R
import com.gyf.immersionbar.ImmersionBar
import com.common.ext.checkPermisssion
import com.common.ext.loadInter
import com.common.ext.permissionsExternal
import com.common.ext.loadNative
import com.app.ui.base.BaseActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class PhotoPickerActivity : BaseActivity() {
    private var showPermissionsTipDialog: PermissionQuitDialog? = null
    private var zmPermissionsDialog: PermissionTipDialog? = null
    override fun setZsLayoutId(): Int {
        return R.layout.pquj_oetlfu_bxevf
    }

    /**
     * Filled by getSystemPhotoList and handed to the adapter; click positions index directly into
     * this list.
     */
    private var paths: MutableList<PhotoItem> = ArrayList()
    private val mAdapter: PhotoSelectAdapter by lazy {
        PhotoSelectAdapter(this)
    }
    private var photos: MutableList<String> = ArrayList()

    override fun initViewZs(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            finish()
        }
        // Overrides the field's default of 20, so only one image can be selected.
        numberTip = 1

        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wjeg_vrmoor))

        ImmersionBar.with(this).statusBarDarkFont(true).init()

        initPermiss()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.mwbdidb_xkph -> {
                    // Once the limit is reached, only taps on an already chosen item get through,
                    // so that item can be deselected.
                    if (selectedCount == numberTip && !paths[position].isChoose) {
                        ToastUtils.showShort("最多支持选择" + numberTip + "张")
                    } else {
                        mAdapter.updateItems(position)
                        // After the adapter update, the counter follows the item's isChoose flag:
                        // plus one when chosen, minus one otherwise.
                        if (paths[position].isChoose) {
                            selectedCount++
                        } else {
                            selectedCount--
                        }
                    }

                    //设置已选的图片数量
                    findViewById<TextView>(R.id.amkovm_pgwfhr_tevera).setText("已选择" + selectedCount + "张")
                    return@setOnItemChildClickListener
                }
                else -> {
                    return@setOnItemChildClickListener
                }
            }
        }

        ClickUtils.doubleClick(findViewById<TextView>(R.id.lcjguh_fclla), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(
                    this@PhotoPickerActivity, ConfirmSelectionAction(this@PhotoPickerActivity)
                )
            }
        })
    }

    var selectedCount = 0
    fun showProgress() {
        // Rebuilt on every confirm, so copies from an earlier attempt are not counted.
        photos = ArrayList()
        var datas = paths

        for (i in 0..datas.size - 1) {
            if (datas[i].isChoose) {
                // Selected entries with an empty path or a vanished file are skipped, so photos
                // can end up shorter than selectedCount and toPreview is never reached.
                if (datas[i].path == null || datas[i].path!!.isEmpty() || !File(datas[i].path!!).exists()) {
                    continue
                }
                // Each copy is named after the current time in milliseconds plus .jpg.
                val file = FileUtils.getSaveFile(
                    this@PhotoPickerActivity, (System.currentTimeMillis().toString() + ".jpg")
                )
                copySdcardFile(datas[i].path!!, file.getAbsolutePath())
                photos.add(file.absolutePath)
                // Example: with selectedCount 1, the first valid chosen item is copied,
                // photos.size becomes 1, and toPreview returns that copy.
                if (photos.size == selectedCount) {
                    toPreview(file.absolutePath)
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and closes both streams through use; returns 0 on success and -1
     * on any exception.
     */
    fun copySdcardFile(fromFile: String?, toFile: String?): Int {
        try {
            FileInputStream(fromFile).use { fosfrom ->
                FileOutputStream(toFile).use { fosto ->
                    val bt = ByteArray(1024)
                    var c: Int
                    while ((fosfrom.read(bt).also { c = it }) > 0) {
                        fosto.write(bt, 0, c)
                    }
                }
            }
            return 0

        } catch (ex: Exception) {
            return -1
        }
    }

    private var numberTip = 20

    private fun toPreview(path: String) {

        val intent = Intent()
        intent.putExtra("photos", path)
        // Returns result code 701 with the copied file's absolute path in the photos extra.
        setResult(701, intent)
        finish()
    }

    fun getSystemPhotoList(context: Context) {

        // Clearing first keeps repeated calls from duplicating entries.
        paths.clear()

        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver

        // Queries every column of the external images table, with no filter or sort order.
        val mCursor = mContentResolver.query(
            mImageUri, null, null, null, null
        )
        // An empty or missing cursor returns early only below SDK 14; otherwise execution
        // continues, skipping the loop when the cursor is null, and an empty list still reaches
        // the adapter.
        if (mCursor == null || mCursor.count <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    mCursor?.close()
                    return
                }
            } catch (ex: Exception) {
            }
        }

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                val path =
                    mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Example: /dcim/IMG_1.JPG gives jpg; a path with no dot yields the whole
                // lowercased path, which fails the check below.
                val suffix = path.substring(path.lastIndexOf(".") + 1, path.length).lowercase()

                if (suffix != "jpg" && suffix != "png" && suffix != "jpeg" && suffix != "bmp") {
                    continue
                }
                val imageFile = File(path)
                // Rows whose file no longer exists on disk are dropped.
                if (!imageFile.exists()) continue
                val photo = PhotoItem()
                photo.path = path
                paths.add(photo)
            }
        }

        mCursor?.close()

        // The adapter is attached only here, after the list is built and the permission check has
        // passed.
        findViewById<RecyclerView>(R.id.uwhwta_mkpi).adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }

    private fun initPermiss() = checkAndRequestPermission()

    override fun initZsData() {
        loadNative(findViewById<FrameLayout>(R.id.dlps_aezmyj))
    }

    // The album needs the storage permission (the camera opens this screen even after a refusal).
    private fun checkAndRequestPermission() = checkPermisssion(permissionsExternal, 2) { getSystemPhotoList(this) }


    private fun showPermissionDialog(type: Int) {
    }
}
