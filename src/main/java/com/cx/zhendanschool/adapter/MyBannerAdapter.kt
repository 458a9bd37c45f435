/*
 * Binds a list of Banner items to a banner view. Each page inflates banner_my, loads the banner
 * image URL with Glide and shows its title. updateData swaps the whole list in place and redraws.
 */
package com.cx.zhendanschool.adapter

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.cx.zhendanschool.R
import com.cx.zhendanschool.api.bean.home.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class MyBannerAdapter(mDatas: List<Banner>) : BannerAdapter<Banner, MyBannerHolder>(mDatas) {

    //更新数据
    fun updateData(data: List<Banner>?) {
        mDatas.clear()
        // A null list throws here, after clear has already emptied the old data.
        mDatas.addAll(data!!)
        notifyDataSetChanged()
    }

    //创建ViewHolder
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): MyBannerHolder {
        return MyBannerHolder(BannerUtils.getView(parent, R.layout.banner_my))
    }

    //绑定数据
    override fun onBindView(holder: MyBannerHolder?, data: Banner?, position: Int, size: Int) {
        //加载网络图片
        holder!!.imageView?.let { imageView ->
            Glide.with(imageView)
                .load(data!!.bannerImgURL)
                .into(imageView)
        }
        holder.title!!.text = data!!.bannerTitle
    }
}
