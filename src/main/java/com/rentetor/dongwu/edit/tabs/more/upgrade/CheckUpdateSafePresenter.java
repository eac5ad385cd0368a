/*
 * Checks for a new version and drives the safety-firmware update for one device, running each
 * server call on a worker thread and reporting to the view through one Handler. checkUpdates and
 * onUpdateSafaResult post a Message whose what code picks the branch in handleMessage. Code 1 is a
 * version answer, 100 is no reply, 101 is a failed signature, 501 is a thrown exception, and 4 is
 * an update-status poll. mHasNewVersion, mCurrentVersion and the device's current version are
 * written only inside handleMessage. The constructor registers with the view and starts a check at
 * once, so the view must already accept progress calls.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.BusinessCtrl;
import com.eh.servercomm.BusinessSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

public class CheckUpdateSafePresenter implements CheckUpdateSafeContract.Presenter {
    private final CheckUpdateSafeContract.View mView;
    private Handler mHandler;
    private BleBaseVo mBleBaseVo;
    /**
     * Set true only by a version answer with arg1 0; every other version or error branch clears
     * it.
     */
    private boolean mHasNewVersion = false;
    private String mCurrentVersion;

    CheckUpdateSafePresenter(CheckUpdateSafeContract.View view, BleBaseVo bleBaseVo) {
        mView = view;
        mView.setPresenter(this);
        mBleBaseVo = bleBaseVo;
        // A no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on the main thread for these view calls to run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted only by the catch block in checkUpdates, which always sets arg1 to 1.
                    case 501:
                        mView.showProgress(false);

                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        if (msg.arg1 == 1) {
                            mView.showToast(R.string.error_msg_unknown);
                        } else if (msg.arg1 == 2) {
                            mView.showToast(R.string.error_msg_unknown);
                        }
                        break;

                    // arg1 0 means a signed reply whose obj is "version|comments"; any other arg1
                    // is the server's return code.
                    case 1:
                        mView.showProgress(false);
                        if (msg.arg1 == 0) {
                            String str = (String) msg.obj;
                            // Example: obj "2.1.0|Fix lock" gives str1 "2.1.0"; the whole string,
                            // not just the comments, goes to setUpgradeComments.
                            String str1 = str.split("\\|")[0];
                            String comments = str.split("\\|", -1)[1];
                            mView.setUpgradeComments(str);
                            mHasNewVersion = true;
                            mView.showNewVersion(mHasNewVersion, mHasNewVersion ? str1 : mCurrentVersion);
                        } else if (msg.arg1 == Constant.error_code_10011) {
                            mHasNewVersion = false;
                            mCurrentVersion = mBleBaseVo.getCurrVersion();
                            mView.showNewVersion(mHasNewVersion, mHasNewVersion ? "" : mCurrentVersion);
                        } else if (msg.arg1 == 1) {
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                            mView.showToast(R.string.error_msg_download_firmware);
                        } else {
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                        }
                        break;
                    // CheckVersion returned no package.
                    case 100:

                        mView.showProgress(false);

                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    // A package arrived but BusinessSession rejected its signature.
                    case 101:

                        mView.showProgress(false);

                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    // Status poll from onUpdateSafaResult: arg2 is the server return code, and any
                    // nonzero code resets the view without reading obj.
                    case 4:
                        if (msg.arg2 != 0) {
                            mView.showReset();
                        } else {
                            String str = (String) msg.obj;
                            // Matching is case-insensitive, so "f" and "t" also match; a null
                            // result or any other value leaves the view unchanged.
                            if ("0".equalsIgnoreCase(str)) {
                                //未下载成功
                                mView.showReset();
                            } else if ("1".equalsIgnoreCase(str)) {
                                //下载中
                                mView.showUpdating();
                            } else if ("2".equalsIgnoreCase(str)) {
                                //下载成功
                                mView.showSuccess();
                                // The new firmware version comes in the Bundle that
                                // onUpdateSafaResult sets only for result "2"; storing it means
                                // the next checkUpdates sends it as the current version.
                                String firm = msg.getData().getString("Firm");
                                mBleBaseVo.setCurrVersion(firm);
                            } else if ("F".equalsIgnoreCase(str)) {
                                //下载失败
                                mView.showFailed();
                            } else if ("T".equalsIgnoreCase(str)) {
                                mView.resetOuTime();
                            }
                        }
                        break;
                }
            }

        };
        // The check starts only after mView, mBleBaseVo and mHandler are set, because the worker
        // thread reads all three.
        start();
    }

    @Override
    public void start() {
        checkUpdates();
    }

    @Override
    public void checkUpdates() {
        // Every handleMessage branch for codes 1, 100, 101 and 501 hides this progress again.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking server call with the device type and current version, which is why
                    // it runs off the main thread.
                    ServerPackage svrpkg = BusinessCtrl.getInstance().CheckVersion(
                            mBleBaseVo.getDevTypeNo(),
                            mBleBaseVo.getCurrVersion());
                    if (svrpkg == null) {
                        Message m = new Message();
                        m.what = 100;

                        mHandler.sendMessage(m);
                        return;
                    }

                    // Only return code 0 gets a signature check and has its data read; any other
                    // code is passed on unchanged as arg1.
                    if (svrpkg.getRetCode() == 0) {
                        boolean ret = BusinessSession.getInstance()
                                .CheckSign(svrpkg);
                        if (ret == false) {
                            Message m = new Message();
                            m.what = 101;
                            mHandler.sendMessage(m);
                            return;
                        }

                        String Comments = svrpkg.getData().getString("UpdateContent");
                        svrpkg.getData().getString("UpdateURL");
                        String remoteVer = svrpkg.getData().getString("NewVersionNo");

                        // The version must not contain "|", since handleMessage takes everything
                        // before the first one as the version.
                        String remoteVer1 = remoteVer + "|" + Comments;
                        Message m = new Message();
                        m.what = 1;
                        m.arg1 = 0;
                        m.obj = remoteVer1;

                        mHandler.sendMessage(m);
                    } else {
                        Message m = new Message();
                        m.what = 1;
                        m.arg1 = svrpkg.getRetCode();
                        mHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    // Any exception in the check ends as code 501 with arg1 1, which also hides
                    // the progress.
                    e.printStackTrace();
                    Message m = new Message();
                    m.what = 501;
                    m.arg1 = 1;
                    mHandler.sendMessage(m);
                }
            }
        }).start();
    }

    /**
     * Sends the update request for this device's address and posts nothing; failures are only
     * printed, so the view learns the outcome only through onUpdateSafaResult.
     */
    @Override
    public void onUpdateSafaClick() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BusinessCtrl.getInstance().UpdateSafaVersion(mBleBaseVo.getDevAddr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Polls the update status; a null reply, a failed CloudSession signature check or an exception
     * returns without posting, so the view keeps its previous state.
     */
    @Override
    public void onUpdateSafaResult() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerPackage svrpkg = BusinessCtrl.getInstance().UpdateSafaResult(mBleBaseVo.getDevAddr());
                    if (svrpkg == null) {
                        return;
                    }

                    // obj stays null for nonzero return codes, and handleMessage then takes the
                    // arg2 branch instead of reading it.
                    Message m = new Message();
                    m.what = 4;
                    if (svrpkg.getRetCode() == 0) {
                        boolean ret = CloudSession.getInstance()
                                .CheckSign(svrpkg);
                        if (ret == false) {
                            return;
                        }

                        m.obj = svrpkg.getData().getString("Result");
                        // Only the success result "2" carries the new firmware version, passed in
                        // a Bundle under "Firm".
                        if ("2".equals(m.obj)) {
                            String firm = svrpkg.getData().getString("Firm");
                            Bundle b = new Bundle();
                            b.putString("Firm", firm);
                            m.setData(b);
                        }
                    }
                    m.arg2 = svrpkg.getRetCode();
                    mHandler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
