/*
 * Wraps a list of MusicMaterial in a Serializable holder.
 */
package com.cx.zhendanschool.api.bean.home

import java.io.Serializable

class MusicAcacheBean(var list:List<MusicMaterial>):Serializable {

}
