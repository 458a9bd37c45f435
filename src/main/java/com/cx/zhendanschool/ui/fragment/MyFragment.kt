/*
 * Builds the profile tab: a header with name and avatar, a row of five order-status shortcuts and
 * a settings list, each of which opens another activity. afterCreate wires everything once and in
 * a fixed order. initMyMsg builds the two confirmation dialogs, initConsult and initSet choose
 * labels and rows from the stored user type, and setListener attaches the dialog handlers. Most
 * entries first drop rapid repeat taps through FastDoubleClickUtil, then check isLogin before
 * navigating. onResume refreshes the header from shared preferences.
 */
package com.cx.zhendanschool.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cx.zhendanschool.R
import com.cx.zhendanschool.adapter.CommonAdapter
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.my.SetBean
import com.cx.zhendanschool.api.manager.MyManager
import com.cx.zhendanschool.base.BaseFragment
import com.cx.zhendanschool.ui.activity.consult.SystemNotificationListActivity
import com.cx.zhendanschool.ui.activity.my.ChangePassword
import com.cx.zhendanschool.ui.activity.my.CollectActivity
import com.cx.zhendanschool.ui.activity.my.MyInformationActivity
import com.cx.zhendanschool.ui.activity.my.OrderActivity
import com.cx.zhendanschool.ui.activity.my.ServiceSetActivity
import com.cx.zhendanschool.ui.activity.my.VersionActivity
import com.cx.zhendanschool.ui.activity.user.LoginActivity
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.utils.jpush.JPushUtils
import com.cx.zhendanschool.widget.ReminderDialog
import io.reactivex.rxjava3.observers.DisposableObserver

class MyFragment: BaseFragment() {
    /**
     * Icons for the settings rows. Index i pairs with setStringList[i], so both lists must keep
     * the same length and order, and initSet may remove index 0 from each.
     */
    private  val imageList = mutableListOf(
        R.mipmap.icon_my_service_set,
        R.mipmap.icon_my_collect,
        R.mipmap.icon_page_my_inform,
        R.mipmap.icon_page_my_password,
        R.mipmap.icon_paye_my_aboutus,
        R.mipmap.icon_page_my_exit,
        R.mipmap.icon_my_logout
    )
    /**
     * Row labels that match imageList by index. The first entry is the service-settings row, which
     * is kept only for users whose type starts with "RegUT02".
     */
    private  val setStringList = mutableListOf(
        "服务设置",
        "我的收藏",
        "系统通知",
        "修改密码",
        "版本更新",
        "退出登录",
        "注销账号"
    )
    /**
     * Backing list handed to the adapter. initSet clears it and refills it from the two lists
     * above.
     */
    private val data = ArrayList<SetBean>()
    private lateinit var adapter: CommonAdapter<SetBean>
    private lateinit var exitDialog: ReminderDialog
    private lateinit var cancleDialog: ReminderDialog

    /**
     * Status titles passed to OrderActivity for users whose type does not start with "RegUT02".
     * Indexes 0 to 4 map, in that order, to the view-all, ordering, ordered, order-achieved and
     * close views.
     */
    private var titles = arrayOf("全部","预约中", "已预约", "已完成","已关闭")
    /**
     * The same five slots for "RegUT02" users, with different second and third labels.
     */
    private var consultorTitles =  arrayOf("全部", "待接受", "待咨询", "已完成","已关闭")
    /**
     * The order matters: setListener reads exitDialog and cancleDialog, and only initMyMsg assigns
     * them.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        //消息
        initMyMsg()
        //预约
        initConsult()
        //设置
        initSet()

        setListener()
    }

    /**
     * Wires the details icon and builds both two-button ReminderDialogs. Their button handlers are
     * attached later, in setListener.
     */
    private fun initMyMsg() {
        //详情
        view?.findViewById<ImageView>(R.id.iv_my_details)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }

            MyInformationActivity.actionStart(requireContext())
        }

        // Opened from the second-to-last settings row; confirming it runs the logout sequence in
        // setListener.
        exitDialog = ReminderDialog.Builder()
            .title("退出登录提示")
            .bottomNum(2)
            .isFirstEmpty2(false)
            .reminder("是否退出登录?").build(requireContext())

        // Opened from the last settings row; confirming it calls cancelAccount.
        cancleDialog = ReminderDialog.Builder()
            .title("注销账号")
            .bottomNum(2)
            .isFirstEmpty2(false)
            .reminder("确定注销账号?").build(requireContext())
    }


    private fun initConsult() {
        // With the empty default, a missing user type falls into the visitor branch.
        val userType = SPUtil.getSharedValue(SPUtil.Keys.USER_TYPE, "")
        if (userType.startsWith("RegUT02")){
            initConsultor()

        }else{
            initVistor()
        }

    }

    /**
     * Each of the five views opens OrderActivity with the matching entry of titles, after the
     * repeat-tap and login checks.
     */
    private fun initVistor() {
        view?.findViewById<TextView>(R.id.tv_view_all)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }

            OrderActivity.actionStart(requireActivity(),titles[0])
        }

        view?.findViewById<View>(R.id.v_ordering)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }

            OrderActivity.actionStart(requireActivity(),titles[1])

        }

        view?.findViewById<View>(R.id.v_ordered)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),titles[2])

        }

        view?.findViewById<View>(R.id.v_orderachive)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),titles[3])

        }

        view?.findViewById<View>(R.id.v_close)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }

            OrderActivity.actionStart(requireActivity(),titles[4])

        }
    }

    /**
     * Relabels two status captions, then wires the same five views as initVistor, but passes
     * consultorTitles.
     */
    private fun initConsultor() {
        view?.findViewById<TextView>(R.id.tv_my_ordering)?.text = "待接受"
        view?.findViewById<TextView>(R.id.tv_my_ordered)?.text = "待咨询"

        view?.findViewById<TextView>(R.id.tv_view_all)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),consultorTitles[0])

        }

        view?.findViewById<View>(R.id.v_ordering)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),consultorTitles[1])

        }

        view?.findViewById<View>(R.id.v_ordered)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),consultorTitles[2])

        }

        view?.findViewById<View>(R.id.v_orderachive)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),consultorTitles[3])

        }

        view?.findViewById<View>(R.id.v_close)?.setOnClickListener {
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (!isLogin()){
                showLoginDialog()
                return@setOnClickListener
            }
            OrderActivity.actionStart(requireActivity(),consultorTitles[4])

        }
    }

    /**
     * Drops the first row for users whose type does not start with "RegUT02". It then builds
     * SetBean rows by pairing the two lists index by index, binds them to rv_set and routes taps
     * by position.
     */
    private fun initSet() {
        val userType = SPUtil.getSharedValue(SPUtil.Keys.USER_TYPE, "")
        // The field lists are changed in place, so each further call would remove another leading
        // row.
        if (!userType.startsWith("RegUT02")){
            imageList.removeAt(0)
            setStringList.removeAt(0)
        }

        data.clear()
        for (i in 0 until imageList.size) {
            data.add(SetBean(imageList[i], setStringList[i]))
        }
        // For each row, mConvert loads the icon resource id through GlideUtils and sets the label.
        adapter = object : CommonAdapter<SetBean>(R.layout.my_set_item, data) {
            override fun mConvert(holder: BaseViewHolder, data: SetBean, position: Int) {
                GlideUtils.normal(context, data.image, holder.getView(R.id.iv_start))
                holder.setText(R.id.tv_string, data.string)
            }
        }
        // All three lookups target the same rv_set RecyclerView in fragment_my.
        view?.findViewById<RecyclerView>(R.id.rv_set)?.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rv_set)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rv_set)?.adapter = adapter

        // Items are matched from the end, so the hidden first item shifts nothing else
        val size = imageList.size
        // size is 7 for "RegUT02" users and 6 for everyone else. For a consultor, position 0
        // equals size - 7 and opens service settings. For others, size - 7 is -1, which no
        // position matches, and position 0 equals size - 6, the collection row. The last two
        // positions always lead to logout and account cancellation.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (position == size - 7){
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnItemClickListener
                }
                // Service settings opens without the login check, and so does the version row.
                ServiceSetActivity.actionStart(requireContext())
            }else
            if (position == size - 6){
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }

                if (!isLogin()){
                    showLoginDialog()
                    return@setOnItemClickListener
                }

                CollectActivity.actionStart(requireContext())

            }else
            if (position == size - 5){

                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }

                if (!isLogin()){
                    showLoginDialog()
                    return@setOnItemClickListener
                }

                SystemNotificationListActivity.actionStart(requireContext())
            } else
            if (position == size - 4){
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }

                if (!isLogin()){
                    showLoginDialog()
                    return@setOnItemClickListener
                }
                //修改密码
                ChangePassword.APIs.actionStart(requireContext())

            }else
            if (position == size - 3){

                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }

                VersionActivity.actionStart(requireContext())

            }else
            if (position == size - 2){

                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return@setOnItemClickListener
                }

                if (!isLogin()){
                    showLoginDialog()
                    return@setOnItemClickListener
                }

                //退出登录
                exitDialog.show()

            }else
            if (position == size - 1){
                // The repeat-tap check for this row happens inside cancelAccount, once the dialog
                // is confirmed.
                if (!isLogin()){
                    showLoginDialog()
                    return@setOnItemClickListener
                }
                //注销账号
                cancleDialog.show()

            }

        }


    }

    /**
     * Sends the account-cancellation request for the stored user id. It returns early on a repeat
     * tap. It also returns early when NetUtil reports no connection, showing network_error in that
     * case.
     */
    private fun cancelAccount(){
        if (FastDoubleClickUtil.isFastDoubleClick()) {
            return
        }
        val isConnected = NetUtil.isNetworkConnected(requireContext())
        if (!isConnected) {
            ToastUtil.showToast(R.string.network_error)
            return
        }
        // The user id falls back to "-1" when none is stored.
        MyManager.getInstance().postCancelUser(SPUtil.getSharedValue(SPUtil.Keys.USER_ID, "-1"),object : DisposableObserver<BaseBean>() {
            override fun onNext(baseBean: BaseBean) {
                // Only Constants.CODE_SUCCESS clears all preferences and opens login. Any other
                // code ends with no message shown.
                if (baseBean.Code == Constants.CODE_SUCCESS ){
                    ToastUtil.showToast("注销账号成功")
                    SPUtil.clearAllProperties(requireContext())
                    LoginActivity.APIs.actionStart(requireContext())
                }
            }

            // Any error delivered to the observer shows a generic failure toast.
            override fun onError(e: Throwable) {
                ToastUtil.showToast("注销账号失败")
            }

            override fun onComplete() {}
        })
    }

    /**
     * Attaches the button handlers to both dialogs. The left button only dismisses, and the center
     * button does nothing.
     */
    private fun setListener() {
        exitDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {
                exitDialog.dismiss()
            }

            // Logout sequence: removes the JPush alias and tags, hands the listed keys to
            // SPUtil.keepProperties and logs out of JMessage. It then sets IsJiGuangLogin to "0",
            // opens login and dismisses the dialog.
            override fun onRightClick() {

                JPushUtils.deleteAlias()
                JPushUtils.deleteTags()
                // The keys passed here are the account, password and first-open flags.
                SPUtil.keepProperties("Account", "PWD", "IsFirstOpenhome", "IsFirstOpenorder", "FirstAgreeMengement", "isFirstOpenAPP")

                // 注销极光
                JMessageClient.logout()
                // Stored as the string "0", not as a boolean.
                SPUtil.saveSharedValue("IsJiGuangLogin","0")

                LoginActivity.APIs.actionStart(requireContext())
                exitDialog.dismiss()
            }

            override fun onCenterClick() {
            }
        })

        cancleDialog.setOnReminderClickListener(object : ReminderDialog.OnReminderClickListener {
            override fun onLeftClick() {
                cancleDialog.dismiss()
            }

            // Delegates to cancelAccount, which runs its own repeat-tap and network checks before
            // sending the request.
            override fun onRightClick() {
                cancelAccount()
            }

            override fun onCenterClick() {
            }
        })

    }

    /**
     * fragment_my must contain every view id looked up in this class. Otherwise the safe-call
     * lookups return null and that wiring is skipped without error.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_my

    }

    /**
     * Returns null, so no status-bar view is supplied to BaseFragment.
     */
    override fun getStatusBar(): LinearLayout? {
        return null
    }

    /**
     * Reads the header values on every resume, so profile changes saved to preferences show when
     * the tab comes back.
     */
    override fun onResume() {
        super.onResume()
        // The name uses VIRTUAL_NAME when it is non-empty, otherwise "RealName", otherwise the
        // placeholder. For example, an empty virtual name and no stored real name show the
        // placeholder text. The avatar likewise uses HEAD_PHOTO_URL when it is non-empty and falls
        // back to pic_default.
        view?.findViewById<TextView>(R.id.tv_name)?.text = if (SPUtil.getSharedValue(SPUtil.Keys.VIRTUAL_NAME,"").isEmpty()) SPUtil.getSharedValue("RealName","请输入昵称") else  SPUtil.getSharedValue(SPUtil.Keys.VIRTUAL_NAME,"")

        //头像展示
        GlideUtils.headPhoto(requireContext(), if (SPUtil.getSharedValue(SPUtil.Keys.HEAD_PHOTO_URL,"").isNotEmpty()) SPUtil.getSharedValue(SPUtil.Keys.HEAD_PHOTO_URL, "") else R.mipmap.pic_default , requireView().findViewById<ImageView>(R.id.iv_photo))

    }

}
