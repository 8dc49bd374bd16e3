/*
 * Shows a grid of pictures followed by one extra add button in the last position. Each picture row
 * draws a frame image, from frameUrl or a built-in placeholder when that is null, and the picture
 * itself over two image views. Taps on pictures, with their adapter position, and taps on the add
 * button go to the PictureItemClickListener stored through setItemClickListener.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.List;

public class PictureCollectionFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<PhotoModel> dataSet;
    private final Context context;
    /**
     * Frame image URL applied to every picture row; when null the tiles placeholder drawable is
     * used instead.
     */
    private final String frameUrl;

    private static final int VIEW_TYPE_PICTURE_ITEM = 0;
    private static final int VIEW_TYPE_ADD_BUTTON = 1;

    public PictureCollectionFragmentAdapter(Context context, List<PhotoModel> dataSet, String frameUrl) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.context = context;
        this.frameUrl = frameUrl;
    }

    /**
     * The last position is always the add button, so with 3 pictures positions 0 to 2 are pictures
     * and 3 is the button; with an empty list position 0 is the button.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_ADD_BUTTON;
        }
        return VIEW_TYPE_PICTURE_ITEM;
    }

    /**
     * Both layouts are inflated, and the one matching viewType is attached to the returned holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = layoutInflater.inflate(R.layout.recycler_view_item_collection_picture, parent, false);
        View view2 = layoutInflater.inflate(R.layout.recycler_view_item_collection_add, parent, false);

        switch (viewType) {
            case VIEW_TYPE_PICTURE_ITEM:
                return new PictureFragmentViewHolder(view1);
            case VIEW_TYPE_ADD_BUTTON:
                return new PictureFragmentCreateNewViewHolder(view2);
            default:
                return null;
        }
    }

    /**
     * The add-button row needs no data; picture positions always fall inside dataSet because the
     * button takes the one extra position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_PICTURE_ITEM && this.dataSet.size() > 0) {
            PhotoModel picture = this.dataSet.get(position);
            PictureFragmentViewHolder pictureViewHolder = (PictureFragmentViewHolder) holder;

            // The frame and the picture are loaded into separate views of the same row.
            Glide.with(context).load(frameUrl != null ? frameUrl : context.getDrawable(R.mipmap.tiles_placeholder)).into(pictureViewHolder.placeholderImageView);
            Glide.with(context).load(picture.getImageUrl() != null ? picture.getImageUrl() : "").into(pictureViewHolder.picturePlaceholderImageView);
        }
    }

    /**
     * One more than the data size to make room for the add button.
     */
    @Override
    public int getItemCount() {
        return dataSet.size() + 1;
    }

    /**
     * Holds the picture and frame views of one row and passes taps with the row's current adapter
     * position to the listener.
     */
    public class PictureFragmentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView picturePlaceholderImageView;
        private final ImageView placeholderImageView;

        public PictureFragmentViewHolder(@NonNull View itemView) {
            super(itemView);

            this.picturePlaceholderImageView = itemView.findViewById(R.id.picturePlaceholderImageView);
            this.placeholderImageView = itemView.findViewById(R.id.placeholderImageView);

            // The listener is read at tap time, so setItemClickListener must be called before rows
            // can be tapped.
            itemView.setOnClickListener(v -> itemClickListener.onEditItemClickListener(v, getAdapterPosition()));
        }
    }

    /**
     * Holder for the trailing add button, whose tap carries no position.
     */
    public class PictureFragmentCreateNewViewHolder extends RecyclerView.ViewHolder {
        public PictureFragmentCreateNewViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> itemClickListener.addNewPictureButtonClickListener());
        }
    }

    /**
     * Shared by both inner holder classes; null until setItemClickListener is called.
     */
    private PictureItemClickListener itemClickListener;

    public void setItemClickListener(PictureItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface PictureItemClickListener {
        void onEditItemClickListener(View v, int position);
        void addNewPictureButtonClickListener();
    }
}
