package com.github.chrisbanes.photoview;

import android.graphics.RectF;

/**
 * Stand-in for PhotoView's matrix listener (the PhotoView library, not served): told the
 * rectangle the image fills on screen each time the view's zoom or pan changes.
 */
public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
