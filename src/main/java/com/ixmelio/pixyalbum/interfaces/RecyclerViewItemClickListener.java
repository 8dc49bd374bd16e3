/*
 * Click callback passing the tapped view and its list position.
 */
package com.ixmelio.pixyalbum.interfaces;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onItemClick(View v, int position);
}
