/*
 * Runs the page-editing screen for one album page. All pages of the collection sit in a ViewPager2
 * carousel, and the user can switch the page template, edit the caption and date, delete the page,
 * and add or reorder photos. Most actions go to an AlbumDetailActionListener supplied by the host.
 * The fragment keeps the fetched collection and the current page model in fields and mirrors the
 * selected page into AlbumDataSingleton. When collaborators exist, a page is claimed through a
 * "message_page_N" entry under the album node in Firebase Realtime Database before it becomes the
 * selected page. Adding photos re-fetches the album, assigns free slot indexes, sends update or
 * add requests, and then refreshes the adapter.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.adapters.AlbumViewPagerAdapter;
import com.ixmelio.pixyalbum.adapters.PhotoPageCollectionAdaptrer;
import com.ixmelio.pixyalbum.enums.CaptionType;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.fragments.Dialogs.AlertDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.ConvertIndividualPagesDialogFragment;
import com.ixmelio.pixyalbum.fragments.Dialogs.DeleteAlertDialogFragment;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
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

/**
 * The fragment implements the caption dialog, date dialog, page adapter and carousel adapter
 * listener interfaces, so those children call straight back into it. Several of those callbacks do
 * nothing but relay to albumDetailActionListener, which makes the host the place where server
 * changes are really made.
 */
public class AlbumPhotoEditFragment extends Fragment implements View.OnClickListener, EditSpineDialogFragment.EditCaptionListener, EditDateDialogFragment.OnDatePickerCaptionListener, PhotoPageCollectionAdaptrer.PhotoPageCollectionListener, AlbumViewPagerAdapter.ItemCLickListener {

    private static final String TAG = AlbumPhotoEditFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back in onCreate. The collection itself goes
     * under the literal key "collection_selected", so that string must match in both places.
     */
    public static final String ALBUM_ITEM = "album_item";
    public static final String LIMIT_IN_PROJECT = "limit_in_project";
    public static final String ALBUM_IN_PROJECT = "album_in_project";

    /**
     * The page-title view and, further down, the help button belong to the host activity's layout,
     * not to this fragment's layout. They are looked up through requireActivity(), so they exist
     * only while the fragment is attached to an activity that contains them.
     */
    private TextView configurationTextView;
    private TextView editTextView;
    private TextView rotateTextView;
    private TextView dateTextView;
    private TextView commentTextView;
    private TextView deleteTextView;
    private ImageView editIconImageView;
    private ImageView rotateIconImageView;
    private ImageView dateIconImageView;
    private ImageView commentIconImageView;
    private ImageView deleteIconImageView;
    private ImageButton rectagleImageButton;
    private ImageButton fullImageButton;
    private ImageButton squareImageButton;
    private ImageButton collageImageButton;
    private ImageButton horizontalImageButton;
    private ImageButton verticalImageButton;
    private ConstraintLayout dateContainerView;
    /**
     * Set in onAttach when the host is an AlbumDetailActivity, or through
     * setAlbumDetailActionListener otherwise. onStart and onResume call it without a null check,
     * so one of the two must have happened before the fragment starts.
     */
    private AlbumDetailActionListener albumDetailActionListener;

    /**
     * limitInProject caps the number of pictures in the project. picturesInProject is the current
     * count. Together they decide whether converting a multi-photo page into single pages would go
     * over the cap, and picturesInProject also guards against deleting the last page.
     */
    private int limitInProject;
    private int picturesInProject;

    /**
     * collection is replaced wholesale by every successful album fetch. collectionPageModel is the
     * page being edited and is re-pointed by onPageSelected, the caption and date callbacks, and
     * refreshRecyclerView. It may therefore be a different object from the matching entry in
     * collection.getPages().
     */
    private CollectionModel collection;
    private CollectionPageModel collectionPageModel;

    private ViewPager2 viewPager;
    private AlbumViewPagerAdapter adapter;
    private LoadingListener loadingListener;

    private LinearLayout warningLinearLayout;
    private LinearLayout sliderDotspanel;
    /**
     * Tile views for the page indicator. validateDots sizes the array as the number of pages plus
     * one, and the extra last slot holds a "..." tile.
     */
    private LinearLayout[] dots;

    private ConstraintLayout commentContainerView;
    /**
     * Scratch list used by addPhotosToPage. It is cleared and refilled on each call, so it only
     * ever holds the photos of the latest request.
     */
    private final List<PhotoModel> photos = new ArrayList<>();

    private ImageView pageSelectedImageView;

    public AlbumPhotoEditFragment() {

    }

    /**
     * Packs the page, the picture count, the picture limit and the whole collection into the
     * arguments Bundle. This way the values survive the fragment being recreated, and onCreate can
     * restore them.
     */
    public static AlbumPhotoEditFragment newInstance(CollectionPageModel collectionPageModel, int picturesInProject, int limitInProject, CollectionModel collectionModel) {
        AlbumPhotoEditFragment fragment = new AlbumPhotoEditFragment();
        Bundle args = new Bundle();
        args.putParcelable(ALBUM_ITEM, collectionPageModel);
        args.putInt(ALBUM_IN_PROJECT, picturesInProject);
        args.putInt(LIMIT_IN_PROJECT, limitInProject);
        args.putParcelable("collection_selected", collectionModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the four values packed by newInstance. When the fragment was built without
        // arguments, the fields keep their defaults of null and zero.
        if (getArguments() != null) {
            this.collection = getArguments().getParcelable("collection_selected");
            this.collectionPageModel = getArguments().getParcelable(ALBUM_ITEM);
            this.picturesInProject = getArguments().getInt(ALBUM_IN_PROJECT);
            this.limitInProject = getArguments().getInt(LIMIT_IN_PROJECT);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        configurationTextView.setText("Editar página");
        albumDetailActionListener.onHideMenu();


        // Matches the stored template string against each PageType's text and applies the first
        // match. When no type matches, the buttons stay as the layout defines them. Passing true
        // makes configureView jump the carousel to the singleton's selected index, which can
        // trigger onPageSelected.
        if (collectionPageModel.getTemplate().equals(PageType.FIT.getText())) {
            configureView(PageType.FIT, true);
        } else if (collectionPageModel.getTemplate().equals(PageType.FULL.getText())) {
            configureView(PageType.FULL, true);
        } else if (collectionPageModel.getTemplate().equals(PageType.BORDER.getText())) {
            configureView(PageType.BORDER, true);
        } else if (collectionPageModel.getTemplate().equals(PageType.COLLAGE.getText())) {
            configureView(PageType.COLLAGE, true);
        } else if (collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
            configureView(PageType.HORIZONTAL, true);
        } else if (collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
            configureView(PageType.VERTICAL, true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment comes back to the foreground, for example after a child
        // dialog or screen closes. It resets the shared title view and hides the host menu again,
        // since other screens may have changed both.
        configurationTextView.setText("Editar página");
        albumDetailActionListener.onHideMenu();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both listeners are taken from the context only when it is an AlbumDetailActivity. Under
        // any other host, loadingListener stays null and albumDetailActionListener has to be
        // injected through its setter.
        if (context instanceof AlbumDetailActivity) {
            albumDetailActionListener = (AlbumDetailActionListener) context;
        }
        if (context instanceof AlbumDetailActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_photo_edit, container, false);
        this.configurationTextView = requireActivity().findViewById(R.id.configurationTextView);

        this.editTextView = view.findViewById(R.id.editTextView);
        this.rotateTextView = view.findViewById(R.id.rotateTextView);
        this.dateTextView = view.findViewById(R.id.dateTextView);
        this.commentTextView = view.findViewById(R.id.commentTextView);
        this.deleteTextView = view.findViewById(R.id.deleteTextView);

        this.editIconImageView = view.findViewById(R.id.editIconImageView);
        this.rotateIconImageView = view.findViewById(R.id.rotateIconImageView);
        this.dateIconImageView = view.findViewById(R.id.dateIconImageView);
        this.commentIconImageView = view.findViewById(R.id.commentIconImageView);
        this.deleteIconImageView = view.findViewById(R.id.deleteIconImageView);

        ConstraintLayout editContainerLayout = view.findViewById(R.id.editContainerView);
        ConstraintLayout rotateContainerLayout = view.findViewById(R.id.rotateContainerView);
        this.dateContainerView = view.findViewById(R.id.dateContainerView);
        this.commentContainerView = view.findViewById(R.id.commentContainerView);
        ConstraintLayout deleteContainerLayout = view.findViewById(R.id.deleteContainerView);

        // The date option starts disabled and grey. It is enabled below when the singleton says
        // dates are shown, and each configure* method sets it again according to the current
        // template.
        dateContainerView.setEnabled(false);
        Button doneButton = view.findViewById(R.id.doneButton);
        ImageButton helpButton = requireActivity().findViewById(R.id.helpButton);

        this.warningLinearLayout = view.findViewById(R.id.warningLinearLayout);
        this.sliderDotspanel = view.findViewById(R.id.sliderDots);

        rectagleImageButton = view.findViewById(R.id.rectagleImageButton);
        fullImageButton = view.findViewById(R.id.fullImageButton);
        squareImageButton = view.findViewById(R.id.squareImageButton);
        collageImageButton = view.findViewById(R.id.collageImageButton);
        horizontalImageButton = view.findViewById(R.id.horizontalImageButton);
        verticalImageButton = view.findViewById(R.id.verticalImageButton);

        // Template buttons do not apply their template directly. They go through
        // updateTemplateValidation, which may first ask the user to split the page or drop photos
        // when the new template holds fewer photos.
        this.rectagleImageButton.setOnClickListener(v -> this.updateTemplateValidation(PageType.FIT));
        this.fullImageButton.setOnClickListener(v -> this.updateTemplateValidation(PageType.FULL));
        this.squareImageButton.setOnClickListener(v -> this.updateTemplateValidation(PageType.BORDER));
        this.collageImageButton.setOnClickListener(v -> this.updateTemplateValidation(PageType.COLLAGE));
        this.horizontalImageButton.setOnClickListener(v -> this.updateTemplateValidation(PageType.HORIZONTAL));
        this.verticalImageButton.setOnClickListener(v -> this.updateTemplateValidation(PageType.VERTICAL));

        editContainerLayout.setOnClickListener(this);
        rotateContainerLayout.setOnClickListener(this);
        this.dateContainerView.setOnClickListener(this);
        this.commentContainerView.setOnClickListener(this);
        deleteContainerLayout.setOnClickListener(this);

        this.warningLinearLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // Done behaves like Back, so leaving the editor follows the activity's normal back
        // handling.
        doneButton.setOnClickListener(v -> requireActivity().onBackPressed());


        if (AlbumDataSingleton.getInstance().isShowDates()) {
            this.dateContainerView.setEnabled(true);
            this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
            this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        }

        ImageView previewArrowImageView = view.findViewById(R.id.previewArrowImageView);
        ImageView nextArrowImageView = view.findViewById(R.id.nextArrowImageView);

        // Hides the arrows at the two ends. picturesInProject is used here as the page count: with
        // picturesInProject 10, the page with index 9 hides the next arrow and the page with index
        // 0 hides the previous one.
        if (collectionPageModel.getIndex() == 0) {
            previewArrowImageView.setVisibility(View.GONE);
        }
        if (collectionPageModel.getIndex() == this.picturesInProject - 1) {
            nextArrowImageView.setVisibility(View.GONE);
        }

        this.pageSelectedImageView = view.findViewById(R.id.pageSelectedImageView);

        // Odd page indexes show the left-page icon and even ones the right-page icon. For example,
        // index 0 shows a right page and index 1 shows a left page.
        if (collectionPageModel.getIndex() % 2 != 0)
        {
            this.pageSelectedImageView.setImageDrawable(ContextCompat.getDrawable(this.requireContext(),R.drawable.ic_page_left));
        }
        else {
            this.pageSelectedImageView.setImageDrawable(ContextCompat.getDrawable(this.requireContext(),R.drawable.ic_page_right));
        }

        // The editor is captured by the page-change callback below. It records under
        // "firebase_message" the key of the page this user currently holds.
        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("realtime_database", Context.MODE_PRIVATE).edit();

        this.viewPager = view.findViewById(R.id.viewPager);
        // The adapter is built directly on collection.getPages(), so collection must be non-null
        // by now. Later data changes reach the carousel only through adapter.updateDataSet.
        this.adapter = new AlbumViewPagerAdapter(requireContext(), collection.getPages());
        this.adapter.setItemClickListener(this);
        this.viewPager.setAdapter(adapter);
        // Keeping three pages alive on each side, with clipping turned off, lets the neighbouring
        // pages show at the edges of the current page instead of being cut at the padding.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setClipChildren(false);
        this.viewPager.setClipToPadding(false);

        // ViewPager2 hosts its pages in an internal RecyclerView that is its first child. Turning
        // off overscroll there removes the edge glow when the user swipes past the first or last
        // page.
        RecyclerView recyclerView = (RecyclerView) this.viewPager.getChildAt(0);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        CompositePageTransformer pageTransformer = new CompositePageTransformer();
        pageTransformer.addTransformer(new MarginPageTransformer(40));
        pageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Shrinks pages as they move away from the centre, using scaleY = 0.14 * (1 -
                // |position|) + 0.85. The centred page (position 0) gets 0.99, a page halfway off
                // (0.5) gets 0.92, and a fully adjacent page (±1) gets 0.85.
                float f = 0.14f;
                float r = 1 - Math.abs(position);
                page.setScaleY((f * r) + 0.85f);
            }
        });

        this.viewPager.setPageTransformer(pageTransformer);
        // With saving disabled, ViewPager2 does not restore its own current item after recreation.
        // The position comes only from AlbumDataSingleton through setCurrentItem.
        this.viewPager.setSaveEnabled(false);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The icon follows collectionPageModel, which onPageSelected updates, not the
                // scroll position passed in. During a swipe it therefore shows the side of the
                // last selected page.
                if (collectionPageModel.getIndex() % 2 != 0)
                {
                    pageSelectedImageView.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_page_left));
                }
                else {
                    pageSelectedImageView.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_page_right));
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The adapter was built on this same pages list, so an adapter position indexes
                // directly into collection.getPages().
                CollectionPageModel item = collection.getPages().get(position);
                collectionPageModel = item;

                // Passes false because the carousel is already on this page, and jumping to the
                // singleton's index here could fight the user's swipe.
                if (collectionPageModel.getTemplate().equals(PageType.FIT.getText())) {
                    configureView(PageType.FIT, false);
                } else if (collectionPageModel.getTemplate().equals(PageType.FULL.getText())) {
                    configureView(PageType.FULL, false);
                } else if (collectionPageModel.getTemplate().equals(PageType.BORDER.getText())) {
                    configureView(PageType.BORDER, false);
                } else if (collectionPageModel.getTemplate().equals(PageType.COLLAGE.getText())) {
                    configureView(PageType.COLLAGE, false);
                } else if (collectionPageModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                    configureView(PageType.HORIZONTAL, false);
                } else if (collectionPageModel.getTemplate().equals(PageType.VERTICAL.getText())) {
                    configureView(PageType.VERTICAL, false);
                }

                // With collaborators, the page is claimed only after reading the album node. That
                // read is asynchronous, and when it fails nothing happens, so the singleton keeps
                // pointing at the previous page.
                if (AlbumDataSingleton.getInstance().isAnyCollaborators()) {
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    database.getReference().child("album").child(collection.getId()).get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // The "message_page_N" child holds the uid of the user editing page N,
                            // optionally followed by "__updated". If this user is the holder, the
                            // claim moves to the new page. If another uid is found, an alert is
                            // shown, and tapping it pops this fragment off the activity back stack
                            // so the user leaves the editor.
                            if (task.getResult().hasChild("message_page_" + item.getIndex())) {
                                if (task.getResult().child("message_page_" + item.getIndex()).getValue().equals(auth.getUid()) || task.getResult().child("message_page_" + item.getIndex()).getValue().equals(auth.getUid() + "__updated")) {
                                    // This runs before setSelectedIndex, so getSelectedIndex still
                                    // returns the previously selected position.
                                    // changeAlbumFirebaseMessage can then move the claim from the
                                    // old key to the new one.
                                    changeAlbumFirebaseMessage(AlbumDataSingleton.getInstance().getSelectedIndex(), position);
                                    // changeAlbumFirebaseMessage builds its keys from carousel
                                    // positions, while this key uses the page's own index. The two
                                    // match when the pages are sorted by index and each index
                                    // equals its position, which the album fetches in this
                                    // fragment set up by sorting.
                                    editor.putString("firebase_message", "message_page_" + collection.getPages().get(position).getIndex());
                                    editor.apply();
                                    AlbumDataSingleton.getInstance().setSelectedPageToEdit(item);
                                    AlbumDataSingleton.getInstance().setSelectedIndex(position);
                                    AlbumDataSingleton.getInstance().setSelectedPageId(item.getId());
                                } else {
                                    AlertDialogModel alertDialogModel = new AlertDialogModel(R.mipmap.error_face, "¡Oups!", "Otro colaborador está editando está página, intenta en unos segundos.", R.color.colorError, "", "", true, false);
                                    albumDetailActionListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                                        @Override
                                        public void onAlertDialogClickListener(View view) {
                                            requireActivity().getSupportFragmentManager().popBackStackImmediate();
                                        }

                                        @Override
                                        public void onSecondAlertDialogClickListener(View view) {

                                        }
                                    });
                                }
                            } else {
                                // No claim exists for this page, so it is free. The user's claim
                                // is moved onto it and the selection is stored exactly as in the
                                // holder branch.
                                changeAlbumFirebaseMessage(AlbumDataSingleton.getInstance().getSelectedIndex(), position);
                                editor.putString("firebase_message", "message_page_" + collection.getPages().get(position).getIndex());
                                editor.apply();
                                AlbumDataSingleton.getInstance().setSelectedPageToEdit(item);
                                AlbumDataSingleton.getInstance().setSelectedIndex(position);
                                AlbumDataSingleton.getInstance().setSelectedPageId(item.getId());
                            }
                        }
                    });
                } else {
                    // Without collaborators, no claim is needed, and the selection in the
                    // singleton is updated at once.
                    AlbumDataSingleton.getInstance().setSelectedPageToEdit(item);
                    AlbumDataSingleton.getInstance().setSelectedIndex(position);
                    AlbumDataSingleton.getInstance().setSelectedPageId(item.getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }
        });
        return view;
    }

    private void changeAlbumFirebaseMessage(int oldValue, int newValue) {
        // Moves whatever value is stored under "message_page_<old>" to "message_page_<new>" in the
        // album node of the singleton's collection id. For example, with old 2 and new 5,
        // message_page_5 receives message_page_2's value and message_page_2 is then removed. Equal
        // indexes, a failed read, or an absent old key all leave the database unchanged. The write
        // and the removal are separate calls, and neither is awaited.
        if (oldValue != newValue) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference().child("album").child(AlbumDataSingleton.getInstance().getCollectionIdentifier()).get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    if (task.getResult().hasChild("message_page_" + oldValue)) {
                        Map<String, Object> childUpdate = new HashMap<>();
                        childUpdate.put("message_page_" + newValue, task.getResult().child("message_page_" + oldValue).getValue());
                        task.getResult().getRef().updateChildren(childUpdate);
                        task.getResult().child("message_page_" + oldValue).getRef().removeValue();
                    }
                }
            });
        }
    }

    /**
     * Pads a page so that, for each slot i below limitInPage, the list has an entry whose index is
     * i. It inserts an empty PhotoModel (null id) wherever one is missing, and expects the photos
     * to be sorted by index. For example, with limit 4 and photo indexes [1,3]: slot 0 gets a
     * placeholder, giving [0,1,3]; slot 2 then finds index 3 and gets a placeholder, giving
     * [0,1,2,3]. Code elsewhere treats a null id as an empty slot.
     */
    private void setAddPlaceholder(CollectionPageModel item, int limitInPage) {
        for (int i = 0; i < limitInPage; i++) {
            if (i >= item.getPhotos().size() || i != item.getPhotos().get(i).getIndex()) {
                item.getPhotos().add(i, new PhotoModel(null, null, null, i, null, null, false,
                        false, i, null, null, 0, 0, false, item.getIndex()));
            }
        }
    }

    /**
     * Builds one numbered tile per page, labelled with index + 1, plus a final "..." tile. It
     * highlights the tile at the current page's index and lays out the visible window. When there
     * are no pages, nothing is built. The current page's index must be below the page count to
     * address a tile.
     */
    private void validateDots() {
        if (!this.collection.getPages().isEmpty()) {

            dots = new LinearLayout[this.collection.getPages().size() + 1];

            for (int i = 0; i < collection.getPages().size(); i++) {
                dots[i] = new LinearLayout(this.requireContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                dots[i].setLayoutParams(params);
                dots[i].setOrientation(LinearLayout.VERTICAL);
                dots[i].setBackgroundResource(R.drawable.rounded_elevated_button_background);
                TextView textView = new TextView(this.requireContext());
                textView.setText(String.valueOf(collection.getPages().get(i).getIndex() + 1));
                textView.setTextSize(14);
                textView.setTypeface(ResourcesCompat.getFont(this.requireContext(), R.font.gotham_medium));
                textView.setTextColor(ContextCompat.getColor(this.requireContext().getApplicationContext(), R.color.colorGrayFieldLine));
                textView.setGravity(Gravity.CENTER);
                // Each label is fixed at 100 by 100 pixels and centred, so tiles keep the same
                // size whatever the page number.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(100, 100);
                linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setLayoutParams(linearLayoutParams);
                dots[i].addView(textView);
            }

            dots[collection.getPages().size()] = new LinearLayout(this.requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            dots[collection.getPages().size()].setLayoutParams(params);
            dots[collection.getPages().size()].setOrientation(LinearLayout.VERTICAL);
            dots[collection.getPages().size()].setBackgroundResource(R.drawable.rounded_elevated_button_background);
            TextView textView = new TextView(this.requireContext());
            textView.setText("...");
            textView.setTextSize(14);
            textView.setTypeface(ResourcesCompat.getFont(this.requireContext(), R.font.gotham_medium));
            textView.setTextColor(ContextCompat.getColor(this.requireContext().getApplicationContext(), R.color.colorGrayFieldLine));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(100, 100);
            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(linearLayoutParams);
            dots[collection.getPages().size()].addView(textView);

            dots[this.collectionPageModel.getIndex()].setBackgroundResource(R.drawable.app_button);
            this.setDotsPanel(this.collectionPageModel.getIndex());
        }
    }

    private void setDotsPanel(int position) {
        // The tile views are reused between calls, and a view can have only one parent. Clearing
        // the panel first detaches them so they can be added again without an exception.
        this.sliderDotspanel.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Set margins for spacing
        params.setMargins(10, 0, 10, 0); // Left, Top, Right, Bottom

        // Shows a window of at most six tiles, where dots.length is the page count plus one. With
        // 10 pages (length 11): positions 0 to 2 show tiles 0–3, then "...", then the last page
        // (tile 9). Positions 3 to 5 show tiles position−2 to position+1, then "...", then the
        // last page. Positions 6 and up show tile 0, "...", then tiles 6–9. The first branch
        // assumes at least four page tiles exist.
        if (position <= 2) {
            for (int i = 0; i < 4; i++) {
                this.sliderDotspanel.addView(dots[i], params);
            }
            this.sliderDotspanel.addView(dots[dots.length - 1], params);
            this.sliderDotspanel.addView(dots[dots.length - 2], params);

        } else if (position > 2 && position < dots.length - 5) {
            this.sliderDotspanel.removeAllViews();
            for (int i = position - 2; i < position + 2; i++) {
                this.sliderDotspanel.addView(dots[i], params);
            }
            this.sliderDotspanel.addView(dots[dots.length - 1], params);
            this.sliderDotspanel.addView(dots[dots.length - 2], params);
        } else if (position >= dots.length - 5) {
            this.sliderDotspanel.addView(dots[0], params);
            this.sliderDotspanel.addView(dots[dots.length - 1], params);
            for (int i = dots.length - 5; i < dots.length - 1; i++) {
                this.sliderDotspanel.addView(dots[i], params);
            }
        }
    }

    /**
     * Applies a template only when the page's real photos fit in it. FIT, FULL and BORDER hold one
     * photo, HORIZONTAL and VERTICAL hold two, and COLLAGE is applied without a check. When the
     * photos do not fit, the host shows a dialog offering to split the page into individual pages
     * or to delete the extra photos. Nothing changes until the user chooses.
     */
    private void updateTemplateValidation(PageType pageType) {

        // Both dialog choices apply the template locally first, and then ask the host to split the
        // page or to drop the extra photos and save the page. Cancel leaves the old template and
        // buttons untouched.
        ConvertIndividualPagesDialogFragment.ConvertDialogClickListener convertDialogClickListener = new ConvertIndividualPagesDialogFragment.ConvertDialogClickListener() {
            @Override
            public void onConvertIndividualPagesClickListener() {
                configureView(pageType, true);
                albumDetailActionListener.onConvertIndividualPage(collectionPageModel);
            }

            @Override
            public void onDeletePhotosClickListener() {
                configureView(pageType, true);
                albumDetailActionListener.onDeleteExcessPhotos(collectionPageModel, pageType);
                albumDetailActionListener.onEditPage(collectionPageModel);
            }

            @Override
            public void onCancelClickListener() {

            }
        };

        // Counts only photos with a server id. Placeholders inserted by setAddPlaceholder have a
        // null id, so they do not count as photos to fit.
        long photosSize = collectionPageModel.getPhotos().stream().filter(p -> p.getId() != null).count();

        if (pageType.equals(PageType.FIT) || pageType.equals(PageType.FULL) || pageType.equals(PageType.BORDER)) {
            if (photosSize > 1) {
                // The plural flag is false when splitting would go over the project limit. This
                // estimate uses the full list size, placeholders included. For example, with 20
                // pictures in the project, a four-slot page and a limit of 22, 20 + 4 − 1 = 23
                // exceeds 22, so false is passed.
                if (picturesInProject + collectionPageModel.getPhotos().size() - 1 > limitInProject) {
                    albumDetailActionListener.onConvertIndividualPagesDialog(convertDialogClickListener, false);
                } else
                    albumDetailActionListener.onConvertIndividualPagesDialog(convertDialogClickListener, true);
            } else {
                configureView(pageType, true);
                // Renumbers the photos 0..n−1 to match their list positions before the page is
                // saved, so the indexes the server receives have no gaps.
                for (int i = 0; i < collectionPageModel.getPhotos().size(); i++) {
                    collectionPageModel.getPhotos().get(i).setIndex(i);
                }

                this.albumDetailActionListener.onEditPage(collectionPageModel);
            }

        } else if (pageType.equals(PageType.HORIZONTAL) || pageType.equals(PageType.VERTICAL)) {
            if (photosSize > 2) {
                // Same check as for single-photo templates, but two photos stay on the page, so
                // two are subtracted from the projected count.
                if (picturesInProject + collectionPageModel.getPhotos().size() - 2 > limitInProject) {
                    albumDetailActionListener.onConvertIndividualPagesDialog(convertDialogClickListener, false);
                } else
                    albumDetailActionListener.onConvertIndividualPagesDialog(convertDialogClickListener, true);
            } else {
                configureView(pageType, true);
                for (int i = 0; i < collectionPageModel.getPhotos().size(); i++) {
                    collectionPageModel.getPhotos().get(i).setIndex(i);
                }
                this.albumDetailActionListener.onEditPage(collectionPageModel);
            }
        } else {
            // COLLAGE is applied straight away with the same renumbering and save as the templates
            // that fit.
            configureView(pageType, true);
            for (int i = 0; i < collectionPageModel.getPhotos().size(); i++) {
                collectionPageModel.getPhotos().get(i).setIndex(i);
            }
            this.albumDetailActionListener.onEditPage(collectionPageModel);
        }
    }

    /**
     * Highlights the chosen template button and sets the template on collectionPageModel through
     * the matching set* method. It then writes the same template into the collection entry with
     * the same page index, because collectionPageModel may be a separate object, and refreshes the
     * adapter. A page with that index must exist in the collection, or findFirst().get() throws
     * NoSuchElementException.
     */
    private void configureView(PageType pageType, boolean automaticScroll) {
        switch (pageType) {
            case FIT:
                this.setRectagleConfiguration();
                break;
            case FULL:
                this.setFullConfiguration();
                break;
            case BORDER:
                this.setSquareConfiguration();
                break;
            case COLLAGE:
                this.setCollageConfiguration();
                break;
            case HORIZONTAL:
                this.setHorizontalConfiguration();
                break;
            case VERTICAL:
                this.setVerticalConfiguration();
                break;
        }

        if (this.collection != null) {
            CollectionPageModel localCollectionPageModel = this.collection.getPages().stream().filter(p -> p.getIndex().equals(this.collectionPageModel.getIndex())).findFirst().get();
            localCollectionPageModel.setTemplate(pageType.getText());
            this.adapter.updateDataSet(this.collection.getPages());
            if (automaticScroll) {
                // Jumps without animation to the index stored in the singleton, so after a refresh
                // the carousel lands back on the page being edited.
                this.viewPager.setCurrentItem(AlbumDataSingleton.getInstance().getSelectedIndex(), false);
            }
        }
    }


    /**
     * FIT and FULL turn off both the date and the comment options and grey them out. The four
     * other templates turn the comment option on, and turn the date option on only when the
     * collection prints dates.
     */
    private void setRectagleConfiguration() {
        this.rectagleImageButton.setImageResource(R.drawable.ic_rectangle_page_selected);
        this.fullImageButton.setImageResource(R.drawable.ic_full_page);
        this.squareImageButton.setImageResource(R.drawable.ic_square_page);
        this.collageImageButton.setImageResource(R.drawable.ic_collage_page);
        this.horizontalImageButton.setImageResource(R.drawable.ic_horizontal_page);
        this.verticalImageButton.setImageResource(R.drawable.ic_vertical_page);
        this.collectionPageModel.setTemplate(PageType.FIT.getText());
        this.dateContainerView.setEnabled(false);
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
        this.commentContainerView.setEnabled(false);
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
    }

    /**
     * Same option states as FIT, with only the FULL button highlighted.
     */
    private void setFullConfiguration() {
        this.rectagleImageButton.setImageResource(R.drawable.ic_rectangle_page);
        this.fullImageButton.setImageResource(R.drawable.ic_full_page_selected);
        this.squareImageButton.setImageResource(R.drawable.ic_square_page);
        this.collageImageButton.setImageResource(R.drawable.ic_collage_page);
        this.horizontalImageButton.setImageResource(R.drawable.ic_horizontal_page);
        this.verticalImageButton.setImageResource(R.drawable.ic_vertical_page);
        this.collectionPageModel.setTemplate(PageType.FULL.getText());
        this.dateContainerView.setEnabled(false);
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
        this.commentContainerView.setEnabled(false);
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorLightGray));
    }

    /**
     * The date text and icon get the active colour even when isPrintDates() is false. In that case
     * the option is disabled but does not look disabled. COLLAGE, HORIZONTAL and VERTICAL below
     * behave the same way.
     */
    private void setSquareConfiguration() {
        this.rectagleImageButton.setImageResource(R.drawable.ic_rectangle_page);
        this.fullImageButton.setImageResource(R.drawable.ic_full_page);
        this.squareImageButton.setImageResource(R.drawable.ic_square_page_selected);
        this.collageImageButton.setImageResource(R.drawable.ic_collage_page);
        this.horizontalImageButton.setImageResource(R.drawable.ic_horizontal_page);
        this.verticalImageButton.setImageResource(R.drawable.ic_vertical_page);
        this.collectionPageModel.setTemplate(PageType.BORDER.getText());
        this.dateContainerView.setEnabled(this.collection.isPrintDates());
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentContainerView.setEnabled(true);
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
    }

    /**
     * Same option states as BORDER, with only the COLLAGE button highlighted.
     */
    private void setCollageConfiguration() {
        this.rectagleImageButton.setImageResource(R.drawable.ic_rectangle_page);
        this.fullImageButton.setImageResource(R.drawable.ic_full_page);
        this.squareImageButton.setImageResource(R.drawable.ic_square_page);
        this.collageImageButton.setImageResource(R.drawable.ic_collage_page_selected);
        this.horizontalImageButton.setImageResource(R.drawable.ic_horizontal_page);
        this.verticalImageButton.setImageResource(R.drawable.ic_vertical_page);
        this.collectionPageModel.setTemplate(PageType.COLLAGE.getText());
        this.dateContainerView.setEnabled(this.collection.isPrintDates());
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentContainerView.setEnabled(true);
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
    }

    /**
     * Same option states as BORDER, with only the HORIZONTAL button highlighted.
     */
    private void setHorizontalConfiguration() {
        this.rectagleImageButton.setImageResource(R.drawable.ic_rectangle_page);
        this.fullImageButton.setImageResource(R.drawable.ic_full_page);
        this.squareImageButton.setImageResource(R.drawable.ic_square_page);
        this.collageImageButton.setImageResource(R.drawable.ic_collage_page);
        this.horizontalImageButton.setImageResource(R.drawable.ic_horizontal_page_selected);
        this.verticalImageButton.setImageResource(R.drawable.ic_vertical_page);
        this.collectionPageModel.setTemplate(PageType.HORIZONTAL.getText());
        this.dateContainerView.setEnabled(this.collection.isPrintDates());
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentContainerView.setEnabled(true);
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
    }

    /**
     * Same option states as BORDER, with only the VERTICAL button highlighted.
     */
    private void setVerticalConfiguration() {
        this.rectagleImageButton.setImageResource(R.drawable.ic_rectangle_page);
        this.fullImageButton.setImageResource(R.drawable.ic_full_page);
        this.squareImageButton.setImageResource(R.drawable.ic_square_page);
        this.collageImageButton.setImageResource(R.drawable.ic_collage_page);
        this.horizontalImageButton.setImageResource(R.drawable.ic_horizontal_page);
        this.verticalImageButton.setImageResource(R.drawable.ic_vertical_page_selected);
        this.collectionPageModel.setTemplate(PageType.VERTICAL.getText());
        this.dateContainerView.setEnabled(this.collection.isPrintDates());
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentContainerView.setEnabled(true);
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
    }

    /**
     * Asks the host to show a confirmation dialog. The lambda reads collectionPageModel only when
     * the user confirms, so the page deleted is the one current at that moment, not the one
     * current when the dialog opened.
     */
    private void showDeleteAlbumDialog() {
        AlertDialogModel alertDialogModel = new AlertDialogModel(0, "¡Importante!", "¿Estás seguro que deseas eliminar la página?", 0, "", "", false, false);

        this.albumDetailActionListener.onShowDeleteDialog(alertDialogModel, view -> albumDetailActionListener.onDeleteAlbum(collectionPageModel));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteContainerView:

                // Deletion is refused with a toast while the project has one picture or fewer, so
                // a project can never be emptied from this screen.
                if (picturesInProject <= 1) {
                    Toast.makeText(this.getActivity(), "No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.", Toast.LENGTH_LONG).show();
                } else {
                    this.showDeleteAlbumDialog();
                }
                break;
            case R.id.commentContainerView:
                // The option stays highlighted while the dialog is open. editCaptionDidUpate and
                // cancelCaptionDidUpdate restore the normal look.
                this.commentContainerView.setBackground(this.getResources().getDrawable(R.drawable.line_border_background_selected_gray));
                this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBackgroundDidSelectedGray));
                this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorBackgroundDidSelectedGray));

                // The caption shown in the dialog comes from the singleton's selected page rather
                // than from collectionPageModel, and it is limited to 60 characters.
                String title = AlbumDataSingleton.getInstance().getSelectedPageToEdit().getTitle();
                this.showCaptionDialog(CaptionType.PHOTO, "Comentario", title, 60);
                break;
            case R.id.dateContainerView:
                this.dateContainerView.setBackground(this.getResources().getDrawable(R.drawable.line_border_background_selected_gray));
                this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorBackgroundDidSelectedGray));
                this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorBackgroundDidSelectedGray));
                // Opens the date picker on the selected page's stored date. onDatePickerComplete
                // or onDatePickerCancel later restores the option's look.
                this.showDatePickerDialog(AlbumDataSingleton.getInstance().getSelectedPageToEdit().getDate());
                break;
            case R.id.helpButton:
                this.albumDetailActionListener.onPhotoDetailHelp();
                break;

            case R.id.warningLinearLayout:
                // Shows an informational alert about the low-resolution photo. Both buttons only
                // close it.
                AlertDialogModel alertDialogModel = new AlertDialogModel(R.drawable.warning_face, "¡Importante!", "Foto en baja resolución, podría no imprimirse bien", R.color.colorWarning, "", "", false, false);
                this.albumDetailActionListener.onShowAlertDialog(alertDialogModel, new AlertDialogFragment.AlertDialogClickListener() {
                    @Override
                    public void onAlertDialogClickListener(View view) {

                    }

                    @Override
                    public void onSecondAlertDialogClickListener(View view) {

                    }
                });
                break;
        }
    }

    private void showCaptionDialog(CaptionType captionType, String title, String caption, int max) {
        // Any earlier dialog with the same tag is removed in the same transaction, so only one can
        // exist at a time. The transaction is added to the child back stack, which popBackStack
        // later unwinds. The dialog cannot be cancelled from outside, so it always ends through
        // one of the listener callbacks.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("EditSpineDialogFragment");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        EditSpineDialogFragment dialogFragment = EditSpineDialogFragment.newInstance("Agregar comentario", caption, max, captionType, title, this);
        dialogFragment.setEditCaptionListener(this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fragmentTransaction, "EditSpineDialogFragment");
    }

    private void showDatePickerDialog(String date) {
        // Works like showCaptionDialog, using its own tag for the date dialog fragment.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("editDateDialogFragment");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        EditDateDialogFragment dialogFragment = EditDateDialogFragment.newInstance(date, AlbumPhotoEditFragment.this);
        dialogFragment.setOnDatePickerCaptionListener(this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(fragmentTransaction, "editDateDialogFragment");
    }


    /**
     * Re-fetches the album so slot indexes are computed from server state. Pages and their photos
     * are sorted by index, and collage, horizontal and vertical pages are padded with
     * placeholders. The first new photo takes slot index, and the rest take the remaining empty
     * slots in ascending order. Photos from the album are moved with one update request each;
     * photos from other sources are added in a single request. The target page id must exist in
     * the response, or findFirst().get() throws.
     */
    public void addPhotosToPage(List<PhotoModel> list, String pageId, ImagesSourcesType imagesSource, int index) {
        // Clearing first keeps photos from an earlier call out of this request.
        photos.clear();

        String collectionId = AlbumDataSingleton.getInstance().getCollectionIdentifier();

        photos.addAll(list);

        CustomerProductRequestModel body = new CustomerProductRequestModel(null, collectionId, ProductType.ALBUM.getText());
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(body, new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel object) {


                object.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
                object.getPages().forEach(p -> {
                    p.getPhotos().sort(Comparator.comparing(PhotoModel::getIndex));
                });

                // Replacing collection here means that updatePhotoFromUserCollection later writes
                // into this fetched copy, not into the previous one.
                collection = object;

                CollectionPageModel localCollectionModel = object.getPages().stream().filter(p -> p.getId().equals(pageId)).findFirst().get();

                if (localCollectionModel.getTemplate().equals(PageType.COLLAGE.getText())) {
                    setAddPlaceholder(localCollectionModel, 4);
                } else if (localCollectionModel.getTemplate().equals(PageType.VERTICAL.getText()) || localCollectionModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                    setAddPlaceholder(localCollectionModel, 2);
                }

                ArrayList<PhotoModel> listExcludeIndex = new ArrayList<>();
                int[] i = {0};

                List<Integer> availables = localCollectionModel.getPhotos().stream().filter(p -> p.getId() == null).map(PhotoModel::getIndex).collect(Collectors.toList());
                // The chosen slot may itself be empty. It is taken out so the following photos
                // cannot be assigned to it again. For example, on a collage with only slot 1
                // filled and index 0, availables [0,2,3] becomes [2,3], and three photos get slots
                // 0, 2 and 3. A fourth photo would have no free slot, and availables.get would
                // throw.
                availables.removeIf(t -> t == index);

                // The first photo takes the selected slot, the rest fill the remaining empty slots
                photos.forEach(p -> {
                    if (i[0] > 0) {
                        int i2 = i[0] - 1;
                        p.setIndex(availables.get(i2));
                    } else {
                        p.setIndex(index);
                    }
                    ++i[0];
                });

                for (PhotoModel currentItem : photos) {
                    PhotoModel photo;

                    // An album photo already exists on the server, so its id is kept and the
                    // request moves it. Its URLs are cut at the first "?" so only the part before
                    // the query string is sent. Photos from other sources get a null id, which
                    // marks them as new.
                    if (imagesSource == ImagesSourcesType.ALBUM) {
                        photo = new PhotoModel(
                                currentItem.getId(),
                                currentItem.getImageUrl().split(Pattern.quote("?"))[0],
                                currentItem.getPrintUrl().split(Pattern.quote("?"))[0],
                                currentItem.getIndex(),
                                currentItem.getTitle(),
                                currentItem.getDate(),
                                currentItem.isTruncatedText(),
                                currentItem.isEditable(),
                                currentItem.getIndexForUpload(),
                                currentItem.getSourceId(),
                                currentItem.getSource(),
                                currentItem.getWidth(),
                                currentItem.getHeight(),
                                currentItem.isDownload(),
                                currentItem.getPage()
                        );
                    } else {
                        photo = new PhotoModel(
                                null,
                                currentItem.getImageUrl(),
                                currentItem.getPrintUrl(),
                                currentItem.getIndex(),
                                currentItem.getTitle(),
                                currentItem.getDate(),
                                currentItem.isTruncatedText(),
                                currentItem.isEditable(),
                                currentItem.getIndexForUpload(),
                                currentItem.getSourceId(),
                                currentItem.getSource(),
                                currentItem.getWidth(),
                                currentItem.getHeight(),
                                currentItem.isDownload(),
                                currentItem.getPage()
                        );
                    }


                    listExcludeIndex.add(photo);
                }


                if (imagesSource == ImagesSourcesType.ALBUM) {
                    // One update request is sent per photo; the count tells which response is the
                    // last to arrive, whatever order the calls complete in.
                    AtomicInteger remaining = new AtomicInteger(listExcludeIndex.size());
                    listExcludeIndex.forEach(p -> {
                        updatePhotoFromUserCollection(p, localCollectionModel.getId(), collectionId, remaining);
                    });
                } else {
                    // New photos go to the server in a single add request carrying the page id,
                    // and the fetched album is passed along so the created photos can be slotted
                    // into it.
                    AddPhotosToCollectionRequestModel[] addPhotosToCollectionRequestModel = {
                            new AddPhotosToCollectionRequestModel(null, collectionId, localCollectionModel.getId(), listExcludeIndex)
                    };

                    addPhotosToUserCollection(addPhotosToCollectionRequestModel, localCollectionModel.getId(), object);
                }

            }

            @Override
            public void onFailureResponse(String error) {
                // The response may arrive after the fragment has left its activity. In that case
                // requireContext() would throw, so the error is dropped.
                if (!isAdded()) return;
                Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void addPhotosToUserCollection(AddPhotosToCollectionRequestModel[] addPhotosToCollectionRequestModel, String pageId, CollectionModel collectionResponse) {
        // The server returns the created photos. Each one replaces the entry at its own index on
        // the target page, which means that index must be below the page's list size, as
        // placeholder padding provides for padded templates. Only after all are placed is
        // collection swapped in and the carousel refreshed and re-positioned.
        APIResponseCustomerCollections.addPhotosToUserCollection(addPhotosToCollectionRequestModel[0], new GeneralResponseInterface<ArrayList<PhotoModel>>() {
            @Override
            public void onSuccessResponse(ArrayList<PhotoModel> object) {
                object.forEach(p -> {
                    CollectionPageModel item = collectionResponse.getPages().stream().filter(i -> i.getId().equals(pageId)).findFirst().get();

                    item.getPhotos().set(p.getIndex(), p);
                });

                collection = collectionResponse;
                adapter.updateDataSet(collection.getPages());
                viewPager.setCurrentItem(AlbumDataSingleton.getInstance().getSelectedIndex(), false);
            }

            @Override
            public void onFailureResponse(String error) {

                if (!isAdded()) {
                    return;
                }

                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends one request that moves an existing photo to this page at its assigned index. On
     * success, the returned photo overwrites that slot in the current collection. A failed request
     * shows a toast and does not decrement the counter, so onDeletePageToCollection is then never
     * called for that batch.
     */
    private void updatePhotoFromUserCollection(PhotoModel photoModel, String pageId, String collectionId, AtomicInteger remaining) {
        PhotoRequestModel photoRequestModel = new PhotoRequestModel(null, null, null, null, photoModel.getId(), pageId, collectionId, null, null, photoModel.getIndex());
        APIResponseCustomerCollections.updatePhotoFromUserCollection(photoRequestModel, new GeneralResponseInterface<PhotoModel>() {
            @Override
            public void onSuccessResponse(PhotoModel object) {
                CollectionPageModel item = collection.getPages().stream().filter(i -> i.getId().equals(pageId)).findFirst().get();
                item.getPhotos().set(object.getIndex(), object);

                // Only the last response to arrive calls onDeletePageToCollection.
                if (remaining.decrementAndGet() == 0) {
                    albumDetailActionListener.onDeletePageToCollection(collection.getPages().stream().filter(i -> i.getId().equals(pageId)).findFirst().get());
                }
            }

            @Override
            public void onFailureResponse(String error) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * For each photo id, finds the slot holding that photo on the given page and replaces it with
     * an empty placeholder, keeping the list length and slot positions unchanged. When an id is
     * not found, the slot number stays at its initial 0, so slot 0 is the one replaced. The
     * adapter is refreshed once, after all ids are processed.
     */
    public void deletePhotosToCollection(String pageId, List<String> photoId) {
        photoId.forEach(p -> {
            AtomicInteger atomicInteger = new AtomicInteger();
            this.collection.getPages().stream().filter(i -> i.getId().equals(pageId)).findFirst().get().getPhotos().forEach(n -> {
                if (n.getId() != null && n.getId().equals(p)) {
                    atomicInteger.set(n.getIndex());
                }
            });

            this.collection.getPages().stream().filter(i -> i.getId().equals(pageId)).findFirst().get().getPhotos().set(atomicInteger.get(), new PhotoModel(null, null, null, atomicInteger.get(), null, null, false, false, atomicInteger.get(), null, null, 0, 0, false, 0));

        });
        this.adapter.updateDataSet(this.collection.getPages());
    }

    /**
     * Re-fetches the album and applies the same sorting and placeholder padding as
     * addPhotosToPage, without writing anything to the server. A page id missing from the response
     * skips the padding, but the fetched collection still replaces the current one.
     */
    public void refreshPhotosToCollection(String pageId) {
        String collectionId = AlbumDataSingleton.getInstance().getCollectionIdentifier();

        CustomerProductRequestModel body = new CustomerProductRequestModel(null, collectionId, ProductType.ALBUM.getText());
        APIResponseCustomerProducts.getCustomerProductDetailAlbum(body, new GeneralResponseInterface<CollectionModel>() {
            @Override
            public void onSuccessResponse(CollectionModel object) {

                object.getPages().sort(Comparator.comparing(CollectionPageModel::getIndex));
                object.getPages().forEach(p -> {
                    p.getPhotos().sort(Comparator.comparing(PhotoModel::getIndex));
                });

                CollectionPageModel localCollectionModel = object.getPages().stream().filter(p -> p.getId().equals(pageId)).findFirst().orElse(null);
                if (localCollectionModel != null) {
                    if (localCollectionModel.getTemplate().equals(PageType.COLLAGE.getText())) {
                        setAddPlaceholder(localCollectionModel, 4);
                    } else if (localCollectionModel.getTemplate().equals(PageType.VERTICAL.getText()) || localCollectionModel.getTemplate().equals(PageType.HORIZONTAL.getText())) {
                        setAddPlaceholder(localCollectionModel, 2);
                    }
                }
                collection = object;
                adapter.updateDataSet(collection.getPages());
                viewPager.setCurrentItem(AlbumDataSingleton.getInstance().getSelectedIndex(), false);
            }

            @Override
            public void onFailureResponse(String error) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On save, the page is re-taken from the singleton so the title lands on the page the dialog
     * was opened for, and the host then saves it. The option's look is restored in every case, and
     * the dialog is dismissed here, not by itself.
     */
    @Override
    public void editCaptionDidUpate(String text, boolean isUpdate, Dialog dialog) {
        if (isUpdate) {
            this.collectionPageModel = AlbumDataSingleton.getInstance().getSelectedPageToEdit();
            this.collectionPageModel.setTitle(text);
            this.albumDetailActionListener.onEditPage(collectionPageModel);
        }
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
        dialog.dismiss();
    }

    @Override
    public void cancelCaptionDidUpdate() {
        this.commentTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.commentContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

    }

    @Override
    public void onDatePickerComplete(String caption, boolean isUpdate) {

        if (isUpdate) {
            this.collectionPageModel = AlbumDataSingleton.getInstance().getSelectedPageToEdit();
            this.collectionPageModel.setDate(caption);
            this.albumDetailActionListener.onEditPage(collectionPageModel);

        }
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));

    }

    @Override
    public void onDatePickerCancel() {
        this.dateTextView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateIconImageView.setColorFilter(ContextCompat.getColor(this.requireContext(), R.color.colorTextButtonGray));
        this.dateContainerView.setBackground(getResources().getDrawable(R.drawable.line_border_background_did_selected_gray));
    }

    @Override
    public void onShowEditMenuListener(int position) {
        this.albumDetailActionListener.onEditIndividualPhoto(collectionPageModel, position);
    }

    @Override
    public void onAddPhotosToPage(int position) {
        this.albumDetailActionListener.onAddPhotosToPage(collectionPageModel, position);
    }


    @Override
    public void onEditAlbumAdapterUpdatePhotosOrder(int positionInitial, int positionEnd) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        PhotoModel movedPhoto = this.collectionPageModel.getPhotos().get(positionInitial);
        this.collectionPageModel.getPhotos().remove(positionInitial);
        this.collectionPageModel.getPhotos().add(positionEnd, movedPhoto);

        for (int i = 0; i < this.collectionPageModel.getPhotos().size(); i++) {

            if (this.collectionPageModel.getPhotos().get(i).getId() != null) {
                this.collectionPageModel.getPhotos().get(i).setIndex(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", this.collectionPageModel.getPhotos().get(i).getId());
                map.put("index", String.valueOf(i));
                list.add(map);
            }
        }

        ReorderPhotosFromCollectionRequestModel reorderPhotosFromCollectionRequestModel = new ReorderPhotosFromCollectionRequestModel(null, null, collectionPageModel.getId(), list);
        this.albumDetailActionListener.onReorderPhotosFromCollection(reorderPhotosFromCollectionRequestModel);
    }

    @Override
    public void onAddPhotosToPage(CollectionPageModel pageModel, int index) {
        this.albumDetailActionListener.onAddPhotosToPage(pageModel, index);
    }

    @Override
    public void onEditIndividualPhoto(CollectionPageModel pageModel, int index) {
        this.albumDetailActionListener.onEditIndividualPhoto(pageModel, index);
    }

    @Override
    public void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel model) {
        this.albumDetailActionListener.onReorderPhotosFromCollection(model);
    }

    @Override
    public void onHideMenu() {
        this.albumDetailActionListener.onHideMenu();
    }

    @Override
    public void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener listener) {
        this.albumDetailActionListener.onShowAlertDialog(model, listener);
    }

    @Override
    public void popBackStack() {
        this.getChildFragmentManager().popBackStack();
    }

    /**
     * Injects the host callbacks when the host is not an AlbumDetailActivity. This must happen
     * before onStart, which calls the listener.
     */
    public void setAlbumDetailActionListener(AlbumDetailActionListener albumDetailActionListener) {
        this.albumDetailActionListener = albumDetailActionListener;
    }

    /**
     * Only re-points the current page. The carousel is not redrawn until the adapter is next
     * updated.
     */
    public void refreshRecyclerView(CollectionPageModel pageModel) {
        this.collectionPageModel = pageModel;
    }

    /**
     * The host implements these callbacks and performs the dialogs, navigation and server changes
     * this fragment requests. The fragment passes the page or photo data each action needs.
     */
    public interface AlbumDetailActionListener {

        void onEditPage(CollectionPageModel collectionPageModel);

        void onEditIndividualPhoto(CollectionPageModel pageModel, int index);

        void onAddPhotosToPage(CollectionPageModel pageModel, int index);

        void onDeleteAlbum(CollectionPageModel collectionPageModel);

        void onPhotoDetailHelp();

        void onShowDuplicateAlertDialog();

        void onShowAlertDialog(AlertDialogModel model, AlertDialogFragment.AlertDialogClickListener listener);

        void onHideMenu();

        void onShowDeleteDialog(AlertDialogModel model, DeleteAlertDialogFragment.AlertDialogClickListener listener);

        void onDeleteExcessPhotos(CollectionPageModel collectionPageModel, PageType pageType);

        void onDeletePhoto(String pageId, List<String> listPhotosId);

        void onDeletePageToCollection(CollectionPageModel collectionPageModel);

        void onDeletePageAddedToCollage(List<PhotoModel> removingPhotos);

        void onConvertIndividualPagesDialog(ConvertIndividualPagesDialogFragment.ConvertDialogClickListener listener, boolean isPlural);

        void onConvertIndividualPage(CollectionPageModel collectionPageModel);

        void onReorderPhotosFromCollection(ReorderPhotosFromCollectionRequestModel body);
    }

}
