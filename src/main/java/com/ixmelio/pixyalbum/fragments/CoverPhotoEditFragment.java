/*
 * Lets the user frame a cover photo inside the selected mask, crop it to what is visible and
 * upload the crop as the album cover. onStart gets the photo from a local file (turned upright
 * from its EXIF orientation) or from a URL (fetched by GetImageFromUrl), keeps it as newBitmap and
 * shows it in a zoomable PhotoView. configureView enables panning and zooming. Pressing Done makes
 * getCroppedBitmap turn the view's display matrix into a pixel rectangle in newBitmap, and
 * uploadImage sends that crop. The uploaded URL and the mask id from AlbumDataSingleton then go to
 * the hosting activity through CoverPhotoEditActionListener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.DispatchGroup;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Both listeners are taken from the hosting activity in onAttach, and every click is handled here
 * through onClick.
 */
public class CoverPhotoEditFragment extends Fragment implements View.OnClickListener {

    /**
     * Callbacks the host implements; onSaveMaskCover receives the uploaded image URL and the id of
     * the mask chosen in AlbumDataSingleton.
     */
    public interface CoverPhotoEditActionListener {
        void onBackToProjectDetail();
        void onChangePhotoSelected(ImagesSourcesType imagesSourcesType);
        void onChangeMaskSelected();
        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener);
        void onSaveMaskCover(String photoUrl, String maskCoverId);
    }

    private final static String TAG = "CoverPhotoEditFragment";

    private PhotoView photoView;

    private int degrees = 0;
    private Button doneButton;
    /**
     * Source image that crop coordinates are measured against; it is replaced by a rotated copy,
     * or by the URL fetch result, before any crop.
     */
    private Bitmap newBitmap;
    private TextView editTextView;
    private String imageUrl;
    /**
     * When set, the file path takes precedence over imageUrl in onStart.
     */
    private String imageFilePath;
    /**
     * Set only in the file-path branch of onStart, so a crop from a URL image skips the resize
     * step in validateCropImage.
     */
    private ExifInterface exifInterface;
    private LoadingListener loadingListener;
    private FrameLayout frameLayoutConstainer;
    private LinearLayout warningLinearLayout;
    private TextView configurationTextView;
    /**
     * Entered once per onStart and left from the load callbacks as the photo arrives.
     */
    private DispatchGroup dispatchGroup;

    private CoverPhotoEditActionListener coverPhotoEditActionListener;

    public CoverPhotoEditFragment() {
    }

    /**
     * Reads "imageFilePath" or "imageUrl" from the bundle.
     */
    public static CoverPhotoEditFragment newInstance(Bundle bundle) {
        CoverPhotoEditFragment fragment = new CoverPhotoEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchGroup = new DispatchGroup();
        if (getArguments() != null) {
            imageFilePath = getArguments().getString("imageFilePath");
            imageUrl = getArguments().getString("imageUrl");
        } else {
            // With no arguments there is no photo source, so the fragment removes itself.
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listeners are set only when the host is AlbumDetailActivity; with any other host
        // they stay null unless the setter below is used.
        if (context instanceof AlbumDetailActivity){
            coverPhotoEditActionListener = (CoverPhotoEditActionListener) context;
        }
        if (context instanceof AlbumDetailActivity){
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cover_photo_edit, container, false);

        // configurationTextView and helpButton belong to the activity's layout, not to this
        // fragment's view.
        configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        ImageFilterView framePhotoView = view.findViewById(R.id.framePhotoView);
        photoView = view.findViewById(R.id.photoView);
        photoView.setScaleType(ImageView.ScaleType.CENTER);

        ConstraintLayout changePhotoContainer = view.findViewById(R.id.changePhotoContainerView);
        ConstraintLayout changeFrameContainer = view.findViewById(R.id.changeFrameContainerView);
        ConstraintLayout backContainer = view.findViewById(R.id.backContainerView);
        doneButton = view.findViewById(R.id.doneButton);
        warningLinearLayout = view.findViewById(R.id.warningLinearLayout);
        ImageButton helpButton = requireActivity().findViewById(R.id.helpButton);
        frameLayoutConstainer = view.findViewById(R.id.frameLayoutConstainer);
        Guideline guidelineBottom = view.findViewById(R.id.guidelineCBotton);
        Guideline guidelineTop = view.findViewById(R.id.guidelineCTop);
        Guideline guidelineStart = view.findViewById(R.id.guidelineCStart);
        Guideline guidelineEnd = view.findViewById(R.id.guidelineCEnd);
        editTextView = view.findViewById(R.id.editTextView);

        if (AlbumDataSingleton.getInstance().getMaskCoverModel() != null) {
            Glide.with(requireActivity()).load(AlbumDataSingleton.getInstance().getMaskCoverModel().getThumbnailSquareUrl()).into(framePhotoView);

            // The mask template decides where the guidelines put the photo: "border" insets every
            // side by 15%, "header" uses the full width and the top 70%, and "full" fills the
            // frame. Any other template leaves the guidelines as they are in the layout.
            if (AlbumDataSingleton.getInstance().getMaskCoverModel().getTemplate().contentEquals("border")) {

                guidelineTop.setGuidelinePercent(0.15F);
                guidelineBottom.setGuidelinePercent(0.85F);
                guidelineStart.setGuidelinePercent(0.15F);
                guidelineEnd.setGuidelinePercent(0.85F);

            } else if (AlbumDataSingleton.getInstance().getMaskCoverModel().getTemplate().contentEquals("header")) {

                guidelineTop.setGuidelinePercent(0F);
                guidelineBottom.setGuidelinePercent(0.70F);
                guidelineStart.setGuidelinePercent(0f);
                guidelineEnd.setGuidelinePercent(1F);

            } else if (AlbumDataSingleton.getInstance().getMaskCoverModel().getTemplate().contentEquals("full")) {

                guidelineTop.setGuidelinePercent(0F);
                guidelineBottom.setGuidelinePercent(1F);
                guidelineStart.setGuidelinePercent(0f);
                guidelineEnd.setGuidelinePercent(1F);

            }
        }

        changePhotoContainer.setOnClickListener(this);
        changeFrameContainer.setOnClickListener(this);
        backContainer.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        warningLinearLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the photo is loaded again each time the fragment returns to the
        // foreground.
        configurationTextView.setText("Edita la portada:");
        if (AlbumDataSingleton.getInstance().getMaskCoverModel() != null) {
            doneButton.setEnabled(true);
        } else {
            doneButton.setEnabled(false);
        }
        // Matched by leave() calls in the load callbacks below.
        dispatchGroup.enter();
        if (imageFilePath != null) {
            try {
                File imageFile = new File(imageFilePath);
                // Decoded before the EXIF read so that rotateImage has a bitmap to turn; for
                // example, a 4000x3000 file tagged ROTATE_90 becomes a 3000x4000 newBitmap.
                newBitmap = BitmapFactory.decodeFile(imageFilePath);
                exifInterface = new ExifInterface(imageFilePath);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateImage(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateImage(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateImage(270);
                        break;
                }
                // The file is shown through Glide, while cropping uses the separately decoded
                // newBitmap.
                Glide.with(requireActivity()).load(imageFile).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed display only hides the loader; the screen stays open.
                        loadingListener.onHideLoading();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dispatchGroup.leave();
                        // Done still needs a mask, whose id is read once the upload finishes.
                        doneButton.setEnabled(AlbumDataSingleton.getInstance().getMaskCoverModel() != null);
                        configureView();
                        return false;
                    }
                }).into(photoView);


            } catch (IOException e) {
                e.printStackTrace();
                loadingListener.onHideLoading();
                // Without a decoded bitmap there is nothing to edit, so the screen closes.
                if (newBitmap != null) {
                    Glide.with(requireActivity()).load(new File(imageFilePath)).into(photoView);
                } else {
                    Toast.makeText(requireContext(), R.string.general_message_error, Toast.LENGTH_LONG).show();
                    getParentFragmentManager().popBackStack();
                }
            }
        } else if (imageUrl != null) {
            // Two loads run in parallel: the AsyncTask fetches the bitmap used for cropping, and
            // Glide below fills the PhotoView.
            new GetImageFromUrl().execute(imageUrl);

            Glide.with(requireActivity()).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    dispatchGroup.leave();
                    doneButton.setEnabled(AlbumDataSingleton.getInstance().getMaskCoverModel() != null);
                    // In this branch configureView runs only once GetImageFromUrl delivers its
                    // bitmap.
                    loadingListener.onHideLoading();
                    return false;
                }
            })
                    .into(photoView);
        } else {
            // With no photo source, Done stays disabled until a photo is chosen.
            editTextView.setText("Agregar foto");
            doneButton.setEnabled(false);
        }
    }

    /**
     * Called only after a photo is ready, because its matrix listener reads newBitmap's size.
     */
    private void configureView() {
        frameLayoutConstainer.setVisibility(View.VISIBLE);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Gives PhotoView its minimum, medium and maximum zoom: 1x, 1.5x and 2x.
        photoView.setScaleLevels(1, 1.5f, 2);
        // Each pan or zoom runs the crop math without resizing, so nothing is uploaded and the
        // only effect is hiding the warning row.
        photoView.setOnMatrixChangeListener(rect -> {
            getCroppedBitmap(false);
        });

        loadingListener.onHideLoading();
    }

    private void uploadImage(Bitmap bitmap) {
        loadingListener.onShowLoading();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // The storage key is the signed-in user's uid plus a timestamp down to fractions of a
        // second; a user must be signed in, or getUid fails.
        String currentDateAndTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS").format(new Date());
        String path = currentUser.getUid() + "/image_" + currentDateAndTime + ".jpg";

        ImagesUploadManager.getInstance().upload(getContext(), bitmap, path, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String url) {
                loadingListener.onHideLoading();
                // Reads the mask at upload completion, so a mask must still be selected then.
                coverPhotoEditActionListener.onSaveMaskCover(url, AlbumDataSingleton.getInstance().getMaskCoverModel().getId());

            }

            @Override
            public void onProgressResponse(int progress) {
                if (getActivity() != null) {
                    // Progress 42, for example, shows the loading message followed by " 42%".
                    String message = getString(R.string.loadingMessage) + " " + progress + "%";
                    loadingListener.onUpdateDescription(message);
                }
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    // The toast is posted through runOnUiThread so that it is shown on the main
                    // thread.
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show());
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Turns the PhotoView's current pan and zoom into a rectangle in newBitmap pixels. When
     * resizeImage is true, it crops and uploads that rectangle.
     */
    private void getCroppedBitmap(boolean resizeImage) {
        Matrix m = new Matrix();
        photoView.getDisplayMatrix(m);
        float[] values = new float[9];
        m.getValues(values);

        // scale is the user's zoom and delta is the pan offset, both in view pixels.
        float scale = Math.abs(Math.min(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]));

        float deltaX = Math.abs(values[Matrix.MTRANS_X]);
        float deltaY = Math.abs(values[Matrix.MTRANS_Y]);

        // These are view-to-bitmap ratios. For a 1000x1000 view over a 2000x1000 bitmap, scaleX is
        // 0.5 and scaleY is 1.0.
        float scaleX = (float) photoView.getWidth() / (float) newBitmap.getWidth();
        float scaleY = (float) photoView.getHeight() / (float) newBitmap.getHeight();
        int viewWidth = photoView.getWidth();
        // A margin equal to 5.7% of the view height, used below to decide whether the bitmap
        // counts as clearly wider than tall.
        int viewHeight = (int) (photoView.getHeight() * 5.7/100);

        // In the example with zoom 2 this gives width 1000/0.5/2 = 1000 and height 1000/1/2 = 500.
        int width = (int) (photoView.getWidth() / scaleX / scale);
        int height = (int) (photoView.getHeight() / scaleY / scale);

        // A provisional origin that picks the ratio by the rectangle's orientation. In the
        // example, with a pan of 400 the result is x = 400/0.5/2 = 400 and y = 0.
        int x;
        if (width > height) {
            x = (int) ((deltaX / scaleX) / scale);
        } else {
            x = (int) ((deltaX / scaleY) / scale);
        }

        int y;
        if (width > height) {
            y = (int) ((deltaY / scaleX) / scale);
        } else {
            y = (int) ((deltaY / scaleY) / scale);
        }

        // In a wider-than-tall view, a bitmap whose width exceeds its height by more than the
        // margin is measured against scaleY on the x axis. Otherwise it is measured against scaleX
        // on the y axis.
        if (photoView.getWidth() > photoView.getHeight()) {
            if (newBitmap.getHeight() + viewHeight < newBitmap.getWidth() && newBitmap.getHeight() - viewHeight < newBitmap.getWidth()) {
                x = (int) ((deltaX / scaleY) / scale);
                width = (int) (photoView.getWidth() / scaleY / scale);
            } else {
                y = (int) ((deltaY / scaleX) / scale);
                height = (int) (photoView.getHeight() / scaleX / scale);
            }
        } else {
            // In a square or tall view, the origin is recomputed with one ratio for both axes. The
            // 2000x1000 example takes the scaleY branch, giving x = 400/1/2 = 200 and y = 0.
            if (newBitmap.getHeight() >= newBitmap.getWidth()) {
                x = (int) ((deltaX / scaleX) / scale);
                y = (int) ((deltaY / scaleX) / scale);
            } else {
                x = (int) ((deltaX / scaleY) / scale);
                y = (int) ((deltaY / scaleY) / scale);
            }
        }

        if (resizeImage) {
            // Uploads only when a square of the smaller side fits from the origin. In the example,
            // 200+500 ≤ 2000 and 0+500 ≤ 1000 hold, so a square view crops (200, 0, 500, 500).
            if (x + (Math.min(width, height)) <= newBitmap.getWidth() && y + (Math.min(width, height)) <= newBitmap.getHeight()) {
                if (photoView.getWidth() != photoView.getHeight()) {
                    uploadImage(validateCropImage(x, y, width, height));
                } else {
                    uploadImage(validateCropImage(x, y, Math.min(width, height), Math.min(width, height)));
                }
            }
        }
        // Runs on every call, including the no-upload calls made while panning.
        warningLinearLayout.setVisibility(View.GONE);
    }

    /**
     * An origin that would push the rectangle past the bitmap falls back to 0 on that axis. The
     * width and height must still fit, because Bitmap.createBitmap rejects a region that runs
     * outside its source.
     */
    private Bitmap validateCropImage(int x, int y, int width, int height) {
        Bitmap croppedBitmap;
        int originValueX = 0;
        int originValueY = 0;
        if (x + width <= newBitmap.getWidth()) {
            originValueX = x;
        }
        if (y + height <= newBitmap.getHeight()) {
            originValueY = y;
        }
        croppedBitmap = Bitmap.createBitmap(newBitmap, originValueX, originValueY, width, height, null, false);

        // Only a crop from a file gets AppSingleton's album resize with the 2500 limit, which also
        // receives the file's EXIF data.
        if (exifInterface != null) {
            return AppSingleton.getInstance().resizeImageForAlbum(croppedBitmap, exifInterface, 2500.0F);
        } else {
            return croppedBitmap;
        }
    }

    private void rotateImage(float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new rotated bitmap that replaces newBitmap, so its width and height swap for
        // 90 and 270 degrees.
        newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, false);
    }

    @Override
    public void onClick(View view) {
        // Every action except Done and the warning is handed to the host activity.
        switch (view.getId()) {
            case R.id.backContainerView:
                coverPhotoEditActionListener.onBackToProjectDetail();
                break;
            case R.id.changePhotoContainerView:
                coverPhotoEditActionListener.onChangePhotoSelected(ImagesSourcesType.PHOTO_MASK);
                break;
            case R.id.changeFrameContainerView:
                coverPhotoEditActionListener.onChangeMaskSelected();
                break;
            case R.id.doneButton:
                // The crop reads newBitmap, which GetImageFromUrl may not have fetched yet.
                if (newBitmap != null) getCroppedBitmap(true);
                break;
            case R.id.warningLinearLayout:
                // The dialog's click callbacks are empty, so it only informs the user.
                AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face,
                        "¡Importante!",
                        "Foto en baja resolución, podría no imprimirse bien",
                        R.color.colorWarning,
                        "",
                        "",
                        false, false);
                coverPhotoEditActionListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClickListener(View view) {
                    }

                    @Override
                    public void onSecondAlertDialogClickListener(View view) {

                    }
                });
                break;
        }
    }

    /**
     * Sets only the action listener; loadingListener still comes from onAttach alone.
     */
    public void setCoverPhotoEditActionListener(CoverPhotoEditActionListener coverPhotoEditActionListener) {
        this.coverPhotoEditActionListener = coverPhotoEditActionListener;
    }

    // Loads the bitmap at the given URL; a failed fetch is not retried
    public class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {

        public GetImageFromUrl() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap mBitmap = null;
            try {

                // submit().get() blocks until Glide finishes, which is why this runs in
                // doInBackground. Nothing is fetched if the fragment has been detached by then.
                Context context = getContext();
                if (context == null)
                    return null;
                // Takes the first URL only.
                mBitmap = Glide.with(context).asBitmap().load(strings[0]).submit().get();


            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // On success, the fetched bitmap becomes the crop source and zooming is enabled.
            if (bitmap != null) {
                newBitmap = bitmap;
                configureView();
                warningLinearLayout.setVisibility(View.GONE);
                dispatchGroup.leave();
            } else {
                // On failure, the toast and the close happen only while the fragment is resumed,
                // so a background fetch that fails does not touch the back stack.
                loadingListener.onHideLoading();
                if (isResumed()) {
                    Toast.makeText(requireContext(), R.string.general_message_error, Toast.LENGTH_LONG).show();
                    getParentFragmentManager().popBackStack();
                }
            }
        }
    }

}
