/*
 * Shows album size configurations in a vertical list inside a plain Fragment, with a start button
 * that reports the album product type. The configurations travel in the arguments Bundle built by
 * newInstance. onCreate reads them back, and onCreateView hands them to the list adapter, so the
 * list is only present when the fragment is created through newInstance. onStart writes a title
 * into a text view that belongs to the hosting activity.
 */
package com.ixmelio.pixyalbum.fragments.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.SizeAlbumConfigurationAdapter;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;

import java.util.ArrayList;

public class AlbumConfigurationDialogFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the configuration list.
     */
    public static final String CONFIGURATION_LIST = "configuration_list";

    @Nullable
    private ButtonClickListener buttonClickListener;
    private ArrayList<AlbumConfigurationModel> configurations;

    /**
     * The list is stored as Parcelable arguments, which the fragment keeps when the system
     * recreates it.
     */
    public static AlbumConfigurationDialogFragment newInstance(ArrayList<AlbumConfigurationModel> configurations) {
        AlbumConfigurationDialogFragment albumConfigurationDialogFragment = new AlbumConfigurationDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(CONFIGURATION_LIST, configurations);
        albumConfigurationDialogFragment.setArguments(arguments);

        return albumConfigurationDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The view is looked up in the activity, not in this fragment, so the activity layout must
        // contain configurationTextView.
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setText("Precios Fotolibros");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, configurations stays null and the adapter receives null.
        if (getArguments() != null)
            configurations = getArguments().getParcelableArrayList(CONFIGURATION_LIST);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_album_configurations, container, false);
        initModalFragment(rootView);
        return rootView;
    }

    private void initModalFragment(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        // Tells the RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(new SizeAlbumConfigurationAdapter(requireActivity(), configurations));

        Button initButton = rootView.findViewById(R.id.startButton);
        // This always reports ProductType.ALBUM. Without a listener, the tap does nothing.
        initButton.setOnClickListener(view -> { if (buttonClickListener != null) buttonClickListener.onInitClickListener(ProductType.ALBUM); });
    }

    /**
     * Only taps made after this call are reported.
     */
    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        void onInitClickListener(ProductType productType);
    }
}
