/*
 * Fetches a device's activation time from the cloud on a background thread and reports to the view
 * through a Handler on the thread that built the presenter. The worker turns the outcome into a
 * Message whose what code picks the path. Code 1 is a server reply, with its return code in arg1.
 * Code 100 means no reply, 101 a failed signature check and 501 an exception. The handler first
 * hides the progress dialog, then either shows a toast or, on success, passes the activation time
 * plus three years, formatted as yyyy-MM-dd, to onCheckResult.
 */
package com.rentetor.dongwu.edit.tabs.more.validity;

import android.os.Handler;
import android.os.Message;

import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckValidityPresenter implements CheckValidityContract.Presenter {

    private CheckValidityContract.View mView;
    private Handler mHandler;
    private BleBaseVo mBleBaseVo;

    public CheckValidityPresenter(CheckValidityContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mBleBaseVo = bleBaseVo;
        // A no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on a thread that has one, such as the main thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                mView.showProgress(false);
                // Any other what value only hides the progress dialog.
                switch(msg.what){
                    case 1:
                        // Only a zero return code carries the activation time in obj.
                        if (msg.arg1 == 0) {
                            String activateTime = msg.obj.toString();
                            // A value of "*" produces the not-activated toast and no result.
                            if (activateTime.equals("*")) {
                                mView.showToast(R.string.error_msg_check_nb_validity_not_activate);
                            } else {
                                // An input in the form yyyy/MM/dd HH:mm:ss is parsed, moved
                                // forward three calendar years and rewritten with only year, month
                                // and day.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                Date date;
                                try {
                                    date = format.parse(activateTime);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);
                                    calendar.add(Calendar.YEAR,3);
                                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                                    activateTime = format2.format(calendar.getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                mView.onCheckResult(true, activateTime);
                            }
                        } else {
                            mView.showToast(R.string.error_msg_check_nb_validity);
                        }
                        break;
                    case 100:
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    case 501:
                        mView.showToast(R.string.error_msg_unknown);
                        break;
                    case 101:
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                }
            }
        };
        start();
    }

    @Override
    public void getActiviteTime(final String devAddr) {
        // Runs on the caller's thread before the worker starts, so the dialog is up before any
        // reply can hide it.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ServerPackage pack = CloudCtrl.getInstance().GetNBValidity(devAddr);
                    if (pack != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        // arg1 keeps the server's return code so the handler can tell success from
                        // a server-side failure.
                        msg.arg1 = pack.getRetCode();
                        if(pack.getRetCode() == 0){
                            // A zero reply is used only after CloudSession accepts its signature;
                            // if it is rejected, the message goes out as 101 and the time is never
                            // read.
                            boolean success = CloudSession.getInstance().CheckSign(pack);
                            if(!success){
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // A null ActivateTime value makes toString throw, and the catch below
                            // turns that into 501.
                            msg.obj = pack.getData().get("ActivateTime").toString().trim();
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    public void start() {
        // Needs a non-null device. Because the constructor calls this, each presenter fetches once
        // on creation and once more for each later start call.
        getActiviteTime(mBleBaseVo.getDevAddr());
    }
}
