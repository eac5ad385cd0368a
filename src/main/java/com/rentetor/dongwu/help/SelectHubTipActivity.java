/*
 * Shows hub pairing tips and, when the button is pressed, checks location permission, then opens
 * the hub pairing screen with the system Wi-Fi picker above it. A caller starts it for a result
 * with a "type" extra. The value "safe" swaps in the safe monitor image and texts, and any other
 * value keeps the layout's defaults. A pairing result that comes back on request code 5010 is
 * passed to the caller and the screen closes, whether it is success or the hub set error code.
 */
package com.rentetor.dongwu.help;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.pair.HubPairNewActivity;
import com.rentetor.dongwu.device.pair.HubSetActivity;

public class SelectHubTipActivity extends AppCompatActivity {
    /**
     * SelectSafeMonitorHelpActivity compares result request codes against this value.
     */
    public static int REQUEST_CODE_HUB_HELP_TIP = 9350;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input_code)
    AppCompatButton mInputCodeView;
    private Unbinder mUnbinder;
    @BindView(R.id.iv_safe_hub)
    ImageView iv_safe_hub;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.tv_tip_2)
    TextView tv_tip_2;
    @BindView(R.id.tv_tip_3)
    TextView tv_tip_3;
    @BindView(R.id.help_title)
    TextView title;
    /**
     * Read from the launching intent in onCreate and handed to the pairing screen on click.
     */
    String type;

    /**
     * context must be an Activity, because the cast below throws ClassCastException for any other
     * Context.
     */
    public static void startActivityForResult(android.content.Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHubTipActivity.class);
        intent.putExtra("type", type);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_HUB_HELP_TIP);
    }

    @OnClick(R.id.input_code)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_code:
                // If the fine location check fails, the click stops here and neither screen opens.
                if (!MyApplication.checkPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return;
                }
                // The pairing screen is started first, so the Wi-Fi picker started next sits above
                // it. Once the user leaves the picker, the pairing screen shows.
                HubPairNewActivity.start(this, type);

                Intent intent = new Intent();
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");// 系统WIFI选择界面
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_help_tip);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Only when getIsLiberty returns "3", in any letter case, is the bottom bar shown at full
        // screen width and the app's bottom height. Otherwise it is hidden and shrunk to 1×1 pixel
        // at the bottom.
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

        type = getIntent().getStringExtra("type");
        // A launch without a "type" extra leaves type null and throws NullPointerException here.
        // The static starter always sets it.
        if (type.equals("safe")) {
            // SOURCE disk caching keeps the original image data rather than resized copies.
            Glide.with(SelectHubTipActivity.this).load(R.drawable.img_bind_safemonitor_step1).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_safe_hub);
            mTitle.setText(R.string.hub_pair_step_tip_safe_1);
            tv_tip_2.setText(R.string.hub_pair_step_tip_safe_2);
            tv_tip_3.setText(R.string.hub_pair_step_tip_safe_3);
            title.setText(getString(R.string.bind_safe_minitor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches finish this screen and hand the pairing outcome to its caller. Any other
        // result code, or another request code, leaves the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 5010) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == HubSetActivity.RESULT_CODE_ERROR_100001 && requestCode == 5010) {
            setResult(HubSetActivity.RESULT_CODE_ERROR_100001);
            finish();
        }
    }
}
