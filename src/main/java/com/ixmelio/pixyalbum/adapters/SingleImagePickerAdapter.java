/*
 * Shows a grid or list of pickable images for one of four sources (device files, album photos,
 * predesigned covers or mask covers) and reports a tap to a listener. The String type passed to
 * the constructor decides which data list is read in onBindViewHolder and getItemCount and which
 * listener callback a tap fires. The layout used in onCreateViewHolder is chosen separately, by
 * whether the predesign or mask list was given. The custom_predesign branch also reads the current
 * album cover from AlbumDataSingleton, so that album must be loaded before such rows are bound.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.MaskCoverModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.PredesignCoverModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.io.File;
import java.util.ArrayList;

public class SingleImagePickerAdapter extends RecyclerView.Adapter{
    private final String TAG = "SingleImagePickerAdapter";

    /**
     * Set through setSingleImagePickerListener; the click handlers call it without a null check,
     * so it must be set before any row can be tapped.
     */
    private SingleImagePickerAdapterListener singleImagePickerAdapterListener;

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Only the list that matches type is read, so the other lists may be passed as null.
     */
    private final ArrayList<DevicePhotoModel> devicePhotosDataSource;
    private final ArrayList<PhotoModel> photosDataSource;
    private final ArrayList<PredesignCoverModel> predesignCoverDataSource;
    private final ArrayList<MaskCoverModel> maskCoverDataSource;
    /**
     * getItemCount recognises "device", "collection", "predesign", "custom_predesign" and
     * "quotes"; onBindViewHolder sends every type other than the first three cover kinds to
     * photosDataSource.
     */
    private final String type;

    public SingleImagePickerAdapter(ArrayList<DevicePhotoModel> devicePhotosDataSource,
                                    ArrayList<PhotoModel> photosDataSource,
                                    ArrayList<PredesignCoverModel> predesignCoverDataSource,
                                    ArrayList<MaskCoverModel> maskCoverDataSource,
                                    Context context,
                                    String type) {
        this.layoutInflater = LayoutInflater.from(context);
        this.devicePhotosDataSource = devicePhotosDataSource;
        this.photosDataSource = photosDataSource;
        this.predesignCoverDataSource = predesignCoverDataSource;
        this.maskCoverDataSource=maskCoverDataSource;
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows from which lists are non-null, not from type: passing either cover
        // list selects the cover layout, which holds the placeholder and guideline views.
        if(predesignCoverDataSource==null&&maskCoverDataSource==null){
            View view = layoutInflater.inflate(R.layout.recycler_view_item_single_image_picker,parent, false);
            return new SingleImagePikerViewHolder(view);
        }else{
            View view = layoutInflater.inflate(R.layout.recycler_view_item_single_image_predesign_cover_picker,parent, false);
            return new SingleImagePikerViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SingleImagePikerViewHolder singleImagePikerViewHolder = (SingleImagePikerViewHolder)holder;

        if(type.contentEquals("device")){
            final DevicePhotoModel devicePhotoModel = devicePhotosDataSource.get(position);
            // getData holds a path on the device; the image is loaded from that file, and the same
            // path is handed to the listener on tap.
            File image = new File(devicePhotoModel.getData());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            Glide.with(context).load(image).apply(requestOptions).into(singleImagePikerViewHolder.photoImageView);
            singleImagePikerViewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleImagePickerAdapterListener.onSingleImagePickerAdapterDidSelectImageFile(devicePhotoModel.getData());
                }
            });
        }else if(type.contentEquals("predesign")){
            final PredesignCoverModel predesignCover = predesignCoverDataSource.get(position);
            // FIT_CENTER keeps the whole cover thumbnail visible instead of cropping it.
            singleImagePikerViewHolder.photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(predesignCover.getThumbnailUrl()).into(singleImagePikerViewHolder.photoImageView);
            singleImagePikerViewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleImagePickerAdapterListener.onSingleImagePickerAdapterDidSelectPredesignCover(predesignCover);
                }
            });

        }else if(type.contentEquals("custom_predesign")) {
            final MaskCoverModel model = maskCoverDataSource.get(position);

            // Uses the first photo of the album cover, or an empty PhotoModel when the cover has
            // no photos so the header scale check below still has an object to read.
            PhotoModel photoModel;
            if(AlbumDataSingleton.getInstance().getAlbum().getCover().getPhotos().size()>0){
                photoModel=AlbumDataSingleton.getInstance().getAlbum().getCover().getPhotos().stream().findFirst().get();
            }else{
                photoModel = new PhotoModel();
            }

            // The four guidelines frame the photo area as fractions of the item: border insets 15%
            // on every side (0.15 to 0.85), header spans the full width and the top 70%, full
            // covers the whole item. Any other template keeps whatever guideline and scale values
            // the layout or an earlier bind left.
            if (model.getTemplate().contentEquals("border")) {
                singleImagePikerViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                singleImagePikerViewHolder.guidelineCTop.setGuidelinePercent(0.15f);
                singleImagePikerViewHolder.guidelineCBotton.setGuidelinePercent(0.85f);
                singleImagePikerViewHolder.guidelineCStart.setGuidelinePercent(0.15f);
                singleImagePikerViewHolder.guidelineCEnd.setGuidelinePercent(0.85f);
            } else if (model.getTemplate().contentEquals("header")) {
                // A square photo, for example 1000x1000, is centre-cropped; any other aspect ratio
                // is stretched with FIT_XY to fill the header area.
                singleImagePikerViewHolder.placeholderImageView.setScaleType(photoModel.getHeight()==photoModel.getWidth()? ImageView.ScaleType.CENTER_CROP: ImageView.ScaleType.FIT_XY);
                singleImagePikerViewHolder.guidelineCTop.setGuidelinePercent(0f);
                singleImagePikerViewHolder.guidelineCBotton.setGuidelinePercent(0.7f);
                singleImagePikerViewHolder.guidelineCStart.setGuidelinePercent(0f);
                singleImagePikerViewHolder.guidelineCEnd.setGuidelinePercent(1f);
            }else if(model.getTemplate().contentEquals("full")){
                singleImagePikerViewHolder.placeholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                singleImagePikerViewHolder.guidelineCTop.setGuidelinePercent(0f);
                singleImagePikerViewHolder.guidelineCBotton.setGuidelinePercent(1f);
                singleImagePikerViewHolder.guidelineCStart.setGuidelinePercent(0f);
                singleImagePikerViewHolder.guidelineCEnd.setGuidelinePercent(1f);
            }

            // The mask thumbnail goes into photoImageView and the cover photo into
            // placeholderImageView, so the row previews the mask over the user's own photo.
            Glide.with(context).load(model.getThumbnailUrl()).into(singleImagePikerViewHolder.photoImageView);
            // Skipped when the cover has no photos, since the empty PhotoModel has no image URL to
            // load.
            if(AlbumDataSingleton.getInstance().getAlbum().getCover().getPhotos().size()>0){
                Glide.with(context).load(photoModel.getImageUrl()).into(singleImagePikerViewHolder.placeholderImageView);
            }

            singleImagePikerViewHolder.photoImageView.setOnClickListener(view -> {
                singleImagePickerAdapterListener.onSingleImagePickerAdapterDidSelectCustomPredesignCover(model);
            });
        }else{
            // Handles "collection", "quotes" and any other type that getItemCount counts from
            // photosDataSource.
            final PhotoModel photoModel = photosDataSource.get(position);
            Glide.with(context).load(photoModel.getImageUrl()).into(singleImagePikerViewHolder.photoImageView);
            singleImagePikerViewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print URL is preferred when it is present and non-empty; otherwise the
                    // display image URL is returned.
                    if(photoModel.getPrintUrl()!=null&&!photoModel.getPrintUrl().isEmpty()){
                        singleImagePickerAdapterListener.onSingleImagePickerAdapterDidSelectImageUrl(photoModel.getPrintUrl());
                    }else{
                        singleImagePickerAdapterListener.onSingleImagePickerAdapterDidSelectImageUrl(photoModel.getImageUrl());
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Returns the size of the list that belongs to type; an unknown type or a null list gives
        // 0, so onBindViewHolder is never called for it.
        if(type.contentEquals("device")){
            if(devicePhotosDataSource!=null){
                return devicePhotosDataSource.size();
            }
        }

        if(type.contentEquals("collection")){
            if(photosDataSource!=null){
                return photosDataSource.size();
            }
        }

        if(type.contentEquals("predesign")){
            if(predesignCoverDataSource!=null){
                return predesignCoverDataSource.size();
            }
        }

        if(type.contentEquals("custom_predesign")){
            if(maskCoverDataSource!=null){
                return maskCoverDataSource.size();
            }
        }

        if(type.contentEquals("quotes")){
            if(photosDataSource!=null){
                return photosDataSource.size();
            }
        }

        return  0;
    }

    public void setSingleImagePickerListener(SingleImagePickerAdapterListener singleImagePickerAdapterListener){
        this.singleImagePickerAdapterListener=singleImagePickerAdapterListener;
    }

    /**
     * Has one callback per bind branch: device file path, photo URL, predesign cover and mask
     * cover.
     */
    public interface SingleImagePickerAdapterListener{
        void onSingleImagePickerAdapterDidSelectImageFile(String fileImagePath);
        void onSingleImagePickerAdapterDidSelectImageUrl(String imageUrl);
        void onSingleImagePickerAdapterDidSelectPredesignCover(PredesignCoverModel predesignCover);
        void onSingleImagePickerAdapterDidSelectCustomPredesignCover(MaskCoverModel maskCover);
    }

    /**
     * The views are looked up once per inflated row. findViewById returns null for ids missing
     * from the chosen layout, and only the custom_predesign branch touches the placeholder and
     * guideline fields.
     */
    private static class SingleImagePikerViewHolder extends RecyclerView.ViewHolder{

        ImageView photoImageView;
        ImageView placeholderImageView;
        Guideline guidelineCTop;
        Guideline guidelineCBotton;
        Guideline guidelineCStart;
        Guideline guidelineCEnd;

        public SingleImagePikerViewHolder(@NonNull View view) {
            super(view);

            photoImageView = view.findViewById(R.id.photoImageView);
            placeholderImageView = view.findViewById(R.id.placeholderImageView);
            guidelineCTop=view.findViewById(R.id.guidelineCTop);
            guidelineCBotton=view.findViewById(R.id.guidelineCBotton);
            guidelineCStart=view.findViewById(R.id.guidelineCStart);
            guidelineCEnd=view.findViewById(R.id.guidelineCEnd);
        }
    }

}
