/*
 * Runs when the confirm key of the bill editor is pressed, and the work happens in two steps. If
 * the key still shows "=", a pending calculation is evaluated first. Otherwise the amount is
 * checked and the cached month list under "billInfoList" is updated through CacheManager. In
 * append mode, the month for the bill date is found or created and passed to the activity's
 * appendMonthBillDate. In edit mode, the existing bill is located by month, day id and bill id. It
 * is then either corrected in place or removed and re-filed under its new month, and the edited
 * bill is returned to the caller as the activity result.
 */
package com.daltavo.app.ui

import android.widget.TextView
import com.account.book.ui.BillEditActivity
import com.fh.translate.mastermind.R
import com.umeng.analytics.MobclickAgent
import com.common.ext.showLongToast
import com.account.book.ui.widget.RemarksEditText
import com.cynoro.yvdocmr.ujnzihaq.opfuka.CacheManager
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.DailyBillItem
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.HomeBillBean
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.SingleBillBean
import java.math.BigDecimal

/**
 * Holds the editor activity and reads its views and fields (billDate, billId, dailyBillId,
 * isAppend and others) at the moment it is invoked, so the form must be filled before the action
 * runs.
 */
internal class SaveBillAction(private val activity: BillEditActivity) : () -> Unit {
    override fun invoke() {
        // The "=" label marks an unevaluated expression. The first press computes it and relabels
        // the key, and only a later press reaches the save branch.
        if (activity.findViewById<TextView>(R.id.tv_key_done).text == "=") {
            activity.calculateNumber()
            activity.findViewById<TextView>(R.id.tv_key_done).text = "完成"
        } else {
            // statisticalEvent
            MobclickAgent.onEvent(activity, "appendBill")
            // Rejects exactly the texts "0", "0.0", "0.00" and "0.", plus anything containing a
            // minus sign. Other texts pass and are later parsed by BigDecimal, which throws if the
            // text is not a valid number.
            if (activity.findViewById<TextView>(R.id.tv_amount).text != "0" && activity.findViewById<TextView>(R.id.tv_amount).text != "0.0" && activity.findViewById<TextView>(R.id.tv_amount).text != "0.00" && activity.findViewById<TextView>(R.id.tv_amount).text != "0." && !activity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
                var homeBill: HomeBillBean? = null
                var billInfoList: MutableList<DailyBillItem>? =
                    CacheManager.getInstance().getDataList("billInfoList")
                // The first seven characters of billDate are the key used to match month entries.
                // This throws if billDate is null or shorter than seven characters.
                val date: String = activity.billDate!!.substring(0, 7)
                // isAppend == 1 selects creating a new bill; any other value means an existing
                // bill is being edited.
                if (activity.isAppend == 1) {
                    // With nothing cached, a fresh list is used, and it is stored back at the end
                    // of this branch.
                    if (billInfoList == null) {
                        billInfoList = ArrayList()
                    }
                    // The loop does not break, so every entry whose date matches is passed to
                    // appendMonthBillDate, and homeBill ends as the last match.
                    for (billInfo in billInfoList) {
                        if (billInfo.date == date) {
                            homeBill = billInfo.jzHomeBillBean
                            activity.appendMonthBillDate(homeBill!!)
                        }
                    }

                    // Reached when no cached month has the key. A new month entry is built around
                    // a new HomeBillBean, which appendMonthBillDate fills before insertion.
                    if (homeBill == null) {
                        val monthBill = DailyBillItem()
                        monthBill.date = date
                        val newHomeBill = HomeBillBean()
                        activity.appendMonthBillDate(newHomeBill)
                        monthBill.jzHomeBillBean = newHomeBill

                        if (billInfoList.size > 0) {
                            // 找到该日期插入的位置
                            var index = 0
                            var search = false
                            // The new month goes before the first entry for which
                            // `compareMonth(date, billInfo.date)` is true. If no entry matches, it goes
                            // at the end, which keeps the list's ordering.
                            for (billInfo in billInfoList) {
                                if (activity.compareMonth(date, billInfo.date)) {
                                    search = true
                                    break
                                }
                                index++
                            }
                            // Example: with entries [A, B, C], where compareMonth is false for A
                            // and true for B, index stops at 1 and the new month lands between A
                            // and B.
                            if (search) {
                                billInfoList.add(index, monthBill)
                            } else {
                                billInfoList.add(monthBill)
                            }
                        } else {
                            billInfoList.add(monthBill)
                        }
                    }
                    // The list is written back before finish, so the screen that reads the cache
                    // sees the new bill once the editor closes.
                    CacheManager.getInstance().setDataList("billInfoList", billInfoList)
                    activity.finish()
                } else {
                    // When no list is cached in edit mode, nothing is saved and the editor stays
                    // open.
                    if (billInfoList != null) {
                        // The list is read from the cache a second time, and this copy is the one
                        // searched, mutated and stored back.
                        val cachedBillInfoList: MutableList<DailyBillItem>? = CacheManager.getInstance().getDataList(
                            "billInfoList"
                        )
                        if (cachedBillInfoList != null) {
                            // 编辑账单
                            var del = false
                            var findBill = false
                            // A three-level search: month by chooseMonth (the month the bill was
                            // opened from), day by dailyBillId, bill by billId. findBill keeps
                            // later iterations from matching again once the bill is handled.
                            for (billInfoBean in cachedBillInfoList) {
                                if (activity.chooseMonth.equals(billInfoBean.date) && !findBill) {
                                    val billHomeBillBean = billInfoBean.jzHomeBillBean!!
                                    val dailyBillList: MutableList<HomeBillBean.DailyBillDetail> =
                                        billHomeBillBean.dailyBillDetailList!!
                                    for (dailyBillBean in dailyBillList) {
                                        if (dailyBillBean.id == activity.dailyBillId && !findBill) {
                                            val userAccountBooks =
                                                dailyBillBean.userAccountBooks!!
                                            for (billBean in userAccountBooks) {
                                                if (billBean.id == activity.billId && !findBill) {
                                                    // If the date is unchanged, the bill stays in its
                                                    // day and only the totals move by the difference
                                                    // between the old and new amounts.
                                                    if (activity.billOldDate
                                                            .equals(activity.billDate)
                                                    ) {
                                                        // 账单日期在同一天
                                                        val editNum =
                                                            BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                        var amount: BigDecimal
                                                        // The bill's type name decides whether income or
                                                        // expenditure totals are adjusted. Any other name
                                                        // counts as expenditure.
                                                        if (billBean.billTypeName == "收入") {
                                                            amount =
                                                                BigDecimal(
                                                                    dailyBillBean.incomeAmount
                                                                )
                                                            // Day total = old total − old bill amount + new
                                                            // amount. Example: 100 − 30 + 45 gives 115. The
                                                            // month total below is updated the same way.
                                                            amount = amount.subtract(
                                                                BigDecimal(
                                                                    billBean.billAmount
                                                                )
                                                            ).add(BigDecimal(editNum))!!
                                                            dailyBillBean.incomeAmount =
                                                                amount.toString()
                                                            amount = BigDecimal(
                                                                billHomeBillBean.totalIncomeAmount
                                                            )
                                                            amount = amount.subtract(
                                                                BigDecimal(
                                                                    billBean.billAmount
                                                                )
                                                            ).add(BigDecimal(editNum))!!
                                                            billHomeBillBean.totalIncomeAmount =
                                                                amount.toString()
                                                        } else {
                                                            amount =
                                                                BigDecimal(
                                                                    dailyBillBean.expenditureAmount
                                                                )
                                                            amount = amount.subtract(
                                                                BigDecimal(
                                                                    billBean.billAmount
                                                                )
                                                            ).add(BigDecimal(editNum))!!
                                                            dailyBillBean.expenditureAmount =
                                                                amount.toString()
                                                            amount =
                                                                BigDecimal(
                                                                    billHomeBillBean.totalExpenditureAmount
                                                                )
                                                            amount = amount.subtract(
                                                                BigDecimal(
                                                                    billBean.billAmount
                                                                )
                                                            ).add(BigDecimal(editNum))!!
                                                            billHomeBillBean.totalExpenditureAmount =
                                                                amount.toString()
                                                        }
                                                        // The stored amount is re-read from the view rather
                                                        // than reusing editNum, and the remaining fields are
                                                        // then copied from the form onto the cached bill.
                                                        amount =
                                                            BigDecimal(
                                                                activity.findViewById<TextView>(R.id.tv_amount).text.toString()
                                                            )
                                                        billBean.billAmount = amount.toString()
                                                        billBean.billDate = activity.billDate!!
                                                        billBean.billName =
                                                            activity.billName
                                                                .toString()
                                                        billBean.billType = activity.billType
                                                        billBean.remarks =
                                                            activity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                                    } else {
                                                        // If the date changed, the old amount is taken out
                                                        // of the day and month totals. Example: day income
                                                        // 100 with a bill of 30 leaves 70.
                                                        if (billBean.billTypeName == "收入") {
                                                            var amount =
                                                                BigDecimal(
                                                                    dailyBillBean.incomeAmount
                                                                )
                                                            dailyBillBean.incomeAmount =
                                                                amount.subtract(
                                                                    BigDecimal(
                                                                        billBean.billAmount
                                                                    )
                                                                ).toString()
                                                            amount = BigDecimal(
                                                                billHomeBillBean.totalIncomeAmount
                                                            )
                                                            billHomeBillBean.totalIncomeAmount =
                                                                amount.subtract(
                                                                    BigDecimal(
                                                                        billBean.billAmount
                                                                    )
                                                                ).toString()
                                                        } else {
                                                            var amount =
                                                                BigDecimal(
                                                                    dailyBillBean.expenditureAmount
                                                                )
                                                            dailyBillBean.expenditureAmount =
                                                                amount.subtract(
                                                                    BigDecimal(
                                                                        billBean.billAmount
                                                                    )
                                                                ).toString()
                                                            amount =
                                                                BigDecimal(
                                                                    billHomeBillBean.totalExpenditureAmount
                                                                )
                                                            billHomeBillBean.totalExpenditureAmount =
                                                                amount.subtract(
                                                                    BigDecimal(
                                                                        billBean.billAmount
                                                                    )
                                                                ).toString()
                                                        }
                                                        // The break right after this removal stops the loop
                                                        // before the iterator advances over the modified
                                                        // list, which would otherwise raise
                                                        // ConcurrentModificationException.
                                                        userAccountBooks.remove(billBean)
                                                        if (userAccountBooks.size == 0) {
                                                            // A day left without bills is dropped from its
                                                            // month. This is safe only because the day loop is
                                                            // exited at once through the del check below.
                                                            dailyBillList.remove(dailyBillBean)
                                                        }
                                                        del = true
                                                    }
                                                    findBill = true
                                                    break
                                                }
                                            }
                                            // After a removal, the day list may have shrunk, so
                                            // the loop must stop here instead of iterating
                                            // further.
                                            if (del) {
                                                findBill = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // After a move, the month for the new date is found or created exactly
                            // as in the append path, and handed to appendMonthBillDate.
                            if (del) {
                                for (billInfo in cachedBillInfoList) {
                                    if (billInfo.date == date) {
                                        homeBill = billInfo.jzHomeBillBean
                                        activity.appendMonthBillDate(homeBill!!)
                                    }
                                }

                                if (homeBill == null) {
                                    val monthBill = DailyBillItem()
                                    monthBill.date = date
                                    val newHomeBill = HomeBillBean()
                                    activity.appendMonthBillDate(newHomeBill)
                                    monthBill.jzHomeBillBean = newHomeBill

                                    if (cachedBillInfoList.size > 0) {
                                        // 找到该日期插入的位置
                                        var index = 0
                                        var search = false
                                        // The insertion rule and position calculation are the same
                                        // as for appending: the entry goes before the first month
                                        // for which compareMonth is true, otherwise at the end.
                                        for (billInfo in cachedBillInfoList) {
                                            if (activity.compareMonth(date, billInfo.date)) {
                                                search = true
                                                break
                                            }
                                            index++
                                        }
                                        if (search) {
                                            cachedBillInfoList.add(index, monthBill)
                                        } else {
                                            cachedBillInfoList.add(monthBill)
                                        }
                                    } else {
                                        cachedBillInfoList.add(monthBill)
                                    }
                                }
                            }

                            // 移除本地已经为空的月份
                            for (billInfo in cachedBillInfoList) {
                                if (billInfo.jzHomeBillBean!!.dailyBillDetailList != null && billInfo.jzHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                    cachedBillInfoList.remove(billInfo)
                                    break
                                }
                            }
                            // The cache is updated before the result is built, so it already holds
                            // the change when the caller receives the edited bill.
                            CacheManager.getInstance().setDataList("billInfoList", cachedBillInfoList)
                            // A standalone copy of the edited bill is built from the form,
                            // carrying both billId and dailyBillId so the receiver can match it.
                            val editedBill = SingleBillBean()
                            editedBill.billAmount =
                                BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString())
                            editedBill.billDate = activity.billDate
                            editedBill.billName = activity.billName
                            editedBill.billType = activity.billType
                            editedBill.remarks =
                                activity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                            editedBill.id = activity.billId; editedBill.dailyBillId = activity.dailyBillId

                            showLongToast("修改成功")
                            // The activity's own launch intent is reused to carry the bill back,
                            // under the key "singleBillBean", with result code 100.
                            activity.getIntent()
                                .putExtra("singleBillBean", editedBill)
                            activity.setResult(100, activity.getIntent())
                            activity.finish()
                        }
                    }
                }
            } else {
                // Shown for the zero-like or negative amounts rejected above. In that case no data
                // is changed and the editor stays open.
                showLongToast("输入金额必须大于0~")
            }
        }
    }

}
