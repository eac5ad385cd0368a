/*
 * Shows and edits the settings of a Bluetooth smart bolt. The settings are kept as a nine-field
 * '&'-separated string per device ID in MyApplication. On start the cached string, if any, fills
 * the switches and labels through updateView, and the presenter is asked for fresh values when the
 * page is visible. Save encodes the widgets into protocol codes and sends them with
 * mPresenter.setParams. It also stages a matching string, which setSave commits or setSaveFailed
 * discards by replaying the cache. Login is handled through a numeric password dialog, which feeds
 * onComplete and from there presenter.loginDevice.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleSmartBoltVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.edit.tabs.settings.fragment.AutoLockFragment;
import com.rentetor.dongwu.edit.tabs.settings.fragment.LanuageFragment;
import com.rentetor.dongwu.edit.tabs.settings.fragment.SoundFragment;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;
import com.lanretor.tools.dialog.RectangleAlertDialog;

/**
 * Serves as the view for the smart-bolt presenter and as the listener for both password dialog
 * kinds, which share the single onComplete callback.
 */
public class SmartBlotSettingFragment extends BaseFragment implements SmartBoltContract.View, PasswordShowerSmartBolt.OnPasswordShowerListener, PasswordShower.OnPasswordShowerListener {
    @BindView(R.id.page_layout)
    RelativeLayout page_layout;
    @BindView(R.id.switch_door_sensor)
    SwitchCompat switch_door_sensor;
    @BindView(R.id.switch_disable_keyboard)
    SwitchCompat switch_disable_keyboard;
    @BindView(R.id.switch_protect)
    SwitchCompat switch_protect;
    @BindView(R.id.switch_force_users)
    SwitchCompat switch_force_users;
    @BindView(R.id.force_users_layout)
    RelativeLayout force_users_layout;
    @BindView(R.id.door_sensor_layout)
    RelativeLayout door_sensor_layout;
    /**
     * Colours for the offline snackbar: this one for its action text, mMessageNormalColor for its
     * message text through changeStyle.
     */
    @BindColor(R.color.color_ff770d)
    int mActionTextColor;
    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;
    @BindView(R.id.lanuage_level_txt)
    TextView lanuage_level_txt;
    @BindView(R.id.lock_level_txt)
    TextView lock_level_txt;
    /**
     * The device this page edits, read from the arguments in initView; the save and updateView
     * paths cast it to BleSmartBoltVo.
     */
    private BleBaseVo mBleBaseVo;
    private SmartBoltContract.Presenter mPresenter;
    private NumberPasswordInputer mNumberPasswordInputer;
    /**
     * Created only when the device type is Constant.Smart_Bolt, and every use below sits behind
     * the same type check, so it is non-null whenever it is reached.
     */
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;
    AppCompatDialog progressDialog;
    Snackbar mOfflineBar;

    /**
     * The device is stored under the key "extra_ble_device", which initView reads back, so both
     * places must use the same key.
     */
    public static SmartBlotSettingFragment newInstance(BleBaseVo bleVo) {
        SmartBlotSettingFragment fragment = new SmartBlotSettingFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_ble_device", bleVo);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.level_txt)
    public TextView sound_level;
    @BindView(R.id.layout_vis)
    public RelativeLayout layout_vis;

    /**
     * For the door-sensor switch, CompoundButton flips its checked state before the click listener
     * runs, so isChecked() here already reflects the new position.
     */
    @OnClick({R.id.sound_layout, R.id.lock_layout, R.id.refresh, R.id.save, R.id.lanuage_layout, R.id.switch_door_sensor, R.id.switch_protect, R.id.switch_force_users})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sound_layout:
                // The sound, lock and language dialogs only change the label text; nothing reaches
                // the device until Save re-reads these labels.
                final SoundFragment soundFragment = SoundFragment.newInstance(mBleBaseVo);
                soundFragment.setDim(0.5f);
                soundFragment.show(getFragmentManager(), "vibration");
                soundFragment.setCallBackListener(new SoundFragment.VibrationCallBackListener() {
                    @Override
                    public void soundClick(final String soundLevel) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sound_level.setText(soundLevel);
                            }
                        });
                    }
                });
                break;
            case R.id.lock_layout:
                // The dialog receives the current door-sensor switch state along with the device.
                AutoLockFragment autoLockFragment = AutoLockFragment.newInstance(mBleBaseVo, switch_door_sensor.isChecked());
                autoLockFragment.setDim(0.5f);
                autoLockFragment.show(getFragmentManager(), "autolock");
                autoLockFragment.setCallBackListener(new AutoLockFragment.AutoLockListener() {
                    @Override
                    public void levelClick(final String level) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lock_level_txt.setText(level);
                            }
                        });
                    }
                });
                break;
            case R.id.refresh:
                mPresenter.getParams();
                break;
            case R.id.save:
                // Saving needs the bolt in range of the hub or the phone; otherwise the host
                // activity's offline message is shown.
                DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                if (session.isInRangeWithHub()||session.isInRangeWithPhone()){
                    // With no cached settings the labels may hold no loaded values, so a fetch is
                    // started instead and nothing is saved on this click.
                    if (MyApplication.getSmartBoltSettings(mBleBaseVo.getDevID() + "").length() == 0) {
                        mPresenter.getParams();
                        return;
                    }
                    String save_sound = sound_level.getText().toString();
                    // Maps the sound label back to its code by comparing localized text: high
                    // gives "0", low gives "1", and any other text gives "2".
                    String sound_txt = save_sound.equalsIgnoreCase(getString(R.string.safealert_vibration_high)) ? "0" : save_sound.equalsIgnoreCase(getString(R.string.safealert_vibration_low)) ? "1" : "2";
                    String save_lock_level = lock_level_txt.getText().toString();
                    // Lock label to seconds: for example "30 sec" gives "30" and upon door closure
                    // gives "0". Text that matches no option, such as the "off" label set by
                    // updateView, falls through to "-1".
                    String AutoLockTime = save_lock_level.equalsIgnoreCase(getString(R.string.fif_sec)) ? "15" : save_lock_level.equalsIgnoreCase(getString(R.string.thir_sec)) ? "30" : save_lock_level.equalsIgnoreCase(getString(R.string.one_min)) ? "60" : save_lock_level.equalsIgnoreCase(getString(R.string.two_min)) ? "120" : save_lock_level.equalsIgnoreCase(getString(R.string.three_min)) ? "180" : save_lock_level.equalsIgnoreCase(getString(R.string.five_min)) ? "300" : save_lock_level.equalsIgnoreCase(getString(R.string.upon_door_closure)) ? "0" : "-1";
                    // "1" marks auto lock as switched off
                    String al_open = AutoLockTime.equalsIgnoreCase("-1") ? "1" : "0";
                    String protect = switch_protect.isChecked() ? "1" : "0";
                    // Language code is "1" when the label contains the Chinese string, and "0"
                    // otherwise.
                    String lanuage = lanuage_level_txt.getText().toString().contains(getString(R.string.lanuage_chinese)) ? "1" : "0";
                    // Inverted encoding: a checked force-users switch sends "0".
                    String vis_state = switch_force_users.isChecked() ? "0" : "1";
                    String door_sensor = switch_door_sensor.isChecked() ? "1" : "0";
                    // Keyboard disable uses "2" for on and "1" for off, not 1/0.
                    String disable_keyboard = switch_disable_keyboard.isChecked() ? "2" : "1";

                    BleSmartBoltVo bleSmartBoltVo = (BleSmartBoltVo) mBleBaseVo;
                    LogEx.d("SmartBolt", "autolock = " + AutoLockTime + ",al_open = " + al_open + ",door_sensor = " + door_sensor + ",protect = " + protect + ",lanuage = " + lanuage + ",vis_state = " + vis_state + ",sound_txt = " + sound_txt + ",disable_keyboard = " + disable_keyboard);
                    mPresenter.setParams(AutoLockTime, al_open, door_sensor, protect, lanuage, vis_state, sound_txt, disable_keyboard);
                    // Staged in the same nine-field order updateView parses. vis_state fills both
                    // field 2 and field 8, and field 7 keeps the bolt's current back-visitor
                    // value. Example: high sound, 30 s, force users on, protect off, English,
                    // sensor on, keyboard enabled, back visitor "0" gives "0&30&0&0&0&1&1&0&0".
                    saveParams = sound_txt + "&" + AutoLockTime + "&" + vis_state + "&" + protect + "&" + lanuage + "&" + door_sensor + "&" + disable_keyboard + "&" + bleSmartBoltVo.getBack_vistor() + "&" + vis_state;
                    // Held until setSave, so the cache and the service push change together.
                    doorSensor = door_sensor;
                    autoLock = AutoLockTime;
                }else {
                    showOutOfRange(R.string.device_status_offline);
                }
                break;
            case R.id.lanuage_layout:
                LanuageFragment lanuageFragment = LanuageFragment.newInstance(mBleBaseVo);
                lanuageFragment.setDim(0.5f);
                lanuageFragment.show(getFragmentManager(), "autolock");
                lanuageFragment.setCallBackListener(new LanuageFragment.LanuageClick() {
                    @Override
                    public void lanuageClick(final String level) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lanuage_level_txt.setText(level);
                            }
                        });
                    }
                });
                break;
            case R.id.switch_door_sensor:
                // Lock on door closure is only valid with the sensor on. Turning the sensor off
                // while that option is selected resets the label to 15 seconds.
                if (!switch_door_sensor.isChecked()) {
                    String changeLockTime = lock_level_txt.getText().toString();
                    if (changeLockTime.equals(getString(R.string.upon_door_closure))) {
                        lock_level_txt.setText(getString(R.string.fif_sec));
                    }
                } else {
                    // Turning the sensor on only shows an information dialog whose confirm button
                    // closes it; the switch stays on.
                    RectangleAlertDialog rad = new RectangleAlertDialog(getActivity());
                    rad.setTitle(R.string.notice);
                    rad.setContent(R.string.upon_door_open);
                    rad.setNegativeButton(null, null);
                    rad.setPositiveButton(R.string.confirm, new View.OnClickListener() {
                        public void onClick(View v) {
                            rad.cancel();
                        }
                    });
                    rad.show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * The pending settings string from the last Save click; setSave writes it to the cache.
     */
    private String saveParams;
    private String autoLock;
    private String doorSensor;
    /**
     * Lock code from the last updateView, set to "-1" when the value is unknown; the save branch
     * uses its own local of the same name.
     */
    private String AutoLockTime;

    @Override
    protected void initView() {
        // Hidden until settings exist, so an empty page is not shown as if it held real values.
        layout_vis.setVisibility(View.GONE);
        mBleBaseVo = getArguments().getParcelable("extra_ble_device");
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt = new NumberPasswordInputerSmartBolt();
        }
        // Cached string for this device ID. Length 0 means nothing is stored yet, and the page
        // stays hidden until a fetch calls updateView.
        String gestureCofig = MyApplication.getSmartBoltSettings(mBleBaseVo.getDevID() + "");
        LogEx.d("SmartBolt", "----" + gestureCofig);
        if (gestureCofig.length() == 0) {
            layout_vis.setVisibility(View.GONE);
        } else {
            layout_vis.setVisibility(View.VISIBLE);
            // false: replaying the cache must not push values to the service again.
            updateView(gestureCofig, false);
        }
        // mPresenter is assigned only in setPresenter, so the null check below skips the initial
        // fetch if the presenter has not registered through it.
        new SmartBoltSettingPresenter(this, mBleBaseVo);
        mNumberPasswordInputer = new NumberPasswordInputer();
        LogEx.d("SmartBolt", "----");
        // Fetch only when the page is visible to the user, as tracked by setUserVisibleHint.
        if (mPresenter != null && isVisable) {
            LogEx.d("SmartBolt", "----");
            mPresenter.getParams();
        }
        switch_disable_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching keyboard disable on asks for confirmation; switching it off needs
                // none.
                if (isChecked) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), "", getString(R.string.disable_keyboards), getString(R.string.yes), getString(R.string.no), true);

                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositive() {
                        }
                    }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                        @Override
                        public void onNegative() {
                            // Declining unchecks the switch, which fires this listener with false
                            // and so shows no second dialog.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch_disable_keyboard.setChecked(false);
                                }
                            });
                        }
                    }).show();
                }
            }
        });
    }


    @Override
    public void setCurrOperation(int op) {
//        Nothing to do
    }

    /**
     * Restyles the snackbar message: text colour, plus 5 px extra line spacing and a 1.1 spacing
     * multiplier.
     */
    private void changeStyle(Snackbar snackbar, int color) {
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
        tv.setLineSpacing(5.0f, 1.1f);
    }

    @Override
    public void showToast(int resId) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean visible) {
        // Skipped once the activity is gone or finishing, since showing a dialog then would fail.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // One waiting dialog is built lazily and reused. It cannot be cancelled, so only
        // showProgress(false) closes it.
        if (null == progressDialog) {
            progressDialog = DialogUtil.makeWaitingDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        // Show and dismiss are guarded by isShowing, so repeated calls with the same flag do
        // nothing extra.
        if (visible) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Whether the page is currently visible to the user; initView reads it to decide on the
     * initial fetch.
     */
    boolean isVisable = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogEx.d("SmartBolt", isVisibleToUser + "");
        if (isVisibleToUser) {
            isVisable = true;
        } else {
            isVisable = false;
        }
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.smart_blot_layout;
    }

    /**
     * Auth values 0 and 1 pass. -1 or any value of 2 or more opens the password dialog and returns
     * false, so callers should stop and wait for login.
     */
    public boolean isAvailable() {
        DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);

        if (session.getAuth() != -1 && session.getAuth() < 2) {
            return true;
        }
        LogEx.d("SmartBolt", "----");
        showInputDialog();
        return false;
    }

    /**
     * The string must have at least nine '&' fields, in the order sound, auto lock, vis state,
     * protect, language, door sensor, disable keyboard, back visitor, real vis; fewer fields make
     * the split index fail.
     */
    @Override
    public void updateView(final String gestureCofig, boolean set_Service) {
        LogEx.d("SmartBolt", "----" + gestureCofig);
        // Made visible on the calling thread, while the widgets themselves are filled on the UI
        // thread.
        layout_vis.setVisibility(View.VISIBLE);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sound = gestureCofig.split("&")[0];
                String autolock = gestureCofig.split("&")[1];
                String vis_state = gestureCofig.split("&")[2];
                String protect = gestureCofig.split("&")[3];
                String lanuage = gestureCofig.split("&")[4];
                String door_sensor = gestureCofig.split("&")[5];
                String disable_keyboard = gestureCofig.split("&")[6];
                String back_vistor = gestureCofig.split("&")[7];
                String real_vis = gestureCofig.split("&")[8];
                // Re-caches only the first nine fields, so data from the presenter becomes the new
                // cached state and any extra fields are dropped.
                MyApplication.setSmartBoltSetting(mBleBaseVo.getDevID() + "", sound + "&" + autolock + "&" + vis_state + "&" + protect + "&" + lanuage + "&" + door_sensor + "&" + disable_keyboard + "&" + back_vistor + "&" + real_vis);

                LogEx.d("SmartBolt", "autolock = " + autolock + ",doorSensor = " + door_sensor + ",protect = " + protect + ",lanuage = " + lanuage + ",vis_state = " + vis_state + ",sound_txt = " + sound + ",disable_keyboard = " + disable_keyboard + "  real_vis " + real_vis);
                switch (sound) {
                    case "0":
                        sound_level.setText(R.string.safealert_vibration_high);
                        break;
                    case "1":
                        sound_level.setText(R.string.safealert_vibration_low);
                        break;
                    case "2":
                        sound_level.setText(R.string.safealert_vibration_off);
                        break;
                    default:
                        break;
                }
                AutoLockTime = autolock;
                // An unknown lock code falls to "off", and AutoLockTime becomes "-1" so later
                // service pushes send a known value.
                switch (autolock) {
                    case "0":
                        lock_level_txt.setText(getString(R.string.upon_door_closure));
                        break;
                    case "15":
                        lock_level_txt.setText(getString(R.string.fif_sec));
                        break;
                    case "30":
                        lock_level_txt.setText(getString(R.string.thir_sec));
                        break;
                    case "60":
                        lock_level_txt.setText(getString(R.string.one_min));
                        break;
                    case "120":
                        lock_level_txt.setText(getString(R.string.two_min));
                        break;
                    case "180":
                        lock_level_txt.setText(getString(R.string.three_min));
                        break;
                    case "300":
                        lock_level_txt.setText(getString(R.string.five_min));
                        break;
                    default:
                        AutoLockTime = "-1";
                        lock_level_txt.setText(getString(R.string.off));
                        break;
                }

                if (door_sensor.equalsIgnoreCase("1")) {
                    switch_door_sensor.setChecked(true);
                } else {
                    switch_door_sensor.setChecked(false);
                }

                // Field 8 ("real vis") sets the force-users switch, with "0" meaning checked,
                // matching the inverted encoding on save.
                if (real_vis.equalsIgnoreCase("0")) {
                    switch_force_users.setChecked(true);
                } else {
                    switch_force_users.setChecked(false);
                }

                if (protect.equalsIgnoreCase("0")) {
                    switch_protect.setChecked(false);
                } else {
                    switch_protect.setChecked(true);
                }

                // "1" means the keyboard is enabled; any other value checks the disable switch.
                if (disable_keyboard.equalsIgnoreCase("1")) {
                    switch_disable_keyboard.setChecked(false);
                } else {
                    switch_disable_keyboard.setChecked(true);
                }
                if (lanuage.equalsIgnoreCase("0")) {
                    lanuage_level_txt.setText(R.string.lanuage_english);
                } else {
                    lanuage_level_txt.setText(R.string.lanuage_chinese);
                }
                BleSmartBoltVo bleSmartBoltVo = (BleSmartBoltVo) mBleBaseVo;

                LogEx.d("cysttest", bleSmartBoltVo.getBack_vistor() + "   ------");
                // Field 7 is written back onto the device object, which Save reads when it builds
                // its staged string.
                bleSmartBoltVo.setBack_vistor(back_vistor);
                // With back visitor "1" the force-users switch is forced off and locked,
                // overriding field 8.
                if (bleSmartBoltVo.getBack_vistor().equalsIgnoreCase("1")) {
                    switch_force_users.setChecked(false);
                    switch_force_users.setEnabled(false);
                } else {
                    switch_force_users.setEnabled(true);
                }
                DevSession session = BLEClientUtil.getDevSession(mBleBaseVo);
                LogEx.d("hub:", session.isHasHub() + " " + session.isInRangeWithHub() + " " + back_vistor);
                // The force-users row is shown only when a hub exists, the bolt is in its range,
                // and back visitor is not "1".
                if (session.isHasHub() && session.isInRangeWithHub() && !back_vistor.equalsIgnoreCase("1")) {
                    LogEx.d("hub:", session.isHasHub() + " " + session.isInRangeWithHub() + " " + back_vistor);
                    force_users_layout.setVisibility(View.VISIBLE);
                } else {
                    LogEx.d("hub:", session.isHasHub() + " " + session.isInRangeWithHub() + " " + back_vistor);
                    force_users_layout.setVisibility(View.GONE);
                }
                // true only when the caller wants the parsed door-sensor and lock values sent on
                // through setParamsSevice.
                if (set_Service)
                    mPresenter.setParamsSevice(door_sensor, AutoLockTime);

            }
        });

    }

    /**
     * Builds the indefinite snackbar once, with a login action that opens the password dialog. Its
     * message is fixed at creation, so later calls show the same text.
     */
    @Override
    public void showOffline(int resId) {
        if (getActivity() == null) {
            return;
        }
        if (mOfflineBar == null) {
            mOfflineBar = Snackbar
                    .make(page_layout, resId, Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(mActionTextColor)
                    .setAction(R.string.action_login, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showInputDialog();
                        }
                    });

            changeStyle(mOfflineBar, mMessageNormalColor);

            TextView tv = (TextView) mOfflineBar.getView().findViewById(R.id.snackbar_text);
            tv.setMaxLines(5);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing before showing makes the bar appear again even when it is already on
                // screen.
                if (mOfflineBar != null && mOfflineBar.isShown()) {
                    mOfflineBar.dismiss();
                }
                mOfflineBar.show();
            }
        });
    }

    @Override
    public void onDevLoginSuccess() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOfflineBar != null && mOfflineBar.isShown()) {
                    mOfflineBar.dismiss();
                }
                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                    mNumberPasswordInputerSmartBolt.hidden();
                } else {
                    mNumberPasswordInputer.hidden();
                }
                mPresenter.getParams();
            }
        });
    }

    @Override
    public void showInputDialog() {
        // Any open dialog of either kind is hidden first, so only the one for the current device
        // type stays on screen.
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
        if (mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }
        LogEx.d("SMARTBOLTSetting", "----");
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            LogEx.d("SMARTBOLTSetting", "----");
            mNumberPasswordInputerSmartBolt.hidden();
            mNumberPasswordInputerSmartBolt.show(getFragmentManager(), this);
        } else {
            mNumberPasswordInputer.hidden();
            mNumberPasswordInputer.show(getFragmentManager(), this);
        }
    }

    /**
     * Delegates to the host, so this fragment must be attached to a DeviceEditActivity.
     */
    @Override
    public void showOutOfRange(int resId) {
        if (getActivity() == null) {
            return;
        }
        ((DeviceEditActivity) getActivity()).showOffline(resId);
    }

    @Override
    public void showErrorMsg(int resId) {
        // Keeps the password dialog open, clearing the typed digits and showing the error so the
        // user can try again.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.clearWords();
            mNumberPasswordInputerSmartBolt.setErrMsg(resId);
            mNumberPasswordInputerSmartBolt.showVisibility(View.VISIBLE);
        } else {
            mNumberPasswordInputer.clearWords();
            mNumberPasswordInputer.setErrMsg(resId);
            mNumberPasswordInputer.showVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(final char[] smsCode) {
        mPresenter.loginDevice(String.valueOf(smsCode));
    }

    @Override
    public void setSave() {
        MyApplication.setSmartBoltSetting(mBleBaseVo.getDevID() + "", saveParams);
        mPresenter.setParamsSevice(doorSensor, autoLock);
    }

    @Override
    public void setSaveFailed() {

        String gestureCofig = MyApplication.getSmartBoltSettings(mBleBaseVo.getDevID() + "");
        LogEx.d("SmartBolt", "----" + gestureCofig);
        if (gestureCofig.length() == 0) {
            layout_vis.setVisibility(View.GONE);
        } else {
            layout_vis.setVisibility(View.VISIBLE);
            updateView(gestureCofig, false);
        }
    }

    @Override
    public void setPresenter(SmartBoltContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
