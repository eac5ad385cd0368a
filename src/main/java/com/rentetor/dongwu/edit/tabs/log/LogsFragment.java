/*
 * Shows a device's logs in a list and lets the user download, delete or refresh them, acting as
 * the view half of LogsContract. initView reads the device from the fragment arguments, sets up
 * the multi-type list and the pull-to-refresh layout, then constructs the presenter. User actions
 * and lifecycle callbacks call into mPresenter, and results come back through the View methods,
 * which rebuild the list and show progress, snackbars, toasts or the password dialog. The refresh
 * button, the disconnect retry action and a successful login each choose between downloadLogs and
 * downloadLogs17 from the device type and its version string.
 */
package com.rentetor.dongwu.edit.tabs.log;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.utils.BLEClientUtil;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.edit.tabs.log.item.LogDate;
import com.rentetor.dongwu.edit.tabs.log.item.LogDateViewBinder;
import com.rentetor.dongwu.edit.tabs.log.item.LogDetail;
import com.rentetor.dongwu.edit.tabs.log.item.LogDetailViewBinder;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.TimeUtils;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.utils.log.LogEx;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class LogsFragment extends BaseFragment implements LogsContract.View
        , PasswordShower.OnPasswordShowerListener, PasswordShowerSmartBolt.OnPasswordShowerListener {
    /**
     * newInstance stores the device under this Bundle key, and initView reads it back from the
     * same key.
     */
    public static final String EXTRA_DEVICE = "extra_device";
    @BindView(R.id.refresh)
    ImageButton mRefreshView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.progress_text)
    TextView mProgressTextView;

    @BindView(R.id.layout_downloading)
    LinearLayout mDownloadingLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindColor(R.color.color_ff770d)
    int mActionTextColor;
    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;
    @BindColor(R.color.color_ff6666)
    int mMessageErrorColor;
    @BindView(R.id.delete)
    ImageButton mDeleteView;
    @BindView(R.id.cancel)
    TextView mCancelView;
    /**
     * initView installs this layout's handler and then disables the layout.
     */
    @BindView(R.id.audit_PtrFrameLayout)
    PtrClassicFrameLayout auditPtrFrameLayout;
    @BindView(R.id.download_icon)
    ImageView download_icon;
    /**
     * Both snackbars are built on first use and then reused; later calls only show or dismiss
     * them.
     */
    Snackbar mNotConnectBar;
    Snackbar mDisConnectBar;
    public LogsContract.Presenter mPresenter;
    MultiTypeAdapter mAdapter;
    /**
     * Holds LogDate headers and LogDetail rows together as the adapter's data. updateLogs rebuilds
     * it and reports each change to mAdapter.
     */
    List<Object> mItems = new ArrayList<>();
    private BleBaseVo mBleBaseVo;
    private NumberPasswordInputer mNumberPasswordInputer;
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;
    /**
     * Set to true in onStop and onDestroy and to false in onResume; isFinish() returns it.
     */
    private boolean isFinish = false;
    /**
     * These are version thresholds. A parsed version at or below the threshold uses downloadLogs,
     * and a version above it uses downloadLogs17. E8Version applies to Door_Lock3, V8Version to
     * Door_Lock2 and M8Version to Door_Lock1_Nordic.
     */
    private int E8Version = 200415;
    private int V8Version = 240;
    private int M8Version = 500;
    private List<LogDetail> mLogDetails = new ArrayList<>();

    /**
     * Delete and cancel go straight to the presenter. Refresh chooses a download path from the
     * device type, whether the device is in range, and whether a hub is present.
     */
    @OnClick({R.id.delete, R.id.refresh, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                mPresenter.deleteLogs();
                break;
            case R.id.cancel:
                mPresenter.cancelDownload();
                break;
            case R.id.refresh:
                // Any earlier connection snackbar is dismissed before the new attempt starts.
                if (mNotConnectBar != null && mNotConnectBar.isShown()) {
                    mNotConnectBar.dismiss();
                }
                if (mDisConnectBar != null && mDisConnectBar.isShown()) {
                    mDisConnectBar.dismiss();
                }
                // Garage and Door_Lock2_NBIOT devices skip every range check and always use the
                // audit download.
                if (mBleBaseVo.getDevTypeNo() == Constant.Garage || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                    mPresenter.downloadAudit();
                } else if (mBleBaseVo.getDevTypeNo() == Constant.DoorSensor) {//门磁
                    // A DoorSensor can only be reached through a hub, so it needs a hub to be
                    // present and in range.
                    DevSession vDevSession = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                    if (vDevSession.isInRangeWithHub() && vDevSession.isHasHub()) {
                        mPresenter.downloadAudit();
                    } else {
                        //这是门磁类型，没有Hub不能互动
                        showToast(R.string.door_sensor_off_hub);
                    }
                } else {
                    // Other devices download directly when the phone is in range; otherwise they
                    // fall back to the hub.
                    DevSession vDevSession = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
                    if (vDevSession.isInRangeWithPhone()) {
                        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
                            mPresenter.downloadLogs17();
                        } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
                            // The digits after the first five characters are parsed as the
                            // version. For example, a version whose tail is 200500 parses to
                            // 200500, which is above 200415, so downloadLogs17 is chosen. parseInt
                            // throws if that tail is not all digits.
                            if (mBleBaseVo.getCurrVersion().length() > 5) {
                                if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(5)) <= E8Version) {
                                    mPresenter.downloadLogs();
                                } else {
                                    mPresenter.downloadLogs17();
                                }
                            } else {
                                showToast(R.string.error_msg_cmdErrType13);
                            }
                        } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2) {
                            // Characters 1 to 4 are taken and their dots removed. For example,
                            // "V2.40.1" gives "2.40", then 240, which is not above 240, so
                            // downloadLogs is chosen. "V2.41.0" gives 241, so downloadLogs17 is
                            // chosen.
                            if (mBleBaseVo.getCurrVersion().length() > 6) {
                                if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(1, 5).replace(".", "")) <= V8Version) {
                                    mPresenter.downloadLogs();
                                } else {
                                    mPresenter.downloadLogs17();
                                }
                            } else {
                                showToast(R.string.error_msg_cmdErrType13);
                            }
                        } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                            // This uses the same slice as Door_Lock2, compared with 500. For
                            // example, "V5.01.0" gives 501, so downloadLogs17 is chosen.
                            if (mBleBaseVo.getCurrVersion().length() > 6) {
                                if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(1, 5).replace(".", "")) <= M8Version) {
                                    mPresenter.downloadLogs();
                                } else {
                                    mPresenter.downloadLogs17();
                                }
                            } else {
                                showToast(R.string.error_msg_cmdErrType13);
                            }
                        } else {
                            mPresenter.downloadLogs();
                        }
                    } else {
                        // When the phone is out of range, Safelert goes to the audit download
                        // without any hub check. Other devices need a hub present and in range.
                        if (mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
                            mPresenter.downloadAudit();
                        } else if (vDevSession.isInRangeWithHub() && vDevSession.isHasHub()) {
                            mPresenter.downloadAudit();
                        } else {
                            showToast(R.string.device_status_offline);
                        }
                    }
                }
                break;
        }
    }

    /**
     * showNotConnected sets this string id, but it is only read when mNotConnectBar is first
     * built.
     */
    int comtxt;

    public LogsFragment() {
    }

    /**
     * The device is passed as a Parcelable argument so that initView can read it back from
     * getArguments().
     */
    public static LogsFragment newInstance(BleBaseVo devSession) {

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEVICE, devSession);
        LogsFragment fragment = new LogsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView() {
        mNumberPasswordInputer = new NumberPasswordInputer();
        LogEx.i("cys", "-----  1");
        // Every later mBleBaseVo access depends on this read, so it must stay before the code
        // below.
        mBleBaseVo = getArguments().getParcelable(EXTRA_DEVICE);
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {  //nbiot的门锁
            mDeleteView.setVisibility(View.GONE);
        }
        // The smart-bolt inputer exists only for Smart_Bolt devices. Every later use of it is
        // behind the same type check or a null check.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt = new NumberPasswordInputerSmartBolt();
        }
        mAdapter = new MultiTypeAdapter(mItems);
        mAdapter.register(LogDetail.class, new LogDetailViewBinder());
        mAdapter.register(LogDate.class, new LogDateViewBinder());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        auditPtrFrameLayout.disableWhenHorizontalMove(true);
        auditPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts the audit download only when a hub is present or the device is
                // Door_Lock2_NBIOT. Otherwise the refresh is ended at once.
                DevSession mDev = BLEClientUtil.getDevSession(mBleBaseVo);
                if (mDev.isHasHub() || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
                    mPresenter.downloadAudit();
                } else {//没有hub时不下载，直接结束刷新
                    downloadAuditResult();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can only start when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        auditPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        auditPtrFrameLayout.setEnabled(false);
        // The new presenter is not kept here; mPresenter is assigned only through setPresenter.
        new LogsPresenter(this, mBleBaseVo);


        // When the application flag equals "3", ignoring case, a different download icon is used.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")) {
            download_icon.setImageResource(R.drawable.ic_log_downloadb);

        }

    }


    @Override
    public void onDestroyView() {
        // The presenter is told before the fragment's views are torn down.
        mPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_logs;
    }

    @Override
    public void setPresenter(LogsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Null input leaves the list as it is. Otherwise every old item is removed and the list is
     * rebuilt, with a date header before each detail whose position is -1 or 0. For example,
     * positions 0, 1, 0 give header, row, row, header, row. These are reported as inserts of 2 at
     * index 0, 1 at index 2 and 2 at index 3.
     */
    @Override
    public void updateLogs(List<LogDetail> logDetails) {

        if (logDetails == null) {
            return;
        }
        int lastRange = mItems.size();
        mItems.clear();
        mAdapter.notifyItemRangeRemoved(0, lastRange);

        for (int i = 0; i < logDetails.size(); i++) {
            LogDetail logDetail = logDetails.get(i);
            int range = mItems.size();
            if (logDetail.position == -1 || logDetail.position == 0) {
                // The header shows only the day part of the detail's date, which is kept at minute
                // precision.
                mItems.add(new LogDate(TimeUtils.convertTimeString(logDetail.date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd")));
            }
            mItems.add(logDetail);
            // The insert count must match the one or two items just added, or the adapter falls
            // out of step with mItems.
            mAdapter.notifyItemRangeInserted(range, (logDetail.position == -1 || logDetail.position == 0) ? 2 : 1);
        }
    }

    @Override
    public void showNotConnected() {

        // Smart_Bolt devices get their own text asking the user to log in.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            comtxt = R.string.device_status_needlogin_smart;
        } else {
            comtxt = R.string.device_status_needlogin;
        }
        LogEx.d("cys", "-----  1");
        if (mNotConnectBar == null) {
            LogEx.d("cys", "-----  1");
            mNotConnectBar = Snackbar.make(mRecyclerView, comtxt, Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(mActionTextColor)
                    .setAction(R.string.action_login, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogEx.d("cys", "-----  1");
                            showInputDialog();
                        }
                    });

            // Colour and the five-line limit are applied only once, because the bar is reused
            // afterwards.
            changeStyle(mNotConnectBar, mMessageNormalColor);
            ((TextView) mNotConnectBar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);

        }
        mNotConnectBar.show();

    }

    @Override
    public void showDisConnected() {
        // Built once and reused. Retry repeats the version-based choice made by the refresh
        // button, but here every lock type needs a version of more than 5 characters.
        if (mDisConnectBar == null) {
            mDisConnectBar = Snackbar.make(mRecyclerView, R.string.error_refresh_log_fail, Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(mActionTextColor)
                    .setAction(R.string.action_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
                                mPresenter.downloadLogs17();
                            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
                                if (mBleBaseVo.getCurrVersion().length() > 5) {
                                    if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(5)) <= E8Version) {
                                        mPresenter.downloadLogs();
                                    } else {
                                        mPresenter.downloadLogs17();
                                    }
                                } else {
                                    showToast(R.string.error_msg_cmdErrType13);
                                }
                            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2) {
                                if (mBleBaseVo.getCurrVersion().length() > 5) {
                                    if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(1, 5).replace(".", "")) <= V8Version) {
                                        mPresenter.downloadLogs();
                                    } else {
                                        mPresenter.downloadLogs17();
                                    }
                                } else {
                                    showToast(R.string.error_msg_cmdErrType13);
                                }
                            } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
                                if (mBleBaseVo.getCurrVersion().length() > 5) {
                                    if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(1, 5).replace(".", "")) <= M8Version) {
                                        mPresenter.downloadLogs();
                                    } else {
                                        mPresenter.downloadLogs17();
                                    }
                                } else {
                                    showToast(R.string.error_msg_cmdErrType13);
                                }
                            } else {
                                mPresenter.downloadLogs();
                            }
                        }
                    });
            changeStyle(mDisConnectBar, mMessageErrorColor);
        }
        mDisConnectBar.show();
    }

    @Override
    public void showDownloadingView(boolean show) {
        // While a download is running, the downloading panel takes the place of both the refresh
        // button and the list.
        mRefreshView.setVisibility(show ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        mDownloadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDownloadProgress(int progress) {
        // Only values above 100 are changed; for example, 130 becomes 100.
        if (progress >= 100) {
            progress = 100;
        }
        // The animated setProgress overload exists only from API 24 (N) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(progress, true);
        } else {
            mProgressBar.setProgress(progress);
        }
        mProgressTextView.setText(getString(R.string.download_progress, progress));

    }

    @Override
    public void showToast(int stringId) {
        // Calls that arrive after the fragment has detached are dropped.
        if (getContext() == null) return;
        Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showOffline(int id) {
        // The call is passed on to the host only while it is neither finishing nor destroyed, and
        // the host must be a DeviceEditActivity for the cast.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            LogEx.d("cys", "-----  1");
            ((DeviceEditActivity) getActivity()).showOffline(id);
        }
    }

    @Override
    public void downloadAuditResult() {
        // Ends the pull-to-refresh animation. The pull handler also calls this directly when there
        // is no hub.
        auditPtrFrameLayout.refreshComplete();
    }


    @Override
    public void showProgress(boolean show) {


        // Builds a single non-cancelable waiting dialog the first time, then shows or dismisses it
        // only when its current state differs.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.makeWaitingDialog(getActivity());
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

    /**
     * showProgress creates this the first time it is needed and reuses it afterwards.
     */
    AppCompatDialog progressDialog;

    @Override
    public void onDestroy() {
        // mPresenter is null-checked because it is set only through setPresenter.
        isFinish = true;
        if (mPresenter != null) {
            mPresenter.cancelTimer();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The finished flag is reset. Then, while the page is visible, the host's logs flag allows
        // a single audit download per activity, and only for devices with a hub.
        isFinish = false;
        super.onResume();
        if (getUserVisibleHint() && mPresenter != null) {
            DeviceEditActivity logsFragment = (DeviceEditActivity) getActivity();
            DevSession mDev = DevManager.getInstance().FindDevSessionByDevAddr(Long.valueOf(mBleBaseVo.getDevAddr()));
            if (logsFragment != null && !logsFragment.getLogsFragmentBoolean()) {
                // The flag is set before the hub check, so a device without a hub also uses up the
                // one-time refresh.
                logsFragment.setLogsFragmentBoolean(true);
                if (mDev != null && mDev.isHasHub()) {
                    mPresenter.downloadAudit();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mBleBaseVo == null) {
                return;
            }
            DevSession mDev = BLEClientUtil.getDevSession(mBleBaseVo);
            if (mDev.isHasHub()) {
                if (mPresenter == null) return;
                mPresenter.downloadAudit();
            }
        }
    }

    @Override
    public void onStop() {
        // Like onDestroy, this marks the view finished and cancels the presenter's timer.
        isFinish = true;
        mPresenter.cancelTimer();
        super.onStop();
    }

    /**
     * Recolours the snackbar message and adds 5 px plus a 1.1 multiplier to its line spacing.
     */
    private void changeStyle(Snackbar mNotConnectBar, int color) {
        TextView textView = mNotConnectBar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        textView.setLineSpacing(5.0f, 1.1f);
    }

    @Override
    public void showInputDialog() {
        // Any inputer already on screen is hidden first, so only one password dialog is shown at a
        // time.
        if (mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }
        if (mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            // Each inputer is shown with this fragment as its listener.
            mNumberPasswordInputerSmartBolt.show(getFragmentManager(), this);
        } else {
            mNumberPasswordInputer.show(getFragmentManager(), this);
        }
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }


    @Override
    public void onDevLoginSuccess() {
        // A retry snackbar still on screen is dismissed once the login succeeds.
        if (mDisConnectBar != null && mDisConnectBar.isShown()) {
            mDisConnectBar.dismiss();
        }
        // Closes the password dialog that matches the device type.
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.hidden();
        } else {
            mNumberPasswordInputer.hidden();
        }
        // Same choice as the retry action in showDisConnected.
        if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_D8 || mBleBaseVo.getDevTypeNo() == Constant.Door_Lock_Z8) {
            mPresenter.downloadLogs17();
        } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock3) {
            if (mBleBaseVo.getCurrVersion().length() > 5) {
                if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(5)) <= E8Version) {
                    mPresenter.downloadLogs();
                } else {
                    mPresenter.downloadLogs17();
                }
            } else {
                showToast(R.string.error_msg_cmdErrType13);
            }
        } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock2) {
            if (mBleBaseVo.getCurrVersion().length() > 5) {
                if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(1, 5).replace(".", "")) <= V8Version) {
                    mPresenter.downloadLogs();
                } else {
                    mPresenter.downloadLogs17();
                }
            } else {
                showToast(R.string.error_msg_cmdErrType13);
            }
        } else if (mBleBaseVo.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
            if (mBleBaseVo.getCurrVersion().length() > 5) {
                if (Integer.parseInt(mBleBaseVo.getCurrVersion().substring(1, 5).replace(".", "")) <= M8Version) {
                    mPresenter.downloadLogs();
                } else {
                    mPresenter.downloadLogs17();
                }
            } else {
                showToast(R.string.error_msg_cmdErrType13);
            }
        } else {
            mPresenter.downloadLogs();
        }
    }


    @Override
    public void onComplete(char[] chars) {
        // The entered digits are joined into a string and sent as the login password.
        mPresenter.loginDevice(String.valueOf(chars));
    }

    @Override
    public void showErrorMsg(int stringId) {
        if (mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt) {
            mNumberPasswordInputerSmartBolt.clearWords();
            mNumberPasswordInputerSmartBolt.setErrMsg(stringId);
            mNumberPasswordInputerSmartBolt.showVisibility(View.VISIBLE);
        } else {
            mNumberPasswordInputer.clearWords();
            mNumberPasswordInputer.setErrMsg(stringId);
            mNumberPasswordInputer.showVisibility(View.VISIBLE);
        }
    }


}
