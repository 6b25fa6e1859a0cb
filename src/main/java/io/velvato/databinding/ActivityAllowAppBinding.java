/*
 * Wraps the activity_allow_app layout so callers get an EditText, an ImageView, a LinearLayout, a
 * RecyclerView and a TextView as typed fields instead of repeated lookups. Both inflate overloads
 * end in bind. bind resolves every child id under the root and calls the constructor only after
 * all five are found, so each public field is non-null once an instance exists.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class ActivityAllowAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout mainToolbar;

  @NonNull
  public final RecyclerView rvApps;

  @NonNull
  public final TextView tvSelectAll;

  private ActivityAllowAppBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView ivBack, @NonNull LinearLayout mainToolbar,
      @NonNull RecyclerView rvApps, @NonNull TextView tvSelectAll) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.mainToolbar = mainToolbar;
    this.rvApps = rvApps;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllowAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container, so a container
    // it is later added to applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllowAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false: the parent only supplies layout params, and the view is
    // added by hand below. A true attachToParent with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_allow_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllowAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break skips the constructor and lands on the error path with id still holding the failed
    // lookup. For example, if et_search is found but iv_back is not, id is R.id.iv_back and
    // rv_apps is never checked.
    missingId: {
      id = R.id.et_search;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      LinearLayout mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityAllowAppBinding((LinearLayout) rootView, etSearch, ivBack, mainToolbar,
          rvApps, tvSelectAll);
    }
    // getResourceName turns the int id into a package:id/name string, so the message ends in, for
    // example, id/tv_select_all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
