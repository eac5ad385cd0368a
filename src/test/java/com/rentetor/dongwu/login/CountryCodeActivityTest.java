/*
 * Checks the region picker of the register panel. It switches the sign-in screen to that panel and
 * opens the picker from the region field. It finds Germany's row in the list's adapter and clicks
 * it, then passes the picker's result back to the sign-in screen by hand. Finally it reads the
 * region name and code fields.
 */
package com.rentetor.dongwu.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.country.item.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import stubs.Phone;

import static com.rentetor.dongwu.login.Screens.openLogin;
import static com.rentetor.dongwu.login.Screens.tap;
import static com.rentetor.dongwu.login.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    /** A7: picking Germany in the region list fills its name and +49 into the register panel. */
    @Test
    public void pickedRegionFillsNameAndCode() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.switch_register);
        TextView region = login.findViewById(R.id.regions_select);
        // The panel starts on United States; waiting proves the field was filled before the picker
        // can change it.
        until(() -> region.getText().toString().contains("United States"));

        tap(login, R.id.regions_select);
        // The intent is kept because the same one is needed to hand the picker's result back.
        Intent pick = Phone.nextIntent(5000);
        Activity picker = Phone.open(pick);
        RecyclerView list = picker.findViewById(R.id.region_list);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        int row = 0;
        // The adapter mixes Region rows with other item types, so only Region rows are compared by
        // name; if Germany were absent, the index would run past the end and get would throw.
        while (!(items.get(row) instanceof Region && ((Region) items.get(row)).name.equals("Germany"))) {
            row++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(row);
        // Measuring and laying out the list at a fixed 480 by 800 after the scroll binds a view
        // holder at that row, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();

        assertTrue(picker.isFinishing());
        // The picker's result intent goes to the sign-in screen with the intent that started the
        // picker, as if it had returned by itself.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(region.getText().toString().contains("Germany"));
        assertEquals("+49", ((TextView) login.findViewById(R.id.regions_code)).getText().toString());
    }
}
