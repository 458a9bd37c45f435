/*
 * Looks up the registration screen's views and assigns them to fields of a NewUserRegistration
 * activity, then nulls them on unbind. The constructor resolves twenty ids beneath a root view,
 * checking the type of each. unbind depends on the constructor having run and works once, since it
 * discards its target before clearing fields.
 */
package com.cx.zhendanschool.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cx.zhendanschool.R;

public class NewUserRegistration_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views. Becomes null after unbind, which makes any further unbind throw.
   */
  private NewUserRegistration target;

  public NewUserRegistration_ViewBinding(NewUserRegistration target) {
    // Delegates with the decor view as root, which only contains the layout's views once the
    // activity's content view is in place.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Passing a different root lets the same lookups run against any view hierarchy that contains
   * these ids.
   */
  public NewUserRegistration_ViewBinding(NewUserRegistration target, View source) {
    this.target = target;

    // Each call throws with the quoted field description when the id is not found under source or
    // the view is not of the stated class, so one absent view aborts the whole binding.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.getCodeButton = Utils.findRequiredViewAsType(source, R.id.getCodeButton, "field 'getCodeButton'", Button.class);
    target.input_number = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'input_number'", EditText.class);
    target.input_number_first = Utils.findRequiredViewAsType(source, R.id.input_number_first, "field 'input_number_first'", EditText.class);
    target.input_number_again = Utils.findRequiredViewAsType(source, R.id.input_number_again, "field 'input_number_again'", EditText.class);
    // The id ensure_password_button is also used by the password-change binding. Each binding
    // searches only under its own root, so the ids do not clash.
    target.ensure_password_button = Utils.findRequiredViewAsType(source, R.id.ensure_password_button, "field 'ensure_password_button'", Button.class);
    target.yanzhengmaGroup = Utils.findRequiredViewAsType(source, R.id.yanzhengmaGroup, "field 'yanzhengmaGroup'", ConstraintLayout.class);
    target.shezhimima = Utils.findRequiredViewAsType(source, R.id.shezhimima, "field 'shezhimima'", ConstraintLayout.class);
    target.program_title = Utils.findRequiredViewAsType(source, R.id.program_title, "field 'program_title'", TextView.class);
    target.yanzhengma_tips = Utils.findRequiredViewAsType(source, R.id.yanzhengma_tips, "field 'yanzhengma_tips'", TextView.class);
    target.firstInputPassword_eye = Utils.findRequiredViewAsType(source, R.id.firstInputPassword_eye, "field 'firstInputPassword_eye'", ImageView.class);
    target.secondInputPassword_eye = Utils.findRequiredViewAsType(source, R.id.secondInputPassword_eye, "field 'secondInputPassword_eye'", ImageView.class);
    // Uses id changepassword_tips, while the password-change binding reads changepassword_tips_1.
    // Keep the two apart when editing layouts.
    target.changepassword_tips = Utils.findRequiredViewAsType(source, R.id.changepassword_tips, "field 'changepassword_tips'", TextView.class);
    // tv_code1 to tv_code6 are six separate TextViews, and et_code is a separate EditText. All
    // seven ids must exist in the layout.
    target.tv_code1 = Utils.findRequiredViewAsType(source, R.id.tv_code1, "field 'tv_code1'", TextView.class);
    target.tv_code2 = Utils.findRequiredViewAsType(source, R.id.tv_code2, "field 'tv_code2'", TextView.class);
    target.tv_code3 = Utils.findRequiredViewAsType(source, R.id.tv_code3, "field 'tv_code3'", TextView.class);
    target.tv_code4 = Utils.findRequiredViewAsType(source, R.id.tv_code4, "field 'tv_code4'", TextView.class);
    target.tv_code5 = Utils.findRequiredViewAsType(source, R.id.tv_code5, "field 'tv_code5'", TextView.class);
    target.tv_code6 = Utils.findRequiredViewAsType(source, R.id.tv_code6, "field 'tv_code6'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
  }

  @Override
  public void unbind() {
    NewUserRegistration target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twenty fields set above. Any field added to the constructor needs a matching line
    // here.
    target.back = null;
    target.getCodeButton = null;
    target.input_number = null;
    target.input_number_first = null;
    target.input_number_again = null;
    target.ensure_password_button = null;
    target.yanzhengmaGroup = null;
    target.shezhimima = null;
    target.program_title = null;
    target.yanzhengma_tips = null;
    target.firstInputPassword_eye = null;
    target.secondInputPassword_eye = null;
    target.changepassword_tips = null;
    target.tv_code1 = null;
    target.tv_code2 = null;
    target.tv_code3 = null;
    target.tv_code4 = null;
    target.tv_code5 = null;
    target.tv_code6 = null;
    target.et_code = null;
  }
}
