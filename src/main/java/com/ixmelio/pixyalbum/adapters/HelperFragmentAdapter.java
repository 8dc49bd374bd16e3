/*
 * Shows a list of help group titles, one row per HelperGroupModel, using the same row layout for
 * every item. A tap on a row sends that row's adapter position to the listener set through
 * setHelperItemClickListener. That listener must be set before any tap, because the click handler
 * calls it directly.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.HelperGroupModel;

import java.util.ArrayList;

public class HelperFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater layoutInflater;
    private final ArrayList<HelperGroupModel> dataSet;
    private HelperItemClickListener helperItemClickListener;

    public HelperFragmentAdapter(Context context, ArrayList<HelperGroupModel> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_helper, parent, false);
        return new HelperItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the group's title is bound. Nothing else in the model is shown.
        HelperGroupModel author = dataSet.get(position);

        HelperItemViewHolder helperItemViewHolder = (HelperItemViewHolder) holder;
        helperItemViewHolder.titleTextView.setText(author.getTitle());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setHelperItemClickListener(HelperItemClickListener helperItemClickListener) {
        this.helperItemClickListener = helperItemClickListener;
    }

    public interface HelperItemClickListener {
        void itemClickListener(int position);
    }

    public class HelperItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleTextView;

        public HelperItemViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.helper_title_textview);
            // The holder is its own click listener, set once when the view is created and reused
            // across binds.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder's position is
            // unknown, such as during a pending layout, so the listener may receive -1.
            helperItemClickListener.itemClickListener(this.getAdapterPosition());
        }
    }
}
