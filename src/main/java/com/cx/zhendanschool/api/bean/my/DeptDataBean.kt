package com.cx.zhendanschool.api.bean.my

import java.io.Serializable

/**
 * Tree node: Children nests departments of the same type, so serializing one node carries its
 * whole subtree.
 */
data class DeptDataBean(var DeptID:String,
                        var DeptName:String,
                        val RegisterNumber:String,
                        val CurNumber:String,
                        val State:String,
                        val IsFull:String,
                        var Children:MutableList<DeptDataBean>):Serializable{

}
