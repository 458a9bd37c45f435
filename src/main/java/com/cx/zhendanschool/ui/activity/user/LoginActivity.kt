/*
 * Runs the login screen: it prefills saved credentials, checks the input, sends the login request
 * and routes the user onward when it succeeds. Login is allowed only when the agreement checkbox
 * is checked and both fields are non-blank. The password is sent AES-encrypted. The reply's Data
 * is decrypted, and the first JSON object is parsed into a DataBean and saved. The agreement and
 * privacy links fetch agreement HTML and open it in WebDetailActivity. The preference flag
 * "FirstAgreeMengement" is shared by initView, the checkbox click, showDialog and
 * agreementManagement. Each network call is added to disposables.
 */
package com.cx.zhendanschool.ui.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cx.zhendanschool.MainActivity
import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.user.AgreementManagementResponseBean
import com.cx.zhendanschool.api.bean.user.LoginResponseBean
import com.cx.zhendanschool.api.manager.UserApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.manager.ActivityManager
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LoginUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.AESCrypt
import com.cx.zhendanschool.widget.ReminderDialog
import com.google.gson.Gson
import io.reactivex.rxjava3.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONArray
import org.json.JSONException

class LoginActivity: BaseActivity() {
    
    /**
     * actionStart adds no extras or flags, so each call pushes a new LoginActivity onto the task.
     */
    object APIs {
        
        /**
        @method 登陆

        @param context 上下文
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
    
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
    
    override fun getStatusBar(): LinearLayout? {
        return null
    }

    /**
     * Views are set up before listeners. If the user is already logged in, MainActivity is started
     * but this activity is not finished, so it stays underneath.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
        if (isLogin()) {
            MainActivity.actionStart(this)
        }
    }

    private fun initView() {
        GlideUtils.normal(this, R.mipmap.ic_launcher, findViewById<ImageView>(R.id.iv_logo))
        val spAccount = SpannableString(getString(R.string.qingshurushoujihaoma))
        val spPwd = SpannableString(getString(R.string.qingshurudenglumima))

        // One AbsoluteSizeSpan of 16 with dip=true is shared by both hints. It sizes the hint text
        // at 16dp whatever the field's text size is.
        val hintSize = AbsoluteSizeSpan(16, true)
        spAccount.setSpan(hintSize, 0, spAccount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spPwd.setSpan(hintSize, 0, spPwd.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        input_username.hint = SpannableString(spAccount)
        input_passward.hint = SpannableString(spPwd)
        input_passward.transformationMethod = PasswordTransformationMethod()

        // The default true applies until any path saves false. While it is true, the checkbox is
        // forced unchecked; after that, the layout's own checked state is kept.
        if (SPUtil.getSharedValue("FirstAgreeMengement", true)) {
            isAgreement.isChecked = false
        }
        //获取本地保存的账号密码
        input_username.setText(SPUtil.getSharedValue("Account", ""))
        input_passward.setText(SPUtil.getSharedValue("PWD", ""))
    }

    private fun setListener() {
        forgetPassword.setOnClickListener(object : View.OnClickListener {

            /** Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                // The double-click guard stops two registration screens opening from quick taps.
                // This button passes "1"; the registered_button passes "0".
                if (!FastDoubleClickUtil.isFastDoubleClick()) {
                    NewUserRegistration.APIs.actionStart(this@LoginActivity, "1")
                }
            }

        })

        login.setOnClickListener(object : View.OnClickListener {

            /** Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                // The checkbox is checked before the fields, so an unchecked box only gives the
                // toast. This button has no double-click guard, unlike the registration buttons.
                if (isAgreement.isChecked) {
                    if (loginCheck()) {
                        login()
                    }
                } else {
                    showToast("未同意口袋咨询协议")
                }
            }

        })
        registered_button.setOnClickListener(object : View.OnClickListener {

            /** Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                if (!FastDoubleClickUtil.isFastDoubleClick()) {
                    NewUserRegistration.APIs.actionStart(this@LoginActivity, "0")
                }
            }
        })
        agreement.setOnClickListener(object : View.OnClickListener {

            /** Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                agreementManagement("KDZX")
            }
        })
        yinsizhengce.setOnClickListener(object : View.OnClickListener {

            /** Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                agreementManagement("KDZXPrivate")
            }
        })
        // Any click saves false, whether it checks or unchecks the box. After that, the next
        // launch no longer forces it unchecked.
        isAgreement.setOnClickListener {
            SPUtil.saveSharedValue("FirstAgreeMengement", false)
        }
        password_eye.setOnClickListener(object : View.OnClickListener {

            /** Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                // The eye icon is the only record of the visibility state. Its constantState is
                // compared with the closed-eye drawable's. If they match, masking is removed and
                // the open icon is shown; otherwise masking is restored and the closed icon is
                // shown.
                val eyeDrawable = findViewById<ImageView>(R.id.password_eye).getDrawable();
                if (eyeDrawable.constantState == resources.getDrawable(R.mipmap.icon_login_password_eyecolse).constantState) {
                    findViewById<EditText>(R.id.input_passward).transformationMethod = null;
                    findViewById<ImageView>(R.id.password_eye).setImageResource(R.mipmap.icon_login_password_eye);
                } else {
                    findViewById<EditText>(R.id.input_passward).transformationMethod = PasswordTransformationMethod();
                    findViewById<ImageView>(R.id.password_eye).setImageResource(R.mipmap.icon_login_password_eyecolse);
                }
            }
        })


    }

    /**
    @method 校验输入的账号和密码
     */
    private fun loginCheck(): Boolean {
        var account = input_username.text.toString()
        // The trim predicate drops all chars up to and including space, so "   " counts as empty.
        // The account is checked first, so only one message is shown in tip_login.
        if (account.trim { it <= ' ' }.isEmpty()) {
            tip_login.text = "请输入登录账号"
            tip_login.visibility = View.VISIBLE
            return false
        }
        var pwd = input_passward.text.toString()
        if (pwd.trim { it <= ' ' }.isEmpty()) {
            tip_login.text = "请输入登录密码"
            tip_login.visibility = View.VISIBLE
            return false
        }
        return true
    }
    private fun login() {
        // Network is checked before the loading dialog opens, so an early return never leaves a
        // dialog showing.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog("登录中。。。")
        // The username is sent as typed, untrimmed. Only the password goes through
        // AESCrypt.encrypt.
        disposables.add(
            UserApiManager.builder().postLogin(
                input_username.text.toString(),
                AESCrypt.encrypt(input_passward.text.toString()),
                object : DisposableObserver<LoginResponseBean>() {
                    // onComplete does nothing, so the dialog is closed only here or in onNext.
                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        showToast("登录失败")
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(t: LoginResponseBean) {
                        dismissLoadingDialog()
                        // On success with null Data, the tip is hidden and nothing else happens:
                        // no toast, no navigation.
                        if (t.Code == Constants.CODE_SUCCESS) {
                            findViewById<TextView>(R.id.tip_login).visibility = View.INVISIBLE
                            if (t.Data != null) {
                                //解密数据
                                val decrypt = AESCrypt.decrypt(t.Data!!)

                                try {
                                    // Only element 0 of the decrypted JSON array is used. Text
                                    // that is not valid JSON, or an empty array, throws a
                                    // JSONException. It is caught and printed, and the user stays
                                    // on this screen with the dialog already closed.
                                    val userJson = JSONArray(decrypt).getJSONObject(0)
                                    val bean = Gson().fromJson<LoginResponseBean.DataBean>(
                                        userJson.toString(),
                                        LoginResponseBean.DataBean::class.java
                                    )
                                    // The new UserType is compared with the stored one before
                                    // saveData overwrites it. Equal means finish back to the
                                    // previous screen. Different means clear every activity and
                                    // start MainActivity. For example, a stored "" against a
                                    // non-empty UserType goes to MainActivity.
                                    if (bean!!.UserType.equals(SPUtil.getSharedValue("UserType", ""))) {
                                        finish()
                                    } else {
                                        ActivityManager.getInstance().clearAllActivitys()
                                        MainActivity.actionStart(this@LoginActivity)
                                    }
                                    LoginUtil.saveData(bean, true)
                                    //保存密码
                                    SPUtil.saveSharedValue("PWD", findViewById<EditText>(R.id.input_passward).text.toString())
                                    showToast("登录成功")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // Any non-success Code reuses tip_login for the error text, replacing
                            // an earlier validation message.
                            findViewById<TextView>(R.id.tip_login).text = "登录账号或密码错误"
                            findViewById<TextView>(R.id.tip_login).visibility = View.VISIBLE
                        }
                    }
                },
            this
            )
        )
    }

    /**
     * This builds a two-button ReminderDialog that shows webViewURL in a web view. Cancel does
     * nothing. Confirm checks the agreement box and saves the flag, the same as the user agreeing
     * by hand.
     */
    private fun showDialog(webViewURL: String, title: String) {
        val reminderDialog = ReminderDialog.Builder()
            .bottomNum(2)
            .title(title)
            .isWedView(webViewURL)
            .left(getString(R.string.cancel))
            .right(getString(R.string.ensure))
            .build(this)

        reminderDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {

            }

            override fun onCenterClick() {

            }

            override fun onRightClick() {
                isAgreement.isChecked = true
                SPUtil.saveSharedValue("FirstAgreeMengement", false)
            }
        })
        reminderDialog.show()
    }


    /**
     * No super call is made, so the back key is ignored and cannot leave the login screen.
     */
    override fun onBackPressed() {

    }

    /**
     * 服务声明/隐私政策
     * @param type ：#服务声明/隐私政策 KDZX -口袋咨询协议 KDZXPrivate - 隐私政策
     */
    fun agreementManagement(type:String) {
        // This is called with "KDZX" from the agreement link and "KDZXPrivate" from the privacy
        // link. On error only the dialog is closed, and no message is shown.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        showLoadingDialog()
        disposables.add(
            UserApiManager.builder().postAgreementManagement(
                type,
                object : DisposableObserver<AgreementManagementResponseBean>() {
                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(t: AgreementManagementResponseBean) {
                        dismissLoadingDialog()
                        if (t.Code == Constants.CODE_SUCCESS){
                            // Opening an agreement counts as having seen it, so the checkbox is no
                            // longer forced unchecked on later launches.
                            SPUtil.saveSharedValue("FirstAgreeMengement", false)
                            val AgreeName=t.Data[0].AgreeName
                            val AgreeHtml=t.Data[0].AgreeHtml
                            // Only the first Data entry is used. Its name fills two slots of
                            // MusicMaterial and its HTML fills one; every other field is an empty
                            // string.
                            val webData =
                                MusicMaterial("", "", "", "", AgreeName, "", AgreeName, "", "", AgreeHtml, "", "", "", "", "")
                            WebDetailActivity.actionStart(this@LoginActivity, webData)
                        }
                    }
                },
                this
            )
        )
    }
}
