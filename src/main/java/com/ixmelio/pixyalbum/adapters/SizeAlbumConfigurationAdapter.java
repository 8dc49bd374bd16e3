/*
 * Lists album size options, each row showing a size description above a nested vertical list of
 * cover configurations. For every row it builds a new CoverAlbumConfigurationAdapter from that
 * size's price and configuration list and places it in the row's inner RecyclerView.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;

import java.util.List;

public class SizeAlbumConfigurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final LayoutInflater layoutInflater;
    private final List<AlbumConfigurationModel> dataSet;
    private final Context context;

    public SizeAlbumConfigurationAdapter(Context context, List<AlbumConfigurationModel> dataSet){
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  layoutInflater.inflate(R.layout.recycler_view_item_album_size_configuration, parent, false);
        return new SizeAlbumConfigurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumConfigurationModel albumConfigurationModel = this.dataSet.get(position);

        SizeAlbumConfigurationViewHolder sizeAlbumConfigurationViewHolder = (SizeAlbumConfigurationViewHolder) holder;
        sizeAlbumConfigurationViewHolder.sizeConfigurationTextView.setText(albumConfigurationModel.getDescription());
        // A new layout manager and a new inner adapter are created on every bind, so the inner
        // list always reflects the model at this position.
        sizeAlbumConfigurationViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        // The row's price is passed along with its configurations, so the inner adapter shows
        // cover options for this size only.
        CoverAlbumConfigurationAdapter coverAlbumConfigurationAdapter = new CoverAlbumConfigurationAdapter(this.context,albumConfigurationModel.getPrice(),albumConfigurationModel.getConfigurations());
        sizeAlbumConfigurationViewHolder.recyclerView.setAdapter(coverAlbumConfigurationAdapter);

    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type stops RecyclerView from reusing one row's holder
        // and nested list at another position; each position inflates its own row.
        return position;
    }

    public static class SizeAlbumConfigurationViewHolder extends RecyclerView.ViewHolder{
        TextView sizeConfigurationTextView;
        RecyclerView recyclerView;

        SizeAlbumConfigurationViewHolder(@NonNull View itemView) {
            super(itemView);
            sizeConfigurationTextView = itemView.findViewById(R.id.sizeConfigurationTextView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }


    }

}
