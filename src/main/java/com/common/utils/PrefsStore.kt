package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.base.AppContext

/** App-wide key-value store; shares the "app_prefs" file with SettingsStore, AgreementPrefs and PlateMmkvUtils. */
object PrefsStore {
    const val FILE = "app_prefs"

    val prefs: SharedPreferences
        get() = AppContext.CONTEXT.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** Stores by the value's type; null removes the key. */
    operator fun set(key: String, value: Any?) {
        // Each set() is its own edit. apply() writes to disk asynchronously.
        val e = prefs.edit()
        when (value) {
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }

    // Read whatever type another store wrote under the key.
    private fun raw(key: String): Any? = prefs.all[key]

    /**
     * A missing key gives "". A stored number or boolean comes back as its text, e.g. "5".
     */
    fun getString(key: String): String = raw(key)?.toString() ?: ""

    /**
     * True for a stored true, any non-zero number, or "true" in any case.
     */
    fun getBoolean(key: String): Boolean = when (val v = raw(key)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v.toBoolean()
        else -> false
    }

    /**
     * Values outside the Int range are truncated by toInt().
     */
    fun getInt(key: String): Int = getLong(key).toInt()

    /**
     * A stored Float is truncated toward zero: 2.9 gives 2. Text that isn't a whole number gives
     * 0.
     */
    fun getLong(key: String): Long = when (val v = raw(key)) {
        is Number -> v.toLong()
        is String -> v.toLongOrNull() ?: 0L
        else -> 0L
    }
}
