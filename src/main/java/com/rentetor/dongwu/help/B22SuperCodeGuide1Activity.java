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
import com.rentetor.dongwu.device.help.SelectDeviceTypeForB22Activity;
import com.rentetor.dongwu.utils.log.LogEx;

/**
 * Shown after a safe lock (ProLogic / ScanLogic) is bound: offers the guide for changing the
 * lock's super code. Either way it ends with RESULT_OK, which closes the bind screen.
 */
public class B22SuperCodeGuide1Activity extends AppCompatActivity {

    /**
     * The bind screen (BindDeviceActivity) finishes on RESULT_OK under this code.
     */
    public static final int REQUEST_CODE_B22_SUPERCODE_1 = 0x6d;

    private static final String EXTRA_DEVICE_TYPE = "Device_Type";

    private Unbinder mUnbinder;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private int mDeviceType;

    /**
     * deviceType is the device type constant as a decimal string. The context must be an
     * Activity, as the result goes back to it.
     */
    public static void startActivityForResult(Context context, String deviceType) {
        Intent intent = new Intent();
        intent.setClass(context, B22SuperCodeGuide1Activity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_B22_SUPERCODE_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b22_supercode_guide_1);
        mUnbinder = ButterKnife.bind(this);
        mDeviceType = Integer.parseInt(getIntent().getStringExtra(EXTRA_DEVICE_TYPE));
        LogEx.d("B22SuperCodeGuide1", "device type " + mDeviceType);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lock is bound already, so leaving the guide still counts as done.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * yes: the super-code guide for this type (Is_Super_Code 1). no: done.
     */
    @OnClick({R.id.yes_btn, R.id.no_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                SelectDeviceTypeForB22Activity.startActivityForResult(this, mDeviceType, 0, 1);
                break;
            case R.id.no_btn:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled guide (-100) leaves this screen open for another choice.
        if (requestCode == SelectDeviceTypeForB22Activity.REQUEST_CODE_SELECT_DEVICE_TYPE
                && resultCode == RESULT_OK) {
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
