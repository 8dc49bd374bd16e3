/*
 * Shows gift-card designs as cells whose width is the screen width, less a small margin, divided
 * evenly by the number of designs. The first and last cells get wider outer margins. One cell at a
 * time is selected: a tap stores its position in selectedItem, reports the design to the listener
 * and rebinds every row. Each bind then picks the selected or unselected border drawable.
 * Thumbnails load through Glide, showing a placeholder until they arrive.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;

import java.util.List;

public class DesignGiftCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PRODUCT_VIEW = 0;

    /**
     * -1 matches no position, so no cell is selected until the first tap.
     */
    private int selectedItem = -1;

    private final LayoutInflater layoutInflater;
    private final List<GiftCardDesignModel> dataSet;
    private final Context context;

    public DesignGiftCardAdapter(Context context, List<GiftCardDesignModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_design_giftcard, parent, false);
        return new DesignGiftardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!this.dataSet.isEmpty()) {
            GiftCardDesignModel giftCardDesign = this.dataSet.get(position);
            DesignGiftardViewHolder designViewHolder = (DesignGiftardViewHolder) holder;

            Glide.with(this.context)
                    .load(giftCardDesign.getThumbnailUrl())
                    .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                    .into(designViewHolder.designImageView);

            // A new params object is built from the current one on each bind, keeping its width
            // and height while the margins below are overwritten.
            ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(designViewHolder.designConstraintLayout.getLayoutParams());

            // The last-position test comes first, so a single design, which is both first and
            // last, gets 4dp at the start and 16dp at the end.
            if (position == this.dataSet.size() - 1) {
                // applyDimension converts dp to pixels for this screen. At density 2.0, 16dp
                // becomes 32px and 4dp becomes 8px.
                constraintLayoutParams.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics())));
                constraintLayoutParams.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics())));
            } else if (position == 0) {
                constraintLayoutParams.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics())));
                constraintLayoutParams.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics())));
            } else {
                constraintLayoutParams.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics())));
                constraintLayoutParams.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics())));
            }

            designViewHolder.designConstraintLayout.setLayoutParams(constraintLayoutParams);
            // Runs on every bind, so a recycled cell drops the selected border unless its new
            // position is the selected one.
            designViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    public class DesignGiftardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ConstraintLayout cellConstraintLayout;
        ConstraintLayout designConstraintLayout;
        ImageView designImageView;

        DesignGiftardViewHolder(View itemView) {
            super(itemView);
            this.cellConstraintLayout = itemView.findViewById(R.id.cellConstraintLayout);
            this.designConstraintLayout = itemView.findViewById(R.id.designConstraintLayout);
            this.designImageView = itemView.findViewById(R.id.designImageView);

            // Split the screen width evenly among all designs
            Display display = context.getDisplay();
            // The width is fixed when the holder is created, using the list size at that moment;
            // holders made before the list changes keep the old width. For example, at 1080px and
            // density 3, 2dp is 6px and four designs give (1080 - 12) / 4 = 267px each. An empty
            // list creates no holders, so the division never sees zero.
            int marginRightDp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
            this.cellConstraintLayout.setMaxWidth((display.getWidth() - marginRightDp * 2) / dataSet.size());
            this.cellConstraintLayout.setMinimumWidth((display.getWidth() - marginRightDp * 2) / dataSet.size());

            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            if (selectedItem == position) {
                this.designConstraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.line_border_without_corner_selected));
            } else {
                this.designConstraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.line_border_without_corner_did_selected));
            }
        }

        @Override
        public void onClick(View view) {
            // The selection is stored as a position, not a design. If the list is reordered or
            // changed, it marks whatever design then sits at that index.
            selectedItem = getAdapterPosition();
            itemClickListener.onDesignItemClickListener(view, dataSet.get(getAdapterPosition()));
            // Rebinding every row is what clears the border from the previously selected cell,
            // since only the bind step sets backgrounds.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All cells share one view type, so holders, with their fixed widths, are reused across
        // positions.
        return PRODUCT_VIEW;
    }

    private DesignItemClickListener itemClickListener;

    public void setItemClickListener(DesignItemClickListener itemClickListener) {this.itemClickListener = itemClickListener;}

    public interface DesignItemClickListener {
        void onDesignItemClickListener(View view, GiftCardDesignModel item);
    }
}
