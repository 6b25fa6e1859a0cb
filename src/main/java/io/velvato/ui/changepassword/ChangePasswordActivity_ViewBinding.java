/*
 * Connects ChangePasswordActivity's annotated fields to views in its layout and wires their
 * listeners, then undoes all of it in unbind. The constructor looks up each view by id, casts it
 * to the field's type and assigns it on the activity. It also keeps the three edit texts and the
 * button in private fields. The description string passed with each lookup names the field and
 * method and appears in the error raised when a required view is missing. unbind may run only
 * once, and it clears fields and listeners before handing over to the base binding.
 */
package io.velvato.ui.changepassword;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class ChangePasswordActivity_ViewBinding extends BaseActvity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ChangePasswordActivity target;

  /**
   * These four views are held only so unbind can remove the listeners attached to them.
   */
  private View privousPasswordView;
  private View passwordView;
  private View confirmPasswordView;
  private View confirmButtonView;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // The window's decor view is used as the search root, so any view in the activity's window can
    // be found by id.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    // The base binding runs first, so its views are bound before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    target.layoutPriviousPassword = Utils.findRequiredViewAsType(source, R.id.edittext_privious_password_layout, "field 'layoutPriviousPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_privious_password, "field 'editPriviousPassword' and method 'OnFocusChange'");
    target.editPriviousPassword = Utils.castView(view, R.id.edittext_privious_password, "field 'editPriviousPassword'", TextInputEditText.class);
    privousPasswordView = view;
    // Focus changes on each of the three password fields are forwarded to the activity's single
    // OnFocusChange method.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password_layout, "field 'layoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_password, "field 'editPassword' and method 'OnFocusChange'");
    target.editPassword = Utils.castView(view, R.id.edittext_password, "field 'editPassword'", TextInputEditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    target.layoutPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.edittext_confirm_password_layout, "field 'layoutPasswordConfirm'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_confirm_password, "field 'editPasswordConfirm' and method 'OnFocusChange'");
    target.editPasswordConfirm = Utils.castView(view, R.id.edittext_confirm_password, "field 'editPasswordConfirm'", TextInputEditText.class);
    confirmPasswordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_confirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.button_confirm, "field 'btnConfirm'", Button.class);
    confirmButtonView = view;
    // The debouncing listener ignores rapid repeated clicks, so a quick double tap does not send
    // the change request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutPriviousPassword = null;
    target.editPriviousPassword = null;
    target.layoutPassword = null;
    target.editPassword = null;
    target.layoutPasswordConfirm = null;
    target.editPasswordConfirm = null;
    target.btnConfirm = null;

    // Listeners are removed so that the views no longer reach the activity through these anonymous
    // classes.
    privousPasswordView.setOnFocusChangeListener(null);
    privousPasswordView = null;
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    confirmPasswordView.setOnFocusChangeListener(null);
    confirmPasswordView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
