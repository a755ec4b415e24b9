package com.cynoro.yvdocmr.ujnzihaq.wfszdwiq

import com.chad.library.adapter.base.entity.SectionEntity
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.HomeBillBean.DailyBillDetail
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.HomeBillBean.DailyBillDetail.UserAccountBook

/** A row of the month list: a day header or one bill. */
class BillSection private constructor(
    override val isHeader: Boolean,
    val dailyBillDetail: DailyBillDetail?,
    val userAccountBook: UserAccountBook?
) : SectionEntity {
    /**
     * Used for day-header rows. The bill payload stays null.
     */
    constructor(isHeader: Boolean, dailyBillDetail: DailyBillDetail) : this(isHeader, dailyBillDetail, null)
    /**
     * Bill rows are never headers and carry no day.
     */
    constructor(userAccountBook: UserAccountBook) : this(false, null, userAccountBook)
}
