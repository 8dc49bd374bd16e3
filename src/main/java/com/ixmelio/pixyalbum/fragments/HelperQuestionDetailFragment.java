/*
 * Shows the question and description of the help question currently selected in
 * HelperDataSIngleton. onCreateView only finds the two TextViews. onStart, which runs after
 * onCreateView, reads the selection and fills them, so each return to the started state shows the
 * latest selection.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.HelpQuestionModel;
import com.ixmelio.pixyalbum.singletons.HelperDataSIngleton;

public class HelperQuestionDetailFragment extends Fragment {

    /**
     * Re-read on every onStart rather than kept from onCreate.
     */
    private HelpQuestionModel dataSource;
    private TextView questionTextView;
    private TextView questionDetailTextView;

    public HelperQuestionDetailFragment() {
        // Required empty public constructor
    }

    public static HelperQuestionDetailFragment newInstance() {
        HelperQuestionDetailFragment fragment = new HelperQuestionDetailFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        dataSource = HelperDataSIngleton.getInstance().getSelectecQuestionItem();
        // With no selection the TextViews keep their layout text. A null question or description
        // is shown as an empty string.
        if (dataSource != null) {
            updateUI();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helper_question_detail, container, false);
        questionTextView = view.findViewById(R.id.question_textview);
        questionDetailTextView = view.findViewById(R.id.question_detail_textview);

        return view;
    }

    private void updateUI() {
        questionTextView.setText(dataSource.getQuestion() != null ? dataSource.getQuestion(): "");
        questionDetailTextView.setText(dataSource.getDescription() != null ? dataSource.getDescription() : "");
    }
}
