/*
 * Shows the user's system notifications as a paged list and marks unread ones as read when tapped.
 * afterCreate builds the adapter and load-more module, then attaches listeners to them, then
 * requests page 0. That order matters because the listeners and loadData use the lateinit adapter
 * and moreModule. loadData fetches the page named by pageIndex and either replaces the list (page
 * 0) or appends to it. A tap opens a dialog with the item's text, and for status "0" asks the
 * server to mark it read.
 */
package com.cx.zhendanschool.ui.activity.consult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.my.MyMessageBean
import com.cx.zhendanschool.api.bean.my.MyMessageBeanItem
import com.cx.zhendanschool.api.manager.ConsultManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.widget.ReminderDialog

import io.reactivex.rxjava3.observers.DisposableObserver

class SystemNotificationListActivity : BaseActivity() {
    /**
     * Page to request next; it stays 0 until a first page of 10 or more items arrives, and
     * loadData uses 0 to tell a first load from a load-more.
     */
    private var pageIndex = 0
    private lateinit var adapter: CommonAdapter<MyMessageBeanItem>
    private lateinit var moreModule: BaseLoadMoreModule

    /**
     * Replaced by the first page's list and handed to the adapter by setNewInstance, so clicks and
     * updateMessage index the rows the adapter shows.
     */
    private var listData = mutableListOf<MyMessageBeanItem>()
    private lateinit var notificationDialog: ReminderDialog

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, SystemNotificationListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getStatusBar(): LinearLayout? {
        return findViewById(R.id.status_bar)
    }


    override fun afterCreate(savedInstanceState: Bundle?) {
        setAdapter()
        setListener()
        loadData()
    }

    private fun setAdapter() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.notification)
        adapter = object :
            CommonAdapter<MyMessageBeanItem>(R.layout.item_system_notification, listData) {

            // Status "0" gets a white background and any other status the shadow colour, so
            // updateMessage setting "1" and notifying the row is what changes its look.
            override fun mConvert(holder: BaseViewHolder, item: MyMessageBeanItem, position: Int) {
                holder.setText(R.id.tv_title, item.messageNM)
                    .setText(R.id.tv_time, item.createdDate)
                    .setText(R.id.tv_detail, item.remark)
                holder.setBackgroundColor(
                    R.id.cl_background,
                    if (item.status == "0")
                        resources.getColor(R.color.white)
                    else
                        resources.getColor(R.color.shadow)
                )
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // setListener registers the load-more callback on this module, so it must be fetched here
        // before setListener runs.
        moreModule = adapter.loadMoreModule
        moreModule.isEnableLoadMore = true


    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }

        moreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadData()
            }

        })

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only unread items trigger the server update; the dialog opens on every tap, read
                // or not.
                val item = listData[position]
                if ("0" == item.status) {
                    updateMessage(position)
                }
                notificationDialog =
                    ReminderDialog.Builder().bottomNum(1).title(item.messageNM)
                        .reminder(item.remark).build(this@SystemNotificationListActivity)

                notificationDialog.show()
            }
        })

    }


    /**
     * With no network, page 0 only shows a toast, while a load-more also reports failure to the
     * module; pageIndex is left unchanged either way.
     */
    private fun loadData() {
        if (!NetUtil.isNetworkConnected(this)) {
            if (pageIndex == 0) {
                showToast(getString(R.string.network_error))
            } else {
                moreModule.loadMoreFail()
                showToast(getString(R.string.network_error))
            }
            return
        }
        disposables.add(
            ConsultManager.getInstance().postMessage(pageIndex, object :
                DisposableObserver<MyMessageBean>() {
                override fun onNext(value: MyMessageBean) {
                    // First page: the reply replaces the whole list. Fewer than 10 items means no
                    // more pages, so loading ends and pageIndex stays 0; 10 or more moves
                    // pageIndex to 1 for the next load-more. A non-success code keeps the old list
                    // and shows the server message.
                    if (pageIndex == 0) {
                        if (value.Code == Constants.CODE_SUCCESS) {
                            listData = value.data
                            adapter.setNewInstance(listData)
                            moreModule.checkDisableLoadMoreIfNotFullPage()
                            if (value.data.size < 10) {
                                moreModule.loadMoreEnd()
                            } else {
                                pageIndex++
                            }
                        } else {
                            showToast(value.Message)
                        }

                    } else {
                        // Later pages are appended and pageIndex advances whatever the size; e.g.
                        // at pageIndex 2 a reply of 4 items sets it to 3 and ends loading, while
                        // 10 items set it to 3 and allow another load.
                        if (value.Code == Constants.CODE_SUCCESS) {
                            adapter.addData(value.data)
                            pageIndex++
                            if (value.data.size < 10) {
                                moreModule.loadMoreEnd()
                            } else {
                                moreModule.loadMoreComplete()
                            }
                        } else {
                            moreModule.loadMoreFail()
                            showToast(value.Message)
                        }

                    }
                }

                // Errors do not advance pageIndex, so the next attempt requests the same page.
                override fun onError(e: Throwable) {
                    if (pageIndex == 0) {
                        showToast(getString(R.string.post_error))
                    } else {
                        moreModule.loadMoreFail()
                        showToast(getString(R.string.post_error))
                    }
                }

                override fun onComplete() {
                }
            })
        )
    }

    /**
     * 更新消息已读
     */
    private fun updateMessage(position: Int) {
        // On success the item at the captured position is set to status "1" and its row redrawn.
        // Failures and non-success codes leave it unread without telling the user.
        disposables.add(
            ConsultManager.getInstance().updateMessage(
                listData[position].messageID,
                object : DisposableObserver<BaseBean>() {
                    override fun onNext(value: BaseBean) {
                        if (value.Code == Constants.CODE_SUCCESS) {
                            listData[position].status = "1"
                            adapter.notifyItemChanged(position)
                            LogUtil.e("消息已读")
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_system_notification_list
    }


}
