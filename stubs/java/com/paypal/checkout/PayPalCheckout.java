package com.paypal.checkout;

import android.os.Handler;
import android.os.Looper;

import com.paypal.checkout.createorder.CreateOrderActions;

/**
 * Stand-in for the PayPal Checkout SDK's entry point (PayPal Checkout SDK; PayPal is a
 * billing service that can't be had here). Billing stays unpaid: a checkout creates its order
 * through the app's callback and then the buyer cancels it, on the main thread.
 */
public final class PayPalCheckout {

    private static OnCancel cancelCallback;

    private PayPalCheckout() {
    }

    /** Keeps the callbacks; only the cancel one is ever called. */
    public static void registerCallbacks(OnApprove onApprove, OnCancel onCancel, OnError onError) {
        cancelCallback = onCancel;
    }

    public static void startCheckout(CreateOrder createOrder) {
        new Handler(Looper.getMainLooper()).post(() -> {
            createOrder.create(new CreateOrderActions());
            if (cancelCallback != null) {
                cancelCallback.onCancel();
            }
        });
    }

    /** Builds the order to pay through the actions. */
    public interface CreateOrder {
        void create(CreateOrderActions createOrderActions);
    }

    /** Told of an approved order. */
    public interface OnApprove {
        void onApprove(Approval approval);
    }

    /** Told of a cancelled checkout. */
    public interface OnCancel {
        void onCancel();
    }

    /** Told of a failed checkout, with the reason. */
    public interface OnError {
        void onError(String reason);
    }

    /** An approval and its data. */
    public interface Approval {
        ApprovalData getData();
    }

    /** The approved order. */
    public interface ApprovalData {
        String getOrderId();
    }
}
