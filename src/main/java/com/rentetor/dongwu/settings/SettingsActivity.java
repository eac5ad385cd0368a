/*
 * Shows the settings screen with two switches, a version label and a bottom layout, wired to a
 * SettingsPresenter that it creates at the end of onCreate. Switch clicks are forwarded to the
 * presenter, which runs the server call off the main thread and calls back through the
 * SettingsContract.View methods to set switch states, show or hide a waiting dialog, show the
 * version or show an error toast. The bound views are cleared in onDestroy, and the two toggle
 * callbacks check for null before using them.
 */
package com.rentetor.dongwu.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;

public class SettingsActivity extends AppCompatActivity implements SettingsContract.View {

    /**
     * Set by the presenter's own constructor through setPresenter when the presenter is built at
     * the end of onCreate, which happens before any click can be delivered.
     */
    private SettingsContract.Presenter mPresenter;
    private Unbinder mUnbinder;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.switch_notification)
    SwitchCompat mSwitchNotification;
    @BindView(R.id.notification_switch)
    SwitchCompat notification_switch;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.version)
    TextView mVersionView;

    /**
     * Created on the first showProgress call and then reused for every later request.
     */
    AppCompatDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView, because the binding looks the views up in the
        // window's decor view; every @BindView field is null before this.
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // By the time onClick runs the switch has already flipped, so isChecked is the state the
        // user asked for; on success the presenter sets that same state back.
        notification_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = notification_switch.isChecked();
                if (isChecked) {
                    mPresenter.toggleNotification(true);
                } else {
                    mPresenter.toggleNotification(false);
                }
            }
        });
        // This switch drives service setting 1004 through SetServicesSetting, not the notify call
        // used by the other switch.
        mSwitchNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mSwitchNotification.isChecked();
                if (isChecked) {
                    mPresenter.SetServicesSetting(true);
                } else {
                    mPresenter.SetServicesSetting(false);
                }
            }
        });

        // The constructor registers itself through setPresenter and starts its initial requests at
        // once, so the waiting dialog is requested before onCreate returns.
        new SettingsPresenter(this);

        // For any value other than "3" (case ignored) the bottom layout is made invisible and
        // sized 1 by 1 pixel at the parent's bottom; for "3" it spans the screen width at
        // MyApplication's bottom height.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if (bottomLayout != null){
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }else{
            if (bottomLayout != null){
                int wid = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid, MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this the bound fields are null, and a second unbind would throw
        // IllegalStateException.
        mUnbinder.unbind();
    }


    @Override
    public void setPresenter(SettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showVersion(String version) {

        mVersionView.setText(version);
    }

    @Override
    public void showProgress(boolean show) {
        // Skips the dialog once the activity is finishing or destroyed, since a reply from a
        // worker thread can still arrive after that.
        if (!this.isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                // Not cancelable, so the user cannot dismiss it while a request is still running.
                progressDialog.setCancelable(false);
            }

            // The isShowing checks make repeated show or hide calls harmless, as several requests
            // call this in turn.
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
    public void toggleNotification(boolean b) {
        if (notification_switch != null)
            notification_switch.setChecked(b);
    }

    @Override
    public void toggleSettings(boolean b)
    {
        if (mSwitchNotification != null)
            mSwitchNotification.setChecked(b);
    }


    @Override
    public void showToast(int msgId) {
        // msgId is a string resource id, shown for the short duration.
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }
}
