/*
 * Holds the cover image and title views of one banner page, looked up once when the holder is
 * built.
 */
package com.cx.zhendanschool.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cx.zhendanschool.R

class MyBannerHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    var imageView: ImageView? = null
    var title: TextView? = null

    init {
        imageView = view!!.findViewById<View>(R.id.iv_cover) as ImageView
        title = view.findViewById<View>(R.id.tv_banner_title) as TextView
    }
}
