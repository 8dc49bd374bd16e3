/*
 * Describes the album product on one full screen: title, subtitle, header image, price range, and
 * lists of sizes, cover materials and page options. It extends BottomSheetDialogFragment, but
 * onCreateDialog returns a plain full-screen Dialog. The product and the configurations come from
 * the constructor. The sizes and their options are read from the app-wide album configurations in
 * AppSingleton, and the cover and page options come from the last size only. Both buttons report
 * to the caller's listener and then close the sheet. The class also serves as the listener for
 * AlbumConfigurationDialogFragment, forwarding that screen's start tap.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AlbumDescriptionDialogFragment extends BottomSheetDialogFragment implements AlbumConfigurationDialogFragment.ButtonClickListener {

    /**
     * Glide uses this context to load the header image.
     */
    private final Context context;
    private final ProductModel data;
    /**
     * The code calls it without a null check, so it must be set before any button tap or forwarded
     * start tap.
     */
    private ButtonClickListener buttonClickListener;
    /**
     * Returned unchanged to the caller through onInitPriceAlbumClickListener.
     */
    private final ArrayList<AlbumConfigurationModel> configurations;

    /**
     * Used when the system recreates the sheet. The product is not kept, so the sheet closes.
     */
    public AlbumDescriptionDialogFragment() {
        this(null, null, null);
    }

    public AlbumDescriptionDialogFragment(Context context, ProductModel data, ArrayList<AlbumConfigurationModel> configurations) {
        this.context = context;
        this.data = data;
        this.configurations = configurations;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null)
            Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (data == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_fragment_album_description, container, false);
        // The minimum height is the full display height in pixels, taken from the system
        // resources, so the content fills the screen.
        rootView.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        initModalFragment(rootView);
        return rootView;
    }

    private void initModalFragment(View rootView) {
        TextView titleTextView = rootView.findViewById(R.id.titleTextView);
        titleTextView.setText(data.getTitle());

        TextView descriptionTextView = rootView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(data.getSubtitle());

        ImageView headerImageView = rootView.findViewById(R.id.headerImageView);
        Glide.with(context).load(data.getImageHeader()).into(headerImageView);

        TextView priceTextView = rootView.findViewById(R.id.priceTextView);
        // Cover options are the additional options of the last album configuration whose type text
        // equals COVER's text, in list order.
        List<AdditionalAlbumConfigurationModel> coverConfigurations = AppSingleton.getInstance().getAlbumConfigurations().get(AppSingleton.getInstance().getAlbumConfigurations().size() - 1).getConfigurations()
                .stream().filter(configuration -> configuration.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList());
        // Page options are chosen the same way, using PAGE's text.
        List<AdditionalAlbumConfigurationModel> pageConfigurations = AppSingleton.getInstance().getAlbumConfigurations().get(AppSingleton.getInstance().getAlbumConfigurations().size() - 1).getConfigurations()
                .stream().filter(configuration -> configuration.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList());
        // Price range: first size alone, up to the last size with its last cover and last page options
        String min = AppSingleton.getInstance().getNumberFormatter().format(AppSingleton.getInstance().getAlbumConfigurations().stream().findFirst().get().getPrice());
        // Example: last size priced 500, last cover option 100 and last page option 50 give a
        // maximum of 650, then formatted. The configuration list and both option lists must be
        // non-empty, or get and findFirst().get() throw.
        String max = AppSingleton.getInstance().getNumberFormatter().format(AppSingleton.getInstance().getAlbumConfigurations().get(AppSingleton.getInstance().getAlbumConfigurations().size() - 1).getPrice().doubleValue()
                + coverConfigurations.get(coverConfigurations.size() - 1).getPrice().doubleValue() + pageConfigurations.get(pageConfigurations.size() - 1).getPrice().doubleValue());
        priceTextView.setText(String.format("%s / %s", min, max));

        TextView sizeTextView = rootView.findViewById(R.id.sizeTextView);
        // Descriptions are joined with " / " and no trailing separator. Sizes A, B and C give "A /
        // B / C". The material and page lists below follow the same pattern.
        StringBuilder size = new StringBuilder();
        for (int i = 0; i < AppSingleton.getInstance().getAlbumConfigurations().size(); i++) {
            if (i < AppSingleton.getInstance().getAlbumConfigurations().size() - 1)
                size.append(AppSingleton.getInstance().getAlbumConfigurations().get(i).getDescription()).append(" / ");
            else
                size.append(AppSingleton.getInstance().getAlbumConfigurations().get(i).getDescription());
        }
        sizeTextView.setText(size.toString());

        TextView materialTextView = rootView.findViewById(R.id.materialTextView);
        StringBuilder material = new StringBuilder();
        for (int i = 0; i < coverConfigurations.size(); i++) {
            if (i < coverConfigurations.size() - 1)
                material.append(coverConfigurations.get(i).getDescription()).append(" / ");
            else
                material.append(coverConfigurations.get(i).getDescription());
        }
        materialTextView.setText(material.toString());

        TextView pagesTextView = rootView.findViewById(R.id.pagesTextView);
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < pageConfigurations.size(); i++) {
            if (i < pageConfigurations.size() - 1)
                pages.append(pageConfigurations.get(i).getDescription()).append(" / ");
            else
                pages.append(pageConfigurations.get(i).getDescription());
        }
        pagesTextView.setText(pages.toString());

        Button albumPriceTextView = rootView.findViewById(R.id.albumPriceButton);
        // Passes the configurations and ALBUM to the caller, then closes.
        albumPriceTextView.setOnClickListener(view -> {
            buttonClickListener.onInitPriceAlbumClickListener(configurations, ProductType.ALBUM);
            dismissAllowingStateLoss();
        });

        Button createSquareButton = rootView.findViewById(R.id.createSquareButton);
        // Reports the product's own type string rather than a fixed type.
        createSquareButton.setOnClickListener(view -> {
            buttonClickListener.onInitClickListener(data.getProductType());
            dismissAllowingStateLoss();
        });

        ImageView closeImageView = rootView.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(view -> dismissAllowingStateLoss());
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Called when AlbumConfigurationDialogFragment's start button is tapped and this sheet is its
     * listener. The type passed in is ignored, and data's product type is reported instead before
     * the sheet closes.
     */
    @Override
    public void onInitClickListener(ProductType productType) {
        buttonClickListener.onInitClickListener(data.getProductType());
        dismissAllowingStateLoss();
    }

    /**
     * Contract for the caller that opened this sheet.
     */
    public interface ButtonClickListener {
        void onInitClickListener(String productType);

        void onInitPriceAlbumClickListener(ArrayList<AlbumConfigurationModel> configurations, ProductType productType);
    }
}
