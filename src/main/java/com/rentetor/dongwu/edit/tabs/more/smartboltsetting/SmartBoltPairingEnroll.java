/*
 * Walks the user through four instruction panels, each with an animated image, using a step
 * counter from 0 to 3 that the left and right header buttons move. The right button on the last
 * panel opens device selection for a result instead of advancing. showNextView and showBackView
 * change the title and swap the visible panel for the new step, hiding only the panel being left,
 * so the counter must move by exactly one each time. When a result arrives with request code 1010
 * and result OK or 2222, the same result is set here and the screen closes, passing it back to
 * whoever started this screen.
 */
package com.rentetor.dongwu.edit.tabs.more.smartboltsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.utils.log.LogEx;

import pl.droidsonroids.gif.GifImageView;

public class SmartBoltPairingEnroll  extends AppCompatActivity{
    private Activity mActivity;
    private Unbinder mUnbinder;
    /**
     * Time in milliseconds of the last accepted tap that opened device selection; it starts at 0,
     * so the first tap always passes the one-second check.
     */
    private long currentTime = 0;

    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;

    @BindView(R.id.view_step1)
    LinearLayout view_step1;
    @BindView(R.id.view_step2)
    LinearLayout view_step2;
    @BindView(R.id.view_step3)
    LinearLayout view_step3;
    @BindView(R.id.view_step4)
    LinearLayout view_step4;

    @BindView(R.id.title_txt)
    TextView title_txt;

    @BindView(R.id.gif_1)
    GifImageView gif_1;
    @BindView(R.id.gif_2)
    GifImageView gif_2;
    @BindView(R.id.gif_3)
    GifImageView gif_3;
    @BindView(R.id.gif_4)
    GifImageView gif_4;



    /**
     * Request code used by startActivityForResult, which the calling activity receives back in its
     * own onActivityResult.
     */
    public static final int SMARTBLOT_ENROLL = 1007;

    /**
     * Index of the visible panel, where 0 shows view_step1 and 3 shows view_step4; only the two
     * header click handlers change it.
     */
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartbolt_pairing_enroll);
        // Binding must come before any use of the annotated view fields below, which stay null
        // until then.
        mUnbinder = ButterKnife.bind(this);
        mActivity = this;

        gif_1.setImageResource(R.drawable.enroll_admin);
        gif_2.setImageResource(R.drawable.fingerprint);
        gif_3.setImageResource(R.drawable.enter_new_code);
        gif_4.setImageResource(R.drawable.pair_phone);

        // Start on the first panel to match step 0.
        view_step1.setVisibility(View.VISIBLE);
        view_step2.setVisibility(View.GONE);
        view_step3.setVisibility(View.GONE);
        view_step4.setVisibility(View.GONE);

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back from the first panel leaves the screen; otherwise step drops by one, e.g.
                // from 2 to 1, which hides view_step3 and shows view_step2.
                if (step == 0){
                    finish();
                } else {
                    step --;
                    showBackView(step);
                }
            }
        });

        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps 0, 1 and 2 advance one panel, so three taps from the start reach step 3; a
                // tap on step 3 opens device selection instead.
                if (step <= 2) {
                    step++;
                    showNextView(step);
                } else {
                    // Ignores taps within one second of the last accepted one, so a double tap at
                    // 0 ms and 400 ms opens only one selection screen.
                    if (System.currentTimeMillis() - currentTime > 1000) {
                        currentTime = System.currentTimeMillis();
                        SelectDeviceActivity.startActivityForResult1(mActivity, 3);
                    }
                }
            }
        });
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmartBoltPairingEnroll.class);
        activity.startActivity(intent);
    }


    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SmartBoltPairingEnroll.class);
        ((Activity)context).startActivityForResult(intent,SMARTBLOT_ENROLL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            // -1 is Activity.RESULT_OK; any other pairing of request and result codes is ignored
            // and this screen stays open.
            if (resultCode == -1){
                if (requestCode == 1010){
                    LogEx.d("result code:",""+resultCode);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        {
            // 2222 is passed on unchanged, so the starter sees the same code it would have seen
            // from the screen opened here.
            if (resultCode == 2222){
                if (requestCode == 1010){
                    LogEx.d("result code:",""+resultCode);
                    setResult(2222);
                    finish();
                }
            }
        }
    }

    /**
     * Takes the step after it was decremented; the parameter shadows the field. Each case hides
     * the next panel and shows its own, so it works only when moving back by exactly one.
     */
    public void showBackView(int step){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    case 0:
                        title_txt.setText(getString(R.string.enroll_title));
                        view_step2.setVisibility(View.GONE);
                        view_step1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        title_txt.setText(getString(R.string.enroll_title2));
                        view_step3.setVisibility(View.GONE);
                        view_step2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        title_txt.setText(getString(R.string.enroll_title3));
                        view_step4.setVisibility(View.GONE);
                        view_step3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        title_txt.setText(getString(R.string.paringphone_1_title));
                        break;
                }
            }
        });
    }

    /**
     * Takes the step after it was incremented and hides the previous panel before showing the new
     * one; case 0 only sets the title, since no panel comes before it.
     */
    public void showNextView(int step){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    case 0:
                        title_txt.setText(getString(R.string.enroll_title));
                        break;
                    case 1:
                        title_txt.setText(getString(R.string.enroll_title2));
                        view_step1.setVisibility(View.GONE);
                        view_step2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        title_txt.setText(getString(R.string.enroll_title3));
                        view_step2.setVisibility(View.GONE);
                        view_step3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        title_txt.setText(getString(R.string.paringphone_1_title));
                        view_step3.setVisibility(View.GONE);
                        view_step4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUnbinder stays null if onCreate failed before binding; unbinding clears the view
        // fields.
        if (mUnbinder != null){
            mUnbinder.unbind();

        }
    }

}
