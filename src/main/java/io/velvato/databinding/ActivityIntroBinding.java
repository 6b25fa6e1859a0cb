/*
 * Binds the activity_intro layout, rooted in a ConstraintLayout, to an ImageView, a SpinKitView
 * and two TextViews. inflate creates the tree and calls bind. bind looks up the four ids in order
 * and builds the instance only if all are present, so each field is non-null afterwards. The first
 * missing id is reported in a NullPointerException.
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

import com.github.ybq.android.spinkit.SpinKitView;

import io.velvato.R;

public final class ActivityIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * A SpinKitView from the spinkit library; the spin_kit id must resolve to that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvVersion;

  private ActivityIntroBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull SpinKitView spinKit, @NonNull TextView tvNotice, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.spinKit = spinKit;
    this.tvNotice = tvNotice;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the view is attached by hand below when requested.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Example: if spin_kit is absent, imageView is found, id becomes R.id.spin_kit, and the break
    // skips tv_notice and tv_version, so only spin_kit is named.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_version;
      // Resolved only under this root, so the same id name used in another layout has no effect on
      // this lookup.
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, matching getRoot's return type.
      return new ActivityIntroBinding((ConstraintLayout) rootView, imageView, spinKit, tvNotice,
          tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
