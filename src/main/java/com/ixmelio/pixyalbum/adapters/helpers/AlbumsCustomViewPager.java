/*
 * Configures a ViewPager that keeps neighbouring pages partly visible beside the current one; only
 * the constructor taking attributes, the one used by layout inflation, applies this setup.
 */
package com.ixmelio.pixyalbum.adapters.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlbumsCustomViewPager extends ViewPager {

    public AlbumsCustomViewPager(Context context) {
        super(context);
    }

    public AlbumsCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        //Esto determina que tanto se muestran los items vecinos del pager
        int endSideItemsVisible =  (int) (Resources.getSystem().getDisplayMetrics().widthPixels - Resources.getSystem().getDisplayMetrics().density * 230);
        // Negated so the page margin is negative and pages overlap; for example 1080 px wide at
        // density 3 gives 1080 - 690 = 390, so the margin is -390.
        endSideItemsVisible = -endSideItemsVisible;
        setPageMargin(endSideItemsVisible);
        setOffscreenPageLimit(3);
    }



}
