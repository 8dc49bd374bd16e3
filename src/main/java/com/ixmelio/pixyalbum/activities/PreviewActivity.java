/*
 * Shows a full-screen, page-turning preview of the album held in AlbumDataSingleton. It wraps the
 * album pages with cover, blank and end pages, groups them into two-page spreads, and hands the
 * spreads to a ViewPager adapter. The album must be stored in the singleton before launch, and
 * onDestroy clears it once the preview is finishing. An Intent extra decides whether the checkout
 * info icon is shown.
 */
package com.ixmelio.pixyalbum.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.PreviewViewPagerAdapter;
import com.ixmelio.pixyalbum.enums.PreviewPageType;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.auxmodels.PreviewPageModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.utils.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity  extends BaseActivity {
    private static final String TAG = MainActivity.class.getName();

    public static final String CHECKOUT_PREVIEW = "CHECKOUT_PREVIEW";

    ViewPager viewPager;
    ImageView infoCheckoutImageView;
    Boolean checkoutPreview;
    CollectionModel collectionModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ImageButton backImageButton = findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(v -> finish());

        this.infoCheckoutImageView = findViewById(R.id.infoCheckoutImageView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent.
            this.checkoutPreview = extras.getBoolean(CHECKOUT_PREVIEW);
            this.infoCheckoutImageView.setVisibility(checkoutPreview ? View.VISIBLE : View.GONE);

            // The album comes from the singleton, not the Intent, and its page list is read below,
            // so it must be set before this activity starts.
            this.collectionModel = AlbumDataSingleton.getInstance().getAlbum();

            // Order: an EMPTY slot and the COVER form the first spread, and a WHITE page faces the
            // first album page. The album pages follow, then blank padding, then BACK_COVER paired
            // with a final EMPTY.
            List<PreviewPageModel> pages = new ArrayList<>();
            pages.add(new PreviewPageModel(PreviewPageType.EMPTY, null));
            pages.add(new PreviewPageModel(PreviewPageType.COVER, null));
            pages.add(new PreviewPageModel(PreviewPageType.WHITE, null));
            this.collectionModel.getPages().forEach(page -> pages.add(new PreviewPageModel(PreviewPageType.PAGE, page)));

            // Padding makes the total even and puts BACK_COVER at the start of a spread. With 4
            // pages there are 3 + 4 + 1 + 2 = 10 entries, ending [p4, WHITE], [BACK_COVER, EMPTY].
            // With 3 pages there are 3 + 3 + 2 + 2 = 10 entries, ending [WHITE, WHITE],
            // [BACK_COVER, EMPTY].
            if(this.collectionModel.getPages().size() % 2 == 0) {
                pages.add(new PreviewPageModel(PreviewPageType.WHITE, null));
            }
            else {
                pages.add(new PreviewPageModel(PreviewPageType.WHITE, null));
                pages.add(new PreviewPageModel(PreviewPageType.WHITE, null));
            }

            pages.add(new PreviewPageModel(PreviewPageType.BACK_COVER, null));
            pages.add(new PreviewPageModel(PreviewPageType.EMPTY, null));

            viewPager = findViewById(R.id.previewViewPager);

            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.width = viewPager.getHeight();
            viewPager.setLayoutParams(params);

            // Turns off the pager's own state saving, so a recreated preview starts again from the
            // first spread.
            viewPager.setSaveEnabled(false);
            viewPager.setPageTransformer(true, new DepthPageTransformer());

            // chunks(pages, 2) yields the spreads, one list per pager item; the padding above
            // means every spread has two entries.
            PreviewViewPagerAdapter adapter = new PreviewViewPagerAdapter(getSupportFragmentManager(), collectionModel, chunks(pages, 2));
            viewPager.setAdapter(adapter);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            finish();
        }
    }

    /**
     * Splits bigList into consecutive lists of n items, with a shorter last list when the size is
     * not a multiple of n; for example, 5 items with n = 2 give sizes 2, 2, 1. n must be positive,
     * because with 0 the index never advances.
     */
    public <T> List<ArrayList<T>> chunks(List<T> bigList, int n){
        List<ArrayList<T>> smallerLists=new ArrayList<ArrayList<T>>();
        for (int i = 0; i < bigList.size(); i += n) {
            // subList is only a view of bigList, so each chunk is copied into its own ArrayList.
            smallerLists.add(new ArrayList(bigList.subList(i,Math.min(bigList.size(),i+n))));
        }
        return smallerLists;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared album and bitmaps, so they are not kept after the preview closes. A
        // rotation destroys this instance too, and the new one reads the album again.
        if (isFinishing()) {
            AlbumDataSingleton.getInstance().setImagesBitmapArray(null);
            AlbumDataSingleton.getInstance().setAlbum(null);
        }
    }
}
