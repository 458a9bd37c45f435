package com.cx.zhendanschool.entity

/**
 *描述： 存储卡上的本地资源，字段由 LocalDataUtils 按文件类型逐个填入
 */
class MaterialItemBean {
    var fileName: String? = null
    var materialUrl: String? = null //内容文件、音频或视频的路径
    var coverUrl: String? = null //封面图路径
    var remark: String? = null //文本内容
}
