/*
 * Runs a device firmware check-and-upgrade screen as the View half of a presenter contract.
 * onCreate builds a CheckUpdateSafePresenter, which registers back through setPresenter; button
 * clicks ask the presenter to check or to start the update, and the presenter answers through the
 * show* callbacks. Those callbacks switch between three panels (check, reset, updating) by
 * visibility. The flags first, showFirst, showFailedFirst and mPost decide whether a callback
 * redraws its panel and whether the repeating task is posted. That task re-posts itself every 2000
 * ms and asks the presenter for the update result until showSuccess, resetOuTime, back navigation
 * or onDestroy removes it.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.more.VersionDetailActivity;
import com.rentetor.dongwu.utils.DialogUtil;

public class CheckUpdateSafeActivity extends AppCompatActivity implements CheckUpdateSafeContract.View {
    /**
     * Intent extra key under which the caller passes the parcelable device object read in
     * onCreate.
     */
    public static final String EXTRA_DEVICE = "extra_device";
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
    Button mUpdateView;

    @BindView(R.id.igv)
    ImageView igv;
    @BindView(R.id.iv_updating)
    ImageView iv_updating;
    /**
     * Waiting dialog created lazily by showProgress on first use and dismissed in onDestroy if it
     * is still showing.
     */
    AppCompatDialog progressDialog;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.rel_check)
    LinearLayout rel_check;
    @BindView(R.id.rel_reset)
    LinearLayout rel_reset;
    @BindView(R.id.rel_updating)
    LinearLayout rel_updating;


    @BindView(R.id.tv_failed_text)
    TextView tv_failed_text;
    @BindView(R.id.btn_reset_text)
    Button btn_reset_text;


    @BindView(R.id.tv_updating_result)
    TextView tv_updating_result;

    @BindView(R.id.tv_explain)
    TextView tv_explain;

    @BindView(R.id.tv_explain_failed)
    TextView tv_explain_failed;
    @BindView(R.id.btn_failed)
    Button btn_failed;
    @BindView(R.id.bar_updating)
    ProgressBar bar_updating;

    /**
     * Assigned by the presenter's constructor through setPresenter, so it is set once onCreate has
     * run.
     */
    private CheckUpdateSafeContract.Presenter mPresenter;

    public static int REQUEST_CODE_CHECK_UPDATE = 400;

    /**
     * Update details stored by setUpgradeComments and handed to the version detail screen opened
     * from onViewClicked.
     */
    private String mComments;
    private BleBaseVo mBleBaseVo;

    /**
     * Returned by ButterKnife.bind; onDestroy calls unbind, which nulls every bound view field.
     */
    private Unbinder mUnbinder;

    @Override
    public void setPresenter(CheckUpdateSafeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update_safa);
        mUnbinder = ButterKnife.bind(this);

        // The listener reads mBleBaseVo only at click time, after the extra below has been read,
        // and returns the device's current version under "version" with RESULT_OK. It removes the
        // polling task before finishing.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("version", mBleBaseVo.getCurrVersion());
                CheckUpdateSafeActivity.this.setResult(RESULT_OK, i);
                mReHandler.removeCallbacks(task);
                CheckUpdateSafeActivity.this.finish();
            }
        });
        mBleBaseVo = getIntent().getParcelableExtra(EXTRA_DEVICE);
        // the presenter registers itself through setPresenter
        new CheckUpdateSafePresenter(this, mBleBaseVo);

        // A liberty value of "3", compared ignoring case, switches both firmware images to the
        // alternative drawable and, below, shows the bottom bar at screen width by the app's
        // bottom height. Any other value hides the bar and shrinks it to 1x1 px pinned to the
        // parent bottom, so it takes almost no room.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            igv.setImageResource(R.drawable.img_firmware_updateb);
            iv_updating.setImageResource(R.drawable.img_firmware_updateb);

        }
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (bottomLayout != null) {
                int screenWight = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWight, MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message, including a restart still pending from
        // showFailed, so no runnable touches the views after unbind.
        mReHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        mUnbinder.unbind();
    }

    /**
     * With hasUpgrade true, the info label shows the current-version text, the details become
     * visible and the button gets the upgrade label. With false, the button falls back to the
     * check label, which onViewClicked recognises as a request for a new check. The method returns
     * early once the views are unbound.
     */
    @Override
    public void showNewVersion(boolean hasUpgrade, String comments) {
        if (mInfoView == null)
            return;

        mInfoView.setText(hasUpgrade ? R.string.current_version : R.string.version_latest);
        mVersionView.setText(mBleBaseVo.getCurrVersion());
        mVersionDetailView.setText(getString(R.string.version_detail, comments));
        mVersionDetailView.setVisibility(hasUpgrade ? View.VISIBLE : View.INVISIBLE);
        mUpdateView.setText(hasUpgrade ? R.string.upgrade_firmware : R.string.action_check_updates);
    }

    /**
     * Does nothing once the activity is finishing or destroyed, so a late presenter call cannot
     * open a dialog on a dead window. Repeated calls with the same flag are harmless, because show
     * and dismiss run only when the state differs.
     */
    @Override
    public void showProgress(boolean show) {
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }
            if (show) {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

        }
    }

    @Override
    public void setUpgradeComments(String comments) {
        mComments = comments;
    }

    @Override
    public void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clicks arrive here through the debounced listeners set up by the binding class.
     */
    @OnClick({R.id.version_detail, R.id.update, R.id.btn_reset_text, R.id.btn_failed})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.version_detail:
                VersionDetailActivity.start(view.getContext(), mComments);
                break;
            case R.id.update:
                // The button's own label picks the action. If the label equals either literal
                // check label, the presenter runs a check. Any other text, such as the upgrade
                // label set by showNewVersion, starts the update. The match is against literal
                // text, so it depends on the current language's string resource matching one of
                // these two strings.
                if (mUpdateView.getText().equals("检查更新") || mUpdateView.getText().equals("Check for Update")) {
                    mPresenter.checkUpdates();
                } else {
                    goUpdate();
                }
                break;

            case R.id.btn_reset_text:
                // Re-arming both flags lets the next showReset or showUpdating redraw its panel
                // and post the polling task again.
                first = true;
                showFirst = true;
                goUpdate();
                break;
        }
    }

    @Override
    public void showCheckVersionErr() {
        mUpdateView.setText(R.string.action_check_updates);
    }

    /**
     * Asks the presenter for the update result instead of starting polling directly. The
     * presenter's answer (showReset, showUpdating, showFailed or showSuccess) decides which panel
     * appears and whether the task gets posted.
     */
    private void goUpdate() {
        mPresenter.onUpdateSafaResult();
        mToolbar.setTitle(R.string.updating_device_firmware);


    }

    /**
     * Shows the reset panel with the failure text and retry button and stops polling. The retry
     * button then re-arms first and showFirst before asking again.
     */
    @Override
    public void resetOuTime() {
        rel_check.setVisibility(View.GONE);
        rel_reset.setVisibility(View.VISIBLE);
        rel_updating.setVisibility(View.GONE);

        tv_failed_text.setVisibility(View.VISIBLE);
        btn_reset_text.setVisibility(View.VISIBLE);
        mReHandler.removeCallbacks(task);
    }

    /**
     * first means the reset panel may still be set up and polling started; showFirst means the
     * updating panel may still be drawn; showFailedFirst means the next failure may still be
     * drawn. showFailed's delayed restart and the retry button set first and showFirst back to
     * true.
     */
    private boolean first = true;
    private boolean showFirst = true;//只显示一次
    private boolean showFailedFirst = true;


    /**
     * Created while the activity's fields are initialised on the main thread, so every runnable
     * posted here runs on the UI thread.
     */
    private android.os.Handler mReHandler = new android.os.Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Re-posting itself makes this a poll every 2000 ms that lasts until
            // removeCallbacks(task) is called. Each separate post starts one more chain, so the
            // flags below limit when it is posted.
            mReHandler.postDelayed(this, 2000);
            mPresenter.onUpdateSafaResult();
        }
    };

    @Override
    public void showReset() {
        // Re-arms showFailedFirst so that a later failure is drawn again.
        if (!showFailedFirst) {
            showFailedFirst = true;
        }
        // Acts only while first is true: shows the reset panel with the failure text and retry
        // button hidden, then calls onUpdateSafaClick. If mPost is still true, it starts polling
        // and clears first, so further calls do nothing. After showFailed's restart, mPost is
        // false, so each call redraws the panel and calls the presenter again without posting.
        if (first) {
            rel_check.setVisibility(View.GONE);
            rel_reset.setVisibility(View.VISIBLE);
            rel_updating.setVisibility(View.GONE);

            tv_failed_text.setVisibility(View.GONE);
            btn_reset_text.setVisibility(View.GONE);
            mPresenter.onUpdateSafaClick();
            if (mPost) {
                mReHandler.post(task);
                first = false;
            }
        }


    }

    /**
     * Cleared for good by showFailed's delayed restart; from then on, showReset and showUpdating
     * never post the task themselves.
     */
    private boolean mPost = true;


    @Override
    public void showUpdating() {
        if (!showFailedFirst) {
            showFailedFirst = true;
        }
        // Draws the updating panel while showFirst is true, but posts the task only if first and
        // mPost are both true, and only then clears showFirst. Example: after showReset has
        // posted, first is false, so this redraws the panel on every call but never starts a
        // second chain.
        if (showFirst) {
            rel_check.setVisibility(View.GONE);
            rel_reset.setVisibility(View.GONE);
            rel_updating.setVisibility(View.VISIBLE);

            tv_updating_result.setText(R.string.updating);
            tv_explain.setVisibility(View.VISIBLE);
            tv_explain_failed.setVisibility(View.GONE);
            btn_failed.setVisibility(View.GONE);
            bar_updating.setVisibility(View.VISIBLE);
            if (first) {
                if (mPost) {
                    mReHandler.post(task);
                    showFirst = false;
                }
            }
        }


    }

    @Override
    public void showSuccess() {
        rel_check.setVisibility(View.GONE);
        rel_reset.setVisibility(View.GONE);
        rel_updating.setVisibility(View.VISIBLE);

        tv_updating_result.setText(R.string.updating_success);
        tv_explain.setVisibility(View.GONE);
        tv_explain_failed.setVisibility(View.GONE);
        btn_failed.setVisibility(View.GONE);
        bar_updating.setVisibility(View.GONE);
        // Removing the task ends polling. The panel is drawn unconditionally, so repeated calls
        // just redraw the same state.
        mReHandler.removeCallbacks(task);
    }

    @Override
    public void showFailed() {
        // Only the first failure since the last showReset or showUpdating is drawn. Polling stops;
        // after 2000 ms the flags are re-armed, the task is posted once more and mPost is cleared.
        // Polling then resumes without the reset or updating callbacks adding more chains.
        if (showFailedFirst) {
            showFailedFirst = false;
            rel_check.setVisibility(View.GONE);
            rel_reset.setVisibility(View.GONE);
            rel_updating.setVisibility(View.VISIBLE);

            tv_updating_result.setText(R.string.updating_failed);
            tv_explain.setVisibility(View.GONE);
            tv_explain_failed.setVisibility(View.VISIBLE);
            btn_failed.setVisibility(View.GONE);
            bar_updating.setVisibility(View.GONE);
            mReHandler.removeCallbacks(task);

            mReHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    first = true;
                    showFirst = true;
                    mReHandler.post(task);
                    mPost = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the toolbar arrow, the back key sets no result before finishing; removing the
        // task stops polling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mReHandler.removeCallbacks(task);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
