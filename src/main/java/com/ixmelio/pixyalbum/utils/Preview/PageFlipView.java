/*
 * Hosts the page-flip preview on an OpenGL ES 2 surface that acts as its own renderer. init reads
 * animation settings from the default preferences, configures PageFlip and builds the first
 * DoublePagesRender. Touch events feed PageFlip and the renderer, and a render is requested only
 * when the renderer asks for one. After each frame the renderer posts a message that the handler
 * passes to onEndedDrawing to continue or settle the flip. mDrawLock serializes renderer access
 * between the GL thread and the handler's thread, and each surface change replaces the renderer
 * while keeping its page number.
 */
package com.ixmelio.pixyalbum.utils.Preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.eschao.android.widget.pageflip.PageFlip;
import com.eschao.android.widget.pageflip.PageFlipException;
import com.ixmelio.pixyalbum.models.CollectionModel;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageFlipView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "PageFlipView";
    /**
     * This is null for the first two constructors, in which case every page is drawn blank.
     */
    CollectionModel collectionModel;

    public PageFlipView(Context context) {
        super(context);
        init(context);
    }

    public PageFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageFlipView(Context context, CollectionModel model) {
        super(context);
        // The model is set before init because init passes it to the first renderer.
        collectionModel = model;
        init(context);
    }

    private void init(Context context) {
        // The handler must exist before the renderer is built, since the renderer keeps this
        // handler to post frame results.
        newHandler();
        SharedPreferences sp = 
                PreferenceManager.getDefaultSharedPreferences(context);
        // Missing preference keys fall back to a 1000 ms flip, 10 mesh pixels and auto paging on.
        mDuration = sp.getInt("Duration", 1000);
        int pixels = sp.getInt("MeshPixels", 10);
        boolean autoPage = sp.getBoolean("PageMode", true);
        mPageFlip = new PageFlip(context);
        mPageFlip
                .setSemiPerimeterRatio(0.8f)
                .setShadowWidthOfFoldEdges(5.0f, 60f, 0.30f)
                .setShadowWidthOfFoldBase(5.0f, 80f, 0.40f)
                .setPixelsOfMesh(pixels)
                .enableAutoPage(autoPage);
        // The client version must be set before setRenderer for the ES 2 context to apply.
        setEGLContextClientVersion(2);
        mPageNo = 1;
        mDrawLock = new ReentrantLock();
        mPageRender = new DoublePagesRender(getContext(), mPageFlip, mHandler, mPageNo, collectionModel);
        // setRenderer after setting page flip render and handler
        setRenderer(this);
        // Frames are drawn only after requestRender, which the touch and handler paths call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public int getAnimateDuration() {
        return mDuration;
    }

    public void setAnimateDuration(int duration) {
        mDuration = duration;
    }

    public int getPixelsOfMesh() {
        return mPageFlip.getPixelsOfMesh();
    }

    public void onFingerDown(float x, float y) {
        // Touches are ignored during an animation and before the first page exists.
        if (!mPageFlip.isAnimating() && mPageFlip.getFirstPage() != null) {
            mPageFlip.onFingerDown(x, y);
        }
    }

    public void onFingerMove(float x, float y) {
        if (!mPageFlip.isAnimating()) {
            // Once the finger reaches a point where PageFlip can animate, the move is handled as a
            // release so the flip finishes on its own.
            if (mPageFlip.canAnimate(x, y)) {
                onFingerUp(x, y);
            } else if (mPageFlip.onFingerMove(x, y)) {
                try {
                    mDrawLock.lock();
                    if (mPageRender != null && 
                        mPageRender.onFingerMove(x, y)) {
                        requestRender();
                    } 
                } finally {
                    mDrawLock.unlock();
                }
            }
        }
    }

    public void onFingerUp(float x, float y) {
        if (!mPageFlip.isAnimating()) {
            mPageFlip.onFingerUp(x, y, mDuration);
            try {
                mDrawLock.lock();
                if (mPageRender != null && mPageRender.onFingerUp(x, y)) {
                    requestRender();
                }
            } finally {
                mDrawLock.unlock();
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            mDrawLock.lock();
            if (mPageRender != null) {
                mPageRender.onDrawFrame();
            }
        } finally {
            mDrawLock.unlock();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            mDrawLock.lock();
            mPageFlip.onSurfaceChanged(width, height);
            // The current page number carries over to the new renderer, so a resize keeps the
            // reader's place.
            int pageNo = mPageRender.getPageNo();
            mPageRender.release();
            mPageRender = new DoublePagesRender(getContext(), mPageFlip, mHandler, pageNo, collectionModel);
            mPageRender.onSurfaceChanged(width, height);
        } catch (PageFlipException e) {
            Log.e(TAG, "Failed to run PageFlipFlipRender:onSurfaceChanged");
        } finally {
            mDrawLock.unlock();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            mPageFlip.onSurfaceCreated();
        } catch (PageFlipException e) {
            Log.e(TAG, "Failed to run PageFlipFlipRender:onSurfaceCreated");
        } 
    }
    
    private void newHandler() {
        // The handler is created on the thread that builds the view, so onEndedDrawing and the
        // follow-up render requests run on that thread rather than on the GL thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        mDrawLock.lock();
                        // Commands of 3 or more are ignored.
                        if (mPageRender != null && msg.arg1 < 3 && 
                            mPageRender.onEndedDrawing(msg.arg1)) {
                            requestRender();
                        }
                    } finally {
                        mDrawLock.unlock();
                    }
                }
            }
        };
    }
    
    PageFlip mPageFlip;
    PageRender mPageRender;
    int mPageNo;
    int mDuration;
    Handler mHandler;
    ReentrantLock mDrawLock;
}
