/*
 * Shows a centered dialog with one message, stored by show(message) and written to the text view
 * in onStart, so each show displays the latest message.
 */
package com.cx.zhendanschool.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.cx.zhendanschool.R
import kotlinx.android.synthetic.main.dialog_message.*

class MessageDialog(context: Context) : Dialog(context, R.style.MyDialog) {
    private var mMessage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message)
        window?.let { window ->
            window.setGravity(Gravity.CENTER)
        } ?: throw NullPointerException()
    }

    override fun onStart() {
        super.onStart()
        tv_message.text = mMessage
    }

    // The inherited show() reuses the last message, which is empty until this is first called.
    fun show(message: String) {
        mMessage = message
        super.show()
    }

}
