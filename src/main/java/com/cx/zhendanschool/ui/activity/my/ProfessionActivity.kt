/*
 * Lets the user pick any number of profession tags from a server-supplied list and returns the
 * choice to the caller as one comma-joined string. APIs.actionStart passes the current selection
 * in, and handleIntent splits it into listSelected. loadData fetches the PsyProfession dictionary
 * and marks the items already chosen. Each tap toggles an item and keeps listSelected in step. The
 * back icon joins listSelected through getTag and sets the result under the data extra.
 */
package com.cx.zhendanschool.ui.activity.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.consult.PostDictionaryClassResponse
import com.cx.zhendanschool.api.common.CommonObserver
import com.cx.zhendanschool.api.manager.ConsultManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.ToastUtil

/**
 * 擅长领域
 */
class ProfessionActivity : BaseActivity() {
    private lateinit var adapter: CommonAdapter<PostDictionaryClassResponse.DataBean>
    /**
     * Holds dicValue strings in selection order. It may keep incoming tags that match no fetched
     * item, and those are still returned.
     */
    private lateinit var listSelected: MutableList<String>
    /**
     * Set only when the dictionary request succeeds; until then the grid is empty, so no tap can
     * read it.
     */
    private lateinit var listData: MutableList<PostDictionaryClassResponse.DataBean>


    override fun afterCreate(savedInstanceState: Bundle?) {
        // handleIntent must run before loadData, whose callback reads listSelected, and setAdapter
        // must run before setListener, which uses the lateinit adapter.
        handleIntent()
        initView()
        setAdapter()
        loadData()
        setListener()
    }

    private fun handleIntent() {
        val tag = APIs.getTag(intent)
        // The empty check matters because splitting an empty string yields one empty tag. For
        // example, "A,B" gives [A, B].
        listSelected = if (tag.isNotEmpty()) {
            tag.split(",").toMutableList()
        } else {
            mutableListOf()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)!!.text = "擅长领域"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_label
    }

    override fun getStatusBar(): LinearLayout {
        return findViewById(R.id.status_bar)
    }

    private fun setAdapter() {
        adapter = object :
            CommonAdapter<PostDictionaryClassResponse.DataBean>(
                R.layout.item_add_label, null
            ) {
            override fun mConvert(
                holder: BaseViewHolder,
                item: PostDictionaryClassResponse.DataBean,
                position: Int
            ) {
                val tv = holder.getView<TextView>(R.id.tv_label)!!
                tv.text = item.dicValue
                if (item.isSelected) {
                    tv.setTextColor(resources.getColor(R.color.white))
                    tv.setBackgroundResource(R.drawable.tv_add_label_selected)
                } else {
                    tv.setTextColor(resources.getColor(R.color.tv_add_label_unselect))
                    tv.setBackgroundResource(R.drawable.tv_add_label_unselected)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun setListener() {
        // Only this icon sets a result; leaving by system back returns RESULT_CANCELED with no
        // data.
        findViewById<ImageView>(R.id.iv_left)!!.setOnClickListener {
            val data = Intent()
            data.putExtra("data", getTag())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = listData[position]
            // remove drops only the first equal entry, so a tag listed twice in the incoming
            // string leaves one copy after it is deselected.
            if (item.isSelected) {
                item.isSelected = false
                adapter.notifyItemChanged(position)
                listSelected.remove(item.dicValue)
            } else {
                item.isSelected = true
                adapter.notifyItemChanged(position)
                listSelected.add(item.dicValue)
            }
        }
    }

    private fun loadData() {
        // When offline, the grid stays empty and the back icon returns the incoming tags
        // unchanged.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.network_error)
            return
        }
        showLoadingDialog()
        ConsultManager.getInstance()
            .postDictionaryClass("PsyProfession", object :
                CommonObserver<PostDictionaryClassResponse>() {
                override fun onNext(t: PostDictionaryClassResponse) {
                    dismissLoadingDialog()
                    if (t.Code == Constants.CODE_SUCCESS) {
                        listData = t.data
                        // For each chosen tag, only the first item with the same dicValue is
                        // marked, because the break stops at that first match.
                        for (tag in listSelected) {
                            for (item in listData) {
                                if (tag == item.dicValue) {
                                    item.isSelected = true
                                    break
                                }
                            }
                        }
                        adapter.setNewData(listData)
                    } else {
                        showToast(t.Message)
                    }

                }

                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    ToastUtil.showToast(R.string.post_error)
                }

                override fun onComplete() {}

            }, this)
    }

    private fun getTag(): String {
        // For example, [A, B] builds "A,B," and the trailing comma is cut to give "A,B"; an empty
        // list gives an empty string.
        var tag = ""
        listSelected.forEach {
            tag += "$it,"
        }
        if (tag.isNotEmpty()) {
            tag = tag.substring(0, tag.length - 1)
        }
        return tag
    }

    object APIs {

        private const val Tag = "Tag"

        fun actionStart(activity: BaseActivity, tag: String, requestCode: Int) {
            val intent = Intent(activity, ProfessionActivity::class.java)
            intent.putExtra(Tag, tag)
            // The caller receives the joined string under the data extra in onActivityResult for
            // requestCode.
            activity.startActivityForResult(intent, requestCode, null)
        }

        /**
         * The Tag extra must be present, or the non-null assertion throws; an empty value means
         * nothing is chosen yet.
         */
        fun getTag(intent: Intent) = intent.getStringExtra(Tag)!!
    }

}
