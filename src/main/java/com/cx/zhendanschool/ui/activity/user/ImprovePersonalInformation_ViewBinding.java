/*
 * Fills the view fields of an ImprovePersonalInformation activity from its layout and clears them
 * on unbind. The constructor looks up nine views by resource id beneath a root view, each checked
 * for type. unbind must follow the constructor and may be called once; it nulls every field the
 * constructor set.
 */
package com.cx.zhendanschool.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cx.zhendanschool.R;

public class ImprovePersonalInformation_ViewBinding implements Unbinder {
  /**
   * Bound activity; cleared first in unbind so a repeated call can be detected.
   */
  private ImprovePersonalInformation target;

  public ImprovePersonalInformation_ViewBinding(ImprovePersonalInformation target) {
    // Searches from the window's decor view, which finds nothing until the activity's content view
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  public ImprovePersonalInformation_ViewBinding(ImprovePersonalInformation target, View source) {
    this.target = target;

    // Construction stops with an exception naming the field if any id is missing from the layout
    // or its view is not the requested class.
    target.choose_age_group = Utils.findRequiredViewAsType(source, R.id.choose_age_group, "field 'choose_age_group'", ConstraintLayout.class);
    target.radioGroup_sex = Utils.findRequiredViewAsType(source, R.id.radioGroup_sex, "field 'radioGroup_sex'", RadioGroup.class);
    // Field date_od_birth is fed from id date_of_birth, and back_improve_infoemation below comes
    // from back_improve_information. Renaming a field or an id means editing this mapping to
    // match.
    target.date_od_birth = Utils.findRequiredViewAsType(source, R.id.date_of_birth, "field 'date_od_birth'", TextView.class);
    target.submit_personal_information = Utils.findRequiredViewAsType(source, R.id.submit_personal_information, "field 'submit_personal_information'", Button.class);
    target.choose_age_title = Utils.findRequiredViewAsType(source, R.id.choose_age_title, "field 'choose_age_title'", TextView.class);
    target.choose_age_title_2 = Utils.findRequiredViewAsType(source, R.id.choose_age_title_2, "field 'choose_age_title_2'", TextView.class);
    target.skip_improve_information = Utils.findRequiredViewAsType(source, R.id.skip_improve_information, "field 'skip_improve_information'", TextView.class);
    target.back_improve_infoemation = Utils.findRequiredViewAsType(source, R.id.back_improve_information, "field 'back_improve_infoemation'", ImageView.class);
    target.tip_info = Utils.findRequiredViewAsType(source, R.id.tip_info, "field 'tip_info'", TextView.class);
  }

  @Override
  public void unbind() {
    ImprovePersonalInformation target = this.target;
    // Throws on a second unbind, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, so a field added there also needs a
    // line here.
    target.choose_age_group = null;
    target.radioGroup_sex = null;
    target.date_od_birth = null;
    target.submit_personal_information = null;
    target.choose_age_title = null;
    target.choose_age_title_2 = null;
    target.skip_improve_information = null;
    target.back_improve_infoemation = null;
    target.tip_info = null;
  }
}
