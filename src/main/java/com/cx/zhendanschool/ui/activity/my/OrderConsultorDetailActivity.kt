/*
 * Shows one consultation appointment and lets the user cancel it, rate it or delete it. The order
 * bean passed in the launch Intent decides which status picture, status labels and action button
 * appear. A detail request keyed by its appointInfoID fills the visit, address and
 * emergency-contact fields. The single action button acts on its own text, so nothing happens
 * until refresh() has set that text. Cancel and delete each ask for confirmation in a
 * ReminderDialog, call OrderApiManager, and post a MessageEventBus carrying the order. EventBus
 * registration in afterCreate is paired with unregistration in onDestroy.
 */
package com.cx.zhendanschool.ui.activity.my

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.OrderResponseDataBean
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.my.PostAppointDetailBean
import com.cx.zhendanschool.api.bean.my.PostAppointDetailBeanItem
import com.cx.zhendanschool.api.manager.OrderApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.manager.MessageEventBus
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.EmptyLayout
import com.cx.zhendanschool.widget.ReminderDialog

import io.reactivex.rxjava3.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderConsultorDetailActivity : BaseActivity() {
    /**
     * The order from the launch Intent, set in initView. refresh() reads its state, cancelState,
     * isComment and statusReason, and the network calls read its appointInfoID, so it must be set
     * before loadData runs.
     */
    lateinit var consultOrderBeanItem: OrderResponseDataBean
    lateinit var cancelDialog: ReminderDialog
    lateinit var deleteDialog: ReminderDialog
    lateinit var evaluateDialog: Dialog
    private lateinit var evaluateView: View
    /**
     * Sent as the string "3" for the cancel status in every cancel request; nothing in this class
     * changes it.
     */
    private var userCancelStatus: Int = 3
    private var score: Int = 0
    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    /**
     * Order matters here. initView sets consultOrderBeanItem and builds the lateinit dialogs,
     * initEvent's click handler reads those dialogs, and loadData sends
     * consultOrderBeanItem.appointInfoID. Calling any of these earlier would throw
     * UninitializedPropertyAccessException.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        initView()
        initEvent()
        loadData()
    }
    private fun initView() {
        // getOrder throws if the "Order" extra is missing, so this screen must be opened through
        // actionStart or with an Intent built the same way.
        consultOrderBeanItem = getOrder(intent)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.order_detail)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            finish()
        }
        // Both ReminderDialogs are built once here and reused on every click; only their
        // right-button listener is set later.
        cancelDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .reminder("确定取消预约？")
            .build(this)
        // The view is inflated with no parent, so the AlertDialog supplies its container through
        // setView.
        evaluateView = LayoutInflater.from(this).inflate(R.layout.dialog_evaluate, null, false)
        evaluateDialog = AlertDialog.Builder(this, R.style.MyDialog).setView(evaluateView).create()
        deleteDialog = ReminderDialog.Builder()
            .title("")
            .bottomNum(2)
            .reminder("确定删除记录？")
            .build(this)
    }
    private fun initEvent() {
        // The handler branches on the button's current text, and only refresh() sets that text. If
        // the text matches none of the three labels, for example before the detail request
        // returns, a click does nothing.
        findViewById<TextView>(R.id.tv_advice).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            val textContent = findViewById<TextView>(R.id.tv_advice).text
            when (textContent) {
                "取消预约" -> {
                    cancelDialog.show()
                    // Only the right button acts; the left and center callbacks are empty, so
                    // pressing them does not cancel the appointment.
                    cancelDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                        override fun onLeftClick() {
                        }

                        override fun onCenterClick() {
                        }

                        override fun onRightClick() {
                            cancelData(consultOrderBeanItem)
                        }

                    })
                }
                "立即评价" -> {
                    evaluateDialog.show()
                }
                "删除订单" -> {
                    deleteDialog.show()
                    // As with cancel, only the right button deletes; the listener is set again on
                    // every click of the action button.
                    deleteDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                        override fun onLeftClick() {
                        }

                        override fun onCenterClick() {
                        }

                        override fun onRightClick() {
                            deleteData(consultOrderBeanItem)
                        }

                    })
                }
            }
        }
    }

    /*删除订单*/
    fun deleteData(item: OrderResponseDataBean) {
        // With no connection the error view and toast are shown and no request is sent.
        if (!NetUtil.isNetworkConnected(this)) {
            findViewById<EmptyLayout>(R.id.emptyLayout_order).showNetError()
            ToastUtil.showToast(R.string.network_error)
            return
        }
        // On a successful delete, the order is broadcast as TYPE_DELETE and the screen closes. Any
        // other Code, or a stream error, only shows a failure toast and leaves the screen open.
        OrderApiManager.getInstance().postDelMyConsultOrder(
            item.appointInfoID, object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    if (t.Code == Constants.CODE_SUCCESS) {
                        ToastUtil.showToast("删除成功")
                        // This posts consultOrderBeanItem rather than the item parameter; the only
                        // caller passes consultOrderBeanItem, so both are the same object.
                        EventBus.getDefault().post(MessageEventBus(MessageEventBus.TYPE_DELETE, "", consultOrderBeanItem))
                        finish()
                    } else {
                        ToastUtil.showToast("删除失败")
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast("删除失败")
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Same network guard as deleteData, then asks the server to change the order using
     * userCancelStatus and the order's existing statusReason.
     */
    fun cancelData(item: OrderResponseDataBean) {
        if (!NetUtil.isNetworkConnected(this)) {
            findViewById<EmptyLayout>(R.id.emptyLayout_order).showNetError()
            ToastUtil.showToast(R.string.network_error)
            return
        }
        OrderApiManager.getInstance().postModifyMyConsultOrder(
            item.appointInfoID,
            userCancelStatus.toString(),
            item.statusReason,
            object : DisposableObserver<PostCancelFavoriteResponseBean>() {
                override fun onNext(t: PostCancelFavoriteResponseBean) {
                    // Only a success Code posts TYPE_CANCEL. The screen stays open and is not
                    // redrawn here, so the action button still reads "取消预约" afterwards.
                    if (t.Code == Constants.CODE_SUCCESS) {
                        ToastUtil.showToast("取消预约成功")
                        EventBus.getDefault().post(MessageEventBus(MessageEventBus.TYPE_CANCEL, "", item))
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.showToast("取消预约失败")
                }

                override fun onComplete() {

                }

            })
    }
    /**
     * The loading dialog is dismissed in both onNext and onError, so every finished request hides
     * it. onComplete does nothing.
     */
    private fun loadData() {
        showLoadingDialog()
        OrderApiManager.getInstance().postAppointDetail(
            consultOrderBeanItem.appointInfoID,
            object : DisposableObserver<PostAppointDetailBean>() {
                override fun onNext(t: PostAppointDetailBean) {
                    dismissLoadingDialog()
                    // A success Code with an empty data list draws nothing, and neither does a
                    // non-success Code. Only the first entry is shown when several are returned.
                    if (t.Code == Constants.CODE_SUCCESS && t.data.isNotEmpty()) {
                        refresh(t.data[0])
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
    @SuppressLint("SetTextI18n")
    private fun refresh(item: PostAppointDetailBeanItem) {
        // This replaces the order_detail title set in initView once the detail has loaded.
        findViewById<TextView>(R.id.tv_title).text = "咨询详情"
        // The status section is chosen from the Intent's order, not from the fetched detail. The
        // fetched item only fills the fields at the end. Any state other than "0" to "3" leaves
        // the picture, labels and action button as they were.
        when (consultOrderBeanItem.state) {
            "0" -> {
                GlideUtils.normal(this, R.mipmap.icon_my_ordered, findViewById(R.id.iv_picture))
                findViewById<TextView>(R.id.tv_operate).text = "已预约"
                findViewById<TextView>(R.id.tv_cause).text = "等待咨询师接受"
                // cancelState "0" offers cancellation. For "1" and "2", the picture and status
                // label set just above are overwritten with a cancelled look, and the action
                // button is not set. Example: state "0" with cancelState "2" shows
                // icon_my_order_achvie, "已取消" and the order's statusReason.
                when (consultOrderBeanItem.cancelState) {
                    "0" ->{
                        findViewById<TextView>(R.id.tv_advice).text = "取消预约"
                        findViewById<TextView>(R.id.tv_advice).setTextColor(resources.getColor(R.color.Red5f))
                    }
                    "1" ->{
                        GlideUtils.normal(this, R.mipmap.icon_my_order_cancel, findViewById(R.id.iv_picture))
                        findViewById<TextView>(R.id.tv_operate).text = "已取消"
                        findViewById<TextView>(R.id.tv_cause).text = consultOrderBeanItem.statusReason
                    }
                    "2" ->{
                        GlideUtils.normal(this, R.mipmap.icon_my_order_achvie, findViewById(R.id.iv_picture))
                        findViewById<TextView>(R.id.tv_operate).text = "已取消"
                        findViewById<TextView>(R.id.tv_cause).text = consultOrderBeanItem.statusReason
                    }
                }
            }
            "1" -> {
                GlideUtils.normal(this, R.mipmap.icon_my_ordered, findViewById(R.id.iv_picture))
                findViewById<TextView>(R.id.tv_operate).text = "待咨询"
                findViewById<TextView>(R.id.tv_cause).text = "等待咨询中，请提前做好安排"
                // Same cancel handling as state "0". Example: cancelState "0" gives "待咨询" with a
                // red "取消预约" button, whose confirm path leads to cancelData.
                when (consultOrderBeanItem.cancelState) {
                    "0" ->{
                        findViewById<TextView>(R.id.tv_advice).text = "取消预约"
                        findViewById<TextView>(R.id.tv_advice).setTextColor(resources.getColor(R.color.Red5f))
                    }
                    "1" ->{
                        GlideUtils.normal(this, R.mipmap.icon_my_order_cancel, findViewById(R.id.iv_picture))
                        findViewById<TextView>(R.id.tv_operate).text = "已取消"
                        findViewById<TextView>(R.id.tv_cause).text = consultOrderBeanItem.statusReason
                    }
                    "2" ->{
                        GlideUtils.normal(this, R.mipmap.icon_my_order_achvie, findViewById(R.id.iv_picture))
                        findViewById<TextView>(R.id.tv_operate).text = "已取消"
                        findViewById<TextView>(R.id.tv_cause).text = consultOrderBeanItem.statusReason
                    }
                }
            }
            "2" -> {
                GlideUtils.normal(this, R.mipmap.icon_my_ordered, findViewById(R.id.iv_picture))
                findViewById<TextView>(R.id.tv_operate).text = "已咨询"
                findViewById<TextView>(R.id.tv_cause).text = "已完成咨询"
                // After a finished consultation, isComment "0" offers rating through
                // evaluateDialog, and "1" offers deletion. Any other value leaves the button text
                // unchanged.
                when (consultOrderBeanItem.isComment) {
                    "0" ->{
                        findViewById<TextView>(R.id.tv_advice).text = "立即评价"
                        findViewById<TextView>(R.id.tv_advice).setTextColor(resources.getColor(R.color.colorPrimaryDark))
                    }
                    "1" ->{
                        findViewById<TextView>(R.id.tv_advice).text = "删除订单"
                        findViewById<TextView>(R.id.tv_advice).setTextColor(resources.getColor(R.color.black))
                    }
                }
            }
            "3" -> {
                GlideUtils.normal(this, R.mipmap.icon_ordering_refuse, findViewById(R.id.iv_picture))
                findViewById<TextView>(R.id.tv_operate).text = "已关闭"
                // A closed order always offers deletion. The reason line depends on cancelState,
                // and "3" and any unknown value share the same string.
                findViewById<TextView>(R.id.tv_cause).text = when (consultOrderBeanItem.cancelState) {
                    "1" -> resources.getString(R.string.zixunshiquxiao)
                    "2" -> resources.getString(R.string.laifangzhequxiao)
                    "3" -> resources.getString(R.string.zxswjs)
                    else -> resources.getString(R.string.zxswjs)
                }
                findViewById<TextView>(R.id.tv_advice).text = "删除订单"
                findViewById<TextView>(R.id.tv_advice).setTextColor(resources.getColor(R.color.black))
            }
        }
        // Each list is read at its first entry; an empty userInfo, appointInfo or emergentInfo list
        // leaves its fields blank.
        findViewById<TextView>(R.id.tv_order_name).text = item.userInfo.firstOrNull()?.patientName
        findViewById<TextView>(R.id.tv_theme).text = item.appointInfo.firstOrNull()?.purpose
        findViewById<TextView>(R.id.tv_detail).text = item.appointInfo.firstOrNull()?.issue
        findViewById<TextView>(R.id.tv_order_date).text = item.appointInfo.firstOrNull()?.schedulingDate
        findViewById<TextView>(R.id.tv_some_time).text = item.appointInfo.firstOrNull()?.schedulingTime
        findViewById<TextView>(R.id.tv_address).text = item.appointInfo.firstOrNull()?.residenceAddress
        findViewById<TextView>(R.id.tv_contact_name).text = item.emergentInfo.firstOrNull()?.emergentPerson
        findViewById<TextView>(R.id.tv_relation).text = item.emergentInfo.firstOrNull()?.emergentPersonRelationship
        findViewById<TextView>(R.id.tv_tel).text = item.emergentInfo.firstOrNull()?.emergentPersonMobile
    }
    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in afterCreate, so the bus does not keep a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this)
    }
    /*接收eventBus消息的方法*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEventBus(event: MessageEventBus) {
        event.type
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_consultor_detail
    }
    companion object {
        /**
         * The only launcher shown here; it stores the order under the key that getOrder reads.
         */
        fun actionStart(context: Context, item: OrderResponseDataBean) {
            val intent = Intent(context, OrderConsultorDetailActivity::class.java)
            // The key "Order" must match getOrder().
            intent.putExtra("Order", item)
            context.startActivity(intent)
        }
        /**
         * Casting to the non-null type throws if the extra is absent or of another type.
         */
        fun getOrder(intent: Intent): OrderResponseDataBean {
            return (intent.getSerializableExtra("Order") as OrderResponseDataBean)
        }
    }
}
