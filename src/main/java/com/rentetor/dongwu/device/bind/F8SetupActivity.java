/*
 * Screen for naming the device whose address comes in the starting Intent; it reports back to the
 * caller once the presenter signals success. checkField validates the typed name and hands the
 * address and name to the F8SetupContract presenter. The presenter calls back into showProgress,
 * showToast and onBindSuccess. On success the form is replaced by a layout whose start button
 * finishes with RESULT_OK. When MyApplication.getIsLiberty() equals "3" (ignoring case), some
 * images are swapped and a bottom bar is shown, sized from the app's screen width and bottom
 * height.
 */
package com.rentetor.dongwu.device.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.google.android.material.textfield.TextInputLayout;

public class F8SetupActivity extends AppCompatActivity implements F8SetupContract.View {
    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;
    @BindView(R.id.select_timezone_layout)
    TextInputLayout mTimezonLayout;
    @BindView(R.id.edit_view)
    EditText mEditView;
    @BindView(R.id.next)
    AppCompatButton mNextView;
    @BindView(R.id.skip)
    TextView mSkipView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.steps_layout)
    LinearLayout mStepsLayout;
    @BindView(R.id.prompt_first)
    TextView mPromptFirstView;
    @BindView(R.id.prompt_second)
    TextView mPromptSecondView;
    /**
     * These two fields have no annotation. They belong to layout_device_binded and are found in
     * findBindedView, so they stay null until onBindSuccess runs.
     */
    LinearLayout mBindedLayout;
    AppCompatButton mStartButton;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.imageview_no)
    ImageView imageview_no;


    private Unbinder mUnbinder;
    private F8SetupContract.Presenter mPresenter;

    AppCompatDialog progressDialog;
    private String devAddr;
    /**
     * start passes this request code to startActivityForResult, so the caller gets this screen's
     * result with it.
     */
    public static int REQUEST_CODE_BIND_F8 = 0xc7;

    /**
     * The context must be an Activity or the cast throws; the result goes back to that activity.
     */
    public static void start(Context context, String devAddr) {
        Intent intent = new Intent();
        intent.setClass(context, F8SetupActivity.class);
        intent.putExtra("extra_devaddr", devAddr);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BIND_F8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F8SetupActivity.this.finish();
            }
        });
        // The address is null if the screen was started without this extra, and it is passed as is
        // to bindF8.
        devAddr = getIntent().getStringExtra("extra_devaddr");
        // Hides the timezone field and the skip link of activity_bind_device, so only the name
        // field is used on this screen.
        mTimezonLayout.setVisibility(View.GONE);
        mSkipView.setVisibility(View.GONE);
        mEditView.setOnEditorActionListener(mOnEditorActionListener);
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });
        // No reference is kept here; mPresenter is filled only when the presenter calls
        // setPresenter.
        new F8SetupPresenter(this);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            imageview_no.setImageResource(R.drawable.ic_no_user_selectorb);
        }
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                // The hidden bar is shrunk to 1 by 1 pixels because an INVISIBLE view still takes
                // up layout space.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        } else {
            if (bottomLayout != null) {
                // Despite its name, senceH holds the screen width, which becomes the bar's width;
                // the height comes from getBottomHeight.
                int senceH = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(senceH, MyApplication.getBottomHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }
    }

    @OnClick({R.id.next, R.id.skip})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            checkField();
        }
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showKeyboard(boolean active) {
        if (active) {
            KeyBoardUtil.showKeyboard(mEditView, this);
        } else {
            KeyBoardUtil.hideKeyboard(mEditView, this);
        }
    }

    @Override
    public void showProgress(boolean active) {
        // Does no dialog work once the activity is finishing or destroyed, so a late presenter
        // callback does not touch a dead window. The dialog is made on the first call and reused
        // after that. It is not cancelable, so the user cannot dismiss it while work runs.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }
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
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before destruction keeps its window from
        // outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBindSuccess() {
        // Replaces the whole form with the success layout; the views bound in onCreate are off
        // screen after this.
        mRootLayout.removeAllViews();
        findBindedView();
    }

    private void findBindedView() {
        // inflate with a root and no attach flag attaches the new views to mRootLayout and returns
        // mRootLayout itself. The findViewById calls below therefore search the newly inflated
        // content.
        mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binded,
                mRootLayout);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            ImageView img_bg = mBindedLayout.findViewById(R.id.img_bg);
            img_bg.setImageResource(R.drawable.bg_bottomb);

            ImageView igv = mBindedLayout.findViewById(R.id.igv);
            igv.setImageResource(R.drawable.ic_successb);
        }
        mStartButton = mBindedLayout.findViewById(R.id.start);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calling activity receives RESULT_OK with REQUEST_CODE_BIND_F8 in
                // onActivityResult.
                F8SetupActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void setPresenter(F8SetupContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void checkField() {
        // The name is trimmed, then rejected if it is empty once spaces are removed. For example,
        // "   " gets the required-field error, while " Door " is checked as "Door" by
        // ValidationUtil.isDeviceNameValid. Only a valid name clears the error, calls bindF8 with
        // the stored address and hides the keyboard.
        String name = mEditView.getText().toString().trim();
        if (TextUtils.isEmpty(name.replace(" ", ""))) {
            mInputLayout.setError(getString(R.string.error_field_required));
            return;
        }
        if (!ValidationUtil.isDeviceNameValid(name)) {
            mInputLayout.setError(getString(R.string.error_invalid_devicename));
            return;
        }
        mInputLayout.setError(null);
        mPresenter.bindF8(devAddr, name);
        showKeyboard(false);
    }

    /**
     * The keyboard's Next action submits the form the same way the next button does; other actions
     * return false so their default handling runs.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        checkField();
                        return true;
                    }
                    return false;
                }
            };
}
