/*
 * Runs one screen for changing the user's phone number, email or password, chosen by an int extra
 * that start() puts in the launch intent. findViews inflates the matching form into the root
 * layout. For phone and email, a confirm tap validates the input and sends it to VerifyActivity,
 * and onActivityResult then asks the presenter to apply it. For password, a valid and matching
 * pair goes to the presenter directly. A successful onModifyResult replaces the form with a
 * success panel that counts down five seconds and then returns the new value to the caller.
 */
package com.rentetor.dongwu.mine.modify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.verify.VerifyActivity;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

public class ModifyActivity extends AppCompatActivity implements ModifyContract.View {
    /**
     * Key for the form type in the launch intent; the three TYPE values select which layout
     * findViews inflates and which checks run.
     */
    private static final String EXTRA_MODIFY_TYPE = "extra_modify_type";
    private static final int TYPE_PHONE = 1;
    private static final int TYPE_EMAIL = 2;
    private static final int TYPE_PASSWORD = 3;

    /**
     * Request codes that callers pass to start(); checkField also reuses REQUEST_CODE_EMAIL and
     * REQUEST_CODE_PASSWORD as the request codes for VerifyActivity.
     */
    public static final int REQUEST_CODE_PHONE = 101;
    public static final int REQUEST_CODE_EMAIL = 102;
    public static final int REQUEST_CODE_PASSWORD = 103;

    /**
     * Highlight colour that formatResult applies to the text after the first line break.
     */
    @BindColor(R.color.color_ff770d)
    int mColor;

    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * The main input for every type; mPassword_re and mInputLayoutRe are looked up only for the
     * password form and stay null otherwise, which the null checks below rely on.
     */
    EditText mEditView;
    EditText mPassword_re;
    TextInputLayout mInputLayout, mInputLayoutRe;
    AppCompatButton mConfirmModifyView;

    TextView mModifyInfoView;
    TextView mCountView;
    TextView mOkView;

    private int mType;
    /**
     * mModify keeps the input sent to VerifyActivity so onActivityResult can pass it on.
     * mModifyResult is non-empty only after a successful change, and that switches onBackPressed
     * to returning it.
     */
    private String mModify;
    private String mModifyResult;
    private Unbinder mUnbinder;
    private CountDownTimer mCountDownTimer;

    private ModifyContract.Presenter mPresenter;

    /**
     * Casts the context to Activity, so it must be an Activity context or the cast throws
     * ClassCastException.
     */
    public static void start(Context context, int type, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyActivity.class);
        intent.putExtra(EXTRA_MODIFY_TYPE, type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModifyActivity.this.finish();
            }
        });

        // A missing extra gives 0, which matches no type, so findViews inflates nothing and leaves
        // the form fields null.
        mType = getIntent().getIntExtra(EXTRA_MODIFY_TYPE, 0);
        findViews(mType);

        // The created presenter is not kept here; mPresenter is assigned only through
        // setPresenter.
        new ModifyPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard whenever the screen loses the foreground, even if no field had focus.
        showKeyboard(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();

        // Cancelling stops onFinish from calling finishOnResult after the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        if (mEditView != null) {
            mEditView.removeTextChangedListener(mTextWatcher);
            mEditView.setOnEditorActionListener(null);
        }
    }

    @Override
    public void setPresenter(ModifyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. checkField sends phone input under REQUEST_CODE_EMAIL and
        // email input under REQUEST_CODE_PASSWORD, so these branches follow that pairing; a
        // cancelled verification changes nothing.
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_EMAIL) {
                mPresenter.modifyPhone(mModify);
            } else if (requestCode == REQUEST_CODE_PASSWORD) {
                mPresenter.modifyEmail(mModify);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Once a change has succeeded, back stops the countdown and hands the new value to the
        // caller instead of leaving without a result.
        if (!TextUtils.isEmpty(mModifyResult)) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            finishOnResult(mModifyResult);
        }
        super.onBackPressed();
    }

    /**
     * Builds the form for the given type inside mRootLayout and wires the shared text watcher,
     * editor action listener and confirm listener to it.
     */
    private void findViews(int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if(type == TYPE_PHONE) {
            mToolbar.setTitle(R.string.modify_phone);

            // inflate with a root attaches the layout and returns the root itself, so the
            // findViewById calls below search all of mRootLayout.
            View phoneView = inflater.inflate(R.layout.layout_modify_phone, mRootLayout);
            mEditView = (EditText) phoneView.findViewById(R.id.phone);
            mEditView.addTextChangedListener(mTextWatcher);
            mEditView.setOnEditorActionListener(mOnEditorActionListener);
            mInputLayout = (TextInputLayout) phoneView.findViewById(R.id.phone_layout);
            mConfirmModifyView = (AppCompatButton) phoneView.findViewById(R.id.confirm_modify);
            mConfirmModifyView.setOnClickListener(mOnConfirmModifyListener);
            // Phone and email forms start with confirm disabled until setConfirmTheChanges enables
            // it.
            mConfirmModifyView.setEnabled(false);
            RelativeLayout relativeLayout = (RelativeLayout)phoneView.findViewById(R.id.bottomLayout);
            // Unless getIsLiberty() equals "3" (ignoring case), the bottom layout is hidden and
            // shrunk to 1x1 px pinned to the parent bottom, so it takes almost no space.
            if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                relativeLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayout.setLayoutParams(params);
            }else {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        } else if(type == TYPE_EMAIL) {
            mToolbar.setTitle(R.string.modify_email);

            View emailView = inflater.inflate(R.layout.layout_modify_email, mRootLayout);
            mEditView = (EditText) emailView.findViewById(R.id.email);
            mEditView.addTextChangedListener(mTextWatcher);
            mEditView.setOnEditorActionListener(mOnEditorActionListener);
            mInputLayout = (TextInputLayout) emailView.findViewById(R.id.email_layout);
            mConfirmModifyView = (AppCompatButton) emailView.findViewById(R.id.confirm_modify);
            mConfirmModifyView.setOnClickListener(mOnConfirmModifyListener);
            mConfirmModifyView.setEnabled(false);
            RelativeLayout relativeLayout = (RelativeLayout)emailView.findViewById(R.id.bottomLayout);
            if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                relativeLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayout.setLayoutParams(params);
            }else {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        } else if(type == TYPE_PASSWORD) {
            mToolbar.setTitle(R.string.modify_password);

            View passwordView = inflater.inflate(R.layout.layout_reset_password, mRootLayout);
            mEditView = (EditText) passwordView.findViewById(R.id.password);
            mPassword_re = (EditText) passwordView.findViewById(R.id.password_re);
            // Any edit to the repeat field clears both errors, so a stale mismatch message does
            // not stay after the user retypes.
            mPassword_re.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    setTextInputError(null);
                    setTextInputErrorRe(null);
                }
            });
            mEditView.addTextChangedListener(mTextWatcher);
            mEditView.setOnEditorActionListener(mOnEditorActionListener);
            mInputLayout = (TextInputLayout) passwordView.findViewById(R.id.password_layout);
            mInputLayoutRe = (TextInputLayout) passwordView.findViewById(R.id.password_re_layout);
            // The password form never disables confirm, because setConfirmTheChanges ignores this
            // type.
            mConfirmModifyView = (AppCompatButton) passwordView.findViewById(R.id.confirm_modify);
            mConfirmModifyView.setOnClickListener(mOnConfirmModifyListener);
            RelativeLayout relativeLayout = (RelativeLayout)passwordView.findViewById(R.id.bottomLayout);
            if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                relativeLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayout.setLayoutParams(params);
            }else {
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }
        // Shows the keyboard when the field gains focus and hides it when it loses focus.
        if(mEditView != null) {
            mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasfocus) {
                    showKeyboard(hasfocus);
                }
            });
        }
    }

    /**
     * Runs on a confirm tap or the keyboard Done action. An empty main field is reported before
     * any type-specific check, and each failure sets an error and stops there.
     */
    private void checkField() {
        String input = mEditView.getText().toString();
        String rePassword = "";
        if(mPassword_re != null){
            rePassword = mPassword_re.getText().toString();
        }

        if (TextUtils.isEmpty(input)) {
            setTextInputError(getString(R.string.error_field_required));
        } else if (mType == TYPE_PHONE) {
            if (ValidationUtil.isPhoneValid(input)) {
                setTextInputError(null);

                // A valid phone goes to verification rather than to the presenter; the presenter
                // is called only after VerifyActivity returns RESULT_OK.
                verify(input, REQUEST_CODE_EMAIL);
            } else {
                setTextInputError(getString(R.string.error_invalid_phone));
            }
        } else if (mType == TYPE_EMAIL) {
            if (ValidationUtil.isEmailValid(input)) {
                setTextInputError(null);

                verify(input, REQUEST_CODE_PASSWORD);
            } else {
                setTextInputError(getString(R.string.error_invalid_email));
            }
        } else if (mType == TYPE_PASSWORD) {
            // Password checks run in order: repeat present, both equal, then password format. For
            // example, "abc" against "abd" stops at the mismatch error and never reaches the
            // format check.
            if (TextUtils.isEmpty(rePassword)) {
                setTextInputErrorRe(getString(R.string.error_field_required));
            }else if(!input.equals(rePassword)){
                setTextInputErrorRe(getString(R.string.error_reenter_password));
            } else if (!ValidationUtil.isPasswordValid(input)) {
                setTextInputError(getString(R.string.error_invalid_password));
            } else {
                // When getIsLiberty() equals "2", the password must also pass isPasswordEasy
                // before it is sent.
                if(MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
                    if (!ValidationUtil.isPasswordEasy(input)) {
                        setTextInputError(getString(R.string.error_invalid_password_easy));
                    } else {
                        setTextInputError(null);
                        setTextInputErrorRe(null);
                        mPresenter.modifyPassword(input);
                    }
                } else {
                    setTextInputError(null);
                    setTextInputErrorRe(null);
                    mPresenter.modifyPassword(input);
                }
            }
        }
    }

    /**
     * Saves the value first, because onActivityResult reads mModify to know what to apply.
     */
    private void verify(String modify, int requestCode) {
        mModify = modify;
        VerifyActivity.startActivityForResult(this, modify, "", requestCode);
    }

    @Override
    public void setTextInputError(CharSequence error) {
        if (mInputLayout != null) {
            mInputLayout.setError(error);
        }
    }

    public void setTextInputErrorRe(CharSequence error) {
        if (mInputLayoutRe != null) {
            mInputLayoutRe.setError(error);
        }
    }

    /**
     * A failure only shows a toast and leaves the form in place, so the user can try again.
     */
    @Override
    public void onModifyResult(boolean success, String result) {
        if (success) {
            showModifySuccess(result);
        } else {
            showToast(R.string.error_modify_fail);
        }
    }

    /**
     * Swaps the form for the success panel and starts a five-second countdown that ends by
     * returning the result.
     */
    private void showModifySuccess(final String result) {
        mModifyResult = result;

        // Removing every child also removes the toolbar, so it is added back first and stays above
        // the success layout.
        mRootLayout.removeAllViews();
        mRootLayout.addView(mToolbar);

        // The cast works because inflate with a root returns mRootLayout itself, a LinearLayout.
        LinearLayout layout = (LinearLayout) (LayoutInflater.from(this).inflate(R.layout.layout_modify_success, mRootLayout));
        mModifyInfoView = (TextView) layout.findViewById(R.id.modify_info);
        mCountView = (TextView) layout.findViewById(R.id.count);

        mOkView = (TextView) layout.findViewById(R.id.ok);
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            ImageView imageView = (ImageView)layout.findViewById(R.id.igv);
            imageView.setImageResource(R.drawable.ic_successb);
        }

        final String countDown = getString(R.string.count_down_finish);
        // Ticks about once a second for five seconds and returns the result in onFinish.
        final CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 4999 ms shows 4 and one at 1200 ms
                // shows 1.
                int seconds = (int) (millisUntilFinished / 1000);
                if(mCountView != null) {
                    mCountView.setText(String.format(countDown, seconds));
                }
            }

            @Override
            public void onFinish() {
                finishOnResult(result);
                cancel();
            }
        };

        mToolbar.setTitle(R.string.modify_success);
        // Clears the up arrow so the only ways out are the OK view, the back key or the countdown.
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);

        if(mType == TYPE_PHONE) {
            String info = getString(R.string.modified_phone, result);
            mModifyInfoView.setText(formatResult(info));
        } else if (mType == TYPE_EMAIL) {
            String info = getString(R.string.modified_email, result);
            mModifyInfoView.setText(formatResult(info));
        } else if (mType == TYPE_PASSWORD) {
            String info = getString(R.string.modified_password, result);
            mModifyInfoView.setText(formatResult(info));
        }

        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the countdown first so onFinish cannot call finishOnResult a second
                // time.
                countDownTimer.cancel();
                finishOnResult(result);
            }
        });

        // Kept in a field so onBackPressed and onDestroy can cancel it.
        mCountDownTimer = countDownTimer;
        countDownTimer.start();
    }

    /**
     * Returns the new value to the caller under the extra key "result" with RESULT_OK.
     */
    private void finishOnResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Colours everything from the first line break to the end. For "Phone changed\n555", the break
     * is at 13 and the span covers 13 to 17. The text must contain a break, because indexOf gives
     * -1 otherwise and setSpan rejects a negative start.
     */
    private SpannableString formatResult(String fullText) {
        int newlinePosition = fullText.indexOf("\n");
        SpannableString info = new SpannableString(fullText);
        info.setSpan(new ForegroundColorSpan(mColor), newlinePosition, fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return info;
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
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
    public void setConfirmTheChanges(boolean verified) {
        if(mType == TYPE_EMAIL || mType == TYPE_PHONE) {
            mConfirmModifyView.setEnabled(verified);
        }
    }

    private View.OnClickListener mOnConfirmModifyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkField();
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mType == TYPE_EMAIL) {
                String email = mEditView.getText().toString();
                if (ValidationUtil.isEmailValid(email)) {
                    mPresenter.verifyEmail(email);
                } else {
                    mConfirmModifyView.setEnabled(false);
                }
            } else if (mType == TYPE_PHONE) {
                String phone = mEditView.getText().toString();
                if (ValidationUtil.isPhoneValid(phone)) {
                    mPresenter.verifyPhone(phone);
                } else {
                    mConfirmModifyView.setEnabled(false);
                }
            }else if (mType == TYPE_PASSWORD) {
                setTextInputErrorRe(null);
                setTextInputError(null);
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        checkField();
                        return true;
                    }
                    return false;
                }
            };
}
