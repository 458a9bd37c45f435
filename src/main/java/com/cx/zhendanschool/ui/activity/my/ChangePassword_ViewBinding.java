/*
 * Binds the password-change screen's views into fields of a ChangePassword activity and releases
 * them again. A constructor finds each view by resource id under a root view and stores it in the
 * matching field. unbind later nulls the same fields, and it may run only once per binding.
 */
package com.cx.zhendanschool.ui.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cx.zhendanschool.R;

public class ChangePassword_ViewBinding implements Unbinder {
  /**
   * Activity being filled. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ChangePassword target;

  public ChangePassword_ViewBinding(ChangePassword target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePassword_ViewBinding(ChangePassword target, View source) {
    this.target = target;

    // Each lookup throws an exception carrying the quoted field description if the id is absent or
    // the view has another type. Ids need not match field names: back comes from
    // back_changepassword, and later ones use suffixed ids.
    target.back = Utils.findRequiredViewAsType(source, R.id.back_changepassword, "field 'back'", ImageView.class);
    target.input_oldPassword = Utils.findRequiredViewAsType(source, R.id.input_oldPassword, "field 'input_oldPassword'", EditText.class);
    target.input_newnumber_first = Utils.findRequiredViewAsType(source, R.id.input_newnumber_first, "field 'input_newnumber_first'", EditText.class);
    target.input_newnumber_again = Utils.findRequiredViewAsType(source, R.id.input_newnumber_again, "field 'input_newnumber_again'", EditText.class);
    target.changepassword_tips = Utils.findRequiredViewAsType(source, R.id.changepassword_tips_1, "field 'changepassword_tips'", TextView.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword_1, "field 'forgetPassword'", TextView.class);
    target.ensure = Utils.findRequiredViewAsType(source, R.id.ensure_password_button, "field 'ensure'", Button.class);
  }

  @Override
  public void unbind() {
    ChangePassword target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references here stops the activity from holding views after teardown.
    target.back = null;
    target.input_oldPassword = null;
    target.input_newnumber_first = null;
    target.input_newnumber_again = null;
    target.changepassword_tips = null;
    target.forgetPassword = null;
    target.ensure = null;
  }
}
