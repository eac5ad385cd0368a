/*
 * Shows a screen for choosing between two kinds of touch smart lock, with an animated GIF loaded
 * into the bound image view. onCreate binds the views through ButterKnife before initView attaches
 * the listeners, because the listeners use those fields. Each choice opens its own install screen
 * for a result. A RESULT_OK that comes back under request code 1005 or 10051 closes this screen
 * and passes RESULT_OK on to its caller, which opened it with SMARTBLOT__SELECT.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eh.Constant;
import com.rentetor.dongwu.R;

import pl.droidsonroids.gif.GifImageView;

//点触智能锁选择界面
public class SelectTouchActivity extends AppCompatActivity {


    @BindView(R.id.btn_1st)
    TextView btn_1st;  //创始版
    @BindView(R.id.btn_2nd)
    TextView btn_2nd;   //第二代
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.gif)
    GifImageView gif;
    Activity mActivity;

    /**
     * Time in milliseconds of the last accepted button press. Both lock buttons share it, so one
     * press blocks both for a second, and the starting value of 0 lets the first press through.
     */
    private long currentTime = 0;

    public final static int SMARTBLOT__SELECT = 2005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_touch);
        ButterKnife.bind(this);
        mActivity = this;
        initView();
    }

    private void initView() {
        // DiskCacheStrategy.SOURCE keeps the original downloaded GIF data in the disk cache.
        Glide.with(this).load(Constant.touch_gen).asGif().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif);

        btn_1st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, an accepted press at 5000 ms followed by a press at 5800 ms gives
                // 800, which is not above 1000, so the second press is ignored.
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    //第一代
                    SmartBoltInstallAct.startActivityForResult(mActivity);
                }
            }
        });

        btn_2nd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltInstallActNew.startActivityForResult(mActivity);
                }
            }
        });

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * The context must be an Activity, since it is cast to one in order to start this screen for a
     * result.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectTouchActivity.class);
        ((Activity) context).startActivityForResult(intent, SMARTBLOT__SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code is ignored and leaves this screen open.
        if (resultCode == RESULT_OK && (requestCode == 1005 || requestCode == 10051)) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
