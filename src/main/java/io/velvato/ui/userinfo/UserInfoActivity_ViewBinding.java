/*
 * Binds UserInfoActivity's five text views and its copy button from the layout, and unbind clears
 * them and removes the click listener. Every lookup is required, so a missing id or a view of the
 * wrong type fails during binding.
 */
package io.velvato.ui.userinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseActvity_ViewBinding {
  private UserInfoActivity target;

  /**
   * The copy button has no field on the target, so this reference is kept for unbind to detach its
   * listener.
   */
  private View copyButtonView;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'name'", TextView.class);
    target.refCode = Utils.findRequiredViewAsType(source, R.id.text_refcode, "field 'refCode'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'email'", TextView.class);
    target.expiration = Utils.findRequiredViewAsType(source, R.id.text_expiration, "field 'expiration'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.text_item, "field 'item'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.button_copy, "method 'copy'");
    copyButtonView = view;
    // Debounced, so quick repeat taps on copy are dropped instead of each one copying and showing
    // a toast.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copy();
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Calling unbind twice throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.refCode = null;
    target.email = null;
    target.expiration = null;
    target.item = null;

    copyButtonView.setOnClickListener(null);
    copyButtonView = null;

    super.unbind();
  }
}
