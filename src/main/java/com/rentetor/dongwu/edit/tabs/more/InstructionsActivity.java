/*
 * Opens a device's operation instructions page in an embedded WebView. The page is chosen from the
 * deviceType and hub extras of the launching Intent. JavaScript is enabled, and the page is laid
 * out to fit the screen width in a single column. The toolbar's navigation button closes the
 * screen.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.Constant;
import com.rentetor.dongwu.R;


public class InstructionsActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        // When the extra is missing, deviceType defaults to 145 and hub defaults to 0.
        int deviceType = intent.getIntExtra("deviceType", 145);
        int hub = intent.getIntExtra("hub", 0);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API level 21, so older versions skip it.
        // Compatibility mode lets some insecure subresources load on a secure page.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Links followed inside the page are loaded in this same WebView instead of being handed
        // to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Only one branch loads a page. If deviceType matches none of these constants, nothing is
        // loaded here.
        if(deviceType == Constant.ProLogic){
            mWebView.loadUrl("http://vendor.example/support/prologic-b22/operation");
        }else if(deviceType == Constant.ScanLogic){
            mWebView.loadUrl("http://vendor.example/support/scanlogic-b22/operation");
        }else if(deviceType == Constant.Safelert){
            mWebView.loadUrl("http://vendor.example/support/safe-monitor/operation");
        }else if(deviceType == Constant.Smart_Bolt){
            mWebView.loadUrl("http://vendor.example/support/touch/operation");
        }else if(deviceType == Constant.DoorSensor){
            mWebView.loadUrl("http://vendor.example/support/door-window-sensor/operation");
        }

        // This check runs after the device-type chain, so hub 1111 issues a second loadUrl that
        // replaces any device page.
        if(hub == 1111) {
            mWebView.loadUrl("http://vendor.example/support/smart-hub/operation");
        }

    }

}
