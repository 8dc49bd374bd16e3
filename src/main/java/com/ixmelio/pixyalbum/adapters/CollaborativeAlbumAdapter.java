/*
 * Shows product rows (albums, magnets, pictures and ornaments) in a RecyclerView as cards built
 * from one shared layout, and sends row taps and long presses to an ItemClickListener.
 * onCreateViewHolder inflates the same card for every row. onBindViewHolder first writes the name,
 * a generic image count and the configuration text. It then compares the product type string with
 * the ProductType texts and picks a branch that shows that type's overlay views, loads its cover
 * through Glide and rewrites the count as "done/target". Holders are recycled, so the magnet,
 * picture and ornament branches set the visibility of all eight overlay views, and the scale and
 * elevation of the base placeholder, on every bind. The list is held by reference; setDataSet
 * swaps it and asks the RecyclerView to rebind every row.
 */
package com.ixmelio.pixyalbum.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.ProductType;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;

import java.util.List;

public class CollaborativeAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Each instance of this adapter has its own listener, and the last setItemClickListener call
	 * on that instance wins. Holders call it without a null check, so it must be set before any
	 * row can be clicked.
	 */
	private ItemClickListener itemClickListener;

	/**
	 * Created once from the constructor's context and reused for every row that is inflated.
	 */
	private final LayoutInflater layoutInflater;
	private final Context context;
	/**
	 * Not final, so setDataSet can replace it; getItemCount and onBindViewHolder read whichever
	 * list is current.
	 */
	private List<ProductItemModel> dataSet;

	public CollaborativeAlbumAdapter(Context context, List<ProductItemModel> dataSet) {
		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.dataSet = dataSet;
	}

	/**
	 * notifyDataSetChanged makes the RecyclerView rebind every visible row from the new list, with
	 * no item-level animations.
	 */
	public void setDataSet(List<ProductItemModel> dataSet) {
		this.dataSet = dataSet;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false gives the card the RecyclerView's layout params
		// while leaving the attaching to the RecyclerView.
		View view = layoutInflater.inflate(R.layout.recycler_view_item_pixyalbum_album, parent, false);
		// getItemViewType is not overridden, so viewType is always 0 and all product types share
		// this holder; each bind has to set the views for its own type.
		return new CollectionAlbumsViewHolder(view);
	}

	@Override
	@SuppressLint("SetTextI18n")
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The generic count uses the singular word only when the count string is exactly "1" (for
		// example "1 imagen" or "3 imágenes"). The album, magnet and ornament branches overwrite
		// it with a done/target form; picture rows keep it.
		ProductItemModel model = dataSet.get(position);

		((CollectionAlbumsViewHolder) holder).nameTextView.setText(model.getName());
		((CollectionAlbumsViewHolder) holder).totalPhotosTextView.setText(
				model.getImagesCount().contentEquals("1")?
						String.format("%s imagen", model.getImagesCount()):
						String.format("%s imágenes", model.getImagesCount())
		);
		((CollectionAlbumsViewHolder) holder)
				.dateTextView
				.setText(model.getConfigurations());

		// For albums the target page count is parts[0]. For example, a third segment "20 páginas"
		// gives "20", so the count reads "12/20" and the success icon shows only when the count
		// string equals "20" exactly. After the cover block, the base placeholder gets the album
		// drawable scaled to 1.2 behind the cover. A type that matches none of the four branches
		// gets only the text set above, and its other views keep whatever the last bind left.
		if (model.getProductType().equals(ProductType.ALBUM.getText())) {

			((CollectionAlbumsViewHolder) holder).magnetView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).picturePlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).ornamentConstraintLayout.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setElevation(1.0f);
			((CollectionAlbumsViewHolder) holder).coverTypeTextView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).coverTypeTextView.setText(model.getAlbumData() != null && model.getAlbumData().isPrintDates() ? "Imprimir fechas: Si" : "Imprimir fechas: No");
			// The third "/"-separated part of the configuration starts with the album's page count
			 String[] parts = model.getConfigurations().split("/")[2].split(" ");
			((CollectionAlbumsViewHolder) holder).dateTextView.setText(model.getConfigurations().replace("\n", " "));
			((CollectionAlbumsViewHolder) holder).completeImageView.setImageDrawable(!model.getImagesCount().contentEquals(parts[0]) ?
					context.getResources().getDrawable(R.mipmap.album_incomplete) :
					context.getResources().getDrawable(R.mipmap.icon_success));
			((CollectionAlbumsViewHolder) holder).totalPhotosTextView.setText(model.getImagesCount()+"/"+parts[0]);

			// With no album data, the cover views keep their state from the holder's previous
			// bind; only the base placeholder and the cover-type text are set for this row.
			if (model.getAlbumData() != null) {
				PhotoModel firstPhoto;
				// With an empty photo list, a new PhotoModel is used so that the header scale
				// check still has an object to read. The URL choices below then load getCoverUrl
				// instead of a photo URL.
				if (model.getAlbumData().getPhotos().size() > 0) {
					// The size check above ensures findFirst has a value, so get() returns the
					// first photo in the list's order.
					firstPhoto = model.getAlbumData().getPhotos().stream().findFirst().get();
				} else {
					firstPhoto = new PhotoModel();
				}
				// A "mask" cover stacks two images: the square thumbnail goes in
				// maskPlaceholderImageView, and the first photo or the cover goes in
				// predesignMaskPlaceholderImageView. The four guidelines set the box that the
				// photo fills.
				if (model.getAlbumData().getCoverType().equals("mask")) {
					((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setVisibility(View.VISIBLE);
					((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setVisibility(View.GONE);
					((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView.setVisibility(View.VISIBLE);
					((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.GONE);
					// The mask artwork comes from the square thumbnail URL, not from the photos.
					Glide.with(context).load(model.getAlbumData().getThumbnailSquareUrl()).into(((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView);
					Glide.with(context).load(model.getAlbumData().getPhotos().size() > 0 ? firstPhoto.getImageUrl() : model.getCoverUrl()).into(((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView);

					// The mask template sets the photo box as fractions of the card. "header" uses
					// the full width and the top 70%, "border" insets every side by 15% (0.15 to
					// 0.85), and "full" covers the whole card. Any other template leaves the scale
					// type and guidelines from the previous bind.
					if (model.getAlbumData().getMaskTemplate().contentEquals("header")) {
						((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setScaleType(
								firstPhoto.getHeight() == firstPhoto.getWidth() ?
								ImageView.ScaleType.CENTER_CROP :
								ImageView.ScaleType.FIT_XY
						);
						((CollectionAlbumsViewHolder) holder).guidelineCTop.setGuidelinePercent(0f);
						((CollectionAlbumsViewHolder) holder).guidelineCBotton.setGuidelinePercent(0.70f);
						((CollectionAlbumsViewHolder) holder).guidelineCStart.setGuidelinePercent(0f);
						((CollectionAlbumsViewHolder) holder).guidelineCEnd.setGuidelinePercent(1f);
					} else if (model.getAlbumData().getMaskTemplate().contentEquals("border")) {
						((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setScaleType(
								ImageView.ScaleType.CENTER
						);

						((CollectionAlbumsViewHolder) holder).guidelineCTop.setGuidelinePercent(0.15f);
						((CollectionAlbumsViewHolder) holder).guidelineCBotton.setGuidelinePercent(0.85f);
						((CollectionAlbumsViewHolder) holder).guidelineCStart.setGuidelinePercent(0.15f);
						((CollectionAlbumsViewHolder) holder).guidelineCEnd.setGuidelinePercent(0.85f);
					} else if (model.getAlbumData().getMaskTemplate().contentEquals("full")) {
						((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setScaleType(
								ImageView.ScaleType.CENTER
						);

						((CollectionAlbumsViewHolder) holder).guidelineCTop.setGuidelinePercent(0f);
						((CollectionAlbumsViewHolder) holder).guidelineCBotton.setGuidelinePercent(1f);
						((CollectionAlbumsViewHolder) holder).guidelineCStart.setGuidelinePercent(0f);
						((CollectionAlbumsViewHolder) holder).guidelineCEnd.setGuidelinePercent(1f);
					}
				} else {
					// Both non-mask covers hide the mask layers and set the top and bottom
					// guidelines to the full height. "predesign" shows the square thumbnail, and
					// any other cover type shows the first photo, or the cover URL when there are
					// no photos.
					if (model.getAlbumData().getCoverType().equals("predesign")) {
						((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setVisibility(View.VISIBLE);
						((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setVisibility(View.GONE);
						((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView.setVisibility(View.GONE);
						((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.VISIBLE);

						((CollectionAlbumsViewHolder) holder).guidelineCTop.setGuidelinePercent(0f);
						((CollectionAlbumsViewHolder) holder).guidelineCBotton.setGuidelinePercent(1f);
						// A predesigned cover is a ready-made image, so the album's own photos are
						// not used here.
						Glide.with(context).load(model.getAlbumData().getThumbnailSquareUrl()).into(((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView);
					} else {
						((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setVisibility(View.VISIBLE);
						((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setVisibility(View.GONE);
						((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView.setVisibility(View.GONE);
						((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.VISIBLE);

						((CollectionAlbumsViewHolder) holder).guidelineCTop.setGuidelinePercent(0f);
						((CollectionAlbumsViewHolder) holder).guidelineCBotton.setGuidelinePercent(1f);
						// Same source choice as the mask photo layer: the first photo's URL when
						// the album has photos, otherwise the product's cover URL.
						Glide.with(context).load(model.getAlbumData().getPhotos().size() > 0 ? firstPhoto.getImageUrl() : model.getCoverUrl()).into(((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView);
					}
				}
			}
			((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setElevation(1.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.album));
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleX(1.2f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleY(1.2f);


		} else if (model.getProductType().equals(ProductType.MAGNET.getText())) {
			((CollectionAlbumsViewHolder) holder).completeImageView.setImageDrawable(!model.getImagesCount().contentEquals("15") ?
					context.getResources().getDrawable(R.mipmap.album_incomplete) :
					context.getResources().getDrawable(R.mipmap.icon_success));
			((CollectionAlbumsViewHolder) holder).totalPhotosTextView.setText(String.format("%s/15",model.getImagesCount()));

			((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).magnetView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).picturePlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).ornamentConstraintLayout.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).coverTypeTextView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setElevation(0.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView
					.setImageDrawable(context.getResources().getDrawable(R.mipmap.magnets_placeholder));
			// Magnets need exactly 15 images: a count of "15" shows the success icon, and the text
			// reads, for example, "9/15". Scaling the placeholder back to 1.0 undoes the 1.2
			// enlargement that an album bind may have left on this recycled holder.
			Glide.with(context).load(model.getCoverUrl()).into(((CollectionAlbumsViewHolder) holder).magnetPlaceholderImageView);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleX(1.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleY(1.0f);

		} else if (model.getProductType().equals(ProductType.PICTURE.getText())) {
			((CollectionAlbumsViewHolder) holder).completeImageView.setImageDrawable(null);
			((CollectionAlbumsViewHolder) holder).coverTypeTextView.setText(model.getConfigurations());
			((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).magnetView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).picturePlaceholderImageView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).ornamentConstraintLayout.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).coverTypeTextView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setElevation(0.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView
					.setImageDrawable(context.getResources().getDrawable(R.mipmap.tiles_placeholder));
			// Pictures have no target count, so the completion icon is cleared and the generic
			// count text stays. The configuration goes into coverTypeTextView even though this
			// branch hides that view. The cover loads into the picture frame on top of the tiles
			// placeholder.
			Glide.with(context).load(model.getCoverUrl()).into(((CollectionAlbumsViewHolder) holder).picturePlaceholderImageView);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleX(1.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleY(1.0f);

		} else if (model.getProductType().equals(ProductType.ORNAMENT.getText())) {
			((CollectionAlbumsViewHolder) holder).completeImageView.setImageDrawable(!model.getImagesCount().contentEquals("10") ?
					context.getResources().getDrawable(R.mipmap.album_incomplete) :
					context.getResources().getDrawable(R.mipmap.icon_success));
			((CollectionAlbumsViewHolder) holder).totalPhotosTextView.setText((String.format("%s/10",model.getImagesCount())));

			((CollectionAlbumsViewHolder) holder).predesignPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).predesignMaskPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).maskPlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).magnetView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).picturePlaceholderImageView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).ornamentConstraintLayout.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setVisibility(View.VISIBLE);
			((CollectionAlbumsViewHolder) holder).coverTypeTextView.setVisibility(View.GONE);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setElevation(0.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView
					.setImageDrawable(context.getResources().getDrawable(R.mipmap.ornaments_cell_placeholder));
			// Ornaments need exactly 10 images ("10" shows the success icon, e.g. "4/10"), and the
			// cover goes inside the ornament layout.
			Glide.with(context).load(model.getCoverUrl()).into(((CollectionAlbumsViewHolder) holder).ornamentPlaceholderImageView);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleX(1.0f);
			((CollectionAlbumsViewHolder) holder).placeholderImageView.setScaleY(1.0f);
		}
	}

	@Override
	public int getItemCount() {
		// Counts the list currently held, so after setDataSet the count follows the new list.
		return dataSet.size();
	}


	/**
	 * The view lookups happen once per inflated card. As an inner class, the holder reads the
	 * adapter's itemClickListener when an event fires, not when the holder is created, so a
	 * listener set later still takes effect.
	 */
	public class CollectionAlbumsViewHolder extends RecyclerView.ViewHolder {

		TextView dateTextView;
		TextView nameTextView;
		ImageView placeholderImageView;
		CardView magnetView;
		ImageView magnetPlaceholderImageView;
		ImageView picturePlaceholderImageView;
		ImageView predesignPlaceholderImageView;
		ImageView maskPlaceholderImageView;
		ImageView predesignMaskPlaceholderImageView;
		TextView coverTypeTextView;
		TextView totalPhotosTextView;
		ConstraintLayout ornamentConstraintLayout;
		ImageView ornamentPlaceholderImageView;
		Guideline guidelineCTop;
		Guideline guidelineCBotton;
		Guideline guidelineCStart;
		Guideline guidelineCEnd;
		ImageView completeImageView;

		CollectionAlbumsViewHolder(View view) {
			super(view);
			this.dateTextView = view.findViewById(R.id.dateTextView);
			this.nameTextView = view.findViewById(R.id.nameTextView);
			this.placeholderImageView = view.findViewById(R.id.placeholderImageView);
			this.magnetView = view.findViewById(R.id.magnetView);
			this.magnetPlaceholderImageView = view.findViewById(R.id.magnetPlaceholderImageView);
			this.picturePlaceholderImageView = view.findViewById(R.id.picturePlaceholderImageView);
			this.predesignPlaceholderImageView = view.findViewById(R.id.predesignPlaceholderImageView);
			this.maskPlaceholderImageView = view.findViewById(R.id.maskPlaceholderImageView);
			this.predesignMaskPlaceholderImageView = view.findViewById(R.id.predesignMaskPlaceholderImageView);
			this.coverTypeTextView = view.findViewById(R.id.coverTypeTextView);
			this.totalPhotosTextView = view.findViewById(R.id.totalPhotosTextView);
			this.ornamentConstraintLayout = view.findViewById(R.id.ornamentConstraintLayout);
			this.ornamentPlaceholderImageView = view.findViewById(R.id.ornamentPlaceholderImageView);
			this.guidelineCTop = view.findViewById(R.id.guidelineCTop);
			this.guidelineCBotton = view.findViewById(R.id.guidelineCBotton);
			this.guidelineCStart = view.findViewById(R.id.guidelineCStart);
			this.guidelineCEnd = view.findViewById(R.id.guidelineCEnd);
			this.completeImageView = view.findViewById(R.id.completeImageView);

			// getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the item is being
			// removed or a layout is pending; the event is then ignored. The
			// long-press handler returns true, consuming the press, so releasing the finger
			// does not also deliver the regular click.
			view.setOnClickListener(_view -> {
				int position = getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				// The position is the row's index in dataSet when the tap happens, so the receiver
				// can look up the same ProductItemModel.
				itemClickListener.onCollaborativeItemClickListener(_view, position);
			});
			view.setOnLongClickListener(_v -> {
				int position = getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return true;
				}
				// In this adapter it is the long press on the whole card, not a button, that
				// reaches the delete callback.
				itemClickListener.onItemDeleteButtonClicklListener(position);
				return true;
			});
		}
	}

	/**
	 * Replaces the listener of this adapter instance.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Both callbacks get adapter positions that index into the list held at the time of the event.
	 */
	public interface ItemClickListener {
		void onCollaborativeItemClickListener(View view, int position);
		void onItemDeleteButtonClicklListener(int position);
	}

}
