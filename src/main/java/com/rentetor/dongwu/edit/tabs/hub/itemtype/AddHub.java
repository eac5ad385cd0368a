/*
 * Dataless marker item that places the add-hub row in the list.
 */
package com.rentetor.dongwu.edit.tabs.hub.itemtype;

public class AddHub {
}
