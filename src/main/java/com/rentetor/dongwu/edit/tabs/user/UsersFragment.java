/*
 * Shows the users stored for one device inside the device edit screen, and chooses where to load
 * them from. The device comes from the fragment arguments. Its type and its DevSession range
 * checks (hub or phone) choose which presenter call to make: local database, direct download,
 * one-line download or server. The presenter reports back through the UsersContract.View methods.
 * A password dialog handles the device login, and the login user is saved in the "loginUser"
 * SharedPreferences file. UserAdapter reads that value back when a row is tapped. It draws one row
 * per user plus a trailing footer, and it shares mPos, item and mPresenter with the fragment.
 */
package com.rentetor.dongwu.edit.tabs.user;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.db.DBManager;
import com.eh.db.entities.UserInfo;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.vo.BleBaseVo;
import com.eh.vo.ChangeNameVo;
import com.eh.vo.UserVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.edit.tabs.user.details.UserDetailsActivity;
import com.rentetor.dongwu.edit.tabs.user.invite.InviteActivity;
import com.rentetor.dongwu.edit.tabs.user.mine.MyFingerprintActivity;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the view for UsersPresenter and as the listener for both password dialogs, so
 * onComplete handles digits from either dialog.
 */
public class UsersFragment extends BaseFragment implements UsersContract.View, PasswordShower.OnPasswordShowerListener, PasswordShowerSmartBolt.OnPasswordShowerListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    ImageButton mRefreshView;
    /**
     * initView sets this button to GONE as its last step.
     */
    @BindView(R.id.add_user)
    ImageButton addUser;

    /**
     * The same key carries the device parcelable in the fragment arguments and in the intents for
     * the add-user, details and invite screens.
     */
    public static final String EXTRA_DEVICE = "extra_device";
    /**
     * Read in initView. Most methods dereference it with no null check, so the fragment is
     * expected to come from newInstance with a non-null item.
     */
    private BleBaseVo mBleBaseVo;
    private UsersContract.Presenter mPresenter;
    private NumberPasswordInputer mNumberPasswordInputer;
    /**
     * Created only for Smart_Bolt devices. Every method that uses it first checks for Smart_Bolt,
     * so the other inputer is used for every other type.
     */
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;
    /**
     * Created on first use in showProgress and reused for later calls.
     */
    AppCompatDialog progressDialog;
    /**
     * Created in showOffline. Dismissed before a refresh and after a successful login.
     */
    Snackbar mOfflineBar;
    UserAdapter userAdapter;
    /**
     * Layout position of the row whose enable or disable command was sent last.
     * disableOrEnableUser redraws only this row.
     */
    private int mPos;

    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;

    @BindColor(R.color.color_ff770d)
    int mActionTextColor;

    /**
     * The only shown way to hand the device to the fragment: it is parcelled into the arguments
     * under EXTRA_DEVICE.
     */
    public static UsersFragment newInstance(BleBaseVo item) {
        UsersFragment userFragment = new UsersFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEVICE, item);
        userFragment.setArguments(args);
        return userFragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_users;
    }

    /**
     * The add button opens the add-user screen. Refresh picks a reload path from the device type
     * and from where the device is in range.
     */
    @OnClick({R.id.add_user, R.id.refresh})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_user:
                // checkBleOpened returns false right after asking the adapter to turn on, so the
                // user has to tap again once Bluetooth is up.
                if (!checkBleOpened()) return;
                if (mPresenter.isAvailable()) {
                    Intent intent = new Intent(view.getContext(), AddUserD8TypeActivity.class);
                    intent.putExtra(EXTRA_DEVICE, mBleBaseVo);
                    // Sent with request code 0xC9. onActivityResult downloads directly when it
                    // receives a result code of 0xC9.
                    startActivityForResult(intent, 0xC9);
                }
                break;
            case R.id.refresh:

                // Garage devices skip the range checks and refresh from the server.
                if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Garage) {
                    mPresenter.downloadUsersFromServer();
                } else {
                    // The offline snackbar is cleared first so that a new offline notice can
                    // replace it.
                    if (mOfflineBar != null && mOfflineBar.isShown())
                        mOfflineBar.dismiss();

                    if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
                        // FindOrCreate guarantees a session for Smart_Bolt. Other types use
                        // FindDevSessionByDevAddr on the non-Smart_Bolt path.
                        DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                        if (devSession.isInRangeWithHub()) {
                            // Setting isRefresh before the download makes the next updateUserList
                            // push the new list to getSynchronization. That method clears the flag
                            // again.
                            isRefresh = true;
                            mPresenter.downloadUsersOneLine(2);
                        } else if (devSession.isInRangeWithPhone()) {
                            isRefresh = true;
                            mPresenter.downloadUsers(2);
                        } else {
                            showOutOfRange(R.string.device_status_offline);
                        }
                    } else {
                        DevSession devSession1 = null;
                        devSession1 = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                        if (devSession1.isInRangeWithHub()) {
                            // Only these lock types refresh over the hub through
                            // downloadUsersOneLineOther with isRefresh set. For example,
                            // Door_Lock_D8 in hub range takes this path. Any other type in hub
                            // range asks the server and does not sync names afterwards.
                            if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.ProLogic || mBleBaseVo.getDevTypeNo() == com.eh.Constant.ScanLogic ||
                                    mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock2 || mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock3 || mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock_Z8 || mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock || mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock1_Nordic) {
                                isRefresh = true;
                                mPresenter.downloadUsersOneLineOther();
                            } else {
                                mPresenter.downloadUsersFromServer();
                            }
                        } else if (devSession1.isInRangeWithPhone()) {
                            isRefresh = true;
                            mPresenter.downloadUsers(2);
                        } else {
                            showOutOfRange(R.string.device_status_offline);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Returns true only when the host activity is alive and the Bluetooth adapter is already
     * enabled. A disabled adapter gets an enable() request and the method returns false.
     */
    private boolean checkBleOpened() {
        if (getActivity() != null && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            BluetoothManager manager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            if (!adapter.isEnabled()) {
                adapter.enable();
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Fills the list from database rows first, so something shows before any device or server
     * reply. It then creates the presenter and picks the first load path.
     */
    @Override
    protected void initView() {
        mNumberPasswordInputer = new NumberPasswordInputer();
        if (getArguments() != null) {
            mBleBaseVo = getArguments().getParcelable(EXTRA_DEVICE);
        }

        if (mBleBaseVo != null) {
            if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
                mNumberPasswordInputerSmartBolt = new NumberPasswordInputerSmartBolt();
            }
        }
        // Each stored UserInfo becomes a UserVo that keeps only id, role, name and enable state.
        List<UserVo> userList = new ArrayList<>();
        List<UserInfo> list = DBManager.getInstance().queryUserByDevAddr(mBleBaseVo.getDevAddr());
        for (int i = 0; i < list.size(); i++) {
            UserInfo userInfo = list.get(i);
            Log.d("user name", userInfo.getUserName());
            UserVo userVo = new UserVo(userInfo.getuId(), userInfo.getUserRole(), userInfo.getUserName(), userInfo.getEnable());
            userList.add(userVo);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        userAdapter = new UserAdapter(userList);
        // Tapping a row only records its index. setDefSelect then redraws all rows to move the
        // highlight.
        userAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onClick(View view, int position, UserVo userVo) {
                userAdapter.setDefSelect(position);
            }
        });
        mRecyclerView.setAdapter(userAdapter);

        // The presenter is built after the adapter exists, because its callbacks may call
        // updateUserList straight away.
        mPresenter = new UsersPresenter(this, mBleBaseVo);

        DeviceEditActivity deviceEditActivity = (DeviceEditActivity) getActivity();
        if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
            // The Smart_Bolt first load runs once per DeviceEditActivity. The flag is set before
            // loading, so a fragment recreated in the same activity keeps the database list.
            if (deviceEditActivity != null && !deviceEditActivity.getUserFragmentBoolean()) {
                deviceEditActivity.setUserFragmentBoolean(true);
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                // Remote hub sessions with remote unlock load nothing here
                if (!devSession.isInRangeWithHub() || !devSession.isHasBuyRemoteUnlock()) {
                    // Phone range means a direct download. Anything else falls back to the server.
                    if (devSession.isInRangeWithPhone()) {
                        mPresenter.downloadUsers(2);
                    } else {
                        mPresenter.downloadUsersFromServer();
                    }
                }
            }
        } else {
            // A D8 lock in hub range only reloads database rows. Out of both ranges nothing is
            // loaded, and the list from the database query stays.
            if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock_D8) {
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                if (devSession.isInRangeWithHub()) {
                    mPresenter.loadUsersFromDb();
                } else if (devSession.isInRangeWithPhone()) {
                    mPresenter.downloadUsers(2);
                }
            } else {
                DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                // Other types: hub range asks the server, phone range downloads directly, and
                // neither leaves the database rows.
                if (devSession.isInRangeWithHub()) {
                    mPresenter.downloadUsersFromServer();
                } else if (devSession.isInRangeWithPhone()) {
                    mPresenter.downloadUsers(2);
                }
            }
        }
        addUser.setVisibility(View.GONE);

    }

    @Override
    public void showProgress(boolean show) {
        if (getActivity() == null || getActivity().isFinishing()
                || getActivity().isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(getContext());
            progressDialog.setCancelable(false);
        }

        if (show) {
            if (!progressDialog.isShowing()) progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(int msgId) {
        // Skipped when the fragment is detached, since there is no context for the toast.
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reused buffer that is rebuilt from the current list on each sync.
     */
    private List<ChangeNameVo> mChangeNameVo = new ArrayList<>();
    /**
     * Either flag makes the next non-null list be sent for synchronization. Only isRefresh is
     * reset after the send.
     */
    private boolean isRefresh = false, isDeleteUser = false;
    /**
     * Set true when a row is tapped and cleared in onActivityResult. While it is true,
     * onBindViewHolder leaves the enable and disable button backgrounds untouched.
     */
    private boolean item = false;
    @Override
    public void updateUserList(List<UserVo> userList) {
        if (userList == null) {
            userAdapter.setmData(null);
            userAdapter.notifyDataSetChanged();
        } else {
            userAdapter.setmData(userList);
            userAdapter.notifyDataSetChanged();
            if (isRefresh || isDeleteUser) {
                mChangeNameVo.clear();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                String addTime = df.format(new Date(System.currentTimeMillis()));
                String devAddr = mBleBaseVo.getDevAddr();
                int devType = mBleBaseVo.getDevTypeNo();
                // Example: three users give three ChangeNameVo entries that share one addTime,
                // devAddr and devType and differ in id, role and name.
                for (int i = 0; i < userList.size(); i++) {
                    ChangeNameVo changeNameVo = new ChangeNameVo();
                    changeNameVo.setUserId(userList.get(i).getUserId());
                    changeNameVo.setUserRole(userList.get(i).getUserRole());
                    changeNameVo.setUserName(userList.get(i).getUserName());
                    changeNameVo.setAddTime(addTime);
                    changeNameVo.setDevAddr(devAddr);
                    changeNameVo.setDevType(devType);
                    mChangeNameVo.add(changeNameVo);
                }
                Log.d("changename", mChangeNameVo.toString());
                mPresenter.getSynchronization(mChangeNameVo);
                isRefresh = false;
            }
        }
    }

    @Override
    public void showOffline(int msgId) {
        LogEx.d("UserFragment", "----   ");
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d("UserFragment", "----   ");
                mOfflineBar = Snackbar.make(mRecyclerView, msgId, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(mActionTextColor)
                        .setAction(R.string.action_login, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showInputDialog();
                            }
                        });
                // Only the message text is recoloured. The action colour was already set on the
                // builder.
                changeStyle(mOfflineBar, mMessageNormalColor);
                ((TextView) mOfflineBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);

                LogEx.d("UserFragment", "----   ");
                mOfflineBar.show();
            }
        });

    }

    private void changeStyle(Snackbar snackBar, int color){
        TextView tv = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(color);
        tv.setLineSpacing(5, 1.1f);
    }

    @Override
    public void onDevLoginSuccess(int loginUser) {
        //save login user
        SharedPreferences preferences = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("loginUser", loginUser);
        editor.apply();

        if (mOfflineBar != null && mOfflineBar.isShown()) {
            mOfflineBar.dismiss();
        }
        // Hides whichever dialog matches the device type, mirroring the choice made in
        // showInputDialog.
        if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.hidden();
        } else {
            mNumberPasswordInputer.hidden();
        }

        // Smart_Bolt reloads over the hub only when remote unlock was bought, otherwise directly
        // when near the phone, and otherwise from the server. Other types reload only when the
        // phone is in range.
        if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
            DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
            if (devSession.isInRangeWithHub() && devSession.isHasBuyRemoteUnlock()) {
                mPresenter.downloadUsersOneLine(2);
            } else if (devSession.isInRangeWithPhone()) {
                mPresenter.downloadUsers(2);
            } else {
                mPresenter.downloadUsersFromServer();
            }
        } else {
            DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
            if (devSession.isInRangeWithPhone()) {
                mPresenter.downloadUsers(2);
            }
        }
    }

    @Override
    public void setPresenter(UsersContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Test", "onActivityResult: " + requestCode);
        item = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0xAA) {
                if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Garage) {
                    mPresenter.downloadUsersFromServer();
                } else {
                    mPresenter.loadUsersFromDb();
                }
            }
        } else if (resultCode == 0xC9) {
            mPresenter.downloadUsers(2);
        } else if (requestCode == 0xAA) {
            mPresenter.loadUsersFromDb();
            if (resultCode == 0x191) {
                showInputDialog();
            }
        }
    }

    @Override
    public void onComplete(char[] password) {
        mPresenter.loginDevice(String.valueOf(password));
    }

    @Override
    public void showInputDialog() {

        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }

        if (mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }

        if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.show(getFragmentManager(), this);
        } else {
            mNumberPasswordInputer.show(getFragmentManager(), this);
        }
    }

    @Override
    public void showOutOfRange(int msgId) {
        DeviceEditActivity deviceEditActivity = (DeviceEditActivity) getActivity();
        if (deviceEditActivity != null) {
            deviceEditActivity.showOffline(msgId);
        }
    }

    @Override
    public void showErrorMsg(int msgId) {
        if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.clearWords();
            mNumberPasswordInputerSmartBolt.setErrMsg(msgId);
            mNumberPasswordInputerSmartBolt.showVisibility(View.VISIBLE);
        } else {
            mNumberPasswordInputer.clearWords();
            mNumberPasswordInputer.setErrMsg(msgId);
            mNumberPasswordInputer.showVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disableOrEnableUser() {
        // Redraws only the toggled row, whose index was saved in mPos by the button handlers.
        userAdapter.notifyItemChanged(mPos);
    }

    /**
     * Shows one row per user and then a footer row at index size. The footer opens the invite
     * screen.
     */
    private class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
        private final int TYPE_NORMAL = 0;
        private final int TYPE_FOOT = 1;
        private List<UserVo> mData;
        private OnItemListener onItemListener;
        /**
         * -1 means no row has been tapped yet, so the first row is highlighted.
         */
        private int defItem = -1;

        UserAdapter(List<UserVo> data) {
            super();
            mData = data;
        }

        @Override
        public int getItemViewType(int position) {
            if (mData != null) {
                if (position == mData.size()) return TYPE_FOOT;
            } else {
                return TYPE_FOOT;
            }
            return TYPE_NORMAL;
        }

        public void setOnItemListener(OnItemListener listener) {
            this.onItemListener = listener;
        }

        public void setDefSelect(int i) {
            this.defItem = i;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // When getIsLiberty equals "3" ignoring case, alternate avatar and add icons replace
            // the layout defaults.
            View v;
            if (i == TYPE_NORMAL) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_door_user, viewGroup, false);
                if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                    ImageView ivAvatar = v.findViewById(R.id.iv_avatar);
                    ivAvatar.setImageResource(R.drawable.avatar_selectorb);
                }
            } else {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_door_add_user, viewGroup, false);
                if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
                    TextView tv = v.findViewById(R.id.tv);
                    Drawable dw = MyApplication.getContext().getResources().getDrawable(R.drawable.ic_add_orangeb);
                    tv.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
                }
            }
            return new ViewHolder(v, i);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The footer has no data to bind.
            if (type == TYPE_FOOT) {
                return;
            }
            // Holders are recycled, so the toggle is hidden first. Only D8 rows whose user id is
            // not 2 show it again.
            holder.disable_or_enable_user_layout.setVisibility(View.GONE);
            // With no tap yet, only row 0 is highlighted. After a tap, only row defItem is.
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

            holder.mTvUserName.setText(mData.get(position).getUserName());
            // For ScanLogic and ProLogic the role number sets the label: 1 or less is
            // administrator, 2 is user, 3 or more is visitor. For example, role 0 shows
            // administrator. Other types use the name the UserVo gives.
            if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.ScanLogic || mBleBaseVo.getDevTypeNo() == com.eh.Constant.ProLogic) {
                if (mData.get(position).getUserRole() <= 1) {
                    holder.mTvLevel.setText(getString(R.string.role_administrator));

                } else if (mData.get(position).getUserRole() == 2) {
                    holder.mTvLevel.setText(getString(R.string.user));
                } else if (mData.get(position).getUserRole() >= 3) {
                    holder.mTvLevel.setText(getString(R.string.role_visitor));
                }
            } else {
                holder.mTvLevel.setText(mData.get(position).getRoleName());
            }
            // Kept on the holder so that the row click can put them in the details intent.
            holder.userId = mData.get(position).getUserId();
            holder.roleId = mData.get(position).getUserRole();
            if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock_D8) {
                if (mData.get(position).getUserId() != 2) {
                    holder.disable_or_enable_user_layout.setVisibility(View.VISIBLE);
                    if (!item) {
                        // An enable value of 2 shows the disable side selected. Any other value
                        // shows the enable side selected.
                        if (mData.get(position).getEnable() == 2) {
                            holder.btn_enable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_left));
                            holder.btn_disable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_right_select));
                        } else {
                            holder.btn_enable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_left_select));
                            holder.btn_disable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_right));
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (mData == null) return 1;
            return mData.size() + 1;
        }

        public List<UserVo> getmData() {
            return mData;
        }

        public void setmData(List<UserVo> mData) {
            this.mData = mData;
        }

        /**
         * The row fields are looked up only for TYPE_NORMAL, so footer holders keep them null.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvAvatar;
            TextView mTvUserName;
            TextView mTvLevel;
            LinearLayout disable_or_enable_user_layout;
            Button btn_enable_user;
            Button btn_disable_user;
            int userId;
            int roleId;

            public ViewHolder(@NonNull View itemView, final int viewType) {
                super(itemView);
                if (viewType == TYPE_NORMAL) {
                    mIvAvatar = itemView.findViewById(R.id.iv_avatar);
                    mTvUserName = itemView.findViewById(R.id.tv_user_name);
                    mTvLevel = itemView.findViewById(R.id.tv_level);
                    disable_or_enable_user_layout = itemView.findViewById(R.id.disable_or_enable_user_layout);
                    btn_enable_user = itemView.findViewById(R.id.btn_enable_user);
                    btn_disable_user = itemView.findViewById(R.id.btn_disable_user);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row whose name matches the "me" string opens
                            // MyFingerprintActivity. Other rows update the highlight first, then
                            // may open details.
                            if (getString(R.string.me).equals(mTvUserName.getText())) {
                                startActivity(new Intent(v.getContext(), MyFingerprintActivity.class));
                            } else {
                                if (onItemListener != null) {
                                    item = true;
                                    onItemListener.onClick(v, getLayoutPosition(), mData.get(getLayoutPosition()));
                                }

                                // For this type a tap only moves the highlight.
                                if(mBleBaseVo.getDevTypeNo() == com.eh.Constant.Door_Lock2_NBIOT){
                                    return;
                                }

                                if (mBleBaseVo.getDevTypeNo() != com.eh.Constant.Garage) {
                                    if (!mPresenter.isAvailable()) return;
                                }
                                // Falls back to 2 when no login has been saved.
                                int loginUser = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE).getInt("loginUser", 2);

                                if (mBleBaseVo.getDevTypeNo() == com.eh.Constant.Smart_Bolt) {
                                    // A device role above 1 never opens details on Smart_Bolt.
                                    if (Integer.valueOf(mBleBaseVo.getRoleType()) > 1) {
                                        return;
                                    }
                                    // Only an administrator login may open other users' details
                                    if (mData.size() > loginUser - 2) {
                                        if (loginUser >= 2) {
                                            if (mData.get(loginUser - 2).getUserRole() != 1) {
                                                return;
                                            }
                                        }

                                    }
                                }
                                Intent intent = new Intent(v.getContext(), UserDetailsActivity.class);
                                intent.putExtra("user_name", mTvUserName.getText());
                                intent.putExtra("user_id", userId);
                                intent.putExtra("user_role", roleId);
                                intent.putExtra(EXTRA_DEVICE, mBleBaseVo);
                                intent.putExtra("login_user", loginUser);
                                // Request code 0xAA is the one onActivityResult handles for the
                                // details screen.
                                startActivityForResult(intent, 0xAA);
                            }
                        }
                    });

                    // Sends 0x45 over the hub when in hub range, otherwise directly when near the
                    // phone. It saves mPos for the redraw and repaints the buttons at once, before
                    // any reply.
                    btn_enable_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mPresenter.isAvailable()) return;
                            DevSession devSession = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                            if (devSession.isInRangeWithHub()) {
                                mPos = getLayoutPosition();
                                mPresenter.disableOrEnableUserOneLine(0x45, mData.get(mPos).getUserId());
                                btn_enable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_left_select));
                                btn_disable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_right));
                            } else if (devSession.isInRangeWithPhone()) {
                                mPos = getLayoutPosition();
                                mPresenter.disableOrEnableUser(0x45, mData.get(mPos).getUserId());
                                btn_enable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_left_select));
                                btn_disable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_right));
                            } else {
                                showOutOfRange(R.string.device_status_offline);
                            }
                        }
                    });

                    // Mirrors the enable handler with 0x50 and the opposite button backgrounds.
                    btn_disable_user.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!mPresenter.isAvailable()) return;
                            DevSession devSession = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                            if (devSession.isInRangeWithHub()) {
                                mPos = getLayoutPosition();
                                mPresenter.disableOrEnableUserOneLine(0x50, mData.get(mPos).getUserId());
                                btn_enable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_left));
                                btn_disable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_right_select));
                            } else if (devSession.isInRangeWithPhone()) {
                                mPos = getLayoutPosition();
                                mPresenter.disableOrEnableUser(0x50, mData.get(mPos).getUserId());
                                btn_enable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_left));
                                btn_disable_user.setBackground(getResources().getDrawable(R.drawable.switch_button_right_select));
                            } else {
                                showOutOfRange(R.string.device_status_offline);
                            }
                        }
                    });

                } else if (viewType == TYPE_FOOT) {
                    // The footer is hidden when the device role is above 1.
                    if (Integer.valueOf(mBleBaseVo.getRoleType()) > 1) {
                        itemView.setVisibility(View.GONE);
                    }

                    // Opens the invite screen without a request code, so onActivityResult receives
                    // no result from it.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), InviteActivity.class);
                            intent.putExtra(EXTRA_DEVICE, mBleBaseVo);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Callback a row uses to report a tap with its layout position and its UserVo.
     */
    public interface OnItemListener {
        void onClick(View view, int position, UserVo item);
    }
}
