/*
 * Shows a device's current firmware version and runs the check, log-in and upgrade flow through a
 * CheckUpdateContract.Presenter. onCreate reads a BleBaseVo from the intent and builds a
 * CheckUpdatePresenter, which then drives the screen through the View callbacks. The user taps
 * update, the presenter may ask for a password through showInputDialog, and onComplete sends the
 * digits back to it. When upgradeFirmware is called, a separate upgrade screen is started for a
 * result. A successful result with code 120 writes the new version into the BleBaseVo, and the
 * toolbar's back action returns that version to the caller.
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
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

public class CheckUpdateActivity extends AppCompatActivity implements
        CheckUpdateContract.View, PasswordShower.OnPasswordShowerListener, PasswordShowerSmartBolt.OnPasswordShowerListener {

    /**
     * Intent key for the BleBaseVo parcelable that callers must supply; it is read once in
     * onCreate.
     */
    public static final  String EXTRA_DEVICE = "extra_device";

    private Unbinder mUnbinder;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.check_update_linearlayout) LinearLayout mCheckUpdateLinearlayout;
    @BindView(R.id.info) TextView mInfoView;
    @BindView(R.id.version) TextView mVersionView;
    @BindView(R.id.version_detail) TextView mVersionDetailView;
    @BindView(R.id.update) AppCompatButton mUpdateView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.igv)
    ImageView igv;

    AppCompatDialog progressDialog;

    private CheckUpdateContract.Presenter mPresenter;

    /**
     * Holds the device's current version. updateCurrentVersion and a successful upgrade result
     * keep it in sync, so the back action returns the newest value.
     */
    private BleBaseVo mBleBaseVo;

    /**
     * Stays null until the presenter calls setUpgradeComments. It is passed both to
     * VersionDetailActivity and to UpgradeFirmwareActivity.
     */
    private String mComments;
    /**
     * Created only for Smart_Bolt devices. Every use is behind the same device-type check or a
     * null check.
     */
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;
    private NumberPasswordInputer mNumberPasswordInputer;
    public static int REQUEST_CODE_CHECK_UPDATE = 400;

    @Override
    public void setPresenter(CheckUpdateContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);

        // Must run after setContentView, because binding looks the views up in the window content
        // that has just been set.
        mUnbinder = ButterKnife.bind(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK with the version kept in mBleBaseVo, so the caller can refresh
                // its display after an upgrade.
                Intent intent = new Intent();
                intent.putExtra("version", mBleBaseVo.getCurrVersion());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mNumberPasswordInputer = new NumberPasswordInputer();
        // The next line dereferences this without a null check, so EXTRA_DEVICE is a precondition
        // for opening this screen.
        mBleBaseVo = getIntent().getParcelableExtra(EXTRA_DEVICE);
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt=new NumberPasswordInputerSmartBolt();
        }
        // Built only after mBleBaseVo and the password inputers exist, so View callbacks made from
        // here find them ready. The instance is not kept; mPresenter is assigned only in
        // setPresenter.
        new CheckUpdatePresenter(this, mBleBaseVo);

        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            igv.setImageResource(R.drawable.img_firmware_updateb);
        }

        // When getIsLiberty() is not "3", the bottom bar is hidden and shrunk to 1x1. INVISIBLE
        // alone would still reserve the bar's space. Otherwise the bar is shown at full screen
        // width and getBottomHeight() tall.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }else{
            if (bottomLayout != null) {
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unbinding sets the bound view fields to null, which is why several callbacks below check
        // a view for null before using it.
        mUnbinder.unbind();
    }

    @Override
    public void updateCurrentVersion(String currentVersion) {
        // Updates the model as well as the text, so the back action reports this version even if
        // it came from the presenter rather than an upgrade.
        if (mBleBaseVo != null) {
            mBleBaseVo.setCurrVersion(currentVersion);
        }
        if (mVersionView == null) {
            return;
        }
        mVersionView.setText(currentVersion);
    }

    @Override
    public void upgradeFirmware(String password) {
        // Door_Lock2_NBIOT devices go to F8sUpgradeFirmwareActivity under request code 143 and are
        // sent no password or comments. onActivityResult does not react to code 143.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT){
            Intent intent = new Intent();
            intent.putExtra("extra_ble_device",mBleBaseVo);
            intent.setClass(this,F8sUpgradeFirmwareActivity.class);
            startActivityForResult(intent,143);
        }else {
            // Closes whichever password dialog belongs to this device type before leaving. Device,
            // comments and password then go to UpgradeFirmwareActivity under code 120.
            if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                mNumberPasswordInputerSmartBolt.hidden();
            } else {
                mNumberPasswordInputer.hidden();
            }
            Intent intent = new Intent();
            intent.putExtra(UpgradeFirmwareActivity.EXTRA_DEVICE, mBleBaseVo);
            intent.putExtra(UpgradeFirmwareActivity.EXTRA_COMMENTS, mComments);
            intent.putExtra(UpgradeFirmwareActivity.EXTRA_PASSWORD, password);
            intent.setClass(this, UpgradeFirmwareActivity.class);
            startActivityForResult(intent, 120);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful code-120 return is handled. For example, a returned "version" of 2.1
        // becomes currVersion, is shown as the latest version, clears the presenter's new-version
        // flag and hides the update button.
        if (resultCode == RESULT_OK && requestCode == 120) {
            String version = data.getStringExtra("version");
            mBleBaseVo.setCurrVersion(version);
            showNewVersion(false, version);
            mPresenter.setmHasNewVersion(false);
            mUpdateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNewVersion(boolean hasNewVersion, String version) {
        if (mInfoView == null) {
            return;
        }

        // With a new version, the current-version label stays, mVersionView keeps the installed
        // version, the detail link is shown and the button offers an upgrade. Without one, the
        // given version is shown as latest and the button goes back to checking.
        mInfoView.setText(hasNewVersion ? R.string.current_version : R.string.version_latest);
        if (!hasNewVersion) {
            mVersionView.setText(version);
        }
        mVersionDetailView.setText(getString(R.string.version_detail, version));
        // INVISIBLE rather than GONE keeps the layout from shifting when the link toggles.
        mVersionDetailView.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
        mUpdateView.setText(hasNewVersion ? R.string.upgrade_firmware : R.string.action_check_updates);
    }

    @Override
    public void showProgress(boolean show) {
        // Skips presenter callbacks that arrive after the screen started closing, since a dialog
        // cannot be shown for a finishing activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Created lazily once and made non-cancelable so the user cannot dismiss it mid-operation.
        // The isShowing checks make repeated show or hide calls harmless.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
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

    @Override
    public void setUpgradeComments(String comments) {
        mComments = comments;
    }

    @Override
    public void showOffline(int textId) {
        Snackbar bar= Snackbar.make(mCheckUpdateLinearlayout, textId, Snackbar.LENGTH_LONG);
        // Raises the Snackbar text's line limit to 5 so longer offline messages are not cut short.
        TextView tv = (TextView) bar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        bar.show();
    }

    @Override
    public void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(char[] password) {
        // Turns the entered digits into a String for the presenter's login step.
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
        // Hides any inputer already showing, so a repeated request opens one fresh dialog and not
        // a stacked second one. It then shows the dialog that matches the device type.
        if (mNumberPasswordInputer!=null&&mNumberPasswordInputer.isShowing()){
            mNumberPasswordInputer.hidden();
        }
        if (mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.show(getSupportFragmentManager(), this);
        }else {
            mNumberPasswordInputer.show(getSupportFragmentManager(), this);
        }
    }

    @Override
    public void showPasswordError(int textId) {
        // Keeps the dialog open but clears the typed digits and shows the error text, so the user
        // can retry at once.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.clearWords();
            mNumberPasswordInputerSmartBolt.setErrMsg(textId);
            mNumberPasswordInputerSmartBolt.showVisibility(View.VISIBLE);
        } else {
            mNumberPasswordInputer.clearWords();
            mNumberPasswordInputer.setErrMsg(textId);
            mNumberPasswordInputer.showVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCheckVersionErr() {
        // Puts the button back to its check-updates label after a failed version check, so the
        // next tap checks again.
        if (mUpdateView == null) {
            return;
        }
        mUpdateView.setText(R.string.action_check_updates);
    }

    @OnClick({R.id.version_detail, R.id.update})
    public void onViewClicked(View view) {
        // Both bound views route here. version_detail opens the stored comments, and update leaves
        // the choice between checking and upgrading to the presenter.
        switch (view.getId()) {
            case R.id.version_detail:
                VersionDetailActivity.start(view.getContext(), mComments);
                break;
            case R.id.update:
                mPresenter.onUpdateClick();
                break;
        }
    }
}
