/*
 * Shows and edits four counselor service settings (years of working, field of expertise, contact
 * mobile and consulting address), starting from values read through SPUtil into listData, whose
 * index order fixes which TextView and request field each entry maps to. Tapping a row opens one
 * of two InputDialogs or ProfessionActivity, and the edited value comes back through a listener or
 * onActivityResult under a request code equal to its listData index. The save button copies the
 * non-empty values into a SetUserInfoRequestBean and posts it through MyManager. On success, the
 * AES-decrypted response is parsed with Gson and its first entry is passed to LoginUtil.saveData.
 */
package com.cx.zhendanschool.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cx.zhendanschool.R
import com.cx.zhendanschool.Validator
import com.cx.zhendanschool.api.bean.my.ServiceSettingBean
import com.cx.zhendanschool.api.bean.my.SetUserInfoRequestBean
import com.cx.zhendanschool.api.bean.user.LoginResponseBean
import com.cx.zhendanschool.api.manager.MyManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.LoginUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.AESCrypt
import com.cx.zhendanschool.widget.dialog.InputDialog
import com.cx.zhendanschool.widget.dialog.MessageDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.rxjava3.observers.DisposableObserver

import java.util.Calendar

class ServiceSetActivity: BaseActivity() {

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, ServiceSetActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Shared by the contact and address rows; the request code passed to it (2 or 3) tells its
     * listener which entry changed.
     */
    private lateinit var dialogIntput:InputDialog
    /**
     * A separate dialog for years of working, so its listener can apply the age check without
     * touching the other rows.
     */
    private lateinit var dialogIntputCYNX:InputDialog
    /**
     * Holds four entries in fixed order (0 years, 1 expertise, 2 mobile, 3 address); every click
     * handler, listener and postSubmit reads them by index.
     */
    private val listData : MutableList<ServiceSettingBean> = mutableListOf()

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service_set
    }

    /**
     * The order matters: initViews creates the lateinit dialogs and initEvents fills listData
     * before setListener attaches handlers that use both.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initViews()
        initEvents()
        setListener()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.fwsz)
        findViewById<TextView>(R.id.tv_right).text = "保存"
        dialogIntput = InputDialog(this)
        dialogIntputCYNX = InputDialog(this)
    }

    private fun initEvents() {
        // Each value falls back to an empty string when nothing is stored, and empty values are
        // later left out of the submit request.
        listData.add(ServiceSettingBean("从业年限", SPUtil.getSharedValue( "YearsOfWorking", ""), false))
        listData.add(ServiceSettingBean("擅长领域", SPUtil.getSharedValue( "Profession", ""), true))
        listData.add(ServiceSettingBean("联系方式", SPUtil.getSharedValue( "Mobile", ""), true))
        listData.add(ServiceSettingBean("咨询地址", SPUtil.getSharedValue( "ResidenceAddress", ""), true))

        findViewById<TextView>(R.id.tv_cynx).text = listData[0].remark
        findViewById<TextView>(R.id.tv_scly).text = listData[1].remark
        findViewById<TextView>(R.id.tv_lxfs).text = listData[2].remark
        findViewById<TextView>(R.id.tv_zxdz).text = listData[3].remark
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rl_cynx).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            // Request code 0 is the listData index for years of working, and it reaches the
            // dialogIntputCYNX listener.
            dialogIntputCYNX.setTitle(listData[0].item).setContent(listData[0].remark).setInputType(InputType.TYPE_CLASS_PHONE)
                .setMaxLines(2).setRequestCode(0).show()
        }
        findViewById<RelativeLayout>(R.id.rl_scly).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            // The chosen expertise comes back in onActivityResult under request code 1, which is
            // also its listData index.
            ProfessionActivity.APIs.actionStart(this, listData[1].remark, 1)
        }
        findViewById<RelativeLayout>(R.id.rl_lxfs).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            // Input is limited to 11 lines with phone-style input; request code 2 routes the
            // result to the mobile branch of the shared listener.
            dialogIntput.setTitle(listData[2].item).setContent(listData[2].remark).setInputType(InputType.TYPE_CLASS_PHONE)
                .setMaxLines(11).setRequestCode(2).show()
        }
        findViewById<RelativeLayout>(R.id.rl_zxdz).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) return@setOnClickListener
            // Request code 3 selects the address branch, which stores any text without validation.
            dialogIntput.setTitle(listData[3].item).setContent(listData[3].remark).setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLines(50).setRequestCode(3).show()
        }

        dialogIntput.setOnInputListener(object : InputDialog.OnInputListener{
            override fun onInput(content: String, requestCode: Int) {
                // The request code doubles as the index into listData (2 or 3 here); the value is
                // stored once the mobile check below passes.
                when(requestCode){
                    // 联系方式
                    2->{
                        // On an invalid number the early return skips the listData update below,
                        // so the previous value is still what gets submitted.
                        if (Validator.isMobile(content)) findViewById<TextView>(R.id.tv_lxfs).text = content
                        else { showToast("请输入正确的手机号"); return }
                    }
                    // 咨询地址
                    3->{
                        findViewById<TextView>(R.id.tv_zxdz).text = content
                    }
                }
                listData[requestCode].remark = content
            }
        })

        dialogIntputCYNX.setOnInputListener(object :InputDialog.OnInputListener{
            override fun onInput(content: String, requestCode: Int) {
                when(requestCode){
                    // 从业年限
                    0->{
                        //计算是否超过十六岁
                        val currNY = Calendar.getInstance().get(Calendar.YEAR)
                        // Falls back to 1990-01-01 when no birthday is stored; only the first four
                        // characters are used, as the year.
                        val birthday:String = SPUtil.getSharedValue("Birthday", "1990-01-01")
                        val birthdayNY = birthday.substring(0,4)
                        // The limit is the number of years since the holder turned 16. If the
                        // current year is 30 after the birth year, the limit is 30 - 16 = 14, so
                        // only 13 or fewer years pass and 14 or more shows the toast.
                        // An emptied field counts as 0 (it is then not sent).
                        if(currNY - Integer.parseInt(birthdayNY) - 16 <= (content.toIntOrNull() ?: 0)){
                            ToastUtil.showToast("从业年限应当从16岁开始计算")
                            return
                        }
                        // The request code doubles as the index into listData; stored once the
                        // age check passes.
                        listData[requestCode].remark = content
                        findViewById<TextView>(R.id.tv_cynx).text = content
                    }
                }
            }
        })

        //提交
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            postSubmit()
        }
    }

    // 请求 提交设置
    private fun postSubmit() {
        // Without a network the method returns before the loading dialog is shown, so there is
        // nothing to dismiss.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.network_error)
            return
        }
        showLoadingDialog("正在提交服务设置。。。")
        // The user ID is always set; the other fields are filled only when their value is
        // non-empty, so a cleared field is not sent at all.
        val bean = SetUserInfoRequestBean(SPUtil.getSharedValue("UserID", "-2"))
        if(listData[0].remark.isNotEmpty()) bean.yearsOfWorking = listData[0].remark
        if(listData[1].remark.isNotEmpty()) bean.profession = listData[1].remark
        if(listData[2].remark.isNotEmpty()) bean.mobile = listData[2].remark
        if(listData[3].remark.isNotEmpty()) bean.residenceAddress = listData[3].remark

        MyManager.getInstance().setUserInfoForCounselor(bean, object :
            DisposableObserver<LoginResponseBean>() {
            override fun onNext(t: LoginResponseBean) {
                dismissLoadingDialog()
                // Only a success code leads to decrypting and saving the returned user data; any
                // other code just shows the server's message.
                if(t.Code == Constants.CODE_SUCCESS){
                    MessageDialog(this@ServiceSetActivity).show("提交成功")
                    // Data arrives encrypted; once decrypted it is a JSON array of DataBean, and
                    // TypeToken supplies the generic list type that Gson needs.
                    var response = AESCrypt.decrypt(t.Data.toString())
                    val type = object : TypeToken<List<LoginResponseBean.DataBean>>() {}.type
                    val data: List<LoginResponseBean.DataBean> = Gson().fromJson(response, type)
                    // Saves the first returned record as the new local user data, so later screens
                    // read the updated settings.
                    LoginUtil.saveData(data.first(),false)
                }  else{
                    showToast(t.Message)
                }
            }
            // Any request or parsing failure dismisses the loading dialog and shows a generic
            // error, with no retry.
            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                ToastUtil.showToast(R.string.post_error)
            }
            override fun onComplete() {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves both the label and listData unchanged.
        if (data != null && resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    findViewById<TextView>(R.id.tv_scly).text = data.getStringExtra("data")
                    // Stores the result in listData as well as the label, because postSubmit reads
                    // only listData.
                    listData[1].remark = data.getStringExtra("data").toString()
                }
            }
        }
    }

}
