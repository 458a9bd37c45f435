/*
 * Builds a form for entering a contact's name, relationship and mobile number, with each field
 * supplied by an included layout that has its own label and input views. The relationship is not
 * typed but picked from a ListPop of fixed options, and the chosen entry's name is written into
 * that row. The save button only runs checkContent, which checks the three fields in turn and
 * shows a toast for the first empty one.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.cx.zhendanschool.R
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.widget.common.ListPop
import com.cx.zhendanschool.widget.popwindow.bean.ListPopBean

import kotlinx.android.synthetic.main.activity_new_contact.*

class NewContactActivity : BaseActivity() {
    companion object {
        /**
         * Starts the form with no extras, so every field begins empty.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, NewContactActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_contact
    }

    override fun getStatusBar(): LinearLayout? {
        return status_bar
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initPop()
        setListener()
    }

    // All three included rows share the same view ids, so each lookup is scoped to its include;
    // the relationship row shows its value in tv_content rather than an EditText.
    private fun initView() {
        tv_title.text = getString(R.string.alarm_contact)
        include_name.findViewById<TextView>(R.id.tv_name).text = getString(R.string.name0)
        include_name.findViewById<EditText>(R.id.et_content).hint = getString(R.string.hint_name)
        include_relationship.findViewById<TextView>(R.id.tv_name).text = getString(R.string.relationship0)
        include_mobile.findViewById<TextView>(R.id.tv_name).text = getString(R.string.mobile0)
        include_mobile.findViewById<EditText>(R.id.et_content).hint = getString(R.string.hint_mobile)
        include_mobile.findViewById<EditText>(R.id.et_content).inputType = InputType.TYPE_CLASS_PHONE
        // Assigning filters replaces any already on the field; with LengthFilter(11) a twelfth
        // digit is rejected.
        include_mobile.findViewById<EditText>(R.id.et_content).filters = arrayOf(InputFilter.LengthFilter(11))
    }

    // Assigned in initPop, which afterCreate calls before setListener registers a listener on it.
    private lateinit var alarmRelationPop: ListPop

    private fun initPop() {
        // The popup is anchored on this screen's own window, which holds the token it needs.
        alarmRelationPop = ListPop(this, window.decorView)
        val data = mutableListOf(ListPopBean("法定监护人", false),
                ListPopBean("抚养人", false),
                ListPopBean("配偶", false),
                ListPopBean("赡养人", false),
                ListPopBean("亲友", false),
                ListPopBean("好友", false))
        alarmRelationPop.setTitle("与本人关系")
        alarmRelationPop.setNewData(data)
    }

    private fun setListener() {
        iv_left.setOnClickListener { finish() }
        include_relationship.setOnClickListener {
            setWindowDark(0.6f)
            alarmRelationPop.show()
        }
        alarmRelationPop.setOnClickAffirmListener(object : ListPop.OnClickAffirmListener {
            // Shows the name of the first entry passed in; an empty list would make first() throw
            // NoSuchElementException.
            override fun onClickAffirm(list: MutableList<ListPopBean>) {
                include_relationship.findViewById<TextView>(R.id.tv_content).text = list.first().name
            }


        })
        btn_save.setOnClickListener {
            checkContent()


        }
    }

    // Checks name, then relationship, then mobile, stopping at the first failure; values are
    // trimmed, so a field of only spaces counts as empty. The mobile number's length is not
    // checked here, so "123" passes.
    private fun checkContent(): Boolean {
        val name = include_name.findViewById<EditText>(R.id.et_content).text.toString()
        if (name.trim().isEmpty()) {
            showToast("请输入姓名")
            return false
        }
        val relationship = include_relationship.findViewById<TextView>(R.id.tv_content).text.toString()
        if (relationship.trim().isEmpty()) {
            showToast("请选择关系")
            return false
        }
        val mobile = include_mobile.findViewById<EditText>(R.id.et_content).text.toString()
        if (mobile.trim().isEmpty()) {
            showToast("请输入手机号")
            return false
        }

        return true
    }
}
