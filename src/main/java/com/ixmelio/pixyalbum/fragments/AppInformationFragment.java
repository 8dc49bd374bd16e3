/*
 * Shows an intro screen with a swipeable pager of five register images, a row of indicator dots,
 * and buttons to log in, register or try the app anonymously. onCreate fills the image list, and
 * onCreateView wires the buttons and pager. validateDots then builds one dot per image and swaps
 * the dot drawables on every page change. The trial button signs in anonymously with Firebase;
 * updateUser then sends a customer update whose last flag is true, and updateUI hides the loader
 * and asks the listener to open the main screen.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.LoginActivity;
import com.ixmelio.pixyalbum.activities.RegisterActivity;
import com.ixmelio.pixyalbum.adapters.AppInformationViewPagerAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerRequestModel;
import com.ixmelio.pixyalbum.services.APIResponseCustomer;

import java.util.ArrayList;
import java.util.List;

public class AppInformationFragment extends Fragment
{
	private static final String TAG = AppInformationFragment.class.getSimpleName();

	private AppInformationFragmentListener appInformationFragmentListener;
	/**
	 * Set in onAttach and cleared in onDetach, so every use falls back to requireContext() when it
	 * is null.
	 */
	private Context context;
	private ViewPager viewPager;
	private LinearLayout sliderDots;
	/**
	 * Drawable resource ids shown by the pager; the size of this list also sets how many dots are
	 * built.
	 */
	private List<Integer> dataSource;
	/**
	 * One indicator per page, in the same order as dataSource, rebuilt each time validateDots
	 * runs.
	 */
	private ImageView[] dots;
	private LoadingListener loadingListener;

	public AppInformationFragment() {}

	public static AppInformationFragment newInstance()
	{
		return new AppInformationFragment();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		this.context = context;

		// Only a RegisterActivity host supplies the loader callbacks used by updateUser and
		// updateUI.
		if (context instanceof RegisterActivity)
			loadingListener = (LoadingListener)context;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		this.context = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Filled once per fragment instance, before onCreateView, so the adapter and the dot row
		// see the same five entries.
		dataSource = new ArrayList<>();
		dataSource.add(R.mipmap.register_image_1);
		dataSource.add(R.mipmap.register_image_2);
		dataSource.add(R.mipmap.register_image_3);
		dataSource.add(R.mipmap.register_image_4);
		dataSource.add(R.mipmap.register_image_5);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View parent = inflater.inflate(R.layout.fragment_app_information, container, false);

		Button loginButton = parent.findViewById(R.id.loginButton);
		loginButton.setOnClickListener(v -> startActivity(new Intent(requireActivity(), LoginActivity.class)));

		Button registerButton = parent.findViewById(R.id.registerButton);
		// Goes to the listener given through setAppInformationFragmentListener, not to the host,
		// so that setter must have run before this button is tapped.
		registerButton.setOnClickListener(v -> appInformationFragmentListener.onInitRegister());

		viewPager = parent.findViewById(R.id.viewPager);
		sliderDots = parent.findViewById(R.id.sliderDots);

		AppInformationViewPagerAdapter adapter = new AppInformationViewPagerAdapter(context != null ?
				context :
				requireContext(), dataSource);
		viewPager.setAdapter(adapter);

		TextView trialAppTextView = parent.findViewById(R.id.trialAppTextView);
		SpannableString content =
				new SpannableString("Prueba nuestra app aquí");
		// Underlines the whole text, from index 0 to its length of 23 characters.
		content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		trialAppTextView.setText(content);

		Button trialAppButton = parent.findViewById(R.id.trialAppButton);
		trialAppButton.setOnClickListener(v -> {
			FirebaseAuth mAuth = FirebaseAuth.getInstance();
			mAuth.signInAnonymously()
					.addOnCompleteListener(requireActivity(), task -> {
						if (task.isSuccessful())
						{
							// Sign in success, update UI with the signed-in user's information
							Log.d(TAG, "signInAnonymously:success");
							FirebaseUser user = mAuth.getCurrentUser();
							// The app only leaves this screen after the backend update succeeds,
							// not right after the Firebase sign-in.
							updateUser(user);
						}
						else
						{
							// If sign in fails, display a message to the user.
							Log.w(TAG, "signInAnonymously:failure", task.getException());
							Toast.makeText(context != null ? context : requireContext(), "Authentication failed.",
										   Toast.LENGTH_SHORT).show();
							// Passing null hides the loader without starting the main activity.
							updateUI(null);
						}
					});
		});

		// Runs after the adapter is set, so the dots match the pager's pages from the first frame.
		validateDots();

		return parent;
	}

	private void validateDots()
	{
		// With an empty list, no dots and no page listener are added, so dots[0] below is never
		// read.
		if (dataSource.size() > 0)
		{
			sliderDots.removeAllViews();

			dots = new ImageView[dataSource.size()];

			for (int i = 0; i < dataSource.size(); i++)
			{
				dots[i] = new ImageView(context != null ? context : requireContext());
				dots[i].setImageDrawable(ContextCompat.getDrawable((context != null ?
						context :
						requireContext()), R.drawable.ic_active_dot_gray));
				LinearLayout.LayoutParams params =
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margins are 20 px on each side, so neighbouring dots sit 40 px apart.
				params.setMargins(20, 0, 20, 0);
				sliderDots.addView(dots[i], params);
			}
			// Page 0 is shown first, so its dot starts with the selected drawable.
			dots[0].setImageDrawable(ContextCompat.getDrawable((context != null ?
					context :
					requireContext()), R.drawable.ic_nonactive_dot_gray));
			// Each call adds one more listener; here that happens once per onCreateView.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int i, float v, int i1) {}

				@Override
				public void onPageSelected(int i)
				{
					// Resets every dot, then marks dot i. For example, moving to page 2 leaves
					// dots 0, 1, 3 and 4 with ic_active_dot_gray and gives dot 2
					// ic_nonactive_dot_gray.
					for (int j = 0; j < dataSource.size(); j++)
						dots[j].setImageDrawable(ContextCompat.getDrawable((context != null ?
								context :
								requireContext()), R.drawable.ic_active_dot_gray));
					dots[i].setImageDrawable(ContextCompat.getDrawable((context != null ?
							context :
							requireContext()), R.drawable.ic_nonactive_dot_gray));
				}

				@Override
				public void onPageScrollStateChanged(int i) {}
			});
		}
	}

	/**
	 * Sends a customer update with only the last field set to true. The user argument is not sent;
	 * it is only passed on to updateUI once the server answers.
	 */
	private void updateUser(final FirebaseUser user)
	{
		CustomerRequestModel requestModel = new CustomerRequestModel(null,
																	 null,
																	 null,
																	 null,
																	 null,
																	 null,
																	 null,
																	 true);

		APIResponseCustomer.updateCustomer(requestModel, new GeneralResponseInterface<CustomerModel>()
		{
			@Override
			public void onSuccessResponse(CustomerModel object)
			{
				updateUI(user);
			}

			@Override
			public void onFailureResponse(String error)
			{
				Toast.makeText(context != null ? context : requireContext(), error, Toast.LENGTH_SHORT).show();
				// On failure the loader is hidden but the user stays on this screen.
				loadingListener.onHideLoading();
			}
		});
	}

	private void updateUI(FirebaseUser user)
	{
		loadingListener.onHideLoading();
		// A null user means sign-in failed, so only the loader is hidden.
		if (user != null)
			appInformationFragmentListener.onStartMainActivity();
	}

	public void setAppInformationFragmentListener(AppInformationFragmentListener appInformationFragmentListener)
	{
		this.appInformationFragmentListener = appInformationFragmentListener;
	}

	/**
	 * Callbacks the host screen implements to move on from this intro.
	 */
	public interface AppInformationFragmentListener
	{
		void onInitRegister();

		void onStartTermsAndConditions();

		void onStartMainActivity();
	}
}
