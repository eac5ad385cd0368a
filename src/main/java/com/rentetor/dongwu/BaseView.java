/*
 * View side of the pairing, which receives its presenter through setPresenter.
 */
package com.rentetor.dongwu;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
