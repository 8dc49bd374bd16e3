/*
 * Shows each album page in one shared page layout, drawn as one of six templates: FIT, FULL,
 * BORDER, COLLAGE, HORIZONTAL and VERTICAL. onBindViewHolder picks the template by matching the
 * page's template string against each PageType's text. PageViewHolder.configureView then hides the
 * frame containers, loads the photos with Glide, pads multi-photo pages with empty slots, and
 * attaches a fresh nested PhotoPageCollectionAdaptrer that supports drag and drop. Taps and drags
 * come back as ItemCLickListener calls, with each page found by its position in the shared data
 * list. That listener must be set before the user can tap, because every handler calls it
 * directly.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.helpers.DragAndDropHelper;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.collections.ReorderPhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * getItemViewType is not overridden, so every page inflates the same layout and is a
 * PageViewHolder; the cast in onBindViewHolder depends on that.
 */
public class AlbumViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only through setItemClickListener and read when a callback fires, so one listener serves
     * every holder, including those already bound.
     */
    private ItemCLickListener itemClickListener;
    private final LayoutInflater layoutInflater;
    /**
     * The list handed in is kept as is, not copied. The holders look pages up in it by adapter
     * position, and the helpers below change its page models in place (template text, photo list,
     * photo indexes).
     */
    private List<CollectionPageModel> data;
    private final Context context;

    public interface ItemCLickListener {

        /**
         * Part of the host contract; this adapter reaches the host only through these methods.
         */
        void onShowAlertDialog(AlertDialogModel alertModel, AlertDialogFragment.AlertDialogClickListener listener);

        /**
         * position is the photo's slot within the page; single-photo templates always pass 0.
         */
        void onEditIndividualPhoto(CollectionPageModel collectionPagemodel, int position);

        /**
         * Called for slots whose PhotoModel has a null id, which is how the placeholders from
         * setAddPlaceholder are marked.
         */
        void onAddPhotosToPage(CollectionPageModel collectionPagemodel, int position);

        void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel model);

        void popBackStack();

        void onHideMenu();

    }

    /**
     * The inflater is built once from the context here and reused for every page in
     * onCreateViewHolder.
     */
    public AlbumViewPagerAdapter(Context context, List<CollectionPageModel> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces the list reference and rebinds every visible page, so each one runs configureView
     * again with its new model.
     */
    public void updateDataSet(List<CollectionPageModel> pageModels) {
        this.data = pageModels;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageViewHolder viewHolder = (PageViewHolder) holder;
        CollectionPageModel model = this.data.get(position);

        // These lambdas capture this bind's model, so a recycled holder drops the previous page's
        // listeners when it is bound again.
        viewHolder.setPhotoViewClickListener(viewHolder.collagePhotoViews, model);
        viewHolder.setPhotoViewClickListener(viewHolder.horizontalPhotoViews, model);
        viewHolder.setPhotoViewClickListener(viewHolder.verticalPhotoViews, model);

        viewHolder.rectanglePhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.fullPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.squarePhotoView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Alignment alternates with the page index: index 3 (odd) aligns the date to the start,
        // and index 4 (even) aligns it to the end. When the flag is off, the per-template helpers
        // set the date's visibility.
        if (AlbumDataSingleton.getInstance().isShowDates()) {
            viewHolder.imageDateTextView.setVisibility(View.VISIBLE);
            if (model.getIndex() % 2 != 0) {
                viewHolder.imageDateTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else {
                viewHolder.imageDateTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
        }

        // The comparisons use equals on the model's template string, so each must match a PageType
        // text exactly, including case.
        if (model.getTemplate().equals(PageType.FIT.getText())) {
            viewHolder.configureView(PageType.FIT, model);
        } else if (model.getTemplate().equals(PageType.FULL.getText())) {
            viewHolder.configureView(PageType.FULL, model);
        } else if (model.getTemplate().equals(PageType.BORDER.getText())) {
            viewHolder.configureView(PageType.BORDER, model);
        } else if (model.getTemplate().equals(PageType.COLLAGE.getText())) {
            viewHolder.configureView(PageType.COLLAGE, model);
        } else if (model.getTemplate().equals(PageType.HORIZONTAL.getText())) {
            viewHolder.configureView(PageType.HORIZONTAL, model);
        } else if (model.getTemplate().equals(PageType.VERTICAL.getText())) {
            viewHolder.configureView(PageType.VERTICAL, model);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = this.layoutInflater.inflate(R.layout.view_pager_item_album, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so it follows any updateDataSet swap.
        return this.data.size();
    }

    /**
     * Holds the views for all six templates at once, and configureView decides what shows. It also
     * implements the nested adapter's listener, so edits, adds and reorders inside a page come
     * back here and are applied to the page at getAdapterPosition().
     */
    public class PageViewHolder extends RecyclerView.ViewHolder implements PhotoPageCollectionAdaptrer.PhotoPageCollectionListener {

        private PhotoView rectanglePhotoView, fullPhotoView, squarePhotoView;
        private List<PhotoView> collagePhotoViews;
        private List<PhotoView> horizontalPhotoViews;
        private List<PhotoView> verticalPhotoViews;
        private ImageView gridImageView;
        private TextView imageDateTextView, imageCommentTextView;
        private FrameLayout rectangleFrameLayoutConstainer, fullFrameLayoutConstainer, squareFrameLayoutConstainer, collageFrameLayoutConstainer, horizontalFrameLayoutConstainer, verticalFrameLayoutConstainer;
        private RecyclerView recyclerView;
        private PhotoPageCollectionAdaptrer adapter;
        private ItemTouchHelper itemTouchHelper;

        /**
         * The views are looked up once per holder. The order of each list (collage 4, horizontal
         * 2, vertical 2) is the photo slot index that the click listeners and configuration loops
         * use.
         */
        public PageViewHolder(@NonNull View itemView) {
            super(itemView);

            this.rectangleFrameLayoutConstainer = itemView.findViewById(R.id.rectangleFrameLayoutConstainer);
            this.fullFrameLayoutConstainer = itemView.findViewById(R.id.fullFrameLayoutConstainer);
            this.squareFrameLayoutConstainer = itemView.findViewById(R.id.squareFrameLayoutConstainer);
            this.collageFrameLayoutConstainer = itemView.findViewById(R.id.collageFrameLayoutConstainer);
            this.horizontalFrameLayoutConstainer = itemView.findViewById(R.id.horizontalFrameLayoutConstainer);
            this.verticalFrameLayoutConstainer = itemView.findViewById(R.id.verticalFrameLayoutConstainer);

            this.rectanglePhotoView = itemView.findViewById(R.id.rectanglePhotoView);
            this.fullPhotoView = itemView.findViewById(R.id.fullPhotoView);
            this.squarePhotoView = itemView.findViewById(R.id.squarePhotoView);

            this.collagePhotoViews = new ArrayList<>();
            this.collagePhotoViews.add(itemView.findViewById(R.id.firstCollagePhotoView));
            this.collagePhotoViews.add(itemView.findViewById(R.id.secondCollagePhotoView));
            this.collagePhotoViews.add(itemView.findViewById(R.id.thirdCollagePhotoView));
            this.collagePhotoViews.add(itemView.findViewById(R.id.fourthCollagePhotoView));

            this.horizontalPhotoViews = new ArrayList<>();
            this.horizontalPhotoViews.add(itemView.findViewById(R.id.firstHorizontalPhotoView));
            this.horizontalPhotoViews.add(itemView.findViewById(R.id.secondHorizontalPhotoView));

            this.verticalPhotoViews = new ArrayList<>();
            this.verticalPhotoViews.add(itemView.findViewById(R.id.firstVerticalPhotoView));
            this.verticalPhotoViews.add(itemView.findViewById(R.id.secondVerticalPhotoView));

            this.imageDateTextView = itemView.findViewById(R.id.imageDateTextView);
            this.imageCommentTextView = itemView.findViewById(R.id.imageCommentTextView);

            this.recyclerView = itemView.findViewById(R.id.recyclerView);
            this.gridImageView = itemView.findViewById(R.id.gridImageView);

            // Single-photo templates always show the first photo, so the edit request uses slot 0.
            // The NO_POSITION check skips taps that arrive while the holder is being removed or
            // re-laid out.
            View.OnClickListener editSinglePhoto = v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onEditIndividualPhoto(data.get(position), 0);
            };
            this.rectanglePhotoView.setOnClickListener(editSinglePhoto);
            this.fullPhotoView.setOnClickListener(editSinglePhoto);
            this.squarePhotoView.setOnClickListener(editSinglePhoto);

            // A tap on the page background only writes a log line.
            itemView.setOnClickListener(view -> Log.i("TAG", "PageViewHolder: "));
        }

        /**
         * Each view captures its slot index i. On a tap, the page's photo at that slot decides the
         * action: a non-null id opens the editor, and a null id (a placeholder) asks to add
         * photos. The lookup happens at tap time, so the photo list needs at least as many entries
         * as there are views; setAddPlaceholder pads COLLAGE, HORIZONTAL and VERTICAL pages to
         * that size. The CENTER scale type set here is replaced by CENTER_CROP when the template's
         * configuration runs.
         */
        private void setPhotoViewClickListener(List<PhotoView> photoViews, CollectionPageModel model) {
            for (int i = 0; i < photoViews.size(); i++) {
                int finalIndex = i;
                photoViews.get(i).setScaleType(ImageView.ScaleType.CENTER);
                photoViews.get(i).setOnClickListener(view -> {
                    if (model.getPhotos().get(finalIndex).getId() != null) {
                        itemClickListener.onEditIndividualPhoto(model, finalIndex);
                    } else {
                        itemClickListener.onAddPhotosToPage(model, finalIndex);
                    }
                });
            }
        }

        /**
         * Margins are given in dp and turned into pixels with the screen density. At density 2.0,
         * 28 becomes 56px and 32 becomes 64px; at 2.625, 28 gives 73.5 and rounds to 74.
         * setMarginStart and setMarginEnd run after setMargins so the layout-direction-aware
         * values are also set. The grid shapes follow the slot counts: one horizontal row for
         * single-photo pages, 2 vertical columns for the four collage slots, and 2 spans for the
         * two-photo templates.
         */
        private void configureView(PageType type, CollectionPageModel model) {
            GridLayoutManager manager = null;
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(this.recyclerView.getLayoutParams());

            switch (type) {
                case BORDER:
                    manager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                    params.setMargins(Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density));

                    params.setMarginStart(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    params.setMarginEnd(Math.round(32 * context.getResources().getDisplayMetrics().density));
                    // In the multi-photo cases below, the template's draw runs before
                    // setAddPlaceholder, so slots that are still missing get the add-image icon.
                    // Padding then makes the list long enough for the click listeners and the
                    // nested adapter.
                    setSquareConfiguration(model);
                    break;
                case COLLAGE:
                    manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
                    params.setMargins(Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density), Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density));

                    params.setMarginStart(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    params.setMarginEnd(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    setCollageConfiguration(model);
                    setAddPlaceholder(model, 4);
                    break;
                case FIT:
                    manager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                    params.setMargins(Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density));

                    params.setMarginStart(Math.round(0 * context.getResources().getDisplayMetrics().density));
                    params.setMarginEnd(Math.round(0 * context.getResources().getDisplayMetrics().density));
                    setRectagleConfiguration(model);
                    break;
                case FULL:
                    manager = new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false);
                    params.setMargins(Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density), Math.round(0 * context.getResources().getDisplayMetrics().density));

                    params.setMarginStart(Math.round(0 * context.getResources().getDisplayMetrics().density));
                    params.setMarginEnd(Math.round(0 * context.getResources().getDisplayMetrics().density));

                    setFullConfiguration(model);
                    break;
                case HORIZONTAL:
                    manager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
                    params.setMargins(Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density), Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density));

                    params.setMarginStart(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    params.setMarginEnd(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    setHorizontalConfiguration(model);
                    setAddPlaceholder(model, 2);
                    break;
                case VERTICAL:
                    manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
                    params.setMargins(Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density), Math.round(28 * context.getResources().getDisplayMetrics().density), Math.round(32 * context.getResources().getDisplayMetrics().density));

                    params.setMarginStart(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    params.setMarginEnd(Math.round(28 * context.getResources().getDisplayMetrics().density));
                    setVerticalConfiguration(model);
                    setAddPlaceholder(model, 2);
                    break;
            }

            this.recyclerView.setLayoutParams(params);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(manager);
            // A new nested adapter is built on every bind over the model's own photo list, after
            // padding, so it sees the same entries the click listeners index.
            this.adapter = new PhotoPageCollectionAdaptrer(context, model.getPhotos(), model.getTemplate(), true, false);
            DragAndDropHelper dragAndDropHelper = new DragAndDropHelper(this.adapter);
            // A recycled holder still has the helper from its previous bind. It is detached first
            // so only one ItemTouchHelper is handling drags on this RecyclerView.
            if (this.itemTouchHelper != null) {
                this.itemTouchHelper.attachToRecyclerView(null);
            }
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragAndDropHelper);
            this.itemTouchHelper = itemTouchHelper;
            this.adapter.setPhotoPageCollectionListener(this);
            // The adapter gets the helper so it can start drags on its items. Drops come back
            // through onEditAlbumAdapterUpdatePhotosOrder, because this holder is set as its
            // listener.
            this.adapter.setTouchHelper(itemTouchHelper);
            itemTouchHelper.attachToRecyclerView(this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            // The date and title text are set for every template, even FULL, where both views are
            // hidden.
            this.imageDateTextView.setText(model.getFormattedDate());
            this.imageCommentTextView.setText(model.getTitle());
        }

        /**
         * Walks slots 0 to limit-1 and inserts an empty PhotoModel (null id, so a tap means add)
         * where the list is too short or the photo there has a different index. Example with limit
         * 4 and photo indexes [0, 2]: j=1 finds index 2 and inserts a placeholder, giving [0, p1,
         * 2]; j=2 matches; j=3 is past the end and appends, giving [0, p1, 2, p3]. The insertions
         * change the model in data, so a later bind finds every index matching and adds nothing.
         */
        private void setAddPlaceholder(CollectionPageModel model, int limit) {
            for (int j = 0; j < limit; j++) {
                if (j >= model.getPhotos().size()) {
                    model.getPhotos().add(j, new PhotoModel(null, null, null, j, null, null, false, false, j, null, null, 0, 0, false, model.getIndex()));
                } else if (j != model.getPhotos().get(j).getIndex()) {
                    model.getPhotos().add(j, new PhotoModel(null, null, null, j, null, null, false, false, j, null, null, 0, 0, false, model.getIndex()));
                }
            }
        }

        /**
         * FIT page. All six frame containers, this template's own included, are set GONE. The date
         * follows the global flag and the title is always shown. The template text is written back
         * to the model, and the first photo's print URL goes into rectanglePhotoView. If the page
         * has no photos, the host is asked to pop the back stack instead.
         */
        private void setRectagleConfiguration(CollectionPageModel model) {
            this.rectangleFrameLayoutConstainer.setVisibility(View.GONE);
            this.fullFrameLayoutConstainer.setVisibility(View.GONE);
            this.squareFrameLayoutConstainer.setVisibility(View.GONE);
            this.collageFrameLayoutConstainer.setVisibility(View.GONE);
            this.horizontalFrameLayoutConstainer.setVisibility(View.GONE);
            this.verticalFrameLayoutConstainer.setVisibility(View.GONE);
            this.imageDateTextView.setVisibility(AlbumDataSingleton.getInstance().isShowDates() ? View.VISIBLE : View.GONE);
            this.imageCommentTextView.setVisibility(View.VISIBLE);
            model.setTemplate(PageType.FIT.getText());

            PhotoModel photoModel = model.getPhotos().stream().findFirst().orElse(null);
            if (photoModel != null) {
                Glide.with(context).load(photoModel.getPrintUrl()).into(this.rectanglePhotoView);
                this.rectanglePhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                itemClickListener.popBackStack();
            }
        }

        /**
         * FULL page. Same steps as FIT, but the date and title are both hidden, and the first
         * photo is center-cropped into fullPhotoView. An empty photo list again makes the host pop
         * the back stack.
         */
        private void setFullConfiguration(CollectionPageModel model) {
            this.rectangleFrameLayoutConstainer.setVisibility(View.GONE);
            this.fullFrameLayoutConstainer.setVisibility(View.GONE);
            this.squareFrameLayoutConstainer.setVisibility(View.GONE);
            this.collageFrameLayoutConstainer.setVisibility(View.GONE);
            this.horizontalFrameLayoutConstainer.setVisibility(View.GONE);
            this.verticalFrameLayoutConstainer.setVisibility(View.GONE);
            this.imageDateTextView.setVisibility(View.GONE);
            this.imageCommentTextView.setVisibility(View.GONE);
            model.setTemplate(PageType.FULL.getText());

            PhotoModel photoModel = model.getPhotos().stream().findFirst().orElse(null);
            if (photoModel != null) {
                Glide.with(context).load(photoModel.getPrintUrl()).into(this.fullPhotoView);
                this.fullPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                itemClickListener.popBackStack();
            }
        }

        /**
         * BORDER page. The date and title rules match FIT. The first photo is center-cropped into
         * squarePhotoView, overriding the FIT_XY that onBindViewHolder set. An empty list makes
         * the host pop the back stack.
         */
        private void setSquareConfiguration(CollectionPageModel model) {
            this.rectangleFrameLayoutConstainer.setVisibility(View.GONE);
            this.fullFrameLayoutConstainer.setVisibility(View.GONE);
            this.squareFrameLayoutConstainer.setVisibility(View.GONE);
            this.collageFrameLayoutConstainer.setVisibility(View.GONE);
            this.horizontalFrameLayoutConstainer.setVisibility(View.GONE);
            this.verticalFrameLayoutConstainer.setVisibility(View.GONE);
            this.imageDateTextView.setVisibility(AlbumDataSingleton.getInstance().isShowDates() ? View.VISIBLE : View.GONE);
            this.imageCommentTextView.setVisibility(View.VISIBLE);
            model.setTemplate(PageType.BORDER.getText());

            PhotoModel photoModel = model.getPhotos().stream().findFirst().orElse(null);
            if (photoModel != null) {
                Glide.with(context).load(photoModel.getPrintUrl()).into(this.squarePhotoView);
                this.squarePhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                itemClickListener.popBackStack();
            }
        }

        /**
         * Fills the four collage views in slot order. A slot with a non-empty print URL shows that
         * photo; a slot past the end of the list or with a null or empty URL shows the add-image
         * drawable. The i < size check is needed because placeholders have not been added yet when
         * this runs.
         */
        private void setCollageConfiguration(CollectionPageModel model) {
            this.rectangleFrameLayoutConstainer.setVisibility(View.GONE);
            this.fullFrameLayoutConstainer.setVisibility(View.GONE);
            this.squareFrameLayoutConstainer.setVisibility(View.GONE);
            this.collageFrameLayoutConstainer.setVisibility(View.GONE);
            this.horizontalFrameLayoutConstainer.setVisibility(View.GONE);
            this.verticalFrameLayoutConstainer.setVisibility(View.GONE);
            this.imageDateTextView.setVisibility(AlbumDataSingleton.getInstance().isShowDates() ? View.VISIBLE : View.GONE);
            this.imageCommentTextView.setVisibility(View.VISIBLE);
            model.setTemplate(PageType.COLLAGE.getText());

            for (int i = 0; i < this.collagePhotoViews.size(); i++) {
                if (i < model.getPhotos().size() && (model.getPhotos().get(i).getPrintUrl() != null && !model.getPhotos().get(i).getPrintUrl().isEmpty())) {
                    Glide.with(context).load(model.getPhotos().get(i).getPrintUrl()).into(this.collagePhotoViews.get(i));
                } else {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_add_image)).into(this.collagePhotoViews.get(i));
                }

                this.collagePhotoViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        /**
         * Same slot filling as the collage, over the two horizontal views: a photo where a
         * non-empty print URL exists, and the add-image icon otherwise.
         */
        private void setHorizontalConfiguration(CollectionPageModel model) {
            this.rectangleFrameLayoutConstainer.setVisibility(View.GONE);
            this.fullFrameLayoutConstainer.setVisibility(View.GONE);
            this.squareFrameLayoutConstainer.setVisibility(View.GONE);
            this.collageFrameLayoutConstainer.setVisibility(View.GONE);
            this.horizontalFrameLayoutConstainer.setVisibility(View.GONE);
            this.verticalFrameLayoutConstainer.setVisibility(View.GONE);
            this.imageDateTextView.setVisibility(AlbumDataSingleton.getInstance().isShowDates() ? View.VISIBLE : View.GONE);
            this.imageCommentTextView.setVisibility(View.VISIBLE);
            model.setTemplate(PageType.HORIZONTAL.getText());

            for (int i = 0; i < this.horizontalPhotoViews.size(); i++) {
                if (i < model.getPhotos().size() && (model.getPhotos().get(i).getPrintUrl() != null && !model.getPhotos().get(i).getPrintUrl().isEmpty())) {
                    Glide.with(context).load(model.getPhotos().get(i).getPrintUrl()).into(this.horizontalPhotoViews.get(i));
                } else {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_add_image)).into(this.horizontalPhotoViews.get(i));
                }

                this.horizontalPhotoViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        /**
         * Same slot filling over the two vertical views. Every view ends up CENTER_CROP whether it
         * shows a photo or the add icon, since the scale type is set again after the if.
         */
        private void setVerticalConfiguration(CollectionPageModel model) {
            this.rectangleFrameLayoutConstainer.setVisibility(View.GONE);
            this.fullFrameLayoutConstainer.setVisibility(View.GONE);
            this.squareFrameLayoutConstainer.setVisibility(View.GONE);
            this.collageFrameLayoutConstainer.setVisibility(View.GONE);
            this.horizontalFrameLayoutConstainer.setVisibility(View.GONE);
            this.verticalFrameLayoutConstainer.setVisibility(View.GONE);
            this.imageDateTextView.setVisibility(AlbumDataSingleton.getInstance().isShowDates() ? View.VISIBLE : View.GONE);
            this.imageCommentTextView.setVisibility(View.VISIBLE);
            model.setTemplate(PageType.VERTICAL.getText());

            for (int i = 0; i < this.verticalPhotoViews.size(); i++) {
                if (i < model.getPhotos().size() && (model.getPhotos().get(i).getPrintUrl() != null && !model.getPhotos().get(i).getPrintUrl().isEmpty())) {
                    Glide.with(context).load(model.getPhotos().get(i).getPrintUrl()).into(this.verticalPhotoViews.get(i));
                    this.verticalPhotoViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_add_image)).into(this.verticalPhotoViews.get(i));
                }

                this.verticalPhotoViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        /**
         * finalI is the slot index reported by the nested adapter, passed on with the page at this
         * holder's position.
         */
        @Override
        public void onShowEditMenuListener(int finalI) {
            itemClickListener.onEditIndividualPhoto(data.get(getAdapterPosition()), finalI);
        }

        @Override
        public void onAddPhotosToPage(int finalI) {
            itemClickListener.onAddPhotosToPage(data.get(getAdapterPosition()), finalI);
        }

        @Override
        public void onEditAlbumAdapterUpdatePhotosOrder(int fromPosition, int toPosition) {
            ArrayList<HashMap<String, Object>> listOfHashMap = new ArrayList<>();
            CollectionPageModel pageModel = data.get(getAdapterPosition());
            PhotoModel photoModel = pageModel.getPhotos().get(fromPosition);
            pageModel.getPhotos().remove(fromPosition);
            pageModel.getPhotos().add(toPosition, photoModel);

            // Every entry is renumbered, placeholders included, but only photos with an id are
            // sent. So [A, placeholder, B] sends A as "0" and B as "2", and the placeholder gets
            // index 1.
            for (int i = 0; i < pageModel.getPhotos().size(); i++) {
                pageModel.getPhotos().get(i).setIndex(i);
                if (pageModel.getPhotos().get(i).getId() != null) {
                    HashMap<String, Object> orderHashMap = new HashMap<>();
                    orderHashMap.put("id", pageModel.getPhotos().get(i).getId());
                    orderHashMap.put("index", String.valueOf(i));
                    listOfHashMap.add(orderHashMap);
                }
            }

            // The request carries this page's id and the (id, index) pairs, with index as a
            // string; the host decides how to send it.
            ReorderPhotosFromCollectionRequestModel model = new ReorderPhotosFromCollectionRequestModel(null, null, pageModel.getId(), listOfHashMap);
            itemClickListener.onReorderPhotosFromCollection(model);
        }
    }

    /**
     * Holders read this field whenever a callback fires, so a listener set after binding still
     * receives every later event.
     */
    public void setItemClickListener(ItemCLickListener listener) {
        this.itemClickListener = listener;
    }
}
