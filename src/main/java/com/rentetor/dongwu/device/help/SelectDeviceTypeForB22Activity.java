/*
 * Lets the user pick between a ProLogic and a ScanLogic device and then either returns that choice
 * to the caller or forwards it to GeneratePairingCodeActivity. Callers start the screen with one
 * of the two static helpers, which pass a device type, a subtype and a super-code flag. onCreate
 * reads these extras and, if the type is already ScanLogic or ProLogic, opens the pairing-code
 * screen straight away. The flag decides the request code for that screen, and onActivityResult
 * uses the request code to either just finish or hand the returned data back. A device type of
 * 1001 turns a tap into a plain selection result.
 */
package com.rentetor.dongwu.device.help;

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
import com.rentetor.dongwu.utils.log.LogEx;

public class SelectDeviceTypeForB22Activity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate.
     */
    private Unbinder mUnbinder;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * Read once from the launching intent in onCreate. Each of these defaults to 0 when the extra
     * is absent.
     */
    private int deviceType;
    private int deviceTypeSub;
    /**
     * Request codes used when opening GeneratePairingCodeActivity. REQUEST_CODE_HELP_B22 is used
     * when isSuperCode is 0 and REQUEST_CODE_CHANGE_SUPER_CODE otherwise, and onActivityResult
     * dispatches on them.
     */
    public static int REQUEST_CODE_HELP_B22 = 0x000000b3;
    /**
     * The request code the caller gets back in its own onActivityResult when it uses
     * startActivityForResult below.
     */
    public static int REQUEST_CODE_SELECT_DEVICE_TYPE = 0x00000121;
    private int isSuperCode;
    public static int REQUEST_CODE_CHANGE_SUPER_CODE = 0x00000101;

    /**
     * context must be an Activity, because the cast below throws otherwise.
     */
    public static void startActivityForResult(Context context, int deviceType, int deviceTypeSub, int isSuperCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDeviceTypeForB22Activity.class);
        intent.putExtra("Device_Type", deviceType);
        intent.putExtra("Device_Type_Sub", deviceTypeSub);
        intent.putExtra("Is_Super_Code", isSuperCode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_DEVICE_TYPE);
    }

    /**
     * Sends the same extras as startActivityForResult, but the caller receives request code 1001
     * instead.
     */
    public static void startActivityForResult1(Context context, int deviceType, int deviceTypeSub, int isSuperCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectDeviceTypeForB22Activity.class);
        intent.putExtra("Device_Type", deviceType);
        intent.putExtra("Device_Type_Sub", deviceTypeSub);
        intent.putExtra("Is_Super_Code", isSuperCode);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type_b22);
        mUnbinder = ButterKnife.bind(this);

        deviceType = getIntent().getIntExtra("Device_Type", 0);
        deviceTypeSub = getIntent().getIntExtra("Device_Type_Sub", 0);
        // 0 - 不是 1 - 是
        isSuperCode = getIntent().getIntExtra("Is_Super_Code", 0);

        // The toolbar's navigation button closes the screen without setting a result.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the caller already chose ScanLogic or ProLogic, the picker is skipped. This screen
        // stays underneath and finishes from onActivityResult. The subtype is always sent as 0.
        if(deviceType == Constant.ScanLogic){
            Intent intent = new Intent(this, GeneratePairingCodeActivity.class);
            intent.putExtra("Device_Type", Constant.ScanLogic);
            intent.putExtra("Device_Type_Sub", 0);
            intent.putExtra("Is_Super_Code", isSuperCode);
            // Any nonzero flag takes the super-code path, not only 1.
            if(isSuperCode == 0) {
                startActivityForResult(intent, REQUEST_CODE_HELP_B22);
            } else {
                startActivityForResult(intent, REQUEST_CODE_CHANGE_SUPER_CODE);
            }
        } else if(deviceType == Constant.ProLogic){
            Intent intent = new Intent(this, GeneratePairingCodeActivity.class);
            intent.putExtra("Device_Type", Constant.ProLogic);
            intent.putExtra("Device_Type_Sub", 0);
            intent.putExtra("Is_Super_Code", isSuperCode);
            if(isSuperCode == 0) {
                startActivityForResult(intent, REQUEST_CODE_HELP_B22);
            } else {
                startActivityForResult(intent, REQUEST_CODE_CHANGE_SUPER_CODE);
            }
        }

        // getIsLiberty is compared as a string. Only "3", case-insensitive, shows the bottom bar,
        // sized to the full screen width and MyApplication's bottom height.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                int width = MyApplication.getScreenWidth();
                int height = MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                // INVISIBLE alone would still reserve space, so the bar is also shrunk to 1×1
                // pixels while staying bottom-aligned.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @OnClick({R.id.linearlayout_prologic, R.id.linearlayout_scanlogic})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.linearlayout_prologic:
                // When deviceType is 1001 the screen only reports the pick. The type number goes
                // back as the intent's type string ("" + ProLogic gives its decimal text), so the
                // caller must read it from getType() and parse it.
                if(deviceType == 1001) {
                    LogEx.d("CHECK", "PROLOGIC " + Constant.ProLogic);
                    intent = new Intent();
                    intent.setType("" + Constant.ProLogic);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the pick is forwarded to the pairing-code screen, with the same
                    // request-code choice that onCreate makes.
                    intent = new Intent(this, GeneratePairingCodeActivity.class);
                    intent.putExtra("Device_Type", Constant.ProLogic);
                    intent.putExtra("Device_Type_Sub", 0);
                    intent.putExtra("Is_Super_Code", isSuperCode);
                    if(isSuperCode == 0) {
                        startActivityForResult(intent, REQUEST_CODE_HELP_B22);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_CHANGE_SUPER_CODE);
                    }
                }
                break;
            case R.id.linearlayout_scanlogic:
                if(deviceType == 1001) {
                    LogEx.d("CHECK", "ScanLogic " + Constant.ScanLogic);
                    intent = new Intent();
                    intent.setType("" + Constant.ScanLogic);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    intent = new Intent(this, GeneratePairingCodeActivity.class);
                    intent.putExtra("Device_Type", Constant.ScanLogic);
                    intent.putExtra("Device_Type_Sub", 0);
                    intent.putExtra("Is_Super_Code", isSuperCode);
                    if(isSuperCode == 0) {
                        startActivityForResult(intent, REQUEST_CODE_HELP_B22);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_CHANGE_SUPER_CODE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result on the help path just closes this screen. On the super-code path, the
        // returned data is passed on to this screen's caller as its own OK result. An OK result
        // with any other request code leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_HELP_B22) {
                finish();
            } else if (requestCode == REQUEST_CODE_CHANGE_SUPER_CODE) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if(resultCode == -100) {
            setResult(-100);
            finish();
        } else {
            finish();
        }
    }
}
