/*
 * Shows a web page in a WebView under a toolbar, with a progress bar that follows the load.
 * onCreate binds the views, chooses the title from an extra and loads the URL extra. The back key
 * walks back through the page history before it closes the screen. onDestroy releases the
 * bindings.
 */
package com.rentetor.dongwu.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.log.LogEx;

/**
 * Shows the user agreement or the privacy policy: loads extra "URL" into a WebView; extra "title"
 * is "china_privacy" for the privacy policy, anything else for the agreement.
 */
public class RuleAct extends AppCompatActivity {

    private static final String TAG = "RuleAct";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        // Must follow setContentView, since the views are looked up in the content just set; the
        // Unbinder is kept for onDestroy.
        mUnbinder = ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        // equals is called on the constant, so a missing extra is not an error and simply gets the
        // agreement title.
        mToolbar.setTitle("china_privacy".equals(title) ? R.string.privacy_policy : R.string.user_agreement);
        setSupportActionBar(mToolbar);
        // The toolbar arrow closes the screen at once, unlike the back key, which first goes back
        // through the page history.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links that are followed open inside this WebView instead of
        // being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100, and any lower value shows it again, so a later
                // page load in the same view brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        String url = getIntent().getStringExtra("URL");
        LogEx.d(TAG, "load " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through the page history while there is any; once there is none, the
        // default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity's own teardown.
        mUnbinder.unbind();
    }
}
