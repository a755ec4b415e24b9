// Stand-in for the in-house ad SDK's com.androidx.utils helpers. PlateMmkvUtils (MMKV in the SDK)
// keeps its values in the app's one SharedPreferences file "app_prefs", shared with PrefsStore.
package com.androidx.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.app.base.AppContext

object PlateContextUtils {
    @JvmField
    var mContext: Context = AppContext.CONTEXT
}

object PlateMmkvUtils {
    private val prefs get() = AppContext.CONTEXT.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun set(key: String, value: Any?) {
        val e = prefs.edit()
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            null -> e.remove(key)
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }

    @JvmStatic
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs.getBoolean(key, def)

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, null) ?: ""
}

object PlateStringUtils {
    @JvmStatic
    fun getString(resId: Int): String = AppContext.CONTEXT.getString(resId)

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}

object PlateThreadUtils {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnUiThread(r: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run() else main.post(r)
    }
}

/** A stack of the activities that add themselves; popAllActivity finishes them all. */
class PlateInsideActivityUtil private constructor() {
    private val stack = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        stack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        stack.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun popAllActivity() {
        stack.toList().forEach { if (!it.isFinishing) it.finish() }
        stack.clear()
    }

    companion object {
        private val instance = PlateInsideActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
