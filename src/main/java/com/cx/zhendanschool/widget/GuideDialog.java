/*
 * Shows a full-screen guide overlay. A GuideView dims the window and leaves a clear circle or
 * rounded rectangle over a target area, and a hint image can be placed beside that area. The
 * Builder collects the target rectangle, the shape type, and an optional direction with an image
 * and offsets. The constructor copies these and stretches the window to fill the screen. onCreate
 * inflates the layout, adds a GuideView with the target data, and positions the hint. A tap on the
 * root layout only calls GuideDialogOnClickListener.Click; the dialog does not dismiss itself on
 * that tap.
 */
package com.cx.zhendanschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cx.zhendanschool.R;

public class GuideDialog extends Dialog {
    private RelativeLayout guideView_dialog;
    private GuideDialogOnClickListener guideDialogOnClickListener;
    private String type = "";
    private int x;
    private int y;
    private int width;
    private int height;
    private GuideView guideView_show;
    private Builder.Direction direction;
    private int imageId;
    private int imageX;
    private int imageY;
    private ImageView iv_guideView;
    WindowManager wm;

    /* 构造函数 */
    public GuideDialog(Context context, Builder builder) {
        super(context, R.style.GuideDialog);
        // The window exists once the super constructor returns, so its gravity and size can be set
        // here before onCreate. MATCH_PARENT on both axes, with the decor padding set to zero,
        // lets the overlay cover the whole window.
        Window window = getWindow();
        //设置对齐位置
        window.setGravity(Gravity.TOP);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        this.type = builder.type;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.direction = builder.direction;
        this.imageId = builder.imageId;
        this.imageX = builder.imageX;
        this.imageY = builder.imageY;
    }

    /*初次加载时调用*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_dialog_view);
        init();
        setListener();
    }

    /*初始化*/
    private void init() {
        guideView_dialog = findViewById(R.id.guideView_dialog);
        guideView_show = findViewById(R.id.guideView_show);
        iv_guideView = findViewById(R.id.iv_guideView);
        wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The GuideView is created in code with the one-argument constructor and appended to the
        // root layout. It receives the same x, y, width and height that setDirection later uses
        // for the hint image.
        GuideView guideView_add = new GuideView(getContext());
        guideView_add.setData(x, y, width, height, type);
        // imageId stays 0 unless Builder.setDirection was called, and resource 0 leaves the image
        // view without a picture.
        iv_guideView.setImageResource(imageId);
        guideView_dialog.addView(guideView_add);
        // direction is null unless Builder.setDirection was called; the hint then keeps its layout place.
        if (direction != null) setDirection(direction);


    }

    /*设置方向*/
    public void setDirection(Builder.Direction direction) {

        // Each branch posts its placement because the hint's getWidth()/getHeight() are 0 until
        // the view has been laid out. A direction outside the four cases leaves the image where
        // the layout put it.
        switch (direction) {
            case TOP:
                iv_guideView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The hint sits 20px above the target, centred horizontally. Example: with
                        // y=300, a hint height of 80 and imageY=0, Y becomes 300-80-20=200. With
                        // x=100, width=200, a hint width of 120 and imageX=0, X becomes
                        // 100+(200-120)/2=140.
                        iv_guideView.setY(y - iv_guideView.getHeight() - 20 + imageY);
                        iv_guideView.setX(x + (width - iv_guideView.getWidth()) / 2 + imageX);
                    }
                });
                break;
            case BOTTOM:
                iv_guideView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The hint sits 20px below the target's bottom edge. With y=300,
                        // height=100 and imageY=0, Y becomes 420.
                        iv_guideView.setY(y + height + 20 + imageY);
                        iv_guideView.setX(x + (width - iv_guideView.getWidth()) / 2 + imageX);
                    }
                });
                break;
            case LEFT:
                iv_guideView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The hint is centred vertically on the target and its right edge sits
                        // 20px left of x. Integer division drops half a pixel on odd differences.
                        iv_guideView.setY(y + (height - iv_guideView.getHeight()) / 2 + imageY);
                        iv_guideView.setX(x - iv_guideView.getWidth() - 20 + imageX);
                    }
                });

                break;
            case RIGHT:
                iv_guideView.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_guideView.setY(y + (height - iv_guideView.getHeight()) / 2 + imageY);
                        // The hint's left edge sits 20px right of the target's right edge, at
                        // x+width+20.
                        iv_guideView.setX(x + width + 20 + imageX);
                    }
                });

                break;
        }
    }

    /*设置监听器*/
    private void setListener() {
        // A tap anywhere on the root layout is forwarded to the listener, and closing the dialog
        // is left to the listener.
        guideView_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDialogOnClickListener != null) {
                    guideDialogOnClickListener.Click();
                }
            }
        });

    }

    /*监听器*/
    public void setGuideDialogOnClickListener(GuideDialogOnClickListener guideDialogOnClickListener) {
        this.guideDialogOnClickListener = guideDialogOnClickListener;
    }


    public static class Builder {
        /* 参数 */
        private String type = "";
        private int x;
        private int y;
        private int width;
        private int height;
        private Direction direction;
        private int imageId;
        private int imageX;
        private int imageY;

        /* 设置坐标 */
        public Builder getLocation(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /*设置绘画形状*/
        public Builder getType(String type) {
            this.type = type;
            return this;
        }

        /*设置提示所在的方向*/
        public Builder setDirection(Direction direction, int imageId, int imageX, int imageY) {
            this.imageId = imageId;
            this.imageX = imageX;
            this.imageY = imageY;
            this.direction = direction;
            return this;
        }

        /*方向参数*/
        public enum Direction {
            TOP, BOTTOM, LEFT, RIGHT
        }

    }

    /*监听接口*/
    public interface GuideDialogOnClickListener {

        void Click();

    }
}
