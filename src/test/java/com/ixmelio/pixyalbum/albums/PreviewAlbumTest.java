/*
 * Opens a new three-page album's preview and checks that the pager lays it out as two-page
 * spreads. It checks the number of spreads and the first spread's size, and that the third spread
 * shows the second and third saved pages' dates in order. The spread helper finds the page
 * fragment the pager currently shows, because fragments of neighbouring spreads are alive at the
 * same time. After the activity is recreated the spread count must be the same, and the back
 * button must finish the screen.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.PreviewActivity;
import com.ixmelio.pixyalbum.fragments.PagePreviewFragment;
import com.ixmelio.pixyalbum.models.CollectionPageModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Job 15: preview the album as a book of two-page spreads. */
public class PreviewAlbumTest extends AlbumJobTest {

    /** The spread the preview pager now shows. */
    private static RecyclerView spread(PreviewActivity preview) {
        // Runs pending work first, so a spread just chosen with setCurrentItem has its fragment
        // attached.
        idle();
        ViewPager pager = preview.findViewById(R.id.previewViewPager);
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            // Of the attached page fragments, only the one with the visible hint whose view sits
            // directly in the pager is the current spread.
            if (fragment instanceof PagePreviewFragment && fragment.getView() != null && fragment.getUserVisibleHint()
                    && ((View) fragment.getView().getParent()) == pager) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails the test when no current spread is found, for example before the pager has
        // attached one.
        throw new AssertionError("no spread shown");
    }

    @Test
    public void albumIsShownAsSpreadsOfTwoPages() {
        AlbumDetailActivity detail = openNewAlbum(3);
        // Pages are ordered by index, so position n of this list is the nth saved page.
        List<CollectionPageModel> saved = albumOnBackend(albumId).getPages().stream()
                .sorted(Comparator.comparing(CollectionPageModel::getIndex)).collect(Collectors.toList());

        detail.findViewById(R.id.previewContainerLayout).performClick();
        ActivityController<PreviewActivity> controller = followController(detail, PreviewActivity.class);
        PreviewActivity preview = controller.get();

        // Empty|cover, white|page 1, page 2|page 3, white|white, back cover|empty.
        ViewPager pager = preview.findViewById(R.id.previewViewPager);
        // The count follows from the page count: three pages plus the covers and blank slots fill
        // ten slots, two per spread.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, preview.findViewById(R.id.infoCheckoutImageView).getVisibility());
        // The first spread holds two items: the empty slot and the cover.
        assertEquals(2, spread(preview).getAdapter().getItemCount());

        // Without animation the pager switches at once. Spread 2 pairs the saved pages at indices
        // 1 and 2.
        pager.setCurrentItem(2, false);
        RecyclerView pages23 = spread(preview);
        // Each row shows its page's formatted date, so the dates prove which pages are shown and
        // in what order.
        assertEquals(saved.get(1).getFormattedDate(), ((TextView) row(pages23, 0).findViewById(R.id.dateTextView)).getText().toString());
        assertEquals(saved.get(2).getFormattedDate(), ((TextView) row(pages23, 1).findViewById(R.id.dateTextView)).getText().toString());

        // Turning the phone shows the same album again.
        controller.recreate();
        // recreate builds a new activity, and the old reference still points at the destroyed one.
        preview = controller.get();
        assertEquals(5, ((ViewPager) preview.findViewById(R.id.previewViewPager)).getAdapter().getCount());

        preview.findViewById(R.id.backImageButton).performClick();
        assertTrue(preview.isFinishing());
    }
}
