/*
 * Subclasses AppGlideModule without overriding anything, so all its defaults apply.
 */
package com.cx.zhendanschool.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
