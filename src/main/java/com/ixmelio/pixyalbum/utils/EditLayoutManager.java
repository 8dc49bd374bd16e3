package com.ixmelio.pixyalbum.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of the album edit screen whose vertical scrolling can be switched off and on.
 */
public class EditLayoutManager extends GridLayoutManager {

    private boolean scrollAvaliable = true;

    public EditLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollAvaliable(boolean scrollAvaliable) {
        this.scrollAvaliable = scrollAvaliable;
    }

    @Override
    public boolean canScrollVertically() {
        return this.scrollAvaliable && super.canScrollVertically();
    }
}
