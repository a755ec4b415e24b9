package com.bktwbvi.bvkxwgkfy

/** One brain teaser; isShow is local and turns true once the answer is revealed. */
data class BrainsBean(val content: String? = null, val answer: String? = null, var isShow: Boolean = false)
