/*
 * Lets the user pick their organisation by walking down a department tree, one screen per level.
 * Each screen lists the DeptDataBean entries it was started with. Tapping one that has children
 * starts another OrganActivity with those children, while tapping a leaf posts its deptID for the
 * stored UserID to the server. On success the department's name and ID are cached in SPUtil and
 * MyInformationActivity is opened. Leaving any level by back also opens MyInformationActivity.
 */
package com.cx.zhendanschool.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.my.DeptDataBean
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest
import com.cx.zhendanschool.api.bean.user.LoginResponseBean
import com.cx.zhendanschool.api.manager.MyManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil

import io.reactivex.rxjava3.observers.DisposableObserver

import java.io.Serializable

class OrganActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_organ
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)!!
    }

    private lateinit var adapter: CommonAdapter<DeptDataBean>
    /**
     * Replaced in afterCreate by the intent's list; the adapter and the click handler both read
     * this same list, so click positions match rows.
     */
    private var data: MutableList<DeptDataBean> = ArrayList()

    companion object {
        // The dept extra must be present, since a missing extra makes the cast fail.
        fun getDeptData(intent: Intent) = intent.getSerializableExtra("dept") as MutableList<DeptDataBean>
        fun actionStart(context: Context, data: List<DeptDataBean>) {
            val intent = Intent(context, OrganActivity::class.java)
            // The list must be Serializable at runtime to be stored in the intent, as an ArrayList
            // is.
            intent.putExtra("dept", data as Serializable)
            context.startActivity(intent)
        }
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Read before initAdapter, so that the adapter is built on the intent's list rather than
        // on the empty default that click positions would no longer match.
        data = getDeptData(intent)
        LogUtil.e(data.toString())
        initViews()
        initAdapter()
        setListener()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            // Ignoring taps that FastDoubleClickUtil reports as too quick keeps a double tap from
            // running onBackPressed twice and opening MyInformationActivity twice.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title).text = "机构"
    }

    private fun initAdapter() {
        adapter = object :
            CommonAdapter<DeptDataBean>(R.layout.item_add_label, data) {

            override fun mConvert(holder: BaseViewHolder, item: DeptDataBean, position: Int) {
                holder.setText(R.id.tv_label, item.deptName).setTextColor(
                    R.id.tv_label, resources.getColor(
                        R.color.D4black
                    )
                ).setBackgroundColor(
                    R.id.tv_label, resources.getColor(
                        R.color.white
                    )
                )
            }
        }
        findViewById<RecyclerView>(R.id.rv_organ).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_organ).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_organ).adapter = adapter
    }

    private fun setListener() {
        // Must run after initAdapter, since adapter is lateinit. A department with no children is
        // treated as a leaf and saved; otherwise its children open on a new screen stacked on this
        // one.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (data[position].children.isEmpty() && data[position].children.size <= 0) {
                saveDept(data[position])
            } else {
                actionStart(this, data[position].children)
            }
        }
    }

    private fun saveDept(deptDataBean: DeptDataBean) {
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.no_net_str)
            return
        }
        val request = SetUserInfoRequest()
        // With no stored UserID the request is sent with -1.
        request.userID = SPUtil.getSharedValue("UserID", "-1")
        request.deptID = deptDataBean.deptID
        showLoadingDialog()
        // The loading dialog is closed in both onNext and onError; onComplete does nothing.
        MyManager.getInstance()
            .postUserName(request, object : DisposableObserver<LoginResponseBean>() {
                override fun onNext(t: LoginResponseBean) {
                    dismissLoadingDialog()
                    // DeptName and DeptID are cached only when the server answers with Code 0. Any
                    // other code just closes the dialog and leaves the screen open.
                    if (t.Code == Constants.CODE_SUCCESS) {
                        SPUtil.saveSharedValue("DeptName", deptDataBean.deptName)
                        SPUtil.saveSharedValue("DeptID", deptDataBean.deptID)
                        MyInformationActivity.actionStart(this@OrganActivity)
                    }
                }

                override fun onError(e: Throwable?) {
                    dismissLoadingDialog()
                    // On a failed request nothing is cached and this screen stays open.
                    ToastUtil.showToast(R.string.network_error)
                }

                override fun onComplete() {}

            })
    }

    override fun onBackPressed() {
        // Runs at every level of the tree, from the back icon and from system back, and opens
        // MyInformationActivity before this screen finishes.
        MyInformationActivity.actionStart(this)
        super.onBackPressed()
    }

}
