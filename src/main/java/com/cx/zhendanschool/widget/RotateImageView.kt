package com.cx.zhendanschool.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that turns round continuously while rotating is on, like a playing record; turning
 * it off pauses at the current angle.
 */
class RotateImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
        duration = 20000
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
    }

    fun setRotate(rotate: Boolean) {
        when {
            !rotate -> animator.pause()
            animator.isPaused -> animator.resume()
            !animator.isStarted -> animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
