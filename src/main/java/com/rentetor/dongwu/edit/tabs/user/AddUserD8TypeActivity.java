/*
 * Lets the user pick the level of a new D8 user on a two-stop seek bar, shows the matching
 * permission list, and passes the choice on to AddUserD8Activity. Releasing the bar snaps it to 0
 * or 100. onProgressChanged then marks the matching label and calls setUserLevel, which swaps the
 * adapter between prebuilt permission lists. Next maps the bar position to auth 1 or 2 and starts
 * the next screen for request 201; when that returns, this screen finishes with result 201. The
 * snap animator is kept so onDestroy can cancel it before the views are unbound.
 */
package com.rentetor.dongwu.edit.tabs.user;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Permission;
import com.rentetor.dongwu.edit.tabs.user.itemtype.PermissionViewBinder;
import com.rentetor.dongwu.utils.log.LogEx;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class AddUserD8TypeActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private BleBaseVo mDevice;

    private MultiTypeAdapter mPerssionsAdapter;

    @BindView(R.id.owner_seekbar)
    SeekBar mPerssionSeekbar;
    @BindView(R.id.tv_manager_owner)
    TextView mTvManagerOwner;
    @BindView(R.id.tv_vip_owner)
    TextView mTvVipOwner;

    @BindView(R.id.next)
    AppCompatButton mNextView;

    public static final int Vip = 100;
    private Unbinder mUnbinder;
    /**
     * Last snap animation started, held so onDestroy can cancel it.
     */
    private ValueAnimator mSnapAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_d8_type);
        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Device from the caller, forwarded unchanged to AddUserD8Activity.
        mDevice = getIntent().getParcelableExtra("extra_device");

        mPerssionsAdapter = new MultiTypeAdapter();
        mPerssionsAdapter.register(Permission.class, new PermissionViewBinder());
        mRecyclerView.setAdapter(mPerssionsAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            // 本功能列表禁止滑动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        //set LayoutManger to RecyclerView
        mRecyclerView.setLayoutManager(layoutManager);
        // Each list holds the same five permission rows; the manager list enables all five, the
        // vip list only the first.
        itemsManager = new Items();
        itemsManager.add(new Permission(getString(R.string.permission_adimin_1), true));
        itemsManager.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), true));
        itemsManager.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), true));
        itemsManager.add(new Permission(getString(R.string.permission_adimin_4), true));
        itemsManager.add(new Permission(getString(R.string.permission_adimin_5), true));
        itemsVip = new Items();
        itemsVip.add(new Permission(getString(R.string.permission_adimin_1), true));
        itemsVip.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), false));
        itemsVip.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), false));
        itemsVip.add(new Permission(getString(R.string.permission_adimin_4), false));
        itemsVip.add(new Permission(getString(R.string.permission_adimin_5), false));
        itemsVisitor = new Items();
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_1), true));
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_6), false));
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_7), false));
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_4), false));
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_5), false));

        // The manager list shows first; the setProgress call below may replace it.
        mPerssionsAdapter.setItems(itemsManager);

        mPerssionSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Listener is attached first, so this call fires onProgressChanged; if the bar's max is
        // 100 the screen opens on the Vip level.
        mPerssionSeekbar.setProgress(mPerssionSeekbar.getMax());
        mPerssionsAdapter.notifyDataSetChanged();

        mNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = mPerssionSeekbar.getProgress();
                int auth = -1;
                // Position 0–50 gives auth 1 and 51–100 gives auth 2, the same split the snap
                // uses, so Manager (0) sends 1 and Vip (100) sends 2; a position above 100 leaves
                // -1.
                if (progress <= 50) {
                    auth = 1;
                } else if (progress > 50 && progress <= 100) {
                    auth = 2;
                }
                Intent intent = new Intent(view.getContext(), AddUserD8Activity.class);
                intent.putExtra("extra_device", mDevice);
                intent.putExtra("auth", auth);
                startActivityForResult(intent, 201);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 201, whatever its code, closes this screen too and passes 201
        // back to its own caller.
        if (requestCode == 201) {
            setResult(201);
            finish();
        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True while a snap animation runs, so a release during it is ignored.
        private boolean isMoveing = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogEx.d("CCYY--- ", "----  process " + progress);
            // Only the two end stops change the level; positions in between, during a drag or a
            // snap, keep the current list.
            switch (progress) {
                case 0:
                    mTvManagerOwner.setSelected(true);
                    mTvVipOwner.setSelected(false);
                    setUserLevel(Manager);
                    break;
                case 100:
                    mTvManagerOwner.setSelected(false);
                    mTvVipOwner.setSelected(true);
                    setUserLevel(Vip);
                    break;
            }
        }

        private void smoothProgress(final SeekBar seekBar, int start, int end) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            mSnapAnimator = valueAnimator;
            // Short distances snap in 100 ms; longer ones keep ValueAnimator's default duration.
            if (Math.abs(start - end) < 13) {
                valueAnimator.setDuration(100);
            }
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isMoveing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isMoveing = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animated value goes through setProgress, so reaching 0 or 100 fires
                    // onProgressChanged and the level change.
                    seekBar.setProgress((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Example: release at 62, which is above 50, animates 62 to 100 and shows the Vip
            // list.
            if (isMoveing) return;

            if (progress <= 50) {
                smoothProgress(seekBar, progress, 0);
            } else if (progress > 50 && progress <= 100) {
                smoothProgress(seekBar, progress, 100);
            }

        }

    };
    Items itemsManager;
    Items itemsVip;
    Items itemsVisitor;

    /**
     * Manager and Vip double as the bar's stop values, 0 and 100, read by onProgressChanged and
     * setUserLevel.
     */
    public static final int Manager = 0;

    /**
     * Moves the bar to the level's stop and swaps the permission list; any level other than
     * Manager or Vip does nothing.
     */
    public void setUserLevel(int level) {
        switch (level) {
            case Manager:
                mPerssionSeekbar.setProgress(0);
                mPerssionsAdapter.setItems(itemsManager);
                mPerssionsAdapter.notifyDataSetChanged();
                break;
            case Vip:
                mPerssionSeekbar.setProgress(100);
                mPerssionsAdapter.setItems(itemsVip);
                mPerssionsAdapter.notifyDataSetChanged();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Cancelled before unbind so that no late animation update reaches views whose fields
        // unbind sets to null.
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
        }
        mUnbinder.unbind();
        super.onDestroy();
    }

}
