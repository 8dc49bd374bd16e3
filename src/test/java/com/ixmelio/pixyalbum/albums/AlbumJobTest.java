package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;

/**
 * Base of the album editing job tests: a signed-in customer with an album of one-photo pages
 * (made the way SelectAlbumActivity creates it), opened on its detail screen.
 */
public abstract class AlbumJobTest extends AppTest {

    protected String albumId;

    /** Signs up a new customer, creates an album (21x21, hard cover, 20 pages) with this many photos and opens its detail screen. */
    protected AlbumDetailActivity openNewAlbum(int photos) {
        signUp(newEmail(), "secreto123");
        albumId = createAlbum("Vacaciones", photos, 20);
        return openAlbum(albumId).get();
    }

    /** The row at this adapter position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** Clicks the view with this id in the dialog (of the activity or one of its fragments) that has it. */
    protected static void clickInDialog(FragmentActivity activity, int id) {
        idle();
        View button = findDialogView(activity, id);
        assertNotNull("no dialog with that button", button);
        button.performClick();
        idle();
    }

    /** The view with this id in a showing dialog of the activity or of one of its fragments, or null. */
    protected static View findDialogView(FragmentActivity activity, int id) {
        return findInDialogs(activity.getSupportFragmentManager(), id);
    }

    private static View findInDialogs(FragmentManager manager, int id) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()
                    && ((DialogFragment) fragment).getDialog().findViewById(id) != null) {
                return ((DialogFragment) fragment).getDialog().findViewById(id);
            }
            View inChild = fragment.isAdded() ? findInDialogs(fragment.getChildFragmentManager(), id) : null;
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }
}
