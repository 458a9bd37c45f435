/*
 * Builds a modal notice dialog with a title, a body given as text, an image or a web page, and one
 * or two bottom buttons. The Builder gathers the options and the private constructor copies them.
 * onCreate inflates the layout, swaps the text for a WebView when a URL was given, and attaches
 * the button handlers. onStart applies the title, the body and the button layout on each show.
 * Every button closes the dialog first and then calls its OnReminderClickListener method, which
 * carries no arguments. The back key is swallowed.
 */
package com.cx.zhendanschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.zhendanschool.R;
import com.cx.zhendanschool.utils.GlideUtils;

public class ReminderDialog extends Dialog {
    /**
     * Passing this as bottomNum selects the single center-button layout. Any other value shows the
     * left and right pair.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    private TextView tvTitle;
    private TextView tvReminder;
    private ImageView ivContent;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvCenter;
    private WebView wvReminber;
    private View line;
    private CharSequence title;
    private CharSequence reminder;
    private Object contentImage;
    private int bottomNum;
    private String left;
    private String right;
    private String center;
    private OnReminderClickListener onReminderClickListener;
    /**
     * Boxed Boolean that initView unboxes, so it must not be null when the dialog starts.
     */
    private Boolean isContentClick;
    //为true时内容靠左对齐
    private Boolean isFirstEmpty2;
    //网页资源
    private String webViewURL = "";


    /**
     * Only Builder.build calls this. The listener is attached afterwards with
     * setOnReminderClickListener.
     */
    private ReminderDialog(Context context, ReminderDialog.Builder builder) {
        super(context, R.style.MyDialog);
        this.title = builder.title;
        this.reminder = builder.reminder;
        this.bottomNum = builder.bottomNum;
        this.left = builder.left;
        this.right = builder.right;
        this.center = builder.center;
        this.isContentClick = builder.isContentClick;
        this.isFirstEmpty2 = builder.isFirstEmpty2;
        this.webViewURL = builder.webViewURL;
        this.contentImage = builder.contentImage;
    }

    /**
     * The empty body means the back key never closes this dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The int argument resolves to Dialog.setContentView(int), not to this class's
        // setContentView(Object).
        setContentView(R.layout.dialog_reminder);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }

    private void init() {
        tvTitle = findViewById(R.id.tv_title);
        tvReminder = findViewById(R.id.tv_reminder);
        ivContent = findViewById(R.id.contentView);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvCenter = findViewById(R.id.tv_center);
        line = findViewById(R.id.line_two);
        wvReminber = findViewById(R.id.wv_reminder);
        // The URL is checked once here in onCreate, unlike the fields read in initView. Changing
        // it after the first show has no effect, and the default "" keeps the text view.
        if (!"".equals(webViewURL)) {
            tvReminder.setVisibility(View.GONE);
            wvReminber.setVisibility(View.VISIBLE);
            wvReminber.loadUrl(webViewURL);
        }

        setListener();
    }

    /**
     * The listener is read when the button is clicked, so it can be attached any time before a
     * click.
     */
    private void setListener() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs before the callback, so the dialog is already closing when the
                // listener reacts. It also closes when no listener is set.
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onLeftClick();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onRightClick();
                }
            }
        });
        tvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onCenterClick();
                }
            }
        });
    }


    /**
     * Called from onStart, so title, body and button changes made through the setters between
     * shows appear on the next show.
     */
    private void initView() {
        tvTitle.setText(title);


        // An image hides the text view and is loaded through GlideUtils. In that case neither the
        // movement method nor the body text is set.
        if (contentImage != null) {
            tvReminder.setVisibility(View.GONE);
            ivContent.setVisibility(View.VISIBLE);
            GlideUtils.INSTANCE.normalWH(getContext(), contentImage, ivContent);
        } else {
            // LinkMovementMethod makes link spans in the reminder text respond to taps.
            // ScrollingMovementMethod instead lets long text scroll inside the view.
            if (isContentClick) {
                tvReminder.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvReminder.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            // Both branches set the same text. Only the true branch overrides the gravity to
            // START, while the false branch keeps the layout's own gravity.
            if (isFirstEmpty2) {
                tvReminder.setText(reminder);
                tvReminder.setGravity(Gravity.START);
            } else {
                tvReminder.setText(reminder);
            }


        }
        // INVISIBLE keeps the space of the side buttons and divider while the center button is
        // shown alone.
        if (ONE == bottomNum) {
            tvLeft.setVisibility(View.INVISIBLE);
            tvRight.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(center);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvLeft.setText(left);
            tvRight.setText(right);
        }
    }

    /**
     * Like the other setters, this only stores the value for the next onStart and returns this for
     * chaining.
     */
    public ReminderDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ReminderDialog setReminder(CharSequence reminder) {
        this.reminder = reminder;
        return this;
    }


    /**
     * This overload stores an image source for GlideUtils. A bare int resource id would go to
     * Dialog.setContentView(int) instead, so pass a boxed Integer to reach this method.
     */
    public ReminderDialog setContentView(Object contentImage) {
        this.contentImage = contentImage;
        return this;
    }


    public ReminderDialog setBottomNum(int bottomNum) {
        this.bottomNum = bottomNum;
        return this;
    }

    public ReminderDialog setLeft(String left) {
        this.left = left;
        return this;
    }

    public ReminderDialog setRight(String right) {
        this.right = right;
        return this;
    }

    public ReminderDialog setCenter(String center) {
        this.center = center;
        return this;
    }

    public void setOnReminderClickListener(OnReminderClickListener onReminderClickListener) {
        this.onReminderClickListener = onReminderClickListener;
    }

    /**
     * By default the dialog shows placeholder title and body text, a single center button, no
     * image and no web page.
     */
    public static class Builder {
        private CharSequence title = "设置标题";
        private CharSequence reminder = "设置内容";

        private Object contentImage = null;
        private int bottomNum = ONE;
        private String left = "取消";
        private String right = "确定";
        private String center = "确定";

        //是否内容可点
        private Boolean isContentClick = false;
        private Boolean isFirstEmpty2 = false;
        //网页界面
        private String webViewURL = "";


        public ReminderDialog.Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public ReminderDialog.Builder reminder(CharSequence reminder) {
            this.reminder = reminder;
            return this;
        }

        public ReminderDialog.Builder contentImage(Object contentImage) {
            this.contentImage = contentImage;
            return this;
        }


        public ReminderDialog.Builder bottomNum(int bottomNum) {
            this.bottomNum = bottomNum;
            return this;
        }

        public ReminderDialog.Builder left(String left) {
            this.left = left;
            return this;
        }

        public ReminderDialog.Builder right(String right) {
            this.right = right;
            return this;
        }

        public ReminderDialog.Builder center(String center) {
            this.center = center;
            return this;
        }

        public ReminderDialog.Builder isContentClick(Boolean contentClick) {
            this.isContentClick = contentClick;
            return this;
        }

        public ReminderDialog.Builder isFirstEmpty2(Boolean firstEmpty2) {
            this.isFirstEmpty2 = firstEmpty2;
            return this;
        }

        /**
         * Any non-empty string makes onCreate show the WebView with this URL in place of the text
         * body.
         */
        public ReminderDialog.Builder isWedView(String url) {
            this.webViewURL = url;
            return this;
        }

        /**
         * Creates the dialog without showing it. Each call returns a new dialog that holds the
         * Builder's current values.
         */
        public ReminderDialog build(Context context) {
            return new ReminderDialog(context, this);
        }


    }

    /**
     * onRightClick takes no argument here, unlike EdittextDialog's listener of the same name,
     * which receives the typed text.
     */
    public interface OnReminderClickListener {
        /**
         * 单独按钮
         */
        void onCenterClick();

        /**
         * 左按钮
         */
        void onLeftClick();

        /**
         * 右按钮
         */
        void onRightClick();
    }
}
