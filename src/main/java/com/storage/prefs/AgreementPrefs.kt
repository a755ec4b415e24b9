package com.storage.prefs

import com.common.utils.PrefsStore

/** Privacy-agreement consent and the "Baidu OCR token obtained" flag, kept in the shared prefs file. */
object AgreementPrefs {
    fun saveAgreement(agree: Boolean) {
        // Keys are literal strings; renaming one loses values already stored.
        PrefsStore["agreement"] = agree
    }

    fun isAgree(): Boolean = PrefsStore.getBoolean("agreement")

    fun setGotToken(got: Boolean) {
        PrefsStore["got_token"] = got
    }
}
