package com.extensions.text

/**
 * Whole-string match, so a +86 prefix, spaces or dashes make it fail.
 */
private val MOBILE = Regex("^1[3-9]\\d{9}$")

/** Mainland China mobile number: 11 digits starting 13x-19x. */
fun String.isMobileNO(): Boolean = MOBILE.matches(this)
