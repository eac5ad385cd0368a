/*
 * Drives a two-step password reset. The user enters an email or phone on the first layout and
 * passes VerifyActivity, then types a new password on the second layout, which goes to the
 * presenter. Both layouts are inflated once in onCreate and swapped with setContentView, so the
 * same view objects, their listeners and any entered text are reused on each switch. The presenter
 * receives the checks and the reset request and answers through the ResetPasswordContract.View
 * methods. mIsResetPasswordLoad records which step is showing and decides what Back does.
 */
package com.rentetor.dongwu.login.reset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.verify.VerifyActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

public class ResetPasswordActivity extends AppCompatActivity implements ResetPasswordContract.View {

    /**
     * Intent key under which start passes the phone that onCreate pre-fills.
     */
    private static final String EXTRA_PHONE = "extra_phone";

    @BindView(R.id.email_layout)
    TextInputLayout mEmailLayout;
    /**
     * The password-step views are not bound by ButterKnife. findResetPasswordView looks them up
     * the first time that layout is shown, so they stay null until then.
     */
    TextInputLayout mPasswordLayout;
    TextInputLayout mPasswordLayoutRe;

    @BindView( R.id.bottomLayout )
    RelativeLayout bottomLayout;
    /**
     * Bottom bar of the password layout. onCreate takes it from the inflated layout, and
     * findResetPasswordView sets it again.
     */
    RelativeLayout mBottomView;

    @BindView( R.id.email )
    EditText mEmailView;
    EditText mPasswordView;
    EditText mPasswordRe;

    @BindView( R.id.commit )
    AppCompatButton mCommit;
    AppCompatButton mConfirmModifyView;

    /**
     * Each layout is inflated with no parent and reused on every switch between steps.
     */
    View mLayoutEmail;
    View mLayoutPassword;

    private ResetPasswordContract.Presenter mPresenter;

    /**
     * Holds the email or phone accepted in onViewClicked, which is later sent with the new
     * password.
     */
    private String mEmail;

    AppCompatDialog progressDialog;

    private Unbinder mUnbinder;
    /**
     * True once findResetPasswordView has run for the current switch to the password step. Back
     * clears it when returning to the email step.
     */
    private boolean mIsResetPasswordLoad = false;

    /**
     * Launches the screen. If phone is null or empty, the field starts blank.
     */
    public static void start(Context mContext, String phone) {
        Intent intent = new Intent();
        intent.setClass(mContext,ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE,phone);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        mLayoutEmail = inflater.inflate(R.layout.layout_reset_email,null);
        mLayoutPassword = inflater.inflate(R.layout.layout_reset_password, null);
        // The email layout must be the content view before ButterKnife.bind, which searches the
        // window for the bound ids and throws if any is missing.
        switchPhoneLayout();
        mUnbinder = ButterKnife.bind(this);
        mEmailView.addTextChangedListener(emailWatcher);
        // Comes before the pre-fill below, because setText fires emailWatcher, which calls through
        // mPresenter.
        new ResetPasswordPresenter(this);

        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            mEmailView.setText(phone);
            // Puts the cursor after the pre-filled text.
            mEmailView.setSelection(phone.length());
        }

        // Both layouts use the id bottomLayout, so this lookup goes through mLayoutPassword. The
        // activity's findViewById would return the email layout's bar here.
        mBottomView = (RelativeLayout) mLayoutPassword.findViewById(R.id.bottomLayout);
        // Unless getIsLiberty is "3", both bottom bars are hidden and shrunk to 1x1 px at the
        // bottom. With "3", the email bar is shown at screen width by getBottomHeight, and the
        // password bar gets that size but stays invisible.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if(null != bottomLayout) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        1, 1);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams2);
            }

            if(null != mBottomView) {
                mBottomView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        1, 1);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBottomView.setLayoutParams(layoutParams2);
            }
        } else {
            if(null != bottomLayout) {
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        screenWidth, MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }

            if(null != mBottomView) {
                int screenWidth = MyApplication.getScreenWidth();
                mBottomView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        screenWidth, MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBottomView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on the email field each time the screen comes back to the front;
        // onPause hides it again.
        KeyBoardUtil.showKeyboard(mEmailView, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtil.hideKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only the ButterKnife fields and the commit click handler; the password-step views
        // are not covered.
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(ResetPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // Back on the password step returns to the email step instead of leaving the screen.
        if (mIsResetPasswordLoad) {
            switchPhoneLayout();
            mIsResetPasswordLoad = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that onViewClicked passes to VerifyActivity, so only a
        // successful verification moves on to the password step.
        if (resultCode == RESULT_OK && requestCode == 101) {
            switchPasswordLayout();
        }
    }

    @OnClick(R.id.commit)
    public void onViewClicked() {
        // Checks run in order: empty, then valid email or phone, otherwise invalid. For example,
        // "abc" fails both checks and shows error_invalid_email, while a valid entry clears the
        // error and opens verification.
        String mEmailTemp = mEmailView.getText().toString();
        if (TextUtils.isEmpty(mEmailTemp)) {
            setTextInputError(R.id.email_layout, getString(R.string.error_field_required));
        } else if (ValidationUtil.isEmailValid(mEmailTemp) || ValidationUtil.isPhoneValid(mEmailTemp)) {
            mEmail = mEmailTemp;
            setTextInputError(R.id.email_layout, null);
            VerifyActivity.startActivityForResult(this, mEmail, "", 101);
        } else {
            setTextInputError(R.id.email_layout, getString(R.string.error_invalid_email));
        }
    }

    /**
     * Runs on every switch to the password layout. The lookups and watchers are set up only once,
     * guarded by mPasswordView being null, so coming back to this step adds no duplicate watchers.
     * The flag is set on every switch.
     */
    private void findResetPasswordView() {
        if (!mIsResetPasswordLoad) {
            if (null == mPasswordView) {
            mPasswordView = (EditText) findViewById(R.id.password);
            mPasswordRe = (EditText) findViewById(R.id.password_re);
            mPasswordRe.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit in either password field clears the errors on both.
                    setTextInputError(R.id.password_layout, null);
                    setTextInputError(R.id.password_re_layout, null);
                }
            });
            mPasswordView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    setTextInputError(R.id.password_layout, null);
                    setTextInputError(R.id.password_re_layout, null);
                }
            });
            mPasswordLayout = (TextInputLayout) findViewById(R.id.password_layout);
            mPasswordLayoutRe = (TextInputLayout) findViewById(R.id.password_re_layout);
            mConfirmModifyView = (AppCompatButton) findViewById(R.id.confirm_modify);
            mBottomView = (RelativeLayout) findViewById(R.id.bottomLayout);
            mConfirmModifyView.setOnClickListener(mConfirmModifyOnClickListener);
            }
            mIsResetPasswordLoad = true;
        }
    }

    private void switchPhoneLayout() {
        setContentView(mLayoutEmail);
    }

    private void switchPasswordLayout() {
        setContentView(mLayoutPassword);
        // The layout must be the content view first, because the lookups use the activity's
        // findViewById.
        findResetPasswordView();
    }

    @Override
    public void showProgress(final boolean show) {
        // Ignores calls that arrive while the activity is closing, when a dialog can no longer be
        // shown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (null == progressDialog) {
            // Created once and reused. It is not cancelable, so Back cannot dismiss it.
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        // Show and dismiss are skipped when the dialog is already in that state, so repeated calls
        // have no further effect.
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
    public void confirmModifyResult(boolean success) {
        if (success) {
            showToast(R.string.reset_password_success);
            finish();
        } else {
            // On failure the screen stays on the password step, with focus on the password field.
            mPasswordView.requestFocus();
        }
    }

    @Override
    public void setTextInputError(int id, CharSequence error) {
        TextInputLayout textInputLayout = null;
        // Maps a layout id to its TextInputLayout. Unknown ids give null, and so do password ids
        // before the password step has loaded; either way nothing changes.
        switch (id) {
            case R.id.email_layout:
                textInputLayout = mEmailLayout;
                break;
            case R.id.password_layout:
                textInputLayout = mPasswordLayout;
                break;
            case R.id.password_re_layout:
                textInputLayout = mPasswordLayoutRe;
                break;
        }

        if (null != textInputLayout) {
            // A null error turns the error display off, and a message turns it on. For example,
            // setTextInputError(R.id.email_layout, null) clears the email error.
            textInputLayout.setErrorEnabled(error != null);
            textInputLayout.setError(error);
        }

    }

    @Override
    public void showToast(int msg) {
        Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(CharSequence msg) {
        Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void setCommit(boolean isEnable) {
        // Lets the presenter enable or disable the first-step commit button.
        mCommit.setEnabled(isEnable);
    }

    /**
     * Validates the new password in a fixed order and shows only the first check that fails: empty
     * password, empty repeat, mismatch, isPasswordValid, and then isPasswordEasy only when
     * getIsLiberty is "2". If every check passes, mEmail and the password go to the presenter. For
     * example, "abc1" with a repeat of "abc2" stops at the mismatch error on the repeat field.
     */
    private View.OnClickListener mConfirmModifyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String password = mPasswordView.getText().toString();
            String rePassword = mPasswordRe.getText().toString();
            if (TextUtils.isEmpty(password)) {
                setTextInputError(R.id.password_layout, getString(R.string.error_field_required));
            } else if (TextUtils.isEmpty(rePassword)) {
                setTextInputError(R.id.password_re_layout, getString(R.string.error_field_required));
            } else if (!password.equals(rePassword)) {
                setTextInputError(R.id.password_re_layout, getString(R.string.error_reenter_password));
            } else if (!ValidationUtil.isPasswordValid(password)) {
                setTextInputError(R.id.password_layout, getString(R.string.error_invalid_password));
            }else if(MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
                if(!ValidationUtil.isPasswordEasy(password)) {
                    setTextInputError(R.id.password_layout, getString(R.string.error_invalid_password_easy));
                } else {
                    mPresenter.requestResetPassword(mEmail, password);
                }
            } else {
                mPresenter.requestResetPassword(mEmail, password);
            }
        }
    };

    /**
     * After every edit, text that passes the email check goes to verifyEmail. Otherwise, text that
     * passes the phone check goes to verifyPhone, and anything else triggers no call.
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
            final String temp = mEmailView.getText().toString();
            if (ValidationUtil.isEmailValid(temp)) {
                mPresenter.verifyEmail(temp);
            } else if (ValidationUtil.isPhoneValid(temp)) {
                mPresenter.verifyPhone(temp);
            }
        }
    };
}
