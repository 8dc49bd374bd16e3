/*
 * Shows an expandable list of help questions, where each row holds a question, its answer and an
 * arrow icon. Whether a row is open is kept in each HelpQuestionModel rather than in the view, so
 * the state survives row recycling. Binding reads that flag, and a click flips it and updates the
 * clicked row's views in place without calling any notify method. A listener can be stored through
 * setQuestionDetailClickListener.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.HelpQuestionModel;

import java.util.ArrayList;

public class HelperQuestionsFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<HelpQuestionModel> dataSet;
    private final LayoutInflater layoutInflater;

    private QuestionDetailClickListener questionDetailClickListener;

    public HelperQuestionsFragmentAdapter(Context context, ArrayList<HelpQuestionModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_helper_detail, parent, false);
        return new HelperItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HelpQuestionModel question = dataSet.get(position);

        HelperItemViewHolder helperItemViewHolder = (HelperItemViewHolder) holder;
        helperItemViewHolder.titleTextView.setText(question.getQuestion());
        helperItemViewHolder.detailTextView.setText(question.getDescription());
        // Open rows show the description with the arrow turned 270 degrees. Closed rows hide the
        // description with View.GONE and turn the arrow 90 degrees.
        helperItemViewHolder.detailTextView.setVisibility(question.isVisible() ? View.VISIBLE : View.GONE);
        helperItemViewHolder.imageView.setRotation(question.isVisible() ? 270f : 90f);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setQuestionDetailClickListener(QuestionDetailClickListener questionDetailClickListener) {
        this.questionDetailClickListener = questionDetailClickListener;
    }

    public interface QuestionDetailClickListener {
        void questionDetailClickListener(int position);
    }

    public class HelperItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleTextView;
        private final TextView detailTextView;
        private final ImageView imageView;

        public HelperItemViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.helper_title_textview);
            detailTextView = itemView.findViewById(R.id.helper_detail_textview);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The flag is toggled on the model, not only on the views, so that a later rebind of
            // this position shows the same state.
            HelpQuestionModel questionModel = dataSet.get(this.getAdapterPosition());
            questionModel.setVisible(!questionModel.isVisible());

            // Updates only this holder's views, using the same visibility and rotation rules as
            // onBindViewHolder.
            detailTextView.setVisibility(questionModel.isVisible() ? View.VISIBLE : View.GONE);
            imageView.setRotation(questionModel.isVisible() ? 270f : 90f);
        }
    }
}
