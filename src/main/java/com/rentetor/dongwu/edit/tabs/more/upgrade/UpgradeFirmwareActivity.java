/*
 * Runs the firmware upgrade screen as the View side of an MVP pair. onCreate reads the device, the
 * password and a '|'-joined comments string from the Intent, resets the shared upgrade counters in
 * Constant, and builds an UpgradeFirmwarePresenter; the presenter reference is stored only when
 * setPresenter is called. The presenter then drives the screen through updateProgress,
 * updateProcessMsg, onDeviceConnectStatus and onUpgradeComplete. The retry button, the back key
 * and onDestroy call back into the presenter. A finished upgrade returns the new version to the
 * caller.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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

/**
 * Shows the progress of a firmware upgrade and lets the user retry the connection.
 */
public class UpgradeFirmwareActivity extends AppCompatActivity implements UpgradeFirmwareContract.View {

    public static final int REQUEST_CODE_UPGRADE_COMPLETE = 120;
    public static String EXTRA_DEVICE = "extra_device";
    public static String EXTRA_PASSWORD = "extra_password";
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
    @BindView(R.id.retry_layout)
    LinearLayout mRetryLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.retry_error_msg)
    TextView mRetryErrorMsg;
    private Unbinder mUnbinder;
    private BleBaseVo mBleBaseVo;
    private String mPassword;
    private UpgradeFirmwareContract.Presenter mPresenter;
    /**
     * Set true by onStop and onDestroy and false again by onResume, and reported through
     * isFinish(); onDeviceConnectStatus checks the Activity's own isFinishing() instead.
     */
    private boolean isFinish = false;
    private String mComments;
    public static String EXTRA_COMMENTS = "extra_comments";

    /**
     * Retry asks the presenter to connect again, so mPresenter must already have been set through
     * setPresenter.
     */
    @OnClick(R.id.retry)
    public void onViewClicked() {
        mPresenter.attemptConnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_firmware);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mBleBaseVo = getIntent().getParcelableExtra(EXTRA_DEVICE);
        // Must be non-null and contain at least one '|', because the presenter is built from split
        // indexes 0 and 1: "a|b" gives "a" and "b", while "a" alone throws
        // ArrayIndexOutOfBoundsException.
        mComments = getIntent().getStringExtra(EXTRA_COMMENTS);
        mPassword = getIntent().getStringExtra(EXTRA_PASSWORD);
        // These static counters are shared outside this class; zeroing them before
        // updateProgress(0) makes the first remaining-time text read 0 seconds rather than a value
        // left from an earlier upgrade.
        Constant.Current_Upgrade_Percent = 0;
        Constant.Current_Upgrade_LeftTime = 0;
        updateProgress(0);
        // The comments extra holds two values separated by '|'
        new UpgradeFirmwarePresenter(
                this,
                mBleBaseVo,
                mComments.split("\\|")[0],
                mComments.split("\\|")[1],
                mPassword);

        // setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing for a drawable without bounds.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            igv.setImageResource(R.drawable.img_firmware_updateb);
            Drawable drawable = getResources().getDrawable(R.drawable.img_nearbycopyb);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRetryErrorMsg.setCompoundDrawables(null, drawable, null, null);
        }

        // For values other than "3" the bottom bar is hidden and shrunk to 1x1 pixels so it takes
        // no room; for "3" it spans the screen width, uses the height from getBottomHeight, and is
        // pinned to the parent's bottom.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        } else {
            if (bottomLayout != null) {
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,
                        MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the screen as gone for isFinish(), then releases the bound views and lets the
        // presenter clean up.
        isFinish = true;
        super.onDestroy();
        mUnbinder.unbind();
        mPresenter.onDestroy();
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
    }

    @Override
    public void setPresenter(UpgradeFirmwareContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateProgress(int percentProgress) {
        // The animated setProgress overload exists only from API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(percentProgress, true);
        } else {
            mProgressBar.setProgress(percentProgress);
        }
        mProgressTextView.setText(getString(R.string.download_progress, percentProgress));

        // Current_Upgrade_LeftTime is divided as milliseconds: 150000 gives minute 2 and sec 2.5,
        // so pertimes 0.5 becomes 30 seconds. A value of -60000 or less gives a negative minute
        // that matches neither branch, so the text keeps its old value.
        int minute = (int) (Constant.Current_Upgrade_LeftTime / 60000.0);
        double sec = Constant.Current_Upgrade_LeftTime / 60000.0;
        double pertimes = sec - minute;
        if (minute > 0) {
            mProcessLeftTime.setText(getString(R.string.update_msg_6) + String.valueOf(minute) + getString(R.string.update_msg_7) + String.valueOf(Math.round(pertimes * 60)) + getString(R.string.update_msg_8));
        } else if (minute == 0) {
            mProcessLeftTime.setText(getString(R.string.update_msg_6) + String.valueOf(Math.round(pertimes * 60)) + getString(R.string.update_msg_8));
        }
    }

    @Override
    public void onDeviceConnectStatus(boolean connected) {
        // When connected, the progress layout is shown and the retry layout hidden; when
        // disconnected, the reverse.
        if (isFinishing()) {
            return;
        }
        mUpgradeLayout.setVisibility(connected ? View.VISIBLE : View.GONE);
        mRetryLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUpgradeComplete(String newVersion) {
        showToast(R.string.updating_success);
        Intent intent = new Intent();
        intent.putExtra("version", newVersion);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateProcessMsg(String processMsg) {
        mProcessMsg.setText(processMsg);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Stops the presenter's upgrade timer before the default back handling, which normally
        // finishes the Activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mPresenter.stopUpgradeTimer();
        }

        return super.onKeyDown(keyCode, event);
    }
}
