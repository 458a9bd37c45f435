/*
 * Lets a signed-in user change their password. afterCreate masks and filters the three password
 * fields, then wires the buttons. The confirm button runs checkPWD, which shows the first failing
 * rule in changepassword_tips_1; only when every check passes does updatePWD send the old
 * password, the new password and the stored Account through UserApiManager. A response Code of 0
 * triggers loginout, which clears the push alias and tags, keeps the listed preferences, logs out
 * of chat and opens LoginActivity before this screen finishes. The request's observer is added to
 * BaseActivity's disposables.
 */
package com.cx.zhendanschool.ui.activity.my

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.LinearLayout

import cn.jpush.im.android.api.JMessageClient

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.manager.UserApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.activity.user.LoginActivity
import com.cx.zhendanschool.ui.activity.user.NewUserRegistration
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.jpush.JPushUtils

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePassword : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    override fun getStatusBar(): LinearLayout? {
        return null
    }

    // Declared as a named object rather than a companion, so callers write
    // ChangePassword.APIs.actionStart(context).
    object APIs {
        fun actionStart(context: Context) {
            val intent = Intent(context, ChangePassword::class.java)
            context.startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    override fun afterCreate(savedInstanceState: Bundle?) {
        init()
        setListener()
    }

    private fun init() {
        // Shows each typed character as a dot while the field keeps the real text for reading.
        input_oldPassword!!.transformationMethod = PasswordTransformationMethod()
        input_newnumber_first!!.transformationMethod = PasswordTransformationMethod()
        input_newnumber_again!!.transformationMethod = PasswordTransformationMethod()

        // Each field accepts at most 18 characters. DigitsKeyListener, used as a filter, drops any
        // typed or pasted character outside the listed ASCII letters and digits; for example,
        // pasting "ab_1" keeps "ab1".
        input_oldPassword!!.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(18)
                , DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"))
        input_newnumber_first!!.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(18)
                , DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"))
        input_newnumber_again!!.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(18)
                , DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"))
    }

    private fun setListener() {
        back_changepassword!!.setOnClickListener {
            finish()
        }

        // Opens NewUserRegistration with mode "1" and closes this screen; a fast repeated tap is
        // ignored.
        forgetPassword_1!!.setOnClickListener {
            if (!FastDoubleClickUtil.isFastDoubleClick()) {
                NewUserRegistration.APIs.actionStart(this, "1")
                finish()
            }
        }

        ensure_password_button!!.setOnClickListener {
            if (checkPWD()) {
                updatePWD()
            }
        }
    }

    // Checks run in order and stop at the first failure, so only one message shows: empty old
    // password, empty new password, empty repeat, mismatch, then no stored Account. Fields are
    // compared after trim, so "abc " matches "abc". On success the tip is hidden with INVISIBLE,
    // so it keeps its space in the layout.
    private fun checkPWD(): Boolean {
        if (input_oldPassword!!.text.toString().trim() == "") {
            changepassword_tips_1!!.text = "请填写密码"
            changepassword_tips_1!!.visibility = View.VISIBLE
            return false
        } else if (input_newnumber_first!!.text.toString().trim() == "") {
            changepassword_tips_1!!.text = "请填写密码"
            changepassword_tips_1!!.visibility = View.VISIBLE
            return false
        } else if (input_newnumber_again!!.text.toString().trim() == "") {
            changepassword_tips_1!!.text = "请填写密码"
            changepassword_tips_1!!.visibility = View.VISIBLE
            return false
        } else if (input_newnumber_first!!.text.toString().trim()
                != input_newnumber_again!!.text.toString().trim()) {
            changepassword_tips_1!!.text = "输入的新密码两遍不一致"
            changepassword_tips_1!!.visibility = View.VISIBLE
            return false
        } else if (SPUtil.getSharedValue("Account", "") == "") {
            changepassword_tips_1!!.text = "请登录后再试"
            changepassword_tips_1!!.visibility = View.VISIBLE
            return false
        } else {
            changepassword_tips_1!!.visibility = View.INVISIBLE
            return true
        }
    }

    @SuppressLint("CheckResult")
    private fun updatePWD() {
        // Without a connection this returns before the loading dialog appears, so there is nothing
        // to dismiss.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast("当前网络不可用")
            return
        }
        showLoadingDialog()
        // The values sent are trimmed the same way checkPWD compared them, and the fourth argument
        // is always the string "0".
        disposables.add(UserApiManager.builder().PostUpdatePWDForBC(
                input_oldPassword!!.text.toString().trim()
                , input_newnumber_first!!.text.toString().trim()
                , SPUtil.getSharedValue("Account", "")
                , "0"
                , object : DisposableObserver<BaseBean>() {
            @SuppressLint("CheckResult")
            override fun onNext(baseBean: BaseBean?) {
                dismissLoadingDialog()
                // Code 0 means success. Codes 9 and 10 get fixed messages, and any other code
                // shows the server's Message text.
                when (baseBean!!.Code) {
                    0 -> {
                        showToast("修改成功,请重新登录")
                        loginout()
                        finish()
                    }
                    9 -> showToast("密码错误")
                    10 -> showToast("尚未注册，请先注册")
                    else -> showToast(baseBean.Message)
                }
            }

            // An error only closes the loading dialog; the user sees no message.
            override fun onError(t: Throwable?) {
                dismissLoadingDialog()
            }

            override fun onComplete() {

            }
        }, this))
    }

    private fun loginout() {
        JPushUtils.deleteAlias()
        JPushUtils.deleteTags()
        SPUtil.keepProperties("Account", "PWD", "IsFirstOpenhome", "IsFirstOpenorder"
                , "FirstAgreeMengement", "isFirstOpenAPP")

        //退出聊天
        JMessageClient.logout()

        // This value is written after keepProperties has run, so it is set regardless of what that
        // call removes.
        SPUtil.saveSharedValue("IsJiGuangLogin", "0")
        LoginActivity.APIs.actionStart(this)
    }

}
