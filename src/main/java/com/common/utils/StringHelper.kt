package com.common.utils

object StringHelper {
    /**
     * True for both null and "".
     */
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()
}
