/*
 * Turns one chosen photo into an album cover: the user picks one of eight layouts, pans and zooms
 * to crop, rotates, and for layouts with a title types up to two lines in a chosen font and color.
 * onStart decodes the file or downloads the URL given in the arguments into sourceBitmap, which
 * each rotation and applied crop replaces. The click handlers share action, the panel flags,
 * coverType and marginPhoto with updateEditViews, the crop math and the title renderer. Done runs
 * cropCover, getCroppedBitmap, validateCropImage, drawStringOnBitmap when a title shows, then
 * uploadCover, which reports the URL to the host. onAttach takes the loading listener only from an
 * AlbumDetailActivity host, which onCreateView needs.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;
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
import com.ixmelio.pixyalbum.enums.AlignmentPositions;
import com.ixmelio.pixyalbum.enums.CoverType;
import com.ixmelio.pixyalbum.enums.EditAlbumAction;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.TemplateChoice;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.DispatchGroup;
import com.ixmelio.pixyalbum.utils.S3.ImagesUploadManager;
import com.ixmelio.pixyalbum.utils.InputFilters;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link EditSelectedAlbumCoverFragment.EditSelectedAlbumCoverListener} interface
 * to handle interaction events.
 * Use the {@link EditSelectedAlbumCoverFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditSelectedAlbumCoverFragment extends Fragment implements View.OnClickListener {

    private final String TAG = EditSelectedAlbumCoverFragment.class.getSimpleName();
    /**
     * Argument keys read in onCreateView. Either or both may be present; when both are, onStart
     * uses the file path and ignores the URL.
     */
    public static final String IMAGE_FILE_PATH = "imageFilePath";
    public static final String IMAGE_URL = "imageUrl";

    private PhotoView photoView;
    private EditText titleEditText;
    /**
     * Working copy of the image being edited. It is set by decoding the file or by
     * GetImageFromUrl, and every rotation and applied crop replaces it. The crop math measures
     * against its size, so it has to be non-null before the crop tool is closed or done is tapped.
     */
    private Bitmap sourceBitmap;
    /**
     * Set only for file sources. When it is non-null, validateCropImage passes it on to the resize
     * step, so covers from URL sources are uploaded at their cropped size.
     */
    private ExifInterface exifInterface;
    private String imageFilePath, imageUrl;
    private ImageView horizontalGridImageView, gridImageView;
    private CardView fontCardView, colorCardView;
    private FrameLayout frameLayoutConstainer;
    private ConstraintLayout colorContainerView, fontContainerView, cropContainerView, rotateContainerView;
    private Typeface selectedFont;
    /**
     * Layout params of the title field, cached once and then changed in place by the cover and
     * font handlers. Each change is followed by setLayoutParams so the field is measured again
     * with the new height percent or width.
     */
    private ConstraintLayout.LayoutParams lp;
    private Guideline guidelineEditText;
    private TextView cropTextView, colorTextView, fontTextView, rotateTextView;
    private ImageView cropIconImageView, colorIconImageView, fontIconImageView, rotateIconImageView;
    private LoadingListener loadingListener;
    /**
     * Last editor tool that was tapped. updateEditViews switches on it, and every cover handler
     * calls updateEditViews too, so this value also decides what a layout change replays.
     */
    private EditAlbumAction action = EditAlbumAction.UNKNOW;
    /**
     * Open or closed state of the crop, font and color panels. A tap flips one flag, and opening
     * any panel clears the other flags inside updateEditViews, so at most one of them is true
     * after it runs.
     */
    private boolean isCropEnable = false, isFontEnable = false, isColorEnable = false;
    private int selectedColor = R.color.colorBlack;
    private AlignmentPositions alignmentPosition = AlignmentPositions.TOP;
    /**
     * True for BORDER, FIT and both BORDER text layouts, false for FULL, HORIZONTAL and both FULL
     * text layouts. uploadCover reduces it to TemplateChoice.BORDER or FULL, and
     * changeAlignmentEditText uses it to pick the title guide position.
     */
    private boolean marginPhoto = true;
    /**
     * Angle applied by each rotate tap. Android matrices rotate clockwise for positive angles on
     * screen, so -90 turns the image a quarter turn counter-clockwise, and four taps bring it back
     * to the start.
     */
    private int degrees = -90;
    /**
     * Starts as BORDER to match the guideline percentages onCreateView sets before any layout is
     * tapped. It picks the grid overlay, the crop-scale rules and where drawStringOnBitmap places
     * the title.
     */
    private CoverType coverType = CoverType.BORDER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The header text lives in the host activity's layout, so the host has to contain a view
        // with id configurationTextView; findViewById returns null otherwise and setText would
        // throw.
        super.onCreate(savedInstanceState);
        TextView textView;
        textView = requireActivity().findViewById(R.id.configurationTextView);
        textView.setText("Configura tu portada");
    }

    private EditSelectedAlbumCoverListener editSelectedAlbumCoverListener;

    /**
     * Callbacks to the host. The first receives the uploaded cover's URL and a template derived
     * from marginPhoto; the second asks the host for a new photo from a given source.
     */
    public interface EditSelectedAlbumCoverListener {
        void onEditSelectedCoverDidUploadCover(String url, TemplateChoice templatesChoice);
        void onChangePhotoSelected(ImagesSourcesType imagesSourcesType);
    }

    public EditSelectedAlbumCoverFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // Both listeners are cast from the host only when it is an AlbumDetailActivity. For any
        // other host they stay null, apart from the cover callback that
        // setEditSelectedAlbumCoverListener can supply; loadingListener has no setter.
        super.onAttach(context);
        if (context instanceof AlbumDetailActivity) {
            editSelectedAlbumCoverListener = (EditSelectedAlbumCoverListener) context;
        }
        if (context instanceof AlbumDetailActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    /**
     * The bundle should hold IMAGE_FILE_PATH, IMAGE_URL or both. A null bundle or one holding
     * neither key ends with onStart popping the parent back stack.
     */
    public static EditSelectedAlbumCoverFragment newInstance(Bundle args) {
        EditSelectedAlbumCoverFragment fragment = new EditSelectedAlbumCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_selected_album_cover, container, false);
        // Binds every control and installs all listeners. Loading the image itself waits for
        // onStart, which reads the two paths stored at the end of this method.
        frameLayoutConstainer = view.findViewById(R.id.frameLayoutConstainer);

        photoView = view.findViewById(R.id.photoView);
        // The preview starts at CENTER with zoom steps of 1x, 1.5x and 2x and with touch disabled.
        // Panning and zooming are enabled only while the crop tool is open, in the EDIT case of
        // updateEditViews.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        photoView.setScaleLevels(1.0f, 1.5f, 2.0f);
        photoView.setEnabled(false);

        gridImageView = view.findViewById(R.id.gridImageView);
        horizontalGridImageView = view.findViewById(R.id.horizontalGridImageView);

        ImageButton borderImageButton = view.findViewById(R.id.borderImageButton);
        ImageButton fullImageButton = view.findViewById(R.id.fullImageButton);
        ImageButton horizontalImageButton = view.findViewById(R.id.horizontalImageButton);
        ImageButton fitImageButton = view.findViewById(R.id.fitImageButton);

        ImageButton borderTopImageButton = view.findViewById(R.id.borderTopImageButton);
        ImageButton borderBottomImageButton = view.findViewById(R.id.borderBottomImageButton);
        ImageButton fullTopImageButton = view.findViewById(R.id.fullTopImageButton);
        ImageButton fullBottomImageButton = view.findViewById(R.id.fullBottomImageButton);

        // ********************* Buttons Font **********************
        Button caviarDreamsButton = view.findViewById(R.id.caviarDreamsButton);
        Button coolveticaButton = view.findViewById(R.id.coolveticaButton);
        Button gabrieleBadButton = view.findViewById(R.id.gabrieleBadButton);
        Button getShowButton = view.findViewById(R.id.getShowButton);
        Button girlLoveButton = view.findViewById(R.id.girlLoveButton);
        Button pulangButton = view.findViewById(R.id.pulangButton);
        Button quentinButton = view.findViewById(R.id.quentinButton);
        Button subwayButton = view.findViewById(R.id.subwayButton);
        Button superDreamButton = view.findViewById(R.id.superDreamButton);

        // ********************* Buttons Color **********************
        ImageButton whiteButton = view.findViewById(R.id.whiteButton);
        ImageButton blackButton = view.findViewById(R.id.blackButton);
        ImageButton grayButton = view.findViewById(R.id.grayButton);
        ImageButton redButton = view.findViewById(R.id.redButton);
        ImageButton orangeButton = view.findViewById(R.id.orangeButton);
        ImageButton yellowButton = view.findViewById(R.id.yellowButton);
        ImageButton greenButton = view.findViewById(R.id.greenButton);
        ImageButton darkButton = view.findViewById(R.id.darkGreenButton);
        ImageButton cyanButton = view.findViewById(R.id.cyanButton);
        ImageButton blueButton = view.findViewById(R.id.blueButton);
        ImageButton darkBlueButton = view.findViewById(R.id.darkBlueButton);
        ImageButton purpleButton = view.findViewById(R.id.purpleButton);
        ImageButton magentaButton = view.findViewById(R.id.magentaButton);
        ImageButton lightPinkButton = view.findViewById(R.id.lightPinkButton);
        ImageButton pinkButton = view.findViewById(R.id.pinkButton);
        ImageButton darkPinkButton = view.findViewById(R.id.darkPinkButton);

        // ********************* Font Container Buttons **********************
        fontCardView = view.findViewById(R.id.fontCardView);
        colorCardView = view.findViewById(R.id.colorCardView);
        colorContainerView = view.findViewById(R.id.colorContainerView);
        fontContainerView = view.findViewById(R.id.fontContainerView);
        cropContainerView = view.findViewById(R.id.cropContainerView);
        rotateContainerView = view.findViewById(R.id.rotateContainerView);

        cropTextView = view.findViewById(R.id.cropTextView);
        cropIconImageView = view.findViewById(R.id.cropIconImageView);

        colorTextView = view.findViewById(R.id.colorTextView);
        colorIconImageView = view.findViewById(R.id.colorIconImageView);

        fontTextView = view.findViewById(R.id.fontTextView);
        fontIconImageView = view.findViewById(R.id.fontIconImageView);

        rotateTextView = view.findViewById(R.id.rotateTextView);
        rotateIconImageView = view.findViewById(R.id.rotateIconImageView);

        // The color and font panels open only when the title field is visible, that is after a
        // layout with a title has been chosen. BORDER and FULL hide the field, so these taps then
        // show a toast and leave action and the flags unchanged.
        colorContainerView.setOnClickListener(v -> {
            if (titleEditText.getVisibility() == View.VISIBLE) {
                action = EditAlbumAction.COLOR;
                isColorEnable = !isColorEnable;
                updateEditViews();
            } else Toast.makeText(requireContext(),"Por favor elige una opcion de portada con titulo visible",Toast.LENGTH_LONG).show();
        });

        fontContainerView.setOnClickListener(v -> {
            if (titleEditText.getVisibility() == View.VISIBLE) {
                action = EditAlbumAction.FONT;
                isFontEnable = !isFontEnable;
                updateEditViews();
            } else Toast.makeText(requireContext(),"Por favor elige una opcion de portada con titulo visible",Toast.LENGTH_LONG).show();
        });

        // The first crop tap enables pan and zoom; the second applies the crop of the visible area
        // through getCroppedBitmap and closes the tool.
        cropContainerView.setOnClickListener(v -> {
            action = EditAlbumAction.EDIT;
            isCropEnable = !isCropEnable;
            updateEditViews();
        });

        // No flag is toggled for rotate: each tap rotates once, and updateEditViews resets action
        // to UNKNOW straight after, so later cover changes do not rotate again.
        rotateContainerView.setOnClickListener(v -> {
            action = EditAlbumAction.ROTATE;
            updateEditViews();
        });

        Guideline guidelineCBottom;
        Guideline guidelineCStart;
        Guideline guidelineCEnd;
        Guideline guidelineCTop;

        // Placeholder View
        ConstraintLayout placeholderConstraintLayout = view.findViewById(R.id.placeholderConstraintLayout);

        // ********************* Actions Buttons **********************
        Button doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);

        // Text Title Edit
        titleEditText = view.findViewById(R.id.titleEditText);
        InputFilters.setInputMaxLineJumpsFilter(titleEditText, 17, 33);

        guidelineEditText = view.findViewById(R.id.guidelineEditText);
        // The title field starts at 8% of its parent constraint's height; every layout that shows
        // the title later raises this to 13%.
        lp = (ConstraintLayout.LayoutParams) titleEditText.getLayoutParams();
        lp.matchConstraintPercentHeight = 0.08f;
        titleEditText.setLayoutParams(lp);
        // Single-element arrays let the anonymous TextWatcher change these locals. isReached
        // records that the automatic line break has already been inserted for the current text.
        final boolean[] isReached = {false};
        final int[] maxLength = {33};

        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // When the text first reaches 16 characters, a newline is appended so typing
                // continues on a second line. The append fires afterTextChanged again with 17
                // characters, and the flag stops a second break. Deleting back below 16 characters
                // clears the flag, so reaching 16 again inserts a new break.
                if (titleEditText.getText().length() == 16 && !isReached[0]) {
                    titleEditText.append("\n");
                    isReached[0] = true;
                }

                if (titleEditText.getText().length() < 16) {
                    if (isReached[0])
                        isReached[0] = false;
                }

                // maxLength tracks the allowed length: 33 once the text holds a line break, 17
                // while it is a single line.
                if (titleEditText.getText().toString().contains("\n")) {
                    maxLength[0] = 33;
                } else
                    maxLength[0] = 17;

                // Reapplied on every change so the field shows at most two lines, matching the two
                // lines drawStringOnBitmap draws.
                titleEditText.setMaxLines(2);
            }
        });

        // Constraint Guidelines
        guidelineCBottom = view.findViewById(R.id.guidelineCBotton);
        guidelineCTop = view.findViewById(R.id.guidelineCTop);
        guidelineCStart = view.findViewById(R.id.guidelineCStart);
        guidelineCEnd = view.findViewById(R.id.guidelineCEnd);

        // The initial photo frame matches the BORDER layout: 10% to 90% of the height and 12.5% to
        // 90% of the width.
        guidelineCTop.setGuidelinePercent(0.1f);
        guidelineCBottom.setGuidelinePercent(0.9f);
        guidelineCStart.setGuidelinePercent(0.125f);
        guidelineCEnd.setGuidelinePercent(0.9f);

        // ********************* Styles Guides **********************
        Guideline finalGuidelineC = guidelineCBottom;
        Guideline guidelineCEnd1 = guidelineCEnd;
        Guideline finalGuidelineCTop = guidelineCTop;
        Guideline finalGuidelineCStart = guidelineCStart;

        // BORDER keeps a margin around the photo and shows no title. updateEditViews runs first
        // and replays the pending action, for example reopening a panel, before the panel buttons
        // are hidden. The square grid stays visible only if the crop tool is the current action.
        borderImageButton.setOnClickListener(v -> {
            coverType = CoverType.BORDER;
            marginPhoto = true;
            gridImageView.setVisibility(action.equals(EditAlbumAction.EDIT) ? View.VISIBLE : View.GONE);
            updateEditViews();
            borderImageButton.setImageResource(R.drawable.ic_cover_border_active);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.GONE);
            fontContainerView.setVisibility(View.GONE);

            guidelineCTop.setGuidelinePercent(0.1f);
            guidelineCBottom.setGuidelinePercent(0.9f);
            guidelineCStart.setGuidelinePercent(0.125f);
            guidelineCEnd.setGuidelinePercent(0.9f);

            // Switching to CENTER first makes the following CENTER_CROP a real change of scale
            // type for PhotoView, so the image is fitted again to the resized frame.
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The title guide still moves to 15% although the title is hidden in this layout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.15f;
            guidelineEditText.setLayoutParams(params);

            titleEditText.setVisibility(View.GONE);
        });

        // FULL lets the photo fill the cover up to a 2% edge with no title; marginPhoto false
        // makes uploadCover report TemplateChoice.FULL.
        fullImageButton.setOnClickListener(v -> {
            coverType = CoverType.FULL;
            marginPhoto = false;
            updateEditViews();
            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full_active);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.GONE);
            fontContainerView.setVisibility(View.GONE);

            finalGuidelineCTop.setGuidelinePercent(0.02f);
            finalGuidelineC.setGuidelinePercent(0.98f);
            finalGuidelineCStart.setGuidelinePercent(0.02f);
            guidelineCEnd1.setGuidelinePercent(0.98f);

            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.15f;
            guidelineEditText.setLayoutParams(params);

            titleEditText.setVisibility(View.GONE);
        });

        // HORIZONTAL puts the photo in a band from 2% to 74.8% of the height with the title below
        // it at 80%. The horizontal grid gets a MATCH_PARENT width with 100% width and 75% height
        // percentages to outline that band.
        horizontalImageButton.setOnClickListener(v -> {
            coverType = CoverType.HORIZONTAL;
            marginPhoto = false;
            updateEditViews();
            updateConstraintSizePercent(ViewGroup.LayoutParams.MATCH_PARENT, 1f, 0.75f);

            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal_active);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.VISIBLE);
            fontContainerView.setVisibility(View.VISIBLE);

            finalGuidelineCTop.setGuidelinePercent(0.02f);
            finalGuidelineC.setGuidelinePercent(0.748f);
            finalGuidelineCStart.setGuidelinePercent(0.02f);
            guidelineCEnd1.setGuidelinePercent(0.98f);

            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.8f;
            guidelineEditText.setLayoutParams(params);

            lp.matchConstraintPercentHeight = 0.13f;
            titleEditText.setLayoutParams(lp);
            titleEditText.setVisibility(View.VISIBLE);
        });

        // FIT keeps a margin: the photo spans 12.5% to 90% of the width and 10% to 68.3% of the
        // height, and the title guide sits at 72.5% just below it. The horizontal grid gets a
        // WRAP_CONTENT width with 75% width and 65% height percentages.
        fitImageButton.setOnClickListener(v -> {
            coverType = CoverType.FIT;
            marginPhoto = true;
            updateEditViews();
            updateConstraintSizePercent(ViewGroup.LayoutParams.WRAP_CONTENT, 0.75f, 0.65f);

            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit_active);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.VISIBLE);
            fontContainerView.setVisibility(View.VISIBLE);

            finalGuidelineCTop.setGuidelinePercent(0.1f);
            finalGuidelineC.setGuidelinePercent(0.683f);
            finalGuidelineCStart.setGuidelinePercent(0.125f);
            guidelineCEnd1.setGuidelinePercent(0.9f);

            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.725f;
            guidelineEditText.setLayoutParams(params);

            lp.matchConstraintPercentHeight = 0.13f;
            titleEditText.setLayoutParams(lp);
            titleEditText.setVisibility(View.VISIBLE);
        });

        // BORDER_TEXT_TOP uses the BORDER frame with the title guide at 17.5%, over the top of the
        // photo.
        borderTopImageButton.setOnClickListener(v -> {
            coverType = CoverType.BORDER_TEXT_TOP;
            marginPhoto = true;
            updateEditViews();
            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top_active);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.VISIBLE);
            fontContainerView.setVisibility(View.VISIBLE);

            finalGuidelineCTop.setGuidelinePercent(0.1f);
            finalGuidelineC.setGuidelinePercent(0.9f);
            finalGuidelineCStart.setGuidelinePercent(0.125f);
            guidelineCEnd1.setGuidelinePercent(0.9f);

            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.175f;
            guidelineEditText.setLayoutParams(params);

            lp.matchConstraintPercentHeight = 0.13f;
            titleEditText.setLayoutParams(lp);
            titleEditText.setVisibility(View.VISIBLE);
        });

        // BORDER_TEXT_BOTTOM uses the BORDER frame with the title guide at 72.5%, over the lower
        // part of the photo.
        borderBottomImageButton.setOnClickListener(v -> {
            coverType = CoverType.BORDER_TEXT_BOTTOM;
            marginPhoto = true;
            updateEditViews();
            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom_active);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.VISIBLE);
            fontContainerView.setVisibility(View.VISIBLE);

            finalGuidelineCTop.setGuidelinePercent(0.1f);
            finalGuidelineC.setGuidelinePercent(0.9f);
            finalGuidelineCStart.setGuidelinePercent(0.125f);
            guidelineCEnd1.setGuidelinePercent(0.9f);

            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.725f;
            guidelineEditText.setLayoutParams(params);

            lp.matchConstraintPercentHeight = 0.13f;
            titleEditText.setLayoutParams(lp);
            titleEditText.setVisibility(View.VISIBLE);
        });

        // FULL_TEXT_TOP uses the full-bleed frame with the title guide at 10%.
        fullTopImageButton.setOnClickListener(v -> {
            coverType = CoverType.FULL_TEXT_TOP;
            marginPhoto = false;
            updateEditViews();
            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top_active);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom);

            colorContainerView.setVisibility(View.VISIBLE);
            fontContainerView.setVisibility(View.VISIBLE);

            finalGuidelineCTop.setGuidelinePercent(0.02f);
            finalGuidelineC.setGuidelinePercent(0.98f);
            finalGuidelineCStart.setGuidelinePercent(0.02f);
            guidelineCEnd1.setGuidelinePercent(0.98f);

            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.1f;
            guidelineEditText.setLayoutParams(params);

            lp.matchConstraintPercentHeight = 0.13f;
            titleEditText.setLayoutParams(lp);
            titleEditText.setVisibility(View.VISIBLE);
        });

        // FULL_TEXT_BOTTOM uses the full-bleed frame with the title guide at 80%.
        fullBottomImageButton.setOnClickListener(v -> {
            coverType = CoverType.FULL_TEXT_BOTTOM;
            marginPhoto = false;
            updateEditViews();
            borderImageButton.setImageResource(R.drawable.ic_cover_border);
            fullImageButton.setImageResource(R.drawable.ic_cover_full);
            horizontalImageButton.setImageResource(R.drawable.ic_cover_horizontal);
            fitImageButton.setImageResource(R.drawable.ic_cover_fit);
            borderTopImageButton.setImageResource(R.drawable.ic_cover_border_text_top);
            borderBottomImageButton.setImageResource(R.drawable.ic_cover_border_text_bottom);
            fullTopImageButton.setImageResource(R.drawable.ic_cover_full_text_top);
            fullBottomImageButton.setImageResource(R.drawable.ic_cover_full_text_bottom_active);

            colorContainerView.setVisibility(View.VISIBLE);
            fontContainerView.setVisibility(View.VISIBLE);

            finalGuidelineCTop.setGuidelinePercent(0.02f);
            finalGuidelineC.setGuidelinePercent(0.98f);
            finalGuidelineCStart.setGuidelinePercent(0.02f);
            guidelineCEnd1.setGuidelinePercent(0.98f);

            photoView.setScaleType(ImageView.ScaleType.CENTER);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();
            params.guidePercent = 0.8f;
            guidelineEditText.setLayoutParams(params);

            lp.matchConstraintPercentHeight = 0.13f;
            titleEditText.setLayoutParams(lp);
            titleEditText.setVisibility(View.VISIBLE);
        });

        // ********************* Styles Font **********************
        caviarDreamsButton.setOnClickListener(v -> {
            // Each font button sets the typeface, a text size in sp, a line spacing multiplier and
            // a field width in dp, converted to pixels by applyDimension; at a density of 2.0, 210
            // dp becomes 420 px. drawStringOnBitmap picks its own sizes from the typeface, so this
            // preview and the rendered cover are sized separately.
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.caviar_dreams);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(18f);
            titleEditText.setLineSpacing(0f, 0.9f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        coolveticaButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.coolvetica);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(18f);
            titleEditText.setLineSpacing(0f, 0.9f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        gabrieleBadButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.gabriele_bad);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(18f);
            titleEditText.setLineSpacing(0f, 0.9f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        getShowButton.setOnClickListener(v -> {
            // get_show gets the largest setting: 32 sp text, the tightest 0.5 spacing and a 290 dp
            // field.
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.get_show);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(32f);
            titleEditText.setLineSpacing(0f, 0.5f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        girlLoveButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.girl_love);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(28f);
            titleEditText.setLineSpacing(0f, 0.7f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        pulangButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.pulang);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(18f);
            titleEditText.setLineSpacing(0f, 0.8f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        quentinButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.quentin);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(24f);
            titleEditText.setLineSpacing(0f, 0.5f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        subwayButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.subway);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(18f);
            titleEditText.setLineSpacing(0f, 0.9f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        superDreamButton.setOnClickListener(v -> {
            Typeface customFont = ResourcesCompat.getFont(requireContext(), R.font.super_dream);
            titleEditText.setTypeface(customFont);
            titleEditText.setTextSize(18f);
            titleEditText.setLineSpacing(0f, 0.9f);

            lp.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210,
                    getResources().getDisplayMetrics()));
            titleEditText.setLayoutParams(lp);
        });

        // ********************* Styles Color **********************
        AppCompatSeekBar colorSeekBar = view.findViewById(R.id.colorSeekBar);

        whiteButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorWhite));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorWhite));
            colorSeekBar.setProgress(5, true);
        });

        blackButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorBlack));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorBlack));
            colorSeekBar.setProgress(15, true);
        });

        grayButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorGrayDivider));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorGrayDivider));
            colorSeekBar.setProgress(25, true);
        });

        redButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextRed));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextRed));
            colorSeekBar.setProgress(35, true);
        });

        orangeButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextOrange));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextOrange));
            colorSeekBar.setProgress(45, true);
        });

        yellowButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextYellow));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextYellow));
            colorSeekBar.setProgress(55, true);
        });

        greenButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextGreen));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextGreen));
            colorSeekBar.setProgress(65, true);
        });

        darkButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextDarkGreen));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextDarkGreen));
            colorSeekBar.setProgress(75, true);
        });

        cyanButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextCyan));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextCyan));
            colorSeekBar.setProgress(85, true);
        });

        blueButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextBlue));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextBlue));
            colorSeekBar.setProgress(95, true);
        });

        darkBlueButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextDarkBlue));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextDarkBlue));
            colorSeekBar.setProgress(105, true);
        });

        purpleButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextPurple));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextPurple));
            colorSeekBar.setProgress(115, true);
        });

        magentaButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextMagenta));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextMagenta));
            colorSeekBar.setProgress(125, true);
        });

        lightPinkButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextLightPink));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextLightPink));
            colorSeekBar.setProgress(135, true);
        });

        pinkButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextPink));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextPink));
            colorSeekBar.setProgress(145, true);
        });

        darkPinkButton.setOnClickListener(v -> {
            titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextDarkPink));
            titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextDarkPink));
            colorSeekBar.setProgress(155, true);
        });

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to one of 16 colors in bands of 10: up to 10 is white, 11 to 20
                // black, and so on up to pink at 141 to 150; anything above 150 is dark pink.
                // Example: progress 37 falls in 31 to 40, red. The hint takes the same color so
                // the placeholder previews it.
                if (progress <= 10) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorWhite));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorWhite));
                } else if (progress > 10 && progress <= 20) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorBlack));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorBlack));
                } else if (progress > 20 && progress <= 30) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorGrayDivider));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorGrayDivider));
                } else if (progress > 30 && progress <= 40) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextRed));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextRed));
                } else if (progress > 40 && progress <= 50) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextOrange));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextOrange));
                } else if (progress > 50 && progress <= 60) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextYellow));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextYellow));
                } else if (progress > 60 && progress <= 70) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextGreen));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextGreen));
                } else if (progress > 70 && progress <= 80) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextDarkGreen));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextDarkGreen));
                } else if (progress > 80 && progress <= 90) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextCyan));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextCyan));
                } else if (progress > 90 && progress <= 100) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextBlue));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextBlue));
                } else if (progress > 100 && progress <= 110) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextDarkBlue));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextDarkBlue));
                } else if (progress > 110 && progress <= 120) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextPurple));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextPurple));
                } else if (progress > 120 && progress <= 130) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextMagenta));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextMagenta));
                } else if (progress > 130 && progress <= 140) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextLightPink));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextLightPink));
                } else if (progress > 140 && progress <= 150) {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextPink));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextPink));
                } else {
                    titleEditText.setTextColor(requireContext().getResources().getColor(R.color.colorTextDarkPink));
                    titleEditText.setHintTextColor(requireContext().getResources().getColor(R.color.colorTextDarkPink));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The loader stays up until onStart's loads finish or fail; onStart shows it again on
        // every start.
        loadingListener.onShowLoading();
        // With no arguments, the child back stack is popped and the view is still returned.
        // onStart then finds both sources null and closes the screen.
        if (getArguments() != null) {
            // The sources are only stored here. Loading happens in onStart so that it runs again
            // each time the fragment comes back to the foreground.
            imageFilePath = getArguments().getString(IMAGE_FILE_PATH);
            imageUrl = getArguments().getString(IMAGE_URL);

        } else {
            getChildFragmentManager().popBackStack();
        }

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        loadingListener.onShowLoading();
        // The group is entered once and left in the onResourceReady callbacks below, when Glide
        // delivers the preview.
        DispatchGroup dispatchGroup = new DispatchGroup();
        dispatchGroup.enter();

        // A file path takes priority over a URL. A bitmap kept from an earlier start, with its
        // rotations and crops, is shown again instead of decoding the source.
        if (sourceBitmap != null) {
            Glide.with(requireActivity()).asBitmap().load(sourceBitmap).into(photoView);
            loadingListener.onHideLoading();
        } else if (imageFilePath != null) {
            try {
                File imgFile = new File(imageFilePath);
                // decodeFile returns null when the file cannot be decoded. The EXIF data is read
                // separately from the same path, and that constructor is what can throw
                // IOException.
                sourceBitmap = BitmapFactory.decodeFile(imageFilePath);
                exifInterface = new ExifInterface(imageFilePath);

                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                // The EXIF rotation is baked into the pixels, so later crops and the title use
                // upright coordinates. rotateImage reads sourceBitmap, so decoding must come
                // first. Any other orientation value, including mirrored ones and UNDEFINED,
                // leaves the bitmap as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        sourceBitmap = rotateImage(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        sourceBitmap = rotateImage(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        sourceBitmap = rotateImage(270);
                        break;
                }

                // The preview is loaded independently of sourceBitmap. Returning false from both
                // callbacks lets Glide put the result or its error handling on photoView itself.
                // The loader is hidden from either callback.
                Glide.with(requireActivity()).load(imgFile).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingListener.onHideLoading();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dispatchGroup.leave();
                        loadingListener.onHideLoading();
                        return false;
                    }
                }).into(photoView);
            } catch (IOException e) {
                // Reaching here means the EXIF read failed after decoding. exifInterface stays
                // null, so no rotation is applied and the cover is not resized later.
                e.printStackTrace();
                loadingListener.onHideLoading();
                // Without a decoded bitmap there is nothing to edit, so the screen closes.
                if (sourceBitmap != null) {
                    Glide.with(requireActivity()).load(new File(imageFilePath)).into(photoView);
                } else {
                    Toast.makeText(requireContext(), R.string.general_message_error, Toast.LENGTH_LONG).show();
                    getParentFragmentManager().popBackStack();
                }
            }

        } else {
            // Two fetches run for a URL: GetImageFromUrl downloads the bitmap used for editing
            // while Glide fills the preview. A preview failure does not hide the loader;
            // GetImageFromUrl hides it whether or not its fetch succeeds.
            if (imageUrl != null) {
                new GetImageFromUrl().execute(imageUrl);

                Glide.with(requireActivity()).load(imageUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dispatchGroup.leave();
                        loadingListener.onHideLoading();
                        return false;
                    }
                }).into(photoView);
            } else {
                getParentFragmentManager().popBackStack();
            }
        }

        if (getActivity() != null)
            selectedFont = ResourcesCompat.getFont(getActivity(), R.font.itc_avant_garde_pro);
    }

    @Override
    public void onClick(View v) {
        // Both ids start the same crop and upload; onCreateView registers this listener only on
        // doneButton.
        switch (v.getId()) {
            case R.id.editCoverButton:
                cropCover();
                break;

            case R.id.doneButton:
                cropCover();
                break;
        }
    }

    /**
     * Linear scan comparing each char, so an empty string gives 0 and a null string throws.
     * Example: "a\nb\nc" counted for '\n' gives 2.
     */
    private int countCharacterOccurrences(String text, char charToCount) {
        int totalOccurrences = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == charToCount) {
                totalOccurrences++;
            }
        }
        return totalOccurrences;
    }

    /**
     * Applies the last chosen action to the editor. Cover-type handlers also call this, which
     * replays that action. Rotating and closing crop reset the action to UNKNOW, so a cover
     * change does not repeat them. While the action is UNKNOW, nothing happens.
     */
    private void updateEditViews() {
        switch (action) {
            case ROTATE:
                // Rotation replaces sourceBitmap, so taps add up: two taps give -180. Every panel
                // closes and every flag resets, so an open crop is left without being applied.
                sourceBitmap = rotateImage(degrees);
                photoView.setScaleType(ImageView.ScaleType.CENTER);
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(requireContext()).asBitmap().load(sourceBitmap).into(photoView);

                colorCardView.setVisibility(View.GONE);
                fontCardView.setVisibility(View.GONE);

                photoView.setEnabled(false);
                gridImageView.setVisibility(View.GONE);
                horizontalGridImageView.setVisibility(View.GONE);
                rotateTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));

                fontTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                fontIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                fontContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                cropTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                cropIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                cropContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                colorTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                colorIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                colorContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                isFontEnable = false;
                isColorEnable = false;
                isCropEnable = false;
                action = EditAlbumAction.UNKNOW;
                break;

            case FONT:
                // Opening the font panel disables pan and zoom and hides both grids, so an open
                // crop closes without being applied. Clearing isCropEnable means the next crop tap
                // opens crop again rather than applying it.
                if (isFontEnable) {
                    colorCardView.setVisibility(View.GONE);
                    fontCardView.setVisibility(View.VISIBLE);

                    photoView.setEnabled(false);
                    gridImageView.setVisibility(View.GONE);
                    horizontalGridImageView.setVisibility(View.GONE);

                    fontTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                    fontIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                    fontContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));

                    colorTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    colorIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    colorContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    cropTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    cropIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    cropContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    isColorEnable = false;
                    isCropEnable = false;
                } else {
                    // Closing hides only the font panel and dims its button. action stays FONT, so
                    // a later cover change replays this closed state without opening anything.
                    fontCardView.setVisibility(View.GONE);

                    fontTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    fontIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    fontContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
                }
                break;

            case COLOR:
                // Mirrors the font case for the color panel, including closing an open crop
                // without applying it.
                if (isColorEnable) {
                    colorCardView.setVisibility(View.VISIBLE);
                    fontCardView.setVisibility(View.GONE);

                    photoView.setEnabled(false);
                    gridImageView.setVisibility(View.GONE);
                    horizontalGridImageView.setVisibility(View.GONE);

                    colorTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                    colorIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                    colorContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));

                    fontTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    fontIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    fontContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    cropTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    cropIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    cropContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    isCropEnable = false;
                    isFontEnable = false;
                } else {
                    colorCardView.setVisibility(View.GONE);

                    colorTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    colorIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    colorContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
                }
                break;
            case EDIT:
                if (isCropEnable) {
                    // Crop mode enables pan and zoom and shows the grid for the layout: the
                    // horizontal grid for HORIZONTAL and FIT, the other grid for every other
                    // layout.
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    photoView.setEnabled(true);
                    gridImageView.setVisibility(coverType.equals(CoverType.HORIZONTAL) || coverType.equals(CoverType.FIT) ? View.GONE : View.VISIBLE);
                    horizontalGridImageView.setVisibility(coverType.equals(CoverType.HORIZONTAL) || coverType.equals(CoverType.FIT) ? View.VISIBLE : View.GONE);

                    colorCardView.setVisibility(View.GONE);
                    fontCardView.setVisibility(View.GONE);

                    cropTextView.setTextColor(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                    cropIconImageView.setColorFilter(getResources().getColor(R.color.colorBackgroundDidSelectedGray));
                    cropContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_selected_gray));

                    colorTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    colorIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    colorContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    fontTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    fontIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    fontContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    rotateTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    rotateIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    rotateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

                    isFontEnable = false;
                    isColorEnable = false;
                } else {
                    // The second tap applies the crop, and the visible area becomes the new
                    // sourceBitmap. When getCroppedBitmap returns null because the area falls
                    // outside the bitmap, the image stays as it was but the tool still closes.
                    Bitmap croppedBitmap = getCroppedBitmap();
                    if (croppedBitmap != null) {
                        sourceBitmap = croppedBitmap;
                        Glide.with(requireContext()).asBitmap().load(sourceBitmap).into(photoView);
                    }
                    action = EditAlbumAction.UNKNOW;

                    photoView.setEnabled(false);
                    gridImageView.setVisibility(View.GONE);
                    horizontalGridImageView.setVisibility(View.GONE);
                    cropTextView.setTextColor(getResources().getColor(R.color.colorTextButtonGray));
                    cropIconImageView.setColorFilter(getResources().getColor(R.color.colorTextButtonGray));
                    cropContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
                }
                break;
        }
    }

    /**
     * Resizes the horizontal grid overlay by its width and height percentages of the parent
     * constraints plus the given width mode; setLayoutParams makes the new values take effect.
     */
    private void updateConstraintSizePercent(int newWith, float widthPercent, float heightPercent) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) horizontalGridImageView.getLayoutParams();
        params.matchConstraintPercentHeight = heightPercent;
        params.matchConstraintPercentWidth = widthPercent;
        params.width = newWith;
        horizontalGridImageView.setLayoutParams(params);
    }

    /**
     * Downloads the full bitmap for editing off the main thread with Glide's blocking
     * submit().get(). onPostExecute then runs on the main thread and stores the result in
     * sourceBitmap.
     */
    public class GetImageFromUrl extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingListener.onShowLoading();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // getContext() is null once the fragment has detached; returning null then takes
                // the failure path in onPostExecute.
                Context context = getContext();
                if (context == null)
                    return null;
                // submit() with no size asks Glide for the image at its original dimensions, and
                // get() blocks this background thread until the load ends or fails.
                return Glide.with(context)
                        .asBitmap()
                        .load(strings[0])
                        .submit()
                        .get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed fetch is not retried here. The loader is hidden either way, and without a
            // bitmap the screen closes.
            if (bitmap == null) {
                loadingListener.onHideLoading();
                // Checked so that requireContext and the parent fragment manager are used only
                // while the fragment is in the foreground; a failure that arrives later only hides
                // the loader.
                if (isResumed()) {
                    Toast.makeText(requireContext(), R.string.general_message_error, Toast.LENGTH_LONG).show();
                    getParentFragmentManager().popBackStack();
                }
            } else {
                // exifInterface stays null for URL sources, so validateCropImage returns crops
                // from this bitmap without resizing them.
                sourceBitmap = bitmap;
                loadingListener.onHideLoading();
            }
        }
    }

    /**
     * Uploads the finished cover under the signed-in user's id as covers/cover_<timestamp>.jpg.
     * getCurrentUser returns null when nobody is signed in, so this path assumes an authenticated
     * user.
     */
    private void uploadCover(Bitmap scaledImage) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Time down to milliseconds (SS prints at least two digits), so covers uploaded by the
        // same user get distinct names.
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SS").format(new Date());
        String imagePath = currentUser.getUid() + "/covers/cover_" + timeStamp + ".jpg";

        ImagesUploadManager.getInstance().upload(getContext(), scaledImage, imagePath, new ResponseUploadInterface() {
            @Override
            public void onSuccessResponse(String url) {
                loadingListener.onHideLoading();
                // marginPhoto reduces the six layouts that reach here to two templates: BORDER for
                // the margin layouts, FULL for the rest.
                editSelectedAlbumCoverListener.onEditSelectedCoverDidUploadCover(url, marginPhoto ? TemplateChoice.BORDER : TemplateChoice.FULL);
            }

            @Override
            public void onFailureResponse(String error) {
                if (getActivity() != null) {
                    // The toast goes through runOnUiThread so that it shows on the main thread
                    // whatever thread delivers the failure; the loader is hidden even when the
                    // activity is gone.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                loadingListener.onHideLoading();
            }

            @Override
            public void onProgressResponse(int progress) {

            }
        });
    }

    private Bitmap getCroppedBitmap() {
        // Maps the area visible in PhotoView back to a rectangle of sourceBitmap. The display
        // matrix gives the pan offset in view pixels, scaleX and scaleY are the fit scales from
        // bitmap to view, and getScale is the user's zoom on top of them; dividing view pixels by
        // fit scale and zoom gives bitmap pixels.
        Matrix photoViewMatrix = new Matrix();
        photoView.getDisplayMatrix(photoViewMatrix);

        float[] matrixV = new float[9];
        photoViewMatrix.getValues(matrixV);

        float scale = photoView.getScale();
        // Offsets are taken as magnitudes; while the image overflows the view to the left or top,
        // the translation is negative and its magnitude is the hidden distance in view pixels.
        float transX = Math.abs(matrixV[Matrix.MTRANS_X]);
        float transY = Math.abs(matrixV[Matrix.MTRANS_Y]);
        float scaleX = (float) photoView.getWidth() / sourceBitmap.getWidth();
        float scaleY = (float) photoView.getHeight() / sourceBitmap.getHeight();

        // Tolerance (5.7% of the view height) used when comparing the image sides
        int smallestOrigin = (int) ((photoView.getHeight() * 5.7) / 100);

        int xCord;
        int yCord;

        // These simplify to the bitmap size divided by the zoom. Example: a 1000x1000 view and a
        // 2000x3000 bitmap give scaleX 0.5 and scaleY 1/3, so at zoom 1 the sizes are 2000 and
        // 3000.
        int crop_width_size = (int) (photoView.getWidth() / scaleX / scale);
        int crop_height_size = (int) (photoView.getHeight() / scaleY / scale);

        // Every case below replaces both offsets.
        if (crop_width_size > crop_height_size) {
            xCord = (int) (transX / scaleX / scale);
            yCord = (int) (transY / scaleX / scale);
        } else {
            xCord = (int) (transX / scaleY / scale);
            yCord = (int) (transY / scaleY / scale);
        }

        if (coverType.equals(CoverType.HORIZONTAL) || coverType.equals(CoverType.FIT)) {
            // For HORIZONTAL and FIT, a bitmap wider than tall by more than the tolerance has its
            // offsets and width measured with scaleY. Otherwise, its offsets and height are
            // measured with scaleX.
            if (sourceBitmap.getHeight() + smallestOrigin < sourceBitmap.getWidth() && sourceBitmap.getHeight() - smallestOrigin < sourceBitmap.getWidth()) {
                xCord = (int) (transX / scaleY / scale);
                yCord = (int) (transY / scaleY / scale);
                crop_width_size = (int) (photoView.getWidth() / scaleY / scale);
            } else {
                yCord = (int) (transY / scaleX / scale);
                xCord = (int) (transX / scaleX / scale);
                crop_height_size = (int) (photoView.getHeight() / scaleX / scale);
            }
        } else {
            // The other layouts convert offsets with scaleX when the bitmap is at least as tall as
            // wide and with scaleY otherwise; for a square view that is the larger fit scale, the
            // one CENTER_CROP applies. In the example, a translation of (0, -250) gives xCord 0
            // and yCord 250 / 0.5 = 500.
            xCord = (int) (transX / (sourceBitmap.getHeight() >= sourceBitmap.getWidth() ? scaleX : scaleY) / scale);
            yCord = (int) (transY / (sourceBitmap.getHeight() >= sourceBitmap.getWidth() ? scaleX : scaleY) / scale);
        }

        Bitmap croppedBitmap = null;

        // The check uses the shorter crop side: in the example, min(2000, 3000) plus 500 is 2500,
        // within the height of 3000, so the crop proceeds. A failed check hides the loader here
        // and returns null, which callers treat as no crop.
        if ((Math.min(crop_width_size, crop_height_size) + xCord) > sourceBitmap.getWidth() || (Math.min(crop_width_size, crop_height_size) + yCord) > sourceBitmap.getHeight()) {
            loadingListener.onHideLoading();
        } else {
            // A non-square view keeps the measured width and height; a square view crops a square
            // of the shorter side, so the example yields a 2000x2000 region starting at (0, 500),
            // the centered square.
            if (photoView.getWidth() != photoView.getHeight()) {
                croppedBitmap = validateCropImage(xCord, yCord, crop_width_size, crop_height_size);
            } else {
                croppedBitmap = validateCropImage(xCord, yCord, Math.min(crop_width_size, crop_height_size), Math.min(crop_width_size, crop_height_size));
            }
        }

        return croppedBitmap;
    }

    private Bitmap validateCropImage(int xCord, int yCord, int crop_width_size, int crop_height_size) {
        // An offset that would push the crop past the bitmap's edge is reset to 0 instead of being
        // shortened. Example: bitmap width 2000, crop width 1800 at x 300 gives 2100, so x becomes
        // 0.
        xCord = crop_width_size + xCord <= sourceBitmap.getWidth() ? xCord : 0;
        yCord = crop_height_size + yCord <= sourceBitmap.getHeight() ? yCord : 0;

        Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap, xCord, yCord, crop_width_size, crop_height_size, null, false);
        // File sources carry EXIF data and go through AppSingleton's resize with 2500f as its size
        // argument; URL sources return the crop unchanged.
        if (exifInterface != null)
            return AppSingleton.getInstance().resizeImageForAlbum(croppedBitmap, exifInterface, 2500f);

        return croppedBitmap;
    }

    private void cropCover() {
        // The loader shown here is hidden by the upload callbacks, by the empty-title branch, or
        // inside getCroppedBitmap when it rejects the crop.
        loadingListener.onShowLoading();

        Bitmap croppedBitmap = getCroppedBitmap();

        if (croppedBitmap != null) {
            if (titleEditText.getVisibility() == View.VISIBLE) {
                // A visible title field must hold text; an empty one stops the upload and a toast
                // asks for a title.
                if (titleEditText.getText().length() > 0) {
                    Bitmap overlayBitmap = drawStringOnBitmap(croppedBitmap, titleEditText.getText().toString());
                    uploadCover(overlayBitmap);
                } else {
                    loadingListener.onHideLoading();
                    Toast.makeText(requireContext(),"Se necesita que ingreses un titulo para tu portada.",Toast.LENGTH_LONG).show();
                }
            } else {
                uploadCover(croppedBitmap);
            }
        }
    }

    /**
     * Renders the final cover: copies the crop onto a square canvas whose side is the crop's width
     * and draws up to two horizontally centered title lines. The parameter shadows the field, so
     * every size here refers to the crop passed in.
     */
    private Bitmap drawStringOnBitmap(Bitmap sourceBitmap, String string) {

        // The height is set to the width, so space below a crop that is wider than tall stays
        // empty until HORIZONTAL or FIT fill it with white.
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getWidth(), sourceBitmap.getConfig());

        // Lines come from the newline the text watcher inserts; only the first two pieces are
        // drawn.
        String[] splitText = string.split("\\n");

        // Fraction of the cover height subtracted from the layout's base line position. Each
        // typeface branch below picks its own pair of values for one line and for two lines.
        double percentage;
        if (splitText.length > 1)
            percentage = 0.005;
        else
            percentage = 0.05;

        // The default text size is 6% of the cover height, 120 px for a 2000 px cover; get_show
        // raises it to 10% and girl_love and quentin to 8%.
        int maxFontSize = (int) (bitmap.getHeight() * 0.06);
        // Factor applied to the doubled text height to place the second line
        double lineSpacing = 1.4;

        // The field's typeface is compared with equals against the font resources. A typeface that
        // matches none of the named fonts falls to the last branch, which keeps the default size
        // and offsets with spacing 1.7.
        if (titleEditText.getTypeface().equals(ResourcesCompat.getFont(requireContext(), R.font.get_show))) {
            maxFontSize = (int) (bitmap.getHeight() * 0.1);
            if (splitText.length > 1)
                percentage = 0.05;
            else
                percentage = 0.1;

        } else if (titleEditText.getTypeface().equals(ResourcesCompat.getFont(requireContext(), R.font.girl_love))) {
            maxFontSize = (int) (bitmap.getHeight() * 0.08);
            if (splitText.length > 1)
                percentage = 0.02;
            else
                percentage = 0.06;
            lineSpacing = 1.5;
        } else if (titleEditText.getTypeface().equals(ResourcesCompat.getFont(requireContext(), R.font.quentin))) {
            maxFontSize = (int) (bitmap.getHeight() * 0.08);
            if (splitText.length > 1)
                percentage = 0.08;
            else
                percentage = 0.11;

        } else if (titleEditText.getTypeface().equals(ResourcesCompat.getFont(requireContext(), R.font.pulang))) {
            if (splitText.length > 1)
                percentage = 0.06;
            else
                percentage = 0.08;
            lineSpacing = 1.45;

        } else {
            lineSpacing = 1.7;
            // gotham_bold keeps the same 0.005 and 0.05 offsets as the default, with the 1.7
            // spacing of this branch.
            if (titleEditText.getTypeface().equals(ResourcesCompat.getFont(requireContext(), R.font.gotham_bold))) {
                if (splitText.length > 1)
                    percentage = 0.005;
                else
                    percentage = 0.05;
            }
        }

        // The crop is drawn at its own size into the top-left corner, so for the text-top and
        // text-bottom layouts the title lands on the photo pixels.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null);

        Paint paint = new Paint();
        // The paint takes the field's current text color, so the rendered title matches the color
        // chosen in the preview.
        paint.setColor(titleEditText.getCurrentTextColor());
        paint.setTextSize(maxFontSize);
        paint.setTypeface(titleEditText.getTypeface());
        paint.setAntiAlias(true);

        // get text bounds
        Rect bounds = new Rect();
        // Only the first line's bounds are measured here; their height sets the vertical offset of
        // both lines, and their width centers the first line.
        paint.getTextBounds(splitText[0], 0, splitText[0].length(), bounds);

        int firstLineYCoord = 0;
        int secondLineYCoord = 0;


        // BORDER and FULL have no case and would leave both positions at 0; cropCover never calls
        // this for them because they hide the title field. For two lines, lineSpacing multiplies
        // only the doubled text height. Example: 2000 px cover, default font, bounds height 90,
        // BORDER_TEXT_TOP: one line at 2000 x 0.075 + 180 = 330; two lines at 110 + 180 = 290 and
        // 110 + 180 x 1.7 = 416.
        switch (coverType) {
            case BORDER_TEXT_TOP:
            case FULL_TEXT_TOP:
                if (splitText.length > 1) {
                    firstLineYCoord = (int) ((bitmap.getHeight() * (0.06 - percentage)) + (bounds.height() * 2));
                    secondLineYCoord = (int) ((bitmap.getHeight() * (0.06 - percentage)) + (bounds.height() * 2) * lineSpacing);
                } else
                    firstLineYCoord = (int) ((bitmap.getHeight() * (0.125 - percentage)) + (bounds.height() * 2));
                break;
            case HORIZONTAL:
            case FIT:
                // A white strip whose height is the cover width minus the crop height, drawn just
                // below the photo so the title sits on white. Example: a 2000x1500 crop gets a
                // 2000x500 strip at y 1500.
                Bitmap bitmap2 = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getWidth() - sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(bitmap2);
                canvas1.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap2, 0f, sourceBitmap.getHeight(), null);

                if (splitText.length > 1) {
                    firstLineYCoord = (int) ((bitmap.getHeight() * (0.78 - percentage)) + (bounds.height() * 2));
                    secondLineYCoord = (int) ((bitmap.getHeight() * (0.78 - percentage)) + (bounds.height() * 2) * lineSpacing);
                } else
                    firstLineYCoord = (int) ((bitmap.getHeight() * (0.85 - percentage)) + (bounds.height() * 2));
                break;
            case BORDER_TEXT_BOTTOM:
            case FULL_TEXT_BOTTOM:
                if (splitText.length > 1) {
                    firstLineYCoord = (int) ((bitmap.getHeight() * (0.78 - percentage)) + (bounds.height() * 2));
                    secondLineYCoord = (int) ((bitmap.getHeight() * (0.78 - percentage)) + (bounds.height() * 2) * lineSpacing);
                } else
                    firstLineYCoord = (int) ((bitmap.getHeight() * (0.80 - percentage)) + (bounds.height() * 2));
                break;
        }

        // draw text horizontally centered
        if (splitText.length > 1) {
            // paint2 only measures the second line with the same size and typeface; both lines are
            // drawn with paint so they share the chosen color.
            Paint paint2 = new Paint();
            paint2.setTextSize(maxFontSize);
            paint2.setTypeface(titleEditText.getTypeface());
            paint2.setAntiAlias(true);

            Rect bounds2 = new Rect();
            paint2.getTextBounds(splitText[1], 0, splitText[1].length(), bounds2);
            // x is half the cover width minus half the line width. Example: a 2000 px cover and a
            // 600 px wide line give x = 700.
            int x2 = ((bitmap.getWidth()) / 2) - (bounds2.width() / 2);
            int x3 = (int) ((bitmap.getWidth() / 2) - (bounds.width() / 2f));

            canvas.drawText(splitText[0], x3, firstLineYCoord, paint);
            canvas.drawText(splitText[1], x2, secondLineYCoord, paint);
        } else {
            int x3 = (int) ((bitmap.getWidth() / 2) - (bounds.width() / 2f));
            canvas.drawText(splitText[0], x3, firstLineYCoord, paint);
        }

        return bitmap;
    }

    private void changeAlignmentEditText(AlignmentPositions alignmentPosition) {

        // Places the title guide by alignment and margin: TOP at 15% with a margin or 7.5%
        // without, BOTTOM at 75% or 80%.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineEditText.getLayoutParams();

        switch (alignmentPosition) {
            case TOP:
                params.guidePercent = marginPhoto ? 0.15f : 0.075f;
                break;

            case BOTTOM:
                params.guidePercent = marginPhoto ? 0.75f : 0.8f;
                break;
        }
        guidelineEditText.setLayoutParams(params);
    }

    private Bitmap rotateImage(float degress) {
        // Returns a new bitmap of sourceBitmap rotated by the given angle; createBitmap shifts the
        // result so it fits, so a quarter turn of a 3000x2000 image yields 2000x3000. It reads the
        // field, so callers assign the result back to apply it.
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
    }

    public void setEditSelectedAlbumCoverListener(EditSelectedAlbumCoverListener editSelectedAlbumCoverListener) {
        // Lets a host that is not an AlbumDetailActivity receive the cover callback; onAttach
        // overwrites this value only when attaching to an AlbumDetailActivity.
        this.editSelectedAlbumCoverListener = editSelectedAlbumCoverListener;
    }
}
