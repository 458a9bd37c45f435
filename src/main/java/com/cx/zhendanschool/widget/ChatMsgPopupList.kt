/*
 * Shows a list of strings in a PopupWindow placed next to an anchor view. Callers set the anchor,
 * items, click listener, animation and modality, then call show(). Each call to show() builds a
 * new ListView and PopupWindow, sizes them from the list's measured size with the height capped at
 * half the screen, and opens the window toward the screen's center. Subclasses can override
 * restoreState(), which runs whenever the window is dismissed.
 */
package com.cx.zhendanschool.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat

open class ChatMsgPopupList(private val mContext: Context?) {
    private var mPopupWindow: PopupWindow? = null
    /**
     * Screen size is read once in the constructor and stays 0 if the display reports 0.
     */
    private var mDeviceHeight: Int = 0
    private var mDeviceWidth: Int = 0
    private var mPopupWindowHeight: Int = 0
    private var mPopupWindowWidth: Int = 0
    private var mPopView: ListView? = null
    private var mAnchorView: View? = null
    private var mItemClickListener: AdapterView.OnItemClickListener? = null

    private var mPopAnimStyle = 0
    var msgPosition = 0
    private var mItemData: List<String>? = null
    private var mWidthPart = 3

    private var mModal = false

    private val isShowing: Boolean
        get() = mPopupWindow?.isShowing ?: false

    init {
        if (mContext == null) {
            throw IllegalArgumentException("context can not be null")
        }
        setHeightWidth()
    }

    fun setAnchorView(anchor: View) {
        mAnchorView = anchor
    }

    fun setWidthPart(part: Int) {
        mWidthPart = part
    }

    fun setItemData(mItemData: List<String>) {
        this.mItemData = mItemData
    }

    fun getItemData(): List<String>? {
        return mItemData
    }

    fun setPopAnimStyle(popAnimStyle: Int) {
        mPopAnimStyle = popAnimStyle
    }

    fun setPopupWindowWidth(width: Int) {
        mPopupWindowWidth = width
    }

    fun setPopupWindowHeight(height: Int) {
        mPopupWindowHeight = height
    }

    fun setModal(modal: Boolean) {
        mModal = modal
    }

    fun hide() {
        if (isShowing) {
            mPopupWindow!!.dismiss()
        }
    }

    fun setOnItemClickListener(clickListener: AdapterView.OnItemClickListener) {
        mItemClickListener = clickListener
        // If show() has already built the list, it gets the listener now; otherwise show() applies
        // the stored listener when it builds the list.
        mPopView?.onItemClickListener=  mItemClickListener
    }

    fun show() {
        if (mAnchorView == null) {
            return
        }
        if (mItemData == null) {
            return
        }

        mPopView = ListView(mContext)
        mPopView?.setBackgroundColor(ContextCompat.getColor(mContext!!, android.R.color.white))
        //不显示滚动条
        mPopView?.isVerticalScrollBarEnabled = false
        mPopView?.divider = null
        val adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_1, mItemData!!)
        mPopView?.adapter = adapter

        if (mItemClickListener != null) {
            mPopView?.onItemClickListener = mItemClickListener
        }
        // The list is measured with no limit in either direction, so its measured width is its
        // natural width, and its measured height is used below as one row's height.
        mPopView?.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        mPopupWindowWidth = mPopView!!.measuredWidth

        // Example: 4 items of 48 px give 192 px; on a 1920 px screen the cap is 960, so the height
        // stays 192.
        mPopupWindowHeight = mItemData!!.size * mPopView!!.measuredHeight
        if (mPopupWindowHeight > mDeviceHeight / 2) {
            mPopupWindowHeight = mDeviceHeight / 2
        }

        mPopupWindow = PopupWindow(mPopView, mPopupWindowWidth, mPopupWindowHeight)
        if (mPopAnimStyle != 0) {
            mPopupWindow?.animationStyle = mPopAnimStyle
        }
        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow?.isFocusable = mModal
        mPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow?.elevation = 10f
        }

        val anchorRect = locateView(mAnchorView)
        if (anchorRect != null) {
            // x starts at the anchor's horizontal center; past the screen's midline the popup
            // moves left by its own width. Example: on a 1080 px screen, an anchor at left 700
            // with width 100 gives 750, so a 300 px popup starts at 450.
            var x = anchorRect.left + mAnchorView!!.width / 2
            if (x > mDeviceWidth / 2) {
                x -= mPopupWindowWidth
            }
            var y = anchorRect.top
            // An anchor in the lower half gets the popup above it, and any other anchor gets it
            // below; either way the popup overlaps the anchor by 10 px.
            if (y > mDeviceHeight / 2) {
                y = y - mPopupWindowHeight + 10
            } else {
                y += mAnchorView!!.height - 10
            }
            mPopupWindow!!.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, x, y)
        }
        // The dismiss listener is attached after the window is shown and forwards to the
        // restoreState hook.
        mPopupWindow?.setOnDismissListener { restoreState() }
    }

    open fun restoreState() {

    }

    /**
     * Returns the view's on-screen bounds, or null if the view is null or the location lookup
     * throws NullPointerException; show() then does not display the window.
     */
    private fun locateView(v: View?): Rect? {
        if (v == null) return null
        val loc = IntArray(2)
        try {
            v.getLocationOnScreen(loc)
        } catch (e: NullPointerException) {
            return null
        }

        val location = Rect()
        location.left = loc[0]
        location.top = loc[1]
        location.right = location.left + v.width
        location.bottom = location.top + v.height
        return location
    }

    private fun setHeightWidth() {
        val manager = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        manager.defaultDisplay.getSize(point)
        if (point.x != 0) {
            mDeviceWidth = point.x
        }
        if (point.y != 0) {
            mDeviceHeight = point.y
        }

    }

}
