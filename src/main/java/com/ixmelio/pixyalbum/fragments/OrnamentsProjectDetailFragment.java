/*
 * Shows one ornament project loaded by its id and lets the user rename it, add, edit or delete
 * photos, and add it to the cart. onCreate reads the id and the just-created flag from the
 * arguments. onViewStateRestored fetches the project, and the fetch callback stores it in
 * ornamentsProjectModel and calls configureView, which rebuilds the shared dataSource list, the
 * limit and the progress widgets from that model. Each edit sends a request and then either
 * rebuilds from the answer or pops the host back stack and fetches again. Dialogs, navigation and
 * the cart badge go through the host's OrnamentsProjectListener, and the loading overlay goes
 * through its LoadingListener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.ixmelio.pixyalbum.activities.OrnamentsActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.OrnamentCollectionAdapter;
import com.ixmelio.pixyalbum.enums.CaptionType;
import com.ixmelio.pixyalbum.enums.OrnamentType;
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
import com.ixmelio.pixyalbum.models.api.ornaments.AddPhotosOrnamentProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.DeletePhotosCustomerOrnamentProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentConfigurationModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentProjectCartRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.UpdateOrnamentProjectRequestModel;
import com.ixmelio.pixyalbum.models.api.ornaments.UpdatePhotoCustomerOrnamentProjectRequetsModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.api.user.ShoppingCartCountItemsResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerOrnaments;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one ornament project as a three-column photo grid, with progress toward the required photo
 * count, renaming, and adding to the cart. Every request path calls loadingListener, which
 * onAttach sets only for an OrnamentsActivity host. The OrnamentsProjectListener comes from that
 * host or from setOrnamentsProjectListener.
 */
public class OrnamentsProjectDetailFragment extends Fragment implements View.OnClickListener, EditSpineDialogFragment.EditCaptionListener, OrnamentCollectionAdapter.OrnamentItemClickListener, RegisterAlertDialogFragment.RegisterAlertDialogClickListener {

    private static final String TAG = "OrnamentsProjectDetailFragment";

    /**
     * Read from the arguments in onCreate and sent as the project id in every request this
     * fragment makes.
     */
    private String ornamentsProjectId;
    public static final String ORNAMENTS_PROJECT_ID = "project_ornaments_id";
    /**
     * Argument key for the flag that makes onCreateView show the reminder to centre photos.
     */
    public static final String IS_CREATED = "is_created";
    private boolean isCreated = false;
    private LoadingListener loadingListener;
    private FirebaseAuth mAuth;

    private TextView albumTitleTextView;
    private TextView totalImagesTextView;
    private TextView totalTextView;
    private  TextView noOrnamentsTextView;
    private ProgressBar progressBar;
    private Button addToCartButton;
    private ImageView completeImageView;
    private OrnamentCollectionAdapter adapter;
    /**
     * Replaced by each successful fetch and by a rename answer that has a result; configureView
     * and every request builder read from it, so none of them can run before the first fetch
     * succeeds.
     */
    private OrnamentsProjectModel ornamentsProjectModel;
    private OrnamentsProjectListener ornamentsProjectListener;
    /**
     * Created once in onCreate and handed to the adapter; configureView clears and refills this
     * same list before notifying, so it must not be swapped for a new list.
     */
    private ArrayList<OrnamentModel> dataSource;

    /**
     * Starts at 10 and is overwritten by configureView from the SIZE configuration; it decides the
     * placeholder entry, the cart button state, the progress and the limit passed when adding
     * photos.
     */
    private int limitOrnaments = 10;

    /**
     * The project is fetched here, after onCreateView has bound the views that configureView
     * writes to, and it is fetched again each time the view is recreated, such as when the
     * fragment comes back from the back stack.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.getCustomerProductDetail();
    }

    @Override
    public void onStart() {
        super.onStart();
        // These views belong to the host activity's layout, so the host must contain these ids or
        // findViewById returns null and the calls below throw.
        TextView title = requireActivity().findViewById(R.id.configurationTextView);
        title.setVisibility(View.VISIBLE);
        title.setText("Esferas");

        ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
        ImageButton backButton = requireActivity().findViewById(R.id.toolbar_button_false_close);
        closeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);

        // Before the first fetch answers, the model is null; once a project is loaded, a restart
        // redraws it at once without waiting for a new fetch.
        if (this.ornamentsProjectModel != null) {
            this.configureView();
        }
    }

    /**
     * The id and the flag go into the arguments bundle so a fragment re-created by the system gets
     * them back in onCreate.
     */
    public static OrnamentsProjectDetailFragment newInstance(String ornamentsProjectId, boolean isCreated) {
        OrnamentsProjectDetailFragment fragment = new OrnamentsProjectDetailFragment();
        Bundle args = new Bundle();
        args.putString(ORNAMENTS_PROJECT_ID, ornamentsProjectId);
        args.putBoolean(IS_CREATED, isCreated);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get Firebase auth instance
        this.mAuth = FirebaseAuth.getInstance();
        // Without arguments the id stays null and the flag false, and requests then carry a null
        // project id.
        if (getArguments() != null) {
            this.ornamentsProjectId = getArguments().getString(ORNAMENTS_PROJECT_ID);
            this.isCreated = getArguments().getBoolean(IS_CREATED);
        }
        dataSource = new ArrayList<>();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The same host supplies both listeners, so an OrnamentsActivity must implement
        // OrnamentsProjectListener and LoadingListener, or these casts throw ClassCastException.
        // Any other host leaves both fields null unless setOrnamentsProjectListener is called.
        if (context instanceof OrnamentsActivity) {
            this.ornamentsProjectListener = (OrnamentsProjectListener)context;
        }
        if (context instanceof OrnamentsActivity) {
            this.loadingListener = (LoadingListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_ornaments_detail, container, false);
        EmojiCompat.init(new BundledEmojiCompatConfig(requireActivity()));
        albumTitleTextView = view.findViewById(R.id.albumTitleTextView);
        totalImagesTextView = view.findViewById(R.id.totalImagesTextView);
        totalTextView = view.findViewById(R.id.totalTextView);
        noOrnamentsTextView = view.findViewById(R.id.noOrnamentsTextView);
        progressBar = view.findViewById(R.id.progressBar);
        addToCartButton = view.findViewById(R.id.addToCartButton);
        completeImageView = view.findViewById(R.id.completeImageView);
        // The title card is the tap target for renaming; onClick tells it apart from the cart
        // button by view id.
        CardView titleConstraintLayout = view.findViewById(R.id.titleConstraintLayout);
        titleConstraintLayout.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Photos are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new OrnamentCollectionAdapter(dataSource, getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The reminder goes through the host's alert dialog. Only the first button clears the
        // flag, so after the second button a recreated view shows the reminder again.
        if (isCreated) {
            AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Hey espera!", "Recuerda editar y centrar la foto para que no salga cortada.", R.color.colorWarning, "", "", true, false);
            ornamentsProjectListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                @Override
                public void onAlertDialogClickListener(View view) {
                    isCreated = false;
                }

                @Override
                public void onSecondAlertDialogClickListener(View view) {

                }
            });
        }
        return view;
    }

    /** Services **/
    private void getCustomerProductDetail() {
        // Shows the loading overlay and requests the ornament detail by project id. On success the
        // result replaces the whole model, the cart count is requested and configureView hides the
        // overlay; on failure a toast is shown and the overlay is hidden.
        this.loadingListener.onShowLoading();
        APIResponseCustomerProducts.getCustomerProductDetailOrnamnet(new CustomerProductRequestModel(null, this.ornamentsProjectId, ProductType.ORNAMENT.getText()), new GeneralResponseInterface<OrnamentsProjectModel>() {
            @Override
            public void onSuccessResponse(OrnamentsProjectModel result) {
                ornamentsProjectModel = result;
                // The cart count request runs alongside the rebuild, and its success only updates
                // the host's badge.
                getCustomerCartCountItems();
                configureView();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Rebuilds the grid list and the header from ornamentsProjectModel. The limit is the SIZE
     * configuration's description parsed as an int, so text that is not numeric throws
     * NumberFormatException, and if several SIZE entries exist the last one wins. Each photo
     * becomes a SINGLE entry. While photos are below the limit, an UNKNOWN entry with no photo is
     * appended and the cart button is disabled. Example: limit 10 and 7 photos give 8 entries, a
     * disabled button, progress 70 and the incomplete icon; 10 photos give 10 entries, an enabled
     * button and the success icon.
     */
    private void configureView() {
        dataSource.clear();
        for (OrnamentConfigurationModel item : ornamentsProjectModel.getConfigurations().getConfigurations()) {
            if (item.getType().equals(OrnamentType.SIZE.getText())) {
                limitOrnaments = Integer.parseInt(item.getDescription());
                noOrnamentsTextView.setText("/"+limitOrnaments+" esferas");
            }
        }
        for (PhotoModel item : ornamentsProjectModel.getPhotos()) {
            OrnamentModel ornamentModel = new OrnamentModel(item, OrnamentType.SINGLE);
            dataSource.add(ornamentModel);
        }
        if (dataSource.size() < limitOrnaments) {
            addToCartButton.setEnabled(false);
            OrnamentModel unknownModel = new OrnamentModel(null, OrnamentType.UNKNOWN);
            dataSource.add(unknownModel);
        }else {
            addToCartButton.setEnabled(true);
        }
        albumTitleTextView.setText(ornamentsProjectModel.getName());
        int totalImages = ornamentsProjectModel.getPhotos().size();
        totalImagesTextView.setText(String.valueOf(totalImages));
        // The cast to float keeps the division from truncating: 3 of 10 gives 0.3 and then 30,
        // where integer division would give 0.
        float percentage = ((float) totalImages / limitOrnaments) * 100;
        progressBar.setProgress((int) percentage);
        // The price is formatted with the app-wide number formatter held by AppSingleton.
        totalTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(ornamentsProjectModel.getPrice()));
        completeImageView.setImageDrawable(ContextCompat.getDrawable(completeImageView.getContext(), totalImages < limitOrnaments ? R.mipmap.album_incomplete : R.mipmap.icon_success));

        // A full refresh is needed because the list was cleared and refilled rather than changed
        // item by item.
        this.adapter.notifyDataSetChanged();
        this.loadingListener.onHideLoading();
    }

    /**
     * Any dialog already under the same tag is removed in the same transaction before the new one
     * is shown, so only one editor is open. Adding the transaction to the back stack lets Back
     * dismiss it. This fragment is passed to newInstance and also set as the caption listener.
     */
    void showCaptionDialog(CaptionType type, String hint, String name, int maxLength) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("EditSpineDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        EditSpineDialogFragment editSpineDialogFragment = EditSpineDialogFragment.newInstance("Cambia el título", name, maxLength, type, hint, this);
        editSpineDialogFragment.setEditCaptionListener(this);
        editSpineDialogFragment.show(ft, "EditSpineDialogFragment");
    }

    /** Services **/
    private void updateCustomerOrnamentProjectWith(String name) {
        this.loadingListener.onShowLoading();
        // The first entry is the top-level configuration group's id and type, followed by one id
        // and type entry per nested configuration; a group with 2 nested items gives 3 entries.
        ArrayList<Object> newConfigurations = new ArrayList<>();
        // Adds type ornamento
        HashMap<String, Object> map0 = new HashMap<>();
        map0.put("id", this.ornamentsProjectModel.getConfigurations().getId());
        map0.put("type", this.ornamentsProjectModel.getConfigurations().getType());
        newConfigurations.add(map0);
        for (OrnamentConfigurationModel item : this.ornamentsProjectModel.getConfigurations().getConfigurations()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", item.getId());
            map.put("type", item.getType());
            newConfigurations.add(map);
        }

        APIResponseCustomerOrnaments.updateCustomerOrnamentProject(new UpdateOrnamentProjectRequestModel(null, this.ornamentsProjectId, name, newConfigurations), new GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<OrnamentsProjectModel>>() {
            @Override
            public void onSuccessResponse(GenericSuccesWithResultAndMessageResponseModel<OrnamentsProjectModel> instace) {
                // A null result keeps the old model, so the screen is redrawn with the previous
                // name.
                if (instace.getResult() != null) {
                    ornamentsProjectModel = instace.getResult();
                }
                configureView();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Asks for the number of cart items and passes it to the host's badge through
     * onCartCounterDidFinish; this request does not show the overlay itself.
     */
    private void getCustomerCartCountItems() {
        APIResponseCustomer.getCustomerCartCountItems(new GeneralResponseInterface<ShoppingCartCountItemsResponseModel>() {
            @Override
            public void onSuccessResponse(ShoppingCartCountItemsResponseModel instace) {
                ornamentsProjectListener.onCartCounterDidFinish(instace.getCount());
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });

    }

    /**
     * Appends photos to the project and sends only the new ones. The existing non-null photos are
     * kept in order, and their count becomes the first index for the new ones. Example: 3 existing
     * photos and 2 new ones give the new photos indices 3 and 4. clone goes to the server, and
     * when it is true the host back stack is popped on success.
     */
    public void addPhotosToCustomerOrnamentProject(List<PhotoModel> photos, boolean clone) {
        List<PhotoModel> finalArray = new ArrayList<>();
        ArrayList<PhotoModel> finalPhotosArray = new ArrayList<>();
        int index = 0;
        for (PhotoModel item : this.ornamentsProjectModel.getPhotos()) {
            if (item != null) {
                finalPhotosArray.add(item);
                index++;
            }
        }
        for (PhotoModel item : photos) {
            // The caller's PhotoModel objects are changed in place: the index is set, and the id
            // is cleared so the photos are sent without an id.
            item.setIndex(index);
            item.setId(null);
            finalArray.add(item);
            index++;
        }

        APIResponseCustomerOrnaments.addPhotosToCustomerOrnamentProject(new AddPhotosOrnamentProjectRequestModel(null, this.ornamentsProjectId, clone, finalArray), new GeneralResponseInterface<List<PhotoModel>>() {
            @Override
            public void onSuccessResponse(List<PhotoModel> instance) {
                // The server's returned photos are appended after the kept ones, and that list
                // replaces the model's photos; configureView hides the loading indicator.
                finalPhotosArray.addAll(instance);
                if (clone) {
                    requireActivity().onBackPressed();
                }
                ornamentsProjectModel.setPhotos(finalPhotosArray);
                configureView();
                // The refetch that the rebuilt view started may have read the project before this
                // add and answer after it, so the project is fetched once more.
                getCustomerProductDetail();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Sends one photo's caption and its x and y offsets, both as decimal strings. On success the
     * host back stack is popped and the project is fetched again, which redraws the grid.
     */
    public void updateOrnament(String photoId, String caption, int offsetX, int offsetY) {
        APIResponseCustomerOrnaments.updatePhotoFromCustomerOrnamentProject(new UpdatePhotoCustomerOrnamentProjectRequetsModel(null, this.ornamentsProjectId, photoId, caption, String.valueOf(offsetX), String.valueOf(offsetY)), new GeneralResponseInterface<PhotoModel>() {
            @Override
            public void onSuccessResponse(PhotoModel instance) {
                requireActivity().onBackPressed();
                getCustomerProductDetail();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Example: with 5 photos, deleting 5 shows the alert and sends nothing, while deleting 4 sends
     * those 4 ids.
     */
    public void deleteOrnamnets(List<PhotoModel> photos)  {
        // Deletion is refused when no photo would remain. The alert's handlers do nothing.
        if (ornamentsProjectModel.getPhotos().size() <= photos.size()) {
            AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Hey Espera!", "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.", R.color.colorWarning, "", "", true, false);
            this.ornamentsProjectListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                @Override
                public void onAlertDialogClickListener(View view) {

                }

                @Override
                public void onSecondAlertDialogClickListener(View view) {

                }
            });
        }else {
            loadingListener.onShowLoading();
            // Only photo ids are sent; the server works out which photos to remove from them.
            List<String> finalArray = new ArrayList<>();
            for (PhotoModel item : photos) {
                finalArray.add(item.getId());
            }
            APIResponseCustomerOrnaments.deletePhotosFromCustomerOrnamentProject(new DeletePhotosCustomerOrnamentProjectRequestModel(null, this.ornamentsProjectId, finalArray), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
                @Override
                public void onSuccessResponse(GenericSuccesMessageResponseModel instance) {
                    // The overlay is hidden and then at once shown again by the fetch, which hides
                    // it when the rebuilt grid is ready.
                    requireActivity().onBackPressed();
                    loadingListener.onHideLoading();
                    getCustomerProductDetail();
                }

                @Override
                public void onFailureResponse(String errorMessage) {
                    Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show();
                    loadingListener.onHideLoading();
                }
            });
        }
    }

    /**
     * Builds one cart item from the project's name, its current photos and the same configuration
     * list that rename sends (group entry first, then each nested item), and sends it tagged with
     * the ornament product type. onClick shows the overlay before calling this; completeCartOrder
     * hides it on success, and failure hides it with a toast.
     */
    private void placeShoppingCart() {
        ArrayList<OrnamentProjectCartRequestModel> finalArray = new ArrayList<>();
        ArrayList<HashMap<String, Object>> newConfigurations = new ArrayList<>();
        HashMap<String, Object> map0 = new HashMap<>();
        map0.put("id", this.ornamentsProjectModel.getConfigurations().getId());
        map0.put("type", this.ornamentsProjectModel.getConfigurations().getType());
        newConfigurations.add(map0);
        for (OrnamentConfigurationModel item : this.ornamentsProjectModel.getConfigurations().getConfigurations()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", item.getId());
            map.put("type", item.getType());
            newConfigurations.add(map);
        }

        OrnamentProjectCartRequestModel model = new OrnamentProjectCartRequestModel(this.ornamentsProjectModel.getName(), this.ornamentsProjectModel.getPhotos(), newConfigurations);
        finalArray.add(model);
        APIResponseCustomer.addCustomerCartItems(new DataCartRequestModel(null, finalArray, ProductType.ORNAMENT.getText()), new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel instance) {
                // onClick checked that a user is signed in before the request was sent, so this
                // reads that user's uid.
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                logAddToCartEvent(currentUser.getUid(), currentUser.getUid(), ornamentsProjectModel.getPrice());
                getCustomerCartCountItems();
                completeCartOrder();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Reports an add to cart with the price to Firebase Analytics as add_to_cart with cart_id,
     * user_id and price, and to Adjust as an event whose revenue is the price in MXN.
     */
    public void logAddToCartEvent(String cartId, String userId, double price) {
        Bundle params = new Bundle();
        params.putString("cartId", cartId);
        params.putString("userId", userId);

        Bundle bundle = new Bundle();
        bundle.putString("cart_id", cartId);
        bundle.putString("user_id", userId);
        bundle.putDouble("price", price);
        FirebaseAnalytics.getInstance(getContext()).logEvent("add_to_cart", bundle);
        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
        adjustEvent.setRevenue(price, "MXN");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Hides the overlay left from onClick and shows the success alert, whose buttons do nothing.
     */
    private void completeCartOrder() {
        loadingListener.onHideLoading();
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.success_face, "¡Yei!", "¡Se agregó al carrito!", R.color.colorSuccess, "", "", false, false);
        this.ornamentsProjectListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
            @Override
            public void onAlertDialogClickListener(View view) {

            }

            @Override
            public void onSecondAlertDialogClickListener(View view) {

            }
        });
    }

    /**
     * Adding to the cart needs a signed-in user: an anonymous user gets the register dialog for
     * the cart option, a full user places the cart order, and with no user nothing happens.
     * Tapping the title opens the rename editor, filled with the current name and limited to 30
     * characters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addToCartButton:
                if (mAuth != null && mAuth.getCurrentUser() != null) {
                    if (this.mAuth.getCurrentUser().isAnonymous()) {
                        this.ornamentsProjectListener.onShowRegisterDialog(RegisterOption.CART, this);
                    }else {
                        loadingListener.onShowLoading();
                        placeShoppingCart();
                    }
                }
                break;
            case R.id.titleConstraintLayout:
                this.showCaptionDialog(CaptionType.SPINE, "Nombre del proyecto", this.ornamentsProjectModel.getName(), 30);
                break;
            default:
                break;
        }
    }

    /**
     * The rename is sent only when isNested is true, and the dialog is dismissed in both cases.
     */
    @Override
    public void editCaptionDidUpate(String text, boolean isNested, Dialog dialog) {
        if (isNested) {
            this.updateCustomerOrnamentProjectWith(text);
        }
        dialog.dismiss();
    }

    @Override
    public void cancelCaptionDidUpdate() {

    }

    /**
     * For hosts that are not an OrnamentsActivity. For an OrnamentsActivity host, onAttach
     * overwrites this value, so a call made before attaching is lost.
     */
    public void setOrnamentsProjectListener(OrnamentsProjectListener ornamentsProjectListener) {
        this.ornamentsProjectListener = ornamentsProjectListener;
    }

    /**
     * Works out the limit again from the configurations with its own default of 10, without
     * reading limitOrnaments. The one-element array lets the lambda change a local that must be
     * effectively final. The position can point at the UNKNOWN entry, whose photo is null, and
     * that entry is passed as it is.
     */
    @Override
    public void onEditItemClickListener(View view, int position) {
        OrnamentModel model = dataSource.get(position);
        int countPhotos = ornamentsProjectModel.getPhotos().size();
        final int[] ornamentsLimit = {10};
        ornamentsProjectModel.getConfigurations().getConfigurations().forEach(ornamentConfigurationModel -> {
           if (ornamentConfigurationModel.getType().equals(OrnamentType.SIZE.getText())) {
               ornamentsLimit[0] = Integer.parseInt(ornamentConfigurationModel.getDescription());
           }
        });

        ornamentsProjectListener.onEditOrnament(countPhotos, model, ornamentsLimit[0]);
    }

    /**
     * Uses the same sign-in checks as the cart button, with the add-photos register option. It
     * passes the current photo count and the limit set by the last configureView.
     */
    @Override
    public void addNewPictureButtonClickListener() {
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            if (this.mAuth.getCurrentUser().isAnonymous()) {
                this.ornamentsProjectListener.onShowRegisterDialog(RegisterOption.ADD_PHOTOS, this);
            }else {
                this.ornamentsProjectListener.onAddNewPictureButtonClickListener(ornamentsProjectModel.getPhotos().size(), limitOrnaments);
            }
        }
    }

    /**
     * Callbacks this fragment needs from its host: opening the photo editor or the photo picker,
     * showing alerts and register dialogs, and updating the cart badge.
     */
    public interface OrnamentsProjectListener {
        void onEditOrnament(int countPhotos, OrnamentModel model, int ornamentsLimit);
        void onAddNewPictureButtonClickListener(int countPhotos, int ornamentsLimit);
        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener clickListener);
        void onShowRegisterDialog(RegisterOption option, RegisterAlertDialogFragment.RegisterAlertDialogClickListener clickListener);
        void onCartCounterDidFinish(int count);
    }

    /**
     * Both register dialog buttons only start the register or login screen; the action the user
     * tapped is not resumed here.
     */
    @Override
    public void onRegisterClickListener(View view) {
        startActivity(new Intent(requireActivity(), RegisterActivity.class));
    }

    @Override
    public void onLoginDialogClickListener(View view) {
        startActivity(new Intent(requireActivity(), LoginActivity.class));
    }
}
