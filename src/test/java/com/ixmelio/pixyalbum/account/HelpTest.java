/*
 * Signs up, opens the home screen, taps its help button and follows the started HelpActivity, then
 * walks the question groups. Tapping a group lists its questions without their answers, and
 * tapping a question shows its answer. The activity is recreated midway to check that the open
 * group and its title survive; the rest of the test uses the recreated instance. Back presses then
 * lead to other groups, whose answers must mention the "Mis tarjetas" row and a shipping price of
 * "$149.00".
 */
package com.ixmelio.pixyalbum.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.HelpActivity;
import com.ixmelio.pixyalbum.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the help button of the home screen opens the questions, grouped, with their answers. */
public class HelpTest extends AccountTestBase {

    /**
     * Kept as constants because each text is checked both where it must appear and where it must
     * be absent.
     */
    private static final String ORDER_QUESTION = "¿Cómo puedo revisar el estado de mi orden?";
    private static final String ORDER_ANSWER = "En el apartado \"Mis órdenes\", puedes monitorear el estatus de tu pedido: "
            + "Pagada, En imprenta, Enviada o Cancelada. Cuando tu pedido sea enviado, recibirás una notificación y podrás "
            + "ver el número de guía en el mismo apartado.";

    @Test
    public void helpGroupsQuestionsAndAnswers() {
        signUp(newEmail(), PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The help button may not be in the layout on the first frame, so the test waits for it
        // before clicking.
        waitUntil(() -> main.findViewById(R.id.toolbar_button_help) != null);
        main.findViewById(R.id.toolbar_button_help).performClick();
        ActivityController<HelpActivity> controller = followController(main, HelpActivity.class);
        HelpActivity help = controller.get();
        assertNotNull(findText(help, "Preguntas frecuentes"));

        click(help, "Mi Orden");
        assertNotNull(findText(help, ORDER_QUESTION));
        // Opening a group shows only its questions; the answer appears after its question is
        // tapped.
        assertNull(findText(help, ORDER_ANSWER));

        // Turning the phone keeps the group's questions and its title.
        HelpActivity turned = controller.recreate().get();
        idle();
        assertNotNull(findText(turned, "Mi Orden"));
        click(turned, ORDER_QUESTION);
        assertNotNull(findText(turned, ORDER_ANSWER));
        // recreate replaces the activity, so the later steps must work on the turned instance.
        help = turned;

        help.onBackPressed();
        idle();
        click(help, "Pagos");
        assertNotNull(findText(help, "¿Cómo puedo pagar mi orden?"));
        // The order question must be gone, so the earlier group is no longer what is shown.
        assertNull(findText(help, ORDER_QUESTION));
        // The answers name the account's rows and the shipping price the backend charges.
        click(help, "¿Cómo borro la información de mi tarjeta?");
        assertNotNull(findTextContaining(help, "\"Mis tarjetas\""));
        help.onBackPressed();
        idle();
        help.onBackPressed();
        idle();
        click(help, "Envíos");
        click(help, "¿Cuánto es el precio del envío?");
        assertNotNull(findTextContaining(help, "$149.00"));
    }
}
