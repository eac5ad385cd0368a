/*
 * Walks the user through adding a user to a BLE lock: enter a name, enter and confirm a password,
 * then enroll a fingerprint. The name and password steps are two layouts on one screen, toggled
 * through stepType. Confirming the password logs into the device through the presenter,
 * loginDeviceSuccess then sends the saved name and password, and addName swaps the root layout's
 * content for the fingerprint step. addSuccess, or a failure after two retries, replaces that with
 * a result view whose start button finishes with RESULT_OK. The back key, and the toolbar on the
 * name step, only show a toast.
 */
package com.rentetor.dongwu.device.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;

public class BindAddUserD8Activity extends AppCompatActivity implements BindAddUserD8Contract.View{

    /**
     * Request code used by start(); the caller's onActivityResult gets it with RESULT_OK once the
     * result view's start button is tapped.
     */
    public static final int REQUEST_CODE_BIND_DEVICE_D8_3 = 1493;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.steps_layout1) LinearLayout mStepsLayout1;
    @BindView(R.id.prompt_first1) TextView mPromptFirstView1;
    @BindView(R.id.prompt_second) TextView mPromptSecondView;

    @BindView(R.id.steps_layout2) LinearLayout mStepsLayout2;
    @BindView(R.id.edit_view_passw) EditText edit_view_passw;
    @BindView(R.id.input_layout_pwd) TextInputLayout input_layout_pwd;
    @BindView(R.id.edit_view_passw_secd) EditText edit_view_passw_secd;
    @BindView(R.id.input_layout_pwd_secd) TextInputLayout input_layout_pwd_secd;

    @BindView(R.id.next_pwd) AppCompatButton next_pwd;

    @BindView(R.id.edit_view_name) EditText mEditView;
    @BindView(R.id.next) AppCompatButton mNextView;
    @BindView(R.id.input_layout) TextInputLayout mInputLayout;
    @BindView(R.id.root_layout) LinearLayout mRootLayout;
    /**
     * These views live in layouts inflated at runtime, so Butter Knife neither binds nor clears
     * them; findAddFingerkView and findBindedView assign them.
     */
    AppCompatButton mRetryViewFinger;
    TextView finger_failed;
    AppCompatButton mStartButton;
    TextView mStepTitleFinger;
    TextView mStepPromptFinger;
    TextView mStepPromptFinger1;
    ImageView mStepCoverFingergif;
    LinearLayout mDeviceStepLayoutFinger;
    LinearLayout mBindedLayout;

    /**
     * Always 1 here; passed unchanged to setName and setFinger.
     */
    private int mType;

    private BleBaseVo mDevice;

    /**
     * Held between the password click and loginDeviceSuccess, which sends them with setName once
     * login succeeds.
     */
    private String bindName;
    private long bindPwd;

    private BindAddUserD8Contract.Presenter mPresenter;

    private Unbinder mUnbinder;

    /**
     * Kept from addName so the retry button can call setFinger again with the same values.
     */
    int userId;
    String mName;

    AppCompatDialog progressDialog;

    /**
     * context must be an Activity, since the result is requested through it; the device travels as
     * a parcelable extra under "extra_ble_device", which onCreate reads back, and the extras class
     * loader lets BleBaseVo be unmarshalled.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, BindAddUserD8Activity.class);
        intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        intent.putExtra("extra_ble_device", device);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_BIND_DEVICE_D8_3);
    }

    /**
     * 1 while the name step is shown, 2 on the password step; the toolbar navigation reads it to
     * step back.
     */
    private int stepType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_add_user_d8);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // From the password step the toolbar arrow returns to the name step; on the name step it
        // only shows a toast and the screen stays open.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stepType == 2){
                    mStepsLayout1.setVisibility(View.VISIBLE);
                    mStepsLayout2.setVisibility(View.GONE);
                    stepType = 1;
                }else{
                    showToast(R.string.must_add_owner);
                }
            }
        });
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        mType = 1;
        // The created presenter is not kept here; mPresenter is filled only through setPresenter,
        // which must have run before either button uses it.
        new BindAddUserD8Presenter(this, mDevice);

        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });
        edit_view_passw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });
        edit_view_passw_secd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });
        mEditView.addTextChangedListener(changeStudentNameWatcher);
        // Moving to the password step needs a non-empty name that passes isDeviceUserNameValid.
        mNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String deviceName = mEditView.getText().toString().trim();
                if(TextUtils.isEmpty(deviceName)){
                    showToast(R.string.error_invalid_username_null);
                }else if(!ValidationUtil.isDeviceUserNameValid(deviceName)){
                    showToast(R.string.error_invalid_input_dev_user);
                }else{
                    mStepsLayout1.setVisibility(View.GONE);
                    mStepsLayout2.setVisibility(View.VISIBLE);
                    stepType = 2;
                }
            }
        });

        next_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(false);
                // Errors from an earlier attempt are cleared first, so only the current problem is
                // shown.
                input_layout_pwd.setError(null);
                input_layout_pwd_secd.setError(null);

                String passwd = edit_view_passw.getText().toString().trim();
                String passwdSecd = edit_view_passw_secd.getText().toString().trim();
                // Checks run in order: both fields present, both valid, then equal; a mismatch
                // marks both fields.
                if(TextUtils.isEmpty(passwd)) {
                    input_layout_pwd.setError(getString(R.string.error_field_required));
                }else if(TextUtils.isEmpty(passwdSecd)) {
                    input_layout_pwd_secd.setError(getString(R.string.error_field_required));
                }else if(!ValidationUtil.isLockPasswordValid(passwd)) {
                    input_layout_pwd.setError(getString(R.string.error_invalid_lockpassword));
                }else if(!ValidationUtil.isLockPasswordValid(passwdSecd)) {
                    input_layout_pwd_secd.setError(getString(R.string.error_invalid_lockpassword));
                }else if(passwd.equals(passwdSecd)){
                    // The device must be in range before logging in; otherwise an offline toast is
                    // shown and nothing is stored.
                    if(BLEClientUtil.getDevSession(mDevice).isInRangeWithPhone()){
                        bindName = mEditView.getText().toString().trim();
                        bindPwd = Long.parseLong(passwdSecd);
                        // Log in with the device's factory default password before binding
                        mPresenter.loginDevice("123456");
                    }else {
                        showToast(R.string.device_status_offline);
                    }
                }else{
                    input_layout_pwd.setError(getString(R.string.password_no_match));
                    input_layout_pwd_secd.setError(getString(R.string.password_no_match));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        showKeyboard(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before destruction keeps it from outliving the activity's
        // window; unbind then nulls the bound views.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void setPresenter(BindAddUserD8Contract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Returns the byte count of s in GBK, because re-decoding those bytes as ISO8859_1 yields one
     * char per byte. For example "ab" gives 2 and "中文" gives 4, since each of those characters
     * takes two GBK bytes.
     */
    public int CalculateStringLength(String s) {
        String value = null;
        try {
            value = new String(s.getBytes("GBK"),"ISO8859_1");
        } catch (UnsupportedEncodingException e) {
        }
        return value.length();
    }

    private TextWatcher changeStudentNameWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor is forced to the end, so editStart and editEnd both point there and
            // trimming removes characters from the end.
            mEditView.setSelection(mEditView.length());
            editStart = mEditView.getSelectionStart();
            editEnd = mEditView.getSelectionEnd();
            // The watcher is detached while it edits s, or each delete would call afterTextChanged
            // again.
            mEditView.removeTextChangedListener(changeStudentNameWatcher);
            long length = CalculateStringLength(s.toString());
            if (length > 9) {
                mInputLayout.setError(getString(R.string.error_invalid_changename));
            } else {
                mInputLayout.setError(null);
            }

            // Removes one char before the cursor until the count fits. Example: "abcdefgh" is 8
            // bytes; adding "中" makes 10, so "中" is deleted and the count drops back to 8.
            while (length > 9) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
                length = CalculateStringLength(s.toString());
            }
            mEditView.setSelection(editStart);
            mEditView.addTextChangedListener(changeStudentNameWatcher);
        }
    };

    @Override
    public void addName(int userId, String name) {
        // A userId of 0 is ignored; otherwise the name and password steps are replaced by the
        // fingerprint step and enrollment starts.
        if (userId != 0) {
            this.userId = userId;
            mName = name;
            mRootLayout.removeAllViews();
            findAddFingerkView();
            mPresenter.setFinger(userId, mName, mType);
        }
    }

    @Override
    public void addSuccess() {
        // mDeviceStepLayoutFinger is the root layout, so this clears the fingerprint step before
        // the result view is added.
        mDeviceStepLayoutFinger.removeAllViews();
        findBindedView(true);
    }

    /**
     * Counts retry taps; addFaied gives up once it reaches 2.
     */
    private int retryCount = 0;


    private void findBindedView(boolean success) {
        // inflate with a parent attaches the layout to it and returns that parent, so
        // mBindedLayout is the same view as mDeviceStepLayoutFinger and the lookups below search
        // the newly added content.
        mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binded_d8, mDeviceStepLayoutFinger);
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            ImageView view = mBindedLayout.findViewById(R.id.img_bg);
            view.setImageResource(R.drawable.bg_bottomb);

            ImageView igv = mBindedLayout.findViewById(R.id.igv);
            igv.setImageResource(R.drawable.ic_successb);
        }
        mStartButton = mBindedLayout.findViewById(R.id.start);
        TextView mPromptView = mBindedLayout.findViewById(R.id.prompt);
        finger_failed = mBindedLayout.findViewById(R.id.finger_failed);

        // success is false when enrollment gave up after retries; the result view then shows the
        // finger_failed notice.
        if(success) {
            finger_failed.setVisibility(View.GONE);
        }else {
            finger_failed.setVisibility(View.VISIBLE);
        }
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();

            }
        });
        mPresenter.noLoginGetParams();

    }


    @Override
    public void addFaied() {
        // The first two failures show the retry button, and each tap raises retryCount, so the
        // third failure (retryCount 2) shows the result view with the failure notice.
        if(retryCount >= 2){
            mDeviceStepLayoutFinger.removeAllViews();
            findBindedView(false);
        }else {
            mRetryViewFinger.setVisibility(View.VISIBLE);
        }

    }

    private void findAddFingerkView() {
        // The same inflate rule applies: mDeviceStepLayoutFinger ends up referring to mRootLayout
        // itself, with the fingerprint layout as its content.
        mDeviceStepLayoutFinger = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_finger_d8, mRootLayout);
        mStepTitleFinger = mDeviceStepLayoutFinger.findViewById(R.id.step_title);
        mStepPromptFinger = mDeviceStepLayoutFinger.findViewById(R.id.step_prompt);
        mStepPromptFinger1 = mDeviceStepLayoutFinger.findViewById(R.id.step_prompt_1);
        mRetryViewFinger = mDeviceStepLayoutFinger.findViewById(R.id.retry);
        mStepCoverFingergif = mDeviceStepLayoutFinger.findViewById(R.id.step_cover_gif);
        // Retrying hides the button until the next addFaied and repeats setFinger with the saved
        // userId and name.
        mRetryViewFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCount++;
                mRetryViewFinger.setVisibility(View.GONE);
                mPresenter.setFinger(userId, mName, mType);
            }
        });

    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showKeyboard(boolean show) {
        // While views are bound, mEditView is non-null, so it is the field used; after unbind all
        // three are null and nothing happens.
        if(mEditView != null){
            if (show) {
                KeyBoardUtil.showKeyboard(mEditView, this);
            }else{
                KeyBoardUtil.hideKeyboard(mEditView, this);
            }
        }else if(edit_view_passw != null){
            if (show) {
                KeyBoardUtil.showKeyboard(edit_view_passw, this);
            }else{
                KeyBoardUtil.hideKeyboard(edit_view_passw, this);
            }
        }else if(edit_view_passw_secd != null){
            if (show) {
                KeyBoardUtil.showKeyboard(edit_view_passw_secd, this);
            }else{
                KeyBoardUtil.hideKeyboard(edit_view_passw_secd, this);
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Skips dialog work once the activity is finishing or destroyed. The non-cancelable dialog
        // is made on first use and reused; show and hide act only when its state would change.
        if (isFinishing() || isDestroyed()) return;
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

    @Override
    public void loginDeviceSuccess() {
        // Sends the name and password saved by the password click, now that login has succeeded.
        mPresenter.setName( mType, bindName, bindPwd);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back shows a toast and returns true, so super.onKeyUp never sees it; other keys go to
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {// 返回键
                showToast(R.string.must_add_owner);
            }
            break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }
}
