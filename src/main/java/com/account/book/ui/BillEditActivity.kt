/*
 * Runs the screen for entering one bill: the user picks an expense or income category, types an
 * amount on an on-screen keypad that allows one pending addition or subtraction, picks a date, and
 * saves. initViewZs applies the expense-tab defaults and, when the intent carries isAppend 2,
 * fills amount, date, remarks and category from the intent and hides the other tab. initZsData
 * wires the tabs, both category groups and the keypad; the digit, dot, operator and delete keys
 * rewrite the tv_amount text through appendNumber, dotInput and calculateNumber. The done key
 * settles a pending operation before handing off to SaveBillAction. The fields billType, billName,
 * billDate and chooseCheckedId carry the selection between handlers, and appendMonthBillDate adds
 * the entered bill to a HomeBillBean month group while keeping its days in descending date order.
 */
package com.account.book.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.common.utils.ClickUtils
import com.common.utils.PrefsStore
import com.common.utils.StatusBarUtils
import com.fh.translate.mastermind.R
import com.umeng.analytics.MobclickAgent
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.app.ui.base.BaseActivity
import com.account.book.ui.widget.BillTypeRadioGroup
import com.account.book.ui.widget.KeyboardAssistHelper
import com.account.book.ui.widget.RemarksEditText
import com.daltavo.app.ui.SaveBillAction
import com.cynoro.yvdocmr.ujnzihaq.wfszdwiq.HomeBillBean
import java.math.BigDecimal
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Keeps the bill being edited in plain fields instead of a model object. Every handler reads and
 * writes these fields and the tv_amount text directly, so the visible amount text is the only
 * place the number being typed is stored.
 */
class BillEditActivity : BaseActivity() {

    /**
     * Stays true until the first digit or dot press in append mode. That press clears the
     * prefilled amount before typing, and later presses append normally. Nothing here sets it back
     * to true.
     */
    var isFistEdit = true

    /**
     * On every pause, once the base class has run, true is written under both "isFirst" and
     * "isFirst3" in PrefsStore.
     */
    override fun onPause() {
        super.onPause()
        PrefsStore.set("isFirst", true)
        PrefsStore.set("isFirst3", true)
    }



    var billName:String ?= null//账单类型
    /**
     * 1 means income and 2 means expense. Every tab handler, category listener and
     * appendMonthBillDate branch tests these two values. It starts at 2 because the screen opens
     * on the expense tab.
     */
    var billType:Int = 2
    /**
     * Every setter in this class writes yyyy-MM-dd, except the append-mode intent extra, which is
     * used as given. appendMonthBillDate splits this value on '-' and needs three parts.
     */
    var billDate:String ?= null//账单日期
    /**
     * Copy of the date the appended bill had when the screen opened; it is set only in append
     * mode.
     */
    var billOldDate:String ?= null//账单旧日期
    /**
     * Resource id of the category button that is checked now, or -1 when none is. The tab handlers
     * use it to uncheck that button before they clear the groups.
     */
    var chooseCheckedId:Int = -1
    var chooseMonth:String ?= null
    var isAppend = 1//追记标识  1新记录 2追记
    /**
     * In append mode billId and dailyBillId start from the intent. appendMonthBillDate overwrites
     * both with the ids it assigns each time it adds an entry.
     */
    var billId:Long = 0  //账单id
    var billDateId:Long = 0//账单日期id
    var dailyBillId:Long = 0//每日账单表id
    /**
     * Display height in pixels, read in initViewZs. Half of it is the offset used to scroll the
     * category list toward its lower rows.
     */
    var screenHeight = 0


    /**
     * Builds the first screen state. Defaults for a new entry are applied first; then, when
     * isAppend is 2, values from the intent extras replace them. The append branch counts on those
     * defaults having already shown the expense group and hidden the input panel, and changes only
     * what differs.
     */
    override fun initViewZs(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.layout_title_bar))

        // The custom number keyboard and the soft keyboard take turns under the input panel. When
        // the soft keyboard opens for remarks, the number keyboard is hidden and the remarks
        // cursor shown; when it closes, the reverse happens. Nothing changes while the input panel
        // is hidden, which is the case before a category is chosen.
        KeyboardAssistHelper.assistActivity(this, true, object : KeyboardAssistHelper.OnChangeListener {
            override fun showChange(isShow: Boolean) {
                //若收支类型选中
                if (findViewById<LinearLayout>(R.id.layout_input_panel).getVisibility() == View.VISIBLE) {
                    if (isShow) {
                        //显示键盘
                        findViewById<LinearLayout>(R.id.layout_number_keyboard).setVisibility(View.GONE)
                        findViewById<RemarksEditText>(R.id.et_remarks).setCursorVisible(true)
                    } else {
                        //点掉键盘
                        findViewById<LinearLayout>(R.id.layout_number_keyboard).setVisibility(View.VISIBLE)
                        findViewById<RemarksEditText>(R.id.et_remarks).setCursorVisible(false)
                    }
                }

            }

        })


        // Only the height is kept; it feeds the scroll offsets used when a lower category is
        // selected.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        screenHeight = dm.heightPixels

        //默认选择支出
        findViewById<View>(R.id.view_expend_indicator).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.view_income_indicator).setVisibility(View.INVISIBLE)
        findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
        findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
        findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).setVisibility(View.VISIBLE)
        findViewById<BillTypeRadioGroup>(R.id.rg_income_type).setVisibility(View.GONE)
        // The panel with amount, date and remarks stays hidden until a category is checked; the
        // category listeners show it.
        findViewById<LinearLayout>(R.id.layout_input_panel).setVisibility(View.GONE)

        //默认仅显示日期
        val c = Calendar.getInstance()
        // The date is shown and stored in yyyy-MM-dd form, which is the form appendMonthBillDate,
        // compareDate and the picker callback use.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_bill_date).setText(formatter.format(c.getTime()))
        billDate = formatter.format(c.getTime())

        //根据是否有账单类型参数判断新记或是追记  1新记录  2在某月某天追记
        isAppend = intent.getIntExtra("isAppend", 1)
        //获取账单id
        billId = intent.getLongExtra("billId", 0)
        billDateId = intent.getLongExtra("billDateId", 0)
        // Append mode fills every field from the intent so the user only edits. getStringExtra
        // returns null for a missing key and getLongExtra returns the 0 default.
        if (isAppend == 2) {
            //追记时，自动全部选完
            val tempChooseMonth = intent.getStringExtra("chooseMonth")
            // chooseMonth keeps its earlier value when the extra is absent.
            if (tempChooseMonth != null) {
                chooseMonth = tempChooseMonth
            }
            billName = intent.getStringExtra("billName")
            // The prefilled amount stays in tv_amount until the first digit or dot press, which
            // clears it through isFistEdit.
            findViewById<TextView>(R.id.tv_amount).setText(intent.getStringExtra("billAmount"))
            //追记时，默认显示账单日期
            billDate = intent.getStringExtra("billDate")
            billOldDate = billDate
            findViewById<TextView>(R.id.tv_bill_date).setText(billDate)
            //追记时备注
            findViewById<RemarksEditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))

            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0)
            // Only the exact text "支出" selects the expense side. Any other value, null included,
            // takes the income branch with billType 1.
            if (billTypeName == "支出") {
                billType = 2
                // The opposite tab is hidden so the bill keeps its side. The tab click handlers
                // also skip their reset while isAppend is 2.
                findViewById<LinearLayout>(R.id.layout_income_tab).setVisibility(View.GONE)
                findViewById<View>(R.id.view_expend_indicator).setVisibility(View.GONE)
                findViewById<View>(R.id.view_income_indicator).setVisibility(View.INVISIBLE)
                findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
                findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).setVisibility(View.VISIBLE)
                findViewById<BillTypeRadioGroup>(R.id.rg_income_type).setVisibility(View.GONE)
                //选中对应项
                var checkId = R.id.rb_expend_food
                if (billName != null) {
                    // Maps each name to its button. Names whose buttons sit in the lower rows also
                    // scroll the category view: scrollToShow jumps to the bottom, while the other
                    // group scrolls down by half the screen height after 300 ms. With screenHeight
                    // 2000, for example, the view moves down 1000 pixels.
                    when (billName) {
                        "餐饮" -> checkId = R.id.rb_expend_food
                        "零食" -> checkId = R.id.rb_expend_snacks
                        "运动" -> checkId = R.id.rb_expend_sports
                        "美容" -> checkId = R.id.rb_expend_beauty
                        "服饰" -> checkId = R.id.rb_expend_clothing
                        "娱乐" -> checkId = R.id.rb_expend_entertainment
                        "水果" -> checkId = R.id.rb_expend_fruit
                        "学习" -> {
                            checkId = R.id.rb_expend_study
                            scrollToShow()
                        }
                        "日用" -> checkId = R.id.rb_expend_daily
                        "通讯" -> checkId = R.id.rb_expend_communication
                        "宠物" -> {
                            checkId = R.id.rb_expend_pets
                            scrollToShow()
                        }
                        "快递" -> {
                            checkId = R.id.rb_expend_express
                            scrollToShow()
                        }
                        "居家" -> checkId = R.id.rb_expend_home
                        "蔬菜" -> checkId = R.id.rb_expend_vegetables
                        "维修" -> {
                            checkId = R.id.rb_expend_repair
                            scrollToShow()
                        }
                        "其他" -> {
                            checkId = R.id.rb_expend_other
                            scrollToShow()
                        }
                        "孩子" -> checkId = R.id.rb_expend_children
                        "办公" -> {
                            checkId = R.id.rb_expend_office
                            scrollToShow()
                        }
                        "书籍" -> {
                            checkId = R.id.rb_expend_books
                            scrollToShow()
                        }
                        "交通" -> checkId = R.id.rb_expend_traffic
                        "数码" -> {
                            checkId = R.id.rb_expend_digital
                            // This delayed scroll uses scrollBy, a relative move. The expense
                            // listener for the same buttons uses scrollTo, an absolute position.
                            findViewById<ScrollView>(R.id.scroll_bill_type).postDelayed({
                                findViewById<ScrollView>(R.id.scroll_bill_type)
                                        .scrollBy(0, screenHeight / 2)
                            }, 300)
                        }
                        "住房" -> checkId = R.id.rb_expend_housing
                        "长辈" -> checkId = R.id.rb_expend_elders
                        "社交" -> {
                            checkId = R.id.rb_expend_social
                            findViewById<ScrollView>(R.id.scroll_bill_type).postDelayed({
                                findViewById<ScrollView>(R.id.scroll_bill_type)
                                        .scrollBy(0, screenHeight / 2)
                            }, 300)
                        }
                        "捐赠" -> {
                            checkId = R.id.rb_expend_donation
                            scrollToShow()
                        }
                        "旅行" -> {
                            checkId = R.id.rb_expend_travel
                            findViewById<ScrollView>(R.id.scroll_bill_type).postDelayed({
                                findViewById<ScrollView>(R.id.scroll_bill_type)
                                        .scrollBy(0, screenHeight / 2)
                            }, 300)
                        }
                        "烟酒" -> {
                            checkId = R.id.rb_expend_tobacco
                            findViewById<ScrollView>(R.id.scroll_bill_type).postDelayed({
                                findViewById<ScrollView>(R.id.scroll_bill_type)
                                        .scrollBy(0, screenHeight / 2)
                            }, 300)
                        }
                        "汽车" -> {
                            checkId = R.id.rb_expend_car
                            scrollToShow()
                        }
                        "购物" -> checkId = R.id.rb_expend_shopping
                        "礼物" -> {
                            checkId = R.id.rb_expend_gift
                            scrollToShow()
                        }
                        "礼金" -> {
                            checkId = R.id.rb_expend_cash_gift
                            scrollToShow()
                        }
                        "亲友" -> {
                            checkId = R.id.rb_expend_relatives
                            scrollToShow()
                        }
                        "医疗" -> {
                            checkId = R.id.rb_expend_medical
                            scrollToShow()
                        }

                    }
                }
                // The button, the local tracker and the group's own mCheckedId all get the same
                // id. A later tab click can then uncheck it, and the group starts from this
                // selection.
                findViewById<RadioButton>(checkId).setChecked(true)
                chooseCheckedId = checkId
                findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).mCheckedId = checkId

            } else {
                // Income side: same steps as the expense branch, with the expense tab hidden and
                // billType 1.
                billType = 1
                findViewById<LinearLayout>(R.id.layout_expend_tab).setVisibility(View.GONE)
                findViewById<View>(R.id.view_expend_indicator).setVisibility(View.INVISIBLE)
                findViewById<View>(R.id.view_income_indicator).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT)
                findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT_BOLD)
                findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).setVisibility(View.GONE)
                findViewById<BillTypeRadioGroup>(R.id.rg_income_type).setVisibility(View.VISIBLE)
                //选中对应项
                var checkId = R.id.rb_income_salary
                if (billName != null) {
                    when (billName) {
                        "工资" -> checkId = R.id.rb_income_salary
                        "兼职" -> checkId = R.id.rb_income_part_time
                        "礼金" -> checkId = R.id.rb_income_cash_gift
                        "理财" -> checkId = R.id.rb_income_finance
                        "其他" -> checkId = R.id.rb_income_other
                    }
                }
                findViewById<RadioButton>(checkId).setChecked(true)
                chooseCheckedId = checkId
                findViewById<BillTypeRadioGroup>(R.id.rg_income_type).mCheckedId = checkId
            }
            // Shown here because append mode already has a category chosen. For new entries the
            // panel waits for a category listener.
            findViewById<LinearLayout>(R.id.layout_input_panel).setVisibility(View.VISIBLE)
        }

    }

    /**
     * Wires every control. The handlers share state only through the fields and the tv_amount
     * text. The keypad keeps that text as one number, an optional leading '-', and at most one
     * pending '+' or '-' operator with its partial operand.
     */
    override fun initZsData() {


        //关闭页面
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //点击支出
        findViewById<LinearLayout>(R.id.layout_expend_tab).setOnClickListener {
            // Each tab click logs an analytics event and calls loadInter with an empty callback
            // before the tab logic runs.
            MobclickAgent.onEvent(this, "expend")
            loadInter(this) { }

            // For a new entry, switching tabs discards everything: the checked button, both
            // groups' stored ids, the category name and remarks; the amount goes back to "0" and
            // the date to today. In append mode only the styling below changes.
            if (isAppend != 2) {
                billType = 2
                //选择了账单类型，清空已选账单类型
                //先清空父类checkid
                if (chooseCheckedId != -1) {
                    // The button is unchecked before mCheckedId is cleared on both groups, because
                    // chooseCheckedId may belong to either group.
                    findViewById<RadioButton>(chooseCheckedId).setChecked(false)
                    findViewById<BillTypeRadioGroup>(R.id.rg_income_type).mCheckedId = -1
                    findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).mCheckedId = -1
                }
                findViewById<LinearLayout>(R.id.layout_input_panel).setVisibility(View.GONE)
                // An empty name together with the hidden panel marks that no category is chosen.
                billName = ""
                findViewById<RemarksEditText>(R.id.et_remarks).setText("")
                findViewById<TextView>(R.id.tv_amount).setText("0")
                //默认仅显示日期
                val c = Calendar.getInstance()
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_bill_date).setText(formatter.format(c.getTime()))
                billDate = formatter.format(c.getTime())
            }

            //切换到支出样式
            findViewById<View>(R.id.view_expend_indicator).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.view_income_indicator).setVisibility(View.INVISIBLE)
            findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
            findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).setVisibility(View.VISIBLE)
            findViewById<BillTypeRadioGroup>(R.id.rg_income_type).setVisibility(View.GONE)
        }

        //点击收入
        findViewById<LinearLayout>(R.id.layout_income_tab).setOnClickListener {
            MobclickAgent.onEvent(this, "income")
            loadInter(this) { }

            // Same reset as the expense tab, with billType 1. Here the input panel is hidden last,
            // which ends in the same state.
            if (isAppend != 2) {
                billType = 1
                //选择了账单类型，清空已选账单类型
                //先清空父类checkid
                if (chooseCheckedId != -1) {
                    findViewById<RadioButton>(chooseCheckedId).setChecked(false)
                    findViewById<BillTypeRadioGroup>(R.id.rg_income_type).mCheckedId = -1
                    findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).mCheckedId = -1
                }
                billName = ""
                findViewById<RemarksEditText>(R.id.et_remarks).setText("")
                findViewById<TextView>(R.id.tv_amount).setText("0")
                //默认仅显示日期
                val c = Calendar.getInstance()
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                findViewById<TextView>(R.id.tv_bill_date).setText(formatter.format(c.getTime()))
                billDate = formatter.format(c.getTime())
                findViewById<LinearLayout>(R.id.layout_input_panel).setVisibility(View.GONE)
            }

            //切换到收入样式
            findViewById<View>(R.id.view_expend_indicator).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.view_income_indicator).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT)
            findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).setVisibility(View.GONE)
            findViewById<BillTypeRadioGroup>(R.id.rg_income_type).setVisibility(View.VISIBLE)
        }


        //支出类型切换监听
        findViewById<BillTypeRadioGroup>(R.id.rg_expend_type).setOnCheckedChangeListener(object : BillTypeRadioGroup.OnCheckedChangeListener {
            // Any expense check records the button as the current selection, forces billType 2 and
            // shows the input panel. Lower-row buttons also scroll: some jump to the bottom
            // through scrollToShow, and others set an absolute offset of half the screen height,
            // so with screenHeight 2000 the view sits at 1000 pixels. An id with no match gives an
            // empty name.
            override fun onCheckedChanged(group: BillTypeRadioGroup, checkedId: Int) {
                MobclickAgent.onEvent(this@BillEditActivity, "expendType")
                chooseCheckedId = checkedId //当前项作为上一项
                billType = 2
                when (checkedId) {
                    R.id.rb_expend_food -> billName = "餐饮"
                    R.id.rb_expend_snacks -> billName = "零食"
                    R.id.rb_expend_sports -> billName = "运动"
                    R.id.rb_expend_beauty -> billName = "美容"
                    R.id.rb_expend_clothing -> billName = "服饰"
                    R.id.rb_expend_entertainment -> billName = "娱乐"
                    R.id.rb_expend_fruit -> billName = "水果"
                    R.id.rb_expend_study -> {
                        billName = "学习"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_daily -> billName = "日用"
                    R.id.rb_expend_communication -> billName = "通讯"
                    R.id.rb_expend_pets -> {
                        billName = "宠物"
                        scrollToShow()
                    }
                    R.id.rb_expend_home -> billName = "居家"
                    R.id.rb_expend_vegetables -> billName = "蔬菜"
                    R.id.rb_expend_repair -> {
                        billName = "维修"
                        scrollToShow()
                    }
                    R.id.rb_expend_other -> {
                        billName = "其他"
                        scrollToShow()
                    }
                    R.id.rb_expend_children -> billName = "孩子"
                    R.id.rb_expend_office -> {
                        billName = "办公"
                        scrollToShow()
                    }
                    R.id.rb_expend_books -> {
                        billName = "书籍"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_traffic -> billName = "交通"
                    R.id.rb_expend_digital -> {
                        billName = "数码"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_housing -> billName = "住房"
                    R.id.rb_expend_elders -> billName = "长辈"
                    R.id.rb_expend_social -> {
                        billName = "社交"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_donation -> {
                        billName = "捐赠"
                        scrollToShow()
                    }
                    R.id.rb_expend_travel -> {
                        billName = "旅行"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_tobacco -> {
                        billName = "烟酒"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_car -> {
                        billName = "汽车"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_shopping -> billName = "购物"
                    R.id.rb_expend_gift -> {
                        billName = "礼物"
                        scrollToShow()
                    }
                    R.id.rb_expend_cash_gift -> {
                        billName = "礼金"
                        scrollToShow()
                    }
                    R.id.rb_expend_relatives -> {
                        billName = "亲友"
                        scrollToShow()
                    }
                    R.id.rb_expend_medical -> {
                        billName = "医疗"
                        findViewById<ScrollView>(R.id.scroll_bill_type).scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_expend_express -> {
                        billName = "快递"
                        scrollToShow()
                    }
                    else -> billName = ""
                }

                findViewById<LinearLayout>(R.id.layout_input_panel).setVisibility(View.VISIBLE)
            }
        })

        //收入类型切换
        findViewById<BillTypeRadioGroup>(R.id.rg_income_type).setOnCheckedChangeListener(object : BillTypeRadioGroup.OnCheckedChangeListener {
            // Same pattern for the five income buttons, with billType 1 and no scrolling.
            override fun onCheckedChanged(group: BillTypeRadioGroup, checkedId: Int) {
                MobclickAgent.onEvent(this@BillEditActivity, "incomeType")
                chooseCheckedId = checkedId //当前项作为上一项
                billType = 1
                when (checkedId) {
                    R.id.rb_income_salary -> billName = "工资"
                    R.id.rb_income_part_time -> billName = "兼职"
                    R.id.rb_income_cash_gift -> billName = "礼金"
                    R.id.rb_income_finance -> billName = "理财"
                    R.id.rb_income_other -> billName = "其他"
                    else -> billName = ""
                }
                findViewById<LinearLayout>(R.id.layout_input_panel).setVisibility(View.VISIBLE)
            }
        })
        //日期选择
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_bill_date), object : ClickUtils.OnEvent {
            // The date text opens the picker through ClickUtils.doubleClick rather than a plain
            // click listener.
            override fun onEventClick() {
                showChooseTime()
            }
        })
        // All ten digit keys have this shape. In append mode the first press empties the prefilled
        // amount and then appends the digit, so a prefilled "35" followed by 7 becomes "7". Later
        // presses, and every press for a new entry, go straight to appendNumber, which applies the
        // length and leading-zero rules.
        findViewById<TextView>(R.id.tv_key_0).setOnClickListener {
            //追记时首次输入，先清空原金额
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("0")
                } else {
                    appendNumber("0")
                }
            } else {
                appendNumber("0")
            }


        }

        findViewById<TextView>(R.id.tv_key_1).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("1")
                } else {
                    appendNumber("1")
                }
            } else {
                appendNumber("1")
            }
        }

        findViewById<TextView>(R.id.tv_key_2).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("2")
                } else {
                    appendNumber("2")
                }
            } else {
                appendNumber("2")
            }
        }

        findViewById<TextView>(R.id.tv_key_3).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("3")
                } else {
                    appendNumber("3")
                }
            } else {
                appendNumber("3")
            }
        }

        findViewById<TextView>(R.id.tv_key_4).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("4")
                } else {
                    appendNumber("4")
                }
            } else {
                appendNumber("4")
            }
        }



        findViewById<TextView>(R.id.tv_key_5).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("5")
                } else {
                    appendNumber("5")
                }
            } else {
                appendNumber("5")
            }
        }

        findViewById<TextView>(R.id.tv_key_6).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("6")
                } else {
                    appendNumber("6")
                }
            } else {
                appendNumber("6")
            }
        }

        findViewById<TextView>(R.id.tv_key_7).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("7")
                } else {
                    appendNumber("7")
                }
            } else {
                appendNumber("7")
            }
        }

        findViewById<TextView>(R.id.tv_key_8).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("8")
                } else {
                    appendNumber("8")
                }
            } else {
                appendNumber("8")
            }
        }

        findViewById<TextView>(R.id.tv_key_9).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("")
                    appendNumber("9")
                } else {
                    appendNumber("9")
                }
            } else {
                appendNumber("9")
            }
        }

        // The dot key resets the prefilled amount to "0" rather than to empty, so dotInput turns
        // it into "0.".
        findViewById<TextView>(R.id.tv_key_dot).setOnClickListener {
            if (isAppend == 2) {
                if (isFistEdit) {
                    isFistEdit = false
                    findViewById<TextView>(R.id.tv_amount).setText("0")
                    dotInput()
                } else {
                    dotInput()
                }
            } else {
                dotInput()
            }
        }

        // Pressing '+' has three cases, decided by the last character. A trailing '-' is swapped
        // for '+', and a trailing '+' is left alone. Otherwise any operator already present after
        // the leading sign is evaluated first, so only one stays pending, and then '+' is
        // appended: "12+3" becomes "15.00" and then "15.00+". In every case the done key then
        // shows "=" to mark a pending operation.
        findViewById<TextView>(R.id.tv_key_plus).setOnClickListener {
            val textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
            // This needs tv_amount to hold at least one character. The delete key keeps that true
            // by writing "0" instead of an empty string.
            val last = textContent.substring(textContent.length - 1, textContent.length)
            if (last == "-") {
                findViewById<TextView>(R.id.tv_amount).setText(textContent.substring(0, textContent.length - 1) + "+")
            } else if (last != "+") {
                // A leading '-' is a negative result, not an operator, so only the text after it
                // is checked. A lone "-2.00" becomes "-2.00+" without being evaluated.
                var frontCh = if (textContent.length >= 1) textContent.substring(0, 1) else ""
                if (frontCh == "-") {
                    val endCh = textContent.substring(1, textContent.length)
                    if (endCh.contains("-") || endCh.contains("+")) {
                        calculateNumber()
                    }
                } else {
                    if (textContent.contains("-") || textContent.contains("+")) {
                        calculateNumber()
                    }
                }
                // tv_amount is read again instead of textContent because calculateNumber may have
                // just replaced it.
                findViewById<TextView>(R.id.tv_amount).setText(findViewById<TextView>(R.id.tv_amount).getText().toString() + "+")
            }
            findViewById<TextView>(R.id.tv_key_done).setText("=")
        }

        // Mirrors the plus key: a trailing '+' becomes '-', and a trailing '-' is left alone.
        // Otherwise a pending operation is evaluated first and '-' is appended, so "-2.00-3"
        // becomes "-5.00-".
        findViewById<TextView>(R.id.tv_key_minus).setOnClickListener {
            val textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
            val last = textContent.substring(textContent.length - 1, textContent.length)
            if (last != "-") {
                if (last == "+") {
                    findViewById<TextView>(R.id.tv_amount).setText(textContent.substring(0, textContent.length - 1) + "-")
                } else {
                    var frontCh = if (textContent.length >= 1) textContent.substring(0, 1) else ""
                    if (frontCh == "-") {
                        val endCh = textContent.substring(1, textContent.length)
                        if (endCh.contains("-") || endCh.contains("+")) {
                            calculateNumber()
                        }
                    } else {
                        if (textContent.contains("-") || textContent.contains("+")) {
                            calculateNumber()
                        }
                    }
                    findViewById<TextView>(R.id.tv_amount).setText(findViewById<TextView>(R.id.tv_amount).getText().toString() + "-")
                }
            }
            findViewById<TextView>(R.id.tv_key_done).setText("=")
        }

        //完成和最后计算
        findViewById<TextView>(R.id.tv_key_done).setOnClickListener {
            //全屏广告
            loadFull(this) {
                //有未完成的运算时先计算结果
                val textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
                // Saving happens only when no operation is pending. A leading sign is stripped
                // first, so a lone negative result such as "-5.00" counts as finished. Both paths
                // run inside the lambda passed to loadFull.
                val expression = if (textContent.startsWith("-")) textContent.substring(1) else textContent
                if (expression.contains("+") || expression.contains("-")) {
                    // With an operation pending, this press only evaluates it and sets the label
                    // back to "完成". A second press then reaches SaveBillAction.
                    calculateNumber()
                    findViewById<TextView>(R.id.tv_key_done).setText("完成")
                } else { findViewById<TextView>(R.id.tv_key_done).setText("完成"); SaveBillAction(this)() }
            }
        }



        // Removes the last character. A lone "0" stays, and removing the only other character
        // leaves "0", so tv_amount is never left empty: "12+" becomes "12" and "7" becomes "0".
        findViewById<RelativeLayout>(R.id.layout_key_delete).setOnClickListener {
            val textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
            if (textContent.length == 1 && textContent == "0") {
                findViewById<TextView>(R.id.tv_amount).setText("0")
            } else {
                val del = textContent.substring(0, textContent.length - 1)
                if (del.length == 0) {
                    findViewById<TextView>(R.id.tv_amount).setText("0")
                } else {
                    findViewById<TextView>(R.id.tv_amount).setText(del)
                }
            }

            // This checks the text left after the deletion. The label goes back to "完成" once that
            // text has neither operator nor sign.
            val leftText = findViewById<TextView>(R.id.tv_amount).getText().toString()
            if (!leftText.contains("+") && !leftText.contains("-")) {
                findViewById<TextView>(R.id.tv_key_done).setText("完成")
            }
            // Text longer than 19 characters switches to 15 sp so long expressions fit; otherwise
            // it uses 18 sp.
            if (findViewById<TextView>(R.id.tv_amount).getText().length > 19) {
                findViewById<TextView>(R.id.tv_amount).setTextSize(15.0f)
            } else {
                findViewById<TextView>(R.id.tv_amount).setTextSize(18.0f)
            }
        }


    }

    /**
     * 小数点输入，运算符后的第一个输入特殊处理
     */
    fun dotInput() {
        // Adds a decimal point only to the operand being typed, which is the text after the last
        // '+' or '-'. If that operand already has a point, nothing changes; if it is empty, "0."
        // is added; otherwise "." is added. So "0" gives "0.", "12" gives "12.", "1.5+" gives
        // "1.5+0." and "1.5+3.2" stays as it is.
        val textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
        if (textContent == "0") {
            findViewById<TextView>(R.id.tv_amount).setText("0.")
        } else {
            // When the text already has a point and no operator, as in "1.5", neither inner branch
            // matches and nothing is added.
            if (textContent.contains(".")) {
                if (textContent.contains("+")) {
                    val itemList = textContent.split("+")
                    val item = itemList[itemList.size - 1]
                    if (!item.contains(".")) {
                        if (itemList[itemList.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + "0.")
                        } else {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + ".")
                        }
                    }

                } else if (textContent.contains("-")) {
                    val itemList = textContent.split("-")
                    val item = itemList[itemList.size - 1]
                    if (!item.contains(".")) {
                        if (itemList[itemList.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + "0.")
                        } else {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + ".")
                        }
                    }
                }
            } else {
                if (textContent.contains("+")) {
                    val itemList = textContent.split("+")
                    val item = itemList[itemList.size - 1]
                    if (!item.contains(".")) {
                        if (itemList[itemList.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + "0.")
                        } else {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + ".")
                        }
                    }
                } else if (textContent.contains("-")) {
                    val itemList = textContent.split("-")
                    val item = itemList[itemList.size - 1]
                    if (!item.contains(".")) {
                        if (itemList[itemList.size - 1] == "") {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + "0.")
                        } else {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + ".")
                        }
                    }
                } else {
                    // With no point and no operator the whole text is one operand, so it takes a
                    // plain '.'.
                    findViewById<TextView>(R.id.tv_amount).setText(textContent + ".")
                }
            }
        }
    }

    /**
     * 字符串转日期，pattern 为空时按年月日时分秒毫秒解析，解析失败返回 null
     */
    fun strToDate(str: String?, pattern: String?): Date? {
        // A null pattern falls back to the full timestamp pattern. A ParseException is swallowed
        // and null is returned. Each call builds its own SimpleDateFormat.
        val format: DateFormat = SimpleDateFormat(pattern ?: "yyyy-MM-dd HH:mm:ss.SSS")
        var date: Date ?= null
        try {
            date = format.parse(str)
        } catch (ex: ParseException) {

        }

        return date
    }


    /**
     * 将追记的账目添加到本月分组的分组数据结构中
     */
    fun appendMonthBillDate(monthBillBean: HomeBillBean) {
        //本月总额
        if (billType == 1) {
            // Month totals are decimal strings. Both they and tv_amount must parse with
            // BigDecimal, so the amount has to be a plain number such as "15.50" with no pending
            // operator; otherwise the constructor throws NumberFormatException. Only the total for
            // the current billType grows.
            monthBillBean.totalIncomeAmount = BigDecimal(monthBillBean.totalIncomeAmount)
                .add(BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())).toString()
        } else {
            monthBillBean.totalExpenditureAmount = BigDecimal(monthBillBean.totalExpenditureAmount)
                .add(BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())).toString()
        }
        // billDate must be yyyy-MM-dd. Parts 1 and 2 give the month-and-day label, so month "05"
        // and day "07" give "05月07日". That label is the key matched against each day's billDate.
        val billDateArr = billDate!!.split("-") //追记的当日账单表的日期
        val billDateStr = billDateArr[1] + "月" + billDateArr[2] + "日"  //本月份第 * 日日期

        //yyyy-MM-dd格式的日期
        val dateTime = strToDate(billDate, "yyyy-MM-dd")

        //当前为星期几
        val now = Calendar.getInstance()
        now.setTime(dateTime)
        // weekFlag is stored only when a new day entry is created below.
        val weekFlag = toWeek(dateTime!!)
        // A null day list is replaced by a new list. Either branch writes it back to the month
        // bean.
        val dailyBillDetailList = monthBillBean.dailyBillDetailList ?: ArrayList<HomeBillBean.DailyBillDetail>()

        //若本月有此天的账目，则只将此天的详细账目进行追加
        var hasItemAtBillDate = false
        // The loop does not stop at the first match. If two day entries share the label, each one
        // receives the bill and its amount.
        for (dailyBillDetail in dailyBillDetailList) {
            if (billDateStr == dailyBillDetail.billDate) {
                hasItemAtBillDate = true
                //每天收/支总额
                if (billType == 1) {
                    dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount)
                        .add(BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())).toString()
                } else {
                    dailyBillDetail.expenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount)
                        .add(BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())).toString()
                }
                // A null book list is replaced by a new one, which is written back onto the day
                // after the entry is added.
                val userAccountBooks = dailyBillDetail.userAccountBooks ?: ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>()
                //用户账本表 (List<HomeBillBean.DailyBillDetail.UserAccountBook>)添加数据
                val userAccountBook = HomeBillBean.DailyBillDetail.UserAccountBook()
                // The entry copies the remarks, category, side, date and amount as they stand on
                // screen at the moment of the call.
                userAccountBook.remarks = findViewById<RemarksEditText>(R.id.et_remarks).getText().toString()
                userAccountBook.billType = billType
                userAccountBook.billName = billName!!
                // The new id is one more than the highest id already on that day, so ids are
                // numbered from 1 within a day and stay unique after a delete.
                userAccountBook.id = (userAccountBooks.maxOfOrNull { it.id } ?: 0L) + 1
                // The activity's billId and dailyBillId are overwritten with the ids just
                // assigned.
                userAccountBook.dailyBillId = dailyBillDetail.id; billId = userAccountBook.id; dailyBillId = dailyBillDetail.id
                if (billType == 1) {
                    userAccountBook.billTypeName = "收入"
                } else {
                    userAccountBook.billTypeName = "支出"
                }
                userAccountBook.billDate = billDate!!
                userAccountBook.billAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()
                //添加到账本list
                userAccountBooks.add(userAccountBook)

                dailyBillDetail.userAccountBooks = userAccountBooks
                monthBillBean.dailyBillDetailList = dailyBillDetailList
            }
        }

        //若本月无此天的账目，则新建item，添加到其所对应的日期位置
        if (!hasItemAtBillDate) {
            val dailyBillDetail = HomeBillBean.DailyBillDetail()
            //每天收/支总额
            if (billType == 1) {
                dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount)
                    .add(BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())).toString()
            } else {
                dailyBillDetail.expenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount)
                    .add(BigDecimal(findViewById<TextView>(R.id.tv_amount).getText().toString())).toString()
            }
            dailyBillDetail.billDate = billDateStr
            dailyBillDetail.weekFlag = weekFlag //星期几
            // The new day id is one more than the highest day id in the month, or 1 for an empty
            // month. Days with ids 1, 2 and 4 give 5.
            dailyBillDetail.id = (dailyBillDetailList.maxOfOrNull { it.id } ?: 0L) + 1  //id序号

            val userAccountBooks = dailyBillDetail.userAccountBooks ?: ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>()
            //用户账本表 (List<HomeBillBean.DailyBillDetail.UserAccountBook>)添加数据
            val userAccountBook = HomeBillBean.DailyBillDetail.UserAccountBook()
            userAccountBook.remarks = findViewById<RemarksEditText>(R.id.et_remarks).getText().toString()
            userAccountBook.billType = billType
            userAccountBook.billName = billName!!
            if (billType == 1) {
                userAccountBook.billTypeName = "收入"
            } else {
                userAccountBook.billTypeName = "支出"
            }
            userAccountBook.billDate = billDate!!

            // Unlike the existing-day branch, the id here is the list size plus one. That gives 1
            // when the new day's book list starts empty.
            userAccountBook.id = (userAccountBooks.size + 1).toLong()
            userAccountBook.dailyBillId = dailyBillDetail.id; billId = userAccountBook.id; dailyBillId = dailyBillDetail.id
            userAccountBook.billAmount = findViewById<TextView>(R.id.tv_amount).getText().toString()

            //添加到账本list
            userAccountBooks.add(userAccountBook)

            dailyBillDetail.userAccountBooks = userAccountBooks

            //按日期前后插入 添加到dayBillDetailList中
            if (dailyBillDetailList.size > 0) {
                var index = 0
                for (billDetail in dailyBillDetailList) {
                    val dateItem = billDetail.userAccountBooks!![0].billDate
                    //以dateItem为准, 若当前要添加账目比dateItem日期早,则继续向后查找,否则插入index位置
                    if (compareDate(billDate!!, dateItem)) {
                        index++
                    } else {
                        break
                    }
                }
                // An index equal to the list size appends at the end, which is where a day earlier
                // than all the others goes.
                dailyBillDetailList.add(index, dailyBillDetail)
            } else {
                dailyBillDetailList.add(dailyBillDetail)
            }
            monthBillBean.dailyBillDetailList = dailyBillDetailList
        }

    }

    /**
     * nowDate 是否早于 compareDate（年-月-日）
     *
     * @throws ParseException
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        // The comparison is strict, so equal dates return false. Text that does not start with a
        // valid date makes parse throw ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.parse(nowDate).before(format.parse(compareDate))
    }

    /**
     * Same as compareDate, at month precision. parse(String) reads from the start and ignores
     * trailing text, so full yyyy-MM-dd strings work too, and two days in the same month return
     * false.
     */
    fun compareMonth(nowDate: String, compareDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM")
        return format.parse(nowDate).before(format.parse(compareDate))
    }


    /**
     * 根据日期取星期几
     *
     * @param date
     */
    fun toWeek(date: Date): String {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // this list, which starts at Sunday. Wednesday, value 4, gives index 3 and "星期三".
        val weeks = arrayListOf(
                "星期日", "星期一",
                "星期二", "星期三",
                "星期四", "星期五",
                "星期六")
        val cal = Calendar.getInstance()
        cal.setTime(date)
        var week_index = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (week_index < 0) {
            week_index = 0
        }
        return weeks[week_index]
    }

    /**
     * 日期选择
     */
    private fun showChooseTime() {
        // The picker opens on the current date and allows dates from the first day of 1900 to the
        // first day of 2100. Calendar months are zero based, so month 0 is January. Only the year,
        // month and day wheels are shown.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2100, 0, 1)
        //时间选择器
        val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            // A confirmed pick rewrites both the shown date and billDate in yyyy-MM-dd form and
            // logs an analytics event of its own.
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                val formatter = SimpleDateFormat("yyyy-MM-dd")

                findViewById<TextView>(R.id.tv_bill_date).setText(formatter.format(date))
                billDate = formatter.format(date)
                MobclickAgent.onEvent(this@BillEditActivity, "appendBillDate") //用户设置了日期，单独统计
            }
        })
                .setType(booleanArrayOf(true, true, true, false, false, false)) //只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("选择日期")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleBgColor(resources.getColor(R.color.picker_background))//标题背景颜色
                .setTitleColor(resources.getColor(R.color.picker_text))//标题文字颜色
                .setSubmitColor(resources.getColor(R.color.picker_text))//确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.picker_text))//取消按钮文字颜色
                .setBgColor(resources.getColor(R.color.picker_background))//滚轮背景颜色
                .setDate(selectedDate)// 默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "", "", "")//年月日标签
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()

        pvTime.show()
    }

    /**
     * 输入数字
     */
    fun appendNumber(number: String) {
        // Appends one digit to the operand being typed, under three rules: at most 8 digits before
        // the point, at most 2 after it, and no leading zero in an operand after an operator. A
        // lone "0" counts as empty, so typing 5 on "0" gives "5". A press that breaks a rule is
        // dropped, so "3.45" plus 6 stays "3.45".
        var textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
        if (textContent == "0") {
            textContent = ""
        }

        var frontCh = if (textContent.length >= 1) textContent.substring(0, 1) else ""
        // Negative text is handled through endCh, the part after the sign. The "-" is put back in
        // front whenever text is written.
        if (frontCh == "-") {
            val endCh = textContent.substring(1, textContent.length)
            if (endCh.contains("+")) {
                //整数部分最长8位，小数最多两位
                val arr = endCh.split("+")
                // arr[1] is the operand after the operator. If it has a point, it accepts digits
                // until it reaches two decimals: "-2.00+1.5" with 2 becomes "-2.00+1.52".
                if (arr[1].contains(".")) {
                    val item: List<String> = arr[1].split(".")
                    if (item[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                    }
                } else {
                    if (arr[1].length >= 1) {
                        // An operand that is just "0" is replaced, not extended: "-2.00+0" with 5
                        // becomes "-2.00+5", and another 0 is dropped. The same rule appears in
                        // every operator branch below.
                        if (arr[1].substring(0, 1) == "0") {
                            if (number != "0" && arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText("-" + endCh.substring(0, endCh.length - 1) + number)
                            }
                        } else {
                            if (arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                            }
                        }

                    } else {
                        // An operand that is still empty, as right after the operator, takes the
                        // digit.
                        if (arr[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                        }
                    }
                }
            } else if (endCh.contains("-")) {
                //整数部分最长8位，小数最多两位
                val arr = endCh.split("-")
                if (arr[1].contains(".")) {
                    val item: List<String> = arr[1].split(".")
                    if (item[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                    }
                } else {
                    if (arr[1].length >= 1) {
                        if (arr[1].substring(0, 1) == "0") {
                            if (number != "0" && arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText("-" + endCh.substring(0, endCh.length - 1) + number)
                            }
                        } else {
                            if (arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                            }
                        }
                    } else {
                        if (arr[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                        }
                    }
                }
            } else if (endCh.contains(".")) { //head包含"-"
                val item: List<String> = endCh.split(".")
                if (item[1].length < 2) {
                    findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                }
            } else {
                // A negative with no point keeps the 8-digit limit on the part after the sign.
                if (endCh.length < 8) {
                    findViewById<TextView>(R.id.tv_amount).setText("-" + endCh + number)
                }
            }

        } else {
            // Here a point anywhere in the text selects this block. The operand after '+' or '-'
            // is still checked on its own, so "1.5+3" takes more whole digits even though the
            // first operand has a point.
            if (textContent.contains(".")) {
                //整数部分最长8位，小数最多两位
                if (textContent.contains("+")) {
                    val arr = textContent.split("+")
                    if (arr[1].contains(".")) {
                        val item: List<String> = arr[1].split(".")
                        if (item[1].length < 2) {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                        }
                    } else {
                        if (arr[1].length >= 1) {
                            if (arr[1].substring(0, 1) == "0") {
                                if (number != "0" && arr[1].length < 8) {
                                    findViewById<TextView>(R.id.tv_amount).setText(textContent.substring(0, textContent.length - 1) + number)
                                }
                            } else {
                                if (arr[1].length < 8) {
                                    findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                                }
                            }
                        } else {
                            if (arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                            }
                        }

                    }
                } else if (textContent.contains("-")) {
                    val arr = textContent.split("-")
                    if (arr[1].contains(".")) {
                        val item: List<String> = arr[1].split(".")
                        if (item[1].length < 2) {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                        }
                    } else {
                        if (arr[1].length >= 1) {
                            if (arr[1].substring(0, 1) == "0") {
                                if (number != "0" && arr[1].length < 8) {
                                    findViewById<TextView>(R.id.tv_amount).setText(textContent.substring(0, textContent.length - 1) + number)
                                }
                            } else {
                                if (arr[1].length < 8) {
                                    findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                                }
                            }

                        } else {
                            if (arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                            }
                        }

                    }
                } else {
                    // A plain decimal with no operator allows at most two decimal places.
                    val item: List<String> = textContent.split(".")
                    if (item[1].length < 2) {
                        findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                    }
                }
            } else {
                //整数部分最长8位
                if (textContent.contains("+")) {
                    val arr = textContent.split("+")
                    if (arr[1].length >= 1) {
                        if (arr[1].substring(0, 1) == "0") {
                            if (number != "0" && arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(textContent.substring(0, textContent.length - 1) + number)
                            }
                        } else {
                            if (arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                            }
                        }
                    } else {
                        if (arr[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                        }
                    }
                } else if (textContent.contains("-")) {
                    val arr = textContent.split("-")
                    if (arr[1].length >= 1) {
                        if (arr[1].substring(0, 1) == "0") {
                            if (number != "0" && arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(textContent.substring(0, textContent.length - 1) + number)
                            }
                        } else {
                            if (arr[1].length < 8) {
                                findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                            }
                        }
                    } else {
                        if (arr[1].length < 8) {
                            findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                        }
                    }
                } else {
                    // A single number with no operator is limited to 8 characters, so "12345678"
                    // ignores further digits.
                    if (textContent.length < 8) {
                        findViewById<TextView>(R.id.tv_amount).setText(textContent + number)
                    }
                }

            }
        }


        // Applies the same 19-character size switch as the delete key after every digit press.
        if (findViewById<TextView>(R.id.tv_amount).getText().length > 19) {
            findViewById<TextView>(R.id.tv_amount).setTextSize(15.0f)
        } else {
            findViewById<TextView>(R.id.tv_amount).setTextSize(18.0f)
        }
    }

    //计算加减运算结果
    fun calculateNumber() {
        // Evaluates the single pending operation in tv_amount and writes the result back with two
        // decimals. The text is split on the operator into head and tail, and an empty side counts
        // as zero, so "7-" gives "7.00". A leading '-' is removed first and put back on the head,
        // so "-3-2" gives "-5.00". With no operator the result stays 0.0 and the text becomes
        // "0.00", which is why every caller checks for an operator first.
        val textContent = findViewById<TextView>(R.id.tv_amount).getText().toString()
        var frontCh = if (textContent.length > 0) textContent.substring(0, 1) else ""
        var result = 0.0
        if (frontCh == "-") {
            val endCh = textContent.substring(1, textContent.length)
            if (endCh.contains("+")) {
                val arr = endCh.split("+")
                var head = BigDecimal("-0.0")
                head = if (arr[0] == "") BigDecimal("-0.0") else BigDecimal("-" + arr[0])
                var end = BigDecimal("0.0")
                end = if (arr[1] == "") BigDecimal("0.0") else BigDecimal(arr[1])
                result = head.add(end).toDouble()
            }

            // The keypad keeps at most one operator after the sign, so at most one of these two
            // blocks finds a match.
            if (endCh.contains("-")) {
                val arr = endCh.split("-")
                var head = BigDecimal("-0.0")
                head = if (arr[0] == "") BigDecimal("-0.0") else BigDecimal("-" + arr[0])
                // BigDecimal built from the double 0.0 is zero. The scale of head and tail does
                // not matter, because the result is rescaled below.
                var end = BigDecimal(0.0)
                end = if (arr[1] == "") BigDecimal(0.0) else BigDecimal(arr[1])
                result = head.subtract(end).toDouble()
            }

        } else {
            if (textContent.contains("+")) {
                val arr = textContent.split("+")
                var head = BigDecimal("0.0")
                head = if (arr[0] == "") BigDecimal("0.0") else BigDecimal(arr[0])
                var end = BigDecimal("0.0")
                end = if (arr[1] == "") BigDecimal("0.0") else BigDecimal(arr[1])
                result = head.add(end).toDouble()
            }

            if (textContent.contains("-")) {
                val arr = textContent.split("-")
                var head = BigDecimal("0.0")
                head = if (arr[0] == "") BigDecimal("0.0") else BigDecimal(arr[0])
                var end = BigDecimal(0.0)
                end = if (arr[1] == "") BigDecimal(0.0) else BigDecimal(arr[1])
                result = head.subtract(end).toDouble()
            }
        }
        // The exact BigDecimal result goes through a double and back, then is rounded HALF_UP to 2
        // places, so "12.5+3" yields "15.50". Operands have at most two decimals, so rounding to 2
        // places restores those cents.
        var roundBigdecimal = BigDecimal(result)
        roundBigdecimal = roundBigdecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.tv_amount).setText(roundBigdecimal.toString())
    }

    /**
     * Layout that supplies every view id looked up in this class.
     */
    override fun setZsLayoutId(): Int {
        return R.layout.activity_bill_edit
    }

    /**
     * Brings the last rows of the category list into view by scrolling to the bottom.
     */
    fun scrollToShow() {
        // Posted to the view's message queue, so the scroll runs after the current handler
        // returns; fullScroll with FOCUS_DOWN then moves to the end of the content.
        findViewById<ScrollView>(R.id.scroll_bill_type).post(Runnable {
            findViewById<ScrollView>(R.id.scroll_bill_type)
                .fullScroll(ScrollView.FOCUS_DOWN)
        })

    }

}
