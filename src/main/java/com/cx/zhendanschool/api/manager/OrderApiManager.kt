/*
 * Exposes the order calls of OrderInterface to callers as a single shared object. Each method
 * builds the payload the endpoint expects, which is a string map, a one-item list or a single
 * field. It runs the Retrofit Observable on the RxJava io scheduler and delivers results on the
 * Android main thread. It then hands back the caller's own observer as the Disposable. The two
 * list methods fix the page size at 10 and omit Query when it is "-1". The counselor list reads
 * the user ID from shared preferences instead of taking it as an argument.
 */
package com.cx.zhendanschool.api.manager

import com.cx.zhendanschool.api.RetrofitManager
import com.cx.zhendanschool.api.bean.home.PostCancelFavoriteResponseBean
import com.cx.zhendanschool.api.bean.home.PostMyConsultOrderResponse
import com.cx.zhendanschool.api.bean.my.AppointInfoBean
import com.cx.zhendanschool.api.bean.my.ConsultOrderBean
import com.cx.zhendanschool.api.bean.my.PostAppointDetailBean
import com.cx.zhendanschool.api.bean.my.PostMyConsultOrderDetailResponse
import com.cx.zhendanschool.api.service.OrderInterface
import com.cx.zhendanschool.utils.SPUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

 class OrderApiManager {

    companion object {
         /**
          * SYNCHRONIZED lazy initialization makes concurrent first calls to getInstance still
          * build exactly one manager.
          */
         private val single: OrderApiManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OrderApiManager() }

         fun getInstance() = single
    }

    /**
     * Created once from RetrofitManager's Retrofit, so every call through the singleton shares
     * this one service proxy.
     */
    private val mApiService: OrderInterface = RetrofitManager.getRetrofit().create(OrderInterface::class.java)

    /**
     * "-1" means no filter, so the key is left out of the map. For example, Query "-1", UserID "u"
     * and pageIndex 2 send {UserID=u, PageCount=10, PageIndex=2}.
     */
    fun postMyConsultOrderForBCDoctor(Query :String, UserID:String,pageIndex :Int, observer: DisposableObserver<ConsultOrderBean>):Disposable{ //我的订单，欧约列表
        val requestMap = HashMap<String, String>()
        if ( Query != "-1"){
            requestMap["Query"]=Query
        }
        requestMap["UserID"]=UserID
        requestMap["PageCount"]="10"
        requestMap["PageIndex"]=pageIndex.toString()
        // subscribeWith returns the observer that was passed in, and it is itself a Disposable.
        // Disposing it stops further callbacks to the main thread.
        return mApiService.postMyConsultOrderForBCDoctor(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }


    fun postMyConsultOrderDetailResponse(UserID : String,AppointInfoID:String ,observer: DisposableObserver<PostMyConsultOrderDetailResponse>):Disposable{ //查看订单详情
        val requestMap = HashMap<String, String>()
        requestMap["UserID"]=UserID
        requestMap["AppointInfoID"]=AppointInfoID
        return mApiService.postMyConsultOrderDetailForBCDoctor(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
     }

    fun postDelMyConsultOrder(AppointInfoID : String,observer: DisposableObserver<PostCancelFavoriteResponseBean>):Disposable{ //删除订单
        // The delete endpoint takes a list body, so one order ID is wrapped as a one-element list.
        val entityList: List<AppointInfoBean> =
            listOf(AppointInfoBean(AppointInfoID))
        return mApiService.postDelMyConsultOrder(entityList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }

    /**
     * Status and StatusReason are forwarded as given, with no checking here.
     */
    fun postModifyMyConsultOrder(AppointInfoID : String,Status:String, StatusReason: String ,observer: DisposableObserver<PostCancelFavoriteResponseBean>):Disposable{ //修改订单状态
        val requestMap = HashMap<String, String>()
        requestMap["AppointInfoID"]=AppointInfoID
        requestMap["Status"]=Status
        requestMap["StatusReason"]=StatusReason
        return mApiService.postModifyMyConsultOrder(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }

    fun postComment(ObjectID : String,UserID:String, CommentScore: String ,observer: DisposableObserver<PostCancelFavoriteResponseBean>):Disposable{ //提交评分
        val requestMap = HashMap<String, String>()
        requestMap["ObjectID"]=ObjectID
        requestMap["UserID"]=UserID
        // Only the score comes from the caller; CommentContent is always sent blank.
        requestMap["CommentContent"]=""
        requestMap["CommentScore"]=CommentScore
        return mApiService.postComment(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }


    fun postMyConsultOrderForCounselor(pageIndex :Int,query : String, observer: DisposableObserver<PostMyConsultOrderResponse>):Disposable{ //我的订单，欧约列表
        val requestMap = HashMap<String, String>()
        // The user ID comes from stored preferences, with the default shown here when nothing is
        // stored.
        val userID= SPUtil.getSharedValue("UserID","")
        requestMap["UserID"]=userID
        requestMap["PageCount"] = "10"
        requestMap["PageIndex"]=pageIndex.toString()
        // Uses the same "-1" convention for no filter as the doctor list, but the arguments are in
        // a different order (pageIndex first).
        if (query != "-1"){
            requestMap["Query"]=query
        }
        return mApiService.postMyConsultOrderForCounselor(requestMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }
    fun postAppointDetail( AppointInfoID : String,observer: DisposableObserver<PostAppointDetailBean>):Disposable{ //预约详情
        // No map is built here, because the interface method sends the ID as a single form field.
        return mApiService.postAppointDetail(AppointInfoID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
    }

}
