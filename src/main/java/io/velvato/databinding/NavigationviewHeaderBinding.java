/*
 * Binds the navigationview_header layout to its ConstraintLayout root and four children: an inner
 * ConstraintLayout, an image and two text views. inflate builds the tree and passes its root to
 * bind. bind resolves each child by id in a fixed order and throws on the first absent one, so a
 * returned binding has every field set.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class NavigationviewHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An inner container distinct from the root; bind looks it up by id among the root's children
   * rather than taking the root itself.
   */
  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textName;

  private NavigationviewHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutTitle, @NonNull ImageView logo, @NonNull TextView textEmail,
      @NonNull TextView textName) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
    this.logo = logo;
    this.textEmail = textEmail;
    this.textName = textName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationviewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationviewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the header root instead of the parent. The
    // caller's attach request is carried out by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.navigationview_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationviewHeaderBinding bind(@NonNull View rootView) {
    int id;
    // If, say, layout_title and logo are found but text_email is not, the break leaves id on
    // text_email and the exception names that resource; text_name is never looked up.
    missingId: {
      id = R.id.layout_title;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.text_email;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast fails with ClassCastException.
      return new NavigationviewHeaderBinding((ConstraintLayout) rootView, layoutTitle, logo,
          textEmail, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
