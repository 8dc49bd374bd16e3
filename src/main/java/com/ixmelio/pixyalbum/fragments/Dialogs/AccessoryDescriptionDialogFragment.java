/*
 * Shows a full-screen dialog for one accessory: its name, its price in MXN, its description, and a
 * swipeable pager of its images with a row of dot indicators beneath. The caller passes a context
 * and the accessory. onCreateDialog builds a white window with no title bar, and onCreateView
 * inflates the layout and passes it to initModalFragment. That method fills the texts, attaches
 * the pager adapter and then calls validateDots. The dots array is shared between validateDots and
 * the page-change listener it registers. The start button closes the dialog and reports through
 * the optional listener.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.AccessoryViewPagerAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryDataModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryImageDataModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccessoryDescriptionDialogFragment extends DialogFragment {

    /**
     * Optional callback. While it is null, the start button only closes the dialog.
     */
    @Nullable
    private ButtonClickListener buttonClickListener;
    /**
     * Context supplied by the caller. The pager adapter and the dot drawables use it. It is null
     * after the system recreates the dialog through the no-argument constructor.
     */
    private final Context context;
    /**
     * Working copy of the accessory's images. Its size sets the number of dots and the valid page
     * positions.
     */
    private List<AccessoryImageDataModel> dataSet;
    private final AccessoryDataModel data;
    /**
     * One indicator per image. Index i belongs to pager page i.
     */
    private ImageView[] dots;
    private ViewPager viewPager;
    private LinearLayout sliderDotspanel;

    /**
     * Used when the system recreates the dialog. The accessory is not kept, so the dialog closes.
     */
    public AccessoryDescriptionDialogFragment() {
        this(null, null);
    }

    /**
     * The accessory must be non-null, or onCreateView closes the dialog at once.
     */
    public AccessoryDescriptionDialogFragment(Context context, AccessoryDataModel data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stretches the window to fill the screen whenever the dialog starts. getWindow() must not
     * return null here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null)
            Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no accessory there is nothing to show. The dialog closes without needing saved
        // state and returns no view.
        if (data == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_fragment_accessory_description, container, false);
        initModalFragment(rootView);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is tied to the hosting activity. It has no title bar, a white background and
        // full-screen size.
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    private void initModalFragment(View rootView) {
        TextView titleTextView = rootView.findViewById(R.id.titleTextView);
        titleTextView.setText(data.getName());

        TextView priceTextView = rootView.findViewById(R.id.priceTextView);
        // The price passes through the app-wide number formatter and gets the MXN prefix.
        priceTextView.setText(String.format("MXN %s", AppSingleton.getInstance().getNumberFormatter().format(data.getPrice())));

        TextView descriptionTextView = rootView.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(data.getDescription());

        viewPager = rootView.findViewById(R.id.viewPager);
        sliderDotspanel = rootView.findViewById(R.id.sliderDots);

        // A fresh list is filled from the accessory's images, so the adapter and the dots work on
        // the same list.
        dataSet = new ArrayList<>();
        dataSet.addAll(data.getImages());

        AccessoryViewPagerAdapter accessoryViewPagerAdapter = new AccessoryViewPagerAdapter(context, dataSet);
        viewPager.setAdapter(accessoryViewPagerAdapter);
        // The dots are built after the adapter is attached, so both match the same dataSet.
        validateDots();

        Button initButton = rootView.findViewById(R.id.initButton);
        initButton.setOnClickListener(view -> {
            dismiss();
            // The dialog closes first, then the ITEM type and the accessory's index are reported.
            // Without a listener, nothing is reported.
            if (buttonClickListener != null) buttonClickListener.onInitClickListener(ProductType.ITEM.getText(), data.getIndex());
        });
    }

    /**
     * Builds one gray dot per image, marks the first dot blue and registers the page listener.
     * With no images or no context, the whole step is skipped: no dots and no listener. For 3
     * images it adds 3 dots, and dot 0 starts blue. removeAllViews clears any dots left in the
     * panel.
     */
    private void validateDots() {
        if (dataSet.size() > 0 && context != null) {
            sliderDotspanel.removeAllViews();
            dots = new ImageView[dataSet.size()];

            for (int i = 0; i < dataSet.size(); i++) {
                dots[i] = new ImageView(context);
                dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_non_active_dot_gray));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixels, 8 on the left and 8 on the right of each dot.
                params.setMargins(8, 0, 8, 0);
                sliderDotspanel.addView(dots[i], params);
            }

            // Page 0 shows first, so its dot starts active.
            dots[0].setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_active_dot_blue));

            // Only onPageSelected does work. The scroll callbacks are left empty.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset to gray, then the selected one turns blue. Example:
                    // selecting page 2 of 3 makes dots 0 and 1 gray and dot 2 blue. The position
                    // must stay below dots.length.
                    for (int i = 0; i < dataSet.size(); i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_non_active_dot_gray));
                    }
                    dots[position].setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_active_dot_blue));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Set it before the start button is tapped. Passing null stops the report.
     */
    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * The callback receives the product type text and the accessory's index.
     */
    public interface ButtonClickListener {
        void onInitClickListener(String productType, int index);
    }
}
