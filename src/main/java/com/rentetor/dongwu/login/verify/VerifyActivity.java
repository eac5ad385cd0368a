/*
 * Screen that asks for a verification code sent to a phone number or e-mail address, and returns
 * RESULT_OK to the caller once the server accepts it. The caller's request code, kept in
 * mRequestCode, decides which toolbar and labels show and which type string goes with each
 * sendCode and checkCode call. Building the VerifyPresenter in onCreate calls back into
 * setPresenter, which sends the first code at once, so the intent extras must be read before that.
 * Presenter replies come back through the View methods: showProgress, updateSendCodeButton
 * starting the resend countdown, and verifyResult finishing the screen or flagging the code field.
 */
package com.rentetor.dongwu.login.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.servercomm.BusinessSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

public class VerifyActivity extends AppCompatActivity implements
        VerifyContract.View {

    /**
     * Extra keys; on a successful login check the same keys carry the phone and password back in
     * the result intent.
     */
    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_PASSWORD = "extra_password";
    /**
     * Private because only startActivityForResult puts it; a missing value reads as 0, which
     * matches none of the REQUEST_CODE constants.
     */
    private static final String EXTRA_REQUEST_CODE = "extra_request_code";

    /**
     * The request codes also act as the mode switch for the whole screen; the caller gets the same
     * value back in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 100;
    public static final int REQUEST_CODE_RESET_PASSWORD = 101;
    public static final int REQUEST_CODE_MODIFY_PHONE = 102;
    public static final int REQUEST_CODE_MODIFY_EMAIL = 103;
    public static final int REQUEST_CODE_MODIFY_PASSWORD = 104;

    @BindView(R.id.code_layout)
    TextInputLayout mCodeLayout;
    @BindView(R.id.code)
    EditText mCodeView;
    @BindView(R.id.resend)
    AppCompatButton mResendView;
    @BindView(R.id.verification)
    TextView mVerificationView;
    @BindView(R.id.tv_verify_title)
    TextView mVerifyTitleView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * Format text for the countdown label; onTick fills in the remaining whole seconds.
     */
    @BindString(R.string.action_resend_with_second)
    String mResendWithSecondString;
    @BindString(R.string.action_resend)
    String mResendString;
    /**
     * Created lazily by showProgress and reused for every later show or hide.
     */
    AppCompatDialog progressDialog;

    /**
     * Only one countdown is kept; updateSendCodeButton cancels the old one before starting
     * another.
     */
    private MyCountDownTimer mCountDownTimer;

    private VerifyContract.Presenter mPresenter;

    private int mRequestCode;
    /**
     * Holds either a phone number or an e-mail address; onCreate and setPresenter check for both
     * forms.
     */
    private String mPhone;
    private String mPassword;

    private Unbinder mUnbinder;

    /**
     * context must be an Activity, since it is cast to one to start this screen for a result.
     * requestCode is passed both as the platform request code and as an extra, because onCreate
     * reads the mode from the extra.
     */
    public static void startActivityForResult(
            Context context, String phone, String password, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, VerifyActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        // Binding must come before any view field is used below.
        mUnbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        mRequestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
        mPhone = intent.getStringExtra(EXTRA_PHONE);
        mPassword = intent.getStringExtra(EXTRA_PASSWORD);


        // The title follows the form of mPhone; a value that is neither a valid phone nor a valid
        // e-mail keeps the layout's title.
        if (ValidationUtil.isPhoneValid(mPhone)) {
            mVerifyTitleView.setText(R.string.prompt_verification);
        } else if (ValidationUtil.isEmailValid(mPhone)) {
            mVerifyTitleView.setText(R.string.prompt_verification_email);
        }

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Login hides the toolbar and makes the verification label invisible but still
        // space-taking; reset password only hides the toolbar; every other code, including 0,
        // removes the label.
        if (mRequestCode == REQUEST_CODE_LOGIN) {
            mToolbar.setVisibility(View.GONE);
            mVerificationView.setVisibility(View.INVISIBLE);
        } else if (mRequestCode == REQUEST_CODE_RESET_PASSWORD) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mVerificationView.setVisibility(View.GONE);
        }

        // The constructor calls setPresenter, which may start the first send, so mRequestCode and
        // mPhone are already set here.
        new VerifyPresenter(this);

        // When getIsLiberty() is anything other than "3" (ignoring case), the bottom bar is hidden
        // and shrunk to 1 by 1 pixel. Otherwise it is shown at full screen width and
        // getBottomHeight() tall. In both cases it is pinned to the parent's bottom.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout!=null){
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(1,1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }else{
            if(bottomLayout!=null){
                int winWidth=MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(winWidth,MyApplication.getBottomHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Dismissing the dialog keeps its window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Unbinding nulls the bound views. The countdown timer is cancelled above and still checks
        // mResendView for null.
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(VerifyContract.Presenter presenter) {
        mPresenter = presenter;

        // The first code is sent only when mPhone is a valid phone or e-mail. Login maps to type
        // "2", reset password and modify password both map to "3", modify e-mail to "4" and modify
        // phone to "5"; any other request code sends nothing.
        if (ValidationUtil.isEmailValid(mPhone) || ValidationUtil.isPhoneValid(mPhone)) {
            if (mRequestCode == REQUEST_CODE_LOGIN) {
                mPresenter.sendCode(mPhone, "2");
            } else if (mRequestCode == REQUEST_CODE_RESET_PASSWORD) {
                mPresenter.sendCode(mPhone, "3");
            } else if (mRequestCode == REQUEST_CODE_MODIFY_EMAIL) {
                mPresenter.sendCode(mPhone, "4");
            } else if (mRequestCode == REQUEST_CODE_MODIFY_PHONE) {
                mPresenter.sendCode(mPhone, "5");
            } else if(mRequestCode == REQUEST_CODE_MODIFY_PASSWORD){
                mPresenter.sendCode(mPhone, "3");
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Replies arrive later through the Handler, so a screen that is closing or gone ignores
        // them instead of touching a dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        // Checking isShowing keeps repeated show or hide calls from acting twice.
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
    public void verifyResult(boolean valid) {
        // Guards against a check reply that arrives after the activity has been destroyed.
        if (isDestroyed()) {
            return;
        }

        if (valid) {
            // Only login passes the phone and password back; the other modes return RESULT_OK with
            // no data.
            if (mRequestCode == REQUEST_CODE_LOGIN) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_PHONE, mPhone);
                intent.putExtra(EXTRA_PASSWORD, mPassword);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            // A rejected code stays on screen with an error so the user can retype it.
            setCodeInputError(getString(R.string.error_code));
            mCodeView.requestFocus();
        }
    }


    @Override
    public void updateSendCodeButton(int secondCount) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Always a 60-second run with one tick per second; cancelling the old timer first stops
        // two timers from writing the same button.
        MyCountDownTimer activity = new MyCountDownTimer(60 * 1000, 1000);
        mCountDownTimer = activity;
        activity.start();
    }

    /**
     * Drives the resend button's label and clickability; as an inner class it reads mResendView
     * and the bound strings directly.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // mResendView is nulled by unbind, so a tick after onDestroy does nothing.
            if (mResendView == null) {
                return;
            }
            mResendView.setClickable(false);
            mResendView.setTextColor(getResources()
                    .getColor(R.color.color_656565));
            // Integer division gives whole seconds: 42,300 ms left shows 42, and 999 ms shows 0
            // before onFinish.
            mResendView.setText(String.format(mResendWithSecondString, (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            if (mResendView == null) {
                return;
            }
            // Restores the plain label and lets the user ask for another code.
            mResendView.setText(mResendString);
            mResendView.setClickable(true);
        }
    }

    @Override
    public void showToast(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setCodeInputError(CharSequence text) {
        // A null text clears the error and turns off the error area; a non-null text turns the
        // area on and shows it.
        mCodeLayout.setErrorEnabled(text != null);
        mCodeLayout.setError(text);
    }

    @OnClick({R.id.confirm, R.id.resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                String code = mCodeView.getText().toString();
                // Empty and malformed codes are rejected locally and never reach the presenter.
                if (TextUtils.isEmpty(code)) {
                    setCodeInputError(getString(R.string.error_empty_code));
                } else if (!ValidationUtil.isCodeValid(code)) {
                    setCodeInputError(getString(R.string.error_invalid_code));
                } else {
                    // Uses the same request-code-to-type mapping as setPresenter.
                    if (mRequestCode == REQUEST_CODE_LOGIN) {
                        mPresenter.checkCode(code, "2");
                    } else if (mRequestCode == REQUEST_CODE_RESET_PASSWORD) {
                        mPresenter.checkCode(code, "3");
                    } else if (mRequestCode == REQUEST_CODE_MODIFY_EMAIL) {
                        mPresenter.checkCode(code, "4");
                    } else if (mRequestCode == REQUEST_CODE_MODIFY_PHONE) {
                        mPresenter.checkCode(code, "5");
                    } else if(mRequestCode == REQUEST_CODE_MODIFY_PASSWORD){
                        mPresenter.checkCode(code, "3");
                    }
                }
                break;
            case R.id.resend:
                // Hides the soft keyboard before asking for a new code.
                cancelKeyboard();
                if (mRequestCode == REQUEST_CODE_LOGIN) {
                    mPresenter.sendCode(mPhone, "2");
                } else if (mRequestCode == REQUEST_CODE_RESET_PASSWORD) {
                    mPresenter.sendCode(mPhone, "3");
                } else if (mRequestCode == REQUEST_CODE_MODIFY_EMAIL) {
                    mPresenter.sendCode(mPhone, "4");
                } else if (mRequestCode == REQUEST_CODE_MODIFY_PHONE) {
                    mPresenter.sendCode(mPhone, "5");
                } else if(mRequestCode == REQUEST_CODE_MODIFY_PASSWORD){
                    // Modify password resends to the account held by BusinessSession rather than
                    // to mPhone, unlike the first send in setPresenter.
                    mPresenter.sendCode(BusinessSession.getInstance().getUserAccount(), "3");
                }
                break;
            default:
                break;
        }
    }

    private void cancelKeyboard() {
        // Uses the decor view's window token, so it works whichever field holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
