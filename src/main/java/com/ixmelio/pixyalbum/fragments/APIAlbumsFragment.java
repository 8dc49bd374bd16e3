/*
 * Shows a two-column grid of albums or cover categories for the image source passed in the
 * arguments, loads them from remote services the first time the fragment starts, and reports taps
 * to an AlbumDetailClickListener. onCreate reads the source, social token and cover-update flag,
 * and onAttach takes the listeners from the host activity. onCreateView builds the grid and a
 * scroll listener, and onStart picks a loader for the source only while the shared dataSource list
 * is empty. Google Photos and Facebook albums arrive in pages that follow a nextPage token, and
 * isLoading keeps only one page request open at a time. A failed social response clears the stored
 * link for that network and leaves the screen.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.adapters.APIAlbumsAdapter;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.interfaces.RecyclerViewItemClickListener;
import com.ixmelio.pixyalbum.models.api.GenericResponseModel;
import com.ixmelio.pixyalbum.models.api.albums.APIAlbumModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumsReponseModel;
import com.ixmelio.pixyalbum.models.api.albums.SocialAlbumsRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIAlbumsFragment extends Fragment implements RecyclerViewItemClickListener {

    private final String TAG = "APIAlbumsFragment";
    /**
     * The keys for the arguments Bundle that callers pass to newInstance and that onCreate reads.
     */
    public final static String SOURCE_KEY = "source";
    public final static String COVER_UPDATE_KEY = "coverUpdate";
    public final static String SOCIAL_TOKEN_KEY = "socialToken";
    /**
     * The adapter holds this same list, so loaders add to it in place and then notify the adapter.
     * Its being empty is what onStart uses to decide whether to load, so a list kept from an
     * earlier start is not fetched again.
     */
    private final ArrayList<APIAlbumModel> dataSource = new ArrayList<>();
    private APIAlbumsAdapter adapter;
    /**
     * isLoading blocks overlapping social page requests. isFirstLoad is true only until the first
     * social response or failure. isCoverUpdate is only passed on to the detail listener.
     */
    private boolean isLoading = false,
            isFirstLoad = true,
            isCoverUpdate = false;
    private ImagesSourcesType source = ImagesSourcesType.UNKNOWN;
    private String socialToken = "";
    private LoadingListener loadingListener;
    private AlbumDetailClickListener albumDetailClickListener;
    private TextView warningPrintTextView;
    /**
     * The paging token for the next social request. Null means no further page, and it is also
     * null on the first request, which asks for the first page.
     */
    private String nextPage;

    public APIAlbumsFragment() {
        // Required empty public constructor
    }

    /**
     * The listener is stored in a field, not in the arguments. After the fragment is recreated it
     * comes back only through onAttach, and only for the two hosts checked there.
     */
    public static APIAlbumsFragment newInstance(Bundle arguments,
                                                AlbumDetailClickListener albumDetailClickListener) {
        APIAlbumsFragment fragment = new APIAlbumsFragment();
        fragment.setArguments(arguments);
        fragment.albumDetailClickListener = albumDetailClickListener;
        return fragment;
    }

    //region :: Override Methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: UNKNOWN source, empty token and false flag.
        if (getArguments() != null) {
            ImagesSourcesType source =
                    (ImagesSourcesType) getArguments().getSerializable(SOURCE_KEY);
            String socialToken = getArguments().getString(SOCIAL_TOKEN_KEY);
            // A missing source becomes UNKNOWN, which matches no case in onStart, so nothing
            // loads.
            this.source = source == null ? ImagesSourcesType.UNKNOWN : source;
            this.socialToken = socialToken == null ? "" : socialToken;
            // getBoolean returns false when the key is absent.
            this.isCoverUpdate = getArguments().getBoolean(COVER_UPDATE_KEY);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only these two hosts replace the listener that newInstance set.
        if (context instanceof AlbumDetailActivity || context instanceof SelectAlbumActivity) {
            this.albumDetailClickListener = (AlbumDetailClickListener) context;
        }
        // The loaders and unlinkSocialNetwork call onShowLoading and onHideLoading on this field,
        // and it is set only when the host is one of these six activities.
        if (context instanceof AlbumDetailActivity ||
                context instanceof SelectAlbumActivity ||
                context instanceof MagnetsActivity ||
                context instanceof OrnamentsActivity ||
                context instanceof MainActivity ||
                context instanceof PicturesActivity) {
            this.loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_api_albums, container, false);

        // Components
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        warningPrintTextView = v.findViewById(R.id.warningPrintTextView);

        // RecyclerView config
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);

        // The adapter is given dataSource itself, so later adds show up after
        // notifyDataSetChanged.
        adapter = new APIAlbumsAdapter(getActivity(), dataSource);
        adapter.setRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) is false once the list can move no further down. This
                // fires on every scroll event at the bottom, and repeated requests are held back
                // by the nextPage check and the isLoading guard.
                if (!recyclerView.canScrollVertically(1)) {
                    validateLoadMoreContent();
                }
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Set category filter
        TextView configTextView = requireActivity().findViewById(R.id.configurationTextView);
        // Writes a prompt into a view owned by the host activity. requireActivity throws if the
        // fragment is not attached.
        configTextView.setText("Selecciona la categoría");

        // The warning is hidden on every start and shown again only for the two cover sources
        // below.
        this.warningPrintTextView.setVisibility(View.GONE);

        switch (source) {
            case GOOGLE_PHOTOS:
            case FACEBOOK:
                // An entry with id 0 for all photos goes in first, at position 0, ahead of the
                // albums the request appends after it. Sources with no case here load nothing.
                if (dataSource.size() == 0) {
                    APIAlbumModel generalAlbum = new APIAlbumModel(0, "",
                            "", "Todas las fotos");
                    dataSource.add(generalAlbum);
                    getAlbumsFromSocialNetwork();
                }
                break;
            case QUOTES:
                if (dataSource.size() == 0) {
                    getAlbumsQuotes();
                }
                break;
            case PREDESIGN_COVER:
                warningPrintTextView.setVisibility(View.VISIBLE);
                if (dataSource.size() == 0) {
                    getCategoriesPredesignCovers();
                }
                break;
            case CUSTOM_PREDESIGN_COVER:
                warningPrintTextView.setVisibility(View.VISIBLE);
                if (dataSource.size() == 0) {
                    getCategoriesMaskCovers();
                }
                break;
        }
    }
    //endregion


    //region :: API Methods
    //region :: Get albums for quotes
    private void getAlbumsQuotes() {
        this.loadingListener.onShowLoading();

        APIResponseAlbums.getAlbumsQuotes(new GeneralResponseInterface<ArrayList<APIAlbumModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<APIAlbumModel> success) {
                // Albums with no items are skipped. For counts 3, 0 and 5, two albums are added.
                for (APIAlbumModel album : success) {
                    if (album.getCount() > 0) {
                        dataSource.add(album);
                    }
                }

                adapter.notifyDataSetChanged();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                // The toast needs an activity, which may be gone by the time the response arrives.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //endregion


    //region :: Get albums for social networks
    private void getAlbumsFromSocialNetwork() {
        // The loader is shown before the guard, and a second call during a request returns at the
        // guard.
        this.loadingListener.onShowLoading();

        if (this.isLoading) return;
        this.isLoading = true;

        // A user token is fetched first. The request then carries it with the source text, the
        // social token and the current nextPage.
        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {
                SocialAlbumsRequestModel request = new SocialAlbumsRequestModel(token,
                        source.getText(),
                        socialToken,
                        nextPage);

                Call<GenericResponseModel<SocialAlbumsReponseModel>> call =
                        RetrofitClient.sharedInstance().getAlbumsAPIService()
                                .getAlbumsFromSocialNetwork(request);

                call.enqueue(new Callback<GenericResponseModel<SocialAlbumsReponseModel>>() {
                    @Override
                    public void onResponse(Call<GenericResponseModel<SocialAlbumsReponseModel>> call,
                                           Response<GenericResponseModel<SocialAlbumsReponseModel>> response) {
                        // After the user has left the screen, the answer only hides the loader.
                        if (!isAdded()) {
                            isLoading = false;
                            loadingListener.onHideLoading();
                            return;
                        }

                        // A null body or a false success flag shows the server message, or a
                        // generic one when there is no body, and then unlinks the network.
                        if (response.body() != null && response.body().getSuccess()) {
                            // A success that has no data is also treated as an error and unlinks
                            // the network.
                            if (response.body().getData() != null) {
                                Log.d(TAG, "onResponse loadSocialNetwork: " +
                                        (response.body().getData().getAlbums() != null ? response.body().getData().getAlbums().size() : 0));

                                ArrayList<APIAlbumModel> albums = response.body().getData().getAlbums();
                                if (albums != null && albums.size() > 0) {
                                    for (APIAlbumModel album : albums) {
                                        if (album.getCount() > 0) {
                                            dataSource.add(album);
                                        }
                                    }
                                }

                                // An empty token is stored as null, so the paging checks end the
                                // same way for both.
                                String nextPage = response.body().getData().getNextPage();
                                if (nextPage == null || nextPage.equals("")) {
                                    APIAlbumsFragment.this.nextPage = null;
                                } else {
                                    APIAlbumsFragment.this.nextPage = nextPage;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.general_message_error), Toast.LENGTH_SHORT).show();
                                unlinkSocialNetwork(source);
                            }
                        } else {
                            String message = response.body() != null ? response.body().getMessage() : getString(R.string.general_message_error);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            unlinkSocialNetwork(source);
                            Log.d(TAG, "onResponse error message loadSocialNetwork: " +
                                    message);
                        }

                        // The flag is cleared before any follow-up request so that its own guard
                        // does not stop it.
                        isLoading = false;
                        // For Facebook the first page is followed at once by one more request. For
                        // example, if the first response carries nextPage "p2", the next page is
                        // fetched. When that second response returns, isFirstLoad is false, so the
                        // loader is hidden. Google Photos waits for the user to scroll.
                        if (isFirstLoad &&
                                source == ImagesSourcesType.FACEBOOK &&
                                nextPage != null) {
                            getAlbumsFromSocialNetwork();
                        } else {
                            loadingListener.onHideLoading();
                        }
                        isFirstLoad = false;
                    }

                    @Override
                    public void onFailure(Call<GenericResponseModel<SocialAlbumsReponseModel>> call, Throwable t) {
                        // A transport failure shows no message, unlinks nothing and leaves
                        // nextPage as it was, so scrolling to the bottom again repeats the
                        // request.
                        Log.d(TAG, "onFailure loadSocialNetwork: " +
                                t.getLocalizedMessage());
                        loadingListener.onHideLoading();
                        isLoading = false;
                        isFirstLoad = false;
                    }
                });
            }
        });
    }
    //endregion


    //region :: Get categories pre-design covers
    private void getCategoriesPredesignCovers() {
        this.loadingListener.onShowLoading();

        APIResponseAlbums.getCategoriesPredesignCovers(new GeneralResponseInterface<ArrayList<APIAlbumModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<APIAlbumModel> success) {
                // Categories are added without the item-count filter used for albums.
                dataSource.addAll(success);
                adapter.notifyDataSetChanged();

                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion


    //region :: Get categories mask covers
    private void getCategoriesMaskCovers() {
        this.loadingListener.onShowLoading();

        APIResponseAlbums.getCategoriesMaskCovers(new GeneralResponseInterface<ArrayList<APIAlbumModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<APIAlbumModel> success) {
                // Added without filtering, like the predesign categories.
                dataSource.addAll(success);
                adapter.notifyDataSetChanged();

                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion
    //endregion


    //region :: Private Methods
    private void unlinkSocialNetwork(ImagesSourcesType source) {
        // Only Google Photos and Instagram have stored keys removed. Every source, Facebook
        // included, still pops the back stack.
        this.loadingListener.onShowLoading();

        // Callers reach this only after the isAdded check, so getContext has a context to return.
        SharedPreferences.Editor utilsSP = this.getContext()
                .getSharedPreferences(getString(R.string.sp_utils), Context.MODE_PRIVATE).edit();
        switch (source) {
            case GOOGLE_PHOTOS:
                utilsSP.remove(getString(R.string.googlePhotoKey));
                utilsSP.remove(getString(R.string.googlePhotoUsernameKey));
                break;
            case INSTAGRAM:
                utilsSP.remove(getString(R.string.instagramKey));
                utilsSP.remove(getString(R.string.instagramUsernameKey));
                break;
            default:
                break;
        }

        // commit writes synchronously, so the keys are gone before the screen is popped.
        utilsSP.commit();

        this.loadingListener.onHideLoading();

        if (getActivity() != null) {
            // Popping the back stack returns the user to the previous screen.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void validateLoadMoreContent() {
        switch (source) {
            case GOOGLE_PHOTOS:
            case FACEBOOK:
                // Paging applies only to the two social sources, and only while a token remains.
                if (this.nextPage != null && !this.nextPage.equals("")) {
                    getAlbumsFromSocialNetwork();
                }
                break;
            default:
                break;
        }
    }
    //endregion


    //region :: APIAlbumsAdapter - RecyclerViewItemClickListener
    @Override
    public void onItemClick(View view, int position) {
        Log.d(TAG, "Album selected!");
        APIAlbumModel album;

        // The position indexes dataSource directly. For the social sources, position 0 is the
        // all-photos entry added in onStart.
        switch (source) {
            case GOOGLE_PHOTOS:
            case FACEBOOK:
            case QUOTES:
            case PREDESIGN_COVER:
            case CUSTOM_PREDESIGN_COVER:
                album = dataSource.get(position);
                // The listener comes from newInstance or onAttach and is called without a null
                // check.
                albumDetailClickListener.onShowAlbumDetail(album, isCoverUpdate);
                break;
        }
    }
    //endregion


    //region :: AlbumDetailClickListener
    public interface AlbumDetailClickListener {
        /**
         * Hosts that open an album detail implement this interface, receiving the tapped album and
         * the cover-update flag from the arguments.
         */
        void onShowAlbumDetail(APIAlbumModel albumModel, boolean isCoverUpdate);
    }
    //endregion
}
