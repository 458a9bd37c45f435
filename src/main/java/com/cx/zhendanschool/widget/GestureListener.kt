package com.cx.zhendanschool.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that turns a horizontal fling into left() (finger moves left) or right(). Other
 * touches are not consumed, so the view's own click still works.
 */
open class GestureListener(context: Context) : View.OnTouchListener {

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            // Mostly sideways and far enough to be a swipe rather than a tap.
            if (abs(dx) < MIN_DISTANCE || abs(dx) < abs(e2.y - e1.y)) return false
            return if (dx < 0) left() else right()
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)

    open fun left(): Boolean = false

    open fun right(): Boolean = false

    private companion object {
        const val MIN_DISTANCE = 100
    }
}
