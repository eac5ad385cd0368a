package com.rentetor.dongwu.unlock.keyboard;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;

import static com.rentetor.dongwu.device.hub.Steps.idle;
import static com.rentetor.dongwu.device.hub.Steps.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** D8: nothing opens this screen (notes/jobs.md); it is started directly. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardActivityTest {

    /**
     * D8 as the code stands: without a session key the button asks for the admin code; the code
     * goes to KeyBoardPresenter.setKeyBoardEnable, whose body is empty, so no code is shown.
     */
    @Test
    public void adminCodeIsAskedButNoCodeFollows() throws Exception {
        BleBaseVo lock = new BleBaseVo();
        lock.setDevAddr("77001");
        lock.setDevTypeNo(Constant.Door_Lock2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyBoardActivity.class);
        intent.putExtra("extra_ble_device", lock);
        KeyBoardActivity screen = (KeyBoardActivity) Phone.open(intent);

        tap(screen, R.id.enable_keyboard);
        DialogFragment pad = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NumberInputDialog");
        assertNotNull(pad);
        for (int key : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6}) {
            pad.getView().findViewById(key).performClick();
        }
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
