/*
 * Screen where the user creates a one-time unlock code for the BLE device passed in the launch
 * intent; it acts as the view for an OtcUnlockContract presenter. onCreate shows
 * CreateOtcPasswordFragment, whose create button calls onCreateBtnClick. That method either asks
 * the presenter for a code straight away or, when the hub is online and the device is in range of
 * it, first collects a numeric PIN in an input dialog and sends it from onComplete. Presenter
 * callbacks drive the progress dialog, PIN errors and the login prompt. showPassword then swaps in
 * ShowOtcPasswordFragment and reveals the share menu.
 */
package com.rentetor.dongwu.unlock.otc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.Constant;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;

public class OtcUnlockActivity extends AppCompatActivity implements OtcUnlockContract.View,
        CreateOtcPasswordFragment.OnCreatePasswordBtnClickListener,
        PasswordShower.OnPasswordShowerListener,
        PasswordShowerSmartBolt.OnPasswordShowerListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindString(R.string.create_otc_password_status_succeeded)
    String mStringStatusSucceeded;

    private CreateOtcPasswordFragment createOtcPasswordFragment;
    private OtcUnlockContract.Presenter mPresenter;
    private NumberPasswordInputer mNumberPasswordInputer;
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;

    /**
     * Created on the first showProgress call and reused for every later show or hide.
     */
    AppCompatDialog progressDialog;
    /**
     * Read from the launch intent, but always false for Door_Lock2_NBIOT devices.
     */
    private boolean isHubOnLine = false;
    private BleBaseVo mDevice;

    /**
     * End time of the code being created, kept across the PIN dialog round trip. It is passed to
     * ShowOtcPasswordFragment and added to the SMS text; when null, the SMS leaves out the
     * otc_msg3 part.
     */
    private String endTimeStrTemp;
    /**
     * Set only by showPassword, already padded and, for Nine_G, digit-mapped; the share handler
     * reads it.
     */
    private String currUnlockCode;
    /**
     * The isNeedLoginOnLine flag from the last create click, sent to the presenter as 1 or 0.
     */
    private boolean mIsChecked = false;

    /**
     * The device goes into a Bundle stored under the same key, which onCreate unwraps in two
     * steps. No HUB_ONLINE_STATUS extra is added here, so launches through this method leave
     * isHubOnLine false.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, OtcUnlockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_ble_device", device);
        intent.putExtra("extra_ble_device", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_unlock);
        ButterKnife.bind(this);
        // The general inputer is always created, so it also serves as the fallback when mDevice is
        // null.
        mNumberPasswordInputer = new NumberPasswordInputer();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mDevice = (BleBaseVo) getIntent().getBundleExtra("extra_ble_device").
                getParcelable("extra_ble_device");
        // 如果是智能螺栓，初始化一个NumberPasswordInputerSmartBolt
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt = new NumberPasswordInputerSmartBolt();
        }

        isHubOnLine = getIntent().getBooleanExtra("HUB_ONLINE_STATUS", false);
        LogEx.e("LockViewF", isHubOnLine + " ");
        // NB-IoT door locks never count as hub-online, so onCreateBtnClick always sends them down
        // the direct creation path.
        if (mDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
            LogEx.e("LockViewF", isHubOnLine + " ");
            isHubOnLine = false;
        }
        LogEx.e("LockViewF", isHubOnLine + " ");
        // Hub status and device are set before the fragment is attached so the create form can use
        // them.
        createOtcPasswordFragment = new CreateOtcPasswordFragment();
        createOtcPasswordFragment.setmIsHubOnLine(isHubOnLine);
        createOtcPasswordFragment.setmDevice(mDevice);
        // A fresh instance is not added yet, so the replace branch runs and puts the create form
        // into R.id.container.
        if (createOtcPasswordFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(createOtcPasswordFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, createOtcPasswordFragment).commit();
        }
        // The presenter registers itself with this view through setPresenter
        new OtcUnlockPresenter(this);

        // Unless getIsLiberty() is "3", the bottom bar is hidden and shrunk to 1x1 pixels;
        // otherwise it spans the screen width at getBottomHeight().
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams bottomLayoutLayoutParams = new RelativeLayout.LayoutParams(1,1);
                bottomLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(bottomLayoutLayoutParams);

            }
        } else {
            if (bottomLayout != null) {
                int w = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bottomLayoutLayoutParams = new RelativeLayout.LayoutParams(w, MyApplication.getBottomHeight());
                bottomLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(bottomLayoutLayoutParams);
            }
        }
    }

    private Menu mMenu;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.share, mMenu);

        // Share items stay hidden until showPassword calls showMenu, so the share handler only
        // runs once currUnlockCode is set.
        hiddenMenu();

        return super.onCreateOptionsMenu(menu);
    }

    private void hiddenMenu() {
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(false);
                mMenu.getItem(i).setEnabled(false);
            }
        }
    }

    private void showMenu() {
        // Posted to the UI thread so presenter callbacks on other threads can still change the
        // menu.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMenu != null) {
                    for (int i = 0; i < mMenu.size(); i++) {
                        mMenu.getItem(i).setVisible(true);
                        mMenu.getItem(i).setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            // Share the code by SMS
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // Pads to 8 digits (6 for Nine_G), for example "1234" becomes "00001234".
            while (currUnlockCode.length() < (mDevice.getDevTypeNo() == Constant.Nine_G ? 6 : 8)) {
                currUnlockCode = "0" + currUnlockCode;
            }
            if (endTimeStrTemp == null) {
                intent.putExtra("sms_body", getResources().
                        getString(R.string.otc_msg1) + currUnlockCode + getResources().
                        getString(R.string.otc_msg2));
            } else {
                intent.putExtra("sms_body", getResources().
                        getString(R.string.otc_msg1) + currUnlockCode + getResources().
                        getString(R.string.otc_msg3) + endTimeStrTemp + getResources().
                        getString(R.string.otc_msg2));
            }
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showPassword(String password) {
        // Nine_G codes are padded to 6 digits and then mapped digit by digit in two passes.
        if (mDevice.getDevTypeNo() == Constant.Nine_G) {
            while (password.length() < 6) {
                password = "0" + password;
            }
            currUnlockCode = password;
            // After this chain only digits 1 to 4 remain, for example "001234" becomes "221234",
            // because 0 maps to 2.
            currUnlockCode = currUnlockCode.replace("5", "1").
                    replace("6", "2").replace("7", "3").
                    replace("8", "4").replace("9", "1").
                    replace("0", "2");
            // Second pass: 1 becomes 2, 2 becomes 4, 3 becomes 8 and 4 becomes 9. "221234" becomes
            // "442489", so a Nine_G code holds only the digits 2, 4, 8 and 9.
            char[] chars = currUnlockCode.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int c = Integer.valueOf(String.valueOf(chars[i]));
                if (c == 1) {
                    chars[i] = '2';
                } else if (c == 2) {
                    chars[i] = '4';
                } else if (c == 3) {
                    chars[i] = '8';
                } else if (c == 4) {
                    chars[i] = '9';
                }
            }
            currUnlockCode = String.valueOf(chars);
        } else {
            // Other devices are only left-padded to 8 digits, for example "987" becomes
            // "00000987".
            while (password.length() < 8) {
                password = "0" + password;
            }
            currUnlockCode = password;
        }

        // Replaces the create form with the result view, passing the code and the stored end time.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, ShowOtcPasswordFragment.newInstance(currUnlockCode, endTimeStrTemp)).
                commit();
        showMenu();
    }

    @Override
    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean show) {
        // Showing a dialog on a finishing or destroyed activity's window can fail, so the call is
        // ignored then.
        if (isFinishing() || isDestroyed()) {
            // Activity is dead, return immediately
            return;
        }

        // The dialog is not cancelable, so the user cannot close it while a request is running.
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
    public void closeInputDialog() {
        // The Smart_Bolt inputer is only created for Smart_Bolt devices in onCreate, and this
        // branch matches that rule.
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.hidden();
        } else {
            mNumberPasswordInputer.hidden();
        }
    }

    @Override
    public void setPresenter(OtcUnlockContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreateBtnClick(String endTimeStr, boolean isNeedLoginOnLine) {
        // Any open inputer is closed first, so a repeated click never leaves two PIN dialogs open.
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
        if (mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }

        // The session, found or created from the numeric device address, is used here only for the
        // hub range check.
        DevSession mSelectedSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));

        mIsChecked = isNeedLoginOnLine;
        // The PIN dialog is shown only when the hub is online and the device is in range of it.
        // Its result comes back through onComplete.
        if (isHubOnLine && mSelectedSession.isInRangeWithHub()) {
            // The end time is saved only on this path; the direct path below leaves the earlier
            // value in place.
            endTimeStrTemp = endTimeStr;
            LogEx.d("test","---");
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                mNumberPasswordInputerSmartBolt.show(getSupportFragmentManager(), this);
            } else {
                mNumberPasswordInputer.show(getSupportFragmentManager(), this);
            }
        } else {
            // With no PIN yet, the password argument is null; the last argument carries the
            // online-login flag as 1 or 0.
            if (mIsChecked) {
                mPresenter.creatPassword(mDevice, isHubOnLine, endTimeStr, null,1);
            } else {
                mPresenter.creatPassword(mDevice, isHubOnLine, endTimeStr, null,0);
            }
        }
    }

    @Override
    public void onComplete(char[] chars) {
        // Hides the dialog that onCreateBtnClick or showLogin opened, falling back to the general
        // inputer when there is no device.
        if (mDevice != null) {
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                mNumberPasswordInputerSmartBolt.hidden();
            } else {
                mNumberPasswordInputer.hidden();
            }
        } else {
            mNumberPasswordInputer.hidden();
        }
        // Sends the typed digits as the password, together with the end time and flag saved by
        // onCreateBtnClick.
        if (mIsChecked) {
            mPresenter.creatPassword(mDevice, isHubOnLine, endTimeStrTemp, String.valueOf(chars),1);
        } else {
            mPresenter.creatPassword(mDevice, isHubOnLine, endTimeStrTemp, String.valueOf(chars),0);
        }
    }

    @Override
    public void showPasswordError(int res) {
        // Runs on the UI thread so the presenter can report a wrong PIN from any thread. The
        // digits are cleared and the dialog stays open for another try.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                    mNumberPasswordInputerSmartBolt.clearWords();
                    mNumberPasswordInputerSmartBolt.setErrMsg(res);
                    mNumberPasswordInputerSmartBolt.showVisibility(View.VISIBLE);
                } else {
                    mNumberPasswordInputer.clearWords();
                    mNumberPasswordInputer.setErrMsg(res);
                    mNumberPasswordInputer.showVisibility(View.VISIBLE);
                }
                // toast 显示错误信息
                WorldToast.getInstance().showToast(getString(res));
            }
        });
    }

    @Override
    public void showLogin() {
        // Called when the presenter needs the device password; the entered value arrives through
        // onComplete.
        if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.show(getSupportFragmentManager(), this);
        } else {
            mNumberPasswordInputer.show(getSupportFragmentManager(), this);
        }
    }

    @Override
    public void loginResult(String blePassword) {
        // Ends the wait shown during login, then repeats the creation request with the confirmed
        // password.
        showProgress(false);
        // 登录成功
        if (mDevice != null) {
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                mNumberPasswordInputerSmartBolt.hidden();
            } else {
                mNumberPasswordInputer.hidden();
            }
        } else {
            mNumberPasswordInputer.hidden();
        }
        if (mIsChecked) {
            mPresenter.creatPassword(mDevice, isHubOnLine, endTimeStrTemp, String.valueOf(blePassword),1);
        } else {
            mPresenter.creatPassword(mDevice, isHubOnLine, endTimeStrTemp, String.valueOf(blePassword),0);
        }
    }
}
