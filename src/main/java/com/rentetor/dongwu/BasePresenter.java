/*
 * Presenter side of the view/presenter pairing; start is its setup hook.
 */
package com.rentetor.dongwu;

public interface BasePresenter {
    void start();
}
