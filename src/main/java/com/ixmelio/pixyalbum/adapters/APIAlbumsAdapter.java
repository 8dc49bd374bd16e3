/*
 * Shows albums in a RecyclerView, with each row holding the album name and a cover loaded by
 * Glide. When an album has no image URL, the row shows a placeholder. The first row instead takes
 * the second album's image when the list has more than one entry. Row clicks are passed to an
 * optional listener along with the adapter position.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.interfaces.RecyclerViewItemClickListener;
import com.ixmelio.pixyalbum.models.api.albums.APIAlbumModel;

import java.util.ArrayList;

public class APIAlbumsAdapter extends RecyclerView.Adapter {

    private final String TAG = "APIAlbumsAdapter";

    private final Context context;
    /**
     * Held by reference, so the caller must call the notify methods after changing the list.
     */
    private final ArrayList<APIAlbumModel> data;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    private final LayoutInflater layoutInflater;

    public APIAlbumsAdapter(Context context, ArrayList<APIAlbumModel> data) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_api_album, parent, false);
        return new APIAlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        APIAlbumViewHolder apiAlbumViewHolder = (APIAlbumViewHolder) holder;
        APIAlbumModel apiAlbum = this.data.get(position);

        apiAlbumViewHolder.titleAlbumTextView.setText(apiAlbum.getName());

        if(apiAlbum.getImageURL().isEmpty()) {
            // The pending Glide request is cleared first, so a recycled view cannot later receive
            // the previous album's cover on top of the placeholder.
            Glide.with(context).clear(apiAlbumViewHolder.coverAlbumImageView);
            apiAlbumViewHolder.coverAlbumImageView.setImageResource(R.mipmap.album_placeholder);

            // Example: with three albums and an empty URL at index 0, row 0 loads the image of the
            // album at index 1. With only one album, row 0 keeps the placeholder.
            if(position == 0 && this.data.size() > 1) {
                String imageURL= this.data.get(1).getImageURL();

                if(imageURL != null){
                    Glide.with(context)
                            .load(imageURL)
                            .into(apiAlbumViewHolder.coverAlbumImageView);
                }
            }
        } else {
            Glide.with(context)
                    .load(apiAlbum.getImageURL())
                    .into(apiAlbumViewHolder.coverAlbumImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public void setRecyclerViewItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    private class APIAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView coverAlbumImageView;
        TextView titleAlbumTextView;

        public APIAlbumViewHolder(View itemView) {
            super(itemView);
            this.coverAlbumImageView = itemView.findViewById(R.id.coverAlbumImageView);
            this.titleAlbumTextView = itemView.findViewById(R.id.titleAlbumTextView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set.
            if(recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }
}
