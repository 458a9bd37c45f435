/*
 * Builds a modal dialog with a title, one input field or an image, and one or two bottom buttons.
 * The Builder gathers the options, the private constructor copies them into fields, and onCreate
 * inflates the layout and attaches the click handlers. onStart then applies the fields to the
 * views on every show, so setter calls made before show() still take effect. The right button
 * hands the typed text to OnReminderClickListener.onRightClick only when the text is non-empty.
 * The left and center buttons close the dialog first and then notify the listener.
 */
package com.cx.zhendanschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.zhendanschool.R;
import com.cx.zhendanschool.utils.GlideUtils;
import com.cx.zhendanschool.utils.ToastUtil;

public class EdittextDialog extends Dialog {
    /**
     * Passing this as bottomNum selects the single center-button layout. Any other value, TWO
     * included, shows the left and right pair.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    private TextView tvTitle;
    private EditText etReminder;
    private ImageView ivContent;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvCenter;
    private View line;
    private View lineCenter;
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
    private Boolean isFirstEmpty2;
    /**
     * Passed to InputFilter.LengthFilter, so characters typed or pasted past this count are
     * dropped.
     */
    private int maxLength;
    /**
     * Flags from android.text.InputType that are applied to the input field in initView.
     */
    private int inputType;


    /**
     * Only Builder.build calls this. The listener is not part of the Builder, so it is attached
     * afterwards with setOnReminderClickListener.
     */
    private EdittextDialog(Context context, Builder builder) {
        super(context, R.style.MyDialog);
        this.title = builder.title;
        this.reminder = builder.reminder;
        this.bottomNum = builder.bottomNum;
        this.left = builder.left;
        this.right = builder.right;
        this.center = builder.center;
        this.isContentClick = builder.isContentClick;
        this.isFirstEmpty2 = builder.isFirstEmpty2;
        this.maxLength = builder.maxLength;
        this.inputType = builder.inputType;
        this.contentImage = builder.contentImage;
    }

    /**
     * The empty body swallows the back key, so pressing back does not close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The int argument resolves to Dialog.setContentView(int), not to this class's
        // setContentView(Object). The layout must be inflated before init() calls findViewById.
        setContentView(R.layout.dialog_edittext);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running initView here rather than in onCreate reapplies the fields on each show().
        // Values changed through the setters between shows appear the next time the dialog opens.
        initView();
    }

    private void init() {
        tvTitle = findViewById(R.id.tv_title);
        etReminder = findViewById(R.id.et_reminder);
        ivContent = findViewById(R.id.contentView);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        tvCenter = findViewById(R.id.tv_center);
        line = findViewById(R.id.line_two);
        lineCenter = findViewById(R.id.line_center);
        setListener();
    }

    /**
     * Each handler reads onReminderClickListener when it is clicked, so the listener can be set at
     * any point before a click.
     */
    private void setListener() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onReminderClickListener != null) {
                    onReminderClickListener.onLeftClick();
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check only runs when a listener exists. Without a listener the right
                // button just closes the dialog.
                if (onReminderClickListener != null) {
                    // Only zero-length text is rejected, so "  " passes and is delivered with its
                    // spaces. The dialog stays open and shows a toast instead.
                    if (etReminder.getText().toString().isEmpty()) {
                        ToastUtil.INSTANCE.showToast("输入内容不能为空");
                    } else {
                        cancel();
                        onReminderClickListener.onRightClick(etReminder.getText().toString());
                    }
                } else {
                    cancel();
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


    private void initView() {
        tvTitle.setText(title);
        etReminder.setInputType(inputType);
        // With the default of 18, a 19th typed character is dropped. A maxLength of 0 blocks all
        // input, so a right click with a listener always hits the empty-text toast.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        etReminder.setFilters(filters);

        // An image replaces the input field. The filters above are still set on the hidden field.
        if (contentImage != null) {
            etReminder.setVisibility(View.GONE);
            ivContent.setVisibility(View.VISIBLE);
            GlideUtils.INSTANCE.normalWH(getContext(), contentImage, ivContent);
        } else {
            if (isContentClick) {
                etReminder.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                etReminder.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            // The reminder is set as a hint, not as text, so it vanishes once the user types and
            // is never returned by getText().
            etReminder.setHint(reminder);
        }
        if (ONE == bottomNum) {
            // INVISIBLE keeps the space of the left and right buttons and of the divider, while
            // lineCenter is removed from the layout entirely.
            tvLeft.setVisibility(View.INVISIBLE);
            tvRight.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
            lineCenter.setVisibility(View.GONE);
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(center);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            lineCenter.setVisibility(View.VISIBLE);
            tvCenter.setVisibility(View.GONE);
            tvLeft.setText(left);
            tvRight.setText(right);
        }
    }

    /**
     * Like the other setters, this only changes the field and returns this for chaining. The views
     * pick the value up at the next onStart.
     */
    public EdittextDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public EdittextDialog setReminder(CharSequence reminder) {
        this.reminder = reminder;
        return this;
    }


    /**
     * This overload stores an image source for GlideUtils. A bare int resource id would go to
     * Dialog.setContentView(int) instead, so pass a boxed Integer to reach this method.
     */
    public EdittextDialog setContentView(Object contentImage) {
        this.contentImage = contentImage;
        return this;
    }


    public EdittextDialog setBottomNum(int bottomNum) {
        this.bottomNum = bottomNum;
        return this;
    }

    public EdittextDialog setLeft(String left) {
        this.left = left;
        return this;
    }

    public EdittextDialog setRight(String right) {
        this.right = right;
        return this;
    }

    public EdittextDialog setCenter(String center) {
        this.center = center;
        return this;
    }

    public void setOnReminderClickListener(OnReminderClickListener onReminderClickListener) {
        this.onReminderClickListener = onReminderClickListener;
    }

    /**
     * By default the dialog shows a single center button, a text input limited to 18 characters,
     * and no image.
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
        private Boolean isFirstEmpty2 = true;
        //输入长度
        private int maxLength = 18;
        //输入类型
        private int inputType = InputType.TYPE_CLASS_TEXT;





        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder reminder(CharSequence reminder) {
            this.reminder = reminder;
            return this;
        }


        public Builder contentImage(Object contentImage) {
            this.contentImage = contentImage;
            return this;
        }


        public Builder bottomNum(int bottomNum) {
            this.bottomNum = bottomNum;
            return this;
        }

        public Builder left(String left) {
            this.left = left;
            return this;
        }

        public Builder right(String right) {
            this.right = right;
            return this;
        }

        public Builder center(String center) {
            this.center = center;
            return this;
        }

        public Builder isContentClick(Boolean contentClick) {
            this.isContentClick = contentClick;
            return this;
        }

        public Builder isFirstEmpty2(Boolean firstEmpty2) {
            this.isFirstEmpty2 = firstEmpty2;
            return this;
        }

        public Builder maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }


        /**
         * Creates the dialog without showing it. Each call returns a new dialog that holds the
         * Builder's current values.
         */
        public EdittextDialog build(Context context) {
            return new EdittextDialog(context, this);
        }


    }

    /**
     * Which method fires depends on bottomNum: onCenterClick fires in the one-button layout, and
     * onLeftClick or onRightClick in the two-button layout.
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
        void onRightClick(String string);

    }
}
