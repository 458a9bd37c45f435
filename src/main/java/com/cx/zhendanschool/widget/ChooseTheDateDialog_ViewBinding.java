/*
 * Butter Knife binding for the date dialog: the constructor finds three number pickers and two
 * text views in the dialog's view tree and stores them in its fields, and unbind clears those
 * fields once.
 */
package com.cx.zhendanschool.widget;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cx.zhendanschool.R;

public class ChooseTheDateDialog_ViewBinding implements Unbinder {
  private ChooseTheDateDialog target;

  public ChooseTheDateDialog_ViewBinding(ChooseTheDateDialog target) {
    // Uses the window's decor view as the root, so the dialog's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseTheDateDialog_ViewBinding(ChooseTheDateDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.date_of_year = Utils.findRequiredViewAsType(source, R.id.date_of_year, "field 'date_of_year'", NumberPicker.class);
    target.date_of_month = Utils.findRequiredViewAsType(source, R.id.date_of_month, "field 'date_of_month'", NumberPicker.class);
    target.date_of_day = Utils.findRequiredViewAsType(source, R.id.date_of_day, "field 'date_of_day'", NumberPicker.class);
    target.cancel_chooseDate = Utils.findRequiredViewAsType(source, R.id.cancel_chooseDate, "field 'cancel_chooseDate'", TextView.class);
    target.ensure_chooseDate = Utils.findRequiredViewAsType(source, R.id.ensure_chooseDate, "field 'ensure_chooseDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseTheDateDialog target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date_of_year = null;
    target.date_of_month = null;
    target.date_of_day = null;
    target.cancel_chooseDate = null;
    target.ensure_chooseDate = null;
  }
}
