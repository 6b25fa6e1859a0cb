/*
 * Binds the activity_login layout, whose root is a ConstraintLayout, to fifteen required views: a
 * CheckBox, three Buttons, two TextInputEditText and TextInputLayout pairs, four descendant
 * ConstraintLayouts, a LinearLayout, an ImageView and a TextView. inflate builds the tree and
 * delegates to bind. bind checks the ids in field order and constructs the binding only when all
 * fifteen resolve, so callers can use every field without null checks. Any absent id ends the bind
 * with a NullPointerException naming the first one missing.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox autoLoginCheck;

  /**
   * Typed as a LinearLayout, not a Button, so the btn_question id must resolve to a LinearLayout
   * or a subclass of it.
   */
  @NonNull
  public final LinearLayout btnQuestion;

  @NonNull
  public final Button buttonFindpass;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonSignup;

  @NonNull
  public final TextInputEditText edittextEmail;

  @NonNull
  public final TextInputLayout edittextEmailLayout;

  @NonNull
  public final TextInputEditText edittextPassword;

  @NonNull
  public final TextInputLayout edittextPasswordLayout;

  /**
   * The four layout_ ConstraintLayouts are required like every other field. Removing one from the
   * layout makes bind throw, even if no code reads that field.
   */
  @NonNull
  public final ConstraintLayout layoutAccountConfig;

  @NonNull
  public final ConstraintLayout layoutLoginImage;

  @NonNull
  public final ConstraintLayout layoutLoginMain;

  @NonNull
  public final ConstraintLayout layoutLogo;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView tvVersion;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox autoLoginCheck, @NonNull LinearLayout btnQuestion,
      @NonNull Button buttonFindpass, @NonNull Button buttonLogin, @NonNull Button buttonSignup,
      @NonNull TextInputEditText edittextEmail, @NonNull TextInputLayout edittextEmailLayout,
      @NonNull TextInputEditText edittextPassword, @NonNull TextInputLayout edittextPasswordLayout,
      @NonNull ConstraintLayout layoutAccountConfig, @NonNull ConstraintLayout layoutLoginImage,
      @NonNull ConstraintLayout layoutLoginMain, @NonNull ConstraintLayout layoutLogo,
      @NonNull ImageView logo, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.autoLoginCheck = autoLoginCheck;
    this.btnQuestion = btnQuestion;
    this.buttonFindpass = buttonFindpass;
    this.buttonLogin = buttonLogin;
    this.buttonSignup = buttonSignup;
    this.edittextEmail = edittextEmail;
    this.edittextEmailLayout = edittextEmailLayout;
    this.edittextPassword = edittextPassword;
    this.edittextPasswordLayout = edittextPasswordLayout;
    this.layoutAccountConfig = layoutAccountConfig;
    this.layoutLoginImage = layoutLoginImage;
    this.layoutLoginMain = layoutLoginMain;
    this.layoutLogo = layoutLogo;
    this.logo = logo;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the manual addView below runs only when attachToParent is true and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // With fifteen checks in sequence, if only layout_logo is absent the first twelve lookups
    // succeed and id holds R.id.layout_logo. logo and tv_version are then never looked up.
    missingId: {
      id = R.id.auto_login_check;
      CheckBox autoLoginCheck = ViewBindings.findChildViewById(rootView, id);
      if (autoLoginCheck == null) {
        break missingId;
      }

      id = R.id.btn_question;
      LinearLayout btnQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnQuestion == null) {
        break missingId;
      }

      id = R.id.button_findpass;
      Button buttonFindpass = ViewBindings.findChildViewById(rootView, id);
      if (buttonFindpass == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.button_signup;
      Button buttonSignup = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignup == null) {
        break missingId;
      }

      id = R.id.edittext_email;
      TextInputEditText edittextEmail = ViewBindings.findChildViewById(rootView, id);
      if (edittextEmail == null) {
        break missingId;
      }

      id = R.id.edittext_email_layout;
      TextInputLayout edittextEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextEmailLayout == null) {
        break missingId;
      }

      id = R.id.edittext_password;
      // Searches only this root's tree, so the same id name in other layouts cannot satisfy or
      // break this lookup.
      TextInputEditText edittextPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextPassword == null) {
        break missingId;
      }

      id = R.id.edittext_password_layout;
      TextInputLayout edittextPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextPasswordLayout == null) {
        break missingId;
      }

      id = R.id.layout_account_config;
      ConstraintLayout layoutAccountConfig = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountConfig == null) {
        break missingId;
      }

      id = R.id.layout_login_image;
      ConstraintLayout layoutLoginImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginImage == null) {
        break missingId;
      }

      id = R.id.layout_login_main;
      ConstraintLayout layoutLoginMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginMain == null) {
        break missingId;
      }

      id = R.id.layout_logo;
      ConstraintLayout layoutLogo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogo == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityLoginBinding((ConstraintLayout) rootView, autoLoginCheck, btnQuestion,
          buttonFindpass, buttonLogin, buttonSignup, edittextEmail, edittextEmailLayout,
          edittextPassword, edittextPasswordLayout, layoutAccountConfig, layoutLoginImage,
          layoutLoginMain, layoutLogo, logo, tvVersion);
    }
    // getResourceName yields a package:id/name string for the id left by the break, for example
    // one ending in id/layout_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
