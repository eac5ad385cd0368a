/*
 * Screen that enables a lock's keypad one-time code and shows the resulting code. It reads the
 * device from the launch intent and builds a KeyBoardPresenter, which registers itself through
 * setPresenter. When the enable button is pressed, it either asks for an admin code or calls the
 * presenter directly. The presenter answers through the View methods with progress, toasts, input
 * errors and, at the end, showPassword. showPassword formats the code, shows it in a fragment and
 * reveals the share menu, which sends the last code by SMS.
 */
package com.rentetor.dongwu.unlock.keyboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.unlock.otc.ShowOtcPasswordFragment;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.passwordshower.PasswordShower;

/**
 * 键盘
 */

public class KeyBoardActivity extends AppCompatActivity implements KeyBoardContract.View,PasswordShower.OnPasswordShowerListener {
    /**
     * Passes the device as a parcelable extra; the HUB_ONLINE_STATUS flag read in onCreate is not
     * set here, so it is false when started this way.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, KeyBoardActivity.class);
        intent.putExtra("extra_ble_device", device);
        context.startActivity(intent);
    }

    /**
     * Created on first use by showProgress and reused after that.
     */
    AppCompatDialog progressDialog;
    private ShowOtcPasswordFragment mShowOtcPasswordFragment;
    private Menu mMenu;
    private boolean isHubOnLine = false;
    private BleBaseVo mDevice;
    //密码查看器实例
    private NumberPasswordInputer mNumberPasswordInputer;
    private boolean mIsChecked = false;
    private KeyBoardContract.Presenter mPresenter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.enable_keyboard)
    Button enable_keyboard;
    @BindString(R.string.create_otc_password_status_succeeded)
    String mStringStatusSucceeded;
    /**
     * Last code produced by showPassword after padding and mapping; the share action reads it.
     */
    private String currUnlockCode;
    /**
     * When non-null, it is passed to the display fragment and added to the share text.
     */
    private String endTimeStrTemp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
        ButterKnife.bind(this);

        mNumberPasswordInputer = new NumberPasswordInputer();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardActivity.this.finish();
            }
        });

        // For the NB-IoT lock type the flag is forced off, so the presenter always takes the
        // Bluetooth route for it.
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        isHubOnLine = getIntent().getBooleanExtra("HUB_ONLINE_STATUS", false);
        if(mDevice.getDevTypeNo()== Constant.Door_Lock2_NBIOT)
        {
            isHubOnLine = false;
        }

        // The presenter's constructor calls setPresenter on this view, so mPresenter is set
        // without keeping the returned object.
        new KeyBoardPresenter(this);

        enable_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DevSession session = DevManager.getInstance()
                        .FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                // With no encryption key on the session, the admin code is requested first and the
                // typed digits come back through onComplete; with a key, the presenter gets a null
                // password and relies on the session.
                if (session.getEncryptKey() == null) {
                    mNumberPasswordInputer.show(getSupportFragmentManager(),
                            KeyBoardActivity.this);
                } else {
                    mPresenter.setKeyBoardEnable(mDevice,isHubOnLine,null,false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.share, mMenu);
        // Keeps share hidden until showPassword has set currUnlockCode and called showMenu.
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
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(true);
                mMenu.getItem(i).setEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {

            // smsto: with no recipient opens a messaging app with only the body filled in, so the
            // user chooses the recipient.
            Uri smsToUri = Uri.parse("smsto:");
            Intent send = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // Left-pads the code with zeros to 8 digits, e.g. "1234" becomes "00001234", except for
            // the 6-digit device type. The end time goes into the SMS text only when one is set.
            while (mDevice.getDevTypeNo()!= Constant.Nine_G && currUnlockCode.length()<8)
            {
                currUnlockCode ="0"+currUnlockCode;
            }
            if(endTimeStrTemp==null)
            {
                send.putExtra("sms_body",
                        getResources().getString(R.string.otc_msg1)
                                + currUnlockCode
                                + getResources().getString(R.string.otc_msg2));
            }else{
                send.putExtra("sms_body",
                        getResources().getString(R.string.otc_msg1)
                                + currUnlockCode
                                + getResources().getString(R.string.otc_msg3)
                                +endTimeStrTemp
                                + getResources().getString(R.string.otc_msg2));
            }

            startActivity(send);//发送短信
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showPassword(String otcPassword) {
        // Nine_G codes become six digits drawn from 2, 4, 8 and 9. For example, 1234 is padded to
        // 001234, the zeros become 2 giving 221234, and the final mapping gives 442489.
        if(mDevice.getDevTypeNo()== Constant.Nine_G)
        {
            while (otcPassword.length()<6)
            {
                otcPassword="0"+otcPassword;
            }
            // First 5 to 8 fold onto 1 to 4, then 9 becomes 1 and 0 becomes 2; the later replaces
            // never touch digits made earlier, so only 1 to 4 reach the loop.
            otcPassword = otcPassword.replace("5","1").replace("6","2").replace("7","3").replace("8","4");
            otcPassword = otcPassword.replace("9","1").replace("0","2");


            // 1/2/3/4 映射为 2/4/8/9
            char[] charOtcPassword = otcPassword.toCharArray();
            for (int i=0;i<charOtcPassword.length;i++)
            {
                int num = Integer.valueOf(String.valueOf(charOtcPassword[i]));
                if(num==1)
                {
                    charOtcPassword[i]='2';
                }else if(num==2)
                {
                    charOtcPassword[i]='4';
                }else if(num==3)
                {
                    charOtcPassword[i]='8';
                }else if(num==4)
                {
                    charOtcPassword[i]='9';
                }
            }
            otcPassword= String.valueOf(charOtcPassword);
            currUnlockCode=otcPassword;

        }else{

            // Other types are left-padded to eight digits; codes already that long pass through
            // unchanged.
            while (otcPassword.length()<8)
            {
                otcPassword="0"+otcPassword;
            }

            currUnlockCode =otcPassword;
        }
        // Only the first code creates the fragment and places it in the container; later calls
        // keep that fragment and only update currUnlockCode and the menu.
        if (mShowOtcPasswordFragment == null) {
            mShowOtcPasswordFragment = ShowOtcPasswordFragment.newInstance(currUnlockCode,
                    endTimeStrTemp);

            if (mShowOtcPasswordFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mShowOtcPasswordFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, mShowOtcPasswordFragment).commit();
            }
        }
        showMenu();
    }

    @Override
    public void showToast(int error_msg_apply_otc) {
        Toast.makeText(this, error_msg_apply_otc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean b) {
        // Dialog calls are skipped once the activity is finishing or destroyed, since the
        // presenter's reply can arrive after the screen is gone.
        if (!isFinishing()&&!isDestroyed())
        {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                // Not cancelable, so the wait cannot be dismissed while the lock command is still
                // running.
                progressDialog.setCancelable(false);
            }
            if (b) {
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
    public void closeInputDialog() {
        mNumberPasswordInputer.hidden();
    }

    @Override
    public void setPresenter(KeyBoardContract.Presenter presenter) {
        this.mPresenter = presenter;

    }

    @Override
    public void onComplete(char[] chars) {
        // Called by the number inputer with the typed digits, which go to the presenter as the
        // login password.
        mPresenter.setKeyBoardEnable(mDevice, isHubOnLine, String.valueOf(chars),false);
    }

    @Override
    public void showPasswordError(int error_msg_unknown) {
        // Clears the typed digits and shows the error inside the inputer, so the code can be typed
        // again.
        mNumberPasswordInputer.clearWords();
        mNumberPasswordInputer.setErrMsg(error_msg_unknown);
        mNumberPasswordInputer.showVisibility(View.VISIBLE);
    }
}
