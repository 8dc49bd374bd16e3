/*
 * Holds app-wide data in one instance created on first use: date and currency formatters set up at
 * construction, configuration, customer, gift card, cover and cart data, and a navigation flag. It
 * also has image helpers that scale a bitmap so its longer side fits a target size. One of them
 * also turns the image upright from its EXIF orientation tag through exifToDegrees. A further
 * helper splits a list into fixed-size batches, and each setter replaces the shared value seen by
 * every later caller.
 */
package com.ixmelio.pixyalbum.singletons;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ixmelio.pixyalbum.models.AlbumConfigurationModel;
import com.ixmelio.pixyalbum.models.BannerItemModel;
import com.ixmelio.pixyalbum.models.api.checkout.CustomerCartResponseModel;
import com.ixmelio.pixyalbum.models.api.collections.CollectionConfigurationsResponseModel;
import com.ixmelio.pixyalbum.models.api.giftcards.GiftCardDesignModel;
import com.ixmelio.pixyalbum.models.api.user.CustomerModel;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class AppSingleton {
    private static volatile AppSingleton ourInstance;

    private DateFormat fromDateFormatter, toDateFormatter;
    private NumberFormat numberFormatter;
    private CollectionConfigurationsResponseModel collectionConfigurations;
    private ArrayList<AlbumConfigurationModel> albumConfigurations;
    private CustomerModel customer;
    private List<GiftCardDesignModel> giftCardDesigns;
    private BannerItemModel softCover;
    private BannerItemModel hardCover;
    private boolean goToHome = false;
    CustomerCartResponseModel customerCart = new CustomerCartResponseModel<>();

    public DateFormat getFromDateFormatter() {
        return fromDateFormatter;
    }

    public void setFromDateFormatter(DateFormat fromDateFormatter) {
        this.fromDateFormatter = fromDateFormatter;
    }

    public DateFormat getToDateFormatter() {
        return toDateFormatter;
    }

    public void setToDateFormatter(DateFormat toDateFormatter) {
        this.toDateFormatter = toDateFormatter;
    }

    public NumberFormat getNumberFormatter() {
        return numberFormatter;
    }

    public void setNumberFormatter(NumberFormat numberFormatter) {
        this.numberFormatter = numberFormatter;
    }

    /**
     * Double-checked locking on the volatile field: only callers that find no instance take the
     * class lock, and the second check inside it keeps more than one from being built.
     */
    public static AppSingleton getInstance() {
        if (ourInstance == null) {
            synchronized (AppSingleton.class) {
                if (ourInstance == null)
                    ourInstance = new AppSingleton();
            }
        }
        return ourInstance;
    }

    private AppSingleton() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
        fromDateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        toDateFormatter = new SimpleDateFormat("dd MMM, yyyy");
        // Currency output uses the Spanish (Mexico) locale with the currency forced to MXN and at
        // least two fraction digits, so whole amounts still show cents.
        numberFormatter = NumberFormat.getCurrencyInstance(new Locale("es", "MX"));
        numberFormatter.setCurrency(Currency.getInstance("MXN"));
        numberFormatter.setMinimumFractionDigits(2);
    }


    /**
     * The target size is the pixel length allowed for the longer side, and the parameter is then
     * reused as the scale factor. For a 4000x3000 bitmap and newSize 1000, size is 4000 and the
     * factor is min(0.25, 0.333) = 0.25, giving 1000x750; an EXIF orientation of 6 then rotates
     * that to 750x1000. A bitmap whose longer side already fits keeps factor 1, so images are
     * never enlarged.
     */
    public Bitmap resizeImageForAlbum(Bitmap bmp, ExifInterface exif, float newSize) {
        // bmp is the bitmap to resize
        int rotate = 0;
        float size = (bmp.getWidth() > bmp.getHeight()) ? bmp.getWidth() : bmp.getHeight();
        if (newSize < size) {
            float factor = Math.min(newSize / bmp.getWidth(), newSize / bmp.getHeight());
            newSize = factor;
        } else {
            newSize = 1.0F;
        }

        int w = Math.round(newSize * bmp.getWidth());
        int h = Math.round(newSize * bmp.getHeight());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        rotate = exifToDegrees(orientation);
        Matrix matrix = new Matrix();
        if (rotate != 0) {
            matrix.preRotate(rotate);
        }
        // Scaling runs before rotation so the matrix only turns the already reduced bitmap; a zero
        // rotation leaves the matrix as identity.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, w, h, false);
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, false);
        return rotatedBitmap;
    }


    /**
     * Same scaling rule as resizeImageForAlbum but with no orientation read, so the matrix stays
     * identity and the result keeps the input's orientation.
     */
    public Bitmap resizeImage(Bitmap bmp, float newSize) {
        // bmp is the bitmap to resize
        float size = (bmp.getWidth() > bmp.getHeight()) ? bmp.getWidth() : bmp.getHeight();
        if (newSize < size) {
            float factor = Math.min(newSize / bmp.getWidth(), newSize / bmp.getHeight());
            newSize = factor;
        } else {
            newSize = 1.0F;
        }
        int w = Math.round(newSize * bmp.getWidth());
        int h = Math.round(newSize * bmp.getHeight());
        Matrix matrix = new Matrix();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, w, h, false);
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, false);
        return rotatedBitmap;
    }


    /**
     * Splits items into consecutive lists of batchSize elements, with the last one holding the
     * remainder: 7 items with batchSize 3 give sizes 3, 3 and 1. Each chunk is a new ArrayList
     * copied from a subList, so later changes to items do not reach the chunks. An empty list
     * gives an empty result, and batchSize must be above zero for the loop index to advance.
     */
    public <T> List<List<T>> chunks(List<T> items, final int batchSize) {

        // our limit
        final int limit = items.size();

        // lets keeps our final output in here :)
        final List<List<T>> chunks = new ArrayList<>();

        // loop over limit of our original list
        for (int i = 0; i < limit; i += batchSize) {
            final int end = Math.min(limit, i + batchSize);
            final List<T> chunk = new ArrayList<>(items.subList(i, end));
            chunks.add(chunk);
        }
        return chunks;
    }

    public BannerItemModel getSoftCover() {
        return softCover;
    }

    public void setSoftCover(BannerItemModel softCover) {
        this.softCover = softCover;
    }

    public BannerItemModel getHardCover() {
        return hardCover;
    }

    public void setHardCover(BannerItemModel hardCover) {
        this.hardCover = hardCover;
    }

    public static AppSingleton getOurInstance() {
        return ourInstance;
    }

    /**
     * Replaces the shared instance that getInstance returns from then on; setting null makes the
     * next getInstance build a fresh one with new formatters.
     */
    public static void setOurInstance(AppSingleton ourInstance) {
        AppSingleton.ourInstance = ourInstance;
    }

    public CollectionConfigurationsResponseModel getCollectionConfigurations() {
        return collectionConfigurations;
    }

    public void setCollectionConfigurations(CollectionConfigurationsResponseModel collectionConfigurations) {
        this.collectionConfigurations = collectionConfigurations;
    }

    public ArrayList<AlbumConfigurationModel> getAlbumConfigurations() {
        return albumConfigurations;
    }

    public void setAlbumConfigurations(ArrayList<AlbumConfigurationModel> albumConfigurations) {
        this.albumConfigurations = albumConfigurations;
    }

    public CustomerModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerModel customer) {
        this.customer = customer;
    }


    public List<GiftCardDesignModel> getGiftCardDesigns() {
        return giftCardDesigns;
    }

    public void setGiftCardDesigns(List<GiftCardDesignModel> giftCardDesigns) {
        this.giftCardDesigns = giftCardDesigns;
    }

    public CustomerCartResponseModel getCustomerCart() {
        return customerCart;
    }

    public void setCustomerCart(CustomerCartResponseModel customerCart) {
        this.customerCart = customerCart;
    }

    public boolean isGoToHome() {
        return goToHome;
    }

    public void setGoToHome(boolean goToHome) {
        this.goToHome = goToHome;
    }

    /**
     * Maps the EXIF orientation values for a 90, 180 and 270 degree turn to clockwise degrees for
     * Matrix.preRotate; every other value, including normal and mirrored orientations, maps to 0.
     */
    public int exifToDegrees(int exifOrientation) {
        if (exifOrientation == 6) {
            return 90;
        } else if (exifOrientation == 3) {
            return 180;
        } else if (exifOrientation == 8) {
            return 270;
        }
        return 0;
    }
}
