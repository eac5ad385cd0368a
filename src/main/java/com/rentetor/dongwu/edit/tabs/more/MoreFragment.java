/*
 * Builds the per-device "more" settings tab of a device edit screen. It reads the device passed in
 * its arguments, looks up the stored record by address in the local database, and shows or hides
 * rows and switches by device type, role and inviter. Switch taps write to the database record, to
 * a synchronous cloud notification call, or to the presenter; mPresenter is only assigned through
 * setPresenter, and that presenter answers through setKeyBoardEnableResult, getKeyBoardEnable and
 * showProgress. A list adapter offers change-code and update rows whose taps open other activities
 * after Bluetooth, range and storage-permission checks. Password entry uses one of two dialog
 * types, chosen by whether the device is a Smart_Bolt.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.ctrl.CloudCtrl;
import com.eh.ctrl.CtrlManager;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevSession;
import com.eh.servercomm.ServerPackage;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.MoreVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.edit.tabs.more.changepwd.ChangePwdActivity;
import com.rentetor.dongwu.edit.tabs.more.upgrade.CheckUpdateActivity;
import com.rentetor.dongwu.edit.tabs.more.upgrade.CheckUpdateSafeActivity;
import com.rentetor.dongwu.edit.tabs.more.upgrade.CheckUpdateSmartBoltActivity;
import com.rentetor.dongwu.edit.tabs.more.validity.CheckValidityActivity;
import com.rentetor.dongwu.edit.tabs.settings.correct.CorrectLockSmartBoltActivity;
import com.rentetor.dongwu.edit.tabs.user.invite.InviteActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.utils.eventbus.OTCCodeEvent;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the view side of MoreContract and both password-shower listeners, so either password
 * dialog can hand its entered code back through onComplete.
 */
public class MoreFragment extends BaseFragment implements MoreContract.View, PasswordShower.OnPasswordShowerListener, PasswordShowerSmartBolt.OnPasswordShowerListener {

    /**
     * Bundle key for the device in this fragment's arguments, and also the extra key used when
     * passing the device to the update and invite activities.
     */
    public static final String EXTRA_DEVICE = "extra_device";
    private MoreContract.Presenter mPresenter;
    /**
     * Filled only in initView from the arguments; most methods dereference it, so they assume
     * initView has already run with a device supplied.
     */
    private BleBaseVo mBleBaseVo;
    @BindView(R.id.switch_unlock_without_password)
    SwitchCompat mSwitchUnlockWithoutPwd;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.linearlayout_enable_keyboard)
    RelativeLayout linearlayout_enable_keyboard;
    @BindView(R.id.switch_keyboard)
    SwitchCompat switch_keyboard;
    @BindView(R.id.linearlayout_notify)
    RelativeLayout linearlayout_notify;
    @BindView(R.id.switch_notify)
    SwitchCompat switch_notify;
    @BindView(R.id.Instructions_layout)
    RelativeLayout Instructions_layout;
    @BindView(R.id.Information_layout)
    RelativeLayout Information_layout;

    /**
     * Created lazily on the UI thread by showProgress and reused for every later show or dismiss.
     */
    AppCompatDialog progressDialog;
    @BindView(R.id.more_layout)
    public LinearLayout more_layout;
    @BindView(R.id.linearlayout_unlock_without_password)
    RelativeLayout unlockWithoutPasswordLinearLayout;
    MoreAdapter moreAdapter;
    /**
     * Created on every initView that gets past the activity check, for all device types.
     */
    private NumberPasswordInputer mNumberPasswordInputer;

    /**
     * Built once by showNotConnected and reshown on later calls rather than rebuilt.
     */
    Snackbar mNotConnectBar;
    Snackbar mDisConnectBar;
    /**
     * Bound by ButterKnife: the first colour is used for snackbar action text, the second for
     * snackbar message text.
     */
    @BindColor(R.color.color_ff770d)
    int mActionTextColor;
    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;
    @BindView(R.id.title_layout)
    RelativeLayout title_layout;
    @BindView(R.id.safelert_layout)
    RelativeLayout safelert_layout;
    @BindView(R.id.safe_door_layout)
    RelativeLayout safe_door_layout;

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach, so the
     * delete button does nothing while no listener is held.
     */
    private OnDeviceRemoveClickListener mListener;
    /**
     * Created in initView only for Smart_Bolt devices, so any code that touches it must sit behind
     * the same device-type test.
     */
    private NumberPasswordInputerSmartBolt mNumberPasswordSmartBolt;

    /**
     * Stores the device as a Parcelable under EXTRA_DEVICE, so it is kept with the fragment's
     * arguments and read back in initView.
     */
    public static MoreFragment newInstance(BleBaseVo bleBaseVo) {

        MoreFragment fragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DEVICE, bleBaseVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true only when the session counts as reachable and its auth value is below 2 and not
     * -1. Reachable means either the session has a hub and is not in hub range, or it is in range
     * with the phone. Example: in phone range with auth 1 gives true; in phone range with auth 2
     * shows the login snackbar and returns false; no hub and out of phone range shows the offline
     * snackbar and returns false.
     */
    @Override
    public boolean isAvailable() {
        DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
        if ((session.isHasHub() && !session.isInRangeWithHub()) || session.isInRangeWithPhone()) {
            if (session.getAuth() != -1 && session.getAuth() < 2) {
                return true;
            }
            showNotConnected();

            return false;
        }
        showOffline(R.string.prompt_device_not_connected);

        return false;
    }

    /**
     * Shows an indefinite snackbar whose login action opens the password dialog through
     * showInputDialog.
     */
    public void showNotConnected() {
        if (mNotConnectBar == null) {
            mNotConnectBar = Snackbar.make(more_layout, R.string.device_status_needlogin, Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(mActionTextColor)
                    .setAction(R.string.action_login, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showInputDialog();
                        }
                    });

            // Styling is applied only when the bar is first built, because the same instance is
            // reused on every later call.
            changeStyle(mNotConnectBar, mMessageNormalColor);
            ((TextView) mNotConnectBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
        }

        mNotConnectBar.show();
    }

    /**
     * Recolours the snackbar message and adds 5 px of extra line spacing with a 1.1 multiplier.
     */
    private void changeStyle(Snackbar snackbar, int messageColor) {
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(messageColor);
        tv.setLineSpacing(5.0f, 1.1f);
    }

    /**
     * Mirrors setUserVisibleHint; initView and the refresh button only call the presenter while
     * this is true.
     */
    boolean isVisable = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisable = isVisibleToUser;
    }

    /**
     * Builds a new long-duration snackbar on every call, allowing the message up to five lines.
     */
    public void showOffline(int resId) {
        Snackbar snackbar = Snackbar.make(more_layout, resId, Snackbar.LENGTH_LONG);

        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);

        snackbar.show();
    }

    @Override
    public void setPresenter(MoreContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Hides any dialog of either type that is already showing before showing again, then shows the
     * type that matches the device. The Smart_Bolt branch relies on initView having created that
     * dialog.
     */
    @Override
    public void showInputDialog() {
        if (this.mNumberPasswordInputer != null && this.mNumberPasswordInputer.isShowing()) {
            this.mNumberPasswordInputer.hidden();
        }
        if (this.mNumberPasswordSmartBolt != null && this.mNumberPasswordSmartBolt.isShowing()) {
            this.mNumberPasswordSmartBolt.hidden();
        }
        if (mBleBaseVo != null && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            this.mNumberPasswordSmartBolt.show(getFragmentManager(), this);
        } else {
            this.mNumberPasswordInputer.show(getFragmentManager(), this);
        }
    }

    /**
     * Order matters: the device must be read from the arguments before the type checks below, and
     * the database record must exist before the switches are set up.
     */
    @Override
    protected void initView() {
        // Strings, dialogs and finishing all need the host activity, so without one the views are
        // left unconfigured.
        if (getActivity() == null) {
            return;
        }
        LogEx.d("MoreFragment", "initView: 1");
        mNumberPasswordInputer = new NumberPasswordInputer();
        if (getArguments()
                != null) {
            mBleBaseVo = getArguments().getParcelable(MoreFragment.EXTRA_DEVICE);

        }

        if (mBleBaseVo != null && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordSmartBolt = new NumberPasswordInputerSmartBolt();
        }



        // The three optional rows start hidden; the checks below reveal them according to the
        // stored device record.
        linearlayout_enable_keyboard.setVisibility(View.GONE);
        linearlayout_notify.setVisibility(View.GONE);
        unlockWithoutPasswordLinearLayout.setVisibility(View.GONE);

        // The instructions row is hidden when the app-wide flag is "2" or the device is a
        // Door_Lock2 or Door_Lock3.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("2") || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
            Instructions_layout.setVisibility(View.GONE);
        }

        // If no record is stored for this address, the host activity is closed and set-up stops
        // before any switch is wired.
        List<DevInfo> queryDevInfoByDevAddr = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
        if (queryDevInfoByDevAddr.size() == 0) {
            getActivity().finish();
            return;
        }

        // When several records share the address, only the first one is used, and every listener
        // below captures this same object.
        DevInfo devInfo = queryDevInfoByDevAddr.get(0);
        // The notify row is shown only for devices other than Door_Lock whose stored inviter is
        // empty.
        if (devInfo.getDevTypeNo() != Constant.Door_Lock && TextUtils.isEmpty(devInfo.getInviter())) {
            linearlayout_notify.setVisibility(View.VISIBLE);
        }

        if (devInfo.getDevTypeNo() != Constant.ProLogic && devInfo.getDevTypeNo() != Constant.ScanLogic) {
            unlockWithoutPasswordLinearLayout.setVisibility(View.VISIBLE);
        }
        // A stored value of 0 or 2 unchecks the switch and 1 checks it; any other value leaves the
        // switch in its layout state. The listener attached further down writes only 1 or 2, so
        // this fragment itself never writes 0.
        if (devInfo.getIsRememberPwd() == 0 || devInfo.getIsRememberPwd() == 2) {
            mSwitchUnlockWithoutPwd.setChecked(false);
        } else if (devInfo.getIsRememberPwd() == 1) {
            mSwitchUnlockWithoutPwd.setChecked(true);
        }
        LogEx.d("MoreFragment", devInfo.getDevName() + " noti " + devInfo.getNotiStatus());
        // The switch is checked only when the status equals "1", ignoring case; null, empty, "2"
        // or any other text leaves it unchecked.
        if (!TextUtils.isEmpty(devInfo.getNotiStatus()) && devInfo.getNotiStatus().equalsIgnoreCase("1")) {
            switch_notify.setChecked(true);
        } else {
            switch_notify.setChecked(false);
        }

        // The keyboard switch follows the per-address flag kept by MyApplication rather than any
        // database field.
        if (MyApplication.getKeyBoardEnable(devInfo.getDevAddr())) {
            switch_keyboard.setChecked(true);
        } else {
            switch_keyboard.setChecked(false);
        }

        // Decides from the stored flag rather than the switch's new visual state. If the flag is
        // true, the presenter is asked to set it false straight away. If false, a confirm dialog
        // showing the disable_keyboards text appears first; Yes asks the presenter for true, and
        // No puts the switch back to unchecked. setKeyBoardEnableResult is the callback that sets
        // both the switch and the stored flag to a result.
        switch_keyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (MyApplication.getKeyBoardEnable(devInfo.getDevAddr())) {
                    mPresenter.setKeyBoardEnable(false);
                } else {
                    new ConfirmDialog(getActivity(), "", getString(R.string.disable_keyboards), getString(R.string.yes), getString(R.string.no), true)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onPositive() {

                                    mPresenter.setKeyBoardEnable(true);
                                }
                            }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                        @Override
                        public void onNegative() {
                            switch_keyboard.setChecked(false);
                        }
                    }).show();
                }

            }
        });


        // The request direction comes from the status stored on the captured record, not from the
        // switch: status "1" sends "2", anything else sends "1". The request is a one-entry map
        // from device address to the new status, and SetNotification returns its ServerPackage
        // directly.
        switch_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogEx.d("MoreFragment", "is enable = " + switch_notify.isChecked() + "   ");
                if (!TextUtils.isEmpty(devInfo.getNotiStatus()) && devInfo.getNotiStatus().equalsIgnoreCase("1")) {
                    // Progress is shown before the cloud call and hidden after it, whatever return
                    // code comes back.
                    try {
                        HashMap<String, String> mp = new HashMap<>();
                        mp.put(devInfo.getDevAddr(), "2");
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(true);
                            }
                        });

                        ServerPackage sp = CloudCtrl.getInstance().SetNotification(mp);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                            }
                        });
                        // A return code of 0 counts as success: the new status is saved on the
                        // record so the next tap sends the opposite value, and the switch is set
                        // to match. Any other code leaves the stored status unchanged and shows
                        // the raw code in a toast.
                        if (sp.getRetCode() == 0) {
                            devInfo.setNotiStatus("2");
                            DBManager.getInstance().updateDevInfo(devInfo);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch_notify.setChecked(false);
                                }
                            });
                        } else {
                            Log.d("MoreFragment", "error " + sp.getRetCode());
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), String.valueOf(sp.getRetCode()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("MoreFragment", "encode exception");
                        showProgress(false);
                        WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                    }
                } else {
                    // Off-to-on branch. Example: a stored status of "2" or "" sends "1", and on
                    // success saves "1" and checks the switch.
                    try {
                        HashMap<String, String> mp = new HashMap<>();
                        mp.put(devInfo.getDevAddr(), "1");
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(true);
                            }
                        });
                        ServerPackage sp = CloudCtrl.getInstance().SetNotification(mp);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(false);
                            }
                        });
                        if (sp.getRetCode() == 0) {
                            devInfo.setNotiStatus("1");
                            DBManager.getInstance().updateDevInfo(devInfo);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch_notify.setChecked(true);
                                }
                            });
                        } else {
                            Log.d("MoreFragment", "error " + sp.getRetCode());
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), String.valueOf(sp.getRetCode()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("MoreFragment", "encode exception");
                        showProgress(false);
                        WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                    }

                }


            }
        });
        switch_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // Attached after the switch state has been restored, so restoring it does not write to the
        // database; each later change saves 1 for checked or 2 for unchecked.
        mSwitchUnlockWithoutPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    devInfo.setIsRememberPwd(1);
                } else {
                    devInfo.setIsRememberPwd(2);
                }
                DBManager.getInstance().updateDevInfo(devInfo);
            }
        });


        // Builds the rows for the adapter: funcId 1 is the update check and 2 is change code, and
        // the adapter's click handler dispatches on these ids. DoorSensor and Safelert get no
        // rows. Garage gets change code only. Door_Lock2_NBIOT hides the unlock row and gets the
        // update row only when roleType is "1". Other types get change code, plus the update row
        // when roleType is "1". Example: a Smart_Bolt with roleType "3" gets the single
        // change-code row.
        List<MoreVo> moreVos = new ArrayList<>();
        if (mBleBaseVo.getDevTypeNo() == Constant.DoorSensor || mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
            unlockWithoutPasswordLinearLayout.setVisibility(View.GONE);
        } else {
            if (mBleBaseVo.getDevTypeNo() == Constant.Garage) {
                moreVos.add(new MoreVo(getString(R.string.change_code), 2));
            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                unlockWithoutPasswordLinearLayout.setVisibility(View.GONE);
                if (mBleBaseVo.getRoleType().equals("1")) {
                    moreVos.add(new MoreVo(getString(R.string.check_update), 1));
                }
            } else {
                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                    if (mBleBaseVo.getRoleType().equals("1")) {
                        moreVos.add(new MoreVo(getString(R.string.change_code), 2));
                        moreVos.add(new MoreVo(getString(R.string.check_update), 1));
                    } else {
                        moreVos.add(new MoreVo(getString(R.string.change_code), 2));
                    }
                } else {
                    if (mBleBaseVo.getRoleType().equals("1")) {
                        moreVos.add(new MoreVo(getString(R.string.change_code), 2));
                        moreVos.add(new MoreVo(getString(R.string.check_update), 1));
                    } else {
                        moreVos.add(new MoreVo(getString(R.string.change_code), 2));
                    }
                }
            }
        }

        // Vertical list with a divider between rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        moreAdapter = new MoreAdapter(moreVos);
        mRecyclerView.setAdapter(moreAdapter);


        // Only constructs the presenter and passes it this view; mPresenter is assigned through
        // setPresenter, which is why the start call below checks it for null.
        new MorePresenter(this, mBleBaseVo);

        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
            title_layout.setVisibility(View.GONE);
        } else {
            title_layout.setVisibility(View.GONE);
        }


        // The presenter is started here only when the tab is already visible and the presenter has
        // been set.
        if (isVisable && mPresenter != null) {
            mPresenter.start();
        }
        // The instructions screen receives only the device type number, under "deviceType".
        Instructions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InstructionsActivity.class);
                intent.putExtra("deviceType", mBleBaseVo.getDevTypeNo());
                startActivity(intent);
            }
        });

        // The information screen receives the whole device object, under "mBleBaseVo".
        Information_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InformationActivity.class);
                intent.putExtra("mBleBaseVo", mBleBaseVo);
                startActivity(intent);
            }
        });

        // The safe-update row is shown only for Safelert devices.
        if (mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
            safelert_layout.setVisibility(View.VISIBLE);
        }

        // The invite row is shown for Safelert or DoorSensor devices whose inviter is empty.
        if ((mBleBaseVo.getDevTypeNo() == Constant.Safelert || mBleBaseVo.getDevTypeNo() == Constant.DoorSensor) && TextUtils.isEmpty(mBleBaseVo.getInviter())) {
            safe_door_layout.setVisibility(View.VISIBLE);
        }
        safelert_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the storage-permission check returns false, this listener does nothing
                // further.
                if (MyApplication.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = new Intent(getContext(), CheckUpdateSafeActivity.class);
                    intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);


                    startActivityForResult(intent, CheckUpdateSafeActivity.REQUEST_CODE_CHECK_UPDATE);
                }

            }
        });
        safe_door_layout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(view.getContext(), InviteActivity.class);
                                                    intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);
                                                    startActivity(intent);
                                                }
                                            }

        );
    }

    /**
     * The host activity becomes the removal listener only if it implements
     * OnDeviceRemoveClickListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDeviceRemoveClickListener) {
            mListener = (OnDeviceRemoveClickListener) context;
        }
    }

    /**
     * Runs the close-lock call on a new worker thread. The device address and cloud account ID are
     * parsed as decimal longs; for example, address "12345" with account "678" finds or creates
     * the lock controller for 12345 under account 678. A non-numeric value throws, and the catch
     * below turns that into the generic error toast. showProgress can be called from this thread
     * because it posts its work to the UI thread.
     */
    public void closeLock() {
        showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long aLong = Long.valueOf(mBleBaseVo.getDevAddr());
                    long accountID = Long.valueOf(mBleBaseVo.getCloudAccountID());
                    LogEx.e("moreFragment", aLong + "  ---  " + accountID);
                    boolean bRet = CtrlManager.GetInstance().FindOrCreateLockCtrlByDevAddr(Long.valueOf(aLong), accountID).NoLoginCloseLock(mBleBaseVo);
                    showProgress(false);
                    // The boolean result is shown as the literal text "true" or "false".
                    WorldToast.getInstance().showToast(bRet + "");

                } catch (Exception e) {
                    e.printStackTrace();
                    showProgress(false);
                    WorldToast.getInstance().showToast(R.string.error_msg_unknown);
                }
            }
        }).start();

    }

    /**
     * Returns without doing anything once the host activity is gone or going. Otherwise it posts
     * the switch state and the stored per-address flag to the UI thread, then hides the password
     * dialog matching the device type. The hide runs on the calling thread, outside the posted
     * block.
     */
    @Override
    public void setKeyBoardEnableResult(final boolean set) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch_keyboard.setChecked(set);
                MyApplication.setKeyBoardEnable(set, mBleBaseVo.getDevAddr());
            }
        });

        if (mBleBaseVo != null && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            this.mNumberPasswordSmartBolt.hidden();
        } else {
            this.mNumberPasswordInputer.hidden();
        }
    }

    /**
     * Takes the same steps as setKeyBoardEnableResult; it is the view-side counterpart of the
     * presenter query issued by the refresh button.
     */
    @Override
    public void getKeyBoardEnable(final boolean enable) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch_keyboard.setChecked(enable);
                MyApplication.setKeyBoardEnable(enable, mBleBaseVo.getDevAddr());
            }
        });

        if (mBleBaseVo != null && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            this.mNumberPasswordSmartBolt.hidden();
        } else {
            this.mNumberPasswordInputer.hidden();
        }
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_more;
    }

    /**
     * Refresh queries keyboard state only for Door_Lock_Z8, Door_Lock2, Door_Lock3 and
     * Door_Lock_D8, and only while visible with a presenter set; other device types ignore the
     * tap. Delete is forwarded to the host listener if one is held.
     */
    @OnClick({R.id.refresh, R.id.delete_device})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                if (mPresenter != null && isVisable

                        && (   mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8
                        || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2

                        || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3
                        || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8)) {
                    mPresenter.getKeyBoardEnable();
                }
                break;
            case R.id.delete_device:
                if (mListener != null) {
                    mListener.onDeviceRemoveClick();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only a RESULT_OK reply carrying CheckUpdateActivity's request code is handled; the "version"
     * extra is copied onto the device object so later screens in this fragment see the new
     * version.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK &&
                requestCode == CheckUpdateActivity.REQUEST_CODE_CHECK_UPDATE) {
            String currVersion = data.getStringExtra("version");
            mBleBaseVo.setCurrVersion(currVersion);
        }
    }

    /**
     * Can be called from any thread, since all dialog work is posted to the UI thread. It returns
     * when the activity is finishing or destroyed, because showing a dialog on a finished
     * activity's window fails. The dialog is not cancelable, and show or dismiss runs only when
     * the current state differs, so repeated calls with the same flag change nothing.
     */
    @Override
    public void showProgress(final boolean b) {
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
                if (b) {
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
     * Called by whichever password dialog finished. It hides the dialog matching the device type,
     * then sends the code to the presenter's login as a String; for example, chars
     * {'1','2','3','4'} become "1234".
     */
    @Override
    public void onComplete(char[] password) {
        if (mBleBaseVo != null && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            this.mNumberPasswordSmartBolt.hidden();
        } else {
            this.mNumberPasswordInputer.hidden();
        }
        mPresenter.loginDevice(String.valueOf(password));
    }

    /**
     * Implemented by the host activity to handle the delete-device button; onAttach picks it up.
     */
    public interface OnDeviceRemoveClickListener {
        void onDeviceRemoveClick();
    }

    /**
     * Keeps the list it is given by reference, so setmData or outside changes to that list become
     * visible only after a notify call.
     */
    private class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

        private final int TYPE_NORMAL = 0;
        private final int TYPE_FOOT = 1;


        private List<MoreVo> mData;

        MoreAdapter(List<MoreVo> list) {
            mData = list;

        }


        @Override
        public int getItemViewType(int position) {
            if (position == mData.size()) {
                return TYPE_FOOT;
            }
            return TYPE_NORMAL;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the item root's layout attributes from XML are not
            // applied and the RecyclerView supplies default layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The funcId is stored on the holder because its click listener is created once per
            // holder and must read the id of whatever row is currently bound.
            holder.mTvFuncName.setText(mData.get(position).getFuncName());
            holder.funcId = mData.get(position).getFuncId();

        }


        @Override
        public int getItemCount() {
            return mData.size();
        }

        public List<MoreVo> getmData() {
            return mData;
        }

        public void setmData(List<MoreVo> mData) {
            this.mData = mData;
        }

        /**
         * Holds one row's views and the funcId of the row last bound to it.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvNext;
            TextView mTvFuncName;
            int funcId;

            public ViewHolder(View itemView) {
                super(itemView);
                mIvNext = itemView.findViewById(R.id.iv_next);
                mTvFuncName = itemView.findViewById(R.id.tv_func_name);


                // funcId 4 posts an OTCCodeEvent carrying the device on the default EventBus, and
                // funcId 6 on a Smart_Bolt opens the correct-lock screen. Other ids dispatch by
                // device type: Door_Lock2_NBIOT skips the Bluetooth and range checks; Smart_Bolt
                // and Door_Lock_D8 check both and use CheckUpdateSmartBoltActivity for updates;
                // all other types check both and use CheckUpdateActivity. In every branch, 1 means
                // update, 2 change password and 3 validity. Example: a Smart_Bolt row with id 2,
                // when in range, opens ChangePwdActivity with the device under "extra_ble_device".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (funcId == 4) {
                            OTCCodeEvent otcCodeEvent = new OTCCodeEvent();
                            otcCodeEvent.setBleBaseVo(mBleBaseVo);
                            EventBus.getDefault().post(otcCodeEvent);

                        } else {
                            if (funcId == 6 && mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                CorrectLockSmartBoltActivity.startActivityForResult(getActivity(), mBleBaseVo);
                            } else {
                                Log.e("MoreFragment", "type = " + mBleBaseVo.getDevTypeNo());
                                if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                                    Log.e("MoreFragment", "1 funcId = " + funcId);
                                    if (funcId == 1) {
                                        Log.e("MoreFragment", "2 funcId = " + funcId);
                                        if (MyApplication.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            Intent intent = new Intent(getContext(), CheckUpdateActivity.class);
                                            intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);

                                            // The version returned by this screen is picked up in
                                            // onActivityResult through the matching request code.
                                            startActivityForResult(intent, CheckUpdateActivity.REQUEST_CODE_CHECK_UPDATE);
                                        }
                                    } else if (funcId == 2) {
                                        Intent intent = new Intent(getContext(), ChangePwdActivity.class);
                                        intent.putExtra("extra_ble_device", mBleBaseVo);
                                        startActivity(intent);
                                    } else if (funcId == 3) {
                                        Log.e("MoreFragment", "3 funcId = " + funcId);
                                        Intent intent = new Intent(getContext(), CheckValidityActivity.class);
                                        intent.putExtra("extra_ble_device", mBleBaseVo);
                                        // Started for a result under CheckValidityActivity's
                                        // request code; onActivityResult does not act on that
                                        // code.
                                        startActivityForResult(intent, CheckValidityActivity.RQUEST_CODE_GET_VALIDITY);
                                    }
                                } else if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                                    // When Bluetooth is off, checkBluetoothEnable returns false
                                    // and the tap does nothing further in this fragment.
                                    if (MyApplication.checkBluetoothEnable(getActivity())) {
                                        boolean isInRange = BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone();
                                        if (!isInRange) {
                                            // The offline message goes through the host, which
                                            // must be a DeviceEditActivity for the cast to
                                            // succeed; the tap then stops without opening any
                                            // screen.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ((DeviceEditActivity) getActivity()).showOffline(R.string.device_status_offline);

                                            return;
                                        }
                                        if (funcId == 1) {
                                            if (MyApplication.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                Intent intent = new Intent(getContext(), CheckUpdateSmartBoltActivity.class);
                                                intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);

                                                startActivityForResult(intent, CheckUpdateSmartBoltActivity.REQUEST_CODE_CHECK_UPDATE);
                                            }
                                        } else if (funcId == 2) {
                                            Intent intent = new Intent(getContext(), ChangePwdActivity.class);
                                            intent.putExtra("extra_ble_device", mBleBaseVo);
                                            startActivity(intent);
                                        } else if (funcId == 3) {
                                            Intent intent = new Intent(getContext(), CheckValidityActivity.class);
                                            intent.putExtra("extra_ble_device", mBleBaseVo);
                                            startActivityForResult(intent, CheckValidityActivity.RQUEST_CODE_GET_VALIDITY);
                                        }
                                    }
                                } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8) {
                                    // Door_Lock_D8 follows the same checks and targets as
                                    // Smart_Bolt, including the Smart_Bolt update screen.
                                    if (MyApplication.checkBluetoothEnable(getActivity())) {
                                        boolean isInRange = BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone();
                                        if (!isInRange) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ((DeviceEditActivity) getActivity()).showOffline(R.string.device_status_offline);

                                            return;
                                        }
                                        if (funcId == 1) {
                                            if (MyApplication.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                Intent intent = new Intent(getContext(), CheckUpdateSmartBoltActivity.class);
                                                intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);

                                                startActivityForResult(intent, CheckUpdateSmartBoltActivity.REQUEST_CODE_CHECK_UPDATE);
                                            }
                                        } else if (funcId == 2) {
                                            Intent intent = new Intent(getContext(), ChangePwdActivity.class);
                                            intent.putExtra("extra_ble_device", mBleBaseVo);
                                            startActivity(intent);
                                        } else if (funcId == 3) {
                                            Intent intent = new Intent(getContext(), CheckValidityActivity.class);
                                            intent.putExtra("extra_ble_device", mBleBaseVo);
                                            startActivityForResult(intent, CheckValidityActivity.RQUEST_CODE_GET_VALIDITY);
                                        }
                                    }
                                } else {
                                    // The Garage and non-Garage branches run the same Bluetooth,
                                    // range and funcId steps.
                                    if (mBleBaseVo.getDevTypeNo() != Constant.Garage) {
                                        if (MyApplication.checkBluetoothEnable(getActivity())) {
                                            boolean isInRange = BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone();
                                            if (!isInRange) {
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                ((DeviceEditActivity) getActivity()).showOffline(R.string.device_status_offline);

                                                return;
                                            }
                                            if (funcId == 1) {
                                                if (MyApplication.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    Intent intent = new Intent(getContext(), CheckUpdateActivity.class);
                                                    intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);

                                                    startActivityForResult(intent, CheckUpdateActivity.REQUEST_CODE_CHECK_UPDATE);
                                                }
                                            } else if (funcId == 2) {
                                                Intent intent = new Intent(getContext(), ChangePwdActivity.class);
                                                intent.putExtra("extra_ble_device", mBleBaseVo);
                                                startActivity(intent);
                                            } else if (funcId == 3) {
                                                Intent intent = new Intent(getContext(), CheckValidityActivity.class);
                                                intent.putExtra("extra_ble_device", mBleBaseVo);
                                                startActivityForResult(intent, CheckValidityActivity.RQUEST_CODE_GET_VALIDITY);

                                            }
                                        }
                                    } else {
                                        if (MyApplication.checkBluetoothEnable(getActivity())) {
                                            boolean isInRange = BLEClientUtil.getDevSession(mBleBaseVo).isInRangeWithPhone();
                                            if (!isInRange) {
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                ((DeviceEditActivity) getActivity()).showOffline(R.string.device_status_offline);

                                                return;
                                            }
                                            if (funcId == 1) {
                                                if (MyApplication.checkPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    Intent intent = new Intent(getContext(), CheckUpdateActivity.class);
                                                    intent.putExtra(MoreFragment.EXTRA_DEVICE, mBleBaseVo);

                                                    startActivityForResult(intent, CheckUpdateActivity.REQUEST_CODE_CHECK_UPDATE);
                                                }
                                            } else if (funcId == 2) {
                                                Intent intent = new Intent(getContext(), ChangePwdActivity.class);
                                                intent.putExtra("extra_ble_device", mBleBaseVo);
                                                startActivity(intent);
                                            } else if (funcId == 3) {
                                                Intent intent = new Intent(getContext(), CheckValidityActivity.class);
                                                intent.putExtra("extra_ble_device", mBleBaseVo);
                                                startActivityForResult(intent, CheckValidityActivity.RQUEST_CODE_GET_VALIDITY);

                                            }
                                        }
                                    }

                                }

                            }
                        }


                    }
                });
            }
        }
    }
}
