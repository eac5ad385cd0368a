/*
 * Drives a screen that adds a user to a BLE device in up to three steps: a name step, a password
 * step, then a finger-enrolment layout swapped into the root view. The activity is the view half
 * of a presenter pair. It validates input and calls the presenter's setName, setFinger or
 * cancelUser. The View methods addName, addSuccess, addFaied, showProgress and showToast are the
 * callbacks the presenter can use to answer. When the intent carries a usable user id, the first
 * two steps are skipped and enrolment starts at once for that user. stepType, userId, mName,
 * addUserId and retryCount are the state shared between the click handlers and these callbacks.
 */
package com.rentetor.dongwu.edit.tabs.user;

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
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;

public class AddUserD8Activity extends AppCompatActivity implements AddUserD8Contract.View {
    /**
     * Both constants are passed to setResult as result codes: the finger one when an existing user
     * was handled or enrolment ended in failure, the other when a new user was added.
     */
    public static final int REQUEST_CODE_USER_ADD_FINGER_D8 = 2010;
    public static final int REQUEST_CODE_USER_ADD_D8 = 201;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.steps_layout1)
    LinearLayout mStepsLayout1;
    @BindView(R.id.prompt_first1)
    TextView mPromptFirstView1;
    @BindView(R.id.prompt_second)
    TextView mPromptSecondView;
    @BindView(R.id.steps_layout2)
    LinearLayout mStepsLayout2;

    @BindView(R.id.edit_view_passw)
    EditText edit_view_passw;
    @BindView(R.id.input_layout_pwd)
    TextInputLayout input_layout_pwd;
    @BindView(R.id.edit_view_passw_secd)
    EditText edit_view_passw_secd;
    @BindView(R.id.input_layout_pwd_secd)
    TextInputLayout input_layout_pwd_secd;
    @BindView(R.id.next_pwd)
    AppCompatButton next_pwd;

    @BindView(R.id.edit_view_name)
    EditText mEditView;
    @BindView(R.id.next)
    AppCompatButton mNextView;
    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;

    /**
     * Finger-step views, assigned only by findAddFingerkView, so they stay null until the
     * enrolment layout is inflated; addFaied relies on mRetryViewFinger being set by then.
     */
    ImageView mStepCoverFinger;
    TextView mStepPromptFinger;
    TextView mStepTitleFinger;
    TextView mStepPromptFinger1;
    AppCompatButton mRetryViewFinger;
    LinearLayout mDeviceStepLayoutFinger;

    private BleBaseVo mDevice;
    private int mType;

    private Unbinder mUnbinder;
    private AddUserD8Contract.Presenter mPresenter;
    AppCompatDialog progressDialog;

    // 1: name step, 2: password step
    private int stepType = 1;
    /**
     * Caps the name at a measured length of 9, using CalculateStringLength, by trimming characters
     * from the end after each edit.
     */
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
            // Moving the cursor to the end makes editStart and editEnd both equal the text length,
            // so the loop below always trims the last character.
            mEditView.setSelection(mEditView.length());
            editStart = mEditView.getSelectionStart();
            editEnd = mEditView.getSelectionEnd();
            // Detached while editing, since s.delete would otherwise re-enter this callback; it is
            // re-attached at the end.
            mEditView.removeTextChangedListener(changeStudentNameWatcher);
            long length = CalculateStringLength(s.toString());
            // The error is judged on the text before trimming, so it appears when an over-long
            // entry is typed even though the loop then cuts it back.
            if (!TextUtils.isEmpty(s.toString().trim()) && length > 9) {
                mInputLayout.setError(AddUserD8Activity.this.getString(R.string.error_invalid_changename));
            } else {
                mInputLayout.setError(null);
            }
            // Removes the last character until the GBK byte length is at most 9; for example, five
            // CJK characters measure 10, so one is dropped, leaving 8.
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
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_d8);
        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepType == 2) {
                    mStepsLayout1.setVisibility(View.VISIBLE);
                    mStepsLayout2.setVisibility(View.GONE);
                    stepType = 1;
                } else {
                    finish();
                }

            }
        });
        mDevice = getIntent().getParcelableExtra("extra_device");
        mType = getIntent().getIntExtra("auth", -1);
        // mPresenter is assigned only in setPresenter, so constructing the presenter must lead to
        // that call before setFinger below uses it.
        new AddUserD8Presenter(this, mDevice);
        addUserId = getIntent().getIntExtra("useid",-1);
        String userName = getIntent().getStringExtra("userName");
        int roleId = getIntent().getIntExtra("roleId",-1);
        // A user id other than -1 (extra missing) or 0 means the user already exists: the name and
        // password steps are replaced by the finger layout and enrolment starts with the passed
        // name and role.
        if (addUserId!=-1 && addUserId!=0){
            mRootLayout.removeAllViews();
            findAddFingerkView();
            mPresenter.setFinger(addUserId,userName,roleId);
        }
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
                // An empty name and an invalid name get different toasts; only a valid name moves
                // to the password step and sets stepType so the navigation button can step back.
                String devUserName = mEditView.getText().toString().trim();
                if (TextUtils.isEmpty(devUserName)) {
                    showToast(R.string.error_invalid_username_null);
                } else {
                    if (ValidationUtil.isDeviceUserNameValid(devUserName)) {
                        mStepsLayout1.setVisibility(View.GONE);
                        mStepsLayout2.setVisibility(View.VISIBLE);
                        stepType = 2;
                    } else {
                        showToast(R.string.error_invalid_input_dev_user);
                    }
                }
            }
        });

        next_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(false);
                input_layout_pwd.setError(null);
                input_layout_pwd_secd.setError(null);
                String password = edit_view_passw.getText().toString().trim();
                String passwordAgain = edit_view_passw_secd.getText().toString().trim();

                // Checks run in a fixed order and each failure returns at once, so only the first
                // problem is flagged: empty fields, then format, then mismatch.
                if (TextUtils.isEmpty(password)) {
                    input_layout_pwd.setError(getString(R.string.error_field_required));
                    return;
                }
                if (TextUtils.isEmpty(passwordAgain)) {
                    input_layout_pwd_secd.setError(getString(R.string.error_field_required));
                    return;
                }
                if (!ValidationUtil.isLockPasswordValid(password)) {
                    input_layout_pwd.setError(getString(R.string.error_invalid_lockpassword));
                    return;
                }
                if (!ValidationUtil.isLockPasswordValid(passwordAgain)) {
                    input_layout_pwd_secd.setError(getString(R.string.error_invalid_lockpassword));
                    return;
                }
                // The password is sent as a long, so text accepted by isLockPasswordValid must
                // parse as a number; the request is only made while the device session reports the
                // phone in range.
                if (password.equals(passwordAgain)) {
                    if (BLEClientUtil.getDevSession(mDevice).isInRangeWithPhone()) {
                        mPresenter.setName(mType,mEditView.getText().toString(), Long.parseLong(passwordAgain));
                    }else {
                        showToast(R.string.device_status_offline);
                    }
                } else {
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
        // Dismissed before the activity goes away so the dialog window is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mUnbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void setPresenter(AddUserD8Contract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Measures length in GBK bytes: GBK encodes ASCII in one byte and CJK characters in two, and
     * ISO8859_1 decodes each byte to one char, so "ab" plus two CJK characters gives 2 + 4 = 6.
     */
    public int CalculateStringLength(String text) {
        String decodeStr = null;
        try {
            decodeStr = new String(text.getBytes("GBK"), "ISO8859_1");
        } catch (UnsupportedEncodingException e) {
        }
        return decodeStr.length();
    }

    /**
     * Id and name of the user created in the new-user flow, stored by addName for the retry and
     * skip buttons.
     */
    int userId;
    String mName;

    /**
     * Id from the "useid" extra; -1 or 0 selects the new-user flow, anything else the finger-only
     * flow.
     */
    private int addUserId;
    @Override
    public void addName(int id, String name) {
        // An id of 0 is ignored and leaves the password step on screen; otherwise the screen
        // switches to enrolment, with mType passed where the existing-user flow passes roleId.
        if (id != 0) {
            userId = id;
            mName = name;
            mRootLayout.removeAllViews();
            findAddFingerkView();
            mPresenter.setFinger(id, mName, mType);

        }
    }

    @Override
    public void addSuccess() {
        // The result code tells the caller which flow finished.
        if (addUserId!=-1 && addUserId!=0){
            setResult(REQUEST_CODE_USER_ADD_FINGER_D8);
            finish();
        }else {
            setResult(REQUEST_CODE_USER_ADD_D8);
            finish();
        }


    }
    /**
     * Counts retry taps; addFaied stops offering retry once it reaches 2.
     */
    private int retryCount = 0;
    @Override
    public void addFaied(int errCode) {
        // Only errCode 1 is retryable. Trace: the first failure at count 0 shows retry, a tap
        // makes 1, the next failure shows it again, a tap makes 2, and a third failure finishes.
        // Every other code finishes at once.
        if (errCode == 1) {
            if (retryCount >= 2) {
                setResult(REQUEST_CODE_USER_ADD_FINGER_D8);
                finish();
            }else {
                mRetryViewFinger.setVisibility(View.VISIBLE);
            }

        }else {
            setResult(REQUEST_CODE_USER_ADD_FINGER_D8);
            finish();
        }
    }

    private void findAddFingerkView() {
        // With a non-null root, inflate attaches the layout to mRootLayout and returns that root,
        // so the lookups below search the whole root view.
        mDeviceStepLayoutFinger = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_finger_d8, mRootLayout);
        mStepTitleFinger = (TextView) mDeviceStepLayoutFinger.findViewById(R.id.step_title);
        mStepPromptFinger = (TextView) mDeviceStepLayoutFinger.findViewById(R.id.step_prompt);
        mStepPromptFinger1 = (TextView) mDeviceStepLayoutFinger.findViewById(R.id.step_prompt_1);
        mRetryViewFinger = (AppCompatButton) mDeviceStepLayoutFinger.findViewById(R.id.retry);
        mStepCoverFinger = (ImageView) mDeviceStepLayoutFinger.findViewById(R.id.step_cover);
        TextView skip = (TextView) mDeviceStepLayoutFinger.findViewById(R.id.skip);
        skip.setVisibility(View.GONE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cancelUser(userId);
            }
        });
        mRetryViewFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted before retrying so addFaied sees the new total; the button stays hidden
                // until the next retryable failure.
                retryCount++;
                mRetryViewFinger.setVisibility(View.GONE);
                // addUserId is -1 or 0 in the new-user flow, so the id returned through addName is
                // used instead.
                if (addUserId!=-1 && addUserId!=0){
                    mPresenter.setFinger(addUserId, getIntent().getStringExtra("userName"), getIntent().getIntExtra("roleId",-1));
                }else {
                    mPresenter.setFinger(userId,mName, mType);
                }

            }
        });
    }

    @Override
    public void showToast(int resid) {
        Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showKeyboard(boolean isNeed) {
        // The first bound field wins, so while mEditView is bound the keyboard calls go through it
        // whichever field has focus.
        if (mEditView != null) {
            if (isNeed) {
                KeyBoardUtil.showKeyboard(mEditView, this);
            } else {
                KeyBoardUtil.hideKeyboard(mEditView, this);
            }
        } else if (edit_view_passw != null) {
            if (isNeed) {
                KeyBoardUtil.showKeyboard(edit_view_passw, this);
            } else {
                KeyBoardUtil.hideKeyboard(edit_view_passw, this);
            }
        } else if (edit_view_passw_secd != null) {
            if (isNeed) {
                KeyBoardUtil.showKeyboard(edit_view_passw_secd, this);
            } else {
                KeyBoardUtil.hideKeyboard(edit_view_passw_secd, this);
            }
        }

    }

    @Override
    public void showProgress(boolean show) {
        // Skipped while finishing or destroyed, since showing a dialog on a dead activity fails.
        // The dialog is built once, made non-cancelable and reused, and show and dismiss are only
        // called when they change its state.
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }

            if (show) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Consuming the Back key-up keeps the hardware key from leaving the screen; stepping back is
     * handled by the toolbar navigation listener.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back key is swallowed
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
