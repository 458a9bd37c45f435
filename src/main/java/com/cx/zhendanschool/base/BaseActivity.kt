/*
 * Gives every screen one creation sequence: hide the title, register with ActivityManager, refresh
 * the shared disk cache, and inflate getLayoutId. It then lays the content behind a transparent
 * status bar, applies ImmersionBar padding when the subclass returns a bar view, and finally calls
 * afterCreate. Subclasses supply the layout, the optional status-bar view and the post-create
 * work, and may override the colour and styling hooks. The loading and login dialogs are built
 * lazily and reused. disposables gathers Rx subscriptions and is disposed in onDestroy, while the
 * loading dialog is dismissed in onStop.
 */
package com.cx.zhendanschool.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.cx.zhendanschool.R
import com.cx.zhendanschool.manager.ActivityManager
import com.cx.zhendanschool.ui.activity.user.LoginActivity
import com.cx.zhendanschool.utils.ACache
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.dialog.LoadingDialog
import com.cx.zhendanschool.widget.ReminderDialog
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseActivity : RxAppCompatActivity() {

    companion object {
        /**
         * Reassigned in every BaseActivity.onCreate; reading it before the first activity is
         * created throws.
         */
        lateinit var aCache: ACache

        // The JVM name keeps this apart from the aCache getter.
        @JvmName("requireACache")
        fun getACache(): ACache = aCache
    }

    private var loadingDialog: LoadingDialog? = null
    private var loginDialog: ReminderDialog? = null
    protected val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)//去掉标题栏
        super.onCreate(savedInstanceState)
        LogUtil.e("====== NOW AT ======", localClassName)
        //主要是添加到栈
        ActivityManager.getInstance().addActivity(this)
        aCache = ACache.get(baseContext)
        // The layout is set before initView and statusBar, so getStatusBar can return a view from
        // this layout.
        setContentView(getLayoutId())
        initView()
        statusBar()


        afterCreate(savedInstanceState)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initView() {
        // On API 21+ both branches run; the second sets the same flags again and also makes the
        // status bar colour transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT//设置状态栏颜色
        }

        // setStatusBar replaces systemUiVisibility as a whole, so on API 23+ its result overrides
        // the flags set just above.
        setStatusBar(getStatusBarColor())
    }

    /**
     * For a light colour the bar stays transparent with dark icons and the content still lays out
     * behind it. For a dark colour the bar takes that colour and every visibility flag is cleared,
     * so the content no longer sits behind the bar. Below API 23 nothing changes.
     */
    protected open fun setStatusBar(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLightColor(color)) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                window.statusBarColor = color
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * 是否为浅色。这个公式是基于人眼对于光的三原色的感受，得出一个权重的对比值
     */
    protected open fun isLightColor(@ColorInt color: Int): Boolean {
        // Weighted luminance in 0..1: white (255,255,255) gives 1.0, so 1 - 1.0 = 0 < 0.5 and it
        // counts as light; pure red (255,0,0) gives 0.299, so 0.701 and it counts as dark.
        val grayLevel = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255
        return 1 - grayLevel < 0.5
    }

    protected open fun getStatusBarColor() = Color.WHITE

    protected open fun statusBar() {
        // Only subclasses that return a bar view get ImmersionBar handling; a null return skips it
        // entirely.
        if (getStatusBar() != null) {
            //获取状态栏高度
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            if (ImmersionBar.hasNotchScreen(this)) {
                //获取到刘海屏的高度
                val notchHeight = ImmersionBar.getNotchHeight(this)
            }

            initStatusBar()
        }
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun afterCreate(savedInstanceState: Bundle?)

    protected abstract fun getStatusBar(): LinearLayout?
    protected open fun initStatusBar() {
        // titleBar pads the returned view by the status bar height so content under the
        // transparent bar is not covered.
        ImmersionBar.with(this)
                .titleBar(getStatusBar())
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题，默认为false
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Dismissed on stop so the dialog does not stay showing over a screen the user has left.
        dismissLoadingDialog()
        super.onStop()
    }

    override fun onDestroy() {
        // Disposes every subscription added to disposables; anything added after this is disposed
        // at once.
        disposables.dispose()
        super.onDestroy()
        // Removal follows super.onDestroy, so the manager still lists this activity while the
        // destroy callbacks run.
        ActivityManager.getInstance().removeActivity(this)
    }

    /**
     * 状态栏透明
     */
    open fun statusStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * 状态栏透明
     */
    private fun statusTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    protected open fun showLoadingDialog() = showLoadingDialog(getString(R.string.loading), true)

    open fun showLoadingDialog(text: String) = showLoadingDialog(text, true)

    protected open fun showLoadingDialog(canceledOnTouchOutside: Boolean) = showLoadingDialog(getString(R.string.loading), canceledOnTouchOutside)

    /**
     * The dialog is created once per activity, and canceledOnTouchOutside is applied only at that
     * creation, so later calls keep the first value; the text is updated on every call.
     */
    protected open fun showLoadingDialog(text: String, canceledOnTouchOutside: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        loadingDialog!!.setText(text)
        loadingDialog!!.show()
    }

    open fun dismissLoadingDialog() {
        // Does nothing if no dialog has been created yet or it is already hidden.
        loadingDialog?.apply {
            if (isShowing)
                dismiss()
        }
    }

    /**
     * 设置窗口透明度
     */
    protected fun setWindowDark(level: Float) {
        val lp = window.attributes
        // Alpha ranges from 0.0, a fully transparent window, to 1.0, an opaque one.
        lp.alpha = level
        window.attributes = lp
    }

    @SuppressLint("WrongConstant")
    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    protected fun isLogin(): Boolean {
        // A missing UserID falls back to an empty string and so counts as logged out.
        val userId = SPUtil.getSharedValue("UserID", "")
        return !userId.isNullOrEmpty()
    }


    /**
     * 是否为问题机型
     */
    protected fun isStrangePhone(): Boolean {
        // Build.DEVICE is compared ignoring case. && binds tighter than ||, so each of the last
        // two devices also needs a matching Build.MANUFACTURER.
        return "mx5".equals(Build.DEVICE, true) ||
                "Redmi Note2".equals(Build.DEVICE, true) ||
                "Z00A_1".equals(Build.DEVICE, true) ||
                "hwH60-L02".equals(Build.DEVICE, true) ||
                "hermes".equals(Build.DEVICE, true) ||
                "V4".equals(Build.DEVICE, true) && "Meitu".equals(Build.MANUFACTURER, true) ||
                "m1metal".equals(Build.DEVICE, true) && "Meizu".equals(Build.MANUFACTURER, true)
    }

    protected open fun showLoginDialog() {
        // Built once; later calls reuse the same dialog and listener.
        if (loginDialog == null) {
            loginDialog = ReminderDialog.Builder().title("登录提示").reminder("此功能需登录后使用。").bottomNum(2).right("登录").build(this)
            loginDialog?.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                override fun onLeftClick() {

                }

                override fun onCenterClick() {

                }

                // Only the right button acts, opening the login screen; the left and center clicks
                // do nothing.
                override fun onRightClick() {
                    LoginActivity.APIs.actionStart(this@BaseActivity)
                }
            })
        }
        loginDialog!!.show()
    }

}
