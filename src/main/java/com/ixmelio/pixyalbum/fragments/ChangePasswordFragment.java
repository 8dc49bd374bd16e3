/*
 * Changes the Firebase password of the signed-in user. onClick routes the two buttons. The change
 * button reads three fields and runs validate; reauthenticateUser then builds an email credential
 * from the current password and re-signs the user in, and only on success does changePassword set
 * the new one. The forgot button is handed to the ItemClickListener, which comes from a
 * MyProfileActivity host or from the setter. Every outcome ends in an alert dialog: success backs
 * out of the screen, and an error shows Firebase's message.
 */
package com.ixmelio.pixyalbum.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.MyProfileActivity;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = ChangePasswordFragment.class.getSimpleName();

	private ItemClickListener itemClickListener;
	/**
	 * Taken once in onCreate; the current user is read from it at each step rather than kept in a
	 * field.
	 */
	private FirebaseAuth firebaseAuth;
	private TextInputLayout currentPasswordTextInputLayout;
	private TextInputLayout newPasswordTextTextInputLayout;
	private TextInputLayout repeatNewPasswordTextInputLayout;
	private LoadingListener loadingListener;

	public static ChangePasswordFragment newInstance()
	{
		return new ChangePasswordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		firebaseAuth = FirebaseAuth.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_change_password, container, false);

		currentPasswordTextInputLayout = view.findViewById(R.id.inputLayoutCurrentPassword);
		newPasswordTextTextInputLayout = view.findViewById(R.id.inputLayoutNewPassword);
		repeatNewPasswordTextInputLayout = view.findViewById(R.id.inputLayoutRepeatNewPassword);
		Button changePassword = view.findViewById(R.id.buttonChangePassword);
		Button buttonForgot = view.findViewById(R.id.buttonForgotPassword);

		// Underlines the whole forgot-password label so it reads as a link.
		SpannableString content =
				new SpannableString("Olvidé mi contraseña");
		content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView forgotTextView = view.findViewById(R.id.buttonForgotTextView);
		forgotTextView.setText(content);
		buttonForgot.setOnClickListener(this);
		changePassword.setOnClickListener(this);

		return view;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// One check covers both callbacks: a MyProfileActivity host is cast to ItemClickListener
		// and to LoadingListener, so it must implement both or the casts throw.
		boolean isMyProfileActivity = context instanceof MyProfileActivity;

		if (isMyProfileActivity)
			itemClickListener = (ItemClickListener)context;
		if (isMyProfileActivity)
			loadingListener = (LoadingListener)context;
	}

	@Override
	public void onClick(View view)
	{
		// Both buttons share this listener, so the view id decides the action.
		switch (view.getId())
		{
			case R.id.buttonChangePassword:
				String currentPassword = currentPasswordTextInputLayout.getEditText().getText().toString();
				String newPassword = newPasswordTextTextInputLayout.getEditText().getText().toString();
				String repeatNewPassword = repeatNewPasswordTextInputLayout.getEditText().getText().toString();

				// Re-authentication comes first because Firebase refuses a password change when
				// the last sign-in is not recent.
				if (validate(currentPassword, newPassword, repeatNewPassword))
					reauthenticateUser(currentPassword, newPassword);
				break;
			case R.id.buttonForgotPassword:
				itemClickListener.forgotPasswordClickListener();
				break;
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Checks stop at the first failure. For example, current "x", new "abc" and repeat "abd" fail
	 * only the match check. No length or strength rule is applied here.
	 */
	private boolean validate(String currentPassword, String newPassword, String repeatNewPassword)
	{
		currentPasswordTextInputLayout.setError(null);
		newPasswordTextTextInputLayout.setError(null);
		repeatNewPasswordTextInputLayout.setError(null);

		if (currentPassword.isEmpty())
		{
			currentPasswordTextInputLayout.setError("Por favor introduce tu contraseña");
			return false;
		}

		if (newPassword.isEmpty())
		{
			newPasswordTextTextInputLayout.setError("Por favor introduce tu nueva contraseña");
			return false;
		}

		// An empty repeat with a non-empty new password also fails here, since the two strings
		// differ.
		if (!newPassword.equals(repeatNewPassword))
		{
			repeatNewPasswordTextInputLayout.setError("Tu nueva contraseña no coincide");
			return false;
		}

		return true;
	}

	private void reauthenticateUser(String currentPassword, String newPassword)
	{

		FirebaseUser user = firebaseAuth.getCurrentUser();

		// Nothing is sent, and no loader is shown, when there is no current user or the user has
		// no email, as with an anonymous account.
		if (user != null)
		{
			String email = user.getEmail();

			if (email != null)
			{
				loadingListener.onShowLoading();
				// The credential pairs the account email with the typed current password; a wrong
				// password makes the task fail, and its message is shown.
				AuthCredential credential = EmailAuthProvider.getCredential(email, currentPassword);

				user.reauthenticate(credential)
						.addOnCompleteListener(new OnCompleteListener<Void>()
						{
							@Override
							public void onComplete(@NonNull Task<Void> task)
							{
								// The loader is hidden before the second call, so no loader shows
								// while updatePassword runs.
								loadingListener.onHideLoading();
								if (task.isSuccessful())
									changePassword(newPassword);
								else
									showErrorAlertDialog(task.getException().getMessage());
							}
						});
			}
		}
	}

	/**
	 * Reads the current user again; this is only reached after that user has re-authenticated
	 * successfully.
	 */
	private void changePassword(String newPassword)
	{
		FirebaseUser user = firebaseAuth.getCurrentUser();

		user.updatePassword(newPassword)
				.addOnCompleteListener(new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(@NonNull Task<Void> task)
					{
						if (task.isSuccessful())
							showSuccesAlertDialog();
						else
							showErrorAlertDialog(task.getException().getMessage());
					}
				});
	}

	private void showSuccesAlertDialog()
	{
		new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
				.setTitle("Listo")
				.setMessage("Tu contraseña ha sido actualizada")
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					dialog.dismiss();
					// Confirming success backs out of the screen once the dialog is closed.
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
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					// Empty handler: the button only closes the dialog, leaving the fields for
					// another try.
					public void onClick(DialogInterface dialog, int which)
					{
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	//region Custom Interface
	public interface ItemClickListener
	{
		/**
		 * Called when the forgot-password button is tapped; the host decides what to show.
		 */
		void forgotPasswordClickListener();
	}
	//endregion
}
