/*
 * Builds a two-item preview of an album from PreviewPageModel entries, mapping each entry's page
 * type to a cover, white, photo page, back cover or empty layout. The cover and back cover both
 * read the shared CollectionModel's cover. They prefer the predesigned thumbnail, then the mask
 * cover thumbnail, and otherwise fall back to the cover's own template and first photo. Photo
 * pages fill a nested RecyclerView through configureView, which picks grid orientation, span count
 * and margins from the page template and hands the page's photos to PhotoPageCollectionAdaptrer.
 * getItemCount is fixed at 2, so only the first two dataSet entries are displayed, and the list
 * must hold at least that many.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.auxmodels.PreviewPageModel;

import java.util.List;

public class PreviewPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids produced by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder. ITEM_EMPTY is the fallback for any page type not matched.
     */
    private static final int ITEM_EMPTY = 0;
    private static final int ITEM_COVER = 1;
    private static final int ITEM_WHITE = 2;
    private static final int ITEM_PAGE_LEFT = 3;
    private static final int ITEM_PAGE_RIGHT = 4;
    private static final int ITEM_BACK_COVER = 5;

    private final List<PreviewPageModel> dataSet;
    private final LayoutInflater layoutInflater;
    private final CollectionModel collectionModel;
    private final Context context;
    private final String TAG = "PreviewPageAdapter";

    public PreviewPageAdapter(Context context, CollectionModel collectionModel, List<PreviewPageModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.collectionModel = collectionModel;
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public int getItemViewType(int position) {
        switch (dataSet.get(position).getPageType()) {
            case COVER:
                return ITEM_COVER;

            case WHITE:
                return ITEM_WHITE;

            case PAGE:
                // A PAGE at position 0 uses the right-hand layout and a PAGE at any other position
                // uses the left-hand one. For example, entries [PAGE, PAGE] give ITEM_PAGE_RIGHT
                // at position 0 and ITEM_PAGE_LEFT at position 1. Both sides share
                // PhotoCollectionViewHolder and differ only in the inflated layout.
                if (position == 0) {
                    return ITEM_PAGE_RIGHT;
                } else {
                    return ITEM_PAGE_LEFT;
                }
            case BACK_COVER:
                return ITEM_BACK_COVER;

            // Any other PageType constant ends up as the empty layout.
            default:
                return ITEM_EMPTY;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_COVER:
                view = layoutInflater.inflate(R.layout.recycler_view_item_cover_preview, parent, false);
                return new CoverViewHolder(view);
            case ITEM_WHITE:
                view = layoutInflater.inflate(R.layout.recycler_view_item_white_preview, parent, false);
                return new WhiteCollectionViewHolder(view);
            case ITEM_PAGE_RIGHT:
                view = layoutInflater.inflate(R.layout.recycler_view_item_right_page_preview, parent, false);
                return new PhotoCollectionViewHolder(view);
            case ITEM_PAGE_LEFT:
                view = layoutInflater.inflate(R.layout.recycler_view_item_left_page_preview, parent, false);
                return new PhotoCollectionViewHolder(view);
            case ITEM_BACK_COVER:
                view = layoutInflater.inflate(R.layout.recycler_view_item_back_cover_preview, parent, false);
                return new BackCoverViewHolder(view);

            default:
                view = layoutInflater.inflate(R.layout.recycler_view_item_empty_preview, parent, false);
                return new EmptyCollectionViewHolder(view);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ITEM_WHITE and ITEM_EMPTY have no case here, so those layouts show exactly as inflated.
        switch (holder.getItemViewType()) {
            case ITEM_COVER:
                final CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
                // Stays null when both thumbnails are empty strings. Glide's load at the end of
                // this case then produces no bitmap, so predesignCoverImageView is not updated.
                String coverUrl = null;
                // Order of precedence: a non-empty predesigned thumbnail wins, then a non-empty
                // mask thumbnail, then the plain template. An empty string counts as absent, and
                // each getter in these chains must return non-null.
                if (!collectionModel.getCover().getPredesingData().getThumbnailUrl().equals("")) {
                    coverUrl = collectionModel.getCover().getPredesingData().getThumbnailUrl();
                }else if (!collectionModel.getCover().getMaskCoverData().getThumbnailUrl().equals("")){
                    // Takes the first cover photo, or a blank PhotoModel when the cover has no
                    // photos.
                    PhotoModel photoModel = collectionModel.getCover().getPhotos().stream().findFirst().orElse(new PhotoModel());

                    // The mask template decides where the photo sits. The guidelines are fractions
                    // of the parent, so with a 1000 px wide cover, "border" keeps the photo
                    // between 150 and 850 px on each axis. "header" spans the full width and the
                    // top 70%, and "full" fills the whole cover. Any other template leaves the
                    // holder's previous scale and guidelines as they were.
                    if (collectionModel.getCover().getMaskCoverData().getTemplate().contentEquals("border")) {
                        coverViewHolder.placeholderImageView.setScaleX(1.00f);
                        coverViewHolder.placeholderImageView.setScaleY(1.00f);
                        coverViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        coverViewHolder.guidelineCTop.setGuidelinePercent(0.15f);
                        coverViewHolder.guidelineCBotton.setGuidelinePercent(0.85f);
                        coverViewHolder.guidelineCStart.setGuidelinePercent(0.15f);
                        coverViewHolder.guidelineCEnd.setGuidelinePercent(0.85f);
                    } else if (collectionModel.getCover().getMaskCoverData().getTemplate().contentEquals("header")) {
                        coverViewHolder.placeholderImageView.setScaleX(1.00f);
                        coverViewHolder.placeholderImageView.setScaleY(1.00f);
                        // Square photos are cropped and all others are stretched. For example, an
                        // 800x600 photo gets FIT_XY and a 600x600 photo gets CENTER_CROP.
                        coverViewHolder.placeholderImageView.setScaleType(photoModel.getHeight() == photoModel.getWidth() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                        coverViewHolder.guidelineCTop.setGuidelinePercent(0.00f);
                        coverViewHolder.guidelineCBotton.setGuidelinePercent(0.70f);
                        coverViewHolder.guidelineCStart.setGuidelinePercent(0.00f);
                        coverViewHolder.guidelineCEnd.setGuidelinePercent(1.00f);
                    } else if (collectionModel.getCover().getMaskCoverData().getTemplate().contentEquals("full")) {
                        // Scaling by 1.03 enlarges the photo 3% beyond its bounds on each axis.
                        coverViewHolder.placeholderImageView.setScaleX(1.03f);
                        coverViewHolder.placeholderImageView.setScaleY(1.03f);
                        coverViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        coverViewHolder.guidelineCTop.setGuidelinePercent(0.00f);
                        coverViewHolder.guidelineCBotton.setGuidelinePercent(1.00f);
                        coverViewHolder.guidelineCStart.setGuidelinePercent(0.00f);
                        coverViewHolder.guidelineCEnd.setGuidelinePercent(1.00f);
                    }

                    // The photo goes into placeholderImageView, while the mask thumbnail is loaded
                    // later into predesignCoverImageView through coverUrl.
                    coverUrl = collectionModel.getCover().getMaskCoverData().getThumbnailUrl();
                    Glide.with(context).asBitmap().load(photoModel.getImageUrl()).into(coverViewHolder.placeholderImageView);
                } else {
                    PhotoModel photoModel;
                    if (collectionModel.getCover().getPhotos().size() > 0) {
                        photoModel = collectionModel.getCover().getPhotos().stream().findFirst().get();
                    } else {
                        photoModel = new PhotoModel();
                    }
                        // "border" insets the photo 5% from every edge, for example 50 to 950 px
                        // on a 1000 px cover. Any other template fills the cover edge to edge.
                        if (collectionModel.getCover().getTemplate().contentEquals("border")) {
                            coverViewHolder.placeholderImageView.setScaleX(1.00f);
                            coverViewHolder.placeholderImageView.setScaleY(1.00f);
                            coverViewHolder.placeholderImageView.setScaleType(photoModel.getHeight() == photoModel.getWidth() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                            coverViewHolder.guidelineCTop.setGuidelinePercent(0.05f);
                            coverViewHolder.guidelineCBotton.setGuidelinePercent(0.95f);
                            coverViewHolder.guidelineCStart.setGuidelinePercent(0.05f);
                            coverViewHolder.guidelineCEnd.setGuidelinePercent(0.95f);
                        }else{
                            coverViewHolder.placeholderImageView.setScaleX(1.00f);
                            coverViewHolder.placeholderImageView.setScaleY(1.00f);
                            coverViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            coverViewHolder.guidelineCTop.setGuidelinePercent(0.00f);
                            coverViewHolder.guidelineCBotton.setGuidelinePercent(1.00f);
                            coverViewHolder.guidelineCStart.setGuidelinePercent(0.00f);
                            coverViewHolder.guidelineCEnd.setGuidelinePercent(1.00f);
                        }

                    Glide.with(context).asBitmap().load(photoModel.getImageUrl()).into(coverViewHolder.placeholderImageView);
                }
                // The bitmap is applied only in onResourceReady, so predesignCoverImageView
                // changes only when this load succeeds.
                Glide.with(context).asBitmap().load(coverUrl)
                        .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                coverViewHolder.predesignCoverImageView.setImageBitmap(resource);
                            }
                        });
                break;
            case ITEM_PAGE_LEFT:
            case ITEM_PAGE_RIGHT:
                PhotoCollectionViewHolder photoCollectionViewHolder = (PhotoCollectionViewHolder) holder;
                // Both page sides read their date, title, template and photos from the entry's
                // page model.
                PreviewPageModel page = dataSet.get(position);
                photoCollectionViewHolder.dateTextView.setText(page.getPageModel().getFormattedDate());
                photoCollectionViewHolder.captionTextView.setText(page.getPageModel().getTitle());
                // A new layout manager and a new nested adapter are built on every bind, so a
                // recycled holder always reflects the current page.
                photoCollectionViewHolder.configureView(page.getPageModel());
                page.getPageModel().getPhotos().forEach(photo -> {
                    if ((page.getPageModel().getTemplate().equals(PageType.FULL.getText()) || page.getPageModel().getTemplate().equals(PageType.BORDER.getText()) || page.getPageModel().getTemplate().equals(PageType.FIT.getText())) && !photo.isEditable()) {
                        if (collectionModel.isPrintDates()) {
                            photoCollectionViewHolder.dateTextView.setVisibility(View.VISIBLE);
                        } else {
                            photoCollectionViewHolder.dateTextView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (collectionModel.isPrintDates()) {
                            photoCollectionViewHolder.dateTextView.setVisibility(View.VISIBLE);
                        } else {
                            photoCollectionViewHolder.dateTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                // This sets the final date visibility before the template check below. It uses
                // GONE rather than INVISIBLE when dates are not printed, so the date's space
                // collapses.
                photoCollectionViewHolder.dateTextView.setVisibility(collectionModel.isPrintDates() ? View.VISIBLE : View.GONE);
                photoCollectionViewHolder.captionTextView.setVisibility(View.VISIBLE);
                // "full" and "fit" pages hide both date and caption whatever isPrintDates says.
                // For example, a FULL page with printDates true still ends with the date GONE.
                if (page.getPageModel().getTemplate().equals(PageType.FULL.getText()) || page.getPageModel().getTemplate().equals(PageType.FIT.getText())) {
                    photoCollectionViewHolder.dateTextView.setVisibility(View.GONE);
                    photoCollectionViewHolder.captionTextView.setVisibility(View.GONE);
                }

                break;

            case ITEM_BACK_COVER:
                final BackCoverViewHolder backCoverViewHolder = (BackCoverViewHolder) holder;
                String backCoverUrl = null;
                // Uses the same thumbnail precedence as the cover. The logo is hidden only when a
                // thumbnail is found; otherwise its visibility is left as inflated.
                if (!collectionModel.getCover().getPredesingData().getThumbnailUrl().equals("")) {
                    backCoverUrl = collectionModel.getCover().getPredesingData().getThumbnailUrl();
                    backCoverViewHolder.logoImageView.setVisibility(View.GONE);
                }else if (!collectionModel.getCover().getMaskCoverData().getThumbnailUrl().equals("")){
                    backCoverUrl = collectionModel.getCover().getMaskCoverData().getThumbnailUrl();
                    backCoverViewHolder.logoImageView.setVisibility(View.GONE);
                }
                Glide.with(context).asBitmap().load(backCoverUrl)
                        .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                backCoverViewHolder.predesignCoverImageView.setImageBitmap(resource);
                            }
                        });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Only positions 0 and 1 are ever created and bound, whatever the size of dataSet.
        // getItemViewType reads dataSet at both positions, so the list needs at least two entries.
        return 2;
    }

    /**
     * Holder for the empty layout; nothing is bound into it.
     */
    public static class EmptyCollectionViewHolder extends RecyclerView.ViewHolder {

        public EmptyCollectionViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Holder for a blank white page; onBindViewHolder has no case for it.
     */
    public static class WhiteCollectionViewHolder extends RecyclerView.ViewHolder {

        public WhiteCollectionViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Views bound in the ITEM_BACK_COVER case: the thumbnail target and the logo that is hidden
     * when a thumbnail exists.
     */
    public class BackCoverViewHolder extends RecyclerView.ViewHolder {
        ImageView predesignCoverImageView;
        ImageView logoImageView;

        public BackCoverViewHolder(@NonNull View view) {
            super(view);
            predesignCoverImageView = view.findViewById(R.id.predesignCoverImageView);
            logoImageView = view.findViewById(R.id.logoImageView);
        }
    }

    /**
     * Shared by left and right pages. It holds the date and caption texts and the nested
     * RecyclerView that shows the page's photos.
     */
    public class PhotoCollectionViewHolder extends RecyclerView.ViewHolder {
        View v;
        RecyclerView recyclerView;
        TextView dateTextView;
        EmojiTextView captionTextView;

        public PhotoCollectionViewHolder(@NonNull View view) {
            super(view);
            v = view.findViewById(R.id.selectedView);
            recyclerView = view.findViewById(R.id.recyclerView);
            dateTextView = view.findViewById(R.id.dateTextView);
            captionTextView = view.findViewById(R.id.captionTextView);
        }

        /**
         * Margins are given in dp and converted with the screen density. For example, 16 dp at
         * density 2.0 becomes Math.round(32.0) = 32 px on each side, while "fit" and "full" get 0.
         * The new LayoutParams are built from the RecyclerView's current params before the margins
         * are set.
         */
        private void configureView(CollectionPageModel collectionPageModel) {
            RecyclerView.LayoutManager mLayoutManager = null;

            ConstraintLayout.LayoutParams mLayoutparams = new ConstraintLayout.LayoutParams(recyclerView.getLayoutParams());
            if (collectionPageModel.getTemplate().equals(PageType.FIT.getText()) || collectionPageModel.getTemplate().equals(PageType.FULL.getText())) {
                // "fit" and "full" use a single-row horizontal grid with no margins.
                mLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
                mLayoutparams.setMargins(Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginStart(Math.round(0 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginEnd(Math.round(0 * context.getResources().getDisplayMetrics().density));
            } else if (collectionPageModel.getTemplate().equals(PageType.BORDER.getText())) {
                // "border" uses the same single-row grid with a 16 dp margin on every side.
                mLayoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
                mLayoutparams.setMargins(Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginStart(Math.round(16 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginEnd(Math.round(16 * context.getResources().getDisplayMetrics().density));
            } else if (collectionPageModel.getTemplate().equals(PageType.COLLAGE.getText()) || collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
                // "collage" and "vertical" use two columns that scroll vertically, and
                // "horizontal" below uses two rows that scroll horizontally. For any other
                // template mLayoutManager stays null and the copied params keep their margins.
                mLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
                mLayoutparams.setMargins(Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginStart(Math.round(16 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginEnd(Math.round(16 * context.getResources().getDisplayMetrics().density));
            } else if (collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                mLayoutManager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
                mLayoutparams.setMargins(Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density), Math.round(16 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginStart(Math.round(16 * context.getResources().getDisplayMetrics().density));
                mLayoutparams.setMarginEnd(Math.round(16 * context.getResources().getDisplayMetrics().density));
            }
            // The params, fixed size and layout manager are applied before the adapter, so the
            // nested list lays out with the template's grid from its first pass.
            recyclerView.setLayoutParams(mLayoutparams);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            // The nested adapter receives this page's photos and template string together with two
            // boolean flags.
            PhotoPageCollectionAdaptrer adaptrer = new PhotoPageCollectionAdaptrer(context, collectionPageModel.getPhotos(), collectionPageModel.getTemplate(), false, true);
            recyclerView.setAdapter(adaptrer);
        }
    }

    /**
     * Views bound in the ITEM_COVER case. The four guidelines bound the photo area, and their
     * percentages are reset on every bind according to the cover or mask template.
     */
    public class CoverViewHolder extends RecyclerView.ViewHolder {
        ImageView predesignCoverImageView, placeholderImageView;
        Guideline guidelineCTop, guidelineCBotton, guidelineCStart, guidelineCEnd;

        public CoverViewHolder(@NonNull View view) {
            super(view);
            predesignCoverImageView = view.findViewById(R.id.predesignCoverImageView);
            placeholderImageView = view.findViewById(R.id.placeholderImageView);
            guidelineCTop = view.findViewById(R.id.guidelineCTop);
            guidelineCBotton = view.findViewById(R.id.guidelineCBotton);
            guidelineCStart = view.findViewById(R.id.guidelineCStart);
            guidelineCEnd = view.findViewById(R.id.guidelineCEnd);
        }
    }
}
