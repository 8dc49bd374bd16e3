/*
 * Shows one magnets project as a three-column grid of photo cells with its title, photo count,
 * progress toward 15 photos, price and an add-to-cart button, and lets the user rename it, add,
 * edit and delete photos and put it in the cart. The project id arrives through the newInstance
 * arguments; each time the view is built, onViewStateRestored fetches the project and
 * configureView rebuilds the shared magnetsDataSource list that the adapter displays. Each editing
 * request goes to the server through the APIResponse helpers and, on success, rebuilds the view
 * from the answer or fetches the project again. The host activity provides the loading spinner
 * and, through MagnetsProjectListener, the dialogs, photo picking and editing, and the cart badge;
 * anonymous users get a register prompt instead of adding photos or buying.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import com.ixmelio.pixyalbum.activities.MagnetsActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.MagnetCollectionAdapter;
import com.ixmelio.pixyalbum.enums.CaptionType;
import com.ixmelio.pixyalbum.enums.MagnetType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.magnets.AddPhotosMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.DeletePhotosCustomerMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectCartRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.magnets.UpdateMagnetsProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.magnets.UpdatePhotoCustomerMagnetsProjectRequetsModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerMagnets;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for button clicks, grid cell taps, the caption edit dialog's result and
 * the register dialog's buttons, so those callbacks all land in the methods below.
 */
public class MagnetsProjectDetailFragment extends Fragment implements View.OnClickListener, MagnetCollectionAdapter.MagnetItemClickListener, EditSpineDialogFragment.EditCaptionListener, RegisterAlertDialogFragment.RegisterAlertDialogClickListener
{
    private static final String TAG = MagnetsProjectDetailFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String MAGNETS_PROJECT_ID = "project_magnets_id";
    public static final String IS_CREATED = "is_created";

    /**
     * Implemented by the host activity, which carries out the navigation and dialogs this fragment
     * asks for.
     */
    public interface MagnetsProjectListener
    {
        /**
         * Receives the number of photos already in the project when the "add photo" cell is
         * tapped.
         */
        void onAddNewPictureButtonClickListener(int photosCount);

        void onCartCounterDidFinish(int cartCount);

        /**
         * The host shows the dialog described by the model and routes its button taps to the given
         * listener.
         */
        void onShowAlertDialog(AlertDialogModel alertDialog, AlertDialogFragment.AlertDialogClickListener listener);

        /**
         * Receives the real photo count, not the grid cell count, together with the tapped cell's
         * model.
         */
        void onEditMagnet(int photosCount, MagnetModel magnetModel);

        void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener registerAlertDialogClickListener);
    }

    private TextView albumTitleTextView;
    private TextView totalImagesTextView;
    private TextView totalTextView;
    private ProgressBar progressBar;
    private Button addToCartButton;
    private ImageView completeImageView;

    /**
     * Null until the first fetch succeeds; onStart checks it before redrawing, and the click and
     * edit handlers read it without a check.
     */
    private MagnetsProjectModel magnetsProject;
    /**
     * The same list object is handed to the adapter and is cleared and refilled in place by
     * configureView, so the adapter shows the new cells once it is notified.
     */
    private ArrayList<MagnetModel> magnetsDataSource;

    private MagnetCollectionAdapter adapter;

    private MagnetsProjectListener magnetsProjectListener;
    /**
     * True on the first display of a newly created project; cleared when the user taps the
     * reminder dialog's main button.
     */
    private boolean isCreated;

    private FirebaseAuth mAuth;
    /**
     * Set once from the arguments and sent as the project id with every request.
     */
    private String magnetsProjectId;
    private LoadingListener loadingListener;

    /**
     * Stores the id and the created flag in the fragment arguments, so they are read back in
     * onCreate when the fragment is first created.
     */
    public static MagnetsProjectDetailFragment newInstance(String magnetsProjectId, boolean isCreated)
    {
        MagnetsProjectDetailFragment projectFragment = new MagnetsProjectDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MAGNETS_PROJECT_ID, magnetsProjectId);
        arguments.putBoolean(IS_CREATED, isCreated);
        projectFragment.setArguments(arguments);
        return projectFragment;
    }

    public MagnetsProjectDetailFragment()
    {
        // Stays false unless the arguments say otherwise.
        isCreated = false;
    }

    /**
     * Each time the fragment becomes visible, the host's shared toolbar is set up for this screen,
     * and a project that is already loaded is redrawn from the cached copy without a network call.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // These views belong to the host activity's layout, not to this fragment's view.
        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        configurationTextView.setVisibility(View.VISIBLE);
        configurationTextView.setText("Imanes");

        ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
        ImageButton falseCloseButton = requireActivity().findViewById(R.id.toolbar_button_false_close);
        closeButton.setVisibility(View.VISIBLE);
        falseCloseButton.setVisibility(View.GONE);

        if (magnetsProject != null)
        {
            configureView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();

        // Without arguments the id stays null and isCreated stays false.
        if (getArguments() != null)
        {
            magnetsProjectId = getArguments().getString(MAGNETS_PROJECT_ID);
            isCreated = getArguments().getBoolean(IS_CREATED);
        }

        magnetsDataSource = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Both listeners are taken from the host only when it is a MagnetsActivity; with any other
        // host they stay null, and only the project listener has a setter.
        if (context instanceof MagnetsActivity)
        {
            magnetsProjectListener = (MagnetsProjectListener) context;
        }

        if (context instanceof MagnetsActivity)
        {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_project_magnets_detail, container, false);

        // EmojiCompat is set up with the bundled font each time the view is inflated, before any
        // text is shown.
        EmojiCompat.Config config = new BundledEmojiCompatConfig(requireActivity());
        EmojiCompat.init(config);

        albumTitleTextView = rootView.findViewById(R.id.albumTitleTextView);
        totalImagesTextView = rootView.findViewById(R.id.totalImagesTextView);
        CardView spineConstraintLayout = rootView.findViewById(R.id.titleConstraintLayout);
        totalTextView = rootView.findViewById(R.id.totalTextView);
        progressBar = rootView.findViewById(R.id.progressBar);
        addToCartButton = rootView.findViewById(R.id.addToCartButton);
        completeImageView = rootView.findViewById(R.id.completeImageView);

        addToCartButton.setOnClickListener(this);
        spineConstraintLayout.setOnClickListener(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Three cells per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the shared data source list, which is still empty until the fetch
        // returns.
        adapter = new MagnetCollectionAdapter(magnetsDataSource, getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The reminder to centre photos appears only on the first view of a new project; it needs
        // magnetsProjectListener to be set by now.
        if (isCreated)
        {
            AlertDialogModel gotItAlertDialog = new AlertDialogModel(R.drawable.warning_face, "¡Hey espera!",
                    "Recuerda editar y centrar la foto para que no salga cortada.", R.color.colorWarning,
                    "", "", true, false);
            magnetsProjectListener.onShowAlertDialog(gotItAlertDialog, new AlertDialogFragment.AlertDialogClickListener()
            {
                @Override
                public void onAlertDialogClickListener(View view)
                {
                    // Because onCreate does not run again for the same instance, a later
                    // onCreateView, for example after returning from the back stack, does not
                    // repeat the reminder.
                    isCreated = false;
                }

                @Override
                public void onSecondAlertDialogClickListener(View view)
                {
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Runs after each onCreateView, so the project is fetched every time the view is built,
        // including the first time.
        getCustomerProductDetail();
    }

    /**
     * Shows the spinner and loads the project by its id and the magnet product type; configureView
     * hides the spinner on success, and the failure branch hides it itself.
     */
    private void getCustomerProductDetail()
    {
        loadingListener.onShowLoading();

        CustomerProductRequestModel customerProductRequestModel = new CustomerProductRequestModel(null,
                magnetsProjectId, ProductType.MAGNET.getText());
        APIResponseCustomerProducts.getCustomerProductDetailMagnets(customerProductRequestModel, new GeneralResponseInterface<MagnetsProjectModel>()
        {
            @Override
            public void onSuccessResponse(MagnetsProjectModel result)
            {
                // The project must be stored before configureView, which reads it; the cart count
                // request runs at the same time and only updates the host's badge.
                magnetsProject = result;
                getCustomerCartCountItems();
                configureView();
            }

            @Override
            public void onFailureResponse(String errorDescription)
            {
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), errorDescription, Toast.LENGTH_LONG).show();
                }
                // On failure configureView does not run, so the spinner must be hidden here.
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Needs a loaded project and an inflated view; rebuilds the cells, counters, progress, price
     * and completion icon, then hides the spinner.
     */
    private void configureView()
    {
        // Clearing first keeps repeated calls from duplicating cells.
        magnetsDataSource.clear();

        for (PhotoModel photo : magnetsProject.getPhotos())
        {
            MagnetModel magnetModel = new MagnetModel(photo, MagnetType.SINGLE);
            magnetsDataSource.add(magnetModel);
        }

        // Below 15 photos the cart stays disabled and an "add photo" cell is appended
        if (magnetsDataSource.size() < 15)
        {
            addToCartButton.setEnabled(false);
            MagnetModel unknownMagnet = new MagnetModel(null, MagnetType.UNKNOWN);
            magnetsDataSource.add(unknownMagnet);
        }
        else
        {
            addToCartButton.setEnabled(true);
        }

        albumTitleTextView.setText(magnetsProject.getName());
        // The count comes from the project's photos, not the data source, so the extra "add photo"
        // cell is never counted.
        int totalImages = magnetsProject.getPhotos().size();
        totalImagesTextView.setText(String.valueOf(totalImages));

        float desiredImages = (float) totalImages;
        // The photo count as a percentage of 15: 12 photos gives (12 / 15) * 100 = 80, 15 gives
        // 100, and 20 gives 133, which the bar holds at its maximum.
        progressBar.setProgress((int) ((desiredImages / 15.0F) * 100.0F));
        // The price is formatted with the app-wide number formatter held by AppSingleton.
        totalTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(magnetsProject.getPrice()));

        // The view's own context is used; only the drawable depends on whether 15 photos are
        // reached.
        completeImageView.setImageDrawable(ContextCompat.getDrawable(completeImageView.getContext(),
                totalImages < 15 ? R.mipmap.album_incomplete : R.mipmap.icon_success));
        adapter.setDataSet(magnetsDataSource);
        adapter.notifyDataSetChanged();
        // Hiding here ends the spinner shown by whichever request led to this redraw.
        loadingListener.onHideLoading();
    }

    /**
     * Opens the caption editor with a fixed heading, the current caption and the given limit; the
     * result comes back through editCaptionDidUpate.
     */
    void showCaptionDialog(CaptionType captionType, String title, String caption, int limit)
    {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        // A dialog left over under the same tag is removed in the same transaction, so only one
        // editor is shown.
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("EditSpineDialogFragment");
        if (prev != null)
        {
            ft.remove(prev);
        }

        // Adding to the back stack lets the back button close the dialog.
        ft.addToBackStack(null);

        String modalTitle = "Cambia el título";
        // The fragment is passed as the listener both to newInstance and to the setter below.
        EditSpineDialogFragment spineDialogFragment = EditSpineDialogFragment.newInstance(modalTitle, caption, limit, captionType, title, this);
        spineDialogFragment.setEditCaptionListener(this);
        spineDialogFragment.show(ft, "EditSpineDialogFragment");
    }

    /**
     * Sends the new title, shows the spinner, and on success redraws from the project the server
     * returns; configureView then hides the spinner.
     */
    private void updateMagnetsProjectWith(String title)
    {
        loadingListener.onShowLoading();

        UpdateMagnetsProjectRequestModel magnetsProjectRequestModel = new UpdateMagnetsProjectRequestModel(null,
                magnetsProjectId, title);
        APIResponseCustomerMagnets.updateCustomerMagnetsProject(magnetsProjectRequestModel, new GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<MagnetsProjectModel>>()
        {
            @Override
            public void onSuccessResponse(GenericSuccesWithResultAndMessageResponseModel<MagnetsProjectModel> result)
            {
                // With no project in the answer the old copy is kept, but the view is still
                // redrawn so the spinner is hidden.
                if (result.getResult() != null)
                {
                    magnetsProject = result.getResult();
                }

                configureView();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureResponse(String errorDescription)
            {
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), errorDescription, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Asks for the cart item count and passes it to the host's badge; it shows no spinner itself,
     * but on failure it hides the shared one.
     */
    private void getCustomerCartCountItems()
    {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>()
        {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel result)
            {
                magnetsProjectListener.onCartCounterDidFinish(result.getCount());
            }

            @Override
            public void onFailureResponse(String errorDescription)
            {
                if (getActivity() != null)
                {
                    Toast.makeText(requireActivity(), errorDescription, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Needs a loaded project; the given PhotoModel objects are changed in place before they are
     * sent.
     */
    public void addPhotosToCustomerMagnetsProject(List<PhotoModel> photos, boolean shouldCloseForm)
    {
        List<PhotoModel> photosArray = new ArrayList<>();
        ArrayList<PhotoModel> finalPhotosArray = new ArrayList<>();

        // Counts the project's non-null photos and copies them into the list that becomes the
        // project's new photo list.
        int count = 0;
        for (PhotoModel photo : magnetsProject.getPhotos())
        {
            if (photo != null)
            {
                finalPhotosArray.add(photo);
                count++;
            }
        }

        // New photos are numbered after the existing ones: with 9 existing photos, 3 new ones get
        // indexes 9, 10 and 11.
        int startIndex = count;
        for (PhotoModel photo : photos)
        {
            photo.setIndex(startIndex);
            startIndex++;
            // Clearing the id sends each photo to the server without one.
            photo.setId(null);
            photosArray.add(photo);
        }

        // shouldCloseForm is sent to the server and also decides below whether the picking screen
        // is closed.
        AddPhotosMagnetsProjectRequestModel requestModel = new AddPhotosMagnetsProjectRequestModel(null,
                magnetsProjectId, shouldCloseForm, photosArray);
        APIResponseCustomerMagnets.addPhotosToCustomerMagnetsProject(requestModel, new GeneralResponseInterface<List<PhotoModel>>()
        {
            @Override
            public void onSuccessResponse(List<PhotoModel> result)
            {
                // The server's returned photos are appended to the local copy, and the project is
                // updated from that list.
                finalPhotosArray.addAll(result);

                Log.e(TAG, "addPhotosToCustomerMagnetsProject onSuccessResponse: " + result.size());
                Log.i(TAG, "addPhotosToCustomerMagnetsProject onSuccessResponse: " + finalPhotosArray.size());

                if (shouldCloseForm)
                {
                    // Leaves the picking screen before the project list is rebuilt.
                    requireActivity().onBackPressed();
                }

                // The local project gets the old photos plus the server's answer, and the view is
                // drawn from that right away.
                magnetsProject.setPhotos(finalPhotosArray);
                configureView();
                // The refetch that the rebuilt view started may have read the project before this
                // add and answer after it, so the project is fetched once more.
                getCustomerProductDetail();
            }

            @Override
            public void onFailureResponse(String errorDescription)
            {
                if (getActivity() != null)
                {
                    Toast.makeText(requireContext(), errorDescription, Toast.LENGTH_LONG).show();
                }
                // No redraw happens on failure, so the spinner is hidden here.
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Sends the new picture and its x and y offsets as strings for one photo; on success it leaves
     * the edit screen with a back press and fetches the project again, whose redraw hides the
     * spinner.
     */
    public void updateMagnet(String magnetPhotoId, String picture, int x, int y)
    {
        UpdatePhotoCustomerMagnetsProjectRequetsModel requetsModel = new UpdatePhotoCustomerMagnetsProjectRequetsModel(null, magnetsProjectId, magnetPhotoId, picture, String.valueOf(x), String.valueOf(y));
        APIResponseCustomerMagnets.updatePhotoFromCustomerMagnetsProject(requetsModel, new GeneralResponseInterface<PhotoModel>()
        {
            @Override
            public void onSuccessResponse(PhotoModel result)
            {
                requireActivity().onBackPressed();
                getCustomerProductDetail();
            }

            @Override
            public void onFailureResponse(String errorDescription)
            {
                if (getActivity() != null)
                {
                    Toast.makeText(requireContext(), errorDescription, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    public void deleteMagnets(List<PhotoModel> deletedMagnets)
    {
        // The check compares the current photo count with the number of photos to delete. If none
        // would remain it shows the warning and sends nothing; otherwise the request goes out.
        if (magnetsProject.getPhotos().size() <= deletedMagnets.size())
        {
            // For example, with 4 photos, deleting 4 shows this warning, while deleting 3 sends a
            // request with 3 ids.
            AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Hey Espera!",
                    "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.", R.color.colorWarning,
                    "", "", true, false);
            magnetsProjectListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener()
            {
                @Override
                public void onAlertDialogClickListener(View view)
                {
                }

                @Override
                public void onSecondAlertDialogClickListener(View view)
                {
                }
            });
        }
        else
        {
            loadingListener.onShowLoading();
            List<String> ids = new ArrayList<>();
            // The ids are collected in the order the photos were given.
            for (PhotoModel photos : deletedMagnets)
            {
                ids.add(photos.getId());
            }

            DeletePhotosCustomerMagnetsProjectRequestModel deletePhotosRequestModel = new DeletePhotosCustomerMagnetsProjectRequestModel(null, magnetsProjectId, ids);
            APIResponseCustomerMagnets.deletePhotosFromCustomerMagnetsProject(deletePhotosRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>()
            {
                @Override
                public void onSuccessResponse(GenericSuccesMessageResponseModel result)
                {
                    // Closes the screen the deletion came from, then fetches the project, which
                    // shows the spinner again until the redraw.
                    requireActivity().onBackPressed();
                    loadingListener.onHideLoading();
                    getCustomerProductDetail();
                }

                @Override
                public void onFailureResponse(String errorDescription)
                {
                    if (getActivity() != null)
                    {
                        Toast.makeText(requireContext(), errorDescription, Toast.LENGTH_LONG).show();
                    }
                    loadingListener.onHideLoading();
                }
            });
        }
    }

    /**
     * Puts the whole project, its name, photos and configurations, into the cart as a single item;
     * the caller has already shown the spinner.
     */
    private void placeShoppingCart()
    {
        ArrayList<MagnetsProjectCartRequestModel> magnetsProjectRequestModels = new ArrayList<>();
        MagnetsProjectCartRequestModel magnetsProjectCartRequestModel = new MagnetsProjectCartRequestModel(magnetsProject.getName(), magnetsProject.getPhotos(), magnetsProject.getConfigurations());
        magnetsProjectRequestModels.add(magnetsProjectCartRequestModel);

        DataCartRequestModel<ArrayList<MagnetsProjectCartRequestModel>> customerDataCartRequestModel = new DataCartRequestModel<>(null, magnetsProjectRequestModels, ProductType.MAGNET.getText());
        APIResponseCustomer.addCustomerCartItems(customerDataCartRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>()
        {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel result)
            {
                // After the cart accepts the item, the add is logged, the badge count is requested
                // and the success dialog is shown.
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                logAddToCartEvent(currentUser.getUid(), currentUser.getUid(), magnetsProject.getPrice());
                getCustomerCartCountItems();
                completeCartOrder();
            }

            @Override
            public void onFailureResponse(String errorDescription)
            {
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), errorDescription, Toast.LENGTH_LONG).show();
                }
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Logs a Firebase Analytics ADD_TO_CART event with cart_id, user_id and price, and an Adjust
     * event carrying the price as revenue in MXN.
     */
    public void logAddToCartEvent(String cartId, String userId, double price)
    {
        Bundle params = new Bundle();
        params.putString("cartId", cartId);
        params.putString("userId", userId);
        Bundle params2 = new Bundle();
        params2.putString("cart_id", cartId);
        params2.putString("user_id", userId);
        params2.putDouble("price", price);

        FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params2);

        AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
        event.setRevenue(price, "MXN");
        Adjust.trackEvent(event);
    }

    /**
     * Hides the spinner from the cart request and shows a success dialog whose buttons do nothing.
     */
    private void completeCartOrder()
    {
        loadingListener.onHideLoading();
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.success_face, "¡Yei!",
                "¡Se agregó al carrito!", R.color.colorSuccess, "", "", false, false);
        magnetsProjectListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener()
        {
            @Override
            public void onAlertDialogClickListener(View view)
            {
            }

            @Override
            public void onSecondAlertDialogClickListener(View view)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Branches on the tapped view's id: the cart button or the title card.
        switch (v.getId())
        {
            case R.id.addToCartButton:
                // With no signed-in user nothing happens; an anonymous user gets the register
                // prompt, anyone else places the cart order.
                if (mAuth != null && mAuth.getCurrentUser() != null)
                {
                    if (mAuth.getCurrentUser().isAnonymous())
                    {
                        magnetsProjectListener.onShowRegisterDialog(RegisterOption.CART, this);
                    }
                    else
                    {
                        loadingListener.onShowLoading();
                        placeShoppingCart();
                    }
                }
                break;
            case R.id.titleConstraintLayout:
                // Opens the title editor with the project's current name and a limit of 30.
                showCaptionDialog(CaptionType.SPINE, "Nombre del proyecto", magnetsProject.getName(), 30);
                break;
            default:
                break;
        }
    }

    /**
     * A request goes out only if the title changed, and the dialog is dismissed in both cases.
     */
    @Override
    public void editCaptionDidUpate(String title, boolean wasUpdated, Dialog dialog)
    {
        if (wasUpdated)
        {
            updateMagnetsProjectWith(title);
        }

        dialog.dismiss();
    }

    /**
     * Cancelling keeps the current title and sends nothing.
     */
    @Override
    public void cancelCaptionDidUpdate()
    {
    }

    /**
     * Lets a caller set or replace the listener, for example when the host is not a
     * MagnetsActivity and onAttach leaves it null.
     */
    public void setMagnetsProjectListener(MagnetsProjectListener magnetsProjectListener)
    {
        this.magnetsProjectListener = magnetsProjectListener;
    }

    /**
     * The position indexes into the cell list, while the count passed on is the real photo count:
     * 12 photos give 12 even though the grid shows 13 cells.
     */
    @Override
    public void onEditItemClickListener(View view, int position)
    {
        MagnetModel magnetModel = magnetsDataSource.get(position);
        int totalImages = magnetsProject.getPhotos().size();
        magnetsProjectListener.onEditMagnet(totalImages, magnetModel);
    }

    /**
     * Same sign-in rule as the cart button: no user does nothing, anonymous gets the register
     * prompt, otherwise the host opens photo picking with the current photo count.
     */
    @Override
    public void addNewPictureButtonClickListener()
    {
        if (mAuth != null && mAuth.getCurrentUser() != null)
        {
            if (mAuth.getCurrentUser().isAnonymous())
            {
                magnetsProjectListener.onShowRegisterDialog(RegisterOption.ADD_PHOTOS, this);
            }
            else
            {
                magnetsProjectListener.onAddNewPictureButtonClickListener(magnetsProject.getPhotos().size());
            }
        }
    }

    /**
     * Called from the register prompt; opens the sign-up screen.
     */
    @Override
    public void onRegisterClickListener(View view)
    {
        startActivity(new Intent(requireActivity(), RegisterActivity.class));
    }

    /**
     * Called from the register prompt; opens the login screen.
     */
    @Override
    public void onLoginDialogClickListener(View view)
    {
        startActivity(new Intent(requireActivity(), LoginActivity.class));
    }
}
