/*
 * Lists photos that failed to upload, showing each photo's name, its error message and a thumbnail
 * decoded from the photo's file on the device. decodeFile turns the stored path into a Bitmap, or
 * null when the file can't be read, and onBindViewHolder hands the result to Glide.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class UploadErrorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<UploadErrorModel<DevicePhotoModel>> data;
    private final LayoutInflater layoutInflater;
    private final Context context;

    public UploadErrorListAdapter(Context context, List<UploadErrorModel<DevicePhotoModel>> dataSet){
        this.data=dataSet;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UploadErrorViewHolder uploadErrorViewHolder = (UploadErrorViewHolder) holder;
        UploadErrorModel<DevicePhotoModel> uploadErrorModel = data.get(position);
        // getData on the wrapped DevicePhotoModel is used as a file path on the device.
        File file = new File(uploadErrorModel.getPhotoModel().getData());
        Bitmap bitmap = decodeFile(file);
        uploadErrorViewHolder.photoNameTextView.setText(uploadErrorModel.getPhotoModel().getName()!=null?uploadErrorModel.getPhotoModel().getName():"");
        uploadErrorViewHolder.formatErrorTextView.setText(uploadErrorModel.getErrorMessage()!=null?uploadErrorModel.getErrorMessage():"");
        // When decoding failed, an empty string is passed to Glide in place of the bitmap.
        Glide.with(this.context).load(bitmap!=null?bitmap:"").into(uploadErrorViewHolder.photoImageView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_upload_error,parent,false);
        return new UploadErrorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns a full-resolution Bitmap of the file, or null when the file can't be opened or read;
     * BitmapFactory can also return null for data it can't decode.
     */
    private Bitmap decodeFile(File file){
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first pass only fills the size fields of o and
            // allocates no pixels.
            o.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(boundsStream, null, o);
            }
            // Decode at full size
            o.inSampleSize = 1;
            // A second stream is opened because the first was consumed by the bounds pass;
            // inSampleSize 1 decodes every pixel.
            o.inJustDecodeBounds = false;
            try (FileInputStream bitmapStream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(bitmapStream, null, o);
            }
        }catch(FileNotFoundException e) {
            return null;
        }catch(IOException e) {
            return null;
        }
    }

    public static class UploadErrorViewHolder extends RecyclerView.ViewHolder{

        private final ImageView photoImageView;
        private final TextView formatErrorTextView,photoNameTextView;


        public UploadErrorViewHolder(@NonNull View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.photoImageView);
            formatErrorTextView = itemView.findViewById(R.id.formatErrorTextView);
            photoNameTextView = itemView.findViewById(R.id.photoNameTextView);
        }

    }
}
