/*
 * Binds the views of the layout view_membership to typed fields: inflate expands that layout and
 * hands the root to bind, which looks up each required child by ID and only then calls the private
 * constructor with all of them. Callers therefore get either a fully populated binding or a
 * NullPointerException naming the first absent view. The fields are final and are read directly,
 * and getRoot gives the ConstraintLayout that was bound, which is what a caller adds to the
 * screen.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

/**
 * Membership 페이지
 */
public final class ViewMembershipBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the ConstraintLayout it was cast to; exposed only through
   * getRoot and not as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final View line;

  @NonNull
  public final View line1;

  @NonNull
  public final TextView price1;

  @NonNull
  public final TextView price2;

  @NonNull
  public final TextView price3;

  @NonNull
  public final TextView price4;

  @NonNull
  public final TextView price5;

  @NonNull
  public final TextView price6;

  @NonNull
  public final RadioGroup radiogroupSession1;

  @NonNull
  public final RadioGroup radiogroupSession2;

  @NonNull
  public final RadioButton session11;

  @NonNull
  public final RadioButton session12;

  @NonNull
  public final RadioButton session13;

  @NonNull
  public final ConstraintLayout session1Layout;

  @NonNull
  public final RadioButton session21;

  @NonNull
  public final RadioButton session22;

  @NonNull
  public final RadioButton session23;

  @NonNull
  public final ConstraintLayout session2Layout;

  @NonNull
  public final TextView titleSession1;

  @NonNull
  public final TextView titleSession2;

  private ViewMembershipBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonNext,
      @NonNull View line, @NonNull View line1, @NonNull TextView price1, @NonNull TextView price2,
      @NonNull TextView price3, @NonNull TextView price4, @NonNull TextView price5,
      @NonNull TextView price6, @NonNull RadioGroup radiogroupSession1,
      @NonNull RadioGroup radiogroupSession2, @NonNull RadioButton session11,
      @NonNull RadioButton session12, @NonNull RadioButton session13,
      @NonNull ConstraintLayout session1Layout, @NonNull RadioButton session21,
      @NonNull RadioButton session22, @NonNull RadioButton session23,
      @NonNull ConstraintLayout session2Layout, @NonNull TextView titleSession1,
      @NonNull TextView titleSession2) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.line = line;
    this.line1 = line1;
    this.price1 = price1;
    this.price2 = price2;
    this.price3 = price3;
    this.price4 = price4;
    this.price5 = price5;
    this.price6 = price6;
    this.radiogroupSession1 = radiogroupSession1;
    this.radiogroupSession2 = radiogroupSession2;
    this.session11 = session11;
    this.session12 = session12;
    this.session13 = session13;
    this.session1Layout = session1Layout;
    this.session21 = session21;
    this.session22 = session22;
    this.session23 = session23;
    this.session2Layout = session2Layout;
    this.titleSession1 = titleSession1;
    this.titleSession2 = titleSession2;
  }

  /**
   * Returns the same object each time; the root is not re-inflated or re-bound here.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attach, so the inflated root gets no layout params from a
   * parent and the caller must add getRoot to a container itself.
   */
  @NonNull
  public static ViewMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static ViewMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to build layout params and returns the
    // inflated root itself; attaching is done below so that bind still receives that root rather
    // than the parent.
    View root = inflater.inflate(R.layout.view_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on a root inflated elsewhere, but that root must be a ConstraintLayout or the
   * cast at the end throws ClassCastException.
   */
  @NonNull
  public static ViewMembershipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so at any break id names the view that was
    // not found and later lookups are skipped. For instance, if price_3 and session2_1 are both
    // absent, the block stops at price_3 and only that one is reported.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.price_1;
      TextView price1 = ViewBindings.findChildViewById(rootView, id);
      if (price1 == null) {
        break missingId;
      }

      id = R.id.price_2;
      TextView price2 = ViewBindings.findChildViewById(rootView, id);
      if (price2 == null) {
        break missingId;
      }

      id = R.id.price_3;
      TextView price3 = ViewBindings.findChildViewById(rootView, id);
      if (price3 == null) {
        break missingId;
      }

      id = R.id.price_4;
      TextView price4 = ViewBindings.findChildViewById(rootView, id);
      if (price4 == null) {
        break missingId;
      }

      id = R.id.price_5;
      TextView price5 = ViewBindings.findChildViewById(rootView, id);
      if (price5 == null) {
        break missingId;
      }

      id = R.id.price_6;
      TextView price6 = ViewBindings.findChildViewById(rootView, id);
      if (price6 == null) {
        break missingId;
      }

      id = R.id.radiogroup_session1;
      RadioGroup radiogroupSession1 = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupSession1 == null) {
        break missingId;
      }

      id = R.id.radiogroup_session2;
      RadioGroup radiogroupSession2 = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupSession2 == null) {
        break missingId;
      }

      id = R.id.session1_1;
      RadioButton session11 = ViewBindings.findChildViewById(rootView, id);
      if (session11 == null) {
        break missingId;
      }

      id = R.id.session1_2;
      RadioButton session12 = ViewBindings.findChildViewById(rootView, id);
      if (session12 == null) {
        break missingId;
      }

      id = R.id.session1_3;
      RadioButton session13 = ViewBindings.findChildViewById(rootView, id);
      if (session13 == null) {
        break missingId;
      }

      id = R.id.session1_layout;
      ConstraintLayout session1Layout = ViewBindings.findChildViewById(rootView, id);
      if (session1Layout == null) {
        break missingId;
      }

      id = R.id.session2_1;
      RadioButton session21 = ViewBindings.findChildViewById(rootView, id);
      if (session21 == null) {
        break missingId;
      }

      id = R.id.session2_2;
      RadioButton session22 = ViewBindings.findChildViewById(rootView, id);
      if (session22 == null) {
        break missingId;
      }

      id = R.id.session2_3;
      RadioButton session23 = ViewBindings.findChildViewById(rootView, id);
      if (session23 == null) {
        break missingId;
      }

      id = R.id.session2_layout;
      ConstraintLayout session2Layout = ViewBindings.findChildViewById(rootView, id);
      if (session2Layout == null) {
        break missingId;
      }

      id = R.id.title_session1;
      TextView titleSession1 = ViewBindings.findChildViewById(rootView, id);
      if (titleSession1 == null) {
        break missingId;
      }

      id = R.id.title_session2;
      TextView titleSession2 = ViewBindings.findChildViewById(rootView, id);
      if (titleSession2 == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded, so no argument here is null.
      return new ViewMembershipBinding((ConstraintLayout) rootView, buttonNext, line, line1,
          price1, price2, price3, price4, price5, price6, radiogroupSession1, radiogroupSession2,
          session11, session12, session13, session1Layout, session21, session22, session23,
          session2Layout, titleSession1, titleSession2);
    }
    // Reached only through break. The name has the form package:type/entry, for example
    // io.velvato:id/price_1 when price_1 is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown with the resource name appended, so the message points to the layout entry that is
    // absent instead of leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
