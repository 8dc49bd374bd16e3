/*
 * Pages through album preview pages, building one PagePreviewFragment per page. Each outer entry
 * of dataSource is one page's list of preview items; it is passed to the fragment with the shared
 * collection model as arguments.
 */
package com.ixmelio.pixyalbum.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixmelio.pixyalbum.fragments.PagePreviewFragment;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.auxmodels.PreviewPageModel;

import java.util.ArrayList;
import java.util.List;

public class PreviewViewPagerAdapter extends FragmentStatePagerAdapter {

    private final CollectionModel collectionModel;
    private final List<ArrayList<PreviewPageModel>>dataSource;

    public PreviewViewPagerAdapter(FragmentManager childFragmentManager, CollectionModel collectionModel, List<ArrayList<PreviewPageModel>>dataSource) {
        super(childFragmentManager);
        this.collectionModel = collectionModel;
        this.dataSource = dataSource;
    }

    @Override
    public PagePreviewFragment getItem(int position) {

        PagePreviewFragment pagePreviewFragment = new PagePreviewFragment();
        Bundle bundle = new Bundle();
        // The fragment reads its page items and collection back under these same two keys.
        bundle.putParcelableArrayList("page_item", this.dataSource.get(position));
        bundle.putParcelable("album_item", this.collectionModel);
        pagePreviewFragment.setArguments(bundle);

        return pagePreviewFragment;
    }

    //Return the size of the preview pages
    @Override
    public int getCount() {
        return this.dataSource.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so edits to dataSource appear instead of stale cached fragments.
        return POSITION_NONE;
    }
}
