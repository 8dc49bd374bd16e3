/*
 * Lists the questions of the help group selected in HelperDataSIngleton and forwards each tapped
 * position to an OnItemClickListener. The selection is read once in onCreate, so it must be set
 * before this fragment is created. onCreateView gives the group's questions to a
 * HelperQuestionsFragmentAdapter with this fragment as its click listener.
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
import com.ixmelio.pixyalbum.adapters.HelperQuestionsFragmentAdapter;
import com.ixmelio.pixyalbum.models.HelperGroupModel;
import com.ixmelio.pixyalbum.singletons.HelperDataSIngleton;

public class HelperQuestionsFragment extends Fragment implements HelperQuestionsFragmentAdapter.QuestionDetailClickListener {

    private HelperGroupModel dataSource;

    public HelperQuestionsFragment() {
    }

    public static HelperQuestionsFragment newInstance() {
        HelperQuestionsFragment fragment = new HelperQuestionsFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the detail fragment, the group is not re-read later, so changing the selection
        // afterwards does not change this list.
        dataSource = HelperDataSIngleton.getInstance().getSelectedGroupItem();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helper_quetion, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // dataSource must be non-null here, so a group has to be selected before this view is
        // built.
        HelperQuestionsFragmentAdapter adapter = new HelperQuestionsFragmentAdapter(getActivity(), dataSource.getQuestions());
        adapter.setQuestionDetailClickListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    private OnItemClickListener itemClickListener;

    /**
     * Requires setItemClickListener to have been called first; the position is relayed unchanged.
     */
    @Override
    public void questionDetailClickListener(int position) {
        itemClickListener.HelperQuestionsItemClickListener(position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void HelperQuestionsItemClickListener(int position);
    }
}
