package com.cynoro.yvdocmr.ujnzihaq.wfszdwiq

import java.io.Serializable
import java.math.BigDecimal

/** The edited bill handed back by the bill editor under "singleBillBean". */
class SingleBillBean : Serializable {
    /**
     * Every field may be null. Serializable lets the bean travel as an intent extra.
     */
    var id: Long? = null
    var dailyBillId: Long? = null
    var billType: Int? = null
    var billName: String? = null
    var billAmount: BigDecimal? = null
    var billDate: String? = null
    var remarks: String? = null
}
