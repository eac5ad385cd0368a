/*
 * Shows one user of a device and lets the user of the app edit it: the name, a permission level
 * set on a slider, a list of permissions, fingerprints, and removal from the options menu.
 * onCreate reads the user and device from the launching intent and sets up the views for the
 * device type. It then creates a UserDetailsPresenter and asks it to load the user. mPresenter is
 * assigned only in setPresenter, so it must be set by the time those load calls run. Each action
 * that reaches the device first checks the device's DevSession. A hub connection picks the online
 * presenter call; for Smart_Bolt this also needs isHasBuyRemoteUnlock. Phone range picks the local
 * call, and otherwise an offline toast is shown, while Garage devices go to the server path. The
 * presenter answers through the view callbacks, which update widgets and may start further
 * presenter calls.
 */
package com.rentetor.dongwu.edit.tabs.user.details;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.eh.vo.ChangeNameVo;
import com.eh.vo.DevUserVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.user.AddUserD8Activity;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Fingerprint;
import com.rentetor.dongwu.edit.tabs.user.itemtype.FingerprintViewBinder;
import com.rentetor.dongwu.edit.tabs.user.itemtype.Permission;
import com.rentetor.dongwu.edit.tabs.user.itemtype.PermissionViewBinder;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.ValidationUtil;
import com.rentetor.dongwu.utils.WorldToast;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.rentetor.dongwu.widget.EditChangeNameDialog;
import com.lanretor.tools.dialog.RectangleAlertDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class UserDetailsActivity extends AppCompatActivity implements UserDetailsContract.View, FingerprintViewBinder.OnItemClickListener {
    public static final int REQUEST_CODE_USER_DETAIL = 170;
    /**
     * Result code set by loadDetailFailed just before finishing, so the caller can tell a failed
     * load apart from RESULT_OK, which a successful removal returns.
     */
    public static final int RESULT_LOAD_DETAIL_ERROR = 401;

    /**
     * The three level values double as slider progress stops: MANAGER is the left end, VIP the
     * middle and VISITOR the right end of a 0..100 bar. The two-stop owner slider uses only
     * MANAGER and VISITOR.
     */
    public static final int MANAGER = 0;
    public static final int VIP = 50;
    public static final int VISITOR = 100;
    @IntDef({MANAGER, VIP, VISITOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindString(R.string.remove)
    String mStringRemove;
    @BindString(R.string.remove_confirm)
    String mStringRemoveConfirm;
    @BindString(R.string.message_remove_user)
    String mStringMessageRemoveUser;
    @BindString(R.string.user_name)
    String mStringUserName;
    @BindColor(R.color.colorPrimary)
    int colorPrimary;

    /**
     * Arrow shown on tv_expand_permissions while the list is collapsed; the rotated one below is
     * shown while it is expanded.
     */
    @BindDrawable(R.drawable.ic_triangle_dark)
    Drawable mDrawableTriangle;
    @BindDrawable(R.drawable.ic_triangle_dark_rotate)
    Drawable mDrawableTriangleRotate;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_manager_owner)
    TextView mTvManagerOwner;
    @BindView(R.id.tv_vip_owner)
    TextView mTvVipOwner;
    @BindView(R.id.tv_manager)
    TextView mTvManager;
    @BindView(R.id.tv_vip)
    TextView mTvVip;
    @BindView(R.id.tv_visitor)
    TextView mTvVisitor;
    @BindView(R.id.tv_expand_permissions)
    TextView mTvExpandPermissions;
    /**
     * Three-stop slider (manager, VIP, visitor) inside permission_include, used by device types
     * outside the owner group.
     */
    @BindView(R.id.perssion_seekbar)
    SeekBar mPerssionSeekbar;
    /**
     * Two-stop slider inside owner_include, used by ScanLogic, ProLogic, Garage, Nine_G and
     * Door_Lock_D8.
     */
    @BindView(R.id.owner_seekbar)
    SeekBar mPerssionSeekbarOwner;
    @BindView(R.id.tv_change_name)
    TextView mTvChangeName;
    @BindView(R.id.fingerprint_recycler_view)
    RecyclerView mFingerprintRecyclerView;
    @BindView(R.id.perssions_recycler_view)
    RecyclerView mPerssionsRecyclerView;
    @BindView(R.id.tv_title_finger)
    TextView mTvTitleFinger;
    @BindView(R.id.tv_add_finger)
    TextView tv_add_finger;
    @BindView(R.id.disable_or_enable_user_layout)
    RelativeLayout disable_or_enable_user_layout;
    @BindView(R.id.switch_disable_or_enable_user)
    SwitchCompat switch_disable_or_enable_user;

    @BindView(R.id.owner_include)
    RelativeLayout mOwnerInclude;
    @BindView(R.id.permission_include)
    RelativeLayout mPermissionInclude;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    private MultiTypeAdapter mFingerprintAdapter;
    private MultiTypeAdapter mPerssionsAdapter;
    /**
     * 表示权限列表是否展开
     */
    private boolean isPermissionExpanded;
    private UserDetailsContract.Presenter mPresenter;
    private String mUserName;
    private int userId;
    /**
     * Role passed in as "user_role"; Garage uses it to load permissions, and it also decides
     * whether the delete menu appears.
     */
    private int roleId;

    private BleBaseVo mDevice;
    private String mDisableOrEnableUser;
    /**
     * Id of the user who is logged in, overwritten in onCreate from "login_user" (default -1).
     * Compared with userId so that the remove menu is not offered for that user.
     */
    private int loginUser=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All inputs come from the launching intent. A missing "user_id" leaves userId at -1,
        // which skips loading further down.
        mUserName = getIntent().getStringExtra("user_name");
        userId = getIntent().getIntExtra("user_id", -1);
        roleId = getIntent().getIntExtra("user_role", -1);
        mDevice = getIntent().getParcelableExtra("extra_device");
        loginUser = getIntent().getIntExtra("login_user", -1);

        if (mUserName != null) {
            mTvUserName.setText(mUserName);
        }

        // ProLogic and Garage keep the fingerprint title's space in the layout but hide its text.
        if (mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Garage) {
            mTvTitleFinger.setVisibility(View.INVISIBLE);
        }
        // Only Door_Lock_D8 shows the add-fingerprint button, and showFingerprints may hide it
        // again later.
        if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
            tv_add_finger.setVisibility(View.VISIBLE);
            disable_or_enable_user_layout.setVisibility(View.GONE);
        } else {
            tv_add_finger.setVisibility(View.GONE);
            disable_or_enable_user_layout.setVisibility(View.GONE);
        }

        // The "3" mode tints both slider thumbs with colorPrimary and swaps the owner slider's
        // thumb image. It also sizes bottomLayout near the end of onCreate.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            // Both entries are the same colour, so the thumb looks the same whether it is checked
            // or unchecked.
            int[] myList = new int[]{colorPrimary,colorPrimary};
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };

           ColorStateList csl = new ColorStateList(states, myList);
            mPerssionSeekbar.setThumbTintList(csl);
            mPerssionSeekbarOwner.setThumbTintList(csl);
            mPerssionSeekbarOwner.setThumb(getResources().getDrawable(R.drawable.ic_authority_dotb));
        }

        // setCompoundDrawables draws a drawable at its own bounds. Without these bounds the
        // triangles would have zero size and would not show in togglePermissionExpand.
        mDrawableTriangle.setBounds(0, 0, mDrawableTriangle.getMinimumWidth(), mDrawableTriangle.getMinimumHeight());
        mDrawableTriangleRotate.setBounds(0, 0, mDrawableTriangleRotate.getMinimumWidth(), mDrawableTriangleRotate.getMinimumHeight());

        mFingerprintAdapter = new MultiTypeAdapter();
        mFingerprintAdapter.register(Fingerprint.class, new FingerprintViewBinder(this, mDevice));
        mFingerprintRecyclerView.setAdapter(mFingerprintAdapter);
        // Turning off the list's own vertical scrolling lets it be laid out at full height inside
        // the page instead of scrolling separately.
        mFingerprintRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mPerssionsAdapter = new MultiTypeAdapter();
        mPerssionsAdapter.register(Permission.class, new PermissionViewBinder());
        mPerssionsRecyclerView.setAdapter(mPerssionsAdapter);
        mPerssionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Chooses the slider for the device type. The owner group gets the two-stop bar; D8 uses
        // the same bar but labels its right stop "vip" instead of "user". Every other type gets
        // the three-stop bar. Each listener is attached before setProgress, so the first progress
        // change already updates the labels.
        if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Garage || mDevice.getDevTypeNo() ==Constant.Nine_G) {
            mOwnerInclude.setVisibility(View.VISIBLE);
            mPermissionInclude.setVisibility(View.GONE);
            mPerssionSeekbarOwner.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mPerssionSeekbarOwner.setProgress(mPerssionSeekbarOwner.getMax());
            mTvVipOwner.setText(R.string.user);
        } else if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
            mOwnerInclude.setVisibility(View.VISIBLE);
            mPermissionInclude.setVisibility(View.GONE);
            mPerssionSeekbarOwner.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mPerssionSeekbarOwner.setProgress(mPerssionSeekbarOwner.getMax());
            mTvVipOwner.setText(R.string.vip);
        } else {
            mOwnerInclude.setVisibility(View.GONE);
            mPermissionInclude.setVisibility(View.VISIBLE);
            mPerssionSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mPerssionSeekbar.setProgress(mPerssionSeekbar.getMax());
        }
        //设置用户权限
        setUserLevel(VISITOR);

        // The slider is locked whenever a user is loaded, so the level is shown and cannot be
        // changed here.
        if (mDevice != null && userId != -1) {
            if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Garage|| mDevice.getDevTypeNo() == Constant.Nine_G ) {
                mPerssionSeekbarOwner.setEnabled(false);
            } else if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
                mPerssionSeekbarOwner.setEnabled(false);
            } else {
                mPerssionSeekbar.setEnabled(false);
            }

            // The presenter is not kept in a local variable; mPresenter must be filled through
            // setPresenter before the load calls below, or they would fail on null.
            new UserDetailsPresenter(this, mDevice);
            // Garage users load their permissions by role, not from the device. All other types
            // load the user itself, online or over BLE.
            if(mDevice.getDevTypeNo()!=Constant.Garage) {
                if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                    // The device address string is parsed as a long to find the session; a
                    // non-numeric address would throw NumberFormatException.
                    DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                    // Smart_Bolt goes online only when a hub sees it and remote unlock has been
                    // bought. Otherwise it falls back to the phone's BLE range, and if neither is
                    // available the screen closes with an offline toast.
                    if (devSession.isInRangeWithHub() && devSession.isHasBuyRemoteUnlock()) {
                        mPresenter.loadOneUserOnLine(userId);
                    } else if (devSession.isInRangeWithPhone()) {
                        mPresenter.loadOneUser(userId);
                    } else {
                        WorldToast.getInstance().showToast(getString(R.string.device_offline));
                        finish();
                    }
                } else {
                    DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                    // Non-Smart_Bolt types go online on hub range alone, with the same BLE
                    // fallback and the same closing when offline.
                    if (devSession.isInRangeWithHub()) {
                        mPresenter.loadOneUserOnLine(userId);
                    } else if (devSession.isInRangeWithPhone()) {
                        mPresenter.loadOneUser(userId);
                    } else {
                        WorldToast.getInstance().showToast(getString(R.string.device_offline));
                        finish();
                    }
                }
            }else {
                mPresenter.loadPermissionsByRoleId(roleId);
            }
        }



        // Outside the "3" mode, bottomLayout is shrunk to 1x1 px, pinned to the bottom and made
        // invisible. In that mode it spans the screen width at the app's bottom height instead.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if(bottomLayout!=null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(1, 1);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        }else {
            if(bottomLayout!=null) {
                int screenW = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenW, MyApplication.getBottomHeight());
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(param);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Decides whether to offer the remove item. For Smart_Bolt, ScanLogic, ProLogic and D8 the
        // item appears unless the user shown is the logged-in user or has id 2. Other types also
        // hide it for roleId 1.
        if(mDevice.getDevTypeNo() == Constant.Smart_Bolt || mDevice.getDevTypeNo() == Constant.ScanLogic||mDevice.getDevTypeNo() == Constant.ProLogic || mDevice.getDevTypeNo() == Constant.Door_Lock_D8){
            if(loginUser != userId && userId!=2  ){
                getMenuInflater().inflate(R.menu.delete, menu);
            }
        }else {
            if(loginUser != userId && userId!=2 && roleId != 1 ){
               getMenuInflater().inflate(R.menu.delete, menu);
           }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove_this_user) {
            // Removal happens only after confirmation. Success is reported through
            // showDeleteUserSucceeded, which finishes with RESULT_OK, so nothing here closes the
            // screen.
            new ConfirmDialog(UserDetailsActivity.this, mStringRemoveConfirm, mStringMessageRemoveUser, mStringRemove)
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositive() {
                            // Garage removes the user on the server by id. Other types use the
                            // same hub / BLE / offline choice as loading, but an offline device
                            // only shows a toast and the screen stays open.
                            if (mDevice.getDevTypeNo() == Constant.Garage) {
                                mPresenter.deleteUserServer(userId);
                            } else if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                                if (devSession.isInRangeWithHub() && devSession.isHasBuyRemoteUnlock()) {
                                    mPresenter.deleteUserOnLine();
                                } else if (devSession.isInRangeWithPhone()) {
                                    mPresenter.deleteUser();
                                } else {
                                    WorldToast.getInstance().showToast(getString(R.string.device_offline));
                                }
                            } else {
                                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                                if (devSession.isInRangeWithHub()) {
                                    mPresenter.deleteUserOnLine();
                                } else if (devSession.isInRangeWithPhone()) {
                                    mPresenter.deleteUser();
                                } else {
                                    WorldToast.getInstance().showToast(getString(R.string.device_offline));
                                }
                            }
                        }
                    }).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDeletClick(String value) {
        // Confirms before deleting a fingerprint. The delete goes only over the phone's BLE link,
        // and the presenter is given userId, not the clicked value. The dialog closes whether or
        // not the device was in range.
        final RectangleAlertDialog rad = new RectangleAlertDialog(this);
        rad.setTitle(R.string.tips);
        rad.setContent(R.string.tips_delet_finger);
        rad.setNegativeButton(R.string.cancel, null);
        rad.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                if (devSession.isInRangeWithPhone()) {
                    mPresenter.deleteFinger(userId);
                } else {
                    showToast(R.string.device_status_off_ble);
                }
                rad.cancel();
            }
        });
        rad.show();
    }

    /**
     * One listener is shared by both sliders. It maps the stop values 0, 50 and 100 to the
     * selected label and the user level, and it snaps a released thumb to the nearest stop with a
     * short animation.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True while a snap animation runs, so that a new release during the animation does not
        // start a second one.
        private boolean isMoveing = false;

        /**
         * 当拖动条的滑块位置发生改变时触发该方法,在拖动中也触发
         * @param seekBar 拖动条
         * @param progress 进度值
         * @param fromUser 滑块移动时为true,采用代码方式时为false
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only exact stop values change the labels. Values between stops, reached while
            // dragging or during an animation, match no case and leave the labels as they were.
            // Programmatic changes with fromUser false are handled the same way.
            if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8 || mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic
                    || mDevice.getDevTypeNo() == Constant.Garage || mDevice.getDevTypeNo() ==Constant.Nine_G) {
                // Two-stop bar: 0 selects the manager label and 100 the other label.
                switch (progress) {
                    case 0:
                        mTvManagerOwner.setSelected(true);
                        mTvVipOwner.setSelected(false);
                        setUserLevel(MANAGER);
                        break;
                    case 100:
                        mTvManagerOwner.setSelected(false);
                        mTvVipOwner.setSelected(true);
                        setUserLevel(VISITOR);
                        break;
                }
            } else if((mDevice.getDevTypeNo()==Constant.Smart_Bolt)){
                // Three-stop bar: 0, 50 and 100 select exactly one of the manager, VIP and visitor
                // labels.
                switch (progress) {
                    case 0:
                        mTvManager.setSelected(true);
                        mTvVip.setSelected(false);
                        mTvVisitor.setSelected(false);
                        setUserLevel(MANAGER);
                        break;
                    case 50:
                        mTvVip.setSelected(true);
                        mTvManager.setSelected(false);
                        mTvVisitor.setSelected(false);
                        setUserLevel(VIP);
                        break;
                    case 100:
                        mTvManager.setSelected(false);
                        mTvVip.setSelected(false);
                        mTvVisitor.setSelected(true);
                        setUserLevel(VISITOR);
                        break;
                }

            } else {
                switch (progress) {
                    case 0:
                        mTvManager.setSelected(true);
                        mTvVip.setSelected(false);
                        mTvVisitor.setSelected(false);
                        setUserLevel(MANAGER);
                        break;
                    case 50:
                        mTvVip.setSelected(true);
                        mTvManager.setSelected(false);
                        mTvVisitor.setSelected(false);
                        setUserLevel(VIP);
                        break;
                    case 100:
                        mTvManager.setSelected(false);
                        mTvVip.setSelected(false);
                        mTvVisitor.setSelected(true);
                        setUserLevel(VISITOR);
                        break;
                }
            }
        }

        /**
         * 当滑块开始移动时触发该方法
         * @param seekBar 拖动条
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Animates the progress from form to to and calls setProgress on each frame. Each step
        // goes back through onProgressChanged, so the labels update when the animation lands on
        // the stop. A jump shorter than 13 gets 100 ms; longer ones keep ValueAnimator's default
        // duration. For example, 95 to 100 takes 100 ms, while 60 to 100 runs at the default.
        private void smoothProgress(final SeekBar seekBar, int form, int to) {

            ValueAnimator animator = ValueAnimator.ofInt(form, to);
            if (Math.abs(form - to) < 13) {
                animator.setDuration(100);
            }
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is set on start and cleared on end. A cancelled animation also goes
                    // through onAnimationEnd, so the flag does not stay stuck.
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
                    seekBar.setProgress((int) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        /**
         * 当滑块结束移动时触发该方法
         *
         * @param seekBar 拖动条
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The position is read before the isMoveing check, but it is used only when no snap is
            // already running.
            int position = seekBar.getProgress();
            if (isMoveing) {
                return;
            }

            // Two-stop bar: 0..50 snaps to 0 and 51..100 snaps to 100. For example, a release at
            // 50 goes to 0 and one at 51 goes to 100.
            if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8 || mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic|| mDevice.getDevTypeNo() == Constant.Garage|| mDevice.getDevTypeNo() ==Constant.Nine_G) {
                if (position <= 50) {
                    smoothProgress(seekBar, position, 0);
                } else if (position > 50 && position <= 100) {
                    smoothProgress(seekBar, position, 100);
                }
            } else {
                // Three-stop bar: 0..25 snaps to 0, 26..75 to 50 and 76..100 to 100. For example,
                // a release at 30 animates to 50. The Smart_Bolt branch and the other branch use
                // the same thresholds.
                if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                    if (position <= 25) {
                        smoothProgress(seekBar, position, 0);
                    } else if (position > 25 && position <= 75) {
                        smoothProgress(seekBar, position, 50);
                    } else if (position > 75 && position <= 100) {
                        smoothProgress(seekBar, position, 100);
                    }
                } else {
                    if (position <= 25) {
                        smoothProgress(seekBar, position, 0);
                    } else if (position > 25 && position <= 75) {
                        smoothProgress(seekBar, position, 50);
                    } else if (position > 75 && position <= 100) {
                        smoothProgress(seekBar, position, 100);
                    }
                }
            }
        }
    };

    /**
     * Moves the slider for this device type to the level's stop, which then updates the labels
     * through the listener. On the two-stop bar, VIP matches no case and leaves the slider where
     * it is.
     */
    public void setUserLevel(@Level int level) {
        if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8 || mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic|| mDevice.getDevTypeNo() == Constant.Garage|| mDevice.getDevTypeNo() ==Constant.Nine_G) {
            switch (level) {
                case MANAGER:
                    mPerssionSeekbarOwner.setProgress(0);
                    break;
                case VISITOR:
                    mPerssionSeekbarOwner.setProgress(100);
                    break;
            }
        } else {
            switch (level) {
                case MANAGER:
                    mPerssionSeekbar.setProgress(0);
                    break;
                case VIP:
                    mPerssionSeekbar.setProgress(50);
                    break;
                case VISITOR:
                    mPerssionSeekbar.setProgress(100);
                    break;
            }
        }
    }

    @Override
    public void showFingerprints(Items items) {
        // A D8 user can hold at most two fingerprints here: the add button hides once there are 2
        // or more items, and shows again with 0 or 1.
        if (mDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
            if (items.size() >= 2) {
                tv_add_finger.setVisibility(View.GONE);
            } else {
                tv_add_finger.setVisibility(View.VISIBLE);
            }
        }
        // setItems replaces the adapter's list, and notifyDataSetChanged is needed so the
        // RecyclerView redraws.
        mFingerprintAdapter.setItems(items);
        mFingerprintAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPermissions(Items items, @Level int level) {
        // The level is applied before the list is swapped, so the slider and the permissions show
        // the same loaded user.
        setUserLevel(level);
        mPerssionsAdapter.setItems(items);
        mPerssionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDeleteUserSucceeded() {
        Toast.makeText(this, getString(R.string.remove_success), Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller that the user was removed, so it can refresh its list.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showDeleteUserFailed() {
        Toast.makeText(this, getString(R.string.remove_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setDeviceUserName(String userName) {
        mTvUserName.setText(userName);
        if (mDevice.getDevTypeNo() == Constant.Garage) {
            mPresenter.downloadUsersFromServerCN();
        } else if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
            if (devSession.isInRangeWithHub() && devSession.isHasBuyRemoteUnlock()) {
                mPresenter.downloadUsersOneLineCN();
            } else if (devSession.isInRangeWithPhone()) {
                mPresenter.downloadUsersCN();
            }
        } else {
            DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
            if (devSession.isInRangeWithHub()) {
                mPresenter.downloadUsersOneLineCN();
            } else if (devSession.isInRangeWithPhone()) {
                mPresenter.downloadUsersCN();
            }
        }
    }

    /**
     * Created on first use by showProgress and reused for every later show and hide.
     */
    AppCompatDialog progressDialog;

    @Override
    public void showProgress(boolean show) {
        //为了防止显示对话框引起的Exception
        if (!isFinishing() && !isDestroyed()) {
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

    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still on screen before the activity goes away, so its window is not left
        // attached to a dead activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void loadDetailFailed() {
        setResult(RESULT_LOAD_DETAIL_ERROR);
        finish();
    }

    private List<ChangeNameVo> mChangeNameVo = new ArrayList<>();

    @Override
    public void updateUserChangeList(List<UserVo> userVoList) {
        mChangeNameVo.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String time = sdf.format(date);
        String devaddr = mDevice.getDevAddr();
        int devtype = mDevice.getDevTypeNo();

        for (int i = 0; i < userVoList.size(); i++) {
            ChangeNameVo changeNameVo = new ChangeNameVo();
            changeNameVo.setUserId(userVoList.get(i).getUserId());
            changeNameVo.setUserRole(userVoList.get(i).getUserRole());
            changeNameVo.setUserName(userVoList.get(i).getUserName());
            changeNameVo.setAddTime(time);
            changeNameVo.setDevAddr(devaddr);
            changeNameVo.setDevType(devtype);
            mChangeNameVo.add(changeNameVo);
        }
        Log.d("changename", mChangeNameVo.toString());
        mPresenter.getSynchronization(mChangeNameVo);
    }

    @Override
    public void setPresenter(UserDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @OnClick({R.id.switch_disable_or_enable_user, R.id.tv_change_name, R.id.tv_user_name, R.id.tv_expand_permissions, R.id.tv_add_finger})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_disable_or_enable_user:
                // The switch has already toggled when the click arrives. Unchecked sends 69 and
                // checked sends 80, always with this userId.
                if (!switch_disable_or_enable_user.isChecked()) {
                    mPresenter.disableOrEnableUser(69, userId);
                } else {
                    mPresenter.disableOrEnableUser(80, userId);
                }
                break;
            case R.id.tv_add_finger:
                // Adding a fingerprint needs the phone's BLE link. The new screen gets the device,
                // user id, shown name and role, and request code 2010 is checked again in
                // onActivityResult.
                boolean isBLEonline = BLEClientUtil.getDevSession(mDevice).isInRangeWithPhone();
                if (isBLEonline) {
                    Intent intent = new Intent(view.getContext(), AddUserD8Activity.class);
                    intent.putExtra("extra_device", mDevice);
                    intent.putExtra("useid", userId);
                    intent.putExtra("userName",mTvUserName.getText().toString());
                    intent.putExtra("roleId",roleId);
                    startActivityForResult(intent, 2010);
                } else {
                    WorldToast.getInstance().showToast(getString(R.string.device_status_offline));
                }
                break;
            case R.id.tv_change_name:
            case R.id.tv_user_name:
                // The dialog opens with the name currently shown, not mUserName, so a rename made
                // earlier on this screen is kept.
                new EditChangeNameDialog(UserDetailsActivity.this, mStringUserName, mTvUserName.getText().toString())
                        .setListener(new EditChangeNameDialog.EditDialogListener() {
                            @Override
                            public void onPositive(String editValueTemp) {
                                // The name is trimmed first, so input made only of spaces counts
                                // as empty and asks for a value.
                                editValueTemp= editValueTemp.trim();
                                if (!TextUtils.isEmpty(editValueTemp)) {
                                    // Door_Lock1_Nordic, Door_Lock, ProLogic and ScanLogic check
                                    // names with isB22NameValid. Every other type uses
                                    // isDeviceUserNameValid, and each check has its own error
                                    // message.
                                    if (mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic || mDevice.getDevTypeNo()== Constant.Door_Lock || mDevice.getDevTypeNo()== Constant.ProLogic || mDevice.getDevTypeNo()==Constant.ScanLogic) {
                                        if (ValidationUtil.isB22NameValid(editValueTemp)) {
                                            changeName(editValueTemp);
                                        } else {
                                            showToast(R.string.error_invalid_username);
                                        }

                                    } else {
                                        if (!ValidationUtil.isDeviceUserNameValid(editValueTemp.trim())) {
                                            showToast(R.string.error_invalid_input_dev_user);
                                        } else {
                                            changeName(editValueTemp);
                                        }
                                    }
                                }else {
                                    showToast(R.string.error_field_required);
                                }

                            }
                        }).show();
                break;
            case R.id.tv_expand_permissions:
                togglePermissionExpand();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add-fingerprint screen reloads the user over BLE, whatever the
        // result code.
        if (requestCode == 2010) {
            mPresenter.loadOneUser(userId);
        }
    }

    DevUserVo mDevUserVo = null;

    @Override
    public void loadOneUser(DevUserVo devUserVo) {
        mDevUserVo = devUserVo;
        mDisableOrEnableUser = String.valueOf(devUserVo.getStatus());
        if ("1".equals(mDisableOrEnableUser)) {
            switch_disable_or_enable_user.setChecked(false);
        } else {
            switch_disable_or_enable_user.setChecked(true);
        }
    }

    /**
     * Shows or hides the permissions list and swaps the arrow to match, then flips the flag, so
     * each tap reverses the one before.
     */
    private void togglePermissionExpand() {
        if (isPermissionExpanded) {
            mPerssionsRecyclerView.setVisibility(View.GONE);
            mTvExpandPermissions.setCompoundDrawables(null, null, mDrawableTriangle, null);
        } else {
            mPerssionsRecyclerView.setVisibility(View.VISIBLE);
            mTvExpandPermissions.setCompoundDrawables(null, null, mDrawableTriangleRotate, null);
        }
        isPermissionExpanded = !isPermissionExpanded;
    }

    /**
     * Sends the new name by the device's route. Garage renames on the server using userId as a
     * string. Smart_Bolt renames online only with a hub and remote unlock. Other types use the D8
     * online call when a hub is in range. In every non-Garage case the local call is used when
     * only the phone is in range, and an offline toast when neither is. The shown name changes
     * only when the presenter calls setDeviceUserName.
     */
    private void changeName(String editValueTemp) {
        if(mDevice.getDevTypeNo()==Constant.Garage) {
            mPresenter.changeUserNameServer(editValueTemp, String.valueOf(userId));
        }else {
            if (mDevice.getDevTypeNo() == Constant.Smart_Bolt) {
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                if (devSession.isInRangeWithHub() && devSession.isHasBuyRemoteUnlock()) {
                    mPresenter.changeUserNameOneLine(editValueTemp);
                } else if (devSession.isInRangeWithPhone()) {
                    mPresenter.changeUserName(editValueTemp);
                } else {
                    WorldToast.getInstance().showToast(getString(R.string.device_offline));
                }
            } else {
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
                if (devSession.isInRangeWithHub()) {
                    mPresenter.changeUserNameOneLineD8(editValueTemp);
                } else if (devSession.isInRangeWithPhone()) {
                    mPresenter.changeUserName(editValueTemp);
                } else {
                    WorldToast.getInstance().showToast(getString(R.string.device_offline));
                }
            }
        }
    }
}
