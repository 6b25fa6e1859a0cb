/*
 * Binds a BaseActvity's views to its fields through ButterKnife helpers: a back button that gets a
 * debounced click calling onClickBack, and an optional menu button and title text. The click
 * listener and target are kept so unbind can clear all three fields and detach the listener.
 * unbind can run only once; a second call throws.
 */
package io.velvato.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;

public class BaseActvity_ViewBinding implements Unbinder {
  private BaseActvity target;

  private View buttonBackView;

  public BaseActvity_ViewBinding(BaseActvity target) {
    // With no view given, lookups run from the window's decor view, so the content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActvity_ViewBinding(final BaseActvity target, View source) {
    this.target = target;

    View buttonBack = source.findViewById(R.id.button_back);
    target.btnBack = Utils.castView(buttonBack, R.id.button_back, "field 'btnBack'", ImageButton.class);
    // The listener is attached and remembered only when the back button exists, which lets unbind
    // detach exactly what was attached.
    if (buttonBack != null) {
      buttonBackView = buttonBack;
      buttonBack.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBack();
        }
      });
    }
    // Optional lookups leave the field null when the layout has no view with that id, rather than
    // failing.
    target.btnMenu = Utils.findOptionalViewAsType(source, R.id.button_menu, "field 'btnMenu'", ImageButton.class);
    target.text_title = Utils.findOptionalViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseActvity target = this.target;
    // Clearing target first makes the second call hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnMenu = null;
    target.text_title = null;

    if (buttonBackView != null) {
      buttonBackView.setOnClickListener(null);
      buttonBackView = null;
    }
  }
}
