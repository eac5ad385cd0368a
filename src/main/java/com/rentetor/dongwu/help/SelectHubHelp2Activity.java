/*
 * Second hub help screen. A caller opens it under request code 936 and receives RESULT_OK once the
 * user taps input_code; the toolbar's back arrow closes it with the default cancelled result. The
 * same public code is the one SelectDoorSensorHelpActivity's onActivityResult matches before it
 * forwards success. onCreate binds views with ButterKnife, installs the toolbar and applies the
 * liberty-dependent bottom bar, and onDestroy releases the bindings.
 */
package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class SelectHubHelp2Activity extends AppCompatActivity {
    /**
     * Public and read by SelectDoorSensorHelpActivity, so changing it changes which result that
     * screen forwards.
     */
    public static int REQUEST_CODE_HUB_HELP_2 = 936;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input_code)
    AppCompatButton mInputCodeView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    private Unbinder mUnbinder;

    /**
     * The context must be an Activity, since it is cast in order to call startActivityForResult.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHubHelp2Activity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_HUB_HELP_2);
    }

    @OnClick(R.id.input_code)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_code:
                // RESULT_OK must be set before finish for the caller to see it.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_help_2);

        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String liberty = MyApplication.getIsLiberty();
        // The bar stays hidden unless liberty equals "3", ignoring case. The 1x1 size stops the
        // invisible bar from taking its normal space, while the visible bar spans the screen width
        // at MyApplication's bottom height.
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
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and the button's listener; the Unbinder throws if it is called a
        // second time.
        mUnbinder.unbind();
    }
}
