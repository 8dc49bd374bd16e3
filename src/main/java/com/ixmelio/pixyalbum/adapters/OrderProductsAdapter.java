/*
 * Shows the products of one order in a single RecyclerView list, laid out as consecutive blocks:
 * albums, then magnets, pictures, gift cards, accessories and ornaments. The constructor takes the
 * six lists from the response. getItemViewType maps a flat position to a block by comparing it
 * with running sums of the list sizes, and onBindViewHolder subtracts the sizes of the earlier
 * blocks to get the index inside that block's list. onCreateViewHolder picks a layout and holder
 * class by view type, and most holders hide their delete and quantity controls. Binding fills
 * names, quantities and MXN prices and loads images with Glide; gift card and album rows also read
 * catalogs and a number formatter held by AppSingleton.
 */
package com.ixmelio.pixyalbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.enums.CollectionConfigurationType;
import com.ixmelio.pixyalbum.models.CollectionConfigurationModel;
import com.ixmelio.pixyalbum.models.OrderDetailAlbumProductModel;
import com.ixmelio.pixyalbum.models.OrderDetailGiftCardProductModel;
import com.ixmelio.pixyalbum.models.OrderDetailMagnetsProductModel;
import com.ixmelio.pixyalbum.models.OrderDetailPicturesProductModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.accessories.OrderDetailAccessoriesProductModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrderDetailOrnamentsProductModel;
import com.ixmelio.pixyalbum.models.api.user.OrderDetailProductsResponseModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The block order has to match in three places: the ranges in getItemViewType, the index offsets
 * in onBindViewHolder, and the total in getItemCount. Changing it in one place only would bind a
 * row to the wrong list or index past a list's end.
 */
public class OrderProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Albums form the first block, so an album's index in this list equals its adapter position.
     */
    private final List<OrderDetailAlbumProductModel> data;
    private final List<OrderDetailGiftCardProductModel> giftCardsDataSource;
    private final List<OrderDetailMagnetsProductModel> magnetsDataSource;
    private final List<OrderDetailPicturesProductModel> picturesDataSource;
    /**
     * Accessory products, read from getItems and shown with the accessory layout in the fifth
     * block.
     */
    private final List<OrderDetailAccessoriesProductModel> itemsDataSource;
    private final List<OrderDetailOrnamentsProductModel> ornamentsDataSource;
    private final Context context;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder. Their values only have to differ from one another; the block order comes
     * from getItemViewType, not from these numbers.
     */
    private static final int VIEW_TYPE_ALBUM = 0;
    private static final int VIEW_TYPE_MAGNET = 1;
    private static final int VIEW_TYPE_PICTURE = 2;
    private static final int VIEW_TYPE_GIFTCARD = 3;
    private static final int VIEW_TYPE_ACCESSORY = 4;
    private static final int VIEW_TYPE_ORNAMENT = 5;
    /**
     * Created once from the context and reused for every inflation.
     */
    private final LayoutInflater layoutInflater;

    /**
     * Each of the six getters must return a non-null list, because every size is read later
     * without a null check.
     */
    public OrderProductsAdapter(Context context, OrderDetailProductsResponseModel productsDataSource) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = productsDataSource.getProducts().getAlbums();
        this.giftCardsDataSource = productsDataSource.getProducts().getGiftcards();
        this.magnetsDataSource = productsDataSource.getProducts().getMagnets();
        this.picturesDataSource = productsDataSource.getProducts().getPictures();
        this.itemsDataSource = productsDataSource.getProducts().getItems();
        this.ornamentsDataSource = productsDataSource.getProducts().getOrnaments();
    }


    /**
     * Worked example with 2 albums, 1 magnet, 3 pictures, 0 gift cards, 1 accessory and 2
     * ornaments: positions 0-1 are albums, 2 is a magnet, 3-5 are pictures, 6 is the accessory and
     * 7-8 are ornaments. The gift card range [6, 6) is empty and is skipped.
     */
    @Override
    public int getItemViewType(int position) {

        // Each branch tests the half-open range [start, start + size) of one block, where start is
        // the sum of the sizes of the blocks before it. The lower bound in each branch is already
        // implied by the earlier branches failing.
        if (position < data.size())
            return VIEW_TYPE_ALBUM;
        else if (position < (data.size() + magnetsDataSource.size()) && position >= data.size())
            return VIEW_TYPE_MAGNET;
        else if (position < (data.size() + magnetsDataSource.size() + picturesDataSource.size()) && position >= (data.size() + magnetsDataSource.size()))
            return VIEW_TYPE_PICTURE;
        else if (position < (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size()) && position >= (data.size() + magnetsDataSource.size() + picturesDataSource.size()))
            return VIEW_TYPE_GIFTCARD;
        else if (position < (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size() + itemsDataSource.size()) && position >= (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size()))
            return VIEW_TYPE_ACCESSORY;
        else if (position < (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size() + itemsDataSource.size() + ornamentsDataSource.size()) && position >= (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size() + itemsDataSource.size()))
            return VIEW_TYPE_ORNAMENT;

        // Reached only for a position at or past the sum of all six sizes.
        return VIEW_TYPE_ALBUM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // All six layouts are inflated on each call, and only the one matching viewType is passed
        // to a holder. An unknown view type falls through to the album holder.
        View albumView = layoutInflater.inflate(R.layout.recycler_view_item_products_item, parent, false);
        View magnetView = layoutInflater.inflate(R.layout.recycler_view_item_products_magnet, parent, false);
        View pictureView = layoutInflater.inflate(R.layout.recycler_view_item_products_picture, parent, false);
        View giftCardView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_giftcard, parent, false);
        View accessoryView = layoutInflater.inflate(R.layout.recycler_view_item_products_accessory, parent, false);
        View ornamentView = layoutInflater.inflate(R.layout.recycler_view_item_products_ornament, parent, false);

        switch (viewType) {
            case VIEW_TYPE_ACCESSORY:
                return new OrderAccessoryItemViewHolder(accessoryView);
            case VIEW_TYPE_GIFTCARD:
                return new OrderProductGiftCardViewHolder(giftCardView);
            case VIEW_TYPE_PICTURE:
                return new OrderProductPictureViewHolder(pictureView);
            case VIEW_TYPE_MAGNET:
                return new OrderProductMagnetViewHolder(magnetView);
            case VIEW_TYPE_ORNAMENT:
                return new OrderOrnamentItemViewHolder(ornamentView);
            case VIEW_TYPE_ALBUM:
            default:
                return new OrderProductItemViewHolder(albumView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Uses the type stored on the holder rather than recomputing it from the position. The
        // cast in each case relies on onCreateViewHolder having built the matching holder class
        // for that type.
        final int viewType = holder.getItemViewType();

        switch (viewType) {
            case VIEW_TYPE_ORNAMENT:

                final OrderOrnamentItemViewHolder ornamentHolder = (OrderOrnamentItemViewHolder) holder;
                // Ornaments are the last block, so the offset is the sum of the other five sizes.
                // With the sizes 2, 1, 3, 0 and 1, position 7 gives 7 - 7 = index 0.
                OrderDetailOrnamentsProductModel ornamentData = ornamentsDataSource.get(position - (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size() + itemsDataSource.size()));

                // The name and the "Cantidad" line come from the ornament model; the total goes
                // through the shared formatter below.
                ornamentHolder.titleTextView.setText(ornamentData.getName());
                ornamentHolder.imagesTextView.setText("Cantidad: " + ornamentData.getQuantity());
                // Prices are "MXN " followed by the total formatted by the app-wide number
                // formatter from AppSingleton. The same pattern is used for every product type
                // except gift cards.
                ornamentHolder.priceTextView.setText("MXN " + AppSingleton.getInstance().getNumberFormatter().format(ornamentData.getTotal()));
                ornamentHolder.quantitytextView.setText(String.valueOf(ornamentData.getQuantity()));


                Glide.with(context)
                        .load(ornamentData.getCover())
                        .into(ornamentHolder.ornamentPlaceholderImageView);

                break;
            case VIEW_TYPE_ACCESSORY:

                final OrderAccessoryItemViewHolder accessoryHolder = (OrderAccessoryItemViewHolder) holder;
                // Hidden on every bind as well as in the holder constructor.
                accessoryHolder.quantityLinearLayout.setVisibility(View.GONE);

                // Same range test that getItemViewType uses for the accessory block. The index
                // into itemsDataSource is computed only inside this range.
                if (position < (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size() + itemsDataSource.size())
                        && position >= (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size())) {

                    // The offset is the size of the four blocks before accessories; with sizes 2,
                    // 1, 3 and 0, position 6 gives index 0.
                    final OrderDetailAccessoriesProductModel itemData = itemsDataSource.get(position - (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size()));

                    accessoryHolder.nameTextView.setText(itemData.getName());
                    accessoryHolder.descriptionTextView.setText("Cantidad: " + itemData.getQuantity());
                    accessoryHolder.priceTextView.setText("MXN " + AppSingleton.getInstance().getNumberFormatter().format(itemData.getTotal()));

                    Glide.with(context)
                            .load(itemData.getImage())
                            .into(accessoryHolder.placeholderImageView);
                }

                break;
            case VIEW_TYPE_GIFTCARD:
                final OrderProductGiftCardViewHolder giftCardHolder = (OrderProductGiftCardViewHolder) holder;
                // Gift cards follow albums, magnets and pictures. With sizes 2, 1 and 3, a gift
                // card at position 6 maps to index 0.
                final OrderDetailGiftCardProductModel giftCardData = giftCardsDataSource.get(position - (data.size() + magnetsDataSource.size() + picturesDataSource.size()));

                // Gift card rows show the recipient's email in place of a quantity.
                giftCardHolder.emailTextView.setText(String.format("Para: %s", giftCardData.getRecipientEmail()));
                // The price is the first configuration's raw value, not run through the number
                // formatter, so the configuration list must hold at least one entry.
                giftCardHolder.priceTextView.setText("MXN $" + giftCardData.getConfigurations().get(0).getPrice());
                giftCardHolder.typeTextView.setText("Tarjeta de Regalo");

                // Scans the shared design catalog for the gift card's design id. Every match sets
                // the title and the thumbnail, so with duplicate ids the last match wins, and with
                // no match these two views are not set in this bind.
                for (GiftCardDesignModel currentGiftCard : AppSingleton.getInstance().getGiftCardDesigns()) {
                    if (currentGiftCard.getId().equals(giftCardData.getGiftCardDesignId())) {
                        giftCardHolder.titleTextView.setText(currentGiftCard.getCategoryName());
                        Glide.with(context)
                                .load(currentGiftCard.getThumbnailUrl())
                                .into(giftCardHolder.placeholderImageView);
                    }
                }
                break;
            case VIEW_TYPE_PICTURE:

                final OrderProductPictureViewHolder pictureHolder = (OrderProductPictureViewHolder) holder;
                // Pictures follow albums and magnets; with 2 albums and 1 magnet, position 3 maps
                // to index 0.
                final OrderDetailPicturesProductModel pictureData = picturesDataSource.get(position - (data.size() + magnetsDataSource.size()));

                pictureHolder.titleTextView.setText(pictureData.getName());
                pictureHolder.priceTextView.setText("MXN " + AppSingleton.getInstance().getNumberFormatter().format(pictureData.getTotal()));
                pictureHolder.picturesTextView.setText("Cantidad: " + pictureData.getQuantity());
                // Made visible on each bind before the cover photo is loaded into it below.
                pictureHolder.picturePlaceholderImageView.setVisibility(View.VISIBLE);

                // Each configuration overwrites the frame title and the frame image, so only the
                // last configuration stays visible. An empty list leaves both views as they were.
                for (CollectionConfigurationModel configuration : pictureData.getConfigurations()) {
                    pictureHolder.frameTextView.setText(configuration.getTitle());
                    Glide.with(context)
                            .load(configuration.getFrameUrl())
                            .into(pictureHolder.placeholderImageView);
                }

                // The picture's own cover goes into a separate view from the frame image loaded in
                // the loop above.
                Glide.with(context)
                        .load(pictureData.getCover())
                        .into(pictureHolder.picturePlaceholderImageView);

                break;
            case VIEW_TYPE_MAGNET:

                final OrderProductMagnetViewHolder magnetHolder = (OrderProductMagnetViewHolder) holder;
                // Magnets directly follow albums, so only the album count is subtracted.
                final OrderDetailMagnetsProductModel magnetData = magnetsDataSource.get(position - (data.size()));

                magnetHolder.titleTextView.setText(magnetData.getName());
                magnetHolder.priceTextView.setText("MXN " + AppSingleton.getInstance().getNumberFormatter().format(magnetData.getTotal()));
                magnetHolder.imagesTextView.setText("Cantidad: " + magnetData.getQuantity());
                // The magnet card is made visible on each bind before the cover is loaded.
                magnetHolder.magnetView.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(magnetData.getCover())
                        .into(magnetHolder.magnetPlaceholderImageView);

                break;
            case VIEW_TYPE_ALBUM:
            default:

                final OrderProductItemViewHolder albumHolder = (OrderProductItemViewHolder) holder;
                // Albums are the first block, so the position is used as the index unchanged.
                final OrderDetailAlbumProductModel albumItemData = data.get(position);

                albumHolder.titleTextView.setText(albumItemData.getName());
                // Stays empty when there is no SIZE configuration, the shared catalog is null, or
                // no catalog entry has a matching id.
                String selectedSize = "";

                // Every configuration of type SIZE is looked up by id in the shared size catalog
                // to get a display title. The break ends only the inner search, so a later SIZE
                // configuration can still replace the title.
                for (CollectionConfigurationModel selectedConfiguration : albumItemData.getConfigurations()) {

                    if (selectedConfiguration.getType().equals(CollectionConfigurationType.SIZE.getText())) {

                        // The shared collection catalog may be null, in which case the size text
                        // stays empty.
                        if (AppSingleton.getInstance().getCollectionConfigurations() != null) {

                            for (CollectionConfigurationModel currentSize : AppSingleton.getInstance().getCollectionConfigurations().getSize()) {

                                if (selectedConfiguration.getId().equals(currentSize.getId())) {
                                    selectedSize = currentSize.getTitle();
                                    break;
                                }
                            }
                        }
                    }
                }

                // The cover source is chosen by priority: first a mask cover with a non-empty id,
                // then a predesign with a non-empty id, then the first cover photo.
                if (!albumItemData.getCover().getMaskCoverData().getId().contentEquals("")) {

                    // With no cover photos, a blank PhotoModel is used. The first photo's size
                    // decides the scale type for the header template.
                    final PhotoModel selectedCrop = albumItemData.getCover().getPhotos().stream().findFirst().orElse(new PhotoModel());
                    // Mask covers show the frame layer over the photo. They clear the album
                    // background image that the other two branches set.
                    albumHolder.framePlaceholderConstraintLayout.setVisibility(View.VISIBLE);
                    albumHolder.placeholderLayout.setBackground(null);


                    // The four guidelines bound the area the photo fills, as fractions of the
                    // frame. Header uses the top 70% at full width. Border uses a window from 0.15
                    // to 0.85 on both axes, which is 70% of each side and centred. Full uses the
                    // whole frame. Any other template leaves the guideline values as they were.
                    if (albumItemData.getCover().getMaskCoverData().getTemplate().contentEquals("header")) {
                        // A photo whose height equals its width is centre-cropped; any other photo
                        // is stretched to fill the header area.
                        albumHolder.predesignMaskPlaceholderImageView.setScaleType(selectedCrop.getHeight() == selectedCrop.getWidth() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);

                        albumHolder.guidelineCTop.setGuidelinePercent(0.f);
                        albumHolder.guidelineCBotton.setGuidelinePercent(0.7f);
                        albumHolder.guidelineCStart.setGuidelinePercent(0.f);
                        albumHolder.guidelineCEnd.setGuidelinePercent(1f);
                    } else if (albumItemData.getCover().getMaskCoverData().getTemplate().contentEquals("border")) {
                        albumHolder.predesignMaskPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        albumHolder.guidelineCTop.setGuidelinePercent(0.15f);
                        albumHolder.guidelineCBotton.setGuidelinePercent(0.85f);
                        albumHolder.guidelineCStart.setGuidelinePercent(0.15f);
                        albumHolder.guidelineCEnd.setGuidelinePercent(0.85f);
                    } else if (albumItemData.getCover().getMaskCoverData().getTemplate().contentEquals("full")) {
                        albumHolder.predesignMaskPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        albumHolder.guidelineCTop.setGuidelinePercent(0.f);
                        albumHolder.guidelineCBotton.setGuidelinePercent(1f);
                        albumHolder.guidelineCStart.setGuidelinePercent(0.f);
                        albumHolder.guidelineCEnd.setGuidelinePercent(1.f);
                    }

                    // The mask thumbnail goes on the frame layer and the chosen photo into the
                    // view beneath it.
                    Glide.with(context)
                            .load(albumItemData.getCover().getMaskCoverData().getThumbnailSquareUrl())
                            .into(albumHolder.framePlaceholderImageView);

                    Glide.with(context)
                            .load(selectedCrop.getImageUrl())
                            .into(albumHolder.predesignMaskPlaceholderImageView);

                } else if (!albumItemData.getCover().getPredesingData().getId().contentEquals("")) {
                    // Predesign covers hide the frame layer and restore the album background. A
                    // recycled holder may last have shown a mask cover, which cleared that
                    // background.
                    albumHolder.framePlaceholderConstraintLayout.setVisibility(View.GONE);
                    albumHolder.placeholderLayout.setBackgroundResource(R.mipmap.album);

                    // Only the predesign's square thumbnail is shown; the cover photos are not
                    // used in this branch.
                    Glide.with(context)
                            .load(albumItemData.getCover().getPredesingData().getThumbnailSquareUrl())
                            .into(albumHolder.placeholderImageView);
                } else {
                    // Plain photo covers use the same hidden frame and album background as
                    // predesigns.
                    albumHolder.framePlaceholderConstraintLayout.setVisibility(View.GONE);
                    albumHolder.placeholderLayout.setBackgroundResource(R.mipmap.album);

                    // Assumes at least one cover photo, since get() on an empty Optional throws
                    // NoSuchElementException.
                    Glide.with(context)
                            .load(albumItemData.getCover().getPhotos().stream().findFirst().get().getImageUrl())
                            .into(albumHolder.placeholderImageView);
                }

                // Set after the cover branches, using the title found in the size search above.
                albumHolder.sizeTextView.setText(selectedSize);
                albumHolder.priceTextView.setText("MXN " + AppSingleton.getInstance().getNumberFormatter().format(albumItemData.getTotal()));
                // The cover text is "Pasta " plus the description of the first COVER
                // configuration, or "Pasta suave" when there is none. The filter runs twice: once
                // to test whether any match exists and once to fetch the first match.
                albumHolder.typeTextView.setText(albumItemData.getConfigurations()
                        .stream().filter(c -> c.getType().contentEquals(CollectionConfigurationType.COVER.getText()))
                        .collect(Collectors.toList()).size() > 0
                        ? "Pasta " + albumItemData.getConfigurations()
                        .stream().filter(c -> c.getType().contentEquals(CollectionConfigurationType.COVER.getText()))
                        .findFirst()
                        .get()
                        .getDescription() : "Pasta suave");
                // Album rows show the ordered quantity in the print-dates view.
                albumHolder.printDatesTextView.setText("Cantidad: " + albumItemData.getQuantity());

                break;
        }
    }

    /**
     * Sum of all six list sizes. This equals the upper end of the ornament range in
     * getItemViewType, so every position below it maps to a block.
     */
    @Override
    public int getItemCount() {
        return data.size() + giftCardsDataSource.size() + picturesDataSource.size() + magnetsDataSource.size() + itemsDataSource.size() + ornamentsDataSource.size();
    }

    /**
     * Looks up the picture layout's views: a frame image, a cover image and texts for the title,
     * frame, quantity and price. The quantity controls and the delete button are hidden in the
     * constructor; this adapter never makes them visible again.
     */
    public static class OrderProductPictureViewHolder extends RecyclerView.ViewHolder {

        private final ImageView placeholderImageView;
        private final ImageView picturePlaceholderImageView;
        private final TextView titleTextView;
        private final TextView frameTextView;
        private final TextView picturesTextView;
        private final TextView priceTextView;
        private final LinearLayout quantityLinearLayout;
        private final ImageButton deleteButton;

        public OrderProductPictureViewHolder(@NonNull View itemView) {
            super(itemView);

            placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            picturePlaceholderImageView = itemView.findViewById(R.id.picturePlaceholderImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            frameTextView = itemView.findViewById(R.id.frameTextView);
            picturesTextView = itemView.findViewById(R.id.picturesTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            quantityLinearLayout = itemView.findViewById(R.id.quantityLinearLayout);
            quantityLinearLayout.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Built on the shopping cart gift card layout. The quantity controls and the delete button are
     * hidden in the constructor, leaving the design image, title, recipient, type and price.
     */
    public static class OrderProductGiftCardViewHolder extends RecyclerView.ViewHolder {

        private final ImageView placeholderImageView;
        private final TextView titleTextView;
        private final TextView emailTextView;
        private final TextView typeTextView;
        private final TextView priceTextView;
        private final LinearLayout quantityLinearLayout;
        private final ImageButton deleteButton;

        public OrderProductGiftCardViewHolder(@NonNull View itemView) {
            super(itemView);

            placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            emailTextView = itemView.findViewById(R.id.emailTextView);
            typeTextView = itemView.findViewById(R.id.typeTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            quantityLinearLayout = itemView.findViewById(R.id.quantityLinearLayout);
            quantityLinearLayout.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up no delete button. Only the quantity controls are hidden here, and onBindViewHolder
     * hides them again on every bind.
     */
    public static class OrderAccessoryItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameTextView;
        private final TextView descriptionTextView;
        private final ImageView placeholderImageView;
        private final TextView priceTextView;
        private final LinearLayout quantityLinearLayout;

        public OrderAccessoryItemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            this.nameTextView = itemView.findViewById(R.id.nameTextView);
            this.descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            this.priceTextView = itemView.findViewById(R.id.priceTextView);
            this.quantityLinearLayout = itemView.findViewById(R.id.quantityLinearLayout);
            this.quantityLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The title and price are found by the ids title_textView and price_textView, which differ
     * from the other layouts. The preview button is hidden along with the delete button and
     * quantity controls.
     */
    public static class OrderProductItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView placeholderImageView;
        private final ImageView framePlaceholderImageView;
        private final TextView titleTextView;
        private final TextView typeTextView;
        private final TextView sizeTextView;
        private final TextView printDatesTextView;
        private final TextView priceTextView;
        private final LinearLayout quantityLinearLayout;
        private final ImageButton deleteButton;
        private final ImageButton previewImageButton;
        private final ConstraintLayout placeholderLayout;
        private final ImageView predesignMaskPlaceholderImageView;
        /**
         * The four guidelines bound the photo window inside the frame. onBindViewHolder sets them
         * for each mask template.
         */
        private final Guideline guidelineCTop;
        private final Guideline guidelineCBotton;
        private final Guideline guidelineCStart;
        private final Guideline guidelineCEnd;
        /**
         * Shown only for mask covers and hidden for predesign and plain photo covers.
         */
        private final ConstraintLayout framePlaceholderConstraintLayout;

        public OrderProductItemViewHolder(@NonNull View itemView) {

            super(itemView);

            placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
            framePlaceholderImageView = itemView.findViewById(R.id.framePlaceholderImageView);
            titleTextView = itemView.findViewById(R.id.title_textView);
            typeTextView = itemView.findViewById(R.id.coverTypeTextView);
            sizeTextView = itemView.findViewById(R.id.sizeTextView);
            printDatesTextView = itemView.findViewById(R.id.printDatesTextView);
            priceTextView = itemView.findViewById(R.id.price_textView);
            quantityLinearLayout = itemView.findViewById(R.id.quantityLinearLayout);
            quantityLinearLayout.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setVisibility(View.GONE);
            previewImageButton = itemView.findViewById(R.id.previewImageButton);
            previewImageButton.setVisibility(View.GONE);
            placeholderLayout = itemView.findViewById(R.id.placeholderLayout);

            predesignMaskPlaceholderImageView = itemView.findViewById(R.id.predesignMaskPlaceholderImageView);
            guidelineCTop = itemView.findViewById(R.id.guidelineCTop);
            guidelineCBotton = itemView.findViewById(R.id.guidelineCBotton);
            guidelineCStart = itemView.findViewById(R.id.guidelineCStart);
            guidelineCEnd = itemView.findViewById(R.id.guidelineCEnd);
            framePlaceholderConstraintLayout = itemView.findViewById(R.id.framePlaceholderConstraintLayout);
        }
    }

    /**
     * The magnetView card wraps the magnet image, and onBindViewHolder makes it visible on each
     * bind. The quantity controls and delete button are hidden here.
     */
    public static class OrderProductMagnetViewHolder extends RecyclerView.ViewHolder {

        private final CardView magnetView;
        private final ImageView magnetPlaceholderImageView;
        private final TextView titleTextView;
        private final TextView imagesTextView;
        private final TextView priceTextView;
        private final LinearLayout quantityLinearLayout;
        private final ImageButton deleteButton;

        public OrderProductMagnetViewHolder(@NonNull View itemView) {
            super(itemView);

            magnetView = itemView.findViewById(R.id.magnetView);
            magnetPlaceholderImageView = itemView.findViewById(R.id.magnetPlaceholderImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            imagesTextView = itemView.findViewById(R.id.imagesTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            quantityLinearLayout = itemView.findViewById(R.id.quantityLinearLayout);
            quantityLinearLayout.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other holders this is a non-static inner class, so each instance keeps a
     * reference to its adapter. Its constructor hides the delete button and the discount, quantity
     * and add views.
     */
    public class OrderOrnamentItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ornamentPlaceholderImageView;
        private final TextView discountTextView;
        private final TextView quantitytextView;
        private final TextView addTextView;
        private final TextView titleTextView;
        private final TextView imagesTextView;
        private final TextView priceTextView;
        private final ImageButton deleteButton;

        public OrderOrnamentItemViewHolder(@NonNull View itemView) {
            super(itemView);

            ornamentPlaceholderImageView = itemView.findViewById(R.id.ornamentPlaceholderImageView);
            discountTextView = itemView.findViewById(R.id.discountTextView);
            quantitytextView = itemView.findViewById(R.id.quantityTextView);
            addTextView = itemView.findViewById(R.id.addTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            imagesTextView = itemView.findViewById(R.id.imagesTextView);
            priceTextView = itemView.findViewById(R.id.priceTextView);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            deleteButton.setVisibility(View.GONE);
            discountTextView.setVisibility(View.GONE);
            quantitytextView.setVisibility(View.GONE);
            addTextView.setVisibility(View.GONE);
        }
    }
}
