/*
 * Lets the user pick several photos and hands the chosen set to a listener. The photos come from
 * the device's MediaStore (limited to one bucket), from pages fetched from a social network, from
 * an album's quotes, or from a collection's single-photo pages. onCreate reads the arguments and
 * decides which list backs the grid, and onCreateView builds the grid and calls configureView,
 * which starts the load that fits the source. Taps from the adapter toggle entries in two maps,
 * keyed by file path or photo id, with caps that depend on the product, and each change refreshes
 * a counter of how full the next album, magnet set or ornament set is. Social results arrive page
 * by page through a scroll listener guarded by isLoading and nextPage, and the done button passes
 * the selection on.
 */
package com.ixmelio.pixyalbum.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.adapters.MultipleImagePickerAdapter;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlbumModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.albums.AlbumQuotesRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumDetailRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumDetailResponseModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.SelectProductDataSingleton;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves both as the click handler for its own buttons and as the adapter's tap listener, so every
 * change to the selection passes through this class.
 */
public class MultipleImagePickerFragment extends Fragment implements View.OnClickListener, MultipleImagePickerAdapter.MultipleImagePickerListener {

    /**
     * Argument key for the album whose photos are listed; when it is null or empty, social sources
     * use the all-photos endpoint instead.
     */
    public static final String ALBUM_ID = "albumId";
    /**
     * Argument key whose boolean is read in onCreate into a local variable that is never stored.
     */
    public static final String SELECTED_ALL = "selectedAll";

    private final String TAG = MultipleImagePickerFragment.class.getSimpleName();

    /**
     * Receives the final selection. newInstance sets it, and onAttach overwrites it when the host
     * is AlbumDetailActivity or SelectAlbumActivity, casting the host to this interface.
     */
    private MultipleImagePickerListener multipleImagePickerListener;
    /**
     * Host callback that shows and hides a loading indicator around network loads; it stays null
     * for other hosts, and each load method calls it without a check.
     */
    private LoadingListener loadingListener;
    private RecyclerView recyclerView;
    /**
     * Backing list for LIBRARY sources. onCreate creates exactly one of this list and
     * photoModelDataSource, so the other stays null.
     */
    private ArrayList<DevicePhotoModel> devicePhotosDataSource;
    /**
     * Backing list for every non-LIBRARY source; pages of social results, quotes and collection
     * pages are appended to it in place.
     */
    private ArrayList<PhotoModel> photoModelDataSource;
    /**
     * Photos from every page of the collection argument, flattened in page order and given to the
     * adapter.
     */
    private ArrayList<PhotoModel> photoCollectionDataSource = new ArrayList<>();

    private CollectionModel collection;
    /**
     * Collection pages that have exactly one photo and are not the currently selected index;
     * filled only for the ALBUM source.
     */
    private List<CollectionPageModel> collectionPageModels;

    private ConstraintLayout selectImagesConstraintLayout;
    private ImageView selectImagesImageView;
    private TextView selectImagesTextView;

    private ConstraintLayout photoCollectionConstraintLayout;

    private TextView totalImagesNewAlbumTextView;
    private ImageView albumStatusImageView;

    private View googlePhotosMessageContainerConstrainLayout;

    /**
     * Request code matched in onRequestPermissionsResult to tell this fragment's storage request
     * apart from any other.
     */
    private final int READ_STORAGE_PERMISSION_REQUEST_CODE = 998;

    private MultipleImagePickerAdapter adapter;

    /**
     * Number of grid columns. configureSizeGrid replaces this starting value of 4 with the saved
     * preference as soon as the view is configured.
     */
    private int sizeGrid = 4;
    private ImageView sizeGridImageView;
    private GridLayoutManager layoutManager;

    /**
     * Selected device photos keyed by file path (getData), so tapping the same photo again finds
     * and removes it. A HashMap keeps no order, so the done button hands the values over in no
     * defined order.
     */
    private final HashMap<String, DevicePhotoModel> selectedDevicePhotosDataSource = new HashMap<>();
    /**
     * Device photos added by the select-all toggle. Turning the toggle off removes exactly these
     * and rewinds currentIndexForUpload by their count.
     */
    private final ArrayList<DevicePhotoModel> autoSelectionDeviceIndexPathArray = new ArrayList<>();
    /**
     * Counterpart of autoSelectionDeviceIndexPathArray for PhotoModel sources.
     */
    private final ArrayList<PhotoModel> autoSelectionIndexPathArray = new ArrayList<>();
    /**
     * Selected photos from non-device sources, keyed by getId, shared with the adapter so it can
     * mark selected cells.
     */
    private final HashMap<String, PhotoModel> selectedPhotosDataSource = new HashMap<>();

    // Arguments
    private ImagesSourcesType source = ImagesSourcesType.UNKNOWN;
    /**
     * Social network token passed to the backend with every photo request; an empty string
     * replaces a missing argument.
     */
    private String socialToken = "";
    private String productType;
    /**
     * When true, numberPhotos is added to the total in verifyPhotosInNextAlbum.
     */
    private boolean updateProduct;
    /**
     * Photos the product already holds. The tap handlers count it against the caps, and onCreate
     * uses it as the first upload index.
     */
    private int numberPhotos;
    private String albumId;

    /**
     * Sum of photos across AlbumDataSingleton's collection albums, computed once in onCreate;
     * verifyPhotosInNextAlbum compares against it to decide whether a new album has been filled.
     */
    private int totalPhotosInCollection = 0;
    /**
     * Set while a social page request is in flight, so that bottom-of-list scroll events do not
     * start overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Lets configureView start a source load only once. Social responses clear it, so a recreated
     * view keeps the already fetched pages instead of refetching.
     */
    private boolean isFirstLoad = true;
    /**
     * Next upload index for a newly selected photo. It starts at numberPhotos, rises by one per
     * added photo, and only the select-all toggle lowers it.
     */
    private int currentIndexForUpload = 0;
    /**
     * Cap used for albums and ornaments, both for tap selection and as the divisor for the fill
     * counter.
     */
    private int limitPhotos = 1;
    /**
     * Select-all state, flipped on each tap of selectImagesConstraintLayout.
     */
    private boolean autoSelect = false;
    // Next page token for paginated social network results
    private String nextPage;

    public MultipleImagePickerFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is stored in a field, not in the arguments bundle. A fragment the framework
     * rebuilds through the empty constructor therefore has it only if onAttach assigns it.
     */
    public static MultipleImagePickerFragment newInstance(Bundle args, MultipleImagePickerListener multipleImagePickerListener) {
        MultipleImagePickerFragment fragment = new MultipleImagePickerFragment();
        fragment.setArguments(args);
        fragment.multipleImagePickerListener = multipleImagePickerListener;
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs once the user answers the storage prompt that configureView raised.
        if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "READ permission has now been granted. Showing images...");
                showPhotos();
            } else {
                Log.i(TAG, "READ permission was NOT granted.");
                // Without read access there is nothing to show, so the picker removes itself by
                // popping the back stack.
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requires the host layout to contain configurationTextView; otherwise findViewById
        // returns null and setText throws.
        TextView textViewConfiguration = requireActivity().findViewById(R.id.configurationTextView);
        textViewConfiguration.setText("Elige tus fotos");
    }

    /**
     * Copies the arguments into fields before any view exists, so that onCreateView and
     * configureView can branch on source and productType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ImagesSourcesType sourceArgument = (ImagesSourcesType) getArguments().getSerializable("source");
            String socialTokenArgument = getArguments().getString("socialToken");
            String albumIdArgument = getArguments().getString(ALBUM_ID);
            boolean sectedAllArgument = getArguments().getBoolean(SELECTED_ALL);
            // A missing source becomes UNKNOWN, which configureView's switch sends to default, so
            // nothing loads.
            source = sourceArgument == null ? ImagesSourcesType.UNKNOWN : sourceArgument;
            socialToken = socialTokenArgument == null ? "" : socialTokenArgument;
            albumId = albumIdArgument;

            productType = getArguments().getString("product_type");
            updateProduct = getArguments().getBoolean("update_product");
            numberPhotos = getArguments().getInt("number_photos");
            // Seeding the upload index with the existing photo count makes new picks follow the
            // existing ones; with 3 existing photos the first pick gets index 3.
            currentIndexForUpload = getArguments().getInt("number_photos");
            limitPhotos = getArguments().getInt("limit_photos");
            this.collection = getArguments().getParcelable("collection_selected");
            // Flattens the pages of the collection into one list: pages holding 2 and 1 photos
            // give 3 entries, in page order.
            if (collection != null)
                this.collection.getPages().forEach(model -> photoCollectionDataSource.addAll(model.getPhotos()));
        }

        // Only the list that matches the source is created. Code that touches a list therefore has
        // to follow the same source split, or it would hit the null one.
        if (source == ImagesSourcesType.LIBRARY) {
            devicePhotosDataSource = new ArrayList<>();
        } else {
            photoModelDataSource = new ArrayList<>();
        }

        // Each album's photo count is added, so albums of 20 and 15 photos give
        // totalPhotosInCollection 35.
        if (AlbumDataSingleton.getInstance().getCollectionAlbums() != null) {
            for (AlbumModel a : AlbumDataSingleton.getInstance().getCollectionAlbums()) {
                totalPhotosInCollection += a.getPhotos().size();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts assume the listed activities implement the interfaces; any other host keeps
        // whatever newInstance stored and leaves loadingListener null.
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity) {
            multipleImagePickerListener = (MultipleImagePickerListener) context;
        }
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity
                || context instanceof MagnetsActivity || context instanceof OrnamentsActivity
                || context instanceof MainActivity || context instanceof PicturesActivity){
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the grid and control views. The adapter must exist before configureView runs,
        // because configureSizeGrid and the loaders notify it.
        View view = inflater.inflate(R.layout.fragment_multiple_image_picker, container, false);

        Button doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        sizeGridImageView = view.findViewById(R.id.sizeGridImageView);
        sizeGridImageView.setOnClickListener(this);

        totalImagesNewAlbumTextView = view.findViewById(R.id.totalImagesNewAlbumTextView);

        selectImagesConstraintLayout = view.findViewById(R.id.selectImagesConstraintLayout);
        selectImagesImageView = view.findViewById(R.id.selectImagesImageView);
        selectImagesTextView = view.findViewById(R.id.selectImagesTextView);
        selectImagesConstraintLayout.setOnClickListener(this);

        photoCollectionConstraintLayout = view.findViewById(R.id.photoCollectionConstraintLayout);

        albumStatusImageView = view.findViewById(R.id.albumStatusImageView);

        googlePhotosMessageContainerConstrainLayout = view.findViewById(R.id.googlePhotosMessageContainerConstrainLayout);

        // A placeholder column count; configureSizeGrid swaps in a new GridLayoutManager with the
        // saved count.
        layoutManager = new GridLayoutManager(getActivity(), sizeGrid);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter gets the same list and map objects, not copies, so adding to them here and
        // calling notifyDataSetChanged is enough to redraw.
        adapter = new MultipleImagePickerAdapter(devicePhotosDataSource, photoModelDataSource, selectedDevicePhotosDataSource, selectedPhotosDataSource,photoCollectionDataSource, getActivity());
        adapter.setMultipleImagePickerListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the bottom is reached. This fires on every scroll event there, and isLoading
                // together with nextPage keep it to one request at a time.
                if (!recyclerView.canScrollVertically(1))
                    validateLoadMoreContent();
            }
        });

        // productType must be non-null here, since equals is called on it. Pictures hide
        // select-all, and the collection strip shows only for albums that came with a collection.
        selectImagesConstraintLayout.setVisibility(productType.equals(ProductType.PICTURE.getText()) ? View.GONE : View.VISIBLE);
        photoCollectionConstraintLayout.setVisibility(!productType.equals(ProductType.ALBUM.getText()) || collection == null ? View.GONE : View.VISIBLE);

        configureView();

        return view;
    }

    /**
     * Starts the source-specific load the first time, then applies padding, grid size and counter
     * state on every call.
     */
    private void configureView(){

        // The Google Photos message container stays visible only for that source.
        if (source != ImagesSourcesType.GOOGLE_PHOTOS) {
            googlePhotosMessageContainerConstrainLayout.setVisibility(View.GONE);
        }

        if (isFirstLoad) {
            switch (source) {
                case LIBRARY:
                    // Below API 33 image access needs READ_EXTERNAL_STORAGE, and from API 33 on it
                    // needs READ_MEDIA_IMAGES. Both requests share one request code, so
                    // onRequestPermissionsResult handles them the same way.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        // Check if the READ permission has been granted
                        if (requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    READ_STORAGE_PERMISSION_REQUEST_CODE);
                        } else {
                            showPhotos();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (requireActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                    READ_STORAGE_PERMISSION_REQUEST_CODE);
                        } else {
                            showPhotos();
                        }
                    } else {
                        showPhotos();
                    }
                    break;
                case FACEBOOK:
                case INSTAGRAM:
                case GOOGLE_PHOTOS:
                    // Social sources pick their endpoint by albumId: none means every photo on the
                    // account, otherwise the photos of one album. validateLoadMoreContent repeats
                    // the same choice for later pages.
                    if (albumId == null || albumId.equals("")) {
                        loadAllPhotosFromSocialNetwork();
                    } else {
                        loadPhotosFromSocialNetworkWith();
                    }
                    break;
                case QUOTES:
                    loadQuotesWith(albumId);
                    break;
                case ALBUM:
                    // Requires the collection argument. Keeps pages with exactly one photo whose
                    // index differs from the selected index. With one-photo pages at indexes 0, 1
                    // and 2 and selected index 1, the photos of pages 0 and 2 are listed.
                    photoModelDataSource.clear();
                    collectionPageModels = collection.getPages().stream().filter(x -> x.getPhotos().size() == 1 && x.getIndex().intValue() != AlbumDataSingleton.getInstance().getSelectedIndex()).collect(Collectors.toList());
                    collectionPageModels.forEach(x -> photoModelDataSource.add(x.getPhotos().stream().findFirst().get()));
                    break;
                default:
            }
        }

        if (getActivity() != null) {
            // The bottom padding in dp (120 for Google Photos, so the message does not cover
            // cells, 60 otherwise) is converted to pixels; at density 2.0, 60 dp becomes 120 px.
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    source == ImagesSourcesType.GOOGLE_PHOTOS ? 120 : 60,
                    getActivity().getResources().getDisplayMetrics());
            recyclerView.setPadding(0, 0, 0, px);
        }
        // Applies the saved column count without toggling it, then redraws the select count.
        configureSizeGrid(true);
        updateCountNewAlbumText();
        verifyPhotosInNextAlbum(0);
    }

    /**
     * Draws how far the next product is filled. The total is the collection photos plus newPhotos,
     * plus numberPhotos when updating. Albums and ornaments use limitPhotos as the page size,
     * magnets use 15, and pictures show the bare total.
     */
    private void verifyPhotosInNextAlbum(int newPhotos){
        int total = totalPhotosInCollection + newPhotos;
        if(updateProduct){
            total += numberPhotos;
        }
        if (productType.equals(ProductType.ALBUM.getText())) {
            // Checks whether the new photos push the total into a further multiple of the limit.
            // With limit 20 and 30 in the collection, 5 new gives 35, 35/20=1 is not above
            // 30/20=1, so 35%20=15 shows as 15/20. 12 new gives 42, 2 > 1, so 42/20 shows with the
            // green mark.
            if ((total / limitPhotos) > (totalPhotosInCollection / limitPhotos)) {
                totalImagesNewAlbumTextView.setText(total+"/"+limitPhotos);
                albumStatusImageView.setImageResource(R.drawable.ic_selected_green);
            } else {
                total %= limitPhotos;
                totalImagesNewAlbumTextView.setText(total+"/"+limitPhotos);
                albumStatusImageView.setImageResource(R.mipmap.album_incomplete);
                // setTextSize takes sp. Both ends are 11 here, so the text holds at 11 sp for the
                // 250 ms, while the other branches ease from 12 to 11.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(11, 11);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        totalImagesNewAlbumTextView.setTextSize(animatedValue);
                    }
                });
                valueAnimator.start();
            }
        } else if(productType.equals(ProductType.MAGNET.getText())){
            // The magnet version of the same test with a fixed set of 15: 10 in the collection
            // plus 7 new is 17, 17/15=1 > 10/15=0, so 17/15 shows as complete.
            if ((total / 15) > (totalPhotosInCollection / 15)) {
                totalImagesNewAlbumTextView.setText(total+"/15");
                albumStatusImageView.setImageResource(R.drawable.ic_selected_green);
            } else {
                total %= 15;
                totalImagesNewAlbumTextView.setText(total+"/15");
                albumStatusImageView.setImageResource(R.mipmap.album_incomplete);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(12, 11);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(animation -> {
                    float animatedValue = (float) animation.getAnimatedValue();
                    totalImagesNewAlbumTextView.setTextSize(animatedValue);
                });
                valueAnimator.start();
            }
        } else if (productType.equals(ProductType.PICTURE.getText())) {
            // Pictures have no set size, so the plain total is shown and always gets the green
            // mark.
            totalImagesNewAlbumTextView.setText(String.valueOf(total));
            albumStatusImageView.setImageResource(R.drawable.ic_selected_green);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(12, 11);
            valueAnimator.setDuration(250);
            valueAnimator.addUpdateListener(animation -> {
                float animatedValue = (float) animation.getAnimatedValue();
                totalImagesNewAlbumTextView.setTextSize(animatedValue);
            });
            valueAnimator.start();
        } else if (productType.equals(ProductType.ORNAMENT.getText())){
            if ((total / limitPhotos) > (totalPhotosInCollection / limitPhotos)) {
                totalImagesNewAlbumTextView.setText(total+"/"+limitPhotos);
                albumStatusImageView.setImageResource(R.drawable.ic_selected_green);
            } else {
                total %= limitPhotos;
                totalImagesNewAlbumTextView.setText(total+"/"+limitPhotos);
                albumStatusImageView.setImageResource(R.mipmap.album_incomplete);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(12, 11);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(animation -> {
                    float animatedValue = (float) animation.getAnimatedValue();
                    totalImagesNewAlbumTextView.setTextSize(animatedValue);
                });
                valueAnimator.start();
            }
        }
    }

    /**
     * With isOnCreate true it adopts the saved column count (default 2); with false it flips
     * between 2 and 4 and saves the new value. Any saved value other than 4 is treated as 2, so a
     * tap turns it into 4. The icon always shows the option a tap would switch to.
     */
    private void configureSizeGrid(boolean isOnCreate) {
        SharedPreferences settings = requireContext().getSharedPreferences(
                getString(R.string.sp_utils), Context.MODE_PRIVATE);
        int sizeGridT = settings.getInt("sizeGrid", 2);
        SharedPreferences.Editor editor = settings.edit();
        if (sizeGridT == 4) {
            if (isOnCreate) {
                sizeGridImageView.setImageResource(R.drawable.ic_big_group);
                sizeGrid = sizeGridT;
            } else {
                sizeGridImageView.setImageResource(R.drawable.ic_group);
                editor.putInt("sizeGrid", 2);
                sizeGrid = 2;
            }
        } else {
            if (isOnCreate) {
                sizeGridImageView.setImageResource(R.drawable.ic_group);
                sizeGrid = sizeGridT;
            } else {
                sizeGridImageView.setImageResource(R.drawable.ic_big_group);
                editor.putInt("sizeGrid", 4);
                sizeGrid = 4;
            }
        }
        // commit writes synchronously. On the isOnCreate path nothing was put, so it writes no
        // change.
        editor.commit();
        layoutManager = new GridLayoutManager(getActivity(), sizeGrid);
        // Animates the cells from the old layout to the new column count; the new layout manager
        // is needed because the column count is fixed at construction here.
        TransitionManager.beginDelayedTransition(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the select-all button. It shows filled while select-all is on, is hidden while
     * more social pages are pending because select-all only covers loaded photos, and otherwise
     * shows empty. Pictures never change it.
     */
    private void updateSelectImagesText() {
        if(!productType.equals(ProductType.PICTURE.getText())) {
            if (autoSelect) {
                selectImagesConstraintLayout.setVisibility(View.VISIBLE);
                selectImagesImageView.setImageResource(R.mipmap.select_mark);
            } else if ((nextPage != null && !nextPage.equals(""))) {
                selectImagesConstraintLayout.setVisibility(View.GONE);
            } else {
                selectImagesConstraintLayout.setVisibility(View.VISIBLE);
                selectImagesImageView.setImageResource(R.mipmap.empty_select_mark);
            }
        }
        updateCountNewAlbumText();
    }

    private void updateCountNewAlbumText() {
        // Only the map that matches the source can hold entries, so its size is the number of
        // newly selected photos.
        int selectedPhotos = source == ImagesSourcesType.LIBRARY ? selectedDevicePhotosDataSource.size() : selectedPhotosDataSource.size();
        verifyPhotosInNextAlbum(selectedPhotos);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.doneButton) {
            // Both maps are checked, so an empty selection from either source shows the toast and
            // keeps the picker open.
            if(selectedPhotosDataSource.size() <= 0 && selectedDevicePhotosDataSource.size() <= 0){
                Toast.makeText(getActivity(), "Tu álbum tiene que tener al menos una foto.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (source == ImagesSourcesType.LIBRARY) {
                ArrayList<DevicePhotoModel> photos = new ArrayList<>(selectedDevicePhotosDataSource.values());
                multipleImagePickerListener.onMultipleImagePickerDidSelectDevicePhotos(photos);
            } else {
                ArrayList<PhotoModel> photos = new ArrayList<>(selectedPhotosDataSource.values());
                // Sorts by getIndex in descending order and then renumbers from 0. Indexes 5, 2
                // and 9 sort to 9, 5, 2 and become 0, 1, 2. The same PhotoModel objects stay in
                // photoModelDataSource, so their indexes there change too.
                Collections.sort(photos, new Comparator<PhotoModel>() {
                    @Override
                    public int compare(PhotoModel lhs, PhotoModel rhs) {
                        // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                        return rhs.getIndex().compareTo(lhs.getIndex());
                    }
                });
                for (int index = 0; index < photos.size(); index++) {
                    photos.get(index).setIndex(index);
                }
                multipleImagePickerListener.onMultipleImagePickerDidSelectPhotos(photos);
            }
        } else if (id == R.id.selectImagesConstraintLayout) {
            // Flipping first means addAll holds the new state: on fills the selection, off undoes
            // only what the last fill added.
            autoSelect = !autoSelect;
            boolean addAll = autoSelect;
            if (source == ImagesSourcesType.LIBRARY) {
                if (addAll) {
                    for (DevicePhotoModel devicePhoto : devicePhotosDataSource) {
                        // Fills until the upload index reaches the cap, which counts existing
                        // photos. With limitPhotos 10 and currentIndexForUpload 3, at most 7
                        // photos are added, with indexes 3 to 9. Photos already picked by hand are
                        // put again and re-indexed, so turning select-all off also deselects them.
                        if (currentIndexForUpload < limitPhotos) {
                            devicePhoto.setIndexForUpload(currentIndexForUpload);
                            autoSelectionDeviceIndexPathArray.add(devicePhoto);
                            currentIndexForUpload++;
                            selectedDevicePhotosDataSource.put(devicePhoto.getData(), devicePhoto);
                        }
                    }
                } else {
                    // Rewinds the upload index by the number the fill added, so the next fill
                    // starts where the last one began.
                    currentIndexForUpload -= autoSelectionDeviceIndexPathArray.size();
                    autoSelectionDeviceIndexPathArray.forEach(devicePhoto -> {
                        if (selectedDevicePhotosDataSource.containsKey(devicePhoto.getData())) {
                            selectedDevicePhotosDataSource.remove(devicePhoto.getData());
                        }
                    });
                    autoSelectionDeviceIndexPathArray.clear();
                }
            } else {
                if (addAll) {
                    for (PhotoModel photo : photoModelDataSource) {
                        if(currentIndexForUpload < limitPhotos) {
                            photo.setIndexForUpload(currentIndexForUpload);
                            autoSelectionIndexPathArray.add(photo);
                            currentIndexForUpload++;
                            selectedPhotosDataSource.put(photo.getId(), photo);
                        }
                    }
                } else {
                    currentIndexForUpload -= autoSelectionIndexPathArray.size();
                    autoSelectionIndexPathArray.forEach(photo -> {
                        if (selectedPhotosDataSource.containsKey(photo.getId())) {
                            selectedPhotosDataSource.remove(photo.getId());
                        }
                    });
                    autoSelectionIndexPathArray.clear();
                }
            }
            updateSelectImagesText();
            // Indexes and membership may change for many cells at once, so the whole grid is
            // redrawn.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.sizeGridImageView) {
            // A user tap flips the column count and saves it.
            configureSizeGrid(false);
        }
    }

    /**
     * Toggles one device photo, with a cap that depends on the product. Removal always works; an
     * add beyond the cap is ignored and shows no message.
     */
    @Override
    public void onDevicePhotoSelectedItem(int positionCollection) {
        DevicePhotoModel selectedDeviceModel = devicePhotosDataSource.get(positionCollection);
        // Magnets cap at 15, pictures and other products not named here have no cap, and albums
        // and ornaments cap at limitPhotos. Every cap includes numberPhotos.
        if(!productType.equals(ProductType.ALBUM.getText()) && !productType.equals(ProductType.ORNAMENT.getText())) {
            if(productType.equals(ProductType.MAGNET.getText())) {
                if (selectedDeviceModel != null) {
                    if (selectedDevicePhotosDataSource.containsKey(selectedDeviceModel.getData())) {
                        selectedDevicePhotosDataSource.remove(selectedDeviceModel.getData());
                        adapter.notifyDataSetChanged();
                    } else if ((selectedDevicePhotosDataSource.size() + numberPhotos) < 15) {
                        selectedDeviceModel.setIndexForUpload(currentIndexForUpload);
                        currentIndexForUpload++;
                        selectedDevicePhotosDataSource.put(selectedDeviceModel.getData(), selectedDeviceModel);
                        adapter.notifyDataSetChanged();
                    }
                }
                updateCountNewAlbumText();
            } else {
                if (selectedDeviceModel != null) {
                    if (selectedDevicePhotosDataSource.containsKey(selectedDeviceModel.getData())) {
                        selectedDevicePhotosDataSource.remove(selectedDeviceModel.getData());
                    } else {
                        selectedDeviceModel.setIndexForUpload(currentIndexForUpload);
                        currentIndexForUpload++;
                        selectedDevicePhotosDataSource.put(selectedDeviceModel.getData(), selectedDeviceModel);
                    }
                    adapter.notifyDataSetChanged();
                }
                updateCountNewAlbumText();
            }
        } else {
            if (selectedDeviceModel != null) {
                if (selectedDevicePhotosDataSource.containsKey(selectedDeviceModel.getData())) {
                    selectedDevicePhotosDataSource.remove(selectedDeviceModel.getData());
                    adapter.notifyDataSetChanged();
                } else if ((selectedDevicePhotosDataSource.size() + numberPhotos) < limitPhotos) {
                    selectedDeviceModel.setIndexForUpload(currentIndexForUpload);
                    currentIndexForUpload++;
                    selectedDevicePhotosDataSource.put(selectedDeviceModel.getData(), selectedDeviceModel);
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs even when a tap changed nothing, so the counter always matches the map.
            updateCountNewAlbumText();
        }
    }

    /**
     * Requests the next page only for social sources with a non-empty nextPage. A null nextPage
     * after the last page stops further bottom-of-list triggers.
     */
    private void validateLoadMoreContent() {
        switch (source) {
            case GOOGLE_PHOTOS:
            case FACEBOOK:
            case INSTAGRAM:
                if (nextPage != null && !nextPage.equals("")) {
                    if (albumId == null || albumId.equals("")) {
                        loadAllPhotosFromSocialNetwork();
                    } else {
                        loadPhotosFromSocialNetworkWith();
                    }
                }
                break;
            default:
        }
    }

    /**
     * Same toggle-and-cap rules as onDevicePhotoSelectedItem, applied to photoModelDataSource and
     * keyed by photo id.
     */
    @Override
    public void onPhotoSelectedItem(int positionCollection) {
        PhotoModel photoModel = photoModelDataSource.get(positionCollection);
        if(!productType.equals(ProductType.ALBUM.getText()) && !productType.equals(ProductType.ORNAMENT.getText())) {
            if(productType.equals(ProductType.MAGNET.getText())){
                if (photoModel != null) {
                    if (selectedPhotosDataSource.containsKey(photoModel.getId())) {
                        selectedPhotosDataSource.remove(photoModel.getId());
                        adapter.notifyDataSetChanged();
                    } else if((selectedPhotosDataSource.size() + numberPhotos) < 15) {
                        photoModel.setIndexForUpload(currentIndexForUpload);
                        currentIndexForUpload++;
                        selectedPhotosDataSource.put(photoModel.getId(), photoModel);
                        adapter.notifyDataSetChanged();
                    }
                }
                updateCountNewAlbumText();
            } else {
                if (photoModel != null) {
                    if (selectedPhotosDataSource.containsKey(photoModel.getId())) {
                        selectedPhotosDataSource.remove(photoModel.getId());
                    } else {
                        photoModel.setIndexForUpload(currentIndexForUpload);
                        currentIndexForUpload++;
                        selectedPhotosDataSource.put(photoModel.getId(), photoModel);
                    }
                    adapter.notifyDataSetChanged();
                }
                updateCountNewAlbumText();
            }
        } else {
            if (photoModel != null) {
                if (selectedPhotosDataSource.containsKey(photoModel.getId())) {
                    selectedPhotosDataSource.remove(photoModel.getId());
                    adapter.notifyDataSetChanged();
                } else if((selectedPhotosDataSource.size() + numberPhotos) < limitPhotos) {
                    photoModel.setIndexForUpload(currentIndexForUpload);
                    currentIndexForUpload++;
                    selectedPhotosDataSource.put(photoModel.getId(), photoModel);
                    adapter.notifyDataSetChanged();
                }
            }
            updateCountNewAlbumText();
        }
    }

    /**
     * Reads every external image row from MediaStore with no filter or sort order and keeps only
     * rows whose bucket matches the name chosen in SelectProductDataSingleton. With no chosen
     * bucket, nothing is kept. Only valid for LIBRARY, where devicePhotosDataSource exists.
     */
    private void showPhotos() {
        // Clearing first keeps a repeated call, such as after the permission prompt, from listing
        // photos twice.
        devicePhotosDataSource.clear();
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_ADDED,
        };
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cur = requireActivity().getContentResolver().query(images,
                projection, null, null, null);
        // An empty cursor means there are no images at all, which is reported with a toast.
        if (cur.moveToFirst()) {

            String bucket;
            String date;
            String data;
            String displayName;
            // Column indexes are looked up once, before the loop, and used for every row.
            int bucketColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int dateColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.DATE_TAKEN);
            int dateAddedColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.DATE_ADDED);
            int dataColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.DATA);
            int displayNameColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.DISPLAY_NAME);
            do {
                // Get the field values
                bucket = cur.getString(bucketColumn);
                if (SelectProductDataSingleton.getInstance().getSelectedBucketName() != null && !SelectProductDataSingleton.getInstance().getSelectedBucketName().equals("") && bucket != null) {
                    if (bucket.equals(SelectProductDataSingleton.getInstance().getSelectedBucketName())) {
                        // DATE_TAKEN is already in milliseconds. DATE_ADDED is in seconds and is
                        // multiplied by 1000L so the product is a long, since a seconds value
                        // times 1000 overflows int. With neither present, the current time is
                        // used.
                        if (cur.getString(dateColumn) != null) {
                            date = cur.getString(dateColumn);
                        } else if (cur.getString(dateAddedColumn) != null) {
                            date = "" + (cur.getInt(dateAddedColumn) * 1000L);
                        } else {
                            date = "" + Calendar.getInstance().getTimeInMillis();
                        }
                        data = cur.getString(dataColumn);
                        displayName = cur.getString(displayNameColumn);
                        DevicePhotoModel devicePhotoModel = new DevicePhotoModel(bucket, date, data, displayName);
                        devicePhotosDataSource.add(devicePhotoModel);
                    } else {
                        Log.d(TAG, "ERROR: no se encuentra el album");
                    }
                } else {
                    Log.d(TAG, "ERROR: no se encuentra el album");
                }
            } while (cur.moveToNext());
            Log.d(TAG, "Fotos: " + devicePhotosDataSource.size());
            // Reverses the order the provider returned, since the query set no sort order.
            Collections.reverse(devicePhotosDataSource);
            adapter.notifyDataSetChanged();
        } else {
            // Toast no hay fotos
            Toast.makeText(getActivity(), "No tienes fotos en tu dispositivo", Toast.LENGTH_SHORT).show();
        }
        // Closed on both paths once all rows have been read.
        cur.close();
        updateCountNewAlbumText();
    }

    /**
     * Fetches the quotes of one album and appends them. Each gets the next sequential index after
     * the existing entries and today's date formatted as dd-MM-yyyy.
     */
    private void loadQuotesWith(String id) {
        loadingListener.onShowLoading();
        AlbumQuotesRequestModel presetRequestModel = new AlbumQuotesRequestModel(null, id);
        APIResponseAlbums.getQuotesFromAlbum(presetRequestModel, new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> quotes) {
                // Starting at the current size keeps indexes unique if quotes are appended to an
                // existing list; with 4 entries the first quote gets index 4.
                int index=photoModelDataSource.size();
                for (PhotoModel model : quotes) {
                    model.setIndex(index);
                    model.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                    photoModelDataSource.add(model);
                    index++;
                }
                if (photoModelDataSource.size() <= 0) {
                    Toast.makeText(getActivity(), "Este album no contiene fotos", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                // The loader is hidden on failure as well, and the backend's error text is shown
                // as given.
                loadingListener.onHideLoading();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the next page of one social album. A Firebase user token is obtained first, then the
     * backend is called with the current nextPage, which is null for the first page.
     */
    private void loadPhotosFromSocialNetworkWith() {
        // The loader is shown before the guard, so a call made while a request is in flight
        // returns early and relies on that request's response to hide it.
        loadingListener.onShowLoading();
        if (isLoading) {
            return;
        }
        isLoading = true;
        final FirebaseTokenListener firebaseTokenListener = token -> {
            SocialAlbumDetailRequestModel requestModel = new SocialAlbumDetailRequestModel(
                    token,
                    source.getText(),
                    socialToken,
                    nextPage,
                    albumId,
                    productType
            );
            RetrofitClient.sharedInstance().getAlbumsAPIService().loadPhotosFromSocialNetworkWith(requestModel)
                    .enqueue(new Callback<GenericResponseModel<SocialAlbumDetailResponseModel>>() {
                        @Override
                        public void onResponse(Call<GenericResponseModel<SocialAlbumDetailResponseModel>> call, Response<GenericResponseModel<SocialAlbumDetailResponseModel>> response) {
                            if (response.body() != null && response.body().getSuccess()) {
                                if (response.body().getData() != null) {
                                    Log.d(TAG, "onResponse loadPhotos: " + (response.body().getData().getImages() != null ? response.body().getData().getImages().size() : 0));
                                    // New photos continue the index sequence, so with 30 already
                                    // loaded the new page gets indexes 30 and up.
                                    int index=photoModelDataSource.size();
                                    if (response.body().getData().getImages() != null) {
                                        for (PhotoModel model : response.body().getData().getImages()) {
                                            model.setIndex(index);
                                            photoModelDataSource.add(model);
                                            index++;
                                        }
                                        // The list is checked after appending, so only an album
                                        // with no photos at all closes the picker; an empty later
                                        // page does not.
                                        if (photoModelDataSource.size() <= 0) {
                                            Toast.makeText(getActivity(), "Este album no contiene fotos", Toast.LENGTH_SHORT).show();
                                            if (getActivity() != null) {
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                        // This local shadows the field. An empty or missing token
                                        // becomes null, which stops paging in
                                        // validateLoadMoreContent.
                                        String nextPage = response.body().getData().getNextPage();
                                        if (nextPage != null && !nextPage.equals("")) {
                                            MultipleImagePickerFragment.this.nextPage = nextPage;
                                        } else {
                                            MultipleImagePickerFragment.this.nextPage = null;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse error message loadPhotos: " + message);
                            }
                            // isLoading is cleared before the possible chained call below, so that
                            // call is not blocked by the guard.
                            updateCountNewAlbumText();
                            isLoading = false;
                            // On the first Facebook load another page is requested while one
                            // exists, with the loader still shown. isFirstLoad is cleared right
                            // after, and Retrofit delivers the chained response later, so it sees
                            // false and hides the loader.
                            if (isFirstLoad && source == ImagesSourcesType.FACEBOOK && nextPage != null) {
                                loadPhotosFromSocialNetworkWith();
                            } else {
                                loadingListener.onHideLoading();
                            }
                            isFirstLoad = false;
                        }

                        @Override
                        public void onFailure(Call<GenericResponseModel<SocialAlbumDetailResponseModel>> call, Throwable t) {
                            // nextPage is left unchanged, so reaching the bottom again retries the
                            // same page.
                            Log.d(TAG, "onFailure loadPhotos: " + t.getLocalizedMessage());
                            loadingListener.onHideLoading();
                            isLoading = false;
                            isFirstLoad = false;
                        }
                    });
        };

        FirebaseTokenHelper.getInstance().getUserToken(firebaseTokenListener);
    }

    /**
     * Same flow as loadPhotosFromSocialNetworkWith, but it calls the endpoint for all of the
     * account's photos.
     */
    private void loadAllPhotosFromSocialNetwork() {
        loadingListener.onShowLoading();
        if (isLoading) {
            return;
        }
        isLoading = true;
        final FirebaseTokenListener firebaseTokenListener = token -> {
            SocialAlbumDetailRequestModel requestModel = new SocialAlbumDetailRequestModel(
                    token,
                    source.getText(),
                    socialToken,
                    nextPage,
                    albumId,
                    productType
            );
            RetrofitClient.sharedInstance().getAlbumsAPIService().loadAllPhotosFromSocialNetwork(requestModel)
                    .enqueue(new Callback<GenericResponseModel<SocialAlbumDetailResponseModel>>() {
                        @Override
                        public void onResponse(Call<GenericResponseModel<SocialAlbumDetailResponseModel>> call, Response<GenericResponseModel<SocialAlbumDetailResponseModel>> response) {
                            if (response.body() != null && response.body().getSuccess()) {
                                if (response.body().getData() != null) {
                                    Log.d(TAG, "onResponse loadAllPhotos: " + (response.body().getData().getImages() != null ? response.body().getData().getImages().size() : 0));
                                    // Indexes continue from the current size, as in the album
                                    // version.
                                    int index=photoModelDataSource.size();
                                    if (response.body().getData().getImages() != null) {
                                        for (PhotoModel model : response.body().getData().getImages()) {
                                            model.setIndex(index);
                                            photoModelDataSource.add(model);
                                            index++;
                                        }
                                        if (photoModelDataSource.size() <= 0) {
                                            Toast.makeText(getActivity(), "Este album no contiene fotos", Toast.LENGTH_SHORT).show();
                                            if (getActivity() != null) {
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                        // Stores the continuation token; null or empty ends
                                        // paging.
                                        String nextPage = response.body().getData().getNextPage();
                                        if (nextPage != null && !nextPage.equals("")) {
                                            MultipleImagePickerFragment.this.nextPage = nextPage;
                                        } else {
                                            MultipleImagePickerFragment.this.nextPage = null;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                Log.d(TAG, "onResponse error message loadAllPhotos: " + message);
                            }
                            updateCountNewAlbumText();
                            isLoading = false;
                            // Both Facebook and Instagram chain one extra page on the first load,
                            // for the same timing reason as the album version.
                            if (isFirstLoad && (source == ImagesSourcesType.FACEBOOK || source == ImagesSourcesType.INSTAGRAM) && nextPage != null) {
                                loadAllPhotosFromSocialNetwork();
                            } else {
                                loadingListener.onHideLoading();
                            }
                            isFirstLoad = false;
                        }

                        @Override
                        public void onFailure(Call<GenericResponseModel<SocialAlbumDetailResponseModel>> call, Throwable t) {
                            // Clearing isFirstLoad here as well means a failed first request does
                            // not start a chained request later.
                            Log.d(TAG, "onFailure loadAllPhotos: " + t.getLocalizedMessage());
                            loadingListener.onHideLoading();
                            isLoading = false;
                            isFirstLoad = false;
                        }
                    });
        };

        FirebaseTokenHelper.getInstance().getUserToken(firebaseTokenListener);
    }

    /**
     * Implemented by the host to receive the final selection, with one method for each source
     * kind. Social and quote photos arrive sorted and renumbered, while device photos arrive in
     * map order.
     */
    public interface MultipleImagePickerListener {
        void onMultipleImagePickerDidSelectPhotos(ArrayList<PhotoModel> photos);

        void onMultipleImagePickerDidSelectDevicePhotos(ArrayList<DevicePhotoModel> devicePhotos);
    }
}
