/*
 * Offers two choices, install and pair, each opening another screen for a result, plus a back
 * button that closes this one. A shared tap timestamp keeps any two accepted taps at least one
 * second apart across both buttons. When the opened screen returns under request code 10004 or
 * 2005 with result OK or 2222, the same result is set here and this screen closes. That passes the
 * result up to the activity that started it with CHOOSE_TYPE_TOSMARTBOLT.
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
import com.rentetor.dongwu.utils.log.LogEx;

public class SmartBoltStarting extends AppCompatActivity {
    private Activity mActivity;
    private Unbinder mUnbinder;
    /**
     * Shared by install_btn and pairing_btn, so a tap on one also blocks the other for the next
     * second.
     */
    private long currentTime = 0;

    @BindView(R.id.back_layout)
    RelativeLayout back_layout;

    @BindView(R.id.install_btn)
    RelativeLayout install_btn;

    @BindView(R.id.pairing_btn)
    RelativeLayout pairing_btn;



    /**
     * Request code used by startActivityForResult, which the caller receives back in its own
     * onActivityResult.
     */
    public static final int CHOOSE_TYPE_TOSMARTBOLT = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartbolt_starting);
        mUnbinder = ButterKnife.bind(this);
        mActivity = this;

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        install_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than 1000 ms must pass since the last accepted tap on either button; e.g.
                // install at 0 ms then pairing at 500 ms does nothing.
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SelectTouchActivity.startActivityForResult(mActivity);
                }
            }
        });

        pairing_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltPairing.startActivityForResult1(mActivity,1);
                }
            }
        });
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmartBoltStarting.class);
        activity.startActivity(intent);
    }


    /**
     * The cast needs an Activity context and throws ClassCastException otherwise.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SmartBoltStarting.class);
        ((Activity)context).startActivityForResult(intent,CHOOSE_TYPE_TOSMARTBOLT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            // -1 is RESULT_OK; results under other request codes or with other result codes are
            // ignored and the screen stays open.
            if (resultCode == -1 && (requestCode == 10004 || requestCode == 2005)){
                LogEx.d("BindDevices","  ----  ");
                LogEx.d("result code:",""+resultCode);
                setResult(RESULT_OK);
                finish();
            }
        }
        {
            // 2222 is forwarded as it is, so the caller can tell it apart from RESULT_OK.
            if (resultCode == 2222 && (requestCode == 10004 || requestCode == 2005)){
                LogEx.d("result code:",""+resultCode);
                setResult(2222);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate ended before binding; the binding throws if it is unbound twice.
        if (mUnbinder != null){
            mUnbinder.unbind();

        }
    }

}
