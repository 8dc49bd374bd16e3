/*
 * Shows gift card amounts as selectable tiles in a RecyclerView and reports the tapped amount to a
 * listener. onBindViewHolder formats the price, sets margins by position and then has the view
 * holder style the tile from the adapter's selectedItem field. A tap in the view holder updates
 * selectedItem, calls the listener and redraws every row, so only the new choice looks selected.
 * Each tile's width is capped so that all amounts share the display width.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardConfigurationModel;

import java.util.List;

public class AmountGiftCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PRODUCT_VIEW = 0;

    private AmountItemClickListener itemClickListener;

    private final List<GiftCardConfigurationModel> dataSet;

    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * Adapter position of the chosen amount; -1 means nothing is chosen, so every tile starts in
     * the unselected style.
     */
    private int selectedItem = -1;

    public interface AmountItemClickListener {
        void onAmountItemClickListener(final View view, final GiftCardConfigurationModel giftCardConfigurationModel);
    }

    public AmountGiftCardAdapter(final Context context, final List<GiftCardConfigurationModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_amount_giftcard, parent, false);
        return new AmountGiftardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!dataSet.isEmpty()) {
            final GiftCardConfigurationModel amountGiftCardModel = dataSet.get(position);
            final AmountGiftardViewHolder viewHolderAmountGiftcard = (AmountGiftardViewHolder) viewHolder;

            // Removing ".00" shows whole prices without cents: a price of "25.00" shows as "$25",
            // while "25.50" stays "$25.50".
            viewHolderAmountGiftcard.amountTextView.setText("$" + amountGiftCardModel.getPrice().replace(".00", ""));

            // Starts from the view's current params so its size settings are kept while the
            // margins are reset for this position.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(viewHolderAmountGiftcard.amountTextView.getLayoutParams());

            // Outer edges get 16dp and inner gaps 6dp. With a single item, position 0 is also the
            // last, so this branch wins and that tile gets 6dp at the start and 16dp at the end.
            if (position == dataSet.size() - 1) {
                lp.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics())));
                lp.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics())));
            } else if (position == 0) {
                lp.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics())));
                lp.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics())));
            } else {
                lp.setMarginStart(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics())));
                lp.setMarginEnd(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics())));
            }

            viewHolderAmountGiftcard.amountTextView.setLayoutParams(lp);
            // Runs on every rebind, so the tile style always reflects the current selectedItem.
            viewHolderAmountGiftcard.bind(position);
        }
    }

    public void setItemClickListener(final AmountItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return PRODUCT_VIEW;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class AmountGiftardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout amountConstraintLayout;
        TextView amountTextView;

        AmountGiftardViewHolder(final View view) {
            super(view);

            this.amountConstraintLayout = view.findViewById(R.id.amountConstraintLayout);
            this.amountTextView = view.findViewById(R.id.amountTextView);

            final Display display = context.getDisplay();
            final int dpsPerHorizontal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
            // Splits the display width, minus 2dp on each side, evenly among all amounts: on a
            // 1080px-wide display at density 3, 2dp is 6px, so four amounts give (1080 - 12) / 4 =
            // 267px per tile. The cap uses the list size at the time the holder is created.
            int maxWidth = (display.getWidth() - (dpsPerHorizontal * 2)) / dataSet.size();

            amountConstraintLayout.setMaxWidth(maxWidth);
            view.setOnClickListener(this);
        }

        void bind(int position) {
            // The selected tile gets the selected border, gray text and bold type; every other
            // tile gets the unselected border, its own gray and normal weight.
            if (selectedItem == position) {
                amountTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.line_border_without_corner_selected));
                amountTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
                amountTextView.setTypeface(null, Typeface.BOLD);
            } else {
                amountTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.line_border_without_corner_did_selected));
                amountTextView.setTextColor(context.getResources().getColor(R.color.colorDidSelectedGray));
                amountTextView.setTypeface(null, Typeface.NORMAL);
            }
        }

        @Override
        public void onClick(View view) {
            // The listener must already be set, since it is called without a null check;
            // notifyDataSetChanged rebinds every row so the previously selected tile loses its
            // selected style.
            selectedItem = getAdapterPosition();
            itemClickListener.onAmountItemClickListener(view, dataSet.get(getAdapterPosition()));
            notifyDataSetChanged();
        }
    }
}
