/*
 * Shows a web page in a WebView, chosen by the type held in WebViewSingleton: terms and
 * conditions, the privacy notice, or a picker URI passed in the arguments. onCreate reads the
 * argument and the type. When a picker URI is present, it also swaps the activity's close buttons.
 * onCreateView enables JavaScript, sets a plain WebViewClient so links open inside the WebView,
 * and loads the page. Loading progress is shown through the activity's title and progress.
 */
package com.ixmelio.pixyalbum.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;

public class WebViewFragment extends Fragment {

    private WebView webView;
    private WebViewType webViewType;
    private String pickerUri;

    /**
     * The arguments may carry "picker_uri", which is used for the GOOGLE_SESSION page.
     */
    public static WebViewFragment newInstance(Bundle arguments) {
        WebViewFragment albumDescriptionDialogFragment = new WebViewFragment();
        albumDescriptionDialogFragment.setArguments(arguments);
        return albumDescriptionDialogFragment;
    }

    /**
     * Shows the activity's header image and hides its header text. Either view may be missing from
     * the layout.
     */
    @Override
    public void onStart() {
        super.onStart();

        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null)
            headerImageView.setVisibility(View.VISIBLE);
        TextView headerTextView = requireActivity().findViewById(R.id.headerTextView);
        if (headerTextView != null)
            headerTextView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pickerUri = getArguments().getString("picker_uri");
            // With a picker URI, the regular close button is hidden and the alternative one is
            // shown. Both must exist in the activity layout.
            if (pickerUri != null) {
                ImageButton headerCloseImageView = requireActivity().findViewById(R.id.toolbar_button_close);
                ImageButton headerFalseCloseImageView = requireActivity().findViewById(R.id.toolbar_button_false_close);
                headerCloseImageView.setVisibility(View.GONE);
                headerFalseCloseImageView.setVisibility(View.VISIBLE);
            }
        }
        // The type is read once at creation. Later changes to the singleton do not reload the
        // page.
        webViewType = WebViewSingleton.getInstance().getWebViewType();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        webView = rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        loadUrlfromViewType();

        return rootView;
    }

    /**
     * A null type loads nothing, but the progress client is still attached. GOOGLE_SESSION loads
     * pickerUri, which is null when the argument was not given.
     */
    private void loadUrlfromViewType() {
        if (webViewType != null) {
            switch (webViewType) {
                case TERMS_AND_CONDITIONS:
                    webView.loadUrl("https://www.photostore.example/terms");
                    break;
                case NOTICE_OF_PRIVACY:
                    webView.loadUrl("https://www.photostore.example/policy");
                    break;
                case GOOGLE_SESSION:
                    webView.loadUrl(pickerUri);
                    break;
            }
        }
        webView.setWebChromeClient(new WebChromeClient() {
            // Example: progress 45 becomes 4500 on the activity's scale.
            public void onProgressChanged(WebView view, int progress) {
                if (getActivity() != null) {
                    getActivity().setTitle("Loading...");
                    // Activity progress is scaled from 0 to 10000
                    getActivity().setProgress(progress * 100);
                    // When loading is complete, the app name replaces the loading title.
                    if (progress == 100)
                        getActivity().setTitle(R.string.app_name);
                }
            }
        });
    }
}
