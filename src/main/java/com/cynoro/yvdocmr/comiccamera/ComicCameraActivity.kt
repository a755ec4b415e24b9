/*
 * Runs a CameraX back-camera screen that saves each shutter capture as a PNG file and hands it on
 * to a translation, preview or caller-result flow. startCamera obtains the ProcessCameraProvider
 * asynchronously, builds Preview, ImageCapture and an analysis use case at one rotation, and binds
 * them to this activity's lifecycle. takePicture writes to a file and, on the main thread, appends
 * its path to photos and calls toPreview. Intent extras read in initCameta choose the route, and
 * the album picker's result takes the same routes through onActivityResult. onPause unbinds the
 * camera and onResume rebinds it, while display and orientation listeners keep imageCapture's
 * target rotation current.
 */
package com.cynoro.yvdocmr.comiccamera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.data.bean.PhotoResult
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.common.ext.checkPermisssion
import com.common.ext.loadInter
import com.common.ext.permissionsCamera
import com.common.ext.permissionsExternal
import com.common.utils.FileUtils as FileUtil
import com.app.ui.base.BaseVmActivity
import com.ui.widget.dialog.PhotoPickerActivity
import com.ui.widget.dialog.TranslateActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class ComicCameraActivity : BaseVmActivity<CameraViewModel>() {
    /**
     * Stays -1 until the PreviewView's posted runnable in initCameta copies the real id;
     * onDisplayChanged only acts on events whose id equals this field.
     */
    private var displayId: Int = -1

    /** 是否再次拍摄 */
    private var isagin = 0
    /**
     * Read from the intent, forwarded to the album picker, and copied into numberTip when isagin
     * is nonzero.
     */
    private var isSelectorqNumber = 0
    /**
     * Selects the route after capture: 6 goes to translation, 7 and 8 give the preview a title,
     * anything else gets an empty title. It is forced to 6 whenever translation_type is nonzero.
     */
    private var contentType: Int = 0
    /** Home's translate buttons (1/2/3): photo translation (contentType 6) with that button's language pair. */
    private var translationType = 0
    /**
     * Nullable; toPreview sends it to the preview extras as is and substitutes an empty string
     * only inside PhotoResult.
     */
    private var cardType: String? = null

    /**
     * Assigned only once the provider future resolves; onPause checks it to decide whether there
     * is anything to unbind.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    /**
     * Null until the first successful listener run in startCamera, so until then takePicture
     * returns early and the flash toggle only changes flashMode.
     */
    private var imageCapture: ImageCapture? = null

    /** blocking camera operations are performed using this executor */
    private lateinit var cameraExecutor: ExecutorService

    /** 图片地址 */
    private var photos: MutableList<String> = ArrayList()
    private val displayManager by lazy {
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Starts at 20 and is replaced by isSelectorqNumber when isagin is nonzero.
     */
    var numberTip = 20
    /**
     * The observer fires on assignment only, not at construction; initCameta assigns OFF so the
     * icon matches from the start. ON shows one image, any other mode the other.
     */
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, new ->
        findViewById<ImageView>(R.id.vawjwx_ujeh_zvbiac)
            .setImageResource(if (new == ImageCapture.FLASH_MODE_ON) R.mipmap.nmxtgzb_zofud else R.mipmap.evexi_dlwi_qsita)
    }


    /**
     * initCameta runs before any listener is attached, so intent extras, cameraExecutor and
     * flashMode are set before a click can reach takePicture or startCamera.
     */
    override fun initViewZs(savedInstanceState: Bundle?) {
        val topView = findViewById<View>(R.id.wjeg_vrmoor)

        StatusBarUtils.setPaddingSmart(this, topView)
        StatusBarUtils.darkMode(this, false)

        initCameta()

        findViewById<ImageView>(R.id.bhzee_efomr).setOnClickListener {
            closeCamera(4)
        }



        // isSelected holds the panel state: unselected means the panel is hidden. A tap picks the
        // icon and visibility for the opposite state, then flips the flag.
        findViewById<ImageView>(R.id.itbhrpy_fhvc).isSelected = false
        findViewById<ImageView>(R.id.itbhrpy_fhvc).setOnClickListener {
            loadInter(this) {

                if (findViewById<ImageView>(R.id.itbhrpy_fhvc).isSelected) {
                    findViewById<ImageView>(R.id.itbhrpy_fhvc).setImageResource(R.mipmap.phfpag_bpnkdzi)
                    findViewById<PanelView>(R.id.nhah_tfbtu).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.itbhrpy_fhvc).setImageResource(R.mipmap.nndqbq_feri_kuodwf)
                    findViewById<PanelView>(R.id.nhah_tfbtu).visibility = View.VISIBLE

                }
                findViewById<ImageView>(R.id.itbhrpy_fhvc).isSelected = !findViewById<ImageView>(R.id.itbhrpy_fhvc).isSelected
            }
        }




        findViewById<ImageView>(R.id.vawjwx_ujeh_zvbiac).setOnClickListener {
            loadInter(this) {
                // Both the property and the live use case are written; startCamera also reads
                // flashMode when it rebuilds ImageCapture, so the choice survives rebinding after
                // onResume.
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                imageCapture?.flashMode = flashMode
            }
        }

        val albumText = findViewById<TextView>(R.id.aqdqxk_xibmxa_ykxga)
        ClickUtils.doubleClick(albumText, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Asks with permissionsCode 2, then opens one of two pickers depending on whether
                // contentType is 6; the answer comes back as request 700 and is handled only with
                // result 701.
                checkPermisssion(this@ComicCameraActivity, permissionsExternal, permissionsCode = 2, nonePermission = true) {
                    loadInter(this@ComicCameraActivity) {
                        startActivityForResult(Intent(this@ComicCameraActivity, if (contentType == 6) PhotoPickerActivity::class.java else PhotoPickActivity::class.java)
                            .putExtra("isagin", isagin)
                            .putExtra("isSelectorqNumber", isSelectorqNumber)
                            .putExtra("contentType", contentType)
                            , 700)

                    }
                }
            }
        })


        val shutterView = findViewById<ImageView>(R.id.pumgiih_ysyxz_sjkh)
        ClickUtils.doubleClick(shutterView, object : ClickUtils.OnEvent {

            override fun onEventClick() {
                // With the permission a tap captures; without it, the tap requests the permission
                // and only starts the camera on grant, so a second tap is needed to take a photo.
                if (ContextCompat.checkSelfPermission(this@ComicCameraActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto()
                } else {
                    checkPermisssion(this@ComicCameraActivity, permissionsCamera, permissionsCode = 1, nonePermission = false) {
                        startCamera()
                    }
                }
            }
        })

    }


    private fun takePhoto(){
        takePicture()
    }

    override fun initVM(): CameraViewModel = getViewModel<CameraViewModel>()

    override fun startObserve() {
        mViewModel.apply {
        }
    }

    override fun initZsData() {
    }


    /**
     * Reads the launch extras. Example: contentType 7 with translation_type 2 leaves contentType 6
     * and translationType 2, because the also block overrides the earlier read.
     */
    private fun initCameta() {

        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            translationType = it.getIntExtra("translation_type", 0).also { t -> if (t != 0) contentType = 6 }
            isagin = it.getIntExtra("isagin", 0)
            isSelectorqNumber = it.getIntExtra("isSelectorqNumber", 0)
            // A fresh session forwards cardType to the preview too (the card view needs it); null
            // becomes an empty string in toPreview.
            cardType = it.getStringExtra("cardType")
            lastTabPosition = contentType
        }


        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Every time the orientation of device changes, update rotation for use cases
        displayManager.registerDisplayListener(displayListener, null)

        flashMode = ImageCapture.FLASH_MODE_OFF

        // Posted so the lookup runs after the view is laid out; the id is what displayListener
        // compares against.
        findViewById<PreviewView>(R.id.boucba_kddllr).post {
            findViewById<PreviewView>(R.id.boucba_kddllr).display.displayId

            displayId = findViewById<PreviewView>(R.id.boucba_kddllr).display.displayId
        }

        if (isagin != 0) {
            numberTip = isSelectorqNumber
        }


        // Binds immediately only when the permission is already granted; otherwise binding waits
        // for the shutter's permission request or request 799.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        }


    }


    /**
     * Called only from onImageSaved after a path is added, so photos is non-empty. contentType 6
     * translates just the newest path; nonzero isagin returns the whole list with result 601;
     * otherwise a titled PhotoResult opens the preview as request 998.
     */
    private fun toPreview(qr: String? = null) {

        isResume = false
        if (contentType == 6) return toTranslate(photos.last()).also { clearPhotos() }
        if (isagin != 0) {

            val result = PhotoResult(photos)

            val intent = Intent().apply {
                putExtra("photos", result)
            }
            setResult(601, intent)
            finish()
        } else {
            //预览界面
            var title = ""

            val millis = System.currentTimeMillis()
            when (contentType) {
                7 -> {//营业执照
                    title = "营业执照核验"

                }
                8 -> {
                    // 地标识别
                    title = "地标识别"
                }
            }

            // The record name is the title followed by the formatted capture time, e.g.
            // contentType 8 gives the landmark title plus the date-time; for other types it is
            // only the date-time.
            val photoResult = PhotoResult(photos, title, title + DateUtils.convertMsToDateTime(millis), cardType ?: "", 0, millis)
            // Runs before the preview launches so the next capture starts a new list.
            clearPhotos()
            startActivityForResult(Intent(this, PhotoPreviewActivity::class.java)
                .putExtra("photos", photoResult)
                .putExtra("contentType", contentType)
                .putExtra("cardType", cardType)
                , 998)

        }

    }


    /**
     * Request 996; onActivityResult finishes this screen when a result code of 996 comes back.
     */
    private fun toTranslate(path: String?) = startActivityForResult(TranslateActivity.intentOf(this, path, translationType), 996)

    private fun clearPhotos(isShowBack: Boolean = false) {
        // A new list is assigned instead of clearing the old one, so a list already placed into a
        // PhotoResult is not emptied by this call. The isShowBack argument is ignored.
        photos = ArrayList()
        findViewById<FrameLayout>(R.id.vubc_jsbdhss).visibility = View.INVISIBLE
    }


    override fun setZsLayoutId(): Int = R.layout.azosj_giwhups
    private var isResume = false
    private var isPauese = false
    /**
     * Finishes the activity whatever type and tabPosition are passed.
     */
    private fun closeCamera(type: Int, tabPosition: Int = 0) {
        finish()
    }

    private var lastTabPosition = 0
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Updates rotation only for this screen's display while the view is attached; any other
        // case, including a null view, yields Unit.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.boucba_kddllr)?.let { view ->
            if (displayId == this@ComicCameraActivity.displayId && view.display != null) {
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }
    /**
     * Created on first use in onStart. Example: 100 degrees maps to ROTATION_270, while 30 and 350
     * both fall to ROTATION_0. This and displayListener both write targetRotation, so the latest
     * event wins.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    // 手机平放时，检测不到有效的角度，直接 return
                    return
                }

                // 将手机方向分为四个区域
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270 // 横屏
                    in 135..224 -> Surface.ROTATION_180 // 反向竖屏
                    in 225..314 -> Surface.ROTATION_90 // 反向横屏
                    else -> Surface.ROTATION_0 // 正向竖屏
                }
                imageCapture?.targetRotation = rotation
            }
        }
    }

    /**
     * The checks are independent, so one result can match several branches; e.g. result 999 with
     * contentType 7 reaches finish in two places. Any exception thrown here is caught and dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Request 799 rechecks the camera permission whatever the result code, then binds on
            // grant.
            if (requestCode == 799) {
                checkPermisssion(this, permissionsCamera, 1, false) {
                    startCamera()
                }
            }
            if (requestCode == 700 && resultCode == 701) {
                if (data != null) {
                    // For translation the picker's "photos" extra is read as a single path string;
                    // for other types it is read as a Parcelable PhotoResult.
                    if (contentType == 6) return toTranslate(data.getStringExtra("photos"))
                    val photoResult = data.getParcelableExtra<PhotoResult>("photos")
                    if (isagin != 0) {
                        val intent = Intent().apply {
                            putExtra("photos", photoResult)
                        }
                        setResult(601, intent)
                        finish()
                    } else {
                        startActivityForResult(Intent(this, PhotoPreviewActivity::class.java)
                            .putExtra("photos", photoResult)
                            .putExtra("contentType", contentType)
                            .putExtra("cardType", cardType), 998)
                        // Cleared after the preview launches, mirroring toPreview, so leftover
                        // captures do not join a later session.
                        clearPhotos()
                    }
                }

            }
            if (resultCode == 999) {
                when (contentType) {
                    7, 8 -> {
                        finish()
                    }
                }
            }
            // Results 999, 1009 and 996 close the camera; 599 does too below.
            if (resultCode == 999 || resultCode == 1009 || resultCode == 996) {
                finish()
            }

            if (resultCode == 599) {
                finish()
            }
        } catch (e: Exception) {
        }

    }


    /**
     * Each file is named by the current millisecond with a .png suffix. Saving runs on
     * cameraExecutor, so both callbacks post UI work through runOnUiThread, which keeps photos
     * changed only on the main thread.
     */
    private fun takePicture() {
        // Takes no picture when the shutter is tapped before startCamera's listener has built
        // imageCapture, for example while the provider future is still pending.
        val imageCapture = imageCapture ?: return
        val metadata = ImageCapture.Metadata()
        metadata.isReversedHorizontal = false // 不做左右翻转


        val file = FileUtil.getSaveFile(this, "${System.currentTimeMillis()}.png") // 用来保存照片的文件
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()



        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "TYDJCFXJFYO capture failed: ${exc.message}")
                    exc.printStackTrace()
                    runOnUiThread { Toast.makeText(this@ComicCameraActivity, "拍照失败", Toast.LENGTH_SHORT).show() }
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    runOnUiThread {
                        photos.add(file.absolutePath)
                        toPreview()

                    }
                }
            })


    }


    //启动相机
    fun startCamera() {
        // Safe to call repeatedly from onResume, the shutter and request 799, because each run
        // unbinds everything before binding. If getInstance throws IllegalStateException, it
        // returns with no toast or log.
        val context = this
        // Get the camera provider

        val cameraProviderFuture = try { ProcessCameraProvider.getInstance(context) } catch (e: IllegalStateException) { return }
        // The listener runs on the main executor, so the view lookups and toasts inside it are on
        // the UI thread.
        cameraProviderFuture.addListener(
            {
                // CameraProvider
                try {
                    cameraProvider = cameraProviderFuture.get()
                } catch (e: InterruptedException) {
                    // If the camera provider cannot be obtained, a toast is shown and binding is
                    // skipped. The shutter then does nothing until a later startCamera succeeds.
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener  // 相机启动失败直接 return，避免后续报错
                } catch (e: ExecutionException) {
                    Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                    return@addListener  // 相机启动失败直接 return，避免后续报错
                }

                // Preview
                // 得到屏幕的旋转角度
                val rotation: Int = if (findViewById<PreviewView>(R.id.boucba_kddllr).display != null) {
                    findViewById<PreviewView>(R.id.boucba_kddllr).display.rotation
                } else {
                    Surface.ROTATION_0
                }

                // Shadows the field with a non-null local; after a successful get this is not
                // expected to throw.
                val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

                // All three use cases request a 1080 by 1920 target resolution.
                preview =
                    Preview.Builder().setTargetRotation(rotation)
                        .setTargetResolution(Size(1080, 1920))
                        .build()
                imageCapture =
                    ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setFlashMode(flashMode).setTargetRotation(rotation)
                        .setTargetResolution(Size(1080, 1920))
                        .build()

                val imageAnalyzer =
                    ImageAnalysis.Builder().setTargetResolution(Size(1080, 1920))
                        .setTargetRotation(rotation)
                        .build()

                // Each frame is closed right after reading its rotation, so the analyzer never
                // holds frames.
                imageAnalyzer.setAnalyzer(cameraExecutor) { image ->
                    image.imageInfo.rotationDegrees // 获取图像的旋转角度
                    image.close() // 释放这一帧，下一帧才会送来
                }

                // Must unbind the use-cases before rebinding them
                cameraProvider.unbindAll()
                try {
                    // A variable number of use-cases can be passed here -
                    // camera provides access to CameraControl & CameraInfo
                    cameraProvider.bindToLifecycle(
                        this, CameraSelector.DEFAULT_BACK_CAMERA, preview!!, imageCapture!!, imageAnalyzer
                    )

                    // Attach the viewfinder's surface provider to preview use case
                    preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.boucba_kddllr).surfaceProvider)
                } catch (exc: Exception) {
                    // A binding failure is only logged; imageCapture stays built, but no toast is
                    // shown.
                    Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
                }
            }, ContextCompat.getMainExecutor(context)

        )


    }


    override fun onStart() {
        super.onStart()
        // Enabled on each start and disabled only in onDestroy.
        orientationEventListener.enable()
    }

    /**
     * Rebinds only when onPause found a provider, and only with the camera permission; isPauese is
     * reset either way.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        if (isPauese) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            }
            isPauese = false
        }
    }

    override fun onStop() {
        super.onStop()
        isResume = false
    }


    override fun onBackPressed() {
        closeCamera(4)
    }

    /**
     * Sets two preference flags on every pause, then unbinds the camera so onResume knows to
     * rebind.
     */
    override fun onPause() {
        super.onPause()
        PrefsStore["isFirst"] = true
        PrefsStore["isFirst1"] = true
        if (cameraProvider != null) {
            isPauese = true
            cameraProvider!!.unbindAll()
        }

    }

    /**
     * Shuts down the capture executor and removes both rotation listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }


    private fun showMorePhoto() {
    }

}
