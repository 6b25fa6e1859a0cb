/*
 * Binds the item_serverlist layout to its LinearLayout root and four child views: two images and
 * two text views. inflate creates the view tree and passes its root to bind. bind looks up each
 * child by id in a fixed order and throws on the first one missing, so a returned binding never
 * holds a null field.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class ItemServerlistBinding implements ViewBinding {
  /**
   * Cast from the view given to bind; a root that is not a LinearLayout fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView country;

  @NonNull
  public final ImageView iconCheck;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final TextView serverStatus;

  private ItemServerlistBinding(@NonNull LinearLayout rootView, @NonNull ImageView country,
      @NonNull ImageView iconCheck, @NonNull TextView serverName, @NonNull TextView serverStatus) {
    this.rootView = rootView;
    this.country = country;
    this.iconCheck = iconCheck;
    this.serverName = serverName;
    this.serverStatus = serverStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the root itself is returned. Attaching is done by hand below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerlistBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, leaving id on the missing child, and the
    // exception below reports its resource name. For example, if country and icon_check were found
    // but server_name was not, the message names server_name.
    missingId: {
      id = R.id.country;
      ImageView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.icon_check;
      ImageView iconCheck = ViewBindings.findChildViewById(rootView, id);
      if (iconCheck == null) {
        break missingId;
      }

      id = R.id.server_name;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextView serverStatus = ViewBindings.findChildViewById(rootView, id);
      if (serverStatus == null) {
        break missingId;
      }

      return new ItemServerlistBinding((LinearLayout) rootView, country, iconCheck, serverName,
          serverStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
