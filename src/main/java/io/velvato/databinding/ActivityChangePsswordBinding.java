/*
 * Binds the activity_change_pssword layout, whose root is a ConstraintLayout, to a Button, an
 * ImageView and three pairs of TextInputEditText and TextInputLayout fields. Each pair is looked
 * up as two separate ids, so the edit text and the TextInputLayout are both required and either
 * one missing stops the bind. inflate produces the tree and delegates to bind. bind constructs the
 * instance only after all eight lookups succeed; otherwise it throws a NullPointerException naming
 * the first absent id.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;

public final class ActivityChangePsswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  /**
   * Paired by name with edittextConfirmPasswordLayout, but the two come from separate ids and
   * neither is obtained through the other.
   */
  @NonNull
  public final TextInputEditText edittextConfirmPassword;

  @NonNull
  public final TextInputLayout edittextConfirmPasswordLayout;

  @NonNull
  public final TextInputEditText edittextPassword;

  @NonNull
  public final TextInputLayout edittextPasswordLayout;

  @NonNull
  public final TextInputEditText edittextPriviousPassword;

  @NonNull
  public final TextInputLayout edittextPriviousPasswordLayout;

  @NonNull
  public final ImageView img;

  private ActivityChangePsswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonConfirm, @NonNull TextInputEditText edittextConfirmPassword,
      @NonNull TextInputLayout edittextConfirmPasswordLayout,
      @NonNull TextInputEditText edittextPassword,
      @NonNull TextInputLayout edittextPasswordLayout,
      @NonNull TextInputEditText edittextPriviousPassword,
      @NonNull TextInputLayout edittextPriviousPasswordLayout, @NonNull ImageView img) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.edittextConfirmPassword = edittextConfirmPassword;
    this.edittextConfirmPasswordLayout = edittextConfirmPasswordLayout;
    this.edittextPassword = edittextPassword;
    this.edittextPasswordLayout = edittextPasswordLayout;
    this.edittextPriviousPassword = edittextPriviousPassword;
    this.edittextPriviousPasswordLayout = edittextPriviousPasswordLayout;
    this.img = img;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePsswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePsswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; attaching is done manually below, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_change_pssword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePsswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups run in field order. With both edittext_password and img absent, the first three
    // lookups succeed, the break fires at edittext_password, and the message names it, not img.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.edittext_confirm_password;
      TextInputEditText edittextConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextConfirmPassword == null) {
        break missingId;
      }

      id = R.id.edittext_confirm_password_layout;
      // A separate, required lookup: finding edittext_confirm_password does not mean this
      // TextInputLayout id exists.
      TextInputLayout edittextConfirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextConfirmPasswordLayout == null) {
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

      id = R.id.edittext_privious_password;
      TextInputEditText edittextPriviousPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextPriviousPassword == null) {
        break missingId;
      }

      id = R.id.edittext_privious_password_layout;
      // The last of the three TextInputLayout lookups; each pair needs both of its ids for bind to
      // reach the constructor.
      TextInputLayout edittextPriviousPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextPriviousPasswordLayout == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or ClassCastException is
      // thrown here.
      return new ActivityChangePsswordBinding((ConstraintLayout) rootView, buttonConfirm,
          edittextConfirmPassword, edittextConfirmPasswordLayout, edittextPassword,
          edittextPasswordLayout, edittextPriviousPassword, edittextPriviousPasswordLayout, img);
    }
    // Reached only through a break, so id names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
