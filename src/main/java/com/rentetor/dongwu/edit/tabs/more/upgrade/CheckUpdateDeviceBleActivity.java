/*
 * A variant of the firmware-check screen for a hub that is identified by a string id instead of a
 * BleBaseVo. It uses the same layout and bottom-bar sizing as CheckUpdateActivity, but it has no
 * password step and no version-detail action. CheckUpdateDeviceBlePresenter drives the screen, and
 * upgradeFirmware starts UpgradeDeviceBleActivity with the values it is given plus the hub id.
 * After a successful return, the screen marks the returned version as latest and asks the
 * presenter to delete the upgrade file for it.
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

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.google.android.material.snackbar.Snackbar;

public class CheckUpdateDeviceBleActivity extends AppCompatActivity implements CheckUpdateDeviceBleContract.View {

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

    private CheckUpdateDeviceBleContract.Presenter mPresenter;

    /**
     * Read from EXTRA_DEVICE as a String. It is given to the presenter and forwarded to the
     * upgrade screen.
     */
    private String hubId;

    public static int REQUEST_CODE_CHECK_UPDATE = 400;

    @Override
    public void setPresenter(CheckUpdateDeviceBleContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);

        mUnbinder = ButterKnife.bind(this);
        // Read before the presenter is built, because the presenter receives it.
        hubId = getIntent().getStringExtra(EXTRA_DEVICE);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike CheckUpdateActivity, going back just finishes and sets no result.
                finish();
            }
        });

        new CheckUpdateDeviceBlePresenter(this, hubId);

        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            igv.setImageResource(R.drawable.img_firmware_updateb);
        }

        // Same rule as CheckUpdateActivity: the bar is hidden and shrunk to 1x1 unless
        // getIsLiberty() is "3", and otherwise shown full width at getBottomHeight() tall.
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
        // Dismissed before super.onDestroy so no dialog window outlives the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void updateCurrentVersion(String currentVersion) {
        if (mVersionView == null) {
            return;
        }
        mVersionView.setText(currentVersion);
    }

    @Override
    public void upgradeFirmware(String sdcard, String hubBleMac, String hubNewVersion) {

        Intent intent = new Intent();
        intent.setClass(this, UpgradeDeviceBleActivity.class);
        intent.putExtra(UpgradeDeviceBleActivity.EXTRA_SDCARD, sdcard);
        intent.putExtra(UpgradeDeviceBleActivity.EXTRA_HUB_BLE_MAC, hubBleMac);
        intent.putExtra(UpgradeDeviceBleActivity.EXTRA_HUB_NEW_VERSION, hubNewVersion);
        intent.putExtra(UpgradeDeviceBleActivity.EXTRA_HUB_ID, hubId);
        startActivityForResult(intent, 120);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful return, the returned version is shown as latest and the new-version flag
        // is cleared. deleteUpgradeFile receives that same version string.
        if (resultCode == RESULT_OK && requestCode == 120) {
            String version = data.getStringExtra("version");
            showNewVersion(false, version);
            mPresenter.setmHasNewVersion(false);
            mPresenter.deleteUpgradeFile(version);
        }
    }

    @Override
    public void showNewVersion(boolean hasNewVersion, String version) {
        // The bound views are null after unbind, so this returns early on callbacks that come
        // late.
        if (mInfoView == null) {
            return;
        }

        mInfoView.setText(hasNewVersion ? R.string.current_version : R.string.version_latest);
        if (!hasNewVersion) {
            mVersionView.setText(version);
        }
        mVersionDetailView.setText(getString(R.string.version_detail, version));
        mVersionDetailView.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
        mUpdateView.setText(hasNewVersion ? R.string.upgrade_firmware : R.string.action_check_updates);
    }

    @Override
    public void showProgress(boolean show) {

        // Skips dialog work once the activity is closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Created once and made non-cancelable. The isShowing checks keep repeated calls from
        // showing or dismissing it twice.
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

    /**
     * The comments are dropped, because this screen has nothing that shows them.
     */
    @Override
    public void setUpgradeComments(String comments) {

    }

    @Override
    public void showOffline(int textId) {
        // Returns early if the views have already been unbound.
        if (mCheckUpdateLinearlayout == null) {
            return;
        }
        Snackbar bar= Snackbar.make(mCheckUpdateLinearlayout, textId, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) bar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        bar.show();
    }

    @Override
    public void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Overload for messages that arrive as text and not as a string resource.
     */
    @Override
    public void showToast(String data) {
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCheckVersionErr() {
        if (mUpdateView == null) {
            return;
        }
        mUpdateView.setText(R.string.action_check_updates);
    }

    /**
     * version_detail is still bound here, but its clicks fall through the switch, so only the
     * update button takes any action.
     */
    @OnClick({R.id.version_detail, R.id.update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.update:
                mPresenter.onUpdateClick();
                break;
        }
    }
}
