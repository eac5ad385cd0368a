/*
 * Lists scanned Bluetooth devices of the kind named by the EXTRA_DEVICE_TYPE extra and leads the
 * user from picking one into pairing and binding. onCreate reads the type, sets up the prompt
 * views and the RecyclerView over mItems, and constructs a SelectDevicePresenter; mPresenter
 * itself is assigned only in setPresenter. The presenter then drives the screen through the
 * SelectDeviceContract.View callbacks. onDeviceAdded filters each result by its type number
 * against mDeviceType and by MAC address, so mItems holds at most one row per MAC. A tap reaches
 * onDeviceClicked, which opens a pairing screen, asks the presenter to verify a binding code, or
 * asks it to create a bond; onStartPairResult and pairingResult then open the next screen on
 * success.
 */
package com.rentetor.dongwu.device.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.eh.vo.BleDoorLock2Vo;
import com.eh.vo.BleSafeLockVo;
import com.eh.vo.BleSensorVo;
import com.eh.vo.BleSmartBoltVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;
import com.rentetor.dongwu.device.help.SelectDeviceTypeForB22Activity;
import com.rentetor.dongwu.device.pair.GenesisPairActivity;
import com.rentetor.dongwu.device.pair.PairDeviceActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.DividerItemDecoration;
import com.rentetor.dongwu.utils.log.LogEx;
import com.lanretor.tools.bluetooth.le.BLEManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SelectDeviceActivity extends AppCompatActivity implements BluetoothDeviceViewBinder.OnDeviceClickListener,
        SelectDeviceContract.View {

    /**
     * Request code used by start and startActivityForResult, so the caller can recognise this
     * screen's result in its own onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_DEVICE = 0x97;
    /**
     * Request code used only by startActivityForResult1, which lets a caller tell that launch
     * apart from the other two.
     */
    public static final int SELECT_DEVICE = 1010;
    /**
     * Holds the current instance from onCreate until onDestroy. It is also passed to
     * BluetoothDeviceViewBinder as that binder's activity.
     */
    public static Activity mActivity;

    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    private SelectDeviceContract.Presenter mPresenter;
    /**
     * Backing list of the adapter, holding BleBaseVo entries. Each change is followed by the
     * matching notifyItem call so that the RecyclerView stays in step with the list.
     */
    List<Object> mItems = new ArrayList<>();
    MultiTypeAdapter mAdapter;
    /**
     * Set only when the toolbar back arrow is pressed while mDeviceType is 3; for every other type
     * the screen finishes without setting a result.
     */
    public static final int RESULT_BACK = 0x8ae;

    /**
     * Bottom strip whose size and visibility onCreate chooses from the getIsLiberty flag.
     */
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.status)
    TextView mStatusView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.help)
    TextView mHelpView;
    @BindView(R.id.tv_reason)
    TextView mReasonView;
    @BindView(R.id.prompt_near_by)
    TextView mPromptNearBy;
    private Unbinder mUnbinder;

    /**
     * Waiting dialog, built lazily in showProgress and dismissed in onDestroy if it is still
     * showing.
     */
    AppCompatDialog progressDialog;
    /**
     * Device type taken from the launching intent, or -1 when the extra is missing. It decides the
     * prompts, which scan results are listed and what the help button opens.
     */
    private int mDeviceType;

    /**
     * Launches this screen for a result under REQUEST_CODE_SELECT_DEVICE. The context must be an
     * Activity, or the cast throws ClassCastException.
     */
    public static void start(Context context,int deviceType) {
        Intent starter = new Intent();
        starter.setClass(context, SelectDeviceActivity.class);
        starter.putExtra(EXTRA_DEVICE_TYPE,deviceType);
        ((Activity)context).startActivityForResult(starter,REQUEST_CODE_SELECT_DEVICE);
    }

    /**
     * Performs the same launch as start, under another name.
     */
    public static void startActivityForResult(Context context,int deviceType){
        Intent starter = new Intent();
        starter.setClass(context, SelectDeviceActivity.class);
        starter.putExtra(EXTRA_DEVICE_TYPE,deviceType);
        ((Activity)context).startActivityForResult(starter,REQUEST_CODE_SELECT_DEVICE);
    }
    /**
     * Performs the same launch as start but uses SELECT_DEVICE as the request code.
     */
    public static void startActivityForResult1(Context context,int deviceType){
        Intent starter = new Intent();
        starter.setClass(context, SelectDeviceActivity.class);
        starter.putExtra(EXTRA_DEVICE_TYPE,deviceType);
        ((Activity)context).startActivityForResult(starter,SELECT_DEVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        mUnbinder = ButterKnife.bind(this);
        // Must be set before the adapter is built below, because the view binder receives
        // mActivity.
        mActivity = this;
        // A missing extra gives -1, which falls through to the final else branch.
        mDeviceType = getIntent().getIntExtra(EXTRA_DEVICE_TYPE,-1);
        // Types 6, 12, 13, 14 and 10 show the pairing hint and the help link, and type 4 hides
        // both. Types 1, ProLogic and ScanLogic first open a sub-type chooser, and any other value
        // hides both views.
        if(mDeviceType == 6||mDeviceType == 12||mDeviceType == 14||mDeviceType==13||mDeviceType == 10){
            mReasonView.setText(R.string.prompt_how_to_pair);
            mReasonView.setVisibility(View.VISIBLE);
            mHelpView.setVisibility(View.VISIBLE);
        }else if(mDeviceType == 4){
            mReasonView.setVisibility(View.GONE);
            mHelpView.setVisibility(View.GONE);
        }else if(mDeviceType == 1||mDeviceType == Constant.ProLogic||mDeviceType ==Constant.ScanLogic){
            // The chooser opens on top while this screen keeps building its layout. Its result
            // comes back under SelectDeviceTypeForB22Activity.REQUEST_CODE_SELECT_DEVICE_TYPE.
            SelectDeviceTypeForB22Activity.startActivityForResult(this,mDeviceType,0,0);
        }else {
            // The text is set, but the view stays hidden.
            mReasonView.setText(R.string.prompt_cant_find_device);
            mReasonView.setVisibility(View.GONE);
            mHelpView.setVisibility(View.GONE);
        }

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceType == 3) {
                    setResult(RESULT_BACK);
                    finish();
                }else {
                    finish();
                }

            }
        });
        mAdapter = new MultiTypeAdapter(mItems);
        // Every list item is drawn by BluetoothDeviceViewBinder, with this activity as its
        // listener, so taps on rows arrive in onDeviceClicked.
        mAdapter.register(BleBaseVo.class, new BluetoothDeviceViewBinder(mActivity,this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a one-unit divider in color_dddddd between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(1,new ColorDrawable(ContextCompat.getColor(this,R.color.color_dddddd)));
        decoration.setHeight(1);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        // When getIsLiberty() equals "3" (ignoring case), the nearby prompt shows img_nearbycopyb
        // above its text. setBounds is needed because setCompoundDrawables draws a drawable only
        // within the bounds already set on it.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            Drawable nav_up=getResources().getDrawable(R.drawable.img_nearbycopyb);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            mPromptNearBy.setCompoundDrawables(null,nav_up,null, null);
        }

        // The new presenter is not stored here; the handlers that use mPresenter rely on
        // setPresenter having been called.
        new SelectDevicePresenter(this,this);

        // Without the flag, the bottom strip is hidden and shrunk to a 1x1 box at the parent
        // bottom. With the flag, it becomes visible, spans getScreenWidth() and takes
        // getBottomHeight() as its height.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        } else {
            if (bottomLayout != null) {
                int width = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the window goes away keeps Android from reporting a leaked
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Drops the scan listener kept under the key "SelectDevicePresenter", so that scan results
        // stop reaching this screen once it is gone.
        BLEManager.getInstacne().removeScanListener("SelectDevicePresenter");
        // Clears the static reference only if no newer instance has already replaced it.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
        // Nulls the bound views. A second unbind throws IllegalStateException.
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.d("BindDevices", requestCode +"  " + resultCode );

        LogEx.d("result code:",""+resultCode);
        // Handles the Bluetooth enable request. On OK, scanning starts only if the location
        // permission check passes; on cancel, the status line shows the Bluetooth error.
        if (requestCode == Constant.REQUEST_CODE_BLE) {
            if (resultCode == RESULT_OK) {
                LogEx.d("aCTIVEaC", requestCode +"  " + resultCode );
                if(MyApplication.checkLocationPermission(this)) {
                    LogEx.d("aCTIVEaC", requestCode +"  " + resultCode );
                    mPresenter.startScan();
                }
            }else if (resultCode == RESULT_CANCELED){
                LogEx.d("aCTIVEaC", requestCode +"  " + resultCode );
                mStatusView.setText(R.string.error_request_bluetooth);
            }
        } else if (requestCode == Constant.REQUEST_CODE_GPS && resultCode == RESULT_OK) {
            LogEx.d("aCTIVEaC", requestCode +"  " + resultCode );
            mPresenter.start();
        }  else if (requestCode == SelectDeviceTypeForB22Activity.REQUEST_CODE_SELECT_DEVICE_TYPE){
            // A result code of -100 from the sub-type chooser closes this screen as well.
            if (resultCode == -100) {
                finish();
            }
        }

        // 152 and 153 are the request codes of the bind screens
        if(resultCode == Activity.RESULT_OK &&
                (requestCode == 152||requestCode == 153)) {

            // This check runs after the chain above and independently of it.
            LogEx.d("BindDevices", requestCode +"  " + resultCode );
            // Passes the success on to whoever launched this screen, then closes it.
            setResult(Activity.RESULT_OK);
            finish();
        }


    }

    @Override
    public void setPresenter(SelectDeviceContract.Presenter presenter) {
        // This is the only place mPresenter is assigned. The rescan, click and activity-result
        // paths all dereference it.
        mPresenter = presenter;
    }

    @Override
    public void updateScanStatus(boolean finished) {
        // The null check covers calls that arrive after unbind has nulled the view. true shows
        // prompt_search_nearby; false shows prompt_searching.
        if (mStatusView != null) {
            mStatusView.setText(finished ? R.string.prompt_search_nearby : R.string.prompt_searching);
        }
    }

    @Override
    public void updateBluetoothStatus(int resId) {
        // Unlike updateScanStatus, this has no null check, so it must only be called while the
        // views are bound.
        mStatusView.setText(resId);
    }

    /**
     * Reports whether the GPS location provider is currently enabled.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnable;
    }

    /**
     * Admits a scanned device only when its type number matches mDeviceType and, for most types,
     * its getRequestPair() equals "5". A device whose MAC is already in mItems is ignored, so
     * repeated scans do not duplicate rows, and unlisted types are dropped. Example: with
     * mDeviceType 6, a Door_Lock2 in state "5" with a new MAC is appended, and
     * notifyItemInserted(size - 1) shows it; the same MAC arriving again returns early.
     */
    @Override
    public void onDeviceAdded(BleBaseVo vo) {
        if(vo.getDevTypeNo() == Constant.ProLogic||vo.getDevTypeNo()==Constant.ScanLogic) {
            if(mDeviceType == 1||mDeviceType ==Constant.ProLogic || mDeviceType ==Constant.ScanLogic){
                // The cast expects ProLogic and ScanLogic results to be BleSafeLockVo; any other
                // class would throw ClassCastException.
                if (((BleSafeLockVo) vo).getRequestPair().equals("5")){
                    // Linear MAC lookup using equals, so the two addresses must match exactly,
                    // including letter case.
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }
            }
        }else if(vo.getDevTypeNo() == Constant.Nine_G){
            // Nine_G devices are listed only for type 9, and are also read as BleSafeLockVo.
            if(mDeviceType == 9){
                if (((BleSafeLockVo) vo).getRequestPair().equals("5")){
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }
            }

        }else if(vo.getDevTypeNo() == Constant.Door_Lock||vo.getDevTypeNo() == Constant.Door_Lock1_Nordic){
            // Door_Lock and Door_Lock1_Nordic are listed for type 4 without the request-pair
            // check.
            if(mDeviceType == 4){
                for (int i = 0; i < mItems.size(); i++) {
                    if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                        return;
                    }
                }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);

            }
        }else if(vo.getDevTypeNo() == Constant.Smart_Bolt){
            if(mDeviceType == 3){
                if (((BleSmartBoltVo) vo).getRequestPair().equals("5")){
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }
            }
        }else if(vo.getDevTypeNo() == Constant.DoorSensor){
            // DoorSensor results serve two screens. Type 5 takes door sub-type sensors in state
            // "5"; type 7 takes motion sub-type sensors without checking the request-pair state.
            if(mDeviceType == 5){
                if (((BleSensorVo) vo).getRequestPair().equals("5")&&vo.getDevSubType() == Constant.Sensor_Door){
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }
            }else if (mDeviceType == 7){
                if (vo.getDevSubType() == Constant.Sensor_Motion) {
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }
            }
        }else if(vo.getDevTypeNo() == Constant.Door_Lock2||vo.getDevTypeNo() == Constant.Door_Lock2_NBIOT){
            // Door_Lock2 and Door_Lock2_NBIOT go to type 6. The Z8, Door_Lock3 and D8 branches
            // below follow the same pattern for types 14, 12 and 13, each read as BleDoorLock2Vo.
            if(mDeviceType == 6){
                if (((BleDoorLock2Vo) vo).getRequestPair().equals("5")){
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }

            }
        }else if(vo.getDevTypeNo() == Constant.Door_Lock_Z8){
            if(mDeviceType == 14){
                if (((BleDoorLock2Vo) vo).getRequestPair().equals("5")){
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }

            }
        }else if(vo.getDevTypeNo() == Constant.Door_Lock3){
            if(mDeviceType == 12){
                if (((BleDoorLock2Vo) vo).getRequestPair().equals("5")){
                    for (int i = 0; i < mItems.size(); i++) {
                        if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                    }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }

            }
        }else if(vo.getDevTypeNo() == Constant.Door_Lock_D8){
            if(mDeviceType == 13){
                 if (((BleDoorLock2Vo) vo).getRequestPair().equals("5")){
                    for (int i = 0; i < mItems.size(); i++) {
                         if(((BleBaseVo)mItems.get(i)).getMacAddr().equals(vo.getMacAddr())){
                            return;
                        }
                     }
                    mItems.add(vo);
                    mAdapter.notifyItemInserted(mItems.size() - 1);
                }

            }
        }
    }

    @Override
    public void onDeviceRemoved(BleBaseVo vo) {
        // The lookup uses the value object's equals, and nothing changes when the device is not
        // listed. The position is taken before removal so that the adapter updates the right row.
        int pos = mItems.indexOf(vo);
        if (pos != -1) {
            mItems.remove(vo);
            mAdapter.notifyItemRemoved(pos);
        }
    }

    @Override
    public void onDeviceRemovedAll() {
        // The size is read before clearing so that the range notification covers every old row; an
        // empty list gives a range of zero.
        int oldSize = mItems.size();
        mItems.clear();
        mAdapter.notifyItemRangeRemoved(0,oldSize);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this,resId,Toast.LENGTH_SHORT).show();
    }

    /**
     * Rescan restarts the presenter only when MyApplication.checkBluetoothEnable allows it. Help
     * opens GeneratePairingCodeActivity with the Constant device type for mDeviceType 6, 14, 12,
     * 13, 5 or 3 and sub-type 0, or opens the sub-type chooser for types 1, ProLogic and
     * ScanLogic. Any other type does nothing.
     */
    @OnClick({R.id.rescan, R.id.help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rescan:
                if(MyApplication.checkBluetoothEnable(this)) {
                    mPresenter.start();
                }
                break;
            case R.id.help:
                if(mDeviceType == 6){
                    Intent mIntent = new Intent(this, GeneratePairingCodeActivity.class);
                    mIntent.putExtra("Device_Type", Constant.Door_Lock2);
                    mIntent.putExtra("Device_Type_Sub", 0);
                    startActivity(mIntent);
                }else if(mDeviceType == 14){
                    Intent mIntent = new Intent(this, GeneratePairingCodeActivity.class);
                    mIntent.putExtra("Device_Type", Constant.Door_Lock_Z8);
                    mIntent.putExtra("Device_Type_Sub", 0);
                    startActivity(mIntent);
                }else if(mDeviceType == 12){
                Intent mIntent = new Intent(this,GeneratePairingCodeActivity.class);
                mIntent.putExtra("Device_Type", Constant.Door_Lock3);
                mIntent.putExtra("Device_Type_Sub", 0);
                startActivity(mIntent);
            }
                else if(mDeviceType == 13){
                    Intent mIntent = new Intent(this,GeneratePairingCodeActivity.class);
                    mIntent.putExtra("Device_Type", Constant.Door_Lock_D8);
                    mIntent.putExtra("Device_Type_Sub", 0);
                    startActivity(mIntent);
                }
                else if  (mDeviceType == 1 ||mDeviceType == Constant.ProLogic||mDeviceType == Constant.ScanLogic) {
                    // Unlike the launch in onCreate, this passes -1 as the type rather than
                    // mDeviceType.
                    SelectDeviceTypeForB22Activity.startActivityForResult(this,-1,0,0);
            }else if(mDeviceType == 5){
                Intent mIntent = new Intent(this,GeneratePairingCodeActivity.class);
                mIntent.putExtra("Device_Type", Constant.DoorSensor);
                mIntent.putExtra("Device_Type_Sub", 0);
                startActivity(mIntent);
            }else if(mDeviceType == 3){
                Intent mIntent = new Intent(this,GeneratePairingCodeActivity.class);
                mIntent.putExtra("Device_Type", Constant.Smart_Bolt);
                mIntent.putExtra("Device_Type_Sub", 0);
                startActivity(mIntent);
            }
                break;
        }
    }

    /**
     * DoorSensor devices, motion sensors included, go straight to GenesisPairActivity. Door locks,
     * ProLogic, ScanLogic, Smart_Bolt and Nine_G must be in request-pair state "5"; their binding
     * code is then handed to the presenter as a char array for verification, and otherwise a toast
     * refuses them. Any other type asks the presenter to create a bond.
     */
    @Override
    public void onDeviceClicked(BleBaseVo model) {
        if(model.getDevTypeNo() == Constant.DoorSensor) {
            GenesisPairActivity.start(this, model);
        }
        else {
            if(model.getDevTypeNo() == Constant.Door_Lock2||model.getDevTypeNo() == Constant.Door_Lock2_NBIOT||model.getDevTypeNo() == Constant.Door_Lock3||model.getDevTypeNo() == Constant.Door_Lock_D8
                    ||model.getDevTypeNo() == Constant.Door_Lock_Z8){
                // Door lock results are read through BleDoorLock2Vo, the same class used in
                // onDeviceAdded.
                BleDoorLock2Vo vo1 = (BleDoorLock2Vo) model;
                if (vo1.getRequestPair().equals("5")) {
                    mPresenter.verifyCode(vo1.getBindingCode().toCharArray(), vo1);
                }else {
                    showToast(R.string.error_msg_add_doorlock2);
                }
            }else if(model.getDevTypeNo() == Constant.ProLogic||model.getDevTypeNo() == Constant.ScanLogic) {
                BleSafeLockVo vo = (BleSafeLockVo) model;
                if (vo.getRequestPair().equals("5")) {
                    mPresenter.verifyCode(vo.getBindingCode().toCharArray(), vo);
                } else {
                    showToast(R.string.error_msg_add_doorlock2);
                }
            }else if(model.getDevTypeNo() == Constant.Smart_Bolt) {
                BleSmartBoltVo vo = (BleSmartBoltVo) model;
                if (vo.getRequestPair().equals("5")) {
                    mPresenter.verifyCode(vo.getBindingCode().toCharArray(), vo);
                } else {
                    showToast(R.string.error_msg_add_doorlock2);
                }
            }else if(model.getDevTypeNo() == Constant.Nine_G) {
                BleSafeLockVo vo = (BleSafeLockVo) model;
                if (vo.getRequestPair().equals("5")) {
                    mPresenter.verifyCode(vo.getBindingCode().toCharArray(), vo);
                } else {
                    showToast(R.string.error_msg_add_doorlock2);
                }
            }
            else {
                // Door_Lock and Door_Lock1_Nordic rows, the ones listed for type 4, match no
                // branch above and end up here.
                mPresenter.createBond(model);
            }
        }

    }

    @Override
    public void onStartPairResult(BleBaseVo vo,boolean result) {
        if (result) {
            PairDeviceActivity.start(this, vo);
        } else {
            showToast(R.string.error_bond_fail);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Does nothing once the activity is finishing or destroyed, so no dialog is attached to a
        // dead window. The dialog is built once and cannot be cancelled by the user, and show or
        // hide is skipped when it is already in that state.
        if(!this.isFinishing() && !this.isDestroyed())
        {
            if(progressDialog == null){
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }
            if(show){
                if(!progressDialog.isShowing()) {
                    progressDialog.show();

                }
            }else {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void pairingResult(BleBaseVo vo, boolean result) {
        if (result) {
            BindDeviceActivity.start(this, vo);
        } else {
            showToast(R.string.error_bond_fail);
        }
    }


}
