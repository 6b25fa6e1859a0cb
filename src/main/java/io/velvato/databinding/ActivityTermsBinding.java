/*
 * Binds the activity_terms layout: three Buttons and two CheckBoxes under a ConstraintLayout root.
 * inflate produces the root without attaching it through LayoutInflater, adds it to the parent
 * only when asked, and passes it to bind. bind finds the five views in order, buttons first and
 * then check boxes. It throws NullPointerException naming the first missing ID.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final Button buttonPrivacy;

  @NonNull
  public final Button buttonUse;

  /**
   * The check boxes are bound only as views. Nothing here reads or sets their checked state.
   */
  @NonNull
  public final CheckBox checkPrivacy;

  @NonNull
  public final CheckBox checkUse;

  private ActivityTermsBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonNext,
      @NonNull Button buttonPrivacy, @NonNull Button buttonUse, @NonNull CheckBox checkPrivacy,
      @NonNull CheckBox checkUse) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonPrivacy = buttonPrivacy;
    this.buttonUse = buttonUse;
    this.checkPrivacy = checkPrivacy;
    this.checkUse = checkUse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so nothing is attached and the caller places getRoot in a view tree
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If check_privacy is missing, the three button lookups succeed, the break fires on the fourth
    // lookup, and check_use is never searched.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_privacy;
      Button buttonPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacy == null) {
        break missingId;
      }

      id = R.id.button_use;
      Button buttonUse = ViewBindings.findChildViewById(rootView, id);
      if (buttonUse == null) {
        break missingId;
      }

      id = R.id.check_privacy;
      CheckBox checkPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (checkPrivacy == null) {
        break missingId;
      }

      id = R.id.check_use;
      CheckBox checkUse = ViewBindings.findChildViewById(rootView, id);
      if (checkUse == null) {
        break missingId;
      }

      // This line runs only after all five lookups found a view. The unchecked cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityTermsBinding((ConstraintLayout) rootView, buttonNext, buttonPrivacy,
          buttonUse, checkPrivacy, checkUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means inflate and bind either return a complete binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
