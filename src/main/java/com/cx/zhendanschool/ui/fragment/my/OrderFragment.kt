/*
 * Shows one tab of the user's consultation orders as a paged list, filtered by the order state
 * that the tab's "Type" argument names. Each row's button can cancel, delete or rate the order,
 * and its label is chosen from the order's state. afterCreate builds the dialogs, the adapter and
 * the listeners in that order, then loads page 0; pull-to-refresh reloads page 0, and load-more
 * asks for the next page and steps the page number back if that request fails. A button click
 * stores the row's order in item and its button in btnOrder, and the dialog callbacks and server
 * answers then act on those fields. A row click remembers its position in mPosition, so EventBus
 * messages from the detail screen can remove or update that row.
 */
package com.cx.zhendanschool.ui.fragment.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.my.ConsultOrderBean
import com.cx.zhendanschool.api.bean.my.ConsultOrderBeanItem
import com.cx.zhendanschool.api.manager.OrderApiManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.manager.MessageEventBus
import com.cx.zhendanschool.ui.activity.my.OrderDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.ReminderDialog
import io.reactivex.rxjava3.observers.DisposableObserver
import kotlinx.android.synthetic.main.dialog_evaluate.view.*
import kotlinx.android.synthetic.main.fragment_order.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragment : BaseFragment(){
    override fun getLayoutId(): Int = R.layout.fragment_order
    /**
     * Rows of the list; it starts empty, and the retry handler clears it before reloading page 0.
     */
    private var data = mutableListOf<ConsultOrderBeanItem>()
    /**
     * Tab labels (all, pending, booked, completed, closed); loadData maps the "Type" argument to
     * the index of its match minus one, so the first title gives -1 and the last gives 3.
     */
    private val titles = arrayOf("全部", "预约中", "已预约", "已完成", "已关闭")
    /**
     * State filter sent with each list request; it keeps its previous value, initially -1, when
     * the argument matches no title.
     */
    private var query = -1
    /**
     * Zero-based page number; it is raised before a load-more request and lowered again when that
     * request fails or returns a failure code.
     */
    private var pageIndex = 0
    private lateinit var adapter: CommonAdapter<ConsultOrderBeanItem>
    /**
     * Order whose button was clicked last; the confirm callbacks and the rating request read this
     * field when they run.
     */
    lateinit var item: ConsultOrderBeanItem
    /**
     * Whole-star rating sent with a comment; only user changes to the rating bar set it, and
     * nothing resets it between dialogs, so it starts at 0 and then keeps the last chosen value.
     */
    var score = 0
    /**
     * Position of the row opened last in the detail screen; handEventBus acts only if data still
     * holds the event's order at this position.
     */
    private var mPosition = 0

    lateinit var deleteDialog: ReminderDialog
    lateinit var cancelDialog: ReminderDialog
    lateinit var evaluateDialog:AlertDialog
    lateinit var evaluateView: View
    /**
     * Cancel status sent with every cancel request; nothing in this class changes it.
     */
    private var userCancelStatus = 2

    /**
     * Button of the row acted on last; it is relabelled after a successful rating here or an
     * evaluate event.
     */
    lateinit var btnOrder: Button

    companion object {
        /**
         * type should be one of titles, since loadData matches it against them to choose the
         * filter.
         */
        fun newInstance(type: String): OrderFragment {
            val args = Bundle()
            args.putString("Type", type)
            val fragment = OrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        initDialog()
        initAdapter()
        setListener()
        loadData(true)

    }

    @SuppressLint("InflateParams")
    private fun initDialog() {
        // Both confirm dialogs have two buttons; their listeners are set again on each button
        // click, so the right-hand confirm acts on the item stored by the latest click.
        deleteDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .isFirstEmpty2(false)
            .reminder("确定删除记录？")
            .build(context)

        cancelDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .isFirstEmpty2(false)
            .reminder("确定取消预约？")
            .build(context)

        // Inflated once with no parent; setListener wires its rating bar and submit button, so
        // this has to run before setListener.
        evaluateView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_evaluate, null, false)
        evaluateDialog = AlertDialog.Builder(requireContext(), R.style.MyDialog)
            .setView(evaluateView)
            .create()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun initAdapter() {
        adapter = object : CommonAdapter<ConsultOrderBeanItem>(R.layout.fragment_order_item, data) {
            override fun mConvert(holder: BaseViewHolder, data: ConsultOrderBeanItem, position: Int) {
                // Picks the status text and the action button's label, background and colour from
                // the order state; the click handler dispatches on that label text, so the labels
                // here and there must match exactly.
                when (data.state) {
                    "0" -> {
                        //预约中
                        holder.setText(R.id.tv_operation, "待接收")
                        holder.setText(R.id.btn_order, "取消预约")
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_red5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.Red5f))
                    }
                    "1" -> {
                        //已预约
                        holder.setText(R.id.tv_operation, "待咨询")
                        holder.setText(R.id.btn_order, "取消预约")
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_red5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.Red5f))
                    }
                    "2" -> {
                        //已完成
                        holder.setText(R.id.tv_operation, "已完成")
                        // A finished order offers rating while isComment is "0" and deletion once
                        // it is "1".
                        when (data.isComment) {
                            "0" -> {
                                holder.setText(R.id.btn_order, "立即评价")
                                holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_3985f_corner)
                                holder.setTextColor(R.id.btn_order, resources.getColor(R.color.colorPrimaryDark))
                            }
                            "1" -> {
                                holder.setText(R.id.btn_order, "删除订单")
                                holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_6e5f_corner)
                                holder.setTextColor(R.id.btn_order, resources.getColor(R.color.black))
                            }
                        }
                    }
                    "3" -> {
                        //已关闭
                        if (data.cancelState != "0") {
                            val content = when (data.cancelState) {
                                "1" -> R.string.zixunshiquxiao
                                "2" -> R.string.laifangzhequxiao
                                "3" -> R.string.zxswjs
                                else -> R.string.zxswjs
                            }
                            holder.setText(R.id.tv_operation, content)
                        }
                        holder.setText(R.id.btn_order, "删除订单")
                        holder.setBackgroundResource(R.id.btn_order, R.drawable.btn_6e5f_corner)
                        holder.setTextColor(R.id.btn_order, resources.getColor(R.color.black))
                    }
                }

                // The first ten characters of schedulingDateTime become the date and the rest the
                // time interval, so that value must be at least ten characters long.
                holder.setText(R.id.tv_order_time, "预约时间： ${data.createdDate}")
                    .setText(R.id.tv_order_date_content, data.schedulingDateTime.substring(0, 10))
                    .setText(R.id.tv_order_time_interval_content, data.schedulingDateTime.substring(10))
                    .setText(R.id.tv_order_time_way_content, data.consultingType)
                    .setText(R.id.tv_name, data.realName)

                GlideUtils.normal(requireContext(), data.headPhotoURL, holder.getView<ImageView>(R.id.iv_user_head))
                GlideUtils.normal(requireContext(), R.mipmap.icon_zixun_defalut, holder.getView(R.id.iv_user_type))
            }
        }

        //按钮事件
        adapter.addChildClickViewIds(R.id.btn_order)

        // RecyclerView is told that changes to the items do not change its own size.
        requireView().findViewById<RecyclerView>(R.id.rv_order).setHasFixedSize(true)
        requireView().rv_order.layoutManager =
                LinearLayoutManager(requireActivity())
        requireView().rv_order.adapter = adapter
    }

    private fun setListener() {
        // Only changes made by the user count; rating.toInt() drops the fraction, so 3.5 stars
        // sends 3.
        evaluateView.ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                evaluateView.ratingBar.rating = rating
                score = rating.toInt()
            }
        }

        evaluateView.btn_evaluate.setOnClickListener {
            // A repeat tap inside FastDoubleClickUtil's window is ignored, so a quick double tap
            // sends one comment.
            if (FastDoubleClickUtil.isFastDoubleClick()){
                return@setOnClickListener
            }

            OrderApiManager.getInstance().postComment(item.appointInfoID, SPUtil.getSharedValue("UserID","-2"), score.toString(), object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onComplete() {
                }

                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        ToastUtil.showToast("评价成功")
                        // The order itself is marked rated, so a later binding of its row offers
                        // no second rating.
                        item.isComment = "1"
                        // Only the stored button's look changes here; the row is not rebound, and
                        // the isComment flag set above keeps later bindings in step.
                        btnOrder.text = "删除订单"
                        btnOrder.setTextColor(resources.getColor(R.color.black))
                        btnOrder.background = resources.getDrawable(R.drawable.btn_6e5f_corner)
                        evaluateDialog.dismiss()
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast("评价失败")
                }
            })
        }

        // item is set before branching, so the confirm dialogs and the rating dialog all act on
        // this row's order.
        adapter.setOnItemChildClickListener { _, view, position ->
            item = adapter.getItem(position)
            when (view.id) {
                R.id.btn_order -> {


                    // Dispatch is by the label set in mConvert: a finished, unrated order shows
                    // the rating label and opens the rating dialog; a label matching no branch
                    // does nothing.
                    when (view.findViewById<Button>(R.id.btn_order).text.toString()) {
                        "取消预约" -> {
                            btnOrder = view.findViewById<Button>(R.id.btn_order)
                            cancelDialog.show()
                            cancelDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                                override fun onLeftClick() {
                                }

                                override fun onCenterClick() {
                                }

                                override fun onRightClick() {
                                    // cancelData reads the item field at confirm time, which is
                                    // the order of the row clicked last.
                                    cancelData(item)
                                }
                            })
                        }
                        "删除订单" -> {
                            btnOrder = view.findViewById<Button>(R.id.btn_order)

                            deleteDialog.show()
                            deleteDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                                override fun onLeftClick() {
                                }

                                override fun onCenterClick() {
                                }

                                override fun onRightClick() {
                                    // Same as the cancel confirm: the order deleted is the one in
                                    // item when the right-hand button is pressed.
                                    deleteData(item)
                                }
                            })
                        }
                        "立即评价" -> {
                            evaluateDialog.show()
                            btnOrder = view.findViewById<Button>(R.id.btn_order)
                        }
                    }
                }
            }
        }

        adapter.setOnItemClickListener{ adapter, _, position ->
            val item = adapter.getItem(position) as ConsultOrderBeanItem
            // Remembered for handEventBus, which matches incoming events against the row at this
            // position.
            mPosition = position
            OrderDetailActivity.actionStart(requireContext(), item)
        }

        requireView().refresh_order.setOnRefreshListener {
            // A refresh restarts at page 0 without the full-screen loading view; on success the
            // list is replaced.
            pageIndex = 0
            loadData(false)
        }
        requireView().refresh_order.setOnLoadMoreListener {
            // The page number is raised first; loadData lowers it again if this page fails.
            pageIndex++
            loadData(false)
        }
        requireView().emptyLayout_order.setOnRetryClickListener {
            pageIndex = 0
            // Clearing the rows first means that if the device is offline loadData shows the
            // network error view rather than a toast.
            data.clear()
            loadData(true)
        }
    }

    fun deleteData(item: ConsultOrderBeanItem) {
        // Offline: the network error view is shown over the list and no request is sent.
        if (!NetUtil.isNetworkConnected(requireContext())) {
            requireView().emptyLayout_order.showNetError()
            ToastUtil.showToast(R.string.network_error)
            return
        }
        OrderApiManager.getInstance().postDelMyConsultOrder(item.appointInfoID, object : DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onComplete() {
            }

            override fun onNext(t: PostCancelFavoriteResponseBean) {
                if (t.Code == Constants.CODE_SUCCESS) {
                    ToastUtil.showToast("删除成功")
                    // The row is removed only on the success code; another code leaves the row as
                    // it is without any message.
                    adapter.remove(item)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.showToast("删除失败")
            }
        })
    }

    fun cancelData(item: ConsultOrderBeanItem){
        if (!NetUtil.isNetworkConnected(requireContext())) {
            requireView().emptyLayout_order.showNetError()
            ToastUtil.showToast(R.string.network_error)
            return
        }
        // Sends the fixed cancel status and the order's own statusReason along with its id.
        OrderApiManager.getInstance().postModifyMyConsultOrder(item.appointInfoID,userCancelStatus.toString(), item.statusReason,object : DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onComplete() {
            }

            override fun onNext(t: PostCancelFavoriteResponseBean) {
                if (t.Code == Constants.CODE_SUCCESS) {
                    ToastUtil.showToast("取消预约成功")
                    // A cancelled order leaves this tab's list on success; another code changes
                    // nothing.
                    adapter.remove(item)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.showToast("取消预约失败")
            }
        })
    }

    private fun loadData(showLoading: Boolean) {
        if (!NetUtil.isNetworkConnected(requireContext())) {
            // With rows already on screen only a toast is shown, so the list stays visible.
            if (data.isEmpty()) {
                requireView().emptyLayout_order.showNetError()
            } else {
                ToastUtil.showToast(R.string.no_net_str)
            }
            return
        }

        if (showLoading) {
            // Only the first load and the retry pass true; refresh and load-more rely on the
            // refresh layout's own indicator.
            requireView().emptyLayout_order.showLoading()
        }
        val title = arguments?.getString("Type")
        // The filter follows the tab label, e.g. the third title, "已预约", gives query 1.
        when (title) {
            titles[0] -> query = -1
            titles[1] -> query = 0
            titles[2] -> query = 1
            titles[3] -> query = 2
            titles[4] -> query = 3
        }
        // Kept in disposables, so an answer that comes after the screen is gone touches no view.
        disposables.add(OrderApiManager.getInstance().postMyConsultOrderForBCDoctor(query.toString(), SPUtil.getSharedValue("UserID","-2"), pageIndex, object : DisposableObserver<ConsultOrderBean>() {
            override fun onComplete() {
            }

            override fun onNext(t: ConsultOrderBean) {
                // finishRefresh is called for every answer, load-more answers included.
                requireView().refresh_order.finishRefresh()
                if (t.Code == Constants.CODE_SUCCESS) {
                    // An empty first page shows the empty view and returns before the adapter is
                    // touched.
                    if (t.data.isEmpty() && pageIndex == 0) {
                        requireView().emptyLayout_order.showEmpty()
                        return
                    } else {
                        requireView().emptyLayout_order.showContent()
                    }
                    if (pageIndex == 0) {
                        // Page 0 replaces the list; later pages append to it and hand it back to
                        // the adapter, which copies it into its own list: data then refers to that
                        // one, so removals and the event handlers see what is shown.
                        data = t.data
                    } else {
                        requireView().refresh_order.finishLoadMore()
                        data.addAll(t.data)
                    }
                    adapter.setList(data)
                    data = adapter.data
                } else {
                    // A failure code on a later page is taken as the end of the list, and the page
                    // number is stepped back so the next load-more asks for the same page.
                    if (pageIndex > 0) {
                        pageIndex--
                        requireView().refresh_order.finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().emptyLayout_order.showError()
                    }
                }
            }

            override fun onError(e: Throwable) {
                // A failed first page shows the error view; a failed later page marks the end of
                // the list and steps the page number back, e.g. page 3 failing leaves pageIndex at
                // 2.
                if (pageIndex == 0) {
                    requireView().refresh_order.finishRefresh()
                    requireView().emptyLayout_order.showError()
                } else {
                    requireView().refresh_order.finishLoadMoreWithNoMoreData()
                    pageIndex--
                }
                ToastUtil.showToast(R.string.post_error)
            }
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in afterCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEventBus(event: MessageEventBus) {
        // Events carry the order in event.other; the position check compares it by equality with
        // the row at mPosition.
        when (event.type) {
            MessageEventBus.TYPE_CANCEL -> {
                // The entry is dropped only if the row at the remembered position is still the one
                // the event carries (each tab's fragment gets the event; its list may be shorter).
                if(data.getOrNull(mPosition) == event.other){
                    adapter.remove(event.other as ConsultOrderBeanItem)
                }
            }

            MessageEventBus.TYPE_EVALUATE->{
                // This marks the order opened last as rated and relabels its row's button, in the
                // same way as a successful rating here.
                if (data.getOrNull(mPosition) != event.other) return
                data[mPosition].isComment = "1"
                // getViewByPosition gives null when that row is not currently bound; then only the
                // stored flag changes, and the next binding of the row shows the delete label.
                btnOrder = adapter.getViewByPosition(mPosition, R.id.btn_order) as? Button ?: return
                btnOrder.text = "删除订单"
                btnOrder.setTextColor(resources.getColor(R.color.black))
                btnOrder.background = resources.getDrawable(R.drawable.btn_6e5f_corner)
            }

            MessageEventBus.TYPE_DELETE->{
                if(data.getOrNull(mPosition) == event.other){
                    adapter.remove(event.other as ConsultOrderBeanItem)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }
}
