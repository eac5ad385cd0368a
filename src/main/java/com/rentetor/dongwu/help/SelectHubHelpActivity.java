/*
 * Hub help screen that hands off to SelectHubTipActivity and asks a presenter to run createBond
 * whenever the screen resumes. Callers open it under request code 9350. Tapping input_code starts
 * the tip screen with "hub", and the tip screen's outcome decides the next step. RESULT_OK is
 * passed on to this screen's caller and closes it, while HubSetActivity.RESULT_CODE_ERROR_100001
 * shows an error dialog and keeps the screen open. The presenter reaches the activity only through
 * setPresenter.
 */
package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.pair.HubSetActivity;
import com.rentetor.dongwu.widget.ConfirmDialog;

public class SelectHubHelpActivity extends AppCompatActivity implements SelectHubHelpContract.View {
    public static int REQUEST_CODE_HUB_HELP_1 = 935;
    /**
     * Request code used by the static startActivityForResult helper, so callers match this value
     * in their onActivityResult.
     */
    public static int REQUEST_CODE_HUB_HELP_1_2 = 9350;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input_code)
    AppCompatButton mInputCodeView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    private Unbinder mUnbinder;
    /**
     * Assigned only through setPresenter; onResume dereferences it, so it must be set before the
     * first resume.
     */
    private SelectHubHelpContract.Presenter mPresenter;

    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHubHelpActivity.class);

        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_HUB_HELP_1_2);
    }

    @OnClick(R.id.input_code)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_code:
                // The "hub" argument goes to the tip screen, and its result comes back under
                // SelectHubTipActivity.REQUEST_CODE_HUB_HELP_TIP.
                SelectHubTipActivity.startActivityForResult(this, "hub");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_help);

        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The new presenter is not stored here. mPresenter receives it only if the presenter calls
        // setPresenter with itself, which must happen before onResume.
        new SelectHubHelpPresenter(this, this);

        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        String liberty = MyApplication.getIsLiberty();
        if (!liberty.equalsIgnoreCase("3")) {
            if(null != bottomLayout){
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(1, 1);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }else{
            if(null != bottomLayout){
                int moreInfoMainLayoutWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(moreInfoMainLayoutWidth, MyApplication.getBottomHeight());
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the tip screen, so createBond can be
        // called several times during one visit.
        mPresenter.createBond();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A RESULT_OK from the tip screen finishes this screen with success for its own caller;
        // results under other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectHubTipActivity.REQUEST_CODE_HUB_HELP_TIP) {
                setResult(RESULT_OK);
                finish();
            }
        }else if (resultCode == HubSetActivity.RESULT_CODE_ERROR_100001){
            if (requestCode == SelectHubTipActivity.REQUEST_CODE_HUB_HELP_TIP) {
                ConfirmDialog failDialog = new ConfirmDialog(SelectHubHelpActivity.this, getString(R.string.select_hub_error));
                failDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views and the button listener after super.onDestroy; a second unbind would
        // throw.
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(SelectHubHelpContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onStartPairResult(WifiVo wifiVo, boolean startPairResult, WifiInfo currentWifiInfo) {

    }

}
