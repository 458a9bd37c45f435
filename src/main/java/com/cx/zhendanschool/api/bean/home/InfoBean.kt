/*
 * Extends ArrayList<InfoBeanItem>, so a top-level array can be handled directly as this named list
 * type.
 */
package com.cx.zhendanschool.api.bean.home

class InfoBean : ArrayList<InfoBeanItem>()
