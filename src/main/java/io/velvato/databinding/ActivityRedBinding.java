/*
 * Binds the activity_red layout to three Button fields under a ConstraintLayout root. inflate
 * inflates without attaching, adds the root to a parent only when asked, and passes it to bind.
 * bind looks the buttons up in the order btnSS, btnTrojan, btnVmess and throws
 * NullPointerException naming the first ID it cannot find.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

public final class ActivityRedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names match the IDs exactly here, because R.id.btnSS, R.id.btnTrojan and R.id.btnVmess
   * are already camelCase.
   */
  @NonNull
  public final Button btnSS;

  @NonNull
  public final Button btnTrojan;

  @NonNull
  public final Button btnVmess;

  private ActivityRedBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSS,
      @NonNull Button btnTrojan, @NonNull Button btnVmess) {
    this.rootView = rootView;
    this.btnSS = btnSS;
    this.btnTrojan = btnTrojan;
    this.btnVmess = btnVmess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_red, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If btnTrojan is missing, the btnSS lookup succeeds, the break fires on the second lookup,
    // and btnVmess is never searched.
    missingId: {
      id = R.id.btnSS;
      Button btnSS = ViewBindings.findChildViewById(rootView, id);
      if (btnSS == null) {
        break missingId;
      }

      id = R.id.btnTrojan;
      Button btnTrojan = ViewBindings.findChildViewById(rootView, id);
      if (btnTrojan == null) {
        break missingId;
      }

      id = R.id.btnVmess;
      Button btnVmess = ViewBindings.findChildViewById(rootView, id);
      if (btnVmess == null) {
        break missingId;
      }

      // This line is reached only after all three lookups returned a view, so the constructor
      // never receives null. The unchecked cast fails with ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityRedBinding((ConstraintLayout) rootView, btnSS, btnTrojan, btnVmess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
