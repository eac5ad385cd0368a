/*
 * Shows a device's address and the end of its validity period, which a CheckValidityPresenter
 * built in onCreate fetches from the cloud. The presenter starts its request as soon as it is
 * constructed and reports back through showProgress, showToast and onCheckResult, so the views
 * must be bound before it is built. Open the screen through start(), which passes the device as a
 * Parcelable extra and asks for a result. Leaving through the toolbar's navigation button returns
 * RESULT_OK. A bottom bar is either shown at a size read from MyApplication or collapsed,
 * depending on MyApplication.getIsLiberty().
 */
package com.rentetor.dongwu.edit.tabs.more.validity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;

public class CheckValidityActivity extends AppCompatActivity implements CheckValidityContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_id)
    TextView deviceID_tv;
    @BindView(R.id.check_validity)
    TextView validity_tv;

    @BindView (R.id.bottomLayout)
    RelativeLayout bottomLayout;

    private BleBaseVo mDevice;
    private CheckValidityContract.Presenter mPresenter;

    /**
     * Request code given to startActivityForResult, so the caller can match this screen's result
     * in its onActivityResult.
     */
    public static int RQUEST_CODE_GET_VALIDITY = 184;
    /**
     * The context must be an Activity because it is cast to one to start for a result; any other
     * Context throws ClassCastException.
     */
    public static void start(Context context, BleBaseVo bleBaseVo) {
        Intent intent = new Intent(context, CheckValidityActivity.class);
        intent.putExtra("extra_ble_device", bleBaseVo);
        ((Activity) context).startActivityForResult(intent, RQUEST_CODE_GET_VALIDITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_validity);
        ButterKnife.bind(this);
        // The key must match the one written in start(); this must run before anything reads
        // mDevice.
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckValidityActivity.this.setResult(Activity.RESULT_OK);
                CheckValidityActivity.this.finish();
            }
        });

        // Needs the extra to be present, since a null device fails here.
        deviceID_tv.setText(mDevice.getDevAddr());
        // Built only after binding, because the constructor fetches at once and calls back into
        // the views.
        new CheckValidityPresenter(this, mDevice);
        // Only "3", with case ignored, shows the bottom bar; any other value hides it.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if (bottomLayout != null){
                bottomLayout.setVisibility(View.INVISIBLE);
                // While hidden, the bar is also shrunk to 1x1 pixel so it takes almost no room at
                // the bottom.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1,1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        } else {
            if (bottomLayout != null){
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                // Full screen width and a height supplied by MyApplication, pinned to the parent's
                // bottom.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);

            }
        }
    }



    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(CheckValidityContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * Created lazily on the first showProgress call and reused after that.
     */
    AppCompatDialog progressDialog;

    @Override
    public void showProgress(final boolean show) {
        // Skips the dialog once the window is going away, because it could not attach to that
        // window.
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
    protected void onDestroy() {
        // Dismisses a dialog still on screen so it is not left attached to the destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckResult(boolean ret, String activeTime) {
        // On failure the current text stays unchanged; errors reach the user through showToast
        // instead.
        if (ret) {
            validity_tv.setText(activeTime);
        }
    }
}
