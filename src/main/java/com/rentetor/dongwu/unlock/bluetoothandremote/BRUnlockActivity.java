/*
 * Drives a password-entry screen that unlocks a device over Bluetooth or remotely, or opens or
 * closes a garage door, depending on an integer type passed in the launching intent. onCreate
 * reads the device and type, sets the titles, picks one of two password displays by device type,
 * then either submits a remembered password decrypted from the local database or shows a
 * NumberInputer keypad. Keypad digits and deletions go to the visible display, and onComplete
 * either submits directly or arms the operate button. The presenter answers through the view
 * methods. On success, showPasswordPass posts an UnLockEvent, updates the stored password
 * settings, returns the type and device as the result and finishes.
 */
package com.rentetor.dongwu.unlock.bluetoothandremote;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.DevInfo;
import com.eh.servercomm.CloudSession;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.eventbus.UnLockEvent;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.numberinputer.NumberInputer;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.lanretor.tools.cryption.AES;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BRUnlockActivity extends AppCompatActivity implements NumberInputer.NumberInputerListener, PasswordShower.OnPasswordShowerListener, PasswordShowerSmartBolt.OnPasswordShowerListener, BRUnlockContract.View {
    /**
     * Read from the launching intent, where 1 to 4 select the operation. Any other value leaves
     * the title unset and makes the button, completion and remembered paths do nothing. It is also
     * written back into the result intent on success.
     */
    public static final String EXTRA_UNLOCK_TYPE = "extra_unlock_type";
    /**
     * Result extra carrying mDevice back to the caller; the incoming device is read from a bundle
     * under a different key.
     */
    public static final String EXTRA_UNLOCK_BLEBASE = "extra_unlock_blebase";

    @BindColor(R.color.color_ff770d)
    int mDoorNameColor;
    @BindString(R.string.template_please_input_s_password) String mStringTem;
    @BindDrawable(R.drawable.ic_visibility) Drawable mDrawableVisible;
    @BindDrawable(R.drawable.ic_visibility_off) Drawable mDrawableVisibleOff;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.selelct_type_iconb)
    ImageView selelct_type_iconb;

    @BindView(R.id.smartbolt_layout)
    RelativeLayout smartbolt_layout;

    @BindView(R.id.title_txt)
    TextView title_txt;

    @BindView(R.id.toolbar_unlock) Toolbar mToolbar;
    @BindView(R.id.password_shower_unlock) PasswordShower mPasswordShower;
    @BindView(R.id.password_smartbolt_unlock) PasswordShowerSmartBolt mPasswordShowerSmartBolt;
    @BindView(R.id.tv_door_name_unlock) TextView mTvDoorNameTem;
    @BindView(R.id.tv_toggle_password_show_unlock) TextView mTvTogglePasswordShow;
    @BindView(R.id.tv_password_error_unlock) TextView mTvPasswordError;
    @BindView(R.id.opera_btn) public ImageView opera_btn;

    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Operation selector: 1 verifies over Bluetooth, and only while Bluetooth is enabled. 2 is the
     * remote unlock, and 3 and 4 are garage operations sent with "1" and "2".
     */
    private int mType;
    /**
     * Its type number decides between the smart-bolt display and the standard one in every input,
     * touch and error callback.
     */
    private BleBaseVo mDevice;

    private Unbinder mUnbinder;
    private NumberInputer mNumberInputer;
    AppCompatDialog progressDialog;
    private BRUnlockContract.Presenter mPresenter;

    /**
     * Local database record for mDevice's address. Its remember flag is 1 to reuse the stored
     * password, 0 to ask after success (unless the device is ScanLogic or ProLogic), and any other
     * value does neither.
     */
    private DevInfo currDevInfo;
    /**
     * Null until onComplete runs. A remembered password submitted from onCreate therefore leaves
     * it null, and showPasswordPass then does not re-store it.
     */
    private String currPassword;

    /**
     * Set true by onStop and onDestroy and reset by onResume; exposed through isFinish().
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_unlock);
        mUnbinder = ButterKnife.bind(this);

        // Gives the intent extras the app's class loader so app Parcelable classes can be resolved
        // when they are unpacked.
        getIntent().setExtrasClassLoader(getClass().getClassLoader());

        // The bundle and its parcel must be present; a missing one throws a NullPointerException
        // here or at the first use of mDevice.
        Bundle bundle = getIntent().getBundleExtra("extra_ble_device");
        mDevice = (BleBaseVo) bundle.getParcelable("extra_ble_device");

        mType = getIntent().getIntExtra(EXTRA_UNLOCK_TYPE, 0);
        // Type 1 calls checkBluetoothEnable here without using the result; the button and
        // completion paths call it again before verifying.
        if (mType == 1) {
            mToolbar.setTitle(R.string.unlock_bluetooth_title);
            title_txt.setText(R.string.unlock_bluetooth_title);
            MyApplication.checkBluetoothEnable(this);
        } else if (mType == 2) {
            mToolbar.setTitle(R.string.unlock_remote_title);
            title_txt.setText(R.string.unlock_remote_title);
        } else if (mType == 3) {
            mToolbar.setTitle(R.string.unlock_garage);
            title_txt.setText(R.string.unlock_garage);
        } else if (mType == 4) {
            mToolbar.setTitle(R.string.lock_garage);
            title_txt.setText(R.string.lock_garage);
        }

        String doorName = mDevice.getDevName();
        // A missing device name aborts the screen with a RuntimeException instead of showing a
        // blank template.
        if (doorName == null) {
            throw new RuntimeException("door_name is null");
        }

        String currentString = String.format(mStringTem, doorName);
        SpannableString spannableString = new SpannableString(currentString);
        String language = Locale.getDefault().getLanguage();
        // The colored span starts at a fixed offset into the formatted template, 24 for English
        // and 3 otherwise, and covers the name plus one character. For example, a five-letter name
        // in English gives the range 24 to 30, end exclusive. The formatted text must reach that
        // end or setSpan throws.
        if (language.equals("en")) {
            spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), 24, doorName.length() + 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(mDoorNameColor), 3, doorName.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTvDoorNameTem.setText(spannableString);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the chosen display gets this activity as its listener. The hidden one never reports
        // input.
        if(mDevice.getDevTypeNo() == Constant.Smart_Bolt){
            smartbolt_layout.setVisibility(View.VISIBLE);
            mPasswordShowerSmartBolt.setVisibility(View.VISIBLE);
            mPasswordShower.setVisibility(View.GONE);

            mPasswordShowerSmartBolt.setListener(this);
        }else{
            smartbolt_layout.setVisibility(View.GONE);
            mPasswordShowerSmartBolt.setVisibility(View.GONE);
            mPasswordShower.setVisibility(View.VISIBLE);

            mPasswordShower.setListener(this);
        }

        // Button presses are ignored until at least four characters have been completed. The same
        // type switch as onComplete then routes the String to the presenter.
        opera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currPassword == null || currPassword.length() < 4) return;

                if(mType == 1) {
                    if (MyApplication.checkBluetoothEnable(BRUnlockActivity.this)) {
                        mPresenter.verifyPassword(currPassword, mDevice);
                    } else {
                        showPasswordError(R.string.error_msg_bluetooth_not_open);
                    }
                } else if(mType == 2) {
                    mPresenter.remoteUnlock(currPassword, mDevice);
                } else if(mType == 3) {
                    mPresenter.garageDoorOperation(currPassword, mDevice, "1");
                } else if(mType == 4) {
                    mPresenter.garageDoorOperation(currPassword, mDevice, "2");
                }
            }
        });

        // The keypad is shown below on first entry, again after an error, and when the prompt or
        // door name is tapped.
        mNumberInputer = new NumberInputer();
        mNumberInputer.setListener(this);

        mTvTogglePasswordShow.setOnTouchListener(onShowPasswordListener);
        // setCompoundDrawables draws with the drawable's own bounds, so both eye icons get bounds
        // from their minimum size here. Without bounds they would draw empty.
        mDrawableVisible.setBounds(0, 0, mDrawableVisible.getMinimumWidth(), mDrawableVisible.getMinimumHeight());
        mDrawableVisibleOff.setBounds(0, 0, mDrawableVisibleOff.getMinimumWidth(), mDrawableVisibleOff.getMinimumHeight());

        // mPresenter is only assigned through setPresenter, so the presenter created here must
        // have called it before the remembered-password branch below uses mPresenter.
        new BRUnlockPresenter(this);

        // Judge if currPassword is saved before or not.
        currDevInfo = (DevInfo) DBManager.getInstance().queryDevInfoByDevAddr(mDevice.getDevAddr()).get(0);
        // The query above takes the first record for the device address, so one must exist or
        // get(0) throws.
        Log.e("BRUnlockActivity", "----   " + currDevInfo.getIsRememberPwd());
        // For English with ProLogic or ScanLogic devices the flag becomes 2 in memory only; no
        // updateDevInfo follows. That skips auto-submit here and the save prompt after success.
        if(language.equals("en") && (currDevInfo.getDevTypeNo() == Constant.ProLogic || currDevInfo.getDevTypeNo() == Constant.ScanLogic)){
            currDevInfo.setIsRememberPwd(2);
        }
        // Flag 1 replays the stored password: it is AES-decrypted with the session's static key
        // and sent through the same type switch as typed input. An empty stored value, or a failed
        // decrypt that leaves password null, falls back to the keypad.
        if(currDevInfo.getIsRememberPwd() == 1) {
            Log.e("BRUnlockActivity","---- getUnlockPwd");
            if (currDevInfo.getUnlockPwd() == null || currDevInfo.getUnlockPwd().equals("")) {
                mNumberInputer.show(getSupportFragmentManager());
            } else {
                String password = null;
                try {
                    password = AES.Decrypt(currDevInfo.getUnlockPwd(), CloudSession.getInstance().getAESKeyStatic());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(password == null) {
                    mNumberInputer.show(getSupportFragmentManager());
                } else if(mType == 1) {
                    mPresenter.verifyPassword(password.toCharArray(), mDevice);
                } else if(mType == 2) {
                    mPresenter.remoteUnlock(password.toCharArray(), mDevice);
                } else if(mType == 3) {
                    mPresenter.garageDoorOperation(password.toCharArray(), mDevice, "1");
                } else if(mType == 4)  {
                    mPresenter.garageDoorOperation(password.toCharArray(), mDevice, "2");
                }
            }
        } else {
            mNumberInputer.show(getSupportFragmentManager());
        }

        // Unless the liberty value is "3", the bottom bar is hidden and shrunk to 1x1 pixels at
        // the parent bottom, and the type icon is hidden. For "3" the bar is sized to the screen
        // width by MyApplication.getBottomHeight() and the icon shown.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if(bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams zeroParam = new RelativeLayout.LayoutParams(1, 1);
                zeroParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(zeroParam);
            }

            if(selelct_type_iconb != null) {
                selelct_type_iconb.setVisibility(View.GONE);
            }
        } else {
            if(bottomLayout != null) {
                int width = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                int height = MyApplication.getBottomHeight();
                RelativeLayout.LayoutParams zeroParam = new RelativeLayout.LayoutParams(width, height);
                zeroParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(zeroParam);
            }

            if(selelct_type_iconb != null) {
                selelct_type_iconb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // When the activity is finishing, showProgress returns at its guard without dismissing, so
        // the explicit dismiss below closes any dialog still showing.
        showProgress(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isFinish = true;
        super.onDestroy();
        mUnbinder.unbind();
    }

    /**
     * Press-and-hold reveal: DOWN shows the digits with the crossed-eye icon, and UP or CANCEL
     * hides them with the open-eye icon. Returning true on DOWN keeps the view receiving the rest
     * of the gesture.
     */
    private View.OnTouchListener onShowPasswordListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                        mPasswordShowerSmartBolt.showPassword();
                    } else {
                        mPasswordShower.showPassword();
                    }
                    mTvTogglePasswordShow.setCompoundDrawables(null, mDrawableVisibleOff, null, null);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                        mPasswordShowerSmartBolt.hiddenPassword();
                    } else {
                        mPasswordShower.hiddenPassword();
                    }
                    mTvTogglePasswordShow.setCompoundDrawables(null, mDrawableVisible, null, null);
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void onNumberClick(int num) {
        // Any error message still visible is cleared by the first new digit.
        if (mTvPasswordError.getVisibility() == View.VISIBLE) {
            mTvPasswordError.setVisibility(View.GONE);
        }

        if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            mPasswordShowerSmartBolt.addWord(num);
        } else {
            mPasswordShower.addWord(num);
        }
    }

    @Override
    public void onDelete() {
        if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            mPasswordShowerSmartBolt.deleteWord();
        } else {
            mPasswordShower.deleteWord();
        }
    }

    @Override
    public void onComplete(char[] password) {
        // The trimmed text is kept for the button path and for saving the password after success.
        currPassword = String.valueOf(password).trim();

        // Smart-bolt completion does not submit. It only turns the button grey below four
        // characters, or orange (with a separate variant for liberty value "3"), and the user must
        // press it; the image change is posted to the UI thread.
        if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(currPassword.length() < 4) {
                        opera_btn.setImageResource(R.drawable.openlockbtn_gray);
                    } else {
                        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                            opera_btn.setImageResource(R.drawable.openlockbtn_orangeb);
                        } else {
                            opera_btn.setImageResource(R.drawable.openlockbtn_orange);
                        }
                    }
                }
            });
        } else {
            // Other devices submit at once with the raw char array, using the same type routing as
            // the button.
            if(mType == 1) {
                if (MyApplication.checkBluetoothEnable(this)) {
                    mPresenter.verifyPassword(password, mDevice);
                } else {
                    showPasswordError(R.string.error_msg_bluetooth_not_open);
                }
            } else if(mType == 2) {
                mPresenter.remoteUnlock(password, mDevice);
            } else if(mType == 3) {
                mPresenter.garageDoorOperation(password, mDevice, "1");
            } else if(mType == 4) {
                mPresenter.garageDoorOperation(password, mDevice, "2");
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (isFinishing() || isDestroyed()) {//Prevent window leakage.
            return;
        }

        // The dialog is created lazily on first use and then reused; nothing resets it to null.
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);

        }

        if(show) {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPasswordError(@StringRes int msgId) {
        // The message is shown and the partial entry is cleared from the active display. The
        // keypad is reopened if it was closed, so a retry starts empty.
        mTvPasswordError.setText(msgId);
        mTvPasswordError.setVisibility(View.VISIBLE);

        if(mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            mPasswordShowerSmartBolt.clearWord();
        } else {
            mPasswordShower.clearWord();
        }

        if (mNumberInputer != null && !mNumberInputer.isShowing()) {
            mNumberInputer.show(getSupportFragmentManager());
        }
    }

    @Override
    public void showPasswordPass() {
        // Success is broadcast through EventBus with the device before any prompt or database
        // update.
        UnLockEvent event = new UnLockEvent();
        event.setBleBaseVo(mDevice);
        EventBus.getDefault().post(event);

        LogEx.d("BRUnlockActivity", "-------   currDevInfo.getIsRememberPwd() =  " + currDevInfo.getIsRememberPwd());
        // Flag 0 on devices other than ScanLogic and ProLogic asks whether to remember the
        // password. Both answers reload the record, persist a new flag and return RESULT_OK with
        // the type and device.
        if(currDevInfo.getIsRememberPwd() == 0 && mDevice.getDevTypeNo() != Constant.ScanLogic && mDevice.getDevTypeNo() != Constant.ProLogic){
            Log.d("BRUnlockActivity", "-------    ");
            ConfirmDialog confirmDialog = new ConfirmDialog(BRUnlockActivity.this,getString(R.string.tips),getString(R.string.message_unlock_without_pwd), null);
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onPositive() {
                    // The positive answer sets flag 1 and stores currPassword AES-encrypted with
                    // the static key. If encryption throws, null is stored, which makes the next
                    // onCreate fall back to the keypad.
                    String password = null;
                    currDevInfo = (DevInfo) DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(currDevInfo.getDevAddr())).get(0);
                    currDevInfo.setIsRememberPwd(1);
                    try {
                        password = AES.Encrypt(currPassword, CloudSession.getInstance().getAESKeyStatic());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currDevInfo.setUnlockPwd(password);
                    DBManager.getInstance().updateDevInfo(currDevInfo);

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_UNLOCK_TYPE, mType);
                    intent.putExtra(EXTRA_UNLOCK_BLEBASE, mDevice);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).setCancelListener(new ConfirmDialog.CancelDialogListener() {
                @Override
                public void onNegative() {
                    // The negative answer sets flag 2, so later visits neither auto-submit nor ask
                    // again; this callback leaves the stored password as it is.
                    currDevInfo = (DevInfo) DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(currDevInfo.getDevAddr())).get(0);
                    currDevInfo.setIsRememberPwd(2);
                    DBManager.getInstance().updateDevInfo(currDevInfo);

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_UNLOCK_TYPE, mType);
                    intent.putExtra(EXTRA_UNLOCK_BLEBASE, mDevice);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).show();
        } else {
            // Flag 1 refreshes the stored encrypted password only when this visit had typed input.
            // Any other flag value, including 0 for ScanLogic or ProLogic, clears the stored
            // password to an empty string.
            if(currDevInfo.getIsRememberPwd() == 1) {
                LogEx.d("BRUnlockActivity", "-------   currPassword");
                if(currPassword != null && !currPassword.equals("")) {
                    String password = null;
                    currDevInfo = (DevInfo) DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(currDevInfo.getDevAddr())).get(0);
                    try {
                        password = AES.Encrypt(currPassword, CloudSession.getInstance().getAESKeyStatic());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    currDevInfo.setUnlockPwd(password);
                    DBManager.getInstance().updateDevInfo(currDevInfo);
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_UNLOCK_TYPE, mType);
                intent.putExtra(EXTRA_UNLOCK_BLEBASE, mDevice);
                setResult(RESULT_OK, intent);
                finish();
            } else{
                currDevInfo = (DevInfo) DBManager.getInstance().queryDevInfoByDevAddr(String.valueOf(currDevInfo.getDevAddr())).get(0);
                currDevInfo.setUnlockPwd("");
                DBManager.getInstance().updateDevInfo(currDevInfo);

                Intent intent = new Intent();
                intent.putExtra(EXTRA_UNLOCK_TYPE, mType);
                intent.putExtra(EXTRA_UNLOCK_BLEBASE, mDevice);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void setPresenter(BRUnlockContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnClick({R.id.tv_tip_show_door_num_unlock, R.id.tv_door_name_unlock})
    public void onClick() {
        if (mNumberInputer != null && !mNumberInputer.isShowing()) {
            mNumberInputer.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onResume() {
        isFinish = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        // The flag is set on every stop, even when the screen may resume later; onResume clears it
        // again.
        isFinish = true;
        super.onStop();
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public void setProgressText(String failedText) {
        // Replaces the dialog's primary text in place; it has no effect before the first
        // showProgress call has created the dialog.
        if (progressDialog != null) {
            TextView tvMsg = progressDialog.findViewById(R.id.primary_text);
            tvMsg.setText(failedText);
        }
    }
}
