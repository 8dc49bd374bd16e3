/*
 * Shows the photo slots of one album page, with layout, slot count and image scaling all chosen by
 * comparing the pageType string with the text of PageType values. A slot whose PhotoModel has no
 * id is empty: it shows a placeholder icon and a tap asks the listener to add photos at that
 * position. A filled slot loads its image, a tap asks the listener for the edit menu, and a long
 * press starts a drag through the ItemTouchHelper given to setTouchHelper. During a drag
 * DragAndDropHelper calls onViewMoved for each step and onViewMovedFinish at the end; the adapter
 * keeps the first source and last destination in between and reports a single move to the listener
 * when the drag ends.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.helpers.DragAndDropHelper;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.List;

public class PhotoPageCollectionAdaptrer extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAndDropHelper.ActionCompletionContract {

    /**
     * Callbacks the hosting screen implements: a finished reorder with its source and destination,
     * a tap on an empty slot, and a tap on a filled slot.
     */
    public interface PhotoPageCollectionListener {
        void onEditAlbumAdapterUpdatePhotosOrder(int sourcePosition, int destinationPosition);
        void onAddPhotosToPage(int position);
        void onShowEditMenuListener(int position);
    }


    private final String TAG = "PhotoPageCollectionAdaptrer";

    private final LayoutInflater layoutInflater;
    private final List<PhotoModel> dataSet;
    private final Context context;
    /**
     * Compared with PageType.getText() values in every method, so it must hold one of those texts
     * for the page to get a layout and a non-zero count.
     */
    private String pageType;
    /**
     * When true, filled slots whose photo is editable show the edit icon.
     */
    private boolean edit;
    /**
     * When true, empty slots use one generic icon on a white tint instead of the page-shaped
     * placeholder on a light gray tint.
     */
    private boolean iconType;

    private PhotoPageCollectionListener photoPageCollectionListener;
    private ItemTouchHelper touchHelper;

    /**
     * Position where the current drag started; null between drags and set only on the first
     * onViewMoved call of a drag.
     */
    private Integer sourceMovePosition;
    /**
     * Last valid position the dragged item was moved to during the current drag; null between
     * drags.
     */
    private Integer destinationMovePosition;

    private List<Bitmap> bitmapList;

    public PhotoPageCollectionAdaptrer(Context context, List<PhotoModel> dataSet, String pageType, boolean edit, boolean iconType) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
        this.pageType = pageType;
        this.edit = edit;
        this.iconType = iconType;
    }

    public void setPhotoPageCollectionListener(PhotoPageCollectionListener photoPageCollectionListener) {
        this.photoPageCollectionListener = photoPageCollectionListener;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * The layout depends only on pageType, not on viewType: HORIZONTAL, VERTICAL, and FIT or FULL
     * each have their own layout, and any other page type such as COLLAGE or BORDER uses the
     * general one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view1 = null;
        View view3 = null;

        if (pageType.equals(PageType.HORIZONTAL.getText())) {
            view3 = layoutInflater.inflate(R.layout.recycler_view_item_photo_horizontal_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view3);
        } else if (pageType.equals(PageType.VERTICAL.getText())) {
            view3 = layoutInflater.inflate(R.layout.recycler_view_item_photo_vertical_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view3);
        } else if (pageType.equals(PageType.FIT.getText()) || pageType.equals(PageType.FULL.getText())) {
            view3 = layoutInflater.inflate(R.layout.recycler_view_item_photo_full_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view3);
        }

        view1 = layoutInflater.inflate(R.layout.recycler_view_item_photo_page_collection, parent, false);

        return new PhotoPageCollectionViewHolder(view1);
    }

    /**
     * getItemCount is set by the page type rather than by dataSet, so dataSet must hold at least
     * as many entries as the page has slots, one per slot including empty ones.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoPageCollectionViewHolder photoPageCollectionViewHolder = (PhotoPageCollectionViewHolder) holder;

        if (photoPageCollectionViewHolder != null && this.dataSet.size() > 0) {
            PhotoModel photoModel = this.dataSet.get(position);

            // A photo without an id marks an empty slot.
            if (photoModel.getId() == null) {
                photoPageCollectionViewHolder.editImageView.setVisibility(View.GONE);

                if (iconType) {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_empty_photo_v1)).into(photoPageCollectionViewHolder.photoView);
                    photoPageCollectionViewHolder.photoView.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorWhite));
                } else {
                    if (pageType.equals(PageType.HORIZONTAL.getText())) {
                        Glide.with(context).load(context.getDrawable(R.drawable.ic_horizontal_photo_empty)).into(photoPageCollectionViewHolder.photoView);
                    } else if (pageType.equals(PageType.VERTICAL.getText())) {
                        Glide.with(context).load(context.getDrawable(R.drawable.ic_vertical_photo_empty)).into(photoPageCollectionViewHolder.photoView);
                    } else {
                        Glide.with(context).load(context.getDrawable(R.drawable.ic_photo_empty)).into(photoPageCollectionViewHolder.photoView);
                    }
                    photoPageCollectionViewHolder.photoView.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorLGray));
                }
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                photoPageCollectionViewHolder.photoView.setEnabled(true);
                // Holders are recycled, so a listener left from a filled slot is removed here to
                // keep empty slots from starting a drag.
                photoPageCollectionViewHolder.photoView.setOnLongClickListener(null);

                // The lambda captures the bind-time position, which is the slot index handed to
                // onAddPhotosToPage.
                photoPageCollectionViewHolder.photoView.setOnClickListener((v) -> {
                    this.photoPageCollectionListener.onAddPhotosToPage(position);
                });

                return;
            }

            // The edit icon shows only when the adapter is in edit mode and this photo is
            // editable.
            photoPageCollectionViewHolder.editImageView.setVisibility((edit && photoModel.isEditable()) ? View.VISIBLE : View.GONE);
            photoPageCollectionViewHolder.photoView.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorWhite));

            // The display URL is preferred and the print URL is used when it is null; the album
            // placeholder shows while the image loads.
            Glide.with(context).load(photoModel.getImageUrl() != null ?  photoModel.getImageUrl() : photoModel.getPrintUrl()).apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder)).into(photoPageCollectionViewHolder.photoView);

            // FIT_CENTER is the default scaling, used as is for FIT pages; the branches below
            // override it for other page types.
            photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (pageType.equals(PageType.COLLAGE.getText())) {
                photoPageCollectionViewHolder.photoView.setScaleX(1.f);
                photoPageCollectionViewHolder.photoView.setScaleY(1.f);
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (pageType.equals(PageType.FULL.getText())) {
                // FULL pages enlarge the image by 3 percent on each axis over the center crop; the
                // other branches reset the scale to 1, except BORDER, which leaves the scale
                // factors unchanged.
                photoPageCollectionViewHolder.photoView.setScaleX(1.03f);
                photoPageCollectionViewHolder.photoView.setScaleY(1.03f);
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (pageType.equals(PageType.BORDER.getText())) {
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
            } else if (pageType.equals(PageType.HORIZONTAL.getText())) {
                photoPageCollectionViewHolder.photoView.setScaleX(1.f);
                photoPageCollectionViewHolder.photoView.setScaleY(1.f);
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Horizontal slots take their minimum size from the photo model's height and
                // width, while vertical slots below set only the minimum height.
                photoPageCollectionViewHolder.photoView.setMinimumHeight(photoModel.getHeight());
                photoPageCollectionViewHolder.photoView.setMinimumWidth(photoModel.getWidth());
            } else if (pageType.equals(PageType.VERTICAL.getText())) {
                photoPageCollectionViewHolder.photoView.setScaleX(1.f);
                photoPageCollectionViewHolder.photoView.setScaleY(1.f);
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                photoPageCollectionViewHolder.photoView.setMinimumHeight(photoModel.getHeight());
            }

            // A disabled view does not fire its click or long-click listeners, so photos that are
            // not editable ignore both tap and drag.
            photoPageCollectionViewHolder.photoView.setEnabled(photoModel.isEditable());

            photoPageCollectionViewHolder.photoView.setOnClickListener((v) -> {
                if (this.photoPageCollectionListener != null)
                    this.photoPageCollectionListener.onShowEditMenuListener(position);
            });

            photoPageCollectionViewHolder.photoView.setOnLongClickListener(v -> {
                if (this.touchHelper != null) {
                    this.touchHelper.startDrag(photoPageCollectionViewHolder);
                }

                // Returning false leaves the long press unconsumed after the drag has been
                // started.
                return false;
            });
        }
    }

    /**
     * Slot count per page type: BORDER, FULL and FIT have 1, HORIZONTAL and VERTICAL have 2,
     * COLLAGE has 4, and any other text gives 0, which shows an empty page.
     */
    @Override
    public int getItemCount() {
        if (pageType.equals(PageType.BORDER.getText()) || pageType.equals(PageType.FULL.getText()) || pageType.equals(PageType.FIT.getText())) {
            return 1;
        } else if (pageType.equals(PageType.HORIZONTAL.getText()) || pageType.equals(PageType.VERTICAL.getText())) {
            return 2;
        } else if (pageType.equals(PageType.COLLAGE.getText())) {
            return 4;
        } return 0;
    }

    /**
     * Called for each step of a drag, so the source is kept from the first call only, while the
     * destination follows the latest valid target. For example, dragging slot 0 over slot 1 and
     * then slot 2 calls (0,1) then (1,2), leaving source 0 and destination 2. Only the view is
     * moved here; dataSet keeps its order and the listener applies the net move.
     */
    @Override
    public void onViewMoved(int fromPosition, int toPosition) {
        if (this.sourceMovePosition == null) {
            this.sourceMovePosition = fromPosition;
        }

        // Targets beyond the data list or holding a null model are skipped, so neither the
        // destination nor the view changes for them.
        if (toPosition < dataSet.size()) {
            PhotoModel photoModel = this.dataSet.get(toPosition);
            if (photoModel != null) {
                this.destinationMovePosition = toPosition;

                notifyItemMoved(fromPosition, toPosition);
            }
        }
    }

    /**
     * Reports the whole drag as one move, and nothing when the item ends where it began, e.g. 0 to
     * 1 and back to 0 gives source 0 and destination 0.
     */
    @Override
    public void onViewMovedFinish() {
        if (this.destinationMovePosition != null && this.sourceMovePosition != null) {
            PhotoModel destinationPhotoModel = this.dataSet.get(this.destinationMovePosition);
            if (destinationPhotoModel != null && !this.sourceMovePosition.equals(this.destinationMovePosition)) {
                this.photoPageCollectionListener.onEditAlbumAdapterUpdatePhotosOrder(this.sourceMovePosition, this.destinationMovePosition);
            }

            // Both positions are cleared so the next drag starts with a fresh source.
            this.sourceMovePosition = null;
            this.destinationMovePosition = null;
        }
    }

    /**
     * Holder for one slot, keeping the photo view and the edit icon found in whichever page layout
     * was inflated.
     */
    public class PhotoPageCollectionViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView editImageView;

        View view;

        public PhotoPageCollectionViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;

            this.photoView = itemView.findViewById(R.id.photoView);
            this.editImageView = itemView.findViewById(R.id.editImageView);
        }
    }
}
