/*
 * Shows one album page from AlbumDataSingleton's selected page: the first photo, its caption and
 * date, and a warning banner. The caption and date buttons forward to an OnItemClickListner, which
 * the host edits through, and it then calls updatePhotoCaption or updatePhotoDate to refresh from
 * the singleton. A pinch on the root view feeds ScaleListener, which zooms the photo live, fades
 * the overlays and animates back to full size on release. A help overlay is shown on start until a
 * SharedPreferences flag records that it was dismissed.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

public class AlbumPhotoDetailFragment extends Fragment implements View.OnClickListener {

    private final String TAG = AlbumPhotoDetailFragment.class.getSimpleName();

    /**
     * newInstance sets this directly rather than through arguments; onAttach replaces it with the
     * host when the host is AlbumDetailActivity.
     */
    private OnItemClickListner itemClickListner;

    /**
     * The same object the singleton returns, so its title and date reflect edits made through the
     * singleton.
     */
    private CollectionPageModel collectionPageModel;

    private Button dateButton;
    private Button captionButton;
    private ImageView photoImageView;
    private ConstraintLayout errorsMessageContainerConstrainLayout;
    private EmojiTextView captionTextView;
    private TextView errorsMessageTextView;
    private View rootView;
    private View helpView;

    /**
     * Product of the pinch steps in the current gesture, reset to 1 when the gesture ends.
     */
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleGestureDetector;

    private boolean isLowResolution = false;
    /**
     * Warning lines built by updateUI; the image callback reads it to decide whether the banner is
     * visible.
     */
    private String errorsMessage = "";

    public static AlbumPhotoDetailFragment newInstance(OnItemClickListner listener) {
        AlbumPhotoDetailFragment fragment = new AlbumPhotoDetailFragment();
        fragment.itemClickListner = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectionPageModel = AlbumDataSingleton.getInstance().getSelectedPageToEdit();
        mScaleGestureDetector = new ScaleGestureDetector(requireActivity().getApplicationContext(), new ScaleListener());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof AlbumDetailActivity) {
            itemClickListner = (OnItemClickListner) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album_photo_detail, container, false);

        photoImageView = rootView.findViewById(R.id.photoImageView);
        dateButton = rootView.findViewById(R.id.dateButton);
        captionTextView = rootView.findViewById(R.id.captionTextView);
        captionButton = rootView.findViewById(R.id.caption_button);
        errorsMessageContainerConstrainLayout = rootView.findViewById(R.id.errorsMessageContainerConstrainLayout);
        errorsMessageTextView = rootView.findViewById(R.id.errorsMessageTextView);

        // Every touch goes to the detector, and returning true consumes it so the root view keeps
        // receiving the rest of the gesture.
        rootView.setOnTouchListener((v, event) -> {
            mScaleGestureDetector.onTouchEvent(event);
            return true;
        });

        captionButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        errorsMessageContainerConstrainLayout.setOnClickListener(this);

        updateUI();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkForHelp();
    }

    private void updateUI(){
        if(collectionPageModel != null){

            // Banner and message are reset before being rebuilt, so repeated calls from
            // updatePhotoCaption do not append the same warning twice.
            errorsMessageContainerConstrainLayout.setVisibility(View.GONE);
            errorsMessage = "";
            // Uses the first photo of the page; findFirst().get() requires a non-empty photo list.
            Glide.with(requireActivity())
                    .asBitmap()
                    .load(collectionPageModel.getPhotos().stream().findFirst().get().getImageUrl())
                    .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();

                            photoImageView.setImageBitmap(bitmap);
                            // The bitmap arrives asynchronously, after the rest of updateUI has
                            // built errorsMessage, so banner visibility is recomputed here: a
                            // 200-character caption leaves it visible, a 50-character one hides
                            // it.
                            errorsMessageContainerConstrainLayout.setVisibility(errorsMessage.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    });

            dateButton.setText(collectionPageModel.getFormattedDate());
            captionTextView.setText(collectionPageModel.getTitle());

            // Captions longer than 180 characters are flagged; 181 characters shows the banner and
            // adds "Texto Cortado".
            if(collectionPageModel.getTitle().length() > 180) {
                errorsMessageContainerConstrainLayout.setVisibility(View.VISIBLE);
                if(!errorsMessage.equals("")){
                    errorsMessage += "\n";
                }
                errorsMessage += "Texto Cortado";
            }

            if(!AlbumDataSingleton.getInstance().isShowDates()){
                dateButton.setVisibility(View.GONE);
            }

            if(collectionPageModel.getTitle().isEmpty()) {
                captionButton.setText("Agregar comentatio");
            }else{
                captionButton.setText("Cambiar comentario");
            }

            // A photo that is not editable hides the caption and date controls and the caption
            // text.
            if(!collectionPageModel.getPhotos().stream().findFirst().get().isEditable()){
                captionButton.setVisibility(View.GONE);
                dateButton.setVisibility(View.GONE);
                captionTextView.setVisibility(View.GONE);
            }

            errorsMessageTextView.setText(errorsMessage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.caption_button:
                Log.d(TAG, "Change caption button press");
                itemClickListner.onEditAlbumPhotoEditCaption();
                break;
            case R.id.dateButton:
                Log.d(TAG, "Change date press");
                itemClickListner.onEditAlbumPhotoDate();
                break;
            case R.id.errorsMessageContainerConstrainLayout:
                // The toast text is rebuilt from the current state into a local variable that
                // shadows the errorsMessage field, with a blank line between warnings.
                String errorsMessage = "";
                if(collectionPageModel.getTitle().length() > 180) {
                    errorsMessage = "- El texto se corto por exceder el máximo de caracteres permitidos(180).";
                }
                if(isLowResolution) {
                    if(!errorsMessage.equals("")) {
                        errorsMessage += "\n\n";
                    }

                    errorsMessage += "- Foto con baja resolución, puede que no se imprima bien.";
                }
                Toast.makeText(getActivity(), errorsMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void checkForHelp(){
        SharedPreferences sp = getContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE);

        // Defaults to true, so help appears until the user taps it away.
        boolean showHelp = sp.getBoolean(getString(R.string.sp_edit_date_help_shown),true);

        // The helpView null check makes the overlay and its listener set up once per fragment
        // instance, even though onStart runs repeatedly.
        if(showHelp && helpView == null && rootView != null) {
            helpView = rootView.findViewById(R.id.help_container);
            helpView.setVisibility(View.VISIBLE);

            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // commit writes the flag synchronously, so it is stored before the overlay is
                    // hidden.
                    sp.edit().putBoolean(getString(R.string.sp_edit_date_help_shown), false).commit();
                    helpView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Copies only the title into the current model, then reruns the full updateUI so the caption
     * text, button label and length warning all refresh.
     */
    public void updatePhotoCaption(){
        collectionPageModel.setTitle(AlbumDataSingleton.getInstance().getSelectedPageToEdit().getTitle());
        updateUI();
    }

    /**
     * Replaces the model with the singleton's page and refreshes only the date text; the image,
     * caption and banner are left as they are.
     */
    public void updatePhotoDate(){
        this.collectionPageModel = AlbumDataSingleton.getInstance().getSelectedPageToEdit();
        dateButton.setText(collectionPageModel.getFormattedDate());
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            errorsMessageContainerConstrainLayout.animate().setDuration(250).alpha(0);
            // Slides the caption button down by twice its own height, moving it out of the way
            // during the zoom.
            captionButton.animate().setDuration(250).translationY(captionButton.getHeight() +  captionButton.getHeight());
            captionTextView.animate().setDuration(250).alpha(0);
            dateButton.animate().setDuration(250).alpha(0);

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Steps multiply: two pinch steps of 1.2 and 1.1 give 1.0 × 1.2 × 1.1 = 1.32.
            mScaleFactor *= detector.getScaleFactor();

            photoImageView.setScaleX(mScaleFactor);
            photoImageView.setScaleY(mScaleFactor);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Animates from the current zoom back to 1 around the view's centre.
            Animation anim = new ScaleAnimation(
                    mScaleFactor, 1f,
                    mScaleFactor, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Keeps the final unscaled transform after the animation ends.
            anim.setFillAfter(true);
            anim.setDuration(250);

            // The view's own scale is reset before the animation starts, because the animation's
            // transform stacks on top of it; left at 1.32, the image would start at 1.32 × 1.32.
            photoImageView.setScaleX(1f);
            photoImageView.setScaleY(1f);
            photoImageView.startAnimation(anim);

            errorsMessageContainerConstrainLayout.animate().setDuration(250).alpha(1);
            // Height minus height is zero, returning the caption button to its resting position.
            captionButton.animate().setDuration(250).translationY(captionButton.getHeight() -  captionButton.getHeight());
            captionTextView.animate().setDuration(250).alpha(1);
            dateButton.animate().setDuration(250).alpha(1);

            mScaleFactor = 1.0f;
        }
    }

    /**
     * Implemented by the host or passed to newInstance; the two methods are the only actions this
     * fragment forwards.
     */
    public interface OnItemClickListner {
        void onEditAlbumPhotoDate();
        void onEditAlbumPhotoEditCaption();
    }
}
