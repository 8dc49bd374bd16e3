/*
 * Lets the user choose an album's size, cover, page count, page layout and whether dates are
 * printed, then either opens the photo selection screen for a new album or saves the changes to an
 * existing collection. The arguments read in onCreate decide the mode: a passed collection
 * supplies the current choices, and the update flag makes the next button call the collections API
 * instead of launching SelectAlbumActivity. Size options come from the AppSingleton cache or, the
 * first time, from the albums API, and validateCollectionInfo builds the adapter from them
 * together with indexList, the selected rows for size, cover and pages in that order. Adapter
 * clicks come back to onAlbumConfigurationItemClickListener, which keeps sizeSelected,
 * coverSelected, pagesSelected and the shown price in step. The host activity supplies the dialog,
 * menu and loading callbacks through the two listener fields.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.CollectionDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.adapters.AlbumConfigurationTypeAdapter;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.DeletePagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericVersionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.InputFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class AlbumConfigurationFragment extends Fragment implements AlbumConfigurationTypeAdapter.AlbumConfigurationItemClickListener {

    private final String TAG = "AlbumConfigurationFragment";

    private Context context;

    /**
     * Callbacks to the host for dialogs, hiding the menu and showing the collaborator list. It is
     * set in onAttach for the three known activity types or through setAlbumConfigurationListener,
     * and onStart calls it without a null check, so it must be set before the fragment starts.
     */
    private AlbumConfigurationFragment.OnAlbumConfigurationListener albumConfigurationListener;

    /**
     * Shows and hides the progress indicator around each network call; it is only assigned in
     * onAttach, when the host is one of the three known activity types.
     */
    private LoadingListener loadingListener;

    private TextView priceTextView;

    private Button nextButton;

    private TextView firstDatesTextView;
    private TextView secondDatesTextView;

    private ImageView borderImageView;
    private ImageView fitImageView;
    private ImageView fullImageView;

    private EditText albumNameEditText;

    private RecyclerView sizeRecyclerView;
    private AlbumConfigurationTypeAdapter sizeAdapter;

    /**
     * Current choices. sizeSelected comes from configurationModels; coverSelected and
     * pagesSelected come from the size's own option list or, in edit mode, from the collection's
     * saved configurations, and their three prices are summed for the shown price.
     */
    private AlbumConfigurationModel sizeSelected;
    private AdditionalAlbumConfigurationModel coverSelected;
    private AdditionalAlbumConfigurationModel pagesSelected;
    /**
     * Page layout template; null means no template is sent, which happens in update mode unless
     * the collection's saved template matches one of the three PageType texts.
     */
    private PageType pageTypeSelected;

    /**
     * Full option list of the chosen size; the slim variant drops each option whose description is
     * "suave" and is used while the pages option with description "40" is chosen.
     */
    private List<AdditionalAlbumConfigurationModel> additionalConfigurationModels;
    private List<AdditionalAlbumConfigurationModel> slimAdditionalConfigurationModels;

    private List<AlbumConfigurationModel> configurationModels;

    /**
     * Selected row per group as read by the adapter: slot 0 size, slot 1 cover, slot 2 pages. The
     * click handler writes by slot number, so the order in which entries are added matters.
     */
    private List<Integer> indexList;

    /**
     * True when editing an existing collection; the next button then saves instead of opening
     * photo selection, and the name field is hidden.
     */
    private boolean isUpdate;

    private CollectionModel collection;

    /**
     * Whether dates are printed. It starts true, is flipped by the two date toggles, and is
     * overwritten by the collection's saved value in edit mode.
     */
    private boolean printDates = true;

    /* collaborative flow */

    private List<CollaboratorDataModel> collaboratorList;

    public AlbumConfigurationFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with the arguments read in onCreate: "collection_selected",
     * "update_collection" and the optional "collaborator_list".
     */
    public static AlbumConfigurationFragment newInstance(Bundle bundle) {

        AlbumConfigurationFragment fragment = new AlbumConfigurationFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onStart() {
        // Hides the activity's header image and text when its layout has them, then sets the
        // title; the title view is used without a null check, so the host layout must contain it.
        super.onStart();

        ImageView headeImageView = requireActivity().findViewById(R.id.headerImageView);

        if (headeImageView != null) {
            headeImageView.setVisibility(View.GONE);
        }

        TextView headerTextView = requireActivity().findViewById(R.id.headerTextView);

        if (headerTextView != null) {
            headerTextView.setVisibility(View.GONE);
        }

        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);

        configurationTextView.setText("Configura tu fotolibro");

        albumConfigurationListener.onHideMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.collection = getArguments().getParcelable("collection_selected");
            this.isUpdate = getArguments().getBoolean("update_collection");

            if (getArguments().containsKey("collaborator_list"))
                this.collaboratorList = getArguments().getParcelableArrayList("collaborator_list");

            // New albums default to the BORDER layout; updates start with none and only get one
            // from the collection's template in onViewStateRestored.
            this.pageTypeSelected = isUpdate ? null : PageType.BORDER;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;

        // Both casts use the same activity check, so any other host leaves both listener fields
        // null.
        if (context instanceof MainActivity ||
                context instanceof AlbumDetailActivity ||
                context instanceof CollectionDetailActivity) {
            this.albumConfigurationListener = (AlbumConfigurationFragment.OnAlbumConfigurationListener) context;
        }
        if (context instanceof MainActivity ||
                context instanceof AlbumDetailActivity ||
                context instanceof CollectionDetailActivity) {
            this.loadingListener = (LoadingListener) context; }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The context is cleared on detach, while the click handlers and network callbacks below
        // use it for colours, toasts and Glide, so they rely on the fragment still being attached.
        this.context = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_album_configurations, container, false);

        // The help button belongs to the activity layout, not to this fragment's view.
        ImageButton helpButton = requireActivity().findViewById(R.id.helpButton);
        helpButton.setVisibility(View.GONE);

        this.priceTextView = v.findViewById(R.id.priceTextView);
        this.nextButton = v.findViewById(R.id.nextButton);

        this.firstDatesTextView = v.findViewById(R.id.firstDatesTextView);
        this.secondDatesTextView = v.findViewById(R.id.secondDatesTextView);

        this.borderImageView = v.findViewById(R.id.borderImageView);
        this.fitImageView = v.findViewById(R.id.fitImageView);
        this.fullImageView = v.findViewById(R.id.fullImageView);

        this.albumNameEditText = v.findViewById(R.id.albumNameEditText);

        /* text input filter and char limit */
        InputFilters.setInputTextFilter(albumNameEditText, 30);

        // Prefills the name from the collection; with no collection the field starts empty.
        this.albumNameEditText.setText(collection != null ? collection.getName() : "");

        ConstraintLayout albumNameConstraintLayout = v.findViewById(R.id.albumNameConstraintLayout);

        // In update mode the name field is hidden, so the update request sends the prefilled
        // collection name unchanged.
        albumNameConstraintLayout.setVisibility(isUpdate ? View.GONE : View.VISIBLE);

        ConstraintLayout collaboratorConstraintLayout = v.findViewById(R.id.collaboratorConstraintLayout);

        collaboratorConstraintLayout.setOnClickListener(view -> {
            albumConfigurationListener.onShowCollaboratorList(view);
        });

        ConstraintLayout collaboratorSectionConstraintLayout = v.findViewById(R.id.collaboratorSectionConstraintLayout);

        ImageView ownerImageView = v.findViewById(R.id.ownerImageView);
        TextView ownerTextView = v.findViewById(R.id.ownerTextView);

        ImageView collaboratorImageView = v.findViewById(R.id.collaboratorImageView);
        TextView collaboratorTextView = v.findViewById(R.id.collaboratorTextView);

        ImageView secondCollaboratorImageView = v.findViewById(R.id.secondCollaboratorImageView);
        TextView secondCollaboratorTextView = v.findViewById(R.id.secondCollaboratorTextView);

        TextView collaboratorNumberTextView = v.findViewById(R.id.collaboratorNumberTextView);
        TextView collaboratorNamesTextView = v.findViewById(R.id.collaboratorNamesTextView);

        ConstraintLayout oneCollaboratorConstraintLayout = v.findViewById(R.id.collaboratorImageConstraintLayout);
        ConstraintLayout secondCollaboratorConstraintLayout = v.findViewById(R.id.secondCollaboratorImageConstraintLayout);

        // The collaborator section is shown only when a list was passed. For any non-empty list
        // the first entry fills the owner avatar, and the second and third avatars appear only
        // when there are at least two or three entries. Each avatar loads the profile image with a
        // circle crop, or ic_profile when the image string is empty, and only in that case shows
        // the name's first letter; substring(0, 1) needs a name of at least one character. An
        // empty list leaves the section visible but unfilled.
        if (collaboratorList != null) {
            collaboratorSectionConstraintLayout.setVisibility(View.VISIBLE);
            if (collaboratorList.size() == 1) {
                oneCollaboratorConstraintLayout.setVisibility(View.GONE);
                secondCollaboratorConstraintLayout.setVisibility(View.GONE);
                Glide
                        .with(context)
                        .load(collaboratorList.get(0).getProfileImage().contentEquals("") ? R.drawable.ic_profile : collaboratorList.get(0).getProfileImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(ownerImageView);
                ownerTextView.setText(collaboratorList.get(0).getName().substring(0, 1));
                ownerTextView.setVisibility(collaboratorList.get(0).getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);
                collaboratorNumberTextView.setText(collaboratorList.size() + " colaborador");
                collaboratorNamesTextView.setText("S\u00f3lo t\u00fa participas en este \u00e1lbum");
            } else if (collaboratorList.size() == 2) {
                oneCollaboratorConstraintLayout.setVisibility(View.VISIBLE);
                secondCollaboratorConstraintLayout.setVisibility(View.GONE);
                Glide
                        .with(context)
                        .load(collaboratorList.get(0).getProfileImage().contentEquals("") ? R.drawable.ic_profile : collaboratorList.get(0).getProfileImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(ownerImageView);
                ownerTextView.setText(collaboratorList.get(0).getName().substring(0, 1));
                ownerTextView.setVisibility(collaboratorList.get(0).getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);
                Glide
                        .with(context)
                        .load(collaboratorList.get(1).getProfileImage().contentEquals("") ? R.drawable.ic_profile : collaboratorList.get(1).getProfileImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(collaboratorImageView);
                collaboratorTextView.setText(collaboratorList.get(1).getName().substring(0, 1));
                collaboratorTextView.setVisibility(collaboratorList.get(1).getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);
                collaboratorNumberTextView.setText(collaboratorList.size() + " colaboradores");
                collaboratorNamesTextView.setText("T\u00fa y uno m\u00e1s");
            } else if (collaboratorList.size() > 2) {
                oneCollaboratorConstraintLayout.setVisibility(View.VISIBLE);
                secondCollaboratorConstraintLayout.setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(collaboratorList.get(0).getProfileImage().contentEquals("") ? R.drawable.ic_profile : collaboratorList.get(0).getProfileImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(ownerImageView);
                ownerTextView.setText(collaboratorList.get(0).getName().substring(0, 1));
                ownerTextView.setVisibility(collaboratorList.get(0).getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);
                Glide
                        .with(context)
                        .load(collaboratorList.get(1).getProfileImage().contentEquals("") ? R.drawable.ic_profile : collaboratorList.get(1).getProfileImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(collaboratorImageView);
                collaboratorTextView.setText(collaboratorList.get(1).getName().substring(0, 1));
                collaboratorTextView.setVisibility(collaboratorList.get(1).getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);
                Glide
                        .with(context)
                        .load(collaboratorList.get(2).getProfileImage().contentEquals("") ? R.drawable.ic_profile : collaboratorList.get(2).getProfileImage())
                        .apply(RequestOptions.circleCropTransform())
                        .into(secondCollaboratorImageView);
                secondCollaboratorTextView.setText(collaboratorList.get(2).getName().substring(0, 1));
                secondCollaboratorTextView.setVisibility(collaboratorList.get(2).getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);
                collaboratorNumberTextView.setText(collaboratorList.size() + " colaboradores");
                // The count excludes the first entry: with 5 collaborators the label reads one
                // plus 4 more.
                collaboratorNamesTextView.setText("T\u00fa y " + (collaboratorList.size() - 1) +" m\u00e1s");
            }
        }

        // Default rows for a new album: size 0, cover 0, pages 1. These match the defaults picked
        // after loading, which take the first size, its first cover and its second pages option.
        this.indexList = new ArrayList<>();
        this.indexList.add(0);
        this.indexList.add(0);
        this.indexList.add(1);

        // Its layout manager and adapter are set later, in onViewStateRestored and
        // validateCollectionInfo.
        this.sizeRecyclerView = v.findViewById(R.id.sizeRecyclerView);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A gray background with bold text marks the chosen date option; printDates starts true,
        // so the first option starts styled as chosen.
        this.firstDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_gray_background);
        this.firstDatesTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
        this.firstDatesTextView.setTypeface(null, Typeface.BOLD);

        // The restyle runs only when the choice actually changes; tapping the option that is
        // already chosen just keeps printDates true.
        this.firstDatesTextView.setOnClickListener(view1 -> {
            if (!printDates) {
                this.firstDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_gray_background);
                this.firstDatesTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
                this.firstDatesTextView.setTypeface(null, Typeface.BOLD);

                this.secondDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_background);
                this.secondDatesTextView.setTextColor(context.getResources().getColor(R.color.colorDidSelectedGray));
                this.secondDatesTextView.setTypeface(null, Typeface.NORMAL);
            }
            this.printDates = true;
        });

        this.secondDatesTextView.setOnClickListener(view1 -> {
            if (printDates) {
                this.secondDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_gray_background);
                this.secondDatesTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
                this.secondDatesTextView.setTypeface(null, Typeface.BOLD);

                this.firstDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_background);
                this.firstDatesTextView.setTextColor(context.getResources().getColor(R.color.colorDidSelectedGray));
                this.firstDatesTextView.setTypeface(null, Typeface.NORMAL);
            }
            printDates = false;
        });

        // Each layout icon turns blue for the chosen type and gray for the other two, and records
        // the type that is sent with the album.
        this.borderImageView.setOnClickListener(view1 -> {
            this.borderImageView.setImageResource(R.drawable.ic_border_type_blue);
            this.fitImageView.setImageResource(R.drawable.ic_fit_type_gray);
            this.fullImageView.setImageResource(R.drawable.ic_full_type_gray);

            pageTypeSelected = PageType.BORDER;
        });

        this.fitImageView.setOnClickListener(view1 -> {
            this.borderImageView.setImageResource(R.drawable.ic_border_type_gray);
            this.fitImageView.setImageResource(R.drawable.ic_fit_type_blue);
            this.fullImageView.setImageResource(R.drawable.ic_full_type_gray);

            pageTypeSelected = PageType.FIT;
        });

        this.fullImageView.setOnClickListener(view1 -> {
            this.borderImageView.setImageResource(R.drawable.ic_border_type_gray);
            this.fitImageView.setImageResource(R.drawable.ic_fit_type_gray);
            this.fullImageView.setImageResource(R.drawable.ic_full_type_blue);

            pageTypeSelected = PageType.FULL;
        });

        this.nextButton.setOnClickListener(view1 -> {
            if (isUpdate) {
                // Reads the collection's saved page count from its first saved configuration of
                // the PAGE type; get() throws if there is none, and the description must parse as
                // an integer.
                int currentTotalPages = Integer.parseInt(
                        collection.getConfigurations().getConfigurations().stream().filter(item ->
                                item.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription());

                // Pages are only deleted when the count shrinks below the saved one and the
                // collection already holds more pages than the new count. Example: saved 60,
                // chosen 40, 45 pages in the collection: the dialog warns from photo 41 onward,
                // and accepting deletes the 5 pages at indices 40 to 44 before saving. With 35
                // pages nothing would be lost, so it saves directly.
                if (Integer.parseInt(pagesSelected.getDescription()) < currentTotalPages) {
                    if (collection.getPages().size() > Integer.parseInt(pagesSelected.getDescription())) {
                        AlertDialogModel alertDialogModel = new AlertDialogModel(
                                R.drawable.warning_face,
                                "\u00a1Hey espera!",
                                "\u00bfEstas seguro? Se eliminar\u00e1 de la foto " + (Integer.parseInt(pagesSelected.getDescription()) + 1) + " en adelante",
                                R.color.colorWarning,
                                "Aceptar",
                                "Cancelar",
                                true,
                                false
                        );

                        // Only the first dialog button continues, through deleteSelectedPages and
                        // then updateCollectionWith; the second button does nothing and leaves the
                        // screen as it is.
                        albumConfigurationListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                            @Override
                            public void onAlertDialogClickListener(View v) {
                                deleteSelectedPages(collection);
                            }

                            @Override
                            public void onSecondAlertDialogClickListener(View v) {
                            }
                        });
                    } else {
                        updateCollectionWith();
                    }
                } else {
                    updateCollectionWith();
                }
            } else {
                // New album path: size, cover and pages are passed in that order. The size is
                // copied into an AdditionalAlbumConfigurationModel so that all three entries in
                // the list share one type.
                ArrayList<AdditionalAlbumConfigurationModel> selectedAdditionalConfigurationModels = new ArrayList<>();

                AdditionalAlbumConfigurationModel selectedSize = new AdditionalAlbumConfigurationModel();
                selectedSize.setId(sizeSelected.getId());
                selectedSize.setPrice(sizeSelected.getPrice());
                selectedSize.setDescription(sizeSelected.getDescription());
                selectedSize.setType(sizeSelected.getType());

                selectedAdditionalConfigurationModels.add(selectedSize);
                selectedAdditionalConfigurationModels.add(coverSelected);
                selectedAdditionalConfigurationModels.add(pagesSelected);

                Intent albumDetailIntent = new Intent(requireActivity().getApplicationContext(), SelectAlbumActivity.class);
                albumDetailIntent.putExtra("product_type", ProductType.ALBUM.getText());
                albumDetailIntent.putExtra("update_product", false);
                albumDetailIntent.putExtra("number_photos", 0);
                albumDetailIntent.putExtra("print_dates", printDates);
                albumDetailIntent.putExtra("pages_template", pageTypeSelected != null ? pageTypeSelected.getText() : null);
                albumDetailIntent.putExtra("collection_configurations", selectedAdditionalConfigurationModels);
                albumDetailIntent.putExtra("collection_title", albumNameEditText.getText().toString());

                // Request code 777 identifies this launch when its result comes back to the
                // fragment.
                startActivityForResult(albumDetailIntent, 777);
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This runs each time the view is rebuilt, after onViewCreated, so the list setup and the
        // selection load happen once the click handlers already exist.
        super.onViewStateRestored(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context != null ? this.context : requireContext(), RecyclerView.VERTICAL, false);
        this.sizeRecyclerView.setLayoutManager(linearLayoutManager);

        // Maps the saved template string to a PageType by comparing it with each constant's text;
        // an unknown string keeps the earlier value.
        if (this.collection != null && this.collection.getPagesTemplate() != null) {
            if (this.collection.getPagesTemplate().equals(PageType.BORDER.getText())) {
                this.pageTypeSelected = PageType.BORDER;
            } else if (this.collection.getPagesTemplate().equals(PageType.FIT.getText())) {
                this.pageTypeSelected = PageType.FIT;
            } else if (this.collection.getPagesTemplate().equals(PageType.FULL.getText())) {
                this.pageTypeSelected = PageType.FULL;
            }
        }

        // After the first successful fetch the configurations are cached in AppSingleton, so later
        // instances reuse them without a network call.
        if (AppSingleton.getInstance().getAlbumConfigurations() == null) {
            getAlbumConfigurations();
        } else {
            this.configurationModels = AppSingleton.getInstance().getAlbumConfigurations();

            // Defaults are the first size, that size's first COVER option and its second PAGE
            // option (index 1). This needs at least one size, one cover and two page options, or
            // get() throws. In edit mode validateCollectionInfo then replaces these with the
            // collection's values.
            this.sizeSelected = this.configurationModels.stream().findFirst().get();
            this.coverSelected = this.configurationModels.stream().findFirst().get().getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()).stream().findFirst().get();
            this.pagesSelected = this.configurationModels.stream().findFirst().get().getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()).get(1);

            this.additionalConfigurationModels = this.configurationModels.stream().findFirst().get().getConfigurations();
            this.slimAdditionalConfigurationModels = this.configurationModels.stream().findFirst().get().getConfigurations().stream().filter(model -> !model.getDescription().contentEquals("suave")).collect(Collectors.toList());

            validateCollectionInfo();
        }
    }

    private void getAlbumConfigurations() {
        // Fetches the sizes from the albums API with the loading indicator shown. On success it
        // sets the same defaults as the cached path, stores the list in AppSingleton and calls
        // validateCollectionInfo. On failure it only shows the message, and only while the
        // fragment still has an activity, so no adapter is created.
        this.loadingListener.onShowLoading();
        GenericVersionRequestModel versionRequestModel = new GenericVersionRequestModel(null, 1);
        APIResponseAlbums.getAlbumConfigurations(versionRequestModel, new GeneralResponseInterface<ArrayList<AlbumConfigurationModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<AlbumConfigurationModel> response) {
                loadingListener.onHideLoading();
                configurationModels = response;
                sizeSelected = response.stream().findFirst().get();
                coverSelected = response.stream().findFirst().get().getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()).stream().findFirst().get();
                pagesSelected = response.stream().findFirst().get().getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()).get(1);

                additionalConfigurationModels = response.stream().findFirst().get().getConfigurations();

                AppSingleton.getInstance().setAlbumConfigurations(response);
                slimAdditionalConfigurationModels = configurationModels.stream().findFirst().get().getConfigurations().stream().filter(model -> !model.getDescription().contentEquals("suave")).collect(Collectors.toList());

                validateCollectionInfo();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                loadingListener.onHideLoading();
                if (getActivity() != null) {
                    Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateCollectionWith() {
        // Sends the current size, cover and pages as id/type maps in that order, together with the
        // collection id, printDates, the name and the template. A non-null result updates
        // Firebase, stores printDates and closes the screen with a back press. A null result only
        // hides loading, so the user stays on the screen, and a failure shows a toast.
        this.loadingListener.onShowLoading();

        List<HashMap<String, String>> configurationsList = new ArrayList<>();

        HashMap<String, String> sizeMap = new HashMap<>();
        sizeMap.put("id", sizeSelected.getId());
        sizeMap.put("type", sizeSelected.getType());
        configurationsList.add(sizeMap);

        HashMap<String, String> coverMap = new HashMap<>();
        coverMap.put("id", coverSelected.getId());
        coverMap.put("type", coverSelected.getType());
        configurationsList.add(coverMap);

        HashMap<String, String> pagesMap = new HashMap<>();
        pagesMap.put("id", pagesSelected.getId());
        pagesMap.put("type", pagesSelected.getType());
        configurationsList.add(pagesMap);

        CollectionRequestModel collectionRequestModel = new CollectionRequestModel(null, collection.getId(), printDates, albumNameEditText.getText().toString(), configurationsList, pageTypeSelected != null ? pageTypeSelected.getText() : null);

        APIResponseCustomerCollections.updateUserCollection(collectionRequestModel, new GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<CollectionModel>>() {
            @Override
            public void onSuccessResponse(GenericSuccesWithResultAndMessageResponseModel<CollectionModel> response) {
                if (response.getResult() != null) {
                    changeAlbumFirebaseMessage();

                    // Stores the server's returned value, not the local flag.
                    AlbumDataSingleton.getInstance().setShowDates(response.getResult().isPrintDates());

                    requireActivity().onBackPressed();
                    loadingListener.onHideLoading();
                } else {
                    loadingListener.onHideLoading();
                }
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    private void validateCollectionInfo() {
        // Starts from the first size's price; edit mode replaces it with the collection's total
        // price, and clicks replace it with the sum of the three choices. This method is the only
        // place the adapter is built, so the click handler depends on it having run.
        this.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(this.configurationModels.stream().findFirst().get().getPrice()));

        if (collection != null) {
            // indexList is rebuilt in slot order: size row, cover row, pages row. If no size id
            // matches the collection, only the cover and pages entries are added.
            indexList.clear();

            nextButton.setText("Guardar");
            this.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(collection.getPrice()));

            List<AdditionalAlbumConfigurationModel> coverList = new ArrayList<>();
            List<AdditionalAlbumConfigurationModel> pageList = new ArrayList<>();

            // The lambda parameter shadows the field, so the field is assigned through
            // this.sizeSelected.
            this.configurationModels.forEach(sizeSelected -> {
                // The size is matched on the id of the collection's configuration; that size's
                // cover and page rows are gathered for the index lookups below.
                if (sizeSelected.getId().contentEquals(collection.getConfigurations().getId())) {
                    this.sizeSelected = sizeSelected;

                    indexList.add(configurationModels.indexOf(sizeSelected));
                    coverList.addAll(sizeSelected.getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()));
                    pageList.addAll(sizeSelected.getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()));

                    additionalConfigurationModels = sizeSelected.getConfigurations();
                    slimAdditionalConfigurationModels = sizeSelected.getConfigurations().stream().filter(model -> !model.getDescription().contentEquals("suave")).collect(Collectors.toList());
                }
            });

            // The saved cover and pages are taken directly from the collection; if the same type
            // appears more than once, the later entry wins.
            this.collection.getConfigurations().getConfigurations().forEach(collectionAdditionalConfiguration -> {
                if (collectionAdditionalConfiguration.getType().contentEquals(CollectionConfigurationType.COVER.getText())) {
                    coverSelected = collectionAdditionalConfiguration;
                } else if (collectionAdditionalConfiguration.getType().contentEquals(CollectionConfigurationType.PAGE.getText())) {
                    pagesSelected = collectionAdditionalConfiguration;

                }
            });

            // The cover row is 0 whenever the saved pages description is "40", and otherwise the
            // position of the saved cover id among the size's covers. The pages row is the
            // position of the saved pages id. An id that is not found makes get() throw.
            int coverIndex = pagesSelected.getDescription().contentEquals("40") ? 0 : coverList.indexOf(coverList.stream().filter(model -> model.getId().contentEquals(coverSelected.getId())).findFirst().get());
            indexList.add(coverIndex);
            indexList.add(pageList.indexOf(pageList.stream().filter(model -> model.getId().contentEquals(pagesSelected.getId())).findFirst().get()));

            this.printDates = collection.isPrintDates();

            // The date controls get the same styles the toggles apply, matching the saved value.
            if (this.printDates) {
                this.firstDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_gray_background);
                this.firstDatesTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
                this.firstDatesTextView.setTypeface(null, Typeface.BOLD);

                this.secondDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_background);
                this.secondDatesTextView.setTextColor(context.getResources().getColor(R.color.colorDidSelectedGray));
                this.secondDatesTextView.setTypeface(null, Typeface.NORMAL);
            } else {
                this.secondDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_gray_background);
                this.secondDatesTextView.setTextColor(context.getResources().getColor(R.color.colorTextButtonGray));
                this.secondDatesTextView.setTypeface(null, Typeface.BOLD);

                this.firstDatesTextView.setBackgroundResource(R.drawable.rounded_edit_text_background);
                this.firstDatesTextView.setTextColor(context.getResources().getColor(R.color.colorDidSelectedGray));
                this.firstDatesTextView.setTypeface(null, Typeface.NORMAL);
            }
        }

        // The layout icons follow pageTypeSelected; when it is null they keep the icons from the
        // layout file.
        if (this.pageTypeSelected != null) {
            switch (this.pageTypeSelected) {
                case BORDER:
                    this.borderImageView.setImageResource(R.drawable.ic_border_type_blue);
                    this.fitImageView.setImageResource(R.drawable.ic_fit_type_gray);
                    this.fullImageView.setImageResource(R.drawable.ic_full_type_gray);
                    break;
                case FIT:
                    this.borderImageView.setImageResource(R.drawable.ic_border_type_gray);
                    this.fitImageView.setImageResource(R.drawable.ic_fit_type_blue);
                    this.fullImageView.setImageResource(R.drawable.ic_full_type_gray);
                    break;
                case FULL:
                    this.borderImageView.setImageResource(R.drawable.ic_border_type_gray);
                    this.fitImageView.setImageResource(R.drawable.ic_fit_type_gray);
                    this.fullImageView.setImageResource(R.drawable.ic_full_type_blue);
                    break;
            }
        }

        // The adapter gets the slim options while the pages description is "40", and the full
        // options otherwise. The same indexList object is passed, and the click handler later
        // updates it in place.
        this.sizeAdapter = new AlbumConfigurationTypeAdapter(this.context != null ? this.context : requireContext(), this.configurationModels, this.pagesSelected.getDescription().contentEquals("40") ? slimAdditionalConfigurationModels : additionalConfigurationModels, indexList);
        this.sizeAdapter.setItemClickListener(this);
        this.sizeRecyclerView.setAdapter(this.sizeAdapter);
    }

    private void deleteSelectedPages(CollectionModel collectionModel) {
        // Deletes by id every page from the position equal to the chosen page count up to the end.
        // Only after that succeeds does it call updateCollectionWith, so on failure nothing is
        // saved.
        this.loadingListener.onShowLoading();

        // Example: 45 pages and 40 chosen give subList(40, 45), which is five pages.
        List<CollectionPageModel> pagesDeleted = collectionModel.getPages().subList(Integer.parseInt(pagesSelected.getDescription()), collectionModel.getPages().size());

        List<String> pagesId = new ArrayList<>();

        pagesDeleted.forEach(deletedPage -> {
            pagesId.add(deletedPage.getId());
        });

        DeletePagesFromCollectionRequestModel deletePagesFromUserCollectionRequestModel = new DeletePagesFromCollectionRequestModel(null, collectionModel.getId(), pagesId);

        APIResponseCustomerCollections.deletePagesFromUserCollection(deletePagesFromUserCollectionRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
                loadingListener.onHideLoading();
                updateCollectionWith();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    private void changeAlbumFirebaseMessage() {
        // Reads album/<collection identifier> from Firebase Realtime Database. If the read
        // succeeds, it writes message_settings as the current user's id followed by "__updated" to
        // the same node. The write's outcome is not checked.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        databaseReference.child("album")
                .child(AlbumDataSingleton.getInstance().getCollectionIdentifier())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("message_settings", FirebaseAuth.getInstance().getUid() + "__updated");

                        task.getResult().getRef().updateChildren(result);
                    }
                });
    }

    @Override
    public void onAlbumConfigurationItemClickListener(int position, AdditionalAlbumConfigurationModel configurationModel) {
        // Handles clicks on any row; the clicked model's type tells which group it belongs to.
        // Each branch updates the selections and its indexList slot, then the price is recomputed
        // and the list refreshed.
        if (configurationModel.getType().contentEquals(CollectionConfigurationType.SIZE.getText())) {
            // Size branch: finds the clicked size's options by id, with the slim variant again
            // excluding "suave".
            this.additionalConfigurationModels = this.configurationModels.stream().filter(model -> model.getId().contentEquals(configurationModel.getId())).findFirst().get().getConfigurations();
            this.slimAdditionalConfigurationModels = this.additionalConfigurationModels.stream().filter(model -> !model.getDescription().contentEquals("suave")).collect(Collectors.toList());

            // The row position is used directly as an index into configurationModels, so the
            // adapter's size rows must follow the same order.
            sizeSelected = this.configurationModels.get(position);
            indexList.set(0, position);

            // The same cover and pages descriptions are kept across sizes: if the current cover's
            // description is "dura", the new size's "dura" cover is chosen. The slim list is used
            // when the clicked size's description is "40". get() throws if the new size has no
            // option with that description.
            List<AdditionalAlbumConfigurationModel> selectedCoverModels = configurationModel.getDescription().contentEquals("40") ? this.slimAdditionalConfigurationModels.stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()) : this.additionalConfigurationModels.stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList());
            List<AdditionalAlbumConfigurationModel> selectedPageModels = configurationModel.getDescription().contentEquals("40") ? this.slimAdditionalConfigurationModels.stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList()) : this.additionalConfigurationModels.stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).collect(Collectors.toList());

            this.coverSelected = selectedCoverModels.stream().filter(model -> model.getDescription().contentEquals(this.coverSelected.getDescription())).findFirst().get();
            this.pagesSelected = selectedPageModels.stream().filter(model -> model.getDescription().contentEquals(this.pagesSelected.getDescription())).findFirst().get();
        } else if (configurationModel.getType().contentEquals(CollectionConfigurationType.COVER.getText())) {
            // Cover branch: reloads the current size's options, selects the entry with the clicked
            // description and records its row in slot 1.
            this.additionalConfigurationModels = this.configurationModels.stream().filter(model -> model.getId().contentEquals(sizeSelected.getId())).findFirst().get().getConfigurations();

            this.coverSelected = configurationModel.getDescription().contentEquals("40") ? this.slimAdditionalConfigurationModels.stream().filter(model -> model.getDescription().contentEquals(configurationModel.getDescription())).findFirst().get() : this.additionalConfigurationModels.stream().filter(model -> model.getDescription().contentEquals(configurationModel.getDescription())).findFirst().get();

            indexList.set(1, position);
        } else if (configurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())) {
            this.additionalConfigurationModels = this.configurationModels.stream().filter(model -> model.getId().contentEquals(sizeSelected.getId())).findFirst().get().getConfigurations();

            indexList.set(2, position);

            // Choosing pages "40" takes pages from the slim list, forces the "dura" cover into row
            // 0 and shows the slim options.
            if (configurationModel.getDescription().contentEquals("40")) {
                this.pagesSelected = this.slimAdditionalConfigurationModels.stream().filter(model -> model.getDescription().contentEquals(configurationModel.getDescription())).findFirst().get();
                this.coverSelected = this.slimAdditionalConfigurationModels.stream().filter(model -> model.getDescription().contentEquals("dura")).findFirst().get();

                indexList.set(1, 0);

                this.sizeAdapter.setDataSet(configurationModels, this.slimAdditionalConfigurationModels);
            } else {
                // When leaving "40", the cover row is set to 1, because "40" had forced it to row
                // 0. Pages and cover are then looked up by description in the full list, keeping
                // the current cover's description.
                if (pagesSelected.getDescription().contentEquals("40")) {
                    indexList.set(1, 1);
                }

                this.pagesSelected = this.additionalConfigurationModels.stream().filter(model -> model.getDescription().contentEquals(configurationModel.getDescription())).findFirst().get();
                this.coverSelected = this.additionalConfigurationModels.stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).collect(Collectors.toList()).stream().filter(model -> model.getDescription().contentEquals(this.coverSelected.getDescription())).findFirst().get();

                this.sizeAdapter.setDataSet(configurationModels, this.additionalConfigurationModels);
            }
        }

        // The price is the sum of the three choices, with a missing one counted as 0. Example:
        // size 500, cover 150, pages 200 give 850, formatted by the AppSingleton number formatter.
        this.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format((this.sizeSelected != null ? this.sizeSelected.getPrice().doubleValue() : 0) + (this.coverSelected != null ? this.coverSelected.getPrice().doubleValue() : 0) + (this.pagesSelected != null ? this.pagesSelected.getPrice().doubleValue() : 0)));

        // A full refresh lets the adapter redraw with the updated indexList.
        this.sizeAdapter.notifyDataSetChanged();
    }

    /* interface to communicate with activity */

    public void setAlbumConfigurationListener(AlbumConfigurationFragment.OnAlbumConfigurationListener albumConfigurationListener) {
        // Replaces any listener set in onAttach; hosts other than the three known activity types
        // must call this before onStart.
        this.albumConfigurationListener = albumConfigurationListener;
    }

    /**
     * Callbacks the host implements. onShowAlertDialog receives the dialog model and the listener
     * whose first button starts the page deletion.
     */
    public interface OnAlbumConfigurationListener {
        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener);

        void onHideMenu();

        void onShowCollaboratorList(View view);

        void onCollaborativeInfoClickListener();
    }
}
