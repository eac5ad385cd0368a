/*
 * Shows the pairing-code entry screen for one BLE device taken from the launching intent, feeding
 * digits from a NumberInputer fragment into a PasswordShower until the shower reports a full code.
 * onComplete passes that code to the presenter, which reports back through the
 * PairDeviceContract.View callbacks to toggle progress, show errors or toasts, or open the
 * old-firmware dialog. Building PairDevicePresenter in onCreate calls setPresenter at once, so
 * mDevice must already be read from the intent by then. A successful pairing opens
 * BindDeviceActivity, and a RESULT_OK back from it for request 153 finishes this screen with
 * RESULT_OK for the caller of start().
 */
package com.rentetor.dongwu.device.pair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.bind.BindDeviceActivity;
import com.rentetor.dongwu.device.help.GeneratePairingCodeActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.numberinputer.NumberInputer;
import com.rentetor.passwordshower.PasswordShower;

public class PairDeviceActivity extends AppCompatActivity implements
        NumberInputer.NumberInputerListener, PasswordShower.OnPasswordShowerListener,
        PairDeviceContract.View {
    /**
     * Request code that start() uses, so the launching activity receives this screen's result
     * under 152.
     */
    public static final int REQUEST_CODE_PAIR_DEVICE = 152;
    private Unbinder mUnbinder;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.password_shower)
    PasswordShower mPasswordShower;
    @BindView(R.id.error_tips)
    TextView mErrorTipsView;
    private BleBaseVo mDevice;
    private PairDeviceContract.Presenter mPresenter;

    /**
     * Opens the pairing-code help screen with the device's type and subtype; it relies on mDevice
     * having been set in onCreate.
     */
    @OnClick(R.id.solve)
    public void onViewClicked() {
        Intent intent = new Intent(this, GeneratePairingCodeActivity.class);
        intent.putExtra("Device_Type",mDevice.getDevTypeNo());
        intent.putExtra("Device_Type_Sub",mDevice.getDevSubType());
        startActivity(intent);
    }

    /**
     * The context is cast to Activity to call startActivityForResult, so passing any other Context
     * throws ClassCastException; the device travels as a Parcelable extra under the key read back
     * in onCreate.
     */
    public static void start(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, PairDeviceActivity.class);
        intent.putExtra("extra_ble_device", device);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_PAIR_DEVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pair_device);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the presenter is built below, because its constructor calls
        // setPresenter, which forwards mDevice to it.
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        mPasswordShower.setListener(this);
        // Digit, delete and completion events from this fragment arrive at onNumberClick, onDelete
        // and onComplete.
        NumberInputer numberInputer = new NumberInputer();
        numberInputer.setListener(this);
        numberInputer.show(getSupportFragmentManager());
        new PairDevicePresenter(this);
        // If the application flag is anything other than "3", the bottom layout is hidden and
        // shrunk to 1x1 px at the parent bottom. For "3" it is shown at full screen width with the
        // application's bottom height.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(1,1);
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(Params);
            }
        }
        else {
            if(bottomLayout != null) {
                int photoWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(photoWidth,MyApplication.getBottomHeight());
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(Params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The waiting dialog is dismissed before the window goes away, so a dialog still showing
        // from an unfinished bind does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // Clears every view bound in onCreate; a second unbind throws IllegalStateException.
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK under request code 153 is acted on; it is passed up so the activity
        // that called start() sees RESULT_OK under 152.
        if (resultCode == RESULT_OK && requestCode == 153) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void setPresenter(PairDeviceContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.setPairingDevice(mDevice);
    }

    @Override
    public void onNumberClick(int number) {
        // Any new key press hides an earlier pairing or code error, so the message disappears as
        // soon as the user starts typing again.
        if (mErrorTipsView.getVisibility() == View.VISIBLE) {
            mErrorTipsView.setVisibility(View.GONE);
        }
        mPasswordShower.addWord(number);
    }

    @Override
    public void onDelete() {
        if (mErrorTipsView.getVisibility() == View.VISIBLE) {
            mErrorTipsView.setVisibility(View.GONE);
        }
        mPasswordShower.deleteWord();
    }

    @Override
    public void onComplete(char[] word) {
        // The full code from PasswordShower is sent along with the device; the presenter turns it
        // into a String and later parses it as an int.
        mPresenter.verifyCode(word, mDevice);
    }

    @Override
    public void pairingResult(BleBaseVo device, boolean success) {
        if (success) {
            BindDeviceActivity.start(this, device);
        } else {
            mErrorTipsView.setText(R.string.error_bond_fail);
            mErrorTipsView.setVisibility(View.VISIBLE);
            mPasswordShower.clearWord();
        }
    }

    @Override
    public void showCodeError() {
        // Shows the wrong-code message and empties the entered digits.
        mErrorTipsView.setText(R.string.error_pair_code);
        mErrorTipsView.setVisibility(View.VISIBLE);
        mPasswordShower.clearWord();
    }

    /**
     * Created lazily by showProgress, reused for later calls, and dismissed in onDestroy.
     */
    AppCompatDialog progressDialog;

    @Override
    public void showProgress(boolean show) {
        // Requests that arrive after the activity is finishing or destroyed are ignored, because
        // handler messages from the pairing thread can come in after the user has left.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                // Made non-cancelable so the user cannot close it while the pairing thread runs;
                // only showProgress(false) or onDestroy closes it.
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

    @Override
    public void showOldDoorLockTips() {
        Spanned tips;
        // API 24 and later use the fromHtml overload that takes a mode flag, and older versions
        // use the single-argument form. Both build the same text with a link to the upgrade app.
        if (Build.VERSION.SDK_INT >= 24) {
            tips = Html.fromHtml("您好，当前您需要绑定的锁由于固件版本太低无法完成绑定，您可以"+"<p><a href=\"http://download.example/appdownload/Upgrade.apk\" style=\"color:#ff770d\">"+"点击链接"+"</a></p>"+"下载该升级APP进行绑定，然后升级固件后可以使用当前APP",Html.FROM_HTML_MODE_COMPACT);
        } else {
            tips = Html.fromHtml("您好，当前您需要绑定的锁由于固件版本太低无法完成绑定，您可以"+"<p><a href=\"http://download.example/appdownload/Upgrade.apk\" style=\"color:#ff770d\">"+"点击链接"+"</a></p>"+"下载该升级APP进行绑定，然后升级固件后可以使用当前APP");
        }
        // The HTML text goes in as the message, with the shared tips title and confirm label.
        ConfirmDialog dialog = new ConfirmDialog(this,
                getString(R.string.tips),
                tips,
                getString(R.string.confirm));
        dialog.show();
    }

    @Override
    public void showToast(@StringRes int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
