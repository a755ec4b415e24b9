package com.core.ui.web

import android.content.Context
import android.content.Intent

object WebLauncher {
    /** type 0 fetches the agreement list first and loads the page for the key in url; other types load the cached key or url as an address. */
    @JvmStatic
    @JvmOverloads
    fun showWeb(context: Context, url: String, title: String, type: Int = 0) {
        // url, title and type go out as intent extras under exactly these keys.
        context.startActivity(
            Intent(context, AgreementWebActivity::class.java)
                .putExtra("url", url).putExtra("title", title).putExtra("type", type)
        )
    }
}
