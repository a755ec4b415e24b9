// Stand-in for the in-house ad SDK's BasisTask (remote config, switches, ad positions, reports).
// decryption hands its argument back unchanged; the position ids and type ids are the stand-in's
// own (type ids: the com.androidx.provider.R strings in res/values/b1.xml). Upload calls print
// one line each and send nothing.
package com.androidx.basis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.androidx.basis.fore.ent.BasisEntry
import com.androidx.basis.fore.linser.NetListener
import com.androidx.provider.R
import com.androidx.utils.PlateMmkvUtils
import com.androidx.utils.PlateStringUtils
import com.androidx.wall.PlateWallMsg
import org.greenrobot.eventbus.EventBus

object BasisTask {
    const val BASIS_ZERO = "1000"      // splash
    const val BASIS_ONE = "1001"       // interstitial
    const val BASIS_TWO = "1002"       // full-screen video
    const val BASIS_THREE = "1003"     // native (page)
    const val BASIS_FOUR = "1004"      // native (dialog)
    const val BASIS_ELEVEN = "1011"    // reward video
    const val BASIS_TWELVE = "1012"
    const val BASIS_THIRTEEN = "1013"
    const val BASIS_FOURTEEN = "1014"

    private const val SPLASH_TYPE = 1
    private val main = Handler(Looper.getMainLooper())

    /** The ad type of each position: a com.androidx.provider.R string id, or 0 for the splash. */
    private val positions = linkedMapOf(
        BASIS_ZERO to 0, BASIS_ONE to R.string.nqq_hrra_tyouwwa_phmqegk, BASIS_TWO to R.string.fto_xvvtl_jfvek_czts,
        BASIS_THREE to R.string.wri_hmibnmj_ippuyun_abhmnc, BASIS_FOUR to R.string.wri_hmibnmj_ippuyun_abhmnc,
        BASIS_ELEVEN to R.string.lidb_uemowp_tkmbk, BASIS_TWELVE to R.string.nqq_hrra_tyouwwa_phmqegk,
        BASIS_THIRTEEN to R.string.lidb_uemowp_tkmbk, BASIS_FOURTEEN to R.string.wri_hmibnmj_ippuyun_abhmnc
    )

    class Builder {
        fun isNeedPreload() = true
    }

    private val builder = Builder()

    @JvmStatic
    fun decryption(s: String): String = s

    @JvmStatic
    fun getBasisEntryByPID(pid: String): BasisEntry? {
        val type = positions[pid] ?: return null
        val typeId = if (type == 0) SPLASH_TYPE else PlateStringUtils.getString(type).toInt()
        return BasisEntry(pid, "position_$pid", "blank_$pid", typeId)
    }

    @JvmStatic
    fun obBasisBuilder() = builder

    /** Event 5 (consent already given) is true once setAgree(true) was called. */
    @JvmStatic
    fun exeTaskEventResultBoolen(arg: Any?, event: Int): Boolean = event == 5 && PlateMmkvUtils.getBoolean("basis_agree")

    @JvmStatic
    fun setAgree(agree: Boolean) = PlateMmkvUtils.set("basis_agree", agree)

    /** Both ad switches are on unless the stored config turns them off; no ads before the user agreed. */
    @JvmStatic
    fun isTotalWOnoff() = PlateMmkvUtils.getBoolean("basis_agree") && PlateMmkvUtils.getBoolean("basis_total_w", true)

    @JvmStatic
    fun isInsideLOnoff() = PlateMmkvUtils.getBoolean("basis_inside_l", true)

    @JvmStatic
    fun getOaid(callback: (String?) -> Unit) {
        main.post { callback("") }
    }

    @JvmStatic
    fun getConfAll(listener: NetListener) {
        main.post { listener.onFinish() }
    }

    /** Opening the wallpaper flow answers at once with the event code 111 the caller waits for. */
    @JvmStatic
    fun wallOpen(activity: Activity, flag: Boolean) {
        main.post { EventBus.getDefault().post(PlateWallMsg(111)) }
    }

    /** The ad reports given to uploadProgree, in order (read by tests). */
    @JvmField
    val uploaded = ArrayList<Map<String, Any?>>()

    @JvmStatic
    fun uploadProgree(params: Map<String, Any?>) {
        uploaded.add(params)
        println("BasisTask.uploadProgree $params")
    }

    @JvmStatic
    fun uploadJhCountEvent() = println("BasisTask.uploadJhCountEvent")

    @JvmStatic
    fun uploadClickPriAgree() = println("BasisTask.uploadClickPriAgree")

    @JvmStatic
    fun uploadLaunchAndBj() = println("BasisTask.uploadLaunchAndBj")
}
