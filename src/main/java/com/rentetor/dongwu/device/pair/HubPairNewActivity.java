/*
 * Lets the user choose the home Wi-Fi network and type its password, then hands both to
 * HubSetActivity for network setup, but only while the phone itself is joined to a device network.
 * onCreate binds the views, builds a highlighted prompt, sets up a scan dialog and its list, and
 * prefills saved credentials. It then creates the presenter, which registers itself through
 * setPresenter and at once starts a scan that feeds onDeviceAdded. Tapping a row in the dialog
 * copies its SSID into the name field, and Next validates the input and checks the current
 * connection. A success from the setup screen is recorded in preferences and passed on to this
 * screen's caller, as is its error code, before this screen finishes.
 */
package com.rentetor.dongwu.device.pair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
 * Serves both as the row-click listener given to WifiViewBinder and as the contract view that the
 * presenter drives.
 */
public class HubPairNewActivity extends AppCompatActivity implements WifiViewBinder.OnDeviceClickListener, HubPairNewContract.View{

    /**
     * start() uses this request code, so a caller's onActivityResult receives this screen's
     * RESULT_OK or error code under it.
     */
    public static final int REQUEST_CODE_SELECT_WIFI_NEW = 5010;
    /**
     * Format template with one placeholder, filled with the not_support_5g text when mType is
     * "safe".
     */
    @BindString(R.string.prompt_select_home_network_format_long_safelert)
    String mStringSecondSafelert;
    /**
     * The same kind of template, used for every type other than "safe".
     */
    @BindString(R.string.prompt_select_home_network_format_long)
    String mStringSecondHUB;
    /**
     * Colour applied only to the inserted not_support_5g text.
     */
    @BindColor(R.color.color_ff770d)
    int mDoorNameColor;
    /**
     * Checked in onActivityResult: OK starts a scan, and cancel puts an error on the dialog's
     * status line.
     */
    private static final int REQUEST_ENABLE_WIFI = 1;
    MultiTypeAdapter mAdapter;
    /**
     * Backing list for the adapter. Only WifiVo is registered as a row type, and onDeviceAdded
     * casts each entry to WifiVo.
     */
    List<Object> mItems = new ArrayList<>();
    private Unbinder mUnbinder;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.help)
    TextView mHelpView;
    @BindView(R.id.home_wifi_select)
    EditText mWifiEditView;
    @BindView(R.id.wifi_input_layout)
    TextInputLayout mWifiInputLayout;
    @BindView(R.id.pwd_input_layout)
    TextInputLayout mInputLayout;
    @BindView(R.id.edit_view)
    EditText mEditView;
    @BindView(R.id.next)
    AppCompatButton mNextView;
    @BindView(R.id.prompt_second)
    TextView mPromptSecond;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    /**
     * These three views belong to the dialog layout, not the activity, so ButterKnife does not
     * bind them. They stay null until createSelectWifiDialog looks them up.
     */
    RecyclerView mRecyclerView;
    ImageButton mRescanView;
    TextView mStatusView;

    private AlertDialog mAlertDialog;

    private HubPairNewContract.Presenter mPresenter;
    /**
     * Connection info of the phone, refreshed in onResume and read again in checkField just before
     * it is used.
     */
    private WifiInfo mWifiInfo;
    /**
     * Comes from the "extra_type" extra. "safe" selects the alternate prompt and failure toast,
     * and the value is also passed on to HubSetActivity.
     */
    private String mType;
    private WifiVo hubWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because ButterKnife.bind searches the decor
        // view and also fills the string and colour fields that the prompt code below uses.
        setContentView(R.layout.activity_home_network);
        //绑定
        mUnbinder = ButterKnife.bind(this);
        mType = getIntent().getStringExtra("extra_type");
        // s is inserted into the template, and its length is also the length of the coloured span.
        String s = getString(R.string.not_support_5g);
       // Both branches format the template with s and colour only the inserted part. The span
       // start comes from where the placeholder sits in the unformatted template.
       if(mType.equals("safe")){
           //格式化字符串
           String msg = String.format(mStringSecondSafelert, s);
           //非格式化字符串
           SpannableString spannableString = new SpannableString(msg);
           String language = Locale.getDefault().getLanguage();
           // This is the unformatted template, so its length locates the placeholder, not the
           // length of the formatted text.
           String channel = getString(R.string.prompt_select_home_network_format_long_safelert);//用于获取5G的开始字符
           if(language.equals("en")) {
               // For English the placeholder is taken to start three characters before the
               // template's end. With the template "Use Wi-Fi %s." of length 13 the span starts at
               // 10, and with s "XYZ" it ends at 13. INCLUSIVE_EXCLUSIVE colours text later
               // inserted at the start but not text added at the end.
               spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), channel.length() - 3,
                       channel.length()-3+s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           } else {
               // Fixed offsets assume the translated template puts the placeholder at index 3.
               // With an 8-char s the highlight runs 3 to 11, covering the inserted text.
               spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), 3, s.length() + 3,
                       Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           }
           mPromptSecond.setText(spannableString);
       }else{
           //格式化字符串
           String msg = String.format(mStringSecondHUB, s);
           //非格式化字符串
           SpannableString spannableString = new SpannableString(msg);
           String language = Locale.getDefault().getLanguage();
           if(language.equals("en")) {
               // The end uses -3 like the start, so the span covers s exactly. For
               // example, template 40 and s 12 give 37 to 49. Both language branches apply the
               // same offsets.
               spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), mStringSecondHUB.length() - 3,
                       mStringSecondHUB.length()-3+s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           } else {
               spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), mStringSecondHUB.length() - 3,
                       mStringSecondHUB.length()-3+s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
           }
           mPromptSecond.setText(spannableString);
       }
        mToolbar.setTitle(R.string.select_home_network);
        setSupportActionBar(mToolbar);
        // Back finishes without setResult, so the caller receives RESULT_CANCELED.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must run before the adapter setup below, because mRecyclerView only exists once the
        // dialog view is inflated.
        createSelectWifiDialog();
        //设置适配器
        mAdapter = new MultiTypeAdapter(mItems);
        // WifiViewBinder renders each WifiVo and reports taps back to onDeviceClicked through this
        // activity.
        mAdapter.register(WifiVo.class, new WifiViewBinder(this, R.drawable.ic_wifi));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a one-pixel grey divider between rows.
        DividerItemDecoration did = new DividerItemDecoration(1,
                new ColorDrawable(ContextCompat.getColor(this, R.color.color_dddddd)));
        did.setHeight(1);
        mRecyclerView.addItemDecoration(did);
        mRecyclerView.setAdapter(mAdapter);

        mToolbar.setNavigationIcon(R.drawable.ic_back);

        // The password field starts empty, masked, with a visibility toggle, and focused. A saved
        // password read below replaces the empty text.
        mInputLayout.setError(null);
        mEditView.setHint(R.string.prompt_password_of_home_network_format);
        mEditView.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInputLayout.setPasswordVisibilityToggleEnabled(true);
        mEditView.setText("");
        mEditView.requestFocus();//获取焦点

        //读取wifi名称和密码
        //从xml文件中读取
        SharedPreferences sp = this.getSharedPreferences("wifi_infor", MODE_PRIVATE);
        // A missing key reads as the default given here, and the check below then leaves the field
        // as it is.
        String wifiName = sp.getString("wifiName", "");
        String wifiPwd = sp.getString("wifiPwd", "");

        if (!TextUtils.isEmpty(wifiName) && !wifiName.equals("")) {
            mWifiEditView.setText(wifiName);
        }
        if (!TextUtils.isEmpty(wifiPwd) && !wifiPwd.equals("")) {
            mEditView.setText(wifiPwd);
        }
        // Any edit clears the error that a failed Next left on the name field.
        mWifiEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mWifiInputLayout.setError(null);
            }
        });
        // Likewise clears the password error once the user edits the password.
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

        // Created last, once the adapter and dialog views exist. The constructor calls
        // setPresenter and then starts a scan whose callbacks reach mAdapter and mStatusView
        // straight away. The instance stays reachable only through mPresenter.
        new HubPairNewPresenter(this, this);

        //根据版本配置页面
        //判断 3.0   2.0
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            // Unless getIsLiberty returns "3" (compared ignoring case), the bottom layout is
            // hidden and shrunk to one pixel at the bottom so it takes no space.
            if (bottomLayout!=null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                //缩小为1像素
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1,1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else {
            // For "3" the layout is shown at full screen width and at the height MyApplication
            // reports, pinned to the bottom.
            if (bottomLayout!=null) {
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,  MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //设置大小
                bottomLayout.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * context must be an Activity, since it is cast for startActivityForResult. type reaches
     * onCreate as the "extra_type" extra.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, HubPairNewActivity.class);
        intent.putExtra("extra_type", type);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SELECT_WIFI_NEW);

    }

    /**
     * Uses the application context for WifiManager. Returns null only when the service is
     * unavailable, and otherwise returns the current connection info.
     */
    private WifiInfo getConnectWifi(){
        //获取wifimanage对象
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager!=null) {
            return  wifiManager.getConnectionInfo();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views, so any callback arriving after this finds those fields null.
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_ENABLE_WIFI is handled here. The setup screen's result is checked
        // separately below, whatever the request code.
        switch (requestCode) {
            case REQUEST_ENABLE_WIFI: {
                if (resultCode == RESULT_OK) {
                    mPresenter.startScan();
                } else if (resultCode == RESULT_CANCELED) {
                    mStatusView.setText(R.string.error_request_bluetooth);
                }
                break;
            }
            default:
                break;
        }

        // 保存是否初始化成功状态
        if (resultCode == RESULT_OK && requestCode ==HubSetActivity.REQUEST_CODE_HUB_INIT){
            //写入xml中
            SharedPreferences sp = this.getSharedPreferences("hub_settings", MODE_PRIVATE);
            // A successful setup stores bind_status "1" in "hub_settings", then reports RESULT_OK
            // upward and closes this screen.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("bind_status", "1");
            editor.apply();
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == HubSetActivity.RESULT_CODE_ERROR_100001 && requestCode ==HubSetActivity.REQUEST_CODE_HUB_INIT) {
            // The RESULT_CODE_ERROR_100001 code is passed through unchanged so the caller can
            // react to it.
            setResult(HubSetActivity.RESULT_CODE_ERROR_100001);
            finish();
        }
    }


    @Override
    public void setPresenter(HubPairNewContract.Presenter presenter) {
        mPresenter = presenter;

    }

    /**
     * Builds the picker dialog once. It is only shown on the image_select_wifi click, but its list
     * and status view receive scan updates from creation on.
     */
    public void createSelectWifiDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_wifi, null);
        mStatusView = view.findViewById(R.id.status);
        mRescanView = view.findViewById(R.id.rescan);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Rescan goes through start, so Wi-Fi is switched on if needed before the list is cleared
        // and refilled.
        mRescanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.start();
            }
        });

        // The inflated view has no parent and becomes the dialog's content.
        mAlertDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setView(view)
                .create();
        // Asks for the soft keyboard whenever the dialog is visible.
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * true shows the prompt to search nearby, and false shows the searching message. The presenter
     * sends false when a scan starts and true ten seconds later.
     */
    @Override
    public void updateScanStatus(boolean stop) {
        if (mStatusView != null) {
            mStatusView.setText(stop ? R.string.prompt_search_nearby : R.string.prompt_searching);
        }
    }

    @Override
    public void updateWifiStatus(int resId) {
        mStatusView.setText(resId);
    }

    @Override
    public void onDeviceAdded(WifiVo vo) {
        // Both cached and fresh results pass through here, so a network whose SSID is already
        // listed is skipped. With [A, B] listed, adding B changes nothing, while C is appended at
        // index 2 and that position is notified.
        for (int i=0; i<mItems.size(); i++){
            WifiVo v = (WifiVo)mItems.get(i);
            if (v==null || v.getSsid().equals(vo.getSsid())) {
               return;
            }
        }
        mItems.add(vo);
        mAdapter.notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public void onDeviceRemoved(WifiVo vo) {
        // The position is read before removal so the adapter is told the row's old index. Matching
        // uses equals, not the SSID.
        int pos = mItems.indexOf(vo);
        if (pos != -1) {
            mItems.remove(vo);
            mAdapter.notifyItemRemoved(pos);
        }
    }

    @Override
    public void onDeviceRemovedAll() {
        // Size is read before clear. Afterwards it would be 0 and the adapter would be told that
        // nothing was removed.
        int count = mItems.size();
        mItems.clear();
        mAdapter.notifyItemRangeRemoved(0, count);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestWifiEnable() {
    }

    public void showToastLong(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceClicked(WifiVo vo) {
        // Closes the dialog and fills the name field, which in turn clears that field's error
        // through its watcher.
        mAlertDialog.dismiss();
        mWifiEditView.setText(vo.getSsid());
    }

    @Override
    public void onStartPairResult(WifiVo vo, boolean result) {
        // Only a failure is reported. Success leaves the screen as it is.
        if (!result) {
            showToast(R.string.error_bond_fail);
        }
    }

    @OnClick({R.id.help, R.id.image_select_wifi, R.id.next})
    public void onViewClicked(View view) {
        // The generated binding routes clicks here for the ids listed in @OnClick.
        switch (view.getId()) {
            case R.id.next:
                checkField();
                break;
            case R.id.image_select_wifi:
                //在wifi文件中选择wifi
                mAlertDialog.show();
                // Each opening restarts the scan, so the list is cleared and rebuilt from the
                // current surroundings.
                mPresenter.start();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one error shows: empty name,
     * then name validity, then password validity.
     */
    private void checkField() {
        String wifi = mWifiEditView.getText().toString();
        String pwd = mEditView.getText().toString();

        // Validate the network name and the password.
        if (TextUtils.isEmpty(wifi)) {
            mWifiInputLayout.setError(getString(R.string.error_field_required));
        } else if (!ValidationUtil.isNameValid(wifi)) {
            mWifiInputLayout.setError(getString(R.string.error_field_too_long));
        } else if (!ValidationUtil.isPasswordValidForWifi(pwd)) {
            mInputLayout.setError(getString(R.string.error_invalid_password));
        } else {
            mWifiInputLayout.setError(null);
            mInputLayout.setError(null);

            // Hides the keyboard before leaving for the setup screen.
            showKeyboard(false);
            // Only the typed name goes into vo. The password travels separately as pwd.
            WifiVo vo = new WifiVo(wifi);//获取密码和wifi名称
            //在wifi文件看那个是否选中的是HUB
            mWifiInfo = getConnectWifi();

            // The phone's current connection must have an SSID containing one of these substrings,
            // each matched case-sensitively. getSSID usually returns the name in quotes, which
            // contains ignores. For example, HUB_12 passes and HomeNet does not.
            if (mWifiInfo.getSSID().contains("HUB") || mWifiInfo.getSSID().contains("hub") || mWifiInfo.getSSID().contains("Hub") || mWifiInfo.getSSID().contains("safealert") ||  mWifiInfo.getSSID().contains("SafeMonitor")) {
                //连接到指定的HUB,开始获取配网token ,设置配网
                HubSetActivity.start(this, hubWifi, vo, mWifiInfo, pwd, wifi, mType);
            } else {
                // Any other connection gets a long failure toast, with the wording chosen by
                // mType.
                if (mType.equals("safe")) {
                    showToastLong(R.string.safe_netconfig_failed);
                } else {
                    showToastLong(R.string.hub_netconfig_failed);
                }
            }
        }
    }


    /**
     * Returns whether the GPS provider is enabled in LocationManager.
     */
    private static boolean checkGPSIsOpen(Context context) {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * true shows and false hides the soft keyboard, with the password field as its anchor.
     */
    public void showKeyboard(boolean flag) {
        if (flag) {
            KeyBoardUtil.showKeyboard(mEditView, this);
        } else {
            KeyBoardUtil.hideKeyboard(mEditView, this);
        }
    }

    /**
     * Refreshes the connection info each time the screen returns, for example after the user
     * switched networks in system settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWifiInfo = getConnectWifi();
    }
}
