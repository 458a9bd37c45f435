package com.cx.zhendanschool.api.bean.home

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * @Description: 取消关注的返回类
 */

class PostCancelFavoriteResponseBean : BaseBean()
