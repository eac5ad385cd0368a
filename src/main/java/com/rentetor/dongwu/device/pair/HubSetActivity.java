/*
 * Collects a name and time zone for a device whose setup Wi-Fi the phone is joined to, then passes
 * them with the home Wi-Fi password to the presenter. The launching screen sends the hub and
 * device records, the current WifiInfo, the home network name and password and a type string
 * through start, and onCreate reads them back and prefills the name from the SSID. Validation runs
 * in checkField, reached from the next button or the keyboard's next action, and the live SSID
 * decides between initSafelert and initHub. The presenter reports back through the View callbacks:
 * the progress dialog, toasts, success (which swaps in a done layout) or failure (which ends the
 * screen with an error result).
 */
package com.rentetor.dongwu.device.pair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.vo.WifiVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.timezone.TimeZone;
import com.rentetor.dongwu.device.timezone.TimeZoneActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class HubSetActivity extends AppCompatActivity implements HubSetContract.View {

    /**
     * Intent key for the device WifiVo. The other extras use literal keys, which start and
     * onCreate must keep identical.
     */
    private static String EXTRA_WIFI_DEVICE = "extra_wifi_device";
    /**
     * Request code that start passes to startActivityForResult, so the caller receives this
     * screen's result under 502.
     */
    public static int REQUEST_CODE_HUB_INIT = 502;
    /**
     * Result code set by onHubSetFailure, which lets the caller tell a failed setup apart from
     * RESULT_OK and from a plain back press.
     */
    public static int RESULT_CODE_ERROR_100001 = 100001;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.steps_layout)
    LinearLayout mStepsLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.skip)
    TextView mSkipView;

    @BindView(R.id.prompt_first)
    TextView mPromptFirstView;

    @BindView(R.id.prompt_second)
    TextView mPromptSecondView;

    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;

    @BindView(R.id.edit_view)
    EditText mEditView;

    @BindView(R.id.next)
    AppCompatButton mNextView;

    @BindView(R.id.timezone_select)
    TextView mTimezoneView;

    @BindView(R.id.select_timezone_layout)
    TextInputLayout mTimezoneLayout;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.imageview_no)
    ImageView mNoImageView;

    @BindColor(R.color.color_ff770d)
    int mDoorNameColor;

    @BindString(R.string.prompt_set_password_of_home_network)
    String homeNetworkPwd;

    AppCompatDialog progressDialog;

    /**
     * Assigned only through setPresenter. onDestroy and checkField dereference it, so it must be
     * set before the user can press next.
     */
    private HubSetContract.Presenter mPresenter;

    /**
     * Starts as a locale-based default in onCreate and is replaced by the TimeZone returned under
     * request code 180. Its id is what checkField sends.
     */
    private TimeZone timeZone;

    /**
     * Holds the last name that passed checkField, stored just before the presenter call.
     */
    private String hubName;

    /**
     * Home network password from the intent. It is passed to the presenter and saved to
     * preferences on success.
     */
    private String wifiPwd;

    private String wifiName;

    private String type;

    /**
     * Holds the intent's WifiInfo until the first checkField call overwrites it with the current
     * connection, which findBindedView later reads.
     */
    private WifiInfo mWifiInfo;

    private WifiVo mDevice;

    private WifiVo hubWifi;

    /**
     * Both fields are set only by findBindedView, after a successful setup.
     */
    LinearLayout mBindedLayout;
    AppCompatButton mStartButton;

    private Unbinder mUnbinder;

    /**
     * Treats the keyboard's next action as a press of the next button. Returning true consumes the
     * action, so the default focus move does not happen.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                checkField();
                return true;
            }

            return false;
        }

    };

    @OnClick(value = {R.id.next, R.id.timezone_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next:
                checkField();
                break;

            case R.id.timezone_select:
                // A picked zone is applied in onActivityResult, which reads a TimeZone from
                // results under request code 180.
                TimeZoneActivity.startActivityForResult(this);
                break;
        }
    }

    /**
     * Launches the screen for a result, carrying every value onCreate reads. The context must be
     * an Activity because of the cast, or a ClassCastException is thrown.
     */
    public static void start(Context context, WifiVo hubWifi, WifiVo device, WifiInfo wifiInfo,
                             String wifiPassword, String wifiName, String type) {
        Intent intent = new Intent();
        intent.setClass(context, HubSetActivity.class);
        intent.putExtra(EXTRA_WIFI_DEVICE, device);
        intent.putExtra("extra_wifiinfo", wifiInfo);
        intent.putExtra("hub_wifi", hubWifi);
        intent.putExtra("wifi_pwd", wifiPassword);
        intent.putExtra("wifi_name", wifiName);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_HUB_INIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_bind_device);
        // Binding must run before any bound field is touched below. The returned Unbinder is
        // released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        mWifiInfo = getIntent().getParcelableExtra("extra_wifiinfo");
        wifiPwd = getIntent().getStringExtra("wifi_pwd");
        wifiName = getIntent().getStringExtra("wifi_name");
        type = getIntent().getStringExtra("type");

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDevice = getIntent().getParcelableExtra(EXTRA_WIFI_DEVICE);
        hubWifi = getIntent().getParcelableExtra("hub_wifi");

        mTimezoneLayout.setVisibility(View.VISIBLE);

        // getSSID reports a named network wrapped in double quotes, so the quotes are stripped
        // before the SSID is used as the default name. For example, "Hub_12AB" in quotes becomes
        // Hub_12AB.
        mEditView.setText(mWifiInfo.getSSID().replace("\"", ""));
        mEditView.setOnEditorActionListener(mOnEditorActionListener);
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });

        mSkipView.setVisibility(View.GONE);


        mToolbar.setNavigationIcon(R.drawable.ic_back);

        // Focusing the field fires the focus listener above, which opens the keyboard.
        mEditView.requestFocus();

        // The default zone depends only on the locale's country: CN gives China Standard Time, and
        // any other country gives Eastern Standard Time.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
            timeZone = new TimeZone("China Standard Time", "(UTC+08:00) 北京，重庆，香港特别行政区，乌鲁木齐");
        } else {
            timeZone = new TimeZone("Eastern Standard Time", "(UTC-05:00) Eastern Time (US & Canada)");
        }
        mTimezoneView.setText(timeZone.getDisplayName());
        // Removing the key listener stops the field from taking typed input, so the zone changes
        // only through the picker.
        mTimezoneView.setKeyListener(null);
        // Clears the name field's validation error as soon as the name is edited.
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
        // Clears the zone field's error whenever its text changes, including after a picker
        // result.
        mTimezoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTimezoneLayout.setError(null);
            }
        });
        // The only place in this class that constructs a presenter.
        new HubSetPresenter(this, mDevice);

        // When getIsLiberty returns "3", mNoImageView gets another drawable and the bottom bar is
        // shown at full screen width. Any other value shrinks the bar to an invisible 1x1 view
        // pinned to the bottom.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mNoImageView.setImageResource(R.drawable.ic_no_user_selectorb);
        }

        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams recordLayoutParams = new RelativeLayout.LayoutParams(1, 1);
                recordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(recordLayoutParams);
            }
        } else {

            if (bottomLayout != null) {
                int width = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams recordLayoutParams = new RelativeLayout.LayoutParams(width, MyApplication.getBottomHeight());
                recordLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(recordLayoutParams);
            }
        }

    }

    /**
     * Reads the live connection from WifiManager and returns null when the service is unavailable.
     */
    private WifiInfo getConnectWifi() {
        WifiInfo mWifiInfo = null;
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            mWifiInfo = mWifiManager.getConnectionInfo();
        }
        return mWifiInfo;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open while the screen is in the background.
        showKeyboard(false);

    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before the window goes away, so the dialog does not outlive
        // its activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The presenter is told first and the bindings are cleared after, since unbind nulls the
        // view fields.
        mPresenter.onDestroy();
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A result under 501 is passed on to this screen's
        // caller as RESULT_OK, and the screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 180) {
                timeZone = data.getParcelableExtra("timezone");
                mTimezoneView.setText(timeZone.getDisplayName());
            } else if (requestCode == 501) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showKeyboard(boolean show) {
        if (show) {
            KeyBoardUtil.showKeyboard(mEditView, this);
        } else {
            KeyBoardUtil.hideKeyboard(mEditView, this);
        }
    }

    @Override
    public void showProgress(final boolean show) {
        // Skips all dialog work once the activity is finishing or destroyed, because showing a
        // dialog then would fail.
        if (!isFinishing() && !isDestroyed()) {

            // The waiting dialog is created once and reused. The user cannot cancel it, so only
            // showProgress(false) or onDestroy dismisses it.
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }
            if (show) {
                if (!progressDialog.isShowing()) {

                    progressDialog.show();

                }
            } else {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

        }
    }

    @Override
    public void onHubSetSuccess() {
        // Saves the home network name and password under wifi_infor so they persist past this
        // screen.
        SharedPreferences sharedPreferences = getSharedPreferences("wifi_infor", Context.MODE_PRIVATE); //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("wifiPwd", wifiPwd);
        editor.putString("wifiName", wifiName);
        editor.apply();
        // Replaces the whole form with the success layout. mRootLayout is null after unbind, so
        // this step is skipped once the screen is destroyed.
        if (mRootLayout != null) {
            mRootLayout.removeAllViews();
            findBindedView();
        }
    }

    @Override
    public void onHubSetFailure() {
        setResult(RESULT_CODE_ERROR_100001);
        finish();
    }

    @Override
    public void setProgressText(String text) {
        // Has no effect until showProgress(true) has created the dialog.
        if (progressDialog != null) {
            TextView textView = progressDialog.findViewById(R.id.primary_text);
            textView.setText(text);
        }
    }

    @Override
    public void setPresenter(HubSetContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void findBindedView() {
        // Given a parent, inflate attaches the layout to mRootLayout and returns that parent. So
        // mBindedLayout is mRootLayout itself, and the lookups below search the new content.
        mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binded, mRootLayout);

        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            ((ImageView) mBindedLayout.findViewById(R.id.img_bg)).setImageResource(R.drawable.bg_bottomb);
            ((ImageView) mBindedLayout.findViewById(R.id.igv)).setImageResource(R.drawable.ic_successb);
        }

        mStartButton = (AppCompatButton) mBindedLayout.findViewById(R.id.start);

        // The prompt defaults to init_hub_success. An SSID containing hub in one of three
        // spellings picks a tip by getIsLiberty, and one containing safe picks the safe tip. For
        // example, "Hub_12AB" with getIsLiberty "1" shows init_hub_success_tips.
        TextView prompt = (TextView) mBindedLayout.findViewById(R.id.prompt);
        prompt.setText(R.string.init_hub_success);
        if (mWifiInfo.getSSID().contains("hub") || mWifiInfo.getSSID().contains("Hub") || mWifiInfo.getSSID().contains("HUB")) {
            if (MyApplication.getIsLiberty().equalsIgnoreCase("1")) {
                prompt.setText(R.string.init_hub_success_tips);
            } else {
                prompt.setText(R.string.init_hub_success_tips_biue);
            }
        } else if (mWifiInfo.getSSID().contains("safe") || mWifiInfo.getSSID().contains("Safe") || mWifiInfo.getSSID().contains("SAFE")) {
            prompt.setText(R.string.init_safe_success_tips);
        }
        // Returns RESULT_OK to the caller, the same result a 501 reply produces in
        // onActivityResult.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure: the phone must be on a device
     * network, then the name and zone must be non-empty, then the name length is checked, then its
     * characters.
     */
    private void checkField() {
        // Rechecks the live connection on every attempt, since the user may have left the device
        // network after the screen opened.
        mWifiInfo = getConnectWifi();
        if (mWifiInfo == null) {
            // type is compared with equals, so the launching screen must supply a non-null type.
            if (type.equals("safe")) {
                showToast(R.string.safe_netconfig_failed);
            } else {
                showToast(R.string.hub_netconfig_failed);
            }
            return;
        }

        // Only SSIDs containing HUB, hub, Hub, safealert or SafeMonitor count as a device network.
        // Any other network shows the failure toast chosen by type.
        if (mWifiInfo.getSSID().contains("HUB") || mWifiInfo.getSSID().contains("hub") || mWifiInfo.getSSID().contains("Hub") || mWifiInfo.getSSID().contains("safealert") || mWifiInfo.getSSID().contains("SafeMonitor")) {

        } else {
            if (type.equals("safe")) {
                showToast(R.string.safe_netconfig_failed);
            } else {
                showToast(R.string.hub_netconfig_failed);
            }
            return;
        }

        String hubName = mEditView.getText().toString().trim();
        String timezone = mTimezoneView.getText().toString().trim();

        if (TextUtils.isEmpty(hubName)) {
            mInputLayout.setError(getString(R.string.error_field_required));
            return;
        }
        if (TextUtils.isEmpty(timezone)) {
            mTimezoneLayout.setError(getString(R.string.error_field_required));
            return;
        }
        if (!ValidationUtil.isNameValid(hubName)) {
            mInputLayout.setError(getString(R.string.error_field_too_long));
            return;
        }
        if (!ValidationUtil.isAccountOrDeviceName(hubName)) {
            mInputLayout.setError(getString(R.string.error_invalid_input));
            return;
        }

        showKeyboard(false);
        this.hubName = hubName;
        // The suffix is the text after the first underscore of the SSID, with quotes removed:
        // "Hub_12AB" gives 12AB, and "Hub_12AB_x" also gives 12AB. With no underscore, the index
        // fails, the exception is caught and suffix stays null.
        String suffix = null;
        try {
            suffix = mWifiInfo.getSSID().split("_")[1];
            suffix = suffix.replace("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // safealert and SafeMonitor networks go to initSafelert with Constant.Safelert. A garage
        // network, which also needs a hub spelling to pass the earlier check, goes to initSafelert
        // with Constant.Garage. Every other network goes to initHub.
        if (mWifiInfo.getSSID().contains("safealert") || mWifiInfo.getSSID().contains("SafeMonitor")) {
            mPresenter.initSafelert(wifiPwd, this.hubName, suffix, timeZone.getId(), mWifiInfo, mDevice, Constant.Safelert);
        } else if (mWifiInfo.getSSID().contains("garage")) {
            mPresenter.initSafelert(wifiPwd, this.hubName, suffix, timeZone.getId(), mWifiInfo, mDevice, Constant.Garage);
        } else {
            mPresenter.initHub(wifiPwd, this.hubName, suffix, timeZone.getId(), mWifiInfo, mDevice);
        }


    }


}
