/*
 * Shows a centered input dialog whose confirm button passes the trimmed text and request code to a
 * listener, while cancel just closes it. Title, preset text, input type, request code and length
 * limit live in fields set by the constructor or the chainable setters. They are copied onto the
 * views in every onStart, so changes made before a show apply to that show.
 */
package com.cx.zhendanschool.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_TEXT
import android.view.Gravity
import com.cx.zhendanschool.R
import kotlinx.android.synthetic.main.dialog_input.*

/**
 * 输入框Dialog
 *
 * @param title     标题
 * @param inputType 输入框的 InputType 默认 TYPE_CLASS_TEXT
 * @param requestCode 回调时返回的请求码
 * @param maxLines  输入内容的最大长度
 */
class InputDialog(context: Context, private var title: String = "", private var inputType: Int = TYPE_CLASS_TEXT, private var requestCode: Int = 0, private var maxLines: Int = 30) : Dialog(context, R.style.InputDialog) {
    private var onInputListener: OnInputListener? = null
    // Preset text only; typed text is never written back here, so a reshown dialog starts again
    // from the last setContent value.
    private var content = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input)
        // Without a window the dialog fails here with NullPointerException instead of showing
        // uncentered.
        window?.let { window ->
            window.setGravity(Gravity.CENTER)
        } ?: throw NullPointerException()
        setListener()
    }

    override fun onStart() {
        super.onStart()
        initView()
    }

    private fun initView() {
        tv_title.text = title
        // The text is set before the length filter (the last show's filter taken off first), so
        // preset content longer than maxLines is kept whole and setSelection below stays in range.
        et_content.filters = arrayOf()
        et_content.setText(content)
        et_content.inputType = inputType
        et_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLines))
        et_content.setSelection(content.length)
    }

    private fun setListener() {
        tv_left.setOnClickListener {
            dismiss()
        }
        tv_right.setOnClickListener {
            // With no listener, confirm only dismisses; surrounding spaces are trimmed, so "  ab "
            // arrives as "ab".
            onInputListener?.onInput(et_content.text.toString().trim(), requestCode)
            dismiss()
        }
    }

    fun setTitle(title: String): InputDialog {
        this.title = title
        return this
    }

    fun setContent(content: String): InputDialog {
        this.content = content
        return this
    }

    fun setInputType(inputType: Int): InputDialog {
        this.inputType = inputType
        return this
    }

    fun setRequestCode(requestCode: Int): InputDialog {
        this.requestCode = requestCode
        return this
    }

    // The value becomes a character-count LengthFilter, not a line limit.
    fun setMaxLines(maxLines: Int): InputDialog {
        this.maxLines = maxLines
        return this
    }

    // Unlike the other setters this returns nothing, so it ends a call chain.
    fun setOnInputListener(onInputListener: OnInputListener) {
        this.onInputListener = onInputListener
    }

    interface OnInputListener {
        fun onInput(
                content: String,
                requestCode: Int
        )
    }
}
