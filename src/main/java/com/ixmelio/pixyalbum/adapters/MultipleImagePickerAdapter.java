/*
 * Shows a grid of photos for multi-selection in one of two modes, fixed at construction: when the
 * device photo list is non-null every row comes from it, and otherwise every row comes from the
 * remote photo list. Each bind loads the image with Glide and dims it to 40% opacity when a
 * collection entry with a non-null id matches the photo. It also picks the selected or unselected
 * badge by looking the photo up in that mode's selection map. Taps go to the listener as adapter
 * positions; the lists and maps belong to the caller and are never changed here.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultipleImagePickerAdapter extends RecyclerView.Adapter {

    private final String TAG = "MultipleImagePickerAdapter";

    private final LayoutInflater layoutInflater;
    /**
     * When non-null this switches the whole adapter into device mode, and photosDataSource is then
     * ignored by binding, counting and clicks.
     */
    private final ArrayList<DevicePhotoModel> devicePhotosDataSource;
    private final ArrayList<PhotoModel> photosDataSource;
    private final ArrayList<PhotoModel> photoCollectionDataSource;
    /**
     * Keyed by the device photo's file path (getData()), not by the generated source id.
     */
    private final HashMap<String, DevicePhotoModel> selectedDevicePhotosDataSource;
    /**
     * Keyed by the remote photo's id.
     */
    private final HashMap<String, PhotoModel> selectedPhotosDataSource;

    private final Context context;

    /**
     * onClick calls this without a null check, so it must be set before the grid can be tapped.
     */
    private MultipleImagePickerListener multipleImagePickerListener;

    /**
     * Holds the caller's collections by reference, so any change the caller makes to them is what
     * later binds see.
     */
    public MultipleImagePickerAdapter(ArrayList<DevicePhotoModel> devicePhotosDataSource, ArrayList<PhotoModel> photosDataSource, HashMap<String, DevicePhotoModel> selectedDevicePhotosDataSource, HashMap<String, PhotoModel> selectedPhotosDataSource, ArrayList<PhotoModel> photoCollectionDataSource, Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.devicePhotosDataSource = devicePhotosDataSource;
        this.photosDataSource = photosDataSource;
        this.selectedDevicePhotosDataSource = selectedDevicePhotosDataSource;
        this.selectedPhotosDataSource = selectedPhotosDataSource;
        this.photoCollectionDataSource = photoCollectionDataSource;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_multiple_image_picker, parent, false);
        return new MultipleImagePikerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MultipleImagePikerViewHolder viewHolder = (MultipleImagePikerViewHolder)holder;
        // Hidden on every bind, and nothing in this adapter shows it again.
        viewHolder.placeholderImageView.setVisibility(View.GONE);

        if (devicePhotosDataSource != null) {
            DevicePhotoModel photoModel = devicePhotosDataSource.get(position);

            // Underscores and hyphens are stripped so digit groups they separate join into one
            // run, e.g. IMG_12-34.jpg becomes IMG1234.jpg and the first run found is 1234.
            String photoName = photoModel.getName();
            photoName = photoName.replace("_", "");
            photoName = photoName.replace("-", "");

            final Pattern pattern = Pattern.compile("([0-9]+)");
            Matcher matcher = pattern.matcher(photoName);

            String sourceId;

            // The id is the first digit run followed by the absolute hash of the file path, e.g.
            // run 1234 and hash -567 give 1234567; a name with no digits uses the hash alone.
            if (matcher.find()) {
                sourceId = String.valueOf(matcher.group()) + Math.abs(photoModel.getData().hashCode());
            } else {
                sourceId = String.valueOf(Math.abs(photoModel.getData().hashCode()));
            }

            // Reset to full opacity before the scan so a recycled holder does not keep an earlier
            // dim.
            viewHolder.photoImageView.setAlpha(1.0f);
            final String collectionSourceId = sourceId;
            // dim photos that are already part of the collection
            photoCollectionDataSource.stream().forEach(s -> {
                // Only entries with an id, a library source and an equal sourceId dim the photo;
                // those entries must have non-null source and sourceId, since both are
                // dereferenced.
                if (s.getId() != null && s.getSource().equals(ImagesSourcesType.LIBRARY.getText()) && s.getSourceId().equals(collectionSourceId)) {
                    viewHolder.photoImageView.setAlpha(0.40f);
                }
            });

            File imgFile = new File(photoModel.getData());

            RequestOptions options = new RequestOptions();
            // centerCrop scales the image to fill the view and crops whatever overflows.
            options.centerCrop();

            Glide.with(context)
                    .load(imgFile)
                    .apply(options)
                    .into(viewHolder.photoImageView);

            // Looked up by file path, the same key selectedDevicePhotosDataSource uses.
            if (selectedDevicePhotosDataSource.containsKey(photoModel.getData())) {
                viewHolder.selectImageView.setImageResource(R.drawable.ic_selected_blue);
            } else {
                viewHolder.selectImageView.setImageResource(R.drawable.ic_didselected);
            }

        } else {
            // Remote mode: position indexes photosDataSource directly.
            PhotoModel photoModel = photosDataSource.get(position);

            // Three source/sourceId pairs skip the collection check (library/library,
            // computer/FILES and empty/empty), so those photos always show at full opacity.
            if ((photoModel.getSource().contentEquals(ImagesSourcesType.LIBRARY.getText()) && photoModel.getSourceId().contentEquals(ImagesSourcesType.LIBRARY.getText())) ||
                (photoModel.getSource().contentEquals("computer") && photoModel.getSourceId().contentEquals("FILES")) ||
                (photoModel.getSource().contentEquals("") && photoModel.getSourceId().contentEquals(""))) {
                // Reset so a recycled holder does not keep an earlier dim.
                viewHolder.photoImageView.setAlpha(1.0f);
            } else {
                viewHolder.photoImageView.setAlpha(1.0f);
                // Other photos dim when a collection entry with an id has the same source and
                // sourceId.
                photoCollectionDataSource.stream().forEach(p -> {
                    if (p.getId() != null && p.getSource().equals(photoModel.getSource()) && p.getSourceId().equals(photoModel.getSourceId())) {
                        viewHolder.photoImageView.setAlpha(0.4f);
                    }
                });
            }

            // No options are applied here, so Glide picks its transformation from the view's own
            // scale type.
            Glide.with(context).load(photoModel.getImageUrl()).into(viewHolder.photoImageView);

            // Remote selection is keyed by photo id rather than by URL.
            if (selectedPhotosDataSource.containsKey(photoModel.getId())) {
                viewHolder.selectImageView.setImageResource(R.drawable.ic_selected_blue);
            } else {
                viewHolder.selectImageView.setImageResource(R.drawable.ic_didselected);
            }
        }
    }

    public interface MultipleImagePickerListener {
        void onDevicePhotoSelectedItem(int selectedPosition);

        void onPhotoSelectedItem(int selectedPosition);
    }

    @Override
    public int getItemCount() {
        // Uses the same mode test as binding, so the count always matches the list being indexed.
        if (devicePhotosDataSource != null) {
            return devicePhotosDataSource.size();
        }
        return photosDataSource.size();
    }

    public void setMultipleImagePickerListener(MultipleImagePickerListener multipleImagePickerListener) {
        this.multipleImagePickerListener = multipleImagePickerListener;
    }

    /**
     * Holds a cell's three image views and turns a tap anywhere on the cell into a listener call.
     */
    private class MultipleImagePikerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView placeholderImageView;
        ImageView photoImageView;
        ImageView selectImageView;

        public MultipleImagePikerViewHolder(@NonNull View itemView) {
            super(itemView);

            placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            photoImageView = itemView.findViewById(R.id.photoImageView);
            selectImageView = itemView.findViewById(R.id.selectImageView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(@NonNull View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or not
            // yet laid out, so such taps are dropped.
            int index = getAdapterPosition();

            if (index >= 0) {
                // The mode decides which listener method receives the position.
                if (devicePhotosDataSource != null) {
                    multipleImagePickerListener.onDevicePhotoSelectedItem(getAdapterPosition());
                } else {
                    multipleImagePickerListener.onPhotoSelectedItem(getAdapterPosition());
                }
            }
        }
    }
}
