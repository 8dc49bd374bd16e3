/*
 * Lists the albums in an order so the user can pick them at checkout, one row per OrderAlbumModel.
 * onBindViewHolder builds the texts (name, cover type, size, whether dates are printed), a
 * thumbnail URL and a check mark from the album and its configuration, and passes them to the
 * holder's bind. The holder loads the thumbnail with Glide using the stored context and reports
 * taps by adapter position to the listener set through setItemClickListener. The adapter never
 * changes an album's selected flag itself; the check mark only reflects isSelected when a row is
 * bound.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.OrderAlbumModel;
import com.ixmelio.pixyalbum.models.PhotoModel;

import java.util.ArrayList;

public class CheckoutSelectAlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface OnItemClickListener {
        void onAlbumItemClick(int position);
    }

    /**
     * Kept so the holders can hand it to Glide.with when loading thumbnails.
     */
    private final Context context;
    private final LayoutInflater layoutInflater;
    private final ArrayList<OrderAlbumModel> dataSet;

    private OnItemClickListener itemClickListener;

    public CheckoutSelectAlbumsAdapter(Context context, ArrayList<OrderAlbumModel> dataSet){
        this.context = context;
        this.dataSet = dataSet;
        this.layoutInflater = LayoutInflater.from(context);
    }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.recycler_view_item_checkout_select_albums, parent, false);
            return new CheckoutSelectAlbumViewHolder(view);
        }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder receivedHolder, final int position) {

        // Rows map one-to-one onto dataSet, so the position is the list index.
        OrderAlbumModel album = this.dataSet.get(position);

        // title
        String title = album.getAlbum().getName();

        // cover type
        String description = ((AdditionalAlbumConfigurationModel)album.getConfigurations().getConfigurations()
            .stream().filter(conf -> conf.getType().contentEquals(CollectionConfigurationType.COVER.getText()))
                .findFirst().get()).getDescription();

        String coverType = "Pasta " + description;

        // size
        String size = "";
        // The size text is only filled when the album's configuration is of the SIZE type;
        // otherwise the row shows an empty size.
        if(album.getConfigurations().getType().equals(CollectionConfigurationType.SIZE.getText())){
            size = album.getConfigurations().getTitle();
        }

        // print dates
        String printDates = "Fechas: " + ((album.isPrintDates()) ? "Si" : "No");

        // album cover thumbnail
        String albumThumbnail = null;
        // A predesigned cover with a thumbnail uses its square thumbnail; failing that, a mask
        // cover with a thumbnail uses the image of the cover's first photo; if neither has one the
        // URL stays null.
        if(!album.getAlbum().getCover().getPredesingData().getThumbnailUrl().equals("")){
            albumThumbnail = album.getAlbum().getCover().getPredesingData().getThumbnailSquareUrl();
        }
        else if(!album.getAlbum().getCover().getMaskCoverData().getThumbnailUrl().equals("")){
            // get() throws if the cover has no photos, so a mask cover with a thumbnail must also
            // hold at least one photo.
            albumThumbnail = ((PhotoModel) album.getAlbum().getCover().getPhotos().stream().findFirst().get()).getImageUrl();
        }

        // radio button
        int radioButtonIconResource = (album.isSelected()) ? R.mipmap.checkout_check_mark_on : R.mipmap.checkout_check_mark_off;


        ((CheckoutSelectAlbumViewHolder) receivedHolder).bind(title, coverType, size, printDates, albumThumbnail, radioButtonIconResource);

    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    public class CheckoutSelectAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final ImageView albumImageView;

        private final ImageView selectedIndicatorImageView;

        private final TextView titleTextView;

        private final TextView coverTypeTextView;
        private final TextView sizeTextView;
        private final TextView printDatesTextView;


        public CheckoutSelectAlbumViewHolder(View albumView){
            super(albumView);
            selectedIndicatorImageView = (ImageView) albumView.findViewById(R.id.selected_indicator_imageView);
            albumImageView = (ImageView) albumView.findViewById(R.id.album_imageview);
            titleTextView = (TextView) albumView.findViewById(R.id.name_textview);

            coverTypeTextView = (TextView) albumView.findViewById(R.id.coverTypeTextView);
            sizeTextView = (TextView) albumView.findViewById(R.id.sizeTextView);
            printDatesTextView = (TextView) albumView.findViewById(R.id.printDatesTextView);
        }

        /**
         * The click handler is set on the whole row, so a tap anywhere on it counts as a pick.
         */
        public void bind(String title, String coverType, String size, String printDates, String imageUrl, int radioButtonIconResource) {
            this.itemView.setOnClickListener(this);

            titleTextView.setText(title);

            coverTypeTextView.setText(coverType);
            sizeTextView.setText(size);
            printDatesTextView.setText(printDates);

            selectedIndicatorImageView.setBackgroundResource(radioButtonIconResource);

            // The placeholder shows while the image loads and stays for a row whose URL is null.
            Glide.with(CheckoutSelectAlbumsAdapter.this.context)
                    .load(imageUrl)
                    .apply(RequestOptions.placeholderOf(R.mipmap.album_placeholder))
                    .into(albumImageView);
        }

        @Override
        public void onClick(View v) {
            // Only reports the current adapter position; the listener must update the album's
            // isSelected and refresh the row for the check mark to change.
            itemClickListener.onAlbumItemClick(this.getAdapterPosition());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
