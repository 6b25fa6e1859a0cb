/*
 * Binds SelectItemActivity's views: it looks up each id under a root view, stores the views in the
 * activity's fields, and sends taps on the Next button to target.Next. unbind reverses this by
 * nulling those fields and removing the click listener. Fields declared in BaseActvity are bound
 * and released by the parent binder through the super calls.
 */
package io.velvato.ui.payment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class SelectItemActivity_ViewBinding extends BaseActvity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind. A null value marks the bindings as already
   * released.
   */
  private SelectItemActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View buttonNextView;

  public SelectItemActivity_ViewBinding(SelectItemActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public SelectItemActivity_ViewBinding(final SelectItemActivity target, View source) {
    // The parent binder handles BaseActvity's fields before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text names the field in that error.
    target.radioGroupSession1 = Utils.findRequiredViewAsType(source, R.id.radiogroup_session1, "field 'radioGroupSession1'", RadioGroup.class);
    target.radioGroupSession2 = Utils.findRequiredViewAsType(source, R.id.radiogroup_session2, "field 'radioGroupSession2'", RadioGroup.class);
    target.rbtnSession11 = Utils.findRequiredViewAsType(source, R.id.session1_1, "field 'rbtnSession11'", RadioButton.class);
    target.rbtnSession12 = Utils.findRequiredViewAsType(source, R.id.session1_2, "field 'rbtnSession12'", RadioButton.class);
    target.rbtnSession13 = Utils.findRequiredViewAsType(source, R.id.session1_3, "field 'rbtnSession13'", RadioButton.class);
    target.rbtnSession21 = Utils.findRequiredViewAsType(source, R.id.session2_1, "field 'rbtnSession21'", RadioButton.class);
    target.rbtnSession22 = Utils.findRequiredViewAsType(source, R.id.session2_2, "field 'rbtnSession22'", RadioButton.class);
    target.rbtnSession23 = Utils.findRequiredViewAsType(source, R.id.session2_3, "field 'rbtnSession23'", RadioButton.class);
    target.textPrice1 = Utils.findRequiredViewAsType(source, R.id.price_1, "field 'textPrice1'", TextView.class);
    target.textPrice2 = Utils.findRequiredViewAsType(source, R.id.price_2, "field 'textPrice2'", TextView.class);
    target.textPrice3 = Utils.findRequiredViewAsType(source, R.id.price_3, "field 'textPrice3'", TextView.class);
    target.textPrice4 = Utils.findRequiredViewAsType(source, R.id.price_4, "field 'textPrice4'", TextView.class);
    target.textPrice5 = Utils.findRequiredViewAsType(source, R.id.price_5, "field 'textPrice5'", TextView.class);
    target.textPrice6 = Utils.findRequiredViewAsType(source, R.id.price_6, "field 'textPrice6'", TextView.class);
    target.session1Layout = Utils.findRequiredViewAsType(source, R.id.session1_layout, "field 'session1Layout'", ConstraintLayout.class);
    target.session2Layout = Utils.findRequiredViewAsType(source, R.id.session2_layout, "field 'session2Layout'", ConstraintLayout.class);
    target.textTitleSession1 = Utils.findRequiredViewAsType(source, R.id.title_session1, "field 'textTitleSession1'", TextView.class);
    target.textTitleSession2 = Utils.findRequiredViewAsType(source, R.id.title_session2, "field 'textTitleSession2'", TextView.class);
    // line and line1 are stored as plain Views, because only their backgrounds are tinted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    view = Utils.findRequiredView(source, R.id.button_next, "method 'Next'");
    buttonNextView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap calls Next once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Next();
      }
    });
  }

  @Override
  public void unbind() {
    SelectItemActivity target = this.target;
    // A second unbind throws, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.radioGroupSession1 = null;
    target.radioGroupSession2 = null;
    target.rbtnSession11 = null;
    target.rbtnSession12 = null;
    target.rbtnSession13 = null;
    target.rbtnSession21 = null;
    target.rbtnSession22 = null;
    target.rbtnSession23 = null;
    target.textPrice1 = null;
    target.textPrice2 = null;
    target.textPrice3 = null;
    target.textPrice4 = null;
    target.textPrice5 = null;
    target.textPrice6 = null;
    target.session1Layout = null;
    target.session2Layout = null;
    target.textTitleSession1 = null;
    target.textTitleSession2 = null;
    target.line = null;
    target.line1 = null;

    // Removing the listener stops the button from keeping a reference to the activity through the
    // listener's target.
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;

    // The parent binder is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
