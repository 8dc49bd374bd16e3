/*
 * Animates ViewPager2 pages so the centred page is full size and opaque. Neighbours shrink toward
 * 0.7 scale and 0.7 alpha, slide up to half a width back toward the centre, and sit behind it in Z
 * order.
 */
package com.ixmelio.pixyalbum.adapters.helpers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Clase usada para generar el efecto de cambio en los cover del albumType
 */
public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.7f;
    private static final float MAX_SCALE = 1f;
    private static final float MIN_FADE = 0.7f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();

        // Pages more than one width away only get the minimum alpha; their scale and translation
        // keep whatever was last set.
        if (position < -1){
            view.setAlpha(MIN_FADE);
        }
        else if (position < 0){
            // At position -0.5: alpha 0.7 + 0.3 * 0.5 = 0.85, shift right by a quarter of the
            // width, scale 0.85.
            view.setAlpha(MIN_FADE + (1 - MIN_FADE) * (1 + position));
            view.setTranslationX(pageWidth * 1 * (-position) / 2);
            // A negative Z keeps left-hand pages under the centred one where they overlap.
            ViewCompat.setTranslationZ(view, position);
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }

        else if (position == 0){
           view.setAlpha(1);
           view.setTranslationX(0);
           view.setScaleX(1);
            ViewCompat.setTranslationZ(view, 0);
           view.setScaleY(1);
        }
        else if (position <= 1){
            // Negated so right-hand pages also get a negative Z and stay behind the centre page.
            ViewCompat.setTranslationZ(view, -position);
            view.setAlpha(MIN_FADE + (1 - MIN_FADE) * (1 - position));
            // Because -position is negative here, right-hand pages shift left by up to half a
            // width.
            view.setTranslationX(pageWidth * 1 * (-position) / 2);
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }else{
            view.setAlpha(MIN_FADE);
        }



    }
}
