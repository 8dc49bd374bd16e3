/*
 * Shows one magnet's print photo in a zoomable PhotoView and lets the user pan and zoom it, rotate
 * it in 90-degree steps, delete it, or save it. The host activity is cast to the action and
 * loading listeners in onAttach. The argument bytes are decoded into originalBitmap before onStart
 * loads the remote preview with Glide. Tapping Done reads the PhotoView's display matrix, maps the
 * visible square back onto originalBitmap, applies the accumulated rotation, and uploads the
 * result under the user's id. The new URL then goes back through onEditMagnet. The degrees, action
 * and clone count fields are shared between the click handler and the crop code.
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
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetModel;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MagnetDetailFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = MagnetDetailFragment.class.getSimpleName();
    /**
     * Argument keys: the parcelable magnet model, how many magnets the project already holds, and
     * the encoded bytes of the image that gets cropped on save.
     */
    public final static String MAGNET_ITEM = "magnet_item";
    public final static String MAGNETS_IN_PROJECT = "magnets_in_project";
    public final static String MAGNET_SELECTED = "magnet_selected";
    private PhotoView photoView;
    private ImageView gridImageView;
    private ImageView editIconImageView;
    private ImageView deleteIconImageView;
    private ImageView rotateIconImageView;
    private TextView editTextView;
    private TextView cloneCountTextView;
    private TextView deleteTextView;
    private TextView rotateTextView;
    private ConstraintLayout editContainerView, rotateContainerView, deleteContainerView;
    private Button doneButton;
    /**
     * Set to EDIT when the edit button is selected and to ROTATE on each rotate tap.
     */
    private EditMagnetAction action = EditMagnetAction.EDIT;
    private LoadingListener loadingListener;
    private MagnetDetailActionListener magnetDetailActionListener;

    private MagnetModel magnetModel;
    /**
     * Number of copies shown in the copy label; the increase and decrease cases keep it at 1 or
     * more.
     */
    private int totalMagnetsClone = 1;
    private int magnetsInProject;
    /**
     * Decoded from the MAGNET_SELECTED bytes in onViewStateRestored; every crop and rotation on
     * save reads from this bitmap, not from the Glide-loaded preview.
     */
    private Bitmap originalBitmap;
    /**
     * Cumulative rotation, cycling 0, -90, -180, -270 and back to 0; applied to the view for
     * preview and to the bitmap on save.
     */
    private int degrees = 0;

    /**
     * Packs the model, the project's magnet count and the image bytes into the arguments bundle so
     * they survive fragment re-creation.
     */
    public static MagnetDetailFragment newInstance(MagnetModel magnetModel, int magnetsInProject, byte[] byteArray) {
        MagnetDetailFragment fragment = new MagnetDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(MAGNET_ITEM, magnetModel);
        args.putInt(MAGNETS_IN_PROJECT, magnetsInProject);
        args.putByteArray(MAGNET_SELECTED, byteArray);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            magnetModel = getArguments().getParcelable(MAGNET_ITEM);
            magnetsInProject = getArguments().getInt(MAGNETS_IN_PROJECT);
        }

    }

    /**
     * Both listeners are assigned only when the host is a MagnetsActivity, so that activity must
     * implement both interfaces; onStart calls loadingListener without a null check.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof MagnetsActivity) {
            magnetDetailActionListener = (MagnetDetailActionListener) context;
        }

        if (context instanceof MagnetsActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_magnet_detail, container, false);

        photoView = view.findViewById(R.id.photoView);
        editTextView = view.findViewById(R.id.editTextView);
        deleteTextView = view.findViewById(R.id.deleteTextView);
        cloneCountTextView = view.findViewById(R.id.cloneCountTextView);
        editIconImageView = view.findViewById(R.id.editIconImageView);
        deleteIconImageView = view.findViewById(R.id.deleteIconImageView);
        gridImageView = view.findViewById(R.id.gridImageView);
        editContainerView = view.findViewById(R.id.editContainerView);
        deleteContainerView = view.findViewById(R.id.deleteContainerView);
        doneButton = view.findViewById(R.id.doneButton);
        rotateTextView = view.findViewById(R.id.rotateTextView);

        rotateIconImageView = view.findViewById(R.id.rotateIconImageView);
        rotateContainerView = view.findViewById(R.id.rotateContainerView);
        rotateContainerView.setOnClickListener(this);

        // Starts in CENTER and becomes CENTER_CROP once edit mode is selected.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        editContainerView.setOnClickListener(this);
        deleteContainerView.setOnClickListener(this);

        doneButton.setOnClickListener(this);
        // Runs the crop geometry on every pan or zoom with saving off, so no bitmap is built or
        // uploaded here.
        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                getCroppedBitmap(false);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The loader shown here is hidden by configureView after the image arrives, or by the
        // failure and missing-URL paths.
        loadingListener.onShowLoading();
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText("Editar imán");

        final String url = magnetModel.getPhoto().getPrintUrl();

        // A missing print URL and a failed load both hide the loader and close this screen.
        if (url != null) {
            Glide.with(requireActivity())
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        getParentFragmentManager().popBackStack();
                        loadingListener.onHideLoading();
                        // Returning false in both callbacks lets Glide carry on with its default
                        // handling, so a successful load still draws into photoView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        configureView();
                        return false;
                    }
                })
                .into(photoView);
        } else {
            loadingListener.onHideLoading();
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Runs after onCreateView and before onStart, so originalBitmap is ready before the user can
     * press Done.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (getArguments() != null) {
            byte[] bytes = getArguments().getByteArray(MAGNET_SELECTED);
            originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    /**
     * Puts all three action buttons in their unselected style, which also disables PhotoView
     * gestures and hides the grid until edit is chosen.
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

    // UPDATE VIEWS SECTION

    private void updateEditViews(boolean selected) {
        if (selected) {
            action = EditMagnetAction.EDIT;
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

    private void updateRotateViews(boolean selected) {
        if (selected) {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));
        } else {
            rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
            rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
            rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        }
    }

    private void updateDeleteViews(boolean selected) {
        if (selected) {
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
     * Uses the singular label for a count of 0 or 1 and the plural otherwise.
     */
    private void updateCloneMagnetsCountLabel() {
        cloneCountTextView.setText(totalMagnetsClone <= 1 ? totalMagnetsClone + " copia" : totalMagnetsClone + " copias");
    }

    /**
     * Asks for confirmation before deleting; "Cancelar" has a null listener, so the dialog's
     * default handling just closes it.
     */
    private void showDeleteMagnetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        builder.setTitle("Espera");
        builder.setMessage("¿Deseas eliminar este imán de tu proyecto?");

        builder.setPositiveButton("Cancelar", null);
        builder.setNegativeButton("Borrar", null);

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                // The dialog's buttons exist only once it is shown, so the delete handler is
                // attached in onShow; replacing the button's own click handler means the dialog
                // has to be dismissed explicitly.
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        magnetDetailActionListener.onDeleteMagnet(magnetModel);
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Uploads the bitmap to a path built from the current user's id and a timestamp, with progress
     * shown in the loader text. On success the photo id, the new URL and the uploaded bitmap's
     * size are passed to onEditMagnet.
     */
    private void uploadImage(final Bitmap bitmap) {

        loadingListener.onShowLoading();

        // Get the singleton instance of ImagesUploadManager.
        ImagesUploadManager imagesUploadManager = ImagesUploadManager.getInstance();

        // Get current user.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Get formatted date of now with pattern yyyy_MM_dd_HH_mm_ss_SS.
        String date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS").format(new Date());

        // Defines the image path and name.
        String path = user.getUid() + "/" + "image_" + date + ".jpg";

        // Call method upload of ImagesUploadManager.
        imagesUploadManager.upload(MagnetDetailFragment.this.getContext(), bitmap, path, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String imageUrl) {
                // The width and height sent are those of the uploaded bitmap, which may be the
                // cropped square or the whole rotated image.
                magnetDetailActionListener.onEditMagnet(magnetModel.getPhoto().getId(),imageUrl, bitmap.getWidth(), bitmap.getHeight());
                loadingListener.onHideLoading();
            }

            @Override
            public void onProgressResponse(int progress) {
                // Progress and failure callbacks check getActivity first, because the fragment may
                // already be detached when they arrive.
                if (getActivity() != null) {
                    String text = getString(R.string.loadingMessage) + " " + progress + "%";
                    loadingListener.onUpdateDescription(text);
                }
            }

            @Override
            public void onFailureResponse(final String err) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // The loader is hidden after a failure even when no toast could be shown.
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Maps the visible area of the zoomed view back to originalBitmap pixels. The scale comes from
     * the larger matrix scale, and the view-to-bitmap ratios come from the view and bitmap sizes.
     * The visible size is padded by 5.7% of the view, which sets a square side. Example: a
     * 1000x1000 view, a 2000x2000 bitmap, scale 2 and translations of 500 give ratios of 0.5 and
     * delta 57. The width is then (1057/2) = 528, which gives a side of 1056. Since the sides are
     * equal the else branch runs, and x = y = (1000 - 28)/2 = 486.
     */
    private void getCroppedBitmap(boolean hasSave) {

        Matrix matrix = new Matrix();
        photoView.getDisplayMatrix(matrix);
        float[] mValues = new float[9];
        matrix.getValues(mValues);

        // Get values and calculate size of bitmap image
        float scale = Math.abs(Math.max(mValues[Matrix.MSCALE_X], mValues[Matrix.MSCALE_Y]));
        // Absolute values of the translation, used as the offset of the visible region inside the
        // scaled image.
        float mLeft = Math.abs(mValues[Matrix.MTRANS_X]);
        float mTop = Math.abs(mValues[Matrix.MTRANS_Y]);

        // Get sizes that image can has by container
        float mRatioX = (float) photoView.getWidth() / originalBitmap.getWidth();
        float mRatioY = (float) photoView.getHeight() / originalBitmap.getHeight();

        // Estimate 5.7% of growing at the total length
        double porcentageSize = 5.7;
        int deltaX = (int) (porcentageSize * photoView.getWidth() / 100);
        int deltaY = (int) (porcentageSize * photoView.getHeight() / 100);

        int rWidth = (int) (((deltaX + photoView.getWidth()) / scale));
        int rHeight = (int) (((deltaY + photoView.getHeight()) / scale));

        int originalWidth = (int) ((rWidth / mRatioX));
        int originalHeight = (int) ((rHeight / mRatioY));

        // Crop of bitmap
        if (originalWidth > originalHeight) {
            int x = (int) ((((mLeft / mRatioY) - deltaX / 2)) / scale);
            int y = (int) ((mTop / mRatioY - deltaY / 2) / scale);

            if (originalWidth >= originalBitmap.getWidth()) {
                x = (int) (mLeft / mRatioY / scale);
            }
            if ((originalHeight) >= originalBitmap.getHeight()) {
                // When the padded height reaches the bitmap height, it is recomputed from the bare
                // view height without the 5.7% padding, and y drops its padding offset.
                originalHeight = (int) ((int) (photoView.getHeight() / scale) / mRatioY);
                y = (int) (mTop / mRatioY / scale);
            }
            // Ignored out of range coordinates
            if (x < 0) {
                // A negative offset means the half-delta shift went past the edge; the offset is
                // recomputed without that shift.
                x = (int) ((((mLeft / mRatioY))) / scale);
            }
            if (y < 0) {
                y = (int) (mTop / mRatioY / scale);
            }
            // Saves image
            if (hasSave) {

                // Rotate picture
                if (degrees != 0 && scale < 1.0) {
                    Bitmap rotateImage = rotateBitmap(originalBitmap, degrees);
                    uploadImage(rotateImage);
                } else {
                    Bitmap croppedImage = validateCropImage(x, y, originalHeight);
                    uploadImage(croppedImage);
                }
            }
        } else {
            int x = (int) (((mLeft / mRatioX - deltaX / 2)) / scale);
            int y = (int) (((mTop / mRatioX - deltaY / 2)) / scale);
            if (originalWidth >= originalBitmap.getWidth()) {
                // In this branch the width, not the height, is recomputed from the bare view size
                // when the padded side reaches the bitmap width.
                originalWidth = (int) ((int) (photoView.getWidth() / scale) / mRatioX);
                x = (int) (mLeft / mRatioX / scale);
            }
            if ((originalHeight) >= originalBitmap.getHeight()) {
                y = (int) (mTop / mRatioX / scale);
            }
            // Ignored out of range coordinates
            if (x < 0) {
                x = (int) (mLeft / mRatioX / scale);
            }
            if (y < 0) {
                y = (int) (mTop / mRatioX / scale);
            }
            // Saves image
            if (hasSave) {
                // Rotate picture
                if (degrees != 0 && scale < 1.0) {
                    Bitmap rotateImage = rotateBitmap(originalBitmap, degrees);
                    uploadImage(rotateImage);
                } else {
                    Bitmap croppedImage = validateCropImage(x, y, originalWidth);
                    uploadImage(croppedImage);
                }
            }
        }
    }

    /**
     * Cuts a square of the given side starting at (x, y), rotated by degrees. If the square would
     * run past the right or bottom edge from that offset, the offset on that axis is reset to 0.
     * Example: in a 2000-pixel-wide bitmap, a side of 1056 at x = 1200 gives 2256, which is past
     * the edge, so x becomes 0.
     */
    private Bitmap validateCropImage(int x, int y, int originalWidth) {

        int validX = (originalWidth + x) <= originalBitmap.getWidth() ? x : 0;
        int validY = (originalWidth + y) <= originalBitmap.getHeight() ? y : 0;

        // Applies the current rotation to the cropped square
        Matrix matrix = new Matrix();
        matrix.preRotate(degrees);

        return Bitmap.createBitmap(originalBitmap, validX, validY, originalWidth, originalWidth, matrix, false);
    }

    // Rotates a whole bitmap by the given angle
    public Bitmap rotateBitmap(Bitmap original, float angle) {
        int width = original.getWidth();
        int height = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.preRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
        return rotatedBitmap;
    }

    private void cropImage(final int x, final int y, final int originalWidth) {
        Bitmap croppedImage = Bitmap.createBitmap(originalBitmap, x, y, originalWidth, originalWidth, null, false);
        uploadImage(croppedImage);
    }

    /**
     * Implemented methods of interface View.OnClickListener
     */

    @Override
    public void onClick(View v) {
        // Edit, rotate and delete each restyle all three buttons so that only the tapped one
        // appears selected.
        switch (v.getId()) {
            case R.id.editContainerView:
                updateEditViews(true);
                updateRotateViews(false);
                updateDeleteViews(false);
                break;
            case R.id.rotateContainerView:
                updateEditViews(false);
                updateRotateViews(true);
                updateDeleteViews(false);
                action = EditMagnetAction.ROTATE;
                // Steps the angle by -90 and wraps after -270 back to 0; only the view is rotated
                // here, and the bitmap is rotated at save time.
                degrees = degrees <= -270 ? 0 : degrees - 90;
                photoView.setRotation(degrees);
                break;
            case R.id.deleteContainerView:
                // Deleting is refused when the project holds one magnet or fewer, so a project is
                // never left empty from this screen.
                if (magnetsInProject <= 1) {
                    Toast.makeText(getActivity(), "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.", Toast.LENGTH_LONG).show();
                } else {
                    updateEditViews(false);
                    updateRotateViews(false);
                    updateDeleteViews(true);
                    showDeleteMagnetDialog();
                }
                break;
            case R.id.doneButton:
                saveAction();
                break;
            case R.id.increaseButton:
                // Copies grow only while the project count plus the current copies stay under 15.
                // For example, 12 magnets with 2 copies gives 14, which allows a third copy; the
                // next tap gives 15 and is ignored.
                totalMagnetsClone = magnetsInProject + totalMagnetsClone < 15 ? totalMagnetsClone + 1 : totalMagnetsClone;
                updateCloneMagnetsCountLabel();
                break;
            case R.id.decreaseButton:
                totalMagnetsClone = totalMagnetsClone > 1 ? totalMagnetsClone - 1 : totalMagnetsClone;
                updateCloneMagnetsCountLabel();
                break;
        }
    }

    /**
     * Lets a caller supply the listener directly; onAttach replaces it if the host is a
     * MagnetsActivity.
     */
    public void setMagnetDetailActionListener(MagnetDetailActionListener magnetDetailActionListener) {
        this.magnetDetailActionListener = magnetDetailActionListener;
    }

    /**
     * Callbacks to the host: onDeleteMagnet is sent after the dialog is confirmed, and
     * onEditMagnet is sent after a successful upload with the photo id, the new URL and the image
     * size.
     */
    public interface MagnetDetailActionListener {
        void onCloneMagnet(MagnetModel magnetModel, int cloneTotal);

        void onEditMagnet(String photoId, String url, int width, int height);

        void onDeleteMagnet(MagnetModel magnetModel);
    }
}
