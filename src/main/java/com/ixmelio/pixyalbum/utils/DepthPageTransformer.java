package com.ixmelio.pixyalbum.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page change effect of the album preview: the leaving page fades and shrinks behind the
 * entering one, which slides in over it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    /**
     * position is the page's offset in page widths: 0 is centred, -1 is one page left and 1 is one
     * page right.
     */
    @Override
    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // Off screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving left slides normally.
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) {
            // The page on the right fades out and stays in place while it shrinks, so the page
            // moving left covers it.
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // Off screen to the right.
            view.setAlpha(0f);
        }
    }
}
