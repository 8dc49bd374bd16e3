/*
 * Lists the collaborators of a collection, each with an avatar, a shortened name and a role
 * spinner, and sends delete taps and role changes to an ItemCLickListener. onBindViewHolder shows
 * a circle-cropped avatar, or the name's first letter when the image URL is empty, and chooses the
 * row layout from the role string. An owner row is locked, and any other row gets an enabled
 * spinner preselected to its role. The spinner's listener compares the picked index with the role
 * stored in dataSet, so only a real change is reported. Both holder listeners call
 * itemClickListener without a null check, so it has to be set before rows are used.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.models.CollaboratorDataModel;
import com.ixmelio.pixyalbum.models.CollectionModel;

import java.util.ArrayList;
import java.util.List;

public class CollaboratorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The spinner listener reads each row's current role from this same list, so it has to hold
	 * the role that the row displays.
	 */
	private final ArrayList<CollaboratorDataModel> dataSet;
	private final CollectionModel collection;
	private final LayoutInflater layoutInflater;
	private final Context context;
	private ItemCLickListener itemClickListener;
	private List<String> roleDataSource;

	public CollaboratorListAdapter(
			Context context,
			CollectionModel collection,
			ArrayList<CollaboratorDataModel> dataSet
	) {
		this.dataSet = dataSet;
		this.collection = collection;
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;

		// The order of this list defines the role indices: index 0 ("Editor") stands for "writer"
		// and index 1 ("Lector") for "reader". setSelection in onBindViewHolder and the comparison
		// in the spinner listener both depend on it.
		this.roleDataSource = new ArrayList<>();
		roleDataSource.add("Editor");
		roleDataSource.add("Lector");
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = layoutInflater.inflate(R.layout.recycler_view_item_collaborator, parent, false);
		return new CollaboratorListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		CollaboratorDataModel model = dataSet.get(position);

		// The initial letter fills in behind an empty profile image; for an empty name it is set
		// to "", so substring never runs on an empty string.
		Glide.with(context).load(model.getProfileImage())
				.apply(RequestOptions.circleCropTransform())
				.into(((CollaboratorListViewHolder) holder).collaboratorImageView);
		((CollaboratorListViewHolder) holder).collaboratorTextView.setText(
				model.getName().length() > 0 ?
						model.getName().substring(0, 1) :
						""
		);
		((CollaboratorListViewHolder) holder).collaboratorTextView.setVisibility(
				model.getProfileImage().contentEquals("") ? View.VISIBLE : View.GONE);

		// A new spinner adapter is built on each bind over the shared role list, replacing the one
		// left on the recycled spinner.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				context,
				android.R.layout.simple_spinner_item,
				roleDataSource
		);
		((CollaboratorListViewHolder) holder).roleSpinner.setAdapter(adapter);

		// Names longer than 20 characters keep their first 19 characters plus "...". A
		// 25-character name becomes 22 characters, while a name of exactly 20 stays whole.
		String NameFull = model.getName().length() > 20 ?
				model.getName().substring(0, 19) + "..." :
				model.getName();

		// The owner row gets " (Tú)" after truncation, hides delete and role, and disables both
		// the row and the spinner. "writer" preselects index 0, and every other role, including
		// "reader", preselects 1. Because the preselection matches the stored role, the listener
		// does not report it as a change.
		if (model.getRole().contentEquals("owner")) {
			NameFull += " (Tú)";
			((CollaboratorListViewHolder) holder).deleteCollaboratorButton.setVisibility(View.GONE);
			((CollaboratorListViewHolder) holder).collaboratorDescriptionTextView
					.setVisibility(View.VISIBLE);
			((CollaboratorListViewHolder) holder).roleConstraintLayout.setVisibility(View.GONE);
			((CollaboratorListViewHolder) holder).view.setEnabled(false);
			((CollaboratorListViewHolder) holder).roleSpinner.setEnabled(false);
		} else if (model.getRole().contentEquals("writer")) {
			((CollaboratorListViewHolder) holder).deleteCollaboratorButton.setVisibility(View.VISIBLE);
			((CollaboratorListViewHolder) holder).collaboratorDescriptionTextView
					.setVisibility(View.GONE);
			((CollaboratorListViewHolder) holder).roleConstraintLayout.setVisibility(View.VISIBLE);
			((CollaboratorListViewHolder) holder).view.setEnabled(true);
			((CollaboratorListViewHolder) holder).roleSpinner.setEnabled(true);
			((CollaboratorListViewHolder) holder).roleSpinner.setSelection(0);
		} else {
			((CollaboratorListViewHolder) holder).deleteCollaboratorButton.setVisibility(View.VISIBLE);
			((CollaboratorListViewHolder) holder).collaboratorDescriptionTextView
					.setVisibility(View.GONE);
			((CollaboratorListViewHolder) holder).roleConstraintLayout.setVisibility(View.VISIBLE);
			((CollaboratorListViewHolder) holder).view.setEnabled(true);
			((CollaboratorListViewHolder) holder).roleSpinner.setEnabled(true);
			((CollaboratorListViewHolder) holder).roleSpinner.setSelection(1);
		}

		((CollaboratorListViewHolder) holder).collaboratorNameTextView.setText(NameFull);
	}

	@Override
	public int getItemCount() {
		return dataSet.size();
	}

	/**
	 * Replaces the single listener that both holder callbacks use.
	 */
	public void setItemClickListener(ItemCLickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public class CollaboratorListViewHolder extends RecyclerView.ViewHolder {

		private final View view;
		private final ImageView collaboratorImageView;
		private final TextView collaboratorNameTextView;
		private final TextView collaboratorTextView;
		private final TextView collaboratorDescriptionTextView;
		private final ImageButton deleteCollaboratorButton;
		private final ConstraintLayout roleConstraintLayout;
		private final Spinner roleSpinner;

		public CollaboratorListViewHolder(View view) {
			super(view);

			this.view = view;
			collaboratorImageView = view.findViewById(R.id.collaboratorImageView);
			collaboratorNameTextView = view.findViewById(R.id.collaboratorNameTextView);
			collaboratorTextView = view.findViewById(R.id.collaboratorTextView);
			collaboratorDescriptionTextView = view.findViewById(R.id.collaboratorDescriptionTextView);
			deleteCollaboratorButton = view.findViewById(R.id.deleteCollaboratorButton);
			roleConstraintLayout = view.findViewById(R.id.roleConstraintLayout);
			roleSpinner = view.findViewById(R.id.roleSpinner);

			// Forwards the row's adapter position at the time of the tap.
			deleteCollaboratorButton.setOnClickListener(_view ->
					itemClickListener.OnItemDeleteButtonClicklListener(getAdapterPosition()));

			roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Example: a row whose role is "reader" counts as index 1, so picking "Editor" (0)
				// calls OnItemUpdateListener(position, 0), and picking "Lector" does nothing. Any
				// role other than "reader" counts as 0.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						// Only report a change when the selection differs from the current role (0 = writer, 1 = reader)
						if ((dataSet.get(getAdapterPosition()).getRole().equals("reader") ? 1 : 0) != pos)
							itemClickListener.OnItemUpdateListener(getAdapterPosition(), pos);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		}
	}

	/**
	 * pos in OnItemUpdateListener is an index into the role list: 0 for writer, 1 for reader.
	 */
	public interface ItemCLickListener {
		void OnItemClickListener(View view, int position);
		void OnItemDeleteButtonClicklListener(int position);
		void OnItemUpdateListener(int position, int pos);
	}
}
