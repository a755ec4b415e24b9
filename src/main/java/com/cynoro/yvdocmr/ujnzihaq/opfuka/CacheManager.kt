package com.cynoro.yvdocmr.ujnzihaq.opfuka

import com.common.utils.PrefsStore
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.DailyBillItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Keeps the bill book's month list as Gson JSON under a key of the shared prefs ("app_prefs"). */
class CacheManager private constructor() {
    private val gson = Gson()

    /** A fresh copy of the list stored under [key], or null when nothing is stored. */
    fun getDataList(key: String): MutableList<DailyBillItem>? {
        val json = PrefsStore.getString(key)
        if (json.isNullOrEmpty()) return null
        // The TypeToken keeps the element type, so Gson builds DailyBillItem objects instead of
        // maps.
        return gson.fromJson(json, object : TypeToken<ArrayList<DailyBillItem>>() {}.type)
    }

    fun setDataList(key: String, list: List<DailyBillItem>?) {
        // Null is stored as "[]", which reads back as an empty list, not null.
        PrefsStore.set(key, gson.toJson(list ?: emptyList<DailyBillItem>()))
    }

    companion object {
        /**
         * Created eagerly, so every caller shares one instance.
         */
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
