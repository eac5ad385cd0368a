/*
 * Draws a centred row of equal dots, one per page of the bound ViewPager, and moves a filled dot
 * along it as the pager scrolls. setViewPager detaches the indicator from any earlier pager and
 * attaches it to the new one, both as page-change listener and as observer of the adapter the
 * pager holds at that moment. The three page callbacks update mCurrentPage, mPageOffset and
 * mScrollState, redraw, and then pass the event on to the listener from setOnPageChangeListener if
 * there is one. onMeasure and onDraw both take the dot count from getCount, so a new count shows
 * only after notifyDataSetChanged asks for a new layout.
 */
package com.rentetor.dongwu.home.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot filled. The
 * page count is read from the pager's adapter on every draw, so it follows adapter changes.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    /**
     * Opaque ARGB colours: the first paints every dot, the second paints the one filled dot over
     * them.
     */
    private static final int COLOR_PAGE = 0xFFDDDDDD;
    private static final int COLOR_FILL = 0xFFFF770D;

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * mCurrentPage is the page at or left of the fill, and mPageOffset is the 0..1 fraction of the
     * way to the next page, as onPageScrolled reports it.
     */
    private int mCurrentPage;
    private float mPageOffset;
    /**
     * The last state from onPageScrollStateChanged; onPageSelected reads it to decide whether to
     * move the fill itself.
     */
    private int mScrollState;
    // Re-measures when the bound pager's adapter gains or loses pages.
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are 3dp and 6dp turned into pixels: at density 2 the radius is 6px and the gap is
        // 12px, so a dot is 12px wide.
        mRadius = 3 * density;
        mGap = 6 * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(COLOR_PAGE);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(COLOR_FILL);
    }

    /**
     * With no pager or no adapter the count is 0, so onDraw draws nothing and onMeasure asks only
     * for the padding plus 1.
     */
    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * mRadius + mGap;
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        // Worked example with radius 6, gap 12 and 3 pages: step is 24, rowWidth is 3*12+2*12 =
        // 60, and in a 100px content area startX is padding + 20 + 6, the centre of the first dot.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + mRadius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, centerY, mRadius, mPaintPage);
        }
        // While the pager is dragged the filled dot slides between the two pages.
        float fillX = startX + (Math.min(mCurrentPage, count - 1) + mPageOffset) * step;
        // Math.min pins the fill to the last dot if the adapter now has fewer pages than the
        // stored page; with page 1 and offset 0.5 the fill sits at startX + 1.5*step.
        canvas.drawCircle(fillX, centerY, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The +1 makes up for the int cast cutting off the fraction, and Math.max keeps the gap
        // term at 0 when there are no pages; resolveSize lets the parent's limit win.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(count - 1, 0) * mGap + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the listener and the observer are never
        // added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().unregisterDataSetObserver(mAdapterObserver);
            }
        }
        mViewPager = view;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().registerDataSetObserver(mAdapterObserver);
            }
            // The fill starts on the pager's current page rather than on the last stored value.
            mCurrentPage = mViewPager.getCurrentItem();
        }
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after binding, so passing a null pager makes this throw IllegalStateException.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        // The offset is cleared so the fill rests exactly on the chosen dot.
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The fill moves here only when the pager is idle; during a drag or settle, onPageScrolled
        // already gives it position and offset.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
