/*
 * Lets the user reorder, sort and delete the pages of an album collection in a grid, then sends
 * the result to the collections API. onCreate reads the collection from the arguments and sorts
 * its pages by stored index. onCreateView wires the host activity's toolbar views and a
 * drag-enabled RecyclerView, then loadAlbumData rebuilds the adapter list from the collection,
 * with one header cell ahead of the pages. Drags, date sorts and restarts change the collection's
 * page order in place. Saving sends every page's current position as its new index, while deleting
 * removes the selected pages and renumbers the rest. editFlag records unsaved order changes and
 * decides what the close button does.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.adapters.EditAlbumFragmentAdapter;
import com.ixmelio.pixyalbum.adapters.helpers.DragAndDropHelper;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.SortPhotosAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.DeletePagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.ReorderPagesFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.GenericSuccesMessageResponseModel;
import com.ixmelio.pixyalbum.models.auxmodels.AlbumCellType;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.utils.EditLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EditAlbumFragment extends Fragment implements View.OnClickListener, EditAlbumFragmentAdapter.EditAlbumAdapterListener, SortPhotosAlertDialogFragment.SortPhotosAlertDialogClickListener {

    private static final String TAG = EditAlbumFragment.class.getSimpleName();

    /**
     * Host callbacks, set in onAttach when the context is an AlbumDetailActivity or through
     * setEditAlbumFragmentListener; the methods below call it without a null check.
     */
    private EditAlbumFragmentListener editAlbumFragmentListener;

    /**
     * Loading indicator of the host, set only in onAttach; shown before each API request and
     * hidden on both success and failure.
     */
    private LoadingListener loadingListener;

    /**
     * Collection being edited; its page list is reordered in place by drags and sort callbacks and
     * replaced by recalculateDataSource.
     */
    private CollectionModel collection;

    private RecyclerView recyclerView;
    private EditLayoutManager layoutManager;
    private EditAlbumFragmentAdapter adapter;

    /**
     * Copy of the collection's pages, rebuilt by loadAlbumData; deleteSelectedPhotos removes and
     * renumbers pages here before handing the list back to the collection.
     */
    private ArrayList<CollectionPageModel> dataSource;

    /**
     * Backing list handed to the adapter by reference: entry 0 is a type-1 cell with no page and
     * each later entry wraps one page, so adapter position p maps to page index p - 1.
     */
    private final ArrayList<AlbumCellType> auxDataSet = new ArrayList<>();

    private ImageButton deleteButton;
    private Button selectButton;

    /**
     * isEditingPhotos and addPhotosToAlbum start opposite, are flipped together by toggleButton
     * and reset together after a delete, so one is always the negation of the other.
     */
    private boolean isEditingPhotos = false;
    private boolean addPhotosToAlbum = true;

    private int totalPhotos = 0;

    /**
     * True after a drag or a date sort; cleared by a successful save, a restart or a cancel. The
     * close button reads it to choose between asking for confirmation and going straight back.
     */
    private boolean editFlag = false;
    /**
     * True while the grid shows 2 columns (the starting layout); each tap on the grid-size button
     * flips it and switches between 2 and 4 columns.
     */
    private boolean isOnStart = true;

    /*
     * Constructor methods & Creator helpers
     */
    public static EditAlbumFragment newInstance(CollectionModel collection) {
        EditAlbumFragment fragment = new EditAlbumFragment();
        Bundle args = new Bundle();
        // Stored under "collection_edit", the key onCreate reads back.
        args.putParcelable("collection_edit", collection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new ArrayList<>();
        if (getArguments() != null) {
            collection = getArguments().getParcelable("collection_edit");
            // Sorting by stored index makes the grid and the restart action start from the saved
            // order.
            collection.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts throw ClassCastException unless AlbumDetailActivity implements both
        // EditAlbumFragmentListener and LoadingListener.
        if (context instanceof AlbumDetailActivity) {
            editAlbumFragmentListener = (EditAlbumFragmentListener) context;
        }
        if (context instanceof AlbumDetailActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // deleteButton lives in the activity's toolbar, not in this fragment's layout, so it is
        // hidden here to keep it from staying visible after the fragment goes away.
        deleteButton.setVisibility(View.GONE);
    }

    /*
     * Flux methods (Called by Override methods - main flux of common events)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_album, container, false);

        // These views are looked up in the host activity, so its layout must contain these ids or
        // the calls on them throw NullPointerException.
        TextView title = requireActivity().findViewById(R.id.configurationTextView);
        title.setText("Ordenar páginas");

        ImageButton imgBut = requireActivity().findViewById(R.id.toolbar_button_close);
        // With unsaved changes the host is asked to confirm them; otherwise it just handles the
        // back action.
        imgBut.setOnClickListener(v -> {
            if (editFlag) editAlbumFragmentListener.onShowConfirmChangesPressed();
            else editAlbumFragmentListener.onRestartBackPressed();
        });
        deleteButton = requireActivity().findViewById(R.id.delete_imagebutton);
        deleteButton.setVisibility(View.GONE);
        this.selectButton = view.findViewById(R.id.select_button);
        this.recyclerView = view.findViewById(R.id.recyclerView);

        ImageButton helpButton = requireActivity().findViewById(R.id.helpButton);

        ImageView byThreeButton = view.findViewById(R.id.sizeGridImageView);
        Button sortButton = view.findViewById(R.id.sortButton);

        recyclerView.setHasFixedSize(true);

        // Every cell, the header included, takes exactly one column.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        };
        // Starts at 2 columns; this field keeps the custom manager even after updateGridSize swaps
        // in a plain one.
        layoutManager = new EditLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        // The adapter shares auxDataSet, so loadAlbumData's changes show after
        // notifyDataSetChanged without handing over a new list.
        adapter = new EditAlbumFragmentAdapter(getActivity(), auxDataSet, collection.isPrintDates());
        DragAndDropHelper callback = new DragAndDropHelper(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // The adapter gets the touch helper and this fragment as listener; reorder moves come back
        // through onEditAlbumAdapterUpdatePhotosOrder.
        adapter.setTouchHelper(touchHelper);
        adapter.setEditAlbumAdapterListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);

        selectButton.setText("Guardar");

        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // Toggles the grid between 2 and 4 columns, swapping the icon to match the next state.
        byThreeButton.setOnClickListener(v -> {
            if (isOnStart) {
                byThreeButton.setImageResource(R.drawable.ic_group);
                isOnStart = !isOnStart;
                updateGridSize(4);
            } else {
                byThreeButton.setImageResource(R.drawable.ic_big_group);
                isOnStart = !isOnStart;
                updateGridSize(2);
            }
        });

        sortButton.setOnClickListener(v -> showSortAlertDialog());

        // Must run after the adapter exists, because loadAlbumData ends with
        // adapter.notifyDataSetChanged.
        loadAlbumData();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host menu is hidden again when the fragment comes back to
        // the foreground.
        editAlbumFragmentListener.onHideMenu();
    }

    /*
     * General Handling methods (Called by interface methods or subscription handlers)
     */
    public void setEditAlbumFragmentListener(EditAlbumFragmentListener editAlbumFragmentListener) {
        this.editAlbumFragmentListener = editAlbumFragmentListener;
    }

    /**
     * Rebuilds both lists from the collection's current page order. For example, 3 pages give
     * auxDataSet [header, page0, page1, page2], 4 entries in all.
     */
    private void loadAlbumData() {
        dataSource.clear();
        if (collection != null)
            dataSource.addAll(collection.getPages());

        auxDataSet.clear();
        // The header cell keeps every page one position after its list index, which the drag
        // handler's -1 offsets depend on.
        AlbumCellType cell = new AlbumCellType(1, 0, null); // empty model
        auxDataSet.add(cell);
        for (CollectionPageModel model : dataSource) {
            AlbumCellType mCell = new AlbumCellType(0, 0, model);
            auxDataSet.add(mCell);
            totalPhotos++;
        }

        adapter.notifyDataSetChanged();
    }

    /* Listeners Handlers */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_imagebutton:
                toggleButton();
                break;
            case R.id.select_button:
                // Saves the order when delete mode is off or nothing is selected; otherwise
                // deletes at once. For example, in delete mode with 2 selected, the button reads
                // "Eliminar 2 fotos" and a tap deletes them without a confirmation dialog.
                if (addPhotosToAlbum || adapter.getPhotosToDelete().isEmpty()) {
                    // Crear cuadro: ¿estás seguro que deseas guardar los cambios?
                    AlertDialogModel mModelPhotos = new AlertDialogModel(R.mipmap.question_face, "¡Importante!", "¿Estás seguro que deseas guardar los cambios?\n\nUna vez guardados los cambios, no se pueden restaurar.", R.color.colorConfirmation, "", "", true, false);
                    editAlbumFragmentListener.onShowAlertDialog(mModelPhotos, new AlertDialogFragment.AlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClickListener(View view) {
                            // Only the dialog's first button saves; the second does nothing.
                            updatePhotosOrder();
                        }

                        @Override
                        public void onSecondAlertDialogClickListener(View view) {
                            // no implementation
                        }
                    });
                } else {
                    deleteSelectedPhotos();
                }
                break;
            case R.id.helpButton:
                editAlbumFragmentListener.onEditAlbumHelp();
                break;
        }
    }

    /**
     * Switches delete mode on or off; leaving it clears the selection before the label is
     * refreshed, so the button reads "Guardar" again.
     */
    private void toggleButton() {
        addPhotosToAlbum = !addPhotosToAlbum;
        isEditingPhotos = !isEditingPhotos;
        int image = isEditingPhotos ? R.drawable.ic_delete_blue : R.drawable.ic_delete;
        deleteButton.setImageResource(image);
        if (!isEditingPhotos) {
            adapter.cleanSelectedPhotos();
        }
        updateDeleteButton();
        adapter.setDeletingPhotos(isEditingPhotos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Label follows the selection count: 0 gives "Guardar", 1 gives "Eliminar 1 foto", 3 gives
     * "Eliminar 3 fotos".
     */
    private void updateDeleteButton() {
        int selectedPhotos = adapter.getPhotosToDelete().size();
        if (selectedPhotos == 0) {
            this.selectButton.setText("Guardar");
        } else if (selectedPhotos == 1) {
            this.selectButton.setText("Eliminar " + selectedPhotos + " foto");
        } else {
            this.selectButton.setText("Eliminar " + selectedPhotos + " fotos");
        }
    }

    /**
     * Sends the selected photo ids for deletion; local data changes only after the server reports
     * success.
     */
    private void deleteSelectedPhotos() {
        loadingListener.onShowLoading();
        DeletePagesFromCollectionRequestModel requestModel = new DeletePagesFromCollectionRequestModel(null, collection.getId(), adapter.getPhotoIdsToDelete());
        APIResponseCustomerCollections.deletePagesFromUserCollection(requestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel responseObject) {
                /* iterating over the photos that the user indicated and deleting it from the datasource */
                for (PhotoModel photoToDelete : adapter.getPhotosToDelete()) {
                    for (int i = 0; i < dataSource.size(); i++) {
                        CollectionPageModel page = dataSource.get(i);
                        PhotoModel photo = page.getPhotos().stream().findFirst().get();
                        if (photo.getId().equals(photoToDelete.getId())) {
                            // Breaking right after the removal stops the index loop before the
                            // shifted list can make it skip or repeat a page.
                            dataSource.remove(i);
                            break;
                        }
                    }
                }

                // updating indexes of DataSource
                ArrayList<CollectionPageModel> photoModels = new ArrayList<>();
                // Single-element array so the lambda can advance the counter. Pages indexed
                // 0,1,2,3 with index 1 deleted are renumbered 0,1,2.
                final int[] cont = {0};
                dataSource.forEach(item -> {
                    item.setIndex(cont[0]);
                    photoModels.add(item);
                    cont[0]++;
                });
                // Puts the renumbered pages back into the collection and rebuilds the grid.
                recalculateDataSource(photoModels);
                /* Cleaning selected photos (toDelete) */
                adapter.cleanSelectedPhotos();
                /* Updating UI values */
                isEditingPhotos = false;
                addPhotosToAlbum = true;
                // Resets delete mode by hand rather than through toggleButton, since the selection
                // has already been cleared.
                deleteButton.setImageResource(R.drawable.ic_delete);
                updateDeleteButton();
                changeAlbumFirebaseMessage();
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                // On failure the lists, selection and delete mode stay as they were, so the user
                // can retry.
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Sends each page id with its current position in the collection, which already reflects drags
     * and sorts. For example, pages in order [C, A, B] send {C:0}, {A:1}, {B:2}.
     */
    public void updatePhotosOrder() {
        loadingListener.onShowLoading();
        final ArrayList<HashMap<String, Object>> newIndexesArray = new ArrayList<>();
        final ArrayList<CollectionPageModel> finalPhotosArray = new ArrayList<>();
        final int[] cont = {0};
        collection.getPages().forEach(photoModel -> {
            finalPhotosArray.add(photoModel);
        });
        // mapping indexes of the photos
        for (CollectionPageModel model : finalPhotosArray) {
            HashMap<String, Object> auxMap = new HashMap<>();
            auxMap.put("id", model.getId());
            auxMap.put("index", cont[0]);
            newIndexesArray.add(auxMap);
            cont[0]++;
        }
        ReorderPagesFromCollectionRequestModel requestModel = new ReorderPagesFromCollectionRequestModel(null, collection.getId(), newIndexesArray);
        APIResponseCustomerCollections.reorderPagesFromUserCollection(requestModel, new GeneralResponseInterface<GenericSuccesMessageResponseModel>() {
            @Override
            public void onSuccessResponse(GenericSuccesMessageResponseModel responseObject) {
                // On success the same positions are written to the pages locally, the grid is
                // rebuilt, and onBackPressed leaves the screen.
                editFlag = false;
                for (int i = 0; i < finalPhotosArray.size(); i++) {
                    finalPhotosArray.get(i).setIndex(i);
                }
                changeAlbumFirebaseMessage();
                recalculateDataSource(finalPhotosArray);
                layoutManager.setScrollAvaliable(true);
                loadingListener.onHideLoading();
                requireActivity().onBackPressed();
            }

            @Override
            public void onFailureResponse(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    /**
     * Replaces the collection's pages with the given list, rebuilds dataSource and auxDataSet from
     * it and turns the adapter's delete mode off.
     */
    private void recalculateDataSource(ArrayList<CollectionPageModel> photosToAdd) {
        ArrayList<PhotoModel> items = new ArrayList<>();
        collection.setPages(photosToAdd);
        loadAlbumData();
        adapter.setDeletingPhotos(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads node album/<collection identifier from AlbumDataSingleton> and, only if the read
     * succeeds, writes message_ordering as "<current user uid>__updated"; a failed read is
     * ignored.
     */
    private void changeAlbumFirebaseMessage() {
        // change value of `message_ordering` of associated firebase node
        FirebaseDatabase.getInstance().getReference().child("album").child(AlbumDataSingleton.getInstance().getCollectionIdentifier()).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        HashMap<String, Object> updatedMessage = new HashMap<>();
                        updatedMessage.put("message_ordering", FirebaseAuth.getInstance().getUid() + "__updated");
                        task.getResult().getRef().updateChildren(updatedMessage);
                    }
                });
    }

    /*
     * Inner Calculations methods
     */
    private Date toDate(String dateToConvert) {
        // A default-locale SimpleDateFormat is lenient, so out-of-range parts roll over instead of
        // failing. Unparseable text falls back to the current time, which sorts after past dates
        // in oldest-first order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        try {
            return dateFormat.parse(dateToConvert);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return new Date();
    }

    /*
     * Communication interface methods
     */
    @Override
    public void onEditAlbumAdapterUpdateDeleteButton() {
        // Refreshes the button label from the adapter's current selection.
        updateDeleteButton();
    }

    @Override
    public void onEditAlbumAdapterUpdatePhotosOrder(int fromPosition, int toPosition) {
        // Positions are adapter positions that count the header; moving from 3 to 1 moves
        // auxDataSet entry 3 to slot 1 and page 2 to page index 0. Position 0 is the header and
        // would give index -1 below.
        editFlag = true;

        AlbumCellType actualObject = auxDataSet.get(fromPosition);
        auxDataSet.remove(fromPosition);
        auxDataSet.add(toPosition, actualObject);

        for (CollectionPageModel page : collection.getPages()) {
            if (page.getPhotos().contains(actualObject.getPageModel().getPhotos().stream().findFirst().get())) {
                // The list is changed inside its own for-each loop, so the break right after is
                // what keeps the iterator from going on over the changed list.
                collection.getPages().remove(fromPosition - 1);
                page.getPhotos().set(0, actualObject.getPageModel().getPhotos().stream().findFirst().get());
                collection.getPages().add(toPosition - 1, page);
                break;
            }
        }
        // dataSource gets the same move so later deletes search the same order that the grid
        // shows.
        for (CollectionPageModel page : dataSource) {
            if (page.getPhotos().contains(actualObject.getPageModel().getPhotos().stream().findFirst().get())) {
                dataSource.remove(fromPosition - 1);
                page.getPhotos().set(0, actualObject.getPageModel().getPhotos().stream().findFirst().get());
                dataSource.add(toPosition - 1, page);
                break;
            }
        }
    }

    void showSortAlertDialog() {
        // The host shows the sort dialog, and its choices come back through the four sort
        // callbacks below.
        editAlbumFragmentListener.onSortPhotosDialog(this);
    }

    @Override
    public void onOldToNewClickListener() {
        editFlag = true;
        // Sorts oldest first by the pages' dd-MM-yyyy dates, then reloads; this counts as an
        // unsaved change.
        collection.getPages().sort((p1, p2) -> toDate(p1.getDate()).compareTo(toDate(p2.getDate())));
        loadAlbumData();
    }

    @Override
    public void onNewToOldClickListener() {
        editFlag = true;
        collection.getPages().sort((p1, p2) -> toDate(p2.getDate()).compareTo(toDate(p1.getDate())));
        loadAlbumData();
    }

    @Override
    public void onRestartClickListener() {
        editFlag = false;
        // Restores the stored index order and clears the unsaved-change flag without calling the
        // API.
        collection.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
        loadAlbumData();
    }
    
    @Override
    public void onCancelClickListener() {
        editFlag = false;
        // Leaves without saving; in-place changes to the collection's pages are not undone.
        requireFragmentManager().popBackStack();
    }

    /**
     * Interface to communicate this fragment and the hosting activity host
     */
    public interface EditAlbumFragmentListener {
        void onEditAlbumHelp();

        void onRestartBackPressed();

        /**
         * The host shows the dialog and calls the given listener when a button is pressed.
         */
        void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener alertDialogClickListener);

        void onShowConfirmChangesPressed();

        void onSortPhotosDialog(SortPhotosAlertDialogFragment.SortPhotosAlertDialogClickListener clickListener);

        void onHideMenu();
    }

    void updateGridSize(int spanCount) {
        // Replaces the recycler's layout manager with a new plain GridLayoutManager at the given
        // column count, one span per cell.
        GridLayoutManager manager = new GridLayoutManager(requireActivity(), spanCount);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        };
        manager.setSpanSizeLookup(spanSizeLookup);
        // Animates the change in column count.
        TransitionManager.beginDelayedTransition(recyclerView);
        recyclerView.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
    }
}
