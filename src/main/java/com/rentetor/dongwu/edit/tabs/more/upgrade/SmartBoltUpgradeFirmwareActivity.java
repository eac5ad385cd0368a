/*
 * Runs a smart-bolt upgrade in up to two stages: a firmware stage driven by
 * SmartBoltUpgradeFirmwarePresenter, then a DFU stage through the Nordic DFU library. onCreate
 * reads the device, a comments string shaped like "<a>|<firmware>,<dfu>" and a password, then
 * picks the first stage and sets mStep. Presenter callbacks and the DFU listener update the
 * progress bar, the status text and the upgrade/retry layouts. onUpgradeComplete either moves from
 * the firmware stage to DFU or returns the version with RESULT_OK. A full wake lock is held from
 * onResume to onPause.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.WorldToast;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class SmartBoltUpgradeFirmwareActivity extends AppCompatActivity
        implements SmartBoltUpgradeFirmwareContract.View {
    /**
     * Keys for the intent extras onCreate reads: a BleBaseVo, the comments string and the
     * password.
     */
    public static   String EXTRA_DEVICE  = "extra_device";//BleBaseVo
    public static  String EXTRA_COMMENTS  = "extra_comments";//comments
    public static  String EXTRA_PASSWORD  = "extra_password";//password

    public static final int REQUEST_CODE_UPGRADE_COMPLETE = 0x78;

    private SmartBoltUpgradeFirmwareContract.Presenter mPresenter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.process_lefttime)
    TextView mProcessLeftTime;

    @BindView(R.id.process_msg)
    TextView mProcessMsg;

    @BindView(R.id.progress_text)
    TextView mProgressTextView;

    @BindView(R.id.upgrade_layout)
    LinearLayout mUpgradeLayout;

    @BindView(R.id.retry_layout)
    LinearLayout mRetryLayout;

    @BindView(R.id.retry_error_msg)
    TextView mRetryErrorMsg;

    @BindView(R.id.update_tips)
    TextView update_tips;
    @BindView(R.id.igv)
    ImageView igv;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    private PowerManager.WakeLock mWakeLock;

    private Unbinder mUnbinder;
    /**
     * True from onStop until the next onResume, and in onDestroy. It is exposed to the presenter
     * through isFinish() in the View contract.
     */
    private boolean isFinish = false;
    private BleBaseVo mBleBaseVo;
    private String mComments;
    private String mPassword;
    /**
     * mNewVersion holds the whole version part, for example "1.2,3.4". mFirwareVersion and
     * mDFUVersion hold the pieces before and after the comma, and either may be empty.
     */
    private String mNewVersion;
    private String mFirwareVersion;
    private String mDFUVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_firmware);

        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on during the upgrade. It is acquired in onResume and
        // released in onPause, so it is held only while the screen is in front.
        if (powerManager != null) mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");

        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        mBleBaseVo = getIntent().getParcelableExtra(EXTRA_DEVICE);
        mComments = getIntent().getStringExtra(EXTRA_COMMENTS);
        mPassword = getIntent().getStringExtra(EXTRA_PASSWORD);

        // These shared values are reset before the first updateProgress, so the progress and
        // left-time text start at zero instead of showing an earlier run's values.
        Constant.Current_Upgrade_Percent = 0;
        Constant.Current_Upgrade_LeftTime= 0;
        updateProgress(0);

        // Version part is "<firmware>,<dfu>"; a trailing comma means no DFU version
        String strVersion = mComments.split("\\|")[1];
        mNewVersion = strVersion;
        // Requires mComments to contain "|" followed by a non-empty version part. The
        // trailing-comma check is needed because split drops trailing empty strings. For example,
        // "1.2,3.4" gives firmware 1.2 and DFU 3.4. "1.2," gives firmware 1.2 and no DFU, and
        // index 1 would not exist there. ",3.4" gives an empty firmware part and DFU 3.4.
        if(strVersion.charAt(strVersion.length()-1) == ',')
        {
            mFirwareVersion = mNewVersion.split(",")[0];
            mDFUVersion = "";
        }
        else
        {
            mFirwareVersion = mNewVersion.split(",")[0];
            mDFUVersion = mNewVersion.split(",")[1];
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android O on, the DFU service needs this notification channel for the
            // notification it posts.
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);

        // The presenter registers itself through setPresenter
        new SmartBoltUpgradeFirmwarePresenter(SmartBoltUpgradeFirmwareActivity.this, mBleBaseVo,
                mComments.split("\\|")[0], mComments.split("\\|")[1], mPassword, this);
        // An empty firmware part skips step 0. The screen goes straight to DFU, or, when both
        // parts are empty, returns mNewVersion to the caller and closes. Otherwise step 0 starts
        // through the presenter.
        if(mFirwareVersion.length() == 0)
        {
            mStep = 1;
            if(mDFUVersion.length()!=0)
            {
                updateDFU();
            }
            else
            {
                Intent intent=new Intent();
                intent.putExtra("version", mNewVersion);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        else
        {
            mStep = 0;
            mPresenter.start();
        }

        // When getIsLiberty equals "3", the alternate upgrade image and retry icon are used.
        // setCompoundDrawables uses the drawable's own bounds, so they are set here from its
        // minimum size.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3"))
        {
            igv.setImageResource(R.drawable.img_firmware_updateb);
            Drawable drawable= getResources().getDrawable(R.drawable.img_nearbycopyb);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRetryErrorMsg.setCompoundDrawables(null,drawable,null,null);
        }

        // Same bottom-bar sizing as the NB upgrade screen: a hidden 1x1 bar unless getIsLiberty
        // equals "3", otherwise full width at the application's bottom height.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3"))
        {
            if (bottomLayout != null)
            {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams viewlayout = new RelativeLayout.LayoutParams(1,1);
                viewlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(viewlayout);
            }
        }else
        {
            if (bottomLayout != null)
            {
                int width = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams viewlayout = new RelativeLayout.LayoutParams(width,MyApplication.getBottomHeight());
                viewlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(viewlayout);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The flag is set before teardown. After unbind, the bound view fields are null. The DFU
        // listener is unregistered last, so it stops receiving callbacks.
        isFinish = true;
        super.onDestroy();
        mUnbinder.unbind();
        mPresenter.onDestroy();

        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onStop() {
        isFinish = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        isFinish = false;
        super.onResume();
        if(mWakeLock!=null)
        {
            mWakeLock.acquire();
        }
    }

    @Override
    public void setPresenter(SmartBoltUpgradeFirmwareContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateProgress(int progress) {

        // The animated setProgress overload exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(progress, true);
        } else {
            mProgressBar.setProgress(progress);
        }

        mProgressTextView.setText(getString(R.string.download_progress, progress));

        // Left time is treated as milliseconds, and nMin is the whole minutes. With nMin above 0
        // the text shows minutes plus round(dSec*60) seconds. With nMin 0 it shows seconds only. A
        // negative value leaves the text unchanged.
        int nMin = (int) (Constant.Current_Upgrade_LeftTime / (1000 * 60));
        double dSec = Constant.Current_Upgrade_LeftTime/(1000*60)-nMin;

        if(nMin>0)
            mProcessLeftTime.setText(getString(R.string.update_msg_6)+String.valueOf(nMin)+getString(R.string.update_msg_7)
                    +String.valueOf(Math.round(dSec*60))+getString(R.string.update_msg_8));
        else if(nMin == 0)
            mProcessLeftTime.setText(getString(R.string.update_msg_6)+String.valueOf(Math.round(dSec*60))+getString(R.string.update_msg_8));
    }

    /**
     * Posts to the UI thread so the DFU listener and other callers can use it from any thread. The
     * left-time text is hidden because DFU reports only a percent.
     */
    public void updateProgressSmartBolt(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProcessLeftTime.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mProgressBar.setProgress(progress, true);
                } else {
                    mProgressBar.setProgress(progress);
                }
                mProgressTextView.setText(getString(R.string.download_progress, progress));
            }
        });

    }

    @Override
    public void onDeviceConnectStatus(boolean isConnect) {
        // Ignored once the activity is finishing. A connected device shows the upgrade layout; a
        // disconnected one swaps in the retry layout, whose button calls onViewClicked.
        if (isFinishing()) return;
        mUpgradeLayout.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        mRetryLayout.setVisibility(isConnect ? View.GONE : View.VISIBLE);
    }

    /**
     * 0 during the firmware stage and 1 during DFU. It decides what onUpgradeComplete and the
     * retry button do. It is written on onUpgradeComplete's worker thread and read on the UI
     * thread.
     */
    private int mStep = 0;
    @Override
    public void onUpgradeComplete(final String newVersion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: at step 0 with DFU "3.4", the step becomes 1 and updateDFU posts
                    // the DFU start to the UI thread. At step 0 with no DFU part, or at step 1,
                    // the screen finishes with RESULT_OK and newVersion in the "version" extra.
                    if(mStep == 0)
                        {
                        if(mDFUVersion.length()>0)
                        {
                            mStep = 1;
                            updateDFU();
                        }
                        else
                        {
                            Intent intent=new Intent();
                            intent.putExtra("version", newVersion);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    else
                        {
                            Intent intent=new Intent();
                            intent.putExtra("version", newVersion);
                            setResult(RESULT_OK, intent);
                            finish();
                    }
                } catch (Exception e) {
                    // Failures here are only printed, and the screen stays open.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWakeLock!=null)
        {
            mWakeLock.release();
        }
    }

    @Override
    public void updateProcessMsg(String strMsg) {
        mProcessMsg.setText(strMsg);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    @OnClick(R.id.retry)
    public void onViewClicked() {
        // At step 0 a retry asks the presenter to reconnect for the firmware stage. At step 1 it
        // restarts DFU.
        if (mStep == 0) {
            mPresenter.attemptConnect();
        } else {
            updateDFU();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key stops the presenter's upgrade timer. Every key then gets the normal
        // handling, so back still closes the screen.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            mPresenter.stopUpgradeTimer();
        }

        return super.onKeyDown(keyCode,event);
    }

    /**
     * Runs on the UI thread whoever calls it. It resets the bar to 0 and makes it indeterminate
     * until onProgressChanged reports a percent, then asks the presenter to start DFU.
     */
    public void updateDFU() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProcessLeftTime.setVisibility(View.GONE);
                updateProgress(0);
                mProgressBar.setIndeterminate(true);
                mPresenter.updateDFU();
            }
        });
    }

    /**
     * Maps each DFU service stage to a status text. Connecting, starting, switching, validating
     * and disconnecting show an indeterminate bar; progress changes switch it back to a percent
     * bar.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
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
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            mProgressBar.setIndeterminate(false);
            updateProgressSmartBolt(percent);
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

            showToast(R.string.updating_success);
            // mNewVersion is passed in, which is the whole version string, not only the DFU part.
            // Every path into updateDFU here has mStep at 1, so this returns RESULT_OK.
            onUpgradeComplete(mNewVersion);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // An aborted DFU only writes to standard output, and the layouts stay as they are.
            System.out.print("ooooooooooooooooooooooooooo");
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            // Errors show the retry layout, where retry restarts DFU because mStep is 1. A toast
            // shows the library's message text.
            onDeviceConnectStatus(false);
            WorldToast.getInstance().showToast(message);
        }
    };
}
