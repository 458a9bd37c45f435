/*
 * Wraps exactly one content view declared in XML and swaps it with an inflated status panel that
 * shows a loading spinner, an empty message, a load error or a network error. onFinishInflate
 * records the child as content, inflates the panel into this layout and wires its listeners. The
 * show methods route through showCustom, which hides the content and picks which panel views
 * appear by a numeric type; showContent reverses this. Every show method relies on view fields set
 * during inflation, so none may be called before inflation finishes.
 */
package com.cx.zhendanschool.widget

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cx.zhendanschool.R
import com.cx.zhendanschool.utils.GlideUtils

class EmptyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = javaClass.simpleName
    /**
     * Message for the exception thrown when the XML gives this layout anything other than exactly
     * one child.
     */
    private val MSG_ONE_CHILD: String = TAG+"有且仅有一个child"

    private val TEXT_EMPTY: String = "暂无数据，去看看其他的吧~"
    private val TEXT_LOADING: String = "数据加载中..."
    private val TEXT_ERROR: String = "加载失败，请稍后重试~"
    private val TEXT_NET_ERROR: String = "网络连接失败啦~"

    private var emptyView: View? = null
    private var btn_click: Button? = null
    private var ll_emptylayout: LinearLayout? = null
    private var tv_message: TextView? = null
    private var pb_loading: ProgressBar? = null
    private var iv_photo: ImageView? = null
    private var tv_retry_reminder: TextView? = null

    /**
     * The single child from XML. It is captured before the panel is inflated, so index 0 is still
     * that child and not part of the panel.
     */
    private var content: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount != 1) {
            throw IllegalStateException(MSG_ONE_CHILD)
        }
        // Vertical orientation stacks the inflated panel below the content child rather than
        // beside it.
        orientation = LinearLayout.VERTICAL
        content = getChildAt(0)

        //初始化view
        emptyView =
            LayoutInflater.from(context).inflate(R.layout.emptylayout, this, true)
        // With attachToRoot true, inflate returns this layout itself, so emptyView is this
        // EmptyLayout and initView's lookups search the whole tree.
        initView()

        //设置Listener
        setListener()
    }

    /**
     * Caches the panel's child views. The show methods dereference these with !!, so this must run
     * before any of them.
     */
    private fun initView() {
        ll_emptylayout = emptyView!!.findViewById(R.id.ll_emptylayout)
        tv_message = emptyView!!.findViewById(R.id.tv_message)
        pb_loading = emptyView!!.findViewById(R.id.pb_loading)
        btn_click = emptyView!!.findViewById(R.id.btn_click)
        iv_photo = emptyView!!.findViewById(R.id.iv_photo)
        tv_retry_reminder = emptyView!!.findViewById(R.id.tv_retry_reminder)
    }

    private fun setListener() {
        // The button opens the system Settings screen.
        btn_click?.setOnClickListener(OnClickListener {
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        })
        // 加载中时拦截触摸事件
        ll_emptylayout!!.setOnTouchListener(OnTouchListener { v, event -> View.GONE != pb_loading!!.visibility })
    }

    /**
     * Assigns visibility only when it differs from the current value. The view must be non-null,
     * which holds once initView has run.
     */
    private fun setViewVisibility(view: View?, visibility: Int) {
        if (view!!.visibility != visibility) {
            view.visibility = visibility
        }
    }

    /**
     * type picks the panel variant: 1 shows the spinner, 2 the no-content image, and 3 and 4 the
     * network image, with 4 leaving the button INVISIBLE so it still takes space. Any other value
     * only hides the content and sets the text, leaving the other panel views as they were. For
     * example, showNetError() passes 4, so the spinner is hidden and the network icon is loaded.
     */
    private fun showCustom(
        type: Int,
        text: String
    ) {
        setViewVisibility(content, View.GONE)
        setViewVisibility(ll_emptylayout, View.VISIBLE)
        tv_message!!.text = text
        when (type) {
            1 -> {
                pb_loading?.setVisibility(View.VISIBLE)
                iv_photo?.setVisibility(View.GONE)
                btn_click?.setVisibility(View.GONE)
                tv_retry_reminder!!.visibility = View.GONE
            }
            2 -> {
                pb_loading?.setVisibility(View.GONE)
                iv_photo?.setVisibility(View.VISIBLE)
                btn_click?.setVisibility(View.GONE)
                tv_retry_reminder!!.visibility = View.GONE
                GlideUtils.normal(context, R.mipmap.icon_empty_nocontent, iv_photo!!)
            }
            3 -> {
                pb_loading!!.visibility = View.GONE
                iv_photo!!.visibility = View.VISIBLE
                btn_click!!.visibility = View.GONE
                tv_retry_reminder!!.visibility = View.GONE
                GlideUtils.normal(context, R.mipmap.icon_empty_network, iv_photo!!)
            }
            4 -> {
                pb_loading!!.visibility = View.GONE
                iv_photo!!.visibility = View.VISIBLE
                btn_click!!.visibility = View.INVISIBLE
                tv_retry_reminder!!.visibility = View.GONE
                GlideUtils.normal(context, R.mipmap.icon_empty_network, iv_photo!!)
            }
            else -> {
            }
        }
    }

    //显示加载中，转圈
    fun showLoading() {
        showCustom(1, TEXT_LOADING)
    }

    //显示加载中，转圈
    fun showLoading(text: String) {
        showCustom(1, text)
    }

    //显示空白页
    fun showEmpty() {
        showCustom(2, TEXT_EMPTY)
    }


    //显示空白页
    fun showEmpty(text: String) {
        showCustom(2, text)
    }

    //显示加载失败
    fun showError() {
        showCustom(3, TEXT_ERROR)
    }

    //显示加载失败
    fun showError(text: String) {
        showCustom(3, text)
    }

    //显示无网络
    fun showNetError() {
        showCustom(4, TEXT_NET_ERROR)
    }

    //显示无网络
    fun showNetError(text: String) {
        showCustom(4, text)
    }

    //显示加载完成
    fun showContent() {
        // Reverses showCustom: the content returns and the whole panel is removed from layout.
        setViewVisibility(content, View.VISIBLE)
        setViewVisibility(ll_emptylayout, View.GONE)
    }

    /**
     * The listener is set on the whole panel, so a tap anywhere on it counts. While loading, the
     * touch listener set in setListener consumes the taps first.
     */
    fun setOnRetryClickListener(onClickListener: OnClickListener?) {
        ll_emptylayout!!.setOnClickListener(onClickListener)
    }

}
