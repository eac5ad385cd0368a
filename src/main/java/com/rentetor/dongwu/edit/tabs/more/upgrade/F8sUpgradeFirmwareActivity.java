/*
 * Asks the cloud to allow an NB firmware upgrade for one BLE device and shows the outcome.
 * onCreate binds the views, reads the device from the intent and builds
 * F8sUpgradeFirmwarePresenter. Building the presenter starts the request at once. The presenter
 * then calls back into showProgress and showToast. The bottom bar is sized by the application's
 * getIsLiberty value.
 */
package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;

public class F8sUpgradeFirmwareActivity  extends AppCompatActivity
        implements F8sUpgradeFirmwareContract.View {

    public static final int REQUEST_CODE_UPGRADE_F8 = 0x8F;

    private F8sUpgradeFirmwareContract.Presenter mPresenter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private Unbinder mUnbinder;
    private BleBaseVo mBleBaseVo;

    AppCompatDialog progressDialog;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f8s_upgrade);
        mUnbinder = ButterKnife.bind(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This is null if the intent lacks "extra_ble_device". In that case the presenter's worker
        // thread throws on getDevAddr, and the user gets the generic code 501 toast.
        mBleBaseVo = getIntent().getParcelableExtra("extra_ble_device");
        // The presenter registers itself through setPresenter
        new F8sUpgradeFirmwarePresenter(F8sUpgradeFirmwareActivity.this, mBleBaseVo);
        // Unless getIsLiberty equals "3" (ignoring case), the bar is hidden and shrunk to 1x1 px,
        // because INVISIBLE alone would still reserve its full height. Otherwise the bar spans the
        // screen width at the application's bottom height.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3"))
        {
            if (bottomLayout != null)
            {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams viewlayout = new RelativeLayout.LayoutParams(1,1);
                viewlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(viewlayout);
            }
        }else
        {
            if (bottomLayout != null)
            {
                int width = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams viewlayout = new RelativeLayout.LayoutParams(width,MyApplication.getBottomHeight());
                viewlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(viewlayout);
            }
        }
    }



    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean isShow) {
        // Skipped once the activity is finishing or destroyed, because a dialog cannot be shown on
        // a dead window. The presenter's handler calls this with false on every result, including
        // results that arrive after the user has left.
        if (!isFinishing()&& ! isDestroyed()) {
            // The dialog is created on the first call and reused. It is non-cancelable, so only a
            // result can hide it. The isShowing checks make repeated show or hide calls harmless.
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                progressDialog.setCancelable(false);
            }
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

    }

    @Override
    public void setPresenter(F8sUpgradeFirmwareContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
