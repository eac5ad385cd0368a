/*
 * Asks the user for a name for the Bluetooth device passed to start, checks it, and hands it to a
 * GenesisPairPresenter. onCreate creates that presenter, which registers itself back through
 * setPresenter and then reports through the View methods: progress dialog, toasts, keyboard and
 * onAddDeviceSuccess. On success, a door sensor gets an in-place confirmation layout whose button
 * finishes with RESULT_OK; other device types finish with RESULT_OK at once. Some images and the
 * bottom bar depend on whether MyApplication.getIsLiberty() equals "3".
 */
package com.rentetor.dongwu.device.pair;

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

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.utils.log.LogEx;
import com.google.android.material.textfield.TextInputLayout;

public class GenesisPairActivity extends AppCompatActivity implements GenesisPairContract.View {

    @BindView(R.id.imageview_no)
    ImageView mNoImageView;

    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.steps_layout)
    LinearLayout mStepsLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.skip)
    TextView mSkipView;

    @BindView(R.id.prompt_first)
    TextView mPromptFirstView;

    @BindView(R.id.prompt_second)
    TextView mPromptSecondView;

    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;

    @BindView(R.id.edit_view)
    EditText mEditView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.next)
    AppCompatButton mNextView;
    @BindView(R.id.select_timezone_layout)
    TextInputLayout mTimezoneLayout;

    /**
     * These are not bound by ButterKnife. They are filled only by findBindedView after a door
     * sensor is paired, and stay null otherwise.
     */
    LinearLayout mBindedLayout;
    AppCompatButton mStartButton;

    AppCompatDialog progressDialog;

    private BleBaseVo mDevice;

    private GenesisPairContract.Presenter mPresenter;

    private Unbinder mUnbinder;

    /**
     * Both ids land here, but only next has an effect; onCreate hides the skip view anyway.
     */
    @OnClick({R.id.skip, R.id.next})
    public void onViewClicked(View view) {
        if (view.getId() != R.id.next) {
            return;
        }
        checkField();
    }

    /**
     * The context is cast to Activity, so the caller must be one; the result comes back to its
     * onActivityResult with request code 152. The extras class loader is set so that the BleBaseVo
     * extra can be unparceled.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, GenesisPairActivity.class);
        intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        intent.putExtra("extra_ble_device", device);
        ((Activity) context).startActivityForResult(intent, 152);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        // Binding must happen before any @BindView field below is used; onDestroy releases
        // mUnbinder.
        mUnbinder = ButterKnife.bind(this);
        LogEx.d("BindDevices", "  ----  ");
        mSkipView.setVisibility(View.GONE);
        mTimezoneLayout.setVisibility(View.GONE);
        mNextView.setText(R.string.action_confirm);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEx.d("BindDevices", "  ----  ");
                finish();
            }
        });

        // This key must match the one written in start.
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        mEditView.setOnEditorActionListener(mOnEditorActionListener);
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });
        // The presenter's constructor calls setPresenter on this view, so mPresenter is set before
        // the user can press next. The returned object is not kept here.
        new GenesisPairPresenter(this, mDevice);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mNoImageView.setImageResource(R.drawable.ic_no_user_selectorb);
        }
        // For any value other than "3", the bottom bar is made invisible and shrunk to 1x1 pixels
        // at the parent's bottom. For "3" it is shown at full screen width, with its height taken
        // from MyApplication.getBottomHeight().
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        } else {
            if (bottomLayout != null) {
                int screnW = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screnW, MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }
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
    public void showProgress(boolean show) {
        // Results come through the presenter's Handler after a background call and may arrive
        // while the activity is closing; the dialog is left alone in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            // The dialog is created on first use and is non-cancelable, so it stays up until the
            // presenter reports a result.
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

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
    public void onAddDeviceSuccess() {
        if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
            // Clears the form so that the success layout inflated next replaces it inside the same
            // root.
            mRootLayout.removeAllViews();
            findBindedView();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void findBindedView() {
        // With a non-null root, inflate(int, ViewGroup) attaches the new views to mRootLayout and
        // returns mRootLayout itself. So mBindedLayout is the root LinearLayout, and the lookups
        // below find the inflated views through it.
        mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binded, mRootLayout);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            ((ImageView) mBindedLayout.findViewById(R.id.img_bg)).setImageResource(R.drawable.bg_bottomb);
            ((ImageView) mBindedLayout.findViewById(R.id.igv)).setImageResource(R.drawable.ic_successb);
        }
        mStartButton = mBindedLayout.findViewById(R.id.start);
        TextView promptView = mBindedLayout.findViewById(R.id.prompt);
        // This is always true here, because onAddDeviceSuccess calls this method only for door
        // sensors.
        if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
            promptView.setText(getString(R.string.init_sensor_success_tips) + "\n"
                                   + getString(R.string.door_sensor_coming));
        }

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEx.d("BindDevices", "  ----  ");
                setResult(RESULT_OK);
                finish();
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
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Unbinding comes last; after it, every @BindView field is null.
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        LogEx.d("BindDevices", "  ----  ");
        finish();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(GenesisPairContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void checkField() {
        // The three checks run in order, and each failure sets its own error and stops. Only when
        // all pass is the error cleared and the name sent to the presenter. Example: "   " trims
        // to "" and shows the required-field error.
        String deviceName = mEditView.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName.replace(" ", ""))) {
            mInputLayout.setError(getString(R.string.error_field_required));
            return;
        }

        if (!ValidationUtil.isAccountOrDeviceName(deviceName)) {
            mInputLayout.setError(getString(R.string.error_invalid_input));
            return;
        }

        if (ValidationUtil.isDeviceNameValid(deviceName)) {
            mInputLayout.setError(null);
            mPresenter.setDeviceName(deviceName);
        } else {
            mInputLayout.setError(getString(R.string.error_invalid_devicename));
        }


    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's Next action submits; returning true consumes it, and any other
            // action is passed on.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                checkField();
                return true;
            }
            return false;
        }
    };

}
