/*
 * Wraps the home, content, favorite and scheduling endpoints of HomeInterface so screens can call
 * them with plain arguments and a DisposableObserver. Each method turns its arguments into the
 * service's parameters and calls the matching service method. Those parameters are sometimes a
 * string map with fixed paging and sort entries, and sometimes a one-element Favorite list. Every
 * call runs on the RxJava io scheduler, delivers results on the Android main thread, and returns
 * the subscribed observer as the Disposable the caller disposes to stop callbacks. All methods
 * share one service instance reached through getInstance.
 */
package com.cx.zhendanschool.api.manager

import com.cx.zhendanschool.api.RetrofitManager
import com.cx.zhendanschool.api.bean.BaseBean
import com.cx.zhendanschool.api.bean.home.DailyTipBean
import com.cx.zhendanschool.api.bean.home.Favorite
import com.cx.zhendanschool.api.bean.home.InfoBean
import com.cx.zhendanschool.api.bean.home.ItemInfoBean
import com.cx.zhendanschool.api.bean.home.ItemInfoDetailBean
import com.cx.zhendanschool.api.bean.home.MusicAllBean
import com.cx.zhendanschool.api.bean.home.MusicMaterialList
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.home.PostMainResponse
import com.cx.zhendanschool.api.bean.home.PostSchedulingByDateResponse
import com.cx.zhendanschool.api.bean.home.PostSchedulingStateResponse
import com.cx.zhendanschool.api.bean.home.PostSubmitSchedulingRequest
import com.cx.zhendanschool.api.service.HomeInterface
import com.cx.zhendanschool.utils.SPUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

class HomeApiManager {

    /**
     * Created once per HomeApiManager, and the companion hands out a single instance, so every
     * call in the app goes through this one service proxy.
     */
    private val mApiService: HomeInterface = RetrofitManager.getRetrofit().create(HomeInterface::class.java)

    // 单例
    companion object {
        // The synchronized lazy delegate builds the instance under a lock on the first getInstance
        // call, so concurrent first calls still get the same object.
        private val single by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HomeApiManager() }

        fun getInstance() = single
    }

    /**
     * 获取主页所有项目
     */
    fun postMain(userID: String, observer: DisposableObserver<PostMainResponse>): Disposable {
        // subscribeOn moves the request onto the io scheduler, and observeOn posts onNext and
        // onError to the main thread so the observer may touch views. subscribeWith returns the
        // observer itself, which is the Disposable handed back.
        return mApiService.postMain(userID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取项目信息
     */
    fun postItemInfo(itemCode: String, userId: String, isReadState: String, observer: DisposableObserver<ItemInfoBean>): Disposable {
        // Keys are the server's field names and every value is a string; isReadState is forwarded
        // unchanged.
        val maps = HashMap<String, String>()
        maps["ItemCode"] = itemCode
        maps["UserID"] = userId
        maps["IsReadState"] = isReadState
        return mApiService.postItemInfo(maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取提醒或冥想指引列表
     */
    fun postItemInfoDetail(userId: String, itemId: String, pageIndex: Int, observer: DisposableObserver<ItemInfoDetailBean>): Disposable {
        val maps = HashMap<String, String>()
        maps["ItemID"] = itemId
        maps["UserID"] = userId
        // Page size is fixed at ten and PageIndex is the caller's number as text, so pageIndex 3
        // sends PageIndex "3" with PageCount "10"; rows are ordered by CreatedDate, newest first.
        maps["PageCount"] = "10"
        maps["PageIndex"] = pageIndex.toString()
        maps["OrderParam"] = "CreatedDate"
        maps["Order"] = "Desc"
        return mApiService.postItemInfoDetail(maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取我的音乐或文章列表
     */
    fun postMaterial(userId: String, itemId: String, pageIndex: Int, observer: DisposableObserver<ItemInfoDetailBean>): Disposable {
        val maps = HashMap<String, String>()
        maps["ItemID"] = itemId
        maps["UserID"] = userId
        maps["PageCount"] = "10"
        maps["PageIndex"] = pageIndex.toString()
        maps["OrderParam"] = "CreatedDate"
        maps["Order"] = "Desc"
        // Builds the same map as postItemInfoDetail; only the endpoint differs.
        return mApiService.postMaterial(maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取我的音乐列表
     */
    fun postNewMaterial(userId: String, itemId: String, pageIndex: Int, observer: DisposableObserver<MusicMaterialList>): Disposable {
        val maps = HashMap<String, String>()
        maps["ItemID"] = itemId
        maps["UserID"] = userId
        maps["PageCount"] = "10"
        maps["PageIndex"] = pageIndex.toString()
        maps["OrderParam"] = "CreatedDate"
        maps["Order"] = "Desc"
        // Same paging map again, but the reply is parsed into MusicMaterialList rather than
        // ItemInfoDetailBean.
        return mApiService.postNewMaterial(maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 每日一句
     */
    fun postDailyTip(userId: String, observer: DisposableObserver<DailyTipBean>): Disposable {
        return mApiService.postDailyTip(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取音乐页数据
     */
    fun postMusicPage(userId: String, itemCode: String, observer: DisposableObserver<MusicAllBean>): Disposable {
        // The service takes itemCode before userId, the reverse of this method's parameter order,
        // so the arguments appear swapped relative to the signature.
        return mApiService.postMusicPage(itemCode, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 列表收藏
     */
    fun postFavorite(userId: String, objectId: String, observer: DisposableObserver<PostCancelFavoriteResponseBean>): Disposable {
        // The service accepts a list of Favorite records, so a single one is wrapped here, built
        // with objectId first and userId second.
        val favorites = mutableListOf(Favorite(objectId, userId))
        return mApiService.postFavorite(favorites)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 列表取消收藏
     */
    fun postCancelFavorite(userId: String, objectId: String, observer: DisposableObserver<PostCancelFavoriteResponseBean>): Disposable {
        val favorites = mutableListOf(Favorite(objectId, userId))
        return mApiService.postCancelFavorite(favorites)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 点赞
     */
    fun postThumb(userId: String, objectId: String, observer: DisposableObserver<PostCancelFavoriteResponseBean>): Disposable {
        // Likes reuse the Favorite record and the favorite response type, so a like is sent
        // exactly like a favorite but to postThumb.
        val favorites = mutableListOf(Favorite(objectId, userId))
        return mApiService.postThumb(favorites)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 浏览量+1
     */
    fun postHit(userId: String, objectId: String, observer: DisposableObserver<PostCancelFavoriteResponseBean>): Disposable {
        // Unlike the favorite calls, the view count endpoint takes the two ids as separate
        // arguments rather than a Favorite list.
        return mApiService.postHit(userId, objectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 获取文章详情
     */
    fun postInfo(userId: String, pageIndex: Int, itemId: String, query: String, observer: DisposableObserver<InfoBean>): Disposable {
        val maps = HashMap<String, String>()
        // The article request carries paging, the item id and the query text, with the same page
        // size and sort settings as the other list calls.
        maps["PageCount"] = "10"
        maps["PageIndex"] = pageIndex.toString()
        maps["ItemID"] = itemId
        maps["Query"] = query
        maps["OrderParam"] = "CreatedDate"
        maps["Order"] = "Desc"
        return mApiService.postInfo(maps)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 日程-获取用户所有安排
     */
    fun postSchedulingsState(observer: DisposableObserver<PostSchedulingStateResponse>): Disposable {
        // The user id is read from shared preferences at call time rather than taken as a
        // parameter, with "" given as the fallback argument.
        val userId = SPUtil.getSharedValue("UserID", "")
        return mApiService.postSchedulingsState(userId, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 日程-按日期获取安排
     */
    fun postSchedulingsBydate(date: String, observer: DisposableObserver<PostSchedulingByDateResponse>): Disposable {
        val userId = SPUtil.getSharedValue("UserID", "")
        // The date is forwarded exactly as the caller formatted it; no parsing or checking happens
        // here.
        return mApiService.postSchedulingsBydate(userId, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 日程-新增安排
     */
    fun postSubmitScheduling(request: PostSubmitSchedulingRequest, observer: DisposableObserver<BaseBean>): Disposable {
        // The request object is sent as the caller built it, and the observer receives a BaseBean.
        return mApiService.postSubmitScheduling(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

    /**
     * 日程-删除安排
     */
    fun postDeleteScheduling(schedulingId: String, observer: DisposableObserver<BaseBean>): Disposable {
        // Deletion sends only the scheduling id; no user id is attached here.
        return mApiService.postDeleteScheduling(schedulingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }

}
