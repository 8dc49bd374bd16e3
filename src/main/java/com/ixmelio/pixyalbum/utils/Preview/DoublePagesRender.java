/*
 * Renders a two-page preview of a collection for the page-flip widget. onDrawFrame fills any
 * missing page textures by drawing album pages into the shared mBitmap through drawPage, draws
 * either a flipping or a still frame, then posts the current draw command to the handler. The
 * handler passes that command back to onEndedDrawing, which keeps the animation going or settles
 * on a still frame, moving mPageNo by two after a completed forward flip. onSurfaceChanged must
 * run before the first frame, since it allocates the bitmap behind mCanvas.
 */
package com.ixmelio.pixyalbum.utils.Preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eschao.android.widget.pageflip.Page;
import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipState;
import com.ixmelio.pixyalbum.R;
import com.ixmelio.pixyalbum.adapters.PreviewPhotoPageCollectionAdaptrer;
import com.ixmelio.pixyalbum.enums.PageType;
import com.ixmelio.pixyalbum.models.CollectionModel;
import com.ixmelio.pixyalbum.models.CollectionPageModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;

public class DoublePagesRender extends PageRender {

    public DoublePagesRender(Context context, PageFlip pageFlip, Handler handler, int pageNo, CollectionModel model) {
        super(context, pageFlip, handler, pageNo, model);
    }

    @Override
    public void onDrawFrame() {
        mPageFlip.deleteUnusedTextures();

        // In the visible spread a left-side page shows mPageNo and a right-side page shows mPageNo
        // + 1.
        Page pageFront = mPageFlip.getFirstPage();
        Page pageBack = mPageFlip.getSecondPage();

        if (!pageFront.isFirstTextureSet()) {
            if (pageFront.isLeftPage())
                drawPage(mPageNo);
            else
                drawPage(mPageNo + 1);

            // drawPage repaints the one shared mBitmap, so each texture is set right after its own
            // drawPage, before the next page overwrites the image.
            pageFront.setFirstTexture(mBitmap);
        }

        if (!pageBack.isFirstTextureSet()) {
            if (pageBack.isLeftPage())
                drawPage(mPageNo);
            else
                drawPage(mPageNo + 1);

            pageBack.setFirstTexture(mBitmap);
        }

        // Commands 0 and 1 draw the page mid-flip; command 2 draws the settled spread.
        switch (mDrawCommand) {
            // moving or animating: draw the flipping frame
            case 0:
            case 1:
                // This is the page revealed under the curl: for a right page at mPageNo 3 that is
                // page 5, and for a left page it is page 2.
                if (!pageFront.isBackTextureSet()) {
                    if (pageFront.isLeftPage())
                        drawPage(mPageNo - 1);
                    else
                        drawPage(mPageNo + 2);
                    pageFront.setBackTexture(mBitmap);
                }

                // This is the page beyond the turning one, e.g. page 6 for a right page at mPageNo
                // 3, or page 1 for a left page.
                if (!pageFront.isSecondTextureSet()) {
                    if (pageFront.isLeftPage())
                        drawPage(mPageNo - 2);
                    else
                        drawPage(mPageNo + 3);
                    pageFront.setSecondTexture(mBitmap);
                }
                mPageFlip.drawFlipFrame();
                break;

            // full page
            case 2:
                mPageFlip.drawPageFrame();
                break;
        }

        // A message with what 1 and the command in arg1 is what the view's handler expects before
        // it calls onEndedDrawing.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = mDrawCommand;

        mHandler.sendMessage(msg);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
        }

        if (mBitmap != null)
            mBitmap.recycle();

        Page page = mPageFlip.getFirstPage();
        // The bitmap is sized to one page; a 540 by 960 page gives an ARGB_8888 bitmap of 540 ×
        // 960 × 4 = 2,073,600 bytes.
        mBitmap = Bitmap.createBitmap(
                (int) page.width(), (int) page.height(), Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
    }

    @Override
    public boolean onEndedDrawing(int drawCmd) {
        // Only command 1 (animating) has a follow-up; returning true asks the view to render
        // again, and any other command returns false so rendering stops.
        if (drawCmd == 1) {
            // While the animation runs, command 1 stays set so the next frame keeps drawing the
            // flip.
            if (mPageFlip.animating()) {
                mDrawCommand = 1;
                return true;
            }

            if (mPageFlip.getFlipState() == PageFlipState.END_WITH_FORWARD) {
                Page pageFront = mPageFlip.getFirstPage();
                Page pageBack = mPageFlip.getSecondPage();

                // After a completed forward flip the two pages exchange textures and the spread
                // moves by two pages, e.g. mPageNo 3 becomes 5 for a right page.
                pageBack.swapTexturesWithPage(pageFront);

                if (pageFront.isLeftPage()) {
                    mPageNo -= 2;
                } else {
                    mPageNo += 2;
                }
            }

            // Whether or not the flip completed, the next frame draws the still spread.
            mDrawCommand = 2;
            return true;
        }

        return false;
    }

    private void drawPage(int pageNo){
        int viewWidth = mCanvas.getWidth();
        int viewHeight = mCanvas.getHeight();

        Paint sPaint = new Paint();
        sPaint.setFilterBitmap(true);

        String date;
        String caption;
        // Page number 1 and numbers past the last page draw an empty template; other numbers map
        // to list index pageNo - 2, so with 5 pages, page 2 is index 0, page 6 is index 4 and page
        // 7 is blank.
        if(collectionModel != null && pageNo != 1 && collectionModel.getPages().size() - 1 >= pageNo - 2) {
            CollectionPageModel page = collectionModel.getPages().get(pageNo - 2);

            FrameLayout layoutView = new FrameLayout(mContext);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    viewWidth,
                    viewHeight);

            layoutView.setLayoutParams(layoutParams);

            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.preview_page, null);

            ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
                    viewWidth,
                    viewHeight);

            view.setLayoutParams(viewLayoutParams);

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            TextView dateTextView = view.findViewById(R.id.dateTextView);
            EmojiTextView captionTextView = view.findViewById(R.id.captionTextView);

            // The date shows only when the collection prints dates; otherwise an empty string is
            // set.
            date = collectionModel.isPrintDates() ? page.getFormattedDate() : "";
            caption = page.getTitle();

            dateTextView.setText(date);
            captionTextView.setText(caption);


            // FULL pages hide the date, FIT pages hide it when the first photo is taller than wide
            // (e.g. 3000 high by 2000 wide), and every other template shows it.
            if(page.getTemplate().equals(PageType.FULL.getText())) {
                dateTextView.setVisibility(View.GONE);
            } else if(page.getTemplate().equals(PageType.FIT.getText())) {
                if(page.getPhotos().stream().findFirst().get().getHeight() > page.getPhotos().stream().findFirst().get().getWidth()) {
                    dateTextView.setVisibility(View.GONE);
                } else {
                    dateTextView.setVisibility(View.VISIBLE);
                }
            } else {
                dateTextView.setVisibility(View.VISIBLE);
            }

            configureView(recyclerView, page);

            layoutView.addView(view);

            layoutView.measure(viewWidth, viewHeight);
            layoutView.layout(0, 0, 0, 0);
            layoutView.draw(mCanvas);
        } else {
            FrameLayout layoutView = new FrameLayout(mContext);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    viewWidth,
                    viewHeight);

            layoutView.setLayoutParams(layoutParams);

            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.preview_page, null);

            ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(
                    viewWidth,
                    viewHeight);

            view.setLayoutParams(viewLayoutParams);

            TextView dateTextView = view.findViewById(R.id.dateTextView);
            EmojiTextView captionTextView = view.findViewById(R.id.captionTextView);

            // The blank page keeps the layout's look but clears both texts and leaves the photo
            // list unconfigured.
            dateTextView.setText("");
            captionTextView.setText("");

            layoutView.addView(view);

            layoutView.measure(viewWidth, viewHeight);
            layoutView.layout(0, 0, 0, 0);
            layoutView.draw(mCanvas);
        }
    }

    /**
     * Picks a grid and margins from the template, then binds the page's photos together with the
     * shared image bitmaps.
     */
    private void configureView(RecyclerView recyclerView, CollectionPageModel pageItem) {

        GridLayoutManager layoutManager = null;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(recyclerView.getLayoutParams());

        if(pageItem.getTemplate().equals(PageType.FIT.getText()) || pageItem.getTemplate().equals(PageType.FULL.getText())) {
            layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
            // FIT and FULL use a single horizontal row with no margins so the photo fills the
            // page.
            params.setMargins(0, 0, 0, Math.round(0 * mContext.getResources().getDisplayMetrics().density));
        } else if(pageItem.getTemplate().equals(PageType.BORDER.getText())) {
            layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
            // The 16 dp margins are converted to pixels: at density 2.0 each side is
            // Math.round(32.0) = 32 px.
            params.setMargins(Math.round(16 * mContext.getResources().getDisplayMetrics().density), Math.round(16 * mContext.getResources().getDisplayMetrics().density), Math.round(16 * mContext.getResources().getDisplayMetrics().density),  Math.round(16 * mContext.getResources().getDisplayMetrics().density));
        } else if(pageItem.getTemplate().equals(PageType.COLLAGE.getText()) || pageItem.getTemplate().equals(PageType.VERTICAL.getText())) {
            // COLLAGE and VERTICAL lay photos in two columns scrolling vertically; HORIZONTAL
            // instead uses two rows scrolling horizontally.
            layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);

            params.setMargins(Math.round(16 * mContext.getResources().getDisplayMetrics().density),
                    Math.round(16 * mContext.getResources().getDisplayMetrics().density),
                    Math.round(16 * mContext.getResources().getDisplayMetrics().density),
                    Math.round(16 * mContext.getResources().getDisplayMetrics().density));
        } else if(pageItem.getTemplate().equals(PageType.HORIZONTAL.getText())) {
            layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);

            params.setMargins(Math.round(16 * mContext.getResources().getDisplayMetrics().density),
                    Math.round(16 * mContext.getResources().getDisplayMetrics().density),
                    Math.round(16 * mContext.getResources().getDisplayMetrics().density),
                    Math.round(16 * mContext.getResources().getDisplayMetrics().density));
        }

        recyclerView.setLayoutParams(params);
        recyclerView.setHasFixedSize(true);
        // A template matching none of the branches leaves layoutManager null here.
        recyclerView.setLayoutManager(layoutManager);

        PreviewPhotoPageCollectionAdaptrer photoAdapter = new PreviewPhotoPageCollectionAdaptrer(mContext, pageItem.getPhotos(), AlbumDataSingleton.getInstance().getImagesBitmapArray(), pageItem.getTemplate());
        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    public boolean canFlipForward() {
        // A left page can turn while earlier pages exist; a right page can turn while two more
        // pages fit, e.g. mPageNo 9 with MAX_PAGES 11 gives 11 <= 11, so true.
        if (mPageFlip.getFirstPage().isLeftPage())
            return mPageNo > 1;

        return mPageNo + 2 <= MAX_PAGES;
    }

    @Override
    public boolean canFlipBackward() {
        // This renderer never allows a backward flip.
        return false;
    }
}
