package com.rentetor.dongwu.widget.showcaseview.config;

/**
 * Describes different ways of dismissing the guide.
 */
public enum DismissType {
    /**
     * Constant names are lowercase, so valueOf lookups must match this casing.
     */
    outside,
    anywhere,
    targetView
}
