/*
 * Shows contact options as cards and forwards taps on the email and WhatsApp cards to a listener.
 * The listener must be set through setContactFragmentListener before either card is tapped,
 * because the click handlers call it without a null check.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;

public class ContactFragment extends Fragment {

    private static final String TAG = ContactFragment.class.getSimpleName();

    private ContactFragmentListener contactFragmentListener;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        CardView sendEmailCardView = view.findViewById(R.id.emailCardView);
        CardView sendWhatsAppCardView = view.findViewById(R.id.whatsAppCardView);

        sendEmailCardView.setOnClickListener(v -> {
            contactFragmentListener.onSendContactEmail();
        });

        sendWhatsAppCardView.setOnClickListener(v -> {
            contactFragmentListener.onSendContactWhatsApp();
        });

        return view;
    }

    public void setContactFragmentListener(ContactFragmentListener contactFragmentListener) {
        this.contactFragmentListener = contactFragmentListener;
    }

    /**
     * Implemented by the host, which carries out the email or WhatsApp contact; this fragment only
     * reports which card was tapped.
     */
    public interface ContactFragmentListener {
        void onSendContactEmail();
        void onSendContactWhatsApp();
    }

}
