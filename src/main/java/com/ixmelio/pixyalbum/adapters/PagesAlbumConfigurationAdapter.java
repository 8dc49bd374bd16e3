/*
 * Lists the page-count options of an album, each row showing an option's description and a price
 * equal to the adapter's base price plus that option's own price. The constructor fixes the base
 * price and the list, and every row uses the same layout and holder. Prices are formatted through
 * the number formatter held by AppSingleton.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;

public class PagesAlbumConfigurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<AdditionalAlbumConfigurationModel> dataSet;

    /**
     * Base price added to every row's own price; for example a base of 100.0 and an option priced
     * 20.0 shows the formatted value of 120.0. PictureConfigurationAdapter passes 0.0, so its rows
     * show only the option's price.
     */
    private final double price;

    public PagesAlbumConfigurationAdapter(Context context, double price, List<AdditionalAlbumConfigurationModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.price = price;
        this.dataSet = dataSet;
    }

    /**
     * viewType is ignored; every row uses the same layout whatever getItemViewType returns.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_album_pages_configuration, parent, false);
        return new PagesAlbumConfigurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdditionalAlbumConfigurationModel albumModel = this.dataSet.get(position);
        PagesAlbumConfigurationViewHolder albumConfigurationViewHolder = (PagesAlbumConfigurationViewHolder) holder;

        albumConfigurationViewHolder.pagesTextView.setText(albumModel.getDescription());
        albumConfigurationViewHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(this.price + albumModel.getPrice()));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Plain holder for the description and price text views of one option row.
     */
    public static class PagesAlbumConfigurationViewHolder extends RecyclerView.ViewHolder {
        TextView pagesTextView;
        TextView priceTextView;

        PagesAlbumConfigurationViewHolder(@NonNull View itemView) {
            super(itemView);

            this.pagesTextView = itemView.findViewById(R.id.pagesTextView);
            this.priceTextView = itemView.findViewById(R.id.priceTextView);
        }
    }
}
