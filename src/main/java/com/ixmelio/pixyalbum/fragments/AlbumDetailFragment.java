/*
 * Shows one album for editing and adding to the cart, and coordinates editing among several
 * collaborators. On resume it fetches the collaborator list, then the album detail. The detail is
 * turned into a row list: three fixed header rows, then one row per page, and that list is handed
 * to a grid adapter. Shared editing runs through the Realtime Database node album/<collectionId>.
 * Before an action, its message_* child is set to the acting user's uid, a value listener disables
 * actions held by others, and a value ending in "__updated" makes every listening client reload.
 * Most actions are handed to the hosting activity through AlbumDetailListener, while loading state
 * goes through LoadingListener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.LoginActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.EditAlbumDetailAdapter;
import com.ixmelio.pixyalbum.enums.CaptionType;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.enums.RegisterOption;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.RegisterAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollaboratorRequestModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.DeletePagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.DisableCollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesWithResultAndMessageResponseModel;
import com.ixmelio.pixyalbum.models.api.collections.AddPhotosToCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.models.api.products.DataCartRequestModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.services.APIResponseAlbums;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for the grid adapter, the caption dialog, the upload-error list and the
 * register dialog, so those components call back into this fragment.
 */
public class AlbumDetailFragment extends Fragment implements EditAlbumDetailAdapter.EditAlbumDetailListener, EditSpineDialogFragment.EditCaptionListener, UploadErrorListFragment.UploadErrorListLitener, RegisterAlertDialogFragment.RegisterAlertDialogClickListener {
  private final String TAG = "AlbumDetailFragment";
  /**
   * Used both as the arguments key and as the SharedPreferences key under which onCreate stores
   * the album id.
   */
  public static final String COLLECTION_ID = "collection_id";
  private String collectionId;

  private RecyclerView recyclerView;
  private EditAlbumDetailAdapter adapter;
  private CollectionModel collection;
  private ImageButton helpButton;
  private ConstraintLayout addContainerLayout;
  private ConstraintLayout disableAddContainerLayout;
  private ConstraintLayout disableSortContainerLayout;
  private AlbumDetailListener albumDetailListener;
  private TextView priceTextView;
  /**
   * Row model for the adapter. Index 0 is toggled by the rename key and index 1 by the cover key,
   * index 2 carries no page, and pages start at index 3. So dataSource.size() - 3 is the page
   * count used against noPages.
   */
  private ArrayList<DisableCollectionPageModel> dataSource;
  private TextView configurationTextView;
  /**
   * Built in getCollectionDetail from the cover and configuration descriptions, and shown again in
   * onResume once a collection is loaded.
   */
  private String header = "";
  private AdditionalAlbumConfigurationModel pagesConfiguration;
  /**
   * Page limit used by the add-photos checks. It stays 60 until getCollectionDetail parses the
   * page configuration's description.
   */
  private Integer noPages = 60;
  private Button addCartButton;
  private FirebaseAuth mAuth;
  private LoadingListener loadingListener;
  private DatabaseReference mDatabase;
  private ImageButton personalizeImageButton;
  private SharedPreferences.Editor mEditor;
  /**
   * Acts as a gate so that only one detail request runs at a time. Calls made while it is false
   * are dropped, not queued. Both response callbacks set it back to true.
   */
  private boolean updated = true;
  private ArrayList<CollaboratorDataModel> collaboratorList;
  /**
   * Kept so onDestroy can detach the live listener from the same database path it was added to.
   */
  private ValueEventListener albumValueListener;

  public AlbumDetailFragment() {
    // Required empty public constructor
  }

  /**
   * Standard argument-bundle factory, so the id survives fragment re-creation through
   * getArguments().
   */
  public static AlbumDetailFragment newInstance (String collectionId) {
    AlbumDetailFragment fragment = new AlbumDetailFragment();
    Bundle args = new Bundle();
    args.putString(COLLECTION_ID, collectionId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onStart() {
    super.onStart();
    ImageButton toolbarCloseButton = requireActivity().findViewById(R.id.toolbar_button_close);
    ImageButton toolbarFalseCloseButton = requireActivity().findViewById(R.id.toolbar_button_false_close);
    personalizeImageButton = requireActivity().findViewById(R.id.personalizeImageButton);
    personalizeImageButton.setVisibility(View.VISIBLE);
    personalizeImageButton.setOnClickListener(v -> {
      // The personalize button counts as free only when its color filter equals a new blue SRC_IN
      // filter. Blue is what the database listener passes to onPersonalizeButtonEnable when the
      // settings key is absent or held by this user.
      if(personalizeImageButton.getColorFilter().equals(new PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.colorMainBlue), PorterDuff.Mode.SRC_IN))) {
        // Claims the settings key for this user before the host opens the configuration screen, so
        // other collaborators see the button greyed out.
        changeAlbumFirebaseMessage(collection.getId(), "message_settings", mAuth.getUid());
        albumDetailListener.onEditAlbumConfigurations(collection, collaboratorList);
      } else {
        Toast.makeText(requireContext(), "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
      }
    });
    toolbarCloseButton.setVisibility(View.VISIBLE);
    toolbarFalseCloseButton.setVisibility(View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
        // A missing id argument becomes an empty string, not null.
        collectionId = getArguments().getString(COLLECTION_ID) != null ? getArguments().getString(COLLECTION_ID) : "";
        // Saves the current album id in the "realtime_database" preferences file. The same editor
        // is reused later by changeAlbumFirebaseMessage.
        mEditor = requireActivity().getSharedPreferences("realtime_database", Context.MODE_PRIVATE).edit();
        mEditor.putString(COLLECTION_ID, collectionId);
        mEditor.apply();
      }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Both listeners are taken from the context only when the host is AlbumDetailActivity.
    // Otherwise albumDetailListener must come from setAlbumDetailListener.
    if (context instanceof AlbumDetailActivity) {
      albumDetailListener = (AlbumDetailActivity) context;
    }
    if (context instanceof AlbumDetailActivity) {
      loadingListener = (LoadingListener) context;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shows the add-photos blocker only when the page rows reach the limit. On the first resume
    // dataSource is empty: 0 - 3 = -3, which is below 60, so the blocker stays hidden.
    disableAddContainerLayout.setVisibility(dataSource.size() - 3 < noPages ? View.GONE : View.VISIBLE);
    albumDetailListener.onShowMenu();
    loadingListener.onShowLoading();
    // Reloads collaborators and album detail on every resume. The false flag lets the live
    // database listener be registered if it is not registered yet.
    getAlbumCollaboratorList(false);
    if (collection != null) {
      configurationTextView.setText(header);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (albumValueListener != null) {
      // Removes the value listener from album/<collectionId> so no callbacks arrive after the
      // fragment is gone.
      mDatabase.child("album").child(collectionId).removeEventListener(albumValueListener);
      albumValueListener = null;
    }
    personalizeImageButton = null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Firebase handles are set here because onViewStateRestored and the click handlers below use
    // them before onResume.
    mAuth = FirebaseAuth.getInstance();
    mDatabase = FirebaseDatabase.getInstance().getReference();
    View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
    configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
    priceTextView = view.findViewById(R.id.priceTextView);
    addCartButton = view.findViewById(R.id.addCartButton);
    addCartButton.setOnClickListener(v -> {
      // A one-element array lets the forEach lambda clear the flag, since lambdas cannot assign
      // captured locals.
      boolean[] validCart = {true};
      collection.getPages().forEach(collectionPageModel -> {
        // Placeholder photos added by setAddPlaceholder have a null id. Any unfilled slot on any
        // page therefore blocks the cart.
        long emptyPageCount = collectionPageModel.getPhotos().stream().filter(photoModel -> photoModel.getId() == null).count();
        if (emptyPageCount > 0) {
          validCart[0] = false;
        }
      });

      // The cover must have at least one photo or a non-empty predesign id.
      if (collection.getCover().getPhotos().size() < 1 && collection.getCover().getPredesingData().getId().contentEquals("")) {
        validCart[0] = false;
      }

      if (validCart[0]) {
        // Anonymous users get the register dialog and registered users go on to the page-count
        // check. With no current user the tap does nothing.
        if (mAuth != null && mAuth.getCurrentUser() != null) {
          if (mAuth.getCurrentUser().isAnonymous()) {
            albumDetailListener.onShowRegisterDialog(RegisterOption.CART, this);
          } else {
            validateShoppingCart();
          }
        }
      } else {
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.warning_face, "¡Hey Espera!", "Alguna de tus páginas no está completa o no cuentas con una portada.", R.color.colorWarning, "", "", true, false);
        albumDetailListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
          @Override
          public void onAlertDialogClickListener(View view) {

          }

          @Override
          public void onSecondAlertDialogClickListener(View view) {

          }
        });
      }
    });
    recyclerView = view.findViewById(R.id.recyclerView);
    helpButton = requireActivity().findViewById(R.id.helpButton);
    helpButton.setOnClickListener(v -> {
      albumDetailListener.onAlbumDetailHelp();
    });
    ImageView toolbarLogoImageView = requireActivity().findViewById(R.id.logoImageView);
    toolbarLogoImageView.setVisibility(View.GONE);
    disableSortContainerLayout = view.findViewById(R.id.disableSortContainerLayout);
    ConstraintLayout sortContainerLayout = view.findViewById(R.id.sortContainerLayout);
    sortContainerLayout.setOnClickListener(v -> {
      // Sorting is allowed only while the sort blocker is hidden, which the database listener
      // controls.
      if (disableSortContainerLayout.getVisibility() != View.VISIBLE) {
        changeAlbumFirebaseMessage(collection.getId(), "message_ordering", mAuth.getUid());
        albumDetailListener.onAlbumDetailEditClick(collection);
      } else {
        Toast.makeText(requireContext(), "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
      }
    });
    ConstraintLayout previewContainerLayout = view.findViewById(R.id.previewContainerLayout);
    previewContainerLayout.setOnClickListener(v -> {
      albumDetailListener.onAlbumDetailPreview(collection);
    });
    addContainerLayout = view.findViewById(R.id.addContainerLayout);
    disableAddContainerLayout = view.findViewById(R.id.disableAddContainerLayout);
    addContainerLayout.setOnClickListener(v -> {
      // Taps are ignored when there is no signed-in user. Anonymous users are asked to register
      // first.
      if (mAuth != null && mAuth.getCurrentUser() != null) {
        if (mAuth.getCurrentUser().isAnonymous()) {
          albumDetailListener.onShowRegisterDialog(RegisterOption.ADD_PHOTOS, this);
        } else if (collection != null && disableAddContainerLayout.getVisibility() != View.VISIBLE) {
          changeAlbumFirebaseMessage(collection.getId(), "message_adding", mAuth.getUid());
          // Looks up the page-count configuration. get() throws if the album has none.
          AdditionalAlbumConfigurationModel pagesConfiguration = collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get();
          // Opens photo picking only while the page count is below the configured number. The help
          // button is hidden and the menu is collapsed first.
          if (collection.getPages().size() < Integer.parseInt(pagesConfiguration.getDescription())) {
            helpButton.setVisibility(View.GONE);
            configurationTextView.setText("Agrega tus fotos de:");
            albumDetailListener.onHideMenu();
            albumDetailListener.onEditAlbumFragmentAddPhotos(collection);
          }
        } else {
          Toast.makeText(requireContext(), "Algún colaborador se encuentra realizando esta acción. Intentalo más tarde.", Toast.LENGTH_LONG).show();
        }
      }
    });
    // Uploads that failed earlier are kept in AlbumDataSingleton. A non-empty list offers a dialog
    // whose first button opens the list, which reports retries back through
    // onRetryUploadPhotosLitener.
    if(AlbumDataSingleton.getInstance().getUploadErrorModelList().size() > 0) {
      AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.question_face, "¡Espera!", "Faltaron " + AlbumDataSingleton.getInstance().getUploadErrorModelList().size() + " fotos por cargar.", R.color.colorConfirmation, "Ver más", "Cancelar", true, false);
      albumDetailListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
        @Override
        public void onAlertDialogClickListener(View view) {
          UploadErrorListFragment uploadErrorListFragment = new UploadErrorListFragment(requireContext(), AlbumDataSingleton.getInstance().getUploadErrorModelList());
          uploadErrorListFragment.setUploadErrorListLitener(AlbumDetailFragment.this);
          uploadErrorListFragment.show(getChildFragmentManager(), uploadErrorListFragment.getTag());
        }

        @Override
        public void onSecondAlertDialogClickListener(View view) {

        }
      });
    }
    // Both lists are created here, before onResume and the grid's span lookup read them.
    collaboratorList = new ArrayList<>();
    dataSource = new ArrayList<>();
    return view;
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Registers this user on the album node as collaborator_<uid>. setValue creates the node when
    // it is missing, and updateChildren merges into an existing node without touching other keys.
    mDatabase.child("album").child(collectionId).get().addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        HashMap<String, Object> dataCollaborator = new HashMap<>();
        dataCollaborator.put("collaborator_" + mAuth.getUid(), mAuth.getUid());
        if (!task.getResult().exists()) {
          task.getResult().getRef().setValue(dataCollaborator);
        } else {
          task.getResult().getRef().updateChildren(dataCollaborator);
        }
      }
    });
    recyclerView.setHasFixedSize(true);
    // Two-column grid. Positions 0 and 1 take the full width, and so does the position equal to
    // dataSource.size(), which is one past the last row.
    final GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        if(position == 0 || position == 1 || position == dataSource.size()) {
          return 2;
        } else {
          return 1;
        }
      }
    });
    recyclerView.setLayoutManager(layoutManager);
    // On the first creation collection is still null here. getCollectionDetail later supplies it
    // through updateCollection and updateDataSource.
    adapter = new EditAlbumDetailAdapter(requireActivity(), collection);
    adapter.setEditAlbumDetailListener(this);
    // Whenever rows are inserted, the grid scrolls to the last row that was visible.
    adapter.registerAdapterDataObserver(
            new RecyclerView.AdapterDataObserver() {
              @Override
              public void onItemRangeInserted(int positionStart, int itemCount) {
                recyclerView.scrollToPosition(layoutManager.findLastVisibleItemPosition());
              }
            }
    );
    recyclerView.setAdapter(adapter);
  }

  /**
   * First step of every reload. It fetches the collaborator list, then chains into
   * getCollectionDetail with the same update flag. A failure stops the chain with a toast.
   */
  private void getAlbumCollaboratorList(boolean update) {
    collaboratorList.clear();
    CollaboratorRequestModel collaboratorRequestModel = new CollaboratorRequestModel(null, collectionId, null, null, null);
    APIResponseAlbums.getAlbumCollaboratorList(collaboratorRequestModel, new GeneralResponseInterface<ArrayList<CollaboratorDataModel>>() {
      @Override
      public void onSuccessResponse(ArrayList<CollaboratorDataModel> response) {
        collaboratorList.clear();
        collaboratorList.addAll(response);
        // More than one entry in the list marks the album as shared. Only shared albums get the
        // live database listener.
        AlbumDataSingleton.getInstance().setAnyCollaborators(response.size() > 1);
        getCollectionDetail(update);
      }

      @Override
      public void onFailureResponse(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        loadingListener.onHideLoading();
      }
    });
  }


  /**
   * Fetches the album and rebuilds everything derived from it: placeholders, header, price, row
   * list, page limit and blocker. Results are assigned to the fields only at the end, so the live
   * listener never sees a half-built row list.
   */
  private void getCollectionDetail(boolean update) {
    if (updated) {
      updated = false;
      CustomerProductRequestModel requestModel = new CustomerProductRequestModel(null, collectionId, ProductType.ALBUM.getText());
      APIResponseCustomerProducts.getCustomerProductDetailAlbum(requestModel, new GeneralResponseInterface<CollectionModel>() {
        @Override
        public void onSuccessResponse(CollectionModel response) {
          AlbumDataSingleton.getInstance().setShowDates(response.isPrintDates());
          // Pages and their photos are sorted by index first, because setAddPlaceholder compares
          // each list position with the photo's index.
          response.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
          response.getPages().forEach(collectionPageModel -> {
            collectionPageModel.getPhotos().sort(Comparator.comparing(PhotoModel::getIndex));
            // Collage pages get four slots, and vertical or horizontal pages get two. Other
            // templates are left unchanged.
            if (collectionPageModel.getTemplate().equals(PageType.COLLAGE.getText())) {
              setAddPlaceholder(collectionPageModel, 4);
            } else if (collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText()) || collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
              setAddPlaceholder(collectionPageModel, 2);
            }
          });

          for (AdditionalAlbumConfigurationModel additionalAlbumConfigurationModel : response.getConfigurations().getConfigurations()) {
            // header is reassigned only when a cover configuration exists. For cover "A" and
            // configuration description "B" the header becomes "Pasta A - B".
            if (additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.COVER.getText())) {
              header = "Pasta " + additionalAlbumConfigurationModel.getDescription();
            }
          }
          header += " - " + (response.getConfigurations().getDescription());
          configurationTextView.setText(header);
          // The three fixed rows come first. The first two are disabled for the reader role and
          // the third never is. Each page row is then disabled for readers as well.
          ArrayList<DisableCollectionPageModel> dataSourceAux = new ArrayList<>();
          priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(response.getPrice()));
          //addFirstItem
          dataSourceAux.add(new DisableCollectionPageModel(response.getCustomerRole().contentEquals("reader"), null));
          //addSecondItem
          dataSourceAux.add(new DisableCollectionPageModel(response.getCustomerRole().contentEquals("reader"), null));
          //addThirdItem
          dataSourceAux.add(new DisableCollectionPageModel(false, null));

          if(response.getPages() != null && response.getPages().size() > 0) {
            response.getPages().forEach(collectionPageModel -> {
              DisableCollectionPageModel disableCollectionPageModel = new DisableCollectionPageModel(response.getCustomerRole().contentEquals("reader"), collectionPageModel);
              dataSourceAux.add(disableCollectionPageModel);
            });
          }

          // Readers get a notice that the album can only be added to the cart.
          if (response.getCustomerRole().contentEquals("reader")) {
            AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.warning_face, "¡Hey espera!", "Este álbum sólo es para agregar al carrito, no se puede editar.", R.color.colorWarning, "Continuar", "", false, false);
            albumDetailListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
              @Override
              public void onAlertDialogClickListener(View view) {

              }

              @Override
              public void onSecondAlertDialogClickListener(View view) {

              }
            });
          }
          pagesConfiguration = response.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get();

          // Parses the page configuration's description as the page limit, so "40" gives 40. Text
          // that is not a number throws NumberFormatException.
          noPages = Integer.parseInt(pagesConfiguration != null ? pagesConfiguration.getDescription() : "60");
          // The live lock listener is registered once, only for shared albums and only on
          // non-refresh loads, because refreshes come from that listener itself.
          if(collaboratorList.size() > 1 && !update && albumValueListener == null) {
            validationChangeDatabaseListener(collectionId);
          }
          // Removes any message keys this user still holds, which releases locks left by screens
          // the user has come back from.
          validationDeleteDatabaseMessage(collectionId);
          collection = response;
          dataSource = dataSourceAux;
          // With 60 pages the row list holds 63 entries. 63 - 3 = 60 is not below 60, so the add
          // blocker shows.
          disableAddContainerLayout.setVisibility(dataSource.size() - 3 < noPages ? View.GONE : View.VISIBLE);
          adapter.updateCollection(response);
          adapter.updateDataSource(dataSource);
          // Reopens the gate for the next getCollectionDetail call.
          updated = true;
          loadingListener.onHideLoading();
        }

        @Override
        public void onFailureResponse(String message) {
          loadingListener.onHideLoading();
          albumDetailListener.onShowToastText(message);
          updated = true;
        }
      });
    }
  }

  /**
   * Live listener on the album node. For each key, a value other than this uid or uid +
   * "__updated" means another collaborator holds the action, so it is disabled. A missing key
   * disables the action only for readers. A value with the "__updated" suffix, from anyone,
   * triggers a full reload with update = true.
   */
  private void validationChangeDatabaseListener(String collectionId) {
    albumValueListener = mDatabase.child("album").child(collectionId).addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
          if (dataSnapshot.hasChild("message_settings")) {
            // Blue marks settings as free or held by this user, gray as held by another. The host
            // decides how to apply the color.
            albumDetailListener.onPersonalizeButtonEnable((dataSnapshot.child("message_settings").getValue().equals(mAuth.getUid()) || dataSnapshot.child("message_settings").getValue().equals(mAuth.getUid() + "__updated")) ? R.color.colorMainBlue : R.color.colorDidSelectedGray);
            // "abc__updated" splits into two parts and triggers a reload, while "abc" splits into
            // one part and does not.
            if ((dataSnapshot.child("message_settings").getValue().toString()).split("__").length > 1) {
              getAlbumCollaboratorList(true);
            }
          } else {
            albumDetailListener.onPersonalizeButtonEnable(collection.getCustomerRole().contentEquals("reader") ? R.color.colorDidSelectedGray : R.color.colorMainBlue);
          }
          if (dataSnapshot.hasChild("message_adding")) {
            // The add blocker shows when another user holds the adding key, when the page limit is
            // reached, or when the user is a reader.
            disableAddContainerLayout.setVisibility((!dataSnapshot.child("message_adding").getValue().equals(mAuth.getUid()) && !dataSnapshot.child("message_adding").getValue().equals(mAuth.getUid() + "__updated")) || dataSource.size() - 3 >= noPages || collection.getCustomerRole().contentEquals("reader") ? View.VISIBLE : View.GONE);
            if (dataSnapshot.child("message_adding").getValue().toString().split("__").length > 1) {
              getAlbumCollaboratorList(true);
            }
          } else {
            disableAddContainerLayout.setVisibility((dataSource.size() - 3 >= noPages || collection.getCustomerRole().contentEquals("reader")) ? View.VISIBLE : View.GONE);
          }
          if (dataSnapshot.hasChild("message_ordering")) {
            disableSortContainerLayout.setVisibility((!dataSnapshot.child("message_ordering").getValue().equals(mAuth.getUid()) && !dataSnapshot.child("message_ordering").getValue().equals(mAuth.getUid() + "__updated")) ? View.VISIBLE : View.GONE);
            if (dataSnapshot.child("message_ordering").getValue().toString().split("__").length > 1) {
              getAlbumCollaboratorList(true);
            }
          } else {
            disableSortContainerLayout.setVisibility(collection.getCustomerRole().contentEquals("reader") ? View.VISIBLE : View.GONE);
          }
          // Rows 0 and 1 exist only after the first detail load. Before that the list is empty and
          // this part is skipped.
          if (!dataSource.isEmpty()) {
            if (dataSnapshot.hasChild("message_cover")) {
              dataSource.get(1).setDisablePage(!dataSnapshot.child("message_cover").getValue().equals(mAuth.getUid()) && !dataSnapshot.child("message_cover").getValue().equals(mAuth.getUid() + "__updated"));
              if (dataSnapshot.child("message_cover").getValue().toString().split("__").length > 1) {
                getAlbumCollaboratorList(true);
              }
            } else {
              dataSource.get(1).setDisablePage(collection.getCustomerRole().contentEquals("reader"));
            }
            if (dataSnapshot.hasChild("message_rename")) {
              dataSource.get(0).setDisablePage(!dataSnapshot.child("message_rename").getValue().equals(mAuth.getUid()) && !dataSnapshot.child("message_rename").getValue().equals(mAuth.getUid() + "__updated") ? true : false);
              if (dataSnapshot.child("message_rename").getValue().toString().split("__").length > 1) {
                getAlbumCollaboratorList(true);
              }
            } else {
              dataSource.get(0).setDisablePage(collection.getCustomerRole().contentEquals("reader"));
            }
            dataSource.forEach(disableCollectionPageModel -> {
              if (disableCollectionPageModel.getCollectionPageModel() != null) {
                // Page locks are keyed by the page's own index, as in message_page_<index>.
                if (dataSnapshot.hasChild("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex())) {
                  disableCollectionPageModel.setDisablePage(!dataSnapshot.child("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex()).getValue().equals(mAuth.getUid()) && !dataSnapshot.child("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex()).getValue().equals(mAuth.getUid() + "__updated"));
                  if (dataSnapshot.child("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex()).getValue().toString().split("__").length > 1) {
                    getAlbumCollaboratorList(true);
                  }
                } else {
                  disableCollectionPageModel.setDisablePage(collection.getCustomerRole().contentEquals("reader"));
                }
              }
            });
          }
          // Updates only flags inside the existing row objects, so the whole list is redrawn.
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onCancelled(@NonNull DatabaseError databaseError) {
        // A cancelled listener, for example after losing read access, is only reported as a toast.
        albumDetailListener.onShowToastText(databaseError.getMessage());
      }
    });
  }

  /**
   * One-time read of the album node. It deletes each message key whose value is this uid or uid +
   * "__updated" and leaves keys held by others in place.
   */
  private void validationDeleteDatabaseMessage(String collectionId) {
    mDatabase.child("album").child(collectionId).get().addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        if (task.getResult().hasChild("message_settings")) {
          if (task.getResult().child("message_settings").getValue().equals(mAuth.getUid()) || task.getResult().child("message_settings").getValue().equals(mAuth.getUid() + "__updated")) {
            task.getResult().getRef().child("message_settings").removeValue();
          }
        }
        if (task.getResult().hasChild("message_cover")) {
          if (task.getResult().child("message_cover").getValue().equals(mAuth.getUid()) || task.getResult().child("message_cover").getValue().equals(mAuth.getUid() + "__updated")) {
            task.getResult().getRef().child("message_cover").removeValue();
          }
        }
        if (task.getResult().hasChild("message_adding")) {
          if (task.getResult().child("message_adding").getValue().equals(mAuth.getUid()) || task.getResult().child("message_adding").getValue().equals(mAuth.getUid() + "__updated")) {
            task.getResult().getRef().child("message_adding").removeValue();
          }
        }
        if (task.getResult().hasChild("message_ordering")) {
          if (task.getResult().child("message_ordering").getValue().equals(mAuth.getUid()) || task.getResult().child("message_ordering").getValue().equals(mAuth.getUid() + "__updated")) {
            task.getResult().getRef().child("message_ordering").removeValue();
          }
        }
        if (task.getResult().hasChild("message_rename")) {
          if (task.getResult().child("message_rename").getValue().equals(mAuth.getUid()) || task.getResult().child("message_rename").getValue().equals(mAuth.getUid() + "__updated")) {
            task.getResult().getRef().child("message_rename").removeValue();
          }
        }
        // Page keys are checked for the page rows that dataSource holds when the read completes.
        dataSource.forEach(disableCollectionPageModel -> {
          if (disableCollectionPageModel.getCollectionPageModel() != null) {
            if (task.getResult().hasChild("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex())) {
              if (task.getResult().child("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex()).getValue().equals(mAuth.getUid()) || task.getResult().child("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex()).getValue().equals(mAuth.getUid() + "__updated")) {
                task.getResult().getRef().child("message_page_" + disableCollectionPageModel.getCollectionPageModel().getIndex()).removeValue();
              }
            }
          }
        });
      }
    });
  }

  /**
   * Fills missing slots with placeholder photos whose id is null. For photo indexes [0, 2] and a
   * limit of 4: slot 1 finds index 2 and gets a placeholder, giving [0, 1, 2]. Slot 3 is past the
   * end and gets another, giving [0, 1, 2, 3].
   */
  private void setAddPlaceholder(CollectionPageModel collectionPageModel, int photoLimit) {
    for (int i = 0; i < photoLimit; i++) {
      if(i >= collectionPageModel.getPhotos().size() || (i != collectionPageModel.getPhotos().get(i).getIndex())) {
        collectionPageModel.getPhotos().add(i, new PhotoModel(null, null, null, i, null, null, false, false, i, null, null, 0, 0, false, collectionPageModel.getIndex()));
      }
    }
  }

  private void deleteSelectedPages(int indexSelected) {
      // Deleting is refused when the album has one page or fewer, so an album never ends up with
      // no pages.
      if (collection.getPages().size() <= 1) {
        AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.warning_face, "¡Hey Espera!", "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.", R.color.colorWarning, "", "", true, false);
        albumDetailListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
          @Override
          public void onAlertDialogClickListener(View view) {

          }

          @Override
          public void onSecondAlertDialogClickListener(View view) {

          }
        });
      } else {
        loadingListener.onShowLoading();
        List<String> pageToDeleteArray = new ArrayList<>();
        // Sends only the chosen page's id. indexSelected is a position in collection.getPages().
        pageToDeleteArray.add(collection.getPages().get(indexSelected).getId());
        DeletePagesFromCollectionRequestModel requestModel = new DeletePagesFromCollectionRequestModel(null, collectionId, pageToDeleteArray);
        APIResponseCustomerCollections.deletePagesFromUserCollection(requestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
          @Override
          public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
            collection.getPages().remove(indexSelected);
            // The matching row sits three places later because of the three fixed header rows.
            dataSource.remove(indexSelected + 3);
            // The "__updated" suffix makes collaborators' listeners reload the album after the
            // deletion.
            changeAlbumFirebaseMessage(collectionId, "message_page_" + indexSelected, mAuth.getUid() + "__updated");
            disableAddContainerLayout.setVisibility(collection.getPages().size() < noPages ? View.GONE : View.VISIBLE);
            adapter.updateCollection(collection);
            adapter.updateDataSource(dataSource);
            loadingListener.onHideLoading();
          }

          @Override
          public void onFailureResponse(String message) {
            loadingListener.onHideLoading();
            albumDetailListener.onShowToastText(message);
          }
        });
      }
  }

  /**
   * Sends the new photos so they are appended after the existing pages. On success, it warns about
   * duplicates and reloads the album.
   */
  public void addPhotosToCollection(List<PhotoModel> photos) {
    ArrayList<PhotoModel> photosToAdd = new ArrayList<>();
    final ArrayList<CollectionPageModel> finalPhotosArray = new ArrayList<>();
    int finalIndex = 0;

    // finalIndex ends up equal to the number of page rows, which is where the first new photo's
    // index starts.
    for (DisableCollectionPageModel disableCollectionPageModel : dataSource) {
      if (disableCollectionPageModel.getCollectionPageModel() != null) {
        finalPhotosArray.add(disableCollectionPageModel.getCollectionPageModel());
        finalIndex++;
      }
    }

    for (PhotoModel photoModel : photos) {
      // For example, with 5 pages, two new photos get indexes 5 and 6. Their ids are cleared
      // before the request.
      photoModel.setIndex(finalIndex);
      photoModel.setId(null);
      photosToAdd.add(photoModel);
      finalIndex++;
    }
    AddPhotosToCollectionRequestModel requestModel = new AddPhotosToCollectionRequestModel(null, collectionId, null, photosToAdd);

    APIResponseCustomerCollections.addPagesToUserCollection(requestModel, new GeneralResponseInterface<ArrayList<PhotoModel>>() {
      @Override
      public void onSuccessResponse(ArrayList<PhotoModel> response) {
        loadingListener.onHideLoading();
        // Declare an int array of size 1
        final int[] count = {0};

        // A returned photo counts as a duplicate when its source and sourceId match the first
        // photo of any existing page.
        response.forEach(photoModel -> {
          finalPhotosArray.forEach(collectionPageModel -> {
            // A page with no photos is compared through a blank PhotoModel.
            PhotoModel finalPhotoModel = collectionPageModel.getPhotos().stream().findFirst().orElse(new PhotoModel());
            if (finalPhotoModel.getSource().contentEquals(photoModel.getSource()) && finalPhotoModel.getSourceId().contentEquals(photoModel.getSourceId())) {
              count[0]++;
            }
          });
        });

        if (count[0] > 0) {
          albumDetailListener.onShowDuplicateAlertDialog();
        }
        // The reload and the "__updated" marker for the adding key run on a separate thread
        // started here.
        Thread t2 = new Thread(() -> {
          getCollectionDetail(true);
          changeAlbumFirebaseMessage(collection.getId(), "message_adding", mAuth.getUid() + "__updated");
        });
        t2.start();
      }

      @Override
      public void onFailureResponse(String message) {
        loadingListener.onHideLoading();
        albumDetailListener.onShowToastText(message);
      }
    });
  }


  /**
   * Lets a host that is not AlbumDetailActivity receive the callbacks.
   */
  public void setAlbumDetailListener(AlbumDetailListener albumDetailListener) {
    this.albumDetailListener = albumDetailListener;
  }

  @Override
  public void onEditAlbumName() {
    // Claims the rename key, then opens a caption dialog for the name, limited to 30 characters.
    changeAlbumFirebaseMessage(collection.getId(), "message_rename", mAuth.getUid());
    showCaptionDialog(CaptionType.SPINE, "Nombre", collection.getName(), 30);
  }

  @Override
  public void onEditAlbumDetailEditCover() {
    // Claims the cover key before the host opens the cover editor.
    changeAlbumFirebaseMessage(collection.getId(), "message_cover", mAuth.getUid());
    albumDetailListener.onAlbumDetailEditCover(collection);
  }

  @Override
  public void onDeletePhotoSelected(int indexSelected) {
    // indexSelected is passed on unchanged and used as a page position.
    deleteSelectedPages(indexSelected);
  }

  @Override
  public void onUpdateGridSize(int spans) {
    // Rebuilds the grid with the requested column count. Rows 0 and 1 span all columns. Unlike the
    // initial lookup, no position past the last row spans.
    GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), spans);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        if(position == 0 || position == 1) {
          return spans;
        } else {
          return 1;
        }
      }
    });

    // Animates the layout change when the new layout manager is applied.
    TransitionManager.beginDelayedTransition(recyclerView);

    recyclerView.setLayoutManager(layoutManager);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onEditAlbumPhoto(int indexSelected) {
    // Here indexSelected is a row position in dataSource, header rows included, unlike
    // onDeletePhotoSelected.
    CollectionPageModel collectionPageModel = dataSource.get(indexSelected).getCollectionPageModel();
    AlbumDataSingleton.getInstance().setSelectedPageToEdit(collectionPageModel);
    AlbumDataSingleton.getInstance().setSelectedPageId(collectionPageModel.getId());
    AlbumDataSingleton.getInstance().setSelectedIndex(collectionPageModel.getIndex());
    // Finds the page's first real photo. get() throws if the page holds only placeholders.
    PhotoModel finalPhotoModel = collectionPageModel.getPhotos().stream().filter(photoModel -> photoModel.getId() != null).findFirst().get();
    finalPhotoModel.isEditable();
    // Claims this page's key by page index before the host opens the photo editor.
    changeAlbumFirebaseMessage(collection.getId(), "message_page_" + collectionPageModel.getIndex(), mAuth.getUid());
    albumDetailListener.onEditAlbumPhoto(true, collection);
  }

  void showCaptionDialog(CaptionType type, String title, String currentCaption, int maxCaption) {
    // DialogFragment.show() will take care of adding the fragment
    // in a transaction.  We also want to remove any currently showing
    // dialog, so make our own transaction and take care of that here.
    FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
    // Looks the previous dialog up by the same tag that show() uses below.
    Fragment prev = requireActivity().getSupportFragmentManager().findFragmentByTag("EditSpineDialogFragment");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);

    // Create and show the dialog.
    EditSpineDialogFragment editSpineDialogFragment = EditSpineDialogFragment.newInstance("Edita el título", currentCaption, maxCaption, type, title, this);
    editSpineDialogFragment.setEditCaptionListener(this);
    // Not cancelable, so the dialog closes only through its own actions, which report to
    // editCaptionDidUpate or cancelCaptionDidUpdate.
    editSpineDialogFragment.setCancelable(false);
    editSpineDialogFragment.show(ft, "EditSpineDialogFragment");
  }

  @Override
  public void editCaptionDidUpate(String caption, boolean disabledViewItem, Dialog dialog) {
    // A true flag sends the new name to the server. Otherwise the rename key is released by
    // writing null, which removes the child.
    if(disabledViewItem) {
      CollectionRequestModel<CollectionPageModel> collectionRequestModel = new CollectionRequestModel<>(null, collectionId, null, caption, null, null);
      updateCollectionWith(collectionRequestModel);
    } else {
      changeAlbumFirebaseMessage(collection.getId(), "message_rename", null);
    }
    dialog.dismiss();
  }

  @Override
  public void cancelCaptionDidUpdate() {
    // Cancelling releases the rename key so other collaborators can rename again.
    changeAlbumFirebaseMessage(collection.getId(), "message_rename", null);
  }

  /**
   * Sends the collection update. A non-null result marks the rename key with "__updated" so
   * collaborators reload, and applies the returned name and print-dates flag locally. A null
   * result releases the key instead.
   */
  private void updateCollectionWith(CollectionRequestModel collectionRequestModel) {
    loadingListener.onShowLoading();
    APIResponseCustomerCollections.updateUserCollection(collectionRequestModel, new GeneralResponseInterface<GenericSuccesWithResultAndMessageResponseModel<CollectionModel>>() {
      @Override
      public void onSuccessResponse(GenericSuccesWithResultAndMessageResponseModel<CollectionModel> response) {
        if (response.getResult() != null) {
          changeAlbumFirebaseMessage(collection.getId(), "message_rename", mAuth.getUid() + "__updated");
          AlbumDataSingleton.getInstance().setShowDates(response.getResult().isPrintDates());
          collection.setName(response.getResult().getName());
          adapter.updateCollection(collection);
          loadingListener.onHideLoading();
        } else {
          changeAlbumFirebaseMessage(collection.getId(), "message_rename", null);
          loadingListener.onHideLoading();
        }
      }

      @Override
      public void onFailureResponse(String message) {
        loadingListener.onHideLoading();
        albumDetailListener.onShowToastText(message);
      }
    });
  }

  private void validateShoppingCart() {
    // The page configuration's description is the required page count.
    String pagesNoText = collection.getConfigurations() != null ? collection.getConfigurations().getConfigurations().stream().filter(additionalAlbumConfigurationModel -> additionalAlbumConfigurationModel.getType().contentEquals(CollectionConfigurationType.PAGE.getText())).findFirst().get().getDescription() : "";
    // For a requirement of "20", 18 pages show the warning and 20 pages go on to
    // placeShoppingCart.
    if (collection.getPages().size() < Integer.parseInt(pagesNoText)) {
      AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.warning_face, "¡Hey espera!", "Para poder agregar este álbum al carrito es necesario que tenga " + pagesNoText + " fotos", R.color.colorWarning, "", "", false, false);
      albumDetailListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
        @Override
        public void onAlertDialogClickListener(View view) {

        }

        @Override
        public void onSecondAlertDialogClickListener(View view) {

        }
      });
    } else {
      placeShoppingCart();
    }
  }

  /**
   * Builds a single cart item from the current collection and posts it. On success it logs
   * analytics, asks the host to refresh the cart count, and shows the completion dialog.
   */
  private void placeShoppingCart() {
    loadingListener.onShowLoading();
    ArrayList<ShoppingCartModel> shoppingCartModelArrayList = new ArrayList<>();

    ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
    // The first entry is the album-level configuration's id and type. One entry per additional
    // configuration follows.
    HashMap<String, String> configurationsTypes = new HashMap<>();
    configurationsTypes.put("id", collection.getConfigurations().getId());
    configurationsTypes.put("type", collection.getConfigurations().getType());
    hashMapArrayList.add(configurationsTypes);

    collection.getConfigurations().getConfigurations().forEach(configurationsItem -> {
      HashMap<String, String> configurationsItemHash = new HashMap<>();
      configurationsItemHash.put("id", configurationsItem.getId());
      configurationsItemHash.put("type", configurationsItem.getType());
      hashMapArrayList.add(configurationsItemHash);
    });

    ShoppingCartModel shoppingCartModel = new ShoppingCartModel(collection.getCover().getMaskCoverData().getId(), collection.getCover().getPredesingData().getId(), collection.getCover().getPhotos(), collection.getName(), collection.getPages(), collection.isPrintDates(), hashMapArrayList, collection.getCover().getTemplate());
    // The price is captured before the request, so the logged revenue is the price when the item
    // was added.
    double finalTotalPriceCart = collection.getPrice();
    shoppingCartModelArrayList.add(shoppingCartModel);
    DataCartRequestModel dataCartRequestModel = new DataCartRequestModel(null, shoppingCartModelArrayList, ProductType.ALBUM.getText());
    APIResponseCustomer.addCustomerCartItems(dataCartRequestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
      @Override
      public void onSuccessResponse(GenericSuccesMessageResponseModel response) {
        FirebaseUser currentFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The user's uid is passed as both the cart id and the user id.
        logAddToCartEvent(currentFirebaseUser.getUid(), currentFirebaseUser.getUid(), finalTotalPriceCart);

        albumDetailListener.onUpdateCartCountListener();
        completeCartOrder();
      }

      @Override
      public void onFailureResponse(String message) {
        loadingListener.onHideLoading();
        albumDetailListener.onShowToastText(message);
      }
    });
  }
  // Método para registrar el evento "add_to_cart" en Firebase Analytics
  public void logAddToCartEvent(String id, String associatedUserId, double price) {
    // Crear un Bundle para almacenar los datos del evento
    Bundle eventData = new Bundle();
    eventData.putString("cartId", id);
    eventData.putString("userId", associatedUserId);

    //Event tracking on Adjust Platform
    String eventId = "ADJUST_EVENT_TOKEN";
    String currencyCode = "MXN";
    // Tracks an Adjust event with the cart price as revenue in MXN.
    AdjustEvent adjustEvent = new AdjustEvent(eventId);
    adjustEvent.setRevenue(price, currencyCode);
    Adjust.trackEvent(adjustEvent);


    // Datos del evento "add_to_cart"
    Bundle bundle = new Bundle();
    // Logs add_to_cart to Firebase Analytics with the same ids and price.
    bundle.putString("cart_id", id);
    bundle.putString("user_id", associatedUserId);
    bundle.putDouble("price", price);

    // Registrar el evento "add_to_cart" con el Bundle
    FirebaseAnalytics.getInstance(requireActivity()).logEvent("add_to_cart", bundle);
  }

  /**
   * Hides loading and shows the success dialog. The first button opens the cart, and the second
   * flags a return home and finishes the activity.
   */
  private void completeCartOrder() {
    loadingListener.onHideLoading();
    AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.success_face, "¡Lo lograste!", "Tu Pixyalbum se ha agregado al carrito, los cambios que hagas a partir de ahora no se verán reflejados en el carrito.", R.color.colorSuccess, "Ir al carrito", "Seguir comprando", true, false);
    albumDetailListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
      @Override
      public void onAlertDialogClickListener(View view) {
        albumDetailListener.onShowCartClickListener();
      }

      @Override
      public void onSecondAlertDialogClickListener(View view) {
        AppSingleton.getInstance().setGoToHome(true);
        requireActivity().finish();
      }
    });
  }

  /**
   * Sets one message key on the album node. A uid claims an action, uid + "__updated" signals a
   * change to every listener, and null removes the key. The key name is also saved as the last
   * message in preferences. The write happens only if the preceding read of the node succeeds, and
   * updateChildren leaves every other key in place.
   */
  private void changeAlbumFirebaseMessage(String collectionId, String message, String updatedMessage) {

    // Guarda el último mensaje en SharedPreferences
    mEditor.putString("firebase_message", message);
    mEditor.apply();

    mDatabase.child("album").child(collectionId).get().addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put(message, updatedMessage);
        task.getResult().getRef().updateChildren(dataMessage);
      }
    });
  }

  /**
   * Implemented by the host to carry out navigation, dialogs, toasts, menu visibility and the
   * personalize button color for this fragment.
   */
  public interface AlbumDetailListener {
    void onAlbumDetailEditClick(CollectionModel collectionModel);
    void onAlbumDetailHelp();
    void onAlbumDetailPreview(CollectionModel collectionModel);
    void onAlbumDetailEditCover(CollectionModel collectionModel);
    void onEditAlbumPhoto (boolean isEditPhoto, CollectionModel collectionModel);
    void onHideMenu();
    void onEditAlbumFragmentAddPhotos(CollectionModel collectionModel);
    void onShowMenu();
    void onShowToastText(String message);
    void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener listener);
    void onShowDuplicateAlertDialog();
    void onShowRegisterDialog(RegisterOption registerOption, RegisterAlertDialogFragment.RegisterAlertDialogClickListener listener);
    void onUpdateCartCountListener();
    void onShowCartClickListener();
    void onEditAlbumConfigurations(CollectionModel collectionModel, ArrayList<CollaboratorDataModel> collaboratorList);
    void onPersonalizeButtonEnable(int color);
    void onRetryUploadPhotosLitener(List<UploadErrorModel<DevicePhotoModel>> uploadErrorModelList);
  }

  @Override
  public void onRetryUploadPhotosLitener(List<UploadErrorModel<DevicePhotoModel>> uploadErrorModelList) {
    // Forwards the retry request from the upload-error list to the host.
    albumDetailListener.onRetryUploadPhotosLitener(uploadErrorModelList);
  }

  @Override
  public void onRegisterClickListener(View view) {
    // Opens registration from the register dialog shown to anonymous users.
    Intent registerIntent = new Intent(requireActivity(), RegisterActivity.class);
    startActivity(registerIntent);
  }

  @Override
  public void onLoginDialogClickListener(View view) {
    // Opens login from the same register dialog.
    Intent loginIntent = new Intent(requireActivity(), LoginActivity.class);
    startActivity(loginIntent);
  }
}
