/*
 * Shows a web page in a WebView and lets the user step back through it. onCreate wires the
 * toolbar, close button and progress bar, then POSTs the user id and a hashed token from
 * BusinessSession to the address given by MyApplication.getMqttService(). MyWebViewClient records
 * started pages on a URL stack, and the toolbar arrow walks that stack through pageGoBack. The
 * hardware Back key uses the WebView's own history instead.
 */
package com.rentetor.dongwu.warranty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.servercomm.BusinessSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.lanretor.tools.cryption.SHA1;

import java.security.NoSuchAlgorithmException;
import java.util.Stack;

public class WarrantyActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.myProgressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.web_view_close)
    ImageView mWebViewClose;
    private MyWebViewClient webViewClient;

    /**
     * The context is cast to Activity, so it must be one. The result comes back to that activity
     * under REQUEST_CODE_SERVICE (160).
     */
    public static void start(Context contest) {
        Intent intent = new Intent();
        intent.setClass(contest, WarrantyActivity.class);
        ((Activity) contest).startActivityForResult(intent, REQUEST_CODE_SERVICE);
    }

    public static final int REQUEST_CODE_SERVICE = 160;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        webViewClient = new MyWebViewClient();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageGoBack(mWebView, webViewClient);
            }
        });
        mWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarrantyActivity.this.finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of exactly 100 hides the bar; any lower value shows it at that
                // level.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        String url = MyApplication.getMqttService();
        BusinessSession session = BusinessSession.getInstance();
        String token = session.getCloudSecretKey();
        String userId = session.getUserID();
        // The token is SHA1.Sha1 of the secret key followed by the user id, not the key itself.
        // The body is form-style text sent as UTF-8. If anything here throws, the exception is
        // printed and no page is loaded.
        try {
            String sign = SHA1.Sha1(token + userId);
            String postData = "userid=" + userId + "&token=" + sign;
            mWebView.postUrl(url, postData.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity closes only when the WebView has no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With fewer than two recorded pages it closes the screen and returns false. For a stack [A,
     * B] it pops both and loads A; A's onPageStarted then pushes A again, leaving [A].
     */
    public boolean pageGoBack(WebView browser, MyWebViewClient handler) {
        final String url = handler.popLastPageUrl();
        if (url != null) {
            browser.loadUrl(url);
            return true;
        }
        finish();
        return false;
    }


    /**
     * The top of the stack is the current page. mIsLoading stays true from onPageStarted to
     * onPageFinished, and a start inside that span is taken as a redirect. The page still loading
     * is then replaced instead of being stacked below the new one.
     */
    class MyWebViewClient extends WebViewClient {
        private String mUrlBeforeRedirect;
        private final Stack<String> mUrls = new Stack<String>();
        private boolean mIsLoading;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Example: A starts, giving [A]. Before it finishes, a redirect starts B, so A moves
            // to mUrlBeforeRedirect and B is pushed, giving [B].
            if (mIsLoading && mUrls.size() > 0) {
                mUrlBeforeRedirect = mUrls.pop();
            }
            recordUrl(url);
            mIsLoading = true;
        }

        private void recordUrl(final String url) {
            // A URL equal to the top, ignoring case, is not pushed twice. In that case, or for an
            // empty URL, a saved redirect source is pushed back and then cleared.
            if (!TextUtils.isEmpty(url) &&
                    !url.equalsIgnoreCase(getLastPageUrl())) {
                mUrls.push(url);
            } else if (!TextUtils.isEmpty(mUrlBeforeRedirect)) {
                mUrls.push(mUrlBeforeRedirect);
                mUrlBeforeRedirect = null;
            }
        }

        private synchronized String getLastPageUrl() {
            return mUrls.size() > 0 ? mUrls.peek() : null;
        }

        public String popLastPageUrl() {
            if (mUrls.size() >= 2) {
                mUrls.pop(); //pop current page url
                return mUrls.pop();//pop and return last page url
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mIsLoading) {
                mIsLoading = false;
            }
        }
    }

}
