/*
 * Shows one BLE device as a pager page: a background chosen by device type, its name, signal, hub
 * icon, battery and status text, plus a floating action menu (a single button for Door_Lock_D8)
 * that starts OTC, remote or Bluetooth unlocking. newInstance packs the device into the arguments,
 * and initView reads it into bleBaseVo and lays out the views. After that the host pushes updates
 * through notifyData, notifyHub, notifyIsOffline and notifyActionButton, and each of them ignores
 * records with another devAddr. Unlock taps and OTCCodeEvent start OtcUnlockActivity or
 * BRUnlockActivity. isUnlocking and two self-reposting blink loops are shared by these paths, so
 * initView must run before any notify call.
 */
package com.rentetor.dongwu.home.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleDoorLock2Vo;
import com.eh.vo.BleGarageVo;
import com.eh.vo.BleHomeDoorVo;
import com.eh.vo.BleSafeLockVo;
import com.eh.vo.BleSafelertVo;
import com.eh.vo.BleSensorVo;
import com.eh.vo.BleSmartBoltVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.service.NoServiceActivity;
import com.rentetor.dongwu.unlock.bluetoothandremote.BRUnlockActivity;
import com.rentetor.dongwu.unlock.otc.OtcUnlockActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.eventbus.OTCCodeEvent;
import com.rentetor.dongwu.utils.eventbus.UnLockEvent;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.warranty.WarrantyActivity;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.dongwu.widget.rangeseekbar.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lanretor.tools.bluetooth.le.BLEClient;
import com.lanretor.tools.dialog.RectangleAlertDialog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockViewPagerFragment extends BaseFragment{

    /**
     * Half-period of both blink loops in milliseconds, and also the delay before their first tick.
     * Each tick flips visibility once, so a full hide-and-show cycle takes 1000 ms, and a cancel
     * flag set by a status update takes effect within 500 ms.
     */
    private static final int LOW_BATTERY_ANIM_DELAYED = 500;
    /**
     * Request code for every unlock screen started from this page. The screens are started through
     * getActivity().startActivityForResult, so the result goes to the host activity and reaches
     * onActivityResult below only if the activity passes it on.
     */
    public static final int REQUEST_CODE_UNLOCK = 0x03e7;
    /**
     * Child index 3 of this menu is read as a FloatingActionButton in onUnlocked, onLocked and the
     * icon-swap listener in initFabMenu. Reordering the buttons in the layout therefore changes
     * which button those methods recolor, enable or test.
     */
    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;
    @BindView(R.id.ll_status)
    LinearLayout mAllStatus;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    /**
     * Hub icon. It shows ic_hub for hub status 0 and 3, shows ic_nohub and blinks for status 2,
     * and is hidden for status 1. For Door_Lock2_NBIOT it is GONE whatever the status.
     */
    @BindView(R.id.iv_hub)
    ImageView mIvHub;
    /**
     * Signal icon drawn from an RSSI by initSingleView and notifyHub. notifyIsOffline hides it
     * when the BLE link is down.
     */
    @BindView(R.id.iv_signal)
    ImageView mIvSignal;
    @BindView(R.id.iv_battery)
    ImageView mIvBattery;
    @BindView(R.id.tv_door_name)
    TextView mTvDoorName;
    @BindView(R.id.tv_door_status)
    TextView mTvDoorStatus;
    /**
     * Made visible by notifyIsOffline when there is no BLE connection. Tapping it opens the
     * device-offline trouble-shooting dialog.
     */
    @BindView(R.id.tv_offline)
    TextView mTvOffline;
    /**
     * Filled only for Safelert devices, with the temperature and humidity lines that notifyData
     * builds.
     */
    @BindView(R.id.all_status)
    TextView mTvAllStatus;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.fab_otc)
    FloatingActionButton mFabOtc;
    @BindView(R.id.fab_remote)
    FloatingActionButton mFabRemote;
    @BindView(R.id.fab_bluetooth)
    FloatingActionButton mFabBluetooth;
    /**
     * Tapping this row opens a trouble-shooting dialog, but only when currHubStatus is 2 or 3.
     */
    @BindView(R.id.linearlayout_hub)
    LinearLayout mLinearLayoutHub;

    /**
     * Used only for Door_Lock_D8, which shows this single unlock button instead of the floating
     * menu. onUnlocked and onLocked swap its image and background.
     */
    @BindView(R.id.unlock_img)
    ImageView unlock_img;

    @BindView(R.id.unlock_btn_layout)
    RelativeLayout unlock_btn_layout;

    @BindColor(R.color.colorPrimary)
    int colorPrimary;

    /**
     * Given to menu child 3 as its disabled color in onUnlocked, so that button shows the unlocked
     * color while it is disabled.
     */
    @BindColor(R.color.color_0cd587)
    int color0cd587;

    /**
     * Sent to BRUnlockActivity as "extra_unlock_type". It is set to 0 before the OTC screen or
     * editing; 1 when the phone's own BLE route is chosen; 2 when the hub route is chosen; for
     * Garage it is 4 on most paths and 3 only on the hub path that has a remote-unlock purchase.
     */
    private int unlockType = 0;
    //是否停止低电量闪烁
    private boolean cancelLowBatteryAnim = false;
    //是否停止hub离线闪烁
    private boolean cancelHubOfflineAnim = false;
    /**
     * Guards initBatteryView so that only one battery blink loop is posted at a time. The loop
     * clears it when it stops, and onStop clears it after removing a pending tick, so a later
     * initBatteryView can start a fresh loop.
     */
    private boolean isBatteryFlashing = false;
    /**
     * Set by notifyHub when it posts the hub loop, and again by the loop on each tick. notifyHub
     * checks it so it does not post a second loop.
     */
    private boolean isHubFlashing = false;
    /**
     * True only after notifyHub reports status 0 or 3; initView resets it. It is passed to
     * OtcUnlockActivity as HUB_ONLINE_STATUS.
     */
    private boolean isHubOnline = false;

    /**
     * Last status given to notifyHub. The hub blink loop reads it to keep the icon hidden for
     * status 1 when it stops, and the hub-row click reads it to pick a dialog.
     */
    private int currHubStatus = 0;

    /**
     * Set from the anti-lock field of door-lock records in notifyData. When it is true, a remote
     * tap on Door_Lock or Door_Lock1_Nordic asks for confirmation before unlocking.
     */
    private boolean mStrM8 = false;

    private int cnt = 0 ;

    /**
     * Battery blink loop. Each run flips mIvBattery between INVISIBLE and VISIBLE and reposts
     * itself on the same view every 500 ms. Once cancelLowBatteryAnim is true, the next run leaves
     * the icon VISIBLE, clears isBatteryFlashing and does not repost, so the loop ends.
     */
    private Runnable lowBatteryAnimRunnable = new Runnable() {
        boolean isVisible = true;

        @Override
        public void run() {
            // Returning here ends the loop without a repost and leaves isBatteryFlashing as it
            // was; onStop is what clears the flag in that case.
            if (mIvBattery == null) {
                return;
            }
            if (cancelLowBatteryAnim) {
                mIvBattery.setVisibility(View.VISIBLE);
                isBatteryFlashing = false;
            } else {
                if (isVisible) {
                    mIvBattery.setVisibility(View.INVISIBLE);
                } else {
                    mIvBattery.setVisibility(View.VISIBLE);
                }
                // The phase lives on the Runnable itself, not in a local, so it carries over into
                // a later loop. If a loop stopped after an odd number of ticks, the next loop's
                // first tick shows an icon that is already visible.
                isVisible = !isVisible;
                // The tick is posted on the view itself, which is why onStop can drop a pending
                // tick with mIvBattery.removeCallbacks.
                mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
            }
        }
    };

    /**
     * Hub blink loop for hub status 2. It works like the battery loop but on mIvHub, and
     * isHubFlashing marks it as running. notifyHub stops it by setting cancelHubOfflineAnim when
     * the status becomes 0 or 1.
     */
    private Runnable hubOfflineAnimRunnable = new Runnable() {
        boolean isVisible = true;

        @Override
        public void run() {
            if (mIvHub == null) {
                return;
            }
            // When stopping, the icon is made visible again except for status 1 and
            // Door_Lock2_NBIOT. notifyHub hides the icon in those two cases, and making it visible
            // here would undo that.
            if (cancelHubOfflineAnim) {
                if (currHubStatus != 1 && bleBaseVo.getDevTypeNo() != Constant.Door_Lock2_NBIOT) {
                    mIvHub.setVisibility(View.VISIBLE);
                }
                isHubFlashing = false;
            } else {
                // Re-asserted on every tick, so notifyHub keeps skipping a second post while this
                // loop is alive.
                isHubFlashing = true;
                if (isVisible) {
                    mIvHub.setVisibility(View.INVISIBLE);
                } else {
                    mIvHub.setVisibility(View.VISIBLE);
                }
                isVisible = !isVisible;
                mIvHub.postDelayed(hubOfflineAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
            }
        }
    };

    /**
     * The device this page shows. initView sets it from the arguments, and notifyData overwrites
     * selected fields from each matching update, so it holds the latest known state of this
     * device.
     */
    public BleBaseVo bleBaseVo;

    /**
     * The record is stored under "data", the key initView reads back. Creating the fragment any
     * other way leaves bleBaseVo null when initView dereferences it.
     */
    public static LockViewPagerFragment newInstance(BleBaseVo bleBaseVo){
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", bleBaseVo);
        LockViewPagerFragment fragment = new LockViewPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.item_lock_view_pager;
    }

    /**
     * Sets up the page in a fixed order: EventBus registration, reading the device from the
     * arguments, a background per device type, choosing between the floating menu and the D8
     * button, the name, and the signal icon.
     */
    @Override
    protected void initView() {
        //未注册时才注册，防止重复订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // bleBaseVo must be non-null past this point, because every following step reads its type
        // or address.
        if (getArguments() != null) {
            bleBaseVo = getArguments().getParcelable("data");
        }
        // Hub state is unknown until the first notifyHub call, so OTC starts with
        // HUB_ONLINE_STATUS false.
        isHubOnline = false;
        //初始化背景
        if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock || bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic){
                mIvBg.setBackgroundResource(R.drawable.img_doorlock_1);
        }  else if (bleBaseVo.getDevTypeNo() == Constant.ProLogic || bleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
            // For ProLogic and ScanLogic the image depends on the first character of devAddr: an
            // address starting with '1' gets homepage_safelock and one starting with '2' gets
            // bitmap. Any other first character, or an empty address, keeps the layout's default
            // background.
            if (bleBaseVo.getDevAddr() != null && bleBaseVo.getDevAddr().length() > 0 && bleBaseVo.getDevAddr().charAt(0) == '1') {
                mIvBg.setBackgroundResource(R.drawable.homepage_safelock);
            }
            if (bleBaseVo.getDevAddr() != null && bleBaseVo.getDevAddr().length() > 0 && bleBaseVo.getDevAddr().charAt(0) == '2') {
                mIvBg.setBackgroundResource(R.drawable.bitmap);
            }
        } else if (bleBaseVo.getDevTypeNo() == Constant.Nine_G) {
            mIvBg.setBackgroundResource(R.drawable.ic_9g_main);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock2) {
            mIvBg.setBackgroundResource(R.drawable.img_doorlock2);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
            mIvBg.setBackgroundResource(R.drawable.homepage_z8);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
            mIvBg.setBackgroundResource(R.drawable.homepage_thirdlock);
        } else if(bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8){
            mIvBg.setBackgroundResource(R.drawable.img_door_look_d88);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
            mIvBg.setBackgroundResource(R.drawable.img_doorlock2_nb);
            // NBIOT locks lose the Bluetooth and remote buttons. initFabMenu, called further down,
            // hides them again for the same type.
            mFabBluetooth.setVisibility(View.GONE);
            mFabRemote.setVisibility(View.GONE);
        } else if (bleBaseVo.getDevTypeNo() == Constant.DoorSensor) {
            mIvBg.setBackgroundResource(R.drawable.homepage_sensor);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Safelert) {
            mFabMenu.setVisibility(View.GONE);
            mIvBg.setBackgroundResource(R.drawable.homepage_safemonitor);
        }else if (bleBaseVo.getDevTypeNo() == Constant.Garage) {
            mIvBg.setBackgroundResource(R.drawable.homepage_garagecontroller);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            mIvBg.setBackgroundResource(R.drawable.homepage_smartbolt_new);
        }
        // D8 uses unlock_btn_layout in place of the menu, and Safelert shows neither. Every other
        // type gets the menu and its button setup in initFabMenu, which itself hides the menu
        // again for DoorSensor.
        if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8){
          unlock_btn_layout.setVisibility(View.VISIBLE);
          mFabMenu.setVisibility(View.GONE);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Safelert){
            unlock_btn_layout.setVisibility(View.GONE);
            mFabMenu.setVisibility(View.GONE);
        } else {
            unlock_btn_layout.setVisibility(View.GONE);
            mFabMenu.setVisibility(View.VISIBLE);
            initFabMenu();
        }
        //初始化文字内容
        mTvDoorName.setText(bleBaseVo.getDevName());
        //初始化蓝牙信号
        if(BLEClientUtil.getDevSession(bleBaseVo).isInRangeWithPhone() || bleBaseVo.getDevTypeNo() == Constant.Safelert) {
            // Only drawn when the session reports the phone in range, or for Safelert, which
            // always shows the signal icon. Otherwise the icon keeps its layout state until a
            // later update.
            initSingleView();
        }
    }

    /**
     * Pairs with the registration in initView. Once unregistered, events stop reaching a page
     * whose views are gone, and the check lets initView register again when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Recolors and enables one action button for the matching device: the OTC button when hubType
     * is 1, the remote button when it is 2 or 3. It acts only for safe-lock, home-door,
     * door-lock2, garage and smart-bolt records. Two policy blocks follow, chosen by
     * MyApplication.getIsLiberty() and the device type. When the flag is "1" or "3" and the type
     * is Door_Lock2 or Door_Lock3, both blocks run and the second overwrites the first.
     */
    public void notifyActionButton(BleBaseVo vo, int hubType, boolean inRange){
        if(vo.getDevAddr().equals(bleBaseVo.getDevAddr())) {
            if (vo instanceof BleSafeLockVo || vo instanceof BleHomeDoorVo || vo instanceof BleDoorLock2Vo|| vo instanceof BleGarageVo || vo instanceof BleSmartBoltVo) {
                // devAddr must be a decimal number here, because Long.valueOf throws
                // NumberFormatException for anything else. The same lookup appears in initFabMenu,
                // onClick, handUnlock and the OTC event handler.
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(vo.getDevAddr()));
                if (MyApplication.getIsLiberty().equalsIgnoreCase("1") || MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                    // OTC button, first policy. For role "1" it is enabled only when the OTC
                    // service is bought and the hub is in range. When inRange is false the button
                    // keeps whatever state it had. Any other role disables it.
                    if (hubType == 1) {
                        if (bleBaseVo.getRoleType().equals("1")) {
                            if (inRange) {
                                LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                                if (devSession.isHasBuyOtcUnlock() && devSession.isInRangeWithHub()) {
                                    LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                                    // Throughout this class the label color triple starting with
                                    // -1 goes together with setEnabled(true), and the one starting
                                    // with -2130706433 goes together with setEnabled(false); the
                                    // last two values are the same in both triples.
                                    mFabOtc.setLabelColors(-1, -1617853, -1711276033);
                                    mFabOtc.setColorNormal(-1);
                                    mFabOtc.setEnabled(true);
                                } else {
                                    LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                                    mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
                                    mFabOtc.setColorNormal(-2130706433);
                                    mFabOtc.setEnabled(false);
                                }
                            }
                        } else {
                            mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
                            mFabOtc.setColorNormal(-2130706433);
                            mFabOtc.setEnabled(false);
                        }
                    } else if (hubType == 2) {
                        LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                        if (!devSession.isInRangeWithPhone() && !devSession.isInRangeWithHub()) {
                            mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
                            mFabRemote.setColorNormal(-2130706433);
                            mFabRemote.setEnabled(false);
                        } else {
                            LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                            mFabRemote.setLabelColors(-1, -1617853, -1711276033);
                            mFabRemote.setColorNormal(-1);
                            mFabRemote.setEnabled(true);
                        }
                    } else if (hubType == 3) {
                        if (!devSession.isInRangeWithPhone() && !devSession.isInRangeWithHub()) {
                            LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                            mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
                            mFabRemote.setColorNormal(-2130706433);
                            mFabRemote.setEnabled(false);
                        } else {
                            LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                            mFabRemote.setLabelColors(-1, -1617853, -1711276033);
                            mFabRemote.setColorNormal(-1);
                            mFabRemote.setEnabled(true);
                        }
                    }
                }
                // Second policy. It applies when the flag is "2", and for Door_Lock3 and
                // Door_Lock2 whatever the flag is.
                if (MyApplication.getIsLiberty().equalsIgnoreCase("2") || bleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || bleBaseVo.getDevTypeNo() == Constant.Door_Lock2) {
                    if (hubType == 1) {
                        if (bleBaseVo.getRoleType().equals("1")) {
                            if (inRange) {
                                mFabOtc.setLabelColors(-1, -1617853, -1711276033);
                                mFabOtc.setColorNormal(-1);
                                mFabOtc.setEnabled(true);
                            } else {
                                mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
                                mFabOtc.setColorNormal(-2130706433);
                                // When not in range the button gets the disabled colors but is
                                // enabled exactly when the OTC service is not bought. Example: no
                                // purchase and inRange false leaves the button grey yet tappable.
                                if (devSession.isHasBuyOtcUnlock()) {
                                    mFabOtc.setEnabled(false);
                                } else {
                                    mFabOtc.setEnabled(true);
                                }
                            }
                        } else {
                            mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
                            mFabOtc.setColorNormal(-2130706433);
                            mFabOtc.setEnabled(false);
                        }
                    } else if (hubType == 2) {
                        if (!devSession.isInRangeWithPhone() && !devSession.isInRangeWithHub()) {
                            mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
                            mFabRemote.setColorNormal(-2130706433);
                            mFabRemote.setEnabled(false);
                        } else {
                            // Hub in range but phone out of range: the remote button is enabled
                            // only if inRange is true or remote unlock is bought. With the phone
                            // in range it is enabled without those checks.
                            if (!devSession.isInRangeWithPhone()) {
                                if (inRange || devSession.isHasBuyRemoteUnlock()) {
                                    mFabRemote.setLabelColors(-1, -1617853, -1711276033);
                                    mFabRemote.setColorNormal(-1);
                                    mFabRemote.setEnabled(true);
                                } else {
                                    mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
                                    mFabRemote.setColorNormal(-2130706433);
                                    mFabRemote.setEnabled(false);
                                }
                            } else {
                                mFabRemote.setLabelColors(-1, -1617853, -1711276033);
                                mFabRemote.setColorNormal(-1);
                                mFabRemote.setEnabled(true);
                            }
                        }
                    } else if (hubType == 3) {
                        if (!devSession.isInRangeWithPhone() && !devSession.isInRangeWithHub()) {
                            mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
                            mFabRemote.setColorNormal(-2130706433);
                            mFabRemote.setEnabled(false);
                        } else {
                            if (!devSession.isInRangeWithPhone()) {
                                if (inRange || devSession.isHasBuyRemoteUnlock()) {
                                    mFabRemote.setLabelColors(-1, -1617853, -1711276033);
                                    mFabRemote.setColorNormal(-1);
                                    mFabRemote.setEnabled(true);
                                } else {
                                    mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
                                    mFabRemote.setColorNormal(-2130706433);
                                    mFabRemote.setEnabled(false);
                                }
                            } else {
                                mFabRemote.setLabelColors(-1, -1617853, -1711276033);
                                mFabRemote.setColorNormal(-1);
                                mFabRemote.setEnabled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the offline label for the matching device. isConnBle true hides the label. Otherwise
     * the label is shown and the signal icon hidden when there is no BLE client, or when the
     * client is not connected and MyApplication.getIsOperating() is false.
     */
    public void notifyIsOffline(BleBaseVo vo, boolean isConnBle, boolean isForce){
        if(vo.getDevAddr().equals(bleBaseVo.getDevAddr())) {
            mTvOffline.setTextColor(Color.RED);
                // isForce, or the Safelert type, redraws the signal icon from the stored RSSI
                // before the label is decided, so a later branch can still hide it.
                if (isForce || bleBaseVo.getDevTypeNo() == Constant.Safelert)
                    initSingleView();
            if(isConnBle){
                mTvOffline.setVisibility(View.INVISIBLE);
            }else {
                //设备在线，但是无法连接蓝牙
                BLEClient client = BLEClientUtil.getDevSession(bleBaseVo).getClient();
                if(client != null){
                    // While the app reports an operation in progress, a disconnected client does
                    // not mark the page offline, and the label and icon keep their current state.
                    if(!MyApplication.getIsOperating()&&!client.isM_Connected()) {
                        mTvOffline.setVisibility(View.VISIBLE);
                        mIvSignal.setVisibility(View.GONE);
                    }
                }else {
                    mTvOffline.setVisibility(View.VISIBLE);
                    mIvSignal.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies a hub status to the matching device: the hub icon, isHubOnline, the blink loop and,
     * for statuses 1 to 3, a refresh of the remote button. When isVisible is false it also redraws
     * the signal icon from the rssi argument.
     */
    public void notifyHub(BleBaseVo vo, int hubStatus, int rssi, boolean isVisible){
        if(!vo.getDevAddr().equals(bleBaseVo.getDevAddr())){
            return;
        }
        currHubStatus = hubStatus;
        // Statuses 0 and 1 stop a running blink loop within one 500 ms tick. Any other value sets
        // the flag to false, so a running loop keeps going. Example: status 2 starts blinking,
        // then status 3 sets ic_hub, and that ic_hub icon keeps blinking.
        if(hubStatus == 0 || hubStatus == 1){
            cancelHubOfflineAnim = true;
        }else{
            cancelHubOfflineAnim = false;
        }
        if(hubStatus == 0){
            isHubOnline = true;
            mIvHub.setImageResource(R.drawable.ic_hub);
            mIvHub.setVisibility(View.VISIBLE);
        }else if(hubStatus == 1){
            isHubOnline = false;
            mIvHub.setVisibility(View.INVISIBLE);
            // Statuses 1, 2 and 3 refresh the remote button through the hubType 3 rules with
            // inRange false; status 0 does not.
            notifyActionButton(vo, 3, false);
        }else if(hubStatus == 2){
            isHubOnline = false;
            mIvHub.setImageResource(R.drawable.ic_nohub);
            // Prevents a second loop. Example: two status-2 reports 100 ms apart post the Runnable
            // only once, because the first report already set isHubFlashing.
            if(!isHubFlashing){
                isHubFlashing = true;
                mIvHub.postDelayed(hubOfflineAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
            }
            notifyActionButton(vo, 3, false);
        }else if(hubStatus == 3){
            isHubOnline = true;
            mIvHub.setImageResource(R.drawable.ic_hub);
            mIvHub.setVisibility(View.VISIBLE);
            notifyActionButton(vo, 3, false);
        }
        // Runs after the status branches, so NBIOT locks never show the hub icon whatever status
        // arrives.
        if(vo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
            mIvHub.setVisibility(View.GONE);
        }

        if(!isVisible && bleBaseVo.getDevTypeNo() != Constant.Safelert){
            int tmp_rssi = -rssi;
            mIvSignal.setVisibility(View.VISIBLE);
            // RSSI is negated and bucketed: 1 to 70 gives full, 71 to 85 medium, above 85 minimum,
            // and 0 hides the icon. Example: rssi -78 gives 78, which is medium. A positive rssi
            // matches no branch and leaves the icon visible with its previous image.
            if (tmp_rssi <= 70 && tmp_rssi > 0) {
                mIvSignal.setImageResource(R.drawable.ic_signal_full);
            } else if (tmp_rssi > 70 && tmp_rssi <= 85) {
                mIvSignal.setImageResource(R.drawable.ic_signal_med);
            } else if (tmp_rssi > 85) {
                mIvSignal.setImageResource(R.drawable.ic_signal_min);
            } else if (tmp_rssi == 0) {
                mIvSignal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Main refresh for the matching device. It hides the offline label, copies rssi, voltage, MAC
     * and role into bleBaseVo, builds the status text and menu icon from the record's subclass,
     * then redraws the name, the signal icon when bFlag is set or the type is Safelert, and the
     * battery icon.
     */
    public void notifyData(BleBaseVo vo, boolean bFlag) {
        // Returning while detached matters because the branches below call getString and
        // getActivity, which need an attached fragment.
        if(getActivity() == null){
            return;
        }
        if (vo.getDevAddr().equals(bleBaseVo.getDevAddr())) {
            // Passing true as isConnBle means a data update always hides the offline label, and
            // bFlag decides whether the signal icon is redrawn.
            notifyIsOffline(vo, true, bFlag);
            bleBaseVo.setRssi(vo.getRssi());
            if (vo.getDevTypeNo() == Constant.DoorSensor) {
                // A door sensor's voltage is replaced by a fixed value. Traced through
                // initBatteryView's default thresholds: a reading of 0 becomes 180, then 900,
                // which shows ic_battery_100; any other reading becomes 110, then 550, which shows
                // ic_battery_0 and starts blinking.
                if (vo.getVoltage() == 0) {
                    bleBaseVo.setVoltage(180);
                } else {
                    bleBaseVo.setVoltage(110);
                }
            } else {
                bleBaseVo.setVoltage(vo.getVoltage());
            }

            bleBaseVo.setMacAddr(vo.getMacAddr());
            // A null role in the update keeps the stored role. Later code calls equals on
            // getRoleType, so the stored value must not become null.
            if (vo.getRoleType() != null) {
                bleBaseVo.setRoleType(vo.getRoleType());
            }
            if (vo instanceof BleSafeLockVo) {
                String strStatus = "";
                final BleSafeLockVo safeLockVo = (BleSafeLockVo) vo;
                // Door status "2" shows the locked state. "1" first tells the presenter which
                // device was unlocked and then runs onUnlocked. Any other value leaves the lock
                // icon alone.
                if (safeLockVo.getDoorStatus().equals("2")) {
                    onLocked();
                }else if (safeLockVo.getDoorStatus().equals("1")) {
                    ((MainActivity)getActivity()).mPresenter.updateCurrUnlockBleBaseVo(safeLockVo);
                    onUnlocked();
                }
                if (safeLockVo.getLinkStatus().equals("1")) {
                    strStatus = strStatus + getString(R.string.status_link) + " | ";
                } else if (safeLockVo.getLinkStatus().equals("2")) {
                    strStatus = strStatus + "";
                }
                if (safeLockVo.getDoorOpenOverTime().equals("1")) {
                    strStatus = strStatus + getString(R.string.status_door_open_overtime) + " | ";
                } else if (safeLockVo.getDoorOpenOverTime().equals("2")) {
                    strStatus = strStatus + "";
                }
                if (strStatus != null && !strStatus.equals("")) {
                    // Each fragment of the text ends in " | ". Cutting the last two characters
                    // drops the final "| ", so "A | B | " is shown as "A | B ".
                    mTvDoorStatus.setText(strStatus.substring(0, strStatus.length() - 2));
                    mTvDoorStatus.setTextColor(0xffff0000);
                } else {
                    mTvDoorStatus.setText("");
                }
            } else if (vo instanceof BleSmartBoltVo) {
                String strStatus="";
                final BleSmartBoltVo smartBoltVo = (BleSmartBoltVo) vo;
                    // Per-device preferences, named by the device address, decide whether the
                    // status line is shown at all. A missing "doorstate" key counts as "1", which
                    // shows it.
                    SharedPreferences sp = getActivity().getSharedPreferences(smartBoltVo.getDevAddr(), Context.MODE_PRIVATE);
                    String doorstate = sp.getString("doorstate", "1");  // 获取本地保存的
                    if (doorstate.equals("1")) {
                        mTvDoorStatus.setVisibility(View.VISIBLE);
                    } else {
                        mTvDoorStatus.setVisibility(View.GONE);
                    }
                if (smartBoltVo.getLockStatus().equals("2")) {
                    onLocked();
                } else if (smartBoltVo.getLockStatus().equals("1")) {
                    ((MainActivity)getActivity()).mPresenter.updateCurrUnlockBleBaseVo(smartBoltVo);
                    onUnlocked();
                }
                // Settings are an "&"-separated string keyed by devID, and field index 5 decides
                // whether the door open/closed text is added. A non-empty string must therefore
                // hold at least six fields, or arr[5] throws. An empty string adds the text
                // without that check.
                String smartBoltSettings = MyApplication.getSmartBoltSettings(bleBaseVo.getDevID() + "");
                if (smartBoltSettings.length() != 0){
                    String[] arr = smartBoltSettings.split("&");
                    if (arr[5].equalsIgnoreCase("1")) {
                        if (smartBoltVo.getDoorStatus().equals("2")) {
                            strStatus = strStatus + getString(R.string.door_open) + " | ";
                        } else if (smartBoltVo.getDoorStatus().equals("1")) {
                            strStatus = strStatus + getString(R.string.door_close) + " | ";
                        }
                    }
                } else {
                    if (smartBoltVo.getDoorStatus().equals("2")) {
                        strStatus = strStatus + getString(R.string.door_open) + " | ";
                    } else if (smartBoltVo.getDoorStatus().equals("1")) {
                        strStatus = strStatus + getString(R.string.door_close) + " | ";
                    }
                }
                if (strStatus != null && !strStatus.equals("")) {
                    mTvDoorStatus.setText(strStatus.substring(0, strStatus.length() - 2));
                    mTvDoorStatus.setTextColor(0xffff0000);
                } else {
                    mTvDoorStatus.setText("");
                }
            } else if (vo instanceof BleHomeDoorVo) {
                String strStatus = "";
                final BleHomeDoorVo homeDoorVo =(BleHomeDoorVo) vo;
                // The background image is chosen from the bolt and lock codes together. Each of
                // the four combinations of "1" and "2" has its own image, and any other pair keeps
                // the current background.
                if (homeDoorVo.getBoltMain().equals("2")  && homeDoorVo.getIsLocked().equals("1") ) {
                            mIvBg.setBackgroundResource(R.drawable.img_doorlock_1);
                } else if (homeDoorVo.getBoltMain().equals("1") && homeDoorVo.getIsLocked().equals("2")){
                            mIvBg.setBackgroundResource(R.drawable.img_doorlock_2);

                } else if (homeDoorVo.getBoltMain().equals("1") && homeDoorVo.getIsLocked().equals("1")){
                            mIvBg.setBackgroundResource(R.drawable.img_doorlock_3);
                } else if (homeDoorVo.getBoltMain().equals("2") && homeDoorVo.getIsLocked().equals("2")) {
                            mIvBg.setBackgroundResource(R.drawable.img_doorlock_4);
                }
                if (homeDoorVo.getIsNormallyOpen().equals("1")) {
                    strStatus = strStatus + getString(R.string.status_normally_open1) + " | ";
                } else if (homeDoorVo.getIsNormallyOpen().equals("2")) {
                    strStatus = strStatus + getString(R.string.status_normally_open2) + " | ";
                }
                if (homeDoorVo.getVistor().equals("1")) {
                    strStatus = strStatus + getString(R.string.status_visitor1) + " | ";
                } else if (homeDoorVo.getVistor().equals("2")) {
                    strStatus = strStatus + getString(R.string.status_visitor2) + " | ";
                }
                // isLocked "2" sets mStrM8, which makes a later remote tap ask for confirmation.
                // "1" clears it, and other codes leave it as it was.
                if (homeDoorVo.getIsLocked().equals("1")) {
                    strStatus = strStatus + getString(R.string.status_antilock1) + " | ";
                    mStrM8 = false;
                } else if (homeDoorVo.getIsLocked().equals("2")) {
                    strStatus = strStatus + getString(R.string.status_antilock2) + " | ";
                    mStrM8 = true;
                }
                // Only Door_Lock and Door_Lock1_Nordic add the bolt line: boltMain "2" gives the
                // close text and any other value gives the open text.
                if(vo.getDevTypeNo() == Constant.Door_Lock || vo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                    if (homeDoorVo.getBoltMain().equals("2")) {
                        strStatus = strStatus + getString(R.string.status_door_close_cell) + " | ";
                    } else {
                        strStatus = strStatus + getString(R.string.status_door_open_cell) + " | ";
                    }
                }
                if (strStatus != null && !strStatus.equals("")) {
                    mTvDoorStatus.setText(strStatus.substring(0, strStatus.length() - 2));
                    mTvDoorStatus.setTextColor(0xffff0000);
                } else {
                    mTvDoorStatus.setText("");
                }
            } else if (vo instanceof BleDoorLock2Vo) {
                String strStatus = "";
                BleDoorLock2Vo doorLock2Vo = (BleDoorLock2Vo)vo;
                // The subtype is copied because the D8 text below depends on it and other code
                // reads it from bleBaseVo.
                bleBaseVo.setDevSubType(doorLock2Vo.getDevSubType());
                // For D8, subtype 4 adds only the door text, and subtypes 5, 6 and 7 add the door
                // text plus a bolt line. The door text appears only when the D8 setting for this
                // address equals "Y", ignoring case. Other subtypes add nothing.
                if(doorLock2Vo.getDevTypeNo() == Constant.Door_Lock_D8){
                    if(doorLock2Vo.getDevSubType() == 4){
                        if (doorLock2Vo.getIsClosed().equals("1")) {
                            if("Y".equalsIgnoreCase(MyApplication.getD8DoorSettings(bleBaseVo.getDevAddr()))) {
                                strStatus = strStatus + getString(R.string.status_door_open) + " | ";
                            }
                        } else if (doorLock2Vo.getIsClosed().equals("2")) {
                            if("Y".equalsIgnoreCase(MyApplication.getD8DoorSettings(bleBaseVo.getDevAddr()))) {
                                strStatus = strStatus + getString(R.string.status_door_close) + " | ";
                            }
                        }
                    }else if(doorLock2Vo.getDevSubType() == 7 || doorLock2Vo.getDevSubType() == 6 || doorLock2Vo.getDevSubType() == 5){
                        if (doorLock2Vo.getIsClosed().equals("1")) {
                            if("Y".equalsIgnoreCase(MyApplication.getD8DoorSettings(bleBaseVo.getDevAddr()))) {
                                strStatus = strStatus + getString(R.string.status_door_open) + " | ";
                            }
                        } else if (doorLock2Vo.getIsClosed().equals("2")) {
                            if("Y".equalsIgnoreCase(MyApplication.getD8DoorSettings(bleBaseVo.getDevAddr()))) {
                                strStatus = strStatus + getString(R.string.status_door_close) + " | ";
                            }
                        }
                        if (doorLock2Vo.getBoltMain().equals("1")) {
                            strStatus = strStatus + getString(R.string.status_door_open_cell) + " | ";
                        } else {
                            strStatus = strStatus + getString(R.string.status_door_close_cell) + " | ";
                        }
                    }
                }else {
                    // Non-D8 door locks: Z8 gets only the visitor text. The others also get arming
                    // and anti-lock text.
                    if(doorLock2Vo.getDevTypeNo() != Constant.Door_Lock_Z8 && doorLock2Vo.getDevTypeNo() != Constant.Door_Lock_D8){
                        if (doorLock2Vo.getArming().equals("1")) {
                            strStatus = strStatus + getString(R.string.status_arming1) + " | ";
                        } else if (doorLock2Vo.getArming().equals("2")) {
                            strStatus = strStatus + getString(R.string.status_arming2) + " | ";
                        }
                    }
                    if(doorLock2Vo.getDevTypeNo() != Constant.Door_Lock_Z8 && doorLock2Vo.getDevTypeNo() != Constant.Door_Lock_D8) {
                        // The anti-lock codes here run opposite to the home-door branch: antiLock
                        // "1" sets mStrM8 and "2" clears it.
                        if (doorLock2Vo.getAntiLock().equals("2")) {
                            strStatus = strStatus + getString(R.string.status_antilock1) + " | ";
                            mStrM8 = false;
                        } else if (doorLock2Vo.getAntiLock().equals("1")) {
                            strStatus = strStatus + getString(R.string.status_antilock2) + " | ";
                            mStrM8 = true;
                        }
                    }
                    if(doorLock2Vo.getDevTypeNo() != Constant.Door_Lock_D8) {
                        if (doorLock2Vo.getVistor().equals("1")) {
                            strStatus = strStatus + getString(R.string.status_visitor1) + " | ";
                        } else if (doorLock2Vo.getVistor().equals("2")) {
                            strStatus = strStatus + getString(R.string.status_visitor2) + " | ";
                        }
                    }
                }
                // NBIOT appends the record's raw RSSI to whatever text was built above.
                if (vo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                    strStatus += "信号:"  +  doorLock2Vo.getRssi() + " | ";
                }
                if (strStatus != null && !strStatus.equals("")) {
                    mTvDoorStatus.setText(strStatus.substring(0, strStatus.length() - 2));
                    mTvDoorStatus.setTextColor(0xffff0000);
                } else {
                    mTvDoorStatus.setText("");
                }
            } else if (vo instanceof BleSensorVo) {
                String strStatus = "";
                BleSensorVo sensorVo = (BleSensorVo)vo;
                // Subtype 0 is handled like a door sensor. The text color is set here for each
                // state, because the shared ending of this branch sets only the text. An unknown
                // subtype or status leaves the text empty.
                if (sensorVo.getDevSubType() == Constant.Sensor_Door || sensorVo.getDevSubType() == 0) {
                    mIvBg.setBackgroundResource(R.drawable.homepage_sensor);
                    if (sensorVo.getSensorStatus().equals("0")) {
                        strStatus = strStatus + getString(R.string.status_doorsensor_close) + " | ";
                        mTvDoorStatus.setTextColor(0xff00ff00);
                    } else if (sensorVo.getSensorStatus().equals("1")) {
                        strStatus = strStatus + getString(R.string.status_doorsensor_open) + " | ";
                        mTvDoorStatus.setTextColor(0xffff0000);
                    }
                } else if (sensorVo.getDevSubType() == Constant.Sensor_Motion) {
                    mIvBg.setBackgroundResource(R.drawable.bitmap_motion_sensor);
                    if (sensorVo.getSensorStatus().equals("1")) {
                        strStatus = strStatus + getString(R.string.status_motionsensor_move) + " | ";
                        mTvDoorStatus.setTextColor(0xffff0000);
                    } else if (sensorVo.getSensorStatus().equals("0")) {
                        strStatus = strStatus + getString(R.string.status_motionsensor_stop) + " | ";
                        mTvDoorStatus.setTextColor(0xff00ff00);
                    }
                }
                if (strStatus != null && !strStatus.equals("")) {
                    mTvDoorStatus.setText(strStatus.substring(0, strStatus.length() - 2));
                } else {
                    mTvDoorStatus.setText("");
                }
            } else if (vo instanceof BleSafelertVo) {
                String strStatus = "";

                BleSafelertVo safelertVo = ((BleSafelertVo) vo);
                // The temperature must parse as a float, because this log line calls Float.valueOf
                // before the "0" check below.
                LogEx.d("cystt", Float.valueOf(safelertVo.getTemperature()) + " ");

                if (!safelertVo.getTemperature().equals("0")) {
                    DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                    // A setting of "1" shows Celsius and anything else shows Fahrenheit as C times
                    // 1.8 plus 32. Example: "25" becomes "25.0°C", or 77.0 in Fahrenheit,
                    // formatted with one decimal.
                    if (MyApplication.getSafeAlertSettings(((BleSafelertVo) vo).getDevAddr()).equalsIgnoreCase("1")) {
                        strStatus += getString(R.string.safealert_temperature) + ":" + decimalFormat.format(
                                (Float.valueOf(safelertVo.getTemperature()).floatValue()) * 1.0) + "°C \r\n";
                    } else {
                        strStatus += getString(R.string.safealert_temperature) + ":" + decimalFormat.format(
                                (Float.valueOf(safelertVo.getTemperature()).floatValue()) * 1.8 + 32) + " ℉ \r\n";
                    }
                }
                // Humidity is truncated, not rounded, by the int cast: "45.7" is shown as 45 %. A
                // value of exactly "0" omits the line.
                if (!safelertVo.getHumidity().equals("0")) {
                    strStatus += getString(R.string.safealert_humidity) + ":" + (int) (
                            (Float.valueOf(safelertVo.getHumidity()).floatValue()) * 1.0)
                            + " % \r\n";
                }
                mTvAllStatus.setText(strStatus);
                mTvAllStatus.setVisibility(View.VISIBLE);
                strStatus = "";
                if (safelertVo.isHighTemp()) {
                    strStatus += getString(R.string.status_safealert_2) + " | ";
                }
                if (safelertVo.isLowTemp()) {
                    strStatus += getString(R.string.status_safealert_1) + " | ";
                }
                if (safelertVo.isHighHumidity()) {
                    strStatus += getString(R.string.status_safealert_4) + " | ";
                }
                if (safelertVo.isLowHumidity()) {
                    strStatus += getString(R.string.status_safealert_3) + " | ";
                }
                if (safelertVo.isLight()) {
                    strStatus += getString(R.string.status_safealert_7) + " | ";
                }
                if (safelertVo.isVvibration()) {
                    strStatus += getString(R.string.status_safealert_6) + " | ";
                }
                if (safelertVo.isLowPower()) {
                    strStatus += getString(R.string.status_safealert_5) + " | ";
                }

                if (strStatus != null && !strStatus.equals("")) {
                    mTvDoorStatus.setText("");
                } else {
                    mTvDoorStatus.setText("");
                }

            } else if (vo instanceof BleGarageVo){
                BleGarageVo garageVo = (BleGarageVo) vo;
                // bleBaseVo must already be a BleGarageVo for this cast to work. The copied sensor
                // fields are what the icon-swap listener in initFabMenu reads when the menu
                // toggles.
                BleGarageVo ble = (BleGarageVo) bleBaseVo;
                ble.setSensorBind(garageVo.getSensorBind());
                ble.setSensorStatus(garageVo.getSensorStatus());
                ble.setSensorVoltage(garageVo.getSensorVoltage());
                ble.setKeyboardBind(garageVo.getKeyboardBind());
                ble.setKeyboardVoltage(garageVo.getKeyboardVoltage());
                bleBaseVo = ble;
                String strStatus = ((garageVo.getSensorBind().equals("0"))?"门窗未绑定":"门窗已绑定") + " | ";
                // The menu icon follows the sensor status, 0 to 4. Other values keep the current
                // icon.
                if (garageVo.getSensorStatus().equals("0")) {
                    mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_garage_unknow);
                } else if (garageVo.getSensorStatus().equals("1")) {
                    mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_garage_open);
                } else if (garageVo.getSensorStatus().equals("2")) {
                    mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_garage_close);
                } else if (garageVo.getSensorStatus().equals("3")) {
                    mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_garage_opening);
                } else if (garageVo.getSensorStatus().equals("4")) {
                    mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_garage_closing);
                }

                strStatus += "门窗电压:" + garageVo.getSensorVoltage() + " | ";
                strStatus += ((garageVo.getKeyboardBind().equals("0"))?"键盘未绑定":"键盘已绑定") + " | ";
                strStatus += "键盘电压:" + garageVo.getKeyboardVoltage() + " | ";
                if (strStatus != null && !strStatus.equals("")) {
                    mTvDoorStatus.setText("");
                } else {
                    mTvDoorStatus.setText("");
                }
            }

            // The name comes from the stored record, not from the update, so a renamed device
            // shows its new name only after bleBaseVo itself changes.
            mTvDoorName.setText(bleBaseVo.getDevName());
            if(bFlag || bleBaseVo.getDevTypeNo() == Constant.Safelert) {
                initSingleView();
            }
            // Redrawn on every update, so a crossing of a battery threshold starts or stops
            // blinking on the next data push.
            initBatteryView();
        }
    }

    /**
     * Restarts the battery blink when the page comes back, because onStop removed any pending tick
     * and cleared isBatteryFlashing.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBatteryView();
    }

    /**
     * Removes only the pending battery tick; clearing the flag lets the next initBatteryView post
     * a new loop.
     */
    @Override
    public void onStop() {
        super.onStop();
        mIvBattery.removeCallbacks(lowBatteryAnimRunnable);
        isBatteryFlashing = false;
    }

    /**
     * Draws the signal icon from the stored RSSI with the same buckets as notifyHub. Example: rssi
     * -60 gives 60, which is full, and -90 gives 90, which is minimum. A positive stored rssi
     * matches no branch and leaves the previous image visible.
     */
    private void initSingleView() {
        int tmp_rssi = -bleBaseVo.getRssi();
        mIvSignal.setVisibility(View.VISIBLE);
        if (tmp_rssi <= 70 && tmp_rssi > 0) {
            mIvSignal.setImageResource(R.drawable.ic_signal_full);
        } else if (tmp_rssi > 70 && tmp_rssi <= 85) {
            mIvSignal.setImageResource(R.drawable.ic_signal_med);
        } else if (tmp_rssi > 85) {
            mIvSignal.setImageResource(R.drawable.ic_signal_min);
        } else if (tmp_rssi == 0) {
            mIvSignal.setVisibility(View.GONE);
        }
    }

    /**
     * Converts voltage to a level and picks an icon and blink state per device type. Each type has
     * its own icon bands and its own threshold for cancelLowBatteryAnim. Blinking is visible only
     * when the level is at or below that threshold, because a loop posted above it stops at its
     * first tick.
     */
    private void initBatteryView() {
        if(getActivity() == null){
            return;
        }
        // Integer division runs first, so odd voltages lose half a step: 141 / 2 gives 70, and the
        // level is 700, not 705.
        int battery = bleBaseVo.getVoltage() / 2 * 10;
        LogEx.d("LockViewPagerFragment", "---   "+MyApplication.isLowPower_SafeAlert+"   "+bleBaseVo.getDevTypeNo()+"   battery = "+battery+"   "+isVisable+"   "+bleBaseVo.getDevName());
        // Shown at most once per MyApplication.isLowPower_SafeAlert reset: only for Safelert,
        // while the page is visible, with a level from 1 to 700. Example: voltage 140 gives 700,
        // which qualifies.
        if(!MyApplication.isLowPower_SafeAlert && isVisable && bleBaseVo != null && bleBaseVo.getDevTypeNo() == Constant.Safelert && (battery == 700 || battery < 700)  && battery > 0){
            new ConfirmDialog(getActivity(), getActivity().getString(R.string.low_power))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositive() {
                        }
                    }).show();
            MyApplication.isLowPower_SafeAlert = true;
        }
        mIvBattery.setVisibility(View.VISIBLE);
        if (bleBaseVo.getDevTypeNo() == Constant.Safelert) {
            // Safelert: above 720 no blink. Example: voltage 146 gives 730, which shows
            // ic_battery_20 with the flag set to cancel. Voltage 140 gives 700, which shows
            // ic_battery_0 and blinks.
            if (battery > 720) {
                cancelLowBatteryAnim = true;
            } else {
                cancelLowBatteryAnim = false;
            }
            if (battery >= 900) {
                mIvBattery.setImageResource(R.drawable.ic_battery_100);
            } else if (battery > 800 && battery < 900) {
                mIvBattery.setImageResource(R.drawable.ic_battery_60);
            } else if (battery > 720  && battery <= 800) {
                mIvBattery.setImageResource(R.drawable.ic_battery_20);
            } else {
                // The icon changes only when a new loop starts. While a loop is running, a lower
                // reading keeps the icon that was set when the loop began.
                if(battery <= 720 && !isBatteryFlashing){
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_0);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            }
        } else if(bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            // Smart bolt: the 511-530 band posts a loop, but any level above 400 cancels it.
            // Example: voltage 105 gives 520, ic_battery_20 and a loop that stops at its first
            // tick. Voltage 80 gives 400, ic_battery_0 and real blinking.
            if(battery > 400){
                cancelLowBatteryAnim = true;
            }else{
                cancelLowBatteryAnim = false;
            }
            LogEx.d("LockViewM", "-----   "+battery);
            if (battery >= 600) {
                mIvBattery.setImageResource(R.drawable.ic_battery_100);
            } else if (battery > 570 && battery <= 599) {
                mIvBattery.setImageResource(R.drawable.ic_battery_80);
            } else if (battery > 550 && battery <= 570) {
                mIvBattery.setImageResource(R.drawable.ic_battery_60);
            } else if (battery > 530 && battery <= 550) {
                mIvBattery.setImageResource(R.drawable.ic_battery_40);
            } else if (battery > 510 && battery <= 530) {
                if(!isBatteryFlashing) {
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_20);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            } else {
                if(battery <= 510 && !isBatteryFlashing){
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_0);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            }
        }else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
            // Z8: the cancel threshold is 750, below the 821-840 band. Example: voltage 166 gives
            // 830, ic_battery_20 and a stop at the first tick. Voltage 150 gives 750, which blinks
            // ic_battery_0.
            if (battery > 750) {
                cancelLowBatteryAnim = true;
            } else {
                cancelLowBatteryAnim = false;
            }
            if (battery > 880) {
                mIvBattery.setImageResource(R.drawable.ic_battery_100);
            } else if (battery > 860 && battery <= 880) {
                mIvBattery.setImageResource(R.drawable.ic_battery_60);
            } else if (battery > 840 && battery <= 860) {
                mIvBattery.setImageResource(R.drawable.ic_battery_40);
            } else if (battery > 820 && battery <= 840) {
                if(!isBatteryFlashing) {
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_20);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            } else {
                if(battery <= 820 && !isBatteryFlashing){
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_0);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            }
        } else if(bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8){
            // D8: cancel above 600. Example: voltage 138 gives 690, which falls in the lowest band
            // and sets ic_battery_0, but the loop stops at its first tick because 690 is above
            // 600.
            if (battery > 600) {
                cancelLowBatteryAnim = true;
            } else {
                cancelLowBatteryAnim = false;
            }
            if (battery > 800) {
                mIvBattery.setImageResource(R.drawable.ic_battery_100);
            } else if (battery > 770 && battery <= 800) {
                mIvBattery.setImageResource(R.drawable.ic_battery_60);
            } else if (battery > 740 && battery <= 770) {
                mIvBattery.setImageResource(R.drawable.ic_battery_40);
            } else if (battery > 700 && battery <= 740) {
                if(!isBatteryFlashing) {
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_20);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            } else {
                if(battery <= 700 && !isBatteryFlashing){
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_0);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            }
        } else {
            // All other types, door sensors included, use these bands. Example: voltage 120 gives
            // 600, ic_battery_0 and blinking. If a later 142 gives 710 while that loop runs, the
            // icon stays ic_battery_0 and the loop stops, because 710 is above 600.
            if (battery > 600) {
                cancelLowBatteryAnim = true;
            } else {
                cancelLowBatteryAnim = false;
            }
            if (battery > 800) {
                mIvBattery.setImageResource(R.drawable.ic_battery_100);
            } else if (battery > 750 && battery <= 800) {
                mIvBattery.setImageResource(R.drawable.ic_battery_60);
            } else if (battery > 720 && battery <= 750) {
                mIvBattery.setImageResource(R.drawable.ic_battery_40);
            } else if (battery > 680 && battery <= 720) {
                if(!isBatteryFlashing) {
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_20);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            } else {
                if(battery <= 680 && !isBatteryFlashing){
                    isBatteryFlashing = true;
                    mIvBattery.setImageResource(R.drawable.ic_battery_0);
                    mIvBattery.postDelayed(lowBatteryAnimRunnable, LOW_BATTERY_ANIM_DELAYED);
                }
            }
        }
    }

    /**
     * Prepares the floating menu: an icon toggle animation that swaps the icon by device state,
     * then initial colors and enabled states for the OTC, remote and Bluetooth buttons from role,
     * purchases and connection, then per-type visibility and labels. initView calls it only for
     * types that use the menu.
     */
    private void initFabMenu() {
        // lock and unlock animation
        AnimatorSet fabAnimatorSet = new AnimatorSet();
        // The icon shrinks to 20 % in 50 ms and grows back in 150 ms on both axes. The icon image
        // is changed while it is small.
        ObjectAnimator shrinkFabIconAnimatorX = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator shrinkFabIconAnimatorY = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleY", 1.0f, 0.2f);
        ObjectAnimator growFabIconAnimatorX = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator growFabIconAnimatorY = ObjectAnimator.ofFloat(mFabMenu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        shrinkFabIconAnimatorX.setDuration(50);
        shrinkFabIconAnimatorY.setDuration(50);
        growFabIconAnimatorX.setDuration(150);
        growFabIconAnimatorY.setDuration(150);

        mFabMenu.setMenuButtonColorNormalResId(R.color.colorPrimary);
        mFabMenu.setMenuButtonColorPressedResId(R.color.colorPrimary);

        // swap the menu icon according to the device state when the grow animation starts
        growFabIconAnimatorX.addListener(new AnimatorListenerAdapter() {
            // Runs as the grow phase begins, so the new image appears while the icon is scaled
            // down. It picks the state icon when isOpened() is true and ic_cancel otherwise:
            // garage sensor images, the unlocked icon on the unlock color, or the locked icon on
            // the primary color.
            @Override
            public void onAnimationStart(Animator animation) {
                // When menu child 3 is disabled, no swap happens and the icon keeps its current
                // image. onLocked re-enables that child.
                if (mFabMenu == null || !mFabMenu.getChildAt(3).isEnabled()){
                    return;
                }
                if (bleBaseVo.getDevTypeNo() == Constant.Garage){
                    BleGarageVo bleGarageVo = (BleGarageVo) bleBaseVo;
                    // A garage that has not received a data update yet has no sensor status, so
                    // the locked icon is used. A status outside 0 to 4 changes nothing.
                    if (bleGarageVo.getSensorStatus() == null ) {
                        LogEx.d("test", "----");
                        mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.icn_status_locked : R.drawable.ic_cancel);
                    } else {
                        if (bleGarageVo.getSensorStatus().equals("0")) {
                            mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.ic_garage_unknow : R.drawable.ic_cancel);
                        } else if (bleGarageVo.getSensorStatus().equals("1")) {
                            mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.ic_garage_open : R.drawable.ic_cancel);
                        } else if (bleGarageVo.getSensorStatus().equals("2")) {
                            mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.ic_garage_close : R.drawable.ic_cancel);
                        } else if (bleGarageVo.getSensorStatus().equals("3")) {
                            mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.ic_garage_opening : R.drawable.ic_cancel);
                        } else if (bleGarageVo.getSensorStatus().equals("4")) {
                            mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened() ? R.drawable.ic_garage_closing : R.drawable.ic_cancel);
                        }
                    }
                } else if(isUnlocking){
                    mFabMenu.setMenuButtonColorNormalResId(R.color.color_0cd587);
                    mFabMenu.setMenuButtonColorPressedResId(R.color.color_0cd587);
                    mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened()
                            ? R.drawable.ic_status_unlocked : R.drawable.ic_cancel);
                } else {
                    LogEx.d("test", "----");
                    mFabMenu.setMenuButtonColorNormalResId(R.color.colorPrimary);
                    mFabMenu.setMenuButtonColorPressedResId(R.color.colorPrimary);
                    mFabMenu.getMenuIconView().setImageResource(mFabMenu.isOpened()
                             ? R.drawable.icn_status_locked: R.drawable.ic_cancel);
                }
            }
        });


        // The shrink pair plays together, and the grow pair starts after the X shrink ends. The
        // overshoot interpolator (tension 2) applies to all four, giving the grow phase its
        // bounce.
        fabAnimatorSet.play(shrinkFabIconAnimatorX).with(shrinkFabIconAnimatorY);
        fabAnimatorSet.play(growFabIconAnimatorX).with(growFabIconAnimatorY).after(shrinkFabIconAnimatorX);
        fabAnimatorSet.setInterpolator(new OvershootInterpolator(2));

        mFabMenu.setIconToggleAnimatorSet(fabAnimatorSet);

        // Only the colors are set here. Whether the remote button is enabled is decided by the
        // checks below or by the layout.
        mFabRemote.setLabelColors(-2130706433, -1617853, -1711276033);
        mFabRemote.setColorNormal(-2130706433);

        DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
        // The starting OTC state depends only on role "1". The purchase checks below can then
        // override it.
        if (bleBaseVo.getRoleType().equals("1")) {
            mFabOtc.setLabelColors(-1, -1617853, -1711276033);
            mFabOtc.setColorNormal(-1);
            mFabOtc.setEnabled(true);
        } else {
            mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
            mFabOtc.setColorNormal(-2130706433);
            mFabOtc.setEnabled(false);
        }
        // With the flag "1" or "3", remote and OTC need a hub that is present, in range and has
        // remote unlock bought. Without that, OTC is greyed and disabled, and remote is re-enabled
        // only when the phone is in range, keeping the colors set above.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("1") || MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if(devSession.isHasHub() && devSession.isInRangeWithHub() && devSession.isHasBuyRemoteUnlock()) {
                mFabRemote.setEnabled(true);
                mFabOtc.setEnabled(true);
                mFabOtc.setLabelColors(-1, -1617853, -1711276033);
                mFabOtc.setColorNormal(-1);
            }else {
                mFabRemote.setEnabled(false);
                mFabOtc.setEnabled(false);
                mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
                mFabOtc.setColorNormal(-2130706433);
                if(devSession.isInRangeWithPhone()){
                    mFabRemote.setEnabled(true);
                }
            }
            if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt || bleBaseVo.getDevTypeNo() == Constant.ProLogic || bleBaseVo.getDevTypeNo() == Constant.ScanLogic) {
                //这些设备关闭远程开锁和otc开锁
                mFabRemote.setEnabled(false);
                mFabOtc.setEnabled(false);
                mFabOtc.setLabelColors(-2130706433, -1617853, -1711276033);
                mFabOtc.setColorNormal(-2130706433);
            }
        }

        // Non-garage devices start with Bluetooth disabled, and it is re-enabled just below when a
        // BLE client is already connected. A garage keeps the layout's state unless connected.
        if(bleBaseVo.getDevTypeNo() != Constant.Garage){
            mFabBluetooth.setLabelColors(-2130706433, -1617853, -1711276033);
            mFabBluetooth.setColorNormal(-2130706433);
            mFabBluetooth.setEnabled(false);
        }
        BLEClient client = devSession.getClient();
        if(client != null){
            if(client.isM_Connected()){
                mFabBluetooth.setLabelColors(-1, -1617853, -1711276033);
                mFabBluetooth.setColorNormal(-1);
                mFabBluetooth.setEnabled(true);
            }
        }

        // Per-type layout runs last, so it overrides the enabled states above. DoorSensor hides
        // the whole menu, a garage relabels remote and Bluetooth as open and close and hides OTC,
        // NBIOT hides the Bluetooth and remote buttons, and D8 hides all three.
        if (bleBaseVo.getDevTypeNo() == Constant.DoorSensor) {
            mFabMenu.setVisibility(View.GONE);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Garage) {
            mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_garage_close);
            mFabOtc.setVisibility(View.GONE);
            mFabRemote.setLabelText(getString(R.string.unlock_garage));
            mFabBluetooth.setLabelText(getString(R.string.lock_garage));
            mFabRemote.setImageResource(R.drawable.ic_bluetooth);
            mFabBluetooth.setImageResource(R.drawable.ic_bluetooth_close);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
            mFabBluetooth.setVisibility(View.GONE);
            mFabRemote.setVisibility(View.GONE);
        } else if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            // If the page is rebuilt while a smart bolt is unlocked, the remote button turns into
            // the close-lock action, matching what onUnlocked sets.
            if (isUnlocking) {
                mFabRemote.setImageResource(R.drawable.ic_bluetooth_close);
                mFabRemote.setLabelText(getString(R.string.close_lock));
            }
        } else if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8){
            mFabOtc.setVisibility(View.GONE);
            mFabRemote.setVisibility(View.GONE);
            mFabBluetooth.setVisibility(View.GONE);
        }
    }

    /**
     * Records whether the pager shows this page. Only the Safelert low-power dialog in
     * initBatteryView reads it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            isVisable = true;
        }else{
            isVisable = false;
        }
    }

    boolean isVisable = false;

    /**
     * Shows the unlocked state. It plays the unlock animation on the menu icon with the unlock
     * color and sets isUnlocking. Door-lock types relock on screen after 4 s, and a smart bolt's
     * remote button becomes close-lock. A second call while already unlocked only shows the static
     * unlocked frame.
     */
    public void onUnlocked(){
        if(bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
            unlock_img.setBackgroundResource(R.drawable.ic_locks_status_00015);
            unlock_btn_layout.setBackgroundResource(R.drawable.round_btn_bg_color_0cd587);
        }
        ImageView img = mFabMenu.getMenuIconView();
        img.setImageResource(R.drawable.animlist_unlock);
        mFabMenu.setMenuButtonColorNormalResId(R.color.color_0cd587);
        mFabMenu.setMenuButtonColorPressedResId(R.color.color_0cd587);
        // This local shadows the field and is read from child index 3, so the disabled color goes
        // to whatever button sits at that index.
        FloatingActionButton mFabBluetooth = (FloatingActionButton)  mFabMenu.getChildAt(3);
        mFabBluetooth.setColorDisabled(color0cd587);
        // Returning here keeps a repeated unlock event from restarting the animation or scheduling
        // a second 4 s relock.
        if(isUnlocking){
            mFabMenu.getMenuIconView().setImageResource(R.drawable.ic_locks_status_00015);
            return;
        }else {
            ((AnimationDrawable) img.getDrawable()).start();
            // The cast above needs animlist_unlock to be an animation-list drawable, or it throws
            // ClassCastException.
            isUnlocking = true;
        }
        // These door-lock types return to the locked state on screen after 4000 ms on their own.
        // Smart bolts wait for a lock status "2" in notifyData or a close-lock action.
        if(bleBaseVo.getDevTypeNo() == Constant.Door_Lock || bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic ||
                bleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || bleBaseVo.getDevTypeNo() == Constant.Door_Lock3
                || bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8
                || bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
            // This Handler is not tied to the view. onLocked checks its views for null because the
            // 4 s timer can fire after the view is gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLocked();
                }
            }, 4000);
        }
        if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mFabRemote.setImageResource(R.drawable.ic_bluetooth_close);
            mFabRemote.setLabelText(getString(R.string.close_lock));
        }
    }

    /**
     * Restores the locked look: D8 button image, menu icon and primary color, child 3 enabled
     * again, and for smart bolts the open-lock remote action. isUnlocking is cleared only when the
     * menu view exists.
     */
    public void onLocked(){
        if (bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8){
            if(unlock_img != null && unlock_btn_layout != null){
                unlock_img.setBackgroundResource(R.drawable.icn_status_locked);
                unlock_btn_layout.setBackgroundResource(R.drawable.round_btn_bg_colorprimary);
            }
        }
        if(mFabMenu != null){
            mFabMenu.getMenuIconView().setImageResource(R.drawable.icn_status_locked);
            mFabMenu.setMenuButtonColorNormalResId(R.color.colorPrimary);
            mFabMenu.setMenuButtonColorPressedResId(R.color.colorPrimary);
            mFabMenu.getChildAt(3).setEnabled(true);
            if (bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt ) {
                mFabRemote.setImageResource(R.drawable.ic_bluetooth);
                mFabRemote.setLabelText(getString(R.string.open_lock));
            }
            isUnlocking = false;
        }
    }

    /**
     * Single handler for all taps: action buttons, edit, hub row, offline label and the D8 button.
     * It resolves the device session first, then either starts an unlock or edit screen or shows a
     * trouble-shooting dialog.
     */
    @OnClick({R.id.fab_bluetooth, R.id.fab_remote, R.id.fab_otc, R.id.iv_edit, R.id.linearlayout_hub, R.id.tv_offline, R.id.unlock_btn_layout})
    public void onClick(View view){
        // A tap is handled only when Utils.isFastClick() returns true and the fragment is
        // attached.
        if(!Utils.isFastClick() || getActivity() == null){
            return;
        }
        DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
        switch (view.getId()) {
            case R.id.fab_otc:
                // Non-door-lock types, such as smart bolt, ProLogic and ScanLogic, need a bought
                // OTC service and are sent to NoServiceActivity without one. Door-lock types skip
                // that check.
                if(bleBaseVo.getDevTypeNo() != Constant.Door_Lock2 && bleBaseVo.getDevTypeNo() != Constant.Door_Lock3 &&
                        bleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8 && bleBaseVo.getDevTypeNo() != Constant.Door_Lock_Z8
                        && bleBaseVo.getDevTypeNo() != Constant.Door_Lock2_NBIOT && bleBaseVo.getDevTypeNo() != Constant.Door_Lock
                        && bleBaseVo.getDevTypeNo() != Constant.Door_Lock1_Nordic) {
                    LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                    if (!devSession.isHasBuyOtcUnlock()){
                        NoServiceActivity.start(getActivity());
                        LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                        return;
                    }
                }
                LogEx.d("LockViewA", "---" + devSession.isHasBuyOtcUnlock());
                // Auto status is switched off and all links are dropped before the OTC screen
                // opens. The same two presenter calls precede the hub-route unlock in handUnlock.
                unlockType = 0;
                //断开所有连接
                ((MainActivity) getActivity()).mPresenter.setAutoStatus(false);
                ((MainActivity) getActivity()).mPresenter.disconnectAll();

                Intent otcIntent = new Intent(getContext(), OtcUnlockActivity.class);
                // The record is nested in a Bundle that is itself stored under "extra_ble_device",
                // so the receiver must read the Bundle first and then the parcelable. The class
                // loader lets that parcelable be unpacked.
                otcIntent.setExtrasClassLoader(getClass().getClassLoader());
                Bundle otcBundle = new Bundle();
                otcBundle.putParcelable("extra_ble_device", bleBaseVo);
                otcIntent.putExtra("extra_ble_device", otcBundle);
                otcIntent.putExtra("HUB_ONLINE_STATUS", isHubOnline);
                getActivity().startActivityForResult(otcIntent, REQUEST_CODE_UNLOCK);

                mFabMenu.close(false);
                break;
            case R.id.fab_bluetooth:
                // Out of phone range, a Bluetooth tap only asks the presenter to disconnect this
                // device, and no unlock screen opens.
                if(!devSession.isInRangeWithPhone()){
                    ((MainActivity)getActivity()).mPresenter.disConnectDev(bleBaseVo);
                    return;
                }
                {
                    if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                        unlockType = 4;
                    }else{
                        unlockType = 1;
                    }

                    Intent intent = new Intent(getContext(), BRUnlockActivity.class);
                    intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_ble_device", bleBaseVo);
                    intent.putExtra("extra_ble_device", bundle);
                    intent.putExtra("extra_unlock_type", unlockType);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                    mFabMenu.close(false);
                }
                break;
            case R.id.fab_remote:

                // Only Door_Lock and Door_Lock1_Nordic with mStrM8 set ask first. Yes unlocks, and
                // No just closes the menu.
                if((bleBaseVo.getDevTypeNo()== Constant.Door_Lock|| bleBaseVo.getDevTypeNo()== Constant.Door_Lock1_Nordic) && mStrM8){
                            new ConfirmDialog(getActivity(), "", "当前锁具已经反锁，开门后将解除反锁状态，您确定要继续开锁吗？", getString(R.string.yes), getString(R.string.no), true)
                                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void onPositive() {
                                            handUnlock();
                                        }
                                    }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                                @Override
                                public void onNegative() {
                                    mFabMenu.close(false);
                                }
                            }).show();
                } else {
                    handUnlock();
                }

                break;
            case R.id.iv_edit:
                if(!devSession.isInRangeWithPhone()){
                    ((MainActivity)getActivity()).mPresenter.disConnectDev(bleBaseVo);
                }
                // Editing resets unlockType and sets isNotThisPage on MainActivity before the edit
                // screen opens.
                unlockType = 0;
                ((MainActivity) getActivity()).isNotThisPage = true;
                DeviceEditActivity.startActivityForResult(getContext(), bleBaseVo);
                break;
            case R.id.unlock_btn_layout:
                handUnlock();
                break;
            case R.id.linearlayout_hub:
                // Hub status 2 gets the hub-offline help and 3 gets the no-service help. Other
                // statuses do nothing.
                if (currHubStatus == 2) {
                    new ConfirmDialog(getActivity(), getActivity().getString(R.string.trouble_shooting), getActivity().getString(R.string.trouble_shooting_hub_offline), getActivity().getString(R.string.confirm))
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onPositive() {
                                }
                            }).show();
                }else if (currHubStatus == 3) {
                    new ConfirmDialog(getActivity(), getActivity().getString(R.string.trouble_shooting), getActivity().getString(R.string.trouble_shooting_hub_device_no_service), getActivity().getString(R.string.confirm))
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onPositive() {

                                }
                            }).show();
                }
                break;
            case R.id.tv_offline:
                new ConfirmDialog(getActivity(), getActivity().getString(R.string.trouble_shooting), getActivity().getString(R.string.trouble_shooting_device_offline), getActivity().getString(R.string.confirm))
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositive() {

                            }
                        }).show();
                break;
        }
    }

    /**
     * Chooses how to unlock. A smart bolt that is already unlocked gets a close-lock request.
     * Otherwise the hub route is tried first, with a one-time purchase prompt when remote unlock
     * is not bought, and then the phone's BLE route. Each path ends by starting BRUnlockActivity
     * with an unlock type, or by showing a toast.
     */
    private void handUnlock() {
        if (getActivity() == null) {
            return;
        }


        DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
        // For an unlocked smart bolt the button means close-lock. The progress dialog is shown
        // before the presenter call, and the presenter receives this fragment so it can act on the
        // dialog.
        if (isUnlocking && bleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            showProgress(true);
            setProgressText(getString(R.string.close_lock));
            ((MainActivity)getActivity()).mPresenter.closeLock(bleBaseVo,this);
            mFabMenu.close(false);
            return;
        }


        if (devSession.isInRangeWithHub()) {
            // Door-lock types in hub range always take the hub route, type 2, whether remote
            // unlock is bought or not.
            if(bleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || bleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                    bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || bleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8
                    || bleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT || bleBaseVo.getDevTypeNo() == Constant.Door_Lock
                    || bleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                    unlockType = 4;
                }else{
                    unlockType = 2;
                }

                Intent intent = new Intent(getActivity(), BRUnlockActivity.class);
                intent.setExtrasClassLoader(getClass().getClassLoader());
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_ble_device", bleBaseVo);
                intent.putExtra("extra_ble_device", bundle);
                intent.putExtra("extra_unlock_type", unlockType);
                getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                mFabMenu.close(false);
            } else if (!devSession.isHasBuyRemoteUnlock()) {
                mFabMenu.close(false);
                if (!MyApplication.getDeviceBuy()) {
                    // An invited user, with a non-empty inviter, gets a single-button notice whose
                    // confirm goes straight to the BLE route. Others get the input dialog below.
                    if (!TextUtils.isEmpty(bleBaseVo.getInviter())) {
                        RectangleAlertDialog rad = new RectangleAlertDialog(getActivity());
                        rad.setTitle(R.string.purchase_title);
                        rad.setContent(R.string.purchase_content_no_services);
                        rad.setNegativeButton(null, null);
                        rad.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rad.cancel();
                                if (!devSession.isInRangeWithPhone()) {
                                    LogEx.d("ccaa", "----");
                                    mFabMenu.close(false);
                                    checkBleOpened();
                                } else {
                                    if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                                        unlockType = 4;
                                    }else{
                                        unlockType = 1;
                                    }
                                    Intent intent = new Intent(getActivity(), BRUnlockActivity.class);
                                    intent.setExtrasClassLoader(getClass().getClassLoader());
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("extra_ble_device", bleBaseVo);
                                    intent.putExtra("extra_ble_device", bundle);
                                    intent.putExtra("extra_unlock_type", unlockType);
                                    getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                                    mFabMenu.close(false);
                                }
                            }
                        });
                        rad.setCancelable(false);
                        rad.show();
                        // Set as soon as the dialog is shown, before the user answers, so later
                        // taps skip the prompt and go to the else branch further down.
                        MyApplication.setDeviceBuy(true);
                        return;
                    }

                    DialogUtil.makeInputDialog(getActivity(), R.string.purchase_title, R.string.purchase_content, new DialogUtil.TextInputListener() {

                        @Override
                        public void onTextConfirm(String text) {
                            // Confirming the purchase dialog opens the warranty screen. Cancelling
                            // it continues with the BLE route below.
                            WarrantyActivity.start(getActivity());
                        }

                        @Override
                        public void onTextCancle() {
                            if (!devSession.isInRangeWithPhone()) {
                                LogEx.d("ccaa", "----");
                                mFabMenu.close(false);
                                checkBleOpened();
                            } else {
                                if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                                    unlockType = 4;
                                }else{
                                    unlockType = 1;
                                }
                                Intent intent = new Intent(getActivity(), BRUnlockActivity.class);
                                intent.setExtrasClassLoader(getClass().getClassLoader());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("extra_ble_device", bleBaseVo);
                                intent.putExtra("extra_ble_device", bundle);
                                intent.putExtra("extra_unlock_type", unlockType);
                                getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                                mFabMenu.close(false);
                            }
                        }
                    }).show();

                    MyApplication.setDeviceBuy(true);
                } else {
                    if (!devSession.isInRangeWithPhone()) {
                        mFabMenu.close(false);
                        checkBleOpened();
                    } else {
                        if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                            unlockType = 4;
                        }else{
                            unlockType = 1;
                        }
                        Intent intent = new Intent(getActivity(), BRUnlockActivity.class);
                        intent.setExtrasClassLoader(getClass().getClassLoader());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("extra_ble_device", bleBaseVo);
                        intent.putExtra("extra_ble_device", bundle);
                        intent.putExtra("extra_unlock_type", unlockType);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                        mFabMenu.close(false);
                    }
                }
            } else {
                // Remote unlock is bought: drop all links and auto status, then unlock through the
                // hub, type 2, or 3 for a garage.
                if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                    unlockType = 3;
                }else{
                    unlockType = 2;
                }
                //断开所有连接
                ((MainActivity)getActivity()).mPresenter.setAutoStatus(false);
                ((MainActivity)getActivity()).mPresenter.disconnectAll();

                Intent intent = new Intent(getContext(), BRUnlockActivity.class);
                intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_ble_device", bleBaseVo);
                intent.putExtra("extra_ble_device", bundle);
                intent.putExtra("extra_unlock_type", unlockType);
                getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                mFabMenu.close(false);
            }
        } else if (!devSession.isInRangeWithPhone()) {
            // Neither hub nor phone in range: D8 only shows the offline toast, while other types
            // still open BRUnlockActivity with type 2, or 4 for a garage.
            if(bleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8){
                WorldToast.getInstance().showToast(getString(R.string.device_status_offline));
            } else {
                mFabMenu.close(false);
                if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                    unlockType = 4;
                }else{
                    unlockType = 2;
                }
                Intent intent = new Intent(getActivity(), BRUnlockActivity.class);
                intent.setExtrasClassLoader(getClass().getClassLoader());
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_ble_device", bleBaseVo);
                intent.putExtra("extra_ble_device", bundle);
                intent.putExtra("extra_unlock_type", unlockType);
                getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);
            }
        }else {
            // Phone in range without hub: the phone's BLE route, type 1, or 4 for a garage.
            if(bleBaseVo.getDevTypeNo() == Constant.Garage){
                unlockType = 4;
            }else{
                unlockType = 1;
            }
            Intent intent = new Intent(getActivity(), BRUnlockActivity.class);
            intent.setExtrasClassLoader(getClass().getClassLoader());
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_ble_device", bleBaseVo);
            intent.putExtra("extra_ble_device", bundle);
            intent.putExtra("extra_unlock_type", unlockType);
            getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);
            mFabMenu.close(false);
        }
    }

    /**
     * Shows only the error_msg_bluetooth_not_open toast, and only while the fragment is attached.
     */
    private void checkBleOpened() {
        if(getActivity() == null){
            return;
        }
        Toast.makeText(getActivity(), getString(R.string.error_msg_bluetooth_not_open), Toast.LENGTH_SHORT).show();
    }

    /**
     * After an unlock or other screen returns: any result other than an OK unlock result makes the
     * presenter reload the device group. Nothing runs once the host activity is finishing or
     * destroyed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()){
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_UNLOCK) {
            mIvBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
        }else {
            ((MainActivity) getActivity()).mPresenter.loadGroup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnLockEvent event) {
        BleBaseVo vo = event.getBleBaseVo();
        // Addresses are compared ignoring case, and only door-lock types react. onUnlocked then
        // also schedules their 4 s on-screen relock.
        if (vo !=null&&vo.getDevAddr().equalsIgnoreCase(bleBaseVo.getDevAddr())&&(
                vo.getDevTypeNo() == Constant.Door_Lock1_Nordic ||vo.getDevTypeNo() == Constant.Door_Lock|| vo.getDevTypeNo() == Constant.Door_Lock2 || vo.getDevTypeNo() == Constant.Door_Lock3
                        || vo.getDevTypeNo() == Constant.Door_Lock2_NBIOT || vo.getDevTypeNo() == Constant.Door_Lock_D8 || vo.getDevTypeNo() == Constant.Door_Lock_Z8)) {
            onUnlocked();
        }
    }

    /**
     * Created on the first showProgress call and reused afterwards. setProgressText does nothing
     * until it exists.
     */
    AppCompatDialog progressDialog;

    /**
     * Presenter callbacks may call this from other threads, so the work is moved onto the UI
     * thread. It shows the dialog only if hidden and dismisses it only if showing, so repeated
     * calls are harmless.
     */
    public void showProgress(final boolean show) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = DialogUtil.makeWaitingDialog(getActivity());
                    progressDialog.setCancelable(false);
                }
                if (show) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Must follow showProgress(true). Both post to the UI thread in call order, so in handUnlock
     * the dialog exists by the time this text is applied.
     */
    public void setProgressText(final String msg) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    ((TextView) progressDialog.findViewById(R.id.primary_text)).setText(msg);
                }
            }
        });

    }

    /**
     * Set by onUnlocked and cleared by onLocked. The icon-swap listener, initFabMenu and
     * handUnlock's smart-bolt close-lock path read it.
     */
    public boolean isUnlocking = false;//是否处于已开锁状态

    /**
     * Starts the OTC screen for the matching device. It follows the OTC button's path, but the
     * purchase check applies only to ScanLogic and ProLogic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OTCCodeEvent event) {
        if(event.getBleBaseVo() == null){
            return;
        }
        if(event.getBleBaseVo().getDevAddr().equalsIgnoreCase(bleBaseVo.getDevAddr())){
            DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(bleBaseVo.getDevAddr()));
            if( ( bleBaseVo.getDevTypeNo() == Constant.ScanLogic || bleBaseVo.getDevTypeNo() == Constant.ProLogic ) && !devSession.isHasBuyOtcUnlock() ){
                NoServiceActivity.start(getActivity());
            } else {
                unlockType = 0;
                //断开所有连接
                ((MainActivity) getActivity()).mPresenter.setAutoStatus(false);
                ((MainActivity) getActivity()).mPresenter.disconnectAll();

                Intent intent = new Intent(getContext(), OtcUnlockActivity.class);
                intent.setExtrasClassLoader(getClass().getClassLoader());
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_ble_device", bleBaseVo);
                intent.putExtra("extra_ble_device", bundle);
                intent.putExtra("HUB_ONLINE_STATUS", isHubOnline);
                getActivity().startActivityForResult(intent, REQUEST_CODE_UNLOCK);

                mFabMenu.close(false);
            }
        }
    }

    public void smartBolt(String onlineStatus) {
    }
}
