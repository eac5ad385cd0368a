/*
 * Shows an animated door-sensor hint and lets the user go on to code entry. A caller opens the
 * screen under request code 915 and gets RESULT_OK back when the input_code button is tapped. In
 * onCreate the right image slides back and forth without end, while a listener swaps the left
 * image at every turn and isDoorClosed records which drawable is showing. onActivityResult passes
 * a RESULT_OK under SelectHubHelp2Activity's request code straight up to the caller. onDestroy
 * releases the ButterKnife bindings.
 */
package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

public class SelectDoorSensorHelpActivity extends AppCompatActivity {
    public static int REQUEST_CODE_DOORSENSOR_HELP_1 = 915;
    @BindView(R.id.left_img)
    ImageView mLeftImg;
    @BindView(R.id.right_img)
    ImageView mRightImg;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input_code)
    AppCompatButton mInputCodeView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    /**
     * False means the next animation turn shows the blue icon; true means it restores the magnet
     * icon. Only the animation listener toggles it.
     */
    private boolean isDoorClosed = false;
    private Unbinder mUnbinder;

    /**
     * Requires an Activity context because of the cast; the caller's onActivityResult sees request
     * code 915.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDoorSensorHelpActivity.class);

        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_DOORSENSOR_HELP_1);
    }

    @OnClick(R.id.input_code)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_code:
                // Finishing with RESULT_OK is the only success path here; the toolbar's back arrow
                // finishes with the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_sensor_help);

        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getSupportActionBar returns the toolbar set just above, which is why this call must come
        // after setSupportActionBar.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Slides the right image from its own position 150 pixels to the right, with no vertical
        // movement; the offsets are relative to the view.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 150, 0, 0);
        translateAnimation.setDuration(1500);//设置动画持续时间
        // With INFINITE and REVERSE the image travels 0 to 150 and back with no end, so
        // onAnimationEnd is not reached unless the animation is cancelled.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            // Fires at each end of the slide, every 1500 ms. The first turn, with the image at 150
            // px, switches to the blue icon; the next, back at 0, restores the magnet; and the
            // pattern repeats.
            @Override
            public void onAnimationRepeat(Animation animation) {
                if(isDoorClosed){
                    mLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_sensor_magnet));
                    isDoorClosed = false;
                }else{
                    mLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_sensor_blue));
                    isDoorClosed = true;
                }
            }
        });
        mRightImg.startAnimation(translateAnimation); // 开始动画


        String liberty = MyApplication.getIsLiberty();
        // Same bottom-bar rule as the other help screens: the bar is shown at screen width only
        // when liberty equals "3". Otherwise it is hidden and shrunk to 1x1 so the invisible bar
        // leaves almost no gap.
        if (!liberty.equalsIgnoreCase("3")) {
            if(null != bottomLayout){
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(1, 1);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }else{
            if(null != bottomLayout){
                int moreInfoMainLayoutWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(moreInfoMainLayoutWidth, MyApplication.getBottomHeight());
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK carrying SelectHubHelp2Activity's request code 936 is forwarded as this
        // screen's own success; every other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectHubHelp2Activity.REQUEST_CODE_HUB_HELP_2) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super nulls the view fields and removes the button's click listener; it
        // must run only once, because a second unbind throws.
        mUnbinder.unbind();
    }
}
