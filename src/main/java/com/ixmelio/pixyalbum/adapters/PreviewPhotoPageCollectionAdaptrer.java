/*
 * Shows a preview of one album page as a small grid of photo cells whose layout and number depend
 * on the page type string. onCreateViewHolder uses the page type to pick one of four item layouts,
 * and getItemCount uses it to fix the cell count whatever the data set holds. onBindViewHolder
 * reads the photo model at the cell's position. A model without an id shows an add-image icon;
 * otherwise the image bytes stored under that id in collectionPhotos are decoded into a bitmap.
 * The scale type is then chosen by page type, and every cell hides its edit icon.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.List;
import java.util.Map;

public class PreviewPhotoPageCollectionAdaptrer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final List<PhotoModel>dataSet;
    /**
     * Maps photo id to encoded image bytes; values are cast to byte[] when bound, so any other
     * value type fails at bind time.
     */
    private Map<String, Object>collectionPhotos;
    /**
     * Compared against PageType text values in every method through equals, so it must not be
     * null.
     */
    private String pageType;
    private final String TAG = "PreviewPhotoPageCollectionAdaptrer";

    public PreviewPhotoPageCollectionAdaptrer(Context context, List<PhotoModel>dataSet, Map<String, Object>collectionPhotos, String pageType) {

        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataSet = dataSet;
        this.collectionPhotos = collectionPhotos;
        this.pageType = pageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Fit and full share the full-page layout; border, collage and any unknown value fall
        // through to the default layout.
        if (pageType.equals(PageType.HORIZONTAL.getText())) {

            View view = this.layoutInflater.inflate(R.layout.recycler_view_item_photo_horizontal_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view);
        } else if (pageType.equals(PageType.VERTICAL.getText())) {

            View view = this.layoutInflater.inflate(R.layout.recycler_view_item_photo_vertical_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view);
        } else if (pageType.equals(PageType.FIT.getText()) || pageType.equals(PageType.FULL.getText())) {

            View view = this.layoutInflater.inflate(R.layout.recycler_view_item_photo_full_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view);
        } else {

            View view = this.layoutInflater.inflate(R.layout.recycler_view_item_photo_page_collection, parent, false);
            return new PhotoPageCollectionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PhotoPageCollectionViewHolder photoPageCollectionViewHolder = (PhotoPageCollectionViewHolder) holder;

        // With an empty data set no cell is bound, so every cell keeps its layout's default
        // content.
        if (this.dataSet.size() > 0) {

            PhotoModel photoModel = this.dataSet.get(position);

            // A model with no id marks an empty slot; the icon load is posted to the main looper
            // and runs after this bind returns, while the crop scale type is set at once.
            if (photoModel.getId() == null) {

                new Handler(Looper.getMainLooper()).post(() -> Glide.with(context).load(context.getDrawable(R.drawable.ic_add_image)).into(photoPageCollectionViewHolder.photoView));
                photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {

                if (this.collectionPhotos != null) {

                    Bitmap bitmap = null;

                    // Every entry is scanned; an entry whose key equals the photo id is decoded
                    // with BitmapFactory and shown over a white background.
                    for (Map.Entry<String, Object> entry : this.collectionPhotos.entrySet()) {

                        if (entry.getKey().equals(photoModel.getId())) {

                            byte[] bitmapdata = (byte[]) entry.getValue();
                            bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0 , bitmapdata.length);
                            photoPageCollectionViewHolder.photoView.setImageBitmap(bitmap);
                            photoPageCollectionViewHolder.photoView.setBackground(AppCompatResources.getDrawable(this.context, R.color.colorWhite));
                        }
                    }
                }

                // Fit and border pages show the whole photo with FIT_CENTER; horizontal, vertical,
                // full and collage crop it to fill the cell with CENTER_CROP.
                if (this.pageType.equals(PageType.FIT.getText()) || this.pageType.equals(PageType.BORDER.getText())) {

                    photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
                    photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {

                    photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER);
                    photoPageCollectionViewHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        // For example a collage page always reports 4 cells and a vertical page 2, so the data set
        // must hold at least that many models for get(position) to succeed.
        if (this.pageType.equals(PageType.BORDER.getText()) || this.pageType.equals(PageType.FULL.getText())
                || this.pageType.equals(PageType.FIT.getText())) {

            return 1;
        } else if (this.pageType.equals(PageType.HORIZONTAL.getText()) || this.pageType.equals(PageType.VERTICAL.getText())) {

            return 2;
        } else if (this.pageType.equals(PageType.COLLAGE.getText())) {

            return 4;
        }

        return 0;
    }

    public class PhotoPageCollectionViewHolder extends RecyclerView.ViewHolder {

        ImageView photoView;
        View view;

        public PhotoPageCollectionViewHolder(View view) {
            super(view);

            this.view = view;
            this.photoView = view.findViewById(R.id.photoView);
            // Each of the four item layouts must contain editImageView, since it is hidden without
            // a null check.
            ImageView editImageView = view.findViewById(R.id.editImageView);
            editImageView.setVisibility(View.GONE);
        }
    }
}
