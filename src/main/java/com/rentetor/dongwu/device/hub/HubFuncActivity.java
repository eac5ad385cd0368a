/*
 * Shows a settings screen for one hub, built from the hub ID, name and time zone passed in the
 * launching intent, and turns row taps and button clicks into calls on a HubFuncPresenter. The
 * stored time zone is an ID: onCreate looks it up in a locale-specific JSON asset to show a
 * readable label, and keeps the ID in timezoneid for later updates. The presenter runs each cloud
 * request off the main thread and calls back into the View methods here. Those callbacks refresh
 * the rows, show dialogs or toasts, or close the screen after an unbind. The presenter must be
 * created in onCreate before any click, because its constructor is what sets mPresenter.
 */
package com.rentetor.dongwu.device.hub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.eh.vo.HubFuncVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.timezone.TimeZone;
import com.rentetor.dongwu.device.timezone.TimeZoneActivity;
import com.rentetor.dongwu.edit.tabs.more.InstructionsActivity;
import com.rentetor.dongwu.edit.tabs.more.upgrade.CheckUpdateDeviceBleActivity;
import com.rentetor.dongwu.utils.AssetsUtils;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.dongwu.widget.EditDialog;
import com.lanretor.tools.dialog.RectangleAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HubFuncActivity extends AppCompatActivity implements HubFuncContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.rel_check)
    RelativeLayout btn_check;
    private Unbinder mUnbinder;
    private HubFucAdapter mAdapter;
    private HubFuncContract.Presenter mPresenter;
    AppCompatDialog progressDialog;
    private String localCountry ;

    /**
     * Intent extra keys shared by startActivityForResult and onCreate; the sender and the reader
     * must use the same strings.
     */
    public static String Extra_Hub_ID = "extra_hub_id";
    public static String Extra_Hub_Name = "extra_hub_name";
    public static String Extra_Hub_Timezone = "extra_hub_timezone";

    /**
     * Request code the launching activity receives in its onActivityResult when this screen
     * closes.
     */
    public static int REQUEST_CODE_HUB_FUNC = 808;
    /**
     * context must be an Activity, since the cast below throws ClassCastException otherwise.
     * onCreate treats hubTimezone as a key of the time zone JSON assets.
     */
    public static void startActivityForResult(Context context, String hubId, String hubTimezone,String hubName){
        Intent intent = new Intent();
        intent.setClass(context, HubFuncActivity.class);
        intent.putExtra(Extra_Hub_ID,hubId);
        intent.putExtra(Extra_Hub_Timezone,hubTimezone);
        intent.putExtra(Extra_Hub_Name,hubName);
        ((Activity)context).startActivityForResult(intent,REQUEST_CODE_HUB_FUNC);
    }
    private String hubId;
    private String hubName;
    /**
     * Readable label shown in row 1. It starts as the intent value and is replaced by the label
     * from the asset map when the ID is found there.
     */
    private String timezone;
    /**
     * Time zone ID sent with every update call; it stays null if no label in the map equals
     * timezone.
     */
    private String timezoneid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_func);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hubId = getIntent().getStringExtra(Extra_Hub_ID);
        hubName = getIntent().getStringExtra(Extra_Hub_Name);
        timezone = getIntent().getStringExtra(Extra_Hub_Timezone);
        // The device country code, not the language, chooses the asset: "CN" loads
        // timezone_zh.json, and every other country loads timezone.json.
        localCountry = Locale.getDefault().getCountry();
        Map<String,String> map;
        if(localCountry.equals("CN")){
            String timezonedata = AssetsUtils.readStringFromJson(this, "timezone_zh.json");
            map = strJson2Map(timezonedata);
        }else{
            String timezonedata = AssetsUtils.readStringFromJson(this, "timezone.json");
            map = strJson2Map(timezonedata);
        }
        // Both passes walk the map in file order. The first turns an ID key into its label; the
        // second searches the labels to recover the ID. So if key K maps to label L, timezone
        // becomes L and timezoneid becomes K. When labels repeat, the last matching key wins.
        for(Map.Entry<String, String> entry : map.entrySet()){
            if(entry.getKey().equals(timezone)){
                timezone = entry.getValue();
            }
        }
        for(Map.Entry<String, String> entry : map.entrySet()){
            if(entry.getValue().equals(timezone)){
                timezoneid =  entry.getKey();
            }
        }
        // Row order matters because onHubUpdateSuccess updates rows by index, 0 for the name and 1
        // for the time zone. Each row's funcId decides what a tap on it does in the ViewHolder.
        List<HubFuncVo> mData = new ArrayList<>();
        mData.add(new HubFuncVo(getString(R.string.hub_func_1),1, hubName));
        mData.add(new HubFuncVo(getString(R.string.hub_func_2),2,timezone));
        mData.add(new HubFuncVo(getString(R.string.hub_func_3),3,""));
        // The instructions row is left out only when getIsLiberty() returns "2", ignoring case.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("2"))
            mData.add(new HubFuncVo(getString(R.string.instructions),4,""));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new HubFucAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        // The constructor registers itself through setPresenter, so the new object need not be
        // kept here.
        new HubFuncPresenter(this);
        // The bottom bar is shown only when getIsLiberty() returns "3", sized to the full screen
        // width and the app's bottom height. Otherwise it is hidden and shrunk to 1×1 pixels at
        // the bottom of the parent.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout!=null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(1, 1);
                rel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(rel);
            }
        }else{
            if(bottomLayout!=null) {
                int s1 = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(s1, MyApplication.getBottomHeight());
                rel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(rel);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the waiting dialog from outliving its window;
        // the views are unbound last.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        mUnbinder.unbind();
    }
    @Override
    public void showProgress(boolean isShow){
        // The presenter's handler calls this for every reply, and a reply can arrive after the
        // screen has closed, so the call is dropped then.
        if(isFinishing() ||isDestroyed()){
            return;
        }
        // One dialog is created lazily and reused. It cannot be cancelled, so it stays up until a
        // reply hides it.
        if(progressDialog == null){
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }
        if(isShow){
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }else {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * funcId echoes the value passed to updateHubInfo: 1 refreshes the name row, and 2 refreshes
     * the time zone row and then shows a notice about the change. Any other value changes no row
     * but still redraws the list.
     */
    @Override
    public void onHubUpdateSuccess(int funcId, String hubName, String hubTimezone) {
        if(funcId == 1){
            mAdapter.getmData().get(0).setValue(hubName);
            this.hubName = hubName;
        } else if (funcId == 2){
            Map<String,String> map;
            // The label is looked up again in the current locale's asset; if hubTimezone is not a
            // key, the row is set to an empty string.
            localCountry = Locale.getDefault().getCountry();
            String timezon = "";
            if(localCountry.equals("CN")){
                String timezonedata = AssetsUtils.readStringFromJson(this, "timezone_zh.json");
                map = strJson2Map(timezonedata);
            }else{
                String timezonedata = AssetsUtils.readStringFromJson(this, "timezone.json");
                map = strJson2Map(timezonedata);
            }
            for(Map.Entry<String, String> entry : map.entrySet()){
                if(entry.getKey().equals(hubTimezone)){
                    timezon = entry.getValue();
                }
            }
            mAdapter.getmData().get(1).setValue(timezon);
            timezone = timezon;
            // Keeping the new ID here means a later name change sends the zone that was just
            // chosen.
            timezoneid = hubTimezone;
            ChangeTimezone();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void ChangeTimezone(){
        ConfirmDialog confirmDialog = new ConfirmDialog(this,getString(R.string.tips),getString(R.string.hub_change_timezone));
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositive() {

            }
        }).show();
    }

    @Override
    public void unbindSuccess() {
        finish();
    }

    /**
     * The first line is always the Wi-Fi success string. The second depends only on ble: "0" picks
     * the Bluetooth success string, and any other value picks the failure string.
     */
    @Override
    public void checkSuccess(String wifi, String ble) {
        String ret = getString(R.string.wifi_signal_succcess) + "\n" + ("0".equals(ble) ? getString(R.string.ble_signal_succcess) : getString(R.string.ble_signal_failed)) ;
        final RectangleAlertDialog rad = new RectangleAlertDialog(this);
        rad.setTitle(R.string.tips);
        rad.setContent(ret);
        rad.setNegativeButton(null,null);
        rad.setPositiveButton(R.string.ok,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rad.cancel();

            }
        });
        rad.show();
    }

    /**
     * Called for a non-zero return code of the check request; network, signature and unknown
     * errors arrive as toasts instead.
     */
    @Override
    public void checkFailed() {
        final RectangleAlertDialog rad = new RectangleAlertDialog(this);
        rad.setTitle(R.string.tips);
        rad.setContent(getString(R.string.wifi_signal_failed));
        rad.setNegativeButton(null,null);
        rad.setPositiveButton(R.string.ok,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rad.cancel();
            }
        });
        rad.show();
    }

    @Override
    public void setPresenter(HubFuncContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this,resId,Toast.LENGTH_SHORT).show();
    }
    /**
     * Removing the hub asks for confirmation first, and on success unbindSuccess closes this
     * screen. The check button calls the presenter at once.
     */
    @OnClick({R.id.delete_device,R.id.rel_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_device:
                ConfirmDialog cd = new ConfirmDialog(HubFuncActivity.this, getString(R.string.unbind_confirm),
                        getString(R.string.message_remove_hub),getString(R.string.unbind));
                cd.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositive() {
                        mPresenter.unbindHub(hubId);
                    }
                });
                cd.show();
                break;
            case R.id.rel_check:
                mPresenter.checkHub(hubId);
                break;
        }
    }
    /**
     * Binds the rows built in onCreate and routes taps by funcId. The list is held by reference,
     * so onHubUpdateSuccess edits its items in place and then calls notifyDataSetChanged.
     */
    private class HubFucAdapter extends RecyclerView.Adapter<HubFucAdapter.ViewHolder>{
        private final int TYPE_NORMAL = 0;
        private final int TYPE_FOOT = 1;
        private List<HubFuncVo> mData;

        HubFucAdapter(List<HubFuncVo> data){
            this.mData = data;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == mData.size()){
                return TYPE_FOOT;
            }else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hub_func,null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTvFuncName.setText(mData.get(position).getFuncName());
            holder.mTvValues.setText(mData.get(position).getValue());
            // The click listener is set once per holder, so storing funcId on every bind keeps a
            // recycled holder acting on the row it now shows.
            holder.funcId = mData.get(position).getFuncId();
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public List<HubFuncVo> getmData() {
            return mData;
        }

        public void setmData(List<HubFuncVo> mData) {
            this.mData = mData;
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            ImageView mIvNext;
            TextView mTvFuncName;
            TextView mTvValues;
            int funcId;
            public ViewHolder(View itemView) {
                super(itemView);
                mIvNext = itemView.findViewById(R.id.iv_next);
                mTvFuncName = itemView.findViewById(R.id.tv_func_name);
                mTvValues = itemView.findViewById(R.id.tv_func_value);
                itemView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Row 1 edits the name, prefilled with the current text. Row 2 opens the
                        // time zone picker, row 3 opens the update check screen with the hub ID,
                        // and row 4 opens the instructions screen.
                        if(funcId == 1){
                            final EditDialog editDialog = new EditDialog(HubFuncActivity.this,getString(R.string.hub_name),mTvValues.getText().toString());
                            editDialog.setListener(new EditDialog.EditDialogListener() {
                                @Override
                                public void onPositive(String inputText) {
                                    // Checks run in order on the trimmed text: empty, longer than
                                    // 20 characters, then the name pattern. The first failure
                                    // shows its toast and nothing is sent. For example, "  Hall  "
                                    // becomes "Hall", four characters long, and goes on to the
                                    // pattern check.
                                    inputText = inputText.trim();
                                    if (TextUtils.isEmpty(inputText)) {
                                        showToast(R.string.error_invalid_devicename_null);
                                        return;
                                    }
                                    if (inputText.length() > 20) {
                                        showToast(R.string.error_field_too_long);
                                        return;
                                    }
                                    if (!ValidationUtil.isAccountOrDeviceName(inputText)){
                                        showToast(R.string.error_invalid_input);
                                        return;
                                    }
                                    // The current timezoneid goes along so that a rename leaves
                                    // the zone as it is.
                                    mPresenter.updateHubInfo(1,hubId,inputText,timezoneid);
                                }
                            }).show();
                        }else if(funcId == 2){
                            TimeZoneActivity.startActivityForResult(HubFuncActivity.this);
                        }else if(funcId == 3){
                            Intent intent = new Intent(HubFuncActivity.this, CheckUpdateDeviceBleActivity.class);
                            intent.putExtra("extra_device",hubId);
                            startActivityForResult(intent,CheckUpdateDeviceBleActivity.REQUEST_CODE_CHECK_UPDATE);
                        }else if(funcId == 4){
                            Intent intent = new Intent(HubFuncActivity.this, InstructionsActivity.class);
                            intent.putExtra("hub", 1111);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 180: result of the time zone picker
        if(resultCode == RESULT_OK && requestCode == 180){
            // The picker returns a TimeZone parcelable. Its ID is sent with funcId 2 and the
            // current name, and the reply reaches onHubUpdateSuccess through the presenter.
            TimeZone timeZone = data.getParcelableExtra("timezone");
            mPresenter.updateHubInfo(2,hubId,hubName,timeZone.getId());
        }
    }

    /**
     * Parses a flat JSON object of string values into a map that keeps the file's key order, with
     * OrderedField for parsing and LinkedHashMap for storage. A value that is not a JSON string
     * makes the cast throw ClassCastException.
     */
    private static Map<String, String> strJson2Map(String jsonStr){
        JSONObject json = JSONObject.parseObject(jsonStr,Feature.OrderedField);
        Map<String,String> strMap = new LinkedHashMap<String,String>();
        Set<String> set = json.keySet();
        for(String key : set){
            strMap.put(key,(String)json.get(key));
        }
        return strMap;
    }
}
