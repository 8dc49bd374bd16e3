/*
 * Shows a form for creating a new shipping address or editing an existing one, then sends it to
 * the customer API. The address to edit arrives as a parcelable argument. The country list is
 * fetched each time the view state is restored, and the form is prefilled either from that address
 * or with the customer's name. The first time the street field gets focus, an overlay place search
 * restricted to Mexico opens. Its result is split into street, number, neighborhood, city, state
 * and postal code. On submit, the field values are validated and posted as a create when no
 * address was passed, or as an update when one was.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.BaseActivity;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.activities.MyAddressesActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.AddressModel;
import com.ixmelio.pixyalbum.models.CountryDataModel;
import com.ixmelio.pixyalbum.models.api.checkout.DataRequestModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;
import java.util.List;

public class CreateAddressFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener {

    private final String TAG = "CreateAddressFragment";
    /**
     * Argument key under which newInstance callers put the AddressModel to edit; when it is
     * absent, the fragment creates a new address.
     */
    public static final String ADDRESS_MODEL_KEY = "address_model";
    private TextInputLayout
            nameInputLayout,
            clientNameInputLayout,
            streetInputLayout,
            noExtInputLayout,
            noIntInputLayout,
            colonyInputLayout,
            cityInputLayout,
            stateInputLayout,
            zipCodeInputLayout,
            clientPhoneInputLayout,
            addressReferencesInputLayout
    ;
    private Button createNewAddressButton;
    private Spinner countrySpinner;
    private List<CountryDataModel> countryDataSource;
    private ArrayAdapter spinnerArrayAdapter;

    /**
     * When true, focusing the street field no longer launches the place search. It is set after
     * the first launch, when the search is cancelled, and whenever an existing address is shown.
     */
    private boolean cancelGoogleAutoComplete = false;
    /**
     * Request code passed to startActivityForResult; onActivityResult only reads the place result
     * when the code matches.
     */
    private final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 888;
    /**
     * Set only when the host is CheckoutActivity or MyAddressesActivity; every API call in this
     * class shows and hides loading through it.
     */
    private LoadingListener loadingListener;
    private AddressModel selectedAddres;
    /**
     * The last edit text that had focus; it is used to hide the keyboard before the address is
     * submitted.
     */
    private View focusView;
    /**
     * Index into countryDataSource of the country chosen in the spinner; it is used both to build
     * the AddressModel and to decide which fields are required.
     */
    private int countrySelected = 0;
    /**
     * Guards onStart so the prefill runs once per created view; it is reset to false in
     * onCreateView.
     */
    private boolean formFilled = false;

    public CreateAddressFragment() { }

    public static CreateAddressFragment newInstance(Bundle  bundle) {
        CreateAddressFragment fragment = new CreateAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the chosen place is split into form fields by fillAddressForm. On
        // RESULT_CANCELED, the search is disabled so focusing the street field again does not
        // reopen it.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(requireActivity(), data);
                fillAddressForm(place);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                cancelGoogleAutoComplete = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryDataSource = new ArrayList<>();
        Bundle args = getArguments();
        // Only a non-null parcelable is stored, so selectedAddres stays null for the create flow.
        if (args != null && args.getParcelable(ADDRESS_MODEL_KEY) != null) {
            selectedAddres = args.getParcelable(ADDRESS_MODEL_KEY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CheckoutActivity || context instanceof MyAddressesActivity) {
            loadingListener = (LoadingListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adjusts the host activity's toolbar views: the header image and back button are hidden,
        // and the title and close button are shown. Each lookup is null-checked because not every
        // host layout has these views.
        ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);
        if (headerImageView != null) { headerImageView.setVisibility(View.GONE); }

        TextView configurationTextView = requireActivity().findViewById(R.id.configurationTextView);
        if (configurationTextView != null) {
            configurationTextView.setVisibility(View.VISIBLE);
            configurationTextView.setText("Agregar nueva dirección");
        }

        ImageButton backButton = requireActivity().findViewById(R.id.toolbar_button_back);
        if (backButton != null) { backButton.setVisibility(View.GONE); }
        ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
        if (closeButton != null) { closeButton.setVisibility(View.VISIBLE); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createAddressFragment = inflater.inflate(R.layout.fragment_create_address, container, false);
        nameInputLayout = createAddressFragment.findViewById(R.id.name_text_input);
        clientNameInputLayout = createAddressFragment.findViewById(R.id.client_name_text_input);
        streetInputLayout = createAddressFragment.findViewById(R.id.street_text_input);
        noExtInputLayout = createAddressFragment.findViewById(R.id.no_ext_text_input);
        noIntInputLayout = createAddressFragment.findViewById(R.id.no_int_text_input);
        colonyInputLayout = createAddressFragment.findViewById(R.id.colony_text_input);
        cityInputLayout = createAddressFragment.findViewById(R.id.city_text_input);
        stateInputLayout = createAddressFragment.findViewById(R.id.state_text_input);
        zipCodeInputLayout = createAddressFragment.findViewById(R.id.zip_code_text_input);
        clientPhoneInputLayout = createAddressFragment.findViewById(R.id.clientPhoneTextInput);
        addressReferencesInputLayout = createAddressFragment.findViewById(R.id.addressReferencesTextInput);
        createNewAddressButton = createAddressFragment.findViewById(R.id.create_addres_button);
        countrySpinner = createAddressFragment.findViewById(R.id.countrySpinner);
        // The adapter wraps countryDataSource directly, so getAddressCountries only needs to
        // refill that list and call notifyDataSetChanged.
        spinnerArrayAdapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, countryDataSource);
        countrySpinner.setAdapter(spinnerArrayAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                countrySelected = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                countrySelected = 0;
            }
        });
        createNewAddressButton.setOnClickListener(this);
        // Resetting these two flags on each new view means the place search can open again and the
        // form is prefilled again after the view is recreated.
        cancelGoogleAutoComplete = false;
        formFilled = false;
        // Every field except the street shares this fragment's focus listener, which only records
        // focusView. The street field gets its own listener that can also open the place search.
        for (TextInputLayout inputLayout : new TextInputLayout[]{nameInputLayout, clientNameInputLayout,
                noExtInputLayout, noIntInputLayout, colonyInputLayout, cityInputLayout, stateInputLayout,
                zipCodeInputLayout, clientPhoneInputLayout, addressReferencesInputLayout}) {
            inputLayout.getEditText().setOnFocusChangeListener(this);
        }
        streetInputLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                focusView = view;
                if(b && !cancelGoogleAutoComplete) {
                    showGooglePlacesAutocomplete();
                    //Para que se abra el autocomplete de google únicamente una vez
                    cancelGoogleAutoComplete = true;
                }
            }
        });
        return createAddressFragment;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView and before onStart, so the country request is already in flight
        // when onStart prefills the form.
        getAddressCountries();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The form is filled once per view, so returning to the screen keeps the user's edits.
        if (formFilled) return;
        formFilled = true;
        // Editing an existing address turns the place search off so it cannot overwrite the stored
        // values. The country spinner is only matched here if the countries have already loaded;
        // otherwise getAddressCountries repeats showAdressModel once they arrive.
        if (selectedAddres != null) {
            cancelGoogleAutoComplete = true;
            showAdressModel();
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the edited address when the fragment is destroyed.
        selectedAddres = null;
    }

    /**
     * Método que será llamado al estar creando dirección
     * con la finalidad de mostrar el nombre del usuario por
     * default como quién recibirá el pedido para prellenar
     * este campo.
     */
    private void getUserInfo() {
        loadingListener.onShowLoading();
        APIResponseCustomer.getCustomer(new GeneralResponseInterface<CustomerModel>() {
            @Override
            public void onSuccessResponse(CustomerModel response) {
                // Only the receiver name is prefilled from the customer profile; every other field
                // is left empty.
                clientNameInputLayout.getEditText().setText(response.getName());
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                loadingListener.onHideLoading();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createAddress(AddressModel addressModel) {
        loadingListener.onShowLoading();
        // The request wraps the address with a null first argument. On success, onBackPressed
        // leaves this screen, and on failure the user stays on the form with the server's error
        // shown in a toast.
        DataRequestModel<AddressModel> addressRequestModel =
                new DataRequestModel(null, addressModel);
        APIResponseCustomer.createCustomerAddress(addressRequestModel, new GeneralResponseInterface<AddressModel>() {
            @Override
            public void onSuccessResponse(AddressModel response) {
                loadingListener.onHideLoading();
                requireActivity().onBackPressed();
            }

            @Override
            public void onFailureResponse(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    private void updateAddress(AddressModel addressModel) {
        loadingListener.onShowLoading();
        // Built the same way as in createAddress; the server can tell this is an update because
        // the AddressModel carries the id taken from selectedAddres.
        DataRequestModel<AddressModel> addressRequestModel =
                new DataRequestModel(null, addressModel);
        APIResponseCustomer.updateCustomerAddress(addressRequestModel, new GeneralResponseInterface<AddressModel>() {
            @Override
            public void onSuccessResponse(AddressModel response) {
                loadingListener.onHideLoading();
                requireActivity().onBackPressed();
            }

            @Override
            public void onFailureResponse(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    private void showAdressModel() {
        // The button label changes to "Guardar" so the edit flow reads differently from the create
        // flow.
        createNewAddressButton.setText("Guardar");
        nameInputLayout.getEditText().setText(selectedAddres.getName());
        streetInputLayout.getEditText().setText(selectedAddres.getStreet());
        noExtInputLayout.getEditText().setText(selectedAddres.getNoExt());
        noIntInputLayout.getEditText().setText(selectedAddres.getNoInt());
        colonyInputLayout.getEditText().setText(selectedAddres.getNeighborhood());
        cityInputLayout.getEditText().setText(selectedAddres.getCity());
        stateInputLayout.getEditText().setText(selectedAddres.getState());
        zipCodeInputLayout.getEditText().setText(selectedAddres.getZipCode());
        clientNameInputLayout.getEditText().setText(selectedAddres.getReceiverName());
        clientPhoneInputLayout.getEditText().setText(selectedAddres.getReceiverPhone());
        addressReferencesInputLayout.getEditText().setText(selectedAddres.getReferences());

        // The spinner is matched by country name rather than by code. If countryDataSource is
        // still empty, the loop does nothing and the spinner keeps its current selection.
        for (int i = 0; i < countryDataSource.size(); i++) {
            if(countryDataSource.get(i).getName().equals(selectedAddres.getCountry().getName())) {
                countrySelected = i;
                countrySpinner.setSelection(i);
            }
        }
    }

    private void createAddressModel() {
        String
                name = nameInputLayout.getEditText().getText().toString(),
                street = streetInputLayout.getEditText().getText().toString(),
                noExt = noExtInputLayout.getEditText().getText().toString(),
                noInt = noIntInputLayout.getEditText().getText().toString(),
                neighborhood = colonyInputLayout.getEditText().getText().toString(),
                city = cityInputLayout.getEditText().getText().toString(),
                state = stateInputLayout.getEditText().getText().toString(),
                zipCode = zipCodeInputLayout.getEditText().getText().toString(),
                receiverName = clientNameInputLayout.getEditText().getText().toString(),
                receiverPhone = clientPhoneInputLayout.getEditText().getText().toString(),
                references = addressReferencesInputLayout.getEditText().getText().toString();

        // Without a country list, no AddressModel can be built. The list is fetched again and the
        // method returns, so the user has to press the button once more after it loads.
        if (countryDataSource.isEmpty()) {
            getAddressCountries();
            return;
        }

        // The id is taken from selectedAddres in edit mode and is null in create mode;
        // validateForm and the choice between update and create below both depend on that same
        // null check.
        AddressModel address = new AddressModel(
                selectedAddres != null ? selectedAddres.getId() : null,
                name,
                street,
                noExt,
                noInt,
                neighborhood,
                city,
                state,
                zipCode,
                receiverName,
                receiverPhone,
                references,
                countryDataSource.get(countrySelected));

        if (validateForm()) {
            // Hides the keyboard before the request starts, using the last focused field. This
            // step is skipped if no field has ever received focus.
            if (getActivity() != null && focusView != null) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null) {
                    baseActivity.hideKeyboard(getActivity(), focusView);
                }
            }
            if (selectedAddres != null) {
                updateAddress(address);
            } else {
                createAddress(address);
            }
        }
    }

    private boolean validateForm() {
        // Required fields are checked in this order, and the first blank one (after trimming) gets
        // an error and stops validation. Neighborhood and references are only required when the
        // selected country's code is "MEX". Each field's old error is cleared just before it is
        // checked.
        for (TextInputLayout inputLayout :
                new ArrayList<TextInputLayout>() {{
                    add(nameInputLayout);
                    add(clientNameInputLayout);
                    add(streetInputLayout);
                    add(noExtInputLayout);
                    if (countryDataSource.get(countrySelected).getCode().equals("MEX")) {
                        add(colonyInputLayout);
                    }
                    add(cityInputLayout);
                    add(stateInputLayout);
                    add(zipCodeInputLayout);
                    if (countryDataSource.get(countrySelected).getCode().equals("MEX")) {
                        add(addressReferencesInputLayout);
                    }
                }}) {
            inputLayout.setError(null);
            if (inputLayout.getEditText().getText().toString().trim().isEmpty()) {
                inputLayout.setError("El campo " + inputLayout.getHint() + " está vacío");
                return false;
            }
        }

        // The postal code must be exactly 5 characters long, counted without trimming. For
        // example, "12345" passes, while "1234" and "12345 " fail.
        if (zipCodeInputLayout.getEditText().getText().toString().length() != 5) {
            zipCodeInputLayout.setError("Código postal no válido");
            return false;
        }

        String telefono = clientPhoneInputLayout.getEditText().getText().toString();
        clientPhoneInputLayout.setError(null);
        // The phone number is optional; an empty value passes, but any other value must be exactly
        // 10 characters long.
        if (!telefono.isEmpty() && telefono.length() != 10) {
            clientPhoneInputLayout.setError("El campo teléfono de quien recibe debe tener 10 dígitos");
            return false;
        }
        return true;
    }

    private void showGooglePlacesAutocomplete() {
        try {
            // TYPE_FILTER_NONE with country "MX" limits suggestions to Mexico without restricting
            // the place type. If Play Services is missing or needs repair, the stack trace is
            // printed and no search screen opens.
            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
                    .setCountry("MX")
                    .build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setFilter(autocompleteFilter)
                    .build(getActivity());
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void fillAddressForm(Place place) {
        String placeAddress = place.getAddress().toString();
        // The place name is split on spaces. If its last word is numeric, that word becomes the
        // exterior number and the rest becomes the street. For example, "Calle X 12" gives street
        // "Calle X" and number "12", while "Calle X" gives street "Calle X" and an empty number.
        String[] fullAddress = placeAddress.split(",");
        String placeName = place.getName().toString();
        String[] nameArray = placeName.split(" ");
        String noExt = nameArray[nameArray.length -1];
        int nameLenghtLess = nameArray.length - 1;
        if (!isNumeric(noExt)) {
            noExt = "";
            nameLenghtLess = nameArray.length;
        }
        String street = "";
        for (int i = 0; i < nameLenghtLess; i++) {
            if (i > 0) {
                street += " ";
            }
            street += nameArray[i];
        }
        String colony = "";
        String city = "";
        String state = "";
        String zipCode = "";
        // The comma-separated address is read by position only when it has fewer than 6 parts. For
        // example, "S, N, 12345 M, C, E" gives neighborhood "N", postal code "12345", city "C" and
        // state "E". With 6 or more parts, all four fields stay empty.
        if (fullAddress.length < 6) {
            colony = fullAddress.length > 1 ? fullAddress[1].trim() : "";
            city = fullAddress.length > 3 ? fullAddress[3].trim() : "";
            state = fullAddress.length > 4 ? fullAddress[4].trim() : "";
            if (fullAddress.length > 2) {
                String[] cpMunicipio = fullAddress[2].trim().split(" ");
                if (cpMunicipio.length > 0) {
                    // The postal code is taken only when the first word of the third part is
                    // numeric; otherwise it stays empty.
                    if (isNumeric(cpMunicipio[0])) {
                        zipCode = cpMunicipio[0];
                    }
                }
            }
        }
        // These setText calls overwrite whatever the user typed in these six fields. Receiver,
        // phone, name and references are left untouched.
        streetInputLayout.getEditText().setText(street);
        noExtInputLayout.getEditText().setText(noExt);
        colonyInputLayout.getEditText().setText(colony);
        cityInputLayout.getEditText().setText(city);
        stateInputLayout.getEditText().setText(state);
        zipCodeInputLayout.getEditText().setText(zipCode);
    }

    public boolean isNumeric(String str) {
        if(str == null) {
            return false;
        }
        // Accepts an optional sign, optional digits and an optional dot, followed by at least one
        // digit. For example, "12", "-3.5" and ".5" match, while "", "12A" and "5." do not.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    private void getAddressCountries() {
        loadingListener.onShowLoading();
        APIResponseCustomer.getAddressCountries(new GeneralResponseInterface<List<CountryDataModel>>() {
            @Override
            public void onSuccessResponse(List<CountryDataModel> response) {
                // The list is refilled in place because the spinner adapter holds this same list
                // object. In edit mode, showAdressModel runs again so the spinner can be matched
                // against the newly loaded countries.
                countryDataSource.clear();
                countryDataSource.addAll(response);
                spinnerArrayAdapter.notifyDataSetChanged();
                if (selectedAddres != null) {
                    cancelGoogleAutoComplete = true;
                    showAdressModel();
                }
                loadingListener.onHideLoading();
            }

            @Override
            public void onFailureResponse(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                loadingListener.onHideLoading();
            }
        });
    }

    //region Listeners
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_addres_button:
                createAddressModel();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Records the focused field for hiding the keyboard later; focus loss is recorded as well,
        // since the flag is ignored.
        focusView = view;
    }
    //endregion
}
