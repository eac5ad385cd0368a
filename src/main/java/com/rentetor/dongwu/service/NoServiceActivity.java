/*
 * Shows a screen that offers a confirm button leading to the warranty flow. It is opened for a
 * result by start(), and ButterKnife fills its toolbar and bottom bar fields in onCreate. The
 * height of the bottom bar depends on the liberty mode. When the warranty screen returns, this
 * screen closes as well, so the caller's onActivityResult receives REQUEST_CODE_NO_SERVICE once
 * both are gone.
 */
package com.rentetor.dongwu.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.warranty.WarrantyActivity;

public class NoServiceActivity extends AppCompatActivity {

    /**
     * Request code that the launching activity receives in its onActivityResult.
     */
    public final static int REQUEST_CODE_NO_SERVICE = 161;
    @BindView(R.id.toolbar_no_service)
    Toolbar mToolbar;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * The context must be an Activity because the cast is unchecked; passing an application or
     * service context throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NoServiceActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_NO_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_service);
        // Binding must run after setContentView, or the required views are not found and the bind
        // fails.
        ButterKnife.bind(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The bottom bar is only shown for liberty mode "3"; otherwise it is collapsed to 1x1
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout!=null) {
                // INVISIBLE still reserves the bar's space, so the params below also shrink it to
                // 1x1 pixel at the bottom edge.
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1 , 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else  {
            if (bottomLayout!=null) {
                // The bar is sized from values held in MyApplication rather than from the layout
                // XML.
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth , MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        WarrantyActivity.start(this);
    }

    /**
     * Any result finishes this screen, whatever requestCode or resultCode says.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
