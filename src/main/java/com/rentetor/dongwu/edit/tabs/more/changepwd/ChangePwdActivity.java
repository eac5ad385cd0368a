/*
 * Runs a three-step screen for changing a lock device's password: the old password, then the new
 * one, then the new one again, with pageStatus holding 1, 2 or 3. Digits come from a NumberInputer
 * keypad and go into one of two shower widgets, the smart-bolt one or the standard one, chosen by
 * device type in onCreate. For standard devices onComplete moves to the next step by itself. For
 * smart bolts it only enables opera_btn once four or more digits are in, and that button's click
 * does the advance. When both new entries match, the presenter is asked to change the password,
 * and it answers through the ChangePwdContract.View methods for progress, errors and success.
 */
package com.rentetor.dongwu.edit.tabs.more.changepwd;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.numberinputer.NumberInputer;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;

import java.util.Locale;

/**
 * 修改密码
 */
public class ChangePwdActivity extends AppCompatActivity
        implements NumberInputer.NumberInputerListener, PasswordShower.OnPasswordShowerListener,PasswordShowerSmartBolt.OnPasswordShowerListener, ChangePwdContract.View {
    @BindView(R.id.password_shower_unlock)
    PasswordShower mPasswordShower;
    @BindView(R.id.tv_toggle_password_show_unlock)
    TextView mTvTogglePasswordShow;
    @BindView(R.id.toolbar_unlock)
    Toolbar mToolbar;
    @BindView(R.id.tv_door_name_unlock)
    TextView mTvDoorNameTem;
    @BindView(R.id.tv_change_pwd_title)
    TextView mTvChangePwdTitle;

    @BindView(R.id.tv_password_error_unlock)
    TextView mTvPasswordError;

    /**
     * Created lazily by showProgress and dismissed in onDestroy if still showing.
     */
    AppCompatDialog progressDialog;
    /**
     * Step button for the smart-bolt flow: gray and disabled while the current entry is shorter
     * than four digits, orange and enabled once it reaches four.
     */
    @BindView(R.id.opera_btn)
    public ImageView opera_btn;

    @BindView(R.id.smartbolt_layout)
    RelativeLayout smartbolt_layout;
    @BindView(R.id.password_smartbolt_unlock)
    PasswordShowerSmartBolt mPasswordShowerSmartBolt;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * Highlight color for the device name inside the prompt line.
     */
    @BindColor(R.color.color_ff770d)
    int mDoorNameColor;
    @BindDrawable(R.drawable.ic_visibility)
    Drawable mDrawableVisible;
    @BindDrawable(R.drawable.ic_visibility_off)
    Drawable mDrawableVisibleOff;
    /**
     * Each prompt template is filled by String.format with the device name as its single argument.
     */
    @BindString(R.string.template_please_input_s_old_password)
    String mStringOldTem;
    @BindString(R.string.template_please_input_s_new_password)
    String mStringNewTem;
    @BindString(R.string.template_please_input_s_new_again_password)
    String mStringNewTemAgain;
    @BindString(R.string.please_input_old_password)
    String mStringOldTitle;
    @BindString(R.string.please_input_new_password)
    String mStringNewTitle;
    @BindString(R.string.please_input_new_again_password)
    String mStringNewAgainTitle;
    /**
     * Trimmed text of each completed entry; the button handler reads these, and a null or
     * shorter-than-four value stops it from advancing.
     */
    private String oldPwdStr;
    private String newPwdStr;
    private String newPwdAgainStr;

    private Unbinder mUnbinder;
    private NumberInputer mNumberInputer;
    private BleBaseVo mDevice;
    private ChangePwdContract.Presenter mPresenter;
    /**
     * Current step: 1 old password, 2 new password, 3 confirmation; it is set only by toOldPage,
     * toNewPage and toNewAgainPage.
     */
    private int pageStatus = 1;
    /**
     * These start as six-char buffers but are replaced by toCharArray of the entry, so their
     * length follows the digits typed.
     */
    private char[] oldPwd = new char[6];
    private char[] newPwd = new char[6];
    private char[] newPwdAgain = new char[6];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        mUnbinder = ButterKnife.bind(this);
        Intent u = getIntent();
        // The device must arrive in the intent under "extra_ble_device"; a device whose name is
        // null ends creation with a RuntimeException.
        mDevice = u.getParcelableExtra("extra_ble_device");
        final String devName = mDevice.getDevName();
        if (devName == null) {
            throw new RuntimeException("door_name is null");
        }

        mTvChangePwdTitle.setText(mStringOldTitle);
        String tem = String.format(mStringOldTem, devName);
        SpannableString temSpanned = new SpannableString(tem);
        // The span starts at a fixed index (33 in English, 3 otherwise) and ends at that index
        // plus one plus the name length; for a name "Gate" outside English it covers indices 3 to
        // 8.
        if (Locale.getDefault().getLanguage().equals("en")) {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 33, 34 + devName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 3, 4 + devName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTvDoorNameTem.setText(temSpanned);
        // The back arrow walks the steps in reverse: on step 1 it closes the screen, otherwise it
        // drops back one step and clears both showers so old digits are not carried over.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageStatus == 1) {
                    finish();
                } else if (pageStatus == 2) {
                    toOldPage();
                    mPasswordShower.clearWord();
                    mPasswordShowerSmartBolt.clearWord();
                }else if (pageStatus == 3) {
                    toNewPage();
                    mPasswordShower.clearWord();
                    mPasswordShowerSmartBolt.clearWord();
                }
            }
        });
        mPasswordShower.setListener(this);
        mNumberInputer = new NumberInputer();
        mNumberInputer.setListener(this);
        // The keypad opens at once; onClick reopens it if the user has dismissed it.
        mNumberInputer.show(getSupportFragmentManager());

        mTvTogglePasswordShow.setOnTouchListener(onShowPasswordListener);
        // setCompoundDrawables draws a drawable only within its bounds, so bounds are fixed here
        // once at the drawables' minimum size.
        mDrawableVisible.setBounds(0, 0, mDrawableVisible.getMinimumWidth(), mDrawableVisible.getMinimumHeight());
        mDrawableVisibleOff.setBounds(0, 0, mDrawableVisibleOff.getMinimumWidth(), mDrawableVisibleOff.getMinimumHeight());

        // mPresenter is assigned only through setPresenter; this activity keeps no reference to
        // the object built here.
        new ChangePwdPresenter(this);
        // onNumberClick, onDelete and the reveal toggle check this same device type, so input
        // always goes to the shower made visible here.
        if (mDevice.getDevTypeNo()==Constant.Smart_Bolt){
            smartbolt_layout.setVisibility(View.VISIBLE);
            mPasswordShowerSmartBolt.setVisibility(View.VISIBLE);
            mPasswordShower.setVisibility(View.GONE);
            mPasswordShowerSmartBolt.setListener(this);
        }else {
            smartbolt_layout.setVisibility(View.GONE);
            mPasswordShowerSmartBolt.setVisibility(View.GONE);
            mPasswordShower.setVisibility(View.VISIBLE);
            mPasswordShower.setListener(this);
        }
        // register button click
        opera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every step first needs the old entry to hold four or more digits. Step 1 then
                // stores it and advances; step 2 needs a new entry of four or more; step 3 needs a
                // confirmation of four or more and compares it with the new entry.
                if (oldPwdStr == null || oldPwdStr.length() < 4) {
                    return;
                }
                if (pageStatus == 1) {
                    oldPwd = oldPwdStr.toCharArray();
                    toNewPage();
                    mPasswordShowerSmartBolt.clearWord();
                } else if (newPwdStr != null && newPwdStr.length() >= 4 && pageStatus == 2) {
                    newPwd = newPwdStr.toCharArray();
                    toNewAgainPage();
                    mPasswordShowerSmartBolt.clearWord();
                } else if (newPwdAgainStr != null && newPwdAgainStr.length() >= 4 && pageStatus == 3) {
                    newPwdAgain = newPwdAgainStr.toCharArray();
                    // On a match, garage devices go through changePwdForGarage and all other types
                    // through changePwd; both receive the old and new digits, not the
                    // confirmation.
                    if (newPwdStr.equalsIgnoreCase(newPwdAgainStr)) {
                        if (mDevice.getDevTypeNo() == Constant.Garage){
                            mPresenter.changePwdForGarage(oldPwd, newPwd, mDevice);
                        }else{
                            mPresenter.changePwd(oldPwd,newPwd,mDevice);
                        }
                    } else {
                        // A mismatch sends the user back to step 2 with an error and an empty
                        // shower, so both new entries must be typed again.
                        toNewPage();
                        showPasswordError(R.string.password_no_match);
                        mPasswordShowerSmartBolt.clearWord();
                    }
                }
            }
        });

        // Unless getIsLiberty is "3", the bottom bar is hidden and shrunk to 1×1 pixel at the
        // parent's bottom so it takes almost no room. With "3" it spans the screen width at the
        // app's bottom height.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout != null){
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams mRlparam = new RelativeLayout.LayoutParams(1, 1);
                mRlparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(mRlparam);
            }

        }else {
            if(bottomLayout != null) {
                int deviceWidth = MyApplication.getScreenWidth();
                int bottomHeight = MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams mRlparam = new RelativeLayout.LayoutParams(deviceWidth, bottomHeight);
                mRlparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(mRlparam);
            }
        }
    }
    /**
     * Returns to step 1 by restoring the title and the highlighted prompt; opera_btn is left as it
     * is here.
     */
    public void toOldPage(){
        pageStatus = 1;
        mTvChangePwdTitle.setText(mStringOldTitle);
        String tem = String.format(mStringOldTem, mDevice.getDevName());
        SpannableString temSpanned = new SpannableString(tem);
        if (Locale.getDefault().getLanguage().equals("en")) {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 33, 34 + mDevice.getDevName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 3, 4 + mDevice.getDevName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTvDoorNameTem.setText(temSpanned);
    }
    /**
     * Enters step 2 and grays and disables opera_btn, so the smart-bolt flow needs a fresh
     * four-digit entry before it can advance. English prompts start the highlight at 28.
     */
    public void toNewPage(){
        pageStatus = 2;
        opera_btn.setImageResource(R.drawable.openlockbtn_gray);
        opera_btn.setEnabled(false);
        mTvChangePwdTitle.setText(mStringNewTitle);
        String tem = String.format(mStringNewTem, mDevice.getDevName());
        SpannableString temSpanned = new SpannableString(tem);
        if (Locale.getDefault().getLanguage().equals("en")) {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 28, 29 + mDevice.getDevName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 3, 4 + mDevice.getDevName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTvDoorNameTem.setText(temSpanned);

    }

    /**
     * Enters step 3 with the button disabled again. Outside English the highlight starts at 5, so
     * a name "Gate" colors indices 5 to 10.
     */
    public void toNewAgainPage(){
        pageStatus = 3;
        opera_btn.setImageResource(R.drawable.openlockbtn_gray);
        opera_btn.setEnabled(false);
        mTvChangePwdTitle.setText(mStringNewAgainTitle);
        String tem = String.format(mStringNewTemAgain, mDevice.getDevName());
        SpannableString temSpanned = new SpannableString(tem);
        if (Locale.getDefault().getLanguage().equals("en")) {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 28, 29 + mDevice.getDevName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            temSpanned.setSpan(new ForegroundColorSpan(mDoorNameColor), 5, 6 + mDevice.getDevName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTvDoorNameTem.setText(temSpanned);
    }

    @Override
    protected void onDestroy() {
        // The waiting dialog is dismissed before super.onDestroy, and the view bindings are
        // released only after that.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        mUnbinder.unbind();
    }

    /**
     * Press-and-hold reveal: a touch down shows the digits and switches to the "off" icon, and
     * lifting or cancelling hides them again. Returning true on down makes this view receive the
     * matching up or cancel.
     */
    private View.OnTouchListener onShowPasswordListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
                        mPasswordShowerSmartBolt.showPassword();
                    }else{
                        mPasswordShower.showPassword();
                    }
                    mTvTogglePasswordShow.setCompoundDrawables(null, mDrawableVisibleOff, null, null);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
                        mPasswordShowerSmartBolt.hiddenPassword();
                    }else{
                        mPasswordShower.hiddenPassword();
                    }
                    mTvTogglePasswordShow.setCompoundDrawables(null, mDrawableVisible, null, null);
                    return true;
                default:
                    return false;
            }
        }
    };

    @Override
    public void onNumberClick(int number) {
        // Typing a new digit hides any error message still on screen.
        if (mTvPasswordError.getVisibility() == View.VISIBLE) {
            mTvPasswordError.setVisibility(View.GONE);
        }
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
            mPasswordShowerSmartBolt.addWord(number);
        }else{
            mPasswordShower.addWord(number);
        }
    }

    @Override
    public void onDelete() {
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
            mPasswordShowerSmartBolt.deleteWord();
        }else{
            mPasswordShower.deleteWord();
        }
    }

    /**
     * Bound to both showers; the keypad is shown again only when it is not already showing.
     */
    @OnClick({R.id.password_shower_unlock, R.id.password_smartbolt_unlock})
    public void onClick() {
        if (mNumberInputer != null && !mNumberInputer.isShowing()) {
            mNumberInputer.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onComplete(char[] word) {
        // Called when the active shower's entry is complete; the trimmed word is stored in the
        // field for the current step.
        if (pageStatus == 1){
            oldPwdStr = String.valueOf(word).trim();
            oldPwd = oldPwdStr.toCharArray();
            // Smart bolts only update opera_btn here and wait for a click. Standard devices
            // advance at once and clear the shower for the next entry.
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (oldPwdStr.length() >= 4) {
                            if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                                opera_btn.setImageResource(R.drawable.openlockbtn_orangeb);
                            }else{
                                opera_btn.setImageResource(R.drawable.openlockbtn_orange);
                            }
                            opera_btn.setEnabled(true);
                        } else {
                            opera_btn.setImageResource(R.drawable.openlockbtn_gray);
                            opera_btn.setEnabled(false);
                        }
                    }
                });
            }else{
                toNewPage();
                mPasswordShower.clearWord();
            }
        }else if (pageStatus == 2){
            newPwdStr = String.valueOf(word).trim();
            newPwd = newPwdStr.toCharArray();
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newPwdStr.length() >= 4) {
                            if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                                opera_btn.setImageResource(R.drawable.openlockbtn_orangeb);
                            }else{
                                opera_btn.setImageResource(R.drawable.openlockbtn_orange);
                            }
                            opera_btn.setEnabled(true);
                        } else {
                            opera_btn.setImageResource(R.drawable.openlockbtn_gray);
                            opera_btn.setEnabled(false);
                        }
                    }
                });
            }else{
                toNewAgainPage();
                mPasswordShower.clearWord();
            }
        }else if (pageStatus == 3){
            newPwdAgainStr = String.valueOf(word).trim();
            newPwdAgain = newPwdAgainStr.toCharArray();
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newPwdAgainStr.length() >= 4) {
                            if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                                opera_btn.setImageResource(R.drawable.openlockbtn_orangeb);
                            }else{
                                opera_btn.setImageResource(R.drawable.openlockbtn_orange);
                            }
                            opera_btn.setEnabled(true);
                        } else {
                            opera_btn.setImageResource(R.drawable.openlockbtn_gray);
                            opera_btn.setEnabled(false);
                        }
                    }
                });
            }else{
                // Standard devices check the confirmation here, with the same garage or non-garage
                // dispatch the button uses for smart bolts.
                if (newPwdAgainStr.equalsIgnoreCase(newPwdStr)) {
                    if (mDevice.getDevTypeNo() == Constant.Garage){
                        mPresenter.changePwdForGarage(oldPwd, newPwd, mDevice);
                    }else{
                        mPresenter.changePwd(oldPwd,newPwd,mDevice);
                    }
                } else {
                    toNewPage();
                    showPasswordError(R.string.password_no_match);
                    mPasswordShower.clearWord();
                }
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Does nothing once the activity is finishing or destroyed. The dialog is built once and
        // made non-cancelable, so the user cannot dismiss it while a request runs, and it is shown
        // or dismissed only when its state differs.
        if (isFinishing() || isDestroyed()) {
            return;
        }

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

    @Override
    public void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPasswordError(@StringRes int resId) {
        mTvPasswordError.setText(resId);
        mTvPasswordError.setVisibility(View.VISIBLE);
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
            toNewPage();
            mPasswordShowerSmartBolt.clearWord();
        }else{
            toNewPage();
            mPasswordShower.clearWord();
        }
    }
    @Override
    public void showPasswordError1(@StringRes int resId) {
        mTvPasswordError.setText(resId);
        mTvPasswordError.setVisibility(View.VISIBLE);

        opera_btn.setImageResource(R.drawable.openlockbtn_gray);
        opera_btn.setEnabled(false);
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt){
            toOldPage();
            mPasswordShowerSmartBolt.clearWord();
        }else{
            toOldPage();
            mPasswordShower.clearWord();
        }
    }

    @Override
    public void showPasswordPass() {
        showToast(R.string.msg_password_modify_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setPresenter(ChangePwdContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
