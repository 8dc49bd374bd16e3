/*
 * Shows one row per cover-type configuration, each labelled with the cover description and holding
 * a nested vertical list of page options. Covers and pages share one list and are told apart by
 * their type text. Every bind re-filters that list. For soft covers, the page options are
 * relabelled copies without the 40-page entry. Each nested PagesAlbumConfigurationAdapter receives
 * the base price plus the bound cover's price.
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

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CoverAlbumConfigurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<AdditionalAlbumConfigurationModel> dataSet;
    private final Context context;

    private final double price;

    public CoverAlbumConfigurationAdapter(Context context, double price, List<AdditionalAlbumConfigurationModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.price = price;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_album_cover_configuration, parent, false);
        return new CoverAlbumConfigurationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes the filtered covers, not dataSet. With dataSet [cover A, page,
        // cover B], position 1 binds cover B. The filter runs on every bind, so binding costs a
        // pass over the whole list.
        AdditionalAlbumConfigurationModel item = this.dataSet.stream()
                .filter(page -> page.getType().contentEquals(CollectionConfigurationType.COVER.getText()))
                .collect(Collectors.toList()).get(position);

        CoverAlbumConfigurationViewHolder coverHolder = (CoverAlbumConfigurationViewHolder) holder;
        coverHolder.coverConfigurationTextView.setText("Pasta " + item.getDescription());
        // Each bind installs a fresh layout manager and a fresh nested adapter, so the inner list
        // is rebuilt from scratch every time.
        coverHolder.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));

        // These are the same objects held in dataSet, so a row that relabels them works on copies.
        List<AdditionalAlbumConfigurationModel> pages = this.dataSet.stream()
                .filter(page -> page.getType().contentEquals(CollectionConfigurationType.PAGE.getText()))
                .collect(Collectors.toList());
        List<AdditionalAlbumConfigurationModel> auxiliarPages = new ArrayList<>();

        // Soft covers don't offer the 40-page option
        if (item.getDescription().contentEquals("suave")) {
            pages.forEach(page -> {
                // The suffix goes on a copy, so the shared page models and the other rows keep
                // their labels however often this row is bound.
                AdditionalAlbumConfigurationModel p = new AdditionalAlbumConfigurationModel();
                p.setId(page.getId());
                p.setType(page.getType());
                p.setPrice(page.getPrice());
                p.setDescription(page.getDescription() + " páginas");
                // The check runs after the suffix is added, so a page described "40" is compared
                // as "40 páginas" and dropped. A page already described "40" before the suffix is
                // also caught by the first comparison.
                if (!p.getDescription().contentEquals("40") && !p.getDescription().contentEquals("40 páginas")) {
                    auxiliarPages.add(p);
                }
            });
        } else {
            // Non-soft covers pass the original shared page objects, unlabeled and unfiltered.
            auxiliarPages.addAll(pages);
        }

        // The nested price is the base price plus this cover's price. For example, a base of 500
        // and a cover price of 50 give the page adapter 550.
        PagesAlbumConfigurationAdapter adapter = new PagesAlbumConfigurationAdapter(this.context, this.price + item.getPrice(), auxiliarPages);
        coverHolder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // This counts type "cover" with a literal, while onBindViewHolder filters with
        // CollectionConfigurationType.COVER.getText(). The two must match, or positions run past
        // the end of the filtered list.
        return (int) this.dataSet.stream().filter(model -> model.getType().contentEquals("cover")).count();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different position
        // and every row keeps its own nested list.
        return position;
    }

    public static class CoverAlbumConfigurationViewHolder extends RecyclerView.ViewHolder {
        TextView coverConfigurationTextView;
        RecyclerView recyclerView;

        CoverAlbumConfigurationViewHolder(View itemView) {
            super(itemView);
            this.coverConfigurationTextView = itemView.findViewById(R.id.coverConfigurationTextView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }

    }

}
