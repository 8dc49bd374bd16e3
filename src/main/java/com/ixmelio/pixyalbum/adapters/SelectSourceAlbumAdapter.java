/*
 * Lists the device's photo albums, each row showing the album name and a thumbnail loaded from a
 * file path with Glide, cropped to fill. Tapping a row passes its adapter position to the listener
 * set through setSelectSourceAlbumAdapterListener.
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
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.auxmodels.UserPhoneAlbumModel;

import java.io.File;
import java.util.ArrayList;

public class SelectSourceAlbumAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final ArrayList<UserPhoneAlbumModel>dataSet;
    /**
     * Must be set before any row is tapped, because onClick calls it without a null check.
     */
    private SelectSourceAlbumAdapterListener selectSourceAlbumListener;

    public SelectSourceAlbumAdapter(Context context, ArrayList<UserPhoneAlbumModel>dataSet) {

        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = this.layoutInflater.inflate(R.layout.recycler_view_item_source_album, parent, false);
        return new SelectSourceAlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        UserPhoneAlbumModel userPhoneAlbumModel = this.dataSet.get(position);
        SelectSourceAlbumHolder selectSourceAlbumHolder = (SelectSourceAlbumHolder) holder;
        selectSourceAlbumHolder.bucketNameTextView.setText(userPhoneAlbumModel.getBucketName());
        // The thumbnail path must be non-null, since the File constructor throws
        // NullPointerException on null.
        File buckeThumbnailFile = new File(userPhoneAlbumModel.getThumbnail());
        RequestOptions requestOptions = new RequestOptions();
        // centerCrop returns the options to use, so the result is assigned back before being
        // applied.
        requestOptions = requestOptions.centerCrop();
        Glide.with(this.context).load(buckeThumbnailFile).apply(requestOptions).into(selectSourceAlbumHolder.bucketThumbnailImageView);
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    private class SelectSourceAlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView bucketNameTextView;
        private final ImageView bucketThumbnailImageView;

        public SelectSourceAlbumHolder(View itemView) {
            super(itemView);

            this.bucketNameTextView = itemView.findViewById(R.id.bucketNameTextView);
            this.bucketThumbnailImageView = itemView.findViewById(R.id.bucketThumbnailImageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) when the row has been removed or the
            // layout is pending, and that value reaches the listener unchanged.
            selectSourceAlbumListener.onSelectSourceAlbumAdapterDidSelectAlbum(getAdapterPosition());

        }
    }

    public void setSelectSourceAlbumAdapterListener(SelectSourceAlbumAdapterListener selectSourceAlbumAdapterListener) {

        this.selectSourceAlbumListener = selectSourceAlbumAdapterListener;
    }

    /**
     * Receives the tapped album's position in the data set passed to the constructor.
     */
    public interface SelectSourceAlbumAdapterListener {

        void onSelectSourceAlbumAdapterDidSelectAlbum(int position);
    }
}
