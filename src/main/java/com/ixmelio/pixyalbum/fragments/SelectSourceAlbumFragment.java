/*
 * Lists the device's image folders so the user can pick one as a photo source. onStart asks for
 * the storage or media-images read permission that suits the SDK level. Once it is held, either at
 * once or through onRequestPermissionsResult, loadUserAlbums queries MediaStore, builds one
 * UserPhoneAlbumModel per bucket into the shared userPhoneAlbums list and tells the adapter to
 * redraw. When the adapter reports a tap, the bucket name goes into SelectProductDataSingleton and
 * the host listener is told the choice is done. A denied permission is reported to the same
 * listener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.adapters.SelectSourceAlbumAdapter;
import com.ixmelio.pixyalbum.models.auxmodels.UserPhoneAlbumModel;
import com.ixmelio.pixyalbum.singletons.SelectProductDataSingleton;

import java.util.ArrayList;

public class SelectSourceAlbumFragment extends Fragment implements SelectSourceAlbumAdapter.SelectSourceAlbumAdapterListener {

    private final String TAG = SelectSourceAlbumFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and compared again in checkPermisionToApp and
     * onRequestPermissionsResult; it only has to match across those three places.
     */
    private static final int RP_STORAGE = 12201;
    /**
     * loadUserAlbums clears and refills this one instance instead of replacing it.
     * onSelectSourceAlbumAdapterDidSelectAlbum indexes into it with the adapter's position, so
     * both must refer to the same list.
     */
    private final ArrayList<UserPhoneAlbumModel> userPhoneAlbums = new ArrayList<>();
    private SelectSourceAlbumAdapter adapter;
    /**
     * Set in onAttach for the two known hosts or through setSelectSourceAlbumListener. The
     * selection and permission-denied paths both call it.
     */
    private SelectSourceAlbumListener selectSourceAlbumListener;

    public static SelectSourceAlbumFragment newInstance() {
        return new SelectSourceAlbumFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only these two host types are cast to the listener. Any other host must call
        // setSelectSourceAlbumListener before a selection or a denial is reported.
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity) {
            this.selectSourceAlbumListener = (SelectSourceAlbumListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_source_album, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // The adapter is given the same list object that loadUserAlbums fills, and this fragment
        // registers as its selection callback.
        this.adapter = new SelectSourceAlbumAdapter(getActivity(), this.userPhoneAlbums);
        this.adapter.setSelectSourceAlbumAdapterListener(this);
        recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The text view belongs to the host activity's layout, so every host must contain
        // configurationTextView.
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setText("Agrega tus fotos de");

        // Below API 33, image reads are covered by READ_EXTERNAL_STORAGE; from 33 on,
        // READ_MEDIA_IMAGES is required. Because this runs in onStart, albums are reloaded every
        // time the fragment becomes visible while the permission is held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            this.checkPermisionToApp(Manifest.permission.READ_EXTERNAL_STORAGE, RP_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.checkPermisionToApp(Manifest.permission.READ_MEDIA_IMAGES, RP_STORAGE);
        }
    }

    private void checkPermisionToApp(String permissionName, int requestPrermissionCode) {

        int hasPermission = ContextCompat.checkSelfPermission(requireActivity(), permissionName);

        // The fragment's own requestPermissions is used, so the answer arrives in this fragment's
        // onRequestPermissionsResult rather than only in the activity's.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permissionName}, requestPrermissionCode);
        } else if (requestPrermissionCode == RP_STORAGE) {
            this.loadUserAlbums();
        }
    }

    private void loadUserAlbums() {

        Log.d(TAG, "Loading albums...");

        // Clearing first keeps repeated onStart loads from duplicating entries.
        this.userPhoneAlbums.clear();

        // No selection or sort order is passed, so rows come in the provider's default order. The
        // "first" image of a bucket is simply whichever row of that bucket comes first.
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
        };
        ArrayList<String> bucketNames = new ArrayList<>();

        try {

            try (Cursor cursor = requireActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {

                if (cursor != null && cursor.moveToFirst()) {

                    // One entry per bucket, using its first image as thumbnail
                    do {

                        int bucketColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String bucketName = cursor.getString(bucketColumnIndex);

                        // Deduplication is by name with a linear contains scan. For rows in
                        // buckets A, A, B, A, it yields two albums: A with the first row's path as
                        // thumbnail, and B with the third row's path.
                        if (!bucketNames.contains(bucketName)) {

                            bucketNames.add(bucketName);

                            String dataPath = cursor.getString(dataColumnIndex);

                            Log.d(TAG, "Bucket: " + bucketName);
                            Log.d(TAG, "Thumbnail: " + dataPath);

                            UserPhoneAlbumModel userAlbum = new UserPhoneAlbumModel();
                            userAlbum.setBucketName(bucketName);
                            userAlbum.setThumbnail(dataPath);

                            this.userPhoneAlbums.add(userAlbum);
                        }
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            // Any exception from the query or cursor shows this toast. Albums added before the
            // failure stay in the list and are still shown, because the refresh below runs after
            // the catch.
            Toast.makeText(requireActivity(), "Hubo un error, por favor intenta nuevamente.", Toast.LENGTH_SHORT).show();
        }

        Log.d(TAG, "Total de álbumes: " + this.userPhoneAlbums.size());

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults array counts as a denial, as does any non-granted first result.
        // Both lead to the toast and the host's onRequestPermissionDeny.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == RP_STORAGE) {
                this.loadUserAlbums();
            }

        } else {
            Toast.makeText(getActivity(), "Necesitamos tu permiso para acceder a tus fotos.", Toast.LENGTH_SHORT).show();
            this.selectSourceAlbumListener.onRequestPermissionDeny();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSelectSourceAlbumAdapterDidSelectAlbum(int index) {

        // The index must lie within userPhoneAlbums as last loaded, since it is used directly with
        // get.
        UserPhoneAlbumModel selectedAlbum = this.userPhoneAlbums.get(index);

        Log.d(TAG, "Selecciono el album " + selectedAlbum.getBucketName());

        // Only the bucket name is handed on. Later screens read it from the singleton; the
        // listener call carries no data.
        SelectProductDataSingleton.getInstance().setSelectedBucketName(selectedAlbum.getBucketName());

        this.selectSourceAlbumListener.onSelectSourceAlbumComplete();
    }

    /* Setters */

    public void setSelectSourceAlbumListener(SelectSourceAlbumListener selectSourceAlbumListener) {
        this.selectSourceAlbumListener = selectSourceAlbumListener;
    }

    /* Interfaces Section */

    public interface SelectSourceAlbumListener {

        /**
         * Called after the chosen bucket name has been stored in SelectProductDataSingleton.
         */
        void onSelectSourceAlbumComplete();

        void onRequestPermissionDeny();
    }
}
