/*
 * Runs a step-by-step setup flow for a newly added device: the user chooses whether to add a user,
 * enters a user name, enters a numeric password twice, captures a finger, and reaches a success
 * view whose button asks the presenter to activate the device. Every transition goes through
 * updateStepView(type, step), which shows, hides or replaces the children of mRootLayout and
 * rewires the toolbar back button and the Next button for that step. mPresenter is assigned only
 * in setPresenter, so the ActivatePresenter built in onCreate must call it before any step uses
 * mPresenter. Validated input goes to the presenter, and the presenter reports back through the
 * ActivateContract.View methods. Strings, drawables, length limits and validators are chosen by
 * mDevice's type number and by whether MyApplication.getIsLiberty() equals "3".
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.eh.devcomm.DevManager;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.KeyBoardUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.lanretor.tools.bluetooth.le.BLEClient;

import java.io.UnsupportedEncodingException;

import pl.droidsonroids.gif.GifImageView;

public class ActivateActivity extends AppCompatActivity implements ActivateContract.View {

	/**
	 * Request code that start() passes to startActivityForResult; onActivateSuccess answers it
	 * with RESULT_OK.
	 */
	public static final int REQUEST_CODE_ACTIVATE_DEVICE = 0x00000AD;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.skip)
	TextView mSkipView;
	@BindView(R.id.edit_view_name)
	EditText mEditView;
	@BindView(R.id.edit_view_passw)
	EditText mEditViewPsw;
	@BindView(R.id.edit_view_passw_secd)
	EditText mEditViewPswSecd;
	@BindView(R.id.prompt_first1)
	TextView mPromptFirstView1;
	@BindView(R.id.prompt_second)
	TextView mPromptSecondView;
	@BindView(R.id.next)
	AppCompatButton mNextView;
	@BindView(R.id.input_layout)
	TextInputLayout mInputLayout;
	@BindView(R.id.input_layout_pwd)
	TextInputLayout mInputLayoutPwd;
	@BindView(R.id.input_layout_pwd_secd)
	TextInputLayout mInputLayoutPwdSecd;
	/**
	 * Question shown above the yes/no choice; onCreate replaces its text for ProLogic devices.
	 */
	@BindView(R.id.if_need_add_usr)
	TextView if_need_add_usr;
	/**
	 * The step -1 state shows mStepsLayout and hides mStepsLayout1, and step 0 reverses that. Step
	 * 0 then switches between the name field and the password fields.
	 */
	@BindView(R.id.steps_layout)
	LinearLayout mStepsLayout;
	@BindView(R.id.steps_layout1)
	LinearLayout mStepsLayout1;
	/**
	 * Container whose children are cleared and replaced by inflated layouts for the finger and
	 * success steps.
	 */
	@BindView(R.id.root_layout)
	LinearLayout mRootLayout;
	@BindView(R.id.tv_yes)
	TextView mYesTV;
	@BindView(R.id.tv_no)
	TextView mNoTV;
	@BindView(R.id.imageview_yes)
	ImageView mYesImageView;
	@BindView(R.id.imageview_no)
	ImageView mNoImageView;
	@BindView(R.id.linearlayout_yes)
	LinearLayout mYesLayout;
	@BindView(R.id.linearlayout_no)
	LinearLayout mNoLayout;
	@BindView(R.id.bottomLayout)
	RelativeLayout bottomLayout;

	/**
	 * These views are not bound by ButterKnife. They stay null until findTestUnlockView or
	 * findActivatedView inflates their layout into mRootLayout.
	 */
	TextView mStepTitle;
	TextView mStepPrompt;
	AppCompatButton mStartButton;
	TextView mPromptTextView;

	ImageView mStepCover;
	LottieAnimationView mAnimationView;
	AppCompatButton mRetryView;
	LinearLayout mDeviceStepLayout;
	LinearLayout mBindedLayout;

	/**
	 * Finger-capture views, filled only by findAddFingerkView. The retry callbacks null-check them
	 * for that reason.
	 */
	TextView mStepTitleFinger;
	TextView mStepPromptFinger;
	TextView mStepPromptFinger1;
	AppCompatButton mRetryViewFinger;
	ImageView mStepCoverFinger;
	GifImageView mStepCoverFingergif;
	LinearLayout mDeviceStepLayoutFinger;

	/**
	 * Loaded once in onCreate; hideRunnable plays mHiddenAction on the test-step texts.
	 */
	private Animation mShowAction;
	private Animation mHiddenAction;
	/**
	 * Any runnables posted here are cleared in onDestroy so none run after the views are unbound.
	 */
	private Handler mHandler;
	private Unbinder mUnbinder;
	/**
	 * Device passed in by start(). Almost every branch reads its type number, so it must be
	 * present in the intent.
	 */
	private BleBaseVo mDevice;

	private ActivateContract.Presenter mPresenter;
	/**
	 * Selection flags for the two choice icons. A tap on an icon whose flag is false only
	 * highlights that choice; a tap on an icon whose flag is true advances. Both start true, so
	 * the first tap on either icon advances at once.
	 */
	private boolean isYes = true;
	private boolean isNo = true;
	/**
	 * Set by cancleId and passed to cancelUser when a Smart_Bolt user skips finger capture.
	 */
	private int userId;

	@OnClick({R.id.skip,
			R.id.linearlayout_yes,
			R.id.linearlayout_no,
			R.id.imageview_yes,
			R.id.imageview_no
	})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			// Skip jumps straight to the success view. As a type 2 step, it still passes the
			// Bluetooth check in updateStepView.
			case R.id.skip:
				updateStepView(2, 3);
				break;
			case R.id.imageview_no:
				// First tap on "no": the yes icon goes to level 1 with grey text, the no icon
				// stays at level 0 in the primary colour, and isNo becomes true so the next tap
				// advances.
				if (!isNo) {
					mYesImageView.getBackground().setLevel(1);
					mNoImageView.getBackground().setLevel(0);
					mYesTV.setTextColor(getResources().getColor(R.color.color_6b6c70));
					mNoTV.setTextColor(getResources().getColor(R.color.colorPrimary));
					isYes = false;
					isNo = true;
				} else {
					// Only continue when the device is in range of the phone
					if(DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr())).isInRangeWithPhone())updateStepView(2, 0);
					else showToast(R.string.device_status_offline);
				}
				break;
			case R.id.imageview_yes:
				if (!isYes) {
					mYesImageView.getBackground().setLevel(0);
					mNoImageView.getBackground().setLevel(1);
					mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
					mNoTV.setTextColor(getResources().getColor(R.color.color_6b6c70));
					isYes = true;
					isNo = false;
				} else {
					// Smart_Bolt goes to type 1 step 2 and the others go to step 0. In
					// updateStepView both cases run the same branch, which clears the root and
					// shows the activated view.
					if(mDevice.getDevTypeNo() == Constant.Smart_Bolt){
						updateStepView(1, 2);
					}
					else updateStepView(1, 0);
				}
				break;
			// Resets both choices to the neutral look. isYes becomes true, so the next tap on the
			// yes icon advances.
			case R.id.linearlayout_no:
				mYesImageView.getBackground().setLevel(0);
				mNoImageView.getBackground().setLevel(0);
				mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
				mNoTV.setTextColor(getResources().getColor(R.color.colorPrimary));
				isYes = true;
				break;
			// Same neutral reset, with both flags set true so the next tap on either icon
			// advances.
			case R.id.linearlayout_yes:
				mYesImageView.getBackground().setLevel(0);
				mNoImageView.getBackground().setLevel(0);
				mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
				mNoTV.setTextColor(getResources().getColor(R.color.colorPrimary));
				isYes = true;
				isNo = true;
				break;
			default:
				break;
		}
	}

	/**
	 * The context is cast to Activity, so it must be one. The extras class loader is set so the
	 * BleBaseVo parcelable can be read back, and the key must match the one onCreate reads.
	 */
	public static void start(Context context, BleBaseVo device) {
		Intent intent = new Intent();
		intent.setClass(context, ActivateActivity.class);
		intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
		intent.putExtra("extra_ble_device", device);
		((Activity)context).startActivityForResult(intent, REQUEST_CODE_ACTIVATE_DEVICE);
	}

	/**
	 * Created lazily by showProgress and dismissed in onDestroy if it is still showing.
	 */
	AppCompatDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate_device);

        // Binding must happen before any @BindView field is used below.
        mUnbinder = ButterKnife.bind(this);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Read without a null check; the log line just below and every type test dereference it.
		mDevice = getIntent().getParcelableExtra("extra_ble_device");
		LogEx.d("ActiveActivity", "----   " +mDevice.getDevSubType());
		// In the "3" variant the choice icons use the alternate drawables, with a fingerprint icon
		// for Smart_Bolt and a finger-vein icon otherwise.
		if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
			mNoImageView.setBackgroundResource(R.drawable.ic_no_user_selectorb);
			if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
				mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selectorb);
			} else {
				mYesImageView.setBackgroundResource(R.drawable.ic_fingervein_selectorb);
			}
		}
		// These blocks run in order, so the last matching one sets the final yes icon. For
		// Smart_Bolt or ScanLogic, the block at 236 overrides the icon chosen at 223.
		if(mDevice.getDevTypeNo() == Constant.ProLogic){
			if_need_add_usr.setText(getString(R.string.if_need_add_user_pro));
			mYesImageView.setBackgroundResource(R.drawable.user_pwd_selected);
			mYesTV.setText(getString(R.string.if_need_add_user_yes_pro));
			if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
				mYesImageView.setBackgroundResource(R.drawable.user_pwd_selectedb);
			}
		}
		if(mDevice.getDevTypeNo() == Constant.Smart_Bolt || mDevice.getDevTypeNo() == Constant.ScanLogic){
			if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
				mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selectorb);
			}else{
				mYesImageView.setBackgroundResource(R.drawable.ic_fingerprint_selector);
			}
		}


		mShowAction = AnimationUtils.loadAnimation(this, R.anim.show);
		mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.hidden);
		mHandler = new Handler();

		// Level 0 on both selector backgrounds with primary-colour text is the neutral,
		// nothing-picked state that the flags start in.
		mYesImageView.getBackground().setLevel(0);
		mYesTV.setTextColor(getResources().getColor(R.color.colorPrimary));
		mNoImageView.getBackground().setLevel(0);
		mNoTV.setTextColor(getResources().getColor(R.color.colorPrimary));
		// showKeyboard works on the first non-null of the three fields, so focus on any of them
		// toggles the keyboard through the same call.
		mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					showKeyboard(hasFocus);
			}
		});
		mEditViewPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					showKeyboard(hasFocus);
			}
		});
		mEditViewPswSecd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				showKeyboard(hasFocus);
			}
		});

		// The presenter is not kept here; it reaches mPresenter only through setPresenter.
		new ActivatePresenter(this, mDevice);
		// Garage devices skip both the Bluetooth prompt and the yes/no choice and open directly on
		// the user-name step.
		if(mDevice.getDevTypeNo() != Constant.Garage)MyApplication.checkBluetoothEnable(this);
		else updateStepView(2, 0);

		// Outside the "3" variant the bottom bar collapses to an invisible 1x1 view. Otherwise it
		// spans the screen width at the height the application provides, pinned to the bottom.
		if(!(MyApplication.getIsLiberty().equalsIgnoreCase("3"))){
			if(bottomLayout != null) {
				bottomLayout.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1,1);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLayout.setLayoutParams(params);
			}
		}else{
			if(bottomLayout != null) {
				int w_screen = MyApplication.getScreenWidth();
				bottomLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w_screen, MyApplication.getBottomHeight());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLayout.setLayoutParams(params);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay up over whatever screen comes next.
		this.showKeyboard(false);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, and the handler queue is cleared
		// last so no posted runnable touches unbound views.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		mPresenter.onDestroy();
        mUnbinder.unbind();
		mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
	}

	@Override
	public void setPresenter(ActivateContract.Presenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Type 1 steps: -1 finishes, 0 and 2 show the success view, and 1 removes the root's second
	 * child. Type 2 steps: -1 returns to the choice, 0 is the user name, 1 is the password, 2 is
	 * finger capture, and 3 and 4 show the success view. Any other value changes nothing.
	 */
	@Override
	public void updateStepView(int type, int step) {
		if (this.isFinishing()) return;
		// 检查蓝牙状态
		if(mDevice.getDevTypeNo() != Constant.Garage && type == 2 && !MyApplication.checkBluetoothEnable(this))return;

		if (type == 1) {
		     switch (step) {
				case -1: finish(); break;
				case 0:
				case 2:
					showKeyboard(false);
					mRootLayout.removeAllViews();
					findActivatedView();
					mPromptTextView.setText(R.string.prompt_activate_success);
					break;
				case 1:
					// Needs at least two children in mRootLayout; with fewer, removeViewAt throws.
					mRootLayout.removeViewAt(1);
					break;
			 }
		} else if (type == 2) {
		    switch (step) {
				// Restores the yes/no choice, and the toolbar close icon now finishes the screen.
				case -1:
					mStepsLayout.setVisibility(View.VISIBLE);
					mStepsLayout1.setVisibility(View.GONE);
			        mToolbar.setNavigationIcon(R.drawable.ic_close);
			        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
					        finish();
				        }
			        });
					break;
				case 0:
					mSkipView.setVisibility(View.GONE);
					mStepsLayout.setVisibility(View.GONE);
					mStepsLayout1.setVisibility(View.VISIBLE);

					mEditViewPsw.setVisibility(View.GONE);
					mEditViewPswSecd.setVisibility(View.GONE);
					mEditView.setVisibility(View.VISIBLE);

					mInputLayoutPwd.setVisibility(View.GONE);
					mInputLayoutPwdSecd.setVisibility(View.GONE);
					mInputLayout.setVisibility(View.VISIBLE);

					mToolbar.setNavigationIcon(R.drawable.ic_back);
					// Back from the name step returns to the choice (type 2, step -1).
					mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateStepView(2, -1);
						}
					});

					mPromptFirstView1.setText(R.string.prompt_set_username);
					mInputLayout.setError(null);
					// For these four types the name is capped at 9 characters by a LengthFilter
					// and later checked by isB22NameValid. Other types rely on the watcher, which
					// trims by GBK byte count instead.
					if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.ScanLogic) {
						mPromptSecondView.setText(R.string.prompt_username_format_long);
						mEditView.setHint("");
						mEditView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
					} else {
						mPromptSecondView.setText(R.string.prompt_username_format_changename);
						mEditView.setHint("");
						// The watcher is removed before it is added so that re-entering this step,
						// for example by going back from the password step, never registers it
						// twice.
						mEditView.removeTextChangedListener(changeStudentNameWatcher);
						mEditView.addTextChangedListener(changeStudentNameWatcher);
					}
					mEditView.setText("");
					mEditView.setInputType(InputType.TYPE_NULL);
					mEditView.setInputType(InputType.TYPE_CLASS_TEXT);

					mInputLayout.setPasswordVisibilityToggleEnabled(false);
					mInputLayoutPwd.setPasswordVisibilityToggleEnabled(false);
					mInputLayoutPwdSecd.setPasswordVisibilityToggleEnabled(false);
					mNextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkField(1);
						}
					});
					// Requesting focus fires the focus listener, which brings up the keyboard.
					mEditView.requestFocus();
					break;
				case 1:
					mEditView.setVisibility(View.GONE);
					mEditViewPsw.setVisibility(View.VISIBLE);
					mEditViewPswSecd.setVisibility(View.VISIBLE);
					mInputLayoutPwd.setVisibility(View.VISIBLE);
					mInputLayoutPwdSecd.setVisibility(View.VISIBLE);
					mInputLayout.setVisibility(View.GONE);
					mSkipView.setVisibility(View.GONE);
					mToolbar.setNavigationIcon(R.drawable.ic_back);
			        // Back from the password step re-runs step 0, which clears the name that was
			        // entered.
			        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
					        updateStepView(2, 0);
				        }
			        });
					mPromptFirstView1.setText(R.string.prompt_set_password_new);
					{
						// Smart_Bolt passwords are capped at 8 digits and checked by
						// isLockPasswordValidSmartBolt. Other devices are capped at 6 digits and
						// checked by isLockPasswordValid in checkField.
						if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
							mPromptSecondView.setText(R.string.prompt_password_format_long_smartbolt);
							mInputLayoutPwd.setError(null);
							mInputLayoutPwdSecd.setError(null);
							mEditViewPsw.setHint(R.string.prompt_password_format);
							mEditViewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)}); //增加长度限制
							mEditViewPswSecd.setHint(R.string.prompt_password_format);
							mEditViewPswSecd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});  //增加长度限制
						}else{
							mPromptSecondView.setText(R.string.prompt_password_format_long);
							mInputLayoutPwd.setError(null);
							mInputLayoutPwdSecd.setError(null);
							mEditViewPsw.setHint(R.string.prompt_password_format);
							mEditViewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)}); //增加长度限制
							mEditViewPswSecd.setHint(R.string.prompt_password_format);
							mEditViewPswSecd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});  //增加长度限制
						}
					}
					mEditViewPsw.setText("");
					mEditViewPsw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD); // 设置密文显示
					mEditViewPswSecd.setText("");
					mEditViewPswSecd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD); // 设置密文显示
					mInputLayoutPwd.setPasswordVisibilityToggleEnabled(true);
					mInputLayoutPwdSecd.setPasswordVisibilityToggleEnabled(true);
					mNextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The two entries must match exactly; otherwise both fields show the
							// mismatch error. checkField(2) then validates only the first field.
							if ((mEditViewPsw.getText().toString()).equals(mEditViewPswSecd.getText().toString())){
								checkField(2);
							} else {
								mInputLayoutPwd.setError(getString(R.string.password_no_match));
								mInputLayoutPwdSecd.setError(getString(R.string.password_no_match));
							}
						}
					});
					mEditViewPswSecd.requestFocus();
					// Focus is requested last on the first password field, so that is where the
					// cursor ends up.
					mEditViewPsw.requestFocus();
					break;
				case 2: {
					LogEx.d("cystest", "----111 a");
					// No navigation icon here, so the user can leave this step only through skip
					// or retry.
					mToolbar.setNavigationIcon(null);
                    if(mDevice.getDevTypeNo() == Constant.Door_Lock_D8)mSkipView.setVisibility(View.GONE);
                    else mSkipView.setVisibility(View.VISIBLE);
					mRootLayout.removeView(mStepsLayout);
					// The root is cleared before inflating, so the add-finger lookups find only
					// the new views.
					mRootLayout.removeAllViews();
					findAddFingerkView();
					mRetryViewFinger.setVisibility(View.GONE);
                    // ScanLogic and Nine_G show a static fingerprint image, Smart_Bolt shows the
                    // animated gif, and all others show the finger-vein door image.
                    if ((mDevice.getDevTypeNo() == Constant.ScanLogic) || (mDevice.getDevTypeNo() == Constant.Nine_G)){
                        mStepCoverFinger.setImageResource(R.drawable.img_fingerprint);
                        mStepCoverFingergif.setVisibility(View.GONE);
                        mStepCoverFinger.setVisibility(View.VISIBLE);
                    }else if(mDevice.getDevTypeNo() == Constant.Smart_Bolt){
						mStepCoverFingergif.setVisibility(View.VISIBLE);
						mStepCoverFinger.setVisibility(View.GONE);
					} else {
						mStepCoverFinger.setVisibility(View.VISIBLE);
                        mStepCoverFingergif.setVisibility(View.GONE);
						mStepCoverFinger.setImageResource(R.drawable.img_fingervein_door);
					}
					mStepTitleFinger.setText(R.string.step_capture_finger);
					mStepPromptFinger.setText(R.string.prompt_step_capture_finger);
					mStepPromptFinger1.setText(R.string.prompt_step_capture_finger_1);
					// Starts capture right after the view is ready. The retry button calls the
					// same presenter method.
					mPresenter.addFinger();
				}
				break;

				// Same success view as type 1 steps 0 and 2, reached by skip or by the presenter.
				case 3:
				case 4:
					mRootLayout.removeAllViews();
					findActivatedView();
					mPromptTextView.setText(R.string.prompt_activate_success);
					break;
			}
		}
	}

	@Override
    public void showError(int resId) {
        showKeyboard(false);
		// Stays on screen until dismissed. The retry action's listener has no body, so tapping it
		// only closes the bar.
		Snackbar.make(mRootLayout, resId, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.action_retry, new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				}).show();
	}

	@Override
	public void showKeyboard(boolean isShow) {
		// After binding, mEditView is non-null, so the password branches run only if it has become
		// null.
		if (mEditView != null) {
			if (isShow) {
				KeyBoardUtil.showKeyboard(mEditView,this);
			} else {
				KeyBoardUtil.hideKeyboard(mEditView,this);
			}
		}else if (mEditViewPsw != null) {
			if (isShow) {
				KeyBoardUtil.showKeyboard(mEditViewPsw,this);
			} else {
				KeyBoardUtil.hideKeyboard(mEditViewPsw,this);
			}
		}else if (mEditViewPswSecd != null) {
			if (isShow) {
				KeyBoardUtil.showKeyboard(mEditViewPswSecd,this);
			} else {
				KeyBoardUtil.hideKeyboard(mEditViewPswSecd,this);
			}
		}
	}

	@Override
	public void showProgress(boolean isShow) {
		// Skipped while the activity is finishing or destroyed, so no dialog is shown on a dead
		// window.
		if (this.isFinishing()) return;
		if (this.isDestroyed()) return;
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }
		// show and dismiss are called only when the state differs, so repeated calls with the same
		// flag do nothing.
		if (isShow) {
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
	public void onActivateSuccess() {
		// Disconnects the BLE client of the device's session, if it has one, before returning
		// RESULT_OK to the caller of start().
		BLEClient client = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr())).getClient();
		if (client != null) {
			client.disconnect();
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void downGrade(final int stringId, final int type) {
		 // Type 5 only informs the user. Any other type asks for confirmation and then passes the
		 // type back to the presenter.
		 if(type == 5) {
			new ConfirmDialog(this,
					getString(R.string.tips),
					getString(stringId),
					getString(R.string.action_confirm))
					.setListener(new ConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onPositive() {
						}
					}).show();
         } else {
			new ConfirmDialog(this,
					getString(R.string.tips),
					getString(stringId),
					getString(R.string.action_confirm))
					.setListener(new ConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onPositive() {
							mPresenter.downGrade(type);
						}
					}).show();
		}
	}

	@Override
	public void RetryStatusForAddFinger(boolean isOn) {
		// The null check covers calls made before findAddFingerkView has inflated the finger
		// layout.
		if(mRetryViewFinger != null){
			if(isOn)mRetryViewFinger.setVisibility(View.VISIBLE);
			else mRetryViewFinger.setVisibility(View.GONE);
		}
	}

	@Override
	public void RetryStatusForTestUnlock(boolean isOn) {
		// mRetryView exists only after findTestUnlockView has run.
		if(mRetryView != null){
			if(isOn)mRetryView.setVisibility(View.VISIBLE);
			else mRetryView.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancleId(int Id) {
		// Keeps the id so skipping on a Smart_Bolt can cancel that user, then moves on to finger
		// capture.
		userId = Id;
		updateStepView(2, 2);
	}

	/**
	 * Uses views from the test-unlock layout, so it may run only after findTestUnlockView.
	 */
	private Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			mAnimationView.setVisibility(View.VISIBLE);
			mStepTitle.setText(R.string.step_test);
			mStepPrompt.setText(R.string.prompt_step_test_fingerprint);
		}
	};

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Exceptions are caught and printed, so a missing view does not crash the posted
			// callback.
			try{
				mStepTitle.startAnimation(mHiddenAction);
				mStepPrompt.startAnimation(mHiddenAction);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void findAddFingerkView() {
		// With attachToRoot true, inflate returns mRootLayout itself, so the lookups below search
		// the whole root.
		mDeviceStepLayoutFinger = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_finger, mRootLayout, true);
		mStepTitleFinger = mDeviceStepLayoutFinger.findViewById(R.id.step_title);
		mStepPromptFinger = mDeviceStepLayoutFinger.findViewById(R.id.step_prompt);
		mStepPromptFinger1 = mDeviceStepLayoutFinger.findViewById(R.id.step_prompt_1);
		mRetryViewFinger = mDeviceStepLayoutFinger.findViewById(R.id.retry);
		mStepCoverFinger = mDeviceStepLayoutFinger.findViewById(R.id.step_cover);
        mStepCoverFingergif = mDeviceStepLayoutFinger.findViewById(R.id.step_cover_gif);
		TextView skip = mDeviceStepLayoutFinger.findViewById(R.id.skip);

        if(mDevice.getDevTypeNo() == Constant.Door_Lock_D8)skip.setVisibility(View.GONE);
        else skip.setVisibility(View.VISIBLE);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only Smart_Bolt cancels the user recorded by cancleId; every type then goes to
				// the success view.
				if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) mPresenter.cancelUser(userId);
				updateStepView(2, 3);
			}
		});
		mRetryViewFinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPresenter.addFinger();
			}
		});
	}

	private void findTestUnlockView(final int type) {
		// As above, this inflate returns the root. The retry action re-runs testUnlock with the
		// type captured here.
		mDeviceStepLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_test_unlock, mRootLayout, true);
		mStepTitle = mDeviceStepLayout.findViewById(R.id.step_title);
		mStepPrompt = mDeviceStepLayout.findViewById(R.id.step_prompt);
		mAnimationView = mDeviceStepLayout.findViewById(R.id.animation_view);
	    mStepCover = mDeviceStepLayout.findViewById(R.id.step_cover);
		mRetryView = mDeviceStepLayout.findViewById(R.id.retry);
		mRetryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPresenter.testUnlock(type);
			}
		});
	}

	private void findActivatedView() {
		mBindedLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_device_binded, mRootLayout, true);
		mPromptTextView = mBindedLayout.findViewById(R.id.prompt);
		mStartButton = mBindedLayout.findViewById(R.id.start);
		// The success view's start button is what asks the presenter to activate the device.
		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPresenter.activateDevice();
			}
		});
		if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
			ImageView img_bg = mBindedLayout.findViewById(R.id.img_bg);
			img_bg.setImageResource(R.drawable.bg_bottomb);
			ImageView igv = mBindedLayout.findViewById(R.id.igv);
			igv.setImageResource(R.drawable.ic_successb);
		}
	}

	private void checkField(int flag) {
		String userName = "";
		// Flag 1 reads the trimmed user name, and flag 2 reads the first password field untrimmed.
		// Any other flag leaves the string empty and sets no error.
		if (flag == 1) userName = mEditView.getText().toString().trim();
		else if (flag == 2) userName = mEditViewPsw.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			if (flag == 1) {
	            mInputLayout.setError(getString(R.string.error_field_required));
			} else if (flag == 2) {
				mInputLayoutPwd.setError(getString(R.string.error_field_required));
			}
		} else {
			// 检查昵称格式
			if (flag == 1) {
				// Same four types that got the 9-character filter in step 0 use isB22NameValid;
				// all others use isDeviceUserNameValid.
				if(mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.ScanLogic){
					if (ValidationUtil.isB22NameValid(userName)) {
						mPresenter.setUserName(userName);
        			} else {
        				mInputLayout.setError(getString(R.string.error_invalid_username));
        			}
				}else{
	    			if (ValidationUtil.isDeviceUserNameValid(userName.trim())) {
	    				mPresenter.setUserName(userName);
	    			} else {
	    				mInputLayout.setError(getString(R.string.error_invalid_input_dev_user));
	    			}
				}
			} else if (flag == 2) {
				// 检查密码锁的密码格式
                if(mDevice.getDevTypeNo() == Constant.Smart_Bolt){
                    if (ValidationUtil.isLockPasswordValidSmartBolt(userName)) {
                        if (mDevice.getDevTypeNo() != Constant.Garage){
                            // Garage devices add the password over MQTT; the others go through
                            // addDevUser.
                            mPresenter.addDevUser(userName);
                        }else mPresenter.addMqttDevUser(userName); // MQTT 主机类设备，直接通过MQTT方式添加用户密码
                        showKeyboard(false);
                    } else {
                        mInputLayoutPwd.setError(getString(R.string.error_invalid_lockpassword_smartbolt));
                    }
                }else{
					if (ValidationUtil.isLockPasswordValid(userName)) {
						if (mDevice.getDevTypeNo() != Constant.Garage){
							mPresenter.addDevUser(userName);
						}else mPresenter.addMqttDevUser(userName); // MQTT 主机类设备，直接通过MQTT方式添加用户密码
						showKeyboard(false);
					} else {
						mInputLayoutPwd.setError(getString(R.string.error_invalid_lockpassword));
					}
				}
			}
		}
	}

    /**
     * Encodes to GBK and decodes as ISO-8859-1, which maps each byte to one char, so the length
     * equals the GBK byte count. For example, "ab中" gives 1 + 1 + 2 = 4.
     */
    public int CalculateStringLength(String s) {
        String str_gbk = null;
        try {
            str_gbk = new String(s.getBytes("GBK"), "ISO8859_1");// 当字符串中有汉字时，就转化成ISO8859_1，这样就相当于长度+1
        } catch (UnsupportedEncodingException e) {
        }
        return str_gbk.length();
    }

	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
			// Consumes the IME "next" action so the editor does not move focus; any other action
			// falls through.
			if (id == EditorInfo.IME_ACTION_NEXT) {
				return true;
			}
			return false;
		}
	};

    /**
     * Caps the free-form user name at 9 GBK bytes, which counts one for each ASCII char and two
     * for each Chinese char.
     */
    private TextWatcher changeStudentNameWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

		@Override
        public void afterTextChanged(Editable s) {
			// The cursor is moved to the end first, so the loop below always deletes from the end
			// of the text.
			mEditView.setSelection(mEditView.length());
            editStart = mEditView.getSelectionStart();
            editEnd = mEditView.getSelectionEnd();
            // Detached while editing so that s.delete does not call this watcher again.
            mEditView.removeTextChangedListener(changeStudentNameWatcher);
            long nameLength = CalculateStringLength(s.toString());
            // Both branches clear the error; over-long input is trimmed below rather than flagged.
            if (nameLength > 9) {
                mInputLayout.setError(null);
            } else {
                mInputLayout.setError(null);
            }
            // Trim characters until the GBK byte length fits
            while (nameLength > 9) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
                nameLength = CalculateStringLength(s.toString());
            }
            // The cursor is placed at the new end, then the watcher is reattached for the next
            // edit.
            mEditView.setSelection(editStart);
            mEditView.addTextChangedListener(changeStudentNameWatcher);
        }
    };

	/**
	 * An empty override, so the system back key does nothing here; leaving uses the toolbar button
	 * or a step that calls finish.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}
}
