/*
 * Declares the contract between the Bluetooth and remote unlock screen and its presenter. The
 * presenter verifies passwords, unlocks remotely or sends garage door opcodes for a device, then
 * reports back through the view's progress, pass, error and toast methods. Each presenter
 * operation takes the password as either a String or a char array.
 */
package com.rentetor.dongwu.unlock.bluetoothandremote;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.BasePresenter;
import com.rentetor.dongwu.BaseView;

public class BRUnlockContract {

  interface View extends BaseView<Presenter>{

    void setProgressText(String text);

    void showProgress(boolean isShow);

    void showPasswordPass();

    void showPasswordError(int error);

    /**
     * 是否已经finish了
     */
    boolean isFinish();

    /**
     * 展示某个提示
     */
    void showToast(int stringId);
  }

  interface Presenter extends BasePresenter{

    /**
     * 校验密码是否正确
     */
    void verifyPassword(String pwd, BleBaseVo devInfo);

    void verifyPassword(char[] pwd, BleBaseVo devInfo);

    void remoteUnlock(String pwd, BleBaseVo devInfo);

    void remoteUnlock(char[] pwd, BleBaseVo devInfo);

    void garageDoorOperation(String pwd, BleBaseVo devInfo, String opcode);

    void garageDoorOperation(char[] pwd, BleBaseVo devInfo, String opcode);
  }
}
