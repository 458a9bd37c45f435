/*
 * Shows the booking-complete screen reached after a successful submission, and actionStart opens
 * it with no extras. afterCreate hides the back arrow, sets the title and wires btn_back_home to
 * open MainActivity. The empty onBackPressed ignores the system back key, so that button is the
 * only way off this screen.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cx.zhendanschool.MainActivity
import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity

/**
 * @desc:订单提交成功的页面
 */
class OrderSuccessActivity : BaseActivity() {

    companion object{
        fun actionStart(context: Context){
            val intent= Intent(context,OrderSuccessActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById<LinearLayout>(R.id.status_bar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_success
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Hidden so the top bar offers no back action, which matches the disabled back key.
        findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "完成预约"
        findViewById<Button>(R.id.btn_back_home).setOnClickListener {
            MainActivity.actionStart(this@OrderSuccessActivity)
        }
    }

    // 禁用返回键，只能通过按钮回到首页
    override fun onBackPressed() {

    }
}
