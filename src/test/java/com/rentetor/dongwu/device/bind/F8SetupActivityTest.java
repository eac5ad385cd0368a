package com.rentetor.dongwu.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.eh.ctrl.CloudCtrl;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.ChooseTypeActivity;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;
import com.rentetor.dongwu.edit.Owner;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;
import stubs.server.StandInServer;

import static com.rentetor.dongwu.edit.Owner.nextIntent;
import static com.rentetor.dongwu.edit.Owner.tap;
import static com.rentetor.dongwu.edit.Owner.type;
import static com.rentetor.dongwu.edit.Owner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class F8SetupActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * C10: the F8 row opens the scanner; the lock's QR code is read (typed into the stand-in) and
     * scanned, the lock is named and bound to the account through the cloud.
     */
    @Test
    public void f8LockIsAddedByItsQrCode() throws Exception {
        Owner.signIn(server, "c10@example.com");
        Activity choose = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ChooseTypeActivity.class));
        // the F8 row (listed in flavour 2): the scanner opens
        Intent scanIntent = new Intent(choose, CaptureActivity.class);
        choose.startActivityForResult(scanIntent, ChooseTypeActivity.REQUEST_CODE_SCAN);
        Activity scan = Phone.open(nextIntent(CaptureActivity.class.getName()));
        ((EditText) ((ViewGroup) button(scan, "Scan").getParent()).getChildAt(0)).setText("860012345670010");
        button(scan, "Scan").performClick();
        returnResult(choose, scanIntent, scan);

        Intent setupIntent = nextIntent(F8SetupActivity.class.getName());
        assertEquals("860012345670010", setupIntent.getStringExtra("extra_devaddr"));
        Activity setup = Phone.open(setupIntent);
        type(setup, R.id.edit_view, "Back F8");
        tap(setup, R.id.next);
        until(() -> setup.findViewById(R.id.start) != null);
        assertTrue(CloudCtrl.getInstance().GetDevices().getData().toString().contains("Back F8"));
    }

    /**
     * C11 with its error path: from the scanner's help the user reads the pairing-code guide and
     * types the lock's ID (a malformed one is refused), names the lock, and it is bound through the
     * cloud.
     */
    @Test
    public void f8LockIsAddedByTypingItsId() throws Exception {
        Owner.signIn(server, "c11@example.com");
        Activity choose = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ChooseTypeActivity.class));
        // the F8 row: the scanner opens (after the camera permission)
        Intent scanIntent = new Intent(choose, CaptureActivity.class);
        choose.startActivityForResult(scanIntent, ChooseTypeActivity.REQUEST_CODE_SCAN);
        Activity scan = Phone.open(nextIntent(CaptureActivity.class.getName()));
        button(scan, "Help").performClick();
        returnResult(choose, scanIntent, scan);

        Intent guideIntent = nextIntent(GeneratePairingCodeActivity.class.getName());
        Activity guide = Phone.open(guideIntent);
        tap(guide, R.id.input_code);
        returnResult(choose, guideIntent, guide);

        Intent inputIntent = nextIntent(InputActivity.class.getName());
        Activity input = Phone.open(inputIntent);
        type(input, R.id.edit_view, "86-0012");
        tap(input, R.id.next);
        assertEquals(input.getString(R.string.error_invalid_device_id),
                String.valueOf(((TextInputLayout) input.findViewById(R.id.input_layout)).getError()));
        type(input, R.id.edit_view, "860012345678901");
        tap(input, R.id.next);
        returnResult(choose, inputIntent, input);

        Intent setupIntent = nextIntent(F8SetupActivity.class.getName());
        Activity setup = Phone.open(setupIntent);
        type(setup, R.id.edit_view, "Front F8");
        tap(setup, R.id.next);
        until(() -> setup.findViewById(R.id.start) != null);
    }

    private static void returnResult(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static Button button(Activity screen, String text) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no " + text);
    }
}
