/*
 * Defines the login screen's presenter and view pair: the presenter handles account lookup, login,
 * registration, sending codes, regions and phone or email checks, and reports back through the
 * view's methods. The view is typed on this Presenter through BaseView. Both interfaces are
 * package-private.
 */
package com.rentetor.dongwu.login;

import android.content.Context;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

import java.util.ArrayList;

interface LoginContract {

  interface Presenter extends BasePresenter {

    /**
     * Takes an account argument and requestLogin takes a code, whereas the matching methods in the
     * other login contract take neither.
     */
    void getLastLoginAccount(String account);

    void requestLogin(String account, String password, String region, int rememberMe, String code);

    void requestRegister(String account, String password, String code);

    void sendCode(String account);

    void loadRegions(Context context);

    ArrayList getRegions();

    boolean checkRegionsCode(String value);

    String findRegionWithCode(String code);

    void verifyPhone(String phone);

    void verifyEmail(String email);
  }

  interface View extends BaseView<Presenter> {

    void showProgress(boolean show);

    void setSendCode(boolean enable);

    void setTextInputError(int id, CharSequence error);

    void showRememberAccount(String account, String password, int type);

    void loginResult(String action, String password, String error, boolean success, String msg);

    void registerResult(String action, String password, boolean success);

    void switchRegister();

    void switchLogin();

    void updateSendCodeButton(CharSequence text);

    void updatePhoneCode(CharSequence text);

    void showToast(CharSequence msg);

    void showToast(int resId);
    void clearSp();
    void updateRegionsSelectText(CharSequence text);
  }
}
