/*
 * Runs a screen that swaps between a login form and a registration form inside one ScrollView,
 * checks user input, and hands valid requests to a LoginContract presenter, whose results come
 * back through the LoginContract.View methods. onCreate constructs a LoginPresenter, which
 * registers itself through setPresenter, so mPresenter must be set before any listener or
 * lifecycle callback uses it. The registration views stay null until the first switchRegister call
 * inflates them through findRegisterView. A Firebase instance-ID token is fetched asynchronously
 * into fcmToken and sent with login requests. The region picker, code verification and password
 * setup run as child activities, and their results come back through onActivityResult.
 */
package com.rentetor.dongwu.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.CloudUserInfo;
import com.eh.servercomm.CloudSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.MainActivity;
import com.rentetor.dongwu.login.country.CountryCodeActivity;
import com.rentetor.dongwu.login.reset.ResetPasswordActivity;
import com.rentetor.dongwu.login.verify.VerifyActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.SoftKeyboardStateHelper;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.widget.RuleAct;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lanretor.tools.cryption.AES;

import java.util.List;
import java.util.Locale;

/**
 * Also listens for soft-keyboard open and close events so the background image can be hidden and
 * then faded back in.
 */
public class LoginActivity extends AppCompatActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener,
        LoginContract.View {

    private static final String TAG = "LoginActivity";

    /**
     * These request codes must stay distinct, because onActivityResult tells the three child
     * activities apart only by them.
     */
    private static final int REQUEST_VERIFY_CODE = 100;
    private static final int REQUEST_SET_PASSWORD = 102;
    private static final int REQUEST_REGION = 150;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.account_layout)
    TextInputLayout mAccountLayout;

    @BindView(R.id.password_layout)
    TextInputLayout mPasswordLayout;

    /**
     * The fields from here to mSwitchLoginView are not bound by ButterKnife. They are assigned by
     * hand in findRegisterView from the inflated register layout and stay null until then.
     */
    Toolbar mToolbar;
    TextView mRegionsSelectView;
    EditText mRegionsCode;
    TextInputLayout mPhoneLayout;
    EditText mPhoneView;
    TextInputLayout mEmailLayout;
    TextInputLayout mCodeLayout;
    EditText mEmailView;
    EditText mCodeView;
    AppCompatButton mSendCodeView;
    AppCompatButton mRegisterView;
    AppCompatButton mSwitchLoginView;

    @BindString(R.string.action_resend)
    String mResendString;

    /**
     * A format string that receives the whole seconds left, computed in MyCountDownTimer.onTick.
     */
    @BindString(R.string.action_resend_with_second)
    String mResendWithSecondString;

    @BindString(R.string.regions_format)
    String mRegionsFormat;

    @BindString(R.string.error_regions_invalid)
    String mRegionsInvalidText;

    @BindView(R.id.account)
    EditText mAccountView;

    @BindView(R.id.password)
    EditText mPasswordView;

    @BindView(R.id.remember_me)
    AppCompatCheckBox mRememberMeView;

    @BindView(R.id.forget_password)
    TextView mForgetPasswordView;

    @BindView(R.id.login)
    AppCompatButton mLoginView;

    @BindView(R.id.switch_register)
    AppCompatButton mSwitchRegisterView;

    @BindView(R.id.img_background)
    ImageView mBackground;

    @BindView(R.id.root_layout)
    View mRootLayout;

    /**
     * Created in onCreate. The listener is added in onResume and removed in onPause and onDestroy,
     * so keyboard callbacks arrive only while the screen is in the foreground.
     */
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    @BindView(R.id.login_layout)
    View mLoginLayout;
    /**
     * Assigned in findRegisterView, like the other registration views above.
     */
    AppCompatCheckBox mProtocolCheckBox;
    View mRegisterLayout;
    TextView mUserProtocol;

    private Unbinder mUnbinder;
    private LoginContract.Presenter mPresenter;
    /**
     * Created lazily by the first showProgress call and reused after that.
     */
    AppCompatDialog progressDialog;

    private String devAddr;
    /**
     * Stays null until the getFcmToken callback stores a token. A login started before then passes
     * the value held at that moment.
     */
    private String fcmToken;
    /**
     * Holds the most recent send-code countdown so onDestroy can cancel it.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Guards findRegisterView, so inflation and listener wiring happen only once per activity
     * instance.
     */
    private boolean mIsRegisterLayoutLoad = false;

    /**
     * One click handler shared by all buttons in the register layout. It is attached in
     * findRegisterView, because those views do not exist before then.
     */
    private View.OnClickListener mRegisterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.regions_select:
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), CountryCodeActivity.class);
                    // Sends the presenter's region list to the picker. The chosen region returns
                    // under REQUEST_REGION.
                    intent.putParcelableArrayListExtra("regions", mPresenter.getRegions());
                    startActivityForResult(intent, REQUEST_REGION);
                    break;
                case R.id.send_code:
                    String emailStr = mEmailView.getText().toString();
                    // The empty check runs first, so a blank field shows "required" rather than
                    // "invalid".
                    if (TextUtils.isEmpty(emailStr) ) {
                        setTextInputError(R.id.email_layout, getString(R.string.error_field_required));
                        WorldToast.getInstance().showToast(getString(R.string.error_field_required));
                        return;
                    }

                    // Accepts either a valid email or a valid phone number. Input is rejected only
                    // when it is neither.
                    if (!ValidationUtil.isEmailValid(emailStr) && !ValidationUtil.isPhoneValid(emailStr)) {
                        setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
                        WorldToast.getInstance().showToast(getString(R.string.error_invalid_email));
                        return;
                    }

                    setTextInputError(R.id.email_layout,null);

                    mPresenter.sendCode(emailStr);

                    // A 60,000 ms countdown that ticks every 1,000 ms. It starts right after
                    // sendCode is called, and its onTick disables the button and shows the seconds
                    // left.
                    mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
                    mCountDownTimer.start();
                    break;
                case R.id.register:
                    attemptRegister();
                    break;
                // A click on the register layout's toolbar also returns to the login form.
                case R.id.switch_login:
                case R.id.toolbar:
                    switchLogin();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or the @BindView lookups find
        // nothing.
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // When the value from getIsLiberty equals "3" (ignoring case), a different background
        // drawable is used.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mBackground.setImageResource(R.drawable.bg_bottomb);
        }
        // The presenter hands itself back through setPresenter
        new LoginPresenter(this);

        // Both login fields share the IME action handler. The account field also opens the
        // keyboard when it gains focus.
        mAccountView.setOnEditorActionListener(mOnEditorActionListener);
        mPasswordView.setOnEditorActionListener(mOnEditorActionListener);
        mAccountView.setOnFocusChangeListener(mOnFocusChangeListener);

        softKeyboardStateHelper = new SoftKeyboardStateHelper(mRootLayout);
        // The DevAddr extra is copied into Constant.devAddr only when it is neither null nor
        // empty. Otherwise any earlier value is kept.
        devAddr = getIntent().getStringExtra("DevAddr");
        if (!(devAddr == null || "".equals(devAddr))) {
            Constant.devAddr = devAddr;
        }

        // Both extras default to 0. A plain launch asks the presenter for the last login account.
        // A sign-out or sign-error launch restores the account from the local database instead.
        int signout = getIntent().getIntExtra("Is_SignOut", 0);
        int signError = getIntent().getIntExtra("Is_SignError", 0);
        if (signout == 0 && signError == 0) {
            if (!MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
                // On a fresh activity fcmToken is still null here, because getFcmToken runs only
                // from onResume, which comes after onCreate. This branch therefore normally goes
                // through getLastLoginAccountToken.
                if (!TextUtils.isEmpty(fcmToken))
                    mPresenter.getLastLoginAccount(fcmToken);
                else {
                    getLastLoginAccountToken();
                }
            } else {
                // When the flag equals "2", no token is fetched and an empty token is passed.
                mPresenter.getLastLoginAccount("");
            }
        } else {
            if (signError == 1) {
                showToast(R.string.session_timeout);
            }

            try {
                // Takes the last entry returned by queryAllCloudUserInfo and decrypts its stored
                // password with the key from CloudSession.
                List<CloudUserInfo> loginInfoList = DBManager.getInstance().queryAllCloudUserInfo();
                if (loginInfoList.size() > 0) {
                    CloudUserInfo info = loginInfoList.get(loginInfoList.size() - 1);
                    String tempPass = AES.Decrypt(info.getPassword(), CloudSession.getInstance().getAESKeyStatic());
                    showRememberAccount(info.getUserAccount(), tempPass, info.getRememberMe());
                } else {
                    // With no stored entries, the account field is filled with the saved user
                    // phone, but only if that phone is non-empty.
                    if (MyApplication.getUserPhone().length() > 0) {
                        mAccountView.setText(MyApplication.getUserPhone());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Watches the registration phone field. Every edit that leaves a valid phone number asks the
     * presenter to verify it.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhoneView.getText().toString();
            if (ValidationUtil.isPhoneValid(phone)) {
                mPresenter.verifyPhone(phone);
            }
        }
    };

    /**
     * The registration email field accepts either form. Email is tested first, so text that is
     * valid as both goes to verifyEmail.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String email = mEmailView.getText().toString();
            if (ValidationUtil.isEmailValid(email)) {

                mPresenter.verifyEmail(email);
            } else if (ValidationUtil.isPhoneValid(email)){

                mPresenter.verifyPhone(email);
            }
        }
    };

    /**
     * Besides re-registering the keyboard listener, this refreshes fcmToken on each resume unless
     * the flag equals "2".
     */
    @Override
    protected void onResume() {
        super.onResume();

        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("2"))
            getFcmToken();
    }

    /**
     * Asynchronous. On failure it logs and leaves fcmToken unchanged. On success with a non-null
     * result it stores the token for later login requests.
     */
    private void getFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getFcmToken failed", task.getException());
                            return;
                        }

                        if (task.getResult() != null) {
                            fcmToken = task.getResult().getToken();
                            Log.d(TAG, "getFcmToken succeeded");
                        }
                    }
                });
    }

    // Fetches the push token first, then loads the last login account with it
    private void getLastLoginAccountToken() {
        // If fetching the token fails, the presenter still gets an empty token. If the fetch
        // succeeds but returns a null result, getLastLoginAccount is not called.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getFcmToken failed", task.getException());
                            mPresenter.getLastLoginAccount("");
                        } else {
                            if (task.getResult() != null) {
                                mPresenter.getLastLoginAccount(task.getResult().getToken());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard before pausing. Removing the listener stops keyboard callbacks while
        // the screen is in the background.
        KeyBoardUtil.hideKeyboard(this);
        softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops its onTick and onFinish from updating views after they
        // are unbound below.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mUnbinder.unbind();

        softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
    }

    @Override
    public void setPresenter(@NonNull LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Cancelled child activities change nothing.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_REGION:
                    String region = data.getStringExtra("region");
                    String code = data.getStringExtra("code");
                    // The region name goes to the label. Setting the code fires the region-code
                    // watcher, and the cursor is moved to the end of the code.
                    updateRegionsSelectText(region);
                    mRegionsCode.setText(code);
                    mRegionsCode.setSelection(code.length());
                    break;
                case REQUEST_VERIFY_CODE:

                    // After verification succeeds, the returned credentials are used to log in
                    // again. This passes "0" where attemptLogin passes "1", and a remember value
                    // of 1.
                    String phone = data.getStringExtra("extra_phone");
                    String password = data.getStringExtra("extra_password");
                    mPresenter.requestLogin(phone, password, "0", 1, fcmToken);
                    break;
                case REQUEST_SET_PASSWORD:
                    // After the password is set, the screen returns to the login form, fills in
                    // the returned phone if there is one, and empties the registration fields.
                    switchLogin();
                    String phoneStr = data.getStringExtra("extra_phone");
                    if (!TextUtils.isEmpty(phoneStr)) {
                        mAccountView.setText(phoneStr);
                        mAccountView.setSelection(phoneStr.length());
                    }

                    clearRegisterInput();
                    break;
            }
        }
    }

    /**
     * Uses the registration views, so it depends on findRegisterView having already run.
     */
    private void clearRegisterInput() {
        mPhoneView.setText("");
        mEmailView.setText("");
        mCodeView.setText("");
    }

    @Override
    public void showProgress(boolean show) {
        // Returns early while the activity is finishing or destroyed, so no dialog is shown or
        // dismissed on a window that is going away.
        if(isFinishing())
            return;
        if(isDestroyed())
            return;

        // The dialog is created once and made non-cancelable, so the user cannot dismiss it while
        // a request is running.
        if (null == progressDialog) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        // Checking isShowing makes repeated show or hide calls harmless.
        if (show) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if(progressDialog.isShowing())
                progressDialog.dismiss();

        }
    }

    @Override
    public void loginResult(final String phone, final String password, String userName, boolean result , String remType){
        // On success, remType decides the next step: "0" opens the main screen and "1" asks for a
        // verification code. Any other value only stores the user data.
        if(result) {

                // Logging in with a different phone than the stored one (compared ignoring case)
                // clears the "B22_Service_" preferences before the new user is saved.
                if (!phone.equalsIgnoreCase(MyApplication.getUserPhone())) {
                    SharedPreferences mySharedPreferences = getSharedPreferences("B22_Service_",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.clear();
                    editor.apply();
                }

                MyApplication.setUserName(userName);
                MyApplication.setUserPhone(phone);
                MyApplication.isLowPower_SafeAlert = false;

                if (remType.equals("0")) {
                    // finish only schedules the activity to close, so the MainActivity launch
                    // below still runs.
                    setResult(RESULT_OK);
                    finish();

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(MainActivity.EXTRA_USERNAME, userName);
                    startActivity(intent);
                } else if (remType.equals("1")) {
                    // The verification result comes back as REQUEST_VERIFY_CODE in
                    // onActivityResult, which repeats the login with the returned credentials.
                    VerifyActivity.startActivityForResult(this, phone, password, REQUEST_VERIFY_CODE);
                }
            } else {
                // On failure the password field gets the error and focus.
                setTextInputError(R.id.password_layout, getString(R.string.error_incorrect_password));
                mPasswordView.requestFocus();
            }


    }

    @Override
    public void registerResult(String phone, String email, boolean result) {

        // On success RegisterActivity is opened to set a password, and it reports back as
        // REQUEST_SET_PASSWORD. On failure focus goes back to the code field.
        if (result) {
            RegisterActivity.startActivityForResult(this, phone, email, REQUEST_SET_PASSWORD);
        } else {
            mCodeView.requestFocus();
        }
    }

    @Override
    public void setTextInputError(int layoutId, @Nullable CharSequence error) {
        // Maps a layout id to its TextInputLayout. An unknown id, or a registration layout that
        // has not been inflated yet, leaves this null, so only the toast step can run.
        TextInputLayout currentLayout = null;
        switch (layoutId) {
            case R.id.account_layout:
                currentLayout = mAccountLayout;
                break;
            case R.id.password_layout:
                currentLayout = mPasswordLayout;
                break;
            case R.id.phone_layout:
                currentLayout = mPhoneLayout;
                break;
            case R.id.email_layout:
                currentLayout = mEmailLayout;
                break;
            case R.id.code_textinputlayout:
                currentLayout = mCodeLayout;
                break;
        }

        if (currentLayout != null) {
            // A null error clears the message and turns error display off. Any other value turns
            // it on and shows the message.
            currentLayout.setErrorEnabled(error != null);
            currentLayout.setError(error);
        }

        // Every non-null error is also shown as a toast. Calls that clear errors with null produce
        // no toast.
        if(error != null) {
            WorldToast.getInstance().showToast(error.toString());
        }
    }

    @Override
    public void switchLogin() {
        // A ScrollView accepts only one direct child, so the current form must be removed before
        // the other is added.
        if(mScrollView != null) {
            mScrollView.removeView(mRegisterLayout);
            mScrollView.addView(mLoginLayout);
            mAccountView.requestFocus();
        }
    }

    @Override
    public void switchRegister() {
        // Inflating first makes sure mRegisterLayout and its fields exist. The login layout's
        // parameters are reused so both forms are laid out alike.
        findRegisterView();
        if(mScrollView != null) {
            mScrollView.removeView(mLoginLayout);
            mScrollView.addView(mRegisterLayout, mLoginLayout.getLayoutParams());
            mEmailView.requestFocus();
        }
    }

    @Override
    public void updateSendCodeButton(CharSequence text) {
        // Called by the presenter. The countdown writes to the same button directly.
        mSendCodeView.setText(text);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(LoginActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(CharSequence text) {
        Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    @OnClick({ R.id.forget_password,  R.id.switch_register, R.id.login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The typed account is passed to the reset screen only when it is a valid phone
            // number. Otherwise an empty string is passed.
            case R.id.forget_password:
                String account = mAccountView.getText().toString();
                String phone = "";
                if (ValidationUtil.isPhoneValid(account)) {
                    phone = account;
                }
                ResetPasswordActivity.start(view.getContext(), phone);
                break;
            case R.id.login:
                attemptLogin();
                break;
            case R.id.switch_register:
                switchRegister();
                break;
        }
    }

    private void findRegisterView() {
        // Inflates the register layout with no parent, because switchRegister attaches it to the
        // ScrollView itself.
        if(!mIsRegisterLayoutLoad) {
            mRegisterLayout = LayoutInflater.from(this).inflate(R.layout.layout_register, null);

            mToolbar = mRegisterLayout.findViewById(R.id.toolbar);
            mRegionsSelectView = mRegisterLayout.findViewById(R.id.regions_select);
            mRegionsCode = mRegisterLayout.findViewById(R.id.regions_code);
            mPhoneLayout = mRegisterLayout.findViewById(R.id.phone_layout);
            mPhoneView = mRegisterLayout.findViewById(R.id.phone);
            mEmailLayout = mRegisterLayout.findViewById(R.id.email_layout);
            mCodeLayout= mRegisterLayout.findViewById(R.id.code_textinputlayout);
            mEmailView = mRegisterLayout.findViewById(R.id.email);
            mCodeView = mRegisterLayout.findViewById(R.id.code);
            mSendCodeView = mRegisterLayout.findViewById(R.id.send_code);
            mRegisterView = mRegisterLayout.findViewById(R.id.register);
            mSwitchLoginView = mRegisterLayout.findViewById(R.id.switch_login);
            mProtocolCheckBox = mRegisterLayout.findViewById(R.id.protocol_checkbox);
            // The protocol box starts checked, so the register button starts enabled. The listener
            // below then keeps the two in sync.
            mProtocolCheckBox.setChecked(true);
            mRegisterView.setEnabled(true);
            mUserProtocol = mRegisterLayout.findViewById(R.id.user_protocol);

            SpannableString span;
            span = new SpannableString(getString(R.string.user_protocol_tv));
            // For the "en" language, the first 14 characters of the protocol text become a link to
            // the English rule URL. Otherwise the first 4 characters link to the other rule URL.
            // Both open RuleAct and color the linked range.
            if (Locale.getDefault().getLanguage().equals("en")) {

                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(LoginActivity.this, RuleAct.class);
                        intent.putExtra("URL", MyApplication.getRuleEn());
                        intent.putExtra("title", "china");
                        startActivity(intent);
                    }
                }, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff770d)), 0, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(LoginActivity.this, RuleAct.class);
                        intent.putExtra("URL", MyApplication.getRuleChina());
                        intent.putExtra("title", "china");
                        startActivity(intent);
                    }
                }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff770d)), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            mUserProtocol.setText(span);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            mUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            mProtocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mRegisterView.setEnabled(true);
                    } else {
                        mRegisterView.setEnabled(false);
                    }
                }
            });

            mSendCodeView.setOnClickListener(mRegisterOnClickListener);
            mRegisterView.setOnClickListener(mRegisterOnClickListener);
            mToolbar.setOnClickListener(mRegisterOnClickListener);
            mSwitchLoginView.setOnClickListener(mRegisterOnClickListener);
            mRegionsSelectView.setOnClickListener(mRegisterOnClickListener);

            mPhoneView.setOnEditorActionListener(mOnEditorActionListener);
            mEmailView.setOnEditorActionListener(mOnEditorActionListener);
            mCodeView.setOnEditorActionListener(mOnEditorActionListener);

            mPhoneView.addTextChangedListener(phoneWatcher);
            mEmailView.addTextChangedListener(emailWatcher);
            mEmailView.setOnFocusChangeListener(mOnFocusChangeListener);

            // Looks up the region for each non-empty code as it is typed. When the field is
            // emptied, "+" is put back with the cursor after it. That new text fires onTextChanged
            // again with "+", which goes through onRegionsCodeChanged.
            mRegionsCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() >= 1) {
                        onRegionsCodeChanged(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        mRegionsCode.setText("+");
                        mRegionsCode.setSelection(1);
                    }
                }
            });

            mIsRegisterLayoutLoad = true;

            // Regions are loaded only after every registration view above has been assigned.
            mPresenter.loadRegions(getApplicationContext());
        }
    }

    @Override
    public void updateRegionsSelectText(CharSequence regionName) {
        // An empty name is replaced with the invalid-region text, then placed into the
        // mRegionsFormat template.
        if(TextUtils.isEmpty(regionName)) {
            regionName = mRegionsInvalidText;
        }
        mRegionsSelectView.setText(String.format(mRegionsFormat, regionName));
    }

    @Override
    public void updatePhoneCode(CharSequence code) {
        // Setting the code fires the region-code watcher, which updates the region label to match.
        mRegionsCode.setText(code);
    }

    private void onRegionsCodeChanged(String inputCode) {
        // If the presenter accepts the code, the label shows the matching region. Otherwise it
        // shows the invalid-region text.
        if(mPresenter.checkRegionsCode(inputCode)) {
            updateRegionsSelectText(mPresenter.findRegionWithCode(inputCode));
        } else {
            updateRegionsSelectText(mRegionsInvalidText);
        }
    }

    @Override
    public void showRememberAccount(String account, String password, int isRemember) {
        mAccountView.setText(account);
        // Only 0 unchecks remember-me. Any other value checks it.
        if (isRemember == 0)
            mRememberMeView.setChecked(false);
        else
            mRememberMeView.setChecked(true);
    }

    @Override
    public void setSendCode(boolean bisenable) {
        if (bisenable) {
            mSendCodeView.setEnabled(true);
            mSendCodeView.setBackgroundResource(R.drawable.btn_corner_selector);
            mSendCodeView.setTextAppearance(LoginActivity.this, R.style.Button);
        } else  {
            mSendCodeView.setEnabled(false);
            mSendCodeView.setBackgroundResource(R.drawable.btn_corner_disable_gray);
            mSendCodeView.setTextAppearance(LoginActivity.this, R.style.Button);
        }
    }

    @Override
    public void clearSp(){
        // Clears the "data" preferences with commit, which writes synchronously, unlike the apply
        // used in loginResult.
        SharedPreferences mySharedPreferences = getSharedPreferences("data",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * An inner class, so its callbacks update the activity's send-code button directly. It returns
     * early while that button field is null.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(mSendCodeView == null)
                return;

            mSendCodeView.setEnabled(false);
            mSendCodeView.setBackgroundResource(R.drawable.btn_corner_disable_gray);
            mSendCodeView.setTextAppearance(LoginActivity.this, R.style.Button);
            // The remaining milliseconds are divided by 1000 with integer division. For example,
            // 59,400 ms shows as 59 seconds.
            mSendCodeView.setText(String.format(mResendWithSecondString, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            if(mSendCodeView == null)
                return;

            // When the countdown ends, the button shows the resend text and is enabled again with
            // the normal background.
            mSendCodeView.setText(mResendString);
            mSendCodeView.setEnabled(true);
            mSendCodeView.setBackgroundResource(R.drawable.btn_corner_selector);
            mSendCodeView.setTextAppearance(LoginActivity.this, R.style.Button);
        }
    }

    /**
     * Shared by the account and email fields. Gaining focus opens the soft keyboard.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                KeyBoardUtil.showKeyboard(v, v.getContext());
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A NEXT action validates the current field and moves focus forward: account to
            // password, phone to email, email to code. Returning true consumes the action, so the
            // IME's default focus move does not also run.
            if(actionId == EditorInfo.IME_ACTION_NEXT) {
                switch (v.getId() ) {
                    case R.id.account:
                        // On NEXT, the account field is checked only for emptiness. Its format is
                        // checked later in attemptLogin.
                        if(TextUtils.isEmpty(v.getText().toString())) {
                            setTextInputError(R.id.account_layout, getString(R.string.error_field_required));
                        }
                        mPasswordView.requestFocus();
                        break;
                    case R.id.email:
                        // Like send-code and register, this check accepts an email or a phone number.
                        if(ValidationUtil.isEmailValid(v.getText().toString()) || ValidationUtil.isPhoneValid(v.getText().toString())) {
                            setTextInputError(R.id.email_layout, null);
                        } else {
                            setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
                        }
                        mCodeView.requestFocus();
                        break;
                    case R.id.phone:
                        if(ValidationUtil.isPhoneValid(v.getText().toString())) {
                            setTextInputError(R.id.phone_layout, null);
                        } else {
                            setTextInputError(R.id.phone_layout, getString(R.string.error_invalid_phone));
                        }
                        mEmailView.requestFocus();
                        break;
                    default:
                        return false;
                }


                return true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                switch (v.getId()) {
                    case R.id.password:
                        attemptLogin();
                        return true;
                    case R.id.code:
                        attemptRegister();
                        return true;
                    default:
                        return false;
                }

            }

            return false;
        }
    };

    private void cancelKeyboard(){
        // Hides the soft keyboard using the decor view's window token. It does nothing if the
        // input service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void attemptLogin() {

        // Clears earlier errors first. Passing null here produces no toast.
        setTextInputError(R.id.account_layout, null);
        setTextInputError(R.id.password_layout, null);


        String account = mAccountView.getText().toString();
        String password = mPasswordView.getText().toString();


        View focusView = null;
        boolean cancel = false;

        // The password is checked before the account. When both fail, focusView ends on the
        // account field, so the topmost bad field gets focus.
        if (TextUtils.isEmpty(password)) {
            setTextInputError(R.id.password_layout, getString(R.string.error_field_required));
            WorldToast.getInstance().showToast(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!ValidationUtil.isPasswordValid(password)) {
            setTextInputError(R.id.password_layout, getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
            WorldToast.getInstance().showToast(getString(R.string.error_invalid_password));
        }

        if (TextUtils.isEmpty(account)) {
            setTextInputError(R.id.account_layout, getString(R.string.error_field_required));
            focusView = mAccountView;
            cancel = true;
            WorldToast.getInstance().showToast(getString(R.string.error_field_required));
        } else if (!ValidationUtil.isPhoneValid(account) && !ValidationUtil.isEmailValid(account)) {
            setTextInputError(R.id.account_layout, getString(R.string.error_invalid_email));
            focusView = mAccountView;
            cancel = true;
            WorldToast.getInstance().showToast(getString(R.string.error_invalid_email));
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            cancelKeyboard();
            // Sends remember-me as 1 when checked and 0 otherwise, together with whatever fcmToken
            // holds at this moment.
            mPresenter.requestLogin(account, password, "1", mRememberMeView.isChecked() ? 1 : 0, fcmToken);
        }
    }

    private void attemptRegister() {
        setTextInputError(R.id.phone_layout, null);
        setTextInputError(R.id.email_layout, null);

        String email = mEmailView.getText().toString();
        String code = mCodeView.getText().toString();

        // The presenter receives "*" for whichever of phone or email was not entered. For example,
        // a valid phone number becomes phone with email set to "*", and a valid email keeps phone
        // as "*".
        String phone = "*";
        // check for a valid email address or phone number.
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(email) ) {
            setTextInputError(R.id.email_layout, getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else {
            email = mEmailView.getText().toString();
            phone = "*";
            if(!ValidationUtil.isEmailValid(email)) {
                if(ValidationUtil.isPhoneValid(email)) {
                    phone = mEmailView.getText().toString();
                    email = "*";
                } else {
                    setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
                    focusView = mEmailView;
                    cancel = true;
                }
            }
        }

        // The code is checked after the contact field, so when both fail, focus goes to the code
        // field.
        if (TextUtils.isEmpty(code)) {
            setTextInputError(R.id.code_textinputlayout, getString(R.string.error_field_required));
            focusView = mCodeView;
            cancel = true;
        } else if(!ValidationUtil.isCodeValid(code)) {
            setTextInputError(R.id.code_textinputlayout, getString(R.string.error_invalid_code));
            focusView = mCodeView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {

            mPresenter.requestRegister(phone, email, code);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // When the keyboard closes, the background is shown again and fades from transparent to
        // opaque over 1000 ms with a decelerating curve.
        mBackground.setVisibility(View.VISIBLE);
        ObjectAnimator backgroundAnim = ObjectAnimator.ofFloat(mBackground,"alpha", 0f, 1f);
        backgroundAnim.setDuration(1000);
        backgroundAnim.setInterpolator(new DecelerateInterpolator());
        backgroundAnim.start();
    }
}
