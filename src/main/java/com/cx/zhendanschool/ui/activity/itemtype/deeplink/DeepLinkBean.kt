/*
 * Holds a type and an id, and is Serializable, so it can be put into a Bundle or Intent extra.
 */
package com.cx.zhendanschool.ui.activity.itemtype.deeplink

import java.io.Serializable

data class DeepLinkBean(var type: String, var id: String) : Serializable
