package com.cx.zhendanschool.api.bean.consult

import com.cx.zhendanschool.api.bean.BaseBean

/**
 * @Description: 与患者方咨询信息的返回类
 */
class PostGetMyConsult : BaseBean()
