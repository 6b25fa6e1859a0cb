/*
 * Wraps the views of the activity_main layout so callers reach each one through a typed field
 * instead of repeated lookups. A caller either inflates the layout with one of the two inflate
 * methods or passes an already inflated root to bind. Both paths end in bind, which finds 32 child
 * views by ID and stops at the first one that is absent. When all are found, bind hands them to
 * the private constructor. The resulting object holds only final references, so it is built once
 * per inflated root and does not change the views themselves.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import io.velvato.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The top-level view of the layout. It is kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds one child view. Its name comes from the view's ID by turning
   * snake_case into camelCase, so btn_question becomes btnQuestion. All fields are final, and the
   * only constructor is reached through bind after every lookup has succeeded, so none is null on
   * a built instance.
   */
  @NonNull
  public final LinearLayout btnQuestion;

  @NonNull
  public final Button btnServerChange;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final Button buttonStart;

  /**
   * drawerLayout is found as a child of the root, not as the root itself, so the ConstraintLayout
   * returned by getRoot holds the drawer somewhere below it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout expiredLayout;

  @NonNull
  public final FrameLayout flNotice;

  @NonNull
  public final ImageView imgCountry;

  @NonNull
  public final ImageView ivIkev2;

  @NonNull
  public final ImageView ivOpenvpn;

  @NonNull
  public final ImageView ivV2ray;

  @NonNull
  public final LinearLayout llCount;

  @NonNull
  public final LinearLayout llIkev2;

  @NonNull
  public final LinearLayout llOpenvpn;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final LinearLayout llV2ray;

  @NonNull
  public final ConstraintLayout loadingContainer;

  /**
   * This field keeps its ID spelling as it is, because R.id.navigationView is already camelCase.
   */
  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ConstraintLayout serverChangeContainer;

  @NonNull
  public final LinearLayout serverInfo;

  @NonNull
  public final TextView textBuildVersion;

  @NonNull
  public final TextView textConnectIng;

  @NonNull
  public final TextView textConnectOff;

  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final TextView textExpiration;

  @NonNull
  public final TextView textProductName;

  @NonNull
  public final LinearLayout topLogo;

  @NonNull
  public final TextView tvServerName;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final LinearLayout typeBox;

  @NonNull
  public final ImageView vpnLoading;

  @NonNull
  public final ConstraintLayout vpnTypeContainer;

  /**
   * The constructor is private so that instances are only created by bind, which has already
   * checked every argument. The parameter order must match the call at the end of bind. Many
   * neighbouring parameters share a type, so swapping two of them would still compile but wire the
   * wrong views.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnQuestion,
      @NonNull Button btnServerChange, @NonNull ConstraintLayout buttonLayout,
      @NonNull Button buttonStart, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout expiredLayout, @NonNull FrameLayout flNotice,
      @NonNull ImageView imgCountry, @NonNull ImageView ivIkev2, @NonNull ImageView ivOpenvpn,
      @NonNull ImageView ivV2ray, @NonNull LinearLayout llCount, @NonNull LinearLayout llIkev2,
      @NonNull LinearLayout llOpenvpn, @NonNull LinearLayout llUserInfo,
      @NonNull LinearLayout llV2ray, @NonNull ConstraintLayout loadingContainer,
      @NonNull NavigationView navigationView, @NonNull ConstraintLayout serverChangeContainer,
      @NonNull LinearLayout serverInfo, @NonNull TextView textBuildVersion,
      @NonNull TextView textConnectIng, @NonNull TextView textConnectOff,
      @NonNull ConstraintLayout textContainer, @NonNull TextView textExpiration,
      @NonNull TextView textProductName, @NonNull LinearLayout topLogo,
      @NonNull TextView tvServerName, @NonNull TextView tvVersion, @NonNull LinearLayout typeBox,
      @NonNull ImageView vpnLoading, @NonNull ConstraintLayout vpnTypeContainer) {
    this.rootView = rootView;
    this.btnQuestion = btnQuestion;
    this.btnServerChange = btnServerChange;
    this.buttonLayout = buttonLayout;
    this.buttonStart = buttonStart;
    this.drawerLayout = drawerLayout;
    this.expiredLayout = expiredLayout;
    this.flNotice = flNotice;
    this.imgCountry = imgCountry;
    this.ivIkev2 = ivIkev2;
    this.ivOpenvpn = ivOpenvpn;
    this.ivV2ray = ivV2ray;
    this.llCount = llCount;
    this.llIkev2 = llIkev2;
    this.llOpenvpn = llOpenvpn;
    this.llUserInfo = llUserInfo;
    this.llV2ray = llV2ray;
    this.loadingContainer = loadingContainer;
    this.navigationView = navigationView;
    this.serverChangeContainer = serverChangeContainer;
    this.serverInfo = serverInfo;
    this.textBuildVersion = textBuildVersion;
    this.textConnectIng = textConnectIng;
    this.textConnectOff = textConnectOff;
    this.textContainer = textContainer;
    this.textExpiration = textExpiration;
    this.textProductName = textProductName;
    this.topLogo = topLogo;
    this.tvServerName = tvServerName;
    this.tvVersion = tvVersion;
    this.typeBox = typeBox;
    this.vpnLoading = vpnLoading;
    this.vpnTypeContainer = vpnTypeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root instance on every call. It is the view a caller places on screen when
    // it inflated without attaching.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is attached nowhere and the caller must add getRoot to
    // a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is still
    // passed so LayoutInflater can build layout parameters for the root. Attaching is done by hand
    // below, so bind always receives the layout's own root and never the parent, which inflate
    // would return if it attached.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it. id is
    // declared outside the block so that, after a break, it still holds the ID that was not found.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names only the
      // first one in the sequence. ViewBindings.findChildViewById searches below rootView, so
      // rootView itself never matches an ID.
      id = R.id.btn_question;
      LinearLayout btnQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btnQuestion == null) {
        break missingId;
      }

      id = R.id.btn_server_change;
      Button btnServerChange = ViewBindings.findChildViewById(rootView, id);
      if (btnServerChange == null) {
        break missingId;
      }

      id = R.id.button_layout;
      ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.expired_layout;
      LinearLayout expiredLayout = ViewBindings.findChildViewById(rootView, id);
      if (expiredLayout == null) {
        break missingId;
      }

      id = R.id.fl_notice;
      FrameLayout flNotice = ViewBindings.findChildViewById(rootView, id);
      if (flNotice == null) {
        break missingId;
      }

      id = R.id.img_country;
      ImageView imgCountry = ViewBindings.findChildViewById(rootView, id);
      if (imgCountry == null) {
        break missingId;
      }

      // Worked case: if the layout lacks iv_ikev2, the eight lookups above succeed and this one
      // returns null. The break leaves id equal to R.id.iv_ikev2, and the method throws with that
      // ID's resource name. The lookups below are never made.
      id = R.id.iv_ikev2;
      ImageView ivIkev2 = ViewBindings.findChildViewById(rootView, id);
      if (ivIkev2 == null) {
        break missingId;
      }

      id = R.id.iv_openvpn;
      ImageView ivOpenvpn = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenvpn == null) {
        break missingId;
      }

      id = R.id.iv_v2ray;
      ImageView ivV2ray = ViewBindings.findChildViewById(rootView, id);
      if (ivV2ray == null) {
        break missingId;
      }

      id = R.id.ll_count;
      LinearLayout llCount = ViewBindings.findChildViewById(rootView, id);
      if (llCount == null) {
        break missingId;
      }

      id = R.id.ll_ikev2;
      LinearLayout llIkev2 = ViewBindings.findChildViewById(rootView, id);
      if (llIkev2 == null) {
        break missingId;
      }

      id = R.id.ll_openvpn;
      LinearLayout llOpenvpn = ViewBindings.findChildViewById(rootView, id);
      if (llOpenvpn == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.ll_v2ray;
      LinearLayout llV2ray = ViewBindings.findChildViewById(rootView, id);
      if (llV2ray == null) {
        break missingId;
      }

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.server_change_container;
      ConstraintLayout serverChangeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serverChangeContainer == null) {
        break missingId;
      }

      id = R.id.server_info;
      LinearLayout serverInfo = ViewBindings.findChildViewById(rootView, id);
      if (serverInfo == null) {
        break missingId;
      }

      id = R.id.text_build_version;
      TextView textBuildVersion = ViewBindings.findChildViewById(rootView, id);
      if (textBuildVersion == null) {
        break missingId;
      }

      id = R.id.text_connect_ing;
      TextView textConnectIng = ViewBindings.findChildViewById(rootView, id);
      if (textConnectIng == null) {
        break missingId;
      }

      id = R.id.text_connect_off;
      TextView textConnectOff = ViewBindings.findChildViewById(rootView, id);
      if (textConnectOff == null) {
        break missingId;
      }

      id = R.id.text_container;
      ConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.text_expiration;
      TextView textExpiration = ViewBindings.findChildViewById(rootView, id);
      if (textExpiration == null) {
        break missingId;
      }

      id = R.id.text_product_name;
      TextView textProductName = ViewBindings.findChildViewById(rootView, id);
      if (textProductName == null) {
        break missingId;
      }

      id = R.id.top_logo;
      LinearLayout topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      id = R.id.tv_server_name;
      TextView tvServerName = ViewBindings.findChildViewById(rootView, id);
      if (tvServerName == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.type_box;
      LinearLayout typeBox = ViewBindings.findChildViewById(rootView, id);
      if (typeBox == null) {
        break missingId;
      }

      id = R.id.vpn_loading;
      ImageView vpnLoading = ViewBindings.findChildViewById(rootView, id);
      if (vpnLoading == null) {
        break missingId;
      }

      // This is the last of the 32 lookups. Control reaches the return below only when it
      // succeeds, and with every view found the block never falls through to the error code.
      id = R.id.vpn_type_container;
      ConstraintLayout vpnTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (vpnTypeContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check after the child lookups. A root that
      // has all 32 children but is another type fails here with ClassCastException rather than
      // with the missing-view error.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnQuestion, btnServerChange,
          buttonLayout, buttonStart, drawerLayout, expiredLayout, flNotice, imgCountry, ivIkev2,
          ivOpenvpn, ivV2ray, llCount, llIkev2, llOpenvpn, llUserInfo, llV2ray, loadingContainer,
          navigationView, serverChangeContainer, serverInfo, textBuildVersion, textConnectIng,
          textConnectOff, textContainer, textExpiration, textProductName, topLogo, tvServerName,
          tvVersion, typeBox, vpnLoading, vpnTypeContainer);
    }
    // Turns the numeric ID into its package:type/entry name for the message, for example
    // "io.velvato:id/btn_question".
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported by throwing, not by returning null, so callers of bind and inflate never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
