/*
 * Supplies image pages to a ViewPager, one page per accessory image. Each page is a freshly
 * inflated layout whose image view loads the URL through Glide with the album placeholder. The
 * inflated view itself is returned as the page key. isViewFromObject therefore compares the two by
 * identity, and destroyItem removes that same view from the container.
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
import com.ixmelio.pixyalbum.models.api.accessories.AccessoryImageDataModel;

import java.util.List;

public class AccessoryViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<AccessoryImageDataModel> dataSource;

    public AccessoryViewPagerAdapter(Context context, List<AccessoryImageDataModel> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return this.dataSource.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout_* attributes on the layout's root are not applied.
        // The view is added to the container just below.
        View itemView = inflater.inflate(R.layout.view_pager_item_accessory, null);
        ImageView placeholderImageView = itemView.findViewById(R.id.placeholderImageView);

        AccessoryImageDataModel accessoryImage = this.dataSource.get(position);

        // A null entry leaves the layout's own image. A null URL becomes an empty string, and the
        // placeholder is shown while the load runs.
        if(accessoryImage != null) {
            Glide.with(context)
                    .load(accessoryImage.getUrl() != null ? accessoryImage.getUrl() : "")
                    .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                    .into(placeholderImageView);
        }

        ((ViewPager) container).addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView
        // made there.
        container.removeView((View) object);
    }
}
