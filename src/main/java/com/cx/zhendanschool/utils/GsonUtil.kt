/*
 * Wraps one shared Gson instance to convert objects to and from JSON, and reads text files from
 * the app's assets. Failures are swallowed: conversions give "" or null and asset reads give
 * whatever text was read.
 */
package com.cx.zhendanschool.utils

import android.content.Context
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Bean类转json字符串,josn字符串转Bean类的工具类;
 */
object GsonUtil {

    /**
     * Public because the inline reified functions below are expanded in callers and cannot reach a
     * private member.
     */
    val gson = GsonBuilder().create()

    /**
     * 将对象转成json字符串, 对象为null时返回空字符串
     */
    fun toJson(src: Any?): String {
        if (src == null) {
            return ""
        }
        return gson.toJson(src)
    }

    /**
     * 将json字符串转成对象, 字符串为空或解析失败时返回null
     */
    inline fun <reified T> fromJsonBean(json: String?): T? {
        return if (TextUtils.isEmpty(json)) {
            null
        } else try {
            // T::class.java drops generic arguments, so a List<DataBean> would come back holding
            // maps; use fromJsonList for that.
            gson.fromJson(json, T::class.java)
        } catch (e: Exception) {
            null
        }

    }

    /**
     * 将json字符串转成对象中的List, 解析失败时返回null
     */
    inline fun <reified T> fromJsonList(json: String?): T? {
        var result: T?
        try {
            // The anonymous TypeToken subclass captures the full reified type, such as
            // List<DataBean>, including its element type.
            var type = object : TypeToken<T>() {}.type
            result = gson.fromJson(json, type)
        } catch (e: Exception) {
            result = null
        }

        return result
    }
    /*
     * 从asset路径下读取对应文件转String输出
     */
    fun getJson(context:Context, fileName:String):String{
        val stringBuilder:StringBuilder = StringBuilder()
        try {
            val assetManager= context.assets
            BufferedReader(InputStreamReader(
                    assetManager.open(fileName))).use { bf ->
                var line:String? = bf.readLine()
                // Lines are appended with no separator, so line breaks are dropped; JSON still
                // parses.
                while (line!=null) {
                    stringBuilder.append(line)
                    line = bf.readLine()
                }
            }
        } catch (e:IOException) {
            // On a read failure the method still returns, with an empty or partly read string.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }


}
