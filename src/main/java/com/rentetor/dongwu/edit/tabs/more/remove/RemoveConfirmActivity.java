/*
 * Confirmation screen for removing a device. It shows the device's name, and its remove button
 * asks the presenter to delete the device. The presenter drives the screen back through
 * setPresenter, updateRemoveButton, showProgress, showToast and onDeviceRemoveResult. On success
 * the screen clears the device's stored settings and finishes with RESULT_OK for the caller that
 * started it with REQUEST_CODE_REMOVE_CONFIRM.
 */
package com.rentetor.dongwu.edit.tabs.more.remove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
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

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;

public class RemoveConfirmActivity extends AppCompatActivity implements RemoveContract.View {

    /**
     * Request code the caller matches in onActivityResult to learn whether the device was removed.
     */
    public static final int REQUEST_CODE_REMOVE_CONFIRM = 110;

    private BleBaseVo mDevice;


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_name)
    TextView mDeviceNameView;
    @BindView(R.id.remove)
    AppCompatButton mRemoveView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.tv)
    TextView tv;

    @OnClick(R.id.remove)
    public void onViewClicked() {
        mPresenter.removeDevice(mDevice);
    }

    /**
     * context must be an Activity, since the cast throws otherwise; the device travels as the
     * "device" extra that onCreate reads back.
     */
    public static void startActivityForResult(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, RemoveConfirmActivity.class);
        intent.putExtra("device", device);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_REMOVE_CONFIRM);
    }
    private Unbinder mUnbinder;
    private RemoveContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_confirm);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The "device" extra is required; without it the next line fails on a null device.
        mDevice = getIntent().getParcelableExtra("device");
        mDeviceNameView.setText(mDevice.getDevName());

        // Created after the views are bound, because the presenter's constructor registers itself
        // through setPresenter and calls start, which enables mRemoveView.
        new RemovePresenter(this);
        // When getIsLiberty() equals "3" ignoring case, the top icon of tv and the button colour
        // change, and the bottom bar is shown at screen width and getBottomHeight() tall.
        // Otherwise the bar is hidden and shrunk to 1 by 1 pixel at the parent's bottom.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3"))
        {
            Drawable nav_up = getResources().getDrawable(R.drawable.img_nearbycopyb);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv.setCompoundDrawables(null, nav_up, null, null);
            mRemoveView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3") && bottomLayout != null) {
            bottomLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(layoutParams);

        }else if (bottomLayout != null) {
            int screenWidth = MyApplication.getScreenWidth();
            int bottomHeight = MyApplication.getBottomHeight();
            bottomLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, bottomHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(RemoveContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateRemoveButton(boolean enable) {
        mRemoveView.setEnabled(enable);
    }

    @Override
    public void onDeviceRemoveResult(boolean successful) {
        // Only this device's settings are cleared: the keyboard setting by address, and the
        // safe-alert, smart-bolt and D8 door settings by the device ID turned into a string.
        // clearD8Setting takes no key.
        if (successful) {
            MyApplication.clearD8Setting();
            MyApplication.clearKeyBoardEnable(mDevice.getDevAddr());
            MyApplication.clearSafeAlertSetting("" + mDevice.getDevID());
            MyApplication.clearSmartBoltSetting("" + mDevice.getDevID());
            MyApplication.clearD8DoorSetting("" + mDevice.getDevID());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    AppCompatDialog progressDialog;

    @Override
    public void showProgress(boolean active) {
        // Handler results can arrive after the screen is finishing or destroyed, and then the
        // dialog is left untouched.
        if (isFinishing()){
            return;
        }
        if (isDestroyed()){
            return;
        }
        // The waiting dialog is made once and cannot be cancelled by the user, so it stays until
        // the presenter's result hides it.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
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
}
