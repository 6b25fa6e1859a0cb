/*
 * Binds the selected_application_item layout to an icon image and a name text view; the layout's
 * root is a CheckableLinearLayout from the app's widget package. inflate builds the tree and
 * passes its root to bind. bind finds both children by id and throws a NullPointerException naming
 * the first one missing.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;
import io.velvato.ui.widget.CheckableLinearLayout;

public final class SelectedApplicationItemBinding implements ViewBinding {
  /**
   * Typed as CheckableLinearLayout, so callers get that type from getRoot without casting. bind
   * casts the given view, which fails if the root is another type.
   */
  @NonNull
  private final CheckableLinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  private SelectedApplicationItemBinding(@NonNull CheckableLinearLayout rootView,
      @NonNull ImageView appIcon, @NonNull TextView appName) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
  }

  @Override
  @NonNull
  public CheckableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedApplicationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedApplicationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout root is returned. With attachToParent true, it is
    // added to parent below, which must then be non-null.
    View root = inflater.inflate(R.layout.selected_application_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedApplicationItemBinding bind(@NonNull View rootView) {
    int id;
    // app_icon is checked before app_name, so when both are missing the message names app_icon.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      return new SelectedApplicationItemBinding((CheckableLinearLayout) rootView, appIcon, appName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
