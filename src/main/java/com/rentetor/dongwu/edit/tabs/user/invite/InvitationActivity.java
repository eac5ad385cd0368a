/*
 * Lists the users invited to one device (a BleBaseVo) and opens a member's details on tap.
 * onCreate reads the device from the launching intent, creates an InvitationPresenter that
 * registers through setPresenter and starts loading, and gives the RecyclerView an empty adapter.
 * The presenter then drives showProgress, onInvitationsLoadSuccess and showToast. A row tap marks
 * that row selected and starts InviteDetailActivity for a result, and an OK result makes the
 * presenter reload for the same device. The inner adapter reads mDevice to decide how roles are
 * labelled.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.eh.vo.InviteUserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class InvitationActivity extends AppCompatActivity implements InvitationContract.View {
    /**
     * Request code the static launcher uses, so the caller can match the result in its own
     * onActivityResult.
     */
    public final static  int  REQUEST_CODE_INVITATIONS = 0xDC;
    private InvitationContract.Presenter mPresenter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    private BleBaseVo mDevice;

    UserAdapter userAdapter;

    /**
     * context must be an Activity: it is cast to one to start this screen for a result, and any
     * other Context throws ClassCastException.
     */
    public static void startActivityForResult(Context context, BleBaseVo device) {
        Intent intent = new Intent();
        intent.setClass(context, InvitationActivity.class);
        intent.setExtrasClassLoader(BleBaseVo.class.getClassLoader());
        intent.putExtra("extra_ble_device", device);

        Activity activity = (Activity)context;
        activity.startActivityForResult(intent, REQUEST_CODE_INVITATIONS);
    }

    /**
     * Binding must come before any use of the view fields, and mDevice must be read before the
     * presenter is built, because the presenter's constructor loads for that device at once. The
     * adapter is set after that and still receives the result: the presenter's Handler belongs to
     * this main thread, so its messages are handled only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invitations);
        ButterKnife.bind(this);
        mDevice = getIntent().getParcelableExtra("extra_ble_device");
        // the presenter registers itself with this view and starts loading
        new InvitationPresenter(this, mDevice);

        mToolbar.setTitle(R.string.invite_list);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<InviteUserVo> tempList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false)) ;
        userAdapter = new UserAdapter(tempList);
        mRecyclerView.setAdapter(userAdapter);

        // Only moves the selection; the row's own click handler opens the detail screen.
        userAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onClick(View view, int position, InviteUserVo data) {
                userAdapter.setDefSelect(position);
            }
        });

        // When getIsLiberty() is "3", ignoring case, the bottom bar is shown at full screen width
        // and at the app's bottom height. Otherwise it is hidden and shrunk to 1 by 1 pixel. In
        // both cases it is pinned to the parent's bottom.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            if (bottomLayout != null) {
                int screenWidth = MyApplication.getScreenWidth();
                int bottomHeight = MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,bottomHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        } else {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1,1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(layoutParams);
            }
        }
    }

    AppCompatDialog progressDialog;
    /**
     * Returns at once when the activity is finishing or destroyed, since a presenter reply can
     * arrive after the screen closes. The dialog is made once and reused, and the user cannot
     * cancel it. Show or dismiss is skipped when the dialog is already in that state.
     */
    @Override
    public void showProgress(boolean show) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog =  DialogUtil.makeWaitingDialog(this);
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

    /**
     * Dismisses a showing wait dialog before the window goes away, since a dialog left showing
     * would leak its window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Swaps in the given list object itself, not a copy, and redraws every row; an empty list
     * clears the screen.
     */
    @Override
    public void onInvitationsLoadSuccess(List<InviteUserVo> invitations) {
        userAdapter.setmData(invitations);
        userAdapter.notifyDataSetChanged();
    }


    @Override
    public void showToast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void setPresenter(InvitationContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * Only an OK result from the detail screen triggers a reload, which uses the device this
     * screen was opened with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == InviteDetailActivity.REQUEST_CODE_INVITE_USER_DETAIL){
                mPresenter.loadInvitations(mDevice);
            }
        }
    }

    public interface OnItemListener {
        void onClick(View view, int position, InviteUserVo data);
    }

    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
        private List<InviteUserVo> mData;
        private final int TYPE_NORMAL = 0;
        private final int TYPE_FOOT = 1;
        /**
         * Stays -1 until a row is tapped; while it is -1, row 0 is drawn as selected.
         */
        private int defItem = -1;

        UserAdapter(List<InviteUserVo> data) {
            this.mData = data;
        }
        private OnItemListener onItemListener;
        public void setOnItemListener(OnItemListener onItemListener) {
            this.onItemListener = onItemListener;
        }

        /**
         * Rebinding every row clears the old highlight as well as setting the new one.
         */
        public void setDefSelect(int position) {
            defItem = position;
            notifyDataSetChanged();
        }

        /**
         * Under the same getIsLiberty "3" flag as the bottom bar, the avatar switches to
         * avatar_selectorb.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_user, null);
            if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                ImageView  mIvAvatar = view.findViewById(R.id.iv_avatar);
                mIvAvatar.setImageResource(R.drawable.avatar_selectorb);
            }
            return new ViewHolder(view, viewType);
        }

        /**
         * Avatar and name are selected together. The first block selects row 0 while defItem is
         * -1; after a tap, the second block overrides it so only defItem is selected. Example with
         * three rows: before any tap, row 0 is highlighted; after tapping row 2, only row 2 is.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position == 0 && defItem == -1) {
                holder.mIvAvatar.setSelected(true);
                holder.mTvUserName.setSelected(true);
            } else {
                holder.mIvAvatar.setSelected(false);
                holder.mTvUserName.setSelected(false);
            }

            if (defItem != -1) {
                if (defItem == position) {
                    holder.mIvAvatar.setSelected(true);
                    holder.mTvUserName.setSelected(true);
                } else {
                    holder.mIvAvatar.setSelected(false);
                    holder.mTvUserName.setSelected(false);
                }
            }


            // A user name of "*" falls back to the email, and if the email is also "*", to the
            // phone number. An email shows only the text before its first "@", or all of it when
            // there is no "@".
            if (mData.get(position).getUserName().equals("*")) {
                if(mData.get(position).getEmailAddress().equals("*")){
                    holder.mTvUserName.setText(mData.get(position).getPhoneNo());
                }else {
                    String str = mData.get(position).getEmailAddress();
                    if(str.contains("@"))
                        str = str.substring(0, str.indexOf("@"));
                    holder.mTvUserName.setText(str);
                }
            } else {
                holder.mTvUserName.setText(mData.get(position).getUserName());
            }

            // For ScanLogic and ProLogic devices the label comes from the numeric role: 1 or less
            // is administrator, 2 is user, 3 or more is visitor, so every value gets a label.
            // Other devices show getRoleName() as is.
            if(mDevice.getDevTypeNo() == Constant.ScanLogic || mDevice.getDevTypeNo() == Constant.ProLogic){
                if(mData.get(position).getUserRole() <= 1){
                    holder.mTvLevel.setText(getString(R.string.role_administrator));
                }else if(mData.get(position).getUserRole() == 2){
                    holder.mTvLevel.setText(getString(R.string.user));
                }else if(mData.get(position).getUserRole() >= 3){
                    holder.mTvLevel.setText(getString(R.string.role_visitor));
                }
            }else {
                holder.mTvLevel.setText(mData.get(position).getRoleName());
            }

            // The click handler reads this to pass the bound member to the detail screen.
            holder.mInviteUserVo = mData.get(position);
            holder.mActivateStatus.setText(mData.get(position).getActivateName());
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public List<InviteUserVo> getmData() {
            return mData;
        }

        public void setmData(List<InviteUserVo> mData) {
            this.mData = mData;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView mIvAvatar;

            TextView mTvUserName;

            TextView mTvLevel;

            TextView mActivateStatus;

            InviteUserVo mInviteUserVo;


            public ViewHolder(@NonNull View itemView, int viewType) {
                super(itemView);
                mIvAvatar = itemView.findViewById(R.id.iv_avatar);
                mTvUserName = itemView.findViewById(R.id.tv_user_name);
                mTvLevel = itemView.findViewById(R.id.tv_level);
                mActivateStatus = itemView.findViewById(R.id.tv_activate_status);

                // Calls onItemListener first, which here moves the selection. It then starts
                // InviteDetailActivity through the outer activity's startActivityForResult, so an
                // OK result reaches onActivityResult and reloads the list.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null) {
                            onItemListener.onClick(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                        }
                        Intent intent = new Intent(v.getContext(), InviteDetailActivity.class);
                        intent.putExtra("extra_invite_user", mInviteUserVo);
                        intent.putExtra("extra_device", mDevice);
                        startActivityForResult(intent, InviteDetailActivity.REQUEST_CODE_INVITE_USER_DETAIL);
                    }
                });
            }
        }
    }
}
