package com.cx.zhendanschool.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cx.zhendanschool.ui.activity.user.LoginActivity
import com.cx.zhendanschool.utils.ACache
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.ReminderDialog
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Fragment counterpart of BaseActivity: the layout comes from getLayoutId, and afterCreate runs
 * once the view exists, so synthetic view access works there.
 */
abstract class BaseFragment : Fragment() {

    private var loginDialog: ReminderDialog? = null
    protected val disposables = CompositeDisposable()

    /**
     * The same cache directory the activities use, so entries written here are read there.
     */
    protected val aCache: ACache
        get() = ACache.get(requireContext())

    // The JVM name keeps this apart from the aCache getter.
    @JvmName("requireACache")
    protected fun getACache(): ACache = aCache

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // As in BaseActivity, a status bar container is padded below the system bar before the
        // subclass sets itself up.
        getStatusBar()?.let { ImmersionBar.with(this).titleBar(it).init() }
        afterCreate(savedInstanceState)
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun afterCreate(savedInstanceState: Bundle?)

    protected open fun getStatusBar(): LinearLayout? = null

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    protected fun isLogin(): Boolean {
        // A missing or empty stored UserID counts as logged out.
        val userId = SPUtil.getSharedValue("UserID", "")
        return !userId.isNullOrEmpty()
    }

    protected open fun showLoginDialog() {
        // Built once per fragment and reused. Only the right button acts, opening the login
        // screen.
        if (loginDialog == null) {
            loginDialog = ReminderDialog.Builder().title("登录提示").reminder("此功能需登录后使用。").bottomNum(2).right("登录").build(requireContext())
            loginDialog?.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                override fun onLeftClick() {

                }

                override fun onCenterClick() {

                }

                override fun onRightClick() {
                    LoginActivity.APIs.actionStart(requireContext())
                }
            })
        }
        loginDialog!!.show()
    }
}
