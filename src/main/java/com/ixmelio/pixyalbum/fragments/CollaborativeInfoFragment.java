/*
 * Shows collaborative information whose done button pops this fragment off the host's fragment
 * back stack; on each start it blanks the host's configurationTextView.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;

public class CollaborativeInfoFragment extends Fragment {

    private static final String TAG = CollaborativeInfoFragment.class.getSimpleName();

    public static CollaborativeInfoFragment newInstance() {
        return  new CollaborativeInfoFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is looked up in the host activity, not this fragment's layout, so the host must
        // contain configurationTextView.
        TextView detailTextView = (TextView)requireActivity().findViewById(R.id.configurationTextView);
        detailTextView.setText("");

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collaborative_info, container, false);

        Button doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(v -> {
            // Popping the back stack returns to the fragment shown before this one.
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        return view;
    }
}
