/*
 * Lists picture configuration options, each row with a header image, a styled description and a
 * nested list of that option's sub-configurations with their prices. The first row gets the
 * frameless header image and every later row gets the framed one. The nested list is driven by a
 * PagesAlbumConfigurationAdapter built during each bind with a base price of 0.0, so its rows show
 * only each sub-configuration's own price.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.utils.TextStyling;

import java.util.List;

public class PictureConfigurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final Context context;
    private final List<AlbumConfigurationModel> dataSet;

    public PictureConfigurationAdapter(Context context, List<AlbumConfigurationModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_picture_configuration, parent, false);
        return new PictureConfigurationViewHolder(view);
    }

    /**
     * A new layout manager and nested adapter are set on each bind, so a holder always shows the
     * sub-configurations of the row it is bound to.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumConfigurationModel albumConfigurationModel = this.dataSet.get(position);
        PictureConfigurationViewHolder pictureConfigurationViewHolder = (PictureConfigurationViewHolder) holder;

        // Only position 0 uses the frameless header image, so the list order decides which option
        // is shown as frameless.
        Glide.with(context).load(position == 0 ? ContextCompat.getDrawable(context, R.mipmap.ic_picture_frameless) : ContextCompat.getDrawable(context, R.mipmap.ic_picture_with_frame)).into(pictureConfigurationViewHolder.headerImageView);

        // The description is parsed as HTML, then TextStyling is given the raw description and its
        // characters 64 to 74 to color; substring(64, 75) needs a description of at least 75
        // characters or it throws StringIndexOutOfBoundsException.
        pictureConfigurationViewHolder.subtitleTextView.setText(Html.fromHtml(albumConfigurationModel.getDescription()));
        TextStyling.styleTextView(pictureConfigurationViewHolder.subtitleTextView, albumConfigurationModel.getDescription(), albumConfigurationModel.getDescription().substring(64, 75), context.getResources().getColor(R.color.colorProductData), "", 0);

        pictureConfigurationViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // A base price of 0.0 makes each nested row show just its own price, e.g. an entry priced
        // 15.0 shows the formatted 15.0.
        PagesAlbumConfigurationAdapter pagesAlbumConfigurationAdapter = new PagesAlbumConfigurationAdapter(this.context, 0.0, albumConfigurationModel.getConfigurations());
        pictureConfigurationViewHolder.recyclerView.setAdapter(pagesAlbumConfigurationAdapter);
    }

    /**
     * Each position gets its own view type, so holders are never reused between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holder for the header image, description text and nested list of one configuration row.
     */
    public static class PictureConfigurationViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImageView;
        TextView subtitleTextView;
        RecyclerView recyclerView;

        PictureConfigurationViewHolder(@NonNull View itemView) {
            super(itemView);

            this.headerImageView = itemView.findViewById(R.id.headerImageView);
            this.subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}
