/*
 * Shows a list of frame options in a RecyclerView, one row per PicturesProjectConfigurationModel,
 * with a text label and a frame image loaded through Glide. The row whose position equals the
 * index given to the constructor is highlighted with a check icon and blue text, and every other
 * row gets gray text and no check. A tap on a row is passed with its adapter position to the
 * listener registered through setItemClickListener, and then every row is rebound.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectConfigurationModel;

import java.util.List;

public class PictureFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType returns it for every position, so onCreateViewHolder
     * ignores viewType.
     */
    private static final int PRODUCT_VIEW = 0;

    private final List<PicturesProjectConfigurationModel> dataSet;
    private final LayoutInflater layoutInflater;
    private ItemClickListener itemClickListener;
    private final Context context;
    /**
     * Position of the highlighted row. It is final, so the highlight stays on the same position
     * for the adapter's whole life.
     */
    private final int selectedItem;

    public PictureFrameAdapter(Context context, List<PicturesProjectConfigurationModel> dataSet, int selectedItem) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getItemViewType(int position) {
        return PRODUCT_VIEW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_picture_frame, parent, false);
        return new FramePictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("TAG", "onBindViewHolder: " + dataSet.size());
        // With an empty list getItemCount is 0 and no bind happens, so this guard only matters if
        // the list is emptied without notifying the adapter.
        if (dataSet.size() > 0) {
            PicturesProjectConfigurationModel model = dataSet.get(position);
            FramePictureViewHolder frameHolder = (FramePictureViewHolder) holder;
            // A null description falls back to a fixed label, and a null frame URL falls back to
            // the local placeholder drawable on the next line.
            frameHolder.frameTextView.setText(model.getDescription() == null ? "Sin marco" : model.getDescription());
            Glide.with(context).load(model.getFrameUrl() == null ? context.getDrawable(R.mipmap.tiles_placeholder) : model.getFrameUrl()).into(frameHolder.placeholderImageView);
            ((FramePictureViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    public void setItemClickListener(PictureFrameAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public class FramePictureViewHolder extends RecyclerView.ViewHolder {
        TextView frameTextView;
        ImageView checkImageView, placeholderImageView;

        FramePictureViewHolder(@NonNull View view) {
            super(view);
            frameTextView = view.findViewById(R.id.frameTextView);
            checkImageView = view.findViewById(R.id.checkImageView);
            placeholderImageView = view.findViewById(R.id.placeholderImageView);

            // The listener is called without a null check, so setItemClickListener must run before
            // any row can be tapped. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while
            // a row is being removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClickListener(view, getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Both branches set visibility and color because holders are recycled and would otherwise
         * keep a previous row's look. For example, with selectedItem 2, row 2 shows the check in
         * colorMainBlue, and rows 0, 1 and 3 hide it with GONE, which frees its space.
         */
        void bind(int position) {
            if (selectedItem == position) {
                checkImageView.setVisibility(View.VISIBLE);
                frameTextView.setTextColor(context.getResources().getColor(R.color.colorMainBlue));
            } else {
                checkImageView.setVisibility(View.GONE);
                frameTextView.setTextColor(context.getResources().getColor(R.color.colorDarkGray));
            }
        }
    }
}
