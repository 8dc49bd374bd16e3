/*
 * Creates a four-page album and, on the sort screen, orders the pages new to old, swaps the first
 * two through the adapter's drag callbacks and saves. The saved order is checked by each page's
 * day. The screen is then opened again to select two pages and delete them, and the order left on
 * the backend is checked again.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.adapters.EditAlbumFragmentAdapter;
import com.ixmelio.pixyalbum.fragments.AlbumDetailFragment;
import com.ixmelio.pixyalbum.fragments.EditAlbumFragment;
import com.ixmelio.pixyalbum.models.CollectionPageModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Job 11: reorder, sort and delete pages on the sort screen. */
public class SortPagesTest extends AlbumJobTest {

    /**
     * Days of the saved pages in index order, taken as the first two characters of each date, such
     * as "01" from "01-12-2026".
     */
    private List<String> savedDates() {
        List<CollectionPageModel> pages = new ArrayList<>(albumOnBackend(albumId).getPages());
        pages.sort(Comparator.comparing(CollectionPageModel::getIndex));
        List<String> dates = new ArrayList<>();
        pages.forEach(page -> dates.add(page.getDate().substring(0, 2)));
        return dates;
    }

    @Test
    public void pagesAreSortedDraggedSavedAndDeleted() {
        AlbumDetailActivity detail = openNewAlbum(4);

        detail.findViewById(R.id.sortContainerLayout).performClick();
        View sort = waitFor(detail, EditAlbumFragment.class);
        sort.findViewById(R.id.sortButton).performClick();
        // New to old puts the pages as 04, 03, 02, 01.
        clickInDialog(detail, R.id.newToOldButton);
        // A drag of the first page onto the second, as the touch helper reports it.
        RecyclerView grid = sort.findViewById(R.id.recyclerView);
        EditAlbumFragmentAdapter adapter = (EditAlbumFragmentAdapter) grid.getAdapter();
        // Adapter positions run one ahead of the pages here, so moving 1 onto 2 swaps the first
        // two pages and gives 03, 04, 02, 01.
        adapter.onViewMoved(1, 2);
        // Ends the drag the way the touch helper would when the finger lifts.
        adapter.onViewMovedFinish();
        sort.findViewById(R.id.select_button).performClick();
        clickInDialog(detail, R.id.initButton);

        waitFor(detail, AlbumDetailFragment.class);
        // The saved order is read once the detail fragment is back.
        assertEquals(List.of("03", "04", "02", "01"), savedDates());

        waitLoaded(detail);
        detail.findViewById(R.id.sortContainerLayout).performClick();
        View delete = waitFor(detail, EditAlbumFragment.class);
        detail.findViewById(R.id.delete_imagebutton).performClick();
        RecyclerView pages = delete.findViewById(R.id.recyclerView);
        // By the same offset of one, rows 1 and 3 are the pages dated 03 and 02.
        row(pages, 1).findViewById(R.id.selectedView).performClick();
        row(pages, 3).findViewById(R.id.selectedView).performClick();
        Button deleteButton = delete.findViewById(R.id.select_button);
        // The button label counts the selected pages.
        assertEquals("Eliminar 2 fotos", deleteButton.getText().toString());
        deleteButton.performClick();
        // The label turns back to "Guardar" once the deletion has finished.
        waitUntil(() -> "Guardar".contentEquals(deleteButton.getText()));
        // Deleting 03 and 02 from 03, 04, 02, 01 leaves 04 and 01.
        assertEquals(List.of("04", "01"), savedDates());
    }
}
