/*
 * Shows a grid from which the user picks one image or cover, with items drawn from one of four
 * sources chosen by the "type" argument and the ids passed in: photos on the device read through
 * MediaStore, photos of an album fetched by album id, and predesigned covers or mask covers
 * fetched by category id. onCreate reads the arguments and allocates the list for the chosen
 * source. onCreateView hands all four lists, unused ones null, to a single adapter. onStart sets
 * the header and starts loading, asking for storage permission first when the source is device
 * photos. Each loader refills its list and notifies the adapter, and a tap travels from the
 * adapter through this fragment to the SingleImagePickerListener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.adapters.SingleImagePickerAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.MaskCoverModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.PredesignCoverModel;
import com.ixmelio.pixyalbum.models.api.albums.AlbumQuotesRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.PredesignCoversFromCategoryRequestModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A simple [Fragment] subclass.
 * Use the [SingleImagePickerFragment.newInstance]
 * factory method to create an instance of this fragment.
 */

public class SingleImagePickerFragment extends Fragment implements
        SingleImagePickerAdapter.SingleImagePickerAdapterListener
{
    private final String TAG = SingleImagePickerFragment.class.getSimpleName();

    /**
     * Argument keys read in onCreate; callers fill a Bundle with these before passing it to
     * newInstance.
     */
    public static final String PHOTO_MODEL_ARRAY = "photoModelArray";
    public static final String ALBUM_ID = "albumId";
    public static final String CATEGORY_ID = "categoryId";
    /**
     * The code checks for the values "device", "custom_predesign" and "predesign"; any other value
     * falls through to the album or category branches.
     */
    public static final String TYPE = "type";

    /**
     * Receives the user's final choice; each method matches one adapter callback that this
     * fragment forwards unchanged at the end of the class.
     */
    public interface SingleImagePickerListener
    {
        void onSingleImagePickerDidSelectImageUrl(String url);
        void onSingleImagePickerDidSelectImageFile(String filePath);
        void onSingleImagePickerDidSelectPredesignCover(PredesignCoverModel predesignCover);
        void onSingleImagePickerDidSelectCustomPredesignCover(MaskCoverModel maskCover);
    }

    /**
     * At most one of these four lists is created in onCreate (or the photo list comes from the
     * arguments); the rest stay null and are passed to the adapter that way.
     */
    private ArrayList<PhotoModel> photoModelDataSource;
    private ArrayList<DevicePhotoModel> devicePhotosDataSource;
    private ArrayList<PredesignCoverModel> predesignCoverDataSource;
    private ArrayList<MaskCoverModel> maskCoverDataSource;
    private SingleImagePickerAdapter adapter;
    private String albumId;
    /**
     * Set by newInstance and replaced in onAttach when the host is AlbumDetailActivity.
     */
    private SingleImagePickerListener singleImagePickerListener;
    private LoadingListener loadingListener;
    private String categoryId;
    private String type;

    /**
     * Matched in onRequestPermissionsResult for both the storage and the media-images request.
     */
    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 998;
    public static final String HEADER = "header";
    /**
     * Default header text; onCreate overwrites it with the HEADER argument, which may be null, so
     * onStart falls back to the same text.
     */
    private String header = "Elige tu portada";

    public SingleImagePickerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param bundle arguments of the fragment
     * @param listener receiver of the selected image or cover
     * @return A new instance of fragment SingleImagePickerFragment.
     */
    public static SingleImagePickerFragment newInstance(Bundle bundle, SingleImagePickerListener listener)
    {
        SingleImagePickerFragment fragment = new SingleImagePickerFragment();
        // The listener lives only in a field, not in the Bundle, so an instance built through the
        // empty constructor has a listener only if onAttach sets one.
        fragment.singleImagePickerListener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Bundle arguments
        if (getArguments() != null)
        {
            photoModelDataSource = getArguments().getParcelableArrayList(PHOTO_MODEL_ARRAY);
            albumId = getArguments().getString(ALBUM_ID);
            categoryId = getArguments().getString(CATEGORY_ID);
            type = getArguments().getString(TYPE);
            // getString returns null when HEADER is absent, which onStart handles.
            header = getArguments().getString(HEADER);
        }
        // Order of choice: "device" makes the device list, "custom_predesign" makes the mask list,
        // and anything else makes the album photo list or the predesign list depending on the ids.
        if (type.contentEquals("device")) {
            // Initialize data source
            devicePhotosDataSource = new ArrayList<>();
        }
        else
        if(type.contentEquals("custom_predesign")) {
            // Initialize data source
            maskCoverDataSource = new ArrayList<>();
        }
        else
        {
            // Initialize data source
            if (photoModelDataSource == null &&
                    albumId != null)
            {
                // Runs only when no photo array came in the arguments and an album id is set; a
                // passed array is kept as is. Because of the else-if, an album id wins over a
                // category id: with both set and no array, only the photo list is made, matching
                // onStart, which also checks albumId first.
                photoModelDataSource = new ArrayList<>();
            }
            else if(predesignCoverDataSource == null &&
                    categoryId != null)
            {
                predesignCoverDataSource = new ArrayList<>();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Only an AlbumDetailActivity host supplies both listeners; with any other host the
        // newInstance listener stays and loadingListener stays null, while the network loaders
        // call it.
        if (context instanceof AlbumDetailActivity)
        {
            singleImagePickerListener = (SingleImagePickerListener) context;
        }

        if (context instanceof AlbumDetailActivity)
        {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_single_image_picker, container, false);

        // Views
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // One column when a category id is set (cover lists), four columns for photos.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), categoryId != null ? 1 : 4));
        recyclerView.setHasFixedSize(true);

        // Adapter
        adapter = new SingleImagePickerAdapter(devicePhotosDataSource, photoModelDataSource, predesignCoverDataSource, maskCoverDataSource, requireActivity(), type);
        // Taps are reported back to this fragment, which forwards them to
        // singleImagePickerListener.
        adapter.setSingleImagePickerListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The header view belongs to the host activity's layout, not to this fragment's view.
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setText(header == null ? "Elige tu portada" : header);

        // The permission asked for is the one for the running API level.
        if (type.contentEquals("device"))
        {
            // Below API 33 (TIRAMISU) the storage permission is READ_EXTERNAL_STORAGE; from 33 on
            // it is READ_MEDIA_IMAGES. Both use the same request code.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            {
                if (requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    // Loading waits for onRequestPermissionsResult, which calls getPhonePhotos
                    // only when the permission is granted.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_STORAGE_PERMISSION_REQUEST_CODE);
                }
                else
                {
                    getPhonePhotos();
                }
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                if (requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            READ_STORAGE_PERMISSION_REQUEST_CODE);
                }
                else
                {
                    getPhonePhotos();
                }
            }
            else
            {
                getPhonePhotos();
            }
        }
        else
        {
            // An album id takes priority; with only a category id, type "predesign" loads
            // predesign covers and every other type loads mask covers.
            if (albumId != null)
            {
                getQuotesWith(albumId);
            }
            else if (categoryId != null)
            {
                if (type.contentEquals("predesign"))
                {
                    getPredesignCoversFromCategory(categoryId);
                }
                else
                {
                    getMaskCoversFromCategory(categoryId);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE)
        {
            // An interrupted request delivers an empty results array, which is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                getPhonePhotos();
            }
            else
            {
                // On denial the parent back stack is popped, and no photos are loaded.
                getParentFragmentManager().popBackStack();
            }
        }
    }

    private void getQuotesWith(String albumId)
    {
        loadingListener.onShowLoading();
        // Get items from api
        APIResponseAlbums.getQuotesFromAlbum(new AlbumQuotesRequestModel(null, albumId), new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> data)
            {
                // Clears the list and copies the response in order, numbering each photo from
                // zero; for example, three photos get indexes 0, 1 and 2 as received.
                photoModelDataSource.clear();
                int index = 0;
                for (PhotoModel photoModel : data)
                {
                    photoModel.setIndex(index);
                    photoModelDataSource.add(photoModel);
                    ++index;
                }
                // The empty-album message is shown only while the fragment still has an activity;
                // the adapter is notified either way.
                if (photoModelDataSource.size() <= 0 && getActivity() != null)
                {
                    Toast.makeText(getActivity(), "Este album no contiene fotos", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                // On failure the list is left unchanged and only the loading indicator and an
                // error toast are handled.
                loadingListener.onHideLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getPhonePhotos()
    {
        // Four columns per image: bucket name, date taken, file path (DATA) and display name; the
        // file path is what a device selection passes on.
        String[] projection = new String[]
        {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
        };
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // No selection or sort order is given, so rows come in the provider's default order.
        Cursor cur = requireActivity().getContentResolver().query(images, projection, null, null, null);
        devicePhotosDataSource.clear();
        // With no rows, the list stays cleared and nothing is added.
        if (cur.moveToFirst()) {

            // Column indexes are looked up once, before the loop, and reused for every row.
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int filePathColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            int displayNameColumn = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

            do {
                String albumName = cur.getString(bucketColumn);
                String dateTaken = cur.getString(dateColumn);
                String filePath = cur.getString(filePathColumn);
                String displayName = cur.getString(displayNameColumn);

                DevicePhotoModel devicePhotoModel = new DevicePhotoModel(albumName, dateTaken, filePath, displayName);
                devicePhotosDataSource.add(devicePhotoModel);

            } while (cur.moveToNext());

            Log.d(TAG, "Fotos: " + devicePhotosDataSource.size());

            // Reverses the read order so the last rows come first; rows A, B, C are shown as C, B,
            // A.
            Collections.reverse(devicePhotosDataSource);
            adapter.notifyDataSetChanged();
        }
        // The cursor is closed after reading, whether or not any rows were found.
        cur.close();
    }

    private void getPredesignCoversFromCategory(String categoryId)
    {
        loadingListener.onShowLoading();
        // Get items from api
        APIResponseAlbums.getPredesignCoversFromCategory(new PredesignCoversFromCategoryRequestModel(null, categoryId), new GeneralResponseInterface<ArrayList<PredesignCoverModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PredesignCoverModel> data)
            {
                // Same clear-and-fill pattern as the album photos, but the covers keep the order
                // and indexes they arrived with.
                predesignCoverDataSource.clear();
                predesignCoverDataSource.addAll(data);
                if (predesignCoverDataSource.size() <= 0 && getActivity() != null)
                {
                    // The same empty-list message is reused for cover categories.
                    Toast.makeText(getActivity(), "Este album no contiene fotos", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getMaskCoversFromCategory(String categoryId)
    {
        loadingListener.onShowLoading();
        // Get items from api
        APIResponseAlbums.getMaskCoversFromCategory(new PredesignCoversFromCategoryRequestModel(null, categoryId), new GeneralResponseInterface<ArrayList<MaskCoverModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<MaskCoverModel> data)
            {
                // Fills the mask list created in onCreate when the type is "custom_predesign".
                maskCoverDataSource.clear();
                maskCoverDataSource.addAll(data);
                if (maskCoverDataSource.size() <= 0 && getActivity() != null)
                {
                    Toast.makeText(getActivity(), "Este album no contiene fotos", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSingleImagePickerAdapterDidSelectImageUrl(String url)
    {
        // Each adapter callback is passed straight through to the listener with the same argument.
        singleImagePickerListener.onSingleImagePickerDidSelectImageUrl(url);
    }

    @Override
    public void onSingleImagePickerAdapterDidSelectImageFile(String filePath)
    {
        singleImagePickerListener.onSingleImagePickerDidSelectImageFile(filePath);
    }

    @Override
    public void onSingleImagePickerAdapterDidSelectPredesignCover(PredesignCoverModel predesignCover)
    {
        singleImagePickerListener.onSingleImagePickerDidSelectPredesignCover(predesignCover);
    }

    @Override
    public void onSingleImagePickerAdapterDidSelectCustomPredesignCover(MaskCoverModel maskCover)
    {
        singleImagePickerListener.onSingleImagePickerDidSelectCustomPredesignCover(maskCover);
    }
}
