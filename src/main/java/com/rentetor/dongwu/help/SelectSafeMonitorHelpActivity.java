/*
 * Shows a safe monitor pairing guide image and, when its button is pressed, opens the hub tip
 * screen in "safe" mode. onCreate binds the views, builds the presenter and picks an English or
 * Chinese image from the device language. It then sizes the bottom bar. Each onResume asks the
 * presenter to fetch the hub key again. A success from the tip screen is passed back to this
 * screen's caller and closes it, while the hub set error shows a dialog and keeps the screen open.
 */
package com.rentetor.dongwu.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

import java.util.Locale;

public class SelectSafeMonitorHelpActivity extends AppCompatActivity implements SelectSafeMonitorHelpContract.View {
    public static int REQUEST_CODE_SAFEMONITOR_HELP_1 = 8835;
    /**
     * The request code this screen is started with; callers match their result against it.
     */
    public static int REQUEST_CODE_SAFEMONITOR_HELP_1_2 = 8850;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input_code)
    AppCompatButton mInputCodeView;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    private SelectSafeMonitorHelpContract.Presenter mPresenter;
    private Unbinder mUnbinder;

    /**
     * context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public static void startActivityForResult(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectSafeMonitorHelpActivity.class);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SAFEMONITOR_HELP_1_2);
    }

    @OnClick(R.id.input_code)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_code:
                // The tip screen replies on REQUEST_CODE_HUB_HELP_TIP, which onActivityResult
                // checks.
                SelectHubTipActivity.startActivityForResult(this, "safe");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_monitor_help);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The presenter's constructor already calls setPresenter, so mPresenter is set before this
        // assignment, and both point to the same object.
        mPresenter = new SelectSafeMonitorHelpPresenter(this, this);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // getLanguage returns the language part only. For example, en_US and en_GB both give "en"
        // and show the English image, while de_DE gives "de" and shows the Chinese one.
        if (language.equals("en")) {
            image.setImageResource(R.drawable.pairing_safemonitor_english);
        } else {
            image.setImageResource(R.drawable.pairing_safemonitor_chinese);
        }

        // Only a getIsLiberty value of "3" shows the bar at screen width and bottom height. Any
        // other value hides it at 1×1 pixel.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(1, 1);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(relativeParams);
            }
        } else {
            if (bottomLayout != null) {
                int width = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, MyApplication.getBottomHeight());
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(relativeParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success closes this screen with RESULT_OK. The error code keeps it open behind a dialog
        // so the user can try again.
        if (resultCode == Activity.RESULT_OK && requestCode == SelectHubTipActivity.REQUEST_CODE_HUB_HELP_TIP) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == HubSetActivity.RESULT_CODE_ERROR_100001 && requestCode == SelectHubTipActivity.REQUEST_CODE_HUB_HELP_TIP) {
            new ConfirmDialog(this, getString(R.string.select_safe_monitor_error)).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the tip screen, so the key request
        // repeats each time the screen comes back.
        mPresenter.createBond();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view references. The binding cannot be unbound a second time.
        mUnbinder.unbind();
    }

    @Override
    public void setPresenter(SelectSafeMonitorHelpContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onStartPairResult(WifiVo result, boolean isSiteAp, WifiInfo info) {

    }
}
