/*
 * Connects the login screen's ten views to fields of a LoginActivity and disconnects them later.
 * The constructor resolves each resource id under a root view, casts it to the declared type, and
 * stores it. unbind reverses those assignments and can only succeed once, because it clears its
 * own target reference first.
 */
package com.cx.zhendanschool.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cx.zhendanschool.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses that null to reject a second call.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Root is the decor view, so this overload is only usable after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // A missing id or a view of a different type makes this throw, with the quoted field name in
    // the message.
    target.input_username = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'input_username'", EditText.class);
    target.input_passward = Utils.findRequiredViewAsType(source, R.id.input_passward, "field 'input_passward'", EditText.class);
    target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.registered_button = Utils.findRequiredViewAsType(source, R.id.registered_button, "field 'registered_button'", TextView.class);
    target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", TextView.class);
    // isAgreement is bound as a RadioButton, so the layout element with this id must be a
    // RadioButton or a subclass.
    target.isAgreement = Utils.findRequiredViewAsType(source, R.id.isAgreement, "field 'isAgreement'", RadioButton.class);
    target.password_eye = Utils.findRequiredViewAsType(source, R.id.password_eye, "field 'password_eye'", ImageView.class);
    target.tip_login = Utils.findRequiredViewAsType(source, R.id.tip_login, "field 'tip_login'", TextView.class);
    target.yinsizhengce = Utils.findRequiredViewAsType(source, R.id.yinsizhengce, "field 'yinsizhengce'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Repeated unbind calls fail here rather than reassigning fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference. The list mirrors the constructor's assignments one for one.
    target.input_username = null;
    target.input_passward = null;
    target.forgetPassword = null;
    target.login = null;
    target.registered_button = null;
    target.agreement = null;
    target.isAgreement = null;
    target.password_eye = null;
    target.tip_login = null;
    target.yinsizhengce = null;
  }
}
