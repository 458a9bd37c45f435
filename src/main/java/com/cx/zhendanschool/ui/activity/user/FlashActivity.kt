/*
 * Runs the launch splash screen, first asking for agreement consent on a fresh install. On create
 * it fetches start-page data when the network is up, then checks a stored flag: if consent is
 * still pending it shows a dialog, otherwise it starts the splash at once. The splash fades the
 * window from alpha 1.0 to 0.8 over 600 ms while an 1800 ms countdown runs. The countdown's middle
 * tick puts the launch image on the window background, and its end opens the next screen and
 * finishes this one. onDestroy cancels both the fade and the countdown.
 */
package com.cx.zhendanschool.ui.activity.user

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.user.AgreementManagementResponseBean
import com.cx.zhendanschool.api.bean.user.PostStartGuideResponse
import com.cx.zhendanschool.api.manager.UserApiManager
import com.cx.zhendanschool.base.App
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.manager.ActivityManager
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.StringUtils
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.utils.Utils
import com.cx.zhendanschool.widget.ReminderDialog

import io.reactivex.rxjava3.observers.DisposableObserver

import kotlin.math.abs

/*
 * @Description: 第一次欢迎页面
 */
class FlashActivity : BaseActivity() {

    /**
     * Holds the first element of the start-page response, set only inside loadData's success path.
     */
    private var mDataBean: PostStartGuideResponse.DataBean? = null
    private var objectAnimator: ObjectAnimator? = null
    private var spannable: SpannableStringBuilder? = null
    private val TOTAL_TIME = 1800L
    private var mStartPageUrl = ""

    /**
     * Ticks every 600 ms over 1800 ms, and only starts once initView runs.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(TOTAL_TIME, 600) {
        override fun onTick(millisUntilFinished: Long) {

            // onTick fires at about 1800, 1200 and 600 ms remaining, so only the roughly 1200 ms
            // tick falls in 1000..1400 and loads the image once.
            if (millisUntilFinished in 1000..1400) {

                // Loads a local mipmap, with the same image as the error fallback, so a failed
                // load still shows it.
                Glide.with(this@FlashActivity).load(R.mipmap.icon_launch)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                                error(R.mipmap.icon_launch))
                        .into(object : ViewTarget<View,Drawable>(window.decorView) {
                            // Sets the drawable as the decor view's background instead of an
                            // ImageView, so it covers the whole window.
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                this.view.background = resource
                            }
                        })


            }
        }

        override fun onFinish() {
            handleonFinish()
        }

    }

    /**
     * The network request starts before the consent check and does not hold up the splash or the
     * dialog.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        loadData()
        initCheckPrivateKey()
    }

    /**
     * Reached either directly for a returning user or from the dialog's agree button.
     */
    private fun initView() {
        changeAlpha(true)
        countDownTimer.start()
    }

    private fun loadData() {
        //检查网络状态
        if (!NetUtil.isNetworkConnected(this)) {
            // With no network it returns without a toast, unlike agreementManagement.
            return
        }
        UserApiManager.builder()
                .PostStartAndGuidePage(object : DisposableObserver<PostStartGuideResponse>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: PostStartGuideResponse?) {
                        // A null response or a non-success Code is ignored and the splash carries
                        // on unchanged.
                        if (t == null || t.Code != Constants.CODE_SUCCESS) {
                            return
                        }

                        val data = t.data
                        if (data != null && data.isNotEmpty()) {
                            mDataBean = t.data[0]
                            if (mDataBean != null) {
                                val startPages = mDataBean?.startPage
                                if (startPages == null) {
                                    throw NullPointerException()
                                }
                                if (mDataBean == null) {
                                    throw NullPointerException()
                                }
                                mDataBean!!.guidePage
                                if (startPages.isEmpty()) {
                                    return
                                }
                                // Picks smallPic when Utils.getScreenRadio is nearer the first
                                // constant than the second. For example, a ratio of 1.9 is 0.121
                                // from the first and 0.265 from the second, so smallPic is used,
                                // while 2.0 selects bigPic.
                                mStartPageUrl = if (abs(Utils.getScreenRadio() - 1.7786666666666666) < abs(Utils.getScreenRadio() - 2.1653333333333333)) {
                                    startPages[0].smallPic
                                } else {
                                    startPages[0].bigPic
                                }
                                // Preloads the launch image into Glide's resource cache so the
                                // timer tick's later load of it can come from cache.
                                Glide.with(this@FlashActivity).load(R.mipmap.icon_launch)
                                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                                .error(R.mipmap.icon_launch)).preload()


                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        // A request failure only shows a toast, and the splash still runs.
                        ToastUtil.showToast(R.string.post_error)
                    }
                }, this)
    }

    private fun initCheckPrivateKey() {
        // 判断是否是第一次打开
        val isFirst = SPUtil.getSharedValue("IS_WELCOME_AGREEMENT", true)
        if (isFirst) {
            initDialog()
        } else {
            initView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running fade on the decor view, and the countdown, so a splash left early
        // starts no next screen.
        if (objectAnimator != null) {
            objectAnimator!!.cancel()
        }
        countDownTimer.cancel()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_flash
    }

    override fun getStatusBar(): LinearLayout? {
        return null
    }

    internal fun handleonFinish() {
        // Finishing right after starting the next screen keeps the splash out of the back stack.
        StartPage.APIs.startAction(this)
        finish()
    }


    /**
     * 启动页动画
     *
     * @param isAlpha 是否渐变消失
     */
    private fun changeAlpha(isAlpha: Boolean) {
        // Cancels any earlier fade first so two animators never drive the decor view's alpha at
        // once.
        if (objectAnimator != null) {
            if (objectAnimator != null) {
                objectAnimator!!.cancel()
            }
        }
        if (isAlpha) {
            // true fades from 1.0 to 0.8, false fades back from 0.8 to 1.0, each over 600 ms.
            objectAnimator = ObjectAnimator.ofFloat(window.decorView, "alpha", 1.0f, 0.8f)
            objectAnimator?.duration = 600
        } else {
            objectAnimator = ObjectAnimator.ofFloat(window.decorView, "alpha", 0.8f, 1.0f)
            objectAnimator?.duration = 600
        }
        objectAnimator?.start()
    }

    //    欢迎使用middle对话框
    private fun initDialog() {
        // Must run before the builder, which reads spannable for the dialog body.
        initSpannableStringBuilder()
        val builder: ReminderDialog.Builder = ReminderDialog.Builder()
                .title(getString(R.string.agreement_dialog_title))
                .isFirstEmpty2(true)
                .reminder(spannable)
                .isContentClick(true)
                .left(getString(R.string.jujue))
                .right(getString(R.string.tongyi))
                .bottomNum(2)
        val dialog = builder.build(this)
        // Stops a tap outside from dismissing the dialog, so the user has to use one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onCenterClick() {
            }

            override fun onLeftClick() {
                // Refusing closes every activity without saving the flag, so the dialog appears
                // again on the next launch.
                ActivityManager.getInstance().clearAllActivitys()
            }

            override fun onRightClick() {
                // The flag is saved before the splash starts so later launches skip the dialog,
                // and App.initJPush runs only after consent.
                SPUtil.saveSharedValue("IS_WELCOME_AGREEMENT", false)
                initView()
                App.initJPush()
            }
        })
        dialog.show()
    }

    private fun initSpannableStringBuilder() {
        spannable =
                SpannableStringBuilder(StringUtils.retract(getString(R.string.agreement_dialog_content)))
        val colorSpan =
                ForegroundColorSpan(resources.getColor(R.color.tab_tv_selected))
        val colorSpan2 =
                ForegroundColorSpan(resources.getColor(R.color.tab_tv_selected))
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a range does not pick up the
        // colour.
        spannable?.setSpan(colorSpan, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable?.setSpan(colorSpan2, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementManagement("KDZX")
            }

            override fun updateDrawState(ds: TextPaint) {
                // Removes the default underline, so the tappable text is marked only by the
                // foreground colour.
                ds.isUnderlineText = false
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                agreementManagement("KDZXPrivate")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // The click spans reuse the colour spans' ranges, so exactly the coloured text is
        // tappable.
        spannable?.setSpan(clickableSpan, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable?.setSpan(clickableSpan2, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 协议管理
     */
    fun agreementManagement(type: String) {
        //检查网络状态
        if (!NetUtil.isNetworkConnected(this)) {
            // Unlike loadData, a missing network is reported to the user here.
            val msg = getString(R.string.network_error)
            showToast(msg)
            return
        }
        // The loading dialog is dismissed in both onNext and onError, while onComplete leaves it
        // alone.
        showLoadingDialog()
        // The subscription is kept in disposables together with its observer.
        disposables.add(UserApiManager.builder().postAgreementManagement(type, object : DisposableObserver<AgreementManagementResponseBean>() {
            override fun onComplete() {
            }

            override fun onNext(agreementManagementResponseBean: AgreementManagementResponseBean?) {
                dismissLoadingDialog()
                if (agreementManagementResponseBean == null) {
                    throw NullPointerException()
                }
                // On a non-success Code it only dismisses the loading dialog and opens nothing.
                if (agreementManagementResponseBean.Code == Constants.CODE_SUCCESS) {
                    SPUtil.saveSharedValue("FirstAgreeMengement", false)
                    // Reads only the first Data entry, taking its fields for the web page's
                    // category, name and HTML.
                    val agreeCategory = agreementManagementResponseBean.Data[0].AgreeName
                    val agreeName = agreementManagementResponseBean.Data[0].AgreeName
                    val agreeHtml = agreementManagementResponseBean.Data[0].AgreeHtml
                    //web跳转页面的数据实体类
                    val webdata =
                            MusicMaterial("", "", "", "", agreeCategory, "", agreeName, "", "", agreeHtml, "", "", "", "", "")
                    WebDetailActivity.actionStart(this@FlashActivity, webdata)
                }
            }

            override fun onError(e: Throwable) {
                // Failure dismisses the loading dialog without showing any message.
                dismissLoadingDialog()
            }
        }, this))
    }

}
