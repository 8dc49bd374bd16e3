/*
 * Builds the vertical list of album configuration groups, each row titled and holding its own
 * horizontal AlbumConfigurationAdapter of options. The constructor and setDataSet turn the base
 * configuration models into AdditionalAlbumConfigurationModel entries and split the additional
 * models by type, giving three groups in a fixed order: base list, covers, pages. indexList
 * supplies each group's selected option by row position. Option taps from any inner adapter come
 * back through this class and are passed on unchanged to its own listener.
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
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AlbumConfigurationTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AlbumConfigurationAdapter.AlbumConfigurationItemClickListener {

    private static final int TYPE_VIEW = 0;

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * One inner list per row, in the order base configurations, covers, pages; empty when no base
     * list was given.
     */
    private final List<List<AdditionalAlbumConfigurationModel>> dataSet;
    /**
     * Stored by reference and read at every bind, so it needs an entry for each row position, and
     * changes the caller makes show after the next rebind.
     */
    private final List<Integer> indexList;
    private AlbumConfigurationItemClickListener itemClickListener;
    /**
     * Holds the inner adapter made by the latest bind; each bind replaces it.
     */
    private AlbumConfigurationAdapter adapter;

    public AlbumConfigurationTypeAdapter(Context context,
                                         List<AlbumConfigurationModel> configurationModelList,
                                         List<AdditionalAlbumConfigurationModel> additionalModelList,
                                         List<Integer> indexList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;

        List<AdditionalAlbumConfigurationModel> convertedList = new ArrayList<>();
        this.dataSet = new ArrayList<>();
        this.indexList = indexList;

        // Without a base list nothing is added, so the list has no rows and additionalModelList is
        // not read.
        if (configurationModelList != null) {
            configurationModelList.forEach(s -> {
                // Copies type, description, id and price so base and additional options share one
                // model type for the inner adapter.
                AdditionalAlbumConfigurationModel configurationModel = new AdditionalAlbumConfigurationModel();
                configurationModel.setType(s.getType());
                configurationModel.setDescription(s.getDescription());
                configurationModel.setId(s.getId());
                configurationModel.setPrice(s.getPrice());
                convertedList.add(configurationModel);
            });

            dataSet.add(convertedList);
            // Keeps only entries whose type text exactly equals the cover type's text; the next
            // line does the same for pages, and entries of any other type are dropped.
            dataSet.add(additionalModelList.stream().filter(s -> s.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()));
            dataSet.add(additionalModelList.stream().filter(s -> s.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()));
        }
    }

    /**
     * Rebuilds the groups as the constructor does and redraws all rows; indexList is kept, so
     * earlier selections apply to the new lists by position.
     */
    public void setDataSet(List<AlbumConfigurationModel> configurationModelList, List<AdditionalAlbumConfigurationModel> additionalModelList) {
        dataSet.clear();
        List<AdditionalAlbumConfigurationModel> convertedList = new ArrayList<>();

        if (configurationModelList != null) {
            configurationModelList.forEach(s -> {
                AdditionalAlbumConfigurationModel configurationModel = new AdditionalAlbumConfigurationModel();
                configurationModel.setType(s.getType());
                configurationModel.setDescription(s.getDescription());
                configurationModel.setId(s.getId());
                configurationModel.setPrice(s.getPrice());
                convertedList.add(configurationModel);
            });

            dataSet.add(convertedList);
            dataSet.add(additionalModelList.stream().filter(s -> s.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()));
            dataSet.add(additionalModelList.stream().filter(s -> s.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()));
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.recycler_view_item_album_configuration_type, parent, false);

        return new AlbumConfigurationTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (dataSet.size() > 0) {
            final List<AdditionalAlbumConfigurationModel> product = dataSet.get(position);
            // An empty group gets a blank title and no inner adapter, so a recycled row does not
            // keep showing another group's options.
            if (product.size() > 0) {

                final AlbumConfigurationTypeViewHolder productViewHolder = ((AlbumConfigurationTypeViewHolder) holder);

                productViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

                // The group and its title are recognized from the first option's type.
                if (product.stream().findFirst().get().getType().contentEquals(CollectionConfigurationType.SIZE.getText())) {
                    productViewHolder.configurationTextView.setText("Tamaño");
                    // Each bind makes a fresh inner adapter seeded from indexList, so its
                    // selection returns to the stored index; inner taps do not write back to
                    // indexList.
                    adapter = new AlbumConfigurationAdapter(context, product, indexList.get(position));
                } else if (product.stream().findFirst().get().getType().contentEquals(CollectionConfigurationType.COVER.getText())) {
                    productViewHolder.configurationTextView.setText("Pasta");
                    adapter = new AlbumConfigurationAdapter(context, product, indexList.get(position));
                } else if (product.stream().findFirst().get().getType().contentEquals(CollectionConfigurationType.PAGE.getText())) {
                    productViewHolder.configurationTextView.setText("Número de páginas");
                    adapter = new AlbumConfigurationAdapter(context, product, indexList.get(position));
                }

                // This adapter listens to every inner adapter and forwards their taps through
                // onAlbumConfigurationItemClickListener below.
                adapter.setItemClickListener(this);
                productViewHolder.recyclerView.setAdapter(adapter);
            } else {
                ((AlbumConfigurationTypeViewHolder) holder).configurationTextView.setText("");
                ((AlbumConfigurationTypeViewHolder) holder).recyclerView.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_VIEW;
    }

    public void setItemClickListener(AlbumConfigurationItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAlbumConfigurationItemClickListener(int position, AdditionalAlbumConfigurationModel choice) {
        itemClickListener.onAlbumConfigurationItemClickListener(position, choice);
    }

    public static class AlbumConfigurationTypeViewHolder extends RecyclerView.ViewHolder {
        TextView configurationTextView;
        RecyclerView recyclerView;

        AlbumConfigurationTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            configurationTextView = itemView.findViewById(R.id.configurationTextView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Callback for the caller, with the same signature as the inner adapter's interface so taps
     * pass through unchanged.
     */
    public interface AlbumConfigurationItemClickListener {
        void onAlbumConfigurationItemClickListener(int layerPosition, AdditionalAlbumConfigurationModel choice);
    }
}
