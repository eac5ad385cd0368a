package com.rentetor.dongwu.edit.tabs.user.itemtype;

/**
 * Section title row. A title made without text leaves the row's layout text as it is.
 */
public class Title {
    private String mTitle;

    public Title() {
    }

    public Title(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
