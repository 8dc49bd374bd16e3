/*
 * Drives the album-creation flow through the UI. From the main screen's product dialog it opens
 * the price configuration screen and picks size, page count, cover, layout, dates and name. It
 * checks the price shown after each step and the extras sent to SelectAlbumActivity. Results are
 * then fed back with receiveResult, first from the selection screen into the configuration screen
 * and then from that screen into the main screen, which must end by opening AlbumDetailActivity
 * for the created album. The main screen's request intent is peeked before the configuration
 * screen is followed, so it can later serve as the request being answered.
 */
package com.ixmelio.pixyalbum.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.AlbumDetailActivity;
import com.ixmelio.pixyalbum.activities.CollectionDetailActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.SelectAlbumActivity;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** J2: the album's price configuration (CollectionDetailActivity) configures a new album and hands the created album back. */
public class NewAlbumTest extends AlbumsTestBase {

    @Test
    public void configuresAnAlbumAndOpensTheCreatedOne() {
        signUp(newEmail(), "secreto123");
        MainActivity main = openMain();
        click(main, "Pixyalbum");
        // The dialog and its price rows load asynchronously, so the test waits for a text
        // containing "Desde" before searching the dialog again.
        waitUntil(() -> dialogView(main, DialogFragment.class) != null && findTextContaining(dialogView(main, DialogFragment.class), "Desde") != null);
        View row = findTextContaining(dialogView(main, DialogFragment.class), "Desde");
        // The "Desde" text sits inside its row, so parents are climbed until one of them contains
        // showDetailButton, the detail button of that row.
        while (row.findViewById(R.id.showDetailButton) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.showDetailButton).performClick();
        idle();
        // Peeked rather than taken, so the request is still there for follow, and its intent can
        // later be the request that the main screen's answer refers to.
        ShadowActivity.IntentForResult price = shadowOf(main).peekNextStartedActivityForResult();
        CollectionDetailActivity detail = follow(main, CollectionDetailActivity.class);
        waitUntil(() -> findTextContaining(detail, "Grande") != null);
        assertEquals("Configura tu fotolibro", ((TextView) detail.findViewById(R.id.configurationTextView)).getText().toString());

        // Large size, 40 pages (which only come with a hard cover), full-page photos, no dates, a name.
        click(detail, "Grande");
        click(detail, "40");
        // With 40 pages picked, the soft cover is not offered at all.
        assertNull(findTextContaining(detail, "Suave"));
        // Leaving 40 pages keeps the hard cover, highlighted and priced.
        click(detail, "30");
        // This gray marks the chosen cover: the hard cover keeps the choice and the soft cover
        // does not.
        int highlighted = detail.getColor(R.color.colorTextButtonGray);
        assertEquals(highlighted, findText(detail, "Dura").getCurrentTextColor());
        assertNotEquals(highlighted, findText(detail, "Suave").getCurrentTextColor());
        // The expected text uses the app's own number formatter so the currency formatting
        // matches. At 30 pages with a hard cover the sum is 599 + 150 + 150 = 899.
        assertEquals(AppSingleton.getInstance().getNumberFormatter().format(599.0 + 150.0 + 150.0),
                ((TextView) detail.findViewById(R.id.priceTextView)).getText().toString());
        click(detail, "40");
        detail.findViewById(R.id.fullImageView).performClick();
        detail.findViewById(R.id.secondDatesTextView).performClick();
        ((EditText) detail.findViewById(R.id.albumNameEditText)).setText("Viaje a Oaxaca");
        // Back at 40 pages only the last term changes, from 150 to 300, giving 1049. Layout, dates
        // and name leave the price unchanged.
        assertEquals(AppSingleton.getInstance().getNumberFormatter().format(599.0 + 150.0 + 300.0),
                ((TextView) detail.findViewById(R.id.priceTextView)).getText().toString());

        detail.findViewById(R.id.nextButton).performClick();
        idle();
        Intent select = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(SelectAlbumActivity.class.getName(), select.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        // The configurations arrive as a parcelable list typed through the explicit type argument,
        // and only each one's id is kept.
        for (AdditionalAlbumConfigurationModel model : select.<AdditionalAlbumConfigurationModel>getParcelableArrayListExtra("collection_configurations")) {
            ids.add(model.getId());
        }
        // Compared as an ordered list, so the screen must send the chosen configurations in this
        // order.
        assertEquals(List.of("2", "21", "25"), ids);
        assertEquals("full", select.getStringExtra("pages_template"));
        assertFalse(select.getBooleanExtra("print_dates", true));
        assertEquals("Viaje a Oaxaca", select.getStringExtra("collection_title"));

        // SelectAlbumActivity answers 777 with the created album: the screen hands it on and the
        // main screen opens the album.
        Intent created = new Intent().putExtra("created_album", "a77").putExtra("is_created", true).putExtra("product_type", "album");
        // Answers the selection request with result code 777 and the created album's extras. The
        // screen must then finish and pass on both the code and the intent.
        shadowOf(detail).receiveResult(select, 777, created);
        idle();
        assertTrue(detail.isFinishing());
        assertEquals(777, shadowOf(detail).getResultCode());
        // Relays the configuration screen's result code and intent to the main screen as the
        // answer to the original price request.
        shadowOf(main).receiveResult(price.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
        // Taken rather than peeked. The created_album value "a77" must come back as the
        // collection_id of the album opened.
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("a77", album.getStringExtra("collection_id"));
    }
}
