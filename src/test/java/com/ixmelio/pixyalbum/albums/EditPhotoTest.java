/*
 * Edits single photos in AlbumIndividualPhotoEditFragment, reached from the page editor. The first
 * test works on a one-photo page. It checks that the photo can't be deleted, resets crop mode,
 * then zooms with a double tap, pans with a drag, rotates and saves. The saved photo must keep its
 * id and get a new .jpg URL with a different width. The second test builds a two-photo collage
 * from the album's pages and then deletes one photo of it in the editor.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.fragments.AlbumIndividualPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.AlbumPhotoEditFragment;
import com.ixmelio.pixyalbum.fragments.MultipleImagePickerFragment;
import com.ixmelio.pixyalbum.fragments.SelectSourceFragment;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.models.PhotoModel;

import org.junit.Test;

import java.time.Duration;

/** Job 13: edit one photo of a page (zoom, pan, rotate, reset, delete, save). */
public class EditPhotoTest extends AlbumJobTest {

    private CollectionPageModel savedPage(int page) {
        // Filters the backend pages by index; get throws when no page has that index.
        return albumOnBackend(albumId).getPages().stream().filter(p -> p.getIndex() == page).findFirst().get();
    }

    private PhotoModel savedPhoto(int page) {
        return savedPage(page).getPhotos().get(0);
    }

    /** Opens the photo of this one-photo page in the photo editor. */
    private View editPhoto(AlbumDetailActivity detail, int page) {
        waitLoaded(detail);
        // Page rows start at row 3 of the detail grid.
        row(grid(detail), page + 3).findViewById(R.id.selectedView).performClick();
        View pageEditor = waitFor(detail, AlbumPhotoEditFragment.class);
        waitLoaded(detail);
        ViewPager2 pager = pageEditor.findViewById(R.id.viewPager);
        // Tapping the photo on the pager's current page opens the single-photo editor.
        row((RecyclerView) pager.getChildAt(0), pager.getCurrentItem()).findViewById(R.id.squarePhotoView).performClick();
        View editor = waitFor(detail, AlbumIndividualPhotoEditFragment.class);
        waitLoaded(detail);
        return editor;
    }

    private static void touch(View view, int action, long downTime, float x, float y) {
        // Every event of one gesture shares the down time, while the event time is the current
        // clock.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void zoomedPannedAndRotatedPhotoIsUploadedAndSaved() {
        AlbumDetailActivity detail = openNewAlbum(2);
        PhotoModel before = savedPhoto(0);
        View root = editPhoto(detail, 0);

        // A photo alone on its page can't be deleted.
        root.findViewById(R.id.deleteContainerView).performClick();
        idle();
        // Deleting the only photo of a page shows a dialog with initButton instead of deleting;
        // the dialog is dismissed.
        assertTrue(findDialogView(detail, R.id.initButton) != null);
        clickInDialog(detail, R.id.initButton);

        // Crop mode, then reset: the photo is shown anew; a double tap zooms in, a drag pans,
        // rotate turns it a quarter.
        root.findViewById(R.id.editContainerView).performClick();
        root.findViewById(R.id.rotateContainerView).performClick();
        // Crop mode with a rotation is reset, so the rotation must be back to 0.
        root.findViewById(R.id.restartButton).performClick();
        idle();
        assertEquals(0f, root.findViewById(R.id.squarePhotoView).getRotation(), 0f);
        root.findViewById(R.id.editContainerView).performClick();
        View photo = root.findViewById(R.id.squarePhotoView);
        float cx = photo.getWidth() / 2f;
        float cy = photo.getHeight() / 2f;
        // Two taps at the centre, with 100 ms of main-looper time between them, which is inside
        // the double-tap timeout.
        for (int tap = 0; tap < 2; tap++) {
            long down = SystemClock.uptimeMillis();
            touch(photo, MotionEvent.ACTION_DOWN, down, cx, cy);
            touch(photo, MotionEvent.ACTION_UP, down, cx, cy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        idle();
        long down = SystemClock.uptimeMillis();
        // One gesture moves 100 px diagonally in two steps, which pans the zoomed photo.
        touch(photo, MotionEvent.ACTION_DOWN, down, cx, cy);
        touch(photo, MotionEvent.ACTION_MOVE, down, cx + 40, cy + 40);
        touch(photo, MotionEvent.ACTION_MOVE, down, cx + 100, cy + 100);
        touch(photo, MotionEvent.ACTION_UP, down, cx + 100, cy + 100);
        root.findViewById(R.id.rotateContainerView).performClick();
        // One rotate turns the photo to -90 degrees.
        assertEquals(-90f, photo.getRotation(), 0f);
        root.findViewById(R.id.doneButton).performClick();

        // Done uploads the edited photo, so the test waits until the saved URL changes.
        waitUntil(() -> !savedPhoto(0).getImageUrl().equals(before.getImageUrl()));
        PhotoModel after = savedPhoto(0);
        assertEquals(before.getId(), after.getId());
        assertTrue(after.getImageUrl().endsWith(".jpg"));
        assertNotEquals(before.getWidth(), after.getWidth());
        waitFor(detail, AlbumPhotoEditFragment.class);
    }

    @Test
    public void photoIsDeletedFromItsPage() {
        AlbumDetailActivity detail = openNewAlbum(3);
        waitLoaded(detail);
        row(grid(detail), 3).findViewById(R.id.selectedView).performClick();
        View pageEditor = waitFor(detail, AlbumPhotoEditFragment.class);
        waitLoaded(detail);
        // A 2x2 collage on page 0 leaves slot 1 empty for the album photo picked next.
        pageEditor.findViewById(R.id.collageImageButton).performClick();
        waitUntil(() -> "2x2".equals(albumOnBackend(albumId).getPages().get(0).getTemplate()));
        ViewPager2 pager = pageEditor.findViewById(R.id.viewPager);
        RecyclerView slots = row((RecyclerView) pager.getChildAt(0), 0).findViewById(R.id.recyclerView);
        row(slots, 1).findViewById(R.id.photoView).performClick();
        waitFor(detail, SelectSourceFragment.class).findViewById(R.id.albumImagesContainer).performClick();
        View picker = waitFor(detail, MultipleImagePickerFragment.class);
        row(picker.findViewById(R.id.recyclerView), 0).performClick();
        picker.findViewById(R.id.doneButton).performClick();
        // Picking one photo gives page 0 two photos, and the page it came from is removed, leaving
        // two pages.
        waitUntil(() -> savedPage(0).getPhotos().size() == 2);
        String kept = savedPage(0).getPhotos().get(0).getId();

        // The editor shows the page again once the emptied page is gone and the album reloaded.
        ViewPager2 shown = waitFor(detail, AlbumPhotoEditFragment.class).findViewById(R.id.viewPager);
        waitUntil(() -> albumOnBackend(albumId).getPages().size() == 2);
        // Waits until slot 1 of the reloaded page shows its photo before tapping it.
        waitUntil(() -> ((ImageView) row(row((RecyclerView) shown.getChildAt(0), 0).<RecyclerView>findViewById(R.id.recyclerView), 1)
                .findViewById(R.id.photoView)).getScaleType() == ImageView.ScaleType.CENTER_CROP);
        RecyclerView filled = row((RecyclerView) shown.getChildAt(0), 0).findViewById(R.id.recyclerView);
        row(filled, 1).findViewById(R.id.photoView).performClick();
        View editor = waitFor(detail, AlbumIndividualPhotoEditFragment.class);
        waitLoaded(detail);
        editor.findViewById(R.id.deleteContainerView).performClick();
        // With two photos on the page, deleting asks for confirmation. Only the photo that was
        // first stays.
        clickInDialog(detail, R.id.deleteButton);

        waitUntil(() -> savedPage(0).getPhotos().size() == 1);
        assertEquals(kept, savedPage(0).getPhotos().get(0).getId());
        waitFor(detail, AlbumPhotoEditFragment.class);
    }
}
