/*
 * Lets the user pan and zoom, rotate in quarter turns, or delete one picture of a project, then
 * uploads the edited image. The picture is displayed from the model's print URL in a PhotoView,
 * while cropping works on originalBitmap, decoded from the byte array in the arguments. On Done,
 * getCroppedBitmap maps the PhotoView's display matrix back to bitmap pixels, validateCropImage or
 * rotateBitmap builds the output, and uploadImage sends it through ImagesUploadManager before
 * handing the URL and size to the PictureDetailActionListener. The host activity supplies that
 * listener and the loading overlay in onAttach, and the fields action, degrees and
 * totalPicturesClone carry edit state between clicks.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureDetailFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PictureDetailFragment";
    public static final String PICTURE_ITEM = "picture_item";
    public static final String PICTURES_IN_PROJECT = "pictures_in_project";
    public static final String PICTURE_FRAME = "picture_frame";
    public static final String PICTURE_SELECTED = "picture_selected";
    private PhotoModel photoModel;
    private PhotoView photoView;
    private TextView restartButton;
    private TextView editTextView;
    private TextView rotateTextView;
    private TextView deleteTextView;
    private ImageView editIconImageView;
    private ImageView rotateIconImageView;
    private ImageView deleteIconImageView;
    private ImageView gridImageView;
    private ConstraintLayout editContainerView;
    private ConstraintLayout rotateContainerView;
    private ConstraintLayout cloneConfigContainerView;
    private LinearLayout warningLinearLayout;
    private int picturesInProject;
    private String frameUrl;
    /**
     * Current tool; starts as EDIT and is switched by the Edit and Rotate buttons.
     */
    private EditPictureAction action = EditPictureAction.EDIT;
    /**
     * Full-resolution source for every crop and rotation; set in onViewStateRestored.
     */
    private Bitmap originalBitmap;
    /**
     * Number of copies to clone, kept at 1 or more by the decrease button.
     */
    private int totalPicturesClone = 1;
    /**
     * Rotation in degrees, cycling 0, -90, -180, -270 and back to 0.
     */
    private int degrees = 0;
    private PictureDetailActionListener pictureDetailActionListener;
    private LoadingListener loadingListener;

    public static PictureDetailFragment newInstance(PhotoModel photoModel, int picturesInProject, String frameUrl, byte[] bitmap) {
        PictureDetailFragment fragment = new PictureDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(PICTURE_ITEM, photoModel);
        args.putInt(PICTURES_IN_PROJECT, picturesInProject);
        args.putString(PICTURE_FRAME, frameUrl);
        args.putByteArray(PICTURE_SELECTED, bitmap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoModel = getArguments().getParcelable(PICTURE_ITEM);
            picturesInProject = getArguments().getInt(PICTURES_IN_PROJECT);
            frameUrl = getArguments().getString(PICTURE_FRAME);
        }
    }

    /**
     * Both listeners are set only when the host is a PicturesActivity, which must then implement
     * both interfaces; onResume, the click handlers and the upload callbacks use them directly.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PicturesActivity) {
            pictureDetailActionListener = (PictureDetailActionListener) context;
        }
        if (context instanceof PicturesActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * Shows the loading overlay at once, then after 1000 ms on the main looper hides the host's
     * menu and the overlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadingListener.onShowLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pictureDetailActionListener.onHiddenMenu();
                loadingListener.onHideLoading();
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_picture_detail, container, false);
        photoView = view.findViewById(R.id.photoView);
        restartButton = view.findViewById(R.id.restartButton);
        editTextView = view.findViewById(R.id.editTextView);
        deleteTextView = view.findViewById(R.id.deleteTextView);
        editIconImageView = view.findViewById(R.id.editIconImageView);
        deleteIconImageView = view.findViewById(R.id.deleteIconImageView);
        gridImageView = view.findViewById(R.id.gridImageView);
        ImageView placeholderImageView = view.findViewById(R.id.placeholderImageView);
        editTextView = view.findViewById(R.id.editTextView);
        rotateTextView = view.findViewById(R.id.rotateTextView);
        editIconImageView = view.findViewById(R.id.editIconImageView);
        rotateIconImageView = view.findViewById(R.id.rotateIconImageView);
        gridImageView = view.findViewById(R.id.gridImageView);
        editContainerView = view.findViewById(R.id.editContainerView);
        rotateContainerView = view.findViewById(R.id.rotateContainerView);
        ConstraintLayout deleteContainerView = view.findViewById(R.id.deleteContainerView);
        cloneConfigContainerView = view.findViewById(R.id.cloneConfigContainerView);
        Button doneButton = view.findViewById(R.id.doneButton);
        warningLinearLayout = view.findViewById(R.id.warningLinearLayout);
        // CENTER keeps the photo at its natural size until Edit switches to CENTER_CROP.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        editContainerView.setOnClickListener(this);
        rotateContainerView.setOnClickListener(this);
        deleteContainerView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        warningLinearLayout.setOnClickListener(this);

        // With canSave false the crop is only computed and nothing is uploaded. configureView
        // replaces this listener with an equivalent lambda once the image has loaded.
        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                getCroppedBitmap(false);
            }
        });
        // The frame image sits behind the photo; with no frame URL the bundled placeholder tiles
        // are shown instead.
        Glide.with(requireContext()).load((frameUrl.equals("")) ? getResources().getDrawable(R.mipmap.tiles_placeholder) : frameUrl).into(placeholderImageView);

        return view;
    }

    @Override
    public void onStart() {
        // The image is loaded from printUrl. If there is no URL or loading fails, the back stack
        // holding this fragment is popped. configureView runs only once the image is ready.
        super.onStart();
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText("Editar foto");
        String printUrl = photoModel.getPrintUrl();
        if (printUrl != null) {
            Glide.with(requireActivity()).load(printUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on to its own failure handling on the target
                    // after the pop.
                    getParentFragmentManager().popBackStack();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Editing controls are set up only after the drawable is ready; returning
                    // false still lets Glide place it into photoView.
                    configureView();
                    return false;
                }
            }).into(photoView);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Runs after onCreateView and before onStart, so originalBitmap exists before the image loads
     * and before any matrix callback or Done tap can read it. When arguments are present, the
     * PICTURE_SELECTED byte array must be present too, because its length is read.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (getArguments() != null) {
            byte[] byteArray = getArguments().getByteArray(PICTURE_SELECTED);
            originalBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }


    }

    /**
     * Both tools start unselected with the PhotoView disabled, so the picture cannot be moved
     * until Edit is tapped. Zoom is limited to the levels 1, 1.5 and 2.
     */
    private void configureView() {
        updateEditViews(false);
        updateRotateViews(false);
        photoView.setScaleLevels(1, 1.5f, 2);
        photoView.setOnMatrixChangeListener(rect -> getCroppedBitmap(false));
    }

    private void saveAction() {
        getCroppedBitmap(true);
    }

    /**
     * Activating selects the edit tool: the photo switches to CENTER_CROP to fill the frame,
     * gestures are enabled, and the restart button and grid overlay appear. Deactivating greys the
     * tool, disables gestures and hides both, but keeps the current scale type.
     */
    private void updateEditViews(boolean activate) {
        if (activate) {
            action = EditPictureAction.EDIT;
            editTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            editIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            editContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setEnabled(true);
            restartButton.setVisibility(View.VISIBLE);
            gridImageView.setVisibility(View.VISIBLE);
        } else {
            editTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            editIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            editContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
            photoView.setEnabled(false);
            restartButton.setVisibility(View.GONE);
            gridImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes the highlight of the Rotate tool; the rotation itself is applied in onClick.
     */
    private void updateRotateViews(boolean activate) {
        if (activate) {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
        } else {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        }
    }

    /**
     * The host shows the confirmation dialog; its confirm click asks the host to delete this
     * fragment's photo.
     */
    private void showDeleteAlbumDialog() {
        AlertDialogModel alertDialog = new AlertDialogModel(0, "¡Importante!",
                "¿Estás seguro que deseas eliminar el pixycuadro?", 0, "", "",
                false, false);
        pictureDetailActionListener.onShowDeleteDialog(alertDialog,
                view -> pictureDetailActionListener.onDeletePicture(photoModel));
    }

    /**
     * The storage path is the signed-in user's uid plus a name built from the current time down to
     * milliseconds, so repeated saves get distinct files. A signed-in user is required, since
     * getCurrentUser returns null otherwise. The loading overlay is hidden on both success and
     * failure.
     */
    private void uploadImage(Bitmap bitmap) {
        loadingListener.onShowLoading();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS").format(new Date());
        String path = user.getUid() + "/image_" + timeStamp + ".jpg";
        ImagesUploadManager.getInstance().upload(getContext(), bitmap, path, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String url) {
                loadingListener.onHideLoading();
                // Reports the uploaded bitmap's own width and height, which after a 90 or 270
                // degree rotation are swapped relative to the source.
                pictureDetailActionListener.onEditPicture(photoModel.getId(), url, bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            public void onProgressResponse(int progress) {
                // getString needs an attached fragment, so progress text is skipped once the
                // activity is gone.
                if (getActivity() != null) {
                    String description = getString(R.string.loadingMessage) + " " + progress + "%";
                    loadingListener.onUpdateDescription(description);
                }
            }

            @Override
            public void onFailureResponse(String error) {
                // The toast is posted through runOnUiThread so it is shown on the main thread
                // whatever thread the callback arrives on.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    });
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Converts the PhotoView's display matrix into a square crop in originalBitmap pixels. Entries
     * 0 and 4 of the matrix are the scales and entries 2 and 5 the translations. Example: a
     * 1000x1000 view, a 2000x2000 bitmap, scale 2 and translation (-500, -500) give factor 0.5,
     * size = sizeY = 2000 / 2 = 1000, and offsets width = height = 500 / 0.5 / 2 = 500. The margin
     * is 57 (5.7% of 1000), and 500 - 28 >= 0 and 1000 + 500 + 57 <= 2000, so the crop grows to a
     * 1057 square starting at (472, 472).
     */
    private void getCroppedBitmap(boolean canSave) {
        Matrix cropperMatrix = new Matrix();
        photoView.getDisplayMatrix(cropperMatrix);
        float[] values = new float[9];
        cropperMatrix.getValues(values);
        float scale = Math.abs(Math.max(values[0], values[4]));
        float translationX = Math.abs(values[2]);
        float translationY = Math.abs(values[5]);
        float factorScaleWidth = ((float) photoView.getWidth() / (float) originalBitmap.getWidth());
        float factorScaleHeight = ((float) photoView.getHeight() / (float) originalBitmap.getHeight());
        int marginWidth = (int) (photoView.getWidth() * 5.7 / 100);
        int marginHeight = (int) (photoView.getHeight() * 5.7 / 100);
        int size = (int) ((photoView.getWidth() / factorScaleWidth) / scale);
        int sizeY = (int) ((photoView.getHeight() / factorScaleHeight) / scale);
        // Despite their names, width and height are the crop's left and top offsets. The divisor
        // is the height factor when the visible span is wider than tall, and the width factor
        // otherwise.
        int width = (int) (((size > sizeY) ? translationX / factorScaleHeight : translationX / factorScaleWidth) / scale);
        int height = (int) (((size > sizeY) ? translationY / factorScaleHeight : translationY / factorScaleWidth) / scale);

        //If pass the margin, It will increase the crop with a margin
        if (width - marginWidth / 2 >= 0 && height - marginHeight / 2 >= 0 && Math.min(size, sizeY) + width + marginWidth <= originalBitmap.getWidth() && Math.min(size, sizeY) + height + marginHeight <= originalBitmap.getHeight()) {
            width -= marginWidth / 2;
            height -= marginHeight / 2;
            size += marginWidth;
            sizeY += marginHeight;
        }
        if (canSave) {
            // When the picture is rotated and zoomed out below 1, the whole bitmap is uploaded
            // rotated, without cropping. Otherwise the upload is a square crop whose side is the
            // smaller span, rotated by degrees.
            if (degrees != 0 && scale < 1) {
                uploadImage(rotateBitmap(originalBitmap, degrees));
            } else {
                uploadImage(validateCropImage(width, height, Math.min(size, sizeY)));
            }
        }
    }

    /**
     * Any axis on which the square would run past the bitmap edge falls back to offset 0, so with
     * size 1057 and width 1200 on a 2000-pixel bitmap, x becomes 0. The size itself must not
     * exceed either bitmap dimension, or Bitmap.createBitmap throws.
     */
    private Bitmap validateCropImage(int width, int height, int size) {
        int x = (size + width <= originalBitmap.getWidth()) ? width : 0;
        int y = (size + height <= originalBitmap.getHeight()) ? height : 0;
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.preRotate(degrees);
        return Bitmap.createBitmap(originalBitmap, x, y, size, size, rotateMatrix, false);
    }

    /**
     * Rotates the whole source with filtering; for 90 or 270 degrees the result has width and
     * height swapped.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editContainerView:
                action = EditPictureAction.EDIT;
                updateEditViews(true);
                updateRotateViews(false);
                break;
            // Each tap turns the picture a further quarter turn counter-clockwise, and -270 wraps
            // back to 0. setRotation only turns the view; the pixels are rotated at save time
            // using degrees.
            case R.id.rotateContainerView:
                updateEditViews(false);
                updateRotateViews(true);
                action = EditPictureAction.ROTATE;
                if (degrees <= -270) {
                    degrees = 0;
                } else {
                    degrees -= 90;
                }
                photoView.setRotation(degrees);
                break;
            case R.id.doneButton:
                saveAction();
                break;
            case R.id.deleteContainerView:
                // A project must keep at least one picture, so deletion is offered only when more
                // than one exists.
                if (picturesInProject > 1) {
                    showDeleteAlbumDialog();
                } else {
                    Toast.makeText(getActivity(), "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.decreaseButton:
                if (totalPicturesClone > 1) {
                    totalPicturesClone -= 1;
                }
                break;
            case R.id.increaseButton:
                // Caps project pictures plus clones at 15; with 10 pictures the clone count can
                // reach 5.
                if (picturesInProject + totalPicturesClone < 15) {
                    totalPicturesClone += 1;
                }
                break;
            case R.id.restartButton:
                // Reloads the untouched original bitmap into the PhotoView.
                Glide.with(requireContext()).load(originalBitmap).into(photoView);
                break;
            case R.id.warningLinearLayout:
                AlertDialogModel alertDialog = new AlertDialogModel(R.drawable.warning_face, "¡Importante!",
                        "Foto en baja resolución, podría no imprimirse bien", R.color.colorWarning, "", "",
                        false, false);
                // The dialog is informational only; both button callbacks do nothing.
                pictureDetailActionListener.onShowAlertDialog(alertDialog, new AlertDialogFragment.AlertDialogClickListener() {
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
     * Replaces whatever listener onAttach set; the last assignment wins, and onAttach overwrites
     * an earlier call when the host is a PicturesActivity.
     */
    public void setPictureDetailActionListener(PictureDetailActionListener pictureDetailActionListener) {
        this.pictureDetailActionListener = pictureDetailActionListener;
    }

    /**
     * Implemented by the host to carry out the actions this screen triggers: saving an edited
     * image, deleting or cloning a photo, showing dialogs and hiding the menu.
     */
    public interface PictureDetailActionListener {
        void onEditPicture(String pictureId, String url, int width, int height);

        void onDeletePicture(PhotoModel photoModel);

        void onClonePicture(PhotoModel photoModel, int totalPictures);

        void onPhotoDetailHelp();

        void onShowDeleteDialog(AlertDialogModel alertDialogModel, DeleteAlertDialogFragment.AlertDialogClickListener listener);

        void onHiddenMenu();

        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener);
    }
}
