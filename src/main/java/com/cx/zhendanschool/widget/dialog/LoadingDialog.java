/*
 * Shows a loading dialog in the MyDialog style with a message and a progress bar. Message text set
 * before the dialog's views exist is kept and applied once onCreate inflates the layout.
 */
package com.cx.zhendanschool.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.zhendanschool.R;

public class LoadingDialog extends Dialog {

    private TextView tvText;
    private ProgressBar progressBar;
    private String text = "";
    private int progress = 0;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tvText = findViewById(R.id.tv_text);
        progressBar = findViewById(R.id.progressBar);
        // Applies text stored by setText before creation; an empty string keeps the layout's own
        // text.
        if (!text.isEmpty()) tvText.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setText(String text) {
        this.text = text;
        // Before onCreate the view is null, so the text is only stored and applied later.
        if (tvText != null) tvText.setText(text);
    }

    public void setValue(int value) {
        this.progress = value;
        // The bar is looked up in onCreate, so this call needs the dialog to have been created
        // first.
        progressBar.setProgress(value);
    }

}
