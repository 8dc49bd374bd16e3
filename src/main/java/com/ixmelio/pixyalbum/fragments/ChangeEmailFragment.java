/*
 * Lets a signed-in customer change their email. On the button tap the two fields are read,
 * validate checks both against a pattern and against each other, and updateCustomer sends the
 * confirmed address to the backend. The loader is shown before the request and hidden on either
 * answer; a dialog then reports success or the server's error. Confirming the success dialog backs
 * out of the screen.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyProfileActivity;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeEmailFragment extends Fragment
{
	private static final String TAG = ChangeEmailFragment.class.getSimpleName();

	private TextInputLayout newEmailTextInputLayout;
	private TextInputLayout repeatNewEmailTextInputLayout;
	private LoadingListener loadingListener;

	public ChangeEmailFragment() {}

	public static ChangeEmailFragment newInstance()
	{
		return new ChangeEmailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_change_email, container, false);

		newEmailTextInputLayout = view.findViewById(R.id.inputLayoutNewEmail);
		repeatNewEmailTextInputLayout = view.findViewById(R.id.inputLayoutRepeatNewEmail);

		Button button = view.findViewById(R.id.buttonChangeEmail);
		button.setOnClickListener(v -> {
			String newEmail = newEmailTextInputLayout.getEditText().getText().toString();
			String confirmNewEmail = repeatNewEmailTextInputLayout.getEditText().getText().toString();

			// Only a pair that passes every check reaches the server; by then the second field
			// equals the first.
			if (validate(newEmail, confirmNewEmail))
				updateCustomer(confirmNewEmail);
		});

		return view;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Only a MyProfileActivity host provides the loader used by updateCustomer.
		if (context instanceof MyProfileActivity)
			loadingListener = (LoadingListener)context;
	}

	private boolean validate(String newEmail, String repeatNewEmail)
	{
		// Errors from an earlier attempt are cleared first, so only the current failure shows.
		newEmailTextInputLayout.setError(null);
		repeatNewEmailTextInputLayout.setError(null);

		// Checks run in order and stop at the first failure, so at most one field shows an error
		// per tap.
		if (newEmail.isEmpty())
		{
			newEmailTextInputLayout.setError("Por favor introduce un correo válido");
			return false;
		}

		if (!isValidEmailAddress(newEmail))
		{
			newEmailTextInputLayout.setError("Por favor introduce un correo válido");
			return false;
		}

		if (repeatNewEmail.isEmpty())
		{
			repeatNewEmailTextInputLayout.setError("Por favor introduce un correo válido");
			return false;
		}

		if (!isValidEmailAddress(repeatNewEmail))
		{
			repeatNewEmailTextInputLayout.setError("Por favor introduce un correo válido");
			return false;
		}

		if (!newEmail.equals(repeatNewEmail))
		{
			repeatNewEmailTextInputLayout.setError("Tu nuevo correo electrónico no coincide");
			return false;
		}

		return true;
	}

	private boolean isValidEmailAddress(String email)
	{
		Pattern regex = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
		Matcher m = regex.matcher(email);
		return m.find();
	}

	private void updateCustomer(String newEmail)
	{
		loadingListener.onShowLoading();

		// Only the email slot, the third argument, is filled; every other field is null.
		CustomerRequestModel requestModel = new CustomerRequestModel(null,
																	 null,
																	 newEmail,
																	 null,
																	 null,
																	 null,
																	 null,
																	 null);

		APIResponseCustomer.updateCustomer(requestModel, new GeneralResponseInterface<CustomerModel>()
		{
			@Override
			public void onSuccessResponse(CustomerModel object)
			{
				loadingListener.onHideLoading();
				showSuccesAlertDialog();
			}

			@Override
			public void onFailureResponse(String error)
			{
				loadingListener.onHideLoading();
				showErrorAlertDialog(error);
			}
		});
	}

	private void showSuccesAlertDialog()
	{
		new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
				.setTitle("Listo")
				.setMessage("Tu correo electrónico ha sido actualizado")
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					dialog.dismiss();
					// Confirming the dialog goes back: this screen is the activity's first one, so
					// back leaves it.
					requireActivity().onBackPressed();
				})
				.setIcon(android.R.drawable.ic_dialog_info)
				.show();
	}

	private void showErrorAlertDialog(String errorMessage)
	{
		new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
				.setTitle("Oups!")
				.setMessage(errorMessage)
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}
}
