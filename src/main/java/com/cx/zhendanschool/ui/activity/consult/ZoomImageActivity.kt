/*
 * Shows one image full screen in a zoomable PhotoView, optionally animating from a tapped view.
 * Callers go through APIs.actionStart, which stores the image, sex and transition name in the
 * shared APIs object before starting the activity. onCreate and initView read those fields back,
 * so they must be set before launch. A tap on the image leaves via onBackPressed.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityOptionsCompat

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.GlideUtils
import com.luck.picture.lib.photoview.PhotoView

class ZoomImageActivity : BaseActivity() {

    /**
     * Singleton state outlives each launch: transitionName is only overwritten when a view is
     * passed, so a launch without one keeps the previous value.
     */
    object APIs {
        fun actionStart(
            context: BaseActivity,
            imageUrl: Any,
            sex: String = "",
            view: ImageView? = null
        ) {
            val intent = Intent(context, ZoomImageActivity::class.java)
            this.imageUrl = imageUrl
            this.sex = sex
            var bundle: Bundle? = null
            // With a source view, its transition name pairs it with the PhotoView for a
            // shared-element animation; otherwise the bundle carries a scene transition with no
            // shared element.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view != null) {
                transitionName = view.transitionName
                bundle =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        context,
                        view,
                        transitionName
                    )
                        .toBundle()

            } else {
                bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context
                ).toBundle()
            }
            context.startActivity(intent, bundle)
        }

        var imageUrl: Any = ""
        var sex: String = ""
        var transitionName: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-empty sex sets a fade as the enter transition.
        if (APIs.sex != "") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 设置进入动画
                window.enterTransition = Fade()
            }
        }
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        statusStyle()
        initView()
        setListener()
    }

    private fun initView() {
        // Only when sex is empty does the PhotoView get the stored transition name and the image
        // loaded into it.
        if (APIs.sex == "") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<PhotoView>(R.id.imageView).transitionName = APIs.transitionName
            }
            GlideUtils.normalWH(this, APIs.imageUrl, findViewById<PhotoView>(R.id.imageView))
        }
    }


    private fun setListener() {
        findViewById<PhotoView>(R.id.imageView).setOnClickListener {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_zoom_image
    }

    override fun getStatusBar(): LinearLayout? {
        return null
    }


}
