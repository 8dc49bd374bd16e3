/*
 * Shows a shopping cart as one RecyclerView list built from six separate lists (albums, magnets,
 * pictures, gift cards, accessories, ornaments), placed back to back in that order.
 * getItemViewType maps a flat position to its section by adding up the list sizes.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder subtracts the same offsets
 * to fetch the item, then fills in its text, price and Glide-loaded images. Holders pass delete,
 * quantity ±1 and (for albums only) preview clicks to an OnShoppingCartAdapterListener with the
 * flat adapter position. The lists are held by reference and swapped through setDataSource, while
 * showDescription and showDivider toggle extra views.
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
import com.ixmelio.pixyalbum.models.AdditionalAlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.ShoppingCartModel;
import com.ixmelio.pixyalbum.models.api.accessories.AccessoriesCartResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectConfigurationModel;
import com.ixmelio.pixyalbum.models.api.magnets.MagnetsProjectModel;
import com.ixmelio.pixyalbum.models.api.ornaments.OrnamentsProjectModel;
import com.ixmelio.pixyalbum.models.api.pictures.PicturesPlaceOrderRequestModel;
import com.ixmelio.pixyalbum.singletons.AppSingleton;

import java.util.List;

/**
 * The adapter is typed on the base RecyclerView.ViewHolder so it can return six different holder
 * classes; onBindViewHolder casts each holder back according to its view type.
 */
public class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Each constant is both the value getItemViewType returns and the key onCreateViewHolder and
   * onBindViewHolder switch on, so the three must stay in step when a product kind is added.
   */
  private static final int VIEW_TYPE_ALBUM = 0x00;
  private static final int VIEW_TYPE_MAGNET = 0x01;
  private static final int VIEW_TYPE_PICTURE = 0x02;
  private static final int VIEW_TYPE_GIFTCARD = 0x03;
  private static final int VIEW_TYPE_ACCESSORY = 0x04;
  private static final int VIEW_TYPE_ORNAMENT = 0x05;

  /**
   * Kept for Glide.with, which ties every image request to this context.
   */
  private final Context context;
  private final LayoutInflater layoutInflater;
  /**
   * The album section comes first in the flat list, so data.size() is the offset every later
   * section starts from.
   */
  private List<ShoppingCartModel<AlbumConfigurationModel>> data;
  /**
   * The order of these fields is not the display order, which is albums, magnets, pictures, gift
   * cards, accessories, ornaments as fixed in getItemViewType.
   */
  private List<GiftCardModel> giftCardsDataSource;
  private List<MagnetsProjectModel> magnetsDataSource;
  private List<PicturesPlaceOrderRequestModel> picturesDataSource;
  /**
   * Holds the accessory rows, shown in the fifth section.
   */
  private List<AccessoriesCartResponseModel> itemsDataSource;
  private List<OrnamentsProjectModel> ornamentsDataSource;
  /**
   * Read only in the holder constructors, so it affects rows as they are created; it is final and
   * cannot change after construction.
   */
  private final boolean showDivider;

  /**
   * Listener that will catch the onclick pressed button on items.
   */
  private OnShoppingCartAdapterListener shoppingCartAdapterListener;

  /**
   * Applies to magnet, picture, accessory and ornament rows only; album and gift card rows have no
   * view bound to it.
   */
  private boolean showDescription = false;

  /**
   * All six lists must be non-null, because getItemCount and getItemViewType call size() on every
   * one of them; pass an empty list for an empty section.
   */
  public ShoppingCartAdapter(Context context, List<ShoppingCartModel<AlbumConfigurationModel>> data, List<MagnetsProjectModel> magnetsDataSource, List<GiftCardModel> giftCardsDataSource, List<PicturesPlaceOrderRequestModel> picturesDataSource, List<AccessoriesCartResponseModel> itemsDataSource, List<OrnamentsProjectModel> ornamentsDataSource, boolean showDivider) {
    // The inflater is obtained once here and reused for every row created.
    layoutInflater = LayoutInflater.from(context);
    this.context = context;
    this.data = data;
    this.giftCardsDataSource = giftCardsDataSource;
    this.magnetsDataSource = magnetsDataSource;
    this.picturesDataSource = picturesDataSource;
    this.itemsDataSource = itemsDataSource;
    this.ornamentsDataSource = ornamentsDataSource;
    this.showDivider = showDivider;
  }

  /**
   * Swaps all six section lists at once so their sizes, and therefore the section offsets, are
   * read together on the next layout.
   */
  public void setDataSource(List<ShoppingCartModel<AlbumConfigurationModel>> data, List<MagnetsProjectModel> magnetsDataSource, List<GiftCardModel> giftCardsDataSource, List<PicturesPlaceOrderRequestModel> picturesDataSource, List<AccessoriesCartResponseModel> itemsDataSource, List<OrnamentsProjectModel> ornamentsDataSource) {
    this.data = data;
    this.giftCardsDataSource = giftCardsDataSource;
    this.magnetsDataSource = magnetsDataSource;
    this.picturesDataSource = picturesDataSource;
    this.itemsDataSource = itemsDataSource;
    this.ornamentsDataSource = ornamentsDataSource;
    // A full rebind is used because a change in any list's size shifts the start of every later
    // section, so position-based updates would not line up.
    notifyDataSetChanged();
  }

  /**
   * Changing the flag triggers a full rebind because every visible row has to re-evaluate its
   * description visibility.
   */
  public void setShowDescription(boolean showDescription) {
    this.showDescription = showDescription;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // Each branch tests a half-open range [start, end) built from the cumulative list sizes.
    // Example: albums 2, magnets 1, pictures 0, gift cards 3, accessories 1, ornaments 2 gives
    // positions 0–1 album, 2 magnet, 3–5 gift card (the picture range [3,3) is empty), 6 accessory
    // and 7–8 ornament, for 9 rows in total.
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
    // A position past the last section falls back to the album type.
    return VIEW_TYPE_ALBUM;
  }

  /**
   * Creates a new {@link RecyclerView.ViewHolder} for the given view type.
   *
   * @param parent   The ViewGroup into which the new View will be added after it is bound to an adapter position.
   * @param viewType The view type of the new View.
   * @return A new ViewHolder that holds a View of the given view type.
   */
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false so RecyclerView can attach the row itself, while the parent still
    // supplies layout params.
    View itemView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_item, parent, false);
    View magnetView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_magnet, parent, false);
    View pictureView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_picture, parent, false);
    View giftCardView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_giftcard, parent, false);
    View accessoryView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_accessory, parent, false);
    View ornamentView = layoutInflater.inflate(R.layout.recycler_view_item_shopping_cart_ornament, parent, false);
    // The returned holder type decides which cast onBindViewHolder performs, so each case must
    // pair a view type with its own layout and holder class.
    switch (viewType) {
      case VIEW_TYPE_ALBUM:
        return new ShoppingCartItemViewHolder(itemView);
      case VIEW_TYPE_MAGNET:
        return new ShoppingCartMagnetViewHolder(magnetView);
      case VIEW_TYPE_PICTURE:
        return new ShoppingCartPictureViewHolder(pictureView);
      case VIEW_TYPE_GIFTCARD:
        return new ShoppingCartGiftCardViewHolder(giftCardView);
      case VIEW_TYPE_ACCESSORY:
        return new ShoppingCartAccessoryViewHolder(accessoryView);
      case VIEW_TYPE_ORNAMENT:
        return new ShoppingCartOrnamentViewHolder(ornamentView);
      // Unknown view types get an album holder, which matches getItemViewType's fallback.
      default:
        return new ShoppingCartItemViewHolder(itemView);
    }
  }

  /**
   * Binds the data at the given position on the list to the holder.
   *
   * @param holder   The selected ViewHolder for assigning the variables.
   * @param position The position selected on the RecyclerView list.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The switch uses the holder's own view type rather than recomputing it from the position, so
    // the cast below always matches the holder class that onCreateViewHolder built for that type.
    switch (holder.getItemViewType()) {
      case VIEW_TYPE_ALBUM:
        ShoppingCartItemViewHolder albumHolder = (ShoppingCartItemViewHolder) holder;
        // No offset is needed here because the album section starts at position 0.
        ShoppingCartModel<AlbumConfigurationModel> itemModel = data.get(position);
        // At quantity 1 the minus control is hidden and delete is shown, so the count cannot be
        // lowered below 1 from this row and removal goes through delete; any other quantity shows
        // minus and hides delete. Both branches set both views because holders are recycled
        // between rows.
        if (itemModel.getQuantity() == 1) {
          albumHolder.discountTextView.setVisibility(View.GONE);
          albumHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
          albumHolder.discountTextView.setVisibility(View.VISIBLE);
          albumHolder.deleteButton.setVisibility(View.GONE);
        }

        albumHolder.titleTextView.setText(itemModel.getName());

        // Stays empty when the global album configurations are null or none has this item's id,
        // which leaves the size text as just "cm".
        String size = "";
        if (AppSingleton.getInstance().getAlbumConfigurations() != null) {
          for (AlbumConfigurationModel albumsConfiguration : AppSingleton.getInstance().getAlbumConfigurations()) {
            // The item's own configuration is matched by id against the global list, and the first
            // match's title becomes the size.
            AlbumConfigurationModel config = itemModel.getConfigurations();
            if (config.getId().equals(albumsConfiguration.getId())) {
              size = albumsConfiguration.getTitle();
              break;
            }
          }
        }
        albumHolder.sizeTextView.setText(size + "cm");

        // Prices below 1000 use 24sp and larger ones 22sp; for example, 999 shows at 24 and 1500
        // at 22, which leaves room for the extra digit.
        albumHolder.priceTextView.setTextSize(itemModel.getPrice() < 1000 ? 24f : 22f);
        // Formatting uses the shared number formatter from AppSingleton, so every price in the
        // cart has the same format.
        albumHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(itemModel.getPrice()));

        // Picks the first additional configuration whose type text equals the COVER type; get()
        // throws NoSuchElementException if the album has no cover configuration.
        AdditionalAlbumConfigurationModel typeCover = itemModel.getConfigurations().getConfigurations().stream().filter(model -> model.getType().contentEquals(CollectionConfigurationType.COVER.getText())).findFirst().get();
        // Shows the cover description and the page count taken from the size of the pages list,
        // e.g. "Pasta X/20 páginas" for 20 pages.
        albumHolder.typeTextView.setText("Pasta " + typeCover.getDescription() + "/" + itemModel.getPages().size() + " páginas");
        albumHolder.printDatesTextView.setText("Fechas: ".concat(itemModel.isPrintDates() ? "Si" : "No"));

        // Cover precedence is: a mask cover with a non-empty id, then a predesign with a non-empty
        // id, then the first cover photo. The last branch needs at least one cover photo, or get()
        // throws; the mask branch uses a blank PhotoModel when there is none.
        if (!itemModel.getCover().getMaskCoverData().getId().contentEquals("")) {
          // The first cover photo fills the mask's photo area.
          PhotoModel photo = itemModel.getCover().getPhotos().stream().findFirst().orElse(new PhotoModel());
          // The mask branch shows the frame layer and hides the plain placeholder; the other two
          // branches do the reverse. Each branch sets all of these views because a recycled holder
          // may have been bound to the other branch before.
          albumHolder.framePlaceholderConstraintLayout.setVisibility(View.VISIBLE);
          albumHolder.framePlaceholderImageView.setVisibility(View.VISIBLE);
          albumHolder.placeholderImageView.setVisibility(View.GONE);
          albumHolder.placeholderLayout.setBackground(null);
          
          // The four guidelines bound the photo area inside the frame image, as fractions of the
          // layout. "header" fills the full width and the top 70%. A square photo (equal height
          // and width) is center-cropped; any other photo is stretched with FIT_XY.
          if (itemModel.getCover().getMaskCoverData().getTemplate().contentEquals("header")){
            albumHolder.predesignMaskPlaceholderImageView.setScaleType(photo.getHeight() == photo.getWidth() ?
              ImageView.ScaleType.CENTER_CROP
              : ImageView.ScaleType.FIT_XY);
            albumHolder.guidelineCTop.setGuidelinePercent(0.00f);
            albumHolder.guidelineCBotton.setGuidelinePercent(0.70f);
            albumHolder.guidelineCStart.setGuidelinePercent(0.00f);
            albumHolder.guidelineCEnd.setGuidelinePercent(1.00f);
          } else if (itemModel.getCover().getMaskCoverData().getTemplate().contentEquals("border")){
            albumHolder.predesignMaskPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            albumHolder.guidelineCTop.setGuidelinePercent(0.15f);
            albumHolder.guidelineCBotton.setGuidelinePercent(0.85f);
            albumHolder.guidelineCStart.setGuidelinePercent(0.15f);
            albumHolder.guidelineCEnd.setGuidelinePercent(0.85f);
          } else if (itemModel.getCover().getMaskCoverData().getTemplate().contentEquals("full")){
            albumHolder.predesignMaskPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            albumHolder.guidelineCTop.setGuidelinePercent(0.00f);
            albumHolder.guidelineCBotton.setGuidelinePercent(1.00f);
            albumHolder.guidelineCStart.setGuidelinePercent(0.00f);
            albumHolder.guidelineCEnd.setGuidelinePercent(1.00f);
          }
          
          // The frame thumbnail and the photo load into separate views stacked by the layout, and
          // the photo is clipped to the guideline area above.
          Glide.with(context).load(itemModel.getCover().getMaskCoverData().getThumbnailSquareUrl()).into(albumHolder.framePlaceholderImageView);
          Glide.with(context).load(photo.getImageUrl()).into(albumHolder.predesignMaskPlaceholderImageView);
        } else if (!itemModel.getCover().getPredesingData().getId().contentEquals("")) {
          albumHolder.framePlaceholderConstraintLayout.setVisibility(View.GONE);
          albumHolder.framePlaceholderImageView.setVisibility(View.GONE);
          albumHolder.placeholderImageView.setVisibility(View.VISIBLE);
          albumHolder.placeholderLayout.setBackgroundResource(R.mipmap.album);
          // Scaling the image to 80% leaves a margin of the album background showing around the
          // cover.
          albumHolder.placeholderImageView.setScaleX(0.8f);
          albumHolder.placeholderImageView.setScaleY(0.8f);
          Glide.with(context).load(itemModel.getCover().getPredesingData().getThumbnailSquareUrl()).into(albumHolder.placeholderImageView);
        } else {
          albumHolder.framePlaceholderConstraintLayout.setVisibility(View.GONE);
          albumHolder.framePlaceholderImageView.setVisibility(View.GONE);
          albumHolder.placeholderImageView.setVisibility(View.VISIBLE);
          albumHolder.placeholderLayout.setBackgroundResource(R.mipmap.album);
          albumHolder.placeholderImageView.setScaleX(0.8f);
          albumHolder.placeholderImageView.setScaleY(0.8f);
          // Without a mask or a predesign, the first cover photo is used; findFirst().get() throws
          // if the cover has no photos.
          Glide.with(context).load(itemModel.getCover().getPhotos().stream().findFirst().get().getImageUrl()).into(albumHolder.placeholderImageView);
        }
        // The quantity is shown as plain digits.
        albumHolder.quantitytextView.setText(String.valueOf(itemModel.getQuantity()));
        break;
      case VIEW_TYPE_MAGNET:
        ShoppingCartMagnetViewHolder magnetHolder = (ShoppingCartMagnetViewHolder) holder;
        // Magnets start right after the albums, so with 2 albums position 2 maps to magnet index
        // 0.
        MagnetsProjectModel magnetModel = magnetsDataSource.get(position - data.size());
        // Only the visibility is set here; the description text comes from the layout.
        magnetHolder.descriptionTextView.setVisibility(showDescription ? View.VISIBLE : View.GONE);

        // Same quantity rule as albums: at 1, delete is shown instead of minus.
        if (magnetModel.getQuantity() == 1) {
          magnetHolder.discountTextView.setVisibility(View.GONE);
          magnetHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
          magnetHolder.discountTextView.setVisibility(View.VISIBLE);
          magnetHolder.deleteButton.setVisibility(View.GONE);
        }

        magnetHolder.titleTextView.setText(magnetModel.getName());

        magnetHolder.priceTextView.setTextSize(magnetModel.getPrice() < 1000 ? 24f : 22f);
        magnetHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(magnetModel.getPrice()));

        // The magnet size text is fixed and does not come from the model.
        magnetHolder.sizeTextView.setText("7x7cm");
        // The count is the number of photos, one per magnet, e.g. "9 Imanes" for nine photos.
        magnetHolder.imagesTextView.setText(magnetModel.getPhotos().size() + " Imanes");
        // Set on every bind so a recycled holder shows the card.
        magnetHolder.magnetView.setVisibility(View.VISIBLE);
        // The first photo is the preview; get(0) throws IndexOutOfBoundsException on an empty
        // photo list.
        Glide.with(context).load(magnetModel.getPhotos().get(0).getImageUrl()).into(magnetHolder.magnetPlaceholderImageView);
        magnetHolder.quantitytextView.setText(String.valueOf(magnetModel.getQuantity()));
        break;
      case VIEW_TYPE_PICTURE:
        ShoppingCartPictureViewHolder picturesHolder = (ShoppingCartPictureViewHolder) holder;
        // Pictures start after albums and magnets; with 2 albums and 1 magnet, position 3 maps to
        // picture index 0.
        PicturesPlaceOrderRequestModel picturesModel = picturesDataSource.get(position - (data.size() + magnetsDataSource.size()));
        picturesHolder.descriptionTextView.setVisibility(showDescription ? View.VISIBLE : View.GONE);
        if (picturesModel.getQuantity() == 1) {
          picturesHolder.discountTextView.setVisibility(View.GONE);
          picturesHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
          picturesHolder.discountTextView.setVisibility(View.VISIBLE);
          picturesHolder.deleteButton.setVisibility(View.GONE);
        }

        picturesHolder.titleTextView.setText(picturesModel.getName());
        picturesHolder.priceTextView.setTextSize(picturesModel.getPrice() < 1000 ? 24f : 22f);
        picturesHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(picturesModel.getPrice()));
        // The count is the size of the photo list, e.g. "4 Pixycuadros".
        picturesHolder.picturesTextView.setText(picturesModel.getPhoto().size() + " Pixycuadros");

        picturesHolder.picturePlaceholderImageView.setVisibility(View.VISIBLE);
        // Each configuration overwrites the frame title and frame image, so with several
        // configurations the last one is what the row shows, and with none the holder keeps the
        // previous values.
        for (MagnetsProjectConfigurationModel projectConfigurationModel : picturesModel.getConfigurations()) {
          picturesHolder.frameTextView.setText(projectConfigurationModel.getTitle());
          Glide.with(context).load(projectConfigurationModel.getFrameUrl()).into(picturesHolder.placeholderImageView);
        }
        // The first photo is loaded over the frame image; get(0) throws on an empty photo list.
        Glide.with(context).load(picturesModel.getPhoto().get(0).getImageUrl()).into(picturesHolder.picturePlaceholderImageView);

        picturesHolder.quantitytextView.setText(String.valueOf(picturesModel.getQuantity()));
        break;
      case VIEW_TYPE_GIFTCARD:
        ShoppingCartGiftCardViewHolder giftCardHolder = (ShoppingCartGiftCardViewHolder) holder;
        // Gift cards start after albums, magnets and pictures. They have no quantity controls, so
        // only delete is wired in their holder.
        GiftCardModel giftCardModel = giftCardsDataSource.get(position - (data.size() + magnetsDataSource.size() + picturesDataSource.size()));

        // Recipient email and name are put into fixed Spanish labels through String.format.
        giftCardHolder.emailTextView.setText(String.format("Correo: %s", giftCardModel.getRecipientEmail()));
        giftCardHolder.priceTextView.setTextSize(giftCardModel.getPrice() < 1000 ? 24f : 22f);
        giftCardHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(giftCardModel.getPrice()));
        giftCardHolder.typeTextView.setText("Tarjeta de Regalo");
        giftCardHolder.nameTextView.setText(String.format("Para: %s", giftCardModel.getRecipientName()));

        // Scans the global design list for the card's design id and takes the category name and
        // thumbnail from it. If no design matches, the title and image keep what a recycled holder
        // last showed; if several match, the last one wins because the loop does not stop.
        for (GiftCardDesignModel design : AppSingleton.getInstance().getGiftCardDesigns()) {
          if (design.getId().equals(giftCardModel.getGiftCardDesignId())){
            giftCardHolder.titleTextView.setText(design.getCategoryName());
            Glide.with(context).load(design.getThumbnailUrl()).into(giftCardHolder.placeholderImageView);
          }
        }
        break;
      case VIEW_TYPE_ACCESSORY:
        ShoppingCartAccessoryViewHolder accessoryHolder = (ShoppingCartAccessoryViewHolder) holder;
        // Accessories start after the first four sections; the offset is the sum of their sizes.
        AccessoriesCartResponseModel accessoryModel = itemsDataSource.get(position - (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size()));

        // detailTextView is the view toggled by showDescription, while descriptionTextView below
        // always shows the short description.
        accessoryHolder.detailTextView.setVisibility(showDescription ? View.VISIBLE : View.GONE);

        if (accessoryModel.getQuantity() == 1) {
          accessoryHolder.discountTextView.setVisibility(View.GONE);
          accessoryHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
          accessoryHolder.discountTextView.setVisibility(View.VISIBLE);
          accessoryHolder.deleteButton.setVisibility(View.GONE);
        }

        accessoryHolder.nameTextView.setText(accessoryModel.getName());
        // The short description is set on every bind, whatever the showDescription flag.
        accessoryHolder.descriptionTextView.setText(accessoryModel.getShortDescription());

        accessoryHolder.priceTextView.setTextSize(accessoryModel.getPrice() < 1000 ? 24f : 22f);
        accessoryHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(accessoryModel.getPrice()));

        accessoryHolder.quantitytextView.setText(String.valueOf(accessoryModel.getQuantity()));
        // getImage() is passed straight to Glide as the image source.
        Glide.with(context).load(accessoryModel.getImage()).into(accessoryHolder.placeholderImageView);
        break;
      case VIEW_TYPE_ORNAMENT:
        ShoppingCartOrnamentViewHolder ornamentHolder = (ShoppingCartOrnamentViewHolder) holder;
        // Ornaments are the last section, so their offset is the sum of all five earlier list
        // sizes.
        OrnamentsProjectModel ornamentModel = ornamentsDataSource.get(position - (data.size() + magnetsDataSource.size() + picturesDataSource.size() + giftCardsDataSource.size() + itemsDataSource.size()));
        ornamentHolder.descriptionTextView.setVisibility(showDescription ? View.VISIBLE : View.GONE);

        if (ornamentModel.getQuantity() == 1) {
          ornamentHolder.discountTextView.setVisibility(View.GONE);
          ornamentHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
          ornamentHolder.discountTextView.setVisibility(View.VISIBLE);
          ornamentHolder.deleteButton.setVisibility(View.GONE);
        }

        ornamentHolder.titleTextView.setText(ornamentModel.getName());

        // The ornament size text is fixed, like the magnet size.
        ornamentHolder.sizeTextView.setText("8x8cm");
        // The count is the number of photos, one per sphere, e.g. "3 esferas".
        ornamentHolder.imagesTextView.setText(ornamentModel.getPhotos().size() + " esferas");

        ornamentHolder.priceTextView.setTextSize(ornamentModel.getPrice() < 1000 ? 24f : 22f);
        ornamentHolder.priceTextView.setText(AppSingleton.getInstance().getNumberFormatter().format(ornamentModel.getPrice()));

        ornamentHolder.quantitytextView.setText(String.valueOf(ornamentModel.getQuantity()));

        // findFirst().get() throws NoSuchElementException if the ornament has no photos.
        Glide.with(context).load(ornamentModel.getPhotos().stream().findFirst().get().getImageUrl()).into(ornamentHolder.ornamentPlaceholderImageView);
       break; 
    }
  }

  /**
   * Retrieves the quantity of items to be shown on the list.
   *
   * @return The quantity of items available in the list.
   */
  @Override
  public int getItemCount() {
    // The total is the sum of all six list sizes; the order of addition differs from the section
    // order but gives the same count that getItemViewType splits.
    return data.size()
      + giftCardsDataSource.size()
      + picturesDataSource.size()
      + magnetsDataSource.size()
      + itemsDataSource.size()
      + ornamentsDataSource.size();
  }

  /**
   * Sets the listener that receives the actions on the items.
   *
   * @param shoppingCartAdapterListener The listener.
   */
  public void setShoppingCartAdapterListener(OnShoppingCartAdapterListener shoppingCartAdapterListener) {
    // The click lambdas read this field when a click happens, so the listener can be set after
    // holders exist; until it is set, it is null.
    this.shoppingCartAdapterListener = shoppingCartAdapterListener;
  }

  /**
   * Listener for the actions executed on the items of the list.
   */
  public interface OnShoppingCartAdapterListener {
    /**
     * Action to be executed when the delete button is pressed.
     *
     * @param itemAdapterPosition The position of the item on the list.
     */
    void onShoppingCartDeleteItem(int itemAdapterPosition);

    /**
     * Action to be executed when the quantity change button is pressed.
     *
     * @param changeValue         The amount to be added or decreased from the quantity amount order.
     * @param itemAdapterPosition The position of the item on the list.
     */
    void onShoppingCartChangeQuantity(int changeValue, int itemAdapterPosition);

    /**
     * Action to be executed when the item is pressed.
     *
     * @param itemAdapterPosition The position of the item on the list.
     */
    void onShoppingCartPreview(int itemAdapterPosition);
  }

  /**
   * Class that represents the holder for the album data view on the recycler view list.
   */
  public class ShoppingCartItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Plain placeholder used by the predesign and first-photo covers; hidden for mask covers.
     */
    private final ImageView placeholderImageView;
    /**
     * Frame thumbnail of a mask cover, drawn over the photo in predesignMaskPlaceholderImageView.
     */
    private final ImageView framePlaceholderImageView;
    private final TextView discountTextView;
    private final TextView quantitytextView;
    private final TextView titleTextView;
    private final TextView typeTextView;
    private final TextView sizeTextView;
    private final TextView printDatesTextView;
    private final TextView priceTextView;
    private final ImageButton deleteButton;
    /**
     * The tap target for onShoppingCartPreview; only album rows offer a preview.
     */
    private final ConstraintLayout previewContainerLayout;
    private final ConstraintLayout placeholderLayout;
    private final ImageView predesignMaskPlaceholderImageView;
    /**
     * These four guidelines are moved per mask template in onBindViewHolder to bound the photo
     * area.
     */
    private final Guideline guidelineCTop;
    private final Guideline guidelineCBotton;
    private final Guideline guidelineCStart;
    private final Guideline guidelineCEnd;
    private final ConstraintLayout framePlaceholderConstraintLayout;

    /**
     * Constructor.
     *
     * @param itemView The view to be saved.
     */
    public ShoppingCartItemViewHolder(View itemView) {
      // Views are looked up once here and cached in fields, so binding does not search the view
      // tree again.
      super(itemView);

      placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
      framePlaceholderImageView = itemView.findViewById(R.id.framePlaceholderImageView);
      discountTextView = itemView.findViewById(R.id.discountTextView);
      quantitytextView = itemView.findViewById(R.id.quantitytextView);
      TextView addTextView = itemView.findViewById(R.id.addTextView);
      titleTextView = itemView.findViewById(R.id.title_textView);
      typeTextView = itemView.findViewById(R.id.coverTypeTextView);
      sizeTextView = itemView.findViewById(R.id.sizeTextView);
      printDatesTextView = itemView.findViewById(R.id.printDatesTextView);
      priceTextView = itemView.findViewById(R.id.price_textView);
      deleteButton = itemView.findViewById(R.id.deleteButton);
      previewContainerLayout = itemView.findViewById(R.id.previewContainerLayout);
      placeholderLayout = itemView.findViewById(R.id.placeholderLayout);

      // Click button listeners
      deleteButton.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartDeleteItem(getAdapterPosition()));
      // The minus control sends -1 and the add control +1, each with getAdapterPosition(), which
      // is the flat position across all sections; the listener must map it back using the same
      // section order. It gives RecyclerView.NO_POSITION (-1) while the holder's position is not
      // yet known.
      discountTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(-1, getAdapterPosition()));
      addTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(1, getAdapterPosition()));
      // Only album rows report onShoppingCartPreview; the other holders do not wire it.
      previewContainerLayout.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartPreview(getAdapterPosition()));

      // The mask views are looked up after the listeners are set; their order here does not matter
      // because each is only read during binding.
      predesignMaskPlaceholderImageView = itemView.findViewById(R.id.predesignMaskPlaceholderImageView);
      guidelineCTop = itemView.findViewById(R.id.guidelineCTop);
      guidelineCBotton = itemView.findViewById(R.id.guidelineCBotton);
      guidelineCStart = itemView.findViewById(R.id.guidelineCStart);
      guidelineCEnd = itemView.findViewById(R.id.guidelineCEnd);
      framePlaceholderConstraintLayout = itemView.findViewById(R.id.framePlaceholderConstraintLayout);

      LinearLayout dividerLayout = itemView.findViewById(R.id.dividerLayout);
      // The divider is set once per holder from the adapter-wide flag, since binding does not
      // touch it.
      dividerLayout.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Class that represents the holder for the magnets data view on the recycler view list.
   */
  public class ShoppingCartMagnetViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set visible on each bind in onBindViewHolder.
     */
    private final CardView magnetView;
    private final ImageView magnetPlaceholderImageView;
    private final TextView discountTextView;
    private final TextView quantitytextView;
    private final TextView titleTextView;
    private final TextView imagesTextView;
    private final TextView sizeTextView;
    private final TextView priceTextView;
    private final ImageButton deleteButton;
    private final TextView descriptionTextView;

    /**
     * Constructor.
     *
     * @param itemView The view to be saved.
     */
    public ShoppingCartMagnetViewHolder(View itemView) {
      super(itemView);

      // This layout uses the id quantityTextView, while the album layout uses quantitytextView;
      // each holder must use its own layout's id.
      magnetView = itemView.findViewById(R.id.magnetView);
      magnetPlaceholderImageView = itemView.findViewById(R.id.magnetPlaceholderImageView);
      discountTextView = itemView.findViewById(R.id.discountTextView);
      quantitytextView = itemView.findViewById(R.id.quantityTextView);
      TextView addTextView = itemView.findViewById(R.id.addTextView);
      titleTextView = itemView.findViewById(R.id.titleTextView);
      imagesTextView = itemView.findViewById(R.id.imagesTextView);
      sizeTextView = itemView.findViewById(R.id.sizeTextView);
      priceTextView = itemView.findViewById(R.id.priceTextView);
      deleteButton = itemView.findViewById(R.id.deleteButton);
      descriptionTextView = itemView.findViewById(R.id.descriptionTextView);

      // Click button listeners
      deleteButton.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartDeleteItem(getAdapterPosition()));
      // Quantity changes send ±1 with the flat adapter position, just as album rows do.
      discountTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(-1, getAdapterPosition()));
      addTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(1, getAdapterPosition()));
      
      LinearLayout dividerLayout = itemView.findViewById(R.id.dividerLayout);
      // As in the other holders, the divider depends only on showDivider.
      dividerLayout.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Class that represents the holder for the pictures data view on the recycler view list.
   */
  public class ShoppingCartPictureViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shows the frame image of the picture's configuration, while picturePlaceholderImageView
     * shows the photo.
     */
    private final ImageView placeholderImageView;
    private final ImageView picturePlaceholderImageView;
    private final TextView discountTextView;
    private final TextView quantitytextView;
    private final TextView titleTextView;
    private final TextView frameTextView;
    private final TextView picturesTextView;
    private final TextView priceTextView;
    private final ImageButton deleteButton;
    private final TextView descriptionTextView;

    /**
     * Constructor.
     *
     * @param itemView The view to be saved.
     */
    public ShoppingCartPictureViewHolder(View itemView) {
      super(itemView);

      // Both image views are looked up here; onBindViewHolder loads the frame and the first photo
      // into them.
      placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
      picturePlaceholderImageView = itemView.findViewById(R.id.picturePlaceholderImageView);
      discountTextView = itemView.findViewById(R.id.discountTextView);
      quantitytextView = itemView.findViewById(R.id.quantityTextView);
      TextView addTextView = itemView.findViewById(R.id.addTextView);
      titleTextView = itemView.findViewById(R.id.titleTextView);
      frameTextView = itemView.findViewById(R.id.frameTextView);
      picturesTextView = itemView.findViewById(R.id.picturesTextView);
      priceTextView = itemView.findViewById(R.id.priceTextView);
      deleteButton = itemView.findViewById(R.id.deleteButton);
      descriptionTextView = itemView.findViewById(R.id.descriptionTextView);

      // Click button listeners
      deleteButton.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartDeleteItem(getAdapterPosition()));
      // Minus and add send -1 and +1 with the flat adapter position; delete and these are the only
      // callbacks for picture rows.
      discountTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(-1, getAdapterPosition()));
      addTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(1, getAdapterPosition()));

      LinearLayout dividerLayout = itemView.findViewById(R.id.dividerLayout);
      dividerLayout.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Class that represents the holder for the Gift Cards data view on the recycler view list.
   */
  public class ShoppingCartGiftCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gift card rows have no quantity or description views, so they hold fewer fields than the
     * other holders.
     */
    private final ImageView placeholderImageView;
    private final TextView titleTextView;
    private final TextView emailTextView;
    private final TextView typeTextView;
    private final TextView priceTextView;
    private final TextView nameTextView;

    /**
     * Constructor.
     *
     * @param itemView The view to be saved.
     */
    public ShoppingCartGiftCardViewHolder(View itemView) {
      super(itemView);

      placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
      titleTextView = itemView.findViewById(R.id.titleTextView);
      emailTextView = itemView.findViewById(R.id.emailTextView);
      typeTextView = itemView.findViewById(R.id.typeTextView);
      priceTextView = itemView.findViewById(R.id.priceTextView);
      nameTextView = itemView.findViewById(R.id.nameTextView);

      // Kept local because only its click listener is needed after construction.
      ImageButton deleteButton = itemView.findViewById(R.id.deleteButton);

      // Click button listeners
      deleteButton.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartDeleteItem(getAdapterPosition()));

      LinearLayout dividerLayout = itemView.findViewById(R.id.dividerLayout);
      // The divider follows the adapter-wide showDivider flag.
      dividerLayout.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Class that represents the holder for the accessories data view on the recycler view list.
   */
  public class ShoppingCartAccessoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * The accessory layout names its title nameTextView and adds detailTextView, which is switched
     * by showDescription.
     */
    private final ImageView placeholderImageView;
    private final TextView discountTextView;
    private final TextView quantitytextView;
    private final TextView nameTextView;
    private final TextView descriptionTextView;
    private final TextView priceTextView;
    private final ImageButton deleteButton;
    private final TextView detailTextView;

    /**
     * Constructor.
     *
     * @param itemView The view to be saved.
     */
    public ShoppingCartAccessoryViewHolder(View itemView) {
      super(itemView);

      placeholderImageView = itemView.findViewById(R.id.placeholderImageView);
      discountTextView = itemView.findViewById(R.id.discountTextView);
      quantitytextView = itemView.findViewById(R.id.quantityTextView);
      TextView addTextView = itemView.findViewById(R.id.addTextView);
      nameTextView = itemView.findViewById(R.id.nameTextView);
      descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
      priceTextView = itemView.findViewById(R.id.priceTextView);
      // The accessory layout names its delete button deleteImageButton, unlike the deleteButton id
      // in the other layouts.
      deleteButton = itemView.findViewById(R.id.deleteImageButton);
      detailTextView = itemView.findViewById(R.id.detailTextView);

      // Click button listeners
      deleteButton.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartDeleteItem(getAdapterPosition()));
      // Quantity callbacks carry the flat position; the listener subtracts the first four section
      // sizes to reach the accessory index.
      discountTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(-1, getAdapterPosition()));
      addTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(1, getAdapterPosition()));

      LinearLayout dividerLayout = itemView.findViewById(R.id.dividerLayout);
      dividerLayout.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Class that represents the holder for the ornaments data view on the recycler view list.
   */
  public class ShoppingCartOrnamentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Receives the ornament's first photo in onBindViewHolder.
     */
    private final ImageView ornamentPlaceholderImageView;
    private final TextView discountTextView;
    private final TextView quantitytextView;
    private final TextView titleTextView;
    private final TextView sizeTextView;
    private final TextView imagesTextView;
    private final TextView priceTextView;
    private final ImageButton deleteButton;
    private final TextView descriptionTextView;

    /**
     * Constructor.
     *
     * @param itemView The view to be saved.
     */
    public ShoppingCartOrnamentViewHolder(View itemView) {
      super(itemView);

      ornamentPlaceholderImageView = itemView.findViewById(R.id.ornamentPlaceholderImageView);
      discountTextView = itemView.findViewById(R.id.discountTextView);
      quantitytextView = itemView.findViewById(R.id.quantityTextView);
      TextView addTextView = itemView.findViewById(R.id.addTextView);
      titleTextView = itemView.findViewById(R.id.titleTextView);
      sizeTextView = itemView.findViewById(R.id.sizeTextView);
      imagesTextView = itemView.findViewById(R.id.imagesTextView);
      priceTextView = itemView.findViewById(R.id.priceTextView);
      deleteButton = itemView.findViewById(R.id.deleteButton);
      descriptionTextView = itemView.findViewById(R.id.descriptionTextView);

      // Click button listeners
      deleteButton.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartDeleteItem(getAdapterPosition()));
      // Minus and add forward -1 and +1 with the flat position; ornaments being the last section,
      // their index is that position minus the five earlier list sizes.
      discountTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(-1, getAdapterPosition()));
      addTextView.setOnClickListener(v -> shoppingCartAdapterListener.onShoppingCartChangeQuantity(1, getAdapterPosition()));

      LinearLayout dividerLayout = itemView.findViewById(R.id.dividerLayout);
      // The divider is shown or hidden once here from showDivider.
      dividerLayout.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
  }
}
