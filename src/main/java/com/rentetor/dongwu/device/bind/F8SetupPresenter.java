/*
 * Binds a device to the cloud account on a background thread and turns the outcome into view
 * calls. bindF8 shows progress, runs CloudCtrl's QrCodeBind on a new thread, and posts one Message
 * whose what code classifies the result. The Handler built in the constructor hides progress and
 * maps each code to the success callback or a toast. The no-argument Handler binds to the
 * constructing thread's Looper, so the constructor must run on a thread that has one, and view
 * calls then happen there.
 */
package com.rentetor.dongwu.device.bind;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.rentetor.dongwu.R;

public class F8SetupPresenter implements F8SetupContract.Presenter {

      private final F8SetupContract.View mView;

      /**
       * Receives the worker thread's messages so that view updates run on the constructing thread.
       */
      private Handler mHandler;

      F8SetupPresenter(F8SetupContract.View view) {
            mView = view;
            mView.setPresenter(this);
            mHandler = new Handler() {
                  @Override
                  public void handleMessage(Message msg) {
                        // Runs before the switch, so progress is hidden for every code, including
                        // one no case matches.
                        mView.showProgress(false);
                        switch (msg.what) {
                              // server answered; arg1 holds its return code
                              case 1: {
                                    // For example, arg1 0 calls onBindSuccess, 5003 shows the
                                    // already-bound message, and any other value, such as 1, shows
                                    // the generic add-device error.
                                    if (msg.arg1 == 0) {
                                          mView.onBindSuccess();
                                     } else if (msg.arg1 == 5003) {
                                          mView.showToast(R.string.error_msg_device_binded);
                                    } else {
                                          mView.showToast(R.string.error_msg_add_device);
                                    }
                              }
                              break;
                              case 100:
                                    mView.showToast(R.string.error_msg_network_error);
                              break;
                              case 101:
                                    mView.showToast(R.string.error_msg_sign_error);
                              break;
                              case 501:
                                    mView.showToast(R.string.error_msg_unknown);
                              break;
                              case 502:
                                    mView.showToast(R.string.error_msg_login_device);
                              break;


                        }
                  }
            };

            start();
      }

      @Override
      public void bindF8(String devAddr, String devName) {
            // Each path of the worker below posts exactly one message, so the handler always gets
            // a chance to hide this progress.
            mView.showProgress(true);

            new Thread(new Runnable() {
                  @Override
                  public void run() {

                        try {
                              ServerPackage result = CloudCtrl.getInstance().QrCodeBind(devAddr, devName);
                              // A missing reply is reported as a network error.
                              if (result == null) {
                                    Message message = new Message();
                                    message.what = 100;
                                    mHandler.sendMessage(message);
                                    return;
                              }

                              Message message = new Message();
                              message.what = 1;
                              // arg1 is filled before the signature check, so a 101 message still
                              // carries return code 0, which the handler ignores.
                              message.arg1 = result.getRetCode();
                              // Only a success reply has its signature checked; a failing code
                              // such as 5003 is posted as what 1 without any check.
                              if (result.getRetCode() == 0) {
                                    if (!CloudSession.getInstance().CheckSign(result)) {
                                          message.what = 101;
                                          mHandler.sendMessage(message);
                                          return;
                                    }
                              }

                              mHandler.sendMessage(message);

                        } catch (Exception exp) {

                              // Any exception, from the request or from the check, becomes the
                              // unknown-error code 501.
                              exp.printStackTrace();
                              Message message = new Message();
                              message.what = 501;
                              mHandler.sendMessage(message);

                        }
                  }
            }).start();
      }

      @Override
      public void start() {

      }
}
