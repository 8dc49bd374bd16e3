/*
 * Shows a dialog without a window title that lets the user edit one caption and reports the
 * outcome to an EditCaptionListener. newInstance packs the title, previous caption, length limit,
 * caption type and placeholder into the arguments Bundle, and onCreate reads them back into
 * fields. onCreateView then builds the layout and calls updateUi to apply the text, hint, counter
 * and input filters. Done hands the trimmed text to the listener with a flag saying whether it
 * differs from the previous caption; Close dismisses and reports a cancel.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.CaptionType;

import java.util.regex.Pattern;

public class EditSpineDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Holds the TextInputLayout around the caption EditText. All reading, hints and error messages
     * go through it, so onCreateView must set it before updateUi or onClick use it.
     */
    private TextInputLayout captionTextInputEditText;
    private String title;
    private String previousCaption;
    /**
     * Maximum caption length, used for both the counter and the LengthFilter. A missing argument
     * reads as 0, which makes the filter reject every typed character.
     */
    private int textLimit;
    private String placeholder;
    private CaptionType captionType;

    public EditSpineDialogFragment() {
        // Requires empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature works only before the window content is set, so it is called on the
        // freshly created dialog. The layout shows its own title TextView instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The listener is stored in a field, not in the Bundle, so only the five Bundle values come
     * back when the fragment is rebuilt from its arguments.
     */
    public static EditSpineDialogFragment newInstance(String title, String previousCaption, int textLimit, CaptionType type, String placeholder, EditCaptionListener captionListener){
        EditSpineDialogFragment mFragment = new EditSpineDialogFragment();
        mFragment.setEditCaptionListener(captionListener);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mBundle.putString("previousCaption", previousCaption);
        mBundle.putInt("textLimit", textLimit);
        mBundle.putSerializable("captionType", type);
        mBundle.putString("placeholder", placeholder);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            placeholder = getArguments().getString("placeholder");
            previousCaption = getArguments().getString("previousCaption");
            textLimit = getArguments().getInt("textLimit");
            // A missing type reads as null and never equals SPINE, so it is handled like any
            // non-SPINE caption.
            captionType = (CaptionType)getArguments().getSerializable("captionType");
        }
    }

    private EditCaptionListener captionListener;

    /**
     * editCaptionDidUpate receives the trimmed caption, whether it differs from the previous one,
     * and the still-open dialog so the listener can close it. cancelCaptionDidUpdate is called
     * after Close has already dismissed the dialog.
     */
    public interface EditCaptionListener {
        void editCaptionDidUpate(String caption, boolean updateFirebase, Dialog currentDialog);
        void cancelCaptionDidUpdate();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_spine_dialog, container, false);
        TextView titleTV = view.findViewById(R.id.titleTextView);

        titleTV.setText(title);

        captionTextInputEditText = view.findViewById(R.id.caption_textimputlayout);
        ImageView clearImageView = view.findViewById(R.id.clearTextImageView);
        Button doneButton = view.findViewById(R.id.done_button);
        Button closeButton = view.findViewById(R.id.close_button);

        doneButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        clearImageView.setOnClickListener(v -> captionTextInputEditText.getEditText().getText().clear());

        updateUi();
        return view;
    }

    public void setEditCaptionListener(EditCaptionListener mcaptionListener) {
        this.captionListener = mcaptionListener;
    }

    private void updateUi() {
        if (this.captionType == CaptionType.SPINE){
            captionTextInputEditText.getEditText().setFilters(new InputFilter[]{EMOJI_FILTER});
        }

        // previousCaption must not be null here. An empty one leaves the field blank so the hint
        // shows instead.
        if (!previousCaption.isEmpty()){
            captionTextInputEditText.getEditText().setText(previousCaption);
        }

        if (this.placeholder != null) {
            captionTextInputEditText.setHint(this.placeholder);
        }else {
            captionTextInputEditText.setHint("Comentarios");
        }

        // The counter only displays the count against textLimit, for example 12/30. The
        // LengthFilter set below is what actually stops input at the limit.
        captionTextInputEditText.setCounterEnabled(true);
        captionTextInputEditText.setCounterMaxLength(textLimit);

        // setFilters replaces all filters, so the emoji filter has to be kept alongside the length limit
        InputFilter lengthFilter = new InputFilter.LengthFilter(textLimit);
        // With SPINE and a limit of 30, typed characters beyond the 30th are cut off and any
        // inserted chunk holding a surrogate is rejected. Other types get only the length cut.
        InputFilter[] FilterArray = this.captionType == CaptionType.SPINE
                ? new InputFilter[]{EMOJI_FILTER, lengthFilter}
                : new InputFilter[]{lengthFilter};
        captionTextInputEditText.getEditText().setFilters(FilterArray);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onResume() {
        // Sizes the window before super.onResume: 95% of the display width, so 1080 px becomes
        // 1026 px, and only as tall as its content.
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;

        window.setLayout((int) (width * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }

    /**
     * Compares the trimmed caption with the untrimmed previous one. A previous "Verano" with typed
     * " Verano " gives false, but a previous "Verano " gives true for any input.
     */
    private boolean validateUpdateFirebase(String caption){
        return !caption.equals(previousCaption);
    }

    /**
     * Runs the empty check before the pattern. An empty caption gets one error and returns false.
     * Otherwise the old error is cleared, and a single matching character anywhere sets the other
     * error and returns false.
     */
    private boolean validateEmojis(String caption){
        if (caption.equals("")){
            captionTextInputEditText.setError("El titulo no puede estar vacío.");
            return false;
        }else {
            captionTextInputEditText.setError(null);
        }
        String emoji = "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])";
        Pattern pattern = Pattern.compile(emoji);
        boolean isEmoji = pattern.matcher(caption).find();

        if (isEmoji){
            captionTextInputEditText.setError("En el lomo de tu Pixyalbum no se permite el uso de emojis");
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // A fragment recreated by the system has no listener, so the dialog just closes.
        if (this.captionListener == null) {
            getDialog().dismiss();
            return;
        }
        // Close dismisses first and then reports the cancel, so the dialog is already closing when
        // the listener hears of it.
        switch (v.getId()){
            case R.id.close_button:
                getDialog().dismiss();
                this.captionListener.cancelCaptionDidUpdate();
                break;

            case R.id.done_button:
                // Trimming turns a caption of only spaces into an empty one, which then fails the
                // SPINE empty check.
                final String title = captionTextInputEditText.getEditText().getText().toString().trim();

                // Only SPINE captions are checked. A failed check shows the error, skips the
                // callback and leaves the dialog open. Other types pass even an empty caption
                // through. Here Done never dismisses the dialog; the listener receives it and decides.
                if (this.captionType == CaptionType.SPINE){
                    if (validateEmojis(title)){
                        if (validateUpdateFirebase(title)){
                            this.captionListener.editCaptionDidUpate(title, true, getDialog());
                        }else {
                            this.captionListener.editCaptionDidUpate(title, false, getDialog());
                        }
                    }
                }else {
                    if (validateUpdateFirebase(title)){
                        this.captionListener.editCaptionDidUpate(title, true, getDialog());
                    }else {
                        this.captionListener.editCaptionDidUpate(title, false, getDialog());
                    }
                }

                break;
        }
    }

    /**
     * Rejects a whole inserted chunk when any of its chars is a surrogate, that is, half of a
     * character above U+FFFF; returning null keeps the input unchanged. Pasting a word plus one
     * such character drops the entire paste, not just that character. One static instance serves
     * every dialog.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };

}
