/*
 * Empty marker item that asks the list to show an add-fingerprint row.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

public class AddFingerprint {
}
