/*
 * Binds the views of the layout view_selectpayment to typed fields: inflate expands the layout,
 * bind finds each of the eleven required children by ID, and only then does the private
 * constructor store them. A missing child stops binding with a NullPointerException that names it,
 * so every public field of a returned instance is set.
 */
package io.velvato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.velvato.R;

/**
 * Payment Page
 */
public final class ViewSelectpaymentBinding implements ViewBinding {
  /**
   * The root handed to bind after its cast to ConstraintLayout; read through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonPayment;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itmePrice;

  @NonNull
  public final RadioButton kakao;

  @NonNull
  public final LinearLayout layoutPayment1;

  @NonNull
  public final LinearLayout layoutPayment2;

  @NonNull
  public final LinearLayout priceInfoLayout;

  @NonNull
  public final TextView textPayment;

  @NonNull
  public final RadioButton toss;

  @NonNull
  public final RadioButton unionpay;

  @NonNull
  public final RadioButton visaMaster;

  /**
   * Only bind calls this, after checking each view, so none of the eleven view arguments is null.
   */
  private ViewSelectpaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonPayment, @NonNull TextView itemName, @NonNull TextView itmePrice,
      @NonNull RadioButton kakao, @NonNull LinearLayout layoutPayment1,
      @NonNull LinearLayout layoutPayment2, @NonNull LinearLayout priceInfoLayout,
      @NonNull TextView textPayment, @NonNull RadioButton toss, @NonNull RadioButton unionpay,
      @NonNull RadioButton visaMaster) {
    this.rootView = rootView;
    this.buttonPayment = buttonPayment;
    this.itemName = itemName;
    this.itmePrice = itmePrice;
    this.kakao = kakao;
    this.layoutPayment1 = layoutPayment1;
    this.layoutPayment2 = layoutPayment2;
    this.priceInfoLayout = priceInfoLayout;
    this.textPayment = textPayment;
    this.toss = toss;
    this.unionpay = unionpay;
    this.visaMaster = visaMaster;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params come from no parent and the caller
   * attaches getRoot itself.
   */
  @NonNull
  public static ViewSelectpaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true with a null parent makes the addView call throw, so a parent is
   * required whenever attaching.
   */
  @NonNull
  public static ViewSelectpaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root so bind can search it; the parent, if
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.view_selectpayment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose children carry these IDs, but the view itself must be a
   * ConstraintLayout for the final cast to succeed.
   */
  @NonNull
  public static ViewSelectpaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and id is assigned before each one, so a break leaves id at the
    // first missing view and the remaining lookups do not run.
    missingId: {
      id = R.id.button_payment;
      Button buttonPayment = ViewBindings.findChildViewById(rootView, id);
      if (buttonPayment == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.itme_price;
      TextView itmePrice = ViewBindings.findChildViewById(rootView, id);
      if (itmePrice == null) {
        break missingId;
      }

      id = R.id.kakao;
      RadioButton kakao = ViewBindings.findChildViewById(rootView, id);
      if (kakao == null) {
        break missingId;
      }

      id = R.id.layout_payment1;
      LinearLayout layoutPayment1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayment1 == null) {
        break missingId;
      }

      id = R.id.layout_payment2;
      LinearLayout layoutPayment2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayment2 == null) {
        break missingId;
      }

      id = R.id.price_info_layout;
      LinearLayout priceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceInfoLayout == null) {
        break missingId;
      }

      id = R.id.text_payment;
      TextView textPayment = ViewBindings.findChildViewById(rootView, id);
      if (textPayment == null) {
        break missingId;
      }

      id = R.id.toss;
      RadioButton toss = ViewBindings.findChildViewById(rootView, id);
      if (toss == null) {
        break missingId;
      }

      id = R.id.unionpay;
      RadioButton unionpay = ViewBindings.findChildViewById(rootView, id);
      if (unionpay == null) {
        break missingId;
      }

      id = R.id.visa_master;
      RadioButton visaMaster = ViewBindings.findChildViewById(rootView, id);
      if (visaMaster == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned views.
      return new ViewSelectpaymentBinding((ConstraintLayout) rootView, buttonPayment, itemName,
          itmePrice, kakao, layoutPayment1, layoutPayment2, priceInfoLayout, textPayment, toss,
          unionpay, visaMaster);
    }
    // Runs only after a break. For example, a layout lacking toss reports io.velvato:id/toss.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast with the resource name in the message instead of returning a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
