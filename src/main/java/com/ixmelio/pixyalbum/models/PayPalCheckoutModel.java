/*
 * Connects PayPal's checkout SDK to a screen through a listener. The constructor registers
 * approval, cancel and error callbacks once, and startCheckout later builds a one-unit capture
 * order for the given amount. The listener must be set before any checkout finishes, since every
 * callback calls it directly.
 */
package com.ixmelio.pixyalbum.models;

import androidx.lifecycle.ViewModel;

import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.OrderIntent;
import com.paypal.checkout.createorder.UserAction;
import com.paypal.checkout.order.Amount;
import com.paypal.checkout.order.AppContext;
import com.paypal.checkout.order.Order;
import com.paypal.checkout.order.PurchaseUnit;

import java.util.ArrayList;

public class PayPalCheckoutModel extends ViewModel {

  private OnPayPalCheckoutListener payPalCheckoutListener;

  public PayPalCheckoutModel() {
    // Each lambda reads the field when it fires, so a listener set after construction still
    // receives the events.
    PayPalCheckout.registerCallbacks(
        approval -> payPalCheckoutListener.onPayPalCheckoutApproval(approval.getData().getOrderId()),
        () -> payPalCheckoutListener.onPayPalCheckoutCancel(),
        info -> payPalCheckoutListener.onPayPalCheckoutError());
  }

  public void startCheckout(double amount, CurrencyCode currencyCode) {
    PayPalCheckout.startCheckout(
        createOrderActions -> {
          ArrayList<PurchaseUnit> purchaseUnits = new ArrayList<>();
          // The amount becomes a string through String.valueOf, so 12.5 is sent as "12.5" and 10
          // as "10.0".
          purchaseUnits.add(
            new PurchaseUnit.Builder()
              .amount(
                new Amount.Builder().currencyCode(currencyCode).value(String.valueOf(amount)).build()
              ).build()
          );

          AppContext appContext = new AppContext.Builder().userAction(UserAction.PAY_NOW).build();

          Order order = new Order(
                  OrderIntent.CAPTURE,
                  appContext,
                  purchaseUnits
          );

          // The creation callback is empty; the outcome reaches the listener only through the
          // callbacks registered in the constructor.
          createOrderActions.create(
              order,
              (CreateOrderActions.OnOrderCreated) orderId -> {
              });
        });
  }

  public void setPayPalCheckoutListener(OnPayPalCheckoutListener payPalCheckoutListener) {
    this.payPalCheckoutListener = payPalCheckoutListener;
  }

  public interface OnPayPalCheckoutListener {
    void onPayPalCheckoutApproval(String orderId);

    void onPayPalCheckoutCancel();

    void onPayPalCheckoutError();
  }
}
