package com.cx.zhendanschool.api.bean.consult

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * @Description: 最新公告的返回类
 */
class PostGetNoticeResponse : BaseBean()
