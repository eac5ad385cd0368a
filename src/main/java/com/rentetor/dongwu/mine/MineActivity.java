/*
 * Shows and edits the signed-in user's profile (name, phone, email, cloud id, password) and offers
 * sign-out, acting as the view half of MineContract. onCreate binds the layout, fills each row's
 * labels, then creates MinePresenter, which registers itself through setPresenter and immediately
 * loads the user; results come back through showUser, the update methods, showToast and
 * showProgress. Clicking a row opens an edit dialog or another activity, and onActivityResult
 * hands the returned value to the presenter. Leaving through the toolbar arrow or the back key
 * returns RESULT_CANCELED with the displayed name, while confirmed logout returns RESULT_OK.
 */
package com.rentetor.dongwu.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.servercomm.BusinessSession;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.login.verify.VerifyActivity;
import com.rentetor.dongwu.mine.modify.ModifyActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.dongwu.widget.EditDialog;

public class MineActivity extends AppCompatActivity implements MineContract.View {
    public final static int REQUEST_CODE_LOGOUT = 130;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.username)
    LinearLayout mUserNameLayout;
    @BindView(R.id.cloudid)
    LinearLayout mCloudIdLayout;
    @BindView(R.id.phone)
    LinearLayout mPhoneLayout;
    @BindView(R.id.email)
    LinearLayout mEmailLayout;
    @BindView(R.id.password)
    LinearLayout mPasswordLayout;
    /**
     * These five value views are not bound by annotation; findViews assigns each from the
     * info_value child of its row layout.
     */
    TextView mUserNameView;
    TextView mCloudIdView;
    TextView mPhoneView;
    TextView mEmailView;
    TextView mPasswordView;
    @BindString(R.string.user_name)
    String mUserNameTitle;
    @BindString(R.string.user_name_edit)
    String mUserNameEdit;
    @BindString(R.string.cloud_id)
    String mCloudIdTitle;
    @BindString(R.string.phone_number)
    String mPhoneNumberTitle;
    @BindString(R.string.phone_number_edit)
    String mPhoneNumberEdit;
    @BindString(R.string.email)
    String mEmailTitle;
    @BindString(R.string.email_edit)
    String mEmailEdit;
    @BindString(R.string.password)
    String mPasswordTitle;
    @BindString(R.string.password_edit)
    String mPasswordEdit;
    /**
     * Loaded from the same resource as mUserNameTitle and used as the title of the user-name edit
     * dialog.
     */
    @BindString(R.string.user_name)
    String mStringUserName;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    /**
     * Assigned only through setPresenter, which the MinePresenter constructor calls, so it is set
     * once onCreate has run.
     */
    private MineContract.Presenter mPresenter;
    AppCompatDialog progressDialog;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Binding must happen first: setSupportActionBar, findViews and the visibility logic below
        // all read the bound fields.
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the currently displayed name back to the caller even though the result is
                // RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("MineActivity_UserName",mUserNameView.getText().toString());
                setResult(Activity.RESULT_CANCELED, intent);

                finish();
            }
        });

        findViews();

        // findViews must run before this, because the presenter starts loading the user at once
        // and its reply fills the value views.
        new MinePresenter(this);
        // 控制手机号
        if (MyApplication.getIsLiberty().equalsIgnoreCase("1") ||
                MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mPhoneLayout.setVisibility(View.GONE);
        } else if (MyApplication.getIsLiberty().equalsIgnoreCase("2")) {
            mPhoneLayout.setVisibility(View.VISIBLE);
        }

        // Outside value "3" the bottom bar is hidden and shrunk to 1x1 pixel at the parent's
        // bottom; for "3" it is shown at the screen width and bottom height that MyApplication
        // reports.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1,1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else if (bottomLayout != null){
            int width = MyApplication.getScreenWidth();
            int height = MyApplication.getBottomHeight();
            bottomLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnClick({R.id.username, R.id.phone, R.id.email, R.id.password, R.id.logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.username:
                // Opens pre-filled with the current name; only input that passes every check below
                // reaches the presenter.
                new EditDialog(this, mStringUserName, mUserNameView.getText().toString())
                        .setListener(new EditDialog.EditDialogListener() {
                            @Override
                            public void onPositive(String str) {
                                if(TextUtils.isEmpty(str.trim())) {
                                    showToast( R.string.error_field_required);
                                } else if (str.getBytes().length > 20) {
                                    showToast( R.string.error_field_too_long);
                                } else if (!ValidationUtil.isAccountOrDeviceName(str.trim())) {
                                    showToast( R.string.error_invalid_input);
                                } else {
                                    mPresenter.modifyUserName(str.trim());
                                }
                            }
                        })
                        .show();
                break;
            case R.id.phone:
                // onActivityResult handles request code 101 by passing the returned "result" extra
                // to modifyPhone; 102 does the same for email.
                ModifyActivity.start(view.getContext(), 1, 101);
                break;
            case R.id.email:
                ModifyActivity.start(view.getContext(), 2, 102);
                break;
            case R.id.password:
                // Password change is two steps: an OK from this verification (104) opens the
                // password editor (103) in onActivityResult.
                VerifyActivity.startActivityForResult(this,
                        BusinessSession.getInstance().getUserAccount(), "",
                        104);
                break;
            case R.id.logout:
                new ConfirmDialog(this, getString(R.string.tips),
                        getString(R.string.if_exit_no_notify), getString(R.string.action_confirm))
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositive() {       // 退出当前账号
                                mPresenter.signOut();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 104) {
            ModifyActivity.start(this, 3, 103);
        } else if (requestCode == 101) {
            String phone = data.getStringExtra("result");
            mPresenter.modifyPhone(phone);
        } else if (requestCode == 102) {
            String email = data.getStringExtra("result");
            mPresenter.modifyEmail(email);
        } else if (requestCode == 103) {
            String password = data.getStringExtra("result");
            // The new password is never shown; modifyPassword only shows a confirmation toast.
            mPresenter.modifyPassword(password);
        }
    }

    /**
     * Each row layout holds info_title, info_value and info_edit children; this sets the titles
     * and edit labels and keeps the value views for later updates.
     */
    private void findViews() {
        TextView title, edit;

        // 设置 用户名
        title = mUserNameLayout.findViewById(R.id.info_title);
        title.setText(mUserNameTitle);
        mUserNameView = mUserNameLayout.findViewById(R.id.info_value);
        edit = mUserNameLayout.findViewById(R.id.info_edit);
        edit.setText(mUserNameEdit);

        // 设置 云ID 不可编辑
        title = mCloudIdLayout.findViewById(R.id.info_title);
        title.setText(mCloudIdTitle);
        mCloudIdView = mCloudIdLayout.findViewById(R.id.info_value);

        // 设置 手机
        title = mPhoneLayout.findViewById(R.id.info_title);
        title.setText(mPhoneNumberTitle);
        mPhoneView = mPhoneLayout.findViewById(R.id.info_value);
        edit = mPhoneLayout.findViewById(R.id.info_edit);
        edit.setText(mPhoneNumberEdit);

        // 设置 邮箱
        title = mEmailLayout.findViewById(R.id.info_title);
        title.setText(mEmailTitle);
        mEmailView = mEmailLayout.findViewById(R.id.info_value);
        edit = mEmailLayout.findViewById(R.id.info_edit);
        edit.setText(mEmailEdit);

        // 设置 密码
        title = mPasswordLayout.findViewById(R.id.info_title);
        title.setText(mPasswordTitle);
        mPasswordView = mPasswordLayout.findViewById(R.id.info_value);
        edit = mPasswordLayout.findViewById(R.id.info_edit);
        edit.setText(mPasswordEdit);
    }

    @Override
    public void showUser(String user) {
        // Expects four comma-separated fields in the order name, phone, email, cloud id, as
        // MinePresenter.loadUser builds them; fewer fields throw ArrayIndexOutOfBoundsException.
        String[] info = user.split(",");
        mUserNameView.setText(info[0]);
        // The loaded name is also stored on MyApplication for other screens.
        MyApplication.setUserName(mUserNameView.getText().toString());
        mPhoneView.setText(info[1]);
        mEmailView.setText(info[2]);
        mCloudIdView.setText(info[3]);
        // The real password is never loaded; the row always shows a fixed mask.
        mPasswordView.setText("********");
    }

    @Override
    public void updateUserName(String userName) {
        mUserNameView.setText(userName);
    }

    @Override
    public void updatePhone(String phone) {
        mPhoneView.setText(phone);
    }

    @Override
    public void updateEmail(String email) {
        mEmailView.setText(email);
    }

    @Override
    public void showToast(int toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean visible) {
        // Handler replies can arrive after the activity is closing, and a dialog must not be shown
        // or dismissed on a window that is going away.
        if (isFinishing() || isDestroyed()) return;

        // Created once on first use and reused; it cannot be cancelled, so only
        // showProgress(false) hides it.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        if (visible) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    //点击back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the same cancelled result with the displayed name as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("MineActivity_UserName",mUserNameView.getText().toString());
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
