/*
 * Feeds a RecyclerView that edits one album: a name header, a cover header, a spacer, then page
 * rows that alternate between left and right layouts, and a closing row. getItemViewType picks
 * each row's kind from its position and from the collection's cover data. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the CollectionModel and from
 * the submitted list, whose indexes match adapter positions. User actions go out through
 * EditAlbumDetailListener, so it must be set before any row is tapped. Both cover-header kinds
 * share one grid-size toggle state.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.DisableCollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.TemplateChoice;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Row kinds are fixed by position rather than by item content. The submitted list must therefore
 * hold entries for the three leading positions too: the header click handlers read items 0 and 1,
 * and page rows read the item at their own adapter position.
 */
public class EditAlbumDetailAdapter extends ListAdapter<DisableCollectionPageModel, RecyclerView.ViewHolder> {

    private final String TAG = "EditAlbumDetailAdapter";
    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding
     * holders. ROW_EMPTY has no case of its own in onCreateViewHolder and falls to the default
     * spacer layout.
     */
    private static final int ROW_HEADER_NAME = 0;
    private static final int ROW_HEADER = 1;
    private static final int ROW_EMPTY = 2;
    private static final int ROW_LEFT = 3;
    private static final int ROW_RIGHT = 4;
    private static final int ROW_PREDESIGN_COVER_HEADER = 5;
    private static final int END_ROW = 6;
    /**
     * Grid-size toggle state. It is true until the first tap, which switches to 4 columns, and
     * each later tap flips it, so the columns alternate between 4 and 2. Both header holders share
     * it, so the state carries over when position 1 changes kind.
     */
    private boolean isOnStart = true;
    /**
     * Adapter position of the holder most recently bound, or -1 before any bind. It is read
     * through getIndexVisible and reflects the last bind, not a visibility check.
     */
    private int indexVisible = -1;

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Source of the header content and page settings. It may be null: onBindViewHolder then fills
     * nothing, and position 1 falls through to a photo-row or end-row type.
     */
    private CollectionModel collectionModel;
    private EditAlbumDetailListener editAlbumDetailListener;

    public EditAlbumDetailAdapter(Context context, CollectionModel collectionModel) {
        // The diff callback reports every pair as different, so each submitList replaces all rows
        // as removals and insertions instead of matching them up.
        super(new DisableCollectionPageModelDC());
        this.layoutInflater = LayoutInflater.from(context);
        this.collectionModel = collectionModel;
        this.context = context;
    }

    /**
     * Required before any click handler runs, since the handlers call the listener directly.
     */
    public void setEditAlbumDetailListener(EditAlbumDetailListener editAlbumDetailListener) {
        this.editAlbumDetailListener = editAlbumDetailListener;
    }

    /**
     * Swaps the model and rebinds every row, because the header contents, the page-row visibility
     * rules and the type at position 1 all depend on the model rather than on the submitted list.
     */
    public void updateCollection(CollectionModel collectionModel) {
        this.collectionModel = collectionModel;
        notifyDataSetChanged();
    }

    /**
     * ListAdapter diffs the new list asynchronously and then updates the rows. Items are read by
     * adapter position, so the list must include entries standing for the leading rows.
     */
    public void updateDataSource(List<DisableCollectionPageModel> source) {
        submitList(source);
    }

    public int getIndexVisible() {
        return indexVisible;
    }

    /**
     * Position 1 is the plain cover header only when both the predesign and the mask-cover
     * thumbnail URLs are empty; otherwise it is the predesign-cover header. From position 3 on,
     * odd positions use the left layout and even ones the right, and the last position, which
     * getItemCount adds beyond the list, is END_ROW. For example, with five list items the count
     * is 6, so position 3 is left, 4 is right and 5 is the end row. Position 2 is tested before
     * the last-position check, so it stays ROW_EMPTY even when it is last.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ROW_HEADER_NAME;
        if (collectionModel != null && position == 1 &&
                collectionModel.getCover().getPredesingData().getThumbnailUrl().equals("") &&
                collectionModel.getCover().getMaskCoverData().getThumbnailUrl().equals(""))
            return ROW_HEADER;
        else if (collectionModel != null && position == 1 && (!collectionModel.getCover().getPredesingData().getThumbnailUrl().equals("") ||
                !collectionModel.getCover().getMaskCoverData().getThumbnailUrl().equals("")))
            return ROW_PREDESIGN_COVER_HEADER;
        else if (position == 2)
            return ROW_EMPTY;
        else if (position % 2 == 0 && position < getItemCount() - 1)
            return ROW_RIGHT;
        else if (position % 2 == 1 && position < getItemCount() - 1)
            return ROW_LEFT;
        else
            return END_ROW;
    }

    /**
     * Both photo-row kinds share PhotoCollectionViewHolder and differ only in their layout.
     * ROW_EMPTY and any unknown code get the spacer layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ROW_HEADER:
                View header = layoutInflater.inflate(R.layout.recycler_view_item_header_collection, parent, false);
                return new HeaderCollectionViewHolder(header);
            case ROW_HEADER_NAME:
                View headerName = layoutInflater.inflate(R.layout.recycler_view_item_header_collection_name, parent, false);
                return new HeaderCollectionNameViewHolder(headerName);
            case ROW_LEFT:
                View line = layoutInflater.inflate(R.layout.recycler_view_item_left_photo_collection, parent, false);
                return new PhotoCollectionViewHolder(line);
            case ROW_RIGHT:
                View rightLine = layoutInflater.inflate(R.layout.recycler_view_item_right_photo_collection, parent, false);
                return new PhotoCollectionViewHolder(rightLine);
            case ROW_PREDESIGN_COVER_HEADER:
                View predesignCoverHeader = this.layoutInflater.inflate(R.layout.recycler_view_item_predesign_cover_header_collection, parent, false);
                return new PredesignCoverHeaderCollectionViewHolder(predesignCoverHeader);
            case END_ROW:
                View end = layoutInflater.inflate(R.layout.recycler_view_item_end_collection, parent, false);
                return new CollectionViewHolder(end);
            default:
                View empty = layoutInflater.inflate(R.layout.recycler_view_item_empty_collection, parent, false);
                return new EmptyCollectionViewHolder(empty);
        }
    }

    /**
     * Fills a holder from collectionModel; nothing is bound while the model is null. The
     * description of the PAGE configuration is parsed as the album's target page count. A PAGE
     * entry must exist and its description must be an integer, otherwise get() or parseInt throws.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        indexVisible = holder.getAdapterPosition();
        if (this.collectionModel != null) {
            AdditionalAlbumConfigurationModel model = this.collectionModel.getConfigurations().getConfigurations().stream()
                    .filter(aac -> aac.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()).stream().findFirst().get();
            switch (holder.getItemViewType()) {
                case ROW_HEADER_NAME:
                    HeaderCollectionNameViewHolder headerCollectionNameViewHolder = (HeaderCollectionNameViewHolder) holder;
                    headerCollectionNameViewHolder.albumTitleTextView.setText(this.collectionModel.getName());
                    // The subtitle under the name shows only when the cover uses a predesign or
                    // mask thumbnail, which is the same test that makes position 1 the predesign
                    // header.
                    headerCollectionNameViewHolder.titleDescriptionTextView.setVisibility(!this.collectionModel.getCover().getPredesingData().getThumbnailUrl().equals("") ||
                            !this.collectionModel.getCover().getMaskCoverData().getThumbnailUrl().equals("") ? View.VISIBLE : View.GONE);
                    break;
                case ROW_HEADER:
                    HeaderCollectionViewHolder headerCollectionViewHolder = (HeaderCollectionViewHolder) holder;
                    // A cover photo exists, so the add prompt is hidden and the first photo is
                    // shown.
                    if (this.collectionModel.getCover().getPhotos().size() > 0) {
                        headerCollectionViewHolder.addImageView.setVisibility(View.GONE);
                        headerCollectionViewHolder.addTextView.setVisibility(View.GONE);
                        String imageUrl = this.collectionModel.getCover().getPhotos().stream().findFirst().get().getImageUrl();
                        // Glide loads into a SimpleTarget and the bitmap is set by hand once it is
                        // ready. The album placeholder shows while it loads.
                        Glide.with(this.context)
                                .asBitmap()
                                .load(imageUrl)
                                .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        headerCollectionViewHolder.coverImageView.setImageBitmap(resource);
                                    }
                                });

                        // The current params are copied so that other constraints survive and only
                        // the margins change. Margins convert dp to px by screen density: at
                        // density 2.0, 15 dp gives 30 px. The FULL template drops the margins and
                        // scales the image 3% past the edges; other templates get a 15 dp frame at
                        // normal scale.
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(headerCollectionViewHolder.coverImageView.getLayoutParams());
                        if (this.collectionModel.getCover().getTemplate().contentEquals(TemplateChoice.FULL.getText())) {
                            headerCollectionViewHolder.coverImageView.setScaleX(1.03f);
                            headerCollectionViewHolder.coverImageView.setScaleY(1.03f);
                            params.setMargins(Math.round(0 * this.context.getResources().getDisplayMetrics().density),
                                    Math.round(0 * this.context.getResources().getDisplayMetrics().density),
                                    Math.round(0 * this.context.getResources().getDisplayMetrics().density),
                                    Math.round(0 * this.context.getResources().getDisplayMetrics().density));
                            params.setMarginStart(Math.round(0 * this.context.getResources().getDisplayMetrics().density));
                            params.setMarginEnd(Math.round(0 * this.context.getResources().getDisplayMetrics().density));
                        } else {
                            headerCollectionViewHolder.coverImageView.setScaleX(1);
                            headerCollectionViewHolder.coverImageView.setScaleY(1);
                            params.setMargins(Math.round(15 * this.context.getResources().getDisplayMetrics().density),
                                    Math.round(15 * this.context.getResources().getDisplayMetrics().density),
                                    Math.round(15 * this.context.getResources().getDisplayMetrics().density),
                                    Math.round(15 * this.context.getResources().getDisplayMetrics().density));
                            params.setMarginStart(Math.round(15 * this.context.getResources().getDisplayMetrics().density));
                            params.setMarginEnd(Math.round(15 * this.context.getResources().getDisplayMetrics().density));
                        }

                        headerCollectionViewHolder.coverImageView.setLayoutParams(params);
                        headerCollectionViewHolder.coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        // No cover photo: the cover gets a grey background, the add prompt is
                        // visible and the empty-cover drawable is shown.
                        headerCollectionViewHolder.coverImageView.setBackgroundColor(this.context.getResources().getColor(R.color.colorLGray));
                        headerCollectionViewHolder.addImageView.setVisibility(View.VISIBLE);
                        headerCollectionViewHolder.addTextView.setVisibility(View.VISIBLE);
                        Glide.with(this.context).load(this.context.getDrawable(R.drawable.ic_cover_empty)).into(headerCollectionViewHolder.coverImageView);
                    }

                    headerCollectionViewHolder.albumNameTextView.setText(this.collectionModel.getName());

                    // Progress against the target count. With 7 pages and a target of 20 it shows
                    // "7 / 20" with the incomplete icon. At 20 or more pages it shows "Completo:
                    // 20 / 20" with the green check, so a count past the target is displayed as
                    // the target.
                    if (this.collectionModel.getPages().size() < Integer.parseInt(model.getDescription())) {
                        headerCollectionViewHolder.totalImagesNewAlbumTextView.setText(this.collectionModel.getPages().size() + " / " + model.getDescription());
                        headerCollectionViewHolder.albumStatusImageView.setImageResource(R.mipmap.album_incomplete);
                    } else {
                        headerCollectionViewHolder.totalImagesNewAlbumTextView.setText("Completo: " + model.getDescription() + " / " + model.getDescription());
                        headerCollectionViewHolder.albumStatusImageView.setImageResource(R.drawable.ic_selected_green);
                    }

                    // The listener is set again on every bind, replacing the previous one. The
                    // first tap after start switches to 4 columns with the group icon, the next
                    // returns to 2 columns with the big-group icon, and so on.
                    headerCollectionViewHolder.sizeGridImageView.setOnClickListener(v -> {
                        if (isOnStart) {
                            headerCollectionViewHolder.sizeGridImageView.setImageResource(R.drawable.ic_group);
                            isOnStart = !isOnStart;
                            this.editAlbumDetailListener.onUpdateGridSize(4);
                        } else {
                            headerCollectionViewHolder.sizeGridImageView.setImageResource(R.drawable.ic_big_group);
                            isOnStart = !isOnStart;
                            this.editAlbumDetailListener.onUpdateGridSize(2);
                        }
                    });
                    break;
                case ROW_PREDESIGN_COVER_HEADER:
                    PredesignCoverHeaderCollectionViewHolder predesignCoverHeaderCollectionViewHolder = (PredesignCoverHeaderCollectionViewHolder) holder;
                    // The predesign thumbnail wins when both URLs are set. The mask thumbnail is
                    // used only when the predesign one is empty, and the first cover photo is then
                    // shown beneath it. A mask cover needs at least one cover photo, otherwise
                    // get() throws.
                    String thumbNailURL;
                    if (!this.collectionModel.getCover().getPredesingData().getThumbnailUrl().equals("")) {
                        thumbNailURL = this.collectionModel.getCover().getPredesingData().getThumbnailUrl();
                    } else if (!this.collectionModel.getCover().getMaskCoverData().getThumbnailUrl().equals("")) {
                        PhotoModel img = this.collectionModel.getCover().getPhotos().stream().findFirst().get();
                        // Guidelines, given as fractions of the header, frame the photo under the
                        // mask. Border keeps the middle 70% in each direction (0.15 to 0.85).
                        // Header uses the full width and the top 70%. Full uses the whole area,
                        // scaled 3% up. Any other template text leaves the guidelines and scale as
                        // the layout or an earlier bind of this recycled holder left them.
                        if (this.collectionModel.getCover().getMaskCoverData().getTemplate().contentEquals("border")) {
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleX(1);
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleY(1);
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            predesignCoverHeaderCollectionViewHolder.guidelineCTop.setGuidelinePercent(0.15f);
                            predesignCoverHeaderCollectionViewHolder.guidelineCBotton.setGuidelinePercent(0.85f);
                            predesignCoverHeaderCollectionViewHolder.guidelineCStart.setGuidelinePercent(0.15f);
                            predesignCoverHeaderCollectionViewHolder.guidelineCEnd.setGuidelinePercent(0.85f);
                        } else if (this.collectionModel.getCover().getMaskCoverData().getTemplate().contentEquals("header")) {
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleX(1);
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleY(1);
                            // In the header mask a square photo is cropped to fill, while other
                            // aspect ratios are stretched to fit.
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleType(img.getHeight() == img.getWidth() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
                            predesignCoverHeaderCollectionViewHolder.guidelineCTop.setGuidelinePercent(0);
                            predesignCoverHeaderCollectionViewHolder.guidelineCBotton.setGuidelinePercent(0.7f);
                            predesignCoverHeaderCollectionViewHolder.guidelineCStart.setGuidelinePercent(0);
                            predesignCoverHeaderCollectionViewHolder.guidelineCEnd.setGuidelinePercent(1);
                        } else if (this.collectionModel.getCover().getMaskCoverData().getTemplate().contentEquals("full")) {
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleX(1.03f);
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleY(1.03f);
                            predesignCoverHeaderCollectionViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            predesignCoverHeaderCollectionViewHolder.guidelineCTop.setGuidelinePercent(0);
                            predesignCoverHeaderCollectionViewHolder.guidelineCBotton.setGuidelinePercent(1);
                            predesignCoverHeaderCollectionViewHolder.guidelineCStart.setGuidelinePercent(0);
                            predesignCoverHeaderCollectionViewHolder.guidelineCEnd.setGuidelinePercent(1);
                        }

                        thumbNailURL = this.collectionModel.getCover().getMaskCoverData().getThumbnailUrl();
                        // The photo loads straight into the placeholder view. The thumbnail loads
                        // separately into the overlay view below.
                        Glide.with(this.context)
                                .asBitmap()
                                .load(img.getImageUrl())
                                .into(predesignCoverHeaderCollectionViewHolder.placeholderImageView);
                    } else {
                        thumbNailURL = null;
                    }

                    // The overlay thumbnail is delivered by hand into predesignCoverImageView,
                    // with the album placeholder shown meanwhile.
                    Glide.with(this.context)
                            .asBitmap()
                            .load(thumbNailURL)
                            .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    predesignCoverHeaderCollectionViewHolder.predesignCoverImageView.setImageBitmap(resource);
                                }
                            });

                    // Applies the same progress text and icon rule as the plain cover header.
                    if (this.collectionModel.getPages().size() < Integer.parseInt(model.getDescription())) {
                        predesignCoverHeaderCollectionViewHolder.totalImagesNewAlbumTextView.setText(this.collectionModel.getPages().size() + " / " + model.getDescription());
                        predesignCoverHeaderCollectionViewHolder.albumStatusImageView.setImageResource(R.mipmap.album_incomplete);
                    } else {
                        predesignCoverHeaderCollectionViewHolder.totalImagesNewAlbumTextView.setText("Completo: " + model.getDescription() + " / " + model.getDescription());
                        predesignCoverHeaderCollectionViewHolder.albumStatusImageView.setImageResource(R.drawable.ic_selected_green);
                    }

                    // Same toggle as the plain header, sharing isOnStart, so switching header
                    // kinds keeps the current grid-size state.
                    predesignCoverHeaderCollectionViewHolder.sizeGridImageView.setOnClickListener(v -> {
                        if (isOnStart) {
                            predesignCoverHeaderCollectionViewHolder.sizeGridImageView.setImageResource(R.drawable.ic_group);
                            isOnStart = !isOnStart;
                            this.editAlbumDetailListener.onUpdateGridSize(4);
                        } else {
                            predesignCoverHeaderCollectionViewHolder.sizeGridImageView.setImageResource(R.drawable.ic_big_group);
                            isOnStart = !isOnStart;
                            this.editAlbumDetailListener.onUpdateGridSize(2);
                        }
                    });
                    break;
                case ROW_LEFT:
                case ROW_RIGHT:
                    PhotoCollectionViewHolder photoCollectionViewHolder = (PhotoCollectionViewHolder) holder;
                    // Reset first, because a recycled holder may still show another page's
                    // warning. The photo loop turns it back on where needed.
                    photoCollectionViewHolder.iconWarningImageView.setVisibility(View.GONE);
                    // The list index equals the adapter position here, so list items 0 to 2 are
                    // never read as photo rows.
                    CollectionPageModel collectionPage = getItem(position).getCollectionPageModel();

                    photoCollectionViewHolder.dateTextView.setText(collectionPage != null ? collectionPage.getFormattedDate() : "");
                    photoCollectionViewHolder.captionTextView.setText(collectionPage != null ? collectionPage.getTitle() : "");
                    // Builds the inner photo grid for this page's template before the visibility
                    // rules below run.
                    photoCollectionViewHolder.configureView(collectionPage);

                    // Runs once per photo. Any photo with truncated text shows the warning. The
                    // edit icon is set again for each photo, so the last photo decides it: the
                    // icon is visible when the template is none of FULL, BORDER and FIT, or when
                    // that photo is editable.
                    collectionPage.getPhotos().forEach(photo -> {
                        if (photo.isTruncatedText())
                            photoCollectionViewHolder.iconWarningImageView.setVisibility(View.VISIBLE);

                        if (!collectionPage.getTemplate().equals(PageType.FULL.getText()) && !collectionPage.getTemplate().equals(PageType.BORDER.getText()) && !collectionPage.getTemplate().equals(PageType.FIT.getText()) || photo.isEditable()) {
                            photoCollectionViewHolder.editImageView.setVisibility(View.VISIBLE);
                            if (this.collectionModel.isPrintDates())
                                photoCollectionViewHolder.dateTextView.setVisibility(View.VISIBLE);
                            else
                                photoCollectionViewHolder.dateTextView.setVisibility(View.INVISIBLE);
                        } else {
                            photoCollectionViewHolder.editImageView.setVisibility(View.GONE);
                            if (this.collectionModel.isPrintDates())
                                photoCollectionViewHolder.dateTextView.setVisibility(View.VISIBLE);
                            else
                                photoCollectionViewHolder.dateTextView.setVisibility(View.INVISIBLE);
                        }
                    });

                    // Sets the date's visibility after the loop: GONE when dates are not printed,
                    // so the date takes no space.
                    photoCollectionViewHolder.dateTextView.setVisibility(this.collectionModel.isPrintDates() ? View.VISIBLE : View.GONE);
                    photoCollectionViewHolder.captionTextView.setVisibility(View.VISIBLE);

                    // FULL and FIT pages show neither date nor caption, overriding the two
                    // settings just above.
                    if (collectionPage.getTemplate().equals(PageType.FULL.getText()) || collectionPage.getTemplate().equals(PageType.FIT.getText())) {
                        photoCollectionViewHolder.dateTextView.setVisibility(View.GONE);
                        photoCollectionViewHolder.captionTextView.setVisibility(View.GONE);
                    }
                    // Clicks use the position captured at bind time. A page locked by
                    // isDisablePage shows a long toast instead of calling the listener. Delete
                    // reports the position minus 3, the count of leading rows, so position 3 is
                    // page 0 and position 5 is page 2.
                    photoCollectionViewHolder.deleteImageButton.setOnClickListener(v -> {
                        if (!this.getItem(position).isDisablePage()) {
                            this.editAlbumDetailListener.onDeletePhotoSelected(position - 3);
                        } else {
                            Toast.makeText(this.context, "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Tapping the page area reports the raw adapter position, unshifted, unless
                    // the page is locked.
                    photoCollectionViewHolder.v.setOnClickListener(v -> {
                        if (!this.getItem(position).isDisablePage()) {
                            this.editAlbumDetailListener.onEditAlbumPhoto(position);
                        } else {
                            Toast.makeText(this.context, "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
                // The closing row has nothing to bind.
                case END_ROW:
                    CollectionViewHolder collectionViewHolder = (CollectionViewHolder) holder;
                    break;
            }
        }
    }

    /**
     * One more than the list, for the trailing END_ROW, which is bound without reading any list
     * item.
     */
    @Override
    public int getItemCount() {
        return getCurrentList().size() + 1;
    }

    /**
     * Both checks return false, so DiffUtil treats every old and new item as distinct and keeps no
     * row across a submitList.
     */
    private static class DisableCollectionPageModelDC extends DiffUtil.ItemCallback<DisableCollectionPageModel> {

        @Override
        public boolean areItemsTheSame(@NonNull DisableCollectionPageModel oldItem, @NonNull DisableCollectionPageModel newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull DisableCollectionPageModel oldItem, @NonNull DisableCollectionPageModel newItem) {
            return false;
        }
    }

    /**
     * Holds one page row: an inner RecyclerView of the page's photos plus date, caption, warning,
     * edit and delete controls.
     */
    public class PhotoCollectionViewHolder extends RecyclerView.ViewHolder {

        View v;
        RecyclerView recyclerView;
        TextView dateTextView;
        EmojiTextView captionTextView;
        ImageView iconWarningImageView;
        ImageButton editImageView;
        ConstraintLayout repeatedConstraintLayout;
        ImageButton deleteImageButton;

        public PhotoCollectionViewHolder(View itemView) {
            super(itemView);
            v = itemView.findViewById(R.id.selectedView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            captionTextView = itemView.findViewById(R.id.captionTextView);
            iconWarningImageView = itemView.findViewById(R.id.iconWarningImageView);
            editImageView = itemView.findViewById(R.id.editImageView);
            repeatedConstraintLayout = itemView.findViewById(R.id.repeatedConstraintLayout);
            deleteImageButton = itemView.findViewById(R.id.deleteImageButton);
        }

        /**
         * Picks the inner grid from the template. FIT and FULL use one horizontal row with no
         * margin, and BORDER uses one horizontal row with a 16 dp margin. COLLAGE and VERTICAL use
         * two vertical columns, and HORIZONTAL uses two horizontal rows, both with 16 dp margins.
         * Any other template leaves the layout manager null. A new inner adapter is built on every
         * bind, so a recycled holder does not keep another page's photos.
         */
        private void configureView(CollectionPageModel collectionPageForView) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(recyclerView.getLayoutParams());
            GridLayoutManager layoutManager = null;
            if (collectionPageForView.getTemplate().equals(PageType.FIT.getText()) || collectionPageForView.getTemplate().equals(PageType.FULL.getText())) {
                layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                params.setMargins(Math.round(0 * context.getResources().getDisplayMetrics().density),
                        Math.round(0 * context.getResources().getDisplayMetrics().density),
                        Math.round(0 * context.getResources().getDisplayMetrics().density),
                        Math.round(0 * context.getResources().getDisplayMetrics().density));
                params.setMarginStart(Math.round(0 * context.getResources().getDisplayMetrics().density));
                params.setMarginEnd(Math.round(0 * context.getResources().getDisplayMetrics().density));
            } else if (collectionPageForView.getTemplate().equals(PageType.BORDER.getText())) {
                layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                params.setMargins(Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density));
                params.setMarginStart(Math.round(16 * context.getResources().getDisplayMetrics().density));
                params.setMarginEnd(Math.round(16 * context.getResources().getDisplayMetrics().density));
            } else if (collectionPageForView.getTemplate().equals(PageType.COLLAGE.getText()) || collectionPageForView.getTemplate().equals(PageType.VERTICAL.getText())) {
                layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
                params.setMargins(Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density));
                params.setMarginStart(Math.round(16 * context.getResources().getDisplayMetrics().density));
                params.setMarginEnd(Math.round(16 * context.getResources().getDisplayMetrics().density));
            } else if (collectionPageForView.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
                params.setMargins(Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density),
                        Math.round(16 * context.getResources().getDisplayMetrics().density));
                params.setMarginStart(Math.round(16 * context.getResources().getDisplayMetrics().density));
                params.setMarginEnd(Math.round(16 * context.getResources().getDisplayMetrics().density));
            }

            recyclerView.setLayoutParams(params);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            PhotoPageCollectionAdaptrer adapter = new PhotoPageCollectionAdaptrer(context, collectionPageForView.getPhotos(), collectionPageForView.getTemplate(), false, true);
            recyclerView.setAdapter(adapter);
        }
    }

    public class HeaderCollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImageView;
        Button editCoverButton;
        TextView albumNameTextView;
        TextView totalImagesNewAlbumTextView;
        ImageView sizeGridImageView;
        ImageView albumStatusImageView;
        ImageView addImageView;
        TextView addTextView;

        public HeaderCollectionViewHolder(View itemView) {
            super(itemView);
            // The cover image is looked up by the placeholderImageView id of the plain
            // cover-header layout.
            coverImageView = itemView.findViewById(R.id.placeholderImageView);
            editCoverButton = itemView.findViewById(R.id.editCoverButton);
            albumNameTextView = itemView.findViewById(R.id.albumNameTextView);
            totalImagesNewAlbumTextView = itemView.findViewById(R.id.totalImagesNewAlbumTextView);
            sizeGridImageView = itemView.findViewById(R.id.sizeGridImageView);
            albumStatusImageView = itemView.findViewById(R.id.albumStatusImageView);
            addImageView = itemView.findViewById(R.id.addImageView);
            addTextView = itemView.findViewById(R.id.addTextView);

            // Edit-cover taps are checked against list item 1, the entry standing for the cover
            // row; a locked entry shows a toast instead.
            editCoverButton.setOnClickListener(v -> {
                if (!EditAlbumDetailAdapter.this.getItem(1).isDisablePage()) {
                    EditAlbumDetailAdapter.this.editAlbumDetailListener.onEditAlbumDetailEditCover();
                } else {
                    Toast.makeText(context, "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public class HeaderCollectionNameViewHolder extends RecyclerView.ViewHolder {

        CardView titleConstraintLayout;
        TextView albumTitleTextView;
        TextView titleDescriptionTextView;

        public HeaderCollectionNameViewHolder(View itemView) {
            super(itemView);
            titleConstraintLayout = itemView.findViewById(R.id.titleConstraintLayout);
            albumTitleTextView = itemView.findViewById(R.id.albumTitleTextView);
            titleDescriptionTextView = itemView.findViewById(R.id.titleDescriptionTextView);

            // The whole card is the rename target, checked against list item 0, the entry standing
            // for the name row.
            titleConstraintLayout.setOnClickListener(v -> {
                if (!EditAlbumDetailAdapter.this.getItem(0).isDisablePage()) {
                    EditAlbumDetailAdapter.this.editAlbumDetailListener.onEditAlbumName();
                } else {
                    Toast.makeText(context, "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public class PredesignCoverHeaderCollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView predesignCoverImageView;
        ImageView placeholderImageView;
        Button editCoverButton;
        TextView totalImagesNewAlbumTextView;
        ImageView sizeGridImageView;
        ImageView albumStatusImageView;
        Guideline guidelineCTop;
        Guideline guidelineCBotton;
        Guideline guidelineCStart;
        Guideline guidelineCEnd;

        public PredesignCoverHeaderCollectionViewHolder(View itemView) {
            super(itemView);
            predesignCoverImageView = itemView.findViewById(R.id.predesignCoverImageView);
            placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            editCoverButton = itemView.findViewById(R.id.editCoverButton);
            totalImagesNewAlbumTextView = itemView.findViewById(R.id.totalImagesNewAlbumTextView);
            sizeGridImageView = itemView.findViewById(R.id.sizeGridImageView);
            albumStatusImageView = itemView.findViewById(R.id.albumStatusImageView);
            guidelineCTop = itemView.findViewById(R.id.guidelineCTop);
            guidelineCBotton = itemView.findViewById(R.id.guidelineCBotton);
            guidelineCStart = itemView.findViewById(R.id.guidelineCStart);
            guidelineCEnd = itemView.findViewById(R.id.guidelineCEnd);

            // Same lock check against list item 1 as the plain cover header, reported through the
            // same callback.
            editCoverButton.setOnClickListener(v -> {
                if (!EditAlbumDetailAdapter.this.getItem(1).isDisablePage()) {
                    EditAlbumDetailAdapter.this.editAlbumDetailListener.onEditAlbumDetailEditCover();
                } else {
                    Toast.makeText(context, "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Spacer at position 2. It is static because it needs nothing from the adapter.
     */
    public static class EmptyCollectionViewHolder extends RecyclerView.ViewHolder {

        public EmptyCollectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Closing row after the last page row, with no fields and no binding.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        public CollectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callbacks raised from row clicks. The adapter calls them directly, so a listener must be set
     * through setEditAlbumDetailListener before the first tap.
     */
    public interface EditAlbumDetailListener {

        public void onEditAlbumName();

        public void onEditAlbumDetailEditCover();

        /**
         * Receives 4 or 2, alternating with each grid-toggle tap.
         */
        public void onUpdateGridSize(int gridSize);

        /**
         * Receives the raw adapter position of the tapped page row.
         */
        public void onEditAlbumPhoto(int position);

        /**
         * Receives the page index, which is the adapter position minus 3.
         */
        public void onDeletePhotoSelected(int position);
    }
}
