/*
 * Immutable permission entry: its display text, and whether it is granted, which
 * PermissionViewBinder uses to pick colours and, in English, the wording.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

public class Permission {
    private String mContent;
    private boolean isAuthorized;

    public Permission(String mContent, boolean isAuthorized) {
        this.mContent = mContent;
        this.isAuthorized = isAuthorized;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }
}
