package com.core.ui.web

object WebLoader {
    /**
     * Marker interface with no members.
     */
    interface WebLoadCallBack
}
