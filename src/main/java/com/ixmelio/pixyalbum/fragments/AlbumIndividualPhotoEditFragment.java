/*
 * Lets the user reframe, rotate or delete one photo of an album page, and uploads the result.
 * newInstance packs the page, the photo index and the encoded photo bytes into the arguments.
 * onCreate reads the page and index, and onViewStateRestored decodes the bytes, picks a layout
 * from the page's template text and loads the photo's print URL into that layout's PhotoView.
 * Toggle taps set action and degrees, and Done goes through saveAction to either the original
 * bitmap or getCroppedBitmap, which maps the PhotoView's display matrix back onto bitmap pixels.
 * uploadImage sends the chosen bitmap to storage and hands a PhotoRequestModel to the host through
 * AlbumDetailActionListener, while LoadingListener drives the progress overlay.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.enums.EditAlbumAction;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.collections.PhotoRequestModel;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumIndividualPhotoEditFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = AlbumIndividualPhotoEditFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate and onViewStateRestored; the
     * page travels as a Parcelable, the index as an int and the photo as encoded image bytes.
     */
    public static final String ALBUM_ITEM = "album_item";
    public static final String PHOTO_SELECTED = "photo_selected";
    public static final String PHOTO_INDEX = "photo_index";

    //region Interface
    private AlbumDetailActionListener albumDetailActionListener;
    /**
     * Shown when an upload starts, updated with progress text, and hidden after configureView and
     * after an upload succeeds or fails.
     */
    private LoadingListener loadingListener;
    //endregion

    //region UI Controls
    private View v;
    private TextView configurationTextView;
    /**
     * gridImageView starts as the view found in onCreateView; the border, collage, horizontal and
     * vertical setups replace it with their own grid, so updateEditViews toggles whichever grid
     * the current template set.
     */
    private ImageView gridImageView, editIconImageView, rotateIconImageView, deleteIconImageView;
    /**
     * cropPhotoView is the editable PhotoView of the active template, assigned by each setup
     * method and then read by cropping, editing, rotating and restart.
     */
    private PhotoView cropPhotoView, rectanglePhotoView, fullPhotoView, squarePhotoView;
    private List<PhotoView> collagePhotoViews, horizontalPhotoViews, verticalPhotoViews;
    private FrameLayout rectangleFrameLayoutConstainer, fullFrameLayoutConstainer, squareFrameLayoutConstainer,
            collageFrameLayoutConstainer, horizontalFrameLayoutConstainer, verticalFrameLayoutConstainer;
    private ConstraintLayout editContainerView, rotateContainerView, dateContainerView, commentContainerView, deleteContainerView;
    private TextView editTextView, rotateTextView, deleteTextView, restartButton;
    private LinearLayout warningLinearLayout;
    //endregion

    //region Property
    public static AlbumIndividualPhotoEditFragment newInstance(CollectionPageModel collectionPageModel,
                                                               int photoIndex,
                                                               byte[] photoSelected) {
        // photoSelected must hold bytes BitmapFactory can decode, and photoIndex must be a valid
        // position in the page's photo list, because every template setup and the upload read
        // getPhotos().get(photoIndex).
        AlbumIndividualPhotoEditFragment fragment = new AlbumIndividualPhotoEditFragment();
        Bundle args = new Bundle();
        args.putParcelable(ALBUM_ITEM, collectionPageModel);
        args.putInt(PHOTO_INDEX, photoIndex);
        args.putByteArray(PHOTO_SELECTED, photoSelected);
        fragment.setArguments(args);
        return fragment;
    }

    private CollectionPageModel collectionPageModel;
    private int photoIndex;
    /**
     * Decides what Done does. Edit and Rotate taps set it, Restart sets it back to UNKNOW, and a
     * Delete tap leaves it unchanged.
     */
    private EditAlbumAction action = EditAlbumAction.UNKNOW;
    /**
     * After onViewStateRestored and after Restart, all three refer to the one bitmap decoded from
     * the argument bytes; newBitmap is the source that crop sizes, bounds and rotation are
     * measured against.
     */
    private Bitmap originalBitmap, newBitmap, cropBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The byte array is not read here; decoding waits for onViewStateRestored, which runs
        // after onCreateView has found the views that configureView needs.
        if (getArguments() != null) {
            collectionPageModel = getArguments().getParcelable(ALBUM_ITEM);
            photoIndex = getArguments().getInt(PHOTO_INDEX);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners come from the host only when it is AlbumDetailActivity, which must
        // implement both interfaces or the casts throw ClassCastException; under any other host
        // both stay null unless setAlbumDetailActionListener supplies the action listener.
        if (context instanceof AlbumDetailActivity) {
            albumDetailActionListener = (AlbumDetailActionListener) context;
        }

        if (context instanceof AlbumDetailActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Rotation applied both to the on-screen view and to the uploaded crop; the Rotate tap steps
     * it 0, -90, -180, -270 and back to 0, so it only ever holds one of those four values.
     */
    private int degrees = 0;
    //endregion

    public AlbumIndividualPhotoEditFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_album_individual_photo_edit, container, false);

        // configurationTextView and helpButton are looked up in the hosting activity's layout, not
        // in this fragment's view, so they are shared with the activity.
        configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        rectanglePhotoView = v.findViewById(R.id.rectanglePhotoView);
        fullPhotoView = v.findViewById(R.id.fullPhotoView);
        squarePhotoView = v.findViewById(R.id.squarePhotoView);
        collagePhotoViews = new ArrayList<>();
                // The collage, horizontal and vertical lists are filled here, but the template
                // setups pick the editable PhotoView by its own id.
                collagePhotoViews.add(v.findViewById(R.id.firstCollagePhotoView));
                collagePhotoViews.add(v.findViewById(R.id.secondCollagePhotoView));
                collagePhotoViews.add(v.findViewById(R.id.thirdCollagePhotoView));
                collagePhotoViews.add(v.findViewById(R.id.fourthCollagePhotoView));
        horizontalPhotoViews = new ArrayList<>();
                horizontalPhotoViews.add(v.findViewById(R.id.firstHorizontalPhotoView));
                horizontalPhotoViews.add(v.findViewById(R.id.secondHorizontalPhotoView));
        verticalPhotoViews = new ArrayList<>();
                verticalPhotoViews.add(v.findViewById(R.id.firstVerticalPhotoView));
                verticalPhotoViews.add(v.findViewById(R.id.secondVerticalPhotoView));

        editTextView = v.findViewById(R.id.editTextView);
        rotateTextView = v.findViewById(R.id.rotateTextView);
        deleteTextView = v.findViewById(R.id.deleteTextView);
        restartButton = v.findViewById(R.id.restartButton);

        editIconImageView = v.findViewById(R.id.editIconImageView);
        rotateIconImageView = v.findViewById(R.id.rotateIconImageView);
        deleteIconImageView = v.findViewById(R.id.deleteIconImageView);
        gridImageView = v.findViewById(R.id.gridImageView);

        editContainerView = v.findViewById(R.id.editContainerView);
        rotateContainerView = v.findViewById(R.id.rotateContainerView);
        dateContainerView = v.findViewById(R.id.dateContainerView);
        commentContainerView = v.findViewById(R.id.commentContainerView);
        deleteContainerView = v.findViewById(R.id.deleteContainerView);

        Button doneButton = v.findViewById(R.id.doneButton);
        warningLinearLayout = v.findViewById(R.id.warningLinearLayout);

        ImageButton helpButton = requireActivity().findViewById(R.id.helpButton);

        rectangleFrameLayoutConstainer = v.findViewById(R.id.rectangleFrameLayoutConstainer);
        fullFrameLayoutConstainer = v.findViewById(R.id.fullFrameLayoutConstainer);
        squareFrameLayoutConstainer = v.findViewById(R.id.squareFrameLayoutConstainer);
        collageFrameLayoutConstainer = v.findViewById(R.id.collageFrameLayoutConstainer);
        horizontalFrameLayoutConstainer = v.findViewById(R.id.horizontalFrameLayoutConstainer);
        verticalFrameLayoutConstainer = v.findViewById(R.id.verticalFrameLayoutConstainer);

        // The fragment is the single click listener for all of these, the activity-owned help
        // button included; onClick tells the taps apart by view id.
        editContainerView.setOnClickListener(this);
        rotateContainerView.setOnClickListener(this);
        dateContainerView.setOnClickListener(this);
        commentContainerView.setOnClickListener(this);
        deleteContainerView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        warningLinearLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (getArguments() != null) {
            // A failed decode pops the fragment; on success all three bitmap fields share the
            // decoded instance.
            byte[] photoSelected = getArguments().getByteArray(PHOTO_SELECTED);
            Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoSelected, 0, photoSelected.length);

            if (photoBitmap != null) {
                originalBitmap = photoBitmap;
                newBitmap = originalBitmap;
                cropBitmap = originalBitmap;
                // The template text is compared with each PageType's text in turn; a template
                // matching none of the six calls no configuration method.
                if(collectionPageModel.getTemplate().equals(PageType.FIT.getText())) {
                    configureView(PageType.FIT);
                } else if(collectionPageModel.getTemplate().equals(PageType.FULL.getText())) {
                    configureView(PageType.FULL);
                } else if(collectionPageModel.getTemplate().equals(PageType.BORDER.getText())) {
                    configureView(PageType.BORDER);
                } else if(collectionPageModel.getTemplate().equals(PageType.COLLAGE.getText())) {
                    configureView(PageType.COLLAGE);
                } else if(collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                    configureView(PageType.HORIZONTAL);
                } else if(collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
                    configureView(PageType.VERTICAL);
                }
            } else {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the shared activity header text each time the fragment starts.
        configurationTextView.setText("Editar foto");
    }

    //region Private functions
    private void configureView(PageType pageType) {
        // FIT uses the rectangle layout and BORDER the square one; COLLAGE also shows the square
        // container and squarePhotoView rather than the collage container. Each branch assigns
        // cropPhotoView, which the steps below use.
        switch (pageType){
            case FIT:
                setRectagleConfiguration();
                break;
            case FULL:
                setFullConfiguration();
                break;
            case BORDER:
                setSquareConfiguration();
                break;
            case COLLAGE:
                setCollageConfiguration();
                break;
            case HORIZONTAL:
                setHorizontalConfiguration();
                break;
            case VERTICAL:
                setVerticalConfiguration();
                break;
        }
        // All three toggles start unselected; updateEditViews(false) also disables cropPhotoView
        // and hides the restart button and grid until Edit is tapped.
        updateEditViews(false);
        updateRotateViews(false);
        updateDeleteViews(false);
        // Zoom steps are limited to 1x, 1.5x and 2x of PhotoView's base scale.
        cropPhotoView.setScaleLevels(1f, 1.5f, 2f);
        // Runs on every pan or zoom; with false, getCroppedBitmap only computes the crop and drops
        // it, so nothing is uploaded until Done.
        cropPhotoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                getCroppedBitmap(false);
            }
        });
        // loadingListener must be set by now; the overlay is hidden as soon as the template view
        // is chosen, while the Glide load itself finishes asynchronously.
        loadingListener.onHideLoading();
    }

    /**
     * With no edit (UNKNOW), the untouched original bitmap is uploaded. EDIT and ROTATE upload the
     * computed crop. Any other action only closes this screen.
     */
    private void saveAction() {
        switch (action) {
            case UNKNOW:
                uploadImage(originalBitmap);
                break;
            case EDIT:
            case ROTATE:
                getCroppedBitmap(true);
                break;
            default:
                getParentFragmentManager().popBackStack();
                break;
        }
    }
    //endregion

    //region UI Functions
    private void updateEditViews(boolean status) {
        // Only the selected branch changes action, to EDIT; deselecting leaves action as it was,
        // so a later Rotate tap overrides it and a Delete tap does not.
        if (status) {
            action = EditAlbumAction.EDIT;
            editTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            editIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            editContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
            cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cropPhotoView.setEnabled(true);
            restartButton.setVisibility(View.VISIBLE);
            gridImageView.setVisibility(View.VISIBLE);
        } else {
            editTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            editIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            editContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
            cropPhotoView.setEnabled(false);
            restartButton.setVisibility(View.GONE);
            gridImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only restyles the Rotate toggle; degrees and action are changed in onClick.
     */
    private void updateRotateViews(boolean status) {
        if (status) {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
        } else {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        }
    }

    private void updateDeleteViews(boolean status) {
        if (status) {
            deleteTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            deleteIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            deleteContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
        } else {
            deleteTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            deleteIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            deleteContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        }
    }
    //endregion

    //region 1. Rectangle Views
    private void setRectagleConfiguration() {
        // Exactly one container is visible per template; the six setup methods differ in which
        // container they show, which PhotoView and grid they pick, and the final scale type.
        rectangleFrameLayoutConstainer.setVisibility(View.VISIBLE);
        fullFrameLayoutConstainer.setVisibility(View.GONE);
        squareFrameLayoutConstainer.setVisibility(View.GONE);
        collageFrameLayoutConstainer.setVisibility(View.GONE);
        horizontalFrameLayoutConstainer.setVisibility(View.GONE);
        verticalFrameLayoutConstainer.setVisibility(View.GONE);

        // FIT and FULL keep gridImageView from onCreateView, unlike the other four templates.
        cropPhotoView = v.findViewById(R.id.rectanglePhotoView);
        // CENTER is set before the asynchronous Glide load and replaced once the request is
        // queued; FIT ends on FIT_CENTER so the whole photo shows, while every other template ends
        // on CENTER_CROP.
        cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

        // If the photo at photoIndex has no print URL, nothing is loaded and this screen is
        // closed.
        String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
        if(selectedImage != null) {
            Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
            cropPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
    //endregion

    //region 2. Full Views
    private void setFullConfiguration() {
        rectangleFrameLayoutConstainer.setVisibility(View.GONE);
        fullFrameLayoutConstainer.setVisibility(View.VISIBLE);
        squareFrameLayoutConstainer.setVisibility(View.GONE);
        collageFrameLayoutConstainer.setVisibility(View.GONE);
        horizontalFrameLayoutConstainer.setVisibility(View.GONE);
        verticalFrameLayoutConstainer.setVisibility(View.GONE);

        // Same flow as setRectagleConfiguration, with fullPhotoView and CENTER_CROP scaling.
        cropPhotoView = v.findViewById(R.id.fullPhotoView);
        cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

        String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
        if(selectedImage != null) {
            Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
            cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
    //endregion

    //region 3. Square Views
    private void setSquareConfiguration() {
        rectangleFrameLayoutConstainer.setVisibility(View.GONE);
        fullFrameLayoutConstainer.setVisibility(View.GONE);
        squareFrameLayoutConstainer.setVisibility(View.VISIBLE);
        collageFrameLayoutConstainer.setVisibility(View.GONE);
        horizontalFrameLayoutConstainer.setVisibility(View.GONE);
        verticalFrameLayoutConstainer.setVisibility(View.GONE);

        // The border template switches gridImageView to borderGridImageView, so updateEditViews
        // shows and hides that grid instead of the default one.
        gridImageView = v.findViewById(R.id.borderGridImageView);

        cropPhotoView = v.findViewById(R.id.squarePhotoView);
        cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

        String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
        if(selectedImage != null) {
            Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
            cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
    //endregion

    //region 4. Collage Views
    private void setCollageConfiguration() {
        rectangleFrameLayoutConstainer.setVisibility(View.GONE);
        fullFrameLayoutConstainer.setVisibility(View.GONE);
        // Collage editing reuses the square container, border grid and squarePhotoView;
        // collageFrameLayoutConstainer stays hidden.
        squareFrameLayoutConstainer.setVisibility(View.VISIBLE);
        collageFrameLayoutConstainer.setVisibility(View.GONE);
        horizontalFrameLayoutConstainer.setVisibility(View.GONE);
        verticalFrameLayoutConstainer.setVisibility(View.GONE);
        
        gridImageView = v.findViewById(R.id.borderGridImageView);

        cropPhotoView = v.findViewById(R.id.squarePhotoView);
        cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

        String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
        if(selectedImage != null) {
            Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
            cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
    //endregion

    //region 5. Horizontal Views
    private void setHorizontalConfiguration() {
        rectangleFrameLayoutConstainer.setVisibility(View.GONE);
        fullFrameLayoutConstainer.setVisibility(View.GONE);
        squareFrameLayoutConstainer.setVisibility(View.GONE);
        collageFrameLayoutConstainer.setVisibility(View.GONE);
        horizontalFrameLayoutConstainer.setVisibility(View.VISIBLE);
        verticalFrameLayoutConstainer.setVisibility(View.GONE);
        
        gridImageView = v.findViewById(R.id.horizontalGridImageView);

        // The editable view is horizontalPhotoView, not an entry of the horizontalPhotoViews list.
        cropPhotoView = v.findViewById(R.id.horizontalPhotoView);
        cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

        String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
        if(selectedImage != null) {
            Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
            cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
    //endregion

    //region 6. Vertical Views
    private void setVerticalConfiguration() {
        rectangleFrameLayoutConstainer.setVisibility(View.GONE);
        fullFrameLayoutConstainer.setVisibility(View.GONE);
        squareFrameLayoutConstainer.setVisibility(View.GONE);
        collageFrameLayoutConstainer.setVisibility(View.GONE);
        horizontalFrameLayoutConstainer.setVisibility(View.GONE);
        verticalFrameLayoutConstainer.setVisibility(View.VISIBLE);

        gridImageView = v.findViewById(R.id.verticalGridImageView);

        // The editable view is verticalPhotoView, paired with verticalGridImageView.
        cropPhotoView = v.findViewById(R.id.verticalPhotoView);
        cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

        String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
        if(selectedImage != null) {
            Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
            cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }
    //endregion

    //region Alert Dialog
    private void showDeleteAlbumDialog() {
        AlertDialogModel model = new AlertDialogModel(
                0,
                "¡Importante!",
                "¿Estás seguro que deseas eliminar la foto?",
                0,
                "",
                "",
                false,
                false);
        // Confirming hands the page and photoIndex to the host's onDeletePhoto; this fragment
        // neither removes the photo itself nor leaves the screen.
        albumDetailActionListener.onShowDeleteDialog(model, view ->
                albumDetailActionListener.onDeletePhoto(collectionPageModel, photoIndex));
    }
    //endregion

    //region Upload Actions
    private void uploadImage(Bitmap bitmap) {
        // The overlay is shown before the upload starts; the success and failure callbacks both
        // hide it, while progress only updates its text.
        loadingListener.onShowLoading();

        // A signed-in Firebase user is required; the uid becomes the first path segment of the
        // stored object.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The object name comes from the current local time down to milliseconds, as uid/image_
        // followed by the underscore-joined date and time and .jpg, so repeated uploads by the
        // same user get distinct names unless they fall in the same millisecond.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS");
        String dateNow = formatter.format(new Date());
        String imageUrl = user.getUid() + "/image_" + dateNow + ".jpg";
        ImagesUploadManager.getInstance().upload(getContext(), bitmap, imageUrl, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String finalImagePath) {
                loadingListener.onHideLoading();

                // The request carries the stored path, the page id, and the id, title, date and
                // index of the photo at photoIndex; width and height come from the bitmap actually
                // sent, so a crop or rotation reports its own size.
                PhotoRequestModel photoRequestModel = new PhotoRequestModel(
                        null,
                        finalImagePath,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        collectionPageModel.getPhotos().get(photoIndex).getId(),
                        collectionPageModel.getId(),
                        null,
                        collectionPageModel.getPhotos().get(photoIndex).getTitle(),
                        collectionPageModel.getPhotos().get(photoIndex).getDate(),
                        collectionPageModel.getPhotos().get(photoIndex).getIndex()
                );
                albumDetailActionListener.onEditAlbum(photoRequestModel, collectionPageModel);
            }

            @Override
            public void onProgressResponse(int progress) {
                // getString needs an attached fragment, so progress updates are dropped once the
                // activity is gone; at 40, for example, the text is the loadingMessage string, a
                // space and 40%.
                if(getActivity() != null){
                    String textLoading = getString(R.string.loadingMessage) + " " + progress + "%";
                    loadingListener.onUpdateDescription(textLoading);
                }
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    // runOnUiThread puts the toast on the main thread, whatever thread reports the
                    // failure; the overlay is hidden even when the fragment is detached.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                loadingListener.onHideLoading();
            }
        });
    }
    //endregion

    //region Crop Custom
    private void getCroppedBitmap(boolean isSaveBitmap) {
        // Maps the visible part of the PhotoView back onto newBitmap pixels: scale is the zoom in
        // the display matrix, tranX and tranY are how far the image is shifted, and deltaX and
        // deltaY are the ratios of view size to bitmap size. Rotation set with View.setRotation is
        // not part of this matrix, so the crop is measured on the unrotated image and degrees is
        // applied afterwards.
        Matrix matrix = new Matrix();
        cropPhotoView.getDisplayMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = Math.abs(Math.min(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]));
        float tranX = Math.abs(values[Matrix.MTRANS_X]);
        float tranY = Math.abs(values[Matrix.MTRANS_Y]);
        // Both divisions are in float; for example, a 1000x1000 view over a 2000x1500 bitmap gives
        // deltaX 0.5 and deltaY about 0.667.
        float deltaX = (float) cropPhotoView.getWidth() / newBitmap.getWidth();
        float deltaY = (float) cropPhotoView.getHeight() / newBitmap.getHeight();

        // Bleed margins are 5.7% of the view size, truncated; a 1000 px wide view gives 57.
        int horizontalBleedMargin = (int) ((cropPhotoView.getWidth() * 5.7) / 100);
        int verticalBleedMargin = (int) ((cropPhotoView.getHeight() * 5.7) / 100);
        // View size divided by delta reduces to bitmap size divided by scale: the 2000x1500 bitmap
        // at scale 2 gives a starting crop of 1000 by 750 bitmap pixels.
        int newImageWidth = (int) ((cropPhotoView.getWidth() / deltaX) / scale);
        int newImageHeight = (int) ((cropPhotoView.getHeight() / deltaY) / scale);
        int newXCrop = 0, newYCrop = 0;
        // For HORIZONTAL the height is rederived with deltaX so the crop keeps the view's
        // proportions: a 1000x500 view over the 2000x1500 bitmap at scale 1 gives deltaX 0.5 and a
        // 2000 by 1000 crop.
        if (collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
            newImageHeight = (int) ((cropPhotoView.getHeight() / deltaX) / scale);

            // Offsets divide the on-screen shift by one delta and by the zoom to get bitmap
            // pixels, and the longer crop side picks the delta; in the 2000 by 1000 case, tranX
            // 100 becomes 100 / 0.5 = 200.
            if (newImageWidth > newImageHeight) {
                newXCrop = (int) ((tranX / deltaX) / scale);
            } else {
                newXCrop = (int) ((tranX / deltaY) / scale);
            }

            if (newImageWidth > newImageHeight) {
                newYCrop = (int) ((tranY / deltaX) / scale);
            } else {
                newYCrop = (int) ((tranY / deltaY) / scale);
            }
        } else if (collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
            // VERTICAL mirrors HORIZONTAL: the width is rederived with deltaY so the crop keeps
            // the view's proportions.
            newImageWidth = (int) ((cropPhotoView.getWidth() / deltaY) / scale);

            if (newImageWidth > newImageHeight) {
                newXCrop = (int) ((tranX / deltaX) / scale);
            } else {
                newXCrop = (int) ((tranX / deltaY) / scale);
            }

            if (newImageWidth > newImageHeight) {
                newYCrop = (int) ((tranY / deltaX) / scale);
            } else {
                newYCrop = (int) ((tranY / deltaY) / scale);
            }
        } else {
            // For the other templates both offsets use deltaY when the crop is wider than tall and
            // deltaX otherwise; the 2000x1500 bitmap in a 1000x1000 view at scale 1 gives a 2000
            // by 1500 crop, so tranX 200 maps to about 300.
            if (newImageWidth > newImageHeight) {
                newXCrop = (int) ((tranX / deltaY) / scale);
            } else {
                newXCrop = (int) ((tranX / deltaX) / scale);
            }

            if (newImageWidth <= newImageHeight) {
                newYCrop = (int) ((tranY / deltaX) / scale);
            } else {
                newYCrop = (int) ((tranY / deltaY) / scale);
            }
        }

        // With false, nothing past this point runs, which is how the matrix listener calls it.
        if(isSaveBitmap) {
            // Bounds are checked with the shorter crop side. When that square would run past
            // newBitmap, only a rotated photo zoomed below 1 is uploaded, whole and rotated; in
            // every other such case Done starts no upload and the screen stays.
            if ((newXCrop + Math.min(newImageWidth, newImageHeight)) > newBitmap.getWidth() || (newYCrop + Math.min(newImageWidth, newImageHeight)) > newBitmap.getHeight()) {
                if (degrees != 0 && scale < 1) {
                    Bitmap newRotateBitmap = rotateBitmap(newBitmap, degrees);
                    uploadImage(newRotateBitmap);
                }
            } else {
                // Templates other than HORIZONTAL and VERTICAL get a square crop of the shorter
                // side; those two keep their rectangle and get no bleed.
                if (!collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText()) &&
                        !collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
                    // Bleed is added only when the enlarged square still fits inside newBitmap:
                    // with both margins 57, the origin moves back by 28 (integer halving) and each
                    // side grows by 57, so a 750 side at 300,100 becomes 807 at 272,72.
                    if((newXCrop - horizontalBleedMargin / 2) >= 0 &&
                            (newYCrop - verticalBleedMargin / 2) >= 0 &&
                            (newXCrop + Math.min(newImageWidth, newImageHeight) + horizontalBleedMargin) <= newBitmap.getWidth() &&
                            (newYCrop + Math.min(newImageWidth, newImageHeight) + verticalBleedMargin) <= newBitmap.getHeight()) {
                        newXCrop = newXCrop - horizontalBleedMargin / 2;
                        newYCrop = newYCrop - verticalBleedMargin / 2;
                        newImageWidth = newImageWidth + horizontalBleedMargin;
                        newImageHeight = newImageHeight + verticalBleedMargin;
                    }
                    // The side is taken again as the shorter of the enlarged sizes, so the result
                    // stays square.
                    uploadImage(validateCropImage(newXCrop, newYCrop, Math.min(newImageWidth, newImageHeight), Math.min(newImageWidth, newImageHeight)));
                } else {
                    uploadImage(validateCropImage(newXCrop, newYCrop, newImageWidth, newImageHeight));
                }
            }
        }
    }

    /**
     * An edge that would overflow newBitmap moves that origin to 0 instead of shrinking the crop;
     * Bitmap.createBitmap still needs width and height to fit inside newBitmap from that origin,
     * and throws IllegalArgumentException otherwise.
     */
    private Bitmap validateCropImage(int x, int y, int width, int height) {
        int newXCrop = x;
        int newYCrop = y;

        if ((width + x) > newBitmap.getWidth()) {
            newXCrop = 0;
        }

        if ((height + y) > newBitmap.getHeight()) {
            newYCrop = 0;
        }

        // The crop is rotated by degrees without filtering, so a -90 or -270 step yields a bitmap
        // whose width and height are swapped relative to the requested region.
        Matrix matrix = new Matrix();
        matrix.preRotate(degrees);
        return Bitmap.createBitmap(newBitmap, newXCrop, newYCrop, width, height, matrix, false);
    }
    //endregion

    //region Interface
    @Override
    public void onClick(View view) {
        // Edit, Rotate and Delete taps highlight their own toggle and clear the other two.
        switch (view.getId()) {
            case R.id.editContainerView:
                updateEditViews(true);
                updateRotateViews(false);
                updateDeleteViews(false);
                break;
            case R.id.rotateContainerView:
                updateEditViews(false);
                updateRotateViews(true);
                updateDeleteViews(false);

                action = EditAlbumAction.ROTATE;
                // Each tap turns the view another 90 degrees counter-clockwise; after -270 the
                // next tap returns to 0 instead of reaching -360.
                if(degrees <= -270){
                    degrees = 0;
                } else {
                    degrees = degrees - 90;
                }
                cropPhotoView.setRotation(degrees);
                break;
            case R.id.deleteContainerView:
                // A page must keep at least one photo: with a single photo, the warning is shown
                // and the method returns before any toggle changes, and its dialog callbacks do
                // nothing.
                if (collectionPageModel.getPhotos().size() < 2) {
                    AlertDialogModel alertDialogModel = new AlertDialogModel(
                            R.drawable.warning_face,
                            "¡Hey Espera!",
                            "No puedes eliminar todas las fotos de una página.",
                            R.color.colorWarning,
                            "",
                            "",
                            true,
                            false);
                    albumDetailActionListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {

                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {

                        }
                    });
                    return;
                }

                // The photo is removed only if the user confirms, through the host's
                // onDeletePhoto.
                updateEditViews(false);
                updateRotateViews(false);
                updateDeleteViews(true);

                showDeleteAlbumDialog();
                break;
            case R.id.doneButton:
                saveAction();
                break;
            case R.id.warningLinearLayout:
                // Informational only; both dialog callbacks are empty, so closing the dialog
                // changes nothing here.
                AlertDialogModel alertDialogModel = new AlertDialogModel(
                        R.drawable.warning_face,
                        "¡Importante!",
                        "Foto en baja resolución, podría no imprimirse bien",
                        R.color.colorWarning,
                        "",
                        "",
                        false,
                        false);
                albumDetailActionListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClickListener(View view) {

                    }

                    @Override
                    public void onSecondAlertDialogClickListener(View view) {

                    }
                });
                break;
            case R.id.helpButton:
                albumDetailActionListener.onPhotoDetailHelp();
                break;
            case R.id.restartButton:
                // Restart clears action and rotation and reloads the print URL, so Done then
                // uploads originalBitmap. The Edit toggle keeps its highlight and enabled state
                // because updateEditViews is not called, and every template, FIT included, ends on
                // CENTER_CROP here.
                action = EditAlbumAction.UNKNOW;

                degrees = 0;
                cropPhotoView.setRotation(0);
                cropPhotoView.setScaleType(ImageView.ScaleType.CENTER);

                String selectedImage = collectionPageModel.getPhotos().get(photoIndex).getPrintUrl();
                // A null print URL leaves the current image on screen rather than closing, unlike
                // the template setups.
                if (selectedImage != null) {
                    Glide.with(requireActivity()).load(selectedImage).into(cropPhotoView);
                    cropPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                newBitmap = originalBitmap;
                cropBitmap = originalBitmap;
                break;
        }
    }

    /**
     * Rotates the whole source with filtering, and createBitmap sizes the result to the rotated
     * bounds, so a 2000x1500 source turned -90 comes back 1500x2000; in this fragment,
     * getCroppedBitmap calls it for the out-of-bounds rotated upload.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle){
        int newWidth = source.getWidth();
        int newHeight = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, newWidth, newHeight, matrix, true);
    }

    /**
     * onAttach writes the same field when the host is AlbumDetailActivity, so whichever of the two
     * runs last decides the listener.
     */
    public void setAlbumDetailActionListener(AlbumDetailActionListener albumDetailActionListener) {
        this.albumDetailActionListener = albumDetailActionListener;
    }
    //endregion

    //region Interface
    public interface AlbumDetailActionListener {
        /**
         * Receives the delete confirmation model and the click listener that calls onDeletePhoto.
         */
        void onShowDeleteDialog(AlertDialogModel model, DeleteAlertDialogFragment.AlertDialogClickListener alertDialogClickListener);
        /**
         * Receives the page and the index of the photo the user confirmed for deletion.
         */
        void onDeletePhoto(CollectionPageModel collectionPageModel, int photoIndex);
        /**
         * Called when the activity's help button is tapped.
         */
        void onPhotoDetailHelp();
        /**
         * Receives the request built after a successful upload, together with the page it belongs
         * to.
         */
        void onEditAlbum(PhotoRequestModel photoRequestModel, CollectionPageModel collectionPageModel);
        /**
         * Shows a general alert; both callbacks this fragment passes are empty.
         */
        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener);
    }
    //endregion
}
