package com.common.util

object UpdateChecker {
    /** True when [remote] (e.g. "1.2.0" or "V1.2.0") is a higher dotted version than [local]. */
    fun isUpdata(local: String, remote: String): Boolean {
        val a = parts(local)
        val b = parts(remote)
        for (i in 0 until maxOf(a.size, b.size)) {
            // Missing parts count as 0, so "1.2" and "1.2.0" compare equal and give false.
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }

    /**
     * Everything but digits and dots is removed first: "V1.2.0" becomes [1, 2, 0]. Empty or
     * unparsable parts become 0.
     */
    private fun parts(v: String) = v.replace(Regex("[^0-9.]"), "").split('.').map { it.toIntOrNull() ?: 0 }
}
