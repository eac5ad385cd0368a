/*
 * Shows the device address, firmware version and MAC address of a BleBaseVo passed in through the
 * launching Intent. The toolbar's navigation button closes the screen.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;


public class InformationActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mac)
    TextView mac;
    @BindView(R.id.firmware_version)
    TextView firmware_version;
    @BindView(R.id.device_id)
    TextView device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        Intent intent = getIntent();
        // The key has to match the one the sender used. If the extra is missing, the result is
        // null and the three TextViews keep whatever their layout shows.
        BleBaseVo mBleBaseVo = intent.getParcelableExtra("mBleBaseVo");
        if(mBleBaseVo != null) {
            // setText with an int argument would look up a string resource, so the address goes
            // through String.valueOf first.
            device_id.setText(String.valueOf(mBleBaseVo.getDevAddr()));
            firmware_version.setText(mBleBaseVo.getCurrVersion());
            mac.setText(mBleBaseVo.getMacAddr());
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
