/*
 * Shows one instruction screen with an animated image; the back and left header buttons close it,
 * and the right button opens device selection for a result. A result arriving under request code
 * 151 with result OK or 2222 is set as this screen's own result and the screen closes. That hands
 * the result to the activity that started it with SMARTBLOT_LOGINADMIN.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.utils.log.LogEx;

import pl.droidsonroids.gif.GifImageView;

public class SmartBoltPairingLoginAdmin extends AppCompatActivity {
    private Activity mActivity;
    private Unbinder mUnbinder;
    /**
     * Time of the last accepted right tap in milliseconds; starting at 0 lets the first tap
     * through.
     */
    private long currentTime = 0;

    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;

    @BindView(R.id.back_layout)
    RelativeLayout back_layout;

    @BindView(R.id.gif)
    GifImageView gif;


    /**
     * Request code used by startActivityForResult; the caller matches it in its own
     * onActivityResult.
     */
    public static final int SMARTBLOT_LOGINADMIN = 1006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartbolt_pairing_loginadmin);
        // Must run before the listeners below, which use the bound fields.
        mUnbinder = ButterKnife.bind(this);
        mActivity = this;

        gif.setImageResource(R.drawable.enter_new_code);

        // Both back_layout and left_layout just close the screen without setting a result, so the
        // caller gets RESULT_CANCELED.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap within 1000 ms of the last accepted one is dropped. For example, taps at 0
                // ms and 600 ms open one selection screen, while a tap at 1200 ms opens another.
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SelectDeviceActivity.startActivityForResult(mActivity, 3);
                }
            }
        });
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmartBoltPairingLoginAdmin.class);
        activity.startActivity(intent);
    }


    /**
     * context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SmartBoltPairingLoginAdmin.class);
        ((Activity)context).startActivityForResult(intent,SMARTBLOT_LOGINADMIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            // -1 equals RESULT_OK; only request code 151 is acted on, and other results leave the
            // screen open.
            if (resultCode == -1){
                if (requestCode == 151){
                    LogEx.d("result code:",""+resultCode);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        {
            if (resultCode == 2222){
                if (requestCode == 151){
                    LogEx.d("result code:",""+resultCode);
                    setResult(2222);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate stopped before binding; unbind may run only once per binding.
        if (mUnbinder != null){
            mUnbinder.unbind();

        }
    }

}
