/*
 * Gson model of a department whose Children field nests further departments of the same type,
 * forming a tree.
 */
package com.cx.zhendanschool.api.bean.my

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Counts and the IsFull flag stay raw strings for callers to parse; being Serializable lets the
 * whole nested tree be written as one object.
 */
data class DeptDataBean(@SerializedName("DeptID") var deptID:String,
                        @SerializedName("DeptName") var deptName:String,
                        @SerializedName("RegisterNumber") val registerNumber:String,
                        @SerializedName("CurNumber") val curNumber:String,
                        @SerializedName("State") val state:String,
                        @SerializedName("IsFull") val isFull:String,
                        @SerializedName("Children") var children:MutableList<DeptDataBean>):Serializable{

}
