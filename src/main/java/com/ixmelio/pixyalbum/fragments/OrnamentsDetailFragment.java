/*
 * Shows one ornament's print image in a zoomable PhotoView and lets the user pan and zoom it,
 * rotate it in 90-degree steps, delete it or save a new crop. The fragment arguments carry the
 * model, the project counts and the encoded image bytes. onCreate reads the model and counts,
 * onViewStateRestored decodes the bytes into originalBitmap, and onStart loads the print URL into
 * the view with Glide. On Done, the PhotoView display matrix is mapped back onto originalBitmap
 * pixels, that square is cut out and uploaded, and the resulting URL goes to the host through
 * OrnamentsDetailActionListener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentModel;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One onClick handles every tool container and the done button by switching on the view id.
 */
public class OrnamentsDetailFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "OrnamentsDetailFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate and onViewStateRestored.
     */
    public static final String ORNAMENT_ITEM = "ornament_item";
    public static final String ORNAMENTS_IN_PROJECT = "ornaments_in_project";
    public static final String LIMIT_ORNAMENTS_PROJECT = "limit_ornaments_project";
    /**
     * The value under this key is encoded image data that BitmapFactory decodes. It must be
     * non-null, because decoding reads its length.
     */
    public static final String ORNAMENT_SELECTED = "ornament_selected";

    private PhotoView photoView;

    /**
     * Full-resolution source for every crop: all coordinates computed in getCroppedBitmap are in
     * this bitmap's pixels. It stays null until onViewStateRestored runs.
     */
    private Bitmap originalBitmap;

    private TextView cloneTextView;
    private TextView editTextView;
    private TextView deleteTextView;

    private ImageView editIconImageView;
    private ImageView deleteIconImageView;
    private ImageView gridImageView;
    private ImageView rotateIconImageView;

    private ConstraintLayout editContainerView;
    private ConstraintLayout deleteContainerView;
    private ConstraintLayout rotateContainerView;

    private Button doneButton;

    /**
     * Rotation shared by the on-screen PhotoView and the saved bitmap. Repeated rotate taps cycle
     * it through 0, -90, -180, -270 and back to 0.
     */
    private int degrees = 0;

    private OrnamentModel ornamentModel;

    /**
     * Guards deletion (it must stay above 1) and caps how many clones may be added.
     */
    private int ornamentsInProject;

    private EditOrnamentAction action = EditOrnamentAction.EDIT;

    private TextView rotateTextView;
    private LoadingListener loadingListener;
    /**
     * Clone count, never below 1. Increments stop once ornamentsInProject plus this value reaches
     * the limit; for example, with 3 in the project and a limit of 5, it goes from 1 to 2 and then
     * stays at 2.
     */
    private int totalOrnamentClone = 1;

    private OrnamentsDetailActionListener ornamentsDetailActionListener;
    private int limitOrnamentsProject;

    /**
     * Packs everything into the arguments so the fragment can be recreated by the framework
     * without constructor parameters.
     */
    public static OrnamentsDetailFragment newInstance(OrnamentModel ornamentModel, int ornamentsInProject, int limitOrnamentsProject, byte[] image) {
        OrnamentsDetailFragment fragment = new OrnamentsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ORNAMENT_ITEM, ornamentModel);
        args.putInt(ORNAMENTS_IN_PROJECT, ornamentsInProject);
        args.putInt(LIMIT_ORNAMENTS_PROJECT, limitOrnamentsProject);
        args.putByteArray(ORNAMENT_SELECTED, image);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the model and the counts are read here. The image bytes are decoded later, once the
     * view state is restored.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ornamentModel = getArguments().getParcelable(ORNAMENT_ITEM);
            ornamentsInProject = getArguments().getInt(ORNAMENTS_IN_PROJECT);
            limitOrnamentsProject = getArguments().getInt(LIMIT_ORNAMENTS_PROJECT);
        }
    }

    /**
     * Both listeners are taken from the host only when it is an OrnamentsActivity, and each cast
     * requires that activity to implement the matching interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OrnamentsActivity) {
            ornamentsDetailActionListener = (OrnamentsDetailActionListener) context;
        }

        if (context instanceof OrnamentsActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Binds the views and registers this fragment as the click handler for the edit, delete,
     * rotate and done controls. The image starts in CENTER scale type until the edit tool switches
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ornaments_detail, container, false);
        photoView = (PhotoView) rootView.findViewById(R.id.photoView);

        editTextView = (TextView) rootView.findViewById(R.id.editTextView);
        deleteTextView = (TextView) rootView.findViewById(R.id.deleteTextView);

        editIconImageView = (ImageView) rootView.findViewById(R.id.editIconImageView);
        deleteIconImageView = (ImageView) rootView.findViewById(R.id.deleteIconImageView);
        gridImageView = (ImageView) rootView.findViewById(R.id.gridImageView);
        editContainerView = (ConstraintLayout) rootView.findViewById(R.id.editContainerView);
        deleteContainerView = (ConstraintLayout) rootView.findViewById(R.id.deleteContainerView);
        doneButton = (Button) rootView.findViewById(R.id.doneButton);
        rotateTextView = rootView.findViewById(R.id.rotateTextView);
        rotateIconImageView = rootView.findViewById(R.id.rotateIconImageView);
        rotateContainerView = rootView.findViewById(R.id.rotateContainerView);
        rotateContainerView.setOnClickListener(this);

        photoView.setScaleType(ImageView.ScaleType.CENTER);

        editContainerView.setOnClickListener(this);
        deleteContainerView.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Each pan or zoom recomputes the crop rectangle with isSave false, so nothing is uploaded
        // here. The computation still reads originalBitmap, so the bitmap must already be decoded
        // when gestures arrive.
        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                getCroppedBitmap(false);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The loading indicator is hidden either by configureView once the image is ready or when
        // the image cannot be loaded.
        loadingListener.onShowLoading();
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText("Editar esfera");
        // Without a print URL there is nothing to edit, so the fragment leaves the back stack
        // immediately and clears the loading indicator.
        String url = ornamentModel.getPhoto().getPrintUrl();
        if (url != null) {
            Glide.with(requireActivity()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load also closes the screen. Returning false leaves Glide's own
                    // error handling for the target in place.
                    getParentFragmentManager().popBackStack();
                    loadingListener.onHideLoading();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide still place the drawable into photoView after the
                    // tools are reset.
                    configureView();
                    return false;
                }
            }).into(photoView);
        } else {
            getParentFragmentManager().popBackStack();
            loadingListener.onHideLoading();
        }
    }

    /**
     * In the fragment lifecycle this runs after the view is created and before onStart, so
     * originalBitmap exists before any crop math. It is decoded again each time the state is
     * restored.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (getArguments() != null) {
            byte[] image = getArguments().getByteArray(ORNAMENT_SELECTED);
            originalBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        }
    }

    /**
     * Resets all three tools to the unselected look. Because edit is unselected, photoView
     * gestures stay disabled until the user picks edit.
     */
    private void configureView() {
        updateEditViews(false);
        updateRotateViews(false);
        updateDeleteViews(false);
        loadingListener.onHideLoading();
    }

    private void saveAction() {
        getCroppedBitmap(true);
    }

    /**
     * The selected state enables PhotoView gestures with CENTER_CROP and shows the grid overlay.
     * The unselected state disables gestures and hides the grid but keeps the current scale type,
     * so the chosen framing stays visible.
     */
    private void updateEditViews(boolean isSelected) {
        if (isSelected) {
            editTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            editIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            editContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setEnabled(true);
            gridImageView.setVisibility(View.VISIBLE);
        } else {
            editTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            editIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            editContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
            photoView.setEnabled(false);
            gridImageView.setVisibility(View.GONE);
        }
    }

    private void updateRotateViews(boolean isSelected) {
        if (isSelected) {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
        } else {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        }
    }

    private void updateDeleteViews(boolean isSelected) {
        if (isSelected) {
            deleteTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            deleteIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            deleteContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
        } else {
            deleteTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            deleteIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            deleteContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        }
    }

    /**
     * The buttons exist only once the dialog is shown, so the delete handler is attached in the
     * OnShowListener. The "Cancelar" button has no listener and simply dismisses the dialog.
     */
    private void showDeleteMagnetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Espera");
        builder.setMessage("¿Deseas eliminar esta esfera de tu proyecto?");

        builder.setPositiveButton("Cancelar", null);
        builder.setNegativeButton("Borrar", null);

        AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                        // The listener receives the current model after the dialog closes, and the
                        // host decides what removal means.
                        ornamentsDetailActionListener.onDeleteOrnament(ornamentModel);
                    }
                });
            }
        });

        alert.show();
    }

    /**
     * Uploads the given bitmap under the signed-in user's uid as image_ plus a
     * millisecond-precision timestamp ending in .jpg, so repeated saves get distinct names. This
     * needs a current FirebaseUser.
     */
    private void uploadImage(Bitmap croppedImage) {
        loadingListener.onShowLoading();
        Bitmap bitmap = croppedImage;

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS");
        String timestamp = simpleDateFormat.format(new Date());
        String imageName = firebaseUser.getUid() + "/image_" + timestamp + ".jpg";
        ImagesUploadManager.getInstance().upload(getContext(), bitmap, imageName, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String url) {
                // Reports the photo id, the new URL and the uploaded bitmap's pixel size. The
                // loading indicator is not hidden on this path, so clearing it is left to the
                // listener.
                ornamentsDetailActionListener.onEditOrnament(ornamentModel.getPhoto().getId(), url, bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            public void onProgressResponse(int progress) {
                // Progress is shown as the loading text followed by the percentage, for example "
                // 40%", and only while the fragment is attached, since getString needs a context.
                if (getActivity() != null) {
                    String message = getString(R.string.loadingMessage) + " " + progress + "%";
                    loadingListener.onUpdateDescription(message);
                }
            }

            @Override
            public void onFailureResponse(String message) {
                if (getActivity() != null) {
                    // The toast is posted to the UI thread because this callback may arrive on
                    // another thread. The loading indicator is hidden whether or not the fragment
                    // is still attached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                loadingListener.onHideLoading();
            }
        });
    }


    /**
     * Converts the PhotoView display matrix (scale at index 0 and 4, translation at 2 and 5) into
     * a square in originalBitmap pixels. Width works out to bitmapWidth / scale, and height
     * likewise. For example, with a 2000x1500 bitmap, a 1000x1000 view, scale 2 and translation
     * (300, 200): width is 1000, height is 750, x is 225 and y is 150.
     */
    private void getCroppedBitmap(boolean isSave) {
        Matrix matrix = new Matrix();
        photoView.getDisplayMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[0];
        float scaleY = values[4];
        float transX = values[2];
        float transY = values[5];

        // The absolute values are used because panning right or down makes the translation
        // negative, and the crop offset needs its magnitude.
        float scale = Math.abs(Math.min(scaleX, scaleY));
        float translateX = Math.abs(transX);
        float translateY = Math.abs(transY);

        float viewScaleX = (float) photoView.getWidth() / (float) originalBitmap.getWidth();
        float viewScaleY = (float) photoView.getHeight() / (float) originalBitmap.getHeight();
        // The padding is 5.7% of the view size, for example 57 px on a 1000 px view, and it later
        // widens the saved crop.
        int paddingWidth = (int) ((photoView.getWidth()) * 5.7 / 100);
        int paddingHeight = (int) ((photoView.getHeight()) * 5.7 / 100);

        int width = (int) (photoView.getWidth() / (float) viewScaleX / scale);
        int height = (int) (photoView.getHeight() / (float) viewScaleY / scale);

        // Both offsets are divided by the view scale of the longer side, which matters when the
        // bitmap and view aspect ratios differ.
        int x = (int) ((width > height ? translateX / viewScaleY : translateX / viewScaleX) / scale);
        int y = (int) ((width > height ? translateY / viewScaleY : translateY / viewScaleX) / scale);

        // A save happens only if the unpadded square fits inside the bitmap. Otherwise Done does
        // nothing, with no upload and no message.
        if (isSave && Math.min(width, height) + x <= originalBitmap.getWidth()
                && Math.min(width, height) + y <= originalBitmap.getHeight()) {
            // Grow the crop by the padding only when the padded area still fits in the bitmap
            int paddedX = x - paddingWidth / 2;
            // Continuing the example: 225 - 28 = 197 and 150 - 28 = 122, and the padded square of
            // 750 + 57 still fits, so the crop becomes a side of 807 starting at (197, 122).
            if (paddedX >= 0) {
                int paddedY = y - paddingHeight / 2;
                if (paddedY >= 0 && Math.min(width, height) + x + paddingWidth <= originalBitmap.getWidth()
                        && Math.min(width, height) + y + paddingHeight <= originalBitmap.getHeight()) {
                    width += paddingWidth;
                    height += paddingHeight;
                    x = paddedX;
                    y = paddedY;
                }
            }

            // When the image is rotated and zoomed out below 1, the whole rotated bitmap is
            // uploaded with no crop.
            if (degrees != 0 && scale < 1) {
                Bitmap rotatedBitmap = rotateBitmap(originalBitmap, degrees);
                uploadImage(rotatedBitmap);
            } else {
                // The square side is the shorter of the two spans, so the saved image is always
                // square on this path.
                Bitmap croppedImage = validateCropImage(x, y, Math.min(width, height), Math.min(width, height));
                uploadImage(croppedImage);
            }
        }
    }

    /**
     * Moves the origin to 0 on any axis where the square would run past the bitmap edge, then cuts
     * the region with the current rotation applied. For example, a side of 800 at x 300 on a
     * 1000-wide bitmap restarts at x 0. Filtering is off, so the rotation uses nearest-neighbour
     * sampling.
     */
    private Bitmap validateCropImage(int originX, int originY, int width, int height) {
        if (width + originX > originalBitmap.getWidth()) {
            originX = 0;
        }

        if (height + originY > originalBitmap.getHeight()) {
            originY = 0;
        }

        Matrix matrix = new Matrix();
        matrix.preRotate(degrees);
        return Bitmap.createBitmap(originalBitmap, originX, originY, width, height, matrix, false);
    }

    /**
     * Rotates the whole bitmap with filtering. For ±90 and -270 degrees, createBitmap returns an
     * image whose width and height are swapped.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        int width = source.getWidth();
        int height = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.preRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Cuts an unrotated square of the given side at (x, y) and uploads it. The region must lie
     * inside originalBitmap, or createBitmap throws.
     */
    private void cropImage(int x, int y, int size) {
        int width = size;
        int height = size;

        Bitmap croppedImage = Bitmap.createBitmap(originalBitmap, x, y, width, height, null, false);
        uploadImage(croppedImage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Selecting edit deselects the other tools, so only one tool looks active at a time.
            case R.id.editContainerView:
                updateEditViews(true);
                updateRotateViews(false);
                updateDeleteViews(false);
                break;
            case R.id.decreaseButton:
                // The count never drops below 1.
                if (totalOrnamentClone > 1) {
                    totalOrnamentClone--;
                }
                updateCloneMagnetsCountLabel();
                break;
            case R.id.increaseButton:
                if (ornamentsInProject + totalOrnamentClone < limitOrnamentsProject) {
                    totalOrnamentClone++;
                }
                updateCloneMagnetsCountLabel();
                break;
            case R.id.deleteContainerView:
                // The last ornament cannot be removed here; the user is told to delete the whole
                // project from the main screen instead.
                if (ornamentsInProject > 1) {
                    showDeleteMagnetDialog();
                } else {
                    Toast.makeText(getActivity(), "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto " +
                            "lo puedes hacer en la pantalla principal.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.doneButton:
                saveAction();
                break;
            // Rotating deselects edit, which also disables PhotoView gestures. setRotation turns
            // only the view; the bitmap itself is rotated at save time from degrees.
            case R.id.rotateContainerView:
                updateEditViews(false);
                updateRotateViews(true);
                updateDeleteViews(false);
                // The check is "less than or equal" so the value wraps from -270 back to 0 instead
                // of reaching -360.
                if (degrees <= -270) {
                    degrees = 0;
                } else {
                    degrees -= 90;
                }
                photoView.setRotation(degrees);
                break;
        }
    }

    private void updateCloneMagnetsCountLabel() {

    }

    /**
     * Lets a caller supply the action listener directly. onAttach replaces it when the host is an
     * OrnamentsActivity, so a value set before attachment is overwritten there.
     */
    public void setOrnamentsDetailActionListener(OrnamentsDetailActionListener ornamentsDetailActionListener) {
        this.ornamentsDetailActionListener = ornamentsDetailActionListener;
    }

    /**
     * Callbacks to the host: delete runs after the user confirms, and edit runs after a successful
     * upload, carrying the new URL and the pixel size of the uploaded image.
     */
    public interface OrnamentsDetailActionListener {
        void onDeleteOrnament(OrnamentModel ornamentModel);

        void onCloneOrnament(OrnamentModel ornamentModel, int total);

        void onEditOrnament(String id, String image, int width, int height);
    }
}
