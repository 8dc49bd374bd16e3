/*
 * Binds product items (albums, magnets, pictures and ornaments) to list rows and adds one trailing
 * spacer row that holds no data. getItemCount reports one more than the data list, getItemViewType
 * gives the last position to the spacer, and onBindViewHolder fills only item rows, choosing per
 * product type which overlay images, size labels and completion marks to show. Holders are
 * recycled across product types, so the branches re-set the visibility, elevation and scale of the
 * views they depend on. Row clicks and long presses are forwarded with the adapter position to the
 * listener set through setItemClickListener.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Spacer row type; getItemViewType gives it only to the last position, which has no entry in
     * dataSet.
     */
    final private static int VIEW_TYPE_SPACE = 0;
    final private static int VIEW_TYPE_ITEM_ALBUM = 1;

    /**
     * Used for Glide requests and for loading drawables from resources while binding.
     */
    final private Context context;
    /**
     * Belongs to this CollectionAdapter; it applies only to the rows of this instance.
     */
    private ItemClickListener itemClickListener;

    /**
     * Held by reference and replaced as a whole by setDataSet; adapter position i maps to dataSet
     * index i for every row except the trailing spacer.
     */
    private List<ProductItemModel> dataSet;
    private final LayoutInflater layoutInflater;

    /**
     * Stores the given list as is; the inflater comes from the same context that later serves
     * resources and Glide.
     */
    public CollectionAdapter(Context context, List<ProductItemModel> orderItemModels) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context        = context;
        this.dataSet        = orderItemModels;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since the new list may differ at any
     * position and in size.
     */
    public void setDataSet(List<ProductItemModel> orderItemModels) {
        this.dataSet = orderItemModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // The spacer always takes the last slot: with 3 items getItemCount is 4, so position 3 is
        // the spacer and 0 to 2 are items; with an empty list position 0 is the spacer.
        if (position == getItemCount() - 1){
            return VIEW_TYPE_SPACE;
        }else{
            return VIEW_TYPE_ITEM_ALBUM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated on every call; only the one matching viewType is handed to a
        // holder.
        View viewOrderItems = layoutInflater.inflate(R.layout.recycler_view_item_pixyalbum_album, parent, false);
        View viewSpace = layoutInflater.inflate(R.layout.recycler_view_item_collection_space, parent, false);

        switch (viewType) {
            case VIEW_TYPE_ITEM_ALBUM: {
                return new CollectionAlbumsViewHolder(viewOrderItems);
            }
            case VIEW_TYPE_SPACE: {
                // The spacer layout is wrapped in MyProfileFragmentAdapter's SpaceViewHolder and
                // is never bound here.
                return new MyProfileFragmentAdapter.SpaceViewHolder(viewSpace);
            }
        }
        // Reached only for a viewType other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer rows are skipped, so position here is always below dataSet.size() and the get
        // call stays inside the list.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM_ALBUM) {
            ProductItemModel data = dataSet.get(position);
            CollectionAlbumsViewHolder viewHolder = (CollectionAlbumsViewHolder) holder;

            // The picture branch hides the completion icon; making it visible first undoes that
            // when the holder is reused for another product type.
            viewHolder.completeImageView.setVisibility(View.VISIBLE);
            viewHolder.nameTextView.setText(data.getName());
            // Default count label with a singular suffix only when the count string is exactly
            // "1", e.g. "1 pza." versus "3 pzas."; the album, magnet and ornament branches replace
            // it with a done/required ratio.
            viewHolder.totalPhotosTextView.setText(
                    data.getImagesCount().contentEquals("1") ? String.format("%s pza.", data.getImagesCount()) :
                            String.format("%s pzas.", data.getImagesCount()));
            // Default text kept for pictures and for unmatched product types; albums, magnets and
            // ornaments overwrite it.
            viewHolder.coverTypeTextView.setText( data.getConfigurations() );

            // The product type is matched by exact string against each ProductType's text; a type
            // matching none keeps only the defaults set above.
            if(data.getProductType().equals(ProductType.ALBUM.getText())){
                viewHolder.magnetView.setVisibility(View.GONE);
                viewHolder.picturePlaceholderImageView.setVisibility(View.GONE);
                viewHolder.ornamentConstraintLayout.setVisibility(View.GONE);
                viewHolder.placeholderImageView.setVisibility(View.VISIBLE);
                viewHolder.placeholderImageView.setElevation(1);
                viewHolder.coverTypeTextView.setVisibility(View.VISIBLE);
                // For albums the cover-type field shows whether dates are printed; missing album
                // data reads as "No".
                viewHolder.coverTypeTextView.setText(data.getAlbumData() != null && data.getAlbumData().isPrintDates() ? "Imprimir fechas: Si" : "Imprimir fechas: No");

                // The required photo count comes from the configurations text, which needs at
                // least three '/'-separated parts; the count is the first space-separated word of
                // the third part. For "A/B/24 fotos", sheetInformation[2] is "24 fotos" and
                // photoNumber[0] is "24".
                String[] sheetInformation = data.getConfigurations().split("/");
                String[] photoNumber = sheetInformation[2].split(" ");

                viewHolder.dateTextView.setVisibility(View.VISIBLE);
                // Line breaks in the configurations text become spaces, so it shows on a single
                // line.
                viewHolder.dateTextView.setText(data.getConfigurations().replace("\n"," "));
                // Completeness is an exact string comparison: "24" images against "24" required
                // shows the success icon, while "23" or "024" shows the incomplete one.
                viewHolder.completeImageView.setImageDrawable( !data.getImagesCount().contentEquals(photoNumber[0]) ?
                        context.getResources().getDrawable(R.mipmap.album_incomplete) :
                        context.getResources().getDrawable(R.mipmap.icon_success));

                // E.g. "23/24" for 23 images out of 24 required.
                viewHolder.totalPhotosTextView.setText(data.getImagesCount() + "/" + photoNumber[0]);
                if(data.getAlbumData() != null) {
                    // Takes the first photo if there is one, else an empty PhotoModel; the empty
                    // one only feeds the size check in the header template, since image URLs fall
                    // back to the cover URL when there are no photos.
                    PhotoModel photoModel = data.getAlbumData().getPhotos().size() > 0 ?
                            data.getAlbumData().getPhotos().stream().findFirst().get() :
                            new PhotoModel();

                    // Mask Cover
                    if (data.getAlbumData().getCoverType().equals("mask")) {
                        // The square thumbnail goes into maskPlaceholderImageView, and the first
                        // photo (or the cover URL when there are no photos) goes into
                        // predesignMaskPlaceholderImageView; the guidelines are then set per mask
                        // template.
                        viewHolder.predesignMaskPlaceholderImageView.setVisibility(View.VISIBLE);
                        viewHolder.predesignPlaceholderImageView.setVisibility(View.GONE);
                        viewHolder.maskPlaceholderImageView.setVisibility(View.VISIBLE);
                        viewHolder.placeholderImageView.setVisibility(View.GONE);

                        Glide.with(context)
                                .load(data.getAlbumData().getThumbnailSquareUrl())
                                .into(viewHolder.maskPlaceholderImageView);
                        Glide.with(context)
                                .load(data.getAlbumData().getPhotos().size() > 0 ? photoModel.getImageUrl() : data.getCoverUrl())
                                .into(viewHolder.predesignMaskPlaceholderImageView);

                        // Template values other than "header", "border" and "full" leave the scale
                        // type and guidelines as an earlier bind set them.
                        if(data.getAlbumData().getMaskTemplate().contentEquals("header")){
                            // Header spans the full width and the top 70% (0 to 0.7); a photo
                            // whose height equals its width is center-cropped, and any other is
                            // stretched with FIT_XY.
                            viewHolder.predesignMaskPlaceholderImageView.setScaleType((photoModel.getHeight() == photoModel.getWidth()) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                            viewHolder.guidelineCTop.setGuidelinePercent(0f);
                            viewHolder.guidelineCBotton.setGuidelinePercent(0.7f);
                            viewHolder.guidelineCStart.setGuidelinePercent(0f);
                            viewHolder.guidelineCEnd.setGuidelinePercent(1f);
                        }else if(data.getAlbumData().getMaskTemplate().contentEquals("border")) {
                            // Border insets 15% on every side (0.15 to 0.85 on both axes), with
                            // the photo centered and unscaled.
                            viewHolder.predesignMaskPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER);
                            viewHolder.guidelineCTop.setGuidelinePercent(0.15f);
                            viewHolder.guidelineCBotton.setGuidelinePercent(0.85f);
                            viewHolder.guidelineCStart.setGuidelinePercent(0.15f);
                            viewHolder.guidelineCEnd.setGuidelinePercent(0.85f);
                        }else if(data.getAlbumData().getMaskTemplate().contentEquals("full")){
                            // Full puts the guidelines at 0 and 1 on both axes, with the photo
                            // centered and unscaled.
                            viewHolder.predesignMaskPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER);
                            viewHolder.guidelineCTop.setGuidelinePercent(0f);
                            viewHolder.guidelineCBotton.setGuidelinePercent(1f);
                            viewHolder.guidelineCStart.setGuidelinePercent(0f);
                            viewHolder.guidelineCEnd.setGuidelinePercent(1f);
                        }
                    // Predesign Cover
                    }else if (data.getAlbumData().getCoverType().equals("predesign")){
                        // A predesign cover shows only the square thumbnail; the top and bottom
                        // guidelines go back to 0 and 1.
                        viewHolder.predesignPlaceholderImageView.setVisibility(View.VISIBLE);
                        viewHolder.predesignMaskPlaceholderImageView.setVisibility(View.GONE);
                        viewHolder.maskPlaceholderImageView.setVisibility(View.GONE);
                        viewHolder.placeholderImageView.setVisibility(View.VISIBLE);
                        viewHolder.guidelineCTop.setGuidelinePercent(0f);
                        viewHolder.guidelineCBotton.setGuidelinePercent(1f);

                        Glide.with(context)
                                .load(data.getAlbumData().getThumbnailSquareUrl())
                                .into(viewHolder.predesignPlaceholderImageView);
                    // Standard Cover
                    }else{
                        // A standard cover shows the first photo, or the cover URL when there are
                        // none, in the same view the predesign cover uses.
                        viewHolder.predesignPlaceholderImageView.setVisibility(View.VISIBLE);
                        viewHolder.predesignMaskPlaceholderImageView.setVisibility(View.GONE);
                        viewHolder.maskPlaceholderImageView.setVisibility(View.GONE);
                        viewHolder.placeholderImageView.setVisibility(View.VISIBLE);
                        viewHolder.guidelineCTop.setGuidelinePercent(0f);
                        viewHolder.guidelineCBotton.setGuidelinePercent(1f);

                        Glide.with(context)
                                .load(data.getAlbumData().getPhotos().size() > 0 ? photoModel.getImageUrl() : data.getCoverUrl())
                                .into(viewHolder.predesignPlaceholderImageView);
                    }
                }
                // These run for every album, with or without album data; the album frame drawable
                // is enlarged to 120%, and the other branches set the scale back to 1 because
                // holders are reused.
                viewHolder.predesignPlaceholderImageView.setElevation(1);
                viewHolder.placeholderImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.album));
                viewHolder.placeholderImageView.setScaleX(1.20f);
                viewHolder.placeholderImageView.setScaleY(1.20f);
            }else if(data.getProductType().equals(ProductType.MAGNET.getText())){
                // Magnets get a fixed size label, count as complete at exactly "15" images and
                // show the ratio as "n/15".
                viewHolder.coverTypeTextView.setText("7x7cm");
                viewHolder.completeImageView.setImageDrawable(!data.getImagesCount().contentEquals("15") ?
                        context.getResources().getDrawable(R.mipmap.album_incomplete) :
                        context.getResources().getDrawable(R.mipmap.icon_success));
                viewHolder.totalPhotosTextView.setText(String.format("%s/15", data.getImagesCount()));
                viewHolder.predesignPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.predesignMaskPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.maskPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.magnetView.setVisibility(View.VISIBLE);
                viewHolder.picturePlaceholderImageView.setVisibility(View.GONE);
                viewHolder.ornamentConstraintLayout.setVisibility(View.GONE);
                viewHolder.placeholderImageView.setVisibility(View.VISIBLE);
                viewHolder.coverTypeTextView.setVisibility(View.VISIBLE);
                viewHolder.dateTextView.setVisibility(View.GONE);
                // Resets the elevation of 1 that an album bind may have left on this reused view.
                viewHolder.placeholderImageView.setElevation(0);
                viewHolder.placeholderImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.magnets_placeholder));

                Glide.with(context)
                        .load(data.getCoverUrl())
                        .into(viewHolder.magnetPlaceholderImageView);

                viewHolder.placeholderImageView.setScaleX(1);
                viewHolder.placeholderImageView.setScaleY(1);
            }else if(data.getProductType().equals(ProductType.PICTURE.getText())){
                // Pictures put the fixed size in the date field, hide the completion icon and
                // cover-type text, and keep the "pza." count label set above.
                viewHolder.dateTextView.setVisibility(View.VISIBLE);
                viewHolder.dateTextView.setText("21x21cm");
                viewHolder.completeImageView.setVisibility(View.GONE);
                viewHolder.coverTypeTextView.setText(data.getConfigurations());
                viewHolder.predesignPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.predesignMaskPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.maskPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.magnetView.setVisibility(View.GONE);
                viewHolder.picturePlaceholderImageView.setVisibility(View.VISIBLE);
                viewHolder.ornamentConstraintLayout.setVisibility(View.GONE);
                viewHolder.placeholderImageView.setVisibility(View.VISIBLE);
                viewHolder.coverTypeTextView.setVisibility(View.GONE);
                viewHolder.placeholderImageView.setElevation(0);
                viewHolder.placeholderImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.tiles_placeholder));

                Glide.with(context)
                        .load(data.getCoverUrl())
                        .into(viewHolder.picturePlaceholderImageView);

                viewHolder.placeholderImageView.setScaleX(1);
                viewHolder.placeholderImageView.setScaleY(1);
            }else if(data.getProductType().equals(ProductType.ORNAMENT.getText())){
                // Ornaments get a fixed size label, count as complete at exactly "10" images, show
                // the ratio as "n/10" and load the cover into ornamentPlaceholderImageView.
                viewHolder.coverTypeTextView.setText("8x8cm");
                viewHolder.completeImageView.setImageDrawable(!data.getImagesCount().contentEquals("10") ?
                        context.getResources().getDrawable(R.mipmap.album_incomplete) :
                        context.getResources().getDrawable(R.mipmap.icon_success));
                viewHolder.totalPhotosTextView.setText(String.format("%s/10", data.getImagesCount()));
                viewHolder.predesignPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.predesignMaskPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.maskPlaceholderImageView.setVisibility(View.GONE);
                viewHolder.magnetView.setVisibility(View.GONE);
                viewHolder.picturePlaceholderImageView.setVisibility(View.GONE);
                viewHolder.ornamentConstraintLayout.setVisibility(View.VISIBLE);
                viewHolder.placeholderImageView.setVisibility(View.VISIBLE);
                viewHolder.coverTypeTextView.setVisibility(View.VISIBLE);
                viewHolder.dateTextView.setVisibility(View.GONE);
                viewHolder.placeholderImageView.setElevation(0);
                viewHolder.placeholderImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ornaments_cell_placeholder));

                Glide.with(context)
                        .load(data.getCoverUrl())
                        .into(viewHolder.ornamentPlaceholderImageView);

                viewHolder.placeholderImageView.setScaleX(1);
                viewHolder.placeholderImageView.setScaleY(1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the trailing spacer, so an empty list still yields one row.
        return dataSet.size() + 1;
    }

    /**
     * Both callbacks get the adapter position, which equals the dataSet index because the spacer
     * comes after all items and has no listeners.
     */
    public interface ItemClickListener {
        void onItemClickListener(View view, int position);
        void onItemDeleteButtonClicklListener(int position);
    }

    /**
     * Replaces any earlier listener; holders read the field at click time, so the change also
     * applies to rows already on screen.
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * One holder type serves all four product types; onBindViewHolder decides on each bind which
     * of its overlays are visible.
     */
    public class CollectionAlbumsViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView;
        TextView nameTextView;
        ImageView placeholderImageView;
        CardView magnetView;
        ImageView magnetPlaceholderImageView;
        ImageView picturePlaceholderImageView;
        ImageView predesignPlaceholderImageView;
        ImageView maskPlaceholderImageView;
        ImageView predesignMaskPlaceholderImageView;
        TextView coverTypeTextView;
        TextView totalPhotosTextView;
        ConstraintLayout ornamentConstraintLayout;
        ImageView ornamentPlaceholderImageView;
        /**
         * Positioned by percent during mask-cover binds; predesign and standard covers reset only
         * the top and bottom ones.
         */
        Guideline guidelineCTop;
        Guideline guidelineCBotton;
        Guideline guidelineCStart;
        Guideline guidelineCEnd;
        ImageView completeImageView;

        /**
         * Views are looked up once here and reused on every rebind of this holder.
         */
        CollectionAlbumsViewHolder(View itemView) {
            super(itemView);

            dateTextView                    = itemView.findViewById(R.id.dateTextView);
            nameTextView                    = itemView.findViewById(R.id.nameTextView);
            placeholderImageView            = itemView.findViewById(R.id.placeholderImageView);
            magnetView                      = itemView.findViewById(R.id.magnetView);
            magnetPlaceholderImageView      = itemView.findViewById(R.id.magnetPlaceholderImageView);
            picturePlaceholderImageView     = itemView.findViewById(R.id.picturePlaceholderImageView);
            predesignPlaceholderImageView   = itemView.findViewById(R.id.predesignPlaceholderImageView);
            maskPlaceholderImageView        = itemView.findViewById(R.id.maskPlaceholderImageView);
            predesignMaskPlaceholderImageView= itemView.findViewById(R.id.predesignMaskPlaceholderImageView);
            coverTypeTextView               = itemView.findViewById(R.id.coverTypeTextView);
            totalPhotosTextView             = itemView.findViewById(R.id.totalPhotosTextView);
            ornamentConstraintLayout        = itemView.findViewById(R.id.ornamentConstraintLayout);
            ornamentPlaceholderImageView    = itemView.findViewById(R.id.ornamentPlaceholderImageView);
            guidelineCTop                   = itemView.findViewById(R.id.guidelineCTop);
            guidelineCBotton                = itemView.findViewById(R.id.guidelineCBotton);
            guidelineCStart                 = itemView.findViewById(R.id.guidelineCStart);
            guidelineCEnd                   = itemView.findViewById(R.id.guidelineCEnd);
            completeImageView               = itemView.findViewById(R.id.completeImageView);

            // A listener must be set before any row is clicked. getAdapterPosition() can be
            // NO_POSITION (-1) while a row is being removed; the event is then ignored.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClickListener(v, position);
            });
            // A long press goes to the delete callback, not to the click callback.
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }
                itemClickListener.onItemDeleteButtonClicklListener(position);
                // Returning true consumes the long press, so the click listener does not also
                // fire when the finger lifts.
                return true;
            });
        }
    }
}
