/*
 * Shows the smart bolt pairing menu, where each of two entries opens SmartBoltPairingLoginAdmin or
 * SmartBoltPairingEnroll for a result. The outcome is passed back to whoever started this screen.
 * Callers launch it through the static starters, which put a type extra that the back button
 * reads. Results from the child screens arrive in onActivityResult, which finishes this activity
 * with a matching result code.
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

public class SmartBoltPairing extends AppCompatActivity {
    private Unbinder mUnbinder;
    private Activity mActivity;

    public static final int SMARTBLOT_PAIRING = 1004;//配对返回参数
    /**
     * Request code used by startActivityForResult1. A caller can tell the two launch routes apart
     * by which of the two codes comes back.
     */
    public static final int SMARTBLOT_PAIRING1 = 10004;


    /**
     * Same value as the literal result code that the back handler sets when the screen was started
     * with type 0.
     */
    public static final int RESULT_11111 = 11111;
    // 快速点击计时
    private long currentTime = 0;


    //登录管理员界面
    @BindView(R.id.admin_layout)
    RelativeLayout admin_layout;
    //注册新用户界面
    @BindView(R.id.enllor_layout)
    RelativeLayout enllor_layout;
    //返回
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartbolt_pairing);
        mUnbinder = ButterKnife.bind(this);
        mActivity = this;
        // Both entry handlers share currentTime, so a tap on either entry within 1000 ms of an
        // accepted tap on either is ignored. For example, taps at 5000 ms and 5800 ms start only
        // one child screen.
        admin_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltPairingLoginAdmin.startActivityForResult(mActivity);
                }
            }
        });
        enllor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltPairingEnroll.startActivityForResult(mActivity);
                }
            }
        });
        //返回
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing type extra defaults to 2, which, like any value other than 0, takes
                // the plain finish path; no result is set, so the caller sees
                // Activity.RESULT_CANCELED.
                int mType = getIntent().getIntExtra("type", 2);
                if (mType == 0) {
                    // Sets 11111 before finishing so a caller that launched with type 0 can tell a
                    // back press apart from a cancel.
                    setResult(11111);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Starts the screen without a type extra and without a request code, so back takes the default
     * type 2 path.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmartBoltPairing.class);
        activity.startActivity(intent);
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; the result
     * comes back under SMARTBLOT_PAIRING.
     */
    public static void startActivityForResult(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SmartBoltPairing.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, SMARTBLOT_PAIRING);
    }

    public static void startActivityForResult1(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SmartBoltPairing.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, SMARTBLOT_PAIRING1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1006 and 1007 are handled; RESULT_OK from either is forwarded as
        // RESULT_OK and this screen closes.
        if (resultCode == RESULT_OK && (requestCode == 1006 || requestCode == 1007)) {
            LogEx.d("BindDevices", "  ----  ");
            LogEx.d("result code:", resultCode + "");
            setResult(Activity.RESULT_OK);
            finish();
        }
        // Result 2222 from the same request codes is forwarded unchanged. Any other result leaves
        // this screen open so another entry can be chosen.
        if (resultCode == 2222 && (requestCode == 1006 || requestCode == 1007)) {
            LogEx.d("result code:", resultCode + "");
            setResult(2222);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUnbinder is set only after ButterKnife.bind returns in onCreate, so the check avoids
        // unbinding when no binding was made.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

}
