/*
 * Lets the user pick how long a one-time password stays valid, then hands the chosen end time to
 * the host activity. A 0–100 seek bar snaps to six stops: one to five hours from now, or a custom
 * end time chosen in a date-time picker. A checkbox, shown only for two door lock types, supplies
 * the isFixed flag. setmDevice and setmIsHubOnLine must be called before initView runs, because
 * initView reads them to decide which rows appear. The host must implement
 * OnCreatePasswordBtnClickListener, which onAttach enforces.
 */
package com.rentetor.dongwu.unlock.keyboard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.eh.Constant;
import com.eh.devcomm.DevManager;
import com.eh.devcomm.DevSession;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.widget.ConfirmDialog;
import com.lanretor.tools.toast.SXLToast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateOtcPasswordFragment extends BaseFragment {

    /**
     * Stop positions on the seek bar, 20 apart. onProgressChanged and setUserLevel switch on these
     * exact values.
     */
    public static final int ONEHOUR = 0;

    public static final int TWOHOUR = 20;

    public static final int THREEHOUR = 40;

    public static final int FOURHOUR = 60;

    public static final int FIVEHOUR = 80;

    /**
     * The last stop switches to a custom end time taken from the picker.
     */
    public static final int SETTIME = 100;

    @BindView(R.id.tv_one_hour)
    TextView mTvOneHour;

    @BindView(R.id.tv_two_hour)
    TextView mTvTwoHour;

    @BindView(R.id.tv_three_hour)
    TextView mTvThreeHour;

    @BindView(R.id.tv_four_hour)
    TextView mTvFourHour;

    @BindView(R.id.tv_five_hour)
    TextView mTvFiveHour;

    @BindView(R.id.tv_set_time)
    TextView mTvSetTime;

    @BindView(R.id.set_otc_time_seekbar)
    SeekBar mOTCSeekbar;

    @BindView(R.id.tvSetTimeResult)
    TextView mTvSetTimeResult;

    @BindView(R.id.checkbox)
    CheckBox mCheckbox;

    /**
     * A RelativeLayout holding the checkbox row. It is shown only for Door_Lock and
     * Door_Lock1_Nordic devices.
     */
    @BindView(R.id.linearlayout_owner)
    RelativeLayout mRelativeLayout;

    @BindView(R.id.tv_set_time_btn)
    TextView mTvSetTimeBtn;

    /**
     * The custom time row. It is hidden unless the hub is online and the device session reports
     * being in range of it.
     */
    @BindView(R.id.linearlayout_time)
    LinearLayout mlinearlayoutTime;

    /**
     * Assigned in onAttach from the host context.
     */
    public OnCreatePasswordBtnClickListener mListener;

    private BleBaseVo mDevice;

    /**
     * Defaults to false, so the time row is hidden unless this is set to true before initView.
     */
    private boolean mIsHubOnLine = false;

    public void setmIsHubOnLine(boolean mIsHubOnLine) {
        this.mIsHubOnLine = mIsHubOnLine;
    }

    /**
     * Hours added to the current time when the password is created. 0 means a custom end time. It
     * starts at 1 to match the first stop.
     */
    private int hour = 1;

    /**
     * Mirrors the checkbox and is passed as isFixed. It stays false when no device is set, because
     * the checkbox listener is never attached then.
     */
    private boolean mIsChecked = false;

    /**
     * Created in initView. The set-time button and selecting the SETTIME stop both open it.
     */
    private TimePickerView pv_endTime;

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_create_keyboard_password;
    }

    @Override
    protected void initView() {
        mOTCSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mOTCSeekbar.setProgress(0);

        // When getIsLiberty returns "3", compared case-insensitively, the thumb is tinted
        // colorPrimary whether or not it is checked.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            int [][]states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}};
            int []colors = new int[]{getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary)};
            ColorStateList colorStateList = new ColorStateList(states,colors);
            mOTCSeekbar.setThumbTintList(colorStateList);
        }

        // Button text and wheel labels are Chinese only when the default language is "zh"; any
        // other language gets English.
        final boolean isZh = Locale.getDefault().getLanguage().equals("zh");
        pv_endTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                // Uses the same pattern that onClick parses, so the text shown here is exactly
                // what gets validated on create.
                SimpleDateFormat sdfShow = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mTvSetTimeResult.setText(sdfShow.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(isZh ? "取消" : "Cancel")
                .setSubmitText(isZh ? "确定" : "Confirm")
                .setOutSideCancelable(false)
                .setSubmitColor(getResources().getColor(R.color.color_ff770d))
                .setCancelColor(getResources().getColor(R.color.color_ff770d))
                .isCyclic(false).setContentSize(15)
                .isCenterLabel(true)
                .setLabel(isZh ? "年" : "yy", isZh ? "月" : "mm", isZh ? "日" : "dd", isZh ? "时" : "hh", isZh ? "分" : "mm", isZh ? "秒" : "ss")
                .build();

        mTvSetTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking isShowing avoids opening the picker a second time over itself.
                if (!pv_endTime.isShowing())
                    pv_endTime.show();
            }
        });

        // Without a device, the time row and checkbox row keep their layout defaults and the
        // checkbox listener is not attached.
        if(mDevice == null){
            return;
        }
        DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));

        // Both conditions must hold to keep the custom time row: the hub flag must be true and the
        // session must report being in range.
        if (!mIsHubOnLine || !devSession.isInRangeWithHub()) {
            mlinearlayoutTime.setVisibility(View.GONE);
        }

        if ((mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic)
                ){
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.GONE);
        }

        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
            }
        });
    }
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True while a snap animation runs, so a touch release during the animation does not start
        // a second one.
        private boolean isMoveing = false;

        public void onStartTrackingTouch(SeekBar arg0) {
        }

        public void onStopTrackingTouch(final SeekBar arg0) {
            int curProgress = arg0.getProgress();
            if (isMoveing) {
                return;
            }
            // Boundaries sit halfway between stops. For example, releasing at 37 falls in (30, 50]
            // and animates to THREEHOUR, which is 40.
            if (curProgress <= 10) {    // snap to the nearest time step
                smoothProgress(arg0, curProgress, ONEHOUR);
            } else if (curProgress > 10 && curProgress <= 30) {
                smoothProgress(arg0, curProgress, TWOHOUR);
            } else if (curProgress > 30 && curProgress <= 50) {
                smoothProgress(arg0, curProgress, THREEHOUR);
            } else if (curProgress > 50 && curProgress <= 70) {
                smoothProgress(arg0, curProgress, FOURHOUR);
            } else if (curProgress > 70 && curProgress <= 90) {
                smoothProgress(arg0, curProgress, FIVEHOUR);
            } else if (curProgress > 90 && curProgress <= 100) {
                smoothProgress(arg0, curProgress, SETTIME);
            }
        }

        // Only exact stop values do anything. Intermediate values during a drag or an animation
        // fall to default, so the selection changes only when the bar lands on a stop.
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

            switch (arg1) {
                case 0:
                    mTvOneHour.setSelected(true);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(ONEHOUR);
                    break;
                case 20:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(true);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(TWOHOUR);
                    break;
                case 40:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(true);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(THREEHOUR);
                    break;
                case 60:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(true);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(FOURHOUR);
                    break;
                case 80:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(true);
                    mTvSetTime.setSelected(false);
                    setUserLevel(FIVEHOUR);
                    break;
                case 100:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(true);
                    setUserLevel(SETTIME);
                    break;
                default:
                    break;
            }
        }


        // Animates from the release point to the stop. From onStopTrackingTouch the distance is at
        // most 10 (for example 37 to 40 is 3), so the 100 ms duration applies.
        private void smoothProgress(final SeekBar seekBar, int progressStart, final int progressEnd) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(progressStart, progressEnd);
            if (Math.abs(progressStart - progressEnd) < 13) {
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
                    // Each animation frame sets the progress. The final frame equals the stop,
                    // which fires onProgressChanged and updates the selection.
                    seekBar.setProgress((Integer) animation.getAnimatedValue());
                }
            });

            valueAnimator.start();
        }

    };

    /**
     * Maps a stop position to an hour count and to the visibility of the custom time controls. The
     * SETTIME stop also opens the picker.
     */
    public void setUserLevel(int ll) {
        switch (ll) {
            case 0:

                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                //默认选中第一个时间档位
                mOTCSeekbar.setProgress(0);
                hour = 1;
                break;
            case 20:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(20);
                hour = 2;
                break;
            case 40:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(40);
                hour = 3;
                break;
            case 60:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(60);
                hour = 4;
                break;
            case 80:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(80);
                hour = 5;
                break;
            case 100:

                mTvSetTimeResult.setVisibility(View.VISIBLE);
                mTvSetTimeBtn.setVisibility(View.VISIBLE);
                mOTCSeekbar.setProgress(100);
                // Zero switches onClick to parsing the picker's result text instead of adding
                // hours.
                hour = 0;
                if (!pv_endTime.isShowing())
                    pv_endTime.show();
                break;
        }
    }

    @OnClick({R.id.btn_create_password, R.id.iv_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_password:
                String resultTime = "";
                //自定义时间
                if (hour == 0) {
                    // If the text does not parse, an error toast is shown, and the listener is not
                    // called.
                    resultTime = mTvSetTimeResult.getText().toString();
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        Date endTime = format.parse(resultTime);
                        long setTime = 0;
                        Calendar c2 = Calendar.getInstance();
                        c2.setTime(endTime);
                        // The parsed time has no seconds, so an end time in the current minute
                        // gives a negative difference and is rejected.
                        setTime = c2.getTimeInMillis() - System.currentTimeMillis();
                        if (setTime <= 0) {
                            SXLToast.ShowRectangleToast(getActivity(), R.string.error_msg_otc, 0);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        SXLToast.ShowRectangleToast(getActivity(), R.string.error_msg_otc, 0);
                        return;
                    }
                    //默认时间
                } else if (hour > 0) {
                    Date date = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.HOUR_OF_DAY, hour);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    resultTime = format.format(calendar.getTime());
                }
                // Sends the end time string and the checkbox state to the host; mListener is set
                // once onAttach has run.
                mListener.onCreateBtnClick(resultTime, mIsChecked);
                break;
            case R.id.iv_help:
                // Shows an explanatory dialog whose positive callback does nothing more.
                new ConfirmDialog(
                        getActivity(),
                        getActivity().getString(R.string.tips),
                        getActivity().getString(R.string.otc_vistor_msg),
                        getActivity().getString(R.string.confirm))
                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onPositive() {
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * 创建密码点击监听事件
     */
    interface OnCreatePasswordBtnClickListener {
        /**
         * passwordTime is an end time formatted "yyyy-MM-dd HH:mm"; isFixed is the checkbox state.
         */
        void onCreateBtnClick(String passwordTime, boolean isFixed);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than at the first create click if the host does not
        // implement the listener.
        if (!(context instanceof OnCreatePasswordBtnClickListener))
            throw new RuntimeException(context.toString() + " must implement OnCreatePasswordBtnClickListener");
        else mListener = (OnCreatePasswordBtnClickListener) context;
    }

    public BleBaseVo getmDevice() {
        return mDevice;
    }

    /**
     * Must be set before initView, which reads the device to choose which rows to show.
     */
    public void setmDevice(BleBaseVo mDevice) {
        this.mDevice = mDevice;
    }
}
