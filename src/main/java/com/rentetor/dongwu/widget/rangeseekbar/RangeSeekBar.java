/*
 * Draws a track, a coloured span between two values and a thumb at each value, and drags the
 * nearer thumb on touch. Values are kept in data units, and valueToX and xToValue map them to
 * pixels on a track that is inset by padding and one thumb radius at each end. setRange and
 * setValue change values from code. onTouchEvent reports a drag to the listener as start, changes
 * and stop.
 */
package com.rentetor.dongwu.widget.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that pick a range of values between a minimum and a maximum
 * (0 to 100 unless setRange is called). The left thumb never passes the right one.
 */
public class RangeSeekBar extends View {
    private static final int COLOR_TRACK = 0xFFDDDDDD;
    private static final int COLOR_PROGRESS = 0xFFFF770D;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed in the constructor at 12dp and 3dp; the radius also sets the inset at both ends, so a
     * thumb at min or max still fits inside the view.
     */
    private final float mThumbRadius;
    private final float mTrackHeight;

    private float mMin = 0f;
    private float mMax = 100f;
    /**
     * mMin <= mLeftValue <= mRightValue <= mMax holds after setRange, setValue and every drag
     * step.
     */
    private float mLeftValue = 0f;
    private float mRightValue = 100f;

    // The thumb being dragged: 0 none, 1 left, 2 right.
    private int mTouchThumb;
    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = Utils.dp2px(context, 12);
        mTrackHeight = Utils.dp2px(context, 3);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the bounds. The current values are moved inside the new bounds without telling the
     * listener.
     */
    public void setRange(float min, float max) {
        // Reversed bounds are accepted: setRange(100, 0) gives min 0 and max 100.
        mMin = Math.min(min, max);
        mMax = Math.max(min, max);
        // clamp keeps the order of its inputs, so left stays <= right after both values are
        // clamped.
        mLeftValue = clamp(mLeftValue);
        mRightValue = clamp(mRightValue);
        invalidate();
    }

    /**
     * Moves both thumbs, each kept inside the bounds, and tells the listener with isFromUser false.
     */
    public void setValue(float leftValue, float rightValue) {
        // setValue(80, 20) stores left 20 and right 80; with a range of 0 to 50 these become 20
        // and 50.
        mLeftValue = clamp(Math.min(leftValue, rightValue));
        mRightValue = clamp(Math.max(leftValue, rightValue));
        invalidate();
        // The listener is told even when both values are unchanged.
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        // Kept at least 1 so that xToValue never divides by zero before layout, or when padding
        // and thumbs fill the whole width.
        return Math.max(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius, 1f);
    }

    private float valueToX(float value) {
        float span = mMax - mMin;
        // With min equal to max, both thumbs sit at the track start. Example: width 300, no
        // padding, radius 36: the track starts at 36 and is 228 wide, so 50 of 0 to 100 maps to x
        // = 150.
        float fraction = span == 0 ? 0 : (value - mMin) / span;
        return trackStart() + fraction * trackWidth();
    }

    private float xToValue(float x) {
        float fraction = (x - trackStart()) / trackWidth();
        // A touch past either end is clamped: with the example track, x = 0 gives a fraction of
        // about -0.16 and so the minimum.
        return clamp(mMin + fraction * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one thumb diameter plus vertical padding; the width takes whatever the
        // parent offers.
        int desiredHeight = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = valueToX(mLeftValue);
        float rightX = valueToX(mRightValue);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_TRACK);
        canvas.drawRect(trackStart(), centerY - mTrackHeight / 2, trackStart() + trackWidth(),
                centerY + mTrackHeight / 2, mPaint);
        mPaint.setColor(COLOR_PROGRESS);
        // The progress span is drawn over the track, and the thumbs are drawn last so they sit on
        // top of both.
        canvas.drawRect(leftX, centerY - mTrackHeight / 2, rightX, centerY + mTrackHeight / 2, mPaint);

        drawThumb(canvas, leftX, centerY);
        drawThumb(canvas, rightX, centerY);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_THUMB);
        // Each thumb is a filled circle with an outline in the progress colour drawn on the same
        // circle.
        canvas.drawCircle(x, y, mThumbRadius - 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR_PROGRESS);
        canvas.drawCircle(x, y, mThumbRadius - 1, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - valueToX(mLeftValue));
                float toRight = Math.abs(x - valueToX(mRightValue));
                // A touch more than two radii from both thumbs is declined, so that the parent can
                // handle it.
                if (Math.min(toLeft, toRight) > 2 * mThumbRadius) {
                    return false;
                }
                // On equal distance the thumb that can still move toward the touch is taken.
                if (toLeft < toRight || (toLeft == toRight && x < valueToX(mLeftValue))) {
                    // Two thumbs at the same x of 150: a touch at 140 takes the left thumb, which
                    // can move left, and a touch at 160 takes the right one.
                    mTouchThumb = 1;
                } else {
                    mTouchThumb = 2;
                }
                if (getParent() != null) {
                    // Stops the parent from taking over the gesture during the drag; this is
                    // released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouchThumb == 1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves that follow a declined down are ignored.
                if (mTouchThumb == 0) {
                    return false;
                }
                float value = xToValue(x);
                if (mTouchThumb == 1) {
                    // Each thumb stops at the other one's value, so the thumbs can meet but never
                    // cross.
                    mLeftValue = Math.min(value, mRightValue);
                } else {
                    mRightValue = Math.max(value, mLeftValue);
                }
                invalidate();
                if (mListener != null) {
                    mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchThumb == 0) {
                    return false;
                }
                boolean isLeft = mTouchThumb == 1;
                // Reset before the callback, so the next gesture starts with no thumb chosen.
                mTouchThumb = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, isLeft);
                }
                return true;
            default:
                // Other actions get View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
