package com.paypal.android.paypalnativepayments;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.paypal.android.corepayments.CoreConfig;

/**
 * Stand-in for the PayPal native checkout client (PayPal Android SDK, native payments;
 * PayPal is a billing service that can't be had here). Billing stays unpaid: a checkout starts and
 * the buyer cancels it. Only a test's own call to approveNextCheckout makes the next checkout end
 * approved, with the request's order id. The listener is called on the main thread.
 */
public class PayPalNativeCheckoutClient {

    private static boolean approveNext;

    private PayPalNativeCheckoutListener listener;

    public PayPalNativeCheckoutClient(Application application, CoreConfig config, String returnUrl) {
    }

    public void setListener(PayPalNativeCheckoutListener listener) {
        this.listener = listener;
    }

    public void startCheckout(PayPalNativeCheckoutRequest request) {
        boolean approved;
        synchronized (PayPalNativeCheckoutClient.class) {
            approved = approveNext;
            approveNext = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPayPalCheckoutStart();
            if (approved) {
                listener.onPayPalCheckoutSuccess(new PayPalNativeCheckoutResult(request.getOrderId()));
            } else {
                listener.onPayPalCheckoutCanceled();
            }
        });
    }

    /** Stand-in only, for tests: the buyer approves the next checkout instead of cancelling it. */
    public static synchronized void approveNextCheckout() {
        approveNext = true;
    }
}
