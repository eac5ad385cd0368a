/*
 * Shows the account registration form, checks the user name and password on the device, and hands
 * valid input to a presenter that makes the server call. The presenter is created in onCreate and
 * attaches itself through setPresenter. It then drives this screen through showProgress,
 * setTextInputError, showToast and registerResult. The phone and email passed to
 * startActivityForResult are kept for the request, and one of them is returned when the user taps
 * login on the success layout. The bottom bar's size and visibility depend on
 * MyApplication.getIsLiberty().
 */
package com.rentetor.dongwu.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterActivity extends AppCompatActivity implements RegisterContract.View {


    public static final int REQUEST_CODE_REGISTER_DONE = 102; //注册完成界面的回调
    /**
     * Key for the phone extra on the launching intent, and also the key under which
     * switchRegisterDone's login button returns the account value.
     */
    public static final String EXTRA_PHONE = "extra_phone"; //手机号
    /**
     * Key for the email extra, read only from the launching intent.
     */
    private static final String EXTRA_EMAIL = "extra_email"; //邮箱

    /**
     * Created lazily by showProgress and then reused; onDestroy dismisses it if it is still
     * showing.
     */
    AppCompatDialog progressDialog;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.username)
    EditText mUsernameView;
    @BindView(R.id.username_layout)
    TextInputLayout mUsernameLayout;

    /**
     * Read once from the launching intent in onCreate, passed unchanged to requestRegister, and
     * compared with "*" when the result intent is built.
     */
    private String mPhone;
    private String mEmail;

    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.password_layout)
    TextInputLayout mPasswordLayout;

    @BindView(R.id.register)
    AppCompatButton mRegisterView;



    /**
     * Null until the RegisterPresenter constructor calls setPresenter from onCreate.
     */
    private RegisterContract.Presenter mPresenter;
    private Unbinder mUnbinder;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * The context must be an Activity, because it is cast to one to start for a result; any other
     * context throws ClassCastException.
     */
    public static void startActivityForResult(Context context,
                                              String phone,
                                              String email,
                                              int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_EMAIL, email);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView and come before any use of the bound fields, such as
        // setSupportActionBar(mToolbar).
        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        // the presenter registers itself with this view
        new RegisterPresenter(this);
        // getStringExtra returns null when the caller left an extra out, so either field can be
        // null.
        mPhone = getIntent().getStringExtra(EXTRA_PHONE);
        mEmail = getIntent().getStringExtra(EXTRA_EMAIL);

        // Any value other than "3" (ignoring case) hides the bottom bar and shrinks it to 1x1
        // pixels at the parent's bottom. "3" shows it at the full screen width and the height from
        // MyApplication.getBottomHeight().
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(1, 1);
                layoutparams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutparams1);
            }
        } else {
            if (bottomLayout != null) {
                int width = MyApplication.getScreenWidth();
                int height = MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, height);
                layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutparams);
            }
        }
        // The navigation arrow finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is torn down avoids a leaked-window error from a dialog
        // still attached to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unbinding sets every bound view field to null and removes the register button's
        // listener.
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean active) {
        // The presenter calls this from its handler after the network thread returns, possibly
        // after the user has left. Showing a dialog on a finishing activity would fail, so the
        // call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        // The dialog is shown or dismissed only when its state differs, so repeated calls with the
        // same flag do nothing.
        if (active) {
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
    public void registerResult(boolean result) {
        // The result can arrive after the activity is gone, and switchRegisterDone would then
        // touch views that no longer belong to a live screen.
        if (isDestroyed()) {
            return;
        }
        if (result) {
            switchRegisterDone();
        } else {
            // On failure the form stays and focus moves to the password field; the presenter shows
            // the toast.
            mPasswordView.requestFocus();
        }
    }

    @Override
    public void setTextInputError(int textInputId, CharSequence msg) {
        // Maps a layout id to its TextInputLayout; any other id is ignored. A null msg clears the
        // error and turns off the error area, as onViewClicked does before it validates.
        TextInputLayout textInputLayout = null;
        switch (textInputId) {
            case R.id.username_layout:
                textInputLayout = mUsernameLayout;
                break;

            case R.id.password_layout:
                textInputLayout = mPasswordLayout;
                break;
        }

        if (textInputLayout != null) {
            textInputLayout.setErrorEnabled(msg != null);
            textInputLayout.setError(msg);
        }
    }

    @Override
    public void switchRegisterDone() {
        // Replaces the whole form with the success layout, so the fields and the register button
        // are no longer on screen.
        mRootLayout.removeAllViews();
        mRootLayout.setGravity(Gravity.CENTER);


        View view = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.layout_register_done, null);
        view.findViewById(R.id.login)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The email goes back under EXTRA_PHONE when it is not "*". Otherwise the
                        // phone goes back if it is not "*", and if both are "*" the intent carries
                        // no extra. For example, mEmail "*" and mPhone "12345" return "12345".
                        // mEmail must be non-null here, because equals is called on it.
                        Intent intent = new Intent();
                        if (!mEmail.equals("*")) {
                            intent.putExtra(EXTRA_PHONE, mEmail);
                        } else {
                            if (!mPhone.equals("*")) {
                                intent.putExtra(EXTRA_PHONE, mPhone);
                            }
                        }

                        // RESULT_OK plus this intent reaches the caller's onActivityResult under
                        // the request code it used.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        // For "3", a different success icon and message replace the layout's defaults.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            ((TextView) view.findViewById(R.id.tv)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_successb), null, null);
            ((TextView) view.findViewById(R.id.create_success)).setText(getString(R.string.create_account_success_blue));
        }

        mRootLayout.addView(view);

    }


    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The two overloads let the presenter pass either a string resource or text it has already
     * resolved.
     */
    @Override
    public void showToast(CharSequence msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.register)
    public void onViewClicked() {
        // reset input layouts error message
        setTextInputError(R.id.username_layout, null);
        setTextInputError(R.id.password_layout, null);
        // Each failed check sets that layout's error and records focusView. The password checks
        // run after the name checks, so when both fields fail both errors show and focus lands on
        // the password field.
        boolean cancel = false;
        View focusView = null;

        // The name is trimmed before it is checked; the password is taken as typed, so spaces
        // count.
        String userName = mUsernameView.getText()
                .toString()
                .trim();

        String password = mPasswordView.getText()
                .toString();

        // judge userName

        if (TextUtils.isEmpty(userName)) {
            // Name checks stop at the first failure: empty, then isNameValid, then more than 20
            // bytes, then isAccountOrDeviceName. Length counts bytes in the default charset, which
            // is UTF-8 on Android. So "abcde" is 5 bytes, while seven Chinese characters are 21
            // bytes and are rejected.
            setTextInputError(R.id.username_layout, getString(R.string.error_field_required));
            focusView = mUsernameView;
            cancel = true;
        } else if (!ValidationUtil.isNameValid(userName)) {
            setTextInputError(R.id.username_layout, getString(R.string.error_invalid_name));
            focusView = mUsernameView;
            cancel = true;
        } else if (userName.getBytes().length > 20) {
            setTextInputError(R.id.username_layout, getString(R.string.error_field_too_long));
            focusView = mUsernameView;
            cancel = true;
        } else if (!ValidationUtil.isAccountOrDeviceName(userName)) {
            setTextInputError(R.id.username_layout, getString(R.string.error_invalid_input));
            focusView = mUsernameView;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            setTextInputError(R.id.password_layout, getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (!ValidationUtil.isPasswordValid(password)) {
            setTextInputError(R.id.password_layout, getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2") && !ValidationUtil.isPasswordEasy(password)) {
            // The extra isPasswordEasy check applies only when getIsLiberty() is "2".
            setTextInputError(R.id.password_layout, getString(R.string.error_invalid_password_easy));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // focusView is non-null here, because every branch that sets cancel also sets it.
            focusView.requestFocus();
        } else {
            // mPhone and mEmail go through exactly as they arrived on the launching intent.
            mPresenter.requestRegister(mPhone, mEmail, userName.trim(), password);
        }

    }


}
