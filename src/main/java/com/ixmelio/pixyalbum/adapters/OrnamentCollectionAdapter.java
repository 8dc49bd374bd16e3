/*
 * Shows a grid of ornament items where each model's type decides the row: SINGLE models show their
 * photo, and every other type shows an add button. getItemViewType maps the type to one of the two
 * view-type constants, onCreateViewHolder picks the matching holder, and onBindViewHolder loads
 * the photo only for ornament rows. Taps are forwarded to the OrnamentItemClickListener stored
 * through setItemClickListener, which both holder classes read when clicked.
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
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentModel;

import java.util.List;

public class OrnamentCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final Context context;

    private final List<OrnamentModel> dataSet;

    private static final int VIEW_TYPE_MAGNET_ITEM = 0;
    private static final int VIEW_TYPE_ADD_BUTTON = 1;

    public OrnamentCollectionAdapter(List<OrnamentModel> ornamentModels, Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = ornamentModels;
        this.context = context;
    }

    /**
     * A model of type SINGLE becomes a photo row, and any other type value becomes an add-button
     * row, so more than one add button can appear if the list holds several non-SINGLE models.
     */
    @Override
    public int getItemViewType(int position) {
        switch (this.dataSet.get(position).getType()){
            case SINGLE: return VIEW_TYPE_MAGNET_ITEM;
            default: return VIEW_TYPE_ADD_BUTTON;
        }
    }

    /**
     * Both layouts are inflated, but only the one matching viewType is attached to the returned
     * holder; since getItemViewType returns only 0 or 1, the null branch is not reached from this
     * adapter's own types.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = layoutInflater.inflate(R.layout.recycler_view_item_collection_ornament, parent, false);
        View view2 = layoutInflater.inflate(R.layout.recycler_view_item_collection_ornament_add, parent, false);

        switch (viewType) {
            case VIEW_TYPE_MAGNET_ITEM:
                return new OrnamentViewHolder(view1);
            case VIEW_TYPE_ADD_BUTTON:
                return new CreateOrnamentViewHolder(view2);
            default:
                return null;
        }
    }

    /**
     * Add-button rows have no data to bind, so only ornament rows are filled in; getPhoto() must
     * be non-null for SINGLE models.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_MAGNET_ITEM && this.dataSet.size() > 0) {
            OrnamentModel ornamentPlaceholder = this.dataSet.get(position);
            OrnamentViewHolder ornamentViewHolder = (OrnamentViewHolder) holder;

            Glide.with(context).load(ornamentPlaceholder.getPhoto().getImageUrl() != null ? ornamentPlaceholder.getPhoto().getImageUrl() : "").into(ornamentViewHolder.ornamentPlaceholderImageView);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holds the photo view of an ornament row and sends taps, with the row's current adapter
     * position, to the listener.
     */
    public class OrnamentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ornamentPlaceholderImageView;

        public OrnamentViewHolder(@NonNull View itemView) {
            super(itemView);

            this.ornamentPlaceholderImageView = itemView.findViewById(R.id.ornamentPlaceholderImageView);

            // The listener is read when the tap happens, so setItemClickListener must be called
            // before the user can tap a row.
            itemView.setOnClickListener(v -> itemClickListener.onEditItemClickListener(v, getAdapterPosition()));
        }
    }

    /**
     * Add-button row whose tap goes to addNewPictureButtonClickListener with no position.
     */
    public class CreateOrnamentViewHolder extends RecyclerView.ViewHolder {
        public CreateOrnamentViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> itemClickListener.addNewPictureButtonClickListener());
        }
    }

    /**
     * Shared by both inner holder classes; it stays null until setItemClickListener is called.
     */
    private OrnamentItemClickListener itemClickListener;

    public void setItemClickListener(OrnamentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OrnamentItemClickListener {
        void onEditItemClickListener(View v, int position);
        void addNewPictureButtonClickListener();
    }
}
