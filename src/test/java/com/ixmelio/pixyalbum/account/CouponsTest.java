/*
 * Opens the promotions row of the account tab, waits for the coupons to arrive, checks a coupon's
 * title and condition text, then taps the "ENVIOGRATIS" code and reads it back from the system
 * clipboard and the latest toast.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;

import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.MyCouponsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the customer's coupons are listed and a tap copies a code. */
public class CouponsTest extends AccountTestBase {

    @Test
    public void couponsAreListedAndCopied() {
        MainActivity main = openAccount(newEmail(), "Ana López");
        MyCouponsActivity screen = openRow(main, "Promociones", MyCouponsActivity.class);
        // The list loads asynchronously, so the wait is on one code; the other texts are asserted
        // only once it is drawn.
        waitUntil(() -> findText(screen, "PIXY100") != null);
        assertNotNull(findText(screen, "Promociones"));
        assertNotNull(findText(screen, "15% en tu primera compra"));
        assertNotNull(findText(screen, "En compras mayores a $500."));

        click(screen, "ENVIOGRATIS");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip is null and this line throws instead of failing
        // the assertion.
        assertEquals("ENVIOGRATIS", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("¡Cupón copiado con éxito!", ShadowToast.getTextOfLatestToast());
    }
}
