/*
 * Profile-editing screen: it shows the user's stored profile values, lets dialogs and pickers
 * change the on-screen labels, and sends everything to the server only when the title-bar save is
 * tapped. Values are read from SPUtil and written back there only after the server reports
 * success; the IM account's nickname and avatar then follow through JMessageClient. A picked
 * avatar is uploaded at once as a multipart form, separately from the save. An organisation code
 * is looked up on the server and the matches open OrganActivity; onResume re-reads DeptName so the
 * organisation label refreshes on return.
 */
package com.cx.zhendanschool.ui.activity.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.cx.zhendanschool.R
import com.cx.zhendanschool.Validator
import com.cx.zhendanschool.api.bean.my.PostDepartmentByDeptCodeResponse
import com.cx.zhendanschool.api.bean.my.SaveImageResponse
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest
import com.cx.zhendanschool.api.bean.user.LoginResponseBean
import com.cx.zhendanschool.api.manager.MyManager
import com.cx.zhendanschool.base.BaseActivity
import com.cx.zhendanschool.entity.GlideEngine
import com.cx.zhendanschool.utils.Constants
import com.cx.zhendanschool.utils.FastDoubleClickUtil
import com.cx.zhendanschool.utils.GlideUtils
import com.cx.zhendanschool.utils.LogUtil
import com.cx.zhendanschool.utils.NetUtil
import com.cx.zhendanschool.utils.SPUtil
import com.cx.zhendanschool.utils.ToastUtil
import com.cx.zhendanschool.widget.EdittextDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import io.reactivex.rxjava3.observers.DisposableObserver

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_my_information.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 个人资料
 */
class MyInformationActivity : BaseActivity() {

    /**
     * Rebuilt by the birthday row's click handler on every tap; the picker's own button listeners
     * read it only when clicked, after build() has assigned it.
     */
    lateinit var pvBirthday: TimePickerView
    /**
     * Birthday display and request format, e.g. 5 March 2001 becomes "2001/03/05".
     */
    var simpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
    /**
     * Replaced by a fresh dialog on each tap of the sex row.
     */
    lateinit var  sexBottomSheetDialog: BottomSheetDialog
    private lateinit var  marryBottomSheetDialog: BottomSheetDialog
    /**
     * Single request object reused by every save; each save sets all of its fields before posting,
     * so nothing from an earlier save is kept.
     */
    private var userInfoRequest: SetUserInfoRequest = SetUserInfoRequest()
    lateinit var nicknameDialog:EdittextDialog
    lateinit var telDialog :EdittextDialog
    lateinit var organDialog :EdittextDialog


    override fun getStatusBar(): LinearLayout? {
        return findViewById(R.id.status_bar)
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initDialog()
        setListener()
        loadData()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to this screen, so a DeptName stored while another screen was in
        // front is shown here without any result callback.
        tv_organ.setText(SPUtil.getSharedValue("DeptName", ""))
    }

    private fun initView() {
        tv_title.text = "个人资料"
        tv_right.text = "保存"
        // Shows VirtualName when one is stored; otherwise falls back to RealName, or to the prompt
        // text when RealName is missing too. Whatever this label holds is what saveUserMsg sends
        // as VirtualName.
        tv_nick_name.text = if(SPUtil.getSharedValue("VirtualName", "").length==0) SPUtil.getSharedValue("RealName", "请输入昵称") else SPUtil.getSharedValue("VirtualName", "")

        //头像
        val avatar = SPUtil.getSharedValue("HeadPhotoURL", "")
        // The stored URL may be empty; GlideUtils.headPhoto decides what to draw in that case.
        GlideUtils.headPhoto(this, avatar,iv_photo)
        tv_sex.text = SPUtil.getSharedValue("Sex", "")
        tv_birthday.text = SPUtil.getSharedValue("Birthday", "")
        tv_tel.text = SPUtil.getSharedValue("Mobile", "")

    }

    private fun initDialog(){
        // Each dialog is built once and reused; its click listener is reattached before every
        // show() in setListener.
        nicknameDialog = EdittextDialog.Builder().bottomNum(2).reminder("请输入昵称").maxLength(8).title("设置昵称").build(this)
        // The 11-character limit and phone keyboard only restrict typing; the number itself is
        // checked by Validator.isMobile when the dialog is confirmed.
        telDialog = EdittextDialog.Builder().bottomNum(2).reminder("请输入手机号").title("设置手机号").maxLength(11).inputType(InputType.TYPE_CLASS_PHONE).build(this)
        organDialog = EdittextDialog.Builder().bottomNum(2).reminder("请输入机构码").title("设置机构码").maxLength(11).build(this)
    }

    private fun setListener(){
        iv_left.setOnClickListener {
            // Repeated taps within FastDoubleClickUtil's interval are dropped, so one tap closes
            // the screen once.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            finish()
        }

        tv_right.setOnClickListener {
            // Stops a double tap from posting the same save twice.
            if (FastDoubleClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            saveUserMsg()
        }

        rl_photo.setOnClickListener {
            // The request code must match the branch in onActivityResult. Exactly one image is
            // picked, cropped to a square by default (free-style crop is allowed) and compressed.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .isEnableCrop(true)
                .isCompress(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        //昵称
        rl_nick_name.setOnClickListener {
            // Only the right-hand button acts; the nickname is applied to the label and sent to
            // the server only on save.
            nicknameDialog.setOnReminderClickListener(object : EdittextDialog.OnReminderClickListener {
                override fun onLeftClick() {
                }

                override fun onCenterClick() {
                }

                override fun onRightClick(edittext: String) {
                    tv_nick_name.text = edittext
                }

            })
            nicknameDialog.show()
        }
        //性別
        rl_sex.setOnClickListener {
            val view = View.inflate(this, R.layout.sheetdialog_my_sex, null)
            // A new sheet is inflated on each tap, and choosing an option only changes the label,
            // e.g. tapping tv_woman sets "女".
            sexBottomSheetDialog = BottomSheetDialog(this)
            sexBottomSheetDialog.setContentView(view)
            sexBottomSheetDialog.show()
            view.findViewById<TextView>(R.id.tv_man).setOnClickListener {
                sexBottomSheetDialog.dismiss()
                tv_sex.text = "男"
            }
            view.findViewById<TextView>(R.id.tv_woman).setOnClickListener {
                sexBottomSheetDialog.dismiss()
                tv_sex.text = "女"
            }
        }
        //生日
        rl_birthday.setOnClickListener {
            //时间选择器
            pvBirthday = TimePickerBuilder(this, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // Called by returnData() from the custom finish button; the formatted date
                    // goes to the label only.
                    tv_birthday.text = simpleDateFormat.format(date)
                }
            })
                .setLayoutRes(R.layout.pickerview_custom_time,
                    object : CustomListener{
                        override fun customLayout(v: View?) {
                            // Cancel closes the picker without calling returnData, so the label
                            // keeps its previous date.
                            v!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {view->
                                pvBirthday.dismiss()
                            }
                            v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {view->
                                pvBirthday.returnData()
                                pvBirthday.dismiss()
                            }
                        }

                    })
                .setLineSpacingMultiplier(R.dimen.dp_38.toFloat())
                .setType(booleanArrayOf(true,true,true,false,false,false)) //选中类型
                .setLabel("", "月", "", null, null, null) // 设置空字符串以隐藏单位提示
                .build()
            pvBirthday.show()
        }
        //手机号
        rl_tel.setOnClickListener {
            telDialog.setOnReminderClickListener(object : EdittextDialog.OnReminderClickListener {
                override fun onLeftClick() {
                }

                override fun onCenterClick() {
                }

                override fun onRightClick(edittext: String) {
                    //判断一下输入的是否是手机号
                    if(Validator.isMobile(edittext)){
                        tv_tel.text = edittext
                    }else{
                        showToast("请输入正确的手机号")
                    }

                }
            })
            telDialog.show()
        }
        //机构码
        rl_organ.setOnClickListener {
            organDialog.setOnReminderClickListener(object : EdittextDialog.OnReminderClickListener {
                override fun onLeftClick() {
                }

                override fun onCenterClick() {
                }

                override fun onRightClick(edittext: String) {
                    //发网络请求通过机构码查询出对应的机构，返回到选择机构的页面
                    getDeptData(edittext)

                }
            })
            organDialog.show()
        }


    }

    fun getDeptData(deptCode: String) {
        // An empty code is stopped before any network check or request is made.
        if (deptCode.length == 0) {
            ToastUtil.showToast("状态码不能为空")
            return
        }

        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(R.string.no_net_str)
            return
        }

        // Every branch of the observer below dismisses this loading dialog.
        showLoadingDialog(resources.getString(R.string.loading_save))
        MyManager.getInstance().postDepartmentByDeptCode(deptCode, object : DisposableObserver<PostDepartmentByDeptCodeResponse>() {
            override fun onNext(response: PostDepartmentByDeptCodeResponse) {
                dismissLoadingDialog()
                if (response.Code == Constants.CODE_SUCCESS) {
                    // A successful reply with an empty list closes the loading dialog and does
                    // nothing else, so the user stays on this screen.
                    if (response.data.isNotEmpty()) {
                        // OrganActivity receives the whole matching list for the user to choose
                        // from.
                        OrganActivity.actionStart(this@MyInformationActivity,response.data)
                    }
                } else {
                    ToastUtil.showToast(R.string.post_error)
                }
            }

            // Network failures and server errors show the same post_error toast.
            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                ToastUtil.showToast(R.string.post_error)
            }

            override fun onComplete() {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; only RESULT_OK with the gallery request code starts an
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST->{
                    // Only the first entry is read; the picker is set to return exactly one image.
                    val medias = PictureSelector.obtainMultipleResult(data)

                    LogUtil.d("mirel path"+medias[0].path +" compressPath"+medias[0].compressPath+"  realPath"+medias[0].realPath+"  originalPath"+medias[0].originalPath+" ")
                    // 压缩过取压缩路径，裁剪过取裁剪路径，否则取原图路径
                    val path = when {
                        // Checked in priority order: if an image is both compressed and cropped,
                        // compressPath wins over cutPath.
                        medias[0].isCompressed -> {//是否压缩了
                            medias[0].compressPath
                        }
                        medias[0].isCut -> {//是否裁剪了
                            medias[0].cutPath
                        }
                        else -> {//原图
                            medias[0].realPath
                        }
                    }
                    // Upload begins immediately, independent of the save button.
                    saveImage(File(path))
                }
            }
        }
    }

    private fun saveUserMsg(){
        // "-2" is sent as the user ID when none is stored.
        userInfoRequest.setUserID(SPUtil.getSharedValue("UserID","-2"))
        // Only these four values come from the screen; the remaining fields are copied from SPUtil
        // so the post carries the stored values unchanged.
        userInfoRequest.setSex(tv_sex.text.toString().trim())
        userInfoRequest.setBirthDate(tv_birthday.text.toString().trim())
        userInfoRequest.setVirtualName(tv_nick_name.text.toString().trim())
        userInfoRequest.setMobile(tv_tel.text.toString().trim())
        userInfoRequest.setBodyHeight(SPUtil.getSharedValue("BodyHeight",""))
        userInfoRequest.setBodyWeight(SPUtil.getSharedValue("BodyWeight",""))
        userInfoRequest.setRealName(SPUtil.getSharedValue("RealName",""))
        userInfoRequest.seteMail(SPUtil.getSharedValue("Email",""))
        userInfoRequest.setMarriageState(SPUtil.getSharedValue("MarriageState",""))
        userInfoRequest.setDeptID(SPUtil.getSharedValue("DeptID",""))
        userInfoRequest.setSelfIntroduction(SPUtil.getSharedValue("SelfIntroduction",""))

        // On success onComplete closes the dialog; onError closes it on failure.
        showLoadingDialog()
        MyManager.getInstance().postUserName(this.userInfoRequest, object : DisposableObserver<LoginResponseBean>() {
            override fun onComplete() {
                dismissLoadingDialog()
            }

            override fun onNext(t: LoginResponseBean) {
                // A non-success code stores nothing and shows no message.
                if (t.Code == Constants.CODE_SUCCESS) {
                    // The profile is stored as soon as the server reports success; the IM
                    // nickname follows only when JMessageClient returns a current user.
                    SPUtil.saveSharedValue("VirtualName", userInfoRequest.getVirtualName())
                    // Only the edited fields and DeptID are written back; the other request fields
                    // were read from SPUtil, so they already match.
                    SPUtil.saveSharedValue("Sex", userInfoRequest.getSex())
                    SPUtil.saveSharedValue("Birthday", userInfoRequest.getBirthDate())
                    SPUtil.saveSharedValue("Mobile", userInfoRequest.getMobile())
                    SPUtil.saveSharedValue("DeptID", userInfoRequest.getDeptID())

                    val myInfo = JMessageClient.getMyInfo()
                    // getMyInfo can return null; then the nickname update is skipped, while the
                    // local save above has already happened.
                    if (myInfo != null) {
                        myInfo.nickname = userInfoRequest.getVirtualName()
                        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, object : BasicCallback() {
                            override fun gotResult(responseCode: Int, responseMessage: String?) {
                                // The IM result is only logged; a failure there does not undo the
                                // server save or the stored values.
                                LogUtil.d("Tarvek", "updateMyInfo RealName p0= " + responseCode +"  p1= "+responseMessage)
                            }

                        })
                    }
                }
            }
            override fun onError(e: Throwable) {
                dismissLoadingDialog()
                ToastUtil.showToast(R.string.post_error)
            }
        })
    }

    /**
     * Posts the full stored profile with one field replaced, e.g. type "Tel" with "13800000000"
     * changes only Mobile; an unknown type posts the stored values unchanged.
     */
    private fun saveUserMsg(type:String,value:String){
        userInfoRequest.setUserID(SPUtil.getSharedValue("UserID","-2"))
        // The stored Sex falls back to "0" here, while the screen-based save reads it from the
        // label.
        userInfoRequest.setSex(SPUtil.getSharedValue("Sex","0"))
        userInfoRequest.setBirthDate(SPUtil.getSharedValue("Birthday",""))
        userInfoRequest.setBodyHeight(SPUtil.getSharedValue("BodyHeight",""))
        userInfoRequest.setBodyWeight(SPUtil.getSharedValue("BodyWeight",""))
        userInfoRequest.setRealName(SPUtil.getSharedValue("RealName",""))
        userInfoRequest.setVirtualName(SPUtil.getSharedValue("VirtualName",""))
        userInfoRequest.setMobile(SPUtil.getSharedValue("Mobile",""))
        userInfoRequest.seteMail(SPUtil.getSharedValue("Email",""))
        userInfoRequest.setMarriageState(SPUtil.getSharedValue("MarriageState",""))
        userInfoRequest.setDeptID(SPUtil.getSharedValue("DeptID",""))
        userInfoRequest.setSelfIntroduction(SPUtil.getSharedValue("SelfIntroduction",""))
        when(type){
            "Sex" -> userInfoRequest.setSex(value)
            "Birthday" -> userInfoRequest.setBirthDate(value)
            "VirtualName" -> userInfoRequest.setVirtualName(value)
            "Tel" -> userInfoRequest.setMobile(value)
            "Dept" -> userInfoRequest.setDeptID(value)
        }
        showLoadingDialog()
        MyManager.getInstance().postUserName(this.userInfoRequest, object : DisposableObserver<LoginResponseBean>() {
            override fun onComplete() {
                dismissLoadingDialog()
            }

            override fun onNext(t: LoginResponseBean) {
                if (t.Code == Constants.CODE_SUCCESS) {
                    // After success only the field named by type is stored, under its own key;
                    // "Tel" is stored as Mobile and "Dept" as DeptID.
                    when(type){
                        "Sex" -> SPUtil.saveSharedValue("Sex", userInfoRequest.getSex())
                        "Birthday" -> SPUtil.saveSharedValue("Birthday", userInfoRequest.getBirthDate())
                        "VirtualName" -> {
                            SPUtil.saveSharedValue("VirtualName", userInfoRequest.getVirtualName())
                            // As in the full save, the IM nickname is updated only when a current
                            // IM user exists, and its result is only logged.
                            val myInfo = JMessageClient.getMyInfo()
                            if (myInfo != null) {
                                myInfo.nickname = userInfoRequest.getVirtualName()
                                JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, object : BasicCallback() {
                                    override fun gotResult(responseCode: Int, responseMessage: String?) {
                                        LogUtil.d("Tarvek", "updateMyInfo RealName p0= " + responseCode +"  p1= "+responseMessage)
                                    }

                                })
                            }
                        }
                        "Tel" -> SPUtil.saveSharedValue("Mobile", userInfoRequest.getMobile())
                        "Dept" -> SPUtil.saveSharedValue("DeptID", userInfoRequest.getDeptID())
                    }
                }
            }
            // A failure shows the post_error toast and stores nothing.
            override fun onError(e: Throwable) {
                ToastUtil.showToast(R.string.post_error)
            }
        })
    }

    private fun saveImage(file: File) {
        // FORM encoding sends multipart/form-data with one text part and one file part.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val id = SPUtil.getSharedValue("UserID","-2")
        val requestBody = builder
            .addFormDataPart("UserID", id)
            .addFormDataPart("File", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
            .build()


        // No loading dialog is shown for the avatar upload.
        MyManager.getInstance().postSaveImage(requestBody, object : DisposableObserver<SaveImageResponse>() {
            override fun onNext(response: SaveImageResponse) {
                // The response Code is not checked; the first entry's headPhotoURL is displayed
                // and stored directly.
                GlideUtils.headPhoto(this@MyInformationActivity,response.data.get(0).headPhotoURL,iv_photo)
                SPUtil.saveSharedValue("HeadPhotoURL", response.data.get(0).headPhotoURL)
                // The IM avatar is set from the same local file rather than from the returned URL;
                // its result is only logged.
                JMessageClient.updateUserAvatar(file,object : BasicCallback() {
                    override fun gotResult(responseCode: Int, responseMessage: String?) {
                        LogUtil.d("Tarvek", "updateUserAvatar p0= " + responseCode +"  p1= "+responseMessage)
                    }
                })
            }

            override fun onError(e: Throwable) {
                // On failure the previous avatar stays displayed and stored.
                ToastUtil.showToast(R.string.post_error)
                LogUtil.d("----------" + e.message.toString())
            }

            override fun onComplete() {

            }
        })
    }
    private fun loadData() {

    }
    override fun getLayoutId(): Int {
        // Supplies the layout whose views the synthetic imports bind, such as tv_sex and iv_photo.
        return R.layout.activity_my_information
    }
    companion object {
        /**
         * Opens the screen with no extras; every value shown is read from SPUtil.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, MyInformationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
