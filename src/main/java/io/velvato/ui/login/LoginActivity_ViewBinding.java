/*
 * Wires LoginActivity to its layout. It looks up six views by id into the activity's fields and
 * puts debounced click listeners on four buttons, each calling one of the activity's click
 * methods. The button views are kept in fields so that unbind can detach their listeners and clear
 * every reference before unbinding the parent binding.
 */
package io.velvato.ui.login;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActvity_ViewBinding {
  private LoginActivity target;

  private View viewButtonLogin;

  private View viewBtnQuestion;

  private View viewButtonSignup;

  private View viewButtonFindpass;

  /**
   * With no root view given, the window's decor view is searched, so any view in the activity
   * layout can be found.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.layout_email = Utils.findRequiredViewAsType(source, R.id.edittext_email_layout, "field 'layout_email'", TextInputLayout.class);
    target.layout_password = Utils.findRequiredViewAsType(source, R.id.edittext_password_layout, "field 'layout_password'", TextInputLayout.class);
    target.edit_email = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'edit_email'", TextInputEditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'edit_password'", TextInputEditText.class);
    target.layout_logo = Utils.findRequiredViewAsType(source, R.id.layout_logo, "field 'layout_logo'", ConstraintLayout.class);
    target.layout_login_main = Utils.findRequiredViewAsType(source, R.id.layout_login_main, "field 'layout_login_main'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.button_login, "method 'onButtonClicked'");
    viewButtonLogin = view;
    // DebouncingOnClickListener drops further clicks until its re-enable post runs on the main
    // thread, so a quick double tap on login triggers onButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_question, "method 'questionOnClick'");
    viewBtnQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'onSignUpClick'");
    viewButtonSignup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_findpass, "method 'onFindPasswordClick'");
    viewButtonFindpass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindPasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_email = null;
    target.layout_password = null;
    target.edit_email = null;
    target.edit_password = null;
    target.layout_logo = null;
    target.layout_login_main = null;

    // Removing each listener breaks the link from the button back to the activity; super.unbind
    // runs last so the parent's bindings are cleared after these.
    viewButtonLogin.setOnClickListener(null);
    viewButtonLogin = null;
    viewBtnQuestion.setOnClickListener(null);
    viewBtnQuestion = null;
    viewButtonSignup.setOnClickListener(null);
    viewButtonSignup = null;
    viewButtonFindpass.setOnClickListener(null);
    viewButtonFindpass = null;

    super.unbind();
  }
}
