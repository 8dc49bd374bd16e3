/*
 * Deletes pages of a new three-page album with the delete button on each page row of the detail
 * grid, reading the backend after every step. Deletion stops at the last page, which raises a
 * dialog instead.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.models.CollectionPageModel;

import org.junit.Test;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Job 14: delete a page from the album's detail grid. */
public class DeletePageTest extends AlbumJobTest {

    /**
     * The backend is read afresh on each call and pages are sorted by index, so a new three-page
     * album reads src-0, src-1, src-2.
     */
    private List<String> savedSources() {
        return albumOnBackend(albumId).getPages().stream().sorted(Comparator.comparing(CollectionPageModel::getIndex))
                .map(page -> page.getPhotos().get(0).getSourceId()).collect(Collectors.toList());
    }

    @Test
    public void pagesAreDeletedButNotTheLastOne() {
        AlbumDetailActivity detail = openNewAlbum(3);

        // Three rows come before the pages, so row 4 is page 1 and src-1 is removed.
        row(grid(detail), 4).findViewById(R.id.deleteImageButton).performClick();
        waitUntil(() -> savedSources().size() == 2);
        assertEquals(List.of("src-0", "src-2"), savedSources());
        waitLoaded(detail);
        // Three leading rows, two pages and one more row.
        assertEquals(3 + 2 + 1, grid(detail).getAdapter().getItemCount());

        row(grid(detail), 3).findViewById(R.id.deleteImageButton).performClick();
        waitUntil(() -> savedSources().size() == 1);
        assertEquals(List.of("src-2"), savedSources());

        // The last page stays: the user is told to delete the project instead.
        waitLoaded(detail);
        // Row 3 now holds src-2, the only page; the dialog appears and the backend stays
        // unchanged.
        row(grid(detail), 3).findViewById(R.id.deleteImageButton).performClick();
        idle();
        TextView description = (TextView) findDialogView(detail, R.id.descriptionTextView);
        assertEquals("No puedes dejar tu proyecto sin imágenes, si deseas eliminar tu proyecto lo puedes hacer en la pantalla principal.",
                description.getText().toString());
        assertEquals(List.of("src-2"), savedSources());
    }
}
