/*
 * Shows the date held in cDate and wires up two tappable views on the fragment screen.
 * BaseFragment presumably calls initView and initData after inflating the layout returned by
 * setLayoutResId, since both methods read views through requireView(). Each tap handler runs its
 * action inside requireActivity().loadInter. The image opens CalendarActivity. The text opens
 * DiaryEditActivity for a new Diary on cDate, unless DiaryStore already holds five or more diaries
 * for that date.
 */
package com.weather.picker

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.StatusBarUtils
import com.cynoro.yvdocmr.qresusjz.BaseFragment
import com.fh.translate.mastermind.R
import com.common.ext.loadInter
import kotlin.random.Random

class CalendarFragment : BaseFragment() {

    /**
     * Set once when the fragment is created; slot 0 is the year, 1 the month and 2 the day, as
     * initData's formatting shows.
     */
    var cDate = DateUtils.getCurrentDate()

    override fun initView() {
        val layout = requireView().findViewById<RelativeLayout>(R.id.yazbvw_mtnn)
        StatusBarUtils.setPaddingSmart(requireActivity(), layout)


        val bgList = arrayListOf(
            R.mipmap.falyqao_yayr_dvxuwg
        )
        // Random.nextInt(size) returns an index in 0 until size, so with the single entry here it
        // is always 0.
        var random: Int = Random.nextInt(bgList.size)
        val linearLayout =
            requireView().findViewById<LinearLayout>(R.id.deqc_qrqll_uclh)
        linearLayout.setBackgroundResource(bgList[random])

        val imageView = requireView().findViewById<ImageView>(R.id.ihwy_lvuo)
        ClickUtils.doubleClick(imageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(
                        Intent(
                            requireActivity(),
                            CalendarActivity::class.java
                        )
                    )
                }
            }
        })

        val textView = requireView().findViewById<TextView>(R.id.jnjmq_xhydz)
        ClickUtils.doubleClick(textView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // diaries already written on the current date
                    var findList = DiaryStore.getDiaryList().filter { e ->
                        e.time.contentEquals(cDate)
                    }
                    // contentEquals compares array elements, so stored dates match even when they
                    // are different array objects; with five diaries already on this date the
                    // sixth is refused.
                    if (findList.size >= 5) {
                        Toast.makeText(requireActivity(),"同一天内，最多可写5篇日记", Toast.LENGTH_SHORT).show()
                        // Leaves only the loadInter lambda, so no editor is opened.
                        return@loadInter
                    }
                    // The new Diary receives the same cDate array object, not a copy.
                    DiaryEditActivity.actionStart(requireActivity(), Diary(time = cDate))
                }
            }
        })
    }

    override fun initData() {
        // The !! throws if getCurrentDate returned null; for example, month 3 is shown as "/3月".
        requireView().findViewById<TextView>(R.id.phaggu_zthpotr_qosm).text = "/${cDate!![1]}月"

        requireView().findViewById<TextView>(R.id.aedr_godje_behci).text = cDate!![2].toString()

        requireView().findViewById<TextView>(R.id.akog_snucgid_vfeapq).text = DateUtils.getWeek(cDate!![0], cDate!![1], cDate!![2])

        requireView().findViewById<TextView>(R.id.acsyv_qkyku_kgerjps).text = "${cDate!![0]}年${cDate!![1]}月${cDate!![2]}日"
    }

    override fun onResume() {
        super.onResume()
    }
    override fun setLayoutResId(): Int = R.layout.jrzsoiq_cnosirc_khlpsrz
}
