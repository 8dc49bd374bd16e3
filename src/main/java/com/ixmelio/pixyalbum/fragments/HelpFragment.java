/*
 * Lists the help groups from HelperDataSIngleton in a RecyclerView and forwards the position of
 * each tap to an OnItemClickListener. onCreate fetches the list once. onCreateView gives it to a
 * HelperFragmentAdapter with this fragment as the adapter's click listener, and itemClickListener
 * relays the position unchanged.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.HelperFragmentAdapter;
import com.ixmelio.pixyalbum.models.HelperGroupModel;
import com.ixmelio.pixyalbum.singletons.HelperDataSIngleton;

import java.util.ArrayList;

public class HelpFragment extends Fragment implements HelperFragmentAdapter.HelperItemClickListener {
    private ArrayList<HelperGroupModel> dataSource;

    public HelpFragment() {
    }

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSource = new ArrayList<>();
        // Whatever getDataSource returns becomes the adapter's list, and the list fetched here in
        // onCreate is reused each time the view is rebuilt.
        dataSource = HelperDataSIngleton.getInstance().getDataSource();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        HelperFragmentAdapter adapter = new HelperFragmentAdapter(getActivity(), dataSource);
        adapter.setHelperItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * setOnItemClickListener must be called before the first tap. The position is forwarded
     * exactly as the adapter reports it.
     */
    @Override
    public void itemClickListener(int position) {
        onItemClickListener.groupHelperItemClickListener(position);
    }

    public interface OnItemClickListener {
        void groupHelperItemClickListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
