/*
 * Settings page for a door lock that shows and changes two values: whether the keypad is enabled
 * and, for the Z8 type only, how long the lock waits before closing. Each user action checks the
 * device session first. When a hub is present and in range, it calls the presenter's online
 * method; otherwise it calls the direct one. Presenter results come back through the view
 * callbacks, which update the widgets on the UI thread and cache the value per device address in
 * MyApplication. That cache lets initView show the last known state before any reply arrives.
 * Login prompts and offline notices appear as snackbars.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.tabs.settings.fragment.Z8DelayCloseFragment;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Objects;

/**
 * Serves as the view half of DoorLockContract and as the listener for both password input dialogs,
 * receiving the entered PIN in onComplete.
 */
public class DoorLockFragment extends BaseFragment implements DoorLockContract.View, PasswordShowerSmartBolt.OnPasswordShowerListener,
        PasswordShower.OnPasswordShowerListener{

    @BindColor(R.color.color_ff770d)
    int mActionTextColor;
    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;
    Snackbar mDisConnectBar;
    Snackbar mNotConnectBar;
    Snackbar mOfflineBar;
    /**
     * Created lazily on the first showProgress call and reused afterwards.
     */
    AppCompatDialog progressDialog;
    @BindView(R.id.page_layout)
    RelativeLayout page_layout;
    @BindView(R.id.switch_keyboard)
    SwitchCompat switch_keyboard;
    @BindView(R.id.text_delay_closing)
    TextView text_delay_closing;
    public static final String EXTRA_DEVICE = "extra_device";
    @BindView(R.id.delay_closed_text)
    RelativeLayout delay_closed_text;
    private BleBaseVo mBleBaseVo;
    private DoorLockContract.Presenter mPresenter;
    private NumberPasswordInputer mNumberPasswordInputer;
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;


    /**
     * Stores the device under the key "extra_ble_device", the same key initView reads to set
     * mBleBaseVo.
     */
    public static DoorLockFragment newInstance(BleBaseVo vo) {
        DoorLockFragment fragment = new DoorLockFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_ble_device", vo);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.refresh)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                // Reads the keypad state again, through the hub when one is present and in range,
                // otherwise by the direct path.
                DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                    mPresenter.getKeyBoardEnableOnLine();
                } else {
                    mPresenter.getKeyBoardEnable();
                }
                break;
        }
    }

    @Override
    public void showProgress(final boolean show) {
        // Returns early once the host activity is detached, finishing or destroyed, so no dialog
        // is shown on a closing activity.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // All dialog work is posted to the UI thread, so this method can be called from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = DialogUtil.makeWaitingDialog(getActivity());
                    progressDialog.setCancelable(false);
                }
                if (show) {
                    // Show and dismiss are both guarded by isShowing, so repeated calls with the
                    // same flag do nothing.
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
     * Offline when there is neither a hub in range nor the phone in range. Auth
     * values 0 and 1 pass, while -1 or 2 and above need login. Each failure also shows a snackbar.
     */
    @Override
    public boolean isAvailable() {
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        if (!(devSession.isHasHub() && devSession.isInRangeWithHub()) && !devSession.isInRangeWithPhone()) {
            showOffline(R.string.prompt_device_not_connected);
            return false;
        } else if (devSession.getAuth() == -1 || devSession.getAuth() >= 2) { // Need login
            showNotConnected();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setKeyBoardEnableResult(boolean result) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch_keyboard.setChecked(result);
                MyApplication.setKeyBoardEnable(result, mBleBaseVo.getDevAddr());
            }
        });
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
    }

    @Override
    public void setCloseTimeResult(String time, boolean result) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    MyApplication.setZ8DelayTime(time, mBleBaseVo.getDevAddr());
                } else {
                    getCloseTime(MyApplication.getZ8DelayTime(mBleBaseVo.getDevAddr()));
                }
            }
        });
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
    }

    @Override
    public void getKeyBoardEnable(boolean result) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch_keyboard.setChecked(result);
                MyApplication.setKeyBoardEnable(result, mBleBaseVo.getDevAddr());
            }
        });
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
    }

    /**
     * Indefinite snackbar whose login action opens the password dialog; up to five lines of
     * message text are allowed so longer messages are not cut short.
     */
    public void showNotConnected() {
        mNotConnectBar = Snackbar.make(page_layout, R.string.device_status_needlogin, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(mActionTextColor)
                .setAction(R.string.action_login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputDialog();
                    }
                });
        changeStyle(mNotConnectBar, mMessageNormalColor);
        TextView tv = mNotConnectBar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        mNotConnectBar.show();
    }

    /**
     * 修改Snackbar样式
     *
     * @param snackbar
     * @param messageColor
     */
    private void changeStyle(Snackbar snackbar, int messageColor) {
        View view = snackbar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(messageColor);
        tv.setLineSpacing(5f, 1.1f);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisable = isVisibleToUser;
    }

    boolean isVisable = false;

    /**
     * Short notice showing the given string resource, allowing up to five lines.
     */
    public void showOffline(int id) {
        Snackbar snackbar = Snackbar.make(page_layout, id, Snackbar.LENGTH_LONG);
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        snackbar.show();
    }
    @Override
    public void setPresenter(DoorLockContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showInputDialog() {
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
        mNumberPasswordInputer.show(getFragmentManager(), this);
    }


    @Override
    public void getCloseTime(String time) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(time)) {
                    text_delay_closing.setText(R.string.off);
                } else if ("0".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.off);
                } else if ("60".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.one_min);
                } else if ("120".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.two_min);
                } else if ("180".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.three_min);
                } else if ("240".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.four_min);
                } else if ("300".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.five_min);
                } else if ("360".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.six_min);
                } else if ("420".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.seven_min);
                } else if ("480".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.eight_min);
                } else if ("540".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.nine_min);
                } else if ("600".equalsIgnoreCase(time)) {
                    text_delay_closing.setText(R.string.ten_min);
                }
                MyApplication.setZ8DelayTime(time, mBleBaseVo.getDevAddr());
            }
        });
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.doorlock_layout;
    }


    @Override
    protected void initView() {
         // Created first because showInputDialog and onComplete use it without a null check.
         mNumberPasswordInputer =new NumberPasswordInputer();

        // Reads the device placed here by newInstance; the rest of setup depends on it.
        if (getArguments() != null) {
            mBleBaseVo = getArguments().getParcelable("extra_ble_device");
        }

        //获取键盘。。。
        List<DevInfo> list = DBManager.getInstance().queryDevInfoByDevAddr(mBleBaseVo.getDevAddr());
        // If no record is stored for this device address, the host activity is closed and the rest
        // of setup is skipped, so no listeners or presenter are created.
        if (list.size() == 0) {
            Objects.requireNonNull(getActivity()).finish();
            return;
        }
        DevInfo devInfo = list.get(0);


        // The initial switch state comes from the per-device cache, not from the device; refresh
        // and presenter replies update it later.
        switch_keyboard.setChecked(false);
        if (MyApplication.getKeyBoardEnable(devInfo.getDevAddr())) {
            switch_keyboard.setChecked(true);
        } else {
            switch_keyboard.setChecked(false);
        }

        //获取门锁延时关闭
        getCloseTime(MyApplication.getZ8DelayTime(mBleBaseVo.getDevAddr()));

        // The delay row is shown only for the Z8 lock type.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
            delay_closed_text.setVisibility(View.VISIBLE);
        } else {
            delay_closed_text.setVisibility(View.GONE);
        }

        // By the time onClick runs, the switch has already toggled itself, so the branch is chosen
        // from the cached state instead. With the cache true, false is sent at once. With it
        // false, a confirmation dialog appears first, and true is sent only if the user answers
        // yes.
        switch_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (MyApplication.getKeyBoardEnable(devInfo.getDevAddr())) {
                    DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                    if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                        //Hub在线直接发送命令
                        mPresenter.setKeyBoardEnableOnline(false);
                    } else {
                        mPresenter.setKeyBoardEnable(false);
                    }
                } else {
                    //如果是关闭键盘需要提示用户
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "", getString(R.string.disable_keyboards), getString(R.string.yes), getString(R.string.no), true);
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositive() {
                            DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                            if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                                //Hub在线直接发送命令
                                mPresenter.setKeyBoardEnableOnline(true);
                            } else {
                                mPresenter.setKeyBoardEnable(true);
                            }
                        }
                    }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                        @Override
                        public void onNegative() {
                            // Declining puts the switch back to unchecked to match the cached
                            // false, since the tap had already checked it.
                            switch_keyboard.setChecked(false);
                        }
                    }).show();
                }
            }
        });

        // Opens the delay picker only when isAvailable passes; when it fails, isAvailable has
        // already shown the offline or login snackbar.
        delay_closed_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAvailable()) {
                    return;
                }
                Z8DelayCloseFragment delayCloseFragment = Z8DelayCloseFragment.newInstance(mBleBaseVo);
                delayCloseFragment.setDim(0.5f);
                delayCloseFragment.show(getFragmentManager(), "delayclose");

                delayCloseFragment.setCallBackListener(new Z8DelayCloseFragment.DelayCloseListener() {
                    @Override
                    public void levelClick(String level) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text_delay_closing.setText(level);
                            }
                        });
                        String time = "";

                        if (level.equalsIgnoreCase(getString(R.string.off))) {
                            time = "0";
                        } else if (level.equalsIgnoreCase(getString(R.string.one_min))) {
                            time = "60";
                        } else if (level.equalsIgnoreCase(getString(R.string.two_min))) {
                            time = "120";
                        } else if (level.equalsIgnoreCase(getString(R.string.three_min))) {
                            time = "180";
                        } else if (level.equalsIgnoreCase(getString(R.string.four_min))) {
                            time = "240";
                        } else if (level.equalsIgnoreCase(getString(R.string.five_min))) {
                            time = "300";
                        } else if (level.equalsIgnoreCase(getString(R.string.six_min))) {
                            time = "360";
                        } else if (level.equalsIgnoreCase(getString(R.string.seven_min))) {
                            time = "420";
                        } else if (level.equalsIgnoreCase(getString(R.string.eight_min))) {
                            time = "480";
                        } else if (level.equalsIgnoreCase(getString(R.string.nine_min))) {
                            time = "540";
                        } else if (level.equalsIgnoreCase(getString(R.string.ten_min))) {
                            time = "600";
                        }

                        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
                        if (devSession.isHasHub() && devSession.isInRangeWithHub()) {
                            //Hub在线直接发送命令
                            mPresenter.setCloseTimeOnline(time);
                        } else {
                            mPresenter.setCloseTime(time);
                        }
                    }
                });
            }
        });

        // The presenter is constructed here, but mPresenter is assigned only through setPresenter.
        // So start runs only when that has happened and the page is currently visible.
        new DoorLockPresenter(this, mBleBaseVo);
        if (isVisable && mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void onComplete(char[] password) {
        mNumberPasswordInputer.hidden();
        mPresenter.loginDevice(String.valueOf(password));
    }



}
