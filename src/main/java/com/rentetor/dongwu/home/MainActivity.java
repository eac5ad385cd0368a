package com.rentetor.dongwu.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.google.android.material.navigation.NavigationView;
import com.lanretor.tools.bluetooth.le.BLEManager;
import com.rentetor.dongwu.BuildConfig;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.alerts.AlertsActivity;
import com.rentetor.dongwu.data.entity.DeviceGroup;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.device.hub.HubListActivity;
import com.rentetor.dongwu.device.manage.DeviceManageActivity;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;
import com.rentetor.dongwu.login.LoginActivity;
import com.rentetor.dongwu.login.LoginActivityNew;
import com.rentetor.dongwu.mine.MineActivity;
import com.rentetor.dongwu.service.MyMqttService;
import com.rentetor.dongwu.settings.SettingsActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;

import java.util.ArrayList;

/**
 * Main screen after sign-in: a toolbar with the device group, the alert badge and the profile
 * button, a drawer with the account's other screens, and HomeFragment with one page per device.
 * It owns the HomePresenter that the device pages reach through mPresenter.
 */
public class MainActivity extends AppCompatActivity implements HomeContract.View {
    private static final String TAG = "MainActivity";

    public static final String EXTRA_USERNAME = "extra_username";

    /**
     * Alert messages of every kind are counted for the badge.
     */
    private static final String ALERTS_MESSAGE_TYPE = "A";

    TextView mTvSelectedDeviceGroup;
    Toolbar mToolbar;
    NavigationView mNavView;
    DrawerLayout mDrawer;
    ImageView mPersonalCenter;
    RelativeLayout all_layout;
    LinearLayout more_layout;
    LinearLayout ll_status;
    LinearLayout ll_alerts_dig;
    ImageView iv_edit;
    ImageView iv_draw;
    RelativeLayout bottomLayout;
    TextView version_name;
    TextView tv_alert_num;
    RelativeLayout personal_center_layout;
    TextView version_ip;

    public HomeContract.Presenter mPresenter;

    /**
     * Set by a device page when it opens that device's own screen. While it is set the hub
     * polling pauses and notification taps do not open another device screen on top.
     */
    public boolean isNotThisPage = false;

    private Unbinder mUnbinder;
    private HomeFragment mHomeFragment;
    private ArrayList<BleBaseVo> mItems = new ArrayList<>();
    private DeviceGroup mDeviceGroup;
    private AppCompatDialog progressDialog;
    private boolean isHubCheckPaused = false;
    private Handler mAppHandler;

    /**
     * "Notification_Main" comes from a tapped push or MQTT notification with the device address
     * in Constant.devAddr; "BLE_StatusReport_Handler" carries a status report from a connected
     * device.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Notification_Main".equals(intent.getAction())) {
                openNotifiedDevice();
            } else if ("BLE_StatusReport_Handler".equals(intent.getAction())) {
                intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
                BleBaseVo vo = intent.getParcelableExtra("Extra_BLE_StatusReport_Handler");
                if (vo != null) {
                    mPresenter.updateStatus(vo);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        iv_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });
        ll_alerts_dig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AlertsActivity.class));
            }
        });
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DeviceManageActivity.class));
            }
        });
        mNavView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                mDrawer.closeDrawer(GravityCompat.START);
                onDrawerItemClick(item.getItemId());
                return true;
            }
        });

        version_name.setText(getString(R.string.main_version_name, BuildConfig.VERSION_NAME));
        version_ip.setText(Constant.Business_IP);
        showUserName(getIntent().getStringExtra(EXTRA_USERNAME));
        initBottomLayout();

        // A session error from either server (business RetCode 1, cloud RetCode 2) reaches the
        // application handler as what == 2, which sends the user back to sign in. Other messages
        // still go to the application's own handler.
        mAppHandler = MyApplication.getmHandler();
        MyApplication.setmHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    backToLogin("Is_SignError");
                } else if (mAppHandler != null) {
                    mAppHandler.handleMessage(msg);
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("Notification_Main");
        filter.addAction("BLE_StatusReport_Handler");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        // The presenter sets itself through setPresenter, asks the cloud for the devices and
        // starts the status polling. The cached devices are shown at once, so the screen works
        // without a network too.
        new HomePresenter(this);
        mPresenter.loadGroup();
        mPresenter.checkUpdates("Android", BuildConfig.VERSION_NAME);
        mPresenter.checkService();

        MyMqttService.startService(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isHubCheckPaused) {
            isHubCheckPaused = false;
            mPresenter.autoCheckHubStart(Constant.Normal_Time_Period);
        }
        // New alerts are counted from the newest message the alert list has shown, or, before
        // that, from the first message id the server reported.
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        long messageId = Math.max(sp.getLong("name", -1), sp.getLong("MessageID", -1));
        mPresenter.getNewMessageCount(messageId, ALERTS_MESSAGE_TYPE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isNotThisPage && !isFinishing()) {
            isHubCheckPaused = true;
            mPresenter.autoCheckHubStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.autoCheckHubStop();
        BLEManager.getInstacne().removeScanListener("HomePresenter");
        unregisterReceiver(mReceiver);
        MyApplication.setmHandler(mAppHandler);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_selected_device_group:
                showGroupDialog();
                break;
            case R.id.personal_center:
                startActivityForResult(new Intent(this, MineActivity.class), MineActivity.REQUEST_CODE_LOGOUT);
                break;
        }
    }

    private void onDrawerItemClick(int itemId) {
        switch (itemId) {
            case R.id.nav_mine:
                startActivityForResult(new Intent(this, MineActivity.class), MineActivity.REQUEST_CODE_LOGOUT);
                break;
            case R.id.nav_alerts:
                startActivity(new Intent(this, AlertsActivity.class));
                break;
            case R.id.nav_hubs:
                HubListActivity.startActivityForResult(this);
                break;
            case R.id.nav_device_manage:
                startActivity(new Intent(this, DeviceManageActivity.class));
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    /**
     * The dialog appends its group-manager row to the group it is given, so it gets a copy. That
     * row opens device management; any other row shows that group's devices.
     */
    private void showGroupDialog() {
        if (mDeviceGroup == null) {
            return;
        }
        DeviceGroup group = new DeviceGroup();
        group.getGroups().addAll(mDeviceGroup.getGroups());
        SwitchDevicesGroupDialog dialog = SwitchDevicesGroupDialog.newInstance(group);
        dialog.setSelectedItemTitle(mTvSelectedDeviceGroup.getText().toString());
        dialog.setListener(new SwitchDevicesGroupDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String title) {
                if (title.equals(getString(R.string.group_manager_with_ellipsize))) {
                    startActivity(new Intent(MainActivity.this, DeviceManageActivity.class));
                    return;
                }
                mTvSelectedDeviceGroup.setText(title);
                mPresenter.loadItems(title);
            }
        });
        dialog.show(getSupportFragmentManager(), "SwitchDevicesGroupDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.d(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == MineActivity.REQUEST_CODE_LOGOUT) {
            if (resultCode == RESULT_OK) {
                backToLogin("Is_SignOut");
            } else if (data != null && data.getStringExtra("MineActivity_UserName") != null) {
                showUserName(data.getStringExtra("MineActivity_UserName"));
            }
        } else if (requestCode == ChooseTypeActivity.REQUEST_CODE_CHOOSE_TYPE
                || requestCode == HubListActivity.REQUEST_CODE_GET_HUBLIST) {
            // A device or hub was added, so the list comes from the cloud again.
            if (resultCode == RESULT_OK) {
                mPresenter.loadDevices();
            }
        } else if (requestCode == DeviceEditActivity.REQUEST_CODE_DEVICE_EDIT) {
            // The device may have been renamed or removed there.
            isNotThisPage = false;
            Constant.devAddr = "";
            mPresenter.loadGroup();
        } else if (requestCode == LockViewPagerFragment.REQUEST_CODE_UNLOCK) {
            // The device pages start the unlock screens from this activity, so their result rule
            // is applied here: anything but a finished unlock reloads the devices.
            mPresenter.setAutoStatus(true);
            if (resultCode != RESULT_OK) {
                mPresenter.loadGroup();
            }
        }
    }

    /**
     * Ends this account's session on the phone and opens the flavour's sign-in screen with the
     * given flag ("Is_SignOut" or "Is_SignError") set to 1.
     */
    private void backToLogin(String flag) {
        if (isFinishing()) {
            return;
        }
        mPresenter.setIsLogOut(true);
        mPresenter.autoCheckHubStop();
        mPresenter.disconnectAll();
        MyMqttService.stopService(this, new Intent(this, MyMqttService.class));

        Class<?> login = MyApplication.getIsLiberty().equalsIgnoreCase("2")
                ? LoginActivityNew.class : LoginActivity.class;
        Intent intent = new Intent(this, login);
        intent.putExtra(flag, 1);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the device named by Constant.devAddr (set from a tapped notification) once its card
     * is known. The device screen starts on its logs; the address is cleared when it returns.
     */
    private void openNotifiedDevice() {
        if (isNotThisPage || Constant.devAddr == null || "".equals(Constant.devAddr)) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            BleBaseVo vo = mItems.get(i);
            if (vo.getDevAddr().equalsIgnoreCase(Constant.devAddr)) {
                isNotThisPage = true;
                DeviceEditActivity.startActivityForResult(this, vo);
                return;
            }
        }
    }

    private void initBottomLayout() {
        // Only flavour "3" shows the bottom bar; the others collapse it to 1x1 px.
        RelativeLayout.LayoutParams params;
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            bottomLayout.setVisibility(View.INVISIBLE);
            params = new RelativeLayout.LayoutParams(1, 1);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            params = new RelativeLayout.LayoutParams(MyApplication.getScreenWidth(), MyApplication.getBottomHeight());
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(params);
    }

    /**
     * True until HomeFragment's views exist; the presenter may report before that.
     */
    private boolean noHome() {
        return mHomeFragment == null || mHomeFragment.getView() == null;
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean isShowProgress) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }
        if (isShowProgress) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(int resId) {
        WorldToast.getInstance().showToast(resId);
    }

    @Override
    public void showToast(CharSequence charSequence) {
        WorldToast.getInstance().showToast(charSequence.toString());
    }

    @Override
    public boolean isFinish() {
        return isFinishing() || isDestroyed();
    }

    @Override
    public void showItems(ArrayList<BleBaseVo> bleBaseVos) {
        mItems = bleBaseVos;
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance(bleBaseVos);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_home, mHomeFragment)
                    .commitNow();
        } else if (!noHome()) {
            mHomeFragment.setLockInfos(bleBaseVos);
        }
        openNotifiedDevice();
    }

    @Override
    public void showGroup(DeviceGroup deviceGroup) {
        mDeviceGroup = deviceGroup;
        if (deviceGroup.getGroups().size() > 0) {
            mTvSelectedDeviceGroup.setText(deviceGroup.getGroups().get(0));
        }
    }

    @Override
    public void showUserName(String userName) {
        if (userName == null) {
            return;
        }
        TextView tvUserName = mNavView.getHeaderView(0).findViewById(R.id.tv_nav_user_name);
        tvUserName.setText(userName);
    }

    @Override
    public void notifyHub(BleBaseVo vo, int status, int curPeopleNum, boolean flagSuccess) {
        if (noHome()) {
            return;
        }
        mHomeFragment.notifyHub(vo, status, curPeopleNum, flagSuccess);
    }

    @Override
    public void onOnlyHaveHub(int resId, String deviceName) {
        if (noHome()) {
            return;
        }
        mHomeFragment.onOnlyHaveHub(resId);
    }

    /**
     * Shows the number of unread alerts on the badge. A message id comes back only for the very
     * first count; it is kept as the point the alert list marks new messages from.
     */
    @Override
    public void updateAlertsView(int alerts, long selectGroupId) {
        if (selectGroupId > 0) {
            getSharedPreferences("data", Context.MODE_PRIVATE).edit().putLong("name", selectGroupId).apply();
        }
        if (alerts > 0) {
            tv_alert_num.setText(String.valueOf(alerts));
            tv_alert_num.setVisibility(View.VISIBLE);
        } else {
            tv_alert_num.setVisibility(View.GONE);
        }
    }

    /**
     * Offers the newer app version; when the server marks it as forced ("1") the dialog has no
     * cancel button.
     */
    @Override
    public void checkUpgrade(String version, String msg) {
        if (version == null || version.length() == 0 || version.equals(BuildConfig.VERSION_NAME)) {
            return;
        }
        new ConfirmDialog(this, getString(R.string.notice),
                getString(R.string.main_new_version, version), getString(R.string.ok), !"1".equals(msg))
                .show();
    }

    @Override
    public void notifyData(BleBaseVo vo, boolean flagSuccess) {
        if (noHome()) {
            return;
        }
        mHomeFragment.notifyData(vo, flagSuccess);
    }

    @Override
    public void notifyActionButton(BleBaseVo vo, int status, boolean canOperator) {
        if (noHome()) {
            return;
        }
        mHomeFragment.notifyActionButton(vo, status, canOperator);
    }

    @Override
    public void notifyIsOffline(BleBaseVo vo, boolean canOperator, boolean flagSuccess) {
        if (noHome()) {
            return;
        }
        mHomeFragment.notifyIsOffline(vo, canOperator, flagSuccess);
    }

    @Override
    public void updateAllDeviceStatus(int offlineNum) {
        if (noHome()) {
            return;
        }
        mHomeFragment.updateAllDeviceStatus(offlineNum);
    }

    @Override
    public void smartBolt(String status) {
        if (noHome()) {
            return;
        }
        mHomeFragment.smartBolt(status);
    }

    @Override
    public void showOutOfRange(int stringName) {
        WorldToast.getInstance().showToast(stringName);
    }

    /**
     * Tells how many days of the free service are left.
     */
    @Override
    public void freeServiceNotice(int status) {
        WorldToast.getInstance().showToast(getString(R.string.main_free_service_days, status));
    }

    @Override
    public void newVersionNo(String versionNo) {
        if (versionNo == null || versionNo.length() == 0 || versionNo.equals(BuildConfig.VERSION_NAME)) {
            return;
        }
        version_name.setText(getString(R.string.main_version_name_new, BuildConfig.VERSION_NAME, versionNo));
    }
}
