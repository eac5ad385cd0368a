package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.help.ChangeDefaultPassword;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.utils.log.LogEx;

/**
 * First guide screen for adding a safe lock (ProLogic / ScanLogic): asks whether the lock still
 * has its factory default code. A lock on the default code is taken through the change-code guide
 * first; either way the scan for the chosen type follows. A bound lock ends this screen with
 * RESULT_OK.
 */
public class B22DefaultCodeGuide1Activity extends AppCompatActivity {

    /**
     * The caller (ChooseTypeActivity) handles this as CHOOSE_TYPE_TODEFAULT_HELP.
     */
    public static final int REQUEST_CODE_B22_DEFAULT_CODE_1 = 1002;

    private static final String EXTRA_DEVICE_TYPE = "Device_Type";

    private Unbinder mUnbinder;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private int mDeviceType;

    /**
     * deviceType is the device type constant as a decimal string ("82" or "83"). The context must
     * be an Activity, as the result goes back to it.
     */
    public static void startActivityForResult(Context context, String deviceType) {
        Intent intent = new Intent();
        intent.setClass(context, B22DefaultCodeGuide1Activity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_B22_DEFAULT_CODE_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b22_default_code_guide_1);
        mUnbinder = ButterKnife.bind(this);
        mDeviceType = Integer.parseInt(getIntent().getStringExtra(EXTRA_DEVICE_TYPE));
        LogEx.d("B22DefaultCodeGuide1", "device type " + mDeviceType);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * yes: the lock still has the default code, so the change-code guide comes first. no: straight
     * to the scan.
     */
    @OnClick({R.id.yes_btn, R.id.no_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                ChangeDefaultPassword.startActivityForResult(this, mDeviceType, 0);
                break;
            case R.id.no_btn:
                SelectDeviceActivity.start(this, mDeviceType);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ChangeDefaultPassword.REQUEST_CODE_CHANGE_DEFAULT_PWD) {
            // The code is changed now: go on to the scan.
            SelectDeviceActivity.start(this, mDeviceType);
        } else if (requestCode == SelectDeviceActivity.REQUEST_CODE_SELECT_DEVICE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
}
