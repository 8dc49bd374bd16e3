/*
 * Feeds a classic ViewPager with pages that each show one image, taken from a list of drawable
 * resource ids. instantiateItem inflates a page, adds it to the pager and returns the view itself
 * as the page key. That is why isViewFromObject compares by identity and destroyItem can cast the
 * key back to a View to remove it.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixmelio.pixyalbum.R;

import java.util.List;

public class AppInformationViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Integer> dataSource;

    public AppInformationViewPagerAdapter(final Context context, final List<Integer> dataSource) {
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

        final View infoView = inflater.inflate(R.layout.view_pager_item_app_info, null);
        ImageView placeHolderImageView = (ImageView) infoView.findViewById(R.id.placeholderImageView);

        // Each entry is a drawable resource id shown as is; the page is then added at child index
        // 0, which requires the container to be a ViewPager because of the cast.
        placeHolderImageView.setImageResource(dataSource.get(position));

        ((ViewPager) container).addView(infoView, 0);
        return infoView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }
}
