/*
 * Shows order detail rows, each a map of labels to values. On the last row only, it reveals a
 * tracking button when the value names one of three known carriers. That button is the only
 * clickable part of a row, and its click passes the row position to the listener.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;

import java.util.List;
import java.util.Map;

public class MyOrderDetailFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater layoutInflater;
    private final List<Map<String, String>> dataSet;
    private ItemClickListener itemClickListener;

    public MyOrderDetailFragmentAdapter(Context context, List<Map<String, String>> dataSet) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataSet = dataSet;
    }

    public interface ItemClickListener {
        void OnItemClickListener(View view, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_order_detail, parent, false);
        return new OrderDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderDetailViewHolder orderDetailHolder = (OrderDetailViewHolder)holder;

        Map<String, String> data = dataSet.get(position);
        // Each pass overwrites both texts and the button visibility, so with several entries the
        // last one iterated is what shows.
        for (String key :
                data.keySet()) {
            orderDetailHolder.titleTextView.setText(key);
            orderDetailHolder.subTitleTextView.setText(data.get(key));

            // the last row holds the carrier; show the tracking button for known carriers
            if (dataSet.size() - 1 == position) {
                // Lowercasing makes the carrier match case-insensitive; the last row's values must
                // be non-null or toLowerCase throws.
                String titleText = data.get(key).toLowerCase();
                if (titleText.contains("fedex") || titleText.contains("estafeta") || titleText.contains("jtexpress")) {
                    orderDetailHolder.searchGuideButton.setVisibility(View.VISIBLE);
                } else {
                    orderDetailHolder.searchGuideButton.setVisibility(View.GONE);
                }
            } else {
                // Hidden on every other row so a holder recycled from the last row does not keep a
                // visible button.
                orderDetailHolder.searchGuideButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleTextView;
        private final TextView subTitleTextView;
        private final Button searchGuideButton;

        public OrderDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title_textView);
            subTitleTextView = itemView.findViewById(R.id.subtitle_textView);
            searchGuideButton = itemView.findViewById(R.id.search_guide_button_pressed);

            // Only the tracking button is wired; taps elsewhere on the row are not reported.
            searchGuideButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives the button view and the position read at click time.
            itemClickListener.OnItemClickListener(v, getAdapterPosition());
        }
    }
}
