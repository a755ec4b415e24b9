package com.cynoro.yvdocmr.ujnzihaq.wfszdwiq

/** One month: totals as decimal text and its days, newest day first. */
class HomeBillBean {
    /**
     * The amounts are decimal text that callers parse with BigDecimal. The "0" default keeps a new
     * month parseable.
     */
    var totalIncomeAmount: String = "0"
    var totalExpenditureAmount: String = "0"
    val lastMonth: String? = null
    val nextMonth: String? = null
    var dailyBillDetailList: MutableList<DailyBillDetail>? = null

    /** One day: [billDate] "MM月dd日", [weekFlag] "星期X". */
    class DailyBillDetail {
        var id: Long = 0
        var billDate: String? = null
        var weekFlag: String? = null
        /**
         * The day totals are decimal text, defaulting to "0" so they can be adjusted with
         * BigDecimal.
         */
        var incomeAmount: String = "0"
        var expenditureAmount: String = "0"
        var userAccountBooks: MutableList<UserAccountBook>? = null

        /** One bill: [billType] 1 income, 2 expense; [billDate] "yyyy-MM-dd". */
        class UserAccountBook {
            var id: Long = 0
            var dailyBillId: Long = 0
            /**
             * A new bill defaults to expense.
             */
            var billType: Int = 2
            var billTypeName: String? = null
            var billName: String? = null
            var billAmount: String = "0"
            var billDate: String = ""
            var remarks: String? = null
        }
    }
}
