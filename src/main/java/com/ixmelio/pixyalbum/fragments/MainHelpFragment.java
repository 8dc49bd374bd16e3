/*
 * Builds a fixed list of four help groups and shows them as a vertical RecyclerView list through
 * HelperFragmentAdapter. The list is created in onCreate, so it is already filled when
 * onCreateView hands it to the adapter. This fragment registers itself as the adapter's click
 * listener and passes each tapped row's position on to the OnItemClickListener the host sets. When
 * the fragment starts, it shows the host activity's header image and hides its header text.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.HelperFragmentAdapter;
import com.ixmelio.pixyalbum.models.HelperGroupModel;

import java.util.ArrayList;

public class MainHelpFragment extends Fragment implements HelperFragmentAdapter.HelperItemClickListener{

    /**
     * Receives the row positions forwarded by itemClickListener, and must be set through
     * setOnItemClickListener before a row is tapped because it is called without a check.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Rebuilt on every onCreate; insertion order defines the positions reported to the listener,
     * from 0 for the FAQ group to 3 for the privacy notice.
     */
    private ArrayList<HelperGroupModel> dataSource;

    public MainHelpFragment() {
    }

    public static MainHelpFragment newInstance() {
        MainHelpFragment fragment = new MainHelpFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        // Each start adjusts the shared header of the host activity; the null checks let the
        // fragment run in an activity whose layout lacks either view.
        super.onStart();
        ImageView imageView = (ImageView)requireActivity().findViewById(R.id.headerImageView);
        if (imageView != null){
            imageView.setVisibility(View.VISIBLE);
        }

        TextView textView = (TextView)requireActivity().findViewById(R.id.headerTextView);
        if (textView != null){
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createQuestions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_help, container, false);

        // set up the RecyclerView
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        HelperFragmentAdapter adapter = new HelperFragmentAdapter(getActivity(), dataSource);
        adapter.setHelperItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Each group is created with only a title and null as its second argument, so the adapter
     * receives four entries with nothing beyond the title.
     */
    private void createQuestions(){
        dataSource = new ArrayList<>();
        //FAQ
        HelperGroupModel faqHelper = new HelperGroupModel("Preguntas frecuentes", null);
        dataSource.add(faqHelper);

        //CONTACT
        HelperGroupModel contactHelper = new HelperGroupModel("Contacto | Atención a Clientes", null);
        dataSource.add(contactHelper);

        //TERMS AND CONDITIONS
        HelperGroupModel termsHelper = new HelperGroupModel("Términos y Condiciones", null);
        dataSource.add(termsHelper);

        //PRIVACY NOTICE
        HelperGroupModel privacyHelper = new HelperGroupModel("Aviso de Privacidad", null);
        dataSource.add(privacyHelper);
    }

    @Override
    public void itemClickListener(int position) {
            // The adapter position is passed through unchanged, so tapping the third row reports
            // 2, which matches termsHelper's place in dataSource.
            onItemClickListener.groupHelperItemClickListener(position);
    }

    //on item click listener interface
    public interface OnItemClickListener {
        void groupHelperItemClickListener(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
