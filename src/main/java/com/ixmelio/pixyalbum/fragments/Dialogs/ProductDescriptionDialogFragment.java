/*
 * Shows a product's details in a full-screen white dialog: the ProductModel is read from the
 * arguments in onViewCreated, then initModalFragment fills the title, subtitle and description,
 * builds an image pager with a dot indicator, and calls configureView to fill the characteristic
 * list for the product type. The list object is created in onCreateDialog and the adapter keeps
 * that same list, so configureView only appends rows and notifies the adapter. Album price and
 * size rows are computed from the album configurations held by AppSingleton. Button taps go to the
 * ButtonClickListener the caller sets; the fragment is also the adapter's listener and relays
 * album price taps to it.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.ProductCharacteristicAdapter;
import com.ixmelio.pixyalbum.adapters.ProductViewPagerAdapter;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.ProductCharacteristicItemModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.TextStyling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ProductDescriptionDialogFragment extends BottomSheetDialogFragment implements ProductCharacteristicAdapter.ButtonClickListener {
    /**
     * Bundle key under which newInstance stores the parcelable product and onViewCreated reads it
     * back.
     */
    public static final String PRODUCT_MODEL = "product_model";
    /**
     * Product read from the arguments; every later step in initModalFragment and configureView
     * reads it, so it must be set before they run.
     */
    private ProductModel data;
    private ButtonClickListener buttonClickListener;
    /**
     * Image addresses for the pager, one per comma-separated part of the product's image header;
     * validateDots uses its size for the dot count.
     */
    private List<String> imageDataSource;
    /**
     * Characteristic rows shared with the adapter by reference, created in onCreateDialog and
     * filled in configureView.
     */
    private List<ProductCharacteristicItemModel> dataSource;
    private RecyclerView recyclerView;
    private ProductCharacteristicAdapter adapter;
    private Button initBtn;
    private TextView subtitle;
    private TextView description;
    private TextView availableTextView;
    /**
     * One indicator per pager image, indexed the same as the pager positions.
     */
    private ImageView[] dots;
    private ViewPager viewPager;
    private LinearLayout sliderDotspanel;

    /**
     * Passes the product through the arguments bundle, so it is still available when the framework
     * recreates the fragment.
     */
    public static ProductDescriptionDialogFragment newInstance(final ProductModel productModel) {
        ProductDescriptionDialogFragment dialogFragment = new ProductDescriptionDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(PRODUCT_MODEL, productModel);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window layout is set again here because onStart runs after the dialog content is
        // attached, and that can reset the size set in onCreateDialog.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The list must exist before initModalFragment hands it to the adapter, and creating it
        // here gives it a fresh start each time the dialog is built.
        dataSource = new ArrayList<>();
        // A plain Dialog replaces the sheet dialog this fragment would otherwise build, so the
        // content fills the whole window on a white background.
        Dialog dialog = new Dialog(requireActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_product_description, container, false);
        // Uses the physical display height from the system resources as the minimum height, so the
        // content stretches to the full screen even when it is short.
        v.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments no view is filled and the list stays empty.
        if (getArguments() != null) {
            data = getArguments().getParcelable(PRODUCT_MODEL);
            initModalFragment(view);
        }
    }

    private void initModalFragment(final View view) {
        TextView title = view.findViewById(R.id.titleTextView);
        title.setText(data.getTitle());

        subtitle = view.findViewById(R.id.subtitleTextView);
        subtitle.setText(data.getSubtitle());

        description = view.findViewById(R.id.descriptionTextView);
        description.setText(data.getDescription());

        availableTextView = view.findViewById(R.id.availableTextView);

        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives dataSource itself, so rows added later in configureView show up
        // after the notify call at its end.
        adapter = new ProductCharacteristicAdapter(requireActivity(), dataSource);
        adapter.setButtonClickListener(this);
        recyclerView.setAdapter(adapter);

        initBtn = view.findViewById(R.id.initButton);
        // Without a listener set through setButtonClickListener, the tap does nothing.
        initBtn.setOnClickListener(v -> { if (buttonClickListener != null) buttonClickListener.onInitClickListener(data.getProductType()); });

        ImageView closeImageView = view.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(v -> dismissAllowingStateLoss());

        sliderDotspanel = view.findViewById(R.id.sliderDots);

        viewPager = view.findViewById(R.id.viewPager);
        sliderDotspanel = view.findViewById(R.id.sliderDots);

        // Splitting on commas gives one page per part, e.g. "a.jpg,b.jpg" yields two pages. An
        // empty header still gives one empty entry, so validateDots sees a size of at least one.
        // Arrays.asList returns a fixed-size list.
        imageDataSource = Arrays.asList(data.getImageHeader().split(","));

        ProductViewPagerAdapter productViewPagerAdapter = new ProductViewPagerAdapter(requireContext(), imageDataSource);
        viewPager.setAdapter(productViewPagerAdapter);

        // Must run after the pager is assigned, because it registers the page-change listener on
        // it.
        validateDots();

        configureView();
    }

    private void configureView() {
        // The product type string is compared with each ProductType text. A type matching no
        // branch adds no rows and leaves the visibilities as the layout sets them.
        if (data.getProductType().equals(ProductType.ALBUM.getText())) {
            description.setVisibility(View.GONE);
            availableTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Cover options are taken from the last album configuration only, keeping their list
            // order; the last of them supplies the highest cover price below.
            final List<AdditionalAlbumConfigurationModel> coverCollection =
                    AppSingleton.getInstance()
                            .getAlbumConfigurations()
                            .get(AppSingleton.getInstance().getAlbumConfigurations().size() -1)
                            .getConfigurations()
                            .stream()
                            .filter(item -> item.getType().contentEquals(CollectionConfigurationType.COVER.getText()))
                            .collect(Collectors.toList());

            final List<AdditionalAlbumConfigurationModel> pageCollection =
                    AppSingleton.getInstance()
                            .getAlbumConfigurations()
                            .get(AppSingleton.getInstance().getAlbumConfigurations().size() -1)
                            .getConfigurations()
                            .stream()
                            .filter(item -> item.getType().contentEquals(CollectionConfigurationType.PAGE.getText()))
                            .collect(Collectors.toList());

            // The lower price is the first configuration's price. The upper price adds the last
            // configuration, the last cover and the last page prices, e.g. 300 + 50 + 100 = 450,
            // then formats the total with the shared number formatter. All three lists must be
            // non-empty or these lookups throw.
            final String priceFrom = AppSingleton.getInstance().getNumberFormatter().format(AppSingleton.getInstance().getAlbumConfigurations().stream().findFirst().get().getPrice());

            final String priceTo = AppSingleton.getInstance()
                    .getNumberFormatter()
                    .format(AppSingleton.getInstance()
                            .getAlbumConfigurations()
                            .get(AppSingleton.getInstance().getAlbumConfigurations().size() -1)
                            .getPrice().doubleValue()
                            + coverCollection.get(coverCollection.size() -1).getPrice().doubleValue()
                            + pageCollection.get(pageCollection.size() -1).getPrice().doubleValue()
                    );

            // A one-element array lets the lambda append to a string it could not otherwise
            // reassign. Page descriptions are joined with " | " and no separator after the last
            // one, e.g. 20, 30 and 40 give "20 | 30 | 40".
            final String[] pages = {""};
            pageCollection.forEach(item -> {
                if (item.equals(pageCollection.get(pageCollection.size() -1))) {
                    pages[0] += item.getDescription();
                }
                else {
                    pages[0] += item.getDescription() + " | ";
                }
            });

            // Only the price row carries ProductType.ALBUM; all other rows use UNKNOWN. The
            // "Hasta" text starts on a new line.
            dataSource.add(new ProductCharacteristicItemModel("Precio", R.drawable.ic_product_price, "Desde " + priceFrom, "Hasta\n" + priceTo + " MXN", ProductType.ALBUM));
            // The size row joins the first and last configuration descriptions, and the cover row
            // does the same for the first and last cover options.
            dataSource.add(new ProductCharacteristicItemModel("Tamaño", R.drawable.ic_product_size, AppSingleton.getInstance().getAlbumConfigurations().stream().findFirst().get().getDescription() + " | " + AppSingleton.getInstance().getAlbumConfigurations().get(AppSingleton.getInstance().getAlbumConfigurations().size() -1).getDescription(), "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Pasta", R.drawable.ic_product_pasted, TextStyling.capitalize(coverCollection.stream().findFirst().get().getDescription()) + " | " + TextStyling.capitalize(coverCollection.get(coverCollection.size() -1).getDescription()), "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Interiores", R.drawable.ic_product_paper, "Couché 150gr", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Páginas", R.drawable.ic_product_pages, pages[0], "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Envío", R.drawable.ic_delivery, "7-10 días hábiles ($149 MXN)", "", ProductType.UNKNOWN));
        }
        else if (data.getProductType().equals(ProductType.MAGNET.getText())) {
            description.setVisibility(View.GONE);
            availableTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            dataSource.add(new ProductCharacteristicItemModel("Precio", R.drawable.ic_product_price, "$389.00 MXN", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Piezas", R.drawable.ic_product_pieces_magnet, "15 imanes", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Tamaño", R.drawable.ic_product_size, "7x7 cm", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Imán", R.drawable.ic_product_magnet, "Calibre 30", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Envío", R.drawable.ic_delivery, "7-10 días hábiles ($149 MXN)", "", ProductType.UNKNOWN));
        }
        else if (data.getProductType().equals(ProductType.PICTURE.getText())) {
            description.setVisibility(View.GONE);
            availableTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // The description must have at least seven lines after removing the "· ", "Tamaño "
            // and "1 cuadro " fragments. The seventh line becomes the starting price, e.g. "$299"
            // gives "Desde $299.00 MXN".
            String descriptionArray[] = data.getDescription().replace("· ","").replace("Tamaño ","").replace("1 cuadro ","").split("\n");

            String priceFrom = "Desde " + descriptionArray[6] + ".00 MXN";

            dataSource.add(new ProductCharacteristicItemModel("Precio", R.drawable.ic_product_price, priceFrom, " ", ProductType.PICTURE));
            dataSource.add(new ProductCharacteristicItemModel("Tamaño", R.drawable.ic_product_size, "21x21x1 cm", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Papel", R.drawable.ic_product_pages, "Fotográfico", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Cinta", R.drawable.ic_product_tape, "Para pegarse", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Envío", R.drawable.ic_delivery, "7-10 días hábiles ($149 MXN)", "", ProductType.UNKNOWN));
        }
        else if (data.getProductType().equals(ProductType.ORNAMENT.getText())) {
            description.setVisibility(View.GONE);
            availableTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            dataSource.add(new ProductCharacteristicItemModel("Precio", R.drawable.ic_product_price, "$599.00 MXN", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Piezas", R.drawable.ic_product_pieces_magnet, "10 esferas", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Tamaño", R.drawable.ic_product_size, "8 cm x 3 mm", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Envío", R.drawable.ic_delivery, "7-10 días hábiles ($149 MXN)", "", ProductType.UNKNOWN));
        }
        else if (data.getProductType().equals(ProductType.GIFTCARD.getText())) {
            description.setVisibility(View.VISIBLE);
            availableTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Gift cards overwrite the button text and the subtitle and description that
            // initModalFragment set, and show the description, which the other branches hide.
            initBtn.setText("Comprar / Canjear");
            subtitle.setText("Regala a alguien especial una tarjeta de regalo para que la cambie por cualquier producto Pixyalbum.\n\nEl proceso es súper sencillo:");
            description.setText("*Recuerda que los cupones de descuento no aplican en tarjetas de regalo.");
            dataSource.add(new ProductCharacteristicItemModel("Elige el monto que quieres regalar", R.drawable.ic_product_price, "", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("Mandamos la tarjeta por correo electrónico", R.drawable.ic_product_mail, "", "", ProductType.UNKNOWN));
            dataSource.add(new ProductCharacteristicItemModel("¡Listo! Ya pueden utilizarla", R.drawable.ic_product_like, "", "", ProductType.UNKNOWN));
        }

        // One notify after all rows are added refreshes the list that the adapter shares.
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the panel's children with one inactive dot per image and marks the first one
     * active. On each page selection it resets every dot to inactive and then activates the dot at
     * the selected position, so exactly one dot is highlighted.
     */
    private void validateDots() {
        // Validating dots
        if (imageDataSource.size() > 0) {
            sliderDotspanel.removeAllViews();
            dots = new ImageView[imageDataSource.size()];

            for (int i = 0; i < imageDataSource.size(); i++) {
                dots[i] = new ImageView(requireContext());
                dots[i].setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_nonactive_dot_gray));

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // The margins are raw pixels, 20 on each side of every dot.
                params.setMargins(20, 0, 20, 0);
                sliderDotspanel.addView(dots[i], params);
            }

            dots[0].setImageDrawable(ContextCompat.getDrawable(requireContext().getApplicationContext(), R.drawable.ic_active_dot_gray));

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int j = 0; j < imageDataSource.size(); j++) {
                        dots[j].setImageDrawable(ContextCompat.getDrawable(requireContext().getApplicationContext(), R.drawable.ic_nonactive_dot_gray));
                    }

                    dots[position].setImageDrawable(ContextCompat.getDrawable(requireContext().getApplicationContext(), R.drawable.ic_active_dot_gray));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Needs to be called before the user taps; while it is unset, the start button and price taps
     * do nothing.
     */
    public void setButtonClickListener(final ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Called by the adapter when a characteristic row's action is tapped. It forwards the row's
     * type together with the full album configuration list from AppSingleton.
     */
    @Override
    public void onInitPriceAlbumClickListener(final ProductType productType) {
        if (buttonClickListener != null) buttonClickListener.onInitPriceAlbumClickListener(AppSingleton.getInstance().getAlbumConfigurations(), productType);
    }

    public interface ButtonClickListener {
        /**
         * Receives the product type string from the model, not the enum.
         */
        void onInitClickListener(final String productType);
        void onInitPriceAlbumClickListener(final ArrayList<AlbumConfigurationModel> albumCollection, final ProductType type);
    }
}
