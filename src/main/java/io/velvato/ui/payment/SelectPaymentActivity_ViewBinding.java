/*
 * Connects SelectPaymentActivity to its views by looking up the two text views and four payment
 * radio buttons by id and storing them in the activity's fields. It also routes clicks: each radio
 * button's click goes to PaymentClick with the clicked view, and the payment button's click goes
 * to requestPaymentClick. The clickable views are kept in fields so unbind can detach their
 * listeners and clear every reference, after which a second unbind throws.
 */
package io.velvato.ui.payment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.velvato.R;
import io.velvato.ui.BaseActvity_ViewBinding;

public class SelectPaymentActivity_ViewBinding extends BaseActvity_ViewBinding {
  /**
   * Stays non-null while bound; unbind sets it to null so that a repeated call can be detected.
   */
  private SelectPaymentActivity target;

  private View unionpayView;
  private View visaMasterView;
  private View tossView;
  private View kakaoView;
  private View paymentButtonView;

  /**
   * Uses the activity window's decor view as the root when searching for views.
   */
  public SelectPaymentActivity_ViewBinding(SelectPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectPaymentActivity_ViewBinding(final SelectPaymentActivity target, View source) {
    // The base binding runs first, so its bindings exist before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.textItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'textItemName'", TextView.class);
    target.textItemPrice = Utils.findRequiredViewAsType(source, R.id.itme_price, "field 'textItemPrice'", TextView.class);
    // findRequiredView fails when the id is missing from the source tree, so each id used here
    // must be present in the inflated layout.
    view = Utils.findRequiredView(source, R.id.unionpay, "field 'btnUnionpay' and method 'PaymentClick'");
    target.btnUnionpay = Utils.castView(view, R.id.unionpay, "field 'btnUnionpay'", RadioButton.class);
    unionpayView = view;
    // A debouncing listener drops repeat clicks that arrive in quick succession, so one tap causes
    // a single PaymentClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PaymentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.visa_master, "field 'btnVisaMaster' and method 'PaymentClick'");
    target.btnVisaMaster = Utils.castView(view, R.id.visa_master, "field 'btnVisaMaster'", RadioButton.class);
    visaMasterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PaymentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toss, "field 'btnToss' and method 'PaymentClick'");
    target.btnToss = Utils.castView(view, R.id.toss, "field 'btnToss'", RadioButton.class);
    tossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PaymentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kakao, "field 'btnKaKao' and method 'PaymentClick'");
    target.btnKaKao = Utils.castView(view, R.id.kakao, "field 'btnKaKao'", RadioButton.class);
    kakaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PaymentClick(p0);
      }
    });
    // The payment button has no field; only its view is kept, for detaching later, and the clicked
    // view is not passed on.
    view = Utils.findRequiredView(source, R.id.button_payment, "method 'requestPaymentClick'");
    paymentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestPaymentClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectPaymentActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textItemName = null;
    target.textItemPrice = null;
    target.btnUnionpay = null;
    target.btnVisaMaster = null;
    target.btnToss = null;
    target.btnKaKao = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    unionpayView.setOnClickListener(null);
    unionpayView = null;
    visaMasterView.setOnClickListener(null);
    visaMasterView = null;
    tossView.setOnClickListener(null);
    tossView = null;
    kakaoView.setOnClickListener(null);
    kakaoView = null;
    paymentButtonView.setOnClickListener(null);
    paymentButtonView = null;

    // The base binding is released last, reversing the constructor's order.
    super.unbind();
  }
}
