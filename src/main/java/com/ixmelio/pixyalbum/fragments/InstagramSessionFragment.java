/*
 * Runs Instagram authorization inside a WebView and exchanges the returned code for a sign-in
 * through APIResponseAlbums. configureView checks a stored flag: if it is set, it reports success
 * at once, otherwise it loads the authorization page. InstagramAuthWebClient watches navigations
 * to the redirect URI. An error there reloads the page and shows an alert, while a code goes to
 * handleAuth, which starts the sign-in and then loads the logout page. On success the flag and
 * username are saved in SharedPreferences and the SessionInstagramListener is told.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.interfaces.GeneralAlertsListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.albums.SignInSocialNetworkRequestModel;
import com.ixmelio.pixyalbum.models.api.albums.SignInSocialNetworkResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;

public class InstagramSessionFragment extends Fragment {
    private static final String TAG = "InstagramSessionFragment";
    private WebView webView;
    private GeneralAlertsListener alertsListener;
    private SessionInstagramListener sessionInstagramListener;
    private LoadingListener loadingListener;

    public InstagramSessionFragment() {
        // Required empty public constructor
    }

    /**
     * The listeners are plain fields, so they are lost if the system recreates the fragment.
     * onAttach may then fill them again from the host activity.
     */
    public static InstagramSessionFragment newInstance(GeneralAlertsListener alertsListener, SessionInstagramListener sessionInstagramListener) {
        InstagramSessionFragment fragment = new InstagramSessionFragment();
        fragment.alertsListener = alertsListener;
        fragment.sessionInstagramListener = sessionInstagramListener;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Only these two activities supply the alert and session listeners, and six activities
        // supply the loading listener. Each cast assumes the activity implements that interface
        // and throws ClassCastException otherwise. For any other host the newInstance values stay.
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity) {
            alertsListener = (GeneralAlertsListener) context;
        }

        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity) {
            sessionInstagramListener = (SessionInstagramListener) context;
        }

        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity || context instanceof MagnetsActivity || context instanceof OrnamentsActivity || context instanceof MainActivity
                || context instanceof PicturesActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_instagram, container, false);
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is set before configureView loads any page, so the very first redirect is
        // already intercepted.
        webView.setWebViewClient(new InstagramAuthWebClient());

        configureView();

        return view;
    }

    private void configureView() {
        // The flag defaults to false, so a first run with no saved value shows the login page.
        boolean isLoggedIn = requireContext().getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE)
                .getBoolean(getString(R.string.instagramKey), false);
        if (isLoggedIn) {
            sessionInstagramListener.onSignInInstagram();
        } else {
            // The redirect URI here has to match the prefix checked in InstagramAuthWebClient, or
            // the returned code would not be caught.
            String postUrl = getResources().getString(R.string.instagram_api_authURL)
                    + "?client_id=YOUR_INSTAGRAM_CLIENT_ID"
                    + "&redirect_uri=https://web.photoalbum.example/_/insta/handletoken"
                    + "&response_type=code"
                    + "&scope=" + getResources().getString(R.string.instagram_api_scope) ;
            webView.loadUrl(postUrl);
        }
    }

    private void signInSocialNetwork(String authCode) {
        // Shows the loading indicator before the call; both callbacks hide it again.
        loadingListener.onShowLoading();
        // The application context is captured so the success callback can still write preferences
        // after the fragment is detached.
        final Context appContext = requireContext().getApplicationContext();
        SignInSocialNetworkRequestModel model = new SignInSocialNetworkRequestModel(null,
                authCode, ImagesSourcesType.INSTAGRAM.getText());
        APIResponseAlbums.signInSocialNetwork(model, new GeneralResponseInterface<SignInSocialNetworkResponseModel>() {
            @Override
            public void onSuccessResponse(SignInSocialNetworkResponseModel responseModel) {
                String userName = responseModel.getUsername();
                SharedPreferences.Editor mEditor = appContext.getSharedPreferences(appContext.getString(R.string.sp_utils), Context.MODE_PRIVATE).edit();
                mEditor.putBoolean(appContext.getString(R.string.instagramKey), true);
                mEditor.putString(appContext.getString(R.string.instagramUsernameKey), userName == null ? "" : userName);
                // commit writes synchronously, so the flag is stored before onSignInInstagram runs
                // and a later configureView skips the login page. A null username is saved as an
                // empty string.
                mEditor.commit();
                loadingListener.onHideLoading();
                // isAdded keeps the session listener from being called once the fragment has left
                // its host.
                if (isAdded()) {
                    sessionInstagramListener.onSignInInstagram();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                loadingListener.onHideLoading();
                // The error toast needs an activity, so it is skipped when the fragment is
                // detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void logoutFromInstagram() {
        // Loaded right after signInSocialNetwork returns, replacing the redirect page in the
        // WebView.
        webView.loadUrl("https://instagram.com/accounts/logout");
    }

    private void handleAuth(String authToken) {
        // replace removes every "#_" in the token, so "XYZ#_" becomes "XYZ". The sign-in is
        // started before the logout page is loaded.
        String auth_code = authToken.replace("#_", "");
        signInSocialNetwork(auth_code);
        logoutFromInstagram();
    }

    public interface SessionInstagramListener {
        void onSignInInstagram();
    }

    private class InstagramAuthWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "Start loading page...");
        }

        /**
         * String overload, used by WebView on older API levels; the WebResourceRequest overload
         * below repeats the same logic for newer ones. Returning true stops the WebView from
         * loading the redirect itself, and false lets any other page load normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Log without the authorization code
            Log.d(TAG, url.split("code=")[0]);
            if (url.startsWith("https://web.photoalbum.example/_/insta/handletoken")) {
                Log.d(TAG, "Instagram API here");
                // The error check comes first. Otherwise the text after "code=" is the code, so a
                // redirect ending in ?code=XYZ#_ splits into two parts and part 1, "XYZ#_", goes
                // to handleAuth.
                if(url.contains("error_description")){
                    // Authorization failed: reload the login page and report the error
                    String postUrl = getResources().getString(R.string.instagram_api_authURL)
                            + "?client_id=YOUR_INSTAGRAM_CLIENT_ID"
                            + "&redirect_uri=https://web.photoalbum.example/_/insta/handletoken"
                            + "&response_type=code"
                            + "&scope=" + getResources().getString(R.string.instagram_api_scope)
                            + "&hl=en";
                    // Differs from the configureView URL only in the added hl=en parameter.
                    webView.loadUrl(postUrl);
                    alertsListener.onShowErrorAlert("Hubo un error, por favor vuelve a intentarlo, si persiste, por favor contacta a servicio al cliente");
                }else{
                    String[] auth_token = url.split("code=");
                    handleAuth(auth_token[1]);
                }
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Log without the authorization code
            Log.d(TAG, request.getUrl().toString().split("code=")[0]);
            // Same handling as the String overload, with the URL read from the request.
            String url = request.getUrl().toString();
            if (url.startsWith("https://web.photoalbum.example/_/insta/handletoken")) {
                Log.d(TAG, "Instagram API here");
                if(url.contains("error_description")){
                    // Authorization failed: reload the login page and report the error
                    String postUrl = getResources().getString(R.string.instagram_api_authURL)
                            + "?client_id=YOUR_INSTAGRAM_CLIENT_ID"
                            + "&redirect_uri=https://web.photoalbum.example/_/insta/handletoken"
                            + "&response_type=code"
                            + "&scope=" + getResources().getString(R.string.instagram_api_scope)
                            + "&hl=en";
                    webView.loadUrl(postUrl);
                    alertsListener.onShowErrorAlert("Hubo un error, por favor vuelve a intentarlo, si persiste, por favor contacta a servicio al cliente");
                }else{
                    String[] auth_token = url.split("code=");
                    handleAuth(auth_token[1]);
                }
                return true;
            }

            return false;
        }
    }
}
