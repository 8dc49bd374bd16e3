/*
 * Builds a fixed two-row screen: position 0 is a banner pager with one indicator dot per banner,
 * and position 1 holds a two-column product grid, a welcome line and a news image. getItemViewType
 * and onBindViewHolder both switch on the raw position, which works because the view-type
 * constants equal those positions. Each bind creates fresh nested adapters from the lists stored
 * by the constructor or setDataSet. Taps from the grid, the pager buttons and the help button are
 * forwarded to the ItemClickListener set on this adapter.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.BannerItemModel;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;
import com.ixmelio.pixyalbum.models.api.products.ProductModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;

public class CollectionAlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These constant values double as positions: 0 is the banner row and 1 is the product row.
     */
    private static final int BANNER_VIEW = 0;
    private static final int PRODUCT_VIEW = 1;

    final private Context context;

    /**
     * Belongs to this CollectionAlbumsAdapter; it applies only to this instance.
     */
    private ItemClickListener itemClickListener;
    private final LayoutInflater layoutInflater;

    private List<BannerItemModel> bannersDataSet;
    private List<ProductModel> productDataSet;
    private List<ProductItemModel> dataSet;

    public CollectionAlbumsAdapter(Context context, List<BannerItemModel> bannersDataSet, List<ProductModel> productDataSet, List<ProductItemModel> orderItemModels) {
        this.layoutInflater     = LayoutInflater.from(context);
        this.context            = context;
        this.bannersDataSet     = bannersDataSet;
        this.productDataSet     = productDataSet;
        this.dataSet            = orderItemModels;
    }

    /**
     * All three lists are replaced together; notifyDataSetChanged rebinds both rows, which
     * rebuilds the nested adapters from the new lists.
     */
    public void setDataSet(List<BannerItemModel> bannersDataSet, List<ProductModel> productDataSet, List<ProductItemModel> orderItemModels) {
        this.bannersDataSet     = bannersDataSet;
        this.productDataSet     = productDataSet;
        this.dataSet            = orderItemModels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 maps to PRODUCT_VIEW and every other position to BANNER_VIEW; getItemCount
        // keeps positions to 0 and 1.
        switch (position) {
            case PRODUCT_VIEW:
                return PRODUCT_VIEW;
            default:
                return BANNER_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated; only the one matching viewType is used.
        View v1 = layoutInflater.inflate(R.layout.recycler_view_item_pixyalbum_main_products, parent, false);
        View v2 = layoutInflater.inflate(R.layout.recycler_view_item_pixyalbum_main_banners, parent, false);

        switch (viewType) {
            case PRODUCT_VIEW: {
                return new CollectionProductsViewHolder(v1);
            }

            default: {
                return new CollectionBannerViewHolder(v2);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on position works because each position always gets a holder of the matching
        // view type.
        switch (position){
            case PRODUCT_VIEW: {
                CollectionProductsViewHolder viewHolder = (CollectionProductsViewHolder) holder;
                viewHolder.productRecyclerView.setHasFixedSize(true);
                // A grid of two columns; a new layout manager and adapter are set on every bind of
                // this row.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                viewHolder.productRecyclerView.setLayoutManager(layoutManager);
                viewHolder.productAdapter = new CollectionProductsAdapter(context, productDataSet);
                // The position reported by the nested grid adapter is passed on unchanged.
                viewHolder.productAdapter.setItemClickListener((v, position1) -> itemClickListener.onProductItemClickListener(v, position1));
                viewHolder.productRecyclerView.setAdapter(viewHolder.productAdapter);

                // Customer Section
                if(AppSingleton.getInstance().getCustomer() != null) {
                    // The name is wrapped in bold tags and the string is parsed as HTML; with no
                    // customer, the text view keeps whatever it held before.
                    SpannableString welcome = SpannableString.valueOf(
                            "¡Bienvenido, <b><b>" + AppSingleton.getInstance().getCustomer().getName() + "</b></b>!");
                    viewHolder.nameTextView.setText(Html.fromHtml(String.valueOf(welcome)));
                }

                // News Section
                Glide.with(context)
                        .load(ContextCompat.getDrawable(context, R.mipmap.ic_new_features))
                        .into(viewHolder.newsImageView);
                break;
            }
            case BANNER_VIEW: {
                CollectionBannerViewHolder viewHolder = (CollectionBannerViewHolder) holder;
                // A new pager adapter is made on each bind so it reflects the current
                // bannersDataSet; button presses pass the pager position through unchanged.
                viewHolder.bannerViewPagerAdapter = new BannerViewPagerAdapter(context, bannersDataSet);
                viewHolder.bannerViewPagerAdapter.setViewPagerAdapterListener(new BannerViewPagerAdapter.OnViewPagerAdapterListener() {
                    @Override
                    public void onViewPagerItemButtonPressed(int position) {
                        itemClickListener.onViewPagerItemButtonPressed(position);
                    }
                });
                viewHolder.viewPager.setAdapter(viewHolder.bannerViewPagerAdapter);
                // Rebuilds the indicator dots for the current banner list.
                viewHolder.validateDots();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows, whatever the list sizes; an empty banner list still yields a banner row
        // with no dots.
        return 2;
    }

    /**
     * Callbacks are used by both rows; the listener must be set before a bind or tap reaches them.
     */
    public interface ItemClickListener {
        void onItemClickListener(View view, int position);
        void onViewPagerItemButtonPressed(int position);
        void onProductItemClickListener(View view, int position);
        void onHelpButtonClickListener();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public class CollectionProductsViewHolder extends RecyclerView.ViewHolder {
        CollectionProductsAdapter productAdapter;

        RecyclerView productRecyclerView;
        TextView productsTextView;
        TextView nameTextView;
        TextView proyectsTextView;
        ImageView newsImageView;
        ImageButton helpButton;

        CollectionProductsViewHolder(View itemView) {
            super(itemView);
            nameTextView                    = itemView.findViewById(R.id.myNameTextView);
            productsTextView                = itemView.findViewById(R.id.productsTextView);
            productRecyclerView             = itemView.findViewById(R.id.productRecyclerView);
            proyectsTextView                = itemView.findViewById(R.id.myProyectsTextView);
            newsImageView                   = itemView.findViewById(R.id.newsImageView);
            helpButton                      = itemView.findViewById(R.id.toolbar_button_help);

            // Help taps go to the outer adapter's listener, which is read at tap time.
            helpButton.setOnClickListener(v -> itemClickListener.onHelpButtonClickListener());
        }
    }

    public class CollectionBannerViewHolder  extends RecyclerView.ViewHolder {
        BannerViewPagerAdapter bannerViewPagerAdapter;

        /**
         * One dot per banner, rebuilt by validateDots on each bind.
         */
        ImageView[] dots;
        LinearLayout sliderDotspanel;
        ViewPager viewPager;

        public CollectionBannerViewHolder(View itemView) {
            super(itemView);
            sliderDotspanel                 = itemView.findViewById(R.id.sliderDots);
            viewPager                       = itemView.findViewById(R.id.viewPager);
            sliderDotspanel                 = itemView.findViewById(R.id.sliderDots);
        }

        private void validateDots() {
            // With no banners, neither the dots nor the page listener are created, so dots[0]
            // below always exists.
            // Clears the dots and page listener from a previous bind before building new ones.
            sliderDotspanel.removeAllViews();
            viewPager.clearOnPageChangeListeners();
            if(bannersDataSet.size() > 0 && context != null) {
                dots = new ImageView[bannersDataSet.size()];
                for (int i = 0; i < bannersDataSet.size(); i++) {
                    dots[i] = new ImageView(context);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_nonactive_dot_gray));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Margins are in pixels: 20 px on the left and on the right of each dot.
                    params.setMargins(20, 0, 20, 0);
                    sliderDotspanel.addView(dots[i], params);
                }

                // The first dot starts active; the rest stay inactive until a page is selected.
                dots[0].setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_active_dot_gray));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                    @Override
                    public void onPageSelected(int position) {
                        // Every dot is set inactive, then the selected one active; position
                        // indexes dots, which has one entry per banner.
                        for (int i = 0; i < bannersDataSet.size(); i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_nonactive_dot_gray));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.ic_active_dot_gray));
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) { }
                });
            }
        }
    }
}
