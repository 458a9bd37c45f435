/*
 * Collects the details of a consultation booking with one counselor and hands them on for
 * confirmation. The starting screen puts counselor data, a schedule list and a chosen day in the
 * intent. afterCreate builds the views, adapters, popup and listeners, then fetches topics from
 * the network and keeps only the schedule slots for that day. The user picks up to four topics,
 * one bookable slot and a relationship, and types a name, a mobile number and a problem
 * description. Selection state lives in the isSelected and selected flags of the list items, which
 * the adapters, click listeners, checkContent and setRequestData2Order all read.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.Validator
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCResponse
import com.cx.zhendanschool.api.bean.consult.PostDictionaryClassResponse
import com.cx.zhendanschool.api.bean.consult.PostScheduleListResponse
import com.cx.zhendanschool.api.bean.consult.SubmitConsultRequest
import com.cx.zhendanschool.api.common.CommonObserver
import com.cx.zhendanschool.api.manager.ConsultManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.TimeUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.common.ListPop
import com.cx.zhendanschool.widget.popwindow.bean.ListPopBean

import kotlinx.android.synthetic.main.activity_order_info_write.*

class OrderInfoWriteActivity : BaseActivity() {
    // Starts empty and is replaced by the topic list from the server; adapterSubject is then given
    // the same list, so listener indexes match what is shown.
    private var listSubject: MutableList<PostDictionaryClassResponse.DataBean> = mutableListOf()
    // Filled in place by initData. adapterTime is built on this same instance, so it holds only
    // the slots for the chosen day.
    private val listTime = mutableListOf<PostScheduleListResponse.DataBean>()
    private lateinit var adapterSubject: CommonAdapter<PostDictionaryClassResponse.DataBean>
    private lateinit var adapterTime: CommonAdapter<PostScheduleListResponse.DataBean>
    private lateinit var data: PostCounselorForBCResponse.DataBean
    private lateinit var scheduleData: PostScheduleListResponse
    // Number of topics flagged isSelected. Only the topic click listener changes it, and it holds
    // it at four or fewer.
    private var mCurrThemeNum = 0
    private lateinit var alarmRelationPop: ListPop

    override fun getStatusBar(): LinearLayout = findViewById(R.id.status_bar)

    override fun getLayoutId(): Int {
        return R.layout.activity_order_info_write
    }

    // Order matters: adapters and the popup must exist before setListener uses them, and before
    // loadSubjectData and initData feed lists into the adapters.
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        initPop()
        setListener()
        loadSubjectData()
        initData()
    }

    private fun initView() {
        tv_title.text = getString(R.string.consult)

        include_name.findViewById<TextView>(R.id.tv_name).text = getString(R.string.name0)
        include_name.findViewById<EditText>(R.id.et_content).hint = getString(R.string.hint_name)

        include_relationship.findViewById<TextView>(R.id.tv_name).text = getString(R.string.relationship0)

        include_mobile.findViewById<TextView>(R.id.tv_name).text = getString(R.string.mobile0)

        include_mobile.findViewById<EditText>(R.id.et_content).hint = getString(R.string.hint_mobile)
        // Phone keyboard, and at most 11 characters; checkContent still runs Validator.isMobile on
        // the text.
        include_mobile.findViewById<EditText>(R.id.et_content).inputType = InputType.TYPE_CLASS_PHONE
        include_mobile.findViewById<EditText>(R.id.et_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
    }

    // Reads the intent extras and keeps each schedule entry whose schedulingDate equals the chosen
    // day, in the order the server sent them.
    private fun initData() {
        data = getData(intent)
        scheduleData = getScheduleData(intent)
        // 筛选出当天的时间
        val selectDay = getSelectDay(intent)
        scheduleData.data.forEach {
            if (selectDay == it.schedulingDate) {
                listTime.add(it)
                LogUtil.e("kunggka", "listTime time=${it.schedulingTime} date=${it.schedulingDate} id=${it.schedulingID}")
            }
        }
        adapterTime.setNewInstance(listTime)
        // Header shows the first kept slot's date and its weekday. first() throws if no slot
        // matched the chosen day, so the caller must pass a day that appears in the schedule.
        tv_date.text = listTime.first().schedulingDate + " " + TimeUtil.getWeek(listTime.first().schedulingDate)
    }

    // Fetches the topic choices. With no network it shows a toast and returns, leaving the grid
    // empty; checkContent then refuses to continue because no topic can be selected.
    private fun loadSubjectData() {
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        ConsultManager.getInstance().postDictionaryClass("VisitingIssues", object : CommonObserver<PostDictionaryClassResponse>() {
            override fun onNext(t: PostDictionaryClassResponse) {
                // Only a success code replaces the list. Other codes show the server message, and
                // errors show a generic toast, so the old list stays in place.
                if (t.Code == Constants.CODE_SUCCESS) {
                    listSubject = t.data
                    adapterSubject.setNewInstance(listSubject)
                } else {
                    showToast(t.Message)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.showToast(R.string.post_error)
            }
        }, this)
    }

    private fun setAdapter() {
        adapterSubject = object : CommonAdapter<PostDictionaryClassResponse.DataBean>(R.layout.item_order_subject, listSubject) {
            // Selected topics get white text on the base-colour shape; all others get dark text on
            // an outlined shape.
            override fun mConvert(holder: BaseViewHolder, data: PostDictionaryClassResponse.DataBean, position: Int) {
                holder.setText(R.id.btn_content, data.dicValue)
                val btn = holder.getView<TextView>(R.id.btn_content)
                if (data.isSelected) {
                    btn.setTextColor(resources.getColor(R.color.white))
                    btn.background = getDrawable(R.drawable.shape_basecolor_r15)
                } else {
                    btn.setTextColor(resources.getColor(R.color._6Eblack))
                    btn.background = getDrawable(R.drawable.shape_919394_str1_r15)
                }
            }
        }
        recyclerviewSubject.setHasFixedSize(true)
        // Topics are laid out four to a row.
        recyclerviewSubject.layoutManager = GridLayoutManager(this, 4)
        recyclerviewSubject.adapter = adapterSubject

        adapterTime = object : CommonAdapter<PostScheduleListResponse.DataBean>(R.layout.item_order_time, listTime) {
            override fun mConvert(holder: BaseViewHolder, data: PostScheduleListResponse.DataBean, position: Int) {
                holder.setText(R.id.btn_content, data.schedulingTime)
                val btn = holder.getView<TextView>(R.id.btn_content)
                if (data.selected) {
                    btn.setTextColor(resources.getColor(R.color.white))
                    btn.background = getDrawable(R.drawable.shape_basecolor_r15)
                } else {
                    btn.setTextColor(resources.getColor(R.color._6Eblack))
                    btn.background = getDrawable(R.drawable.shape_str1_3b000000_r15)
                }
                // Runs after the selected styling, so a slot that cannot be booked always looks
                // greyed, even when its selected flag is set.
                if (data.isCanAppoint != "1") {
                    btn.setTextColor(resources.getColor(R.color.white))
                    btn.background = getDrawable(R.drawable.shape_3b000000_r15)
                }
            }
        }
        recyclerviewTime.setHasFixedSize(true)
        // Time slots are laid out three to a row.
        recyclerviewTime.layoutManager = GridLayoutManager(this, 3)
        recyclerviewTime.adapter = adapterTime
    }

    private fun initPop() {
        // The popup is anchored to the window's decor view. It offers six fixed relationship
        // labels, all unselected at first.
        alarmRelationPop = ListPop(this, window.decorView)
        val list = mutableListOf<ListPopBean>()
        list.add(ListPopBean("法定监护人", false))
        list.add(ListPopBean("抚养人", false))
        list.add(ListPopBean("配偶", false))
        list.add(ListPopBean("赡养人", false))
        list.add(ListPopBean("亲友", false))
        list.add(ListPopBean("好友", false))
        alarmRelationPop.setTitle("与本人关系")
        alarmRelationPop.setNewData(list)
    }

    private fun setListener() {
        iv_left.setOnClickListener { finish() }

        include_relationship.setOnClickListener {
            setWindowDark(0.6f)
            alarmRelationPop.show()
        }
        // Takes the name of the first item the popup returns as the relationship, which
        // checkContent and the request then read from tv_content.
        alarmRelationPop.setOnClickAffirmListener {
            include_relationship.findViewById<TextView>(R.id.tv_content).text = it.first().name
        }

        btn_next.setOnClickListener {
            // Repeated taps within the double-click window are ignored, so the confirm screen
            // opens only once.
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener

            if (checkContent()) {
                setRequestData2Order()
            }
        }

        // Toggles one topic. Example: with four already selected, tapping an unselected topic
        // changes nothing, while tapping a selected one clears it and the count drops to three.
        adapterSubject.setOnItemClickListener { adapter, view, position ->
            if (listSubject[position].isSelected) {
                mCurrThemeNum -= 1
                listSubject[position].isSelected = false
            } else {
                // 最多选择四个主题
                if (mCurrThemeNum < 4) {
                    mCurrThemeNum += 1
                    listSubject[position].isSelected = true
                }
            }
            adapterSubject.notifyDataSetChanged()
        }

        // Only slots with isCanAppoint "1" respond. Any previously selected slot is cleared first,
        // so at most one stays selected.
        adapterTime.setOnItemClickListener { adapter, view, position ->
            if (listTime[position].isCanAppoint == "1") {
                var index = 0
                listTime.forEachIndexed { i, dataBean ->
                    if (dataBean.selected) {
                        dataBean.selected = false
                        index = i
                        // This only ends the current lambda call and the loop keeps running. If
                        // nothing was selected, index stays 0 and row 0 is refreshed needlessly.
                        return@forEachIndexed
                    }
                }
                listTime[position].selected = true
                adapterTime.notifyItemChanged(index)
                adapterTime.notifyItemChanged(position)

                // The address comes from the slot, or from the counselor data when the slot's
                // address is empty. setRequestData2Order applies the same rule.
                tv_consult_address.text = if (listTime[position].residenceAddress.isEmpty()) this.data.residenceAddress else listTime[position].residenceAddress
            }
        }
    }

    // Runs only after checkContent passes, so a selected slot exists; each first { it.selected }
    // would throw otherwise. User ID and mobile come from shared preferences and default to empty
    // strings.
    private fun setRequestData2Order() {
        val bean = SubmitConsultRequest()
        bean.schedulingID = listTime.first { it.selected }.schedulingID
        bean.userID = SPUtil.getSharedValue("UserID", "")
        bean.conModeID = "C01"
        bean.emergentPerson = include_name.findViewById<EditText>(R.id.et_content).text.toString()
        bean.emergentPersonMobile = include_mobile.findViewById<EditText>(R.id.et_content).text.toString()
        bean.emergentPersonRelationship = include_relationship.findViewById<TextView>(R.id.tv_content).text.toString()
        bean.psyMobile = SPUtil.getSharedValue("Mobile", "")
        bean.issue = et_description_question.text.toString()
        // Selected topic values are joined in list order with commas, for example "A" and "B"
        // become "A,B".
        bean.purpose = listSubject.filter { it.isSelected }.joinToString(",") { it.dicValue }
        bean.conHistory = "无" //咨询史（无）
        bean.ziXunShi = data.realName
        bean.date = listTime.first { it.selected }.schedulingDate
        bean.time = listTime.first { it.selected }.schedulingTime
        var realAddress = listTime.first { it.selected }.residenceAddress
        if (realAddress.isEmpty()) {
            realAddress = data.residenceAddress
        }
        bean.place = realAddress
        LogUtil.e("kunggka", "purpose = ${bean.purpose}")
        OrderInfoConfirmActivity.actionStart(this, bean)
    }

    // Checks fields in screen order and stops at the first failure, showing one toast and
    // returning false. Blank text counts as empty because it is trimmed.
    private fun checkContent(): Boolean {
        if (listSubject.none { it.isSelected }) {
            showToast("请选择咨询主题")
            return false
        }
        if (et_description_question.text.trim().isEmpty()) {
            showToast("请描述问题")
            return false
        }
        if (listTime.none { it.selected }) {
            showToast("请选择咨询时间")
            return false
        }

        if (include_name.findViewById<EditText>(R.id.et_content).text.trim().isEmpty()) {
            showToast("请输入姓名")
            return false
        }
        if (include_relationship.findViewById<TextView>(R.id.tv_content).text.trim().isEmpty()) {
            showToast("请选择关系")
            return false
        }
        if (include_mobile.findViewById<EditText>(R.id.et_content).text.trim().isEmpty()) {
            showToast("请输入手机号")
            return false
        } else if (!Validator.isMobile(include_mobile.findViewById<EditText>(R.id.et_content).text.toString())) {
            showToast("请输入正确的手机号")
            return false
        }

        return true
    }

    companion object {
        /**
         * The extra keys used here must match those read by getData, getScheduleData and
         * getSelectDay.
         */
        fun actionStart(context: Context, data: PostCounselorForBCResponse.DataBean,
                        scheduleData: PostScheduleListResponse, selectDay: String) {
            val intent = Intent(context, OrderInfoWriteActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("scheduleData", scheduleData)
            intent.putExtra("selectDay", selectDay)
            context.startActivity(intent)
        }

        fun getData(intent: Intent): PostCounselorForBCResponse.DataBean {
            // Casts the serializable extra back to the bean. The cast throws if the extra is
            // missing or of another type.
            return intent.getSerializableExtra("data") as PostCounselorForBCResponse.DataBean
        }

        fun getScheduleData(intent: Intent): PostScheduleListResponse {
            return intent.getSerializableExtra("scheduleData") as PostScheduleListResponse
        }

        /**
         * Returns null when the extra is absent. initData then compares each schedulingDate with
         * null.
         */
        fun getSelectDay(intent: Intent): String? {
            return intent.getStringExtra("selectDay")
        }
    }

}
