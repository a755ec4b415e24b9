package com.common.utils

object StringUtils {
    /**
     * Same rule as StringHelper.isEmpty: null and "" count as empty.
     */
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}
