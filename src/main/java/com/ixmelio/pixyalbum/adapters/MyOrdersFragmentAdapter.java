/*
 * Lists a user's orders, showing each one's id, creation date, a status label with a matching tint
 * on the status icon, and the grand total with a dollar sign and an MXN suffix. One switch maps
 * each status code to its text and color; an unknown code logs and clears both. A tap anywhere on
 * a row forwards the row view and its position to the listener.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.OrderItemModel;

import java.util.ArrayList;

public class MyOrdersFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<OrderItemModel> dataSet;
    private final LayoutInflater layoutInflater;
    private ItemCLickListener itemClickListener;
    /**
     * Used only to resolve the tint colors for the status icon.
     */
    private final Context context;

    public MyOrdersFragmentAdapter(Context context, ArrayList<OrderItemModel> orderItemModelArrayList) {
        this.dataSet = orderItemModelArrayList;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_view_item_my_orders, parent, false);
        return new MyOrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The status must be non-null, because switching on a null String throws
        // NullPointerException; a null grand total instead gives empty price text, while 150 shows
        // as $150 MXN.
        OrderItemModel model = dataSet.get(position);
        // Only one view type is ever created, so this cast always holds.
        MyOrdersViewHolder myOrdersViewHolder = (MyOrdersViewHolder)holder;

        //set number order
        myOrdersViewHolder.noOrderTextView.setText(model.getId());

        //set created at
        myOrdersViewHolder.dateTextView.setText(model.getCreatedAt());

        //convert status
        switch (model.getStatus()) {
            // expired and cancelled share one label and the red tint.
            case "expired":
            case "cancelled":
                myOrdersViewHolder.statusTextView.setText("Cancelada");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorRed));
                break;
            // created and delivered both use the green tint but show different labels.
            case "created":
                myOrdersViewHolder.statusTextView.setText("Creada");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorGreen));
                break;
            case "pending_payment":
                myOrdersViewHolder.statusTextView.setText("Pendiente de pago");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorPending));
                break;
            case "paid":
                myOrdersViewHolder.statusTextView.setText("Pagada");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorPaid));
                break;
            // printed is shown as in process, with the app's blue tint.
            case "printed":
                myOrdersViewHolder.statusTextView.setText("En proceso");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorAppBlue));
                break;
            case "shipped":
                myOrdersViewHolder.statusTextView.setText("Enviada");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorShipped));
                break;
            case "delivered":
                myOrdersViewHolder.statusTextView.setText("Entregada");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorGreen));
                break;
            case "declined":
                myOrdersViewHolder.statusTextView.setText("Declinada");
                myOrdersViewHolder.statusImageView.setImageTintList(context.getResources().getColorStateList(R.color.colorRed));
                break;
            // An unknown status logs and clears the status text and tint a recycled holder may
            // still carry.
            default:
                Log.d("MyOrdersFragmentAdapter", "Not found status");
                myOrdersViewHolder.statusTextView.setText("");
                myOrdersViewHolder.statusImageView.setImageTintList(null);
                break;
        }

        //set price
        myOrdersViewHolder.priceTextView.setText(model.getGrandTotal()!=null? "$"+model.getGrandTotal()+" MXN": "");
    }

    @Override
    public int getItemCount() {
        // No header or footer rows, so positions map one-to-one onto dataSet.
        return dataSet.size();
    }

    public interface ItemCLickListener {
        void OnItemClickListener(View view, int position);
    }

    /**
     * Holders call this on every tap without a null check, so set it before the list can be
     * tapped.
     */
    public void setItemClickListener(ItemCLickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class MyOrdersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //nested views:

        private final TextView noOrderTextView;
        private final TextView dateTextView;
        private final TextView statusTextView;
        private final TextView priceTextView;
        private final ImageView statusImageView;

        public MyOrdersViewHolder(@NonNull View itemView) {
            super(itemView);

            noOrderTextView = itemView.findViewById(R.id.noOrderTextView);
            dateTextView = itemView.findViewById(R.id.createdAtTextView);
            statusTextView = itemView.findViewById(R.id.status_textview);
            priceTextView = itemView.findViewById(R.id.price_textview);
            statusImageView = itemView.findViewById(R.id.statusImageView);

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and may be NO_POSITION (-1) during removal.
            itemClickListener.OnItemClickListener(v, getAdapterPosition());
        }
    }
}
