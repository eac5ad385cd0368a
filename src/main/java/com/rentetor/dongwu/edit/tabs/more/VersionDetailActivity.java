/*
 * Shows a firmware version and its release notes, both passed as one string extra that start packs
 * and onCreate splits. Views are bound with ButterKnife in onCreate and released in onDestroy. The
 * bottom bar is shown at full screen width only when MyApplication.getIsLiberty() equals "3",
 * ignoring case; otherwise it is hidden. Tapping the expand link reveals the history section.
 */
package com.rentetor.dongwu.edit.tabs.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

public class VersionDetailActivity extends AppCompatActivity {
    private Unbinder mUnbinder;
    /**
     * Key under which start stores the text and onCreate reads it back.
     */
    private static String EXTRA_COMMENTS = "extra_comments";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.expand_history)
    TextView mExpandHistoryView;
    @BindView(R.id.layout_history)
    LinearLayout mHistoryLayout;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.new_firmware_version)
    TextView mNewFirmwareVersion;
    @BindView(R.id.new_firmware_comments)
    TextView mNewFirmwareComments;

    /**
     * Expects "version|notes": "2.1|Bug fixes" shows "2.1" as the version and "Bug fixes" as the
     * notes.
     */
    public static void start(Context caller, String comments) {
        Intent starter = new Intent();
        starter.putExtra(EXTRA_COMMENTS, comments);
        starter.setClass(caller, VersionDetailActivity.class);
        caller.startActivity(starter);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_detail);
        // The @BindView fields stay null until this bind, so it must come before the setText calls
        // below.
        mUnbinder = ButterKnife.bind(this);
        String mComments = getIntent().getStringExtra(EXTRA_COMMENTS);
        // The text is split at the first '|' only, so the notes may themselves contain '|'.
        // With no '|' or nothing after it, the notes are shown empty. A missing extra gives
        // null here and throws.
        String[] mParts = mComments.split("\\|", 2);
        mNewFirmwareVersion.setText(mParts[0]);
        mNewFirmwareComments.setText(mParts.length > 1 ? mParts[1] : "");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if (bottomLayout != null) {
                // INVISIBLE still takes layout space, so the bar is also shrunk to 1 by 1 pixel
                // and kept at the bottom.
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(1, 1);
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(relativeParams);
            }
        }else{
            if (bottomLayout != null) {
                // The visible bar spans the screen width, with its height taken from
                // MyApplication.getBottomHeight().
                int screenWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(screenWidth, MyApplication.getBottomHeight());
                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(relativeParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings; a second unbind on the same Unbinder throws
        // IllegalStateException.
        mUnbinder.unbind();
    }

    /**
     * This is one-way: the history is shown and the link removed, and nothing here hides the
     * history again.
     */
    @OnClick(R.id.expand_history)
    public void onViewClicked() {
        mHistoryLayout.setVisibility(View.VISIBLE);
        mExpandHistoryView.setVisibility(View.GONE);
    }
}
