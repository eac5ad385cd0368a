/*
 * Drives a combined sign-in and sign-up screen. It checks what the user types, passes requests to
 * the presenter held in mPresenter, and reacts when the presenter calls back through the
 * LoginContractNew.View methods such as loginResult, registerResult and setTextInputError. The
 * sign-in form comes from the bound layout. The sign-up form is inflated on first use and swapped
 * into the same ScrollView in its place. Results from the verify, register and region-picker
 * screens come back through onActivityResult and feed the next presenter call, while a keyboard
 * listener hides the background image whenever the soft keyboard is open.
 */
package com.rentetor.dongwu.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.rentetor.dongwu.widget.RuleAct;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretor.tools.cryption.AES;

import java.util.List;
import java.util.Locale;

public class LoginActivityNew extends AppCompatActivity implements SoftKeyboardStateHelper.SoftKeyboardStateListener,
        LoginContractNew.View {

    private static final String TAG = "LoginActivityNew";

    @BindView(R.id.account)
    EditText mAccountView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.account_layout)
    TextInputLayout mAccountLayout;
    @BindView(R.id.password_layout)
    TextInputLayout mPasswordLayout;
    @BindView(R.id.forget_password)
    TextView mForgetPasswordView;
    @BindView(R.id.login)
    AppCompatButton mLoginView;
    @BindView(R.id.switch_register)
    AppCompatButton mSwitchRegisterView;
    @BindView(R.id.login_layout)
    View mLoginLayout;
    @BindView(R.id.root_layout)
    View mRootLayout;
    /**
     * Not bound by ButterKnife; it and the unannotated sign-up views below stay null until
     * findRegisterView inflates the sign-up layout.
     */
    View mRegisterLayout;
    @BindView(R.id.remember_me)
    AppCompatCheckBox mRememberMeView;
    @BindView(R.id.img_background)
    ImageView mBackground;
    /**
     * Found only inside the inflated sign-up layout, where a tap on it returns to the sign-in
     * form.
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
    /**
     * Created lazily by showProgress and reused for every later show or hide.
     */
    AppCompatDialog progressDialog;

    AppCompatButton mSendCodeView;
    AppCompatButton mRegisterView;
    AppCompatButton mSwitchLoginView;
    AppCompatCheckBox mProtocolCheckBox;
    TextView mUserProtocol;
    TextView mPrivacyPolicy;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindString(R.string.regions_format)
    String mRegionsFormat;
    @BindString(R.string.error_regions_invalid)
    String mRegionsInvalidText;

    /**
     * Assigned only through setPresenter; the login, register, send-code and region lookups all go
     * through it.
     */
    private LoginContractNew.Presenter mPresenter;
    private Unbinder mUnbinder;

    /**
     * Guards findRegisterView so the sign-up layout is inflated and its listeners attached once,
     * however many times the user switches forms.
     */
    private boolean mIsRegisterLayoutLoad = false;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * DevAddr extra from the launching intent; a non-empty value is also copied into the static
     * Constant.devAddr.
     */
    private String devAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loginnew);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Binding must happen after setContentView and before any bound view is used below.
        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        // The new presenter is not stored here; mPresenter is filled only by setPresenter, so the
        // mPresenter calls further down rely on that callback having run.
        new LoginPresenterNew(this);

        mAccountView.setOnEditorActionListener(mOnEditorActionListener);
        mPasswordView.setOnEditorActionListener(mOnEditorActionListener);
        mAccountView.setOnFocusChangeListener(mOnFocusChangeListener);

        // Listens on mRootLayout; the listener is attached in onResume and removed in onPause, so
        // keyboard callbacks arrive only while this screen is in front.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(mRootLayout);

        devAddr = getIntent().getStringExtra("DevAddr");
        // A missing or empty extra leaves Constant.devAddr as it was.
        if(devAddr!=null&&!"".equals(devAddr)){
            Constant.devAddr = devAddr;
        }
        // Both extras default to 0; either one being non-zero takes the sign-out or session-error
        // path instead of the normal start.
        int isSignOut = this.getIntent().getIntExtra("Is_SignOut", 0);
        int isSignError = this.getIntent().getIntExtra("Is_SignError", 0);

        if (isSignOut != 0 || isSignError != 0) {
            // Only an error value of exactly 1 shows the timeout toast; other non-zero values
            // prefill silently.
            if (isSignError == 1) {
                showToast(R.string.session_timeout);
            }
            try {
                // The last stored row is treated as the current user, e.g. three stored rows give
                // index 2; an empty table skips prefilling.
                List<CloudUserInfo> userinfoList = DBManager.getInstance().queryAllCloudUserInfo();
                if (userinfoList.size() > 0) {
                    CloudUserInfo nowUser = userinfoList.get(userinfoList.size() - 1);
                    // The stored password is decrypted with the session's AES key; any exception
                    // in this block, decryption included, is printed and the form stays unfilled.
                    String password = AES.Decrypt(nowUser.getPassword(), CloudSession.getInstance().getAESKeyStatic());
                    showRememberAccount(nowUser.getUserAccount(),password, nowUser.getRememberMe());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On a normal start the last account is requested from the presenter rather than read
            // from the database here.
            mPresenter.getLastLoginAccount();


        }

        // The comparison ignores case; only the value "3" switches the background drawable.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mBackground.setImageResource(R.drawable.bg_bottomb);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on leaving the screen, and keyboard callbacks stop with the
        // listener removal.
        KeyBoardUtil.hideKeyboard(this);
        softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings; bound fields must not be used after this point.
        mUnbinder.unbind();
        softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
    }

    @OnClick({R.id.forget_password, R.id.login, R.id.switch_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.forget_password:
                String account = mAccountView.getText().toString();
                if (!ValidationUtil.isPhoneValid(account)) {
                    account = "";
                }
                ResetPasswordActivity.start(view.getContext(), account);
                break;
            case R.id.login:
                attemptLogin();
                break;
            case R.id.switch_register:
                switchRegister();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(LoginContractNew.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Answer from the VerifyActivity that loginResult opens for type "1". Login is
                // requested again with type "0" and remember-me 1, so a successful reply of type
                // "0" leads to MainActivity.
                case 100: { // Verify
                    String phone = data.getStringExtra("extra_phone");
                    String password = data.getStringExtra("extra_password");
                    mPresenter.requestLogin(phone, password, "0", 1);
                    break;
                }
                case 102: { // Register
                    // Answer from the RegisterActivity started in registerResult. It returns to
                    // the sign-in form, prefills the new phone with the cursor at its end, and
                    // empties the sign-up fields.
                    switchLogin();
                    String phone = data.getStringExtra("extra_phone");
                    if (!TextUtils.isEmpty(phone)) {
                        mAccountView.setText(phone);
                        mAccountView.setSelection(phone.length());
                    }
                    clearRegisterInput();
                    break;
                }
                case 150: { // Select Regions
                    // Answer from CountryCodeActivity, opened from the region selector. Setting
                    // the code text also fires the region-code watcher, which repeats the region
                    // lookup.
                    String region = data.getStringExtra("region");
                    String code = data.getStringExtra("code");
                    updateRegionsSelectText(region);
                    mRegionsCode.setText(code);
                    mRegionsCode.setSelection(code.length());


                    break;
                }

            }
        }
    }

    private void clearRegisterInput() {
        // These views exist only after findRegisterView has run. This is reached from the register
        // result, which only the sign-up form can start.
        mPhoneView.setText("");
        mEmailView.setText("");
        mCodeView.setText("");
    }

    @Override
    public void showProgress(boolean show) {
        // Once the activity is finishing or destroyed, late presenter callbacks neither create nor
        // touch the dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once and made non-cancelable, so back press cannot dismiss it while a request
        // runs.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }
        // The isShowing checks make repeated show(true) or show(false) calls have no further
        // effect.
        if (show) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }


    @Override
    public void loginResult(String account, String password, String userName, boolean result, String type) {

        if (result) {
            // On type "0" this screen returns RESULT_OK, closes and starts MainActivity with the
            // user name. On type "1" it opens the verification screen with request code 100. A
            // true result with any other type does nothing.
            if (type.equals("0")) {
                setResult(Activity.RESULT_OK);
                finish();
                Intent intent = new Intent(LoginActivityNew.this, MainActivity.class);
                intent.putExtra(MainActivity.EXTRA_USERNAME, userName);
                startActivity(intent);
            } else if (type.equals("1")) {
                VerifyActivity.startActivityForResult(LoginActivityNew.this, account, password, 100);
            }

        } else {
            // Every failed login appears as an incorrect-password error under the password field,
            // which then takes focus.
            setTextInputError(R.id.password_layout, getString(R.string.error_incorrect_password));
            mPasswordView.requestFocus();
        }

    }

    /* Register */
    @Override
    public void registerResult(String phone, String password, boolean result) {
        if (result) {
            // Success passes phone and password to RegisterActivity with request code 102; failure
            // sends focus back to the code field.
            RegisterActivity.startActivityForResult(LoginActivityNew.this, phone, password, 102);
        } else {
            mCodeView.requestFocus();
        }
    }

    @Override
    public void setTextInputError(int layout, CharSequence error) {
        // Unknown layout ids, and sign-up layouts not yet inflated, leave inputLayout null so the
        // call does nothing.
        TextInputLayout inputLayout = null;
        switch (layout) {
            case R.id.account_layout: {
                inputLayout = mAccountLayout;
                break;
            }
            case R.id.password_layout: {
                inputLayout = mPasswordLayout;
                break;
            }
            case R.id.phone_layout: {
                inputLayout = mPhoneLayout;
                break;
            }
            case R.id.email_layout: {
                inputLayout = mEmailLayout;
                break;
            }
            case R.id.code_textinputlayout: {
                inputLayout = mCodeLayout;
                break;
            }
            default:
                break;
        }
        if (inputLayout != null) {
            // Passing null both clears the message and turns error mode off, which removes the
            // space the error line takes.
            inputLayout.setErrorEnabled(error != null);
            inputLayout.setError(error);
        }
    }

    @Override
    public void switchLogin() {
        // mScrollView is null after the unbind in onDestroy, so late calls stop here.
        if (mScrollView == null) {
            return;
        }
        // A ScrollView may host only one direct child, so the current form is removed before the
        // other is added.
        mScrollView.removeView(mRegisterLayout);
        mScrollView.addView(mLoginLayout);
        mAccountView.requestFocus();
    }

    @Override
    public void switchRegister() {
        findRegisterView();
        if (mScrollView == null) {
            return;
        }
        mScrollView.removeView(mLoginLayout);
        // The sign-up form reuses the sign-in form's layout params so it sits in the ScrollView
        // the same way.
        mScrollView.addView(mRegisterLayout, mLoginLayout.getLayoutParams());
        mEmailView.requestFocus();
    }

    @Override
    public void updateSendCodeButton(CharSequence text) {
        mSendCodeView.setText(text);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void findRegisterView() {
        if (!mIsRegisterLayoutLoad) {
            // Inflated without a parent; it gets one only when switchRegister adds it to the
            // ScrollView.
            mRegisterLayout = LayoutInflater.from(this).inflate(R.layout.layout_registernew, null);
            mToolbar = mRegisterLayout.findViewById(R.id.toolbar);

            mRegionsSelectView = mRegisterLayout.findViewById(R.id.regions_select);
            mRegionsCode = mRegisterLayout.findViewById(R.id.regions_code);
            mPhoneLayout = mRegisterLayout.findViewById(R.id.phone_layout);
            mPhoneView = mRegisterLayout.findViewById(R.id.phone);
            mEmailLayout = mRegisterLayout.findViewById(R.id.email_layout);
            mCodeLayout = mRegisterLayout.findViewById(R.id.code_textinputlayout);
            mEmailView = mRegisterLayout.findViewById(R.id.email);
            mCodeView = mRegisterLayout.findViewById(R.id.code);
            mSendCodeView = mRegisterLayout.findViewById(R.id.send_code);
            mRegisterView = mRegisterLayout.findViewById(R.id.register);
            mSwitchLoginView = mRegisterLayout.findViewById(R.id.switch_login);
            mProtocolCheckBox = mRegisterLayout.findViewById(R.id.protocol_checkbox);
            // Sign-up starts with the agreement unchecked and the register button disabled; the
            // checkbox listener below is the only code that enables it.
            mProtocolCheckBox.setChecked(false);
            mRegisterView.setEnabled(false);

            mUserProtocol = mRegisterLayout.findViewById(R.id.user_protocol);
            mPrivacyPolicy = mRegisterLayout.findViewById(R.id.privacy_policy);
            SpannableString spannableString = new SpannableString(getString(R.string.user_protocol_tv));
            String language = Locale.getDefault().getLanguage();
            // English text gets a link span over its first 14 characters, any other language over
            // its first 4. Both spans open RuleAct with a URL and the "china" title.
            if (language.equals("en")) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(LoginActivityNew.this, RuleAct.class);
                        intent.putExtra("URL", "https://www.company-one.example/protocolpage/index.html");
                        intent.putExtra("title", "china");
                        startActivity(intent);
                    }
                };
                // EXCLUSIVE_EXCLUSIVE keeps the clickable range from growing when text is inserted
                // at either edge.
                spannableString.setSpan(clickableSpan, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff770d));
                spannableString.setSpan(colorSpan3, 0, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(LoginActivityNew.this, RuleAct.class);
                        intent.putExtra("URL", "https://ls.company-two.example/protocolpage/index.html");
                        intent.putExtra("title", "china");
                        startActivity(intent);
                    }
                };
                spannableString.setSpan(clickableSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff770d));
                spannableString.setSpan(colorSpan3, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            mUserProtocol.setText(spannableString);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
            mUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableString spannableString1 = new SpannableString(getString(R.string.privacy_policy));
            String language1 = Locale.getDefault().getLanguage();
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(LoginActivityNew.this, RuleAct.class);
                    intent.putExtra("URL", "https://ls.company-two.example/ProtocolPage/privacy.html");
                    intent.putExtra("title", "china_privacy");
                    startActivity(intent);
                }
            };
            // The privacy link covers the first 4 characters in every language and opens RuleAct
            // with the "china_privacy" title.
            spannableString1.setSpan(clickableSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff770d));
            spannableString1.setSpan(colorSpan4, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mPrivacyPolicy.setText(spannableString1);
            mPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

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

            // One click listener serves all sign-up buttons and the toolbar, and it branches on
            // view id.
            mSendCodeView.setOnClickListener(mRegisterOnClickListener);
            mRegisterView.setOnClickListener(mRegisterOnClickListener);
            mToolbar.setOnClickListener(mRegisterOnClickListener);
            mRegionsSelectView.setOnClickListener(mRegisterOnClickListener);
            mSwitchLoginView.setOnClickListener(mRegisterOnClickListener);
            // The shared editor listener picks its behaviour by view id, so these fields join the
            // same next/done chain as the sign-in fields.
            mPhoneView.setOnEditorActionListener(mOnEditorActionListener);
            mEmailView.setOnEditorActionListener(mOnEditorActionListener);
            mCodeView.setOnEditorActionListener(mOnEditorActionListener);
            // Both watchers check the value after every edit and ask the presenter to verify it
            // once it passes the format check.
            mPhoneView.addTextChangedListener(phoneWatcher);
            mEmailView.addTextChangedListener(emailWatcher);
            mEmailView.setOnFocusChangeListener(mOnFocusChangeListener);

            mRegionsCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty field skips the lookup. afterTextChanged then puts back "+", which
                    // calls this again with "+" as the code.
                    if (s.length() >= 1) {
                        String code = s.toString();
                        onRegionsCodeChanged(code);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keep the "+" prefix when the field is cleared
                    if (TextUtils.isEmpty(s)) {
                        // setText re-enters this watcher, but the text is no longer empty then, so
                        // it stops after one round; selection 1 puts the cursor after the "+".
                        mRegionsCode.setText("+");
                        mRegionsCode.setSelection(1);
                    }
                }
            });

            mIsRegisterLayoutLoad = true;
            // Region data is requested only on this first inflation; getRegions later hands it to
            // the region picker.
            mPresenter.loadRegions(getApplicationContext());
        }
    }

    @Override
    public void updateRegionsSelectText(CharSequence text) {
        // Empty or null text falls back to the invalid-region message before it is inserted into
        // the regions_format pattern.
        if (TextUtils.isEmpty(text)) {
            text = mRegionsInvalidText;
        }
        mRegionsSelectView.setText(String.format(mRegionsFormat, text));
    }

    @Override
    public void updatePhoneCode(CharSequence code) {
        mRegionsCode.setText(code);
    }

    @Override
    public void showRememberAccount(String account, String tempdecodePwd, int rememberMe) {
        // Only the account text and the remember-me box are set here. Any non-zero rememberMe
        // ticks the box, e.g. 2 counts as remembered.
        mAccountView.setText(account);
        if (rememberMe == 0) {
            mRememberMeView.setChecked(false);
        } else {
            mRememberMeView.setChecked(true);
        }
    }

    @Override
    public void setSendCode(boolean statebutton) {
        // The enabled and disabled states change background and text style together with the
        // enabled flag.
        if (statebutton) {
            mSendCodeView.setEnabled(true);
            mSendCodeView.setBackgroundResource(R.drawable.btn_border_selector);
            mSendCodeView.setTextAppearance(this, R.style.Button_NoBorder);
        } else {
            mSendCodeView.setEnabled(false);
            mSendCodeView.setBackgroundResource(R.drawable.btn_border_disable);
            mSendCodeView.setTextAppearance(this, R.style.Button_Disable);
        }
    }

    @Override
    public void clearSp() {
        // Removes every entry in the private "data" preferences file; commit writes synchronously,
        // unlike apply.
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    private void onRegionsCodeChanged(String code) {
        // A code the presenter does not recognise shows the invalid-region text instead of a
        // region name.
        if (mPresenter.checkRegionsCode(code)) {
            String region = mPresenter.findRegionWithCode(code);
            updateRegionsSelectText(region);
        } else {
            updateRegionsSelectText(mRegionsInvalidText);
        }
    }

    private void attemptLogin() {
        // Old errors are cleared first so only problems from this attempt remain.
        setTextInputError(R.id.account_layout, null);
        setTextInputError(R.id.password_layout, null);

        // Store values at the time of the login attempt.
        String account = mAccountView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            setTextInputError(R.id.password_layout, getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!ValidationUtil.isPasswordValid(password)) {
            setTextInputError(R.id.password_layout, getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid phone number or email address.
        if (TextUtils.isEmpty(account)) {
            setTextInputError(R.id.account_layout, getString(R.string.error_field_required));
            focusView = mAccountView;
            cancel = true;
        } else if (!ValidationUtil.isPhoneValid(account) &&
                !ValidationUtil.isEmailValid(account)) {
            setTextInputError(R.id.account_layout, getString(R.string.error_invalid_email));
            focusView = mAccountView;
            cancel = true;
        }


        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Sign-in from the form always sends type "1", with remember-me as 1 or 0 from the
            // checkbox.
            mPresenter.requestLogin(account, password, String.valueOf("1"), mRememberMeView.isChecked() ? 1 : 0);
        }
    }

    private void attemptRegister() {
        setTextInputError(R.id.phone_layout, null);
        setTextInputError(R.id.email_layout, null);

        String phone = "*";
        String email = mEmailView.getText().toString();
        String code = mCodeView.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // The email field accepts either an email address or a phone number.
        if (TextUtils.isEmpty(email)) {
            setTextInputError(R.id.email_layout, getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!ValidationUtil.isEmailValid(email)) {
            if (ValidationUtil.isPhoneValid(email)) {
                phone = mEmailView.getText().toString();
                email = "*";
            } else {
                setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            }
        }

        // The code check runs last, so its field takes focus over the email field when both fail.
        if (TextUtils.isEmpty(code)) {
            setTextInputError(R.id.code_textinputlayout, getString(R.string.error_field_required));
            focusView = mCodeView;
            cancel = true;
        } else if (!ValidationUtil.isCodeValid(code)) {
            setTextInputError(R.id.code_textinputlayout, getString(R.string.error_invalid_code));
            focusView = mCodeView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            mPresenter.requestRegister(phone, email, code);
        }
    }

    private View.OnClickListener mRegisterOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar: { // Switch to Login
                    switchLogin();
                    break;
                }
                case R.id.regions_select: {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), CountryCodeActivity.class);
                    // The presenter's region list is passed to the picker, and its answer arrives
                    // in onActivityResult under 150.
                    intent.putParcelableArrayListExtra("regions", mPresenter.getRegions());
                    startActivityForResult(intent, 150);
                    break;
                }
                case R.id.send_code: {
                    // Send code reads the same email-or-phone field. It stops with an error before
                    // calling the presenter if the field is empty or matches neither format.
                    String account = mEmailView.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        setTextInputError(R.id.email_layout, getString(R.string.error_field_required));
                        break;
                    } else if (!ValidationUtil.isEmailValid(account) &&
                            !ValidationUtil.isPhoneValid(account)) {
                        setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
                        break;
                    }
                    setTextInputError(R.id.email_layout, null);
                    mPresenter.sendCode(account);
                    break;
                }
                case R.id.register: {
                    attemptRegister();
                    break;
                }
                case R.id.switch_login: {
                    switchLogin();
                    break;
                }
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s. Every edit that leaves a valid phone number triggers
            // another verifyPhone call.
            String phone = mPhoneView.getText().toString();
            if (ValidationUtil.isPhoneValid(phone)) {
                mPresenter.verifyPhone(phone);
            }
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The email format is tested first, so text that would pass both checks goes to
            // verifyEmail.
            String account = mEmailView.getText().toString();
            if (ValidationUtil.isEmailValid(account)) {
                mPresenter.verifyEmail(account);
            } else if (ValidationUtil.isPhoneValid(account)) {
                mPresenter.verifyPhone(account);
            }
        }
    };

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Shared by the account field and the sign-up email field; gaining focus opens the
            // keyboard and losing it does nothing.
            if (hasFocus) {
                KeyBoardUtil.showKeyboard(v, v.getContext());
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Next on the account field only flags an empty value and moves on anyway. The email
            // and phone fields are checked for format, and focus moves whatever the result.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                int id = v.getId();
                if (id == R.id.account) {
                    String account = v.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        setTextInputError(R.id.account_layout, getString(R.string.error_field_required));
                    }
                    mPasswordView.requestFocus();
                    return true;
                } else if (id == R.id.email) {
                    String email = v.getText().toString();
                    if (!ValidationUtil.isEmailValid(email) && !ValidationUtil.isPhoneValid(email)) {
                        setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
                    } else {
                        setTextInputError(R.id.email_layout, null);
                    }
                    mCodeView.requestFocus();
                    return true;
                } else if (id == R.id.phone) {
                    String phone = v.getText().toString();
                    if (!ValidationUtil.isPhoneValid(phone)) {
                        setTextInputError(R.id.phone_layout, getString(R.string.error_invalid_phone));
                    } else {
                        setTextInputError(R.id.phone_layout, null);
                    }
                    mEmailView.requestFocus();
                    return true;
                }
            }
            // Done on the password field or the code field submits that form. Other fields and
            // actions return false so the system handles the key.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.getId() == R.id.password) {
                    attemptLogin();
                    return true;
                } else if (v.getId() == R.id.code) {
                    attemptRegister();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // Hidden while the keyboard is open and shown again with a fade when it closes.
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mBackground.setVisibility(View.VISIBLE);

        // Alpha runs from 0 to 1 over 1000 ms, slowing toward the end with the decelerate
        // interpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBackground, "alpha", 0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
}
