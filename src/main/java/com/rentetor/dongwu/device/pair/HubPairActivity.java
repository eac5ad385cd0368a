/*
 * Collects the home Wi-Fi name and password that a hub is to join, then hands them to
 * HubSetActivity. onCreate reads the hub network and the phone's current connection from the
 * launching Intent and pre-fills both fields, with saved values from the "wifi_infor" preferences
 * taking priority. The select-Wi-Fi icon opens a dialog whose list is filled through the
 * HubPairContract.View callbacks as the presenter scans. The next button validates the fields and
 * starts HubSetActivity. Its result is passed back to whoever launched this screen through
 * start().
 */
package com.rentetor.dongwu.device.pair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.select.WifiViewBinder;
import com.rentetor.dongwu.utils.DividerItemDecoration;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Activity for entering the home Wi-Fi network and password used when pairing a hub.
 */
public class HubPairActivity extends AppCompatActivity implements WifiViewBinder.OnDeviceClickListener,
        HubPairContract.View{

    /**
     * Request code checked in onActivityResult; a successful result starts a presenter scan, and a
     * cancelled one writes an error into the dialog's status text.
     */
    private static final int REQUEST_ENABLE_WIFI = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.help)
    TextView mHelpView;

    @BindView(R.id.home_wifi_select) EditText mWifiEditView;
    @BindView(R.id.wifi_input_layout)
    TextInputLayout mWifiInputLayout;

    @BindView(R.id.pwd_input_layout)
    TextInputLayout mInputLayout;

    @BindView(R.id.edit_view)
    EditText mEditView;

    @BindView(R.id.next)
    AppCompatButton mNextView;

    /**
     * Format strings that take the not-supported-5G text as their single argument; which one is
     * used depends on the hub's SSID.
     */
    @BindString(R.string.prompt_select_home_network_format_long_safelert) String mStringSecondSafelert;
    @BindString(R.string.prompt_select_home_network_format_long) String mStringSecondHUB;
    @BindView(R.id.prompt_second) TextView mPromptSecond;
    /**
     * Colour used to highlight the inserted not-supported-5G text inside the prompt.
     */
    @BindColor(R.color.color_ff770d) int mDoorNameColor;

    @BindView(R.id.bottomLayout) RelativeLayout bottomLayout;

    /**
     * These dialog widgets come from dialog_select_wifi rather than the activity layout, so
     * ButterKnife does not bind them; createSelectWifiDialog assigns them, and onCreate must call
     * it before configuring mRecyclerView.
     */
    private AlertDialog mAlertDialog;
    TextView mStatusView;
    ImageButton mRescanView;
    RecyclerView mRecyclerView;
    /**
     * Backing list of the dialog's adapter; onDeviceAdded casts every entry to WifiVo, so only
     * WifiVo objects should be put here.
     */
    List<Object> mItems = new ArrayList<Object>();
    MultiTypeAdapter mAdapter;

    private WifiInfo mWifiInfo;
    private WifiVo hubWifi;
    private String type;
    private HubPairContract.Presenter mPresenter;

    private Unbinder mUnbinder;
    public static final int REQUEST_CODE_SELECT_WIFI = 501;

    /**
     * The help view is also routed here but matches no case, so tapping it does nothing. The
     * select-Wi-Fi case shows the dialog before asking the presenter to scan.
     */
    @OnClick({R.id.next, R.id.help, R.id.image_select_wifi})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.next:
                checkField();
                break;
            case R.id.image_select_wifi:
                mAlertDialog.show();
                mPresenter.start();
                break;
        }
    }
    /**
     * context is cast to Activity, so it must be one; its onActivityResult receives
     * REQUEST_CODE_SELECT_WIFI with whatever result this screen sets.
     */
    public static void start(Context context, WifiVo wifi, WifiInfo wifiInfo, String type){
        Intent intent = new Intent();
        intent.setClass(context, HubPairActivity.class);
        intent.putExtra("extra_wifiinfo", wifiInfo);
        intent.putExtra("hub_wifi", wifi);
        intent.putExtra("type", type);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_SELECT_WIFI);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_network);
        mUnbinder = ButterKnife.bind(this);

        // Only hubWifi is required: its SSID is read unconditionally below, while a null mWifiInfo
        // just leaves the SSID field empty.
        mWifiInfo = this.getIntent().getParcelableExtra("extra_wifiinfo");
        hubWifi = this.getIntent().getParcelableExtra("hub_wifi");
        type = this.getIntent().getStringExtra("type");




        String not_support_5g = getString(R.string.not_support_5g);
        // Hub SSIDs containing either of these substrings get the alternate prompt wording.
        if(hubWifi.getSsid().contains("safealert") || hubWifi.getSsid().contains("SafeMonitor")){
            String promptInfo = String.format(mStringSecondSafelert, not_support_5g);
            SpannableString spannableString = new SpannableString(promptInfo);
            String language = Locale.getDefault().getLanguage();
            String format = getString(R.string.prompt_select_home_network_format_long_safelert);
            if (language.equals("en")){
                // The English offset assumes the placeholder sits three characters from the end of
                // the raw format. For example, if the format ended with "%s.", format.length() - 3
                // would point at the "%", which is where the inserted text begins after
                // formatting.
                spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), format.length() - 3,
                        format.length() - 3 + not_support_5g.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                // Non-English layouts assume the inserted text starts at index 3. The span covers
                // not_support_5g.length() characters.
                spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), 3,
                        not_support_5g.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mPromptSecond.setText(spannableString);
        }else{
            String promptInfo = String.format(mStringSecondHUB, not_support_5g);
            SpannableString spannableString = new SpannableString(promptInfo);

            if (Locale.getDefault().getLanguage().equals("en")){
                // Both language branches use the same offsets: from three characters before the
                // end of the raw format, for not_support_5g.length() characters.
                spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), mStringSecondHUB.length() - 3,
                        mStringSecondHUB.length() - 3 + not_support_5g.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), mStringSecondHUB.length() - 3,
                        mStringSecondHUB.length() - 3 + not_support_5g.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            mPromptSecond.setText(spannableString);
        }

        mToolbar.setTitle(R.string.select_home_network);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createSelectWifiDialog();
        // Each WifiVo row is drawn by WifiViewBinder, which reports taps back through
        // onDeviceClicked.
        mAdapter = new MultiTypeAdapter(mItems);
        Context context = this;
        mAdapter.register(WifiVo.class, new WifiViewBinder(this, R.drawable.ic_wifi));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        DividerItemDecoration decoration = new DividerItemDecoration(1,
                new ColorDrawable(ContextCompat.getColor(this, R.color.color_dddddd)));
        decoration.setHeight(1);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);


        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mInputLayout.setError(null);

        mEditView.setHint(R.string.prompt_password_of_home_network_format);
        //Hide password by default.
        mEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mInputLayout.setPasswordVisibilityToggleEnabled(true);

        mEditView.setText("");
        mEditView.requestFocus();

        // WifiInfo.getSSID() wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home before
        // it is shown.
        if(mWifiInfo != null) {
            mWifiEditView.setText(mWifiInfo.getSSID().replace("\"", ""));
        }
        // Read after the WifiInfo SSID is set, so a non-empty saved name replaces it; the saved
        // password fills the otherwise empty password field.
        SharedPreferences mPerferences=getSharedPreferences("wifi_infor", MODE_PRIVATE);
        String tmpName = mPerferences.getString("wifiName", "");
        String tmpPwd = mPerferences.getString("wifiPwd", "");
        if(!TextUtils.isEmpty(tmpName) && !"".equals(tmpName)) {
            mWifiEditView.setText(tmpName);
        }
        if(!TextUtils.isEmpty(tmpPwd) && !"".equals(tmpPwd)) {
            mEditView.setText(tmpPwd);
        }
        mWifiEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears any error that checkField placed on this field, so stale messages
                // disappear as soon as the user edits.
                mWifiInputLayout.setError(null);
            }
        });
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mInputLayout.setError(null);
            }
        });
        // mPresenter is assigned only through setPresenter; the scan clicks, rescans and activity
        // results that call it rely on that assignment having happened.
        new HubPairPresenter(this,this);
        // When the flag is anything but "3", the bottom bar is hidden and shrunk to 1×1 pixels at
        // the bottom. When it is "3", the bar is shown at full screen width and the app's bottom
        // height.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams cc = new RelativeLayout.LayoutParams(1, 1);
                cc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(cc);
            }
        }else if(bottomLayout != null){
            int scrWidth = MyApplication.getScreenWidth();
            bottomLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams cc = new RelativeLayout.LayoutParams(scrWidth, MyApplication.getBottomHeight());
            cc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(cc);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings, which nulls the bound view fields.
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_WIFI) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.startScan();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mStatusView.setText(R.string.error_request_bluetooth);
            }
        }
        // A successful hub setup records bind_status "1" in the "hub_settings" preferences. It
        // then finishes with RESULT_OK, so the caller of start() sees success.
        if (resultCode == Activity.RESULT_OK && requestCode == HubSetActivity.REQUEST_CODE_HUB_INIT) {
            SharedPreferences bind_status = getSharedPreferences("hub_settings", Activity.MODE_PRIVATE);
            SharedPreferences.Editor edit = bind_status.edit();
            edit.putString("bind_status","1");
            edit.apply();
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == HubSetActivity.RESULT_CODE_ERROR_100001 && requestCode == HubSetActivity.REQUEST_CODE_HUB_INIT) {
            setResult(HubSetActivity.RESULT_CODE_ERROR_100001);
            finish();
        }
    }

    @Override
    public void setPresenter(HubPairContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void requestWifiEnable() {

    }

    /**
     * Builds the dialog once; later show and dismiss calls reuse it, and its list keeps whatever
     * the scan callbacks have added.
     */
    public void createSelectWifiDialog() {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_wifi, null);

        mStatusView = dialogView.findViewById(R.id.status);
        mRescanView = dialogView.findViewById(R.id.rescan);
        mRecyclerView = dialogView.findViewById(R.id.recycler_view);

        // Rescan restarts the presenter without clearing mItems; repeat SSIDs are filtered out in
        // onDeviceAdded.
        mRescanView.setOnClickListener((view) -> {
            mPresenter.start();
        });

        mAlertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setView(dialogView)
                .create();

        mAlertDialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    public void updateScanStatus(boolean start) {
        // mStatusView exists only after createSelectWifiDialog, hence the null check. true shows
        // the "search nearby" prompt and false shows "searching".
        if (mStatusView != null) {
            mStatusView.setText(start ? R.string.prompt_search_nearby : R.string.prompt_searching);
        }
    }

    @Override
    public void updateWifiStatus(int resId) {
        mStatusView.setText(resId);
    }

    @Override
    public void onDeviceAdded(WifiVo record) {
        // Linear scan for an entry with the same SSID: if ["A","B"] is present and "B" arrives,
        // the method returns without adding it. It also stops at a null entry, and a new SSID is
        // appended at the end.
        for (int i = 0; i < mItems.size(); i++) {
            WifiVo wifiVo = (WifiVo) mItems.get(i);
            if (wifiVo == null || wifiVo.getSsid().equals(record.getSsid())){
                return;
            }
        }
        mItems.add(record);
        mAdapter.notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public void onDeviceRemoved(WifiVo record) {
        // indexOf matches by WifiVo.equals, and the index is taken before removal so the adapter
        // is told which row vanished.
        int position = mItems.indexOf(record);
        if (position != -1) {
            mItems.remove(record);
            mAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onDeviceRemovedAll() {
        // The size must be captured before clear(), otherwise the range notification would report
        // zero removed rows.
        int size = mItems.size();
        mItems.clear();
        mAdapter.notifyItemRangeRemoved(0, size);
    }

    @Override
    public void showToast(int resid) {
        Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceClicked(WifiVo device) {
        // Setting the text fires the SSID field's watcher, which clears any error already shown
        // there.
        mAlertDialog.dismiss();
        mWifiEditView.setText(device.getSsid());
    }

    @Override
    public void onStartPairResult(WifiVo device, boolean success) {
        if (!success) {
            showToast(R.string.error_bond_fail);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error is visible at a time:
     * empty name, then name validity, then password validity.
     */
    private void checkField() {
        final String wifiName = mWifiEditView.getText().toString();
        final String inputtedPassword = mEditView.getText().toString();

        if (TextUtils.isEmpty(wifiName)) {
            mWifiInputLayout.setError(getString(R.string.error_field_required));
            return;
        }

        if (!ValidationUtil.isNameValid(wifiName)) {
            mWifiInputLayout.setError(getString(R.string.error_field_too_long));
            return;
        }

        if (!ValidationUtil.isPasswordValidForWifi(inputtedPassword)) {
            mInputLayout.setError(getString(R.string.error_invalid_password));
            return;
        }

        mWifiInputLayout.setError(null);
        mInputLayout.setError(null);
        // On success both errors are cleared and the keyboard is hidden before HubSetActivity is
        // launched; its outcome comes back through onActivityResult.
        showKeyboard(false);

        WifiVo homeWiFi = new WifiVo(wifiName);

        HubSetActivity.start(this, hubWifi, homeWiFi, mWifiInfo, inputtedPassword, wifiName, type);
    }

    /**
     * Reports whether the GPS location provider is currently enabled on the device.
     */
    private static boolean checkGPSIsOpen(Context context) {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }


    /**
     * Both directions operate on the password field.
     */
    public void showKeyboard(boolean isShow) {
        if (isShow) {
            KeyBoardUtil.showKeyboard(mEditView, this);
        } else {
            KeyBoardUtil.hideKeyboard(mEditView, this);
        }
    }
}
