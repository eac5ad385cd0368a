/*
 * Splits the F8 binding screen into a view that shows progress, the keyboard, toasts and success,
 * and a presenter that starts a bind from two strings.
 */
package com.rentetor.dongwu.device.bind;

import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public interface F8SetupContract {

      interface View extends BaseView<Presenter> {
            void showKeyboard(boolean showKeyboard);

            void onBindSuccess();

            void showProgress(boolean progress);

            void showToast(int msgResId);

      }

      interface Presenter extends BasePresenter {
            void bindF8(String serialId, String miniProgramCode);
      }
}
