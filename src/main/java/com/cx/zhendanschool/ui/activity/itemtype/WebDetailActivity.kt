/*
 * Shows a web page for the MusicMaterial passed in the launching intent, loading its infoOrigin
 * address into an AgentWeb view inside ll_web, and lets a logged-in user favorite or unfavorite
 * it. afterCreate runs initView (read item, load page, set the star icon), then setListener, then
 * postHits. The musicMaterial field is the shared state: favoriteStatus "0" means not favorited,
 * and the network callbacks change it and the icon only when the server reports success. Leaving
 * through the left icon or the back key returns the item, with its current status, as result extra
 * "data" with RESULT_OK. The activity's resume, pause and destroy are forwarded to AgentWeb's web
 * lifecycle.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.fragment.HomeFragment
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.just.agentweb.AgentWeb

import io.reactivex.rxjava3.observers.DisposableObserver

class WebDetailActivity : BaseActivity() {

    /**
     * Assigned in initView from the intent; the click handlers, postHits and the result intents
     * all read it, so it must be set before any of them run.
     */
    private lateinit var musicMaterial: MusicMaterial
    private lateinit var agentWeb: AgentWeb

    override fun getStatusBar(): LinearLayout = findViewById(R.id.status_bar)

    companion object {
        // The context is cast to Activity, so passing any other Context throws; both starters use
        // request code 3, so the caller's result handler sees the same code either way.
        fun actionStart(context: Context,item: MusicMaterial){
            val intent = Intent(context, WebDetailActivity::class.java)
            intent.putExtra("Item", item)
            ActivityCompat.startActivityForResult(context as Activity, intent, 3, null)
        }

        fun actionStart(fragment: Fragment,item: MusicMaterial){
            val intent = Intent(fragment.requireContext(), WebDetailActivity::class.java)
            intent.putExtra("Item", item)
            fragment.startActivityForResult(intent, 3, null)
        }

        // Throws if the "Item" extra is missing, because the null result is cast to a non-null
        // MusicMaterial.
        fun getItem(intent: Intent): MusicMaterial {
            return intent.getSerializableExtra("Item") as MusicMaterial
        }
    }

    /**
     * Order matters: initView assigns musicMaterial and agentWeb, which the listeners and postHits
     * then use.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
        postHits()
    }

    private fun initView() {
        musicMaterial = getItem(intent)
        findViewById<TextView>(R.id.tv_title).text = musicMaterial.infoTitle
        agentWeb = AgentWeb.with(this)//传入Activity
            .setAgentWebParent(                   //传入AgentWeb的父控件。
                findViewById<LinearLayout>(R.id.ll_web), //放入WebView的父控件
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )//父控件的布局
            .useDefaultIndicator()  //使用默认进度条
            .createAgentWeb()      //创建AgentWeb。
            .ready()
            .go(musicMaterial.infoOrigin)
        // For titles containing either keyword the icon is not set from favoriteStatus and keeps
        // whatever the layout gives it.
        if(!musicMaterial.infoTitle.contains("协议") && !musicMaterial.infoTitle.contains("隐私政策")){
            // Any status other than "0", for example "1", shows the selected icon.
            setIvCollection(musicMaterial.favoriteStatus != "0")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_detail
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The result carries the item with any favorite change made on this screen, so the
            // caller can update its copy; onBackPressed builds the same result.
            val intent = Intent(this, HomeFragment::class.java)
            intent.putExtra("data", musicMaterial)
            LogUtil.d(musicMaterial.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (isLogin()){
                // Status "0" means not yet favorited, so a click adds it; any other value cancels
                // it.
                if("0" == musicMaterial.favoriteStatus){
                    postFavorite()
                }else{
                    postCancelFavorite()
                }
            }else{
                showLoginDialog()
            }
        }
    }

    private fun setIvCollection(isCollection : Boolean){
        GlideUtils.normal(
            this,
            if(isCollection)R.mipmap.icon_collection_selectsd else R.mipmap.icon_collection_unselected,
            findViewById(R.id.iv_right)
        )
    }

    private fun postFavorite(){
        if(!NetUtil.isNetworkConnected(this)){
            showToast(getString(R.string.network_error))
            return
        }
        // The stored UserID is sent, falling back to "-2" when none is saved.
        HomeApiManager.getInstance().postFavorite(SPUtil.getSharedValue("UserID", "-2"),musicMaterial.infoID,object :
            DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onNext(t: PostCancelFavoriteResponseBean) {
                // Local status and icon change only on the success code; otherwise the server's
                // message is shown and the state stays as it was.
                if(t.Code == Constants.CODE_SUCCESS) {
                    musicMaterial.favoriteStatus = "1"
                    setIvCollection(true)
                }else showToast(t.Message)
            }

            override fun onError(e: Throwable) {
                showToast("收藏失败")
            }

            override fun onComplete() {
            }
        })
    }

    private fun postCancelFavorite(){
        if(!NetUtil.isNetworkConnected(this)){
            showToast(getString(R.string.network_error))
            return
        }
        HomeApiManager.getInstance().postCancelFavorite(SPUtil.getSharedValue("UserID", "-2"),musicMaterial.infoID,object :
            DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onNext(t: PostCancelFavoriteResponseBean) {
                if(t.Code == Constants.CODE_SUCCESS) {
                    // Mirrors postFavorite: status goes back to "0" only after the server
                    // confirms.
                    musicMaterial.favoriteStatus = "0"
                    setIvCollection(false)
                }else showToast(t.Message)
            }

            override fun onError(e: Throwable) {
                showToast("取消收藏失败")
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Records a view of this item; it is skipped silently when offline, its response is ignored
     * and only a failure shows a toast.
     */
    private fun postHits(){
        if(!NetUtil.isNetworkConnected(this)){
            return
        }
        HomeApiManager.getInstance().postHit(SPUtil.getSharedValue("UserID", "-2"),musicMaterial.infoID,object :
            DisposableObserver<PostCancelFavoriteResponseBean>() {
            override fun onNext(response: PostCancelFavoriteResponseBean) {
            }

            override fun onError(e: Throwable) {
                ToastUtil.showToast(R.string.post_error)
            }

            override fun onComplete() {
            }
        })
    }

    override fun onResume() {
        // The web view is resumed alongside the activity so page timers and media carry on; pause
        // and destroy below do the matching steps.
        agentWeb.webLifeCycle?.onResume();//恢复
        super.onResume()

    }

    override fun onPause() {
        agentWeb.webLifeCycle?.onPause(); //暂停
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb.webLifeCycle?.onDestroy();
        super.onDestroy()
    }

    /**
     * super is not called; this method sets the same result as the left icon and finishes
     * directly, so the back key closes the screen instead of moving back through web pages.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeFragment::class.java)
        intent.putExtra("data", musicMaterial)
        LogUtil.d(musicMaterial.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
