/*
 * Base load-more list adapter that passes subclasses each item's position among data rows.
 */
package com.cx.zhendanschool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class CommonAdapter<T>(layoutResId: Int, data: MutableList<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: T) {
        // Subtracting the header count: with one header, adapter position 3 becomes data position
        // 2.
        mConvert(holder, item, holder.adapterPosition - headerLayoutCount)
    }

    protected abstract fun mConvert(holder: BaseViewHolder, item: T, position: Int)
}
