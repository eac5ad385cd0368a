/*
 * Lets the user pick a kind of device to add, then routes them through help, scanning or selection
 * screens before returning RESULT_OK to its caller. onCreate binds views, registers a
 * DeviceTypeViewBinder on a MultiTypeAdapter and fills mItems through loadDeviceType, where
 * MyApplication.getIsLiberty() decides which types appear and in what order. A tap reaches
 * onTypeClick, which starts another screen for a result. Each reply returns to onActivityResult,
 * which either chains to the next screen or sets RESULT_OK and finishes. The static mActivity
 * points at the current instance from onCreate until that instance is destroyed.
 */
package com.rentetor.dongwu.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eh.Constant;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.data.entity.DeviceType;
import com.rentetor.dongwu.device.bind.F8SetupActivity;
import com.rentetor.dongwu.device.bind.InputActivity;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;
import com.rentetor.dongwu.device.help.SelectDeviceTypeForB22Activity;
import com.rentetor.dongwu.device.select.SelectDeviceActivity;
import com.rentetor.dongwu.device.select.SelectHubActivity;
import com.rentetor.dongwu.edit.tabs.more.smartboltsetting.SmartBoltStarting;
import com.rentetor.dongwu.help.B22DefaultCodeGuide1Activity;
import com.rentetor.dongwu.help.SelectDoorSensorHelpActivity;
import com.rentetor.dongwu.help.SelectHubHelpActivity;
import com.rentetor.dongwu.help.SelectSafeMonitorHelpActivity;
import com.rentetor.dongwu.help.SuperCodeGuide1Activity;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class ChooseTypeActivity extends AppCompatActivity implements DeviceTypeViewBinder.OnTypeClickListener {

    /**
     * Request code for the pairing code screen opened after a scan; its OK reply leads to
     * InputActivity.
     */
    public static final int REQUEST_CODE_QRCODE_HELP = 188;

    /**
     * Type codes stored in DeviceType.type. onTypeClick and onActivityResult compare them by
     * value, and some are passed on to SelectDeviceActivity or SelectHubActivity, so each must
     * stay distinct.
     */
    public static final int DEVICE_TYPE_LOCK = 1;
    public static final int DEVICE_TYPE_HUB = 2;
    public static final int DEVICE_TYPE_GENESIS = 3;
    public static final int DEVICE_TYPE_DOOR_LOCK = 4;
    public static final int DEVICE_TYPE_DOOR_SENSOR = 5;
    public static final int DEVICE_TYPE_DOOR_LOCK2 = 6;
    public static final int DEVICE_TYPE_MOTION_SENSOR = 7;
    public static final int DEVICE_TYPE_SAFELERT = 8;
    public static final int DEVICE_TYPE_9G = 9;
    public static final int DEVICE_TYPE_F8 = 10;
    public static final int DEVICE_TYPE_GARAGE = 11;
    public static final int DEVICE_TYPE_DOOR_LOCK3 = 12;

    public static final int DEVICE_TYPE_DOOR_LOCK_D8 = 13;
    public static final int DEVICE_TYPE_DOOR_LOCK_Z8 = 14;



    /**
     * The lock type help reply is decoded in onActivityResult, while an OK reply to
     * CHOOSE_TYPE_TODEFAULT_HELP simply finishes this screen with RESULT_OK.
     */
    public static final int CHOOSE_TYPE_TOB22_HELP = 1001;
    public static final int CHOOSE_TYPE_TODEFAULT_HELP = 1002;
    /**
     * Request code for the QR scanner that a tap on the F8 type starts.
     */
    public static final int REQUEST_CODE_SCAN = 180;

    private Unbinder mUnbinder;
    /**
     * Used by start(), so the caller's onActivityResult sees this code when the activity finishes.
     */
    public static final int REQUEST_CODE_CHOOSE_TYPE = 150;
    /**
     * Holds the instance created most recently; onDestroy clears it only if it still points at the
     * instance being destroyed.
     */
    public static Activity mActivity;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.selelct_type_iconb)
    ImageView selelct_type_iconb;

    MultiTypeAdapter mAdapter;
    List<Object> mItems = new ArrayList<>();

    /**
     * The context must be an Activity, because it is cast here to start this screen for a result.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseTypeActivity.class);
        ((Activity)context).startActivityForResult(intent,REQUEST_CODE_CHOOSE_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_type);

        mActivity = this;
        // Runs after setContentView so the bound views exist. The annotated fields stay null until
        // this call.
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The binder is registered before items are loaded, so every DeviceType entry has a view
        // binder. It reports taps back to this activity's onTypeClick.
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(DeviceType.class, new DeviceTypeViewBinder(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        loadDeviceType();
        // Reads bind_status, defaulting to "0", then writes "1" straight away. hasTips therefore
        // holds the value from before this open, and the tip can appear only while the stored
        // value is still "0".
        String defaultValue = "0";
        String hasTips = getSharedPreferences("hub_settings", Context.MODE_PRIVATE).getString("bind_status", defaultValue);
        SharedPreferences.Editor editor = getSharedPreferences("hub_settings", Context.MODE_PRIVATE).edit();
        editor.putString("bind_status", "1");
        editor.apply();

        // getIsLiberty() must not be null. When it is "2", ignoring case, the tip is skipped,
        // though bind_status is still set to "1". Confirming the dialog opens the hub help screen
        // for a result.
        if (hasTips.equals("0") && !MyApplication.getIsLiberty().equalsIgnoreCase("2") ) {
            ConfirmDialog dialog = new ConfirmDialog(this,
                    getString(R.string.tips),
                    getString(R.string.tips_bind_hub_first),
                    getString(R.string.confirm));
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositive() {
                    SelectHubHelpActivity.startActivityForResult(ChooseTypeActivity.this);
                }
            });

            dialog.show();
        }

        // The icon stays visible only when getIsLiberty() is "3". INVISIBLE keeps the icon's space
        // in the layout.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (selelct_type_iconb != null) {
                selelct_type_iconb.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogEx.d("BindDevices","  ----  " + resultCode);
        LogEx.d("result code:",resultCode + "");
        // Any result other than RESULT_OK, such as the user backing out, leaves the user on this
        // list.
        if (resultCode == RESULT_OK) {

            LogEx.d("BindDevices","  ----  " + requestCode);
            // Replies to these request codes end the flow: RESULT_OK is passed up to whoever
            // called start(), and this screen closes.
            if (requestCode == SelectSafeMonitorHelpActivity.REQUEST_CODE_SAFEMONITOR_HELP_1_2
                    || requestCode == SelectHubHelpActivity.REQUEST_CODE_HUB_HELP_1_2
                    || requestCode == 151
                    ||requestCode== CHOOSE_TYPE_TODEFAULT_HELP ||  requestCode == 500
                    || requestCode == F8SetupActivity.REQUEST_CODE_BIND_F8 ) {

                LogEx.d("BindDevices","  ----  ");

                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_CODE_SCAN){
                String codedOperate = data.getStringExtra("codedOperate");
                if (codedOperate.equals("1")){
                    F8SetupActivity.start(this,data.getStringExtra("codedContent"));
                }else if (codedOperate.equals("2")){

                    Intent intent = new Intent(this, GeneratePairingCodeActivity.class);
                    intent.putExtra("Device_Type", Constant.Door_Lock2_NBIOT);
                    intent.putExtra("Device_Type_Sub", 0);
                    startActivityForResult(intent, REQUEST_CODE_QRCODE_HELP);
                }
            } else if (requestCode == REQUEST_CODE_QRCODE_HELP){
                InputActivity.start(this);

            } else if (requestCode == CHOOSE_TYPE_TOB22_HELP) {
                if (data != null) {
                    String deviceType = data.getType();
                    String deviceTypeB21 = Constant.ScanLogic + "";
                    String deviceTypeR4D = Constant.ProLogic + "";
                    if (deviceType != null) {
                        switch (deviceType) {
                            case "82":
                                LogEx.d("CHECK","ProLogic " + deviceType);
                                B22DefaultCodeGuide1Activity.startActivityForResult(this, deviceTypeR4D);
                                break;
                            case "83":
                                B22DefaultCodeGuide1Activity.startActivityForResult(this, deviceTypeB21);
                                break;


                            default:
                                break;
                        }
                    }
                }
            }
            else if (requestCode == SelectHubHelpActivity.REQUEST_CODE_HUB_HELP_1
                    || requestCode == SelectSafeMonitorHelpActivity.REQUEST_CODE_SAFEMONITOR_HELP_1
                    || requestCode == SelectDoorSensorHelpActivity.REQUEST_CODE_DOORSENSOR_HELP_1) {

                if (requestCode == SelectSafeMonitorHelpActivity.REQUEST_CODE_SAFEMONITOR_HELP_1) {

                    SelectHubActivity.start(this, DEVICE_TYPE_SAFELERT);

                }
                else if(requestCode == SelectDoorSensorHelpActivity.REQUEST_CODE_DOORSENSOR_HELP_1){
                    SelectDeviceActivity.start(this, DEVICE_TYPE_DOOR_SENSOR);
                }else {
                    SelectHubActivity.start(this, DEVICE_TYPE_HUB);
                }

            } else if (requestCode == SuperCodeGuide1Activity.REQUEST_CODE_SUPERCODE_1) {
                String status = data.getStringExtra("Status");
                if (status.equals("1")) { // 已经绑定
                    setResult(RESULT_OK);
                    finish();
                } else {
                    int deviceType = data.getIntExtra("Device_Type", -1);
                    if (deviceType != -1) {
                        SelectDeviceActivity.start(this, deviceType);
                    } else {
                        SelectDeviceActivity.start(this, DEVICE_TYPE_LOCK);
                    }
                }
            } else if (requestCode == InputActivity.REQUEST_CODE_INPUT){
                F8SetupActivity.start(this,data.getStringExtra("extra_device_id"));
            } else if (requestCode == 1003){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Builds one DeviceType per entry, pairing each type code with its label string and cover
     * drawable. Only the entries added below reach the list.
     */
    private void loadDeviceType(){

        DeviceType lock = new DeviceType(DEVICE_TYPE_LOCK, getString(R.string.safe_lock), R.drawable.adddevice_safelock);
        DeviceType hub = new DeviceType(DEVICE_TYPE_HUB, getString(R.string.HUB), R.drawable.adddevice_hub);
        DeviceType smartbolt = new DeviceType(DEVICE_TYPE_GENESIS, getString(R.string.GENESIS), R.drawable.adddevice_smartbolt);
        DeviceType doorlock = new DeviceType(DEVICE_TYPE_DOOR_LOCK, getString(R.string.door_lock), R.drawable.img_ds_dl);
        DeviceType doorlockZ8 = new DeviceType(DEVICE_TYPE_DOOR_LOCK_Z8, getString(R.string.door_lock_z8), R.drawable.adddevice_z8);
        DeviceType doorlock2 = new DeviceType(DEVICE_TYPE_DOOR_LOCK2, getString(R.string.door_lock2), R.drawable.img_door_lock2);
        DeviceType doorlockD8 = new DeviceType(DEVICE_TYPE_DOOR_LOCK_D8, getString(R.string.door_lock_d8), R.drawable.adddevice_d88);
        DeviceType fingerlock = new DeviceType(DEVICE_TYPE_DOOR_LOCK3, getString(R.string.door_lock3), R.drawable.adddevice_thirdlock);
        DeviceType simpledoorsensor = new DeviceType(DEVICE_TYPE_DOOR_SENSOR, getString(R.string.door_sensor), R.drawable.adddevice_sensor);
        DeviceType motionsensor = new DeviceType(DEVICE_TYPE_MOTION_SENSOR, getString(R.string.motion_sensor), R.drawable.adddevice_sensor);
        DeviceType safemonitor = new DeviceType(DEVICE_TYPE_SAFELERT, getString(R.string.safelert), R.drawable.adddevice_safemonitor);
        DeviceType garage = new DeviceType(DEVICE_TYPE_GARAGE, getString(R.string.garage), R.drawable.adddevice_garagecontroller);
        DeviceType device9g = new DeviceType(DEVICE_TYPE_9G, getString(R.string.liberty_9g), R.drawable.img_9g);
        DeviceType deviceNbiot = new DeviceType(DEVICE_TYPE_F8, getString(R.string.door_lock2_f8), R.drawable.img_door_lock2_nb);


        // Comparisons ignore case. "1" and "3" list the same seven types in different orders, "2"
        // lists nine, and any other value leaves the list empty.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("1")) {
            mItems.add(smartbolt);
            mItems.add(hub);
            mItems.add(lock);
            mItems.add(simpledoorsensor);
            mItems.add(safemonitor);
            mItems.add(doorlock2);
            mItems.add(fingerlock);
        } else if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mItems.add(hub);
            mItems.add(lock);
            mItems.add(simpledoorsensor);
            mItems.add(smartbolt);
            mItems.add(safemonitor);
            mItems.add(doorlock2);
            mItems.add(fingerlock);
        } else if(MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
            mItems.add(doorlockZ8);
            mItems.add(doorlockD8);
            mItems.add(fingerlock);
            mItems.add(doorlock2);
            mItems.add(deviceNbiot);
            mItems.add(doorlock);
            mItems.add(hub);
            mItems.add(lock);
            mItems.add(simpledoorsensor);
        }


        // The adapter was built on mItems itself, so this notify is enough to show the added
        // entries.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTypeClick(DeviceType deviceType) {

        // Hub and garage taps both open the hub help screen; its reply is handled in the hub help
        // branch of onActivityResult.
        if (deviceType.type == DEVICE_TYPE_HUB || deviceType.type == DEVICE_TYPE_GARAGE) {
            SelectHubHelpActivity.startActivityForResult(this);
        }else if (deviceType.type ==DEVICE_TYPE_F8){
            // The scanner opens only after camera and storage permissions are granted; its result
            // returns as REQUEST_CODE_SCAN.
            AndPermission.with(this)
                    .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Intent intent = new Intent(ChooseTypeActivity.this, CaptureActivity.class);
                            /*ZxingConfig是配置类 */
                            ZxingConfig config = new ZxingConfig();
                            config.setPlayBeep(true);        //设置是否开启声音提示
                            config.setShake(true);        //设置是否开启震动
                            config.setDecodeBarCode(false); //设置是否开启解析条形码
                            config.setReactColor(R.color.color_FFFFFF);   //设置扫描框四个角的颜色
                            config.setFrameLineColor(R.color.color_FFFFFF);  //设置扫描框边框颜色
                            config.setFullScreenScan(false);//设置是否全屏扫码
                            intent.putExtra("zxingConfig", config);
                            startActivityForResult(intent, REQUEST_CODE_SCAN);
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Without the permissions no scan starts. The app's system settings
                            // page opens in a new task and a toast explains that scanning is
                            // unavailable.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            Toast.makeText(ChooseTypeActivity.this, "没有权限无法扫描呦", Toast.LENGTH_LONG).show();
                        }
                    })
                    .start();


        }else if (deviceType.type == DEVICE_TYPE_SAFELERT){
            SelectSafeMonitorHelpActivity.startActivityForResult(this);
        } else if (deviceType.type == DEVICE_TYPE_LOCK){
            // Lock taps open the lock type selection, which returns as CHOOSE_TYPE_TOB22_HELP with
            // the chosen type in the Intent's type field.
            SelectDeviceTypeForB22Activity.startActivityForResult1(this, CHOOSE_TYPE_TOB22_HELP,0,0);
        }  else if (deviceType.type == DEVICE_TYPE_DOOR_SENSOR){

            SelectDoorSensorHelpActivity.startActivityForResult(this);
        }  else if (deviceType.type == DEVICE_TYPE_GENESIS){

            SmartBoltStarting.startActivityForResult(this);
        }
        else {
            // Types without their own branch, such as the door locks and F8-less NB-IoT entries
            // listed, go straight to device selection with their type code.
            SelectDeviceActivity.start(this, deviceType.type);
        }
    }
}
