/*
 * Drives a two-step phone flow: first verify an SMS code typed into six boxes, then set a password
 * that either registers a new account or updates an existing password, depending on the CHANGETYPE
 * extra. Tapping getCodeButton checks the number, starts a 60-second lockout and requests an SMS.
 * A successful reply stores its code and mobile in responseCode and responsePhoneNumber. Each
 * character typed into et_code is moved into codes and mirrored in tv_code1 to tv_code6, and six
 * entries that match the stored pair swap the code group for the password group. The confirm
 * button then calls registration or updatePWD, both of which send responsePhoneNumber, so they
 * rely on the SMS step having succeeded first.
 */
package com.cx.zhendanschool.ui.activity.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.cx.zhendanschool.R
import com.cx.zhendanschool.Validator
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.user.RegisterResponseBean
import com.cx.zhendanschool.api.bean.user.SendSMSForPrintResponseBean
import com.cx.zhendanschool.api.manager.UserApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.AESCrypt
import com.cx.zhendanschool.widget.dialog.LoadingDialog
import com.google.gson.Gson

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_new_user_registration.*

import org.json.JSONArray
import org.json.JSONException

/**
 * Activity launched through APIs.actionStart; the fields below are shared between the SMS
 * callback, the code-entry watcher and the two submit requests.
 */
class NewUserRegistration : BaseActivity() {
    private var loadingDialog: LoadingDialog? = null
    private var CHANGETYPE: String? = null//若为1 则是修改密码
    /**
     * Holds the running resend timer; a new one can only be created after the previous one
     * finishes, because the button stays disabled until onFinish.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Passed unchanged as the user type argument of the registration request.
     */
    private val Usertype = "RegUT0102"
    /**
     * Characters entered so far, one string per box, in entry order; the watcher in iniEvent caps
     * it at six and the delete-key listener shrinks it.
     */
    private val codes: MutableList<String> = ArrayList()
    /**
     * Set only through setOnInputListener and notified from callback after every change to codes.
     */
    private var onInputListener: OnInputListener? = null
    /**
     * Filled only by a successful SMS response; while it is null, checkCode cannot return true
     * because the joined boxes are a non-null String.
     */
    private var responseCode: String? = null
    /**
     * The number the SMS was sent to; both submit requests send this value rather than re-reading
     * input_number.
     */
    private var responsePhoneNumber: String? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_new_user_registration
    }

    override fun getStatusBar(): LinearLayout? {
        return null
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // init reads CHANGETYPE, which the confirm button later branches on, and creates
        // loadingDialog, which the submit methods dereference.
        init()
        iniEvent()
        setListener()
    }

    private fun init() {
        CHANGETYPE = intent.getStringExtra("CHANGETYPE")
        // Both password fields start masked; the eye buttons in setListener flip this for each
        // field separately.
        input_number_first.transformationMethod = PasswordTransformationMethod()
        input_number_again.transformationMethod = PasswordTransformationMethod()
        //限定EditText只能输入字母和数字，不超过15位
        input_number_first.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(15),
            DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM")
        )
        // The second field gets the same length and character filters, so a pasted or typed entry
        // is cut the same way in both fields before they are compared.
        input_number_again.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(15),
            DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM")
        )
        // One dialog instance is reused by both registration and updatePWD.
        loadingDialog = LoadingDialog(this)
    }

    private fun setListener() {
        back.setOnClickListener(View.OnClickListener { finish() })
        //获取验证码
        getCodeButton.setOnClickListener(View.OnClickListener {
            // The number is validated before anything else, so an invalid number neither locks the
            // button nor sends a request.
            if (Validator.isMobile(input_number.getText().toString())) {
                // The countdown starts before getPhoneCode checks the network, so the button stays
                // locked for the full minute even when no request is sent.
                countDown()
                getPhoneCode()
                et_code.requestFocus()//焦点移到验证码输入框
            } else {
                yanzhengma_tips.setTextColor(Color.parseColor("#fff75f5f"))
                yanzhengma_tips.text = "请输入正确的手机号码"
                yanzhengma_tips.visibility = View.VISIBLE
            }
        })
        //确认密码后操作
        ensure_password_button.setOnClickListener(View.OnClickListener {
            //先检查密码是否为空
            if (input_number_first.getText() == null || input_number_first.getText().toString().length == 0 || input_number_again.getText() == null || input_number_again.getText().toString().length == 0) {
                // The empty check runs before the match check, so two empty fields are reported as
                // missing rather than treated as matching.
                changepassword_tips.text = "请输入密码"
                changepassword_tips.visibility = View.VISIBLE
                return@OnClickListener
            }
            //判断两次密码是否一致
            if (input_number_first.getText().toString().trim() == input_number_again.getText()
                    .toString().trim()) {
                changepassword_tips.visibility = View.INVISIBLE
                // "0" registers and "1" updates the password; null or any other value hides the
                // tip and does nothing else.
                if (CHANGETYPE == "0") {
                    //说明是注册 还需要请求接口注册
                    registration()
                }
                if (CHANGETYPE == "1") {
                    updatePWD()
                }
            } else {
                changepassword_tips.text = "密码不一致，请确认密码"
                changepassword_tips.visibility = View.VISIBLE
            }
        })
        firstInputPassword_eye.setOnClickListener(View.OnClickListener {
            // The field's state is read from its icon: if the current drawable has the same
            // constant state as the closed-eye resource, the field is masked, so this tap unmasks
            // it by removing the transformation and shows the open eye. Otherwise it masks the
            // field again and restores the closed eye.
            if (firstInputPassword_eye.getDrawable().getConstantState()!! == getResources().getDrawable(
                    R.mipmap.icon_login_password_eyecolse
                ).constantState
            ) {
                input_number_first.transformationMethod = null
                firstInputPassword_eye.setImageResource(R.mipmap.icon_login_password_eye)
            } else {
                input_number_first.transformationMethod = PasswordTransformationMethod()
                firstInputPassword_eye.setImageResource(R.mipmap.icon_login_password_eyecolse)
            }
        })
        // Same toggle for the confirmation field, kept independent of the first field.
        secondInputPassword_eye.setOnClickListener(View.OnClickListener {
            if (secondInputPassword_eye.getDrawable().getConstantState()!! == getResources().getDrawable(
                    R.mipmap.icon_login_password_eyecolse
                ).constantState
            ) {
                input_number_again.transformationMethod = null
                secondInputPassword_eye.setImageResource(R.mipmap.icon_login_password_eye)
            } else {
                input_number_again.transformationMethod = PasswordTransformationMethod()
                secondInputPassword_eye.setImageResource(R.mipmap.icon_login_password_eyecolse)
            }
        })
    }

    //获取验证按钮倒计时
    private fun countDown() {
        // The button stays disabled for 60000 ms and the label updates every 1000 ms.
        getCodeButton.setEnabled(false)
        countDownTimer =
            object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shows whole seconds left by integer division, e.g. 59999 / 1000 = 59, then
                    // counts down to 1.
                    getCodeButton.setText((millisUntilFinished / 1000).toString() + "秒后重新发送")
                    getCodeButton.setBackgroundResource(R.drawable.default_button)
                }

                override fun onFinish() {
                    // Re-enabling happens only here, so another code can be requested only after
                    // the full minute has passed.
                    getCodeButton.setEnabled(true)
                    getCodeButton.setText("重新发送")
                    getCodeButton.setBackgroundResource(R.drawable.login_button)
                }
            }.start()
    }

    /**
     * Joins the six boxes and requires them to equal responseCode and the trimmed phone field to
     * equal responsePhoneNumber. For example, a reply code of 123456 with boxes 1,2,3,4,5,6
     * passes, but editing the number after requesting the code fails the check.
     */
    private fun checkCode(): Boolean {
        return if (responseCode == listToString(codes) && (responsePhoneNumber == input_number.getText()
                .toString().trim())
        ) {
            true
        } else false
    }

    /* 根据手机号获取验证码 */
    private fun getPhoneCode() {
        // Returns before any request is made, and the countdown already started by the caller
        // keeps running.
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        disposables.add(
            UserApiManager.builder().postSendSMSForPrint(
                input_number.getText().toString().trim(),
                object :
                    DisposableObserver<SendSMSForPrintResponseBean?>() {
                    override fun onNext(response: SendSMSForPrintResponseBean?) {
                        // Success is decided by comparing Code with Constants.CODE_SUCCESS; any
                        // other code only shows the server's Message and leaves the stored pair
                        // unchanged.
                        if (response!!.Code == Constants.CODE_SUCCESS) {
                            yanzhengma_tips.setTextColor(Color.parseColor("#ff43d398"))
                            yanzhengma_tips.text = "验证码已发送"
                            yanzhengma_tips.visibility = View.VISIBLE
                            // Only the first Data entry is used, and every character at or below a
                            // space is trimmed from both ends of each value.
                            responseCode = response.Data[0].code.trim { it <= ' ' }
                            responsePhoneNumber =
                                response.Data[0].Mobile.trim { it <= ' ' }
                        } else {
                            showToast(response.Message)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed request only shows a toast, so any code and number stored by an
                        // earlier success remain in place.
                        showToast(getString(R.string.huoquyanzhengmashibai))
                    }

                    override fun onComplete() {}
                },
                this
            )
        )
    }

    private fun iniEvent() {
        // et_code never keeps text. Each non-empty change is moved into codes and the field is
        // cleared, so each box receives whatever arrived in one change.
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Clearing the field re-enters this watcher with empty text, and this length check
                // makes that second call a no-op.
                if (editable.length > 0) {
                    et_code.setText("")
                    // Once six entries are held, further input is still cleared but is discarded.
                    if (codes.size < 6) {
                        codes.add(editable.toString())
                        showCode()
                    }
                    // The check runs whenever a change arrives while six entries are held. On a
                    // match it hides the code group and shows shezhimima; on a mismatch the error
                    // tip stays until an entry is deleted.
                    if (codes.size == 6) {
                        if(checkCode()){
                            yanzhengma_tips.visibility = View.INVISIBLE
                            yanzhengmaGroup.visibility = View.GONE
                            shezhimima.visibility = View.VISIBLE
                            program_title.text = "请设置登录密码"
                        }else{
                            yanzhengma_tips.setTextColor(Color.parseColor("#fff75f5f"))
                            yanzhengma_tips.text = "手机号或验证码错误"
                            yanzhengma_tips.visibility = View.VISIBLE
                        }

                    }
                }
            }
        })
        // Because et_code is always empty, its own backspace would do nothing, so the delete key
        // removes the last entry from codes. Only ACTION_DOWN with at least one entry is consumed;
        // any other case returns false so default handling runs.
        et_code.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                //回退键的keyCode是67
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN && codes.size > 0) {
                        codes.removeAt(codes.size - 1)
                        showCode()
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Fills the boxes by position from codes, leaving any box past codes.size blank. It runs after
     * every add and remove, so the boxes always match codes.
     */
    private fun showCode() {
        val s1 = if (codes.size >= 1) codes[0] else ""
        val s2 = if (codes.size >= 2) codes[1] else ""
        val s3 = if (codes.size >= 3) codes[2] else ""
        val s4 = if (codes.size >= 4) codes[3] else ""
        val s5 = if (codes.size >= 5) codes[4] else ""
        val s6 = if (codes.size >= 6) codes[5] else ""
        tv_code1.text = s1
        tv_code2.text = s2
        tv_code3.text = s3
        tv_code4.text = s4
        tv_code5.text = s5
        tv_code6.text = s6
        setLineColor()
        callback()
    }

    /**
     * Resets all six boxes and then marks the first codes.size as selected; for example, three
     * entries highlight boxes 1 to 3 and leave 4 to 6 plain.
     */
    private fun setLineColor() {
        val defaultColor = Color.parseColor("#999999")
        val focusColor = Color.parseColor("#38BB85")
        tv_code1.setBackgroundResource(R.drawable.num_box)
        tv_code2.setBackgroundResource(R.drawable.num_box)
        tv_code3.setBackgroundResource(R.drawable.num_box)
        tv_code4.setBackgroundResource(R.drawable.num_box)
        tv_code5.setBackgroundResource(R.drawable.num_box)
        tv_code6.setBackgroundResource(R.drawable.num_box)
        if (codes.size >= 1) tv_code1.setBackgroundResource(R.drawable.num_box_selected)
        if (codes.size >= 2) tv_code2.setBackgroundResource(R.drawable.num_box_selected)
        if (codes.size >= 3) tv_code3.setBackgroundResource(R.drawable.num_box_selected)
        if (codes.size >= 4) tv_code4.setBackgroundResource(R.drawable.num_box_selected)
        if (codes.size >= 5) tv_code5.setBackgroundResource(R.drawable.num_box_selected)
        if (codes.size >= 6) tv_code6.setBackgroundResource(R.drawable.num_box_selected)
    }

    /**
     * 获取输入的CODE
     */
    fun getCode(): String {
        // Concatenates the entries in order, giving the same result as listToString(codes).
        val builder = StringBuilder()
        for (code in codes) {
            builder.append(code)
        }
        return builder.toString()
    }

    fun setOnInputListener(onInputListener: OnInputListener?) {
        this.onInputListener = onInputListener
    }

    /**
     * Does nothing when no listener is set. A full set of six calls onSuccess with the joined
     * code, and any shorter set calls onInput.
     */
    private fun callback() {
        if (onInputListener == null) {
            return
        }
        if (codes.size == 6) {
            onInputListener!!.onSuccess(getCode())
        } else {
            onInputListener!!.onInput()
        }
    }

    fun listToString(list: List<*>): String {
        // Appends each element's toString in index order; checkCode uses this to compare the boxes
        // with responseCode.
        val result = StringBuilder()
        for (i in 0 until list.size) {
            result.append(list[i])
        }
        return result.toString()
    }

    /**
     * Callback contract used by callback(): onInput runs on partial entry and onSuccess runs with
     * the six-character code.
     */
    interface OnInputListener {
        fun onInput()
        fun onSuccess(code: String)
    }

    /**
     * Sends responsePhoneNumber, the trimmed first password and Usertype. The dialog is shown
     * before the request and dismissed in onError or onComplete.
     */
    private fun registration() {
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        loadingDialog!!.show()
        disposables.add(
            UserApiManager.builder().postRegisterForBCDoctor(
                responsePhoneNumber, findViewById<EditText>(R.id.input_number_first).getText()
                    .toString().trim(), Usertype, object :
                    DisposableObserver<RegisterResponseBean?>() {
                    override fun onNext(response: RegisterResponseBean?) {
                        if (response!!.Code == Constants.CODE_SUCCESS) {
                            //先解密
                            val decrypted = AESCrypt.decrypt(response.Data.toString())
                            Log.e(application.javaClass.simpleName, decrypted)
                            try {
                                val jsonArray = JSONArray(decrypted)
                                val userJson = jsonArray.getJSONObject(0)
                                val gson = Gson()
                                val registerData: RegisterResponseBean.DataBean =
                                    gson.fromJson<RegisterResponseBean.DataBean>(
                                        userJson.toString(),
                                        RegisterResponseBean.DataBean::class.java
                                    )
                                // UserID is saved before the next screen opens, and this screen is
                                // then finished.
                                SPUtil.saveSharedValue("UserID", registerData.UserID)
                                ImprovePersonalInformation.APIs.actionStart(this@NewUserRegistration)
                                showToast("注册成功")
                                finish()
                            } catch (e: JSONException) {
                                // A parse failure is only printed, so the activity stays open with
                                // no message.
                                e.printStackTrace()
                            }
                        } else {
                            showToast(response.Message)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        loadingDialog!!.dismiss()
                        Log.e(application.javaClass.simpleName, e?.message.toString())
                        showToast("注册失败")
                    }

                    override fun onComplete() {
                        loadingDialog!!.dismiss()
                    }
                },
                this
            )
        )
    }

    /* 修改密码 */
    private fun updatePWD() {
        if (!NetUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.network_error))
            return
        }
        loadingDialog!!.show()
        disposables.add(
            UserApiManager.builder().PostUpdatePWDForBC("",
                findViewById<EditText>(R.id.input_number_first).getText().toString().trim(),
                responsePhoneNumber, "1",
                object : DisposableObserver<BaseBean?>() {
                    override fun onNext(baseResponseBean: BaseBean?) {
                        // The server's Message is shown for every response. On success a second
                        // toast follows and the screen closes; otherwise it stays open.
                        showToast(baseResponseBean!!.Message)
                        if (baseResponseBean.Code == Constants.CODE_SUCCESS) {
                            showToast("修改成功")
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        loadingDialog!!.dismiss()
                        showToast("提交失败")
                    }

                    override fun onComplete() {
                        loadingDialog!!.dismiss()
                    }
                },
                this
            )
        )
    }

    object APIs {
        @JvmStatic
        fun actionStart(context: Context, code: String?) {
            val intent = Intent(context, NewUserRegistration::class.java)
            intent.putExtra("CHANGETYPE", code)
            context.startActivity(intent)
        }
    }
}
