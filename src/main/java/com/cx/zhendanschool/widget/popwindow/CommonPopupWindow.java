/*
 * Builds a PopupWindow from a content view, a size and an outside-touch flag collected on a
 * Builder. The constructor is private, so every instance comes from Builder.create, which applies
 * all collected values in one pass. Width and height default to WRAP_CONTENT and outside touch
 * defaults to false when their setters are not called.
 */
package com.cx.zhendanschool.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built in one chain: content view, size and whether a touch outside closes it.
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Values are pixel sizes or the LayoutParams constants such as MATCH_PARENT and
         * WRAP_CONTENT, which PopupWindow.setWidth and setHeight accept.
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            // Each create call makes a new window from the Builder's current values, so setters
            // called later do not change a window already created.
            CommonPopupWindow window = new CommonPopupWindow(context);
            window.setContentView(view);
            window.setWidth(width);
            window.setHeight(height);
            // Focusable so the back key closes it; the content view draws its own background.
            window.setFocusable(true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(outsideTouchable);
            return window;
        }
    }
}
