/*
 * Shows the items of one category in a two-column grid of cover images and names, fetched by the
 * item code in the launching intent. afterCreate sets up the back button and title, creates the
 * adapter and attaches its click listener. The request starts only after that, because setListener
 * reads the lateinit adapter. A non-empty response replaces the data list and refreshes the grid,
 * and tapping a cell passes the chosen MusicItem to MusicTypeActivity.actionStart.
 */
package com.cx.zhendanschool.ui.activity.itemtype.music

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.home.ItemInfoBean
import com.cx.zhendanschool.api.bean.home.MusicItem
import com.cx.zhendanschool.api.manager.HomeApiManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.EmptyLayout

import io.reactivex.rxjava3.observers.DisposableObserver

class MusicItemActivity : BaseActivity() {

    private lateinit var adapter: CommonAdapter<MusicItem>

    /**
     * The adapter starts with this empty list, and onNext replaces it with the response list.
     */
    private var data: MutableList<MusicItem> = ArrayList()

    companion object {

        fun actionStart(context: Context, itemCode: String) {
            val intent = Intent(context, MusicItemActivity::class.java)
            intent.putExtra("ItemCode", itemCode)
            context.startActivity(intent)
        }

        fun getItemCode(intent: Intent): String {
            // Throws if the activity was not started through actionStart with an item code.
            return intent.getStringExtra("ItemCode")!!
        }
    }

    override fun getStatusBar() = findViewById<View>(R.id.status_bar) as LinearLayout

    override fun getLayoutId() = R.layout.activity_music_type

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        setListener()
        loadData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            // A tap that FastDoubleClickUtil reports as a fast repeat is ignored, so it does not
            // call finish again.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "热门分类"
    }

    private fun initAdapter() {
        adapter = object : CommonAdapter<MusicItem>(R.layout.music_type_item, data) {
            override fun mConvert(holder: BaseViewHolder, data: MusicItem, position: Int) {
                GlideUtils.normal(this@MusicItemActivity,data.itemPicture,holder.getView<ImageView>(R.id.iv_cover))
                holder.setText(R.id.tv_title,data.itemName)
            }
        }
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.setHasFixedSize(true)
        // Two columns, scrolling vertically, not reversed.
        recyclerview.layoutManager = GridLayoutManager(this,2,RecyclerView.VERTICAL,false)
        recyclerview.adapter = adapter
    }

    private fun setListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
            val musicItem: MusicItem = adapter.getItem(position) as MusicItem
            MusicTypeActivity.actionStart(this@MusicItemActivity,musicItem)
        }
    }

    private fun loadData() {
        HomeApiManager.getInstance().postItemInfo(
            getItemCode(intent),
            SPUtil.getSharedValue("UserID", "-2")!!,
            "0",
            object : DisposableObserver<ItemInfoBean>(){
                override fun onNext(t: ItemInfoBean) {
                    // An empty result shows the empty layout and leaves whatever the grid already
                    // holds unchanged.
                    if(t.data.isEmpty()){
                        findViewById<EmptyLayout>(R.id.emptyLayout).showEmpty()
                    } else {
                        data = t.data
                        adapter.setList(data)
                    }
                }

                override fun onError(e: Throwable) {
                    // A failure only shows a toast; the empty layout is not displayed.
                    ToastUtil.showToast(R.string.post_error)
                }

                override fun onComplete() {

                }

            })
    }
}
