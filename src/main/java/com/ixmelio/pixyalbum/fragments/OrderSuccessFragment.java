/*
 * Shows the confirmation screen after an order is placed inside CheckoutActivity: a cash payment
 * reference with instructions, or an order number, plus an e-mail summary line and a referral
 * share button. setPlaceOrderSuccess has to be called before onCreateView, which reads
 * placeOrderSuccess without a null check. onCreateView also requests Play in-app review info and
 * loads the customer's wallet, whose referral data fills the share text and enables sharing
 * through ShareOrderListener. Both back buttons go to onClick, which runs the review flow when its
 * info arrived and then finishes the activity.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.WalletModel;
import com.ixmelio.pixyalbum.models.api.checkout.PlaceOrderSuccessResponseModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

public class OrderSuccessFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until getWallet succeeds; the share button does nothing while it is null.
     */
    private WalletModel wallet;
    private TextView recommendsTextView;

    //Protocols
    private ShareOrderListener shareOrderListener;
    private LoadingListener loadingListener;
    private PlaceOrderSuccessResponseModel placeOrderSuccess;
    private final String TAG = "OrderSuccessFragment";
    /**
     * Set only when the review request succeeds; while null, onClick finishes the activity without
     * a review.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;


    public OrderSuccessFragment() {
    }

    public static OrderSuccessFragment newInstance() {
        OrderSuccessFragment fragment = new OrderSuccessFragment();
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A CheckoutActivity host is cast to both listeners.
        if (context instanceof CheckoutActivity) {
            this.shareOrderListener = (ShareOrderListener) context;
        }

        if (context instanceof CheckoutActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetches the customer only when AppSingleton has none; the result is stored only in
        // AppSingleton.
        if (AppSingleton.getInstance().getCustomer() == null) {
            this.getCustomerInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adjusts the activity's toolbar: shows the header image and hides the title and close
        // button.
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null) {
            headerImageView.setVisibility(View.VISIBLE);
        }
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setVisibility(View.GONE);
        }
        ((ImageButton) requireActivity().findViewById(R.id.toolbar_button_close)).setVisibility(View.GONE);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_success, container, false);
        TextView orderNumberTextView = view.findViewById(R.id.orderNumberTextView);
        ImageView successImageView = view.findViewById(R.id.successImageView);
        TextView instructionsTextView = view.findViewById(R.id.instructionsTextView);
        TextView numberOrderMessageLabel = view.findViewById(R.id.numberOrderMessageLabel);

        Button backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        TextView summaryTextView = view.findViewById(R.id.textView33);
        recommendsTextView = view.findViewById(R.id.recommendsTextView);
        ((ImageButton) requireActivity().findViewById(R.id.toolbar_button_back)).setOnClickListener(this);

        Button shareLinkButton = view.findViewById(R.id.shareLinkButton);
        shareLinkButton.setOnClickListener(view1 -> {
            // Wallet is only available once it has been loaded
            if (wallet != null && wallet.getReferralCode() != null) {
                shareOrderListener.shareReferralCode(wallet.getReferralDiscount(), wallet.getReferralCode());
            }
        });

        // Customer may still be loading at this point (see onStart)
        CustomerModel customer = AppSingleton.getInstance().getCustomer();
        summaryTextView.setText((customer != null && customer.getEmail() != null) ? "El resumen de tu pedido será\nenviado a " + customer.getEmail() : "");

        // Glide plays the success GIF from the mipmap resources.
        Glide.with(requireContext()).asGif().load(R.mipmap.success).into(successImageView);

        // A non-empty cash reference selects the payment instructions, with the order total, and
        // shows the reference; otherwise the instructions are hidden and the number is PX plus the
        // order id, e.g. order 1234 shows PX1234.
        if (placeOrderSuccess.getCashPaymentRefence() != null && !placeOrderSuccess.getCashPaymentRefence().equals("")) {
            instructionsTextView.setText("1. Acude a la tienda OXXO más cercana.\n2. Indica al cajero el número de referencia y la cantidad a pagar (MXN $" + placeOrderSuccess.getTotal() + ").\n3. Conserva tu comprobante de pago.");
            numberOrderMessageLabel.setText("Tu número de referencia de OXXO Pay es");
            if (!placeOrderSuccess.getCashPaymentRefence().equals("")) {
                orderNumberTextView.setText(placeOrderSuccess.getCashPaymentRefence());
            } else {
                orderNumberTextView.setText("");
            }
        } else {
            instructionsTextView.setVisibility(View.GONE);
            orderNumberTextView.setText("PX" + placeOrderSuccess.getOrderId());
        }

        // The review info is requested as soon as the view is built so it is likely ready by the
        // time the user taps back.
        reviewManager = ReviewManagerFactory.create(requireContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
                // We can get the ReviewInfo object
            } else {
                // There was some problem, continue regardless of the result.
                Log.e(TAG, "requestReviewFlow: " + task.getException().getMessage());
            }
        });


        // Called after recommendsTextView is bound, because the wallet callback writes to it.
        this.getWallet();
        return view;
    }


    @Override
    public void onClick(View view) {
        // Handles both the layout's back button and the toolbar back button.
        if (reviewInfo != null) {
            Log.i(TAG, "launchReviewFlow: " + reviewInfo.toString());
            Task<Void> flow = reviewManager.launchReviewFlow(requireActivity(), reviewInfo);
            // The activity is finished only once the review flow completes, so the review sheet is
            // not cut off.
            flow.addOnCompleteListener(task -> {
                Log.i(TAG, "addOnCompleteListener: " + task.getResult());
                requireActivity().finish();
            });
        } else {
            requireActivity().finish();
        }


    }


    /**
     * Shows loading and fetches the wallet; both callbacks hide loading again.
     */
    private void getWallet() {
        loadingListener.onShowLoading();

        // Load the customer's wallet for the referral info
        APIResponseCustomer.getCustomerWallet(new GeneralResponseInterface<WalletModel>() {
            @Override
            public void onSuccessResponse(WalletModel responseObject) {
                wallet = responseObject;
                // For example, a referral deposit of 50 puts 50 into the referral message.
                recommendsTextView.setText("¡Recoméndanos y gana $" + wallet.getReferralDeposit() + " pixypesos!");
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String message) {
                loadingListener.onHideLoading();
                if (isAdded()) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Must be called before the view is created, since onCreateView reads it to choose the layout
     * text.
     */
    public void setPlaceOrderSuccess(PlaceOrderSuccessResponseModel placeOrderSuccess) {
        this.placeOrderSuccess = placeOrderSuccess;
    }

    private void getCustomerInfo() {
        APIResponseCustomer.getCustomer(new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel responseObject) {
                AppSingleton.getInstance().setCustomer(responseObject);
            }

            @Override
            public void onFailureResponse(String message) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Implemented by the host to share the wallet's referral discount and code.
     */
    public interface ShareOrderListener {
        void shareReferralCode(int discountCode, String referralCode);
    }


    /**
     * Lets a host other than CheckoutActivity supply the share handler.
     */
    public void setShareOrderListener(ShareOrderListener shareOrderListener) {
        this.shareOrderListener = shareOrderListener;
    }
}
