/*
 * Shows the form for creating a time-limited (OTC) password and turns the user's choice into an
 * end-time string for the host activity. A stepped SeekBar picks 1–5 hours or a custom end time.
 * Releasing the bar animates it to the nearest step, and `onProgressChanged` then calls
 * `setUserLevel`, which sets `hour` and the custom-time controls. A wheel time picker fills the
 * custom end time. On create, `onClick` works out "yyyy-MM-dd HH:mm" from `hour` or from the
 * picked text and passes it, with the checkbox state, to the listener taken in `onAttach`.
 * `setmDevice` and `setmIsHubOnLine` must be called before `initView` runs, because it reads both.
 */
package com.rentetor.dongwu.unlock.otc;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateOtcPasswordFragment extends BaseFragment {
    /**
     * Read only once, in `initView`, so a later call to `setmIsHubOnLine` does not change the
     * layout.
     */
    private boolean mIsHubOnLine = false;
    /**
     * These constants are both the SeekBar progress stops, 20 apart from 0 to 100, and the level
     * codes that `setUserLevel` accepts.
     */
    public static final int ONEHOUR = 0;
    public static final int TWOHOUR = 20;
    public static final int THREEHOUR = 40;
    public static final int FOURHOUR = 60;
    public static final int FIVEHOUR = 80;
    public static final int SETTIME = 100;
    /**
     * Hours to add to the current time, from 1 to 5. 0 means the custom end time in
     * `mTvSetTimeResult` is used instead.
     */
    private int hour = 1;
    /**
     * Mirrors the checkbox and is sent as `isLimitTime`. It stays false if `initView` returns
     * early, because the checkbox listener is then never set.
     */
    private boolean mIsChecked = false;
    @BindView(R.id.checkbox)
    CheckBox mCheckbox;
    /**
     * 只在门锁设备上显示，由mDevice的类型决定
     */
    @BindView(R.id.linearlayout_owner)
    RelativeLayout mRelativeLayout;

    public void setmIsHubOnLine(boolean isHubOnLine) {
        this.mIsHubOnLine = isHubOnLine;
    }


    /**
     * Implemented by the host `Context`. `time` is "yyyy-MM-dd HH:mm", or "" if `hour` were ever
     * negative.
     */
    interface OnCreatePasswordBtnClickListener {
        void onCreateBtnClick(String time, boolean isLimitTime);
    }

    @BindView(R.id.set_otc_time_seekbar)
    SeekBar mOTCSeekbar;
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
    @BindView(R.id.tvSetTimeResult)
    TextView mTvSetTimeResult;
    @BindView(R.id.tv_set_time_btn)
    TextView mTvSetTimeBtn;
    @BindView(R.id.linearlayout_time)
    LinearLayout mlinearlayoutTime;


    /**
     * Built once in `initView`. It is shown both by the set-time button and when the bar reaches
     * `SETTIME`.
     */
    private TimePickerView pv_endTime;
    private OnCreatePasswordBtnClickListener mListener;
    private BleBaseVo mDevice;

    @Override
    protected int fetchLayoutId() {
        return R.layout.fragment_create_otc_password;
    }

    @Override
    protected void initView() {
        mOTCSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Selecting the one-hour step here matches the starting value of `hour` (1).
        mOTCSeekbar.setProgress(0);
        // Only when this call returns "3" does the thumb get a tint, and it is the same primary
        // colour for both the checked and unchecked states.
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };
            int[] colors = new int[]{
                    getResources().getColor(R.color.colorPrimary),
                    getResources().getColor(R.color.colorPrimary)

            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            mOTCSeekbar.setThumbTintList(colorStateList);

        }


        //初始化时间选择器
        final boolean isZh = Locale.getDefault().getLanguage().equals("zh");
        // The picker writes its result using the same pattern that the create button parses later,
        // so the two formats must stay identical.
        pv_endTime = new TimePickerView.Builder(this.getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String endStr = format.format(date);
                mTvSetTimeResult.setText(endStr);
            }
        })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(isZh ? "取消" : "Cancel")//取消按钮文字
                .setSubmitText(isZh ? "确定" : "Confirm")//确认按钮文字
                .setOutSideCancelable(false)
                .setSubmitColor(getResources().getColor(R.color.color_ff770d))
                .setCancelColor(getResources().getColor(R.color.color_ff770d))
                .isCyclic(false)//是否循环滚动
                .setContentSize(15)
                .isCenterLabel(true)
                .setLabel(
                        isZh ? "年" : "yy",
                        isZh ? "月" : "mm",
                        isZh ? "日" : "dd",
                        isZh ? "时" : "hh",
                        isZh ? "分" : "mm",
                        isZh ? "秒" : "ss")
                .build();

        // Lets the user reopen the picker after the bar is already on `SETTIME`, where moving the
        // bar would not fire again.
        mTvSetTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pv_endTime.isShowing()) {
                    pv_endTime.show();
                }
            }
        });

        // Without a device, the hub/range check, the owner row and the checkbox listener are all
        // skipped.
        if (mDevice == null) {
            return;
        }
        DevSession devSession = DevManager.getInstance().FindOrCreateDevSessionByDevAddr(Long.valueOf(mDevice.getDevAddr()));
        // The time row stays visible only when the hub is online and the device session reports it
        // is within hub range.
        if (!(mIsHubOnLine && devSession.isInRangeWithHub()))//网关不在线或不在网关范围内时隐藏
        {
            mlinearlayoutTime.setVisibility(View.GONE);
        }
        if (mDevice.getDevTypeNo() == Constant.Door_Lock || mDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.GONE);
        }
        // Only the latest checked state is kept. It is read when the create button is pressed.
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsChecked = b;
            }
        });
    }

    /**
     * Maps bar positions to levels and snaps a released bar to the nearest stop.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True while a snap animation runs, so a new release during the animation does not start a
        // second one.
        private boolean isMoveing = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only exact stop values match a case. The in-between values produced during a snap
            // animation fall to default and do nothing until the final value lands.
            switch (progress) {
                case ONEHOUR:
                    mTvOneHour.setSelected(true);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(ONEHOUR);
                    break;
                case TWOHOUR:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(true);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(TWOHOUR);
                    break;
                case THREEHOUR:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(true);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(THREEHOUR);
                    break;
                case FOURHOUR:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(true);
                    mTvFiveHour.setSelected(false);
                    mTvSetTime.setSelected(false);
                    setUserLevel(FOURHOUR);
                    break;
                case FIVEHOUR:
                    mTvOneHour.setSelected(false);
                    mTvTwoHour.setSelected(false);
                    mTvThreeHour.setSelected(false);
                    mTvFourHour.setSelected(false);
                    mTvFiveHour.setSelected(true);
                    mTvSetTime.setSelected(false);
                    setUserLevel(FIVEHOUR);
                    break;
                case SETTIME:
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

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            int progress = seekBar.getProgress();
            // Ignores a release that happens while a snap animation is still running.
            if (isMoveing) {
                return;
            }

            // Each stop owns the band around it. For example, releasing at 27 falls in (10, 30],
            // animates to 20, and the final `onProgressChanged(20)` sets `hour` to 2.
            if (progress <= 10) {
                smoothProgress(seekBar, progress, 0);
            } else if (progress > 10 && progress <= 30) {
                smoothProgress(seekBar, progress, 20);

            } else if (progress > 30 && progress <= 50) {
                smoothProgress(seekBar, progress, 40);

            } else if (progress > 50 && progress <= 70) {
                smoothProgress(seekBar, progress, 60);

            } else if (progress > 70 && progress <= 90) {
                smoothProgress(seekBar, progress, 80);

            } else if (progress > 90 && progress <= 100) {
                smoothProgress(seekBar, progress, 100);
            }

        }

        //用动画把seekbar滑到最近的档位
        private void smoothProgress(final SeekBar seekBar, int progress, int toProgress) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(progress, toProgress);
            // Short hops, such as 27→20 (distance 7), get a 100 ms animation. Longer ones keep the
            // animator's default duration.
            if (Math.abs(progress - toProgress) < 13) {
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
                    // Each animated value goes through `setProgress`, which fires
                    // `onProgressChanged` again. That is how the final stop reaches
                    // `setUserLevel`.
                    seekBar.setProgress((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }

    };

    /**
     * Moves the bar to the stop for `level`, records `hour`, and shows the custom-time text and
     * button only for `SETTIME`. Values other than the six constants change nothing.
     */
    public void setUserLevel(int level) {
        switch (level) {
            case ONEHOUR:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(0);
                hour = 1;
                break;
            case TWOHOUR:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(20);
                hour = 2;
                break;
            case THREEHOUR:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(40);
                hour = 3;
                break;
            case FOURHOUR:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(60);

                hour = 4;
                break;
            case FIVEHOUR:
                mTvSetTimeResult.setVisibility(View.GONE);
                mTvSetTimeBtn.setVisibility(View.GONE);
                mOTCSeekbar.setProgress(80);

                hour = 5;
                break;
            case SETTIME:
                mTvSetTimeResult.setVisibility(View.VISIBLE);
                mTvSetTimeBtn.setVisibility(View.VISIBLE);
                // `hour` 0 marks the custom end time, and the picker opens right away if it is not
                // already showing.
                mOTCSeekbar.setProgress(100);

                hour = 0;
                //弹出时间框
                if (!pv_endTime.isShowing()) {
                    pv_endTime.show();
                }

                break;
        }
    }

    @OnClick({R.id.iv_help, R.id.btn_create_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), getActivity().getString(R.string.tips),
                        getActivity().getString(R.string.otc_vistor_msg), getActivity().getString(R.string.confirm));
                dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositive() {
                    }
                });
                dialog.show();
                break;
            case R.id.btn_create_password:


                // `time` stays "" only if `hour` is negative, which none of the levels set.
                String time = "";
                //hour为0表示使用自定义的结束时间
                if (hour == 0) {
                    // The text is whatever the picker last wrote. If nothing was picked, parsing
                    // fails and the toast below is shown.
                    time = mTvSetTimeResult.getText().toString();
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // The remaining time must be positive. An end time equal to or earlier
                        // than the current time is rejected.
                        long newTime = calendar.getTimeInMillis() - System.currentTimeMillis();
                        if (newTime <= 0) {//设置时间必须要大于当前时间。
                            SXLToast.ShowRectangleToast(getActivity(), R.string.error_msg_otc, 0);
                            return;
                        }

                    } catch (ParseException e) {
                        // Text that does not match "yyyy-MM-dd HH:mm" gets the same error toast as
                        // a past time.
                        e.printStackTrace();
                        SXLToast.ShowRectangleToast(getActivity(), R.string.error_msg_otc, 0);
                        return;
                    }

                } else if (hour > 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    // Adding to `HOUR_OF_DAY` carries into the date. For example, 23:30 plus 2
                    // hours gives 01:30 on the next day.
                    cal.add(Calendar.HOUR_OF_DAY, hour);
                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
                }
                // `mListener` is set in `onAttach`, so it is present once the fragment is
                // attached.
                mListener.onCreateBtnClick(time, mIsChecked);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, otherwise attaching throws right away
        // and nothing can be created.
        if (context instanceof OnCreatePasswordBtnClickListener) {
            mListener = (OnCreatePasswordBtnClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCreatePasswordBtnClickListener");
        }
    }

    public BleBaseVo getmDevice() {
        return mDevice;
    }

    /**
     * Must be set before the view is built, because `initView` reads the device type and address.
     */
    public void setmDevice(BleBaseVo mDevice) {
        this.mDevice = mDevice;
    }
}
