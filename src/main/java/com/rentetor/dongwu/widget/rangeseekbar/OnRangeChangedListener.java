package com.rentetor.dongwu.widget.rangeseekbar;

/**
 * Callbacks of RangeSeekBar: value changes, and the start and end of a drag of either thumb.
 */
public interface OnRangeChangedListener {
    /**
     * The thumbs moved. isFromUser is false when the change came from setValue.
     */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
