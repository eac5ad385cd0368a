/*
 * Correction screen for a smart-bolt lock. Two tappable areas send correction command 1 or 2
 * through CorrectLockPresenter, and either success shows a toast and closes the screen. Setup
 * mirrors CorrectLockActivity: the device comes from the intent extra, the presenter registers
 * through setPresenter, and back navigation returns RESULT_OK. In addition, a bottom area is shown
 * or collapsed depending on an application-wide flag.
 */
package com.rentetor.dongwu.edit.tabs.settings.correct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.google.android.material.snackbar.Snackbar;

public class CorrectLockSmartBoltActivity extends AppCompatActivity implements CorrectLockContract.View {
    /**
     * Has the same value as CorrectLockActivity's request code, 3000.
     */
    public static final int REQUEST_CODE_DEVICE_CORRECT = 3000;
    CorrectLockContract.Presenter mPresenter;
    private BleBaseVo mDevice;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.more_layout)
    LinearLayout more_layout;
    @BindView(R.id.tongue_left_layout)
    RelativeLayout tongue_left_layout;
    @BindView(R.id.tongue_right_layout)
    RelativeLayout tongue_right_layout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * The context is cast to Activity to start for a result, and the device goes under the
     * "extra_ble_device" key that onCreate reads.
     */
    public static void startActivityForResult(Context context, BleBaseVo bleBaseVo) {
        Intent data = new Intent();
        data.setClass(context, CorrectLockSmartBoltActivity.class);
        data.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        data.putExtra("extra_ble_device", bleBaseVo);
        ((Activity)context).startActivityForResult(data, REQUEST_CODE_DEVICE_CORRECT);
    }

    AppCompatDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_smartbolt);
        ButterKnife.bind(this);

        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        if (mDevice == null) {
            finish();
        }

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // The presenter's constructor calls setPresenter, so mPresenter is ready before either tap
        // listener fires.
        new CorrectLockPresenter(this, mDevice);
        tongue_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Left area sends 1; on success the presenter calls correctUnLockSuccess.
                mPresenter.correctLock(1);

            }
        });

        tongue_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Right area sends 2; the presenter handles every value other than 1 as a lock
                // correction, so success arrives at correctLockSuccess.
                mPresenter.correctLock(2);
            }
        });

        // If MyApplication.getIsLiberty() is not "3", ignoring case, the bottom area is hidden;
        // otherwise it is shown at full screen width and at the height from
        // MyApplication.getBottomHeight(), pinned to the parent's bottom.
        if(!(MyApplication.getIsLiberty().equalsIgnoreCase("3"))){
            if(bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                // INVISIBLE views still take layout space, so the hidden area is also shrunk to a
                // 1x1 box at the bottom, where it takes almost no room.
                RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(1, 1);
                LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(LayoutParams);
            }
        }else{
            if(bottomLayout != null) {
                int w = MyApplication.getScreenWidth();
                int h = MyApplication.getBottomHeight();

                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(w, h);
                LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(LayoutParams);
            }
        }

    }

    @Override
    public void showProgress(boolean show) {
        // Returns early once the screen is finishing or destroyed; otherwise it lazily creates one
        // non-cancelable waiting dialog and shows or dismisses it only when its state changes.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        if (show) {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void correctLockSuccess() {
        // Shows the same success toast as correctUnLockSuccess, so both tongue areas end the same
        // way.
        WorldToast.getInstance().showToast(getString(R.string.correct_lock_success));
        finish();
    }

    @Override
    public void correctUnLockSuccess() {
        WorldToast.getInstance().showToast(getString(R.string.correct_lock_success));
        finish();
    }

    @Override
    public void showOutOfRange(int msgId) {
        // The snackbar is anchored on more_layout, with up to five lines of text allowed for long
        // messages.
        Snackbar snackbar = Snackbar.make(more_layout, msgId, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void setPresenter(CorrectLockContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
