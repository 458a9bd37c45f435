/*
 * Shows a calendar of scheduling slots with the chosen day's slots listed below it, and lets
 * unbooked slots be deleted. On resume, postSchedulingsState fetches the days that have slots,
 * marks them through the calendar painter and jumps to today. That jump fires the calendar change
 * listener, which calls postSchedulingsBydate for the picked day and swaps the sorted result into
 * the adapter. currentPostDate holds the last day loaded successfully, so the listener skips
 * repeat fetches. Deleting a slot removes it from the shared list and, when it was the day's last
 * slot, also drops that day's mark from pointList.
 */
package com.cx.zhendanschool.ui.fragment.scheduling

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.home.PostSchedulingByDateResponse
import com.cx.zhendanschool.api.bean.home.PostSchedulingStateResponse
import com.cx.zhendanschool.api.bean.home.SchedulingDataBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.activity.AddSchedulingActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.necer.painter.InnerPainter

import io.reactivex.rxjava3.observers.DisposableObserver

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_scheduling.*

class SchedulingFragment : BaseFragment() {

    // Replaced wholesale by each date fetch and handed to the adapter with setNewInstance, so the
    // adapter and this field share one list and removeAt here changes the adapter's data.
    private var listData: MutableList<SchedulingDataBean> = ArrayList()
    private lateinit var innerPainter : InnerPainter
    // Date string of the last day whose slots loaded successfully; empty makes the next calendar
    // change fetch whatever day it lands on.
    private var currentPostDate = ""
    private lateinit var adapter: CommonAdapter<SchedulingDataBean>

    // Dates of days that have slots, as sent by the state request; handed to the painter so those
    // days are marked, then mutated in place and handed over again after each change.
    private var pointList = ArrayList<String>()

    // setAdapter must run before setListener, which registers the child click listener on adapter;
    // initCalendar sets innerPainter, which the state response and delete response both use.
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        initCalendar()
        setListener()
    }

    private fun initView() {
        iv_left.visibility = View.GONE
        tv_title.text = resources.getString(R.string.pbgl)
        tv_right.text = "回到今日"
    }

    override fun onResume() {
        postSchedulingsState()
        super.onResume()
    }

    private fun setAdapter() {
        adapter = object :
            CommonAdapter<SchedulingDataBean>(R.layout.item_sch_setting, listData) {
            override fun mConvert(
                helper: BaseViewHolder,
                data: SchedulingDataBean,
                position: Int
            ) {
                // Status "0" shows 待预约 in Red6b; any other value, null included, shows 已预约 in
                // baseColor.
                helper.setText(R.id.tv_time, data.schedulingTime)
                    .setText(R.id.tv_state, if ("0" == data.status) "待预约" else "已预约")
                    .setTextColor(
                        R.id.tv_state,
                        if ("0" == data.status) resources.getColor(R.color.Red6b) else resources.getColor(
                            R.color.baseColor
                        )
                    )
                    .setText(R.id.tv_way, data.counselingModeList)

                // Only unbooked slots can be swiped open for deletion
                helper.getView<EasySwipeMenuLayout>(R.id.easySwipe).setCanLeftSwipe("0" == data.status)
            }
        }

        // Only registered child ids reach setOnItemChildClickListener, so the delete button has to
        // be added here for its taps to arrive.
        adapter.addChildClickViewIds(R.id.btn_delete)
        val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.header_scheduling_setting, null)
        adapter.addHeaderView(headerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    private fun initCalendar(){
        // The cast throws ClassCastException if the calendar is given a painter of another type.
        innerPainter = calendar.getCalendarPainter() as InnerPainter
    }

    private fun setListener() {
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.btn_delete){
                postDeleteScheduling(position)
            }
        }

        //点击“回到今日”
        tv_right.setOnClickListener {
            // Moving to today fires the change listener, which fetches today's slots unless today
            // is already currentPostDate.
            calendar.toToday()
        }

        btn_add_scheduling.setOnClickListener {
            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            AddSchedulingActivity.actionStart(requireContext())
        }

        // Month is put before year so the split in titleSpannable falls on the four year digits
        // plus 年.
        calendar.setOnCalendarChangedListener { baseCalendar, year, month, localDate ->
            tv_year_month.text = titleSpannable("$month"+"月"+"$year"+"年")
            localDate?.let {
                // Skips the fetch when the day is unchanged; because currentPostDate is set only
                // on success, a day whose fetch failed is fetched again on the next change.
                if (currentPostDate!=it.toString()){
                    postSchedulingsBydate(it.toString())
                }
            }
        }

        calendar.setOnClickDisableDateListener {
            ToastUtil.showToast("无效日期")
        }
    }

    // Larger text for the leading part, smaller text for the last five characters (year)
    private fun titleSpannable(title: String): SpannableStringBuilder {
        val ss = SpannableStringBuilder(title)
        val abs1 =
            AbsoluteSizeSpan(resources.getDimension(R.dimen.dp_14).toInt())
        val abs2 =
            AbsoluteSizeSpan(resources.getDimension(R.dimen.dp_12).toInt())
        // With month 3 the title is 3月, four year digits and 年, seven characters in all, so the
        // 14dp span covers indices 0 to 2 and the 12dp span covers 2 to 7.
        ss.setSpan(abs1, 0, ss.length - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        ss.setSpan(abs2, ss.length - 5, ss.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return ss
    }

    // Returns early with a toast when offline, so marks and the today jump are not refreshed on
    // that resume.
    private fun postSchedulingsState(){
        if (!NetUtil.isNetworkConnected(requireContext())) {
            ToastUtil.showToast(R.string.network_error)
            return
        }

        HomeApiManager.getInstance()
            .postSchedulingsState(object : DisposableObserver<PostSchedulingStateResponse>() {

                override fun onComplete() {}

                override fun onNext(t: PostSchedulingStateResponse) {
                    if (t.Code==Constants.CODE_SUCCESS){
                        // An empty answer leaves pointList, the calendar marks and the shown day
                        // as they were.
                        if (t.data.isNotEmpty()){
                            pointList.clear()
                            for (data in t.data){
                                pointList.add(data.schedulingDate)}
                            innerPainter.setPointList(pointList)
                            // Moving to today fires the change listener, which loads today's slots
                            // afresh, even when today was already loaded.
                            currentPostDate = ""
                            calendar.toToday()
                        }
                    }else{
                        ToastUtil.showToast(t.Message)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast("获取排班记录失败")
                }
            })
    }

    private fun postSchedulingsBydate(date:String){
        if (!NetUtil.isNetworkConnected(requireContext())) {
            ToastUtil.showToast(R.string.network_error)
            return
        }
        HomeApiManager.getInstance()
            .postSchedulingsBydate(date,object : DisposableObserver<PostSchedulingByDateResponse>() {

                override fun onComplete() {}

                override fun onNext(t: PostSchedulingByDateResponse) {
                    if (t.Code==Constants.CODE_SUCCESS){
                        currentPostDate = date
                        t.data.apply {
                            // Sorts the response list in place by startTime so slots show in time
                            // order; lists of zero or one item are left alone.
                            if (size > 1)
                                sortBy { it.startTime }
                        }
                        // The adapter is given this same list, so a later removeAt on listData
                        // changes what the adapter shows.
                        listData = t.data
                        adapter.setNewInstance(listData)
                    }else{
                        ToastUtil.showToast(t.Message)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast("获取当天排班失败")
                }
            })
    }

    private fun postDeleteScheduling(position: Int){
        if (!NetUtil.isNetworkConnected(requireContext())) {
            ToastUtil.showToast(R.string.network_error)
            return
        }
        // The day's list as tapped: another day picked before the answer replaces listData, and
        // position still indexes this one.
        val slots = listData
        HomeApiManager.getInstance()
            .postDeleteScheduling(slots[position].schedulingID,object : DisposableObserver<BaseBean>() {

                override fun onComplete() {}

                // All list and mark changes happen only after the server reports success; a
                // failure code or error leaves the row in place.
                override fun onNext(t: BaseBean) {
                    if (t.Code==Constants.CODE_SUCCESS){
                        // A size of one means the slot being deleted is the day's last, so its
                        // date is removed from pointList (the first matching entry only) and the
                        // calendar is redrawn to drop the mark.
                        if (slots.size == 1){
                            pointList.remove(slots[position].schedulingDate)
                            innerPainter.setPointList(pointList)
                            calendar.notifyCalendar()
                        }
                        // Removal comes after the date is read above, since slots[position] would
                        // afterwards point to another slot or past the end.
                        slots.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }else{
                        ToastUtil.showToast(t.Message)
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast("删除排班失败")
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scheduling
    }

}
