/*
 * Connects SignUpActivity's annotated fields and handlers to its views. Each input and layout is
 * looked up by id in the source view and stored in the activity. The four validated inputs get
 * focus listeners that forward to OnFocusChange, and the confirm button gets a click listener that
 * calls onSignupClick. The views that carry listeners are kept in fields so unbind can detach
 * them. unbind clears the fields and listeners, then lets the base binding release its own views,
 * and it may run only once.
 */
package io.velvato.ui.signup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class SignUpActivity_ViewBinding extends BaseActvity_ViewBinding {
  private SignUpActivity target;

  private View viewEditEmail;

  private View viewEditPassword;

  private View viewEditPasswordConfirm;

  private View viewEditName;

  private View viewButtonConfirm;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's view
    // hierarchy are found.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    // The base binding runs first and handles the views BaseActvity declares, before this class
    // fills in the sign-up fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is missing from the layout, and the
    // quoted text names the field and method in that message; castView throws if the view has the
    // wrong type.
    target.layoutEmail = Utils.findRequiredViewAsType(source, R.id.edittext_email_layout, "field 'layoutEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_email, "field 'editEmail' and method 'OnFocusChange'");
    target.editEmail = Utils.castView(view, R.id.edittext_email, "field 'editEmail'", TextInputEditText.class);
    viewEditEmail = view;
    // All four focus listeners forward to the same handler, which switches on the view id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password_layout, "field 'layoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_password, "field 'editPassword' and method 'OnFocusChange'");
    target.editPassword = Utils.castView(view, R.id.edittext_password, "field 'editPassword'", TextInputEditText.class);
    viewEditPassword = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    target.layoutPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.edittext_confirm_password_layout, "field 'layoutPasswordConfirm'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_confirm_password, "field 'editPasswordConfirm' and method 'OnFocusChange'");
    target.editPasswordConfirm = Utils.castView(view, R.id.edittext_confirm_password, "field 'editPasswordConfirm'", TextInputEditText.class);
    viewEditPasswordConfirm = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    target.layoutName = Utils.findRequiredViewAsType(source, R.id.edittext_name_layout, "field 'layoutName'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_name, "field 'editName' and method 'OnFocusChange'");
    target.editName = Utils.castView(view, R.id.edittext_name, "field 'editName'", TextInputEditText.class);
    viewEditName = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    target.layoutRefCode = Utils.findRequiredViewAsType(source, R.id.edittext_refcode_layout, "field 'layoutRefCode'", TextInputLayout.class);
    // The referral code has no handler, so it is only looked up and cast, and no view field is
    // kept for unbind.
    target.editRefcode = Utils.findRequiredViewAsType(source, R.id.edittext_refcode, "field 'editRefcode'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.button_confirm, "method 'onSignupClick'");
    viewButtonConfirm = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first is handled, which
    // keeps a quick double tap from starting two sign-up requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignupClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutEmail = null;
    target.editEmail = null;
    target.layoutPassword = null;
    target.editPassword = null;
    target.layoutPasswordConfirm = null;
    target.editPasswordConfirm = null;
    target.layoutName = null;
    target.editName = null;
    target.layoutRefCode = null;
    target.editRefcode = null;

    // Listeners are removed so these views no longer call into an activity whose view fields are
    // now null.
    viewEditEmail.setOnFocusChangeListener(null);
    viewEditEmail = null;
    viewEditPassword.setOnFocusChangeListener(null);
    viewEditPassword = null;
    viewEditPasswordConfirm.setOnFocusChangeListener(null);
    viewEditPasswordConfirm = null;
    viewEditName.setOnFocusChangeListener(null);
    viewEditName = null;
    viewButtonConfirm.setOnClickListener(null);
    viewButtonConfirm = null;

    super.unbind();
  }
}
