/*
 * Runs the step-by-step setup screen for a newly found Bluetooth device: naming it, choosing
 * whether to add a user, entering a username and numeric password, capturing a finger, an optional
 * unlock test, and a final success screen. The presenter drives the sequence. It calls
 * updateStepView with a step number and reads input back through fetchDeviceName and
 * fetchUserName, while this activity validates input and forwards clicks and the back key to it.
 * Device type (getDevTypeNo, sometimes getDevSubType) picks icons, input limits and which steps
 * are skipped. From step 4 on, the form views are removed and layouts are inflated into
 * mRootLayout.
 */
package com.rentetor.dongwu.device.bind;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.help.B22SuperCodeGuide1Activity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.utils.log.LogEx;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;

public class BindDeviceActivity extends AppCompatActivity implements BindDeviceContract.View {

    /**
     * Request code that start() passes to startActivityForResult, so the launching activity can
     * recognise this screen's result.
     */
    public static final int REQUEST_CODE_BIND_DEVICE = 0x99;
    /**
     * Holds the most recently created instance, or null once that instance is destroyed.
     */
    public static Activity mActivity;
    @BindView(R.id.root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.skip)
    TextView mSkipView;
    @BindView(R.id.steps_layout)
    LinearLayout mStepsLayout;
    @BindView(R.id.input_layout)
    TextInputLayout mInputLayout;
    @BindView(R.id.prompt_first)
    TextView mPromptFirstView;
    @BindView(R.id.edit_view)
    EditText mEditView;
    @BindView(R.id.prompt_second)
    TextView mPromptSecondView;
    @BindView(R.id.next)
    AppCompatButton mNextView;
    @BindView(R.id.if_need_add_usr)
    TextView if_need_add_usr;
    @BindView(R.id.linearlayout_no)
    LinearLayout mNoLayout;
    @BindView(R.id.linearlayout_yes)
    LinearLayout mYesLayout;
    @BindView(R.id.imageview_no)
    ImageView mNoImageView;
    @BindView(R.id.imageview_yes)
    ImageView mYesImageView;
    @BindView(R.id.tv_no)
    TextView mNoTV;
    @BindView(R.id.tv_yes)
    TextView mYesTV;
    @BindView(R.id.select_timezone_layout)
    TextInputLayout mTimezoneLayout;
    @BindView(R.id.linearlayout_if_user_exist)
    LinearLayout mIfUserExistLayout;

    /**
     * Not bound by ButterKnife: assigned in findStepView, so it is null until step 4 has inflated
     * the step layout. showRunnable's step-5 branch depends on that having happened.
     */
    LottieAnimationView mAnimationView;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.steps_full)
    RelativeLayout steps_full;
    /**
     * These views belong to layouts inflated later by findStepView and findBindedView, and stay
     * null until those run.
     */
    LinearLayout mDeviceStepLayout;
    LinearLayout mBindedLayout;
    ImageView mStepCover;
    TextView mStepTitle;
    TextView mStepPrompt;
    AppCompatButton mRetryView;
    AppCompatButton mStartButton;

    AppCompatDialog progressDialog;

    private Unbinder mUnbinder;
    private BindDeviceContract.Presenter mPresenter;
    private BleBaseVo mDevice;

    private Animation mShowAction;
    private Animation mHiddenAction;
    private Handler mHandler;
    /**
     * Tracks the yes/no choice shown at step 1, starting on "yes". Tapping an icon that is not
     * selected only selects it; tapping the already selected icon advances the presenter.
     */
    private boolean isYes = true;
    private boolean isNo = false;
    /**
     * Auto-lock time taken from the settings string in setParamsService; it is "-1" when the
     * received value is not one of the accepted options.
     */
    private String AutoLockTime;

    /**
     * Refreshes the step screen for the presenter's current step. Step 4 resets the capture image
     * and texts. Step 5 turns the screen into the unlock-test screen for the device type and
     * returns without the show animation. Any other step just replays the show animation on the
     * cover, title and prompt.
     */
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            int step = mPresenter.getCurrentStep();
            if (step == 4) {
                mStepCover.setImageResource(R.drawable.img_pw_setting);
                mStepTitle.setText(R.string.step_set_password);
                mStepPrompt.setText(R.string.prompt_step_set_password);
            } else if (step == 5) {

                // These device types use the Lottie animation in place of the static cover image
                // on the test screen.
                if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic
                        || mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3 || mDevice.getDevTypeNo() == Constant.Door_Lock_D8
                        || mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT || mDevice.getDevTypeNo() == Constant.Smart_Bolt || mDevice.getDevTypeNo() == Constant.Nine_G
                        || mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
                    mAnimationView.setVisibility(View.VISIBLE);
                    mStepCover.setVisibility(View.GONE);

                    mStepTitle.setText(R.string.step_test);
                    // For these types the retry button is rewired to run the unlock test again and
                    // stays visible. The other types in the outer list hide it.
                    if (mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3 || mDevice.getDevTypeNo() == Constant.Door_Lock_Z8
                            || mDevice.getDevTypeNo() == Constant.Door_Lock_D8 || mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                        mRetryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPresenter.testUnlock();
                            }
                        });
                        mStepPrompt.setText(R.string.prompt_step_test_fingerprint_doorlock2);
                    } else {
                        mRetryView.setVisibility(View.GONE);
                        mStepPrompt.setText(R.string.prompt_step_test_fingerprint);
                    }
                } else if (mDevice.getDevTypeNo() == Constant.ProLogic) {
                    // The image is cleared so the frame animation set as background is what shows;
                    // setOneShot(false) makes it loop until the view is replaced.
                    mStepCover.setImageResource(0);
                    mStepCover.setBackgroundResource(R.drawable.anim_pro_test_code);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mStepCover.getBackground();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                    mRetryView.setVisibility(View.GONE);
                    mStepTitle.setText(R.string.step_test);
                    mStepPrompt.setText(R.string.prompt_step_test_code);
                }
                // Returning here skips the show animation below, which only applies to steps other
                // than 5.
                return;
            }
            mStepCover.startAnimation(mShowAction);
            mStepTitle.startAnimation(mShowAction);
            mStepPrompt.startAnimation(mShowAction);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mStepCover.startAnimation(mHiddenAction);
                mStepTitle.startAnimation(mHiddenAction);
                mStepPrompt.startAnimation(mHiddenAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts the hide animation now and schedules showRunnable one second later, so new
            // content fades in after the old fades out.
            mHandler.postDelayed(showRunnable, 1000);
        }
    };

    /**
     * Treats the keyboard's Next action like the Next button and consumes the event by returning
     * true. Other IME actions fall through to default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                checkField();
                return true;
            }
            return false;
        }
    };

    /**
     * Level 0 on an icon's background marks it as selected and level 1 as unselected, matching the
     * initial state set in onCreate. The label colour follows: colorPrimary for the selected
     * choice, grey for the other.
     */
    @OnClick({R.id.skip, R.id.next, R.id.linearlayout_no, R.id.linearlayout_yes, R.id.imageview_no, R.id.imageview_yes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linearlayout_no:
                mYesImageView.getBackground().setLevel(1);
                mNoImageView.getBackground().setLevel(0);
                mYesTV.setTextColor(getResources().getColor(R.color.color_6b6c70));
                mNoTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                isYes = false;
                isNo = true;
                break;
            case R.id.linearlayout_yes:
                mYesImageView.getBackground().setLevel(0);
                mNoImageView.getBackground().setLevel(1);
                mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                mNoTV.setTextColor(getResources().getColor(R.color.color_6b6c70));
                isYes = true;
                isNo = false;
                break;
            // Second tap on an already selected "no" advances the presenter with false. Otherwise
            // this tap only moves the selection to "no".
            case R.id.imageview_no:
                if (isNo) {
                    mPresenter.nextStep(false);
                } else {
                    mYesImageView.getBackground().setLevel(1);
                    mNoImageView.getBackground().setLevel(0);
                    mYesTV.setTextColor(getResources().getColor(R.color.color_6b6c70));
                    mNoTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                    isYes = false;
                    isNo = true;
                }
                break;
            // Second tap on an already selected "yes" advances the presenter with true. Otherwise
            // this tap only moves the selection to "yes".
            case R.id.imageview_yes:
                if (isYes) {
                    mPresenter.nextStep(true);
                } else {
                    mYesImageView.getBackground().setLevel(0);
                    mNoImageView.getBackground().setLevel(1);
                    mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                    mNoTV.setTextColor(getResources().getColor(R.color.color_6b6c70));
                    isYes = true;
                    isNo = false;
                }
                break;
            // For the door-lock types listed, skip jumps straight to the local success screen
            // (step 6) without telling the presenter. Other types set the presenter's skip flag
            // and advance it as if "yes" were chosen.
            case R.id.skip:
                if (mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock2 ||
                        mDevice.getDevTypeNo() == Constant.Door_Lock3 || mDevice.getDevTypeNo() == Constant.Door_Lock_D8 || mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                        mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
                    updateStepView(6);
                } else {
                    mPresenter.setIsSkip(true);
                    mPresenter.nextStep(true);
                }
                break;
            // Empty input only sets the required-field error. For the listed door-lock types the
            // text is checked as a device name and stored. D8 stays on this screen after storing,
            // while the other listed types go straight to the success view.
            case R.id.next:
                if (TextUtils.isEmpty(mEditView.getText().toString().trim())) {
                    mInputLayout.setError(getString(R.string.error_field_required));
                    return;
                } else if (mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3 || mDevice.getDevTypeNo() == Constant.Door_Lock_D8 || mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT || mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
                    String username = mEditView.getText().toString().trim();
                    if (ValidationUtil.isAccountOrDeviceName(username)) {
                        mPresenter.setDeviceName(username);
                        showKeyboard(false);
                        if (mDevice.getDevTypeNo() != Constant.Door_Lock_D8) {
                            updateStepView(6);
                        }
                    } else {
                        mInputLayout.setError(getString(R.string.error_invalid_input));
                    }
                    return;
                }
                // Every other type goes through checkField, which chooses the validation from the
                // presenter's current step.
                checkField();
                break;
        }
    }

    /**
     * Caps the username at 8 bytes in GBK encoding, as measured by CalculateStringLength, by
     * deleting characters from the end whenever an edit goes over.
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
            // The cursor is forced to the end first, so editStart and editEnd both equal the text
            // length and each pass of the loop below deletes exactly the last character.
            mEditView.setSelection(mEditView.length());
            editStart = mEditView.getSelectionStart();
            editEnd = mEditView.getSelectionEnd();
            // The watcher detaches itself while it edits s, so s.delete does not re-enter
            // afterTextChanged. It re-attaches at the end.
            mEditView.removeTextChangedListener(changeStudentNameWatcher);
            long l = CalculateStringLength(s.toString());
            // Example: five Chinese characters are 10 GBK bytes, so the error is set and one pass
            // removes the last character, leaving 8 bytes. Nine ASCII letters give 9 bytes, so one
            // letter is removed.
            if (l > 8) {
                mInputLayout.setError(getString(R.string.error_invalid_changename));
            }
            // Trim characters from the end until the encoded length fits
            while (l > 8) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
                l = CalculateStringLength(s.toString());
            }
            mEditView.setSelection(editStart);
            mEditView.addTextChangedListener(changeStudentNameWatcher);
        }
    };


    /**
     * The context must be an Activity because of the cast below. The device travels as a
     * parcelable extra, and the extras class loader is set so BleBaseVo can be unparcelled on the
     * other side.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, BindDeviceActivity.class);
        intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        intent.putExtra("extra_ble_device", device);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BIND_DEVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        // The static reference is overwritten by every new instance and is cleared in onDestroy
        // while it still points at this instance.
        mActivity = this;
        mUnbinder = ButterKnife.bind(this);
        LogEx.d("BindDevices", "  ----  ");
        mTimezoneLayout.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);

        // onCreate requires this extra, supplied by start(). The type checks that follow, and
        // almost every method in this class, dereference mDevice.
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        // D8 devices cannot skip naming; the field is pre-filled with the device's current name.
        if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
            mSkipView.setVisibility(View.GONE);
            mEditView.setText(mDevice.getDevName());
        }

        // Chooses the "yes" icon selector by device type. When getIsLiberty() is "3", the variant
        // ending in b is used. Door_Lock types with any other subtype keep the layout's own
        // background.
        if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.Nine_G) {
            if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selectorb);
            } else {
                mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selector);
            }
        } else if (mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                mYesImageView.setBackgroundResource(R.drawable.ic_pwd_selectorb);
            } else {
                mYesImageView.setBackgroundResource(R.drawable.ic_pwd_selector);
            }
        } else if (mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3 || mDevice.getDevTypeNo() == Constant.Door_Lock_D8 ||
                mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT || mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
            if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                mYesImageView.setBackgroundResource(R.drawable.ic_fingervein_selectorb);
            } else {
                mYesImageView.setBackgroundResource(R.drawable.ic_fingervein_selector);
            }
        } else if (mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
            if (mDevice.getDevSubType() == Constant.Door_Lock_Vein) {
                if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                    mYesImageView.setBackgroundResource(R.drawable.ic_fingervein_selectorb);
                } else {
                    mYesImageView.setBackgroundResource(R.drawable.ic_fingervein_selector);
                }
            } else if (mDevice.getDevSubType() == Constant.Door_Lock_Finger) {
                if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                    mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selectorb);
                } else {
                    mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selector);
                }
            }
        }
        // Initial selection is "yes", consistent with isYes = true and isNo = false.
        mYesImageView.getBackground().setLevel(0);
        mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
        mNoImageView.getBackground().setLevel(1);
        mNoTV.setTextColor(getResources().getColor(R.color.color_6b6c70));

        mEditView.setOnEditorActionListener(mOnEditorActionListener);
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showKeyboard(hasFocus);
            }
        });

        // Loaded once and reused by showRunnable and hideRunnable.
        mShowAction = AnimationUtils.loadAnimation(this, R.anim.show);
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.hidden);
        mHandler = new Handler();
        if (mDevice.getDevTypeNo() == Constant.ProLogic) {
            if_need_add_usr.setText(getString(R.string.if_need_add_user_pro));
            mYesTV.setText(getString(R.string.if_need_add_user_yes_pro));
        }

        // The presenter must hand itself back through setPresenter while it is being constructed,
        // since nothing else assigns mPresenter and the callbacks use it from here on.
        new BindDevicePresenter(this, mDevice);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            mNoImageView.setImageResource(R.drawable.ic_no_user_selectorb);
        }
        // Unless getIsLiberty() is "3", the bottom bar is hidden and shrunk to 1x1 pixels at the
        // bottom. Otherwise it spans the screen width at getBottomHeight() pixels high.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        } else {
            if (bottomLayout != null) {
                int bootomwdith = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bootomwdith, MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        showKeyboard(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away. The presenter is then shut down
        // before ButterKnife unbinds the views.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mPresenter.onDestroy();
        mUnbinder.unbind();
        // A null token removes every pending runnable and message, so a delayed showRunnable
        // cannot run against this destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(BindDeviceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Back does not close the screen directly; the presenter moves back a step and asks for step
     * -1 when the activity should finish.
     */
    @Override
    public void onBackPressed() {
        mPresenter.previousStep();
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the presenter for each step: -1 finish, 0 device name, 1 add-user question, 2
     * username, 3 password, 4 finger capture, 5 and 6 success screen. Steps 0 to 3 reuse the same
     * input field with new prompts, hints and filters.
     */
    @Override
    public void updateStepView(int step) {
        LogEx.d("BindDevices", step + "  ----  ");
        switch (step) {
            case -1:
                finish();
                break;
            case 0:
                mToolbar.setNavigationIcon(R.drawable.ic_close);
                mPromptFirstView.setText(R.string.prompt_set_device_name);
                mPromptSecondView.setText(R.string.prompt_device_name_format_long);
                mInputLayout.setError(null);
                mEditView.setHint(R.string.prompt_device_name_format);
                mEditView.setText(mPresenter.getDeviceName());
                mEditView.setSelection(mEditView.length());   //将光标移至文字末尾
                break;
            case 1:
                showKeyboard(false);
                // Door sensors skip every user step and show the success screen at once.
                // ScanLogic, ProLogic and Smart_Bolt answer the question automatically with "yes".
                // All other types show the yes/no choice.
                if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
                    mRootLayout.removeAllViews();
                    findBindedView();
                } else if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                    mPresenter.nextStep(true);
                } else {
                    mSkipView.setVisibility(View.GONE);
                    mIfUserExistLayout.setVisibility(View.VISIBLE);
                    mStepsLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                mSkipView.setVisibility(View.VISIBLE);
                mIfUserExistLayout.setVisibility(View.GONE);
                mStepsLayout.setVisibility(View.VISIBLE);

                mToolbar.setNavigationIcon(R.drawable.ic_back);
                mPromptFirstView.setText(R.string.prompt_set_username);
                mPromptSecondView.setText(R.string.prompt_username_format_long);
                mInputLayout.setError(null);
                // These types get a hard 9-character limit. Other types rely on the 8-byte GBK
                // watcher; removing it before adding it again prevents duplicate registration when
                // this step is revisited.
                if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.ScanLogic) {
                    mEditView.setHint("");
                    mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                } else {
                    mEditView.setHint("");
                    mEditView.removeTextChangedListener(changeStudentNameWatcher);
                    mEditView.addTextChangedListener(changeStudentNameWatcher);
                }
                mEditView.setText("");
                mEditView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mInputLayout.setPasswordVisibilityToggleEnabled(false);
                mEditView.requestFocus();
                break;
            case 3:
                mToolbar.setNavigationIcon(R.drawable.ic_back);
                mPromptFirstView.setText(R.string.prompt_set_password_new);
                mPromptSecondView.setText(R.string.prompt_password_format_long);
                mInputLayout.setError(null);
                mEditView.setHint(R.string.prompt_password_format);
                // Step 3 accepts digits only, at most six, masked, with the visibility toggle
                // enabled.
                mEditView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mInputLayout.setPasswordVisibilityToggleEnabled(true);
                mEditView.setText("");
                mEditView.requestFocus();
                break;
            case 4:
                // From here on the form is replaced: the root is emptied and the step layout is
                // inflated into it with retry type 1, so retry calls addFinger.
                mToolbar.setNavigationIcon(null);
                mRootLayout.removeView(mStepsLayout);
                mRootLayout.removeAllViews();
                findStepView(1);

                if (mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                    mStepCover.setImageResource(R.drawable.img_fingerprint);
                } else if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.Nine_G) {
                    mStepCover.setImageResource(R.drawable.img_fingerprint);
                } else if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock) {
                    if (mDevice.getDevSubType() == Constant.Door_Lock_Finger) {
                        mStepCover.setImageResource(R.drawable.img_fingerprint_door);
                    } else if (mDevice.getDevSubType() == Constant.Door_Lock_Vein) {
                        mStepCover.setImageResource(R.drawable.img_fingervein_door);
                    }
                } else if (mDevice.getDevTypeNo() == Constant.Door_Lock2 || mDevice.getDevTypeNo() == Constant.Door_Lock3 || mDevice.getDevTypeNo() == Constant.Door_Lock_D8
                        || mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT || mDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
                    mStepCover.setImageResource(R.drawable.img_fingervein_door);
                }
                mStepTitle.setText(R.string.step_capture_finger);
                mStepPrompt.setText(R.string.prompt_step_capture_finger);
                // Asks the presenter to start finger capture once the screen shows the capture
                // image for this device type.
                mPresenter.addFinger();
                break;
            case 5:
            // Both steps show the success layout; findBindedView also asks the presenter for the
            // device parameters.
            case 6:
                mRootLayout.removeAllViews();
                findBindedView();

                break;
        }
    }

    /**
     * The snackbar stays until the user acts. Its action listener does nothing, so tapping the
     * action only dismisses the snackbar.
     */
    @Override
    public void showError(int message) {
        showKeyboard(false);
        Snackbar.make(mRootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.action_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();

    }

    @Override
    public void showKeyboard(boolean showing) {
        if (showing) {
            KeyBoardUtil.showKeyboard(mEditView, this);
        } else {
            KeyBoardUtil.hideKeyboard(mEditView, this);
        }
    }

    /**
     * Also writes the name into mDevice and clears the field, so the next step starts with empty
     * input.
     */
    @Override
    public String fetchDeviceName() {
        String name = mEditView.getText().toString();
        mDevice.setDevName(name);
        mEditView.setText("");
        return name;
    }

    /**
     * Clears the field after reading so the following password step starts empty; unlike
     * fetchDeviceName it does not touch mDevice.
     */
    @Override
    public String fetchUserName() {
        String name = mEditView.getText().toString();
        mEditView.setText("");
        return name;
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The dialog is created lazily on
     * first use, made non-cancelable, and reused; show and hide do nothing when it is already in
     * the requested state.
     */
    @Override
    public void showProgress(boolean show) {
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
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

    }

    /**
     * Shows or hides the retry button of the step layout, so it is only valid after findStepView
     * has run.
     */
    @Override
    public void RetryStatus(boolean isShow) {
        if (isShow) {
            mRetryView.setVisibility(View.VISIBLE);
        } else {
            mRetryView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable notice with one confirm button; pressing it only logs and lets the dialog
     * close.
     */
    @Override
    public void showAdminFullTip() {
        LogEx.d("BindDevices", "  ----  ");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.tips));
        TextView contentView = view.findViewById(R.id.tv_content);
        if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock) {
            contentView.setText(getString(R.string.message_bind_add_dev_user1));
        } else {
            contentView.setText(getString(R.string.message_bind_add_dev_user1));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert);
        builder.setView(view).setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogEx.d("BindDevices", "  ----  ");
                    }
                });
        builder.show();
    }

    /**
     * LayoutInflater.inflate with a non-null root attaches the layout and returns the root, so
     * mDeviceStepLayout is mRootLayout itself and the lookups search the whole screen. type
     * chooses the retry action: 1 repeats finger capture, anything else repeats the unlock test.
     */
    private void findStepView(int type) {
        mDeviceStepLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binding, mRootLayout);
        mStepCover = mDeviceStepLayout.findViewById(R.id.step_cover);
        mStepTitle = mDeviceStepLayout.findViewById(R.id.step_title);
        mStepPrompt = mDeviceStepLayout.findViewById(R.id.step_prompt);
        mAnimationView = mDeviceStepLayout.findViewById(R.id.animation_view);
        mRetryView = mDeviceStepLayout.findViewById(R.id.retry);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    mPresenter.addFinger();
                } else {
                    mPresenter.testUnlock();
                }
            }
        });
        // This skip belongs to the step layout; it always sets the presenter's skip flag and
        // advances with true.
        TextView skipView = mDeviceStepLayout.findViewById(R.id.skip);
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setIsSkip(true);
                mPresenter.nextStep(true);
            }
        });
    }


    /**
     * Inflates the success layout into the emptied root, sets its prompt by device type, wires the
     * start button, and finally asks the presenter for the device parameters.
     */
    private void findBindedView() {
        mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binded, mRootLayout);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            ((ImageView)mBindedLayout.findViewById(R.id.img_bg)).setImageResource(R.drawable.bg_bottomb);
            ((ImageView)mBindedLayout.findViewById(R.id.igv)).setImageResource(R.drawable.ic_successb);
        }
        mStartButton = mBindedLayout.findViewById(R.id.start);
        TextView promptView = mBindedLayout.findViewById(R.id.prompt);
        if (mDevice.getDevTypeNo() == Constant.DoorSensor) {
            promptView.setText(getString(R.string.init_sensor_success_tips) + "\n" + getString(R.string.door_sensor_coming));
        } else if (mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.ScanLogic) {
            promptView.setText(R.string.init_b22_success_tips);
        }


        // ProLogic and ScanLogic continue to a guide screen, and its result comes back through
        // onActivityResult. All other types return RESULT_OK to the caller and close.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.ScanLogic) {
                    B22SuperCodeGuide1Activity.startActivityForResult(BindDeviceActivity.this, "" + mDevice.getDevTypeNo());
                } else {
                    LogEx.d("BindDevices", "  ----  ");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mPresenter.noLoginGetParams();

    }

    /**
     * Expects a &-separated string with at least six fields, using field 1 and field 5. Example:
     * "x&30&a&b&c&S" gives auto-lock "30" and service "S". "x&45&a&b&c&S" gives "-1" because 45 is
     * not one of the accepted values.
     */
    @Override
    public void setParamsService(String SettingParams) {
        String param = SettingParams.split("&")[1];
        String ParamsSevice = SettingParams.split("&")[5];
        if (param.equals("0") || param.equals("15") || param.equals("30") || param.equals("60") || param.equals("120") || param.equals("180") || param.equals("300")) {
            AutoLockTime = param;
        } else {
            AutoLockTime = "-1";
        }
        mPresenter.setParamsSevice(ParamsSevice, AutoLockTime);
    }

    /**
     * State 1 opens the D8 add-user screen and state 2 the D8 bind screen. State 3 advances the
     * presenter with "no" and shows the success screen. Any other state does nothing.
     */
    @Override
    public void addUser(int state) {
        if (state == 1) {
            BindAddUserD8Activity.start(this, mDevice);
        } else if (state == 2) {
            BindD8Activity.start(this, mDevice);
        } else if (state == 3) {
            mPresenter.nextStep(false);
            updateStepView(6);
        }
    }

    /**
     * Chooses the validation from the presenter's step. At step 2 the username is checked, with a
     * stricter name rule for the four listed types. At step 0 the device name is checked and
     * stored. At step 3 the lock password is checked and passed to addDevUser. Failing input only
     * sets an error on the input layout.
     */
    private void checkField() {
        String value = mEditView.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            mInputLayout.setError(getString(R.string.error_field_required));
        } else {
            int step = mPresenter.getCurrentStep();
            if (step == 2) {
                if (!ValidationUtil.isDeviceUserNameValid(value)) {
                    mInputLayout.setError(getString(R.string.error_invalid_input_dev_user));
                } else if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.ScanLogic) {
                    if (ValidationUtil.isB22NameValid(value)) {
                        mPresenter.nextStep(false);
                    } else {
                        mInputLayout.setError(getString(R.string.error_invalid_username));
                    }
                } else {
                    mPresenter.nextStep(false);
                }
            } else if (step == 0) {
                if (TextUtils.isEmpty(value.trim())) {
                    mInputLayout.setError(getString(R.string.error_field_required));
                }else{
                    if (ValidationUtil.isAccountOrDeviceName(value)) {
                        mPresenter.setDeviceName(value);
                        showKeyboard(false);
                    } else {
                        mInputLayout.setError(getString(R.string.error_invalid_input));
                    }
                }
            } else if (step == 3) {
                if (ValidationUtil.isLockPasswordValid(value)) {
                    mPresenter.addDevUser(value);
                    showKeyboard(false);
                } else {
                    mInputLayout.setError(getString(R.string.error_invalid_lockpassword));
                }
            }
        }
    }

    /**
     * A RESULT_OK from any of the listed request codes ends binding: this screen returns RESULT_OK
     * to its own caller and closes. Other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.d("result code:", "" + resultCode);
        if (resultCode == RESULT_OK && (requestCode == 0x6d || requestCode == 3000 || requestCode == 1491 || requestCode == 1493)) {
            LogEx.d("BindDevices", "  ----  ");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns the GBK byte count: decoding as ISO8859_1 maps each byte to one char. Example: "ab"
     * gives 2, and one Chinese character gives 2, so "ab" plus three Chinese characters gives 8.
     */
    public int CalculateStringLength(String s) {
        String s1 = null;
        try {
            s1 = new String(s.getBytes("GBK"), "ISO8859_1");
        } catch (UnsupportedEncodingException e) {
        }
        return s1.length();
    }

    /**
     * Back key-up is passed to super, which routes back handling through onBackPressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                return super.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
