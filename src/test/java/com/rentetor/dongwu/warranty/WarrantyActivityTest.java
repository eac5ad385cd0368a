/*
 * Robolectric test of the path from a lock's one-time-code button to the service purchase page. A
 * shadow replaces WebView.postUrl, so the page's POST is captured instead of loaded. The test
 * signs in, adds a device, finds the button in a lock pager fragment that has a view, and clicks
 * it. It then follows each started screen by hand: NoServiceActivity, then, after confirm, the
 * page that the offer starts. Last, it checks the URL and a form body built from the session's
 * user ID and a SHA-1 token. A new server starts before the test and stops after it.
 */
package com.rentetor.dongwu.warranty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.eh.Constant;
import com.eh.servercomm.BusinessSession;
import com.lanretor.tools.cryption.SHA1;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.Tabs;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.home.pager.LockViewPagerFragment;
import com.rentetor.dongwu.service.NoServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.device.hub.Steps.addDevice;
import static com.rentetor.dongwu.device.hub.Steps.idle;
import static com.rentetor.dongwu.device.hub.Steps.signIn;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WarrantyActivityTest.PostingWebView.class)
public class WarrantyActivityTest {

    /** Robolectric's WebView loads nothing; this one keeps what a POST would send. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * postedUrl and postedBody stay null until postUrl is called, and the test reads both
         * through Shadow.extract.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The bytes are decoded as UTF-8 so that the body can be compared directly with the
            // expected string.
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * D7: a safe lock without the one-time-code service: its code button offers the service, and
     * "confirm" opens the purchase page, posted with the account and its signed token.
     */
    @Test
    public void missingServiceOpensPurchasePage() throws Exception {
        MainActivity main = signIn(server, "d7@example.com", "Dan");
        addDevice(main, 73001L, Constant.ScanLogic, "Safe");
        View otc = null;
        // The loop keeps the button of the last LockViewPagerFragment whose view exists, and it
        // skips fragments that have no view yet.
        for (Fragment f : Tabs.pages(main)) {
            if (f instanceof LockViewPagerFragment && f.getView() != null) {
                otc = f.getView().findViewById(R.id.fab_otc);
            }
        }
        otc.performClick();
        // idle runs the pending main-looper work, so the start of the screen that the click
        // triggers gets recorded.
        idle();
        Intent noService = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NoServiceActivity.class.getName(), noService.getComponent().getClassName());
        // Robolectric only records a started activity, so Phone.open builds and resumes it here.
        Activity offer = Phone.open(noService);
        tap(offer, R.id.btn_confirm);
        Intent page = shadowOf(offer).getNextStartedActivityForResult().intent;
        Activity warranty = Phone.open(page);

        // Shadow.extract returns the PostingWebView shadow of the screen's WebView, which holds
        // what the screen posted.
        PostingWebView web = Shadow.extract(warranty.findViewById(R.id.web_view));
        BusinessSession session = BusinessSession.getInstance();
        assertEquals("http://127.0.0.1:8030/service/buy", web.postedUrl);
        // The token is the SHA-1 of the cloud secret key followed by the user ID, so key "k" and
        // user "7" give the body "userid=7&token=" plus Sha1("k7").
        assertEquals("userid=" + session.getUserID() + "&token=" + SHA1.Sha1(session.getCloudSecretKey() + session.getUserID()),
                web.postedBody);
    }
}
