/*
 * Binds the start page's views, including a Lottie animation view and a group of three radio
 * buttons, to fields of a StartPage activity. The constructor resolves eight ids under a root view
 * with type checks. unbind nulls them once.
 */
package com.cx.zhendanschool.ui.activity.user;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cx.zhendanschool.R;

public class StartPage_ViewBinding implements Unbinder {
  /**
   * Target activity; nulling it in unbind marks the binding as spent.
   */
  private StartPage target;

  public StartPage_ViewBinding(StartPage target) {
    // Relies on the decor view, so the content view has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public StartPage_ViewBinding(StartPage target, View source) {
    this.target = target;

    // Lookups throw if an id is missing or mistyped. Some ids differ from field names: startpage
    // comes from start_page, and skip comes from startpage_skip.
    target.startpage = Utils.findRequiredViewAsType(source, R.id.start_page, "field 'startpage'", ConstraintLayout.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", LottieAnimationView.class);
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.radio3 = Utils.findRequiredViewAsType(source, R.id.radio3, "field 'radio3'", RadioButton.class);
    target.into = Utils.findRequiredViewAsType(source, R.id.into, "field 'into'", TextView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.startpage_skip, "field 'skip'", TextView.class);
  }

  @Override
  public void unbind() {
    StartPage target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each reference assigned in the constructor so the activity keeps no views after
    // unbinding.
    target.startpage = null;
    target.iv1 = null;
    target.radiogroup = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radio3 = null;
    target.into = null;
    target.skip = null;
  }
}
