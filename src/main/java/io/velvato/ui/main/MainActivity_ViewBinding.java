/*
 * Wires MainActivity's layout to its fields and click handlers at bind time and undoes both on
 * unbind. The constructor first lets the base binding fill the shared header fields. It then looks
 * up each required view by id, casts it and stores it on the activity. For the four clickable
 * views it installs a debouncing listener that forwards to a no-argument method on the activity.
 * Those four views are also kept here, because they are the only way unbind can detach the
 * listeners.
 */
package io.velvato.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

/**
 * Binds MainActivity's views and click handlers; unbind() reverses both. KotlinWrapper, between
 * MainActivity and BaseActvity, binds nothing, so this chains straight to BaseActvity_ViewBinding.
 */
public class MainActivity_ViewBinding extends BaseActvity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind relies on it to detect a second call.
   */
  private MainActivity target;

  /**
   * Held only so unbind can clear its listener; it is the same object stored in target.btnStart.
   */
  private View buttonStartView;

  private View btnServerChangeView;

  private View btnQuestionView;

  private View btnMenuView;

  /**
   * Binds against the window's decor view, so any view in the activity layout can be found.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // Runs first, so the base fields such as btnBack, btnMenu and text_title are bound before this
    // class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // The findRequired calls throw IllegalStateException, naming the field or method, when the id
    // is absent from the layout or the view has another type.
    view = Utils.findRequiredView(source, R.id.button_start, "field 'btnStart' and method 'onStartClick'");
    target.btnStart = Utils.castView(view, R.id.button_start, "field 'btnStart'", Button.class);
    buttonStartView = view;
    // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
    // double tap reaches onStartClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    // From here the plain fields use findRequiredViewAsType, which finds and casts in one step
    // because no listener needs the bare view.
    target.llV2ray = Utils.findRequiredViewAsType(source, R.id.ll_v2ray, "field 'llV2ray'", LinearLayout.class);
    target.llOpenVPN = Utils.findRequiredViewAsType(source, R.id.ll_openvpn, "field 'llOpenVPN'", LinearLayout.class);
    target.llIkev2 = Utils.findRequiredViewAsType(source, R.id.ll_ikev2, "field 'llIkev2'", LinearLayout.class);
    target.imgCountry = Utils.findRequiredViewAsType(source, R.id.img_country, "field 'imgCountry'", ImageView.class);
    target.textServerName = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'textServerName'", TextView.class);
    target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
    target.textConnectOff = Utils.findRequiredViewAsType(source, R.id.text_connect_off, "field 'textConnectOff'", TextView.class);
    target.textConnectIng = Utils.findRequiredViewAsType(source, R.id.text_connect_ing, "field 'textConnectIng'", TextView.class);
    target.ivIkev2 = Utils.findRequiredViewAsType(source, R.id.iv_ikev2, "field 'ivIkev2'", ImageView.class);
    target.ivOpenVPN = Utils.findRequiredViewAsType(source, R.id.iv_openvpn, "field 'ivOpenVPN'", ImageView.class);
    target.ivV2ray = Utils.findRequiredViewAsType(source, R.id.iv_v2ray, "field 'ivV2ray'", ImageView.class);
    // These assignments write MainActivity's fields directly, so each of those fields must stay
    // non-private and visible from this package; the quoted name only appears in the exception
    // text.
    target.text_expiration = Utils.findRequiredViewAsType(source, R.id.text_expiration, "field 'text_expiration'", TextView.class);
    target.product_name = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'product_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_server_change, "field 'btnServerChange' and method 'serverChangeClick'");
    target.btnServerChange = Utils.castView(view, R.id.btn_server_change, "field 'btnServerChange'", Button.class);
    btnServerChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serverChangeClick();
      }
    });
    target.flNotice = Utils.findRequiredViewAsType(source, R.id.fl_notice, "field 'flNotice'", FrameLayout.class);
    target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", LinearLayout.class);
    target.vpn_loading = Utils.findRequiredViewAsType(source, R.id.vpn_loading, "field 'vpn_loading'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_question, "field 'btnQuestion' and method 'questionOnClick'");
    // btn_question is cast to LinearLayout rather than Button, so the layout must declare it as a
    // LinearLayout or a subclass of it.
    target.btnQuestion = Utils.castView(view, R.id.btn_question, "field 'btnQuestion'", LinearLayout.class);
    btnQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.questionOnClick();
      }
    });
    // The menu button has no field. Its view is kept only so unbind() can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_menu, "method 'onClickMenu'");
    btnMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenu();
      }
    });
  }

  /**
   * A second call throws. Clearing drops the activity's references to its views and the listeners'
   * references to the activity.
   */
  @Override
  public void unbind() {
    // this.target is read and cleared at the very start, so if anything later in unbind throws,
    // the binding still counts as cleared and a retry throws.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a newly bound field needs a matching
    // line, or the activity keeps holding the old view.
    target.btnStart = null;
    target.llV2ray = null;
    target.llOpenVPN = null;
    target.llIkev2 = null;
    target.imgCountry = null;
    target.textServerName = null;
    target.llUserInfo = null;
    target.textConnectOff = null;
    target.textConnectIng = null;
    target.ivIkev2 = null;
    target.ivOpenVPN = null;
    target.ivV2ray = null;
    target.text_expiration = null;
    target.product_name = null;
    target.btnServerChange = null;
    target.flNotice = null;
    target.llCount = null;
    target.vpn_loading = null;
    target.btnQuestion = null;

    // Removing each listener before dropping the stored view ends the view's reference to the
    // activity through the listener.
    buttonStartView.setOnClickListener(null);
    buttonStartView = null;
    btnServerChangeView.setOnClickListener(null);
    btnServerChangeView = null;
    btnQuestionView.setOnClickListener(null);
    btnQuestionView = null;
    btnMenuView.setOnClickListener(null);
    btnMenuView = null;

    // The base class bindings are cleared last, after this class's own.
    super.unbind();
  }
}
