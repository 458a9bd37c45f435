/*
 * Shows a single zoomable image full-screen in a popup over a parent view, loaded from a URL or a
 * resource id. The popup and its image view are built once in the constructor and reused by every
 * show call. Tapping the image dismisses the popup.
 */
package com.cx.zhendanschool.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.zhendanschool.R;
import com.cx.zhendanschool.widget.popwindow.CommonPopupWindow;

import me.panpf.sketch.SketchImageView;

public class PopPicture {
    private View view;
    private SketchImageView sketchImageView;
    private CommonPopupWindow mCommonPopupWindow;
    private View parent;

    /**
     * initPop does not need parent, which is only read later when show places the popup.
     */
    public PopPicture(Context context, View parent) {
        initPop(context);
        this.parent = parent;
    }

    private void initPop(Context context) {
        // The view is inflated without a root, so the popup's size comes from setWidthAndHeight
        // below rather than from the layout's own root parameters.
        view = LayoutInflater.from(context).inflate(R.layout.pop_picture, null);
        mCommonPopupWindow = new CommonPopupWindow.Builder(context)
                .setView(view)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
        sketchImageView = view.findViewById(R.id.sketchImageView);
        // Zoom lets the user pinch into the image, while a plain tap still reaches the click
        // listener that dismisses the popup.
        sketchImageView.setZoomEnabled(true);
        sketchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonPopupWindow.dismiss();
            }
        });
    }

    public void show(String url) {
        sketchImageView.displayImage(url);
        // An offset of 0,0 with NO_GRAVITY puts the full-size popup at the window's top-left
        // corner.
        mCommonPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public void show(int resId) {
        sketchImageView.displayResourceImage(resId);
        mCommonPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }
}
