package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;

import java.util.List;

/**
*Implementation of the product list adapter
*/
public class ProductListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ProductModel> data;
    private final LayoutInflater layoutInflater;
    private final Context context;
    private ItemCLickListener itemClickListener;

    /**
    *ProductListFragmentAdapter class constructor
    * @param context Context calling the adapter
    * @param data List of products to show
    */
    public ProductListFragmentAdapter(Context context, List<ProductModel> data) {

        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * @param holder The ViewHolder which should be updated to represent the contents of the item at the given position
     *               in the data set
     * @param position The position of the item within the adapter's data set
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ProductListViewHolder productListViewHolder = (ProductListViewHolder) holder;

        ProductModel product = this.data.get(position);

        // Null fields are shown as empty text. This also replaces any text left over from a
        // recycled row.
        productListViewHolder.titleTextView.setText((product.getTitle() != null ? product.getTitle() : ""));
        productListViewHolder.subtitleTextView.setText((product.getSubtitle() != null ? product.getSubtitle() : ""));

        // Glide is called for every row, even when the product has no image. Its new request
        // replaces one still attached to a recycled row.
        String image = (product.getImage() != null ? product.getImage() : "");
        Glide.with(this.context).load(image).into(productListViewHolder.productImageView);
    }

    /*
    * @param parent The ViewGroup into which the new View will be added after it is bound to
    * an adapter position.
    * @param viewType The view type of the new View.
    * @return A new ViewHolder that holds a View of the given view type.
    */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = this.layoutInflater.inflate(R.layout.recycler_view_item_product, parent, false);

        return new ProductListViewHolder(view);
    }

    /*
    * @return The total number of items in this adapter.
    */
    @Override
    public int getItemCount() {

        return this.data.size();
    }

    /**
    *ProductListViewHolder Implementation of the ViewHolder class
    */
    public class ProductListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView productImageView;
        private final TextView titleTextView;
        private final TextView subtitleTextView;

        /**
        *ProductListViewHolder class constructor
        * @param itemView the view to initialize in the holder
        */
        public ProductListViewHolder(View itemView) {
            super(itemView);

            this.productImageView = itemView.findViewById(R.id.imageViewIcon);
            this.titleTextView = itemView.findViewById(R.id.titleTextView);
            this.subtitleTextView = itemView.findViewById(R.id.subtitleTextView);

            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // setItemClickListener must be called before the first tap. getLayoutPosition is the
            // position as currently laid out, which can differ from the data index just after a
            // change and before the next layout pass.
            itemClickListener.OnItemClickListener(v, this.getLayoutPosition());
        }
    }

    /**
    *Sets the implementation custom for the item click for the adapter
    * @param itemClickListener listener notified when an item is clicked
    */
    public void setItemClickListener(ItemCLickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
    *Interface to handle the item click event
    */
    public interface ItemCLickListener {
        /**
         * view is the tapped row, and position is that row's index in the product list.
         */
        void OnItemClickListener(View view, int position);
    }
}
