/*
 * A dialog with three NumberPickers that starts on today's year, month and day and allows no later
 * date. The year and month change listeners recompute the month and day limits. In the current
 * year the limits stop at today's month and day, and in other years each month allows its real
 * length. The cancel and confirm buttons close the dialog and notify an optional listener, and
 * returnDateOfBrith() formats the picked values as year/month/day.
 */
package com.cx.zhendanschool.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.NumberPicker
import android.widget.TextView
import com.cx.zhendanschool.R
import java.util.Calendar

class ChooseTheDateDialog(context: Context, builder: Builder) : Dialog(context) {


    private var onNumberPickerListener: OnNumberPickerListener? = null
    /**
     * Captured once when the dialog object is constructed; every upper limit below is compared
     * against this moment.
     */
    var calendar = Calendar.getInstance()

    interface OnNumberPickerListener {
        fun onLeftClick()
        fun onRightClick()
    }

    object Builder {


        fun build(context: Context): ChooseTheDateDialog {
            return ChooseTheDateDialog(context, this)
        }
    }


    init {
        window!!.setGravity(Gravity.TOP)
        window!!.setGravity(Gravity.CENTER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.date_of_brith)
        init()
    }

    private fun init() {
        // Years run from 1920 to the current year; the month and day pickers start capped at today
        // because the initial year is the current one.
        findViewById<NumberPicker>(R.id.date_of_year).apply {
            minValue = 1920
            maxValue = calendar.get(Calendar.YEAR)
            value = calendar.get(Calendar.YEAR)
        }
        findViewById<NumberPicker>(R.id.date_of_month).apply {
            minValue = 1
            maxValue = calendar.get(Calendar.MONTH) + 1
            value = calendar.get(Calendar.MONTH) + 1
        }
        findViewById<NumberPicker>(R.id.date_of_day).apply {
            minValue = 1
            maxValue = calendar.get(Calendar.DAY_OF_MONTH)
            value = calendar.get(Calendar.DAY_OF_MONTH)
        }
        findViewById<NumberPicker>(R.id.date_of_year).setOnValueChangedListener { picker, oldVal, newVal ->
            if (newVal == calendar.get(Calendar.YEAR)) {
                findViewById<NumberPicker>(R.id.date_of_month).maxValue = calendar.get(Calendar.MONTH) + 1
                findViewById<NumberPicker>(R.id.date_of_day).maxValue = if (findViewById<NumberPicker>(R.id.date_of_month).value == calendar.get(Calendar.MONTH) + 1) {
                    calendar.get(Calendar.DAY_OF_MONTH)
                } else {
                    getDaysinMonthAndYear(newVal, findViewById<NumberPicker>(R.id.date_of_month).value)
                }
            } else {
                // Earlier years allow all 12 months and the month's real day count, so February in
                // a leap year allows 29 days.
                findViewById<NumberPicker>(R.id.date_of_month).maxValue = 12
                findViewById<NumberPicker>(R.id.date_of_day).maxValue = getDaysinMonthAndYear(newVal, findViewById<NumberPicker>(R.id.date_of_month).value)
            }
        }


        // The same rule, driven by the month: the day is capped at today only when both the
        // current year and the current month are selected.
        findViewById<NumberPicker>(R.id.date_of_month).setOnValueChangedListener { picker, oldVal, newVal ->
            findViewById<NumberPicker>(R.id.date_of_day).maxValue = if (findViewById<NumberPicker>(R.id.date_of_year).value == calendar.get(Calendar.YEAR)
                    && newVal == calendar.get(Calendar.MONTH) + 1) {
                calendar.get(Calendar.DAY_OF_MONTH)
            } else {
                getDaysinMonthAndYear(findViewById<NumberPicker>(R.id.date_of_year).value, newVal)
            }
        }

        setListener()
    }

    /**
     * 根据当前年,月,得到当月有多少天
     *
     * @param year 当前年
     * @param month 当前月
     * @return 当月天数
     */
    private fun getDaysinMonthAndYear(year: Int, month: Int): Int {
        // clear() drops the current time fields so only the year and month matter, and the
        // picker's month 1-12 becomes Calendar's 0-based month. Example: month 2 of a leap year
        // sets MONTH to 1 and returns 29.
        val ca = Calendar.getInstance()
        ca.clear()
        ca.set(Calendar.YEAR, year)
        ca.set(Calendar.MONTH, month-1)
        return ca.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun setOnNumberPickerListener(listener: OnNumberPickerListener?) {
        onNumberPickerListener = listener
    }

    private fun setListener() {
        // Both buttons cancel the dialog first and then notify the listener, if one is set.
        findViewById<TextView>(R.id.cancel_chooseDate).setOnClickListener {
            this.cancel()
            onNumberPickerListener?.onLeftClick()
        }
        findViewById<TextView>(R.id.ensure_chooseDate).setOnClickListener {
            this.cancel()
            onNumberPickerListener?.onRightClick()
        }
    }

    /**
     * Values are not zero-padded, so a month 3 and day 7 come out as year/3/7.
     */
    fun returnDateOfBrith(): String {
        return StringBuilder().append(findViewById<NumberPicker>(R.id.date_of_year).value.toString() + "/")
                .append(findViewById<NumberPicker>(R.id.date_of_month).value.toString() + "/")
                .append(findViewById<NumberPicker>(R.id.date_of_day).value.toString())
                .toString()
    }
}
