/*
 * Shows a two-column grid of page previews for one collection. newInstance packs the collection
 * and the preview list into the fragment's arguments, onCreate copies them into fields, and
 * onCreateView hands both to a PreviewPageAdapter bound to the RecyclerView. onCreate runs before
 * onCreateView, so the adapter gets the unpacked data; with no arguments both fields stay null.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.PreviewPageAdapter;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.auxmodels.PreviewPageModel;

import java.util.ArrayList;

public class PagePreviewFragment extends Fragment {

    private static final String TAG = "PagePreviewFragment";
    private ArrayList<PreviewPageModel> dataSource;
    public static final String ALBUM_ITEM = "album_item";
    public static final String PAGE_ITEM = "page_item";
    private CollectionModel collectionModel;

    /**
     * Data travels through the arguments Bundle rather than constructor parameters so the system
     * can rebuild the fragment with the same collection and pages; that is also why the empty
     * public constructor must stay.
     */
    public static PagePreviewFragment newInstance(CollectionModel collectionModel, ArrayList<PreviewPageModel> dataSource) {
        PagePreviewFragment fragment = new PagePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PAGE_ITEM, dataSource);
        args.putParcelable(ALBUM_ITEM, collectionModel);
        fragment.setArguments(args);
        return fragment;
    }

    public PagePreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            collectionModel = getArguments().getParcelable(ALBUM_ITEM);
            dataSource = getArguments().getParcelableArrayList(PAGE_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_preview, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        PreviewPageAdapter adapter = new PreviewPageAdapter(requireActivity(), collectionModel, dataSource);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
