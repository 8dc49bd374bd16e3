/*
 * Shows magnets in a RecyclerView, where SINGLE entries display their photo through Glide and
 * entries of any other type show an add button. setDataSet swaps in a new list and rebinds every
 * row. Clicks go to the listener set through setItemClickListener: a magnet row reports its view
 * and adapter position, and the add button reports only the click. That listener must be set
 * before any tap.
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
import com.ixmelio.pixyalbum.models.api.magnets.MagnetModel;

import java.util.List;

public class MagnetCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_MAGNET_ITEM = 0;
    private static final int VIEW_TYPE_ADD_BUTTON = 1;

    private final LayoutInflater layoutInflater;

    /**
     * Replaced wholesale by setDataSet, not edited in place. Positions index directly into it.
     */
    private List<MagnetModel> dataSet;
    private final Context context;

    private MagnetItemClickListener itemClickListener;

    public MagnetCollectionAdapter(List<MagnetModel> dataSet, Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
        this.context = context;
    }

    public void setDataSet(List<MagnetModel> newDataSet){
        this.dataSet = newDataSet;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the SINGLE type maps to a magnet row. Every other type value becomes the add
        // button.
        MagnetModel recipe = dataSet.get(position);
        switch (recipe.getType()){
            case SINGLE:
                return VIEW_TYPE_MAGNET_ITEM;
            default:
                return VIEW_TYPE_ADD_BUTTON;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_collection_magnet, parent, false);
        // Both layouts are inflated on every call, but only the one matching viewType is returned.
        View addButton = layoutInflater.inflate(R.layout.recycler_view_item_collection_ornament_add, parent, false);

        switch (viewType){
            case VIEW_TYPE_MAGNET_ITEM:
                return new MagnetViewHolder(view);
            case VIEW_TYPE_ADD_BUTTON:
                return new CreateMagnetViewHolder(addButton);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Add-button rows bind nothing, and the size check skips binding when the list is empty.
        if(holder.getItemViewType() == VIEW_TYPE_MAGNET_ITEM && dataSet.size() > 0) {

            MagnetModel magnetModel = dataSet.get(position);

            MagnetViewHolder magnetViewHolder = (MagnetViewHolder) holder;

            // A null image URL is passed to Glide as an empty string. getPhoto itself must not
            // return null, because it is called before the URL check.
            Glide.with(context).load(magnetModel.getPhoto().getImageUrl() != null ? magnetModel.getPhoto().getImageUrl() : "").into(magnetViewHolder.magnetPlaceholderImageView);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setItemClickListener(MagnetItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface MagnetItemClickListener {
        void addNewPictureButtonClickListener();
        void onEditItemClickListener(View view, int adapterPosition);
    }

    public class MagnetViewHolder extends RecyclerView.ViewHolder {

        private final ImageView magnetPlaceholderImageView;

        public MagnetViewHolder(View itemView) {
            super(itemView);
            magnetPlaceholderImageView = itemView.findViewById(R.id.magnetPlaceholderImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the clicked view together with the holder's current adapter
                    // position, which can be RecyclerView.NO_POSITION during a pending layout.
                    itemClickListener.onEditItemClickListener(v, getAdapterPosition());
                }
            });
        }
    }

    public class CreateMagnetViewHolder extends RecyclerView.ViewHolder {

        public CreateMagnetViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add button sends no position, since it has no magnet of its own to edit.
                    itemClickListener.addNewPictureButtonClickListener();
                }
            });

        }
    }
}
