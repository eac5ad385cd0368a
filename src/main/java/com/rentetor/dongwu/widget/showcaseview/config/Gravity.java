package com.rentetor.dongwu.widget.showcaseview.config;

/**
 * Controls which gravity the guide prefers.
 */
public enum Gravity {
    /**
     * Only two choices; this enum is separate from android.view.Gravity.
     */
    auto,
    center,
}
