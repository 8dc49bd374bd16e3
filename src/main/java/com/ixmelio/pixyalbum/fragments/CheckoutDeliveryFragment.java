/*
 * Shows the checkout's delivery options and passes the picked one to the host. onCreate resets the
 * list and sets the selection to -1, and onCreateView binds the list to a RecyclerView adapter.
 * onViewStateRestored fetches the options from the server each time the view is rebuilt, dropping
 * any whose method is "international". A row tap arrives through deliveryItemClick and only moves
 * selectedPosition; the next button hands the option at that position to the listener.
 */
package com.ixmelio.pixyalbum.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.activities.CheckoutActivity;
import com.ixmelio.pixyalbum.adapters.CheckoutDeliveryAdapter;
import com.ixmelio.pixyalbum.interfaces.GeneralResponseInterface;
import com.ixmelio.pixyalbum.interfaces.LoadingListener;
import com.ixmelio.pixyalbum.models.api.checkout.DeliveryResponseModel;
import com.ixmelio.pixyalbum.services.APIResponseCheckout;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CheckoutDeliveryFragment extends Fragment implements CheckoutDeliveryAdapter.OnDeliveryClickListener
{
	private static final String TAG = CheckoutDeliveryFragment.class.getCanonicalName();

	private OnCheckoutDeliveryListener checkoutDeliveryListener;
	private LoadingListener loadingListener;
	/**
	 * Shared with the adapter by reference, so clearing and refilling it in place, then calling
	 * notifyDataSetChanged, updates the rows.
	 */
	private ArrayList<DeliveryResponseModel> dataSource;
	private CheckoutDeliveryAdapter adapter;

	/**
	 * -1 means nothing is picked yet; the adapter gets this value only when it is built, and later
	 * taps update just this field.
	 */
	private int selectedPosition;

	public static CheckoutDeliveryFragment newInstance()
	{
		return new CheckoutDeliveryFragment();
	}

	public CheckoutDeliveryFragment(){}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		boolean isCheckoutActivity = context instanceof CheckoutActivity;

		// A CheckoutActivity host supplies both the delivery listener and the loader callbacks.
		if (isCheckoutActivity)
			checkoutDeliveryListener = (CheckoutActivity)context;
		if (isCheckoutActivity)
			loadingListener = (LoadingListener)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dataSource = new ArrayList<>();
		selectedPosition = -1;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Switches the host toolbar to this step: the header is hidden, the title is set to the
		// delivery label, the back button is shown and the close button is hidden.
		ImageView headerImageView = requireActivity().findViewById(R.id.headerImageView);

		if (headerImageView != null)
			headerImageView.setVisibility(View.GONE);

		TextView configurationTextView =
				requireActivity().findViewById(R.id.configurationTextView);
		if (configurationTextView != null)
		{
			configurationTextView.setText("Envío");
			configurationTextView.setVisibility(View.VISIBLE);
		}

		ImageButton backButton = requireActivity().findViewById(R.id.toolbar_button_back);
		backButton.setVisibility(View.VISIBLE);

		ImageButton closeButton = requireActivity().findViewById(R.id.toolbar_button_close);
		closeButton.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View parent = inflater.inflate(R.layout.fragment_checkout_delivery, container, false);

		RecyclerView checkoutDeliveryRecyclerView = parent.findViewById(R.id.checkoutDeliveryRecyclerView);
		checkoutDeliveryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter receives the selection current at build time, which is -1 on first creation.
		adapter = new CheckoutDeliveryAdapter(dataSource, getActivity(), selectedPosition);
		adapter.setDeliveryClickListener(this);
		checkoutDeliveryRecyclerView.setAdapter(adapter);

		Button nextButton = parent.findViewById(R.id.nextButton);
		nextButton.setOnClickListener(v -> {
			// Nothing to continue with until a delivery option has been picked
			if (selectedPosition >= 0 && selectedPosition < dataSource.size())
				checkoutDeliveryListener.onCheckoutDeliverySelected(dataSource.get(selectedPosition));
		});

		return parent;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// Runs after every view creation, so returning to this step reloads the list from the
		// server.
		getDeliveryList();
	}

	private void getDeliveryList()
	{
		loadingListener.onShowLoading();
		// Cleared before the request so that a reload never appends to old entries.
		dataSource.clear();

		APIResponseCheckout.getDeliveryList(new GeneralResponseInterface<List<DeliveryResponseModel>>()
		{
			@Override
			public void onSuccessResponse(List<DeliveryResponseModel> object)
			{
				// Keeps every option except those whose method is "international"; for example, a
				// response of three options with one international option leaves two rows.
				dataSource.addAll(object.stream()
										  .filter(deliveryResponseModel -> !deliveryResponseModel.getMethod()
												  .equals("international")).collect(Collectors.toList()));
				loadingListener.onHideLoading();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailureResponse(String error)
			{
				// The fragment can be detached by the time the answer arrives, so the toast is
				// only shown while an activity is present.
				if (getActivity() != null)
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
				loadingListener.onHideLoading();
			}
		});
	}

	public void setCheckoutDeliveryListener(OnCheckoutDeliveryListener checkoutDeliveryListener)
	{
		this.checkoutDeliveryListener = checkoutDeliveryListener;
	}

	@Override
	public void deliveryItemClick(int position)
	{
		// Stores the tapped row index; the next button reads it later and checks that it is within
		// the list.
		if (position != selectedPosition)
			selectedPosition = position;
	}

	public interface OnCheckoutDeliveryListener
	{
		void onCheckoutDeliverySelected(DeliveryResponseModel delivery);
	}
}
