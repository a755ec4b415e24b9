package com.storage.prefs

import com.common.utils.PrefsStore

/** User settings (push switch, on by default), kept in the shared prefs file. */
class SettingsStore private constructor() {

    /**
     * Read with default true, so push counts as on until the user turns it off.
     */
    fun getPush(): Boolean = PrefsStore.prefs.getBoolean("push", true)

    fun setPush(on: Boolean) {
        PrefsStore["push"] = on
    }

    companion object {
        private val INSTANCE = SettingsStore()

        @JvmStatic
        fun getInstance(): SettingsStore = INSTANCE
    }
}
