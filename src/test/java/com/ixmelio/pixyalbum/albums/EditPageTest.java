/*
 * Edits pages of a new album through AlbumPhotoEditFragment and polls the backend until each
 * change is saved. The first test sets a template, a caption and a date, then deletes a page. The
 * second turns a page into a collage and fills its empty slots from the album's other pages, which
 * removes those pages. It then reorders the slots by drag, trims the page to a horizontal layout
 * and finally splits it into one-photo pages. savedPages and slots are read again on every wait,
 * because saving and reloading replace both the backend data and the views.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.adapters.PhotoPageCollectionAdaptrer;
import com.ixmelio.pixyalbum.fragments.AlbumPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceFragment;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Job 12: edit a page of the album on the page editor. */
public class EditPageTest extends AlbumJobTest {

    /** The album's pages as saved, in page order. */
    private List<CollectionPageModel> savedPages() {
        // Each call fetches the album again, so waitUntil keeps polling until the save lands.
        CollectionModel album = albumOnBackend(albumId);
        List<CollectionPageModel> pages = new ArrayList<>(album.getPages());
        // Pages are sorted by index, and the photos of each page by their own index, so the
        // assertions can address pages and slots by position.
        pages.sort(Comparator.comparing(CollectionPageModel::getIndex));
        pages.forEach(page -> page.getPhotos().sort(Comparator.comparing(PhotoModel::getIndex)));
        return pages;
    }

    /** Taps the page row of the detail grid that shows this page. */
    private AlbumPhotoEditFragment editPage(AlbumDetailActivity detail, int page) {
        waitLoaded(detail);
        // Three grid rows come before the first page, so page n is row n + 3. waitLoaded runs
        // before the tap and again once the editor shows, so its content has loaded before it is
        // used.
        row(grid(detail), page + 3).findViewById(R.id.selectedView).performClick();
        waitFor(detail, AlbumPhotoEditFragment.class);
        waitLoaded(detail);
        return (AlbumPhotoEditFragment) shown(detail);
    }

    @Test
    public void templateCaptionDateAndDeletionAreSaved() {
        AlbumDetailActivity detail = openNewAlbum(3);
        AlbumPhotoEditFragment editor = editPage(detail, 1);

        editor.getView().findViewById(R.id.horizontalImageButton).performClick();
        waitUntil(() -> "2h".equals(savedPages().get(1).getTemplate()));

        editor.getView().findViewById(R.id.commentContainerView).performClick();
        idle();
        // The caption field sits in a dialog; its text is set directly and then confirmed with
        // done.
        TextInputLayout caption = (TextInputLayout) findDialogView(detail, R.id.caption_textimputlayout);
        EditText field = caption.getEditText();
        field.setText("En la playa");
        clickInDialog(detail, R.id.done_button);
        waitUntil(() -> "En la playa".equals(savedPages().get(1).getTitle()));

        editor.getView().findViewById(R.id.dateContainerView).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2024, 2, 5) is 5 March, which is saved as
        // 05-03-2024.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "05-03-2024".equals(savedPages().get(1).getDate()));
        // Changing the date leaves the template saved earlier untouched.
        assertEquals("2h", savedPages().get(1).getTemplate());

        editor.getView().findViewById(R.id.deleteContainerView).performClick();
        clickInDialog(detail, R.id.deleteButton);
        // Deleting page 1, which is src-1, leaves src-0 and src-2 in order.
        waitUntil(() -> savedPages().size() == 2);
        List<CollectionPageModel> pages = savedPages();
        assertEquals("src-0", pages.get(0).getPhotos().get(0).getSourceId());
        assertEquals("src-2", pages.get(1).getPhotos().get(0).getSourceId());
    }

    /** The photo slots of the page the editor's pager now shows. */
    private static RecyclerView slots(AlbumPhotoEditFragment editor) {
        ViewPager2 pager = editor.getView().findViewById(R.id.viewPager);
        // The ViewPager2's first child is its inner RecyclerView. The row at the current item
        // holds the nested RecyclerView of photo slots.
        RecyclerView pagerList = (RecyclerView) pager.getChildAt(0);
        return row(pagerList, pager.getCurrentItem()).findViewById(R.id.recyclerView);
    }

    @Test
    public void emptySlotsAreFilledFromTheAlbumThenTrimmedAndConverted() {
        AlbumDetailActivity detail = openNewAlbum(6);
        AlbumPhotoEditFragment editor = editPage(detail, 0);
        editor.getView().findViewById(R.id.collageImageButton).performClick();
        // A 2x2 collage has four slots, and only the first of them holds the page's own photo.
        waitUntil(() -> "2x2".equals(savedPages().get(0).getTemplate()));

        // An empty slot of the collage opens the sources; the album's own one-photo pages fill it.
        waitUntil(() -> slots(editor).getAdapter() != null && slots(editor).getAdapter().getItemCount() == 4);
        // Tapping an empty slot opens SelectSourceFragment, and the album-photos source must be
        // offered.
        row(slots(editor), 1).findViewById(R.id.photoView).performClick();
        View albumPhotos = waitFor(detail, SelectSourceFragment.class).findViewById(R.id.albumImagesContainer);
        assertEquals(View.VISIBLE, albumPhotos.getVisibility());
        albumPhotos.performClick();
        View picker = waitFor(detail, MultipleImagePickerFragment.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The picker lists the other five one-photo pages. Picking three fills slots 1 to 3 and
        // removes the pages they came from, so 6 - 3 = 3 pages remain and page 0 holds four
        // photos.
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            row(grid, i).performClick();
        }
        picker.findViewById(R.id.doneButton).performClick();
        waitUntil(() -> savedPages().size() == 3 && savedPages().get(0).getPhotos().size() == 4);
        waitFor(detail, AlbumPhotoEditFragment.class);
        // The editor shows the page again once the album is reloaded: the last slot holds a photo.
        waitUntil(() -> ((ImageView) row(slots(editor), 3).findViewById(R.id.photoView)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
        waitLoaded(detail);
        List<PhotoModel> filled = savedPages().get(0).getPhotos();

        // The first photo is dragged to the last slot, as the touch helper reports it.
        PhotoPageCollectionAdaptrer slotAdapter = (PhotoPageCollectionAdaptrer) slots(editor).getAdapter();
        // onViewMoved then onViewMovedFinish is the order the touch helper uses. The first photo
        // lands in slot 3 and the rest shift up, so the old slot 1 is now slot 0.
        slotAdapter.onViewMoved(0, 3);
        slotAdapter.onViewMovedFinish();
        waitUntil(() -> savedPages().get(0).getPhotos().get(3).getId().equals(filled.get(0).getId()));
        List<PhotoModel> four = savedPages().get(0).getPhotos();
        assertEquals(filled.get(1).getId(), four.get(0).getId());

        // Two photos fit a horizontal page: the extra ones are trimmed, the first two stay.
        editor.getView().findViewById(R.id.horizontalImageButton).performClick();
        // Four photos on a two-photo layout raise a dialog, and deletePhotosButton keeps the first
        // two of the reordered list.
        clickInDialog(detail, R.id.deletePhotosButton);
        waitUntil(() -> savedPages().get(0).getPhotos().size() == 2 && "2h".equals(savedPages().get(0).getTemplate()));
        assertEquals(four.get(0).getId(), savedPages().get(0).getPhotos().get(0).getId());
        assertEquals(four.get(1).getId(), savedPages().get(0).getPhotos().get(1).getId());

        // One photo per page: the second photo becomes the page right after this one.
        waitLoaded(detail);
        editor.getView().findViewById(R.id.squareImageButton).performClick();
        // On the square layout the second photo moves to a new page right after this one. That
        // gives four pages with contiguous indexes 0 to 3, and src-4 and src-5 shift to 2 and 3.
        clickInDialog(detail, R.id.convertButton);
        waitUntil(() -> savedPages().size() == 4 && savedPages().get(0).getPhotos().size() == 1);
        List<CollectionPageModel> pages = savedPages();
        assertEquals("border", pages.get(0).getTemplate());
        assertEquals(four.get(0).getId(), pages.get(0).getPhotos().get(0).getId());
        // The moved photo is matched by source id only, not by id.
        assertEquals(four.get(1).getSourceId(), pages.get(1).getPhotos().get(0).getSourceId());
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(i, pages.get(i).getIndex().intValue());
        }
        assertEquals("src-4", pages.get(2).getPhotos().get(0).getSourceId());
        assertEquals("src-5", pages.get(3).getPhotos().get(0).getSourceId());
    }
}
