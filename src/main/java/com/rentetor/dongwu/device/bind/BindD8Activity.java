package com.rentetor.dongwu.device.bind;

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

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;

/**
 * Opened by the bind screen when the D8 lock's first user is not an owner (user 1 of type 3).
 * The user either raises that user to owner (BindUpdateToAdminD8Activity) or adds a new owner
 * (BindAddUserD8Activity); RESULT_OK from either is passed up to the bind screen.
 */
public class BindD8Activity extends AppCompatActivity {

    /**
     * Request code used by start(); the bind screen finishes on RESULT_OK under it.
     */
    public static final int REQUEST_CODE_BIND_DEVICE_D8_1 = 1491;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private Unbinder mUnbinder;

    private BleBaseVo mDevice;

    /**
     * context must be an Activity, because the cast is needed to start for a result.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, BindD8Activity.class);
        intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        intent.putExtra("extra_ble_device", device);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BIND_DEVICE_D8_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_d8);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
    }

    /**
     * yes: make the existing user the owner. no: add a new owner.
     */
    @OnClick({R.id.yes_btn, R.id.no_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yes_btn:
                BindUpdateToAdminD8Activity.start(this, mDevice);
                break;
            case R.id.no_btn:
                BindAddUserD8Activity.start(this, mDevice);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.d("BindD8", requestCode + "  " + resultCode);
        if (resultCode == RESULT_OK
                && (requestCode == BindUpdateToAdminD8Activity.REQUEST_CODE_BIND_DEVICE_D8_2
                || requestCode == BindAddUserD8Activity.REQUEST_CODE_BIND_DEVICE_D8_3)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }
}
