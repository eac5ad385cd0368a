/*
 * Screen that shows a device's firmware version, offers an upgrade and launches the upgrade
 * screen. onCreate reads the device from the intent, creates a CheckUpdateSmartBoltPresenter and
 * sizes the bottom banner by the app's IsLiberty flag. The contract's View methods are the
 * presenter's way into the screen: version display, progress, toasts, the password inputter, and
 * upgradeFirmware, which receives the password. The password typed into either inputter goes back
 * to the presenter through onComplete. A success result for request 120 marks the version as
 * installed, and the toolbar back button returns the current version to the caller.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.more.VersionDetailActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

public class CheckUpdateSmartBoltActivity extends AppCompatActivity implements CheckUpdateSmartBoltContract.View, PasswordShower.OnPasswordShowerListener,
        PasswordShowerSmartBolt.OnPasswordShowerListener {
    public static final String EXTRA_DEVICE = "extra_device";
    public static int REQUEST_CODE_CHECK_UPDATE = 400;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.check_update_linearlayout)
    LinearLayout mCheckUpdateLinearlayout;
    @BindView(R.id.info)
    TextView mInfoView;
    @BindView(R.id.version)
    TextView mVersionView;
    @BindView(R.id.version_detail)
    TextView mVersionDetailView;
    @BindView(R.id.update)
    AppCompatButton mUpdateView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.igv)
    ImageView igv;

    /**
     * Created lazily by showProgress and reused for every later call.
     */
    AppCompatDialog progressDialog;
    /**
     * Always created, while the SmartBolt inputter exists only for Smart_Bolt devices; callers
     * pick one by device type or check for null.
     */
    private NumberPasswordInputer mNumberPasswordInputer;
    private CheckUpdateSmartBoltContract.Presenter mPresenter;
    private BleBaseVo mBleBaseVo;
    /**
     * The "version|comments" string from setUpgradeComments; it is null until that call, and
     * onActivityResult reads the installed version from its first part.
     */
    private String mComments;
    private Unbinder mUnbinder;
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;


    @Override
    public void setPresenter(CheckUpdateSmartBoltContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        mUnbinder = ButterKnife.bind(this);

        // Back returns the device's current version as RESULT_OK, so the caller sees any version
        // changed on this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("version", mBleBaseVo.getCurrVersion());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mNumberPasswordInputer = new NumberPasswordInputer();

        // EXTRA_DEVICE is required: without it mBleBaseVo is null and the type check below throws.
        mBleBaseVo = getIntent().getParcelableExtra(EXTRA_DEVICE);
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt = new NumberPasswordInputerSmartBolt();
        }

        // The instance is not kept here; mPresenter is filled only when setPresenter is called.
        new CheckUpdateSmartBoltPresenter(this, mBleBaseVo);


        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            igv.setImageResource(R.drawable.img_firmware_updateb);
        }

        // Without flag "3" the bottom layout is hidden and shrunk to 1x1 at the bottom; with it,
        // it spans the screen width at the app's bottom height.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (bottomLayout != null) {
                int w = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to the
        // finishing activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();

        // Unbinding nulls the bound views, which is why updateCurrentVersion, showNewVersion and
        // showCheckVersionErr check their view before use.
        mUnbinder.unbind();
    }

    @Override
    public void updateCurrentVersion(String currVersion) {
        // The device object is updated before the view check, so the new version is kept even
        // after the views are unbound.
        if (mBleBaseVo != null) {
            mBleBaseVo.setCurrVersion(currVersion);
        }

        if (mVersionView == null) {
            return;
        }
        mVersionView.setText(currVersion);
    }

    @Override
    public void upgradeFirmware(String password) {
        // Door_Lock2_NBIOT devices open F8sUpgradeFirmwareActivity under request 143 without the
        // password or comments; every other type hides its inputter and opens
        // SmartBoltUpgradeFirmwareActivity under request 120.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
            Intent F8sIntent = new Intent();
            F8sIntent.putExtra("extra_ble_device", mBleBaseVo);
            F8sIntent.setClass(this, F8sUpgradeFirmwareActivity.class);
            this.startActivityForResult(F8sIntent, 143);
        } else {
            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                mNumberPasswordInputerSmartBolt.hidden();
            } else {
                mNumberPasswordInputer.hidden();
            }
            LogEx.d("cyssmartbolt", "--   " + mComments);
            Intent i = new Intent();
            i.putExtra(SmartBoltUpgradeFirmwareActivity.EXTRA_DEVICE, mBleBaseVo);
            i.putExtra(SmartBoltUpgradeFirmwareActivity.EXTRA_COMMENTS, mComments);
            i.putExtra(SmartBoltUpgradeFirmwareActivity.EXTRA_PASSWORD, password);
            i.setClass(this, SmartBoltUpgradeFirmwareActivity.class);
            this.startActivityForResult(i, 120);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 120 is handled here. The returned intent must be non-null because it is
        // logged. The new version comes from mComments, not from that intent; for example
        // "3.2.0|notes" sets 3.2.0.
        if (resultCode == RESULT_OK && requestCode == 120) {
            LogEx.d("cyssmartbolt", data.getStringExtra("version"));
            mBleBaseVo.setCurrVersion(mComments.split("\\|")[0]);
            showUpdate();
            // Clears the presenter's flag and hides the button, so no second upgrade is offered.
            mPresenter.setmHasNewVersion(false);

            mUpdateView.setVisibility(View.GONE);
        }
    }

    public void showUpdate() {
        mInfoView.setText(R.string.updating_success);
        mVersionDetailView.setVisibility(View.GONE);
        mVersionView.setVisibility(View.GONE);
    }

    @OnClick({R.id.version_detail, R.id.update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.update:
                mPresenter.onUpdateClick();//升级指令，点击了正式升级固件
                break;
            case R.id.version_detail:
                // Passes mComments unchanged, version prefix included.
                VersionDetailActivity.start(view.getContext(), mComments);
                break;
        }

    }

    @Override
    public void showNewVersion(boolean hasNewVersion, String version) {
        LogEx.d("cyssmartbolt", "version  =" + version);
        String reStr1 = "";
        String reStr2 = "";
        // version must contain a comma, and an empty side is dropped: "1.0,2.0" stays "1.0,2.0",
        // "1.0," becomes "1.0" and ",2.0" becomes "2.0". Without a comma, index 1 of the split
        // throws, and an empty string throws at charAt.
        if (version.charAt(version.length() - 1) == ',') {
            reStr1 = version.split("\\,")[0];
        } else if (version.charAt(0) == ',') {
            reStr2 = version.substring(1);
        } else {
            reStr1 = version.split("\\,")[0];
            reStr2 = version.split("\\,")[1];
        }
        String reVsr1 = (reStr1.length() == 0) ? "" : (reStr1 + ",");
        String reVsr2 = (reStr2.length() == 0) ? (reVsr1.substring(0, reVsr1.length() - 1)) : (reVsr1 + reStr2);
        // The string is cleaned before this check, so a malformed version throws even after the
        // views are unbound.
        if (mInfoView == null) {
            return;
        }
        mInfoView.setText(hasNewVersion ? R.string.current_version : R.string.version_latest);
        if (!hasNewVersion) {//如果没有更新，显示最新版本的版本号
            mVersionView.setText(reVsr2);
        }
        // The detail text always gets the cleaned string but is visible only when there is a newer
        // version.
        mVersionDetailView.setText(getString(R.string.version_detail, reVsr2));
        mVersionDetailView.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
        mUpdateView.setText(hasNewVersion ? R.string.upgrade_firmware : R.string.action_check_updates);//页面最下方按钮
    }

    @Override
    public void showProgress(boolean active) {
        // Late calls after finish are dropped because a dialog cannot be shown on a finishing or
        // destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            // Not cancelable, so only showProgress(false) or onDestroy hides it.
            progressDialog.setCancelable(false);
        }
        if (active) {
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
    public void setUpgradeComments(String comments) {
        mComments = comments;
    }

    @Override
    public void showOffline(int message) {
        // message is a string resource id; the Snackbar text may wrap to five lines.
        Snackbar snackbar = Snackbar.make(mCheckUpdateLinearlayout, message, Snackbar.LENGTH_LONG);
        TextView view = snackbar.getView().findViewById(R.id.snackbar_text);
        view.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(char[] password) {
        mPresenter.loginDevice(String.valueOf(password));
    }

    @Override
    public void closeInputDialog() {
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.hidden();
        } else {
            mNumberPasswordInputer.hidden();
        }
    }

    @Override
    public void showInputDialog() {
        // Both inputters are hidden first so repeat calls never stack dialogs, then the one for
        // this device type is shown.
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
        if (mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.show(getSupportFragmentManager(), this);
        } else {
            mNumberPasswordInputer.show(getSupportFragmentManager(), this);
        }
    }

    @Override
    public void showPasswordError(int resId) {
        // Clears the typed digits, sets the error text and makes it visible in the inputter for
        // this device type.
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
    public void showCheckVersionErr() {
        // Only relabels the button as a new check; the version text is left as it was.
        if (mUpdateView == null) {
            return;
        }
        mUpdateView.setText(R.string.action_check_updates);
    }
}
