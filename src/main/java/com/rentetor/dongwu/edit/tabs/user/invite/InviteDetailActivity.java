/*
 * Shows one invited user of a device and lets the current user delete that invitation. onCreate
 * reads the device and the invite from intent extras and binds the views. It then fills the name,
 * permission and status rows and creates an InviteDetailPresenter, which hands itself back through
 * setPresenter. The delete button opens a confirmation dialog. On confirm the presenter runs the
 * request and calls back showProgress, showToast or onDelSuccess; onDelSuccess returns RESULT_OK
 * and closes the screen.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.eh.vo.InviteUserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.widget.ConfirmDialog;

public class InviteDetailActivity extends AppCompatActivity implements InviteDetailContract.View {

    /**
     * Public request code for callers that open this screen for a result; this class never reads
     * it and only sets RESULT_OK after a successful delete.
     */
    public static int REQUEST_CODE_INVITE_USER_DETAIL = 234;

    private Unbinder mUnbinder;

    private InviteDetailContract.Presenter mPresenter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.username)
    LinearLayout mUserNameLayout;

    @BindView(R.id.permission)
    LinearLayout mPermissionLayout;

    @BindView(R.id.status)
    LinearLayout mStatusLayout;

    @BindString(R.string.user_name)
    String mUserNameTitle;

    @BindString(R.string.permission)
    String mPermission;

    @BindString(R.string.invite_status)
    String mInviteStatus;

    /**
     * Waiting dialog that showProgress creates on first use and then reuses; onDestroy dismisses
     * it if it is still showing.
     */
    AppCompatDialog progressDialog;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    TextView mUserNameView;
    TextView mPermissionView;
    TextView mStatusView;

    /**
     * Set from intent extras in onCreate and used without null checks by findViews and the delete
     * flow, so callers must supply extra_device and extra_invite_user.
     */
    private InviteUserVo mInviteUserVo;
    private String contentDialog;

    private BleBaseVo mDevice;

    @OnClick({R.id.del_invite})
    public void onViewClicked(View view) {
        int vId = view.getId();
        if (vId == R.id.del_invite) {
            // Device type changes only the confirmation wording: Safelert and DoorSensor get the
            // _safe message and every other type gets the generic one, while the delete call stays
            // the same.
            if(mDevice.getDevTypeNo()==Constant.Safelert||mDevice.getDevTypeNo()==Constant.DoorSensor){
                contentDialog=getString(R.string.message_confirm_del_invitation_safe);
            }else {
                contentDialog=getString(R.string.message_confirm_del_invitation);
            }

            new ConfirmDialog(this, getString(R.string.tips),
                    contentDialog,
                    getString(R.string.confirm))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onPositive() {
                            // Runs only after the user confirms; mPresenter was already assigned
                            // during onCreate.
                            mPresenter.delInvitations(mDevice, mInviteUserVo);
                        }
                    }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_detail);

        // Binding has to come before findViews, which reads the bound layouts and the injected
        // title strings.
        mUnbinder = ButterKnife.bind(this);
        Intent intent = getIntent();

        mDevice = intent.getParcelableExtra("extra_device");
        mInviteUserVo = intent.getParcelableExtra("extra_invite_user");

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViews();

        // Created only for what its constructor does: it calls setPresenter(this), and that is the
        // only way mPresenter gets assigned.
        new InviteDetailPresenter(this);

        // The bottom bar shows only when getIsLiberty() equals "3", ignoring case; it then spans
        // the screen width at getBottomHeight(). Otherwise it is shrunk to an invisible 1x1 view
        // pinned to the bottom.
        if (!MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        } else {
            if (bottomLayout != null) {
                int bottomWidth = MyApplication.getScreenWidth();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bottomWidth, MyApplication.getBottomHeight());
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }
        }

    }

    private void findViews() {

        TextView titleView = (TextView) mUserNameLayout.findViewById(R.id.info_title);
        titleView.setText(mUserNameTitle);
        mUserNameView = (TextView) mUserNameLayout.findViewById(R.id.info_value);
        // "*" marks a missing name or email. The screen shows the email if there is one, otherwise
        // the phone, and adds a real user name in parentheses: name "u1", email "*", phone "123"
        // shows "123(u1)"; if the name is also "*" it shows "123".
        if (mInviteUserVo.getUserName().equals("*")) {
            if (mInviteUserVo.getEmailAddress().equals("*")) {
                mUserNameView.setText(mInviteUserVo.getPhoneNo());
            } else {
                mUserNameView.setText(mInviteUserVo.getEmailAddress());
            }
        } else {
            if (mInviteUserVo.getEmailAddress().equals("*")) {
                mUserNameView.setText(mInviteUserVo.getPhoneNo() + "(" + mInviteUserVo.getUserName() + ")");
            } else {
                mUserNameView.setText(mInviteUserVo.getEmailAddress() + "(" + mInviteUserVo.getUserName() + ")");
            }

        }

        titleView = (TextView) mPermissionLayout.findViewById(R.id.info_title);
        titleView.setText(mPermission);
        mPermissionView = (TextView) mPermissionLayout.findViewById(R.id.info_value);
        // For ScanLogic and ProLogic the role number maps to a label, and the three ranges cover
        // every int: at most 1 is administrator, 2 is user, 3 or more is visitor. Other device
        // types show the invite's own role name.
        if (mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic) {
            if (mInviteUserVo.getUserRole() <= 1) {

                mPermissionView.setText(getString(R.string.role_administrator));
            } else if (mInviteUserVo.getUserRole() == 2) {
                mPermissionView.setText(getString(R.string.user));
            } else if (mInviteUserVo.getUserRole() >= 3) {
                mPermissionView.setText(getString(R.string.role_visitor));
            }
        } else {
            mPermissionView.setText(mInviteUserVo.getRoleName());
        }


        titleView = (TextView) mStatusLayout.findViewById(R.id.info_title);
        titleView.setText(mInviteStatus);
        mStatusView = (TextView) mStatusLayout.findViewById(R.id.info_value);
        mStatusView.setText(mInviteUserVo.getActivateName());

    }

    @Override
    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(boolean isshow) {
        // Presenter callbacks can arrive after the screen has started closing, so no dialog is
        // shown on a finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) return;
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(this);
            // Not cancelable, so the user cannot dismiss the waiting state while the delete is
            // running.
            progressDialog.setCancelable(false);
        }

        if (isshow) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

    }

    @Override
    public void onDelSuccess() {

        // RESULT_OK tells the caller that the invitation was removed.
        setResult(RESULT_OK);

        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here means the dialog's window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(InviteDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
