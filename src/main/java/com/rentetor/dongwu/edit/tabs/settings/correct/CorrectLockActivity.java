/*
 * Lets the user correct a BLE lock's recorded open/closed state. onCreate reads the device from
 * the launching intent and builds a CorrectLockPresenter, which registers itself back through
 * setPresenter. Taps on the correct button go to correctLock with 1 or 0, chosen from the label
 * currently shown. The presenter reports back through the View callbacks: progress, an
 * out-of-range snackbar, and success. After a success for command 1 the labels switch to the
 * closed-state texts, so the next tap sends 0; a success for any other command finishes the
 * screen.
 */
package com.rentetor.dongwu.edit.tabs.settings.correct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.google.android.material.snackbar.Snackbar;

public class CorrectLockActivity extends AppCompatActivity implements CorrectLockContract.View {
    /**
     * Request code the caller receives in onActivityResult; CorrectLockSmartBoltActivity uses the
     * same value 3000.
     */
    public static final int REQUEST_CODE_DEVICE_CORRECT = 3000;
    CorrectLockContract.Presenter mPresenter;
    private BleBaseVo mDevice;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.more_layout)
    LinearLayout more_layout;
    @BindView(R.id.correct_btn)
    RelativeLayout correct_btn;
    @BindView(R.id.name_top)
    TextView name_top;
    @BindView(R.id.name_top_detail)
    TextView name_top_detail;
    @BindView(R.id.correct_txt)
    TextView correct_txt;


    /**
     * The context must be an Activity because it is cast to one to start for a result. The device
     * travels as a parcelable extra under "extra_ble_device", the key onCreate reads back.
     */
    public static void startActivityForResult(Context context, BleBaseVo bleBaseVo) {
        Intent data = new Intent();
        data.setClass(context, CorrectLockActivity.class);
        data.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        data.putExtra("extra_ble_device", bleBaseVo);
        ((Activity)context).startActivityForResult(data, REQUEST_CODE_DEVICE_CORRECT);
    }

    /**
     * Created lazily by the first showProgress call and reused for every later call.
     */
    AppCompatDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_lock);
        ButterKnife.bind(this);

        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        if (mDevice == null) {
            finish();
        }

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // The presenter's constructor calls setPresenter on this activity, so mPresenter is set
        // before either click listener can use it.
        new CorrectLockPresenter(this, mDevice);
        correct_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Picks the command from the visible label: if it equals the opened-lock string,
               // ignoring case, it sends 1, otherwise 0. For example, while the opened text is
               // shown a tap sends 1; once correctUnLockSuccess has replaced it with the closed
               // text, the next tap sends 0.
               if(correct_txt.getText().toString().equalsIgnoreCase(getString(R.string.my_lock_opened))) {
                   mPresenter.correctLock(1);
               }else{
                   mPresenter.correctLock(0);
               }

            }
        });

    }

    @Override
    public void showProgress(boolean show) {
        // Returns early once the screen is finishing or destroyed, so a late callback from the
        // presenter's worker thread does not create or show a dialog for a dead window.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            progressDialog.setCancelable(false);
        }

        // Shows or dismisses only when the dialog's state actually changes, so repeated calls with
        // the same flag do nothing.
        if (show) {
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
    public void correctLockSuccess() {
        finish();
    }

    @Override
    public void correctUnLockSuccess() {
        // Invoked from the presenter's worker thread, so the three label updates are posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name_top.setText(getString(R.string.close_lock));
                name_top_detail.setText(getString(R.string.close_lock_tips));
                correct_txt.setText(getString(R.string.my_lock_closed));

            }
        });
    }

    @Override
    public void showOutOfRange(int msgId) {
        // The snackbar is anchored on more_layout, and its text view is allowed up to five lines
        // so longer messages are not cut short.
        Snackbar snackbar = Snackbar.make(more_layout, msgId, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void setPresenter(CorrectLockContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
