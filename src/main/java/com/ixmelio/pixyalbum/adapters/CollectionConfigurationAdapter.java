/*
 * Lists album configuration models as cards, each showing its title, and highlights the entry
 * whose id matches the configuration passed to setCurrentSizeConfiguration. Binding reads that
 * configuration's id, so it must be set before the first bind. A click on a row resolves the model
 * at the row's current adapter position and hands it to the registered ItemClickListener, which
 * must be set before any click. The adapter keeps the caller's list by reference, so changes to it
 * appear only after a notify call on the adapter.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;

import java.util.List;

public class CollectionConfigurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<AlbumConfigurationModel> dataSet;

    private AlbumConfigurationModel currentSizeConfiguration;
    private final Context context;

    public CollectionConfigurationAdapter(Context context, List<AlbumConfigurationModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_collection_configuration, parent, false);
        return new CollectionConfigurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumConfigurationModel item = this.dataSet.get(position);
        CollectionConfigurationViewHolder configurationHolder = (CollectionConfigurationViewHolder) holder;
        configurationHolder.titleTextView.setText(item.getTitle());

        // Ids are compared with equals, so every item needs a non-null id, and an unset current
        // configuration fails here. Both branches set the colour and the elevation because holders
        // are recycled: a card highlighted for one row would otherwise keep its dark text and
        // elevation of 10 when rebound to an unselected row.
        if (item.getId().equals(this.currentSizeConfiguration.getId())) {
            configurationHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.colorDarkGray));
            configurationHolder.itemContainerView.setCardElevation(10.0f);
        }
        else {
            configurationHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.colorGray));
            configurationHolder.itemContainerView.setCardElevation(0.0f);
        }
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    private ItemClickListener itemClickListener;

    public class CollectionConfigurationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTextView;
        CardView itemContainerView;

        CollectionConfigurationViewHolder(View itemView) {
            super(itemView);
            this.titleTextView = itemView.findViewById(R.id.titleTextView);
            this.itemContainerView = itemView.findViewById(R.id.itemContainerView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // When the row has been removed or a layout is pending, the position is NO_POSITION,
            // and the click is dropped instead of indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            AlbumConfigurationModel item = dataSet.get(position);
            itemClickListener.onItemClickListener(item);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {this.itemClickListener = itemClickListener;}
    /**
     * Storing a new configuration does not rebind the rows already on screen; the highlight moves
     * only after the adapter is notified.
     */
    public void setCurrentSizeConfiguration(AlbumConfigurationModel configuration) { this.currentSizeConfiguration = configuration; }

    public interface ItemClickListener {
        void onItemClickListener(AlbumConfigurationModel item);
    }

}
