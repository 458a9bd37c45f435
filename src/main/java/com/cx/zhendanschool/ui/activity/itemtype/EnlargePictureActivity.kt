/*
 * Shows one picture full screen from the "url" extra, loading it through GlideUtils into a
 * PhotoView, and a tap on the picture goes back.
 */
package com.cx.zhendanschool.ui.activity.itemtype

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.GlideUtils
import com.luck.picture.lib.photoview.PhotoView

class EnlargePictureActivity : BaseActivity() {

    companion object {
        /**
         * The bundle is passed as the start options of startActivity, not as extras; only the url
         * travels in the intent.
         */
        fun actionStart(context: Context, bundle: Bundle, url: String) {
            val intent = Intent(context, EnlargePictureActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent, bundle)
        }

        /**
         * This returns null when the extra is missing, and that null is passed straight to
         * GlideUtils.
         */
        fun getUrl(intent: Intent): String? = intent.getStringExtra("url")
    }

    override fun getStatusBar(): LinearLayout? = null

    override fun getLayoutId() = R.layout.activity_enlarge_picture

    override fun afterCreate(savedInstanceState: Bundle?) {
        val url = getUrl(intent)
        GlideUtils.normalWH(this, url, findViewById(R.id.iv_picture))
        findViewById<PhotoView>(R.id.iv_picture).setOnClickListener {
            onBackPressed()
        }
    }
}
