/*
 * Runs a Bluetooth firmware update of a hub through the Nordic DFU library and shows its progress.
 * onCreate reads the device address, firmware zip path, new version and hub id from the launching
 * intent, registers a progress listener and builds the presenter, whose constructor starts the
 * transfer at once. Library callbacks drive the progress bar and status text, and an error swaps
 * in a retry panel whose button asks the presenter to re-enable DFU mode through the cloud. On
 * completion the activity finishes with RESULT_OK and the new version, and the presenter reports
 * that version to the cloud.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class UpgradeDeviceBleActivity extends AppCompatActivity implements UpgradeDeviceBleContract.View {
    public static final int REQUEST_CODE_UPGRADE_COMPLETE = 120;
    /**
     * Keys of the launching intent's string extras. onCreate reads all four, and EXTRA_SDCARD
     * holds the path of the firmware zip that the presenter hands to the DFU initiator.
     */
    public static String EXTRA_SDCARD = "extra_sdcard";
    public static String EXTRA_HUB_BLE_MAC = "extra_hub_ble_mac";
    public static String EXTRA_HUB_NEW_VERSION = "extra_hub_new_version";
    public static String EXTRA_HUB_ID = "extra_hub_id";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.upgrade_layout)
    LinearLayout mUpgradeLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.progress_text)
    TextView mProgressTextView;
    @BindView(R.id.process_msg)
    TextView mProcessMsg;
    @BindView(R.id.process_lefttime)
    TextView mProcessLeftTime;
    @BindView(R.id.igv)
    ImageView igv;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.retry_layout)
    LinearLayout mRetryLayout;
    @BindView(R.id.retry_error_msg)
    TextView mRetryErrorMsg;

    AppCompatDialog progressDialog;
    private UpgradeDeviceBleContract.Presenter mPresenter;
    private String mSdcard;
    private String hubBleMac;
    private String mNewVersion;
    private String mHubId;
    private Unbinder mUnbinder;

    /**
     * Receives DFU service events for this activity once it is registered in onCreate. Each
     * handler updates views directly, so the listener must be unregistered before the views are
     * unbound.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            // The connecting, starting, mode-switch, validating and disconnecting phases report no
            // byte count, so the bar spins indeterminately and only the status line changes.
            mProgressBar.setIndeterminate(true);
            mProcessMsg.setText(R.string.dfu_status_connecting);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            mProgressBar.setIndeterminate(true);
            mProcessMsg.setText(R.string.dfu_status_starting);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            mProgressBar.setIndeterminate(true);
            mProcessMsg.setText(R.string.dfu_status_switching_to_dfu);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            mProgressBar.setIndeterminate(true);
            mProcessMsg.setText(R.string.dfu_status_validating);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            mProgressBar.setIndeterminate(true);
            mProcessMsg.setText(R.string.dfu_status_disconnecting);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            mProcessMsg.setText(R.string.dfu_status_completed);
            // onUpgradeComplete finishes the activity, but finish only schedules teardown, so the
            // cloud version update on the next line still starts, on its own thread.
            onUpgradeComplete(mNewVersion);
            mPresenter.updateHubInfo(mHubId, mNewVersion);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            System.out.print("ooooooooooooooooooooooooooo");
        }


        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            mProgressBar.setIndeterminate(false);

            updateProgress(percent);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            // Any library error hides the upgrade panel and shows the retry panel with the
            // library's message text.
            onDeviceConnectStatus(false, message);
        }
    };

    @OnClick(R.id.retry)
    public void onViewClicked() {

        // Retry does not restart DFU directly. It asks the cloud to put the hub into DFU mode, and
        // the presenter starts a new transfer only if that reply is accepted.
        mPresenter.enableDFU(mHubId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_firmware);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mSdcard = getIntent().getStringExtra(EXTRA_SDCARD);
        hubBleMac = getIntent().getStringExtra(EXTRA_HUB_BLE_MAC);
        mNewVersion = getIntent().getStringExtra(EXTRA_HUB_NEW_VERSION);
        mHubId = getIntent().getStringExtra(EXTRA_HUB_ID);

        Constant.Current_Upgrade_Percent = 0;
        Constant.Current_Upgrade_LeftTime = 0;
        updateProgress(0);

        // Registered before the presenter is built below, because the presenter's constructor
        // starts the DFU service and its first events need a listener.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);

        // From API 26 the DFU service's notification needs a channel, and the channel has to exist
        // before the service starts.
        if (Build.VERSION.SDK_INT >= 26)
            DfuServiceInitiator.createDfuNotificationChannel(this);

        // The instance is not kept here. The constructor hands itself back through setPresenter
        // and immediately starts the upgrade with the address and zip path.
        new UpgradeDeviceBlePresenter(this, this, mSdcard, hubBleMac);

        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            igv.setImageResource(R.drawable.img_firmware_updateb);
            Drawable drawable = getResources().getDrawable(R.drawable.img_nearbycopyb);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRetryErrorMsg.setCompoundDrawables(null, drawable, null, null);
        }

        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(android.view.View.INVISIBLE);
                // For any value other than "3", the bottom bar is hidden and shrunk to 1 by 1
                // pixel at the parent's bottom, so it takes almost no space.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (bottomLayout != null) {
                int screenWidth = MyApplication.getScreenWidth();

                bottomLayout.setVisibility(android.view.View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener goes first so callbacks from the aborting transfer no longer reach this
        // screen. The presenter then aborts the transfer, and unbinding comes last.
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        if (mPresenter != null)
            mPresenter.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(UpgradeDeviceBleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateProgress(final int progress) {
        if (Build.VERSION.SDK_INT >= 24) {
            mProgressBar.setProgress(progress, true);
        } else {
            mProgressBar.setProgress(progress);
        }
        mProgressTextView.setText(getString(R.string.download_progress, progress));
    }

    @Override
    public void onDeviceConnectStatus(boolean connected, String message) {
        if (isFinishing()) {
            return;
        }
        mRetryErrorMsg.setText(message);
        // The two panels are exclusive: true shows the upgrade panel and hides retry, and false
        // does the reverse.
        mUpgradeLayout.setVisibility(connected ? android.view.View.VISIBLE : android.view.View.GONE);
        mRetryLayout.setVisibility(connected ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void onUpgradeComplete(String version) {
        Intent intent = new Intent();
        intent.putExtra("version", version);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateProcessMsg(String message) {
        mProcessMsg.setText(message);
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean show) {
        // Showing a dialog on a finishing or destroyed activity fails, so the call is dropped
        // then.
        if (isFinishing()) return;
        if (isDestroyed()) return;
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            // Not cancelable, so the user cannot dismiss it while the cloud request is running;
            // only showProgress(false) closes it.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        event.getKeyCode();

        return super.onKeyDown(keyCode, event);
    }
}
