/*
 * Loads images into views through Glide, and each helper builds its own RequestOptions
 * (placeholder, fallback or error drawable, crop or transformation) before starting a request tied
 * to the given context. Most helpers hand the result straight to an ImageView target. glideBg and
 * wrapImage instead receive the Drawable in a SimpleTarget callback and apply it themselves, and
 * musicDisk returns its target to the caller. Nothing is kept between calls.
 */
package com.cx.zhendanschool.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.cx.zhendanschool.R

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 描述：图片加载工具类
 */
object GlideUtils {

    /**
     * Shows pic_default while loading, when model is null (fallback) and when the load fails, so
     * the view is not left blank in any of these cases.
     */
    fun normal(context: Context, model: Any?, imageView: ImageView) {
        val options = RequestOptions()
                .placeholder(R.mipmap.pic_default)
                .fallback(R.mipmap.pic_default)
                .error(R.mipmap.pic_default)
        Glide.with(context)
                .load(model)
                .apply(options)
                .into(imageView)
    }

    /**
     * Sets no placeholder, so the view keeps its previous content until the load finishes or
     * fails.
     */
    fun normalWH(context: Context, model: Any?, imageView: ImageView) {
        val options = RequestOptions()
                .error(R.mipmap.pic_default)
        Glide.with(context)
                .load(model)
                .apply(options)
                .into(imageView)
    }

    /**
     * Cancels any pending load into imageView and releases what Glide put there, which matters
     * before the view is reused for another image.
     */
    fun clear(context: Context, imageView: ImageView) {
        Glide.with(context).clear(imageView)
    }

    /**
     * Sets the Drawable as a background, so it works for any View and not only an ImageView. Only
     * onResourceReady is overridden, so a failed load leaves the background unchanged.
     */
    fun glideBg(context: Context, url: Any, view: View) {
        Glide.with(context)
                .asDrawable()
                .load(url)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        view.background = resource
                    }
                })
    }

    /**
     * A SimpleTarget built with no size loads the image at its original size rather than fitting
     * it to the view. Glide also does not track the view as it does with into(imageView), so
     * clear() on this view does not cancel the load.
     */
    fun wrapImage(context: Context, url: Any, view: ImageView) {
        Glide.with(context)
                .asDrawable()
                .load(url)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        view.setImageDrawable(resource)
                    }
                })
    }

    /**
     * Crops to fill the view, then rounds all four corners by radius pixels with a margin of 0.
     */
    fun radius(context: Context, url: String, imageView: ImageView, radius: Int) {
        val options = RequestOptions().centerCrop()
                .placeholder(R.mipmap.pic_default)
        options.transform(RoundedCornersTransformation(radius, 0))
        Glide.with(context).load(url).apply(options).apply(options).into(imageView)
    }

    /**
     * Rounds only the corners chosen by cornerType; for example, CornerType.TOP leaves the bottom
     * corners square. Unlike the other overload, it also shows pic_default on failure.
     */
    fun radius(context: Context, url: String, imageView: ImageView, radius: Int, cornerType: RoundedCornersTransformation.CornerType) {
        val options = RequestOptions().centerCrop()
                .placeholder(R.mipmap.pic_default)
                .error(R.mipmap.pic_default)
        options.transform(RoundedCornersTransformation(radius, 0, cornerType))
        Glide.with(context).load(url).apply(options).apply(options).into(imageView)
    }

    /**
     * Circle-cropped avatar: icon_uesr_foto appears while loading, for a null model and on
     * failure.
     */
    fun headPhoto(context: Context, model: Any?, imageView: ImageView) {
        val options = RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.icon_uesr_foto)
                .fallback(R.mipmap.icon_uesr_foto)
                .error(R.mipmap.icon_uesr_foto)
        Glide.with(context).load(model).apply(options).into(imageView)
    }

    /**
     * The model here is non-null and no fallback is set; the placeholder and error drawables are
     * chosen by comparing sex with "女".
     */
    fun headPhoto(context: Context, model: Any, sex: String, imageView: ImageView) {
        val options = RequestOptions.circleCropTransform()
                .placeholder(if (sex == "女") R.mipmap.pic_default else R.mipmap.pic_default)
                .error(if (sex == "女") R.mipmap.pic_default else R.mipmap.pic_default)
        Glide.with(context).load(model).apply(options).into(imageView)
    }

    /**
     * Returns the ViewTarget so the caller can later clear or reuse this request. No placeholder
     * is set.
     */
    fun musicDisk(context: Context, model: Any, imageView: ImageView): ViewTarget<ImageView, Drawable> =
            Glide.with(context)
                    .load(model)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView)

    /**
     * thumbnail(0.1f) first shows a copy at a tenth of the size. BlurTransformation(20, 20) blurs
     * with radius 20 after downsampling by a factor of 20.
     */
    fun blur(context: Context, model: Any, imageView: ImageView) {
        Glide.with(context).load(model)
                .thumbnail(0.1f)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(20, 20)))
                .into(imageView)
    }
}
