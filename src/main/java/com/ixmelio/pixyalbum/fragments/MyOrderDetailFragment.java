/*
 * Shows one order's details. The host passes an order id in the arguments, and onCreateView binds
 * every view into fields. Each onResume then requests the order from the customer API, and the
 * reply fills the address, product count, date, payment, discount, shipping, tracking and status
 * views. The host activity supplies a loading indicator and a listener that receives product taps
 * and shows alert dialogs; both are taken in onAttach, and the click listener can also be replaced
 * through its setter. Tapping a tracking number opens a carrier page built by
 * generateURLShippingGuide, so the views must be bound before the reply arrives, which holds
 * because onResume follows onCreateView.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyOrdersActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.OrderModel;
import com.ixmelio.pixyalbum.models.ShippingInfoOrderModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.Locale;

/**
 * Keeps every bound view in a field so the asynchronous reply callback in getOrderDetail can fill
 * them after the request returns.
 */
public class MyOrderDetailFragment extends Fragment {

    /**
     * Argument key under which the order id is stored and read back as a String;
     * MyOrderProductsFragment reads its id under this same key.
     */
    public static final String ORDER_MODEL_KEY = "order_model";

    private static final String TAG = "MyOrderProductsFragment";

    private TextView noOrderTextView;

    private TextView nameAddressTextView;

    private TextView addressTextView;

    private TextView detailAddressTextView;

    private ConstraintLayout productsConstraintLayout;

    private TextView noPreoductTextView;

    private TextView dateOrderTextView;

    private TextView timeOrderTextView;

    private TextView paymentOrderTextView;

    private ImageView cardImageView;

    private ConstraintLayout paymentDetailConstraintLayout;

    private ConstraintLayout paymentDescriptionConstraintLayout;

    private ImageView imageViewArrow;

    private TextView pixypesosDiscountTextView;

    private TextView couponDiscountTextView;

    private TextView shippingDiscountTextView;

    private TextView totalDiscountTextView;

    private TextView shippingOrderTextView;

    private TextView guideOrderTextView;

    private ImageView statusImageView;

    private TextView statusOrderTextView;

    /**
     * Taken from the host in onAttach; getOrderDetail calls it to show the indicator, and each
     * reply path calls it to hide it.
     */
    private LoadingListener loadingListener;

    /**
     * Set in onAttach or by setOrderDetailItemClickListener; it receives taps on the products area
     * and the request to show the browser-failure alert.
     */
    private OrderDetailItemClickListener orderDetailItemClickListener;

    /**
     * Stores the given bundle as the arguments; the bundle should carry the order id under
     * ORDER_MODEL_KEY, or onResume pops this screen without a request.
     */
    public static MyOrderDetailFragment newInstance(Bundle bundle) {
        MyOrderDetailFragment fragment = new MyOrderDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Both listeners are taken from the host only when it is a MyOrdersActivity, which must
        // implement both interfaces for the casts to succeed; any other host leaves the fields
        // unchanged.
        if (context instanceof MyOrdersActivity) {
            orderDetailItemClickListener = (OrderDetailItemClickListener) context;
        }

        if (context instanceof MyOrdersActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The request runs on every resume rather than once in onCreate, so returning to this screen
     * fetches and redraws the order again.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Without an order id no request is made, and the screen is popped off the back stack.
        if (getArguments() != null) {
            // The argument is read as a plain String holding the order id.
            String orderId = getArguments().getString(ORDER_MODEL_KEY);
            if (orderId != null) {
                getOrderDetail(orderId);
            } else {
                getParentFragmentManager().popBackStack();
            }
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Only inflates the layout and binds the views; filling them waits for the order reply.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_order_detail, container, false);

        noOrderTextView = view.findViewById(R.id.noOrderTextView);
        nameAddressTextView = view.findViewById(R.id.nameAddressTextView);
        addressTextView = view.findViewById(R.id.addressTextView);
        detailAddressTextView = view.findViewById(R.id.detailAddressTextView);
        productsConstraintLayout = view.findViewById(R.id.productsConstraintLayout);
        noPreoductTextView = view.findViewById(R.id.noPreoductTextView);
        dateOrderTextView = view.findViewById(R.id.dateOrderTextView);
        timeOrderTextView = view.findViewById(R.id.timeOrderTextView);
        paymentOrderTextView = view.findViewById(R.id.paymentOrderTextView);
        cardImageView = view.findViewById(R.id.cardImageView);
        paymentDetailConstraintLayout = view.findViewById(R.id.paymentDetailConstraintLayout);
        paymentDescriptionConstraintLayout = view.findViewById(R.id.paymentDescriptionConstraintLayout);
        imageViewArrow = view.findViewById(R.id.imageViewArrow);
        pixypesosDiscountTextView = view.findViewById(R.id.pixypesosDiscountTextView);
        couponDiscountTextView = view.findViewById(R.id.couponDiscountTextView);
        shippingDiscountTextView = view.findViewById(R.id.shippingDiscountTextView);
        totalDiscountTextView = view.findViewById(R.id.totalDiscountTextView);
        shippingOrderTextView = view.findViewById(R.id.shippingOrderTextView);
        guideOrderTextView = view.findViewById(R.id.guideOrderTextView);
        statusImageView = view.findViewById(R.id.statusImageView);
        statusOrderTextView = view.findViewById(R.id.statusOrderTextView);

        return view;
    }

    /**
     * Shows the loading indicator, requests the order, and fills every view from the response. The
     * indicator is hidden only at the end of either callback, or at once when the screen is gone.
     */
    private void getOrderDetail(String orderId) {
        loadingListener.onShowLoading();
        // The request model gets null for its first field and only the order id is set.
        APIResponseCustomer.getCustomerOrderDetail(new OrderDetailRequestModel(null, orderId),
                new GeneralResponseInterface<OrderModel>() {
                    @Override
                    public void onSuccessResponse(OrderModel response) {
                        // getResources below needs the screen, which the user may have left.
                        if (!isAdded()) {
                            loadingListener.onHideLoading();
                            return;
                        }
                        // The order id and the shipping address parts are copied straight from the
                        // reply into their text views.
                        noOrderTextView.setText(response.getId());
                        nameAddressTextView.setText(response.getShippingInfo().getAddress().getName());
                        addressTextView.setText(response.getShippingInfo().getAddress().getformattedAddress());
                        detailAddressTextView.setText(response.getShippingInfo().getAddress().getReferences());
                        // A tap on the products area hands this order's id to the host listener.
                        productsConstraintLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                orderDetailItemClickListener.onOrderDetailItemClickListener(response.getId());
                            }
                        });
                        noPreoductTextView.setText(response.getTotalProducts());
                        dateOrderTextView.setText(response.getCreatedAtDate());
                        timeOrderTextView.setText(response.getCreatedAtTime());
                        // The payment method string picks the icon and text: the two named methods
                        // show their own reference field, any other non-empty value is read as
                        // brand, dash, then digits, and an empty value shows the generic card icon
                        // with no text.
                        if (response.getPaymentInfo().getPaymentMethod().equals("OxxoPay")) {
                            cardImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_oxxo_pay));
                            paymentOrderTextView.setText(response.getPaymentInfo().getCashPaymentReference());
                        } else if (response.getPaymentInfo().getPaymentMethod().equals("Paypal")) {
                            cardImageView.setImageDrawable(getResources().getDrawable(R.drawable.paypal));
                            paymentOrderTextView.setText(response.getPaymentInfo().getPaymentReference());
                        } else if (!response.getPaymentInfo().getPaymentMethod().isEmpty()) {
                            // The piece after the first dash is shown as the last digits; for
                            // example, visa-4242 splits into visa and 4242 and shows **** 4242.
                            String lastFourCardDigits = response.getPaymentInfo().getPaymentMethod().split("-")[1];
                            paymentOrderTextView.setText("**** " + lastFourCardDigits);

                            // The piece before the dash is upper-cased with Locale.ROOT so the
                            // match does not depend on the device language; visa-4242 gives VISA
                            // and its icon, and an unlisted brand falls to the generic card icon.
                            String cardBrand = response.getPaymentInfo().getPaymentMethod().split("-")[0].toUpperCase(Locale.ROOT);
                            switch (cardBrand) {
                                case "VISA":
                                    cardImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_visa));
                                    break;
                                case "MASTERCARD":
                                case "MC":
                                    cardImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_master));
                                    break;
                                case "AMERICAN":
                                case "AMEX":
                                case "AMERICAN_EXPRESS":
                                    cardImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_american));
                                    break;
                                default:
                                    cardImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_credit_card_v2));
                            }

                        } else {
                            // An empty method clears the reference text so no earlier value stays
                            // on screen.
                            paymentOrderTextView.setText("");
                            cardImageView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_credit_card_v2));
                        }
                        // Each tap reads the current visibility and flips it, turning the arrow up
                        // when the breakdown is shown and down when it is gone, so it works from
                        // whatever state the layout starts in.
                        paymentDetailConstraintLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (paymentDescriptionConstraintLayout.getVisibility() == View.VISIBLE) {
                                    paymentDescriptionConstraintLayout.setVisibility(View.GONE);
                                    imageViewArrow.setImageDrawable(getResources().getDrawable(R.mipmap.arrow_down_blue));
                                } else {
                                    paymentDescriptionConstraintLayout.setVisibility(View.VISIBLE);
                                    imageViewArrow.setImageDrawable(getResources().getDrawable(R.mipmap.arrow_up_blue));
                                }
                            }
                        });
                        // Each amount gets an MXN $ prefix when present, so 150 becomes MXN $150,
                        // and a null amount clears the field instead.
                        pixypesosDiscountTextView.setText(response.getPaymentInfo().getWalletDiscount() != null
                                ? "MXN $" + response.getPaymentInfo().getWalletDiscount() : "");
                        // The voucher code is shown as given, with no prefix.
                        couponDiscountTextView.setText(response.getPaymentInfo().getVoucherCode());
                        shippingDiscountTextView.setText(response.getPaymentInfo().getTotalShipping() != null
                                ? "MXN $" + response.getPaymentInfo().getTotalShipping() : "");
                        totalDiscountTextView.setText(response.getPaymentInfo().getTotalPaid() != null
                                ? "MXN $" + response.getPaymentInfo().getTotalPaid() : "");
                        // An empty carrier name is shown as Pendiente.
                        shippingOrderTextView.setText(response.getShippingInfo().getShippingCompany().isEmpty() ? "Pendiente" : response.getShippingInfo().getShippingCompany());
                        // Only a non-empty tracking number gets a tap handler; otherwise the field
                        // shows an underlined Pendiente and no listener is set here.
                        if (!response.getShippingInfo().getTrackingNumber().isEmpty()) {
                            SpannableString spannableString = new SpannableString(response.getShippingInfo().getTrackingNumber());
                            // The underline covers the whole string, from index 0 to its length.
                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                            guideOrderTextView.setText(spannableString);
                            guideOrderTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The URL is built at tap time from the same shipping info
                                    // that supplied the tracking number.
                                    String urlShippingGuide = generateURLShippingGuide(response.getShippingInfo());
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlShippingGuide));
                                    // resolveActivity checks that some app can handle the view
                                    // intent before starting it; with none, the host shows an
                                    // error alert instead.
                                    if (i.resolveActivity(requireActivity().getPackageManager()) != null) {
                                        startActivity(i);
                                    } else {
                                        // The alert uses the error icon and colour, empty button
                                        // labels and both flags false, as passed to
                                        // AlertDialogModel.
                                        AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.error_face,
                                                "¡Oups!", "No fue posible abrir el navegador web de tu dispositivo. Intente más tarde.",
                                                R.color.colorError, "", "", false, false);
                                        // Both button handlers are empty, so a tap only does what
                                        // the dialog itself does.
                                        orderDetailItemClickListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                                            @Override
                                            public void onAlertDialogClickListener(View v) {

                                            }

                                            @Override
                                            public void onSecondAlertDialogClickListener(View v) {

                                            }
                                        });
                                    }

                                }
                            });
                        } else {
                            SpannableString spannableString = new SpannableString("Pendiente");
                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                            guideOrderTextView.setText(spannableString);
                        }

                        // The status string selects a Spanish label and a tint. Cancelled and
                        // expired share one label, several statuses share a colour, and an
                        // unmatched status leaves the label and tint as they were.
                        switch (response.getStatus()) {
                            case "created":
                                statusOrderTextView.setText("Creada");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorGreen));
                                break;
                            case "pending_payment":
                                statusOrderTextView.setText("Pendiente de pago");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorPending));
                                break;
                            case "paid":
                                statusOrderTextView.setText("Pagada");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorPaid));
                                break;
                            case "shipped":
                                statusOrderTextView.setText("Enviada");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorShipped));
                                break;
                            case "delivered":
                                statusOrderTextView.setText("Entregada");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorGreen));
                                break;
                            case "printed":
                                statusOrderTextView.setText("En proceso");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorAppBlue));
                                break;
                            case "cancelled":
                            case "expired":
                                statusOrderTextView.setText("Cancelada");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorRed));
                                break;
                            case "declined":
                                statusOrderTextView.setText("Declinada");
                                statusImageView.setImageTintList(getResources().getColorStateList(R.color.colorRed));
                                break;
                        }

                        // Hiding the indicator comes last, after every view has been filled.
                        loadingListener.onHideLoading();
                    }

                    @Override
                    public void onFailureResponse(String message) {
                        // The toast needs an activity, but the indicator is hidden whether or not
                        // the screen is still attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                        loadingListener.onHideLoading();
                    }
                });
    }

    /**
     * Maps the lower-cased carrier name to a tracking page. Three of the four known carriers
     * append the tracking number to the query, and one uses a fixed page. An unknown carrier keeps
     * the empty default, which is then returned.
     */
    private String generateURLShippingGuide(ShippingInfoOrderModel shippingInfoOrderModel) {
        String urlShippingGuide = "";

        switch (shippingInfoOrderModel.getShippingCompany().toLowerCase()) {
            case "fedex":
                urlShippingGuide = "https://www.fedex.com/apps/fedextrack/?action=track&trackingnumber=" + shippingInfoOrderModel.getTrackingNumber() + "&cntry_code=mx";
                break;
            case "metropolitan":
                urlShippingGuide = "http://ape.mcssolution.com.mx/ecommerce/consulta/guia";
                break;
            case "jtexpress":
                urlShippingGuide = "https://www.jtexpress.mx/trajectoryQuery?waybillNo=" + shippingInfoOrderModel.getTrackingNumber();
                break;
            case "estafeta":
                urlShippingGuide = "https://cs.estafeta.com/es/Tracking/searchByGet?wayBillType=1&wayBill=" + shippingInfoOrderModel.getTrackingNumber();
                break;
            default:
                // Unknown carriers are only logged and leave the URL empty.
                Log.d("", "Nothing to do here");
                break;
        }

        return urlShippingGuide;
    }

    /**
     * Replaces whatever listener onAttach took from the host.
     */
    public void setOrderDetailItemClickListener(OrderDetailItemClickListener orderDetailItemClickListener) {
        this.orderDetailItemClickListener = orderDetailItemClickListener;
    }

    /**
     * Implemented by the host: one method receives the id of the order whose products were tapped,
     * the other shows an alert built from a model with its button handlers.
     */
    public interface OrderDetailItemClickListener {
        void onOrderDetailItemClickListener(String orderId);

        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener);
    }
}
