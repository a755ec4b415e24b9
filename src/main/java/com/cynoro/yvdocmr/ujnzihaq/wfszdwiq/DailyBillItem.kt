package com.cynoro.yvdocmr.ujnzihaq.wfszdwiq

/** One cached month of the bill book; [date] is "yyyy-MM". */
class DailyBillItem {
    var date: String = ""
    /**
     * Gson uses this field name as the JSON key. Renaming it would stop existing caches from
     * loading.
     */
    var jzHomeBillBean: HomeBillBean? = null

    /** The same month bean under the other spelling the callers use. */
    var JZHomeBillBean: HomeBillBean?
        get() = jzHomeBillBean
        set(value) {
            // This property has no backing field, so Gson neither writes nor reads it.
            jzHomeBillBean = value
        }
}
