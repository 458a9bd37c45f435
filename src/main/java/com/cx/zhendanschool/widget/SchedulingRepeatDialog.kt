/*
 * Shows a dialog listing the seven weekdays, all selected at first, for picking which days a
 * schedule repeats on. onCreate sets the layout, then builds the list and adapter, then wires the
 * clicks. Tapping a row flips its selected flag in listData, and the adapter renders that flag.
 * The right button passes the selected items to the registered OnSelectedRepeatListener and closes
 * the dialog; the left button closes it without reporting anything.
 */
package com.cx.zhendanschool.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.entity.FiltrateItemBean
import kotlinx.android.synthetic.main.dialog_scheduling_repeat.*

/*
* 选择排班重复周期
* */
class SchedulingRepeatDialog constructor(context: Context) : Dialog(context, R.style.MyDialog) {

    // Optional. When it is unset, confirming only dismisses the dialog.
    private var onSelectedRepeatListener: OnSelectedRepeatListener? = null

    interface OnSelectedRepeatListener {
        fun onSelected(list: List<FiltrateItemBean>)
    }

    private lateinit var adapter: CommonAdapter<FiltrateItemBean>
    // Backing list shared with the adapter, so a flag flipped here changes what that row shows
    // once it is rebound.
    private val listData = mutableListOf<FiltrateItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_scheduling_repeat)
        window!!.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置
        // Runs after setContentView because the synthetic recyclerView and button references
        // resolve against the content view.
        setAdapter()
        setListener()
    }

    private fun setAdapter() {
        listData.add(FiltrateItemBean(selected = true, item = "周日"))
        listData.add(FiltrateItemBean(selected = true, item = "周一"))
        listData.add(FiltrateItemBean(selected = true, item = "周二"))
        listData.add(FiltrateItemBean(selected = true, item = "周三"))
        listData.add(FiltrateItemBean(selected = true, item = "周四"))
        listData.add(FiltrateItemBean(selected = true, item = "周五"))
        listData.add(FiltrateItemBean(selected = true, item = "周六"))

        adapter =
            object : CommonAdapter<FiltrateItemBean>(R.layout.item_scheduling_repeat, listData) {
                override fun mConvert(holder: BaseViewHolder, data: FiltrateItemBean, position: Int) {
                    // The divider is hidden only on the last row: with seven items, position 6 has
                    // no line.
                    holder.setText(R.id.tv_item, data.item)
                        .setVisible(R.id.tv_selected, data.selected)
                        .setVisible(R.id.v_line, position != listData.size-1)
                }
            }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

    }

    private fun setListener() {
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            listData[position].selected = !listData[position].selected
            // Rebinds only the toggled row, so its check mark follows the flipped flag.
            baseQuickAdapter.notifyItemChanged(position)
        }

        tv_left.setOnClickListener {
            dismiss()
        }

        tv_right.setOnClickListener {
            // Collects the selected items in list order, Sunday first. The list is empty if every
            // day was deselected, and it holds the same bean objects as listData.
            val list: MutableList<FiltrateItemBean> = mutableListOf()
            listData.filter { it.selected }.forEach {
                list.add(it)
            }
            onSelectedRepeatListener?.onSelected(list)
            dismiss()
        }


    }

    fun setOnSelectedRepeatListener(onSelectedRepeatListener: OnSelectedRepeatListener) {
        this.onSelectedRepeatListener = onSelectedRepeatListener
    }


}
