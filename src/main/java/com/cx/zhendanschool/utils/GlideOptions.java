package com.cx.zhendanschool.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions type GlideRequests keeps its default options as. MyAppGlideModule is not
 * annotated, so Glide's processor does not generate this class: no extra options are added.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
