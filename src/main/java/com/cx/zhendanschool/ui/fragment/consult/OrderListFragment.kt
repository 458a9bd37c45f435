/*
 * Shows a paged, pull-to-refresh list of counselors fetched with
 * ConsultManager.postCounselorForBC, and drives a two-step guide overlay that points first at a
 * row's chat icon and then at the row itself. afterCreate sets up the adapter, then the listeners,
 * then the request, then the first load, so each lateinit field exists before it is used.
 * pageIndex is the shared cursor: loadData copies it into the request, each successful response
 * raises it, and its being 0 is how every callback tells a refresh from a load-more. Binding the
 * second row records view positions into companion fields, which showMessage and showZixunshi
 * later read to place their dialogs.
 */
package com.cx.zhendanschool.ui.fragment.consult

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCRequest
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCResponse
import com.cx.zhendanschool.api.bean.consult.PostCounselorForBCResponse.DataBean
import com.cx.zhendanschool.api.manager.ConsultManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.entity.MessageListBean
import com.cx.zhendanschool.ui.activity.consult.CounselorDetailActivity
import com.cx.zhendanschool.ui.activity.consult.MessageDetailActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.EmptyLayout
import com.cx.zhendanschool.widget.GuideDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.rxjava3.observers.DisposableObserver

class OrderListFragment : BaseFragment() {
    
    /**
     * Next page to request; 0 means the next response fills the first page. Only a refresh resets
     * it, and every successful response raises it by one, even an empty one.
     */
    private var pageIndex=0
    /**
     * Backing list given to the adapter at construction; each page's rows are appended here, and
     * click handlers index into it by adapter position.
     */
    private val listData = mutableListOf<DataBean>()
    private lateinit var adapter:CommonAdapter<DataBean>
    /**
     * Built once by initRequest; between calls only pageIndex changes, written by loadData just
     * before each request.
     */
    private lateinit var request: PostCounselorForBCRequest

    /**
     * Companion state is static, so every instance shares it: the capture from row binding, the
     * context and the dialogs come from whichever instance ran most recently.
     */
    companion object{
        /**
         * Added to the y values captured during binding; it changes only through setBar and stays
         * 0 until then.
         */
        private  var Bar:Int=0 //状态栏
        /**
         * x, y, width and height frame the chat icon of the second row; zx, zy, zwidth and zheight
         * frame that row's zixunshiList layout.
         */
        private  var x:Int=0
        private  var y:Int=0
        private  var width:Int=0
        private  var height:Int=0
        private  var zx:Int=0
        private  var zy:Int=0
        private  var zwidth:Int=0
        private  var zheight:Int=0
        lateinit var guideDialogMessage: GuideDialog
        lateinit var guideDialogZixunshi: GuideDialog
        /**
         * Set in afterCreate; both show functions pass it to GuideDialog, so calling them before
         * any instance's afterCreate throws for an uninitialized lateinit.
         */
        lateinit var  contextOrder:Context
        /**
         * Plain accessors; a setter's value holds only until the second row is bound again,
         * because binding overwrites these fields.
         */
        fun getBar():Int{
            return Bar
        }

        fun setBar(bar:Int){
            this.Bar=bar
        }
         fun getX():Int{
             return x
         }
        fun setX(X:Int){
             this.x=X
        }
        fun getY():Int{
            return y
        }
        fun setY(Y:Int){
            this.y=Y
        }
        fun getWidth():Int{
            return width
        }
        fun setWidth(Width:Int){
            this.width=Width
        }
        fun getHeight():Int{
            return height
        }
        fun setHeight(Height:Int){
            this.height=Height
        }
        fun getZx():Int{
            return zx
        }
        fun setZx(ZX:Int){
            this.zx=ZX
        }
        fun getZy():Int{
            return zy
        }
        fun setZy(ZY:Int){
            this.zy=ZY
        }
        fun getZwidth():Int{
            return zwidth
        }
        fun setZwidth(ZWidth:Int){
            this.zwidth=ZWidth
        }
        fun getZheight():Int{
            return zheight
        }
        fun setZheight(ZHeight:Int){
            this.zheight=ZHeight
        }

        /**
         * First guide step: a circle around the recorded chat icon, with its image below and
         * shifted by minus twice the icon width, so a width of 40 gives an offset of -80. Its
         * click dismisses it and calls showZixunshi, so the two steps always run in that order.
         */
        fun showMessage(){
            val dialog2 = GuideDialog.Builder()
                .getLocation(x,y,width,height)
                .getType("circle")
                .setDirection(GuideDialog.Builder.Direction.BOTTOM, R.mipmap.icon_use_boot_03,-width*2,0)
            guideDialogMessage = GuideDialog(contextOrder, dialog2)
            guideDialogMessage.setGuideDialogOnClickListener(object:GuideDialog.GuideDialogOnClickListener{
                override fun Click() {
                    guideDialogMessage.dismiss()
                    showZixunshi()
                }
            })

            guideDialogMessage.show()
        }
        /**
         * Second guide step: a rectangle around the recorded row with its image below at no
         * offset; its click only dismisses, ending the sequence.
         */
        fun showZixunshi(){
            // The log prints Bar and the chat-icon frame, not the zx, zy frame this dialog uses.
            LogUtil.d("对话框位置 "+Bar +"  "+x + "   "+y+"  "+width+"  "+height)
            val dialog = GuideDialog.Builder()
                .getLocation(zx,zy,zwidth,zheight)
                .getType("rectangle")
                .setDirection(GuideDialog.Builder.Direction.BOTTOM, R.mipmap.icon_use_boot_02,0,0)
            guideDialogZixunshi = GuideDialog(contextOrder, dialog)
            guideDialogZixunshi.setGuideDialogOnClickListener(object:GuideDialog.GuideDialogOnClickListener{
                override fun Click() {
                    guideDialogZixunshi.dismiss()
                }
            })
            // The window is changed after show(): bottom gravity, no decor padding, full width and
            // content height.
            guideDialogZixunshi.show()
            //将属性设置给窗体
            val window = guideDialogZixunshi.getWindow()
            window?.setGravity(Gravity.BOTTOM)
            window?.getDecorView()?.setPadding(0,0,0,0)
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Order matters: initAdapter creates the adapter that setListener registers on, and
     * initRequest creates the request that loadData fills. Passing true shows the loading view, or
     * the network-error view when offline.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        contextOrder=requireContext()
        initAdapter()
        setListener()
        initRequest()
        loadData(true)
    }

    private fun initAdapter() {
        // The adapter is built on listData itself, so appending to listData changes the rows it
        // shows.
        adapter = object :CommonAdapter<DataBean>(R.layout.item_order_list, listData){
            override fun mConvert(holder: BaseViewHolder,
                                  item: DataBean,
                                  position: Int) {
                // 记录第二项中聊天按钮和列表项的位置，供引导对话框使用
                if(position==1){
                    // post delays the capture until the row is laid out, so the sizes are no
                    // longer 0; view.x and view.y are relative to the parent view, and Bar is
                    // added only to y.
                    holder.itemView.findViewById<ImageView>(R.id.iv_chat).post{
                      val view = holder.itemView.findViewById<ImageView>(R.id.iv_chat)
                        //进行赋值
                        x = view.x.toInt()
                        y = view.y.toInt()+Bar
                        width = view.width
                        height = view.height
                        val layout = holder.itemView.findViewById<ConstraintLayout>(R.id.zixunshiList)
                        zx = layout.x.toInt()
                        zy = layout.y.toInt()+Bar
                        zwidth = layout.width
                        zheight = layout.height
                    }

                }
                val split = item.profession.split(",")
                holder.setText(R.id.tv_consultant_name, item.realName)
                    .setText(R.id.tv_profession, item.psyVocaQualification)
                    .setText(R.id.tv_consult_counts, item.workLevel)
                    .setText(R.id.tv_workyears_value, if(item.yearsOfWorking == "")"0" else item.yearsOfWorking)
                holder.setText(R.id.tv_label_1, "${item.profession}")
                GlideUtils.normalWH(requireContext(), item.headPhotoURL,
                    holder.getView<ImageView>(
                        R.id.iv_icon_consultant
                    ))
            }
        }
        // The same RecyclerView is looked up from the layout each time and given a vertical list,
        // divider lines and the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    private fun setListener() {
        // A row click opens the counselor detail for that row, after a double-click guard and a
        // login check that shows the login dialog instead.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>,
                                     view: View,
                                     position: Int) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                if (!isLogin()){
                    showLoginDialog()
                    return
                }
                // position indexes listData directly, which matches the adapter because the
                // adapter holds listData.
                val bean = listData[position]
                if (bean != null) {
                    CounselorDetailActivity.actionStart(requireContext(), bean)
                }
            }
        })
        // Only views registered here raise onItemChildClick, so the chat icon must be added for
        // its clicks to reach the listener below.
        adapter.addChildClickViewIds(R.id.iv_chat)
        adapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                when(view.id){
                    R.id.iv_chat->{
                        val bean = listData[position]
                        // Chat is refused when the row's userID equals the stored UserID
                        // preference.
                        if(bean.userID == SPUtil.getSharedValue("UserID", "") ){
                            ToastUtil.showToast("不能跟自己对话哦")
                            return
                        }
                        // A conversation opens only when the IsJiGuangLogin preference is "1"; any
                        // other value just shows a toast.
                        if(SPUtil.getSharedValue("IsJiGuangLogin", "")=="1"){
                            // The MessageListBean carries the userID with every '-' replaced by
                            // '_', the real name and the head photo URL, with the other fields
                            // blank or 0.
                            MessageDetailActivity.APIs.actionStart(
                                requireContext(),MessageListBean("${bean.userID.replace('-','_') }",
                                    "${bean.realName}",
                                    "",
                                    bean.headPhotoURL,
                                    "",
                                    0
                                ),
                                null
                            )
                        }else{
                            ToastUtil.showToast("会话创建失败，请重新登录重试~")
                        }

                    }
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the page and clearing rows before loading keeps a refresh from
                // appending page 0 after the old rows. The adapter is told, as it holds listData.
                pageIndex = 0
                listData.clear()
                adapter.notifyDataSetChanged()
                loadData()
            }
        })

        // Load-more asks for whatever page pageIndex names now, without resetting anything.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

        })

        requireView().findViewById<EmptyLayout>(R.id.emptyLayout).setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return
                }
                // Retry shows the loading view again and leaves pageIndex as is, so after a failed
                // first load it asks again for page 0.
                loadData(true)
            }
        })
    }

    /**
     * Sort field, descending order and a page size of 10 are fixed here; the pageIndex written
     * here is replaced by loadData on every call.
     */
    private fun initRequest() {
      request = PostCounselorForBCRequest()
        request.orderParam = "OwnerShow_Order"
        request.order = "Desc"
        request.pageCount = "10"
        request.pageIndex = "$pageIndex"
    }

    /**
     * Each call requests one page and, through pageIndex, ends either the refresh indicator for
     * page 0 or the load-more indicator for later pages.
     */
    private fun loadData(isFirstLoad:Boolean = false) {
        // Offline, nothing is requested and pageIndex stays put, so the next attempt asks for the
        // same page; the network-error view appears only on a first load, the toast every time.
        if (!NetUtil.isNetworkConnected(context)) {
            if (pageIndex == 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
            if (isFirstLoad)
                requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showNetError()
            ToastUtil.showToast(getString(R.string.network_error))
            return
        }
        if (isFirstLoad)
            requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showLoading()
        request.pageIndex = pageIndex.toString()
        // The observer is added to disposables, so it can be disposed along with the fragment's
        // other subscriptions.
        disposables.add(ConsultManager.getInstance().postCounselorForBC(request, object : DisposableObserver<PostCounselorForBCResponse>() {
            override fun onNext(response: PostCounselorForBCResponse) {
                // Only Constants.CODE_SUCCESS counts as success; any other Code takes the error
                // branch and shows response.Message.
                if (response.Code == Constants.CODE_SUCCESS) {
                    // An empty page shows the empty view only for page 0; on later pages the rows
                    // already shown stay.
                    if (response.data.isEmpty()) {
                        if (pageIndex == 0) {
                            requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showEmpty()
                        }
                    } else {
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showContent()
                        // New rows are appended to listData and the adapter is handed listData
                        // again.
                        listData.addAll(response.data)
                        adapter.setList(listData)
                    }

                    // A successful first page ends the refresh and turns load-more back on, which
                    // onError turns off after a failed first page.
                    if (pageIndex == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                    } else {
                        // A later page with fewer rows than Constants.PAGE_COUNT_10 ends loading
                        // after 200 ms and marks no more data; if the constant is 10, a page of 4
                        // rows does this, while a page of 10 leaves load-more open.
                        if (response.data.size < Constants.PAGE_COUNT_10) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(200, true, true)
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }

                    // Raised after every successful response; page 0 with rows makes it 1, so the
                    // next load-more asks for page 1. Refused or failed requests leave it
                    // unchanged, so the next try repeats the same page.
                    pageIndex++
                } else {
                    // A refused page ends its indicator as a failed one.
                    if (pageIndex == 0) {
                        // Only page 0 swaps in the error view; rows from earlier pages stay
                        // visible when a later page is refused.
                        requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showError()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    }
                    ToastUtil.showToast(response.Message)
                }
            }

            // Request errors end here; pageIndex is not raised, so pulling again retries the same
            // page.
            override fun onError(e: Throwable) {
                if (pageIndex == 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    // After a first-page failure, load-more is switched off until a first page
                    // loads, and the error view offers a retry.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                    requireView().findViewById<EmptyLayout>(R.id.emptyLayout).showError()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                }
                // The toast appears for every failed request, whatever page it was for.
                ToastUtil.showToast(R.string.post_error)
            }

            // Nothing is needed on completion, since onNext already ended the indicators and moved
            // pageIndex.
            override fun onComplete() {

            }
        }))
    }

    /**
     * Layout holding the recyclerview, refreshLayout and emptyLayout that the other methods look
     * up through requireView().
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

}
