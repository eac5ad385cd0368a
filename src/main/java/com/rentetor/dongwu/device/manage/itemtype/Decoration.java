package com.rentetor.dongwu.device.manage.itemtype;

/**
 * Instances mark a separator row between groups; the binder reads nothing from them.
 */
public class Decoration { // we don't need any content, do we ? so an empty object is fine.
}
