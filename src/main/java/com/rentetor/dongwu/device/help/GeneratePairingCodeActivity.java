/*
 * Runs an on-screen walkthrough that teaches a device step by step, either to enter pairing mode
 * or to change its super code. onCreate reads the device type, subtype and super-code flag from
 * the launching intent, picks the page images and texts, and shows or hides buttons to match. A
 * ViewPager then builds each page from that list on demand. The activity always ends with a result
 * that echoes Device_Type: RESULT_OK when the user moves on to code entry, and -100 when the user
 * backs out by the toolbar, the back key or the left button on the first page. Two page listeners
 * share the current position: one shows the solve button, the other toggles the arrows.
 */
package com.rentetor.dongwu.device.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.pager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GeneratePairingCodeActivity extends AppCompatActivity {

    /**
     * Resolved by ButterKnife. Page image text is white on every page except the last, where it is
     * grey.
     */
    @BindColor(R.color.color_FFFFFF)
    int colorFFFFFFF;
    @BindColor(R.color.color_989898)
    int color989898;
    /**
     * Orange used to highlight the title from its third word onward.
     */
    @BindColor(R.color.color_ff770d)
    int colorff770d;
    /**
     * Shown only on the fourth page (index 3) for Nine_G and Smart_Bolt in the pairing flow; a
     * click opens ChangeDefaultPassword.
     */
    @BindView(R.id.solve)
    TextView mSolve;
    // 各步骤页面的视图
    private View[] mSteps;
    /**
     * Written only by the first page listener, which then tests it against 3.
     */
    private int currStep = 0;
    /**
     * Flipped on each repeat of the door-sensor animation to alternate the left icon.
     */
    private boolean isDoorClosed = false;
    /**
     * The left/right code buttons replace the single input_code button only for ProLogic and
     * ScanLogic.
     */
    @BindView(R.id.input_code_left)
    AppCompatButton mInputCodeView_left;
    @BindView(R.id.input_code_right)
    AppCompatButton mInputCodeView_right;
    @BindView(R.id.input_code)
    AppCompatButton mInputCodeView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.left)
    ImageButton mLeftView;
    @BindView(R.id.right)
    ImageButton mRightView;

    /**
     * Made visible only for DoorSensor, which shows an animation instead of pager steps.
     */
    @BindView(R.id.linearlayout_sensor)
    LinearLayout mSensorLayout;
    @BindView(R.id.left_img)
    ImageView mLeftImg;
    @BindView(R.id.right_img)
    ImageView mRightImg;

    /**
     * Defaults to 0 when the extra is missing, and is sent back in every result this activity
     * sets.
     */
    private int deviceType;
    private int deviceTypeSub;

    private Unbinder mUnbinder;

    /**
     * 0 selects the pairing flow; any other value selects the change-super-code steps for
     * ProLogic, Smart_Bolt, ScanLogic and Nine_G.
     */
    private int isSuperCode ;

    /**
     * Reads the current page once at the top, so the left and right branches step from the page
     * shown when the button was tapped.
     */
    @OnClick({R.id.input_code, R.id.input_code_left, R.id.input_code_right, R.id.solve, R.id.left, R.id.right})
    public void onViewClicked(View view) {

        int curItem = mPager.getCurrentItem();
        switch (view.getId()) {
            // Finishes at once with RESULT_OK, whatever page is showing.
            case R.id.input_code:
                Intent intent = new Intent();
                intent.putExtra("Device_Type", deviceType);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // On the first page this acts like back and returns -100; on any other page it moves
            // one page back.
            case R.id.input_code_left:
                if (mPager.getCurrentItem() == 0) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra("Device_Type", deviceType);
                    setResult(-100, pIntent);
                    finish();
                } else {
                    curItem = (--curItem >= 0) ? curItem : 0;
                    mPager.setCurrentItem(curItem);
                }
                break;
            case R.id.input_code_right:
                // With 5 steps on page 4 this finishes with RESULT_OK; on page 2 it advances to
                // page 3.
                curItem = mPager.getCurrentItem();
                if (curItem == mSteps.length - 1 ){
                    Intent pIntent = new Intent();
                    pIntent.putExtra("Device_Type", deviceType);
                    setResult(RESULT_OK, pIntent);
                    finish();
                }else {
                    // curItem is capped at mSteps.length, not mSteps.length - 1, before being
                    // handed to the pager.
                    curItem = (++curItem > mSteps.length) ? mSteps.length : curItem ;
                    mPager.setCurrentItem(curItem);
                }
                break;
            // Passes both type and subtype so the password screen can pick its own variant.
            case R.id.solve:
                // 修改默认密码
                ChangeDefaultPassword.startActivityForResult(this, deviceType, deviceTypeSub);
                break;
            case R.id.left:

                // Clamped at 0: on page 0, curItem drops to -1 and is reset to 0.
                curItem = (--curItem >= 0) ? curItem : 0;
                mPager.setCurrentItem(curItem);
                break;
            case R.id.right:

                // Same cap as the right code button: with 5 steps, page 4 would give 5 and stays
                // 5.
                curItem = (++curItem > mSteps.length) ? mSteps.length : curItem ;
                mPager.setCurrentItem(curItem);
                break;
        }
    }

    /*
    * 监听返回事件，结束activity
    * */
    @Override
    public void onBackPressed() {
        // Same -100 result as the toolbar navigation and the first-page left button.
        Intent i = new Intent();
        i.putExtra("Device_Type",deviceType);
        setResult(-100, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks up views in
        // it.
        setContentView(R.layout.activity_generate_pairing_code);

        mUnbinder = ButterKnife.bind(this);

        // Missing extras all read as 0; for isSuperCode that means the pairing flow.
        deviceType = getIntent().getIntExtra("Device_Type", 0);
        deviceTypeSub = getIntent().getIntExtra("Device_Type_Sub", 0);
        isSuperCode = getIntent().getIntExtra("Is_Super_Code",0);

        //支持返回 调出
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("Device_Type",deviceType);
                setResult(-100, i);
                finish();
            }
        });

        // Declared final because the adapter below reads it when building each page.
        final List<GenerateCodeStep> steps = new ArrayList<>(1);
        // Default footer: a single input button. The two code buttons are hidden.
        mInputCodeView_left.setVisibility(View.GONE);
        mInputCodeView_right.setVisibility(View.GONE);
        mInputCodeView.setVisibility(View.VISIBLE);

        // Only ProLogic and ScanLogic swap to the left/right pair and hide the solve button; the
        // first branch is empty on purpose.
        if (deviceType != Constant.ProLogic && deviceType != Constant.ScanLogic) {

        } else {

            mInputCodeView_left.setVisibility(View.VISIBLE);
            mInputCodeView_right.setVisibility(View.VISIBLE);
            mInputCodeView.setVisibility(View.GONE);
            mSolve.setVisibility(View.GONE);
        }

        // Smart_Bolt shares ProLogic's pages but keeps the single input button. The pairing flow
        // has 5 pages and the super-code flow has 7.
        if (deviceType == Constant.ProLogic || (deviceType == Constant.Smart_Bolt)) {
            if (isSuperCode == 0){
                mToolbar.setTitle(R.string.enable_pairing_mode);
                mInputCodeView.setText(R.string.input_pairing_code_v8);
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_1, R.string.pairing_step_1_title, R.string.pairing_step_1_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_2, R.string.pairing_step_2_title, R.string.pairing_step_2_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_3, R.string.pairing_step_3_title, R.string.pairing_step_3_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_4, R.string.pairing_step_4_title, R.string.pairing_step_4_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_5, R.string.pairing_step_5_title, R.string.pairing_step_5_sub_title));
                // Hidden at the start; the first page listener may show it again on page index 3.
                mSolve.setVisibility(View.GONE);
            }else {

                mToolbar.setTitle(R.string.change_super_code);
                mInputCodeView.setText(R.string.input_pairing_code_v8);
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_1, R.string.change_supercode_step_1_title, R.string.change_supercode_step_1_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_2, R.string.change_supercode_step_2_title, R.string.change_supercode_step_2_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_3, R.string.change_supercode_step_3_title, R.string.change_supercode_step_3_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_1, R.string.change_supercode_step_4_title, R.string.change_supercode_step_4_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_2, R.string.change_supercode_step_5_title, R.string.change_supercode_step_5_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_3, R.string.change_supercode_step_6_title, R.string.change_supercode_step_6_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_4, R.string.change_supercode_step_7_title, R.string.change_supercode_step_7_sub_title));
            }
        } else if (deviceType == Constant.ScanLogic || (deviceType == Constant.Nine_G)) {
            if (isSuperCode == 0){
                mToolbar.setTitle(R.string.enable_pairing_mode);
                mInputCodeView.setText(R.string.input_pairing_code_v8);
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_1, R.string.pairing_step_1_title, R.string.pairing_step_1_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_2, R.string.pairing_step_2_title, R.string.pairing_step_2_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_3, R.string.pairing_step_3_title_finger, R.string.pairing_step_3_sub_title_finger1));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_4, R.string.pairing_step_4_title, R.string.pairing_step_4_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_5, R.string.pairing_step_5_title, R.string.pairing_step_5_sub_title));
                mSolve.setVisibility(View.GONE);
            }else {

                mToolbar.setTitle(R.string.change_super_code);
                mInputCodeView.setText(R.string.input_pairing_code_v8);
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_1, R.string.change_supercode_step_1_title, R.string.change_supercode_step_1_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_2, R.string.change_supercode_step_2_title, R.string.change_supercode_step_2_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_3, R.string.change_supercode_step_3_title_finger, R.string.change_supercode_step_3_sub_title_finger));
                steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_1, R.string.change_supercode_step_4_title, R.string.change_supercode_step_4_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_2, R.string.change_supercode_step_5_title, R.string.change_supercode_step_5_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_3, R.string.change_supercode_step_6_title, R.string.change_supercode_step_6_sub_title));
                steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_4, R.string.change_supercode_step_7_title, R.string.change_supercode_step_7_sub_title));
            }
        } else if (deviceType == Constant.Door_Lock || deviceType == Constant.Door_Lock1_Nordic) {
            mInputCodeView.setText(R.string.input_pairing_code);
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock1_step_1, R.string.pairing_step_1_title_doorlock, R.string.pairing_step_1_sub_title_doorlock));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock1_step_2, R.string.pairing_step_2_title_doorlock, R.string.pairing_step_2_sub_title_doorlock));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock1_step_3, R.string.pairing_step_3_title_doorlock, R.string.pairing_step_3_sub_title_doorlock));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock1_step_4, R.string.pairing_step_4_title_doorlock, R.string.pairing_step_4_sub_title_doorlock));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock1_step_5, R.string.pairing_step_5_title_doorlock, R.string.pairing_step_5_sub_title_doorlock));
        } else if (deviceType == Constant.Door_Lock2) {
            mInputCodeView.setText(R.string.input_pairing_code_v8);
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_1_en, R.string.pairing_step_1_title_v8, R.string.pairing_step_1_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_2, R.string.pairing_step_2_title_v8, R.string.pairing_step_2_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_3, R.string.pairing_step_3_title_v8, R.string.pairing_step_3_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_4, R.string.pairing_step_4_title_v8, R.string.pairing_step_4_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_5, R.string.pairing_step_5_title_v8, R.string.pairing_step_5_sub_title_v8));
        } else if (deviceType == Constant.Door_Lock_Z8) {
            mInputCodeView.setText(R.string.input_pairing_code_v8);
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_1, R.string.pairing_step_1_title_v8, R.string.pairing_step_1_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_2, R.string.pairing_step_2_title_v8, R.string.pairing_step_2_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_3, R.string.pairing_step_3_title_v8, R.string.pairing_step_3_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_4, R.string.pairing_step_4_title_v8, R.string.pairing_step_4_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_5, R.string.pairing_step_5_title_v8, R.string.pairing_step_5_sub_title_v8));
        } else if (deviceType == Constant.Door_Lock3) {
            mInputCodeView.setText(R.string.input_pairing_code_v8);
            steps.add(new GenerateCodeStep(R.drawable.imgthirdhomelockgencodestep1_en, R.string.pairing_step_1_title_v8, R.string.pairing_step_1_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.imgthirdhomelockgencodestep2_en, R.string.pairing_step_2_title_v8, R.string.pairing_step_2_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.imgthirdhomelockgencodestep3_en, R.string.pairing_step_3_title_v8, R.string.pairing_step_3_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.imgthirdhomelockgencodestep4_en, R.string.pairing_step_4_title_v8, R.string.pairing_step_4_sub_title_v8));
            steps.add(new GenerateCodeStep(R.drawable.imgthirdhomelockgencodestep5, R.string.pairing_step_5_title_v8, R.string.pairing_step_5_sub_title_v8));
        } else if (deviceType == Constant.Door_Lock_D8) {
            mLeftView.setVisibility(View.GONE);
            mRightView.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
            mInputCodeView.setText(R.string.input_pairing_code_v8);
            steps.add(new GenerateCodeStep(R.drawable.add_help, R.string.pairing_step_title_d8, R.string.pairing_step_sub_title_d8));
        } else if (deviceType == Constant.Door_Lock2_NBIOT) {
            mLeftView.setVisibility(View.GONE);
            mRightView.setVisibility(View.GONE);
            mToolbar.setTitle(R.string.input_device_id);
            mInputCodeView.setText(R.string.input_device_id_f8s);
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_doorlock2_step_1, R.string.pairing_step_1_title_f8, R.string.blank));
        } else if (deviceType == Constant.DoorSensor) {  // 门磁传感器
            mToolbar.setTitle(R.string.enable_pairing_mode);
            mInputCodeView.setText(R.string.input_pairing_code_v8);
            mLeftView.setVisibility(View.GONE);
            mRightView.setVisibility(View.GONE);
            mSensorLayout.setVisibility(View.VISIBLE);
            // Moves the right image 150 pixels to the right over 1500 ms, then back, forever,
            // because repeat mode is REVERSE.
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 150f, 0f, 0f);
            translateAnimation.setDuration(1500);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Fires once at the start, so the first state is blue with isDoorClosed still
                    // false.
                    mLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_sensor_blue));
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Trace: repeat 1 sees false, shows blue and sets true. Repeat 2 shows the
                    // magnet and sets false. From then on the icon alternates on every half-swing.
                    if (isDoorClosed) {
                        mLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_sensor_magnet));
                        isDoorClosed = false;
                    } else {
                        mLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_sensor_blue));
                        isDoorClosed = true;
                    }
                }
            });
            mRightImg.startAnimation(translateAnimation);
        }

        // Must be allocated before setAdapter, because getCount reads its length. Its slots stay
        // null until the pager creates each page.
        mSteps = new View[steps.size()];

        mPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's view is also its key object, so identity comparison is enough.
                return object == view;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated with attachToRoot false and added to the container by hand below, as
                // PagerAdapter requires.
                View view = getLayoutInflater().inflate(R.layout.item_pairing_step, container, false);
                ImageView image = view.findViewById(R.id.image);
                TextView title = view.findViewById(R.id.title);
                TextView subTitle = view.findViewById(R.id.sub_title);
                TextView imageTxtView = view.findViewById(R.id.image_txt);

                GenerateCodeStep step = steps.get(position);

                image.setImageResource(step.imgId);

                // Only the last page gets grey image text; for a single-step list, that one page
                // is grey.
                if (position != mSteps.length - 1) {
                    imageTxtView.setTextColor(colorFFFFFFF);
                } else {
                    imageTxtView.setTextColor(color989898);
                }
                // These types show no caption over the image; all others show the pairing-code
                // prompt.
                if (deviceType == Constant.Door_Lock_D8 || (deviceType == Constant.Door_Lock2) || (deviceType == Constant.Door_Lock2_NBIOT) ||
                        deviceType == Constant.ProLogic || deviceType == Constant.ScanLogic || (deviceType == Constant.Smart_Bolt) || (deviceType == Constant
                        .Door_Lock_Z8)) {
                    imageTxtView.setText("");
                } else {
                    imageTxtView.setText(R.string.prompt_pairing_code);
                }
                // 标题从第三个词起高亮显示
                String message = view.getResources().getString(step.titleId);
                // Splits on single spaces. Titles with fewer than three words are shown plain.
                // Otherwise, orange runs from the first occurrence of the third word to the end.
                // Example: "Press and hold button" gives str[2] = "hold", index 10, so "hold
                // button" is highlighted.
                String[] str = message.split(" ");
                if (str.length < 3) {
                    title.setText(message);
                } else {
                    int index = message.indexOf(str[2]);
                    SpannableString sp = new SpannableString(message);
                    ForegroundColorSpan purpleSpan = new ForegroundColorSpan(colorff770d);
                    sp.setSpan(purpleSpan, index, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(sp);
                }
                subTitle.setText(step.subtitleId);

                // The view is stored in mSteps so destroyItem can remove exactly this view later.
                container.addView(view);
                mSteps[position] = view;
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view recorded for this position rather than the object argument;
                // both are the same view.
                container.removeView(mSteps[position]);
            }

            @Override
            public int getCount() {
                // Returns 0 both before mSteps exists and after onDestroy clears it.
                return mSteps == null || mSteps.length == 0 ? 0 : mSteps.length;
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page index 3 can show the solve button. Nine_G and Smart_Bolt show it in
                // the pairing flow, and any other type hides it there.
                currStep = position;
                if (currStep == 3) {
                    if (deviceType == Constant.Nine_G) {
                        if(isSuperCode == 0){
                            mSolve.setVisibility(View.VISIBLE);
                        }
                    } else if (deviceType == Constant.Smart_Bolt) {
                        if (isSuperCode == 0){
                            mSolve.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mSolve.setVisibility(View.GONE);
                    }
                } else {
                    mSolve.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator follows the pager. The arrow listener is added as a separate field so
        // onDestroy can remove it.
        mIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(mPageChangeListener);

        //根据 getIsLiberty() 调整底部布局的显示与高度
        RelativeLayout bottomLayout = findViewById(R.id.bottomLayout);
        // Compared case-insensitively with "3". On a match the bottom bar gets screen width by
        // getBottomHeight. Otherwise it is hidden and shrunk to 1 by 1 pixel. Either way it stays
        // aligned to the parent bottom.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            // findViewById returns null when the layout has no bottomLayout, so both branches
            // guard against that.
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(1, 1);
                lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lay);
            }
        } else {
            if (bottomLayout != null) {
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lay);
            }
        }

    }

    /**
     * For ProLogic and ScanLogic the arrows are left alone. For other types, with 5 steps: page 0
     * hides left and shows right, and page 4 shows left and hides right.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (deviceType == Constant.ProLogic || deviceType == Constant.ScanLogic) {

            } else {
                mLeftView.setVisibility(position >= 1 ? View.VISIBLE : View.GONE);
                // With a single step, page 0 is also the last page, so the right arrow is hidden.
                mRightView.setVisibility(position == mSteps.length - 1 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before unbind, because unbind clears the bound views the listener touches.
        // Nulling mSteps makes getCount report 0 afterward.
        mPager.removeOnPageChangeListener(mPageChangeListener);
        mUnbinder.unbind();
        mSteps = null;
    }

}
