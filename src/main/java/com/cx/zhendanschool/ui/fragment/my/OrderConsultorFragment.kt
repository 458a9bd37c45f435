/*
 * Shows one tab of a counselor's consultation bookings as a paged, pull-to-refresh list, and lets
 * the user accept, cancel or delete a booking or submit a rating. The "Type" argument picks the
 * tab, and loadData maps it to a numeric state query that it sends with the page index; a reply
 * replaces the list on page 0 and appends to it on later pages. A row button tap stores the row in
 * the shared fields item, btnOrder and modifyStatus, then opens a confirmation dialog whose right
 * button sends the change. EventBus events from other screens remove a row or restyle the last
 * tapped button, matched through mPosition.
 */
package com.cx.zhendanschool.ui.fragment.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.OrderResponseDataBean
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.home.PostMyConsultOrderResponse
import com.cx.zhendanschool.api.manager.OrderApiManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.manager.MessageEventBus
import com.cx.zhendanschool.ui.activity.my.OrderConsultorDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.ReminderDialog

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.dialog_evaluate.view.*
import kotlinx.android.synthetic.main.fragment_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderConsultorFragment : BaseFragment() {

    /**
     * Backing list for the adapter, starting empty; refresh and retry clear it in place, and
     * handEventBus looks rows up in it by mPosition.
     */
    private var data: MutableList<OrderResponseDataBean> = ArrayList()
    private lateinit var adapter: CommonAdapter<OrderResponseDataBean>
    /**
     * Zero-based page sent to the server; load-more increments it before the request, and a failed
     * or non-success later page steps it back, so the next load-more asks for the same page again.
     */
    private var pageIndex: Int = 0
    /**
     * The order of these labels fixes the query value: index 0 maps to -1 and index n to n-1, so
     * "已完成" at index 3 gives query 2.
     */
    private val titles: Array<String> = arrayOf("全部", "待接受", "待咨询", "已完成", "已关闭")
    /**
     * Stays -1 when the Type argument matches none of the titles.
     */
    private var query: Int = -1
    lateinit var cancelDialog: ReminderDialog
    lateinit var deleteDialog: ReminderDialog
    lateinit var ensureDialog: ReminderDialog
    /**
     * Status code that the dialogs send through modifyStatus(): set to "1" before the accept
     * dialog opens and to "3" before the cancel dialog opens, then read when the right button is
     * tapped.
     */
    var modifyStatus: String = "0"
    /**
     * Row of the last button tap; the dialog callbacks and the rating submit read it, so a row
     * button must be tapped before either of them runs.
     */
    private lateinit var item: OrderResponseDataBean
    /**
     * Adapter position of the row last opened in the detail screen; handEventBus compares the row
     * at this index with the event's object.
     */
    private var mPosition = 0
    companion object {
        /**
         * type should equal one of the titles to choose a filter; any other value leaves the query
         * at -1.
         */
        fun newInstance(type: String) = OrderConsultorFragment().apply {
            arguments = Bundle().apply {
                putString("Type", type)
            }
        }
    }
    override fun afterCreate(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so events reach handEventBus for the
        // fragment's whole life, even while it is not on screen.
        EventBus.getDefault().register(this)
        initDialog()
        initAdapter()
        // Must run after initDialog and initAdapter: it reads evaluateView and adapter, which are
        // lateinit and would throw if unset.
        setListener()
        // true shows the loading state on the empty layout; refresh and load-more pass false and
        // keep the current view.
        loadData(true)
    }

    /**
     * Builds each dialog once and reuses it; the reminder dialogs get their click listeners each
     * time a row button is tapped.
     */
    private fun initDialog() {
        deleteDialog = ReminderDialog.Builder().title("")
            .bottomNum(2)
            .reminder("确定删除记录？")
            .build(context)
        ensureDialog = ReminderDialog.Builder().title("")
            .bottomNum(2)
            .reminder("是否接受预约？")
            .build(context)
        cancelDialog = ReminderDialog.Builder().title("")
            .bottomNum(2)
            .reminder("确定取消预约？")
            .build(context)
        // Inflated with no parent so it can be the dialog's content; setListener wires its
        // ratingBar and btn_evaluate.
        evaluateView =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_evaluate, null, false)
        evaluateDialog = AlertDialog.Builder(requireContext(), R.style.MyDialog)
            .setView(evaluateView).create()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    /**
     * Both are set in initDialog, which afterCreate calls before setListener reads them.
     */
    private lateinit var evaluateView: View
    private lateinit var evaluateDialog: AlertDialog
    /**
     * Whole-star rating from the user's last change to the bar; it is not reset when the dialog
     * reopens, so it starts at the previous value.
     */
    var score = 0
    private fun initAdapter() {
        // The lambda parameter data shadows the field data and is the single bean for this row.
        adapter = object : CommonAdapter<OrderResponseDataBean>(R.layout.fragment_order_item, data) {
            override fun mConvert(holder: BaseViewHolder, data: OrderResponseDataBean, position: Int) {
                // A recycled row may come from another state: both buttons start as the layout has
                // them, and each state below shows or hides them from there.
                holder.setVisible(R.id.btn_order, true).setGone(R.id.btn_order_ensure, true)
                // The label set here on btn_order picks the action later, because the child-click
                // handler dispatches on that text: "0" offers cancel and accept, "1" hides the
                // main button, "2" and "3" turn it into delete.
                when (data.state) {
                    "0" -> {
                        holder.setText(R.id.tv_operation, "待接受")
                        holder.setText(R.id.btn_order, "取消预约")
                        holder.setText(R.id.btn_order_ensure, "接受预约")
                        holder.setVisible(R.id.btn_order_ensure, true)
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_red5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.Red5f))
                        holder.setBackgroundResource(R.id.btn_order_ensure, R.drawable.btn_3985f_corner)
                        holder.setTextColor(
                            R.id.btn_order_ensure,
                            resources.getColor(R.color.colorPrimaryDark)
                        )
                    }
                    "1" -> {
                        holder.setText(R.id.tv_operation, "待咨询")
                        holder.setVisible(R.id.btn_order, false)
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_red5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.Red5f))
                    }
                    "2" -> {
                        holder.setText(R.id.tv_operation, "已完成")
                        holder.setGone(R.id.btn_order_ensure, true)
                        holder.setText(R.id.btn_order, "删除订单")
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_6e5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.black))
                    }
                    "3" -> {
                        // cancelState "1" and "2" each get their own string; "3" and every other
                        // value except "0" share zxswjs.
                        if (data.cancelState != "0")
                            holder.setText(
                                R.id.tv_operation, when (data.cancelState) {
                                    "1" -> {
                                        R.string.zixunshiquxiao
                                    }
                                    "2" -> {
                                        R.string.laifangzhequxiao
                                    }
                                    "3" -> {
                                        R.string.zxswjs
                                    }
                                    else -> {
                                        R.string.zxswjs
                                    }
                                }
                            )
                        holder.setText(R.id.btn_order, "删除订单")
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_6e5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.black))
                    }
                }
                // The first ten characters of schedulingDateTime fill the date field and the rest,
                // from index 10, fill the interval field; the value must be at least ten
                // characters long or substring throws.
                holder.setText(R.id.tv_order_time, "预约时间： " + data.createdDate)
                    .setText(
                        R.id.tv_order_date_content, data.schedulingDateTime.substring(0, 10)
                    )
                    .setText(
                        R.id.tv_order_time_interval_content,
                        data.schedulingDateTime.substring(10)
                    )
                    .setText(R.id.tv_order_time_way_content, data.consultingType)
                    .setText(R.id.tv_order_target_name, data.realName)
                GlideUtils.normal(
                    requireContext(),
                    data.headPhotoURL,
                    holder.getView(R.id.iv_order_target_head)
                )
            }
        }
        // Only these two child views trigger the child-click listener; a tap anywhere else in the
        // row goes to the item-click listener.
        adapter.addChildClickViewIds(R.id.btn_order)
        adapter.addChildClickViewIds(R.id.btn_order_ensure)
        rv_order.setHasFixedSize(true)
        rv_order.layoutManager = LinearLayoutManager(requireActivity())
        rv_order.adapter = adapter
    }

    private fun setListener() {
        //评价
        evaluateView.ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                evaluateView.ratingBar.rating = rating
                // toInt truncates, so a rating of 3.5 is sent as 3.
                score = rating.toInt()
            }
        }
        evaluateView.btn_evaluate.setOnClickListener {
            // Drops a second tap that comes too soon, so one press does not send two comments.
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            // Sends the rating for item with the user id from shared preferences, or "-2" when
            // none is stored.
            OrderApiManager.getInstance().postComment(
                item.appointInfoID,
                SPUtil.getSharedValue("UserID", "-2"),
                score.toString(),
                object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: PostCancelFavoriteResponseBean) {
                        if (t.Code == Constants.CODE_SUCCESS) {
                            ToastUtil.showToast("评价成功")
                            // Only the button view is restyled; the row's bean keeps its state, so
                            // a later rebind draws the row from that state again.
                            btnOrder.text = "删除订单"
                            btnOrder.setTextColor(resources.getColor(R.color.black))
                            btnOrder.background =
                                resources.getDrawable(R.drawable.btn_6e5f_corner)
                            evaluateDialog.dismiss()
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtil.showToast("评价失败")
                    }
                }
            )

        }
        // item is stored before the branch, so whichever dialog opens acts on the row that was
        // tapped.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            item = adapter.getItem(position) as OrderResponseDataBean
            if (view.id == R.id.btn_order_ensure) {
                modifyStatus = "1"
                ensureDialog.show()
                ensureDialog.setOnReminderClickListener(object :
                    ReminderDialog.OnReminderClickListener {
                    override fun onRightClick() {
                        modifyStatus(item, modifyStatus)
                    }

                    override fun onCenterClick() {
                    }

                    override fun onLeftClick() {
                    }

                })
            }
            if (view.id == R.id.btn_order) {
                // Dispatches on the label that mConvert wrote, so changing a label there also
                // changes which action runs.
                when (view.findViewById<Button>(R.id.btn_order).text.toString()) {
                    "取消预约" -> {
                        // Kept so the rating result and a TYPE_EVALUATE event can restyle this
                        // button later.
                        btnOrder = view.findViewById(R.id.btn_order)
                        modifyStatus = "3"
                        cancelDialog.show()
                        cancelDialog.setOnReminderClickListener(object :
                            ReminderDialog.OnReminderClickListener {
                            override fun onRightClick() {
                                modifyStatus(item, modifyStatus)
                            }

                            override fun onCenterClick() {

                            }

                            override fun onLeftClick() {
                            }

                        })
                    }
                    "删除订单" -> {
                        btnOrder = view.findViewById(R.id.btn_order)
                        deleteDialog.show()
                        deleteDialog.setOnReminderClickListener(object :
                            ReminderDialog.OnReminderClickListener {
                            override fun onRightClick() {
                                deleteData(item)
                            }

                            override fun onCenterClick() {

                            }

                            override fun onLeftClick() {
                            }

                        })
                    }
                    "查看评价" -> {
                        // The dialog submits for the item stored above, using the current score.
                        evaluateDialog.show()
                        btnOrder = view.findViewById(R.id.btn_order)
                    }
                }
            }
        }
        // This local item shadows the field and leaves it unchanged; only mPosition is kept, so
        // events coming back from the detail screen can be matched.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OrderResponseDataBean
            mPosition = position
            OrderConsultorDetailActivity.actionStart(requireContext(), item)
        }
        refresh_order.setOnRefreshListener {
            // A refresh restarts from page 0 and clears the list, so loadData replaces it instead
            // of appending; the adapter, which shows it, is told at once.
            pageIndex = 0
            data.clear()
            adapter.notifyDataSetChanged()
            loadData(false)
        }
        refresh_order.setOnLoadMoreListener {
            pageIndex++
            loadData(false)
        }
        // Retry starts over from page 0 and shows the loading state again.
        emptyLayout_order.setOnRetryClickListener{
            pageIndex = 0
            data.clear()
            loadData(true)
        }
    }

    /**
     * Button of the last tapped row, set in the cancel, delete and rating branches; TYPE_EVALUATE
     * and the rating result read it, so a row button must be tapped first.
     */
    lateinit var btnOrder: Button

    /**
     * Deletes item on the server after a network check; only a success code removes the row from
     * the adapter, and any other code shows nothing.
     */
    fun deleteData(item: OrderResponseDataBean) {
        if (!NetUtil.isNetworkConnected(requireContext())) {
            emptyLayout_order.showNetError()
            ToastUtil.showToast(R.string.network_error)
            return
        }
        OrderApiManager.getInstance().postDelMyConsultOrder(
            item.appointInfoID,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onError(e: Throwable) {
                    ToastUtil.showToast("删除失败")
                }

                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        ToastUtil.showToast("删除成功")
                        adapter.remove(item)
                    }
                }

                override fun onComplete() {
                }
            }
        )
    }


    /**
     * The parameter shadows the field of the same name. It sends the status together with
     * item.statusReason; on a success code the row leaves this list whatever the new status is,
     * with a fixed message for "1" and the server's Message otherwise.
     */
    fun modifyStatus(item: OrderResponseDataBean, modifyStatus: String) {
        if (!NetUtil.isNetworkConnected(requireContext())) {
            emptyLayout_order.showNetError()
            ToastUtil.showToast(R.string.network_error)
            return
        }
        OrderApiManager.getInstance().postModifyMyConsultOrder(
            item.appointInfoID,
            modifyStatus,
            item.statusReason,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onError(e: Throwable) {
                    // The same failure text shows for both accepting and cancelling.
                    ToastUtil.showToast("取消预约失败")
                }

                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        when (modifyStatus) {
                            "1" -> {
                                ToastUtil.showToast("已接受预约")
                            }
                            else -> {
                                ToastUtil.showToast(t.Message.toString())
                            }
                        }
                        adapter.remove(item)
                    }
                }

                override fun onComplete() {
                }
            }
        )
    }

    private fun loadData(isFirst: Boolean) {
        if (!NetUtil.isNetworkConnected(requireContext())) {
            // Offline with no rows shows the network-error page; with rows already shown, only a
            // toast appears and the list stays.
            if (data.isEmpty()) emptyLayout_order.showNetError()
            else ToastUtil.showToast(R.string.no_net_str)
            return
        }
        if (isFirst) emptyLayout_order.showLoading()
        // For example Type "待咨询" sets query 1, which is sent as "1".
        when (arguments?.getString("Type")) {
            titles[0] -> query = -1
            titles[1] -> query = 0
            titles[2] -> query = 1
            titles[3] -> query = 2
            titles[4] -> query = 3
        }
        // Kept in disposables, so an answer that comes after the screen is gone touches no view.
        disposables.add(OrderApiManager.getInstance().postMyConsultOrderForCounselor(
            pageIndex,
            query.toString(),
            object : DisposableObserver<PostMyConsultOrderResponse>() {
                override fun onComplete() {

                }

                override fun onNext(t: PostMyConsultOrderResponse) {
                    // Called on every reply, including load-more replies, so a refresh spinner
                    // never stays on.
                    refresh_order.finishRefresh()
                    if (t.Code == Constants.CODE_SUCCESS) {

                        // Only an empty first page shows the empty state; an empty later page
                        // falls through and adds nothing.
                        if (t.data.isEmpty() && pageIndex == 0) {
                            emptyLayout_order.showEmpty()
                            return
                        }
                        emptyLayout_order.showContent()
                        if (pageIndex == 0) {
                            // Page 0 takes the reply's own list object as data.
                            data = t.data
                        } else {
                            refresh_order.finishLoadMore()
                            adapter.addData(t.data)
                        }
                        // The adapter is pointed at `data` again because page 0 may have replaced
                        // the list object (on later pages it is the same list: addData above
                        // notified).
                        adapter.setNewInstance(data)
                    } else {
                        // A non-success code on a later page counts as the end of the data: the
                        // page index goes back and the footer shows that nothing more will load.
                        if (pageIndex > 0) {
                            pageIndex--
                            refresh_order.finishLoadMoreWithNoMoreData()
                        } else {
                            emptyLayout_order.showError()
                        }
                    }

                }

                // Mirrors the non-success branch, but adds an error toast on every page.
                override fun onError(e: Throwable) {
                    if (pageIndex == 0) {
                        refresh_order.finishRefresh()
                        emptyLayout_order.showError()
                    } else {
                        refresh_order.finishLoadMoreWithNoMoreData()
                        pageIndex--
                    }
                    ToastUtil.showToast(R.string.post_error)
                }
            }
        ))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in afterCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivers events on the main thread, so the handler can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEventBus(event: MessageEventBus) {
        when (event.type) {
            MessageEventBus.TYPE_CANCEL -> {
                // An entry is removed only when the row at the last-opened position equals the
                // event's object (each tab's fragment gets the event; its list may be shorter).
                // Types 1 and 3 behave the same.
                if (data.getOrNull(mPosition) == event.other) {
                    adapter.remove(event.other as OrderResponseDataBean)
                }
            }
            MessageEventBus.TYPE_EVALUATE -> {
                // Restyles the last tapped button as delete, as a successful rating does.
                btnOrder.text = "删除订单"
                btnOrder.setTextColor(resources.getColor(R.color.black))
                btnOrder.background =
                    resources.getDrawable(R.drawable.btn_6e5f_corner)
            }
            MessageEventBus.TYPE_DELETE -> {
                if (data.getOrNull(mPosition) == event.other) {
                    adapter.remove(event.other as OrderResponseDataBean)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
