package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (the PhotoView library, not served), a small working
 * replacement: an image view whose image is placed by its scale type (the base matrix) and then
 * zoomed by pinch or double tap, between the three scale levels, and panned by dragging (the
 * zoom matrix), always kept over the view when it is larger. Each change of the displayed matrix
 * is reported to the OnMatrixChangedListener. A disabled view ignores the gestures, and a tap
 * clicks the view.
 */
public class PhotoView extends AppCompatImageView {

    // Final fields are still null while the ImageView constructor calls the overrides below.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleType scaleType;
    private float minimumScale = 1.0f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;
    private OnMatrixChangedListener matrixChangeListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        // The view draws through its own matrix; scaleType only decides the base matrix.
        super.setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(minimumScale, Math.min(maximumScale, scale * detector.getScaleFactor()));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                boolean atHorizontalEdge = checkAndApply();
                // Lets a pager take a sideways drag the image can't follow.
                ViewParent parent = getParent();
                if (parent != null && atHorizontalEdge && Math.abs(distanceX) >= Math.abs(distanceY)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < mediumScale ? mediumScale : scale < maximumScale ? maximumScale : minimumScale;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndApply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        // A disabled view does not call its OnTouchListener, so it keeps its zoom and pan.
        setOnTouchListener((view, event) -> {
            if (getDrawable() == null) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /** The three zoom levels: the smallest, the one a first double tap goes to, and the largest. */
    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        this.minimumScale = minimumScale;
        this.mediumScale = mediumScale;
        this.maximumScale = maximumScale;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    /** Copies the matrix the image is drawn with: the base placement, then the zoom and pan. */
    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(drawMatrix);
    }

    /** The zoom over the base placement; 1 when not zoomed. */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Places the image anew by the scale type and drops the zoom and pan when the type changes. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (baseMatrix == null) {
            this.scaleType = scaleType;
            return;
        }
        if (scaleType != this.scaleType) {
            this.scaleType = scaleType;
            resetMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Base matrix from the scale type, no zoom or pan. */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout there is no size to place the image in.
        if (hasSizes(drawable)) {
            float viewWidth = contentWidth();
            float viewHeight = contentHeight();
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float scale;
            switch (scaleType) {
                case CENTER:
                    baseMatrix.postTranslate((viewWidth - width) / 2f, (viewHeight - height) / 2f);
                    break;
                case CENTER_CROP:
                    scale = Math.max(viewWidth / width, viewHeight / height);
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
                    break;
                case CENTER_INSIDE:
                    scale = Math.min(1.0f, Math.min(viewWidth / width, viewHeight / height));
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
                    break;
                default:
                    RectF source = new RectF(0, 0, width, height);
                    RectF target = new RectF(0, 0, viewWidth, viewHeight);
                    baseMatrix.setRectToRect(source, target, scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
                            : scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                            : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        checkAndApply();
    }

    /**
     * Keeps an image larger than the view over it and centres a smaller one, then draws and reports
     * the matrix. Returns whether the image can't move further sideways.
     */
    private boolean checkAndApply() {
        boolean atHorizontalEdge = true;
        Drawable drawable = getDrawable();
        if (hasSizes(drawable)) {
            RectF rect = displayRect();
            float viewWidth = contentWidth();
            float viewHeight = contentHeight();
            float deltaX = 0;
            float deltaY = 0;
            if (rect.height() <= viewHeight) {
                deltaY = scaleType == ScaleType.FIT_START ? -rect.top
                        : scaleType == ScaleType.FIT_END ? viewHeight - rect.bottom
                        : (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                deltaX = scaleType == ScaleType.FIT_START ? -rect.left
                        : scaleType == ScaleType.FIT_END ? viewWidth - rect.right
                        : (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            } else {
                atHorizontalEdge = false;
            }
            suppMatrix.postTranslate(deltaX, deltaY);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null && drawable != null) {
            matrixChangeListener.onMatrixChanged(displayRect());
        }
        return atHorizontalEdge;
    }

    private boolean hasSizes(Drawable drawable) {
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && contentWidth() > 0 && contentHeight() > 0;
    }

    /** Where the image is drawn with the base matrix followed by the zoom matrix. */
    private RectF displayRect() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
