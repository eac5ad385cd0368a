/*
 * Walks the user through a twenty-page smart-bolt installation guide on one screen, showing one
 * panel at a time and then handing off to a pairing screen. The int step, from 0 to 19, is the
 * only navigation state. The right arrow increments it and calls showNextView, the left arrow
 * decrements it and calls showBackView, and each of those hides the panel for the old step and
 * shows the panel for the new one. onCreate must bind the views before initView resets the screen
 * to step 0 and setGif starts the animated-image loads. The skip button and the final center
 * button open SmartBoltPairing, and onActivityResult closes this screen depending on the result
 * that comes back.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eh.Constant;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;

import pl.droidsonroids.gif.GifImageView;

/**
 * All twenty pages are children of the one layout inflated in onCreate, and moving between them
 * only toggles View visibility, so no page is inflated or destroyed while paging.
 */
public class SmartBoltInstallAct extends AppCompatActivity {
    /**
     * Kept so the anonymous click listeners can pass this activity to
     * SmartBoltPairing.startActivityForResult, because inside those listeners plain this refers to
     * the listener.
     */
    private Activity mActivity;
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.center_layout)
    RelativeLayout center_layout;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;
    @BindView(R.id.skip_layout)
    RelativeLayout skip_layout;

    @BindView(R.id.title_txt)
    TextView title_txt;
    @BindView(R.id.tv_bold)
    TextView tv_bold;
    @BindView(R.id.prepare_view_1)
    LinearLayout prepare_view_1;
    @BindView(R.id.prepare_view_2)
    LinearLayout prepare_view_2;
    @BindView(R.id.prepare_view_3)
    LinearLayout prepare_view_3;
    @BindView(R.id.prepare_view_4)
    LinearLayout prepare_view_4;
    @BindView(R.id.install_view_1)
    LinearLayout install_view_1;
    @BindView(R.id.install_view_2)
    LinearLayout install_view_2;
    @BindView(R.id.install_view_3)
    LinearLayout install_view_3;
    @BindView(R.id.install_view_4)
    LinearLayout install_view_4;
    @BindView(R.id.install_view_5)
    LinearLayout install_view_5;
    @BindView(R.id.install_view_6)
    LinearLayout install_view_6;
    @BindView(R.id.install_view_7)
    LinearLayout install_view_7;
    @BindView(R.id.install_view_8)
    LinearLayout install_view_8;
    @BindView(R.id.install_view_9)
    LinearLayout install_view_9;
    @BindView(R.id.install_view_10)
    LinearLayout install_view_10;
    @BindView(R.id.install_view_11)
    LinearLayout install_view_11;
    @BindView(R.id.install_view_12)
    LinearLayout install_view_12;

    @BindView(R.id.calibration_view_1)
    LinearLayout calibration_view_1;

    @BindView(R.id.test_view_1)
    LinearLayout test_view_1;

    @BindView(R.id.test_view_2)
    LinearLayout test_view_2;

    @BindView(R.id.test_view_3)
    LinearLayout test_view_3;
    @BindView(R.id.gif_step3)
    GifImageView gif_step3;
    @BindView(R.id.gif_step4)
    GifImageView gif_step4;
    @BindView(R.id.gif_step5)
    GifImageView gif_step5;
    @BindView(R.id.gif_step6)
    GifImageView gif_step6;
    @BindView(R.id.gif_step7)
    GifImageView gif_step7;
    @BindView(R.id.gif_step9)
    GifImageView gif_step9;
    @BindView(R.id.gif_step8)
    GifImageView gif_step8;
    @BindView(R.id.gif_step10)
    GifImageView gif_step10;
    @BindView(R.id.gif_step11)
    GifImageView gif_step11;
    @BindView(R.id.gif_step12)
    GifImageView gif_step12;
    @BindView(R.id.gif_step13)
    GifImageView gif_step13;
    @BindView(R.id.gif_step14)
    GifImageView gif_step14;
    @BindView(R.id.gif_step15)
    GifImageView gif_step15;
    @BindView(R.id.gif_step16)
    GifImageView gif_step16;
    /**
     * Index of the visible page. 0 to 3 map to prepare_view_1 to prepare_view_4, and 4 to 14 map
     * to install_view_1 to install_view_11. 15 is calibration_view_1, 16 is install_view_12, and
     * 17 to 19 map to test_view_1 to test_view_3. Changing this order means editing both switch
     * statements and the cap in the right-arrow listener.
     */
    int step = 0;

    /**
     * Time of the last accepted skip or center tap, in milliseconds. Both buttons share it, so a
     * tap on either one within 1000 ms of an accepted tap on the other is dropped as well.
     * Starting at 0 lets the first tap pass.
     */
    private long currentTime = 0;

    /**
     * Request code the caller receives back in its own onActivityResult when this screen is opened
     * through startActivityForResult below.
     */
    public static final int SMARTBLOT__INSTALLACT = 1005;

    private Unbinder mUnbinder;

    /**
     * Plain launch with no request code. Use startActivityForResult instead when the caller needs
     * the result that onActivityResult sets.
     */
    public static void startActivity(Activity activity) {
        Intent startIntent = new Intent(activity, SmartBoltInstallAct.class);
        activity.startActivity(startIntent);
    }

    /**
     * The context is cast to Activity before launching, so passing any other kind of Context
     * throws ClassCastException.
     */
    public static void startActivityForResult(Context context){
        Intent i = new Intent();
        i.setClass(context , SmartBoltInstallAct.class);
        ((Activity)context).startActivityForResult(i, SMARTBLOT__INSTALLACT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartbolt_install);
        // Binding must come after setContentView so the ids resolve in the inflated layout. It
        // must also come before initView and setGif, which dereference the bound fields.
        mUnbinder = ButterKnife.bind(this);
        mActivity = this;
        initView();
        setGif();
    }

    /**
     * Starts one Glide load per animated view, taking each source from Constant.
     * DiskCacheStrategy.SOURCE caches the original source data on disk rather than a transformed
     * copy.
     */
    public void setGif(){
        Glide.with(this).load(Constant.prep_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step3);
        Glide.with(this).load(Constant.insert_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step4);
        Glide.with(this).load(Constant.mount_touchpad).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step5);
        Glide.with(this).load(Constant.test_deadbolt).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step6);
        Glide.with(this).load(Constant.attach_tape).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step7);
        // The view numbers do not follow line order here: battery_latch goes to gif_step9 and
        // mount_plate to gif_step8, so check the layout before reordering these calls.
        Glide.with(this).load(Constant.battery_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step9);
        Glide.with(this).load(Constant.mount_plate).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step8);
        Glide.with(this).load(Constant.spindle).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step10);
        Glide.with(this).load(Constant.extend_wing_connect).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step11);
        Glide.with(this).load(Constant.mount_door_lock).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step12);
        Glide.with(this).load(Constant.close_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step13);
        Glide.with(this).load(Constant.batteries).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step14);
        Glide.with(this).load(Constant.lock_3x).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step15);
        Glide.with(this).load(Constant.attach_sensor).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step16);
    }

    /**
     * Puts the screen in its page-0 state and wires the header buttons. It sets step and the
     * visibilities directly rather than calling showNextView(0), whose case 0 only sets the title.
     */
    public void initView() {
        step = 0;

        // Page 0 shows skip and the right arrow. Left is hidden so step cannot be decremented from
        // 0, and center appears only on the last page.
        prepare_view_1.setVisibility(View.VISIBLE);
        skip_layout.setVisibility(View.VISIBLE);
        left_layout.setVisibility(View.GONE);
        right_layout.setVisibility(View.VISIBLE);
        center_layout.setVisibility(View.GONE);


        // Every other page starts GONE. showNextView and showBackView only flip the old and new
        // page, so they rely on exactly one page being visible when paging begins.
        prepare_view_3.setVisibility(View.GONE);
        prepare_view_2.setVisibility(View.GONE);
        prepare_view_4.setVisibility(View.GONE);
        install_view_1.setVisibility(View.GONE);
        install_view_2.setVisibility(View.GONE);
        install_view_3.setVisibility(View.GONE);
        install_view_4.setVisibility(View.GONE);
        install_view_5.setVisibility(View.GONE);
        install_view_6.setVisibility(View.GONE);
        install_view_7.setVisibility(View.GONE);
        install_view_8.setVisibility(View.GONE);
        install_view_9.setVisibility(View.GONE);
        install_view_10.setVisibility(View.GONE);
        install_view_11.setVisibility(View.GONE);
        install_view_12.setVisibility(View.GONE);
        calibration_view_1.setVisibility(View.GONE);
        test_view_1.setVisibility(View.GONE);
        test_view_2.setVisibility(View.GONE);
        test_view_3.setVisibility(View.GONE);

        // The back button finishes without setting a result and is visible only on page 0:
        // showNextView(1) hides it and showBackView(0) shows it again.
        back_layout.setVisibility(View.VISIBLE);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Skip jumps straight to pairing from page 0. It is hidden on the first right tap, so it
        // cannot be used from later pages.
        skip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps within 1000 ms of the last accepted skip or center tap, so a quick
                // double tap opens the pairing screen once.
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltPairing.startActivityForResult(mActivity,0);
                }
            }
        });

        // Reads the already-decremented step, so showBackView receives the page to return to, not
        // the page being left.
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No lower bound is checked here. The arrow is hidden whenever step becomes 0, in
                // initView and in showBackView case 0, so it cannot be tapped on page 0.
                step--;
                showBackView(step);

            }
        });

        // Advances one page per tap. The step value handed to showNextView is the page being
        // entered.
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving page 0 swaps skip for the left arrow before advancing. On later pages
                // only the counter moves.
                if (step == 0) {
                    skip_layout.setVisibility(View.GONE);
                    left_layout.setVisibility(View.VISIBLE);
                    step++;
                    showNextView(step);
                } else {
                    // Caps step at 19: a tap at 18 makes it 19, and any tap at 19 is ignored. On
                    // page 19, showNextView also hides this arrow.
                    if (step <= 18) {
                        step++;
                        showNextView(step);
                    }
                }
            }
        });

        // Visible only on page 19. It opens pairing the same way skip does and is subject to the
        // same 1000 ms debounce.
        center_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltPairing.startActivityForResult(mActivity,0);
                }
            }
        });
    }


    //返回
    public void showBackView(final int step) {
        // Handles moving back from step+1 to step. Each case hides the page for step+1, shows the
        // page for step and sets that page's title. For example, a left tap at 16 makes step 15,
        // which hides install_view_12 and shows calibration_view_1. runOnUiThread runs the block
        // at once, because click handlers already run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    case 0:
                        // Restores the page-0 header that the first right tap and showNextView(1)
                        // changed: back and skip return, and the left arrow is hidden.
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        back_layout.setVisibility(View.VISIBLE);

                        prepare_view_2.setVisibility(View.GONE);
                        prepare_view_1.setVisibility(View.VISIBLE);

                        skip_layout.setVisibility(View.VISIBLE);
                        left_layout.setVisibility(View.GONE);

                        break;
                    case 1:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        prepare_view_3.setVisibility(View.GONE);
                        prepare_view_2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_page3_1_title));
                        prepare_view_4.setVisibility(View.GONE);
                        prepare_view_3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_page4_1_title));
                        install_view_1.setVisibility(View.GONE);
                        prepare_view_4.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        title_txt.setText(getString(R.string.smartbolt_install_step_1_title));
                        install_view_2.setVisibility(View.GONE);
                        install_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        title_txt.setText(getString(R.string.smartbolt_install_step_2_title));
                        install_view_3.setVisibility(View.GONE);
                        install_view_2.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        title_txt.setText(getString(R.string.smartbolt_install_step_3_title));
                        install_view_4.setVisibility(View.GONE);
                        install_view_3.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        title_txt.setText(getString(R.string.smartbolt_install_step_4_title));
                        install_view_5.setVisibility(View.GONE);
                        install_view_4.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        title_txt.setText(getString(R.string.smartbolt_install_step_5_title));
                        install_view_6.setVisibility(View.GONE);
                        install_view_5.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        title_txt.setText(getString(R.string.smartbolt_install_step_6_title));
                        install_view_7.setVisibility(View.GONE);
                        install_view_6.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        title_txt.setText(getString(R.string.smartbolt_install_step_7_title));
                        install_view_8.setVisibility(View.GONE);
                        install_view_7.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        title_txt.setText(getString(R.string.smartbolt_install_step_8_title));
                        install_view_9.setVisibility(View.GONE);
                        install_view_8.setVisibility(View.VISIBLE);
                        break;
                    case 12:
                        title_txt.setText(getString(R.string.smartbolt_install_step_9_title));
                        install_view_10.setVisibility(View.GONE);
                        install_view_9.setVisibility(View.VISIBLE);
                        break;
                    case 13:
                        title_txt.setText(getString(R.string.smartbolt_install_step_10_title));
                        install_view_11.setVisibility(View.GONE);
                        install_view_10.setVisibility(View.VISIBLE);
                        break;
                    case 14:
                        title_txt.setText(getString(R.string.smartbolt_install_step_11_title));
                        // Going back from the calibration page returns to install_view_11,
                        // mirroring the forward order in showNextView cases 14 to 16.
                        calibration_view_1.setVisibility(View.GONE);
                        install_view_11.setVisibility(View.VISIBLE);

                        break;
                    case 15:
                        title_txt.setText(getString(R.string.smartbolt_calibration_step_1_title));
                        install_view_12.setVisibility(View.GONE);
                        calibration_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        title_txt.setText(getString(R.string.smartbolt_install_step_12_title));
                        test_view_1.setVisibility(View.GONE);
                        install_view_12.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        title_txt.setText(getString(R.string.smartbolt_test_view1_title));
                        test_view_2.setVisibility(View.GONE);
                        test_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 18:
                        title_txt.setText(getString(R.string.smartbolt_test_view2_title));
                        test_view_3.setVisibility(View.GONE);
                        test_view_2.setVisibility(View.VISIBLE);
                        break;
                    case 19:
                        title_txt.setText(getString(R.string.smartbolt_test_view3_title));
                        break;
                }
            }
        });


    }


    //下一步
    public void showNextView(final int step) {
        // Handles moving forward from step-1 to step. Each case hides the page for step-1, shows
        // the page for step and sets its title. For example, a right tap at 14 makes step 15,
        // which hides install_view_11 and shows calibration_view_1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    case 0:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        break;
                    case 1:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        // From page 1 on, the header back button stays hidden until
                        // showBackView(0) shows it again.
                        back_layout.setVisibility(View.GONE);

                        prepare_view_1.setVisibility(View.GONE);
                        prepare_view_2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_page3_1_title));
                        prepare_view_2.setVisibility(View.GONE);
                        prepare_view_3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_page4_1_title));
                        prepare_view_3.setVisibility(View.GONE);
                        prepare_view_4.setVisibility(View.VISIBLE);
                        break;
                    // Page 4 is where the preparation pages end and the numbered install steps
                    // begin.
                    case 4:
                        title_txt.setText(getString(R.string.smartbolt_install_step_1_title));
                        prepare_view_4.setVisibility(View.GONE);
                        install_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        title_txt.setText(getString(R.string.smartbolt_install_step_2_title));
                        install_view_1.setVisibility(View.GONE);
                        install_view_2.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        title_txt.setText(getString(R.string.smartbolt_install_step_3_title));
                        install_view_2.setVisibility(View.GONE);
                        install_view_3.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        title_txt.setText(getString(R.string.smartbolt_install_step_4_title));
                        install_view_3.setVisibility(View.GONE);
                        install_view_4.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        title_txt.setText(getString(R.string.smartbolt_install_step_5_title));
                        install_view_4.setVisibility(View.GONE);
                        install_view_5.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        title_txt.setText(getString(R.string.smartbolt_install_step_6_title));
                        install_view_5.setVisibility(View.GONE);
                        install_view_6.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        title_txt.setText(getString(R.string.smartbolt_install_step_7_title));
                        install_view_6.setVisibility(View.GONE);
                        install_view_7.setVisibility(View.VISIBLE);
                        break;
                    case 11:
                        title_txt.setText(getString(R.string.smartbolt_install_step_8_title));
                        install_view_7.setVisibility(View.GONE);
                        install_view_8.setVisibility(View.VISIBLE);
                        break;
                    case 12:
                        title_txt.setText(getString(R.string.smartbolt_install_step_9_title));
                        install_view_8.setVisibility(View.GONE);
                        install_view_9.setVisibility(View.VISIBLE);
                        break;
                    case 13:
                        title_txt.setText(getString(R.string.smartbolt_install_step_10_title));
                        install_view_9.setVisibility(View.GONE);
                        install_view_10.setVisibility(View.VISIBLE);
                        break;
                    case 14:
                        title_txt.setText(getString(R.string.smartbolt_install_step_11_title));
                        install_view_10.setVisibility(View.GONE);
                        install_view_11.setVisibility(View.VISIBLE);
                        break;
                    // The calibration page is placed between install steps 11 and 12, so steps 15
                    // and 16 do not follow the install_view numbering.
                    case 15:
                        title_txt.setText(getString(R.string.smartbolt_calibration_step_1_title));
                        install_view_11.setVisibility(View.GONE);
                        calibration_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        title_txt.setText(getString(R.string.smartbolt_install_step_12_title));
                        calibration_view_1.setVisibility(View.GONE);
                        install_view_12.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        title_txt.setText(getString(R.string.smartbolt_test_view1_title));
                        install_view_12.setVisibility(View.GONE);
                        test_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 18:
                        title_txt.setText(getString(R.string.smartbolt_test_view2_title));
                        test_view_1.setVisibility(View.GONE);
                        test_view_2.setVisibility(View.VISIBLE);
                        break;
                    case 19:
                        title_txt.setText(getString(R.string.smartbolt_test_view3_title));
                        test_view_2.setVisibility(View.GONE);
                        test_view_3.setVisibility(View.VISIBLE);
                        // On the last page both arrows are hidden, so step stays at 19. The center
                        // button becomes the only forward control on screen.
                        left_layout.setVisibility(View.GONE);
                        right_layout.setVisibility(View.GONE);

                        center_layout.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
    }

    /**
     * Acts only on request code 1004, with three outcomes. Any other request or result code leaves
     * this screen open on its current page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, passes RESULT_OK on to whichever activity opened this screen for a result,
        // then closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1004) {
            LogEx.d("result code:", "" + resultCode);
            setResult(Activity.RESULT_OK);
            finish();
        }
        // Result 11111 closes the screen without calling setResult. No other path sets a result
        // before this, so the caller receives Activity.RESULT_CANCELED.
        if (resultCode == 11111 && requestCode == 1004) {
            LogEx.d("result code:", "" + resultCode);
            finish();
        }
        // Result 2222 is forwarded unchanged to the caller before closing.
        if (resultCode == 2222 && requestCode == 1004) {
            LogEx.d("result code:", "" + resultCode);
            setResult(2222);
            finish();
        }
    }
}
