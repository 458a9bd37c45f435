/*
 * Shows one consultation appointment and offers the one follow-up action its status allows:
 * cancelling, rating or deleting it. It starts from the order item passed in the intent and
 * fetches the full detail through OrderApiManager. refresh then turns the returned state,
 * cancelState and isComment fields into status texts, an icon and the label of tv_advice. Clicking
 * tv_advice branches on that label's text, so refresh and the click handler are linked only by the
 * shared label strings. A successful cancel or rating reloads the detail, a successful delete
 * closes the screen, and each of the three posts a MessageEventBus event carrying the order.
 */
package com.cx.zhendanschool.ui.activity.my

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.my.ConsultOrderBeanItem
import com.cx.zhendanschool.api.bean.my.OrderDetailDataBean
import com.cx.zhendanschool.api.bean.my.PostMyConsultOrderDetailResponse
import com.cx.zhendanschool.api.manager.OrderApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.manager.MessageEventBus
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.ReminderDialog

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.dialog_evaluate.view.*
import kotlinx.android.synthetic.main.fragment_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Setup runs in the fixed order initView, initEvent, loadData. initEvent needs evaluateView and
 * consultOrderBeanItem from initView, and loadData needs the order's appointInfoID.
 */
class OrderDetailActivity : BaseActivity() {
    /**
     * Inflated once in initView and reused as the content of evaluateDialog, so the rating bar and
     * submit button keep their state between openings of the dialog.
     */
    private lateinit var evaluateView: View
    /**
     * Whole-star rating sent as the comment score; it stays 0 if the user submits without touching
     * the rating bar, and "0" is then sent.
     */
    var score = 0

    companion object {

        /**
         * The only shown way to open this screen; the order goes in as a Serializable extra under
         * the key "Order", which getOrder reads back.
         */
        fun actionStart(context: Context, item: ConsultOrderBeanItem) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("Order", item)
            context.startActivity(intent)

        }

        /**
         * Precondition: the intent must carry a ConsultOrderBeanItem under "Order", as actionStart
         * puts it; otherwise the cast throws.
         */
        fun getOrder(intent: Intent): ConsultOrderBeanItem {
            return intent.getSerializableExtra("Order") as ConsultOrderBeanItem
        }

    }

    lateinit var cancelDialog: ReminderDialog
    lateinit var consultOrderBeanItem: ConsultOrderBeanItem
    lateinit var evaluateDialog: Dialog
    lateinit var deleteDialog: ReminderDialog
    /**
     * Sent as the status argument of the cancel request, as its decimal string "2".
     */
    private var userCancelStatus = 2

    /**
     * Hands the layout's status_bar view to BaseActivity.
     */
    override fun getStatusBar(): LinearLayout = status_bar

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Registration is paired with the unregister in onDestroy. EventBus only accepts a
        // subscriber class that has at least one @Subscribe method, which handEventBus provides.
        EventBus.getDefault().register(this)
        initView()
        initEvent()
        loadData()
    }

    private fun initView() {
        // Must run first, because the dialogs, listeners and loadData below all use this order.
        consultOrderBeanItem = getOrder(intent)
        iv_left.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            finish()
        }
        // The dialogs are built once here and only shown later by the tv_advice click handler;
        // each click listener is attached just before the dialog is shown.
        cancelDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .reminder("确定取消预约？").build(this)
        evaluateView = LayoutInflater.from(this).inflate(R.layout.dialog_evaluate, null, false)
        evaluateDialog = AlertDialog.Builder(this, R.style.MyDialog)
            .setView(evaluateView)
            .create()
        deleteDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .reminder("确定删除记录？").build(this)
    }

    private fun initEvent() {
        // Only changes made by the user are applied. The float rating is truncated, so a rating of
        // 3.5 gives a score of 3.
        evaluateView.ratingBar.setOnRatingBarChangeListener { simpleRatingBar, rating, fromUser ->
            runOnUiThread {
                if (fromUser) {
                    simpleRatingBar.rating = rating
                    score = rating.toInt()
                }
            }
        }
        // Submits the current score for this order with the stored UserID, where "-2" is passed as
        // the default. The dialog stays open when the response code is not a success.
        evaluateView.btn_evaluate.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            OrderApiManager.getInstance()
                .postComment(consultOrderBeanItem.appointInfoID, SPUtil.getSharedValue("UserID", "-2"),
                    "$score", object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                        override fun onNext(t: PostCancelFavoriteResponseBean) {
                            if (t.Code == Constants.CODE_SUCCESS) {
                                ToastUtil.showToast("评价成功")
                                evaluateDialog.dismiss()
                                // Reloaded, so the label no longer offers rating.
                                loadData()
                                // Posted after the reload starts, with the score, so subscribers
                                // can update their copy of the order.
                                EventBus.getDefault()
                                    .post(
                                        MessageEventBus(
                                            MessageEventBus.TYPE_EVALUATE,
                                            score,
                                            consultOrderBeanItem
                                        )
                                    )
                            }
                        }


                        override fun onError(e: Throwable?) {
                            ToastUtil.showToast("评价失败")
                        }

                        override fun onComplete() {
                        }
                    })
        }
        tv_advice.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The action is chosen from the label text, so these strings must match exactly what
            // refresh writes. Any other text, such as the layout's initial one, does nothing.
            val adviceString: CharSequence = tv_advice.text
            if (adviceString.equals("取消预约")) {
                cancelDialog.show()
                cancelDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                    override fun onCenterClick() {
                    }

                    override fun onLeftClick() {
                    }

                    // Only the right-hand button confirms; the left and center buttons do nothing
                    // here.
                    override fun onRightClick() {
                        cancelData(consultOrderBeanItem)
                    }
                })
            } else if (adviceString.equals("立即评价")) {
                evaluateDialog.show()
            } else if (adviceString.equals("删除订单")) {
                deleteDialog.show()
                deleteDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                    override fun onCenterClick() {
                    }

                    override fun onLeftClick() {
                    }

                    override fun onRightClick() {
                        deleteData(consultOrderBeanItem)
                    }
                })
            }
        }
    }

    /**
     * 删除订单
     */
    fun deleteData(item: ConsultOrderBeanItem) {
        // With no connection, the empty layout shows its network error and no request is sent.
        if (!NetUtil.isNetworkConnected(this)) {
            emptyLayout_order.showNetError()
            ToastUtil.showToast(R.string.network_error)

            return
        }
        OrderApiManager.getInstance().postDelMyConsultOrder(
            item.appointInfoID,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        ToastUtil.showToast("删除成功")
                        // Listeners can remove the order from their lists; the screen then
                        // finishes, because the order no longer exists to reload.
                        EventBus.getDefault()
                            .post(MessageEventBus(MessageEventBus.TYPE_DELETE, "", consultOrderBeanItem))
                        finish()
                    } else {
                        // A non-success code and a request error give the same failure toast.
                        ToastUtil.showToast("删除失败")
                    }
                }

                override fun onError(e: Throwable?) {
                    ToastUtil.showToast("删除失败")
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * 取消预约
     */
    fun cancelData(item: ConsultOrderBeanItem) {
        // Same offline handling as deleteData.
        if (!NetUtil.isNetworkConnected(this)) {
            emptyLayout_order.showNetError()
            ToastUtil.showToast(R.string.network_error)

            return
        }
        // Sends the order's existing statusReason back unchanged, together with userCancelStatus.
        OrderApiManager.getInstance()
            .postModifyMyConsultOrder(
                item.appointInfoID,
                userCancelStatus.toString(), item.statusReason, object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                    override fun onNext(t: PostCancelFavoriteResponseBean) {
                        if (t.Code == Constants.CODE_SUCCESS) {
                            ToastUtil.showToast("取消预约成功")
                            // Type 1 tells subscribers this order was cancelled. The screen stays
                            // open and is reloaded, so tv_advice no longer offers cancel.
                            loadData()
                            EventBus.getDefault()
                                .post(
                                    MessageEventBus(
                                        MessageEventBus.TYPE_CANCEL,
                                        "",
                                        item
                                    )
                                )
                        }
                    }

                    override fun onError(e: Throwable?) {
                        ToastUtil.showToast("取消预约失败")

                    }

                    override fun onComplete() {
                    }
                })


    }


    /**
     * 初始化数据
     */
    private fun loadData() {
        // The loading dialog is dismissed in both onNext and onError, so each outcome of the
        // request closes it.
        showLoadingDialog()
        OrderApiManager.getInstance().postMyConsultOrderDetailResponse(
            SPUtil.getSharedValue("UserID", "-2"), consultOrderBeanItem.appointInfoID,
            object : DisposableObserver<PostMyConsultOrderDetailResponse>() {
                override fun onNext(t: PostMyConsultOrderDetailResponse) {
                    dismissLoadingDialog()
                    if (t.Code == Constants.CODE_SUCCESS) {
                        // Only the first element of data is shown, so a success response must
                        // carry at least one entry.
                        refresh(t.data.get(0))
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    ToastUtil.showToast(R.string.post_error)
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * 按订单状态刷新界面
     */
    private fun refresh(item: OrderDetailDataBean) {
        // Icon resources for the status banner; cancelState 1 uses the cancel icon and cancelState
        // 2 the achieve icon, even though both show the same cancelled text.
        val achieveIcon = R.mipmap.icon_my_order_achvie
        val cancelIcon = R.mipmap.icon_my_order_cancel
        val orderedIcon = R.mipmap.icon_my_ordered

        // The state value picks the screen's texts and the tv_advice action: 0 or 1 offer
        // cancelling while cancelState is "0", 2 offers rating or deletion depending on isComment,
        // and 3 offers deletion. Any other state leaves these views as they are.
        when (item.state) {
            "0" -> {
                tv_title.text = "预约中"
                GlideUtils.normal(this, orderedIcon, iv_picture)
                tv_operate.text = "已预约"
                tv_cause.text = "等待咨询师接受"
                // When cancelState is "1" or "2", tv_advice is not assigned here, and the reason
                // text from the server replaces the waiting message.
                when (item.cancelState) {
                    "0" -> {
                        tv_advice.text = "取消预约"
                        tv_advice.setTextColor(resources.getColor(R.color.Red5f))
                    }
                    "1" -> {
                        GlideUtils.normal(this, cancelIcon, iv_picture)
                        tv_operate.text = "已取消"
                        tv_cause.text = item.statusReason
                    }
                    "2" -> {
                        GlideUtils.normal(this, achieveIcon, iv_picture)
                        tv_operate.text = "已取消"
                        tv_cause.text = item.statusReason
                    }
                }
            }
            "1" -> {
                tv_title.text = "已预约"
                GlideUtils.normal(this, orderedIcon, iv_picture)
                tv_operate.text = "已预约"
                tv_cause.text = "等待预约中，请提前做好安排"
                when (item.cancelState) {
                    "0" -> {
                        tv_advice.text = "取消预约"
                        tv_advice.setTextColor(resources.getColor(R.color.Red5f))
                    }
                    "1" -> {
                        GlideUtils.normal(this, cancelIcon, iv_picture)
                        tv_operate.text = "已取消"
                        tv_cause.text = item.statusReason
                    }
                    "2" -> {
                        GlideUtils.normal(this, achieveIcon, iv_picture)
                        tv_operate.text = "已取消"
                        tv_cause.text = item.statusReason
                    }
                }
            }
            "2" -> {
                tv_title.text = "已完成"
                GlideUtils.normal(this, orderedIcon, iv_picture)
                tv_operate.text = "已咨询"
                tv_cause.text = "已完成咨询，给咨询师评个分吧"
                // isComment "1" means already rated, so only deletion is offered; "0" opens the
                // rating dialog on click.
                when (item.isComment) {
                    "1" -> {
                        tv_advice.text = "删除订单"
                        tv_advice.setTextColor(resources.getColor(R.color.black))
                    }
                    "0" -> {
                        tv_advice.text = "立即评价"
                        tv_advice.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                    }
                }

            }
            "3" -> {
                // State 3 uses its own refuse icon and always offers deletion, whatever
                // cancelState or isComment hold.
                tv_title.text = "已关闭"
                val refuseIcon = R.mipmap.icon_ordering_refuse
                GlideUtils.normal(this, refuseIcon, iv_picture)
                tv_operate.text = "已评价"
                tv_cause.text = "已完成评价，感谢对我们的信任"

                tv_advice.text = "删除订单"
                tv_advice.setTextColor(resources.getColor(R.color.black))


            }
        }

        when (item.isConsult) {
            "0" -> {
                item.isConsult.equals("0")
            }
            "1" -> {
                item.isConsult.equals("1")

            }
        }

        tv_date.text = item.createdDate
        tv_order_name.text = item.realName
        tv_theme.text = item.purpose
        tv_detail.text = item.issue
        // schedulingDateTime is split by position: characters 0 to 9 become the date and
        // everything from index 11 the time slot, skipping the separator at index 10. The field
        // must have at least 11 characters, or substring throws.
        tv_order_date.text = item.schedulingDateTime.substring(0, 10)
        tv_some_time.text = item.schedulingDateTime.substring(11)
        tv_address.text = item.residenceAddress
        tv_contact_name.text = item.emergentPerson
        tv_relation.text = item.emergentPersonRelationship
        tv_tel.text = item.emergentPersonMobile


    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy still runs each time the activity is destroyed, so
        // the destroyed activity receives no further events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEventBus(event: MessageEventBus) {
        when (event.type) {

        }
    }

    /**
     * The layout that the synthetic view accessors used in this class, such as tv_advice and
     * emptyLayout_order, are bound to.
     */
    override fun getLayoutId() = R.layout.fragment_order_detail


}
