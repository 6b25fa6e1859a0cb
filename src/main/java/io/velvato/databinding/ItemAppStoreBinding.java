/*
 * Binds the item_app_store layout to typed references to its root card and nine child views.
 * Either inflate overload inflates the layout and hands the root to bind. bind can also be called
 * directly on a view that is already inflated; it looks up each required child by id and builds
 * the binding through the private constructor. Lookups run in a fixed order, and the first missing
 * child stops the process with an exception naming its resource, so a returned binding has every
 * field set.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class ItemAppStoreBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view passed in to CardView, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button appItemBtn;

  @NonNull
  public final LinearLayout appItemInfo;

  @NonNull
  public final TextView appItemName;

  @NonNull
  public final TextView appItemPackage;

  @NonNull
  public final ProgressBar appItemProgress;

  @NonNull
  public final LinearLayout appItemProgressBox;

  @NonNull
  public final TextView appItemSize;

  @NonNull
  public final TextView appItemStatus;

  @NonNull
  public final TextView appItemVersion;

  /**
   * Private, so instances come only from bind, which has already rejected every null child before
   * calling it.
   */
  private ItemAppStoreBinding(@NonNull CardView rootView, @NonNull Button appItemBtn,
      @NonNull LinearLayout appItemInfo, @NonNull TextView appItemName,
      @NonNull TextView appItemPackage, @NonNull ProgressBar appItemProgress,
      @NonNull LinearLayout appItemProgressBox, @NonNull TextView appItemSize,
      @NonNull TextView appItemStatus, @NonNull TextView appItemVersion) {
    this.rootView = rootView;
    this.appItemBtn = appItemBtn;
    this.appItemInfo = appItemInfo;
    this.appItemName = appItemName;
    this.appItemPackage = appItemPackage;
    this.appItemProgress = appItemProgress;
    this.appItemProgressBox = appItemProgressBox;
    this.appItemSize = appItemSize;
    this.appItemStatus = appItemStatus;
    this.appItemVersion = appItemVersion;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved against any
    // container and the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false and adds the view by hand below, so the View
    // returned here is the layout root rather than the parent. The parent is still passed so that
    // layout params are generated for it.
    View root = inflater.inflate(R.layout.item_app_store, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppStoreBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the child that was not found.
    int id;
    // Labeled block: every failed lookup breaks to the throw below, and the return inside it runs
    // only when all nine children were found.
    missingId: {
      id = R.id.app_item_btn;
      Button appItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (appItemBtn == null) {
        break missingId;
      }

      id = R.id.app_item_info;
      LinearLayout appItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (appItemInfo == null) {
        break missingId;
      }

      id = R.id.app_item_name;
      TextView appItemName = ViewBindings.findChildViewById(rootView, id);
      if (appItemName == null) {
        break missingId;
      }

      id = R.id.app_item_package;
      TextView appItemPackage = ViewBindings.findChildViewById(rootView, id);
      if (appItemPackage == null) {
        break missingId;
      }

      id = R.id.app_item_progress;
      ProgressBar appItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (appItemProgress == null) {
        break missingId;
      }

      id = R.id.app_item_progress_box;
      LinearLayout appItemProgressBox = ViewBindings.findChildViewById(rootView, id);
      if (appItemProgressBox == null) {
        break missingId;
      }

      id = R.id.app_item_size;
      TextView appItemSize = ViewBindings.findChildViewById(rootView, id);
      if (appItemSize == null) {
        break missingId;
      }

      id = R.id.app_item_status;
      TextView appItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (appItemStatus == null) {
        break missingId;
      }

      id = R.id.app_item_version;
      TextView appItemVersion = ViewBindings.findChildViewById(rootView, id);
      if (appItemVersion == null) {
        break missingId;
      }

      return new ItemAppStoreBinding((CardView) rootView, appItemBtn, appItemInfo, appItemName,
          appItemPackage, appItemProgress, appItemProgressBox, appItemSize, appItemStatus,
          appItemVersion);
    }
    // Example: if app_item_btn is found but app_item_info is not, id still holds
    // R.id.app_item_info, and the message reports that resource's full name; later ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
