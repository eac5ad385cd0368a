/*
 * Checks that the agreement link in the register panel opens the agreement page. The test finds
 * the first clickable span in the protocol text and calls it directly. It then expects the next
 * activity to be a RuleAct whose web view last loaded MyApplication.getRuleEn().
 */
package com.rentetor.dongwu.login;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.widget.RuleAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Phone;

import static com.rentetor.dongwu.login.Screens.openLogin;
import static com.rentetor.dongwu.login.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RuleActTest {

    /** A8: the agreement link of the register panel opens the agreement page from the settings. */
    @Test
    public void agreementLinkOpensAgreementPage() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.switch_register);
        TextView protocol = login.findViewById(R.id.user_protocol);
        Spanned text = (Spanned) protocol.getText();
        // The span's onClick is called directly because no touch position is simulated; the test
        // takes the first span to be the agreement link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);

        android.app.Activity page = Phone.next(5000);
        // The message names the activity that opened instead, if any.
        assertTrue(String.valueOf(page), page instanceof RuleAct);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(MyApplication.getRuleEn(), shadowOf(web).getLastLoadedUrl());
    }
}
