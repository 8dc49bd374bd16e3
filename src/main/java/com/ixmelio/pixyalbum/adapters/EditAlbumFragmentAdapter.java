/*
 * Binds an album's cells to a RecyclerView for editing: page cells show their photos in a nested
 * grid shaped by the page template, and back cover cells show a fixed layout. A long press on a
 * page starts a drag through the ItemTouchHelper given to setTouchHelper. The drag callbacks
 * record the first source and the last accepted destination, then report one reorder to the
 * listener when the drag ends. In delete mode, taps toggle pages in a selection map keyed by page
 * id, rebind every row and ask the listener to refresh its delete button. Both the touch helper
 * and the listener must be set before the user long-presses or taps, because the handlers call
 * them directly.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.helpers.DragAndDropHelper;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.auxmodels.AlbumCellType;

import java.util.ArrayList;
import java.util.HashMap;

public class EditAlbumFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragAndDropHelper.ActionCompletionContract {

    private static String TAG = "EditAlbumFragmentAdapter";
    private final Context context;
    private final LayoutInflater layoutInflater; 
    /**
     * The caller's list is kept by reference and never reordered here. Each cell's getType value
     * picks VIEW_TYPE_ITEM or VIEW_TYPE_BACK_COVER.
     */
    private final ArrayList<AlbumCellType> dataSet;

    private boolean isDeletingPhotos = false;
    /**
     * Maps a page id to the first photo of that page. Tapping a page again removes it, so an id is
     * held at most once. Adds stop once the map holds dataSet.size() - 1 entries.
     */
    private final HashMap<String, PhotoModel> selectedPhotos = new HashMap<>();

    /**
     * Both positions stay null between drags. The source is taken from the first move of a drag,
     * and the destination from the latest move onto a page cell.
     */
    private Integer sourceMovePosition;
    private Integer destinationMovePosition;

    private ItemTouchHelper touchHelper;

    /**
     * Each adapter instance holds its own listener, and the most recent
     * setEditAlbumAdapterListener call wins.
     */
    private EditAlbumAdapterListener editAlbumAdapterListener;

    /**
     * Fixed at construction. It only gates the date text in onBindViewHolder.
     */
    private boolean isPrintDates;

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_BACK_COVER = 1;


    public EditAlbumFragmentAdapter(Context context, ArrayList<AlbumCellType> dataSet, boolean isPrintDates) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
        this.isPrintDates = isPrintDates;
    }

    public void setEditAlbumAdapterListener(EditAlbumAdapterListener listener) {
        editAlbumAdapterListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case VIEW_TYPE_ITEM:
                view = layoutInflater.inflate(R.layout.recycler_view_item_edit_album, parent, false);
                return new EditAlbumPhotoViewHolder(view);
            case VIEW_TYPE_BACK_COVER:
                view = layoutInflater.inflate(R.layout.recycler_view_item_edit_album_back_cover, parent, false);
                return new EditAlbumBackCoverViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Back cover holders have nothing to bind.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            CollectionPageModel collectionPageModel = dataSet.get(position).getPageModel();

            EditAlbumPhotoViewHolder photoViewHolder = (EditAlbumPhotoViewHolder) holder;
            // The date shows only when the template is neither FULL nor FIT and isPrintDates is
            // true. Otherwise the text is set to empty, which clears any date left in a recycled
            // row.
            photoViewHolder.dateTextView.setText(!collectionPageModel.getTemplate().contentEquals(PageType.FULL.getText()) && !collectionPageModel.getTemplate().contentEquals(PageType.FIT.getText()) && isPrintDates  ? collectionPageModel.getFormattedDate() : "");
            // The caption uses the same template test as the date but ignores isPrintDates.
            photoViewHolder.captionTextView.setText(!collectionPageModel.getTemplate().contentEquals(PageType.FULL.getText()) && !collectionPageModel.getTemplate().contentEquals(PageType.FIT.getText()) ? collectionPageModel.getTitle() : "");

            photoViewHolder.configureView(collectionPageModel);

            // Listeners are set again on every bind, so each lambda sees the page bound to this
            // holder. Drags start only outside delete mode. Returning false leaves the long-click
            // event unconsumed.
            photoViewHolder.selectedView.setOnLongClickListener(view -> {
                if(!isDeletingPhotos) {
                    touchHelper.startDrag(holder);
                }
                return false;
            });

            // A tap does anything only in delete mode. Outside it, a tap is ignored.
            photoViewHolder.selectedView.setOnClickListener(view -> {
                if(isDeletingPhotos) {
                    if(selectedPhotos.containsKey(collectionPageModel.getId())) {
                        selectedPhotos.remove(collectionPageModel.getId());
                    } else if(dataSet.size() - 1 > selectedPhotos.size()) {
                        selectedPhotos.put(collectionPageModel.getId(), collectionPageModel.getPhotos().stream().findFirst().get());
                    }
                    // Every row is rebound so that all selection marks match the map. The listener
                    // is then told to update its delete button.
                    notifyDataSetChanged();
                    editAlbumAdapterListener.onEditAlbumAdapterUpdateDeleteButton();
                }
            });

            // The mark shows only in delete mode: a filled mark for selected pages and an empty
            // one otherwise.
            if(isDeletingPhotos){
                photoViewHolder.selectedImageView.setVisibility(View.VISIBLE);
                if(selectedPhotos.containsKey(collectionPageModel.getId())){
                    photoViewHolder.selectedImageView.setImageResource(R.mipmap.select_mark);
                } else{
                    photoViewHolder.selectedImageView.setImageResource(R.mipmap.empty_select_mark);
                }
            }
            else{
                photoViewHolder.selectedImageView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public boolean isDeletingPhotos() {
        return isDeletingPhotos;
    }

    /**
     * Changing the mode neither rebinds rows nor clears the selection. The caller must call
     * notifyDataSetChanged for the marks to appear or hide, and cleanSelectedPhotos to reset the
     * selection.
     */
    public void setDeletingPhotos(boolean deletingPhotos) {
        isDeletingPhotos = deletingPhotos;
    }

    public void cleanSelectedPhotos() {
        selectedPhotos.clear();
    }

    /**
     * Both getters return new lists in the HashMap's iteration order, not in album order.
     */
    public ArrayList<PhotoModel> getPhotosToDelete() {
        return new ArrayList<>(selectedPhotos.values());
    }

    public ArrayList<String> getPhotoIdsToDelete() {
        return new ArrayList<>(selectedPhotos.keySet());
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        if(sourceMovePosition == null) {
            sourceMovePosition = oldPosition;
        }

        AlbumCellType newAlbumCellType = dataSet.get(newPosition);
        if(newAlbumCellType != null && newAlbumCellType.getType() == VIEW_TYPE_ITEM) {
            destinationMovePosition = newPosition;
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    @Override
    public void onViewMovedFinish() {
        if(destinationMovePosition != null && sourceMovePosition != null) {

            AlbumCellType albumCellType = dataSet.get(destinationMovePosition);
            if(albumCellType != null && albumCellType.getType() == VIEW_TYPE_ITEM) {
                if(!sourceMovePosition.equals(destinationMovePosition)) {
                    editAlbumAdapterListener.onEditAlbumAdapterUpdatePhotosOrder(sourceMovePosition, destinationMovePosition);
                }
            }
        }
        sourceMovePosition = null;
        destinationMovePosition = null;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public interface EditAlbumAdapterListener {
        void onEditAlbumAdapterUpdateDeleteButton();
        void onEditAlbumAdapterUpdatePhotosOrder(int fromPosition, int toPosition);
    }

    /**
     * Holds one page row, whose inner recyclerView shows that page's photos.
     */
    private class EditAlbumPhotoViewHolder extends RecyclerView.ViewHolder {
        private final View selectedView;
        private final RecyclerView recyclerView;
        private final ImageView selectedImageView;
        private final TextView dateTextView;
        private final EmojiTextView captionTextView;
        public EditAlbumPhotoViewHolder(View view) {
            super(view);
            selectedView = view.findViewById(R.id.selectedView);
            recyclerView = view.findViewById(R.id.recyclerView);
            selectedImageView = view.findViewById(R.id.selectedImageView);
            dateTextView = view.findViewById(R.id.dateTextView);
            captionTextView = view.findViewById(R.id.captionTextView);
        }

        private void configureView(CollectionPageModel collectionPageModel) {
            // Picks a grid per template. FIT, FULL and BORDER get one horizontal row, COLLAGE and
            // VERTICAL get two vertical columns, and HORIZONTAL gets two horizontal rows. Margins
            // are 0 dp for FIT and FULL and 16 dp otherwise, turned into pixels by multiplying by
            // screen density and rounding. At density 2.0, 16 dp becomes 32 px. Any other template
            // leaves layoutManager null.
            RecyclerView.LayoutManager layoutManager = null;
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(recyclerView.getLayoutParams());

                if(collectionPageModel.getTemplate().equals(PageType.FIT.getText()) || collectionPageModel.getTemplate().equals(PageType.FULL.getText())) {
                    layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
                    layoutParams.setMargins(Math.round(0f * context.getResources().getDisplayMetrics().density), Math.round(0f * context.getResources().getDisplayMetrics().density), Math.round(0f * context.getResources().getDisplayMetrics().density), Math.round(0f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginStart(Math.round(0f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginEnd(Math.round(0f * context.getResources().getDisplayMetrics().density));
                } else if (collectionPageModel.getTemplate().equals(PageType.BORDER.getText())) {
                    layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
                    layoutParams.setMargins(Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginStart(Math.round(16f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginEnd(Math.round(16f * context.getResources().getDisplayMetrics().density));
                } else if (collectionPageModel.getTemplate().equals(PageType.COLLAGE.getText()) || collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
                    layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
                    layoutParams.setMargins(Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginStart(Math.round(16f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginEnd(Math.round(16f * context.getResources().getDisplayMetrics().density));
                } else if(collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                    layoutManager = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
                    layoutParams.setMargins(Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density), Math.round(16f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginStart(Math.round(16f * context.getResources().getDisplayMetrics().density));
                    layoutParams.setMarginEnd(Math.round(16f * context.getResources().getDisplayMetrics().density));
                }
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);

                // A new inner adapter is built on every bind, from the page's photo list and
                // template.
                PhotoPageCollectionAdaptrer adapter = new PhotoPageCollectionAdaptrer(context, collectionPageModel.getPhotos(), collectionPageModel.getTemplate(), false,true);
                recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Has no views of its own to bind.
     */
    public static class EditAlbumBackCoverViewHolder extends RecyclerView.ViewHolder{


        public EditAlbumBackCoverViewHolder(View itemView) {
            super(itemView);
        }
    }
}
