/*
 * Binds the layout_serverlist layout to typed fields: a ConstraintLayout root holding a close
 * button, a RecyclerView, a top container and a plain View. Either inflate overload builds the
 * tree and passes its root to bind. bind resolves the four children by id in order and stops at
 * the first missing one with a NullPointerException naming it.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class LayoutServerlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RecyclerView serverListView;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Declared as a plain View, so bind accepts any view type carrying the view_line id.
   */
  @NonNull
  public final View viewLine;

  private LayoutServerlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull RecyclerView serverListView,
      @NonNull LinearLayout topContainer, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.serverListView = serverListView;
    this.topContainer = topContainer;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added to it below when attachToParent
    // is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutServerlistBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id gets reported. With two children absent, for example
    // server_list_view and view_line, only server_list_view is named, because the break happens at
    // the first failure.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.server_list_view;
      RecyclerView serverListView = ViewBindings.findChildViewById(rootView, id);
      if (serverListView == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even though all children
      // have already been found.
      return new LayoutServerlistBinding((ConstraintLayout) rootView, btnClose, serverListView,
          topContainer, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
