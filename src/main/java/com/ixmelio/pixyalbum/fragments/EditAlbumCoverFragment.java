/*
 * Cover-source menu. The arguments give the current cover URL and the source type. onCreateView
 * shows the preview and, for PHOTO_MASK, hides the quotes and both predesign options, and each
 * tapped container becomes one call on EditAlbumCoverListener. onStart writes a matching title
 * into the host toolbar. The listener comes from onAttach when the host is AlbumDetailActivity, or
 * from the setter, and one of them must have run before any tap.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;

/**
 * Chooser of where a new album cover comes from: the album's photos, the phone, the quotes, the
 * predesigned covers or the covers with a frame (mask), below a preview of the current cover.
 */
public class EditAlbumCoverFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys read in onCreate; newInstance expects a bundle built with them, with SOURCE
     * holding an ImagesSourcesType.
     */
    public static final String COVER_URL = "cover_url";
    public static final String SOURCE = "source";

    /**
     * One method for each source container, called from onClick.
     */
    public interface EditAlbumCoverListener {
        void onAlbumPhotosClick();
        void onPhonePhotosClick();
        void onQuotesPhotosClick();
        void onPredesignCoversClick();
        void onCustomPredesignCoversClick();
    }

    /**
     * A later setter call replaces the listener taken from the host in onAttach.
     */
    private EditAlbumCoverListener editAlbumCoverListener;
    private String coverUrl;
    private ImagesSourcesType source;

    public EditAlbumCoverFragment() {
        // Required empty public constructor
    }

    public static EditAlbumCoverFragment newInstance(Bundle bundle) {
        EditAlbumCoverFragment fragment = new EditAlbumCoverFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof AlbumDetailActivity) {
            editAlbumCoverListener = (EditAlbumCoverListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null: no preview load, all five options, and the
        // plain title.
        if (getArguments() != null) {
            coverUrl = getArguments().getString(COVER_URL);
            // The cast throws if SOURCE holds a value of another type.
            source = (ImagesSourcesType) getArguments().getSerializable(SOURCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_album_cover, container, false);

        ImageView coverPreviewImageView = view.findViewById(R.id.coverPreviewImageView);
        View albumPhotosContainer = view.findViewById(R.id.albumPhotosContainer);
        View phonePhotosContainer = view.findViewById(R.id.phonePhotosContainer);
        View quotesPhotosContainer = view.findViewById(R.id.quotesPhotosContainer);
        View predesignCoversContainer = view.findViewById(R.id.predesignCoversContainer);
        View customPredesignCoversContainer = view.findViewById(R.id.customPredesignCoversContainer);

        // A null or empty URL leaves the layout's own image. Otherwise the empty-cover drawable
        // shows until Glide, bound to this fragment's lifecycle, loads the URL.
        if (coverUrl != null && !coverUrl.isEmpty()) {
            Glide.with(this).load(coverUrl).placeholder(R.drawable.ic_cover_empty).into(coverPreviewImageView);
        }

        // Coming from the mask editor only a photo for the mask is chosen here.
        if (source == ImagesSourcesType.PHOTO_MASK) {
            quotesPhotosContainer.setVisibility(View.GONE);
            predesignCoversContainer.setVisibility(View.GONE);
            customPredesignCoversContainer.setVisibility(View.GONE);
        }

        // The hidden options keep their listeners but cannot be tapped while gone.
        albumPhotosContainer.setOnClickListener(this);
        phonePhotosContainer.setOnClickListener(this);
        quotesPhotosContainer.setOnClickListener(this);
        predesignCoversContainer.setOnClickListener(this);
        customPredesignCoversContainer.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No null check, so the host layout must contain configurationTextView. Because the title
        // is set in onStart, it is written again each time the fragment becomes visible.
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText(source == ImagesSourcesType.PHOTO_MASK ? "Elige la foto de tu portada" : "Cambia tu portada");
    }

    @Override
    public void onClick(View view) {
        // Containers map one to one to listener methods; any other view id is ignored.
        switch (view.getId()) {
            case R.id.albumPhotosContainer:
                editAlbumCoverListener.onAlbumPhotosClick();
                break;
            case R.id.phonePhotosContainer:
                editAlbumCoverListener.onPhonePhotosClick();
                break;
            case R.id.quotesPhotosContainer:
                editAlbumCoverListener.onQuotesPhotosClick();
                break;
            case R.id.predesignCoversContainer:
                editAlbumCoverListener.onPredesignCoversClick();
                break;
            case R.id.customPredesignCoversContainer:
                editAlbumCoverListener.onCustomPredesignCoversClick();
                break;
        }
    }

    public void setEditAlbumCoverListener(EditAlbumCoverListener editAlbumCoverListener) {
        this.editAlbumCoverListener = editAlbumCoverListener;
    }
}
