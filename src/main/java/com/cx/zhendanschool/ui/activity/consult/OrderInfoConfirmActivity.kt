/*
 * Shows a read-only summary of a consultation booking carried in the launching Intent and lets the
 * user submit it. actionStart stores a SubmitConsultRequest in the Intent under the key "request",
 * and getRequest reads it back. afterCreate turns that request into three OrderConfirmEntity cards
 * for a RecyclerView adapter whose footer holds the order button. Pressing that button sends the
 * same request to ConsultManager: a success code opens OrderSuccessActivity, while any other code
 * or an error shows a toast.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.consult.PostSubmitConsultForBCDoctorResp
import com.cx.zhendanschool.api.bean.consult.SubmitConsultRequest
import com.cx.zhendanschool.api.common.CommonObserver
import com.cx.zhendanschool.api.manager.ConsultManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.entity.OrderConfirmEntity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.NetUtil

/**
 * @desc:订单信息确认页面
 */
class OrderInfoConfirmActivity : BaseActivity() {
    /**
     * Built in setAdapter over listData, so the adapter and afterCreate work on the same list
     * instance.
     */
    private lateinit var adapter: CommonAdapter<OrderConfirmEntity>
    private val listData = mutableListOf<OrderConfirmEntity>()
    /**
     * Inflated in setAdapter and read by setListener, so setListener called first would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var footer: View

    companion object {
        fun actionStart(context: Context, request: SubmitConsultRequest) {
            val intent = Intent(context, OrderInfoConfirmActivity::class.java)
            intent.putExtra("request", request)
            context.startActivity(intent)
        }

        /**
         * Throws if the extra is missing or holds another type, so this activity must be opened
         * with a request, as actionStart does.
         */
        fun getRequest(intent: Intent): SubmitConsultRequest {
            return intent.getSerializableExtra("request") as SubmitConsultRequest
        }
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById<LinearLayout>(R.id.status_bar)
    }


    /**
     * The order matters: setAdapter creates the footer that setListener attaches the order button
     * click to, and the cards are added only after the adapter exists.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        setListener()

        val request = getRequest(intent)

        // Each card is a section title followed by three label/value pairs, which the adapter
        // binds to tv_key1 through tv_value3 in this order.
        listData.add(
            OrderConfirmEntity(getString(R.string.order_info), getString(R.string.zixunshi)
                , request.ziXunShi, getString(R.string.consult_subject), request.purpose
                , getString(R.string.description_question), request.issue
            )
        )
        listData.add(
            OrderConfirmEntity(
                getString(R.string.time_address),
                getString(R.string.consult_date)
                , request.date, getString(R.string.consult_part), request.time
                , getString(R.string.consult_address), request.place
            )
        )
        listData.add(
            OrderConfirmEntity(
                getString(R.string.alarm_contact),
                getString(R.string.name0)
                , request.emergentPerson, getString(R.string.relationship0),
                request.emergentPersonRelationship
                , getString(R.string.mobile0), request.emergentPersonMobile
            )
        )
        // Hands the filled list to the adapter so the three cards are displayed; the list was
        // still empty when the adapter was constructed.
        adapter.setNewInstance(listData)
    }


    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.order_detail)

    }

    private fun setAdapter() {

        // Binds every text view of a card, including tv_right_title from data.right, which the
        // constructor calls in afterCreate do not pass.
        adapter = object : CommonAdapter<OrderConfirmEntity>(R.layout.item_order_info_confirm, listData) {
            override fun mConvert(holder: BaseViewHolder, data: OrderConfirmEntity, position: Int) {
                holder.setText(R.id.tv_title, data.title)
                    .setText(R.id.tv_key1, data.key1)
                    .setText(R.id.tv_value1, data.value1)
                    .setText(R.id.tv_key2, data.key2)
                    .setText(R.id.tv_value2, data.value2)
                    .setText(R.id.tv_key3, data.key3)
                    .setText(R.id.tv_value3, data.value3)
                    .setText(R.id.tv_right_title, data.right)


            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Inflated with no parent, so the layout_ attributes on the footer's root element are not
        // applied when the view is created.
        footer = LayoutInflater.from(this).inflate(R.layout.footer_order_info_confirm, null)
        adapter.addFooterView(footer)
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        footer.findViewById<Button>(R.id.btn_order).setOnClickListener {
            submitOrder()
        }

    }

    private fun submitOrder() {
        // When there is no connection, no request is sent and only a toast is shown.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        // Re-reads the request from the Intent, so the submitted data is exactly what the cards
        // display.
        ConsultManager.getInstance().postSubmitConsultForBCDoctor(
            getRequest(intent),
            object : CommonObserver<PostSubmitConsultForBCDoctorResp>() {
                override fun onNext(t: PostSubmitConsultForBCDoctorResp) {
                    // On success this activity is not finished and stays in the back stack below
                    // OrderSuccessActivity.
                    if (t.Code == Constants.CODE_SUCCESS) {
                        OrderSuccessActivity.actionStart(this@OrderInfoConfirmActivity)
                    } else {
                        showToast(t.Message)
                    }
                }

                override fun onError(e: Throwable?) {
                    // The same fixed message is shown whatever the Throwable is, and the user
                    // stays on this page to retry.
                    showToast("提交预约失败，请稍后重试~")
                }

            },
            this@OrderInfoConfirmActivity
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_info_confirm
    }
}
