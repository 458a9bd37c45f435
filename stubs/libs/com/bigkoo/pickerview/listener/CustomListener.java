/*
 * Stand-in for the PickerView library (com.bigkoo.pickerview, 4.1.x), which no registry serves.
 * Written from this app's call sites only.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called once with the view inflated from TimePickerBuilder.setLayoutRes, so the caller can wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
