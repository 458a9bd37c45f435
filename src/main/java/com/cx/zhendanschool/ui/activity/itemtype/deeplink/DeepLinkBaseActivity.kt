/*
 * Adds nothing to AppCompatActivity; onCreate only calls the superclass.
 */
package com.cx.zhendanschool.ui.activity.itemtype.deeplink

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class DeepLinkBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
