/*
 * Collects the user's sex and birth date in two steps and sends them to the server. The submit
 * button's current text serves as the step marker. In the first step a sex choice is required; the
 * button then switches to submit mode and the date dialog opens. In the second step a confirmed
 * date is required before the shared request is filled and sent. The dialog's confirm callback
 * writes the date field that the submit step checks, and the network observer is added to the
 * activity's disposables.
 */
package com.cx.zhendanschool.ui.activity.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest
import com.cx.zhendanschool.api.bean.user.SetUserInfoResponseBean
import com.cx.zhendanschool.api.manager.UserApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.ChooseTheDateDialog
import com.cx.zhendanschool.widget.dialog.LoadingDialog

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_improve_personal_information.*

import kotlin.jvm.JvmStatic

class ImprovePersonalInformation : BaseActivity() {

    /**
     * afterCreate builds this in initDialog, so it exists before any click handler can show it.
     */
    private lateinit var chooseTheDateDialog: ChooseTheDateDialog
    private lateinit var loadingDialog: LoadingDialog
    private var date = "" //记录出生日期
    private var sex = "" //记录性别
    /**
     * One request object is reused, and each submit overwrites its user ID, sex and birth date.
     */
    private val request = SetUserInfoRequest()

    object APIs {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, ImprovePersonalInformation::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Views get listeners only after both dialogs exist, because the click handlers use them.
     */
    override fun afterCreate(saveInstanceState: Bundle?) {
        init()
        initDialog()
        setListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_improve_personal_information

    override fun getStatusBar(): LinearLayout? = null

    private fun init() {

        // Any change of choice restores the button background and hides the tip; a checked id
        // outside the two radio buttons leaves sex unchanged.
        radioGroup_sex.setOnCheckedChangeListener { group, checkedId ->
            submit_personal_information.setBackgroundResource(R.drawable.login_button)
            tip_info.visibility = View.INVISIBLE
            when (checkedId) {
                R.id.boy_sex -> sex = "男"
                R.id.girl_sex -> sex = "女"
            }
        }
    }

    private fun setListener() {
        back_improve_information.setOnClickListener{
            finish()
        }
        skip_improve_information.setOnClickListener {
            finish()
        }
        choose_age_group.setOnClickListener {
            chooseTheDateDialog.show()
        }
        submit_personal_information.setOnClickListener {
            // The button text is compared with literal labels, and the else branch swaps the
            // label, which moves the form to the second step.
            if (submit_personal_information.text == "下一步") {
                // An empty sex means no radio button has been chosen yet.
                if (sex == null || sex == "") {
                    tip_info!!.text = "请完善性别信息"
                    tip_info!!.visibility = View.VISIBLE
                } else {
                    submit_personal_information.setText(R.string.submit)               //将按钮设置为提交状态
                    submit_personal_information.setBackgroundResource(R.drawable.default_button)
                    choose_age_group.visibility = View.VISIBLE        //显示出生日期选择界面
                    choose_age_title.setTextColor(Color.parseColor("#FF43D398"))
                    choose_age_title_2.setBackgroundResource(R.drawable.digital_title_selected)
                    chooseTheDateDialog.show()          //展示生日选择列表
                }
            } else if (submit_personal_information.text == "提交") {
                if (date == null || date == "") {
                    tip_info.text = "请完善信息后再提交"
                    tip_info.visibility = View.VISIBLE
                } else {
                    // The user ID is read from shared preferences, with an empty default.
                    request.setUserID(SPUtil.getSharedValue("UserID", ""))
                    request.setSex(sex)
                    request.setBirthDate(date)
                    setUserInfromation()
                }
            }
        }
    }

    private fun initDialog() {
        loadingDialog = LoadingDialog(this)
        chooseTheDateDialog = ChooseTheDateDialog.Builder.build(this)
        // Left cancels without changes; right commits the picked date to both the label and the
        // date field.
        chooseTheDateDialog.setOnNumberPickerListener(object :
            ChooseTheDateDialog.OnNumberPickerListener {
            override fun onLeftClick() {                    //用户点击取消生日选择框
                chooseTheDateDialog.dismiss()
            }

            override fun onRightClick() {                   //用户确定选择生日
                chooseTheDateDialog.dismiss()
                date_of_birth!!.text = chooseTheDateDialog.returnDateOfBrith()
                date = chooseTheDateDialog.returnDateOfBrith()
                submit_personal_information.setBackgroundResource(R.drawable.login_button)//将提交按钮设置为可点击状态
                // Re-enables the submit button after a date is confirmed.
                submit_personal_information.isClickable = true
                tip_info.visibility = View.INVISIBLE
            }
        })
    }

    private fun setUserInfromation() {
        // When offline, it returns before the loading dialog is shown, so nothing needs
        // dismissing.
        if(!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        loadingDialog.show()
        disposables.add(
            UserApiManager.builder().SetUserInfoForBCDoctor(request, object : DisposableObserver<SetUserInfoResponseBean>() {
                override fun onNext(t: SetUserInfoResponseBean?) {
                    t!!
                    // On success, it overwrites the stored UserID entry and closes the screen; any
                    // other code shows the server's message.
                    if (t.Code == Constants.CODE_SUCCESS) {
                        tip_info.visibility = View.INVISIBLE
                        showToast("信息保存成功")
                        SPUtil.saveSharedValue("UserID", "")
                        finish()
                    } else {
                        showToast(t.Message)
                    }
                }

                // The loading dialog is dismissed here or in onComplete; onNext itself never
                // dismisses it.
                override fun onError(e: Throwable?) {
                    loadingDialog.dismiss()
                    showToast("保存信息失败")
                }

                override fun onComplete() {
                    loadingDialog.dismiss()
                }
            }, this)
        )
    }

}
