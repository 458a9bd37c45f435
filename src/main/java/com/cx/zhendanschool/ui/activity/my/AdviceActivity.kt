/*
 * Displays the feedback screen. BaseActivity supplies the lifecycle and this class supplies the
 * layout. afterCreate then sets the title and makes the top-left icon close the screen, ignoring
 * taps that FastDoubleClickUtil reports as too quick.
 */
package com.cx.zhendanschool.ui.activity.my

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.FastDoubleClickUtil

import kotlinx.android.synthetic.main.activity_advice.*

class AdviceActivity : BaseActivity() {


    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, AdviceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advice
    }

    // Gives BaseActivity no status-bar view.
    override fun getStatusBar(): LinearLayout? {
        return null
    }


    @SuppressLint("CheckResult")
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setListener()
    }

    private fun initView() {
        tv_title.text = "意见反馈"
    }

    private fun setListener() {
        iv_left.setOnClickListener {
            // A tap reported as a fast repeat is dropped, so a double tap does not reach finish
            // twice.
            if (FastDoubleClickUtil.isFastDoubleClick()){
                return@setOnClickListener
            }
            finish()
        }

    }

}
