/*
 * Hosts a tab bar (ctl) that drives a ViewPager2 (vp), and builds either a four-tab counselor
 * layout or a three-tab layout depending on the stored user type. It subscribes to sticky EventBus
 * events, which either show a forced-logout dialog or open a chat screen. It starts and binds
 * ImService on every resume and builds a dialog that leads to the notification settings. The order
 * is: afterCreate registers with EventBus and builds the tabs, onResume binds the service, and
 * onDestroy unregisters, clears sticky events and unbinds.
 */
package com.cx.zhendanschool

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import cn.jpush.im.android.api.model.UserInfo

import com.cx.zhendanschool.adapter.CounselorHomeViewPager2Adapter
import com.cx.zhendanschool.adapter.HomeViewPager2Adapter
import com.cx.zhendanschool.base.App
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.entity.TabEntity
import com.cx.zhendanschool.manager.ActivityManager
import com.cx.zhendanschool.manager.MessageEventBus
import com.cx.zhendanschool.service.ImService
import com.cx.zhendanschool.ui.activity.consult.MessageDetailActivity
import com.cx.zhendanschool.ui.activity.user.LoginActivity
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.jpush.JPushUtils
import com.cx.zhendanschool.widget.ReminderDialog
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * Assigned in initDialog at the end of afterCreate; reading it before then throws.
     */
    private lateinit var notifySettingDialog:ReminderDialog

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Filled only by the non-counselor branch. titles, selectIcon and unSelectIcon are read by the
     * same index, so all three must keep exactly three entries.
     */
    var tabEntityArr: ArrayList<CustomTabEntity> = ArrayList()
    var titles: ArrayList<String> = arrayListOf("首页","咨询","我的")
    var selectIcon: ArrayList<Int> = arrayListOf(
        R.mipmap.icon_tabbar_home_selected,
        R.mipmap.icon_tabbar_zixun_selected,
        R.mipmap.icon_tabbar_my_selected
    )
    var unSelectIcon: ArrayList<Int> = arrayListOf(
        R.mipmap.icon_tabbar_home_default,
        R.mipmap.icon_tabbar_zixun_defalut,
        R.mipmap.icon_tabbar_my_default
    )
    /**
     * The counselor lists are read together by index 0 until size, so all four lists must stay the
     * same length.
     */
    var tabEntityCounselorArr: ArrayList<CustomTabEntity> = ArrayList()
    var titlesCounselor: ArrayList<String> = arrayListOf("首页","排班","消息","我的")
    var selectIconCounselor: ArrayList<Int> = arrayListOf(
        R.mipmap.icon_tabbar_home_selected,
        R.mipmap.icon_tabbar_work_select,
        R.mipmap.icon_tabbar_zixun_selected,
        R.mipmap.icon_tabbar_my_selected
    )
    var unSelectIconCounselor: ArrayList<Int> = arrayListOf(
        R.mipmap.icon_tabbar_home_default,
        R.mipmap.icon_tabbar_work_defalut,
        R.mipmap.icon_tabbar_zixun_defalut,
        R.mipmap.icon_tabbar_my_default
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById<View>(R.id.status_bar) as LinearLayout
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        LogUtil.e("MainActivity创建++++++afterCreate++++++++++++")
        EventBus.getDefault().register(this)
        // An empty default fails the prefix test, so an unset type gets the three-tab layout.
        var type = SPUtil.getSharedValue("UserType", "")
        tabEntityCounselorArr.clear()
        // 咨询师账号使用四个标签页
        if (type.startsWith("RegUT02")) {
            // The range 0..size-1 is inclusive, giving indexes 0 to 3 for the four counselor
            // titles.
            for (i in 0..titlesCounselor.size-1){
                tabEntityCounselorArr.add(i, TabEntity(titlesCounselor[i], selectIconCounselor[i], unSelectIconCounselor[i]))
            }
            vp.setScrollContainer(false)
            vp.adapter = CounselorHomeViewPager2Adapter(this)
            // A limit of 4 keeps every counselor page around the current one, so pages are not
            // recreated when switching tabs.
            vp.offscreenPageLimit = 4
            // Swiping is disabled, so pages change only through the tab listener below.
            vp.isUserInputEnabled = false
            ctl.setTabData(tabEntityCounselorArr)
            ctl.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Passing false jumps straight to the page without animating through the pages
                    // in between.
                    vp.setCurrentItem(position, false)
                }

                override fun onTabReselect(position: Int) {}
            })
        } else {
            // The hardcoded 0..2 matches the three-entry lists above.
            for (i in 0..2) {
                tabEntityArr.add(i, TabEntity(titles[i], selectIcon[i], unSelectIcon[i]))
            }
            vp.setScrollContainer(false)
            vp.adapter = HomeViewPager2Adapter(this)
            vp.isUserInputEnabled = false
            ctl.setTabData(tabEntityArr)
            ctl.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    vp.setCurrentItem(position, false)
                }

                override fun onTabReselect(position: Int) {}
            })
        }
        initDialog()
    }

    /**
     * The right button opens goNotifySetting. The left button only shows a toast saying
     * notifications can be enabled later in settings.
     */
    private fun initDialog() {
        notifySettingDialog = ReminderDialog.Builder()
            .title("友情提示")
            .bottomNum(2)
            .isContentClick(true)
            .isFirstEmpty2(false)
            .reminder("检测到应用尚未开启通知权限,将会影响体验，是否去允许通知？")
            .right("去设置")
            .build(this)
        notifySettingDialog.setCanceledOnTouchOutside(false)
        notifySettingDialog.setOnReminderClickListener(object :
            ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {
                showToast("已取消,设置-通知管理可自行打开通知")
            }

            override fun onRightClick() {
                goNotifySetting()
            }

            override fun onCenterClick() {

            }
        })
    }

    /**
     * From Android O onward the settings screen reads Settings.EXTRA_APP_PACKAGE; older versions
     * use the app_package and app_uid extras.
     */
    private fun goNotifySetting() {
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // 8.0及以上
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else {
                // 8.0以下
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }
            startActivity(intent)
        } catch (e: Exception) {
            // If the notification settings activity cannot be started, it falls back to the app
            // details screen.
            e.printStackTrace()
            // 出现异常
            val intent = Intent()
            Log.d("devuserNotify", "Exception e= $e")
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // This builds a package:<packageName> URI that tells the details screen which app to
            // show.
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
    }


    /**
     * Push alias and tags are removed and IsJiGuangLogin is set to "0" right away. The dialog is
     * shown only after a delay.
     */
    private fun showLogoutDialog() {
        JPushUtils.deleteAlias()
        JPushUtils.deleteTags()
        SPUtil.keepProperties("Account", "PWD")
        SPUtil.saveSharedValue("IsJiGuangLogin", "0")
        App.diskIOExecutor.execute(Runnable {
            try {
                // The sleep runs on the disk IO executor so the main thread is not blocked. The
                // dialog is then built on the main executor because views must be created there.
                Thread.sleep(2500)
                App.mainExecutor.execute(Runnable {
                    // The dialog is attached to whichever activity is on top, so it appears over
                    // the current screen and not necessarily this one.
                    var dialog = ReminderDialog.Builder()
                        .bottomNum(1)
                        .title("下线通知")
                        .reminder("您的账号已在别处登录。如非本人操作，则密码可能已泄漏。")
                        .center("确定")
                        .build(ActivityManager.getInstance().getTopActivity())
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
                        override fun onCenterClick() {
                            // The center button opens the login screen using this activity as the
                            // context.
                            LoginActivity.APIs.actionStart(this@MainActivity)
                        }

                        override fun onLeftClick() {
                        }

                        override fun onRightClick() {

                        }
                    })
                    dialog.show()
                })
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Runs on every resume. startService keeps ImService running independently of the binding, and
     * BIND_AUTO_CREATE creates it if needed.
     */
    override fun onResume() {
        val intent = Intent(App.INSTANCE, ImService::class.java)
        startService(intent)
        bindService(intent, myServiceCon, Context.BIND_AUTO_CREATE)
        super.onResume()
    }

    /**
     * Both callbacks are empty. The object exists so the binding can be made in onResume and
     * released in onDestroy.
     */
    private val myServiceCon: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }

    }

    /**
     * Example: firstTime is 0, and a press at t=10000 gives a difference over 2000, so the toast
     * shows and firstTime becomes 10000. A press at 11500 gives 1500, so it exits.
     */
    override fun onBackPressed() {
        // 获取本次按键时间
        val secondTime = System.currentTimeMillis()
        // 判断二次按键时间间隔
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            // 更新第一次按键时间
            firstTime = secondTime
        } else {
            // The badge event is posted before super.onBackPressed, so subscribers receive it
            // while the activity is still alive.
            EventBus.getDefault().post(MessageEventBus(MessageEventBus.TYPE_LAUNCHER_BADGE_NUM,null,null))
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Clearing all sticky events stops a later MainActivity from having stale logout or chat
        // events replayed when it registers.
        EventBus.getDefault().removeAllStickyEvents()
        try {
            // unbindService throws if nothing is bound, for example when onResume never ran, so
            // the exception is caught and logged.
            unbindService(myServiceCon)
        } catch (e: Exception) {
            LogUtil.e("devuser_error", "unbindService(myServiceCon)_error=  $e")
        }
        super.onDestroy()
    }

    // 34: 账号在别处登录; 36: 打开与该用户的会话
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun handleMessageEvent(event: MessageEventBus) {
        // Because the subscription is sticky, events posted before registration in afterCreate are
        // still delivered. Event types not matched here are ignored.
        when (event.type) {
            MessageEventBus.TYPE_NOTIFY_EXIT -> showLogoutDialog()
            MessageEventBus.TYPE_MSG_DETAIL_ACTIVITY -> {
                // The event is removed first so it is not delivered again on a later registration.
                // The cast requires event.message to be a UserInfo, otherwise it throws.
                EventBus.getDefault().removeStickyEvent(event)
                var userinfo = event.message as UserInfo
                // Opening is delayed 500 ms. Only the user name and nickname are passed; the
                // remaining fields are empty strings and 0.
                ctl.postDelayed({
                    MessageDetailActivity.APIs.actionStart(
                        this,
                        MessageListBean(
                            userinfo.userName,
                            userinfo.nickname,
                            "",
                            "",
                            "",
                            0
                        ),
                        null
                    )
                }, 500)
            }
        }
    }

    /**
     * Only logs the call and passes everything to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d("******: acticity ")
        super.onActivityResult(requestCode, resultCode, data)


    }

    /**
     * Sets both the tab bar and the pager to index 1, which is consultation for normal users and
     * scheduling for counselors.
     */
    fun skip() {
        ctl.currentTab = 1
        vp.setCurrentItem(1,false)
    }
}
