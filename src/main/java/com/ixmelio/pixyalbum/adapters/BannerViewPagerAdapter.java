/*
 * Builds banner pages for a classic ViewPager from a list of banner models and reports presses on
 * each page's button by position. instantiateItem inflates the page, chooses how the title is
 * shown from the banner type, loads the image with Glide and adds the page to the pager. The page
 * view doubles as its key, which matches the identity check in isViewFromObject and the removal in
 * destroyItem. setViewPagerAdapterListener must be called before any button is pressed, because
 * the click handler calls the listener without a null check.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.BannerType;
import com.ixmelio.pixyalbum.models.BannerItemModel;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

    private OnViewPagerAdapterListener viewPagerAdapterListener;

    private final Context context;
    private final List<BannerItemModel> dataSource;

    public BannerViewPagerAdapter(final Context context, final List<BannerItemModel> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View bannerView = inflater.inflate(R.layout.view_pager_item_banner, null);
        ImageView placeHolderImageView = (ImageView) bannerView.findViewById(R.id.placeholderImageView);
        TextView bannerTitleTextView = (TextView) bannerView.findViewById(R.id.bannerTitleTextView);
        Button bannerButton = (Button) bannerView.findViewById(R.id.bannerButton);

        bannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this page was built.
                viewPagerAdapterListener.onViewPagerItemButtonPressed(position);
            }
        });

        BannerItemModel bannerItem = dataSource.get(position);
        // Product banners show their title, with a null title shown as empty text; promotion
        // banners hide the title view; any other type leaves the title view as the layout defines
        // it.
        BannerType bannerType = BannerType.fromString(bannerItem.getType());

        if (bannerType == BannerType.PRODUCT) {
            String title = (bannerItem.getTitle() != null) ? bannerItem.getTitle() : "";
            bannerTitleTextView.setText(title);
        } else if (bannerType == BannerType.PROMOTION) {
            bannerTitleTextView.setVisibility(View.GONE);
        }

        // Without an image URL no Glide request is made and the image view keeps its layout
        // content; with one, the album placeholder shows until the image arrives.
        if (bannerItem.getImageUrl() != null) {
            Glide.with(context)
                    .load(bannerItem.getImageUrl())
                    .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                    .into(placeHolderImageView);
        }

        ((ViewPager) container).addView(bannerView, 0);
        return bannerView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    public void setViewPagerAdapterListener(final OnViewPagerAdapterListener viewPagerAdapterListener) {
        this.viewPagerAdapterListener = viewPagerAdapterListener;
    }

    public interface OnViewPagerAdapterListener {
        void onViewPagerItemButtonPressed(int position);
    }
}
