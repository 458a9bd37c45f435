/*
 * Wraps the profile, favorites, version and account endpoints of MyInterface behind a lazily
 * created singleton. Each method forwards its arguments, a paging map or a stored user id to the
 * matching service call. It runs that call on the io scheduler and delivers the result on the
 * Android main thread. The returned Disposable is the observer passed in, so disposing it drops
 * pending callbacks.
 */
package com.cx.zhendanschool.api.manager

import com.cx.zhendanschool.api.RetrofitManager
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.my.PostCheckNewVersionResponse
import com.cx.zhendanschool.api.bean.my.PostDepartmentByDeptCodeResponse
import com.cx.zhendanschool.api.bean.my.PostMyFavoriteForSelfResponse
import com.cx.zhendanschool.api.bean.my.SaveImageResponse
import com.cx.zhendanschool.api.bean.user.SetUserInfoRequest
import com.cx.zhendanschool.api.bean.my.SetUserInfoRequestBean
import com.cx.zhendanschool.api.bean.user.LoginResponseBean
import com.cx.zhendanschool.api.service.MyInterface
import com.cx.zhendanschool.utils.SPUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.RequestBody

class MyManager {
    /**
     * One service proxy per MyManager, and with the singleton below only one MyManager exists in
     * the app.
     */
    private val mApiService: MyInterface = RetrofitManager.getRetrofit().create(MyInterface::class.java)

    // 单例
    companion object {
        // Synchronized lazy initialization keeps racing first calls from building two managers.
        private val single by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MyManager() }

        fun getInstance() = single
    }

    /**
     * 修改用户名
     */
    fun postUserName(
        userInfoRequest: SetUserInfoRequest,
        disposableObserver: DisposableObserver<LoginResponseBean>
    ): Disposable {
        return mApiService.postUserName(userInfoRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    /**
     * 保存图片
     */
    fun postSaveImage(
        requestBody: RequestBody,
        disposableObserver: DisposableObserver<SaveImageResponse>
    ): Disposable {
        // The caller builds the RequestBody, including its content type, so this method never
        // inspects the image data.
        return mApiService.postSaveImage(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    /**
     * 获取我的收藏列表
     */
    fun postMyFavorite(
        pageIndex: Int,
        userId: String,
        disposableObserver: DisposableObserver<PostMyFavoriteForSelfResponse>
    ): Disposable {
        val maps = HashMap<String, String>()
        maps["PageCount"] = "10"
        maps["PageIndex"] = pageIndex.toString()
        maps["OrderParam"] = "CreatedDate"
        // Ten items per page, ordered by CreatedDate, with Order sent as upper-case DESC, whereas
        // HomeApiManager's list calls send Desc.
        maps["Order"] = "DESC"
        maps["UserID"] = userId
        return mApiService.postMyFavorite(maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    /**
     * 版本更新信息
     */
    fun postCheckNewVersion(
        currentVersion: String,
        disposableObserver: DisposableObserver<PostCheckNewVersionResponse>
    ): Disposable {
        // The version string is sent unchanged; no comparison with other versions is done here.
        return mApiService.postCheckNewVersion(currentVersion)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    /**
     * 医生编辑个人信息
     */
    fun setUserInfoForCounselor(
        requestBean: SetUserInfoRequestBean,
        disposableObserver: DisposableObserver<LoginResponseBean>
    ): Disposable {
        // Returns the same LoginResponseBean as postUserName, but takes a SetUserInfoRequestBean
        // as its request.
        return mApiService.setUserInfoForCounselor(requestBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    /**
     * 获取医院科室列表
     */
    fun postDepartmentByDeptCode(
        deptCode: String,
        disposableObserver: DisposableObserver<PostDepartmentByDeptCodeResponse>
    ): Disposable {
        // Reads the stored UserID at call time, passing "-1" as the fallback argument rather than
        // the "" that HomeApiManager's scheduling calls use.
        val userId = SPUtil.getSharedValue("UserID", "-1")
        return mApiService.postDepartmentByDeptCode(userId, deptCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

    /**
     * 注销账户
     */
    fun postCancelUser(
        userId: String,
        disposableObserver: DisposableObserver<BaseBean>
    ): Disposable {
        // Sends the userId passed in, not the one stored in shared preferences.
        return mApiService.PostCancelUser(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(disposableObserver)
    }

}
