/*
 * Signs up Ana, names her and reads her referral code from the "customer/wallet/" reply. A second
 * account then places an order with that code, and Ana signs back in so her balance holds the
 * deposit. ReferralActivity must show the balance, the code and the offer line. Tapping the code
 * copies it, the share button starts a chooser whose inner intent quotes the code, and the balance
 * opens the transactions, where back returns to the balance.
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MainActivity;
import com.ixmelio.pixyalbum.activities.ReferralActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: the pixypesos screen shows the balance the referral code earned, copies and shares the
 * code, and lists the transactions.
 */
public class PixypesosTest extends AccountTestBase {

    @Test
    public void referralCodeEarnsPixypesos() {
        String email = newEmail();
        signUp(email, PASSWORD);
        post("customer/", "{\"name\":\"Ana López\"}");
        // data unwraps the reply, and its referral_code field is read as a string; this code is
        // the one the friend's order uses.
        String code = data(post("customer/wallet/", "{}")).getAsJsonObject().get("referral_code").getAsString();
        // A friend's first order with Ana's code gives her the referral deposit.
        FirebaseAuth.getInstance().signOut();
        String friend = newEmail();
        signUp(friend, PASSWORD);
        placeOrder(code);
        FirebaseAuth.getInstance().signOut();
        await(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD));

        MainActivity main = openAccountTab();
        ReferralActivity screen = openRow(main, "Pixypesos", ReferralActivity.class);
        // "$100" is the balance after one referral deposit. It is awaited because the wallet loads
        // asynchronously.
        waitUntil(() -> findText(screen, "$100") != null);
        assertNotNull(findText(screen, code));
        assertNotNull(findText(screen, "Regala $150, gana $100"));

        screen.findViewById(R.id.referralCodeContainerView).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("¡Texto copiado con éxito!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.shareReferralCodeButton).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share goes through a chooser, so the real share intent is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"" + code + "\""));

        // The balance opens the transactions; back returns to the balance.
        screen.findViewById(R.id.balanceTextView).performClick();
        // The transaction names the friend by the part of the e-mail before "@".
        waitUntil(() -> findText(screen, friend.split("@")[0] + " uso tu código") != null);
        assertNotNull(findText(screen, "$100"));
        screen.findViewById(R.id.toolbar_button_back).performClick();
        idle();
        assertNotNull(findText(screen, "Pixypesos"));
        // A visible close button, together with the "Pixypesos" title, shows that the balance view
        // is back and not the transaction list.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.toolbar_button_close).getVisibility());
    }
}
