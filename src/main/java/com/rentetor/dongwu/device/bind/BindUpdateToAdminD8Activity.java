/*
 * Implements a two-step screen that turns a Bluetooth device user into its administrator. Step one
 * collects a name and checks its length; step two collects a password twice. On a match it calls
 * the presenter's loginDevice, then updateToAdmin once loginDeviceSuccess is called back.
 * updateSuccess swaps in a success layout whose button finishes the screen with RESULT_OK.
 * stepType records which step is showing, and the back key uses it to return to step one.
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

public class BindUpdateToAdminD8Activity extends AppCompatActivity implements BindUpdateToAdminD8Contract.View {
    /**
     * Callers receive this code in onActivityResult. RESULT_OK is set only from the success
     * layout's start button.
     */
    public static final int REQUEST_CODE_BIND_DEVICE_D8_2 = 1492;

    private Unbinder mUnbinder;

    private int mType;

    /**
     * 1 means the name step is shown and 2 means the password step. The next button and the back
     * key are the only places that change it.
     */
    private int stepType=1;

    LinearLayout mBindedLayout;

    AppCompatButton mStartButton;

    private BindUpdateToAdminD8Contract.Presenter mPresenter;

    private BleBaseVo mDevice;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.steps_layout1)
    LinearLayout mStepsLayout1;

    @BindView(R.id.steps_layout2)
    LinearLayout mStepsLayout2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.prompt_first1)
    TextView mPromptFirstView1;

    @BindView(R.id.prompt_second)
    TextView mPromptSecondView;

    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;

    @BindView(R.id.input_layout_pwd)
    TextInputLayout input_layout_pwd;

    @BindView(R.id.input_layout_pwd_secd)
    TextInputLayout input_layout_pwd_secd;

    @BindView(R.id.edit_view_name)
    EditText mEditView;

    @BindView(R.id.edit_view_passw)
    EditText edit_view_passw;

    @BindView(R.id.edit_view_passw_secd)
    EditText edit_view_passw_secd;

    @BindView(R.id.next)
    AppCompatButton mNextView;

    @BindView(R.id.next_pwd)
    AppCompatButton next_pwd;

    /**
     * Parsed from the confirmed password and kept, together with bindName, until
     * loginDeviceSuccess sends both to updateToAdmin.
     */
    private long bindPwd;
    private String bindName;

    /**
     * Waiting dialog shown while a device operation is in progress
     */
    AppCompatDialog progressDialog;

    /**
     * Static reference to the live instance. onDestroy clears it only if it still points to this
     * instance, so destroying an older instance cannot wipe a newer one.
     */
    public static Activity mActivity;

    /**
     * The context is cast to Activity for startActivityForResult, so it must be an Activity. The
     * extras class loader is set so the parcelable extra can be unmarshalled.
     */
    public static void start(Context context, BleBaseVo vo) {
        Intent intent = new Intent();
        intent.setClass(context, BindUpdateToAdminD8Activity.class);
        intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        intent.putExtra("extra_ble_device", vo);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BIND_DEVICE_D8_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_update_admin_d8);
        mActivity = this;

        // Must come before any use of the annotated fields, including the toolbar on the next
        // line.
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read with the same key that start writes.
        mDevice = getIntent().<BleBaseVo>getParcelableExtra("extra_ble_device");

        // The new instance is not stored here; mPresenter is only assigned through setPresenter.
        new BindUpdateToAdminD8Presenter(this, mDevice);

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
        mNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty name shows one toast, an invalid name shows
                // another, and only a valid name is stored before the step-two layout is shown.
                String strName = mEditView.getText().toString().trim();
                if (TextUtils.isEmpty(strName)) {
                    showToast(R.string.error_invalid_username_null);
                } else if (!ValidationUtil.isDeviceUserNameValid(mEditView.getText().toString().trim())) {
                    showToast(R.string.error_invalid_input_dev_user);
                } else {
                    bindName = strName;
                    mStepsLayout1.setVisibility(View.GONE);
                    mStepsLayout2.setVisibility(View.VISIBLE);
                    stepType=2;
                }
            }
        });

        next_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old errors are cleared first, so only the first failing check below leaves a
                // message.
                showKeyboard(false);
                input_layout_pwd.setError(null);
                input_layout_pwd_secd.setError(null);
                String strPass = edit_view_passw.getText().toString().trim();
                String strPass_secd = edit_view_passw_secd.getText().toString().trim();
                if (TextUtils.isEmpty(strPass)) {
                    input_layout_pwd.setError(getString(R.string.error_field_required));
                } else if (TextUtils.isEmpty(strPass_secd)) {
                    input_layout_pwd_secd.setError(getString(R.string.error_field_required));
                } else if (!ValidationUtil.isLockPasswordValid(strPass)) {
                    input_layout_pwd.setError(getString(R.string.error_invalid_lockpassword));
                } else if (!ValidationUtil.isLockPasswordValid(strPass_secd)) {
                    input_layout_pwd_secd.setError(getString(R.string.error_invalid_lockpassword));
                } else if (strPass.equals(strPass_secd)) {
                    // The password is parsed only when the phone is in range, so leaving and
                    // retrying keeps the earlier bindPwd until then.
                    if (BLEClientUtil.getDevSession(mDevice).isInRangeWithPhone()) {
                        bindPwd = Long.parseLong(strPass_secd);
                        // Starts the device login with a fixed argument. The flow continues only
                        // if the presenter calls loginDeviceSuccess.
                        mPresenter.loginDevice("123456");
                    } else {
                        showToast(R.string.device_status_offline);
                    }
                } else {
                    // A mismatch marks both fields because either entry could be the wrong one.
                    input_layout_pwd.setError(getString(R.string.password_no_match));
                    input_layout_pwd_secd.setError(getString(R.string.password_no_match));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over whatever screen comes next.
        showKeyboard(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window is not left attached to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mActivity == this) {
            mActivity = null;
        }
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void setPresenter(BindUpdateToAdminD8Contract.Presenter presenter) {
        mPresenter = presenter;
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
        public void afterTextChanged(Editable editable) {
            //为了保证光标在输入的最后面
            mEditView.setSelection(mEditView.length());
            // Because of the line above, the selection start and end are both the end of the text.
            editStart = mEditView.getSelectionStart();
            editEnd = mEditView.getSelectionEnd();
            // The listener is detached while the loop below edits the text, so those deletions do
            // not re-enter afterTextChanged.
            mEditView.removeTextChangedListener(changeStudentNameWatcher);
            // The limit is 9 units as measured by CalculateStringLength. For example, five Chinese
            // characters measure 10, so the error is shown and the loop removes one character,
            // leaving 8.
            if (CalculateStringLength(editable.toString()) > 9) {
                mInputLayout.setError(getString(R.string.error_invalid_changename));
            } else {
                mInputLayout.setError(null);
            }
            // Each pass deletes the character just before the cursor and moves the cursor back
            // one, trimming from the end until the text fits.
            while (CalculateStringLength(editable.toString()) > 9) {
                editable.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            mEditView.setSelection(editStart);
            mEditView.addTextChangedListener(changeStudentNameWatcher);
        }
    };

    /**
     * Counts GBK bytes: ISO8859_1 maps each byte to exactly one char, so the string length equals
     * the byte count. For example, "ab" gives 2, and one Chinese character also gives 2.
     */
    public int CalculateStringLength(String paramString) {
        int i;
        String str= null;
        try {
            str = new String(paramString.getBytes("GBK"), "ISO8859_1");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        }
        i = str.length();
        return i;
    }

    @Override
    public void updateSuccess() {
        // The whole step UI is removed, so the back-key handler's layouts are no longer on screen
        // after success.
        mRootLayout.removeAllViews();
        findBindedView();
    }

    private void findBindedView() {
        // Inflating with a root attaches the layout to mRootLayout and returns that root, which is
        // why the result casts to LinearLayout.
        mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_device_binded, mRootLayout);

        // Only this exact value (compared ignoring case) swaps in the alternate success images.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            ((ImageView) mBindedLayout.findViewById(R.id.img_bg)).setImageResource(R.drawable.bg_bottomb);
            ((ImageView) mBindedLayout.findViewById(R.id.igv)).setImageResource(R.drawable.ic_successb);
        }
        mStartButton = (AppCompatButton) mBindedLayout.findViewById(R.id.start);
        TextView promptView = (TextView) mBindedLayout.findViewById(R.id.prompt);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // Called once the success view is in place, after the admin update has already succeeded.
        mPresenter.noLoginGetParams();
    }

    @Override
    public void showToast(int toastStringId) {
        Toast.makeText(this, toastStringId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showKeyboard(boolean show) {
        // Only the first non-null field of the three is used as the anchor view for the keyboard.
        // Once binding has run, that is mEditView.
        if (mEditView !=null)
        {
            if (show) {
                KeyBoardUtil.showKeyboard(mEditView, this);
            } else {
                KeyBoardUtil.hideKeyboard(mEditView, this);
            }
        }
        else if (edit_view_passw !=null)
        {
            if (show) {
                KeyBoardUtil.showKeyboard(edit_view_passw, this);
            } else {
                KeyBoardUtil.hideKeyboard(edit_view_passw, this);
            }
        }
        else if (edit_view_passw_secd !=null)
        {
            if (show) {
                KeyBoardUtil.showKeyboard(edit_view_passw_secd, this);
            } else {
                KeyBoardUtil.hideKeyboard(edit_view_passw_secd, this);
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Returns early so no dialog window is created or shown for an activity that is finishing
        // or already destroyed.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // Created lazily and made non-cancelable, so the back key cannot dismiss it while a device
        // operation runs.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }
        if (show) {
            // The isShowing checks make repeated show or hide calls harmless.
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
        // Second stage of the flow, using the name from step one and the password from step two.
        mPresenter.updateToAdmin(bindName, bindPwd);
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is the Android back key. On step two it returns to step one instead of
        // closing, and it always consumes the event.
        if (paramInt == 4) {
            if(stepType==2) {
                mStepsLayout1.setVisibility(View.VISIBLE);
                mStepsLayout2.setVisibility(View.GONE);
                stepType = 1;
            }
            else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(paramInt, paramKeyEvent);
    }

}
