/*
 * Lists nearby Wi-Fi access points of a hub, Safelert or garage device and passes the chosen one
 * on to HubPairActivity. The ap_type extra given to start picks the title, prompt, list icon and
 * the pairing type string ("safe" for 1, otherwise "hub"). onCreate builds the RecyclerView and
 * MultiTypeAdapter over mItems, then creates a SelectHubPresenter with this view; mPresenter is
 * only assigned through setPresenter. Presenter callbacks add, remove and clear list entries, and
 * clicking an entry asks the presenter to bond. onActivityResult resumes scanning or pairing when
 * the Wi-Fi settings screen or another started screen returns.
 */
package com.rentetor.dongwu.device.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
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
import com.eh.vo.WifiVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.pair.HubPairActivity;
import com.rentetor.dongwu.device.pair.HubSetActivity;
import com.rentetor.dongwu.help.SelectHubHelpActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.DividerItemDecoration;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SelectHubActivity extends AppCompatActivity implements WifiViewBinder.OnDeviceClickListener,SelectHubContract.View {

    /**
     * Backing list of the adapter; it holds only WifiVo objects, since that is the only registered
     * type, and onDeviceAdded casts every entry.
     */
    List<Object> mItems = new ArrayList<>();
    MultiTypeAdapter mAdapter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.status)
    TextView mStatusView;
    @BindView(R.id.prompt_near_by)
    TextView mPromptNearBy;
    @BindView(R.id.help)
    TextView mHelpView;

    AppCompatDialog progressDialog;
    private SelectHubContract.Presenter mPresenter;
    /**
     * Set from the start extra: 8 and 11 pick the Safelert and garage texts and icons, 1 picks the
     * "safe" type, and any other value keeps the hub defaults.
     */
    private int ap_type = 0;
    private String type = "";

    private Unbinder mUnbinder;

    //请求启用Wi-Fi的请求码
    private static final int REQUEST_ENABLE_WIFI = 1;

    /**
     * Request code used by start, so the calling activity receives this screen's result.
     */
    public static final int REQUEST_CODE_SELECT_HUB = 500;
    /**
     * Request code for the system Wi-Fi settings opened from the connect-failed dialog; its return
     * triggers the SSID check in onActivityResult.
     */
    public static final int WIFI_REQUEST_CODE = 505;

    @OnClick({R.id.rescan,R.id.help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rescan:
                // Rescan restarts the presenter only when location permission is granted.
                if (MyApplication.checkLocationPermission(this)) {
                    mPresenter.start();
                }
                break;
            case R.id.help:
                startActivityForResult(new Intent(this, SelectHubHelpActivity.class), SelectHubHelpActivity.REQUEST_CODE_HUB_HELP_1);
                break;
        }
    }

    /**
     * The context is cast to Activity so the screen can be started for a result; any other Context
     * type throws ClassCastException.
     */
    public static void start(Context context,int ap_type){
        Intent intent=new Intent();
        intent.setClass(context,SelectHubActivity.class);
        intent.putExtra("ap_type",ap_type);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_SELECT_HUB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        mUnbinder = ButterKnife.bind(this);
        ap_type = getIntent().getIntExtra("ap_type",0);
        if(ap_type == 1){
            type = "safe";
        }else{
            type = "hub";
        }
        if(ap_type==8){
            mToolbar.setTitle(R.string.select_safelert);
            mPromptNearBy.setText(R.string.prompt_near_by_safelert);
        }else if(ap_type==11){
            mToolbar.setTitle(R.string.select_garage);
            mPromptNearBy.setText(R.string.prompt_near_by_garage);
        }else{
            mToolbar.setTitle(R.string.select_hub);
            mPromptNearBy.setText(R.string.prompt_near_by_hub);
        }


        // Bounds have to be set here because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        Drawable drawable=getResources().getDrawable(R.drawable.img_nearbycopy);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mPromptNearBy.setCompoundDrawables(null,drawable,null,null);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mAdapter = new MultiTypeAdapter(mItems);
        if (ap_type == 8) {
            mAdapter.register(WifiVo.class, new WifiViewBinder(this, R.drawable.ic_safelert));
        } else if (ap_type == 11){
            mAdapter.register(WifiVo.class, new WifiViewBinder(this,R.drawable.ic_garage));
        } else{
            mAdapter.register(WifiVo.class, new WifiViewBinder(this,R.drawable.ic_smarthub));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable divider = new ColorDrawable(ContextCompat.getColor(this,R.color.color_dddddd));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1,divider);
        itemDecoration.setHeight(1);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        //创建presenter
        new SelectHubPresenter(this,this,ap_type);

        // When getIsLiberty equals "3" (ignoring case), the alternative prompt image is used and
        // the bottom bar is shown; otherwise the bar is hidden and shrunk to 1x1 at the bottom.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            Drawable drawableGo=getResources().getDrawable(R.drawable.img_nearbycopyb);
            drawableGo.setBounds(0,0,drawableGo.getMinimumWidth(),drawableGo.getMinimumHeight());
            mPromptNearBy.setCompoundDrawables(null,drawableGo,null,null);
        }

        RelativeLayout rl_main = findViewById(R.id.bottomLayout);
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if(rl_main!=null) {
                rl_main.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(1,1);
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl_main.setLayoutParams(Params);
            }
        } else {
            if(rl_main!=null) {
                // The bar is sized to the full screen width and to the height that MyApplication
                // reports for the bottom area.
                int height = MyApplication.getScreenWidth();
                rl_main.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(height, MyApplication.getBottomHeight());
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rl_main.setLayoutParams(Params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so its window is not leaked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unbinding after super.onDestroy clears the ButterKnife view references.
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK the Wi-Fi request rescans, the GPS and help requests restart the
        // presenter, and request 501 passes RESULT_OK back to the caller and closes this screen.
        if (resultCode == RESULT_OK) {
            if (requestCode==REQUEST_ENABLE_WIFI){
                mPresenter.startScan();
            }else if(requestCode==Constant.REQUEST_CODE_GPS){
                mPresenter.start();
            }else if(requestCode==501){
                setResult(RESULT_OK);
                finish();
            }else if(requestCode== SelectHubHelpActivity.REQUEST_CODE_HUB_HELP_1){
                mPresenter.start();
            }
        } else if (requestCode==REQUEST_ENABLE_WIFI){
            mStatusView.setText(R.string.error_request_bluetooth);
        }else if(requestCode==Constant.REQUEST_CODE_GPS){
            // nothing to do when location was not enabled
        }else if(requestCode == WIFI_REQUEST_CODE){
            // The settings screen returns without RESULT_OK, so the current SSID is checked
            // instead: if it contains one of these markers, as "HUB-1234" does, pairing starts
            // with the presenter's hub and original networks.
            String ssid = mPresenter.getCurrConnectWifi();
            if(ssid.contains("HUB")||ssid.contains("safealert")||ssid.contains("garage")||ssid.contains("SafeMonitor")){
                HubPairActivity.start(SelectHubActivity.this,mPresenter.getHubWifi(),mPresenter.getOrgWifi(),type);
            }

        } else if (requestCode==501){
            // A non-OK return from request 501 resets the list to the searching state, and
            // RESULT_CODE_ERROR_100001 also shows an error dialog whose text depends on ap_type.
            LogEx.d("SelectHubActivity","result code = "+resultCode);
            updateScanStatus(false);
            onDeviceRemovedAll();
            if(resultCode== HubSetActivity.RESULT_CODE_ERROR_100001){
                if(ap_type==8){
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,getString(R.string.select_safe_monitor_error));
                    confirmDialog.show();
                }else{
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,getString(R.string.select_hub_error));
                    confirmDialog.show();
                }
            }
        }
    }

    @Override
    public void setPresenter(SelectHubContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateScanStatus(boolean status) {
        // ButterKnife sets mStatusView to null on unbind, so presenter callbacks that arrive later
        // are ignored here.
        if(mStatusView!=null) {
            mStatusView.setText(status ? R.string.prompt_search_nearby : R.string.prompt_searching);
        }
    }

    @Override
    public void updateWifiStatus(int resId) {
        mStatusView.setText(resId);
    }

    @Override
    public void onDeviceAdded(WifiVo device) {
        // Entries are kept unique by SSID: a second access point with the same name is ignored and
        // the first stays.
        for(int i=0;i<mItems.size();i++){
            if(((WifiVo)(mItems.get(i))).getSsid().equals(device.getSsid())){
                return;
            }
        }
        mItems.add(device);
        mAdapter.notifyItemInserted(mItems.size()-1);
    }

    @Override
    public void onDeviceRemoved(WifiVo device) {
        // indexOf relies on WifiVo equality; -1 means the entry is not listed and nothing changes.
        int position = mItems.indexOf(device);
        if (position != -1) {
            mItems.remove(device);
            mAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onDeviceRemovedAll() {
        // The size is read before clearing so the adapter learns how many rows vanished; an empty
        // list notifies a zero-length range.
        int size = mItems.size();
        mItems.clear();
        mAdapter.notifyItemRangeRemoved(0,size);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceClicked(WifiVo device) {
        // Bonding is only tried while a network is available; otherwise only a toast appears.
        if(mPresenter.isNetWorkAvailable(this)) {
            mPresenter.createBond(device);
        }else{
            showToast(R.string.network_error);
        }
    }

    @Override
    public void onStartPairResult(WifiVo device ,boolean success,WifiInfo info) {
        // On success pairing starts with the chosen access point and the WifiInfo the presenter
        // supplied.
        if(success) {
            HubPairActivity.start(SelectHubActivity.this, device, info,type);
        }else{
            // On failure a dialog offers the system Wi-Fi settings (returning through
            // WIFI_REQUEST_CODE) or, on cancel, reconnects the original network through the
            // presenter; ap_type 8 only changes the texts.
            if (ap_type == 8)
                new ConfirmDialog(this, getString(R.string.safemonitor_wifi_connect_failed), getString(R.string.safemonitor_wifi_connect_failed_reason), getString(R.string.safemonitor_wifi_connect_failed_btn))
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositive() {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, WIFI_REQUEST_CODE);
                            }
                        }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                    @Override
                    public void onNegative() {
                        mPresenter.connectOrgWifi();
                    }
                }).show();
            else
                new ConfirmDialog(this, getString(R.string.hub_wifi_connect_failed), getString(R.string.hub_wifi_connect_failed_reason), getString(R.string.hub_wifi_connect_failed_btn))
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositive() {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(intent, WIFI_REQUEST_CODE);
                            }
                        }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                    @Override
                    public void onNegative() {
                        mPresenter.connectOrgWifi();
                    }
                }).show();
        }
    }

    @Override
    public  void showProgress(boolean show){
        // Nothing happens once the activity is finishing or destroyed. The dialog is created on
        // first use and then reused, and it is not cancelable, so only a showProgress(false) call
        // closes it.
        if (!isFinishing() && !isDestroyed()) {
            if(progressDialog==null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }
            if(show){
                if(!progressDialog.isShowing())
                    progressDialog.show();
            }else{
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Reports only whether the GPS provider is enabled; other location providers are not checked.
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager
                = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }
}
