/*
 * Shows one BLE lock device as a view-pager page: its name, a signal icon derived from RSSI and a
 * battery icon derived from voltage, with menu controls to lock, unlock or delete it. Lock, unlock
 * and delete each run on a new thread and report through mHandler as a Message. Its what field is
 * 1 for a lock or unlock, 2 for a delete, and 100, 101 or 501 for a failed delete. Before starting
 * a command, the click handlers set operateType, and the handler reads it to decide whether a
 * success leaves isOpen true or false. initView must run before any command, because it creates
 * mHandler and loads bleBaseVo.
 */
package com.rentetor.dongwu.home.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.db.DBManager;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.CloudSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.log.LogEx;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lanretor.tools.bluetooth.le.BLEClient;

public class GenesisViewPagerFragment extends BaseFragment {
    private static final int REQUEST_CODE_UNLOCK = 999;
    /**
     * Delay in milliseconds before the first blink of the battery icon and between later toggles.
     */
    private static final int LOW_BATTERY_ANIM_DELAYED = 500;

    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.fab_bluetooth)
    FloatingActionButton mFabBluetooth;
    @BindView(R.id.fab_remote)
    FloatingActionButton mFabRemote;
    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;
    @BindView(R.id.tv_door_name)
    TextView mTvDoorName;
    @BindView(R.id.tv_door_status)
    TextView mTvDoorStatus;
    @BindView(R.id.iv_battery)
    ImageView mIvBattery;
    @BindView(R.id.iv_signal)
    ImageView mIvSignal;
    @BindView(R.id.iv_hub)
    ImageView mIvHub;

    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.color_0cd587)
    int color0cd587;

    private Handler mHandler;
    /**
     * Created on first use and then reused, so repeated show calls never stack dialogs.
     */
    AppCompatDialog progressDialog;

    private BleBaseVo bleBaseVo;
    /**
     * Set true when the charge is above 30. The blink runnable then makes the icon visible and
     * stops rescheduling.
     */
    private boolean cancelLowBatteryAnim = false;
    private boolean isOpen = false;//是否打开
    /**
     * Read by mHandler only when arg1 is 0. A value of 1 sets isOpen true and 2 sets it false; 0
     * changes nothing.
     */
    private int operateType = 0;//1打开2关闭

    /**
     * Does nothing once the activity is gone, so late worker results cannot touch a dead window.
     * Both branches check isShowing first, so calling it twice in a row is harmless.
     */
    public void showProgress(boolean show) {
        if (getActivity() == null
                || getActivity().isFinishing()
                || getActivity().isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        if (show) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * The device travels in the arguments Bundle under "data", so it survives the fragment being
     * recreated.
     */
    public static GenesisViewPagerFragment newInstance(BleBaseVo data) {

        Bundle args = new Bundle();
        args.putParcelable("data", data);
        GenesisViewPagerFragment fragment = new GenesisViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.item_genesis_view_pager;
    }

    @Override
    protected void initView() {
        // Created in initView, so results from the worker threads run on that thread. Every
        // message dismisses the progress dialog first, and codes 100 and 101 show an error.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showProgress(false);
                switch (msg.what) {
                    case 1: //开锁
                        // Here 0 only means the bytes were written over BLE. The new locked or
                        // unlocked state is taken from operateType.
                        if (msg.arg1 == 0) {//成功
                            if (operateType == 2) {
                                isOpen = false;
                                onLocked();
                            } else if (operateType == 1) {
                                isOpen = true;
                                onUnlocked();
                            }
                        } else if (msg.arg1 == 1) {//失败
                            showToast(R.string.error_msg_ble_connect);
                        } else if (msg.arg1 == 2) {//异常
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2: //删除设备
                        ((MainActivity) getActivity()).mPresenter.loadGroup();
                        break;
                    case 100:
                    case 101:
                    case 501:
                        showToast(R.string.error_msg_unknown);
                        break;
                }
            }
        };
        // Arguments from newInstance are required. Without them bleBaseVo stays null, and the next
        // calls dereference it.
        if(getArguments()!=null){
            bleBaseVo = getArguments().getParcelable("data");
        }
        initFabMenu();
        mTvDoorName.setText(bleBaseVo.getDevName());
        initSingleView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the icon follows the current voltage. A low charge starts a new
        // blink cycle.
        initBatteryView();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the blink while the page is not visible. The next onResume may restart it.
        mIvBattery.removeCallbacks(lowBatteryAnimRunnable);
    }

    /**
     * The RSSI is negated and placed in a band. For example, -65 becomes 65, which is full; -80
     * becomes 80, which is medium; -90 becomes 90, which is minimum. 70 and 85 fall in the
     * stronger band.
     */
    private void initSingleView() {
        int rssi = bleBaseVo.getRssi();
        rssi = -rssi;
        if (rssi <= 70) {
            mIvSignal.setImageResource(R.drawable.ic_signal_full);
        } else if (rssi > 70 && rssi <= 85) {
            mIvSignal.setImageResource(R.drawable.ic_signal_med);
        } else if (rssi > 85) {
            mIvSignal.setImageResource(R.drawable.ic_signal_min);
        }
    }

    private void initBatteryView() {
        // Integer division sets soc. For example, a voltage of 130 gives 65, which shows the 60
        // icon with no blink. A voltage of 50 gives 25, which shows the 20 icon and starts
        // blinking after 500 ms.
        int soc = bleBaseVo.getVoltage() / 2;
        if (soc > 30) {
            cancelLowBatteryAnim = true;
        } else {
            cancelLowBatteryAnim = false;
        }
        if (soc > 90) {
            mIvBattery.setImageResource(R.drawable.ic_battery_100);
        } else if (soc > 70 && soc <= 90) {
            mIvBattery.setImageResource(R.drawable.ic_battery_80);
        } else if (soc > 50 && soc <= 70) {
            mIvBattery.setImageResource(R.drawable.ic_battery_60);
        } else if (soc > 30 && soc <= 50) {
            mIvBattery.setImageResource(R.drawable.ic_battery_40);
        } else if (soc > 10 && soc <= 30) {
            mIvBattery.setImageResource(R.drawable.ic_battery_20);
            mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
        } else if (soc <= 10) {
            mIvBattery.setImageResource(R.drawable.ic_battery_0);
            mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
        }
    }

    /**
     * Toggles visibility every LOW_BATTERY_ANIM_DELAYED ms by posting itself again. isVisible
     * lives in the runnable and persists across restarts, so a new cycle may start with either
     * phase.
     */
    private Runnable lowBatteryAnimRunnable = new Runnable() {
        boolean isVisible = true;

        @Override
        public void run() {
            if (cancelLowBatteryAnim) {
                mIvBattery.setVisibility(View.VISIBLE);
            } else {
                if (isVisible) {
                    mIvBattery.setVisibility(View.INVISIBLE);
                } else {
                    mIvBattery.setVisibility(View.VISIBLE);
                }

                isVisible = !isVisible;
                mIvBattery.postDelayed(this, LOW_BATTERY_ANIM_DELAYED);
            }
        }
    };

    /**
     * The icon animation shrinks the menu icon from 1.0 to 0.2 in 50 ms, then grows it back in 150
     * ms with an overshoot. The icon swap happens at the start of the grow step.
     */
    private void initFabMenu() {
        AnimatorSet set = new AnimatorSet();
        //scaling animations
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);
        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);
        scaleInX.setDuration(150);
        scaleInY.setDuration(150);
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                //change the icon
                if (!mFabMenu.getChildAt(3).isEnabled()) {
                    return;
                }
                mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.icn_status_locked : R.drawable.ic_cancel);
            }
        });
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));
        mFabMenu.setIconToggleAnimatorSet(set);
        // The menu button sends a command based on isOpen. If open, it sends "EH1" with
        // operateType 2; if closed, it sends "EH2" with operateType 1.
        mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isOpen) {
                    operateType = 2;//关锁
                    unlock("EH1");
                } else {
                    operateType = 1;//开锁判断
                    unlock("EH2");
                }
            }
        });
    }





    @OnClick({R.id.fab_bluetooth, R.id.fab_remote, R.id.iv_edit})
    public void onClick(View v) {
        switch (v.getId()) {
            // These two buttons set operateType to match the command they send, as the menu
            // button does.
            case R.id.fab_bluetooth:
                //蓝牙开锁
                operateType = 1;
                unlock("EH2");
                // Closes the menu without animation once a command has started.
                mFabMenu.close(false);
                break;
            case R.id.fab_remote:
                //远程开锁
                operateType = 2;
                unlock("EH1");
                mFabMenu.close(false);
                break;
            case R.id.iv_edit:
                removeDevice(bleBaseVo);
                break;
            default:
                break;
        }
    }

    /**
     * Deletes on the server off the main thread. A null package reports 100. Return code 0 with a
     * valid signature deletes the local row and reports 2. A bad signature reports 101 and leaves
     * the database alone. Any other code reports 2 with that code in arg1. An exception reports
     * 501.
     */
    public void removeDevice(final BleBaseVo device) {
        showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //发起删除
                try {
                    ServerPackage sp = CloudCtrl.getInstance().DeleteDevice(device);
                    if (sp != null) {
                        //1:更新数据库
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = sp.getRetCode();
                        if (sp.getRetCode() == 0) {
                            boolean isSign = CloudSession.getInstance().CheckSign(sp);
                            if (isSign) {
                                DBManager.getInstance().deleteDevInfoByDevAddr(device.getDevAddr());
                            } else {
                                // The same message is reused with what changed. The early return
                                // stops it from being sent a second time below.
                                msg.what = 101;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 100;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 501;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Sends the command string's bytes, using the platform charset, over the device's BLE session.
     * If not connected, it first connects synchronously with Constant.BLE_Connect_TimeOut and
     * waits one second before sending. Every path ends with exactly one what-1 message, with arg1
     * set to 0 for sent, 1 for connect failed and 2 for an exception.
     */
    public void unlock(final String type) {
        LogEx.d("BleClient", "------");
        showProgress(true);
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                try {
                    byte[] bs = type.getBytes();
                    DevSession devSession = BLEClientUtil.getDevSession(bleBaseVo);
                    BLEClient client = devSession.getClient();
                    if (client.isM_Connected()) {
                        client.sendBytes(false, bs, 1, bleBaseVo.getDevTypeNo(), bleBaseVo.getBleVersion());
                        msg.arg1 = 0;
                    } else {
                        if (devSession.synchronousConnect(MyApplication.getContext(), Constant.BLE_Connect_TimeOut)) {
                            Thread.sleep(1000);
                            client.sendBytes(false, bs, 1, bleBaseVo.getDevTypeNo(), bleBaseVo.getBleVersion());
                            msg.arg1 = 0;
                        } else {
                            msg.arg1 = 1;//失败
                        }
                    }
                } catch (InterruptedException e) {
                    msg.arg1 = 2;//异常
                    e.printStackTrace();
                } catch (Exception e) {
                    msg.arg1 = 2;
                    e.printStackTrace();
                }
                // Sits after the try/catch, so both successes and caught failures dismiss the
                // progress dialog.
                mHandler.sendMessage(msg);
            }
        }).start();
    }



    /**
     * The menu icon switches to an animation-list drawable, so the cast to AnimationDrawable holds
     * as long as that resource stays an animation list. start plays its frames.
     */
    public void onUnlocked() {
        ImageView icon = mFabMenu.getMenuIconView();
        icon.setImageResource(R.drawable.animlist_unlock);
        mFabMenu.setMenuButtonColorNormal(color0cd587);
        AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
        animationDrawable.start();
    }

    /**
     * Restores the locked icon and the primary button color, undoing onUnlocked.
     */
    public void onLocked() {
        ImageView icon = mFabMenu.getMenuIconView();
        icon.setImageResource(R.drawable.icn_status_locked);
        mFabMenu.setMenuButtonColorNormal(colorPrimary);
    }

    /**
     * Skips the toast when the fragment is detached, because a handler message can arrive after
     * that.
     */
    public void showToast(int stringId) {
        if (getContext() == null) return;
        Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
    }
}
