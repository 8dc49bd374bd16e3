/*
 * Shows a banner's image, title, price and description in a custom alert dialog. The banner and a
 * flag come from the arguments in onCreate, onCreateDialog inflates the layout and keeps its
 * views, and onStart fills those views through configureView. The detail button only dismisses the
 * dialog.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.BannerType;
import com.ixmelio.pixyalbum.models.BannerItemModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

public class ProductDetailDialogFragment extends DialogFragment implements View.OnClickListener{
    public static final String KEY_PRODUCT_DETAIL = "PRODUCT_DETAIL";
    public static final String KEY_BANNER = "BANNER";
    private BannerItemModel bannerItemModel;
    private ImageView imageView;
    private TextView titleTextView;
    private TextView priceTextView;
    private TextView descriptionTextView;
    private Button productDetailButton;
    /**
     * When true the detail button is hidden; it is read from the arguments in onCreate.
     */
    private boolean showProductDetail = false;

    /**
     * The caller must put the banner under KEY_BANNER; configureView reads it without a null
     * check.
     */
    public static ProductDetailDialogFragment newInstance(Bundle args) {
        ProductDetailDialogFragment fragment = new ProductDetailDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bannerItemModel = getArguments().getParcelable(KEY_BANNER);
        }
        // getBoolean returns false when KEY_PRODUCT_DETAIL is absent, so the button stays visible
        // by default.
        if(getArguments() !=null){
            showProductDetail = getArguments().getBoolean(KEY_PRODUCT_DETAIL);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The view references are taken here so configureView can fill them later, once onStart
        // runs.
        View parent = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_product_detail, null);
        imageView = parent.findViewById(R.id.productImageView);
        titleTextView = parent.findViewById(R.id.titleProductTextView);
        priceTextView = parent.findViewById(R.id.priceProductTextView);
        descriptionTextView = parent.findViewById(R.id.descriptionTextView);
        productDetailButton = parent.findViewById(R.id.productDetailButton);
        productDetailButton.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(parent);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_fragment_background));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fills the views on every start, so the content is rebuilt from the banner each time the
        // dialog becomes visible again.
        configureView();

    }

    private void configureView() {
        // The image loads only when a URL exists, with the placeholder shown while it loads.
        if(bannerItemModel.getImageUrl()!=null){
            Glide.with(getActivity())
                    .load(bannerItemModel.getImageUrl())
                    .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                    .into(imageView);
        }
        if(showProductDetail){
            productDetailButton.setVisibility(View.GONE);
        }
        // Promotion banners hide the price view, though the price text is still set below.
        if (BannerType.fromString(bannerItemModel.getType()) == BannerType.PROMOTION) {
            priceTextView.setVisibility(View.GONE);
        }
        titleTextView.setText(bannerItemModel.getTitle() != null ? bannerItemModel.getTitle() : "");
        // The formatted price is prefixed with "MXN ", e.g. 250 might read "MXN 250.00" depending
        // on the shared formatter.
        String price = "MXN "+ AppSingleton.getInstance().getNumberFormatter().format(bannerItemModel.getPrice());
        priceTextView.setText(price);
        descriptionTextView.setText(bannerItemModel.getDescription() != null ? bannerItemModel.getDescription() : "");
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
