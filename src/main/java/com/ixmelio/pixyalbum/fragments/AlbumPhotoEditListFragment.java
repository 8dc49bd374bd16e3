/*
 * Displays the pages of one album in a swipeable pager for editing and keeps the album model in
 * step with the backend when photos are added, reordered or removed. The page-change callback
 * records the selected page in AlbumDataSingleton. When the album has collaborators, it first
 * checks a per-page lock entry in Firebase Realtime Database and moves the lock to the new page.
 * addPhotosToPage and refreshPhotosToCollection reload the album, pad the target page with empty
 * placeholder slots and rebuild the adapter. Adapter events arrive through the implemented
 * listener and are relayed unchanged to the host's listener, which must be set before the fragment
 * is created or destroyed.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.AlbumPhotoEditViewPagerAdapter;
import com.ixmelio.pixyalbum.adapters.helpers.ZoomOutPageTransformer;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ConvertIndividualPagesDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.models.AlertDialogModel;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.collections.AddPhotosToCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.PhotoRequestModel;
import com.ixmelio.pixyalbum.models.api.collections.ReorderPhotosFromCollectionRequestModel;
import com.ixmelio.pixyalbum.models.api.products.CustomerProductRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomerCollections;
import com.ixmelio.pixyalbum.services.APIResponseCustomerProducts;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AlbumPhotoEditListFragment extends Fragment implements AlbumPhotoEditViewPagerAdapter.AlbumPhotoEditListActionListener {

    private final String TAG = "AlbumPhotoEditListFragment";
    private AlbumPhotoEditViewPagerAdapter albumPhotoEditViewPagerAdapter;
    /**
     * Working copy of the photos passed to addPhotosToPage; it is cleared and refilled on each
     * call and read later by the fetch callback.
     */
    private final List<PhotoModel> photos = new ArrayList<>();
    /**
     * Album being edited, first read from the arguments and then replaced by each successful
     * fetch; position i in the pager maps to getPages().get(i).
     */
    private CollectionModel collection;
    private ViewPager2 viewPager;

    /**
     * Host callback; onCreateView's lock dialog and onDestroy call it without a null check, so
     * setAlbumPhotoEditListActionListener must run before either.
     */
    private AlbumPhotoEditListActionListener albumPhotoEditListActionListener;

    /**
     * Host-side callbacks. Besides the adapter events relayed at the end of the class, the host
     * gets onDeletePageToCollection after the last album-photo update and onEmptyPageModel when
     * the fragment is destroyed.
     */
    public interface AlbumPhotoEditListActionListener {
        void onDeleteAlbum(CollectionPageModel collectionPageModel);

        void onPhotoDetailHelp();

        void onAddPhotosToPage(CollectionPageModel collectionPageModel, int index);

        void onShowDeleteDialog(AlertDialogModel dialogModel, DeleteAlertDialogFragment.AlertDialogClickListener clickListener);

        void onShowDuplicateAlertDialog();

        void onEditPage(CollectionPageModel collectionPageModel);

        void onCroppedPage(PhotoRequestModel photoRequestModel, CollectionPageModel collectionPageModel);

        void onConvertIndividualPage(CollectionPageModel collectionPageModel);

        void onDeleteExcessPhotos(CollectionPageModel collectionPageModel, PageType type);

        void onEditIndividualPhoto(CollectionPageModel collectionPageModel, int position);

        void onDeletePhoto(String idPage, List<String> idPhotos);

        void onDeletePageAddedToCollage(List<PhotoModel>photos);

        void onDeletePageToCollection(CollectionPageModel collectionPageModel);

        void onEmptyPageModel();

        void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel);

        void onHideMenu();

        void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener clickListener);

        void onConvertIndividualPagesDialog(ConvertIndividualPagesDialogFragment.ConvertDialogClickListener clickListener, boolean hasTwoLeftPages);
    }


    public AlbumPhotoEditListFragment() {
    }


    /**
     * The bundle is expected to carry the album as a Parcelable under "collection_selected", which
     * onCreate reads.
     */
    public static AlbumPhotoEditListFragment newInstance(Bundle bundle) {
        AlbumPhotoEditListFragment fragment = new AlbumPhotoEditListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the host clear its page state once this editor goes away; throws if no listener was
        // set.
        albumPhotoEditListActionListener.onEmptyPageModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, collection stays null and the pager setup in onCreateView would fail
        // on it.
        if (getArguments() != null) {
            collection = getArguments().getParcelable("collection_selected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_photo_edit_list, container, false);
        // The editor writes the name of the lock key currently held ("message_page_<index>") to
        // this preferences file, so other code can find and release it later.
        SharedPreferences preferences = requireActivity().getSharedPreferences("realtime_database", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        viewPager = view.findViewById(R.id.viewPager);
        // Pager state is not saved or restored by the framework; the starting page is taken from
        // AlbumDataSingleton at the end of this method instead.
        viewPager.setSaveEnabled(false);
        viewPager.setPageTransformer(new ZoomOutPageTransformer());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The pager position is used directly as an index into the sorted page list, so
                // adapter order and collection order must match.
                CollectionPageModel target = collection.getPages().get(position);

                // Collaborative albums go through a lock check against Firebase; single-user
                // albums just record the selection synchronously below.
                if (AlbumDataSingleton.getInstance().isAnyCollaborators()) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    // Lock entries live under album/<collection id> as children named
                    // "message_page_<page index>", whose value is the uid of the user editing that
                    // page.
                    DatabaseReference myRef = database.getReference().child("album").child(collection.getId());
                    Task<DataSnapshot> myRefTask = myRef.get();
                    myRefTask.addOnCompleteListener(task -> {
                        // If the read fails, nothing is recorded and the singleton keeps pointing
                        // at the previously selected page.
                        if (task.isSuccessful()) {
                            // The page is locked unless the lock is missing or belongs to the current user
                            if (task.getResult().hasChild("message_page_" + target.getIndex())) {
                                // The lock counts as ours if it holds our uid, either plain or
                                // with the "__updated" suffix; getValue() is compared directly, so
                                // the child is assumed to hold a non-null value.
                                if (task.getResult().child("message_page_" + target.getIndex()).getValue().equals(auth.getUid()) || task.getResult().child("message_page_" + target.getIndex()).getValue().equals(auth.getUid() + "__updated")) {
                                    // getSelectedIndex() still holds the previous page here
                                    // because it is only updated two lines below; this order lets
                                    // the lock move from the old page to position.
                                    changeAlbumFirebaseMessage(AlbumDataSingleton.getInstance().getSelectedIndex(), position);
                                    // The key saved here is built from the page's own index, while
                                    // the lock move above uses pager positions.
                                    editor.putString("firebase_message", "message_page_" + collection.getPages().get(position).getIndex());
                                    editor.apply();
                                    AlbumDataSingleton.getInstance().setSelectedPageToEdit(target);
                                    AlbumDataSingleton.getInstance().setSelectedIndex(position);
                                    AlbumDataSingleton.getInstance().setSelectedPageId(target.getId());
                                } else {
                                    // Another collaborator holds this page, so the selection is
                                    // not recorded and the user is told to retry.
                                    AlertDialogModel dialogModel = new AlertDialogModel(
                                            R.mipmap.error_face,
                                            "¡Oups!",
                                            "Otro colaborador está editando está página, intenta en unos segundos.",
                                            R.color.colorError,
                                            "",
                                            "",
                                            true,
                                            false
                                    );
                                    albumPhotoEditListActionListener.onShowAlertDialog(dialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                                        @Override
                                        public void onAlertDialogClickListener(View view) {
                                            // Acknowledging the dialog leaves the editor entirely
                                            // by popping the back stack at once, rather than
                                            // staying on a page someone else is editing.
                                            requireActivity().getSupportFragmentManager().popBackStackImmediate();
                                        }

                                        @Override
                                        public void onSecondAlertDialogClickListener(View view) {

                                        }
                                    });
                                }
                            } else {
                                // No lock exists for this page, so the user claims it by moving
                                // their lock from the previous page, exactly as in the owned-lock
                                // branch.
                                changeAlbumFirebaseMessage(AlbumDataSingleton.getInstance().getSelectedIndex(), position);
                                editor.putString("firebase_message", "message_page_" + collection.getPages().get(position).getIndex());
                                editor.apply();
                                AlbumDataSingleton.getInstance().setSelectedPageToEdit(target);
                                AlbumDataSingleton.getInstance().setSelectedIndex(position);
                                AlbumDataSingleton.getInstance().setSelectedPageId(target.getId());
                            }
                        }
                    });
                } else {
                    // Without collaborators the selection is stored immediately, with no database
                    // round trip.
                    AlbumDataSingleton.getInstance().setSelectedPageToEdit(target);
                    AlbumDataSingleton.getInstance().setSelectedIndex(position);
                    AlbumDataSingleton.getInstance().setSelectedPageId(target.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // The adapter reports page actions back to this fragment, which relays them to the host.
        albumPhotoEditViewPagerAdapter = new AlbumPhotoEditViewPagerAdapter(requireActivity(), collection);
        albumPhotoEditViewPagerAdapter.setAlbumPhotoEditListActionListener(this);
        viewPager.setAdapter(albumPhotoEditViewPagerAdapter);
        // Jumps without animation to the page remembered in the singleton, which also fires
        // onPageSelected for that position.
        viewPager.setCurrentItem(AlbumDataSingleton.getInstance().getSelectedIndex(), false);
        return view;
    }

    /**
     * Adds photos to slots of page idPage. The album is fetched fresh, the page is padded with
     * placeholders, and each photo gets a free slot index. Album-sourced photos are then moved one
     * by one; photos from other sources are sent as one add request. firstAvailableIndex is the
     * slot the user tapped and goes to the first photo.
     */
    public void addPhotosToPage(List<PhotoModel> photos, String idPage, ImagesSourcesType source, int firstAvailableIndex) {
        this.photos.clear();
        String collectionIdentifier = AlbumDataSingleton.getInstance().getCollectionIdentifier();
        this.photos.addAll(photos);
        // The album is reloaded from the backend, so slot indices are computed against the
        // server's current page contents rather than the local copy.
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(
                null,
                collectionIdentifier,
                ProductType.ALBUM.getText()), new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel collectionResponse) {
                // Pages and their photos are sorted by index so that setAddPlaceholder, which
                // compares list positions with indices, can insert gaps in the right places.
                collectionResponse.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
                collectionResponse.getPages().forEach(x -> x.getPhotos().sort(Comparator.comparing(PhotoModel::getIndex)));
                collection = collectionResponse;
                // get() throws NoSuchElementException if the fetched album no longer has a page
                // with idPage.
                CollectionPageModel target = collectionResponse.getPages().stream().filter(x -> x.getId().equals(idPage)).findFirst().get();
                // Collage pages have 4 slots and vertical or horizontal pages 2; any other
                // template gets no placeholders, so it has no free slots beyond what the server
                // returned.
                if (target.getTemplate().equals(PageType.COLLAGE.getText())) {
                    setAddPlaceholder(target, 4);
                } else if (target.getTemplate().equals(PageType.VERTICAL.getText()) || target.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                    setAddPlaceholder(target, 2);
                }
                // Single-element array so the lambda below can increment the counter, since
                // captured locals must be effectively final.
                int[] counter = {0};
                ArrayList<PhotoModel> photosForUpload = new ArrayList<>();
                // Free slots are the placeholders without an id; the first photo takes the requested slot
                List<Integer> availableIndex = target.getPhotos().stream().filter(x -> x.getId() == null).map(PhotoModel::getIndex).collect(Collectors.toList());
                // Example: a collage holding photos at indices 1 and 3 has free slots [0, 2]; with
                // firstAvailableIndex 2 this leaves [0].
                availableIndex.removeIf(x -> x == firstAvailableIndex);
                // Continuing the example, photos A and B get indices 2 and 0. Each photo after the
                // first takes availableIndex.get(counter - 1), so passing more photos than free
                // slots throws IndexOutOfBoundsException.
                AlbumPhotoEditListFragment.this.photos.forEach(x -> {
                    if (counter[0] > 0) {
                        x.setIndex(availableIndex.get(counter[0] - 1));
                    } else {
                        x.setIndex(firstAvailableIndex);
                    }
                    counter[0] += 1;
                });
                for (PhotoModel photoModel : AlbumPhotoEditListFragment.this.photos) {
                    String[] imageUrl;
                    String[] imagePrintUrl;
                    // Photos already in the user's collection keep their id so they can be moved
                    // by id instead of uploaded again.
                    if (source == ImagesSourcesType.ALBUM) {
                        // split takes a regex and "?" is a metacharacter, hence Pattern.quote;
                        // element 0 is the URL without its query string, or the whole URL if there
                        // is none.
                        imageUrl = photoModel.getImageUrl().split(Pattern.quote("?"));
                        imagePrintUrl = photoModel.getPrintUrl().split(Pattern.quote("?"));
                        PhotoModel photoForSave = new PhotoModel(
                                photoModel.getId(),
                                imageUrl[0],
                                imagePrintUrl[0],
                                photoModel.getIndex(),
                                photoModel.getTitle(),
                                photoModel.getDate(),
                                photoModel.isTruncatedText(),
                                photoModel.isEditable(),
                                photoModel.getIndexForUpload(),
                                photoModel.getSourceId(),
                                photoModel.getSource(),
                                photoModel.getWidth(),
                                photoModel.getHeight(),
                                photoModel.isDownload(),
                                photoModel.getPage()
                        );
                        photosForUpload.add(photoForSave);
                    } else {
                        // Photos from other sources get a null id and their full URLs, so the
                        // backend treats them as new photos.
                        PhotoModel photoForSave = new PhotoModel(
                                null,
                                photoModel.getImageUrl(),
                                photoModel.getPrintUrl(),
                                photoModel.getIndex(),
                                photoModel.getTitle(),
                                photoModel.getDate(),
                                photoModel.isTruncatedText(),
                                photoModel.isEditable(),
                                photoModel.getIndexForUpload(),
                                photoModel.getSourceId(),
                                photoModel.getSource(),
                                photoModel.getWidth(),
                                photoModel.getHeight(),
                                photoModel.isDownload(),
                                photoModel.getPage()
                        );
                        photosForUpload.add(photoForSave);
                    }
                }
                if (source == ImagesSourcesType.ALBUM) {
                    // One update request per photo. Only the photo that equals the list's last
                    // element is flagged as last, and its success callback notifies the host.
                    photosForUpload.forEach(x ->
                            updatePhotoFromUserCollection(x, idPage, collectionIdentifier,
                                    x.equals(photosForUpload.get(photosForUpload.size() - 1)))
                    );
                } else {
                    // Single-element array holding the one request that carries every new photo
                    // for this page.
                    AddPhotosToCollectionRequestModel[] addPhotosToCollectionRequestModel = {new AddPhotosToCollectionRequestModel(
                            null,
                            collectionIdentifier,
                            idPage,
                            photosForUpload)};
                    // collectionResponse is the same object now stored in collection, so the slot
                    // updates made in the callback also change what the rebuilt adapter shows.
                    addPhotosToUserCollection(addPhotosToCollectionRequestModel, idPage, collectionResponse);
                }
            }

            @Override
            public void onFailureResponse(String message) {
                // The response can arrive after the fragment is detached, when requireContext
                // would throw, so the error is dropped.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Fills missing slots up to the given quantity with empty placeholder photos
    private void setAddPlaceholder(CollectionPageModel page, int quantity) {
        // Walks slots 0..quantity-1 and inserts a placeholder wherever the sorted photo at that
        // position has a different index. Example, indices [1, 3], quantity 4: x=0 inserts →
        // [0p,1,3]; x=1 matches; x=2 inserts → [0p,1,2p,3]; x=3 matches. Afterwards list position
        // equals slot index for those slots.
        for (int x = 0; x < quantity; x++) {
            if(x >= page.getPhotos().size() || x != page.getPhotos().get(x).getIndex()) {
                page.getPhotos().add(x, new PhotoModel(null, null, null, x, null, null,
                        false, false, x, null, null, 0, 0, false, page.getIndex()));
            }
        }
    }

    private void addPhotosToUserCollection(AddPhotosToCollectionRequestModel[] addPhotosToCollectionRequestModel, String idPage, CollectionModel collectionResponse) {
        // Only the first element of the array is sent.
        APIResponseCustomerCollections.addPhotosToUserCollection(addPhotosToCollectionRequestModel[0], new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> response) {
                // Each returned photo replaces the list entry at its index, which relies on
                // placeholders having made list position equal slot index; get() throws if idPage
                // is missing.
                response.forEach(x -> collectionResponse.getPages().stream().filter(z -> z.getId().equals(idPage)).findFirst().get().getPhotos().set(x.getIndex(), x));
                // A new adapter is built instead of notifying the old one, so every page is bound
                // again from collection; the current item is then restored from the singleton.
                albumPhotoEditViewPagerAdapter = new AlbumPhotoEditViewPagerAdapter(requireActivity(), collection);
                albumPhotoEditViewPagerAdapter.setAlbumPhotoEditListActionListener(AlbumPhotoEditListFragment.this);
                viewPager.setAdapter(albumPhotoEditViewPagerAdapter);
                viewPager.setCurrentItem(AlbumDataSingleton.getInstance().getSelectedIndex(), false);
            }

            @Override
            public void onFailureResponse(String message) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updatePhotoFromUserCollection(PhotoModel photo, String page, String collectionId, boolean lastElement) {
        // Only the photo id, page id, collection id and target index are sent, which moves an
        // existing photo into the slot chosen in addPhotosToPage.
        PhotoRequestModel photoRequestModel = new PhotoRequestModel(
                null,
                null,
                null,
                null,
                photo.getId(),
                page,
                collectionId,
                null,
                null,
                photo.getIndex()
        );
        APIResponseCustomerCollections.updatePhotoFromUserCollection(photoRequestModel, new GeneralResponseInterface<PhotoModel>() {

            @Override
            public void onSuccessResponse(PhotoModel response) {
                // Writes the server's copy of the photo into the local page at its returned index;
                // the pager is not refreshed here.
                collection.getPages().stream().filter(x -> x.getId().equals(page)).findFirst().get().getPhotos().set(response.getIndex(), response);
                // For the photo flagged last, the host receives the updated page so it can
                // continue once the album photos have been placed.
                if (lastElement) {
                    albumPhotoEditListActionListener.onDeletePageToCollection(collection.getPages().stream().filter(x -> x.getId().equals(page)).findFirst().get());
                }
            }

            @Override
            public void onFailureResponse(String message) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empties the slots that held the given photo ids on page page, locally only, by replacing
     * each with a placeholder at the same index.
     */
    public void deletePhotosToCollection(String page, List<String> photos) {
        photos.forEach(photo -> {
            // AtomicInteger is a mutable holder the forEach lambda can write to; it starts at 0.
            AtomicInteger en = new AtomicInteger();
            collection.getPages().stream().filter(x -> x.getId().equals(page)).findFirst().get().getPhotos().forEach(z -> {
                // Placeholder slots have a null id and are skipped so equals is not called on
                // null.
                if (z.getId() != null) {
                    if (z.getId().equals(photo)) {
                        en.set(z.getIndex());
                    }
                }
            });
            // The replacement keeps the slot index in both index fields; its page field is 0,
            // while setAddPlaceholder uses the page's index.
            collection.getPages().stream().filter(x -> x.getId().equals(page)).findFirst().get().getPhotos().set(en.get(), new PhotoModel(null, null, null, en.get(), null, null,
                    false, false, en.get(), null, null, 0, 0, false, 0));
        });
        // Unlike the fetch paths, this reuses the existing adapter and only asks it to rebind.
        albumPhotoEditViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the whole album from the backend and rebuilds the pager around it, re-padding page
     * idPage with placeholders.
     */
    public void refreshPhotosToCollection(String idPage) {
        String collectionIdentifier = AlbumDataSingleton.getInstance().getCollectionIdentifier();
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(new CustomerProductRequestModel(
                null,
                collectionIdentifier,
                ProductType.ALBUM.getText()), new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel collectionResponse) {
                collectionResponse.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
                collectionResponse.getPages().forEach(x -> {
                    x.getPhotos().sort(Comparator.comparing(PhotoModel::getIndex));
                });
                // Unlike addPhotosToPage, a missing page is tolerated: the album is still
                // replaced, just without placeholders.
                CollectionPageModel target = collectionResponse.getPages().stream().filter(x -> x.getId().equals(idPage)).findFirst().orElse(null);
                if(target != null) {
                    if (target.getTemplate().equals(PageType.COLLAGE.getText())) {
                        setAddPlaceholder(target, 4);
                    } else if (target.getTemplate().equals(PageType.VERTICAL.getText()) || target.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                        setAddPlaceholder(target, 2);
                    }
                }
                // Replaced after padding so the adapter never sees the unpadded page.
                collection = collectionResponse;
                // Rebuilding the adapter resets all pages; setCurrentItem keeps the user on the
                // page stored in the singleton.
                albumPhotoEditViewPagerAdapter = new AlbumPhotoEditViewPagerAdapter(requireActivity(), collection);
                albumPhotoEditViewPagerAdapter.setAlbumPhotoEditListActionListener(AlbumPhotoEditListFragment.this);
                viewPager.setAdapter(albumPhotoEditViewPagerAdapter);
                viewPager.setCurrentItem(AlbumDataSingleton.getInstance().getSelectedIndex(), false);
            }

            @Override
            public void onFailureResponse(String message) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Moves the edit lock entry from the previous page to the newly selected one
    private void changeAlbumFirebaseMessage(int fromIndex, int toIndex) {
        // Moving to the same page is a no-op, so reselecting a page never removes the user's own
        // lock.
        if (fromIndex != toIndex) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference().child("album").child(AlbumDataSingleton.getInstance().getCollectionIdentifier());
            Task<DataSnapshot> myRefTask = myRef.get();
            // The node is read under the singleton's collection identifier, while onPageSelected
            // reads it under collection.getId().
            myRefTask.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // If no lock exists at fromIndex, nothing is written and no lock is created at
                    // toIndex.
                    if (task.getResult().hasChild("message_page_" + fromIndex)) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        Object userUID = task.getResult().child("message_page_" + fromIndex).getValue();
                        // Whatever value was stored (the uid, possibly with its suffix) is copied
                        // as is to the new key.
                        map.put("message_page_" + toIndex, userUID);
                        task.getResult().getRef().updateChildren(map);
                        // The copy and the delete are two separate writes, so for a moment both
                        // keys hold the lock.
                        task.getResult().child("message_page_" + fromIndex).getRef().removeValue();
                    }
                }
            });
        }
    }

    /**
     * Must be called before onCreateView and onDestroy, which call the listener directly.
     */
    public void setAlbumPhotoEditListActionListener(AlbumPhotoEditListActionListener albumPhotoEditListActionListener) {
        this.albumPhotoEditListActionListener = albumPhotoEditListActionListener;
    }


    /**
     * This method and every following override only pass the adapter's event unchanged to the host
     * listener; the fragment adds no handling of its own.
     */
    @Override
    public void onDeleteAlbum(CollectionPageModel collectionPageModel) {
        albumPhotoEditListActionListener.onDeleteAlbum(collectionPageModel);
    }

    @Override
    public void onPhotoDetailHelp() {
        albumPhotoEditListActionListener.onPhotoDetailHelp();
    }

    @Override
    public void onAddPhotosToPage(CollectionPageModel collectionPageModel, int index) {
        albumPhotoEditListActionListener.onAddPhotosToPage(collectionPageModel, index);
    }

    @Override
    public void onShowDuplicateAlertDialog() {
        albumPhotoEditListActionListener.onShowDuplicateAlertDialog();
    }

    @Override
    public void onEditPage(CollectionPageModel collectionPageModel) {
        albumPhotoEditListActionListener.onEditPage(collectionPageModel);
    }

    @Override
    public void onCroppedPage(PhotoRequestModel photoRequestModel, CollectionPageModel collectionPageModel) {
        albumPhotoEditListActionListener.onCroppedPage(photoRequestModel, collectionPageModel);
    }

    @Override
    public void onConvertIndividualPage(CollectionPageModel collectionPageModel) {
        albumPhotoEditListActionListener.onConvertIndividualPage(collectionPageModel);
    }

    @Override
    public void onDeleteExcessPhotos(CollectionPageModel collectionPageModel, PageType type) {
        albumPhotoEditListActionListener.onDeleteExcessPhotos(collectionPageModel, type);
    }

    @Override
    public void onEditIndividualPhoto(CollectionPageModel collectionPageModel, int position) {
        albumPhotoEditListActionListener.onEditIndividualPhoto(collectionPageModel, position);
    }

    @Override
    public void onDeletePhoto(String idPage, List<String> ids) {
        albumPhotoEditListActionListener.onDeletePhoto(idPage, ids);
    }

    @Override
    public void onDeletePageAddedToCollage(List<PhotoModel> ids) {
        albumPhotoEditListActionListener.onDeletePageAddedToCollage(ids);
    }

    @Override
    public void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel) {
        albumPhotoEditListActionListener.onReorderPhotosFromCollection(reorderPhotosFromCollectionRequestModel);
    }

    @Override
    public void onHideMenu() {
        albumPhotoEditListActionListener.onHideMenu();
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel alertDialogModel, AlertDialogFragment.AlertDialogClickListener clickListener) {
        albumPhotoEditListActionListener.onShowAlertDialog(alertDialogModel, clickListener);
    }

    @Override
    public void onConvertIndividualPagesDialog(ConvertIndividualPagesDialogFragment.ConvertDialogClickListener clickListener, boolean hasTwoLeftPages) {
        albumPhotoEditListActionListener.onConvertIndividualPagesDialog(clickListener, hasTwoLeftPages);
    }

    @Override
    public void onShowDeleteDialog(AlertDialogModel dialogModel, DeleteAlertDialogFragment.AlertDialogClickListener clickListener) {
        albumPhotoEditListActionListener.onShowDeleteDialog(dialogModel, clickListener);
    }
}
