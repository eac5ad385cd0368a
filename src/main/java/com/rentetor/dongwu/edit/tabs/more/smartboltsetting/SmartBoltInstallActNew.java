/*
 * Walks the user through a fixed series of twenty instruction pages, numbered 0 to 19, for
 * installing a smart bolt, then opens a pairing screen. The int field step records which page is
 * showing. The right and left toolbar buttons change it by one and call showNextView or
 * showBackView, which hide the page being left, show the page being entered and set the title, so
 * one page stays visible at a time. initView must run first because it hides every page except the
 * first and wires all click handlers. The skip button and the final center button both open
 * pairing and share one timestamp to ignore quick repeated taps; onActivityResult then closes this
 * screen depending on what comes back.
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
 * Screen that owns the step pages and the toolbar; every field annotated with BindView stays null
 * until ButterKnife.bind runs in onCreate.
 */
public class SmartBoltInstallActNew extends AppCompatActivity {
    /**
     * Request code passed by startActivityForResult below, so a caller can match this screen's
     * result in its own onActivityResult.
     */
    public static final int SMARTBLOT__INSTALLACT_NEW = 10051;
    /**
     * Toolbar controls: back closes the screen, left and right step through the pages, and skip
     * and center open pairing.
     */
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.title_txt)
    TextView title_txt;
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;
    @BindView(R.id.center_layout)
    RelativeLayout center_layout;
    @BindView(R.id.skip_layout)
    RelativeLayout skip_layout;
    /**
     * Handle returned by ButterKnife.bind, kept alongside the activity reference the click
     * listeners use to start pairing.
     */
    private Unbinder mUnbinder;
    private Activity mActivity;

    /**
     * Preparation pages, shown for steps 0 to 3 in this order.
     */
    @BindView(R.id.prepare_view_1)
    LinearLayout prepare_view_1;
    @BindView(R.id.prepare_view_2)
    LinearLayout prepare_view_2;
    @BindView(R.id.prepare_view_3)
    LinearLayout prepare_view_3;
    @BindView(R.id.prepare_view_4)
    LinearLayout prepare_view_4;

    /**
     * Installation pages: install_view_1 to 11 cover steps 4 to 14, and install_view_12 comes
     * after the calibration page at step 16.
     */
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
    /**
     * Calibration page at step 15, followed by the three test pages at steps 17, 18 and 19.
     */
    @BindView(R.id.calibration_view_1)
    LinearLayout calibration_view_1;
    @BindView(R.id.test_view_1)
    LinearLayout test_view_1;
    @BindView(R.id.test_view_2)
    LinearLayout test_view_2;
    @BindView(R.id.test_view_3)
    LinearLayout test_view_3;

    /**
     * Animated illustrations filled by setGif; no gif_step1 or gif_step2 field is declared.
     */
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
    @BindView(R.id.gif_step8)
    GifImageView gif_step8;
    @BindView(R.id.gif_step9)
    GifImageView gif_step9;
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
    @BindView(R.id.tv_bold)
    TextView tv_bold;

    /**
     * Index of the page on screen, from 0 to 19; the click handlers change it and pass it to
     * showNextView or showBackView.
     */
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartbolt_install_new);
        // Binding has to come after setContentView, because it looks the annotated ids up in the
        // layout just inflated.
        mUnbinder = ButterKnife.bind(this);
        mActivity = this;
        // initView runs before setGif, so the pages already have their starting visibility when
        // image loading begins.
        initView();
        setGif();
    }

    /**
     * Starts one Glide load per GifImageView; the calls are independent, so their order does not
     * matter, and gif_step9 being loaded before gif_step8 changes nothing.
     */
    public void setGif() {
        // Load the animated step illustrations into their views
        Glide.with(this).load(Constant.prep_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step3);
        // DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache, so
        // returning to this screen can reuse it instead of fetching it again.
        Glide.with(this).load(Constant.insert_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step4);
        Glide.with(this).load(Constant.mount_touchpad).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step5);
        Glide.with(this).load(Constant.test_deadbolt).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step6);
        Glide.with(this).load(Constant.attach_tape).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step7);
        Glide.with(this).load(Constant.battery_latch_new).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step9);
        Glide.with(this).load(Constant.mount_plate).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step8);
        Glide.with(this).load(Constant.spindle).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step10);
        Glide.with(this).load(Constant.extend_wing_connect).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step11);
        Glide.with(this).load(Constant.mount_door_lock_new).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step12);
        Glide.with(this).load(Constant.close_latch).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step13);
        Glide.with(this).load(Constant.batteries_new).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step14);
        Glide.with(this).load(Constant.lock_3x).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step15);
        Glide.with(this).load(Constant.attach_sensor_new).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_step16);
    }

    /**
     * Puts the screen in its step-0 state and attaches all listeners; the listeners read and write
     * the shared step field, so this is the only place that resets step to zero.
     */
    public void initView() {
        step = 0;
        prepare_view_1.setVisibility(View.VISIBLE);
        // On the first page only skip and right are offered; left stays GONE, so step can never be
        // decremented below 0.
        skip_layout.setVisibility(View.VISIBLE);
        left_layout.setVisibility(View.GONE);
        right_layout.setVisibility(View.VISIBLE);
        // The center button stays hidden until showNextView reaches step 19.
        center_layout.setVisibility(View.GONE);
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
        // Back is shown only on the first page; showNextView hides it at step 1 and showBackView
        // restores it at step 0.
        back_layout.setVisibility(View.VISIBLE);
        // Back simply finishes without setting a result, so a caller started with
        // startActivityForResult receives RESULT_CANCELED.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        skip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within one second
                if (System.currentTimeMillis() - currentTime > 1000) {
                    // currentTime is shared with the center button, so a tap on either one blocks
                    // both for the next 1000 ms.
                    currentTime = System.currentTimeMillis();
                    // Opens the pairing screen with this activity as the caller; what pairing
                    // sends back is handled in onActivityResult.
                    SmartBoltPairing.startActivityForResult(mActivity, 0);
                }
            }
        });
        // Left is visible only on steps 1 to 18, so step here is at least 1 before the decrement;
        // for example, from step 5 it becomes 4 and showBackView(4) hides install_view_2 and shows
        // install_view_1.
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step--;
                showBackView(step);
            }
        });
        // Right moves forward one page. Leaving step 0 is the only move that also changes the
        // toolbar: it hides skip and reveals left.
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, at step 0 skip is hidden, left appears, step becomes 1, and
                // showNextView(1) hides back and prepare_view_1 and shows prepare_view_2.
                if (step == 0) {
                    skip_layout.setVisibility(View.GONE);
                    left_layout.setVisibility(View.VISIBLE);
                    step++;
                    showNextView(step);
                } else {
                    // The bound keeps step at 19 or below: from 18 it becomes 19, and
                    // showNextView(19) then hides the right button, so it cannot be tapped again.
                    if(step<=18) {
                        step++;
                        showNextView(step);
                    }
                }
            }
        });

        // Visible only on the last page, step 19; it opens the same pairing screen as skip and
        // uses the same one-second guard.
        center_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - currentTime > 1000) {
                    currentTime = System.currentTimeMillis();
                    SmartBoltPairing.startActivityForResult(mActivity, 0);
                }
            }
        });
    }

    /**
     * Undoes the move into step + 1. Each case hides the page that belongs to step + 1, shows the
     * page for step and sets its title. The parameter hides the field of the same name, and the
     * Runnable captures the value passed in.
     */
    public void showBackView(int step) {
        // The click listeners already run on the main thread, and runOnUiThread runs the Runnable
        // at once in that case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    // Going back to the first page brings back the entry controls that
                    // showNextView(1) removed: back and skip reappear and left hides again.
                    case 0:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        back_layout.setVisibility(View.VISIBLE);
                        prepare_view_2.setVisibility(View.GONE);
                        prepare_view_1.setVisibility(View.VISIBLE);
                        skip_layout.setVisibility(View.VISIBLE);
                        left_layout.setVisibility(View.GONE);
                        break;
                    // Steps 1 to 13 follow one pattern: the page one further along is hidden and
                    // the page for this step is shown.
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

                    // From step 15 the page being left is calibration_view_1, not install_view_12,
                    // because calibration comes between install_view_11 and install_view_12.
                    case 14:
                        title_txt.setText(getString(R.string.smartbolt_install_step_11_title));
                        calibration_view_1.setVisibility(View.GONE);
                        install_view_11.setVisibility(View.VISIBLE);

                        break;
                    // From step 16 the page being left is install_view_12, which follows the
                    // calibration page.
                    case 15:
                        title_txt.setText(getString(R.string.smartbolt_calibration_step_1_title));
                        install_view_12.setVisibility(View.GONE);
                        calibration_view_1.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        // From step 17 the page being left is test_view_1, which follows
                        // install_view_12.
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
                    // This case only resets the title and changes no visibility.
                    case 19:
                        title_txt.setText(getString(R.string.smartbolt_test_view3_title));
                        break;
                }
            }
        });
    }

    /**
     * Moves the display into the given step. Each case hides the previous page, shows the page for
     * this step and sets its title, mirroring showBackView case by case, so the two must be edited
     * together when a page is added or reordered.
     */
    public void showNextView(int step) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (step) {
                    // Case 0 only sets the title; the right handler always increments before
                    // calling, so it passes 1 or more.
                    case 0:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        break;
                    case 1:
                        title_txt.setText(getString(R.string.smartbolt_install_prepare_title));
                        // Once the user has moved past the first page the back button is hidden;
                        // leaving the flow is then possible only by stepping back to page 0.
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
                    // Step 4 leaves the preparation pages and shows the first installation page.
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
                    // Calibration is placed between install_view_11 and install_view_12 rather
                    // than after the last installation page.
                    case 15:
                        title_txt.setText(getString(R.string.smartbolt_calibration_step_1_title));
                        install_view_11.setVisibility(View.GONE);
                        calibration_view_1.setVisibility(View.VISIBLE);
                        break;
                    // From calibration the flow returns to the last installation page,
                    // install_view_12, before the tests.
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
                    // Final page: left and right are replaced by the center button, so from here
                    // the user can only continue to pairing.
                    case 19:
                        title_txt.setText(getString(R.string.smartbolt_test_view3_title));
                        test_view_2.setVisibility(View.GONE);
                        test_view_3.setVisibility(View.VISIBLE);
                        left_layout.setVisibility(View.GONE);
                        right_layout.setVisibility(View.GONE);
                        center_layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Plain launch that discards any result this screen sets.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmartBoltInstallActNew.class);
        activity.startActivity(intent);
    }

    /**
     * The context must be an Activity, because it is cast to one to call startActivityForResult;
     * any other Context throws ClassCastException.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SmartBoltInstallActNew.class);
        ((Activity) context).startActivityForResult(intent, SMARTBLOT__INSTALLACT_NEW);
    }

    /**
     * Time of the last accepted tap on skip or center, in milliseconds since the epoch; 0 lets the
     * first tap through.
     */
    private long currentTime = 0;

    /**
     * Only results arriving with request code 1004 are acted on, and each branch below ends in
     * finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result is passed on as RESULT_OK to whoever started this screen, and then
        // the screen closes.
        if (resultCode == RESULT_OK && requestCode == 1004) {
            LogEx.d("result code:", "" + resultCode);
            this.setResult(RESULT_OK);
            finish();
        }
        // Result code 11111 closes the screen without calling setResult, so the caller receives
        // RESULT_CANCELED.
        if (resultCode == 11111 && requestCode == 1004) {
            LogEx.d("result code:", "" + resultCode);
            finish();
        }
        // Result code 2222 is passed on unchanged to the caller before closing; any other result
        // code leaves this screen open on its current page.
        if (resultCode == 2222 && requestCode == 1004) {
            LogEx.d("result code:", "" + resultCode);
            this.setResult(2222);
            finish();
        }
    }

}
