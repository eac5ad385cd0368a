/*
 * Runs the check-and-upgrade flow for a hub's Bluetooth firmware. On construction it asks the
 * cloud for an update on a worker thread and downloads the package. Outcomes come back as Handler
 * messages, and the constructor's switch maps each message code onto View calls. The
 * mHasNewVersion flag is set only after a successful download, and it decides whether
 * onUpdateClick asks the cloud to enable DFU or repeats the check. The DFU reply carries the hub
 * MAC, from which the Bluetooth address is derived and handed to the view along with the package
 * path.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.OkHttpUtil;
import com.rentetor.dongwu.R;

import java.io.File;

public class CheckUpdateDeviceBlePresenter implements CheckUpdateDeviceBleContract.Presenter {
    private final CheckUpdateDeviceBleContract.View mView;
    private String mCurrentVersion; //当前版本
    private String mNewVersion;     //最新版本
    /**
     * True only once a package has downloaded; most failure cases in the handler clear it, and
     * onUpdateClick reads it to choose between enabling DFU and checking again.
     */
    private boolean mHasNewVersion = false;
    private String mHubId;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the
     * constructing thread; the presenter must be created on a thread that has one, and every view
     * update then runs on that thread.
     */
    private Handler mHandler;

    /**
     * Registers itself with the view first and ends by calling start, so creating the presenter
     * immediately shows progress and begins a network check.
     */
    CheckUpdateDeviceBlePresenter(CheckUpdateDeviceBleContract.View updateView, String hubId) {
        mView = updateView;
        mHubId = hubId;
        mView.setPresenter(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:{//检测更新
                        mView.showProgress(false);
                        if (msg.arg1 == 0){
                            // obj is "new,current", e.g. "1.2,1.1" gives mNewVersion 1.2 and
                            // current 1.1; the whole string goes to the upgrade comments, and
                            // since the flag is true the new version is what is shown.
                            String strRec = (String) msg.obj;
                            mNewVersion = strRec.split(",")[0];
                            String currVer = strRec.split(",")[1];
                            mView.setUpgradeComments(strRec);
                            mHasNewVersion = true;
                            loadCurrentVersion(currVer);
                            mView.showNewVersion(mHasNewVersion,mHasNewVersion?mNewVersion:mCurrentVersion);
                        }else if (msg.arg1 == Constant.error_code_30020){
                            mHasNewVersion = false;
                            String currVer = (String) msg.obj;
                            loadCurrentVersion(currVer);
                            mView.showNewVersion(mHasNewVersion,mHasNewVersion?"":mCurrentVersion);
                        }else if (msg.arg1 == 1){
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                            mView.showToast(R.string.error_msg_download_firmware);
                        }else {
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                        }
                        break;
                    }

                    case 2:{//启用DFU更新
                        mView.showProgress(false);
                        if (msg.arg1 == 0){
                            String path = Environment.getExternalStorageDirectory() + "/";
                            StringBuilder sb = new StringBuilder(path).append("ehome/").append("app.zip");
                            // Inserts a colon after every two characters and drops the trailing
                            // one, so A1B2C3D4E5FF becomes A1:B2:C3:D4:E5:FF; mac[5] needs at
                            // least six two-character groups.
                            String szMac = msg.obj.toString().replaceAll("(.{2})", "$1:");
                            szMac = szMac.substring(0, szMac.length() - 1);
                            String mac[] = szMac.split(":");
                            //蓝牙ID
                            String newMac = (Integer.valueOf(mac[5], 16).intValue() + 1) % 256 + "";
                            newMac = String.format("%02x", Integer.valueOf(newMac));
                            newMac = newMac.toUpperCase();
                            newMac = mac[0] + ":" + mac[1] + ":" + mac[2] + ":" + mac[3] + ":" + mac[4]
                                    + ":" + newMac;
                            // A derived address equal to this literal is reported as a wrong MAC
                            // instead of starting the upgrade.
                            if (!newMac.equals("00:00:00:00:00:01")){
                                mView.upgradeFirmware(sb.toString(), newMac, mNewVersion);
                            }else {
                                mView.showToast(R.string.error_msg_wrong_hub_ble_mac);
                            }
                        }
                        // Runs for every DFU reply, successful ones included, so the flag is
                        // cleared and a later click checks again.
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        break;
                    }

                    case 3:{
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        break;
                    }

                    // Null server reply. enableDFU sets arg1 to 1, which keeps the flag and the
                    // shown version so the next click tries DFU again; checkUpdates leaves arg1 at
                    // its default 0, so the check is marked failed.
                    case 100:{
                        mView.showProgress(false);
                        if (msg.arg1 != 1){
                            mHasNewVersion = false;
                            mView.showCheckVersionErr();
                        }
                        mView.showToast(R.string.error_msg_network_error);
                        break;
                    }

                    case 101:{//检验签名错误
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        mView.showToast(R.string.error_msg_sign_error);
                        break;
                    }

                    case 102:{//蓝牙连接错误，未知错误
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        if (msg.arg1 == 1){
                            mView.showToast(R.string.error_msg_ble_connect);
                        }
                        break;
                    }

                    // Exception on a worker thread; only checkUpdates sets arg1 to 1, so only that
                    // path shows the unknown-error toast.
                    case 501:{
                        mView.showProgress(false);
                        mHasNewVersion = false;
                        mView.showCheckVersionErr();
                        if (msg.arg1 == 1){
                            mView.showToast(R.string.error_msg_unknown);
                        }
                        break;
                    }

                    default:break;
                }
            }
        };
        start();
    }

    @Override
    public void start() {
        // Starting the presenter is simply a fresh update check.
        checkUpdates();
    }

    /**
     * 加载当前版本
     * @param currentVersion
     */
    public void loadCurrentVersion(String currentVersion){
        // Kept because showNewVersion falls back to it when there is no new version.
        mCurrentVersion = currentVersion;
        mView.updateCurrentVersion(currentVersion);
    }

    /**
     * 检测更新
     */
    public void checkUpdates(){
        // Progress is shown on the caller's thread and hidden by whichever handler case receives
        // the outcome.
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Blocking cloud call kept off the calling thread; a null result becomes code
                    // 100.
                    ServerPackage sp = CloudCtrl.getInstance().CheckUpdateForHubBle(mHubId);
                    if (sp == null){
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }else {
                        if (sp.getRetCode() == 0){
                            // A retCode 0 reply must pass the session signature check before its
                            // data is read; failure becomes code 101.
                            if (!CloudSession.getInstance().CheckSign(sp)){
                                Message msg = new Message();
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                            }else {
                                String url = sp.getData().getString("HubBleUrl");
                                String currVersion = sp.getData().getString("CurrHubBleVer");
                                final String newVersion = sp.getData().getString("NewHubBleVer");
                                final String objStr = newVersion + "," + currVersion;

                                //下载文件
                                deleteUpgradeFile("app");
                                // Success posts code 1 with arg1 0 and the "new,current" string;
                                // failure posts code 1 with arg1 1; progress updates are ignored.
                                OkHttpUtil.getInstance().download(url, "/ehome/", new OkHttpUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.arg1 = 0;
                                        msg.obj = objStr;
                                        mHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.arg1 = 1;
                                        mHandler.sendMessage(msg);
                                    }
                                });
                            }
                        }else {
                            // Any nonzero retCode is forwarded as arg1; only
                            // Constant.error_code_30020 also carries the current version in obj.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = sp.getRetCode();
                            if (msg.arg1 == Constant.error_code_30020){//当前版本
                                msg.obj = sp.getData().getString("CurrHubBleVer");
                            }
                            mHandler.sendMessage(msg);

                        }
                    }
                }catch (Exception e){
                    // Any exception raised in this thread becomes code 501 with arg1 1.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);

                }
            }
        }).start();
    }


    /**
     * 点击升级
     */
    @Override
    public void onUpdateClick(){
        // With a downloaded package, asks the hub to enter DFU; otherwise the click repeats the
        // check.
        if (mHasNewVersion){
            enableDFU(mHubId);
        }else {
            checkUpdates();
        }
    }


    @Override
    public boolean isAvailable() {
        return false;
    }

    public void setmHasNewVersion(boolean mHasNewVersion) {
        this.mHasNewVersion = mHasNewVersion;
    }

    @Override
    public void deleteUpgradeFile(String name) {
        // Builds <external storage>/ehome/<name>.zip, so passing "app" targets the same file the
        // DFU step hands to the view; a missing file is skipped and the delete result is not
        // checked.
        String path = Environment.getExternalStorageDirectory() + "/";
        StringBuilder sb = new StringBuilder(path).append("ehome/").append(name+".zip");
        File file = new File(sb.toString());
        if (file.exists()){
            file.delete();
        }
    }

    @Override
    public void enableDFU(final String hubId) {
        mView.showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // On retCode 0 with a valid signature, obj gets the hub MAC from HubBleMac. A
                    // nonzero retCode still goes out as code 2 with that code in arg1 and no obj.
                    // A failed signature turns the same message into code 101 and returns early,
                    // so it is sent once.
                    ServerPackage sp = CloudCtrl.getInstance().EnableDFU(hubId);
                    if (sp == null){
                        Message msg = new Message();
                        msg.what = 100;
                        msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0){
                            if (!CloudSession.getInstance().CheckSign(sp)){
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }else {
                                msg.obj = sp.getData().getString("HubBleMac");
                            }
                        }
                        mHandler.sendMessage(msg);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    // arg1 stays 0 here, so code 501 from this path shows no toast.
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
