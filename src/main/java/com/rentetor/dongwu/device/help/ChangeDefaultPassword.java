/*
 * Shows a swipeable set of instruction pages for changing a device's default code, with the pages
 * chosen by the device type passed in the launching intent. onCreate builds a GenerateCodeStep
 * list for that type, sizes mSteps from it, and gives both to an inline PagerAdapter that inflates
 * one page per step and caches each view in mSteps. The left and right buttons move back and
 * forward through the pages. Left on the first page closes without setting a result, and right on
 * the last page closes with RESULT_OK. ButterKnife must bind in onCreate before any view field is
 * used, and onDestroy unbinds and clears mSteps.
 */
package com.rentetor.dongwu.device.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class ChangeDefaultPassword extends AppCompatActivity {
    //修改默认密码
    public static int REQUEST_CODE_CHANGE_DEFAULT_PWD = 600;

    /**
     * The context must be an Activity because it is cast to start for a result. The caller
     * receives the outcome under REQUEST_CODE_CHANGE_DEFAULT_PWD. onCreate reads both extras back,
     * defaulting each to 0.
     */
    public static void startActivityForResult(Context context, int deviceType, int deviceTypeSub) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeDefaultPassword.class);
        intent.putExtra("Device_Type", deviceType);
        intent.putExtra("Device_Type_Sub", deviceTypeSub);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CHANGE_DEFAULT_PWD);
    }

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
    @BindView(R.id.input_code_left)
    AppCompatButton mInputCodeView_left;
    @BindView(R.id.bottomLayout1)
    RelativeLayout bottomLayout1;
    @BindView(R.id.input_code_right)
    AppCompatButton mInputCodeView_right;

    @BindColor(R.color.color_FFFFFF)
    int colorFFFFFFF;

    @BindColor(R.color.color_989898)
    int color989898;

    @BindColor(R.color.color_ff770d)
    int colorff770d;

    /**
     * Holds one inflated page view per pager position. Its length is the page count that getCount
     * reports.
     */
    private View[] mSteps;

    @OnClick({R.id.input_code_left, R.id.input_code_right})
    public void onViewClicked(View view) {
        // For example, a ProLogic device has 7 pages. Pressing right on position 6 finishes with
        // RESULT_OK, while pressing right on any earlier position moves to the next page.
        int item = mPager.getCurrentItem();
        switch (view.getId()) {
            case R.id.input_code_left:
                if (mPager.getCurrentItem() == 0) {
                    finish();
                } else {
                    mPager.setCurrentItem(item - 1 < 0 ? 0 : item - 1);
                }
                break;
            case R.id.input_code_right:
                // On the last page, success is reported to whichever activity started this one
                // through startActivityForResult.
                if (mPager.getCurrentItem() == mSteps.length - 1) {
                    ChangeDefaultPassword.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    item += 1;
                    mPager.setCurrentItem(item > mSteps.length ? mSteps.length : item);
                }
                break;
        }
    }

    private Unbinder mUnbinder;


    private int deviceType;
    private int deviceTypeSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_default_password);
        mUnbinder = ButterKnife.bind(this);
        deviceType = getIntent().getIntExtra("Device_Type", 0);
        deviceTypeSub = getIntent().getIntExtra("Device_Type_Sub", 0);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A ScanLogic or ProLogic device gets three pairing pages followed by four change pages, 7
        // in all. Smart_Bolt and Nine_G get only the four change pages. Any other type gets an
        // empty list, so the pager shows no pages.
        final List<GenerateCodeStep> steps = new ArrayList<>(1);

        if (deviceType == Constant.ScanLogic) {
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_1, R.string.pairing_step_1_title, R.string.pairing_step_1_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_2, R.string.pairing_step_2_title, R.string.pairing_step_2_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_f_step_3, R.string.pairing_step_3_title, R.string.pairing_step_3_sub_title));
        }
        if (deviceType == Constant.ProLogic) {
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_1, R.string.pairing_step_1_title, R.string.pairing_step_1_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_2, R.string.pairing_step_2_title, R.string.pairing_step_2_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_gencode_pw_step_3, R.string.pairing_step_3_title, R.string.pairing_step_3_sub_title));
        }

        // ProLogic also matched the block above, so its pairing pages come first. Because this is
        // an else-if, ScanLogic gets only the finger image set.
        if (deviceType == Constant.ProLogic || deviceType == Constant.Smart_Bolt) {

            steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_1, R.string.change_code_step_1_title, R.string.change_code_step_1_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_2, R.string.change_code_step_2_title, R.string.change_code_step_2_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_3, R.string.change_code_step_3_title, R.string.change_code_step_3_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_change_pwd_code_4, R.string.change_code_step_4_title, R.string.change_code_step_4_sub_title));
        } else if (deviceType == Constant.ScanLogic || deviceType == Constant.Nine_G) {
            steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_1, R.string.change_code_step_1_title, R.string.change_code_step_1_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_2, R.string.change_code_step_2_title, R.string.change_code_step_2_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_3, R.string.change_code_step_3_title, R.string.change_code_step_3_sub_title));
            steps.add(new GenerateCodeStep(R.drawable.img_chang_code_finger_4, R.string.change_code_step_4_title, R.string.change_code_step_4_sub_title));
        }
        // The array is sized before the adapter is set because getCount reads its length.
        mSteps = new View[steps.size()];
        mPager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(R.layout.item_pairing_step, container, false);

                ImageView image = view.findViewById(R.id.image);

                TextView title = view.findViewById(R.id.title);
                TextView sub = view.findViewById(R.id.sub_title);
                TextView image_txt = view.findViewById(R.id.image_txt);

                GenerateCodeStep step = steps.get(position);
                image.setImageResource(step.imgId);
                // The image caption is grey on the last page and white on every other page.
                if (position != mSteps.length - 1) {
                    image_txt.setTextColor(colorFFFFFFF);
                } else {
                    image_txt.setTextColor(color989898);
                }
                // For these types the caption is left blank. Every other type shows the
                // prompt_pairing_code text.
                if (deviceType == Constant.Door_Lock_Z8 || deviceType == Constant.Door_Lock2 || deviceType == Constant.Door_Lock2_NBIOT
                        || deviceType == Constant.ProLogic || deviceType == Constant.ScanLogic || deviceType == Constant.Smart_Bolt) {
                    image_txt.setText("");
                } else {
                    image_txt.setText(R.string.prompt_pairing_code);
                }
                // Highlight the title from its third word onwards
                String str = view.getResources().getString(step.titleId);
                String[] strList = str.split(" ");
                // A title with fewer than three space-separated words is shown without any
                // coloured span.
                if (strList.length < 3) {
                    title.setText(str);
                } else {
                    // For example, in "Step 1 Open the lock" the third word is "Open", so the
                    // orange span runs from "Open" to the end of the string.
                    int dealIndex = str.indexOf(strList[2]);
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(colorff770d), dealIndex, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(spannableString);
                }
                sub.setText(step.subtitleId);
                container.addView(view);
                // The view is cached so that destroyItem can remove it by position. The view
                // itself is returned as the page key, which isViewFromObject compares by identity.
                mSteps[position] = view;
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The stale entry stays in mSteps until instantiateItem overwrites it when the
                // page is created again.
                container.removeView(mSteps[position]);
            }


            @Override
            public int getCount() {
                return mSteps.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return object == view;
            }
        });
        mIndicator.setViewPager(mPager);

        mPager.addOnPageChangeListener(mPageChangeListener);
        // Unless getIsLiberty() equals "3" (ignoring case), the bottom layout is hidden and shrunk
        // to 1x1 pixel at the parent's bottom, so it takes almost no space.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout1 != null) {
                bottomLayout1.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout1.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Every callback is empty. The listener is registered in onCreate and removed in onDestroy.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must run before unbind because unbind sets mPager to null.
        mPager.removeOnPageChangeListener(mPageChangeListener);

        // Unbinding nulls the bound view fields and detaches the button click listeners.
        mUnbinder.unbind();
        mSteps = null;
    }
}
