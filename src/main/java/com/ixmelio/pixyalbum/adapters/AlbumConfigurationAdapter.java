/*
 * Shows a single-choice horizontal row of album options, each with its description capitalized and
 * the selected one highlighted. The constructor's selectedItem index marks the initial choice. A
 * tap stores the new index, reports position and option to the
 * AlbumConfigurationItemClickListener, then rebinds every item so bind moves the highlight.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;

import java.util.List;

public class AlbumConfigurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PRODUCT_VIEW = 0;

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final List<AdditionalAlbumConfigurationModel> dataSet;
    private AlbumConfigurationItemClickListener itemClickListener;
    /**
     * Index of the highlighted option; bind compares it with each position, so a value outside the
     * list highlights nothing.
     */
    private int selectedItem = 0;

    public AlbumConfigurationAdapter(Context context, List<AdditionalAlbumConfigurationModel> dataSet, int selectedItem) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
        this.selectedItem = selectedItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.recycler_view_item_album_configuration, parent, false);

        return new AlbumConfigurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (dataSet.size() > 0) {
            final AdditionalAlbumConfigurationModel product = dataSet.get(position);

            final AlbumConfigurationViewHolder productViewHolder = ((AlbumConfigurationViewHolder) holder);

            // Upper-cases only the first character, so "tapa dura" becomes "Tapa dura";
            // substring(0, 1) needs a description at least one character long.
            productViewHolder.configurationTextView.setText(product.getDescription().substring(0, 1).toUpperCase() + product.getDescription().substring(1));
            productViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return PRODUCT_VIEW;
    }

    public void setItemClickListener(AlbumConfigurationItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface AlbumConfigurationItemClickListener {
        void onAlbumConfigurationItemClickListener(int position, AdditionalAlbumConfigurationModel choice);
    }

    public class AlbumConfigurationViewHolder extends RecyclerView.ViewHolder {
        TextView configurationTextView;
        ConstraintLayout configurationConstraintLayout;

        AlbumConfigurationViewHolder(@NonNull View itemView) {
            super(itemView);

            configurationTextView = itemView.findViewById(R.id.configurationTextView);
            configurationConstraintLayout = itemView.findViewById(R.id.configurationConstraintLayout);

            Display display = context.getDisplay();

            final int pixelsSize = 2;
            final int pixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelsSize, context.getResources().getDisplayMetrics()));
            // Caps each item so all options fit across the screen: on a 1080-pixel display at
            // density 3 the 2dp margin is 6 pixels, and three options get at most (1080 - 12) / 3
            // = 356 pixels each. Holders are only created while the list has items, so the divisor
            // is not zero here.
            configurationConstraintLayout.setMaxWidth((display.getWidth() - (pixels * 2)) / dataSet.size());

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A holder that is detached or awaiting layout has no position; the tap is then
                // ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedItem = position;
                // selectedItem is updated before the listener runs and before the rebind; the
                // listener must already be set.
                itemClickListener.onAlbumConfigurationItemClickListener(position, dataSet.get(position));
                notifyDataSetChanged();
            });
        }

        /**
         * Both branches set background, text color and typeface, so a recycled view never keeps
         * the other style.
         */
        void bind(int position) {
            if (selectedItem == position) {
                configurationTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_gray_background));
                configurationTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
                configurationTextView.setTypeface(null, Typeface.BOLD);
            } else {
                configurationTextView.setBackground(context.getResources().getDrawable(R.drawable.rounded_edit_text_background));
                configurationTextView.setTextColor(context.getResources().getColor(R.color.colorDidSelectedGray));
                configurationTextView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }
}
