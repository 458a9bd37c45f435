/*
 * Builds the screen for publishing a new schedule: the user picks consultation types from a
 * three-column grid, an address, a start and end date, a start time and repeat days, and the
 * choices are sent to the server. initDialog builds the start-date and time pickers and the repeat
 * and address dialogs, setAdapter fills the type grid, and setListener wires rows and dialogs to
 * them. Picker callbacks write into the screen's text views and two fields, and post reads them
 * back from those views when the confirm button is pressed. A new end-date picker is built each
 * time the start date is set, so its range always follows the chosen start date.
 */
package com.cx.zhendanschool.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.home.PostSubmitSchedulingRequest
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.entity.FiltrateItemBean
import com.cx.zhendanschool.entity.OrderWayBean
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.DateUtils
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.SchedulingRepeatDialog
import com.cx.zhendanschool.widget.dialog.InputDialog
import com.cx.zhendanschool.widget.dialog.MessageDialog
import io.reactivex.rxjava3.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_add_scheduling.*
import java.util.Calendar
import java.util.Date

/**
 * 新增排班
 */
class AddSchedulingActivity : BaseActivity() {

    /**
     * Built in setAdapter over listData; it colours each cell by the item's selected flag, so a
     * change to that flag shows only after a notify call.
     */
    private lateinit var adapter: CommonAdapter<OrderWayBean>

    /**
     * Backing list shared with the adapter; its selected flags are the single source
     * getOrderWayParam reads.
     */
    private val listData = mutableListOf<OrderWayBean>()

    /**
     * Assigned only in initEndDate; every path that shows it calls initEndDate first, so it is
     * never shown before it is set.
     */
    lateinit var timePickerEndDate: TimePickerView
    lateinit var timePickerStartDate: TimePickerView
    lateinit var timePickerStartTime: TimePickerView

    private lateinit var dialogSchedulingRepeat: SchedulingRepeatDialog
    private lateinit var dialogInput: InputDialog

    /**
     * Weekday numbers joined by commas, such as "1,3"; empty means every day, including when no
     * day was picked.
     */
    private var mRepeatParam: String = ""
    /**
     * Null until the first start date is picked; the end-date row checks it to decide which picker
     * to open.
     */
    private var mStartDate: Date? = null

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, AddSchedulingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_scheduling
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    /**
     * initDialog and setAdapter must run before setListener, which registers listeners on the
     * dialogs and the adapter and would fail on unset lateinit fields.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initDialog()
        setAdapter()
        setListener()
    }

    private fun setAdapter() {

        // The first entry starts selected, so a user who touches nothing submits only its code
        // "C03".
        listData.add(OrderWayBean(R.mipmap.icon_item1_video, getString(R.string.twzx), true, "C03"))
        listData.add(OrderWayBean(R.mipmap.icon_itme1_facetoface, getString(R.string.mdm), false, "C01"))
        listData.add(OrderWayBean(R.mipmap.icon_item1_phone, getString(R.string.dhzx), false, "C02"))

        adapter = object : CommonAdapter<OrderWayBean>(R.layout.item_order_style, listData) {
            override fun mConvert(holder: BaseViewHolder, data: OrderWayBean, position: Int) {

                holder.setText(R.id.tv_item, data.item)
                    .setBackgroundColor(
                        R.id.ll_bg,
                        if (data.selected) resources.getColor(R.color.order_way_selected) else resources.getColor(R.color.order_way_unselected)
                    )

                GlideUtils.normal(this@AddSchedulingActivity, data.iconId, holder.getView(R.id.iv_icon))
            }
        }

        // Three columns match the three fixed entries, so they sit on one row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

    }

    private fun setListener() {

        tv_title.text = "发布排班"

        iv_left.setOnClickListener {
            finish()
        }

        tv_right.text = "确定"
        tv_right.setOnClickListener {
            post()
        }

        // 点击咨询方式
        adapter.setOnItemClickListener { _, _, position ->
            listData[position].selected = !listData[position].selected
            // Toggling can leave nothing selected; post then stops at the empty consultation-type
            // check.
            adapter.notifyItemChanged(position)

        }

        // 点击地址选择
        ll_address.setOnClickListener {
            dialogInput.show()
        }

        // 起始日期
        ll_start_date.setOnClickListener {
            timePickerStartDate.show()

        }

        // 结束日期
        ll_end_date.setOnClickListener {

            // With no start date yet the user is sent to pick one first; its callback then opens
            // the end-date picker itself.
            if (mStartDate == null) {

                timePickerStartDate.show()

            } else {

                // The picker is rebuilt here so its range starts at the current start date.
                initEndDate(mStartDate ?: throw NullPointerException())
                timePickerEndDate.show()
            }

        }

        // 开始时间
        ll_start_time.setOnClickListener {

            timePickerStartTime.show()
        }

        // 结束时间
        ll_end_time.setOnClickListener {

            // The end time is always start plus one hour, so this row reopens the start-time
            // picker instead of having its own.
            timePickerStartTime.show()
        }

        // 重复周期
        ll_repeat.setOnClickListener {
            dialogSchedulingRepeat.show()
        }

        // 选择重复日期完成
        dialogSchedulingRepeat.setOnSelectedRepeatListener(object : SchedulingRepeatDialog.OnSelectedRepeatListener {
            override fun onSelected(list: List<FiltrateItemBean>) {

                // All seven days and no days both mean daily and clear the parameter.
                if (list.size == 7 || list.size == 0) {
                    tv_repeat.text = "每天"
                    mRepeatParam = ""
                } else {
                    var days = ""
                    for (item in list) {
                        days += "${item.item},"
                    }

                    // The list is non-empty here, so days always ends with one trailing comma to
                    // strip.
                    days = days.substring(0, days.length - 1)

                    // Day names become numbers, for example "周一,周三" becomes "1,3".
                    mRepeatParam = getRepeatParam(days)
                    // Only this exact Monday-to-Friday string is shown as "工作日"; the parameter
                    // sent still stays "1,2,3,4,5".
                    tv_repeat.text = days.let {
                        if (it == "周一,周二,周三,周四,周五") "工作日"
                        else it
                    }
                }
            }
        })

        // 输入详细地址完成
        dialogInput.setOnInputListener(object : InputDialog.OnInputListener {
            override fun onInput(message: String, requestCode: Int) {
                // post reads this text view back, so an empty input here blocks publishing.
                tv_address.text = message
            }
        })
    }


    // 发布排班
    private fun post() {

        // Checked before validation so an offline user sees only the network message.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.network_error)
            return
        }

        val orderWayParam = getOrderWayParam()
        val address = tv_address.text.toString()
        val startDate = tv_start_date.text.toString()
        val endDate = tv_end_date.text.toString()
        val startTime = tv_start_time.text.toString()
        val endTime = tv_end_time.text.toString()

        // Checks run in this order and only the first missing field is reported; the end time is
        // not checked because it is always written together with the start time.
        if (orderWayParam.isEmpty()) {
            showToast("请选择咨询方式")
            return
        }

        if (address.isEmpty()) {
            showToast("请填写咨询地点")
            return
        }

        if (startDate.isEmpty()) {
            showToast("请选择开始日期")
            return
        }

        if (endDate.isEmpty()) {
            showToast("请选择结束日期")
            return
        }

        if (startTime.isEmpty()) {
            showToast("请选择开始时间")
            return
        }

        // Dismissed in both onNext and onError, so every reply closes it.
        showLoadingDialog("正在发布排班。。。")

        val request = PostSubmitSchedulingRequest()
        request.apply {

            // Comes from shared preferences with an empty default, so it is sent empty if that
            // value was never stored.
            userID = SPUtil.getSharedValue("UserID", "")
            schedulingDate = startDate
            this.endDate = endDate
            orderAddress = address
            orderStyle = orderWayParam
            repeat = mRepeatParam
        }

        val listSchedulingDateAndTime = mutableListOf<PostSubmitSchedulingRequest.SchedulingDateAndTimeBean>()
        // Exactly one time slot is sent, built as start and end joined by a hyphen.
        listSchedulingDateAndTime.add(PostSubmitSchedulingRequest.SchedulingDateAndTimeBean("$startTime-$endTime"))
        request.schedulingDateAndTime = listSchedulingDateAndTime

        HomeApiManager.getInstance().postSubmitScheduling(request, object : DisposableObserver<BaseBean>() {
            override fun onComplete() {

            }

            override fun onNext(baseBean: BaseBean) {

                dismissLoadingDialog()

                // On success the screen stays open with a message; any other code shows the
                // server's message text.
                if (baseBean.Code == Constants.CODE_SUCCESS) {
                    MessageDialog(this@AddSchedulingActivity).show("发布排班成功")
                } else {
                    showToast(baseBean.Message)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                ToastUtil.showToast(R.string.post_error)
            }
        })

    }

    private fun initDialog() {

        // Start dates begin tomorrow; today cannot be chosen.
        val earliest = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        val latest = Calendar.getInstance().apply { set(2100, 0, 1) }

        // 开始日期弹窗
        timePickerStartDate = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            mStartDate = date
            tv_start_date.text = DateUtils.Date2String(mStartDate ?: throw NullPointerException())

            // The old end date is cleared because the new start date changes its allowed range;
            // the end picker then opens straight away.
            tv_end_date.text = ""
            initEndDate(mStartDate ?: throw NullPointerException())
            timePickerEndDate.show()
        })
            .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                override fun customLayout(v: View) {

                    v.findViewById<TextView>(R.id.tv_pop_title).text = resources.getString(R.string.ksrq)

                    v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        timePickerStartDate.dismiss()
                    }

                    v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                        // returnData delivers the wheel value to the OnTimeSelectListener above;
                        // dismiss alone, as on cancel, discards it.
                        timePickerStartDate.returnData()
                        timePickerStartDate.dismiss()
                    }
                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setTextColorCenter(Color.BLACK)
            .setDividerColor(resources.getColor(R.color.black_twenty))
            .setLineSpacingMultiplier(2.6f)
            .setContentTextSize(20)
            .setDate(earliest)
            .setRangDate(earliest, latest)
            .isDialog(true)
            .build()


        // 开始时间 时间选择器
        val startCalendar = Calendar.getInstance()
        // Only hour and minute wheels are shown, so this sets just the initial position of 09:00.
        startCalendar.set(2019, 1, 1, 9, 0, 0)


        timePickerStartTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->

            val calendarRule = Calendar.getInstance()
            calendarRule.time = date

            // Rejecting hour 23 keeps the derived end time on the same day: the latest start,
            // 22:59, gives an end of 23:59.
            if (calendarRule.get(Calendar.HOUR_OF_DAY) == 23) {
                ToastUtil.showToast("暂时不允许选择23:00之后的时间,请重新选择")
                return@OnTimeSelectListener
            }

            tv_start_time.text = DateUtils.date2HHmm(date)

            // 以开始时间往后推一小时 当作结束时间
            calendarRule.add(Calendar.HOUR_OF_DAY, 1)
            // Example: a start of 14:30 writes an end of 15:30.
            tv_end_time.text = DateUtils.date2HHmm(calendarRule.time)
        })
            .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                override fun customLayout(v: View) {

                    v.findViewById<TextView>(R.id.tv_pop_title).text = resources.getString(R.string.kssj)

                    val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                    tvCancel.setOnClickListener {
                        timePickerStartTime.dismiss()
                    }

                    val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                    tvFinish.setOnClickListener {
                        timePickerStartTime.returnData()
                        timePickerStartTime.dismiss()
                    }

                }
            })
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("", "", "", "时", "分", "")
            .isCenterLabel(false)
            .setTextColorCenter(Color.BLACK)
            .setDividerColor(resources.getColor(R.color.black_twenty))
            .setLineSpacingMultiplier(2.6f)
            .setContentTextSize(20)
            .setDate(startCalendar)
            .isDialog(true)
            .build()


        dialogSchedulingRepeat = SchedulingRepeatDialog(this)
        // Prefilled with the saved residence address, or empty if none is stored.
        dialogInput = InputDialog(this, "输入详细地址").apply {
            setContent(SPUtil.getSharedValue("ResidenceAddress", ""))
        }
    }

    /**
     * Allows end dates from the start date to one month after it, opening on the start date.
     */
    private fun initEndDate(startDate: Date) {

        val from = Calendar.getInstance().apply { time = startDate }
        val to =
            Calendar.getInstance().apply { time = startDate; add(Calendar.MONTH, 1) }

        // 结束日期弹窗
        timePickerEndDate = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            tv_end_date.text = DateUtils.Date2String(date)
        })
            .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                override fun customLayout(v: View) {

                    v.findViewById<TextView>(R.id.tv_pop_title).setText(R.string.jsrq)

                    v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        timePickerEndDate.dismiss()
                    }

                    v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                        timePickerEndDate.returnData()
                        timePickerEndDate.dismiss()
                    }
                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setTextColorCenter(Color.BLACK)
            .setDividerColor(resources.getColor(R.color.black_twenty))
            .setLineSpacingMultiplier(2.6f)
            .setContentTextSize(20)
            .setDate(from)
            .setRangDate(from, to)
            .isDialog(true)
            .build()
    }

    private fun getOrderWayParam(): String {

        var param = ""

        // Codes follow listData order, not click order: selecting the first and third items gives
        // "C03,C02".
        listData.filter { it.selected }.forEach {
            param += "${it.paramID},"
        }

        if (param.isNotEmpty()) {
            // Drops the trailing comma; with no selection the result stays empty.
            param = param.substring(0, param.length - 1)
        }

        return param
    }

    private fun getRepeatParam(value: String): String {

        var param = value

        if (param.isNotEmpty()) {
            // Each day name maps to one digit with Sunday as 0, so "周日,周六" becomes "0,6".
            param = param.replace("周日", "0")
                .replace("周一", "1")
                .replace("周二", "2")
                .replace("周三", "3")
                .replace("周四", "4")
                .replace("周五", "5")
                .replace("周六", "6")
        }

        Log.e("12312312", param)

        return param
    }

}
