/*
 * Stores a logged-in user's profile and signs the user into push and instant messaging. saveData
 * writes the profile fields to shared preferences through SPUtil, sets the UserID as the push
 * alias and JPTags as tags, then optionally calls loginJiGuang. loginJiGuang logs into
 * JMessageClient, using the insteadOf form of UserID as both username and password. If the user
 * does not exist it registers them and logs in again, and on "invalid password" it calls
 * updateUserPassword. "IsJiGuangLogin" is set to "1" only after a login succeeds.
 */
package com.cx.zhendanschool.utils

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo
import cn.jpush.im.api.BasicCallback

import com.cx.zhendanschool.api.bean.user.LoginResponseBean.DataBean
import com.cx.zhendanschool.extension.insteadOf
import com.cx.zhendanschool.utils.jpush.JPushUtils
import com.cx.zhendanschool.utils.jpush.TagAliasOperatorHelper

/**
 * 描述：登录相关的工具类
 */
object LoginUtil {
    private const val TAG = "LoginUtil"

    /**
     * Login type codes as strings from "0" to "3"; nothing in this object reads them.
     */
    val TYPE_LOGIN_PWD = "0"
    val TYPE_LOGIN_PHONE = "1"
    val TYPE_LOGIN_WECHAT = "2"
    val TYPE_LOGIN_QQ = "3"

    /**
     * Passing false for isLoginJiGuang stores the profile and sets the push alias and tags without
     * the IM login.
     */
    fun saveData(data: DataBean, isLoginJiGuang: Boolean = true) {
        // Keys do not all match the bean field names: BirthDate is stored as "Birthday" and eMail
        // as "Email", so readers must use these keys.
        SPUtil.saveSharedValue(
                mapOf(
                        "UserID" to data.UserID,
                        "Sex" to data.Sex,
                        "Account" to data.Account,
                        "Birthday" to data.BirthDate,
                        "BodyHeight" to data.BodyHeight,
                        "BodyWeight" to data.BodyWeight,
                        "DeptID" to data.DeptID,
                        "DeptName" to data.DeptName,
                        "HeadPhotoURL" to data.HeadPhotoURL,
                        "MarriageState" to data.MarriageState,
                        "MarriageStateValue" to data.MarriageStateValue,
                        "Mobile" to data.Mobile,
                        "Org" to data.Org,
                        "OrgCode" to data.OrgCode,
                        "OrgLogo" to data.OrgLogo,
                        "OrgName" to data.OrgName,
                        "RealName" to data.RealName,
                        "State" to data.State,
                        "UserType" to data.UserType,
                        "Email" to data.eMail,
                        "Version" to data.Version,
                        "VirtualName" to data.VirtualName,
                        "JPTags" to data.JPTags,
                        "AppCheckState" to data.AppCheckState,
                        "AppCheckStateModify" to data.AppCheckStateModify,
                        "SelfIntroduction" to data.SelfIntroduction,
                        "Profession" to data.Profession,
                        "YearsOfWorking" to data.YearsOfWorking,
                        "ResidenceAddress" to data.ResidenceAddress,
                        "PsyVocaQualification" to data.PsyVocaQualification
                )
        )

        // Hyphens become underscores, so "ab-12" is sent as "ab_12"; JPTags is rewritten the same
        // way.
        JPushUtils.setAlias(data.UserID.replace("-", "_"), TagAliasOperatorHelper.ACTION_SET)
        JPushUtils.setTags(data.JPTags.replace("-", "_"), TagAliasOperatorHelper.ACTION_SET)
        if (isLoginJiGuang) loginJiGuang(data)
    }

    fun loginJiGuang(data: DataBean) {
        // The callback runs asynchronously after the request, and responseCode 0 means success.
        JMessageClient.login(data.UserID.insteadOf(), data.UserID.insteadOf(), object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                LogUtil.d("JKunggka", "loginJiGuang login responseCode= $responseCode  responseMessage= $responseMessage")
                if (responseCode == 0) {
                    SPUtil.saveSharedValue("IsJiGuangLogin", "1")
                } else if (responseMessage?.equals("user not exist") == true) {
                    // 用户未注册时先注册再登录
                    val registerOptionalUserInfo = RegisterOptionalUserInfo()
                    // Nickname falls back from RealName to VirtualName to "用户" plus the first five
                    // characters of UserID, so "3f2a9c1e" gives "用户3f2a9". The last step needs a
                    // UserID of at least five characters.
                    registerOptionalUserInfo.nickname = data.RealName
                    if (registerOptionalUserInfo.nickname == "") registerOptionalUserInfo.nickname = data.VirtualName
                    if (registerOptionalUserInfo.nickname == "") registerOptionalUserInfo.nickname = "用户" + data.UserID.substring(0, 5)
                    // Registers with the same credentials used for login, and tries logging in
                    // again only if registration succeeds.
                    JMessageClient.register(data.UserID.insteadOf(), data.UserID.insteadOf(), registerOptionalUserInfo, object : BasicCallback() {
                        override fun gotResult(responseCode: Int, responseMessage: String?) {
                            LogUtil.d("JKunggka", "loginJiGuang register responseCode= $responseCode  responseMessage= $responseMessage")
                            if (responseCode == 0) {
                                // If this second login fails, the flag stays unset and no further
                                // attempt is made.
                                JMessageClient.login(data.UserID.insteadOf(), data.UserID.insteadOf(), object : BasicCallback() {
                                    override fun gotResult(responseCode: Int, responseMessage: String?) {
                                        LogUtil.d("JKunggka", "loginJiGuang second login responseCode= $responseCode  responseMessage= $responseMessage")
                                        if (responseCode == 0) {
                                            SPUtil.saveSharedValue("IsJiGuangLogin", "1")
                                        }
                                    }
                                })
                            }
                        }
                    })
                } else if (responseMessage == "invalid password") {
                    // Passes the stored "PWD" preference (an empty string if absent) and the
                    // insteadOf UserID. The result is ignored, and no login is retried here.
                    JMessageClient.updateUserPassword(SPUtil.getSharedValue("PWD", ""), data.UserID.insteadOf(), object : BasicCallback() {
                        override fun gotResult(responseCode: Int, responseMessage: String?) {
                        }
                    })
                }
            }
        })
    }
}
