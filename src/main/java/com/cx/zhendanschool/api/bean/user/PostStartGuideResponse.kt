package com.cx.zhendanschool.api.bean.user

import com.cx.zhendanschool.api.bean.BaseBean
import java.io.Serializable

class PostStartGuideResponse(val Data : List<DataBean> ) : BaseBean() {
    /**
     * Both lists default to empty when built from Kotlin without them, so callers can iterate
     * without a null check.
     */
    data class DataBean(
        val StartPage: List<StartPage> = arrayListOf(),
        val GuidePage: List<GuidePage> = arrayListOf()
    ): Serializable

    data class StartPage(val OwnerShow_rowNum: String
                         ,val MaterialID: String
                         ,val MaterialName: String
                         ,val MaterialType: String
                         ,val SmallPic: String
                         ,val BigPic: String
                         ,val Remark: String)

    /**
     * Http and both URL fields are plain Strings and are neither parsed nor validated here.
     */
    data class GuidePage(val OwnerShow_rowNum: String,val BannerID: String,val BannerTitle: String,val Http: String
                         ,val BannerImgURL: String,val BannerLinkURL: String,val BannerType: String,val Remark: String
    ): Serializable
}
