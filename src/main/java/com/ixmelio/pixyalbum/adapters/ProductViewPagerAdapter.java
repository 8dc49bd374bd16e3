/*
 * Shows product images in a ViewPager, one page per image URL in dataSource. Each page is
 * inflated, filled by Glide with an album placeholder until the image loads, added to the pager,
 * and removed again in destroyItem.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;

import java.util.List;

public class ProductViewPagerAdapter extends PagerAdapter {

    private final List<String> dataSource;
    private final Context context;

    public ProductViewPagerAdapter(Context context, List<String> dataSource) {

        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return this.dataSource.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so identity comparison matches a page to
        // its key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the view is added to the pager by hand below.
        View view = inflater.inflate(R.layout.view_pager_item_product, null);

        ImageView imageView = view.findViewById(R.id.placeholderImageView);

        // A null URL still yields a page; it just shows the layout's own content without a Glide
        // load.
        if (this.dataSource.get(position) != null) {
            Glide.with(this.context).load(this.dataSource.get(position)).apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder)).into(imageView);
        }

        // The cast requires the container to be a ViewPager.
        ViewPager viewpager = (ViewPager) container;

        viewpager.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // there.
        View view = (View)object;
        container.removeView(view);
    }
}
