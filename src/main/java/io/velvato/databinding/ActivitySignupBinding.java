/*
 * Binds the activity_signup form to typed fields: one confirm Button and five pairs of text
 * inputs. Each pair is a TextInputEditText plus the TextInputLayout whose ID adds a _layout
 * suffix. inflate and bind follow the same path as the other bindings. inflate inflates without
 * attaching and adds the root to the parent only when asked. bind then looks up all eleven child
 * views in order and throws NullPointerException with the resource name of the first one absent.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;

public final class ActivitySignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  /**
   * Each edit field and its layout are separate fields and separate lookups. A layout that keeps
   * the wrapper but drops the inner edit ID, or the reverse, therefore fails bind.
   */
  @NonNull
  public final TextInputEditText edittextConfirmPassword;

  @NonNull
  public final TextInputLayout edittextConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText edittextEmail;

  @NonNull
  public final TextInputLayout edittextEmailLayout;

  @NonNull
  public final TextInputEditText edittextName;

  @NonNull
  public final TextInputLayout edittextNameLayout;

  @NonNull
  public final TextInputEditText edittextPassword;

  @NonNull
  public final TextInputLayout edittextPasswordLayout;

  @NonNull
  public final TextInputEditText edittextRefcode;

  @NonNull
  public final TextInputLayout edittextRefcodeLayout;

  /**
   * Only bind calls this private constructor. Parameters alternate between TextInputEditText and
   * TextInputLayout, so swapping two edit fields, or two layouts, here or in the call at the end
   * of bind would still compile but wire the wrong views.
   */
  private ActivitySignupBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonConfirm,
      @NonNull TextInputEditText edittextConfirmPassword,
      @NonNull TextInputLayout edittextConfirmPasswordLayout,
      @NonNull TextInputEditText edittextEmail,
      @NonNull TextInputLayout edittextEmailLayout, @NonNull TextInputEditText edittextName,
      @NonNull TextInputLayout edittextNameLayout, @NonNull TextInputEditText edittextPassword,
      @NonNull TextInputLayout edittextPasswordLayout, @NonNull TextInputEditText edittextRefcode,
      @NonNull TextInputLayout edittextRefcodeLayout) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.edittextConfirmPassword = edittextConfirmPassword;
    this.edittextConfirmPasswordLayout = edittextConfirmPasswordLayout;
    this.edittextEmail = edittextEmail;
    this.edittextEmailLayout = edittextEmailLayout;
    this.edittextName = edittextName;
    this.edittextNameLayout = edittextNameLayout;
    this.edittextPassword = edittextPassword;
    this.edittextPasswordLayout = edittextPasswordLayout;
    this.edittextRefcode = edittextRefcode;
    this.edittextRefcodeLayout = edittextRefcodeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout parameters during inflation. The
    // returned view is always the layout root, and attachToParent decides whether addView is
    // called.
    View root = inflater.inflate(R.layout.activity_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so after a break the reported ID is the
    // one that was not found.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      // Worked case: if edittext_confirm_password is missing, the button lookup succeeds and this
      // one returns null. The error names the confirm-password ID even if later IDs such as
      // edittext_email are also missing.
      id = R.id.edittext_confirm_password;
      TextInputEditText edittextConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextConfirmPassword == null) {
        break missingId;
      }

      id = R.id.edittext_confirm_password_layout;
      TextInputLayout edittextConfirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextConfirmPasswordLayout == null) {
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

      id = R.id.edittext_name;
      TextInputEditText edittextName = ViewBindings.findChildViewById(rootView, id);
      if (edittextName == null) {
        break missingId;
      }

      id = R.id.edittext_name_layout;
      TextInputLayout edittextNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextNameLayout == null) {
        break missingId;
      }

      id = R.id.edittext_password;
      TextInputEditText edittextPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextPassword == null) {
        break missingId;
      }

      id = R.id.edittext_password_layout;
      TextInputLayout edittextPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextPasswordLayout == null) {
        break missingId;
      }

      id = R.id.edittext_refcode;
      TextInputEditText edittextRefcode = ViewBindings.findChildViewById(rootView, id);
      if (edittextRefcode == null) {
        break missingId;
      }

      id = R.id.edittext_refcode_layout;
      TextInputLayout edittextRefcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextRefcodeLayout == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout without a check, so another root type fails here with
      // ClassCastException rather than with the missing-view message.
      return new ActivitySignupBinding((ConstraintLayout) rootView, buttonConfirm,
          edittextConfirmPassword, edittextConfirmPasswordLayout, edittextEmail, edittextEmailLayout,
          edittextName, edittextNameLayout, edittextPassword, edittextPasswordLayout,
          edittextRefcode, edittextRefcodeLayout);
    }
    // Converts the failed ID into its resource name so the message names the view, for example
    // "io.velvato:id/edittext_email".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
