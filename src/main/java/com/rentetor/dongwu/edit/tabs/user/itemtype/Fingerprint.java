/*
 * Immutable holder for one fingerprint's display name, set at construction.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

public class Fingerprint {
    private String name;

    public Fingerprint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
