/*
 * Lets the user invite another person to a BLE device by email or phone number, and choose the
 * invitee's level before the presenter sends the invite. onCreate reads the device from the
 * intent. From its type number it builds three fixed permission lists (itemsAdmin, itemsVip,
 * itemsVisitor) and shows a two-stop owner seek bar, a three-stop seek bar, or no bar. One shared
 * listener snaps a released thumb to the nearest stop with an animation; landing exactly on a stop
 * highlights the matching label and calls setUserLevel, which swaps the list the adapter shows.
 * The invite menu action validates the input, turns the bar position into a level code and calls
 * inviteUser; the presenter answers through the InviteContract.View callbacks, which open the
 * result screen, show toasts or toggle the waiting dialog.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Permission;
import com.rentetor.dongwu.edit.tabs.user.itemtype.PermissionViewBinder;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.utils.log.LogEx;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class InviteActivity extends AppCompatActivity implements InviteContract.View {


    @BindView(R.id.edit_number)
    AppCompatEditText mEditNumber;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_manager)
    TextView mTvManager;
    @BindView(R.id.tv_vip)
    TextView mTvVip;
    @BindView(R.id.tv_visitor)
    TextView mTvVisitor;

    /**
     * Three-stop bar with stops at 0, 50 and 100, used for Smart_Bolt and for every type outside
     * the owner group that is not DoorSensor or Safelert.
     */
    @BindView(R.id.perssion_seekbar)
    SeekBar mPerssionSeekbar;
    /**
     * Two-stop bar with stops at 0 and 100, used for the nine device types checked throughout,
     * Door_Lock_D8 to Nine_G.
     */
    @BindView(R.id.owner_seekbar)
    SeekBar mPerssionSeekbarOwner;
    @BindView(R.id.tv_manager_owner)
    TextView mTvManagerOwner;
    @BindView(R.id.tv_vip_owner)
    TextView mTvVipOwner;

    @BindView(R.id.owner_include)
    RelativeLayout mOwnerInclude;
    @BindView(R.id.permission_include)
    RelativeLayout mPermissionInclude;
    @BindView(R.id.permission_include_only_admin)
    RelativeLayout mPermissionIncludeAdmin;
    @BindView(R.id.only_admin_permission)
    ImageView ivOnlyAdminPermission;

    /**
     * Device passed in by the caller; onCreate, the seek-bar listener and the invite action all
     * read its type number, so it must be set before any of them run.
     */
    private BleBaseVo mBleBaseVo;
    private InviteContract.Presenter mPresenter;

    /**
     * Last text taken from mEditNumber by the invite action; loadInvitationsSuccess reuses it, so
     * it must keep its value across the presenter round trip.
     */
    private String email = "";
    private MultiTypeAdapter mPerssionsAdapter;
    /**
     * Created lazily by showProgress on first use and reused for every later call.
     */
    AppCompatDialog progressDialog;
    /**
     * Built once in onCreate; setUserLevel only changes which of the three lists the adapter
     * points to and never rebuilds them.
     */
    Items itemsAdmin;
    Items itemsVip;
    Items itemsVisitor;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * Shared by both seek bars; each device type registers it on just one bar, and the same type
     * checks used in onCreate select which stop mapping applies here.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True while a snap animation runs, so a touch release during it does not start a second
        // animation.
        private boolean isMoveing = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for every animation frame alike; only progress values
            // landing exactly on a stop change anything below, and in-between values are ignored.
            LogEx.d("CCYY--- ", "----  process " + progress);
            // These device types use the two-step owner seek bar
            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                    mBleBaseVo.getDevTypeNo() == Constant.ScanLogic ||
                    mBleBaseVo.getDevTypeNo() == Constant.ProLogic ||
                    mBleBaseVo.getDevTypeNo() == Constant.Garage ||
                    mBleBaseVo.getDevTypeNo() == Constant.Nine_G
            ) {
                // Owner bar: 0 selects mTvManagerOwner and the admin list, 100 selects mTvVipOwner
                // and the vip list.
                switch (progress) {
                    case 0:
                        mTvManagerOwner.setSelected(true);
                        mTvVipOwner.setSelected(false);
                        setUserLevel(0);
                        break;
                    case 100:
                        mTvManagerOwner.setSelected(false);
                        mTvVipOwner.setSelected(true);
                        setUserLevel(100);
                        break;
                }
            } else {
                // Smart_Bolt and the general branch below use the same three-stop mapping: 0, 50
                // and 100 select mTvManager, mTvVip or mTvVisitor and the matching list.
                if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
                    LogEx.d("CCYY--- ", "----  process " + progress);
                    switch (progress) {
                        case 0:
                            mTvManager.setSelected(true);
                            mTvVip.setSelected(false);
                            mTvVisitor.setSelected(false);
                            setUserLevel(0);
                            break;
                        case 50:
                            mTvVip.setSelected(true);
                            mTvManager.setSelected(false);
                            mTvVisitor.setSelected(false);
                            setUserLevel(50);
                            break;
                        case 100:
                            mTvManager.setSelected(false);
                            mTvVip.setSelected(false);
                            mTvVisitor.setSelected(true);
                            setUserLevel(100);
                            break;
                    }
                } else {
                    switch (progress) {

                        case 0:
                            mTvManager.setSelected(true);
                            mTvVip.setSelected(false);
                            mTvVisitor.setSelected(false);
                            setUserLevel(0);
                            break;
                        case 50:
                            mTvVip.setSelected(true);
                            mTvManager.setSelected(false);
                            mTvVisitor.setSelected(false);
                            setUserLevel(50);
                            break;
                        case 100:
                            mTvManager.setSelected(false);
                            mTvVip.setSelected(false);
                            mTvVisitor.setSelected(true);
                            setUserLevel(100);
                            break;
                    }
                }
            }
        }

        // Moves the thumb from start to end by calling setProgress on each frame, which feeds back
        // into onProgressChanged, so the stop is applied when the final value is reached. Gaps
        // under 13 take 100 ms and larger gaps keep the ValueAnimator default duration. Example: a
        // release at 40 on the three-stop bar snaps to 50, a gap of 10, so it takes 100 ms.
        private void smoothProgress(final SeekBar seekBar, int start, int end) {
            final ValueAnimator animator = ValueAnimator.ofInt(start, end);
            if (Math.abs(start - end) < 13) {
                animator.setDuration(100);
            }
            // Brackets the animation with isMoveing so onStopTrackingTouch can tell that a snap is
            // already running.
            animator.addListener(new Animator.AnimatorListener() {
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
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt animators yield boxed Integer values, hence the cast.
                    int temp = (Integer) animation.getAnimatedValue();
                    seekBar.setProgress(temp);
                }
            });
            animator.start();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (isMoveing) {
                return;
            }
            // Owner bar rounding: 0 to 50 goes to 0 and 51 to 100 goes to 100, so the halfway mark
            // rounds down.
            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                    mBleBaseVo.getDevTypeNo() == Constant.ScanLogic ||
                    mBleBaseVo.getDevTypeNo() == Constant.ProLogic ||
                    mBleBaseVo.getDevTypeNo() == Constant.Garage ||
                    mBleBaseVo.getDevTypeNo() == Constant.Nine_G

            ) {
                if (progress <= 50) {
                    smoothProgress(seekBar, progress, 0);
                } else if (progress > 50 && progress <= 100) {
                    smoothProgress(seekBar, progress, 100);
                }
            } else {
                // Three-stop rounding: 0 to 25 goes to 0, 26 to 75 to 50, and 76 to 100 to 100;
                // e.g. 80 snaps to 100, a gap of 20, with the default duration. Values outside 0
                // to 100 match no branch and stay where they are.
                if (progress <= 25) {
                    smoothProgress(seekBar, progress, 0);
                } else if (progress > 25 && progress <= 75) {
                    smoothProgress(seekBar, progress, 50);
                } else if (progress > 75 && progress <= 100) {
                    smoothProgress(seekBar, progress, 100);
                }
            }
        }
    };

    @OnClick(R.id.invite_list)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.invite_list) {
            // Opens the invitations list for the same device and expects a result back.
            InvitationActivity.startActivityForResult(this, mBleBaseVo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);
        // The "extra_device" key must carry the device; without it mBleBaseVo is null and the type
        // checks below throw.
        mBleBaseVo = getIntent().getParcelableExtra("extra_device");

        mPresenter = new InvitePresenter(this);

        // Both states map to colorPrimary, so the thumb keeps that colour checked or not; this
        // applies only when getIsLiberty() is "3".
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };
            int[] colors = new int[]{
                    getResources().getColor(R.color.colorPrimary),
                    getResources().getColor(R.color.colorPrimary)
            };
            ColorStateList myColorStateList = new ColorStateList(states, colors);
            mPerssionSeekbar.setThumbTintList(myColorStateList);
            mPerssionSeekbarOwner.setThumbTintList(myColorStateList);
        }
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each Permission row is drawn through PermissionViewBinder; the class must be registered
        // before items are set, because the adapter cannot bind an unregistered class.
        mPerssionsAdapter = new MultiTypeAdapter();
        mPerssionsAdapter.register(Permission.class, new PermissionViewBinder());
        mRecyclerView.setAdapter(mPerssionsAdapter);

        // Turns off vertical scrolling of the RecyclerView itself, so its rows never scroll inside
        // it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };
            int[] colors = new int[]{
                    getResources().getColor(R.color.colorPrimary),
                    getResources().getColor(R.color.colorPrimary)
            };
            ColorStateList myColorStateList = new ColorStateList(states, colors);
            mPerssionSeekbar.setThumbTintList(myColorStateList);
            mPerssionSeekbarOwner.setThumbTintList(myColorStateList);
            // The same setting also swaps the ivOnlyAdminPermission background.
            ivOnlyAdminPermission.setBackgroundResource(R.drawable.ic_authority_dotb);
        }

        // Admin list by type: Safelert gets two entries, DoorSensor one, and every other type up
        // to seven, all flagged true.
        if (mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
            itemsAdmin = new Items();
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_6), true));
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_5_safe_door), true));
        } else if (mBleBaseVo.getDevTypeNo() == Constant.DoorSensor) {
            itemsAdmin = new Items();
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_6), true));
        } else {
            // Entry 2 is dropped for ScanLogic, ProLogic, Garage, Nine_G and Door_Lock_D8, and
            // entry 3 for Garage and Door_Lock_D8; e.g. Garage ends with entries 1, 6, 7, 4 and 5,
            // five in all, while Door_Lock_Z8 keeps all seven.
            itemsAdmin = new Items();
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_1), true));
            if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic &&
                    mBleBaseVo.getDevTypeNo() != Constant.ProLogic &&
                    mBleBaseVo.getDevTypeNo() != Constant.Garage &&
                    mBleBaseVo.getDevTypeNo() != Constant.Nine_G &&
                    mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8

            ) {
                itemsAdmin.add(new Permission(getString(R.string.permission_adimin_2), true));
            }
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_6), true));
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_7), true));

            if (mBleBaseVo.getDevTypeNo() != Constant.Garage && mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8) {
                itemsAdmin.add(new Permission(getString(R.string.permission_adimin_3), true));
            }
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_4), true));
            itemsAdmin.add(new Permission(getString(R.string.permission_adimin_5), true));
        }

        // Vip list for types other than Smart_Bolt: entry 1, and entry 2 where it is kept, are
        // flagged true and the rest false, with the same per-type exclusions as the admin list.
        itemsVip = new Items();
        itemsVip.add(new Permission(getString(R.string.permission_adimin_1), true));
        if (mBleBaseVo.getDevTypeNo() != Constant.Smart_Bolt) {
            if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic &&
                    mBleBaseVo.getDevTypeNo() != Constant.ProLogic &&
                    mBleBaseVo.getDevTypeNo() != Constant.Garage &&
                    mBleBaseVo.getDevTypeNo() != Constant.Nine_G &&
                    mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8

            ) {
                itemsVip.add(new Permission(getString(R.string.permission_adimin_2), true));
            }
            itemsVip.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), false));
            itemsVip.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), false));
            if (mBleBaseVo.getDevTypeNo() != Constant.Garage && mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8) {
                itemsVip.add(new Permission(getString(R.string.permission_adimin_3), false));
            }
            itemsVip.add(new Permission(getString(R.string.permission_adimin_4), false));
            itemsVip.add(new Permission(getString(R.string.permission_adimin_5), false));
        } else {
            // Smart_Bolt keeps all six entries, flagging 1, 2, 6 and 7 true and 3, 4 and 5 false.
            itemsVip.add(new Permission(getString(R.string.permission_adimin_2), true));
            itemsVip.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_6), true));
            itemsVip.add(new Permission(MyApplication.getContext().getString(R.string.permission_adimin_7), true));
            itemsVip.add(new Permission(getString(R.string.permission_adimin_3), false));
            itemsVip.add(new Permission(getString(R.string.permission_adimin_4), false));
            itemsVip.add(new Permission(getString(R.string.permission_adimin_5), false));
        }

        itemsVisitor = new Items();
        // Visitor list flags only entry 1 true; its exclusions match the other lists.
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_1), true));
        if (mBleBaseVo.getDevTypeNo() != Constant.ScanLogic &&
                mBleBaseVo.getDevTypeNo() != Constant.ProLogic &&
                mBleBaseVo.getDevTypeNo() != Constant.Garage &&
                mBleBaseVo.getDevTypeNo() != Constant.Nine_G &&
                mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8

        ) {
            itemsVisitor.add(new Permission(getString(R.string.permission_adimin_2), false));
        }
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_6), false));
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_7), false));
        if (mBleBaseVo.getDevTypeNo() != Constant.Garage && mBleBaseVo.getDevTypeNo() != Constant.Door_Lock_D8) {
            itemsVisitor.add(new Permission(getString(R.string.permission_adimin_3), false));
        }
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_4), false));
        itemsVisitor.add(new Permission(getString(R.string.permission_adimin_5), false));


        // Owner group: only the two-stop bar is shown, and its thumb starts at the maximum. When
        // that maximum is 100, setProgress fires the listener's 100 case, which selects
        // mTvVipOwner and the vip list through setUserLevel.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                mBleBaseVo.getDevTypeNo() == Constant.ScanLogic ||
                mBleBaseVo.getDevTypeNo() == Constant.ProLogic ||
                mBleBaseVo.getDevTypeNo() == Constant.Garage ||
                mBleBaseVo.getDevTypeNo() == Constant.Nine_G
        ) {
            mOwnerInclude.setVisibility(View.VISIBLE);
            mPermissionInclude.setVisibility(View.GONE);
            mPermissionIncludeAdmin.setVisibility(View.GONE);
            mPerssionsAdapter.setItems(itemsVip);
            mPerssionSeekbarOwner.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mPerssionSeekbarOwner.setProgress(mPerssionSeekbarOwner.getMax());
            // Door_Lock_D8, Door_Lock_Z8, Door_Lock2 and Door_Lock3 label the upper stop with
            // R.string.vip; the other five types in the group use R.string.user.
            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                    mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
                mTvVipOwner.setText(R.string.vip);
            } else {
                mTvVipOwner.setText(R.string.user);
            }
        } else if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            // Smart_Bolt starts on the vip list, but when the three-stop maximum is 100, moving
            // the thumb there fires the 100 case and switches to the visitor list.
            mOwnerInclude.setVisibility(View.GONE);
            mPermissionInclude.setVisibility(View.VISIBLE);
            mPermissionIncludeAdmin.setVisibility(View.GONE);
            mPerssionsAdapter.setItems(itemsVip);
            mPerssionSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mPerssionSeekbar.setProgress(mPerssionSeekbar.getMax());
        } else if (mBleBaseVo.getDevTypeNo() == Constant.DoorSensor || mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
            // DoorSensor and Safelert show no bar, only the admin list, and no listener is
            // attached; the invite action then reads mPerssionSeekbar as it stands.
            mOwnerInclude.setVisibility(View.GONE);
            mPermissionInclude.setVisibility(View.GONE);
            mPermissionIncludeAdmin.setVisibility(View.GONE);
            mPerssionsAdapter.setItems(itemsAdmin);
        } else {
            // The other types start on the visitor list, with the thumb at the three-stop bar's
            // maximum.
            mOwnerInclude.setVisibility(View.GONE);
            mPermissionInclude.setVisibility(View.VISIBLE);
            mPermissionIncludeAdmin.setVisibility(View.GONE);
            mPerssionsAdapter.setItems(itemsVisitor);
            mPerssionSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mPerssionSeekbar.setProgress(mPerssionSeekbar.getMax());
        }
        // setItems only swaps the backing list; this call makes the RecyclerView redraw with it.
        mPerssionsAdapter.notifyDataSetChanged();
        // When getIsLiberty() is not "3", bottomLayout is hidden and shrunk to 1 by 1 px at the
        // parent's bottom; otherwise it spans the screen width at getBottomHeight() tall.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        } else {
            if (bottomLayout != null) {
                int W = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(W, MyApplication.getBottomHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates R.menu.invite, which supplies the action_invite item handled below.
        getMenuInflater().inflate(R.menu.invite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_invite) {
            // The same field accepts either an email address or a phone number, so each is tried
            // in turn.
            email = mEditNumber.getText().toString();
            if (TextUtils.isEmpty(email)) {
                showToast(R.string.error_field_required);
            } else if (ValidationUtil.isEmailValid(email) || ValidationUtil.isPhoneValid(email)) {

                // Level codes: owner bar 0 to 50 gives 1 and 51 to 100 gives 2; three-stop bar 0
                // to 25 gives 1, 26 to 75 gives 2 and 76 to 100 gives 5. E.g. a three-stop thumb
                // at 100 sends 5. The value stays -1 only when progress is outside 0 to 100, and
                // then nothing is sent.
                int level = -1;
                if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                        mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                        mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                        mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                        mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                        mBleBaseVo.getDevTypeNo() == Constant.ScanLogic ||
                        mBleBaseVo.getDevTypeNo() == Constant.ProLogic ||
                        mBleBaseVo.getDevTypeNo() == Constant.Garage ||
                        mBleBaseVo.getDevTypeNo() == Constant.Nine_G
                ) {
                    int process = mPerssionSeekbarOwner.getProgress();
                    if (process <= 50) {
                        level = 1;
                    } else if (process > 50 && process <= 100) {
                        level = 2;
                    }
                } else {
                    int process = mPerssionSeekbar.getProgress();
                    if (process <= 25) {
                        level = 1;
                    } else if (process > 25 && process <= 75) {
                        level = 2;
                    } else if (process > 75 && process <= 100) {
                        level = 5;
                    }
                }

                if (level != -1) {
                    // Sends the device address with the chosen level; the last argument is always
                    // 3 here.
                    mPresenter.inviteUser(email, mBleBaseVo.getDevAddr(), level, 3);
                }
            } else {
                showToast(R.string.error_invalid_email);
            }
        }

        // Every item, including a handled action_invite, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the active bar to the given stop and points the adapter at that stop's list: on the
     * three-stop bar 0 gives itemsAdmin, 50 itemsVip and 100 itemsVisitor; on the owner bar 0
     * gives itemsAdmin and 100 itemsVip. onProgressChanged calls it with the value already
     * reached, so setProgress here repeats the current position, and any other level is ignored.
     */
    public void setUserLevel(int level) {
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3 ||
                mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT ||
                mBleBaseVo.getDevTypeNo() == Constant.ScanLogic ||
                mBleBaseVo.getDevTypeNo() == Constant.ProLogic ||
                mBleBaseVo.getDevTypeNo() == Constant.Garage ||
                mBleBaseVo.getDevTypeNo() == Constant.Nine_G
        ) {
            switch (level) {
                case 0:
                    mPerssionSeekbarOwner.setProgress(0);
                    mPerssionsAdapter.setItems(itemsAdmin);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    mPerssionSeekbarOwner.setProgress(100);
                    mPerssionsAdapter.setItems(itemsVip);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
            }
        } else if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            switch (level) {
                case 0:
                    mPerssionSeekbar.setProgress(0);
                    mPerssionsAdapter.setItems(itemsAdmin);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
                case 50:
                    mPerssionSeekbar.setProgress(50);
                    mPerssionsAdapter.setItems(itemsVip);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    mPerssionSeekbar.setProgress(100);
                    mPerssionsAdapter.setItems(itemsVisitor);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
            }
        }else {
            switch (level) {
                case 0:
                    mPerssionSeekbar.setProgress(0);
                    mPerssionsAdapter.setItems(itemsAdmin);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
                case 50:
                    mPerssionSeekbar.setProgress(50);
                    mPerssionsAdapter.setItems(itemsVip);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
                case 100:
                    mPerssionSeekbar.setProgress(100);
                    mPerssionsAdapter.setItems(itemsVisitor);
                    mPerssionsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public void inviteSuccess(String newEmail) {
        // Passes the new email to InviteResultActivity, then finishes so Back does not return to
        // this form.
        Intent startResulActivity = new Intent();
        startResulActivity.putExtra(InviteResultActivity.EXTRA_NEWEMAIL, newEmail);
        startResulActivity.setClass(this, InviteResultActivity.class);
        startActivity(startResulActivity);
        finish();
    }

    @Override
    public void loadInvitationsSuccess() {
        // Presenter callback that sends the invite again for the stored email with level 1 and the
        // fixed last argument 3, whatever the bar shows.
        mPresenter.inviteUser(email, mBleBaseVo.getDevAddr(), 1, 3);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void setPresenter(InviteContract.Presenter presenter) {
        // Replaces the presenter created in onCreate.
        mPresenter = presenter;
    }

    @Override
    public void showProgress(boolean show) {
        // Showing or dismissing a dialog for a finishing or destroyed activity can fail on its
        // window, so calls that arrive then are dropped.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(this);
                // Not cancelable, so Back cannot dismiss it while a request is pending; only
                // showProgress(false) or onDestroy closes it.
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
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
