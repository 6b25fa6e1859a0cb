/*
 * Attaches TermsActivity's checkboxes and buttons to its layout and routes their events to its
 * handlers, then detaches them all in unbind. Every lookup is required, so the constructor must
 * run after the layout is set. Unbind reverses the binding and may run only once per instance.
 */
package io.velvato.ui.terms;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class TermsActivity_ViewBinding extends BaseActvity_ViewBinding {
  /**
   * Nulled by unbind, which uses it to detect a second call.
   */
  private TermsActivity target;

  /**
   * These kept views let unbind remove the listeners it set, even after the target's fields are
   * cleared.
   */
  private View checkUseView;
  private View checkPrivacyView;
  private View btnNextView;
  private View btnUseView;
  private View btnPrivacyView;

  public TermsActivity_ViewBinding(TermsActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public TermsActivity_ViewBinding(final TermsActivity target, View source) {
    // The base binding handles the base activity's views first, and unbind calls super last, in
    // reverse order.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, and castView fails
    // if the view is not a CheckBox, so a layout mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.check_use, "field 'checkUse' and method 'checkTerms'");
    target.checkUse = Utils.castView(view, R.id.check_use, "field 'checkUse'", CheckBox.class);
    // Both checkboxes call checkTerms whatever their new state is, since checkTerms reads both
    // boxes itself.
    checkUseView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_privacy, "field 'checkPrivacy' and method 'checkTerms'");
    target.checkPrivacy = Utils.castView(view, R.id.check_privacy, "field 'checkPrivacy'", CheckBox.class);
    checkPrivacyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "field 'btnNext' and method 'onNextClick'");
    target.btnNext = Utils.castView(view, R.id.button_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, which limits double taps on Next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // The info buttons have no fields on the target. Only their listeners are bound, and each
    // passes the clicked view so the handler can branch on its id.
    view = Utils.findRequiredView(source, R.id.button_use, "method 'onTermsShowClick'");
    btnUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsShowClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_privacy, "method 'onTermsShowClick'");
    btnPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsShowClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TermsActivity target = this.target;
    // A second unbind throws instead of running again, because the first call already nulled the
    // target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkUse = null;
    target.checkPrivacy = null;
    target.btnNext = null;

    ((CompoundButton) checkUseView).setOnCheckedChangeListener(null);
    checkUseView = null;
    ((CompoundButton) checkPrivacyView).setOnCheckedChangeListener(null);
    checkPrivacyView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnUseView.setOnClickListener(null);
    btnUseView = null;
    btnPrivacyView.setOnClickListener(null);
    btnPrivacyView = null;

    super.unbind();
  }
}
