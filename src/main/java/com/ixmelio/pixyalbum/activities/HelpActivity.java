/*
 * Hosts the help and contact screens by swapping fragments in one container. On creation it builds
 * a fixed list of grouped questions, hands it to a shared singleton, and shows either the help
 * list or the contact screen depending on an intent extra. Fragment clicks come back through the
 * listener methods, which store the chosen group or question in the singleton and then push the
 * next screen. Each pushed screen's back-stack entry is named after its FragmentType, so a
 * back-stack listener can recover which screen is on top. Contact actions start external email or
 * messaging apps with the customer's name filled in.
 */
package com.ixmelio.pixyalbum.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.FragmentType;
import com.ixmelio.pixyalbum.enums.WebViewType;
import com.ixmelio.pixyalbum.fragments.ContactFragment;
import com.ixmelio.pixyalbum.fragments.HelpFragment;
import com.ixmelio.pixyalbum.fragments.HelperQuestionDetailFragment;
import com.ixmelio.pixyalbum.fragments.HelperQuestionsFragment;
import com.ixmelio.pixyalbum.fragments.WebViewFragment;
import com.ixmelio.pixyalbum.models.HelpQuestionModel;
import com.ixmelio.pixyalbum.models.HelperGroupModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.singletons.HelperDataSIngleton;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;

import java.util.ArrayList;

/**
 * Implements the three fragment listener interfaces so the fragments report clicks here, where the
 * next screen is chosen and shown.
 */
public class HelpActivity extends AppCompatActivity implements HelpFragment.OnItemClickListener,
        HelperQuestionsFragment.OnItemClickListener,
        ContactFragment.ContactFragmentListener {

    private static final String TAG = HelpActivity.class.getName();

    /**
     * Screen last requested through changeFragment or read back from the back stack. It starts
     * null, so the first validateCurrentFragment call always passes.
     */
    private FragmentType currentFragment;
    /**
     * Fragment last built by changeFragment and the one the transaction places in the container.
     * It keeps its previous value when a branch skips building a new one.
     */
    private Fragment fragment;
    private TextView headerTextView;
    /**
     * Help groups in display order. Positions reported by HelpFragment index straight into this
     * list.
     */
    private ArrayList<HelperGroupModel> dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Title shown above the container, changed by changeFragment, the group click handler and
        // the back-stack listener.
        headerTextView = findViewById(R.id.configurationTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageButton backButton = findViewById(R.id.toolbar_button_back);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(view -> onBackPressed());

        // Must run before the singleton receives dataSource, which would otherwise still be null.
        createQuestions();

        HelperDataSIngleton helperDataSIngleton = HelperDataSIngleton.getInstance();
        helperDataSIngleton.setDataSource(dataSource);

        FragmentType fragmentType = FragmentType.HELP_FRAGMENT;

        // With no extras the help list stays the default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so extras without "is_help" open
            // the contact screen.
            boolean isHelp = bundle.getBoolean("is_help");
            if (isHelp) {
                fragmentType = FragmentType.HELP_FRAGMENT;
            } else {
                fragmentType = FragmentType.CONTACT_FRAGMENT;
            }
        }

        // A recreated activity keeps the screen and back stack that the fragment manager restored.
        if (savedInstanceState == null) {
            changeFragment(fragmentType, false);
        }

        // Runs after every push or pop so that currentFragment follows what is on screen.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            // An empty stack means only the first screen is left, and it is treated as the help
            // list.
            if (count == 0) {
                headerTextView.setText("Preguntas frecuentes");
                currentFragment = FragmentType.HELP_FRAGMENT;
            } else {
                // Entry names come from fragmentType.name() in changeFragment, so valueOf maps
                // them back. For example, after opening a group and then a question, the top entry
                // is "HELP_QUESTION_DETAIL". The header is not changed on this path.
                currentFragment = FragmentType.valueOf(getSupportFragmentManager().getBackStackEntryAt(count - 1).getName());
            }
        });
    }

    /**
     * Screens restored after a recreation get back the listeners that changeFragment gave them.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof HelpFragment) {
            ((HelpFragment) fragment).setOnItemClickListener(this);
        } else if (fragment instanceof HelperQuestionsFragment) {
            ((HelperQuestionsFragment) fragment).setItemClickListener(this);
        } else if (fragment instanceof ContactFragment) {
            ((ContactFragment) fragment).setContactFragmentListener(this);
        }
    }

    /**
     * Builds the fragment for the requested screen, wires its listener and replaces the container
     * content. When addToBackStack is true the change can be undone with back. Callers pass false
     * only for the first screen in onCreate.
     */
    private void changeFragment(FragmentType fragmentType, boolean addToBackStack) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        HelpFragment help;
        HelperQuestionDetailFragment detailFragment;
        HelperQuestionsFragment questionsFragment;
        WebViewFragment webViewFragment;
        ContactFragment contactFragment;

        switch (fragmentType) {
            case HELP_FRAGMENT:
                // Skipped when this screen is already current, so no new instance is built for it.
                if (validateCurrentFragment(FragmentType.HELP_FRAGMENT)) {
                    headerTextView.setText("Preguntas frecuentes");
                    help = HelpFragment.newInstance();
                    help.setOnItemClickListener(this);
                    fragment = help;
                    currentFragment = FragmentType.HELP_FRAGMENT;
                }
                break;
            case HELP_QUESTIONS:
                if (validateCurrentFragment(FragmentType.HELP_QUESTIONS)) {
                    questionsFragment = HelperQuestionsFragment.newInstance();
                    questionsFragment.setItemClickListener(this);
                    fragment = questionsFragment;
                    currentFragment = FragmentType.HELP_QUESTIONS;
                }
                break;
            case HELP_QUESTION_DETAIL:
                if (validateCurrentFragment(FragmentType.HELP_QUESTION_DETAIL)) {
                    // The detail screen gets no listener here or in onAttachFragment.
                    detailFragment = HelperQuestionDetailFragment.newInstance();
                    fragment = detailFragment;
                    currentFragment = FragmentType.HELP_QUESTION_DETAIL;
                }
                break;
            case WEB_VIEW:
                if (validateCurrentFragment(FragmentType.WEB_VIEW)) {
                    // Passes null to newInstance. The page to load is chosen through
                    // WebViewSingleton before this call.
                    webViewFragment = WebViewFragment.newInstance(null);
                    fragment = webViewFragment;
                    currentFragment = FragmentType.WEB_VIEW;
                }
                break;
            case CONTACT_FRAGMENT:
                // Set before the check, so the contact header is applied even when contact is
                // already the current screen.
                headerTextView.setText("Contacto");
                if (validateCurrentFragment(FragmentType.CONTACT_FRAGMENT)) {
                    contactFragment = ContactFragment.newInstance();
                    contactFragment.setContactFragmentListener(this);
                    fragment = contactFragment;
                    currentFragment = FragmentType.CONTACT_FRAGMENT;
                }
                break;
        }

        if (addToBackStack) {
            // The entry name is the enum constant's name, which the back-stack listener parses
            // with FragmentType.valueOf.
            transaction.addToBackStack(fragmentType.name());
        }

        // Custom animations apply only to operations added after this call, so it has to come
        // before replace. The last two animations play when the entry is popped.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state. In that case the change can be lost if the activity is later recreated.
        transaction.replace(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
    }

    /**
     * Returns true only when the requested screen differs from currentFragment, including the
     * first call when currentFragment is null.
     */
    private Boolean validateCurrentFragment(FragmentType fragmentType) {
        if (fragmentType != currentFragment) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills dataSource with six groups holding 4, 3, 3, 2, 4 and 1 questions. The order of the add
     * calls fixes the positions the click handlers use. A new list is made for each group so no
     * two groups share one list object, while the question variables are reused.
     */
    private void createQuestions() {
        dataSource = new ArrayList<>();

        // -----  Group item 1 -----

        ArrayList<HelpQuestionModel> questionModelArrayList = new ArrayList<>();
        // Each model pairs a question with its answer text, in that order.
        HelpQuestionModel question1 = new HelpQuestionModel("¿Cuántas fotos puedo incluir en un Pixyalbum?", "Puedes elegir entre álbumes de 40, 60, 80 y 100 páginas. En cada página puedes agregar un collage de hasta 4 fotos.");
        HelpQuestionModel question2 = new HelpQuestionModel("Se tarda mucho en cargar las fotos, ¿Qué hago?", "Reinicia la app y verifica tu conexión a internet. Si el problema persiste, comunícate con nosotros. Sólo recuerda, NO cierres la aplicación mientras se están cargando tus fotos porque se perderá el progreso.");
        HelpQuestionModel question3 = new HelpQuestionModel("¿Cuánto tiempo se guardan mis proyectos dentro de la app?", "Pixyalbum no es un servicio de almacenamiento, por lo que recomendamos respaldar tus fotos. Eliminaremos proyectos de nuestros servidores en los siguientes casos:\n• Cuentas con más de 2 años de antigüedad sin compras serán eliminadas.\n• Cuentas inactivas por más de 5 años serán eliminadas.\n• No conservaremos órdenes de compra de más de un año. Si deseas imprimir tu álbum, no elimines el proyecto de la app (aplica sólo para usuarios con compras).\n• Las imágenes de órdenes de compra se eliminarán de nuestros servidores tras 1 año.");
        HelpQuestionModel question4 = new HelpQuestionModel("¿Ustedes revisan y editan los archivos?", "Nuestro sistema es automatizado, por lo que las órdenes se envían directamente a impresión sin revisión ni corrección. Asegúrate de que tu proyecto esté exactamente como deseas verlo impreso (imágenes centradas sin texto en los bordes, sin comentarios, etc.).");

        questionModelArrayList.add(question1);
        questionModelArrayList.add(question2);
        questionModelArrayList.add(question3);
        questionModelArrayList.add(question4);

        // The group title later becomes the header text when the group is opened.
        HelperGroupModel item1 = new HelperGroupModel("Creación de Pixyalbum", questionModelArrayList);
        dataSource.add(item1);

        // -----  Group item 2 -----

        questionModelArrayList = new ArrayList<>();
        question1 = new HelpQuestionModel("¿Cómo puedo revisar el estado de mi orden?", "En el apartado \"Mis órdenes\", puedes monitorear el estatus de tu pedido: Pagada, En imprenta, Enviada o Cancelada. Cuando tu pedido sea enviado, recibirás una notificación y podrás ver el número de guía en el mismo apartado.");
        question2 = new HelpQuestionModel("No aparece la información de mi pedido con el número de guía. ¿Qué hago?", "La información estará disponible en cuanto la paquetería escanee tu paquete.");
        question3 = new HelpQuestionModel("Me equivoqué en un detalle. ¿Puedo Cancelar mi orden?", "NO. Una vez realizada la compra, las órdenes se envían directamente a impresión y no podemos hacer cambios, cancelaciones ni devoluciones.");

        questionModelArrayList.add(question1);
        questionModelArrayList.add(question2);
        questionModelArrayList.add(question3);

        HelperGroupModel item2 = new HelperGroupModel("Mi Orden", questionModelArrayList);
        dataSource.add(item2);

        // -----  Group item 3 -----

        questionModelArrayList = new ArrayList<>();
        question1 = new HelpQuestionModel("¿Cuánto tarda en llegar mi pedido?", "Entre 7 y 10 días hábiles (sábados, domingos y días festivos no cuentan como días hábiles). En temporadas altas, los envíos pueden llegar aretrasarse.");
        question2 = new HelpQuestionModel("¿Tienen envíos express?", "Sí, el envío express tarda en tre 6 y 7 días hábiles y, dependiendo del código postal, puede tardar 2 o 3 días más.");
        question3 = new HelpQuestionModel("Mi pedido ya fue enviado y aún no lo recibo, ¿Qué hago?", "Una vez que recibas tu número de guía, rastrea el pedido directamente en la página de la paquetería para estar al tanto de tu entrega.");

        questionModelArrayList.add(question1);
        questionModelArrayList.add(question2);
        questionModelArrayList.add(question3);

        HelperGroupModel item3 = new HelperGroupModel("Tiempos de Entrega", questionModelArrayList);
        dataSource.add(item3);

        // -----  Group item 4 -----
        questionModelArrayList = new ArrayList<>();
        question1 = new HelpQuestionModel("¿Realizan envíos a otros países?", "Actualmente sólo hacemos envíos en México y Estados Unidos (algunos productos sólo están disponibles para envíos en México).");
        question2 = new HelpQuestionModel("¿Cuánto es el precio del envío?", "El envío nacional (sólo México) tiene un costo de $149.00 MXN.");

        questionModelArrayList.add(question1);
        questionModelArrayList.add(question2);

        HelperGroupModel item4 = new HelperGroupModel("Envíos", questionModelArrayList);
        dataSource.add(item4);

        // -----  Group item 5 -----

        questionModelArrayList = new ArrayList<>();
        question1 = new HelpQuestionModel("¿Cómo puedo pagar mi orden?", "Aceptamos tarjeta de crédito, débito, PayPal y pagos en efectivo en Oxxo.");
        question2 = new HelpQuestionModel("Mi pago se duplico, ¿Qué puedo hacer?", "Escríbenos a ayuda@soporte.example con tu número de orden para solicitar la cancelación de ese cobro que se duplicó.");
        question3 = new HelpQuestionModel("Mi tarjeta fue rechazada varias veces. ¿Qué puedo hacer?", "Consulta con tu banco para liberar la transacción o selecciona la opción de Pago en Oxxo.");
        question4 = new HelpQuestionModel("¿Cómo borro la información de mi tarjeta?", "Ve a \"Mi cuenta\", luego a \"Mis tarjetas\" y toca el botón de borrar de la tarjeta.");

        questionModelArrayList.add(question1);
        questionModelArrayList.add(question2);
        questionModelArrayList.add(question3);
        questionModelArrayList.add(question4);

        HelperGroupModel item5 = new HelperGroupModel("Pagos", questionModelArrayList);
        dataSource.add(item5);


        // -----  Group item 6 -----
        questionModelArrayList = new ArrayList<>();
        // The answer is one string joined from bullet lines, each ending in "\n".
        question1 = new HelpQuestionModel("¿Cuáles son las restricciones de las promociones?", "• Todas las promociones tienen Términos y Condiciones. Por favor verifica la vigencia de cada una de ellas.\n" +
                "• Ingresa el código promocional antes de finalizar la compra en la sección \"Agregar cupón\".\n" +
                "• No se pueden combinar con otras promociones.\n" +
                "• No son transferibles ni se pueden cambiar por efectivo.\n" +
                "• No hay ajustes en compras anteriores.\n" +
                "• No aplican en compras hechas con anterioridad ni a Tarjetas de Regalo.\n" +
                "• Válido 1 vez por usuario/cliente.\n" +
                "• Nos reservamos el derecho de cancelar órdenes sospechosas de fraude (si detectamos coincidencias en datos personales como correo, nombre, dirección, teléfono o método de pago, la promoción no aplicará.\n" +
                "• Sujeto a cambios sin previo aviso.\n");


        questionModelArrayList.add(question1);

        HelperGroupModel item6 = new HelperGroupModel("Promociones", questionModelArrayList);
        dataSource.add(item6);
    }

    @Override
    public void groupHelperItemClickListener(int position) {
        // position must be within dataSource, or ArrayList.get throws IndexOutOfBoundsException.
        HelperGroupModel item = dataSource.get(position);

        // A group with a questions list opens the question list. A group without one opens the web
        // view.
        if (item.getQuestions() != null) {

            headerTextView.setText(dataSource.get(position).getTitle());

            // Stored before the push so that HelperQuestionsItemClickListener can resolve a
            // question position within this group.
            HelperDataSIngleton.getInstance().setSelectedGroupItem(dataSource.get(position));

            // Pushed onto the back stack, so back returns to the group list and the listener then
            // resets the header.
            changeFragment(FragmentType.HELP_QUESTIONS, true);
        } else {

            // The web view type is picked by exact title match. Any other title leaves whatever
            // type WebViewSingleton already held.
            if (item.getTitle().equals("Términos y condiciones")) {
                Log.d("OKOK", "mandar a web view  TÉRMINOS Y CONDICIONES");
                WebViewSingleton.getInstance().setWebViewType(WebViewType.TERMS_AND_CONDITIONS);
            } else if (item.getTitle().equals("Aviso de privacidad")) {
                Log.d("OKOK", "mandar a web view  AVISO DE PRIVACIDAD");
                WebViewSingleton.getInstance().setWebViewType(WebViewType.NOTICE_OF_PRIVACY);
            }

            changeFragment(FragmentType.WEB_VIEW, true);
        }
    }

    @Override
    public void HelperQuestionsItemClickListener(int position) {
        // Depends on groupHelperItemClickListener having stored the group first. position indexes
        // that group's questions and must be in range.
        HelperGroupModel group = HelperDataSIngleton.getInstance().getSelectedGroupItem();
        HelpQuestionModel question = group.getQuestions().get(position);
        // Stored so the detail screen can be shown for this question, since its fragment is built
        // without arguments.
        HelperDataSIngleton.getInstance().setSelectecQuestionItem(question);
        changeFragment(FragmentType.HELP_QUESTION_DETAIL, true);
    }

    @Override
    public void onSendContactEmail() {
        // ACTION_SEND with a chooser lets the user pick which app sends the message.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL must be given as a String array, even for a single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"ayuda@soporte.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Ayuda Pixyalbum");
        // The body starts with the customer's name taken from AppSingleton.
        intent.putExtra(Intent.EXTRA_TEXT, "Hola mi nombre es " + AppSingleton.getInstance().getCustomer().getName() + ".\n");
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    @Override
    public void onSendContactWhatsApp() {
        PackageManager pm = this.getPackageManager();
        // Opens a chat link with a prefilled greeting. Only spaces in the name are
        // percent-encoded, so "Ana Luz" becomes "Ana%20Luz".
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/5500000000?text=Hola%20mi%20nombre%20es%20" + AppSingleton.getInstance().getCustomer().getName().replace(" ", "%20")));
        // resolveActivity returns null when no installed app can handle the view intent. The toast
        // is shown instead, because startActivity would throw ActivityNotFoundException in that
        // case.
        if (sendIntent.resolveActivity(pm) == null) {
            Toast.makeText(this, "Necesitas tener instalado WhatsApp", Toast.LENGTH_SHORT).show();
            return;
        } else {
            startActivity(sendIntent);
        }
    }
}
