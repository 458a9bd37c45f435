/*
 * Loads a music page from HomeApiManager and shows it in one RecyclerView: a header holds a banner
 * carousel and a horizontal row of music types, and recommended items follow below it. afterCreate
 * builds the views and adapters, then calls loadData. Pull-to-refresh and the empty layout's retry
 * call loadData again, and onNext refills the shared banner, type and recommendation lists. A
 * click on a banner or a recommendation writes a position and a list into aCache under fixed keys,
 * then opens MusicDetailActivity. When that screen returns a result, onActivityResult reads the
 * list back and copies favorite counts into the shown rows.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.adapter.MyBannerAdapter
import com.cx.zhendanschool.api.bean.home.Banner
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean
import com.cx.zhendanschool.api.bean.home.MusicAllBean
import com.cx.zhendanschool.api.bean.home.MusicItem
import com.cx.zhendanschool.api.bean.home.MusicMaterial
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicDetailActivity
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicItemActivity
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicTypeActivity
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.widget.EmptyLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner as YouthBanner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import io.reactivex.rxjava3.observers.DisposableObserver

class MusicActivity : BaseActivity() {
    private var bannerList: MutableList<Banner> = mutableListOf()
    /**
     * Built from bannerList when the activity is constructed; onNext refills that same list and
     * passes it to updateData.
     */
    private var bannerAdapter = MyBannerAdapter(bannerList)
    /**
     * Rebuilt from bannerList on every banner click; it is the list cached for the detail screen.
     */
    private var bannerData : MutableList<MusicMaterial> = mutableListOf()
    /**
     * Assigned in initHeaderView, so the banner, type and listener setup must run after it or this
     * lateinit throws.
     */
    private lateinit var  header_music_view: View
    private var typeData : MutableList<MusicItem> = mutableListOf()
    private lateinit var typeAdapter: CommonAdapter<MusicItem>
    /**
     * Holds at most five items and backs recommendAdapter. It is cached on item click and matched
     * by infoID in onActivityResult.
     */
    private var recommendData : MutableList<MusicMaterial> = mutableListOf()
    private lateinit var recommendAdapter: CommonAdapter<MusicMaterial>
    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }
    companion object{

        /***
         * 启动当前界面
         */
        fun actionStart(context: Context){
            context.startActivity(Intent(context, MusicActivity::class.java))
        }
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Order matters: initHeaderView creates header_music_view and recommendAdapter, which the
        // next three calls use. initTypeAdapter must run before setListener, and loadData runs
        // last so its results land in adapters that already exist.
        initListMusic()
        initView()
        initHeaderView()
        initBanner()
        initTypeAdapter()
        setListener()
        loadData()
    }

    override fun getLayoutId() = R.layout.activity_music


    private fun initListMusic(){

    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "心理音乐"
        findViewById<EmptyLayout>(R.id.emptyLayout_main_music).showLoading()
    }

    private fun initHeaderView() {
        // Inflated without a parent and shown only through addHeaderView below, which makes it the
        // first row of rv_music.
        header_music_view = LayoutInflater.from((this)).inflate(R.layout.header_home_music,null)
        //推荐列表适配器
        recommendAdapter = object : CommonAdapter<MusicMaterial>(R.layout.music_recommend_item,recommendData){

            override fun mConvert(holder: BaseViewHolder, data: MusicMaterial, position: Int) {
                GlideUtils.normal(this@MusicActivity,data.infoCover,holder.getView(R.id.iv_cover))
                holder.setText(R.id.tv_music_name,data.infoTitle)
                // Shows favoriteStatus followed by 收藏, so a value of 12 reads 12收藏;
                // onActivityResult updates this value after the detail screen returns.
                holder.setText(R.id.tv_collection,data.favoriteStatus.toString()+"收藏")
            }

        }
        // The header goes in before any data, so headerLayoutCount is 1 and data row i sits at
        // adapter position i + 1.
        recommendAdapter.addHeaderView(header_music_view)
        findViewById<RecyclerView>(R.id.rv_music).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_music).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_music).adapter = recommendAdapter
        (findViewById<RecyclerView>(R.id.rv_music).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    }

    /***
     * 轮播图
     */
    private fun initBanner() {
        // The safe call skips the whole setup if the banner view isn't found in the header.
        header_music_view.findViewById<YouthBanner<Banner, MyBannerAdapter>>(R.id.head_banner)?.apply {
            addBannerLifecycleObserver(this@MusicActivity)//添加生命周期观察者
            setIndicator(CircleIndicator(this@MusicActivity))
            setBannerRound(20f)
            setAdapter(bannerAdapter)
        }
    }

    /***
     * 音乐类型
     */
    private fun initTypeAdapter() {
        typeAdapter = object : CommonAdapter<MusicItem>(R.layout.music_type_item,typeData){
            override fun mConvert(holder: BaseViewHolder, data: MusicItem, position: Int) {
                GlideUtils.normal(this@MusicActivity,data.itemPicture,holder.getView(R.id.iv_cover))
                holder.setText(R.id.tv_type,data.itemName)
            }
        }
        header_music_view.findViewById<RecyclerView>(R.id.recycler_music_type).apply {
            setHasFixedSize(true)
            // Horizontal, so the at most five type items lie side by side inside the header.
            layoutManager = LinearLayoutManager(this@MusicActivity,LinearLayoutManager.HORIZONTAL,false)
            adapter = typeAdapter
        }
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener (object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Clicks are ignored whenever FastDoubleClickUtil.isFastDoubleClick() returns
                // true.
                if(FastDoubleClickUtil.isFastDoubleClick()) return
                finish()
            }

        })
        //设置重新加载事件
        findViewById<EmptyLayout>(R.id.emptyLayout_main_music).setOnRetryClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Retry reruns the same request; its onNext switches the layout back to content.
                loadData()
            }

        })

        findViewById<SmartRefreshLayout>(R.id.srf_layout_music).setOnRefreshListener (object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }

        })
        //轮播图监听
        header_music_view.findViewById<YouthBanner<Any, *>>(R.id.head_banner).setOnBannerListener (object : OnBannerListener<Any>{
            override fun OnBannerClick(data: Any?, position: Int) {
                // Every banner is converted, not just the clicked one, so the detail screen gets
                // the whole carousel plus the clicked index. For example, with three banners and a
                // click on the second, the list holds 3 items and the position is "1". The link is
                // built as http + bannerLinkURL, and unused fields are empty strings.
                bannerData.clear()
                for (banner in bannerList) {
                    bannerData.add(
                        MusicMaterial(
                            banner.ownerShow_rowNum,
                            "",
                            banner.bannerFavoriteStatus,
                            "",
                            banner.bannerTitle,
                            banner.bannerID,
                            banner.bannerTitle,
                            "",
                            banner.bannerImgURL,
                            banner.http + banner.bannerLinkURL,
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                    )
                }

                // Both keys are written before the detail screen starts. The time value 30 * 24 *
                // 60 * 60 works out to 2,592,000.
                aCache.put("music_target_position",position.toString(), 30 * 24 * 60 * 60)
                aCache.put("music_list",MusicAcacheBean(bannerData), 30 * 24 * 60 * 60)

                MusicDetailActivity.actionStart(this@MusicActivity)
            }

        })
        recommendAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                LogUtil.d("recommendData: ${recommendData.size}")
                // The position is stored as an index into recommendData, the same list cached on
                // the next line.
                aCache.put("music_target_position",position.toString(), 30 * 24 * 60 * 60)
                aCache.put("music_list",MusicAcacheBean(recommendData), 30 * 24 * 60 * 60)
                // Its result arrives in onActivityResult, which acts only when the request code is
                // 2 and the result is RESULT_OK.
                MusicDetailActivity.actionStartForResult(this@MusicActivity,null)
            }
        })
        header_music_view.findViewById<TextView>(R.id.tv_type).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(FastDoubleClickUtil.isFastDoubleClick()) return
                // Sends the same code that loadData posts, so the full list matches the page shown
                // here.
                MusicItemActivity.actionStart(this@MusicActivity,"KDZX0009")
            }

        })
        typeAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // getItem is untyped here; the cast holds because typeAdapter only ever holds
                // MusicItem.
                val item = adapter.getItem(position) as MusicItem
                MusicTypeActivity.actionStart(this@MusicActivity,item)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For each cached item, the inner loop finds the first recommendation with the same
        // infoID, copies its favoriteStatus and stops. For example, a cached item whose infoID
        // matches recommendData[2], with status 5, sets that entry to 5 and redraws adapter
        // position 3.
        if (resultCode == RESULT_OK && requestCode == 2) {
            val cachedBean = aCache.getAsObject("music_list") as MusicAcacheBean
            for (backitem in cachedBean.list) {
                for (i in 0 until recommendData.size) {
                    val itembean = recommendData[i]
                    if (itembean.infoID == backitem.infoID){
                        itembean.favoriteStatus = backitem.favoriteStatus
                        // The header comes first, so row i sits below it.
                        recommendAdapter.notifyItemChanged(i + recommendAdapter.headerLayoutCount)
                        break
                    }
                }
            }

        }
    }

    /***
     * 获取数据
     */
    private fun loadData(){
        // Posts the stored UserID, with "-2" as the second argument, plus the page code; results
        // come back through the observer below.
        HomeApiManager.getInstance().postMusicPage(SPUtil.getSharedValue("UserID","-2"),"KDZX0009",object : DisposableObserver<MusicAllBean>(){
            override fun onComplete() {
               // The refresh indicator is finished when the request completes, or in onError.
               findViewById<SmartRefreshLayout>(R.id.srf_layout_music).finishRefresh()
            }

            override fun onNext(t: MusicAllBean) {
                // Any answer switches the empty layout from loading or error to content, even if
                // its lists are empty.
                findViewById<EmptyLayout>(R.id.emptyLayout_main_music).showContent()
                // Each answer replaces what the last one filled, so a refresh shows the new banners,
                // types and recommendations.
                //banner轮播
                bannerList.clear()
                // New banners go into bannerList, which the banner click reads; the adapter
                // holds its own copy, so it is handed the list again.
                bannerList.addAll(t.data[0].banner)
                bannerAdapter.updateData(bannerList)
                //类型
                typeData.clear()
                //类型最多显示5个
                if(t.data[0].item.size < 5){
                    typeData.addAll(t.data[0].item)
                }else{
                    for (i in 0..4) {
                        typeData.add(t.data[0].item[i])
                    }
                }
                // Hands typeData back to the adapter so the type row redraws with the new items.
                typeAdapter.setList(typeData)
                //推荐显示最多5个
                recommendData.clear()
                if(t.data[0].material.size < 5){
                    recommendData.addAll(t.data[0].material)
                }else{
                    for (i in 0..4) {
                        recommendData.add(t.data[0].material[i])
                    }
                }
                // Same five-item cap as the types, so recommendData and the cached list never
                // exceed five items.
                recommendAdapter.setList(recommendData)
            }

            override fun onError(e: Throwable) {
                // RxJava calls either onComplete or onError, not both, so the refresh indicator
                // must also be finished here.
                findViewById<SmartRefreshLayout>(R.id.srf_layout_music).finishRefresh()
                // The error view shows only when nothing was loaded; otherwise what is shown stays.
                if (bannerList.isEmpty() && typeData.isEmpty() && recommendData.isEmpty()) {
                    findViewById<EmptyLayout>(R.id.emptyLayout_main_music).showError()
                }
            }

        })
    }



}
