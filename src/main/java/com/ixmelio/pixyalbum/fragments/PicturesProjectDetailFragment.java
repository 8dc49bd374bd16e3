/*
 * Shows one framed-picture project as a two-column grid of photos with a subtotal, and lets the
 * user switch the frame style, add or delete photos, rename the project and add it to the shopping
 * cart. Loading runs as a chain: onViewStateRestored fetches the product's configuration
 * catalogue, its success fetches the project detail, and that success runs configureView to
 * rebuild the adapter and price labels and refresh the cart badge. Each edit goes to the server
 * through updateCollectionWith, whose reply replaces picturesProjectModel before configureView
 * runs again. The host activity, reached through PicturesProjectListener and LoadingListener,
 * shows the dialogs and the loading indicator and handles navigation.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.LoginActivity;
import com.ixmelio.pixyalbum.activities.PicturesActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.PictureCollectionFragmentAdapter;
import com.ixmelio.pixyalbum.enums.CaptionType;
import com.ixmelio.pixyalbum.enums.FrameType;
import com.ixmelio.pixyalbum.enums.PictureType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.pictures.AddPhotosPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.CollectionPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.DeletePhotosPictureRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectCartRequestModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesProjectModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductConfigurationRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerPictures;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the grid adapter's item listener, the caption dialog's listener and the register
 * dialog's listener, so those widgets call back into this fragment.
 */
public class PicturesProjectDetailFragment extends Fragment implements PictureCollectionFragmentAdapter.PictureItemClickListener, EditSpineDialogFragment.EditCaptionListener, RegisterAlertDialogFragment.RegisterAlertDialogClickListener {

    /**
     * Argument key for the project id. Every request in this fragment is sent with that id.
     */
    public static final String PICTURES_PROJECT_ID = "pictures_project_id";
    /**
     * Argument key for the flag that shows the "edit and center your photo" warning when the view
     * is built.
     */
    public static final String IS_CREATED = "is_created";

    private static final String TAG = PicturesProjectDetailFragment.class.getCanonicalName();
    /**
     * Starts as the IS_CREATED argument. It is cleared when the warning dialog's main button is
     * tapped, so a later view rebuild in the same instance does not show the warning again.
     */
    private boolean isCreated = false;
    /**
     * Set in onAttach only when the host is a PicturesActivity, or later through
     * setPicturesProjectListener. Dialogs, navigation and the cart counter all go through it.
     */
    private PicturesProjectListener picturesProjectListener;
    private String picturesProjectId;
    private FirebaseAuth mAuth;
    private TextView titleTextView;
    private TextView totalTextView;
    private TextView priceTitleTextView;
    private RecyclerView recyclerView;
    private PicturesProjectModel picturesProjectModel;
    /**
     * The list the adapter shows. configureView refills it from the model, so it always mirrors
     * the last project reply.
     */
    private ArrayList<PhotoModel> picturesDataSource;
    /**
     * Holds the first size entry from the catalogue plus every frame-type entry.
     * getCustomerProductDetail only matches the project's saved frame against this list.
     */
    private List<PicturesProjectConfigurationModel> frames;
    /**
     * Frame image url handed to each new adapter and to the edit callback. It is set by the
     * catalogue load, then by the project detail, then by each frame switch.
     */
    private String frameUrl;
    /**
     * The catalogue entry currently chosen as frame. It starts as the entry titled "Sin Marco" and
     * is replaced by the saved frame or by the user's choice.
     */
    private PicturesProjectConfigurationModel frameSelected;
    /**
     * Only set when the host is a PicturesActivity. The show and hide calls throughout this
     * fragment assume it is present.
     */
    private LoadingListener loadingListener;
    private ImageButton blackFrameImageButton;
    private ImageButton whiteFrameImageButton;
    private ImageButton frameImageButton;
    /**
     * Every configuration returned by the catalogue request, of any type. Frame switching and the
     * size choices in add and delete search this list by id or type.
     */
    private List<PicturesProjectConfigurationModel> generalPicturesProjectConfigurations;

    public PicturesProjectDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PicturesProjectDetailFragment.
     */
    public static PicturesProjectDetailFragment newInstance(String pictureProjectId, boolean isCreated) {
        // Storing the id and flag in the arguments bundle lets them survive re-creation of the
        // fragment, because onCreate reads them back from there.
        PicturesProjectDetailFragment fragment = new PicturesProjectDetailFragment();
        Bundle args = new Bundle();
        args.putString(PICTURES_PROJECT_ID, pictureProjectId);
        args.putBoolean(IS_CREATED, isCreated);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        // Adjusts the host's toolbar each time the fragment starts. The host layout must contain
        // these view ids, or the setters below fail on null.
        super.onStart();
        //Titulo configuracion
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText("Cuadros");

        // Shows the real close button and hides its placeholder twin, so exactly one of the two is
        // visible while this screen is shown.
        ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
        ImageButton falseClose = requireActivity().findViewById(R.id.toolbar_button_false_close);
        closeButton.setVisibility(View.VISIBLE);
        falseClose.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the order button can check the signed-in user when it is tapped.
        mAuth = FirebaseAuth.getInstance();

        // Without arguments, the project id stays null and isCreated stays false.
        if (getArguments() != null) {
            picturesProjectId = getArguments().getString(PICTURES_PROJECT_ID);
            isCreated = getArguments().getBoolean(IS_CREATED);
        }

        // Starts as an empty model, so the add button and the price code have an object to read
        // before the first reply arrives.
        picturesProjectModel = new PicturesProjectModel();

        picturesDataSource = new ArrayList<>();
        frames = new ArrayList<>();

        generalPicturesProjectConfigurations = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The cast needs PicturesActivity to implement PicturesProjectListener. Other hosts leave
        // the field null unless setPicturesProjectListener is called.
        if (context instanceof PicturesActivity) {
            picturesProjectListener = (PicturesProjectListener) context;
        }

        // The cast needs PicturesActivity to implement LoadingListener.
        if (context instanceof PicturesActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any indicator a pending request left showing, so it does not stay on screen after
        // the fragment leaves.
        loadingListener.onHideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same reason as onPause: a request that started while the fragment lived may have shown
        // the indicator.
        loadingListener.onHideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_collection_picture_detail, container, false);
        // Initialised with the bundled emoji font so emoji in captions render without a download.
        EmojiCompat.init(new BundledEmojiCompatConfig(requireActivity()));
        titleTextView = rootView.findViewById(R.id.titleTextView);
        totalTextView = rootView.findViewById(R.id.totalTextView);
        priceTitleTextView = rootView.findViewById(R.id.priceTitleTextView);
        Button orderButton = rootView.findViewById(R.id.orderButton);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Two photos per row.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), 2
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Frame selection
        frameUrl = "";
        // The three buttons act as a single choice: each click runs updateFrameSelection, which
        // marks one icon as selected and sends the change to the server.
        blackFrameImageButton = rootView.findViewById(R.id.blackFrameImageButton);
        whiteFrameImageButton = rootView.findViewById(R.id.whiteFrameImageButton);
        frameImageButton = rootView.findViewById(R.id.frameImageButton);
        blackFrameImageButton.setOnClickListener(v -> {
            updateFrameSelection(FrameType.BLACK);
        });
        whiteFrameImageButton.setOnClickListener(v -> {
            updateFrameSelection(FrameType.WHITE);
        });
        frameImageButton.setOnClickListener(v -> {
            updateFrameSelection(FrameType.FRAME);
        });

        ConstraintLayout editContainerView = rootView.findViewById(R.id.editContainerView);
        ConstraintLayout addContainerView = rootView.findViewById(R.id.addContainerView);
        ConstraintLayout deleteContainerView = rootView.findViewById(R.id.deleteContainerView);
        editContainerView.setOnClickListener(v -> {
        });
        addContainerView.setOnClickListener(v -> {
            // Passes the current photo count, so the host knows where new photos start.
            picturesProjectListener.onAddNewPictureButtonClickListener(picturesProjectModel.getPhotos().size());
        });
        deleteContainerView.setOnClickListener(v -> {
        });

        orderButton.setOnClickListener(v -> {
            // With no signed-in user, tapping does nothing.
            if (mAuth != null && mAuth.getCurrentUser() != null) {
                // Anonymous users must register or log in before ordering. The dialog calls back
                // into onRegisterClickListener or onLoginDialogClickListener.
                if (mAuth.getCurrentUser().isAnonymous()) {
                    picturesProjectListener.onShowRegisterDialog(RegisterOption.CART, this);
                } else {
                    // The indicator stays up until the cart reply arrives. completeCartOrder or
                    // the failure branch then hides it.
                    loadingListener.onShowLoading();
                    placeShoppingCart();
                }
            }

        });

        //Espera
        if (isCreated) {
            // Shown only when the caller created the project just before opening it (IS_CREATED
            // true).
            AlertDialogModel dialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Hey espera!", "Recuerda editar y centrar la foto para que no salga cortada.",
                    R.color.colorWarning, "", "", true, false);

            picturesProjectListener.onShowAlertDialog(dialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                @Override
                public void onAlertDialogClickListener(View view) {
                    // Clearing the flag means a later onCreateView in this instance will not show
                    // the warning again.
                    isCreated = false;
                }

                @Override
                public void onSecondAlertDialogClickListener(View view) {

                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs on every view creation, so each rebuilt view reloads the catalogue and the project
        // from the server instead of keeping the old state.
        getCustomerProductConfigurations();
    }

    private void configureView() {
        // Clear then refill, so the adapter's list matches the newest model with no duplicates.
        picturesDataSource.clear();
        picturesDataSource.addAll(picturesProjectModel.getPhotos());

        // A new adapter is built on each refresh, so a changed frameUrl shows on every tile.
        PictureCollectionFragmentAdapter compassAdapter = new PictureCollectionFragmentAdapter(requireActivity(), picturesDataSource, frameUrl);
        compassAdapter.setItemClickListener(this);
        recyclerView.setAdapter(compassAdapter);

        // Formatted with the app-wide number formatter held in AppSingleton.
        totalTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(picturesProjectModel.getPrice()));
        // Chooses the plural label when there is more than one photo. For example, 3 photos give
        // "Subtotal | 3 cuadros", while 1 or 0 photos use the singular "cuadro".
        if (picturesProjectModel.getPhotos().size() > 1) {
            priceTitleTextView.setText("Subtotal | " + picturesProjectModel.getPhotos().size() + " cuadros");
        } else {
            priceTitleTextView.setText("Subtotal | " + picturesProjectModel.getPhotos().size() + " cuadro");
        }

        // Refreshes the host's cart badge. The indicator is hidden here and not in the cart-count
        // reply.
        getCustomerCartCountItems();
        loadingListener.onHideLoading();
    }

    private void updateFrameSelection(FrameType type) {

        // Logs every catalogue entry's id, title, description and type before the switch.
        generalPicturesProjectConfigurations.forEach(conf -> Log.i(TAG, "updateFrameSelection: " + conf.getId() + " - " + conf.getTitle() + " - " + conf.getDescription() + " - " + conf.getType()));

        switch (type) {
            case BLACK:
                // The entry whose id is "4" must exist in the loaded catalogue. Optional.get
                // throws NoSuchElementException when the filter finds nothing, and the same holds
                // for ids "5" and "1" below.
                frameSelected = generalPicturesProjectConfigurations.stream().filter(configurationModel -> configurationModel.getId().equals("4")).findFirst().get();
                setBlackFrameConfiguration();
                break;
            case WHITE:
                frameSelected = generalPicturesProjectConfigurations.stream().filter(configurationModel -> configurationModel.getId().equals("5")).findFirst().get();
                setWhiteFrameConfiguration();
                break;
            case FRAME:
                frameSelected = generalPicturesProjectConfigurations.stream().filter(configurationModel -> configurationModel.getId().equals("1")).findFirst().get();
                setFrameConfiguration();
                break;
        }

        // Updated at once, but the grid only shows it on the next configureView, which runs after
        // the update reply.
        frameUrl = frameSelected.getFrameUrl();

        // FRAME drops every frame-type entry from the project's configurations, while BLACK and
        // WHITE replace the project's frame with the chosen entry. Each change sends its own update
        // request, and the reply replaces picturesProjectModel.
        for (PicturesProjectConfigurationModel configuration:
                generalPicturesProjectConfigurations) {
            if (type == FrameType.FRAME) {
                // frame removed
                if (configuration.getType().equals(PictureType.FRAME.getText())) {
                    // This is the model's own list, so removeIf changes picturesProjectModel in
                    // place before the request is sent.
                    List<PicturesProjectConfigurationModel> projectConfigurations = picturesProjectModel.getConfigurations();
                    // A request is sent only when something was actually removed. If the project
                    // had no frame, choosing the plain option sends nothing.
                    if (projectConfigurations.removeIf(existingConfiguration -> existingConfiguration.getId().equals(configuration.getId()))) {
                        updateCollectionWith(new CollectionPictureRequestModel(null, picturesProjectId, null, projectConfigurations));
                    }
                }
            } else {
                // frame was changed
                if (configuration.getId().equals(frameSelected.getId())) {
                    // Replaces the project's frame with the selected configuration and sends the
                    // whole list.
                    List<PicturesProjectConfigurationModel> projectConfigurations = picturesProjectModel.getConfigurations();
                    // Removes every frame-type entry first, so the project never holds two frames
                    // at once. A project with [size, frameA] that chooses frameB sends [size,
                    // frameB].
                    projectConfigurations.removeIf(existingConfiguration -> existingConfiguration.getType().equals(PictureType.FRAME.getText()));
                    projectConfigurations.add(configuration);
                    updateCollectionWith(new CollectionPictureRequestModel(null, picturesProjectId, null, projectConfigurations));
                }
            }
        }
    }

    private static boolean isBlackFrame(PicturesProjectConfigurationModel configurationModel) {
        // Same id that updateFrameSelection uses for the black option.
        return configurationModel.getId().equals("4");
    }

    private static boolean isWhiteFrame(PicturesProjectConfigurationModel configurationModel) {
        // Same id that updateFrameSelection uses for the white option.
        return configurationModel.getId().equals("5");
    }

    private void setBlackFrameConfiguration() {
        // In each of the three set*FrameConfiguration methods, exactly one button gets its
        // "selected" icon and the other two get their plain icons.
        blackFrameImageButton.setImageResource(R.mipmap.ic_black_frame_selected);
        whiteFrameImageButton.setImageResource(R.mipmap.ic_white_frame);
        frameImageButton.setImageResource(R.mipmap.ic_frame);
    }

    private void setWhiteFrameConfiguration() {
        blackFrameImageButton.setImageResource(R.mipmap.ic_black_frame);
        whiteFrameImageButton.setImageResource(R.mipmap.ic_white_frame_selected);
        frameImageButton.setImageResource(R.mipmap.ic_frame);
    }

    private void setFrameConfiguration() {
        blackFrameImageButton.setImageResource(R.mipmap.ic_black_frame);
        whiteFrameImageButton.setImageResource(R.mipmap.ic_white_frame);
        frameImageButton.setImageResource(R.mipmap.ic_frame_selected);
    }

    // region Networking methods
    private void getCustomerProductDetail() {
        // Called only after the catalogue reply, because the saved frame is matched against the
        // frames list that reply fills.
        APIResponseCustomerProducts.getCustomerProductDetailPictures(new CustomerProductRequestModel(null, picturesProjectId, ProductType.PICTURE.getText()), new GeneralResponseInterface<PicturesProjectModel>() {
            @Override
            public void onSuccessResponse(PicturesProjectModel data) {
                if (data != null) {
                    picturesProjectModel = data;
                    //Buscar frame guardado.
                    for (PicturesProjectConfigurationModel configurationModel : data.getConfigurations()) {
                        // Only frame-type entries are matched against the frames list. Size
                        // entries skip the matching but still set frameUrl below.
                        if (configurationModel.getType().equals(PictureType.FRAME.getText())) {
                            for (PicturesProjectConfigurationModel configuration: frames) {
                                if (configuration.getId() != null && configuration.getId().equals(configurationModel.getId())) {
                                    frameSelected = configuration;
                                    // Saved id "4" maps to the black icons and "5" to the white
                                    // ones, as chosen in updateFrameSelection. Any other matching
                                    // id shows the plain frame icon.
                                    if (isBlackFrame(configurationModel)) {

                                        setBlackFrameConfiguration();
                                    } else if (isWhiteFrame(configurationModel)) {

                                        setWhiteFrameConfiguration();
                                    } else {

                                        setFrameConfiguration();
                                    }
                                }
                            }
                        }

                        // Runs for each configuration, whatever its type. After the loop, frameUrl
                        // holds the url of the project's last configuration; for [size, frame]
                        // that is the frame entry's url.
                        frameUrl = configurationModel.getFrameUrl();
                    }

                    // Runs only when data is non-null. A null success leaves the view as it was.
                    configureView();
                }
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(requireActivity(), response, Toast.LENGTH_LONG).show();
                }
                // A failure ends the chain here, so configureView and the cart count do not run.
                loadingListener.onHideLoading();

            }
        });
    }

    private void getCustomerCartCountItems() {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>() {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel data) {
                // Hands the count to the host, which shows it on the cart badge.
                picturesProjectListener.onCartCounterDidFinish(data.getCount());
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(requireActivity(), response, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    void showCaptionDialog(CaptionType captionType, String subtitleText, String caption, int pictureIndex) {
        // Any dialog already shown under the same tag is removed in the same transaction, so only
        // one caption dialog is open at a time.
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("EditSpineDialogFragment");

        if (prev != null) {
            transaction.remove(prev);
        }

        // Back-stack entry, so Back dismisses the dialog and reverses this transaction.
        transaction.addToBackStack(null);

        EditSpineDialogFragment newFragment = EditSpineDialogFragment.newInstance("Cambia el título", caption, pictureIndex, captionType, subtitleText, this);
        // The listener is passed both to newInstance and through this setter. Either way,
        // editCaptionDidUpate on this fragment receives the result.
        newFragment.setEditCaptionListener(this);

        newFragment.show(transaction, "EditSpineDialogFragment");
    }

    private void updateCollectionWith(CollectionPictureRequestModel collectionPictureRequestModel) {
        // Shows the indicator. configureView on success, or the failure branch, hides it.
        loadingListener.onShowLoading();
        APIResponseCustomerPictures.updateCustomerPicturesProject(collectionPictureRequestModel, new GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<PicturesProjectModel>>() {
            @Override
            public void onSuccessResponse(GenericSuccesWithResultAndMessageResponseModel<PicturesProjectModel> data) {

                // The server's reply becomes the source of truth for photos, configurations and
                // price.
                if (data.getResult() != null) {
                    picturesProjectModel = data.getResult();
                } else {
                    // A reply with no result closes the host activity. configureView below still
                    // runs once with the previous model.
                    requireActivity().finish();
                }
                configureView();
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(requireContext(), response, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    // Magnets Frames
    private void getCustomerProductConfigurations() {
        // Entry point of the load chain. The indicator stays up until configureView or a failure
        // branch hides it.
        loadingListener.onShowLoading();

        // Emptied before the request so that repeated view rebuilds do not pile up duplicate
        // entries.
        frames.clear();
        generalPicturesProjectConfigurations.clear();

        APIResponseCustomerProducts.getCustomerProductConfigurations(new CustomerProductConfigurationRequestModel(null, ProductType.PICTURE.getText()), new GeneralResponseInterface<List<PicturesProjectConfigurationModel>>() {
            @Override
            public void onSuccessResponse(List<PicturesProjectConfigurationModel> data) {
                // agregar configuraciones globales
                generalPicturesProjectConfigurations.addAll(data);

                // Keeps only the first size entry (while frames is still empty) and sets frameUrl
                // from it. Every frame-type entry is kept too. For [sizeA, sizeB, frameX] the
                // result is [sizeA, frameX].
                for (PicturesProjectConfigurationModel configurationModel:
                     data) {
                    if (configurationModel.getType().equals(PictureType.SIZE.getText()) && frames.isEmpty()) {
                        // agregar frame por defecto
                        frames.add(configurationModel);
                        frameUrl = configurationModel.getFrameUrl();
                    } else if (configurationModel.getType().equals(PictureType.FRAME.getText())) {
                        // agregar configuraciones de frames
                        frames.add(configurationModel);
                    }
                }
                // asignar frame por defecto
                frameSelected = data.stream().filter(configurationModel -> configurationModel.getTitle().equals("Sin Marco")).findFirst().get();

                // The entry titled "Sin Marco" must be in the reply, or Optional.get above throws.
                // It becomes the default choice, and the plain-frame icon is marked until the
                // project detail shows a saved frame.
                setFrameConfiguration();

                // Next step of the chain. The project detail needs frames, which is filled above.
                getCustomerProductDetail();
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(requireContext(), response, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();

            }
        });
    }

    /**
     * Appends photos to the project, then recomputes the size configuration for the new total and
     * sends it together with the current frame entries. When isFrameBackTap is true, the host
     * screen is popped once the photos are saved.
     */
    public void addPhotosToCustomerPicturesProject(ArrayList<PhotoModel> newSelectedPhotosList, boolean isFrameBackTap) {

        List<PhotoModel> newPhotoModelList = new ArrayList<>();

        // New photos are numbered after the non-null existing ones. With existing [A, B], two new
        // photos get indexes 2 and 3.
        int newCollectionIndex = 0;
        ArrayList<PhotoModel> finalPhotoArray = new ArrayList<>();
        for (PhotoModel existingPhoto:
             picturesProjectModel.getPhotos()) {
            if (existingPhoto != null) {
                finalPhotoArray.add(existingPhoto);
                newCollectionIndex += 1;
            }
        }

        // These photo objects are changed in place: each gets its new index and loses its id
        // before it is sent.
        for (PhotoModel photo : newSelectedPhotosList) {
            photo.setIndex(newCollectionIndex);
            photo.setId(null);

            newPhotoModelList.add(photo);
            newCollectionIndex += 1;
        }

        // Counts every slot of the current list plus the new photos. With 2 existing and 2 new,
        // the total is 4.
        int totalPhotos = picturesProjectModel.getPhotos().size() + newSelectedPhotosList.size();

        List<PicturesProjectConfigurationModel> sizeConfigurations = new ArrayList<>();

        for (PicturesProjectConfigurationModel configuration: generalPicturesProjectConfigurations) {
            // Compares against the literal "size"; deletePictures uses PictureType.SIZE.getText()
            // for the same filter.
            if (configuration.getType().equals("size"))
                sizeConfigurations.add(configuration);
        }

        // Size configuration depends on the total number of photos
        PicturesProjectConfigurationModel sizeConfiguration = null;
        // Picks the first size entry whose itemsForStandardCost matches the total: 1 for one
        // photo, 2 for two, and any value of 3 or more for three or more. If no entry matches,
        // sizeConfiguration stays null, and that null is what gets added below.
        if (totalPhotos == 1) {

            for (PicturesProjectConfigurationModel configuration : sizeConfigurations) {
                if (configuration.getItemsForStandardCost() == 1 && sizeConfiguration == null) {
                    sizeConfiguration = configuration;
                }
            }

        } else if (totalPhotos == 2) {

            for (PicturesProjectConfigurationModel configuration : sizeConfigurations) {
                if (configuration.getItemsForStandardCost() == 2 && sizeConfiguration == null) {
                    sizeConfiguration = configuration;
                }
            }

        } else if (totalPhotos >= 3) {

            for (PicturesProjectConfigurationModel configuration : sizeConfigurations) {
                if (configuration.getItemsForStandardCost() >= 3 && sizeConfiguration == null) {
                    sizeConfiguration = configuration;
                }
            }


        }

        List<PicturesProjectConfigurationModel> updateConfigurations = new ArrayList<>();
        // Size comes first, then the frame entries already on the project, so the update keeps the
        // chosen frame.
        updateConfigurations.add(sizeConfiguration);

        for (PicturesProjectConfigurationModel configurationModel:
             picturesProjectModel.getConfigurations()) {
            if (configurationModel.getType().equals(PictureType.FRAME.getText())) {
                updateConfigurations.add(configurationModel);
            }
        }

        // Both lists were built before this call, and the callback uses them as they were captured
        // here.
        APIResponseCustomerPictures.addPhotosToCustomerPicturesProject(new AddPhotosPictureRequestModel(null, picturesProjectId, isFrameBackTap, newPhotoModelList), new GeneralResponseInterface<List<PhotoModel>>() {
            @Override
            public void onSuccessResponse(List<PhotoModel> data) {
                // The new local photo list is the existing non-null photos plus the objects the
                // server returned, not the objects that were sent.
                finalPhotoArray.addAll(data);

                // Pops the host screen before the model is updated, so the update below runs after
                // the navigation.
                if (isFrameBackTap) {
                    //Regresa al montador de fotos
                    requireActivity().onBackPressed();
                }

                // The local photos are set first. The update reply then replaces the whole model
                // anyway.
                picturesProjectModel.setPhotos(finalPhotoArray);

                CollectionPictureRequestModel collectionPictureRequestModel = new CollectionPictureRequestModel(null,
                        picturesProjectId, null, updateConfigurations);

                // The size change is sent as its own request once the photos are saved. Its reply
                // refreshes the grid and the price.
                updateCollectionWith(collectionPictureRequestModel);
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(requireContext(), response, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Refuses to leave the project empty: with one photo or fewer, or when the selection covers
     * every photo, it only shows a warning. With 3 photos, deleting 3 is refused and deleting 2
     * goes ahead.
     */
    public void deletePictures(ArrayList<PhotoModel> photos) {

        //Validacion no eliminar todas las imagenes.
        if (picturesProjectModel.getPhotos().size() <= 1 || photos.size() >= picturesProjectModel.getPhotos().size()) {
            AlertDialogModel dialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Hey Espera!", "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.",
                    R.color.colorWarning, "", "", true, false);

            picturesProjectListener.onShowAlertDialog(dialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                @Override
                public void onAlertDialogClickListener(View view) {

                }

                @Override
                public void onSecondAlertDialogClickListener(View view) {

                }
            });

            return;
        }

        // Shown only after the guard passes, so a refused delete never shows the indicator.
        loadingListener.onShowLoading();
        List<String> photosArray = new ArrayList<>();

        // The request carries only the photo ids.
        for (PhotoModel photo:
             photos) {
            photosArray.add(photo.getId());
        }

        // The remaining count drives the size choice. With 5 photos and 2 deleted, 3 remain.
        int newPhotosCount = picturesProjectModel.getPhotos().size() - photosArray.size();

        List<PicturesProjectConfigurationModel> sizeConfigurations = new ArrayList<>();

        for (PicturesProjectConfigurationModel configuration: generalPicturesProjectConfigurations) {
            if (configuration.getType().equals(PictureType.SIZE.getText())) {
                sizeConfigurations.add(configuration);
            }
        }

        // Size configuration depends on the remaining number of photos
        PicturesProjectConfigurationModel sizeConfiguration = null;
        // The first size entry with itemsForStandardCost 1 or 2 matches a count of 1 or 2. Three
        // or more remaining photos look for exactly 3 here. If nothing matches, sizeConfiguration
        // stays null and is sent as is.
        if (newPhotosCount == 1) {
            for (PicturesProjectConfigurationModel configuration:
                    sizeConfigurations) {
                if (configuration.getItemsForStandardCost() == 1 && sizeConfiguration == null) {
                    sizeConfiguration = configuration;
                }
            }
        } else if (newPhotosCount == 2) {
            for (PicturesProjectConfigurationModel configuration:
                    sizeConfigurations) {
                if (configuration.getItemsForStandardCost() == 2 && sizeConfiguration == null) {
                    sizeConfiguration = configuration;
                }
            }
        } else if (newPhotosCount >= 3) {
            for (PicturesProjectConfigurationModel configuration:
                    sizeConfigurations) {
                if (configuration.getItemsForStandardCost() == 3 && sizeConfiguration == null) {
                    sizeConfiguration = configuration;
                }
            }
        }


        List<PicturesProjectConfigurationModel> updateConfigurations = new ArrayList<>();
        // As in addPhotosToCustomerPicturesProject, the size entry comes first, followed by the
        // project's current frame entries.
        updateConfigurations.add(sizeConfiguration);

        for (PicturesProjectConfigurationModel configurationModel:
                picturesProjectModel.getConfigurations()) {
            if (configurationModel.getType().equals(PictureType.FRAME.getText())) {
                updateConfigurations.add(configurationModel);
            }
        }
        // The deletion is one request. The size change follows it as a second request only if the
        // deletion succeeds.
        APIResponseCustomerPictures.deletePhotosFromCustomerPicturesProject(new DeletePhotosPictureRequestModel(null, picturesProjectId,
                photosArray), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {

                // Pops the host's top back-stack entry before the configuration update goes out.
                requireActivity().getSupportFragmentManager().popBackStack();

                CollectionPictureRequestModel collectionPictureRequestModel = new CollectionPictureRequestModel(null,
                        picturesProjectId, null, updateConfigurations);
                updateCollectionWith(collectionPictureRequestModel);

                // Runs right after the update request is started, not when its reply arrives.
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(requireContext(), response, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Sends the whole project as one cart item: name, photos and configurations from the latest
     * model.
     */
    private void placeShoppingCart() {

        List<PicturesProjectCartRequestModel> productData = new ArrayList<>();

        // A one-element list, since the cart request takes a list of items.
        productData.add(new PicturesProjectCartRequestModel(picturesProjectModel.getName(), picturesProjectModel.getPhotos(), picturesProjectModel.getConfigurations()));

        DataCartRequestModel<List<PicturesProjectCartRequestModel>> dataCartRequestModel = new DataCartRequestModel<>(null, productData, ProductType.PICTURE.getText());

        // The order button only calls this for a signed-in, non-anonymous user.
        APIResponseCustomer.addCustomerCartItems(dataCartRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel data) {
                // tracking
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // The signed-in user's uid is used for both the cart id and the user id in
                // tracking.
                String cartId = user.getUid();
                String userId = user.getUid();
                logAddToCartEvent(cartId, userId, picturesProjectModel.getPrice());

                // Refreshes the badge first, then shows the success dialog, which also hides the
                // indicator.
                getCustomerCartCountItems();
                completeCartOrder();
            }

            @Override
            public void onFailureResponse(String response) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Reports an add-to-cart event to Firebase Analytics under "add_to_cart", and to Adjust with
     * the project price as revenue.
     */
    public void logAddToCartEvent(String cartId, String userId, double price) {
        Bundle ga4Params = new Bundle();
        ga4Params.putString("cartId", cartId);
        ga4Params.putString("userId", userId);

        // Firebase Analytics tracking
        Bundle firebaseParams = new Bundle();
        // Firebase event parameters: cart id, user id and the project price.
        firebaseParams.putString("cart_id", cartId);
        firebaseParams.putString("user_id", userId);
        firebaseParams.putDouble("price", price);

        FirebaseAnalytics.getInstance(getContext()).logEvent("add_to_cart", firebaseParams);

        // Track event of adding to cart on Adjust
        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        // Revenue is recorded in Mexican pesos ("MXN").
        adjustEvent.setRevenue(price, "MXN");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Hides the indicator and shows the success dialog. Its buttons do nothing beyond closing it.
     */
    private void completeCartOrder() {
        loadingListener.onHideLoading();

        AlertDialogModel dialogModel = new AlertDialogModel(R.drawable.success_face, "¡Yei!", "¡Se agregó al carrito!",
                R.color.colorSuccess, "", "", false, false);

        picturesProjectListener.onShowAlertDialog(dialogModel, new AlertDialogFragment.AlertDialogClickListener() {
            @Override
            public void onAlertDialogClickListener(View view) {
            }

            @Override
            public void onSecondAlertDialogClickListener(View view) {

            }
        });
    }
    //endregion

    private void showDeleteAlbumDialog(PhotoModel photo) {

        // Zero icon and colour values are passed to the delete dialog.
        AlertDialogModel dialogModel = new AlertDialogModel(0, "¡Importante!", "¿Estás seguro que deseas eliminar el pixycuadro?",
                0, "", "", false, false);

        // On confirmation the photo goes to the host, which performs the deletion.
        picturesProjectListener.onShowDeleteDialog(dialogModel, v -> {
            //Eliminar
            picturesProjectListener.onDeletePicture(photo);
        });
    }


    //region Listeners
    @Override
    public void onEditItemClickListener(View view, int position) {
        // The tapped photo comes from the adapter's list, which matches the model after every
        // configureView.
        PhotoModel photoModel = picturesDataSource.get(position);
        int photoIndex = picturesProjectModel.getPhotos().size();

        // Passes the current photo count as the index, together with the tapped photo and the
        // active frame url.
        picturesProjectListener.onEditMagnet(photoIndex, photoModel, frameUrl);
    }

    @Override
    public void addNewPictureButtonClickListener() {
        // Same call as the add container in onCreateView: the current photo count tells the host
        // where new photos start.
        picturesProjectListener.onAddNewPictureButtonClickListener(picturesProjectModel.getPhotos().size());
    }

    // endregion

    public void setPicturesProjectListener(PicturesProjectListener picturesProjectListener) {
        // Replaces the listener set in onAttach, so hosts other than PicturesActivity can receive
        // the callbacks.
        this.picturesProjectListener = picturesProjectListener;
    }

    @Override
    public void editCaptionDidUpate(String data, boolean updated, Dialog dialog) {
        // Only a changed caption is sent. A dialog closed with no change just closes.
        if (updated) {
            // Sends the new name with null configurations, and the reply refreshes the model.
            CollectionPictureRequestModel collectionPictureRequestModel = new CollectionPictureRequestModel(null, picturesProjectId, data, null);

            updateCollectionWith(collectionPictureRequestModel);
        }

        // Dismissed in both cases, after any request has been started.
        dialog.dismiss();
    }

    @Override
    public void cancelCaptionDidUpdate() {

    }

    /** Register Dialog */
    @Override
    public void onRegisterClickListener(View view) {
        // Opens registration for an anonymous user who tried to order.
        startActivity(new Intent(requireActivity(), RegisterActivity.class));
    }

    @Override
    public void onLoginDialogClickListener(View view) {
        // Opens login for an anonymous user who tried to order.
        startActivity(new Intent(requireActivity(), LoginActivity.class));
    }

    /**
     * Callbacks the host activity implements so this fragment can show dialogs, open the editor or
     * picker, delete photos and update the cart badge.
     */
    public interface PicturesProjectListener {
        void onShowMenu();

        void onEditMagnet(int pictureIndex, PhotoModel photoModel, String frameUrl);

        void onPictureDetailHelp();

        /**
         * The click listener runs when the user confirms the deletion.
         */
        void onShowDeleteDialog(AlertDialogModel data, DeleteAlertDialogFragment.AlertDialogClickListener alertDialogClickListener);

        void onDeletePicture(PhotoModel photo);

        /**
         * lastPictureIndex is the project's current photo count.
         */
        void onAddNewPictureButtonClickListener(int lastPictureIndex);

        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener);

        void onShowRegisterDialog(RegisterOption option, RegisterAlertDialogFragment.RegisterAlertDialogClickListener listener);

        /**
         * count comes from the cart-count request that follows every view refresh and every
         * successful add to cart.
         */
        void onCartCounterDidFinish(int count);
    }
}
