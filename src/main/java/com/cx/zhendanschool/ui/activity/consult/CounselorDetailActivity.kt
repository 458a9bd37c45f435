/*
 * Shows one counselor's profile and bookable schedule dates, and opens either a booking form or a
 * chat with that counselor. The counselor record arrives as a serializable intent extra written by
 * actionStart and read back by getData. afterCreate then builds the list adapter, fills the
 * profile views, wires the click handlers and requests the schedule. The schedule response is
 * filtered into listData, which backs the adapter. The full response is kept in allData and handed
 * to the booking screen together with the tapped date.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCResponse
import com.cx.zhendanschool.api.bean.consult.PostScheduleListResponse
import com.cx.zhendanschool.api.common.CommonObserver
import com.cx.zhendanschool.api.manager.ConsultManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.TimeUtil
import com.cx.zhendanschool.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_counselor_detail.*

/**
 * 咨询师详情
 */
class CounselorDetailActivity : BaseActivity() {
    private lateinit var adapter: CommonAdapter<PostScheduleListResponse.DataBean>
    // Stays null until the first successful schedule response. List items exist only after that,
    // so the item click handler can unwrap it.
    private var allData: PostScheduleListResponse? = null
    private lateinit var data: PostCounselorForBCResponse.DataBean
    // Replaced by a new list on each successful load. The click handler indexes this field, which
    // stays in step with the adapter because the same list is passed to setNewInstance.
    private var listData: MutableList<PostScheduleListResponse.DataBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_counselor_detail
    }

    override fun getStatusBar(): LinearLayout {
        return status_bar
    }

    // The order matters. setListener uses the lateinit adapter built by setAdapter, and loadData
    // reads data.userID, which initData assigns.
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setAdapter()
        initData()
        setListener()
        loadData()
    }

    private fun setAdapter() {
        adapter =
            object :
                CommonAdapter<PostScheduleListResponse.DataBean>(R.layout.item_counselor_detail, listData) {
                override fun mConvert(
                    viewHolder: BaseViewHolder,
                    item: PostScheduleListResponse.DataBean,
                    position: Int
                ) {
                    // The state label reads "待预约" only when isCanAppoint is exactly "1"; any other
                    // value, including null, shows "已预约".
                    viewHolder.setText(R.id.tv_date,item.schedulingDate)
                        .setText(R.id.tv_week,TimeUtil.getWeek(item.schedulingDate))
                        .setText(R.id.tv_state, if (item.isCanAppoint=="1")"待预约" else "已预约")
                }
            }
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
    }

    private fun setListener() {
        iv_left.setOnClickListener {
            finish()
        }
        tv_title.text = "预约"
        // Only the state label is registered, so taps elsewhere on a row do nothing.
        adapter.addChildClickViewIds(R.id.tv_state)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnItemChildClickListener
            }
            if (view.id == R.id.tv_state) {
              // The booking screen receives the counselor, the unfiltered response and the date of
              // the tapped row.
              OrderInfoWriteActivity.actionStart(this, data,allData!!,listData[position].schedulingDate)
            }
        }
        //聊天
        btn_chat.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Compares against the logged-in user's stored ID, so a counselor viewing their own
            // page cannot start a chat.
            if (data.userID == SPUtil.getSharedValue("UserID", "")) {//是自己
                ToastUtil.showToast("不能跟自己对话哦")
                return@setOnClickListener
            }

            // Chat needs the stored flag to equal "1". The IM user name is the counselor ID with
            // hyphens turned into underscores, e.g. "a-b-c" becomes "a_b_c".
            if (SPUtil.getSharedValue("IsJiGuangLogin", "") == "1"){
                var userName = data.userID!!.replace("-","_")
                JMessageClient.sendSingleTransCommand(userName, null,
                    "null", object : BasicCallback(){
                        override fun gotResult(responseCode: Int, responseMessage: String?) {
                            LogUtil.d("ozuzouzouzouzoz po $responseCode --- p1 $responseMessage")
                            // Only 898002 stops the chat with an offline toast; every other
                            // response code opens the message screen with the same conversation
                            // bean.
                            if (responseCode == 898002){
                                ToastUtil.showToast("该咨询师处于离线状态，请稍后再试")
                            } else if (responseCode == 857002){
                                MessageDetailActivity.APIs.actionStart(this@CounselorDetailActivity,
                                    MessageListBean(data.userID.replace("-","_"),data.realName,"",data.headPhotoURL,"",0),
                                    null
                                )
                            } else{
                                MessageDetailActivity.APIs.actionStart(this@CounselorDetailActivity,
                                    MessageListBean(data.userID.replace("-","_"),data.realName,"",data.headPhotoURL,"",0),
                                    null
                                )
                            }
                        }

                    })
            }else{
                ToastUtil.showToast("会话创建失败，请重新登录重试~")
            }

        }


    }

    private fun initData() {
        data = getData(intent)
        GlideUtils.headPhoto(this, data.headPhotoURL, iv_avator)
        tv_name.text = data.realName
        tv_job.text = data.psyVocaQualification //职称
        tv_score_value.text = data.commentScore //综合评分
        val score = data.commentScore
        if (score.isNotEmpty()) {
            // The score is halved for the rating bar, e.g. "8.6" gives 4.3 stars. A non-empty
            // score must parse as a float.
            ratingBar.rating = score.toFloat()/2
        }
        tv_zixuncishu_value.text = data.workLevel
        tv_congyenianxian_value.text =
            if (data.yearsOfWorking.isEmpty()) "0" else data.yearsOfWorking

        // An empty comment score is shown as "10.0", although the rating bar above is then left
        // unset.
        tv_xueshengpingfen_value.text =
            if (data.commentScore.isEmpty()) "10.0" else data.commentScore

        tv_goodArea_value.text = data.profession
        tv_certification_title_value.text = data.psyVocaQualification
        tv_person_introduction_value.text = data.selfIntroduction
    }

    private fun loadData() {
        // When offline, no request is made and the empty layout shows the network error instead.
        if (!NetUtil.isNetworkConnected(this)) {
            val netError = getString(R.string.network_error)
            showToast(netError)
            emptyLayout.showNetError()
            return
        }

        ConsultManager.getInstance().postScheduleListForBCDoctor(data.userID,"", object : CommonObserver<PostScheduleListResponse>(
        ) {
            override fun onNext(t: PostScheduleListResponse) {
                if (t.Code == Constants.CODE_SUCCESS) {
                    listData = mutableListOf()
                    allData = t
                    // 跳过无余量的排班，同一天只保留一条
                    for (schedule in t.data) {
                        if (schedule.remainNum=="0") continue
                        // The first entry per date wins, in response order. For [(d1,"0"),
                        // (d1,"2"), (d2,"1"), (d2,"3")] the list becomes [(d1,"2"), (d2,"1")]. The
                        // remaining-count check is an exact string match on "0".
                        var isNew = true
                        for (kept in listData) {
                            if (kept.schedulingDate == schedule.schedulingDate){
                                isNew = false
                                break
                            }
                        }
                        if (isNew){
                            listData.add(schedule)
                        }

                    }
                    // When every schedule is filtered out, the adapter is not given the new list
                    // and the empty message is shown.
                    if (listData.isEmpty()) {
                        emptyLayout.showEmpty("咨询师尚未发布排班")
                    } else {
                        emptyLayout.showContent()
                        adapter.setNewInstance(listData)
                    }
                } else {
                    // A non-success code only shows the server message; the list and allData keep
                    // their previous values.
                    showToast(t.Message)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtil.showToast(R.string.post_error)
            }
        }, this)

    }

    private fun initView() {

    }


    companion object {

        /**
         * The DataBean goes through the Serializable overload of putExtra under the key "data",
         * which getData reads back.
         */
        fun actionStart(context: Context, data: PostCounselorForBCResponse.DataBean) {
            val intent = Intent(context, CounselorDetailActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }

        fun getData(intent: Intent): PostCounselorForBCResponse.DataBean {
            // The cast throws if the extra is missing or of another type, so this activity must be
            // started through actionStart.
            return intent.getSerializableExtra("data") as PostCounselorForBCResponse.DataBean
        }

    }


}
