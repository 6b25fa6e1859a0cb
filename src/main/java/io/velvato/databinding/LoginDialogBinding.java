/*
 * Binds the login_dialog layout to its LinearLayout root and two input fields, each with the
 * TextInputLayout wrapping it. inflate builds the tree and hands its root to bind. bind finds the
 * password field, its wrapper, the username field and its wrapper in that order, and throws a
 * NullPointerException naming the first id not found. A binding that is returned therefore has all
 * four fields non-null.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.velvato.R;

public final class LoginDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The edit text fields and their wrap fields are separate views, each found by its own id, so a
   * layout that drops either one fails in bind.
   */
  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordWrap;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameWrap;

  private LoginDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordWrap,
      @NonNull TextInputEditText username, @NonNull TextInputLayout usernameWrap) {
    this.rootView = rootView;
    this.password = password;
    this.passwordWrap = passwordWrap;
    this.username = username;
    this.usernameWrap = usernameWrap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params from XML are not applied and the view stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    // Attaching here, rather than in inflate, keeps the returned view the layout root. A null
    // parent with attachToParent true throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_wrap;
      TextInputLayout passwordWrap = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrap == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_wrap;
      TextInputLayout usernameWrap = ViewBindings.findChildViewById(rootView, id);
      if (usernameWrap == null) {
        break missingId;
      }

      return new LoginDialogBinding((LinearLayout) rootView, password, passwordWrap, username,
          usernameWrap);
    }
    // Reached only through a break. id then holds the first missing child, and getResourceName
    // turns it into the package, type and entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
