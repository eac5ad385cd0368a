/*
 * Lets the user pick one of two device families, ProLogic or ScanLogic, and passes that choice on
 * to GeneratePairingCodeActivity. A caller opens the screen through the static
 * startActivityForResult helper, which sends three int extras that onCreate reads back.
 * Is_Super_Code is the extra that steers behaviour: it is forwarded to the pairing screen and also
 * chooses the request code that screen is started with. onActivityResult closes this screen when
 * that child returns RESULT_OK, and reports RESULT_OK upward only under the super-code request
 * code. onCreate also sizes or collapses the bottom bar according to the application's liberty
 * setting.
 */
package com.rentetor.dongwu.help;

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
import butterknife.Unbinder;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;

public class SelectDeviceTypeForB22Activity extends AppCompatActivity {
    /**
     * Request code that the static startActivityForResult helper below launches with.
     */
    public static int REQUEST_CODE_SELECT_DEVICE_TYPE = 289;
    /**
     * Request code used when isSuperCode is 0; a RESULT_OK under it only closes this screen.
     */
    public static int REQUEST_CODE_HELP_B22 = 179;
    /**
     * Request code used for any nonzero isSuperCode; a RESULT_OK under it is passed back to this
     * screen's caller.
     */
    public static int REQUEST_CODE_CHANGE_SUPER_CODE = 257;
    private int deviceType;
    private int deviceTypeSub;
    /**
     * Copied from the Is_Super_Code extra, defaulting to 0; it is forwarded unchanged to the
     * pairing screen and selects its request code.
     */
    private int isSuperCode;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    private Unbinder mUnbinder;

    /**
     * The context is cast to Activity, so calling this with a non-Activity context throws
     * ClassCastException; the result reaches that activity's onActivityResult under request code
     * 289.
     */
    public static void startActivityForResult(Context context, int deviceType, int deviceTypeSub, int isSuperCode) {
        Intent intent = new Intent();
        intent.setClass(context, com.rentetor.dongwu.device.help.SelectDeviceTypeForB22Activity.class);
        intent.putExtra("Device_Type", deviceType);
        intent.putExtra("Device_Type_Sub", deviceTypeSub);
        intent.putExtra("Is_Super_Code", isSuperCode);

        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_DEVICE_TYPE);
    }

    /**
     * Both rows build the same intent apart from Device_Type, and the sub type is always 0.
     * Example: with isSuperCode 1, a ScanLogic tap starts the pairing screen under 257, and its
     * later RESULT_OK makes this screen return RESULT_OK as well.
     */
    @OnClick({R.id.linearlayout_prologic, R.id.linearlayout_scanlogic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_prologic:
                Intent intent = new Intent(this, GeneratePairingCodeActivity.class);
                intent.putExtra("Device_Type", Constant.ProLogic);
                intent.putExtra("Device_Type_Sub", 0);
                intent.putExtra("Is_Super_Code", isSuperCode);

                // Zero means the plain help flow; any other value, including a negative one, takes
                // the super-code branch.
                if(isSuperCode == 0) {
                    startActivityForResult(intent, REQUEST_CODE_HELP_B22);
                }else{
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_SUPER_CODE);
                }

                break;
            case R.id.linearlayout_scanlogic:
                Intent intent2 = new Intent(this, GeneratePairingCodeActivity.class);
                intent2.putExtra("Device_Type", Constant.ScanLogic);
                intent2.putExtra("Device_Type_Sub", 0);
                intent2.putExtra("Is_Super_Code", isSuperCode);

                if(isSuperCode == 0) {
                    startActivityForResult(intent2, REQUEST_CODE_HELP_B22);
                }else{
                    startActivityForResult(intent2, REQUEST_CODE_CHANGE_SUPER_CODE);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type_b22);
        mUnbinder = ButterKnife.bind(this);

        // getIntExtra falls back to 0 for a missing extra, so a launch without extras behaves as
        // the non-super-code flow.
        deviceType = getIntent().getIntExtra("Device_Type", 0);
        deviceTypeSub = getIntent().getIntExtra("Device_Type_Sub", 0);
        isSuperCode = getIntent().getIntExtra("Is_Super_Code", 0);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String liberty = MyApplication.getIsLiberty();
        // Only a liberty value equal to "3", ignoring case, shows the bottom bar; every other
        // value collapses it.
        if (!liberty.equalsIgnoreCase("3")) {
            if(null != bottomLayout){
                // INVISIBLE still takes up layout space, so the bar is also shrunk to 1x1 pixels
                // to leave almost no gap at the bottom.
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(1, 1);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }else{
            if(null != bottomLayout){
                // In the visible case the bar spans the full screen width, takes the height
                // MyApplication reports, and is anchored to the parent's bottom.
                int moreInfoMainLayoutWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(moreInfoMainLayoutWidth, MyApplication.getBottomHeight());
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the user backing out of the pairing screen, leaves this screen
        // open.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_HELP_B22) {
                finish();
            } else if(requestCode == REQUEST_CODE_CHANGE_SUPER_CODE){
                // Success reaches the caller only under the super-code request code; the help flow
                // finishes with the activity's default RESULT_CANCELED unless a result was set
                // elsewhere.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
