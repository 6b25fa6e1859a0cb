/*
 * Binds the activity_app_store layout, holding eleven required children as final fields: among
 * them a RecyclerView, a ProgressBar, an EditText, two Buttons and a LinearLayout. inflate builds
 * the view tree and hands its root to bind. bind checks each id in turn and constructs the binding
 * only when all eleven are present, so no field is null on a live instance. The first absent id
 * stops the lookups and is reported by its resource name in a NullPointerException.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class ActivityAppStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton appStoreBack;

  @NonNull
  public final TextView appStoreEmpty;

  @NonNull
  public final RecyclerView appStoreList;

  @NonNull
  public final ProgressBar appStoreProgress;

  @NonNull
  public final Button appStoreRequestBtn;

  @NonNull
  public final EditText appStoreRequestInput;

  @NonNull
  public final TextView appStoreTitle;

  /**
   * The three uto_update views that follow are bound as their own fields. They are found by
   * searching the whole tree under the root, so code reaches them directly rather than through
   * this LinearLayout.
   */
  @NonNull
  public final LinearLayout utoUpdateBanner;

  @NonNull
  public final Button utoUpdateBtn;

  @NonNull
  public final TextView utoUpdateSubtitle;

  @NonNull
  public final TextView utoUpdateTitle;

  private ActivityAppStoreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton appStoreBack, @NonNull TextView appStoreEmpty,
      @NonNull RecyclerView appStoreList, @NonNull ProgressBar appStoreProgress,
      @NonNull Button appStoreRequestBtn, @NonNull EditText appStoreRequestInput,
      @NonNull TextView appStoreTitle, @NonNull LinearLayout utoUpdateBanner,
      @NonNull Button utoUpdateBtn, @NonNull TextView utoUpdateSubtitle,
      @NonNull TextView utoUpdateTitle) {
    this.rootView = rootView;
    this.appStoreBack = appStoreBack;
    this.appStoreEmpty = appStoreEmpty;
    this.appStoreList = appStoreList;
    this.appStoreProgress = appStoreProgress;
    this.appStoreRequestBtn = appStoreRequestBtn;
    this.appStoreRequestInput = appStoreRequestInput;
    this.appStoreTitle = appStoreTitle;
    this.utoUpdateBanner = utoUpdateBanner;
    this.utoUpdateBtn = utoUpdateBtn;
    this.utoUpdateSubtitle = utoUpdateSubtitle;
    this.utoUpdateTitle = utoUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent and false attach mean the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here. Attaching happens by hand below, and a
    // null parent with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_app_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppStoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Example: if app_store_list is absent, the back and empty lookups succeed and id becomes
    // R.id.app_store_list. The break then skips the remaining eight lookups and the constructor,
    // so the message names app_store_list.
    missingId: {
      id = R.id.app_store_back;
      // The generic result is cast to the local's type at this assignment. A view of another class
      // under this id therefore throws ClassCastException rather than taking the missing-id path.
      ImageButton appStoreBack = ViewBindings.findChildViewById(rootView, id);
      if (appStoreBack == null) {
        break missingId;
      }

      id = R.id.app_store_empty;
      TextView appStoreEmpty = ViewBindings.findChildViewById(rootView, id);
      if (appStoreEmpty == null) {
        break missingId;
      }

      id = R.id.app_store_list;
      RecyclerView appStoreList = ViewBindings.findChildViewById(rootView, id);
      if (appStoreList == null) {
        break missingId;
      }

      id = R.id.app_store_progress;
      ProgressBar appStoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (appStoreProgress == null) {
        break missingId;
      }

      id = R.id.app_store_request_btn;
      Button appStoreRequestBtn = ViewBindings.findChildViewById(rootView, id);
      if (appStoreRequestBtn == null) {
        break missingId;
      }

      id = R.id.app_store_request_input;
      EditText appStoreRequestInput = ViewBindings.findChildViewById(rootView, id);
      if (appStoreRequestInput == null) {
        break missingId;
      }

      id = R.id.app_store_title;
      TextView appStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (appStoreTitle == null) {
        break missingId;
      }

      id = R.id.uto_update_banner;
      LinearLayout utoUpdateBanner = ViewBindings.findChildViewById(rootView, id);
      if (utoUpdateBanner == null) {
        break missingId;
      }

      id = R.id.uto_update_btn;
      Button utoUpdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (utoUpdateBtn == null) {
        break missingId;
      }

      id = R.id.uto_update_subtitle;
      TextView utoUpdateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (utoUpdateSubtitle == null) {
        break missingId;
      }

      id = R.id.uto_update_title;
      TextView utoUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (utoUpdateTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, matching the rootView field and the getRoot return
      // type.
      return new ActivityAppStoreBinding((LinearLayout) rootView, appStoreBack, appStoreEmpty,
          appStoreList, appStoreProgress, appStoreRequestBtn, appStoreRequestInput, appStoreTitle,
          utoUpdateBanner, utoUpdateBtn, utoUpdateSubtitle, utoUpdateTitle);
    }
    // Runs only after a break, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
