/*
 * Settings page for a D8 device with a visitor switch and a door-sensor switch, driven by a
 * DoorLockD8Presenter that initView builds from the device in the fragment arguments. Toggles go
 * to the presenter through setVistor or setParams, and results come back through updateView and
 * updateViewDoor. A door-sensor change first passes isAvailable, which needs the device reachable
 * by hub or phone and logged in; if not, it shows a snackbar. The login snackbar opens a number
 * password inputer, and the entered digits go to loginDevice. The door-sensor state is cached per
 * device address in MyApplication and used as the switch's starting value.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.passwordshower.PasswordShower;
import com.google.android.material.snackbar.Snackbar;

public class D8SettingFragment extends BaseFragment implements DoorLockD8Contract.View, PasswordShower.OnPasswordShowerListener {


    /**
     * Argument key that newInstance writes the device under and initView reads it back from.
     */
    public static final String EXTRA_DEVICE = "extra_device";
    @BindView(R.id.page_layout)
    RelativeLayout page_layout;
    @BindView(R.id.force_users_layout)
    RelativeLayout force_users_layout;

    @BindView(R.id.switch_vistor)
    SwitchCompat switch_vistor;

    @BindView(R.id.door_sensor_layout)
    RelativeLayout door_sensor_layout;
    @BindView(R.id.switch_door_sensor)
    SwitchCompat switch_door_sensor;

    /**
     * Both colours are filled in by the binding class and used to style the not-connected
     * snackbar.
     */
    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;
    @BindColor(R.color.color_ff770d)
    int mActionTextColor;

    AppCompatDialog progressDialog;

    Snackbar mDisConnectBar;
    Snackbar mOfflineBar;
    Snackbar mNotConnectBar;
    private DoorLockD8Contract.Presenter mPresenter;
    private NumberPasswordInputer mNumberPasswordInputer;

    private BleBaseVo mBleBaseVo;

    private DevSession devSession = null;

    /**
     * Holds the last value passed to setUserVisibleHint; initView starts the presenter only when
     * it is true.
     */
    private boolean isVisable = false;
    /**
     * Becomes true after the first updateView, once parameters have been received.
     */
    private boolean isFristVisible = false;

    /**
     * Keeps the device in the fragment arguments, which Android restores when it re-creates the
     * fragment.
     */
    public static D8SettingFragment newInstance(BleBaseVo bleBaseVo) {
        D8SettingFragment fragment = new D8SettingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DEVICE, bleBaseVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.refresh)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                mPresenter.getParams();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisable = isVisibleToUser;
    }

    @Override
    protected void initView() {
        // Arguments are required, because the lines below read mBleBaseVo without a check.
        if (getArguments() != null) {
            mBleBaseVo = getArguments().getParcelable(EXTRA_DEVICE);
        }

        new DoorLockD8Presenter(this, mBleBaseVo);
        mNumberPasswordInputer = new NumberPasswordInputer();
        // This session is looked up once and kept for updateView; isAvailable looks up its own
        // session on every call.
        devSession = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));

        // Both branches hide the users layout; updateView shows it once the device is in hub
        // range.
        if ((devSession.isInRangeWithHub())) {
            force_users_layout.setVisibility(View.GONE);
        } else {
            force_users_layout.setVisibility(View.GONE);
        }

        switch_vistor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SwitchCompat has already toggled when onClick runs, so isChecked is the new
                // state: checked sends false and unchecked sends true.
                if (switch_vistor.isChecked()) {
                    mPresenter.setVistor(false);
                } else {
                    mPresenter.setVistor(true);
                }
            }
        });

        // Starts from the cached per-device value; anything but "Y" (case ignored), including no
        // cached value, shows the switch off.
        if ("Y".equalsIgnoreCase(MyApplication.getD8DoorSettings(mBleBaseVo.getDevAddr()))) {
            switch_door_sensor.setChecked(true);
        } else {
            switch_door_sensor.setChecked(false);
        }

        switch_door_sensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the device cannot take the change, the user's toggle is undone so the
                // switch keeps the last known state.
                if (!isAvailable()) {
                    if (switch_door_sensor.isChecked()) {
                        switch_door_sensor.setChecked(false);
                    } else {
                        switch_door_sensor.setChecked(true);
                    }
                    return;
                }
                if (switch_door_sensor.isChecked()) {
                    // The door-sensor setting is sent as the string "Y" or "N".
                    mPresenter.setParams("Y");
                } else {
                    mPresenter.setParams("N");
                }
            }
        });
        // On first creation isFristVisible is still false, so only the presenter start applies;
        // the hub check matters only if initView runs again after updateView.
        if (isVisable) {
            if (mPresenter != null) {
                mPresenter.start();
                if (isFristVisible && (devSession.isInRangeWithHub())) {
                    force_users_layout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void showProgress(final boolean show) {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // Posted to the UI thread so callers on any thread can use it.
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


    @Override
    public boolean isAvailable() {
        DevSession devSession = BLEClientUtil.getDevSession(mBleBaseVo);
        // Reachable means in range of a hub the device has, or in range of the phone.
        if (!((devSession.isHasHub() && devSession.isInRangeWithHub()) || (devSession.isInRangeWithPhone()))) {
            showOffline(R.string.prompt_device_not_connected);
            return false;
        }
        // Only an auth value below 2 other than -1 counts as logged in, such as 0 or 1; -1, or 2
        // and above, brings up the login snackbar.
        if (devSession.getAuth() != -1 && devSession.getAuth() < 2) {
            return true;
        } else {
            showNotConnected();
            return false;
        }
    }

    @Override
    public void showInputDialog() {
        // An inputer already on screen is hidden first, then shown again with this fragment as its
        // listener.
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
        mNumberPasswordInputer.show(getFragmentManager(), this);
    }

    public void showOffline(int resId) {
        // Long snackbar anchored to the page, allowing up to five lines of text.
        Snackbar snackbar = Snackbar.make(page_layout, resId, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        snackbar.show();
    }

    public void showNotConnected() {
        // Stays until dismissed, and its action opens the password inputer. Each call builds a new
        // bar and overwrites mNotConnectBar.
        mNotConnectBar = Snackbar.make(page_layout, R.string.device_status_needlogin, Snackbar.LENGTH_INDEFINITE).setActionTextColor(mActionTextColor).
                setAction(R.string.action_login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputDialog();
                    }
                });

        changeStyle(mNotConnectBar, mMessageNormalColor);
        TextView textView = (TextView) mNotConnectBar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        mNotConnectBar.show();
    }

    private void changeStyle(Snackbar snackbar, int color) {
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        // Adds 5 pixels of extra spacing and a 1.1 multiplier to the line spacing.
        textView.setLineSpacing(5f, 1.1f);
    }


    @Override
    public void onComplete(char[] chars) {
        // The digits are joined into a String and sent to the presenter as the login password.
        mNumberPasswordInputer.hidden();
        mPresenter.loginDevice(String.valueOf(chars));
    }

    @Override
    public void setPresenter(DoorLockD8Contract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateView(final String params) {

        if (getActivity() == null) {
            return;
        }
        //当前设备连接Hub设备，并且在范围内，设置界面显示
        if ((devSession.isInRangeWithHub())) {
            force_users_layout.setVisibility(View.VISIBLE);
        }
        isFristVisible = true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // params is separated by '&' and only its first field is read: "1&0" turns the
                // visitor switch on, and any other first field turns it off.
                if (params.split("&")[0].equalsIgnoreCase("1")) {
                    switch_vistor.setChecked(true);
                } else {
                    switch_vistor.setChecked(false);
                }
            }
        });
    }

    @Override
    public void updateViewDoor(String params) {

        if ("Y".equalsIgnoreCase(params)) {
            switch_door_sensor.setChecked(true);
        } else {
            switch_door_sensor.setChecked(false);
        }
        // Caches the reported value so the next initView starts from it.
        MyApplication.setD8DoorSetting(mBleBaseVo.getDevAddr(), params);
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_d8_layout;
    }
}
