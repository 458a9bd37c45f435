/*
 * Holds process-wide singletons: the Application instance, the most recently created Activity, and
 * three lazily built executors. These are one background thread, the main thread reached through a
 * Handler, and a two-thread pool for disk work. The companion's init block registers default
 * pull-to-refresh header and footer factories when the companion is first touched. The footer
 * factory reads INSTANCE when it builds a footer, so footers must be created only after onCreate
 * has assigned it. onCreate sets INSTANCE, starts tracking created activities, and starts push and
 * IM only when the stored welcome-agreement flag is false.
 */
package com.cx.zhendanschool.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient
import com.cx.zhendanschool.R
import com.cx.zhendanschool.utils.SPUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class App : Application() {
    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: Application
        /**
         * Overwritten on every onActivityCreated and never cleared, so it holds the last created
         * activity even after that activity is destroyed; it is unset until the first activity is
         * created.
         */
        lateinit var activity: Activity

        /**
         * One thread, so tasks submitted here run one at a time in submission order.
         */
        val executorService: ExecutorService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Executors.newSingleThreadExecutor()
        }
        /**
         * Posts each command to the main looper's queue, so it runs later on the UI thread, even
         * when execute is itself called from the UI thread.
         */
        val mainExecutor: Executor by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            object : Executor {
                private val mainHandler = Handler(Looper.getMainLooper())

                override fun execute(command: Runnable) {
                    mainHandler.post(command)
                }
            }
        }
        val diskIOExecutor: Executor by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Two threads, so at most two disk tasks run at once and their relative order is not
            // fixed.
            Executors.newFixedThreadPool(2)
        }

        //SmartRefreshLayout
        init {
            // Runs once, when the companion is first initialized; every SmartRefreshLayout created
            // afterwards without its own header gets a ClassicsHeader with the last-refresh time
            // hidden.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                ClassicsHeader(context).setEnableLastTime(false)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context).apply {
                    // Context.getColor(int) needs API 23; below that the footer keeps its default
                    // accent colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        setAccentColor(INSTANCE.getColor(R.color.gray91Color))
                    setDrawableSize(20F)
                }
            }
        }

        /**
         * Needs INSTANCE, so call it only once onCreate has set it.
         */
        fun initJPush() {
            // 设置开启日志,发布时请关闭日志
            JPushInterface.setDebugMode(false)
            // 初始化 JPush
            JPushInterface.init(INSTANCE)
            //极光IM通信相关初始化
            JMessageClient.setDebugMode(false)
            JMessageClient.init(INSTANCE, true)
        }
    }

    override fun onCreate() {
        super.onCreate()

        INSTANCE = this@App
        // Registered before any activity is created, so activity is set from the first screen on.
        registerLifeCycle()
        // Once the agreement has been accepted, every launch starts push and IM; the agreement
        // dialog starts them the first time.
        if (!SPUtil.getSharedValue(SPUtil.Keys.IS_WELCOME_AGREEMENT, true)) initJPush()
    }

    /**
     * Only onActivityCreated acts; the other callbacks are empty.
     */
    private fun registerLifeCycle() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(createdActivity: Activity, savedInstanceState: Bundle?) {
                activity = createdActivity
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }


    /**
     * MultiDex.install follows super.attachBaseContext because it needs the attached base context,
     * and it runs before onCreate so classes in secondary dex files can be loaded from then on.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //Multidex主动加载所有dex
        MultiDex.install(this)
    }
}
