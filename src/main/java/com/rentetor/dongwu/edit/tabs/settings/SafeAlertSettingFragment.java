/*
 * Shows and edits the alarm settings of one device, choosing which controls appear from the device
 * type number and keeping the user's choices in plain int fields until they are sent. initView
 * builds the widgets and their listeners and then creates the presenter. The presenter reads
 * settings through getParams and hands them back as a comma-separated string to updateView, which
 * fills both the fields and the widgets. Saving turns the fields into strings and passes them to
 * setParams. When the device needs a login, a snackbar action opens a password dialog whose digits
 * go to loginDevice, and onDevLoginSuccess then either reloads the settings or repeats the save,
 * depending on currOperation.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.edit.tabs.settings.fragment.NormalFrequencyFragment;
import com.rentetor.dongwu.edit.tabs.settings.fragment.TimesFragment;
import com.rentetor.dongwu.edit.tabs.settings.fragment.VibrationFragment;
import com.rentetor.dongwu.utils.DialogUtil;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputer;
import com.rentetor.dongwu.utils.dialog.NumberPasswordInputerSmartBolt;
import com.rentetor.dongwu.widget.rangeseekbar.OnRangeChangedListener;
import com.rentetor.dongwu.widget.rangeseekbar.RangeSeekBar;
import com.rentetor.passwordshower.PasswordShower;
import com.rentetor.passwordshower.PasswordShowerSmartBolt;
import com.google.android.material.snackbar.Snackbar;

/**
 * Implements both password-shower listener interfaces so that either password inputer can hand its
 * digits to onComplete.
 */
public class SafeAlertSettingFragment extends BaseFragment implements SafeAlertSettingContract.View
         , PasswordShower.OnPasswordShowerListener,PasswordShowerSmartBolt.OnPasswordShowerListener{

    @BindView(R.id.sound)
    SwitchCompat msoundNotification;
    @BindView(R.id.backlight)
    SwitchCompat mbacklightNotification;

    @BindView(R.id.switch_human)
    SwitchCompat mHumanNotification;
    @BindView(R.id.seekbar2)
    RangeSeekBar seekBar_tem_alarm;
    @BindView(R.id.seekbar_percent)
    RangeSeekBar seekbar_percent;
    @BindView(R.id.min_txt)
    TextView min_txt;
    @BindView(R.id.max_txt)
    TextView max_txt;
    @BindView(R.id.min_percent_txt)
    TextView min_percent_txt;
    @BindView(R.id.max_percent_txt)
    TextView max_percent_txt;
    @BindView(R.id.max_left_txt)
    TextView max_left_txt;
    @BindView(R.id.min_left_txt)
    TextView min_left_txt;
    @BindView(R.id.level_txt)
    TextView level_txt;
    @BindView(R.id.times_txt)
    TextView times_txt;
    @BindView(R.id.normal_frequency_txt)
    TextView normal_frequency_txt;
    @BindView(R.id.degrees_txt)
    TextView degrees_txt;
    @BindView(R.id.fahrenheit_txt)
    TextView fahrenheit_txt;

    @BindView(R.id.humidity_alarm_layout)
    LinearLayout humidity_alarm_layout;

    @BindView(R.id.page_layout)
    RelativeLayout page_layout;

    @BindView(R.id.degrees_layout)
    RelativeLayout degrees_layout;
    @BindView(R.id.fahrenheit_layout)
    RelativeLayout fahrenheit_layout;
    @BindView(R.id.backlight_layout)
    RelativeLayout backlight_layout;
    @BindView(R.id.sound_layout)
    RelativeLayout sound_layout;
    @BindView(R.id.vibration_layout)
    RelativeLayout vibration_layout;
    @BindView(R.id.dooropen_alarm_layout)
    RelativeLayout dooropen_alarm_layout;
    @BindView(R.id.repeat_layout)
    RelativeLayout repeat_layout;
    @BindView(R.id.normal_frequency_layout)
    RelativeLayout normal_frequency_layout;

    @BindView(R.id.temperature_layout)
    LinearLayout temperature_layout;
    @BindView(R.id.temperature_alarm_layout)
    LinearLayout temperature_alarm_layout;

    @BindView(R.id.param_status)
    TextView param_status;

    /**
     * Temperature limits in the unit currently displayed; the defaults go through CtoF, so -10 and
     * 40 Celsius start as 14 and 104 Fahrenheit, matching isF starting as true.
     */
    private int currLeftValue = (int) CtoF(-10);
    private int currRightValue = (int) CtoF(40);
    /**
     * True while the temperature seek bar and currLeftValue/currRightValue are in Fahrenheit;
     * degreesClick, fahrenheitClick and updateView change it together with currTempType.
     */
    private boolean isF = true;
    /**
     * Humidity limits in percent, sent unchanged when saving and replaced by fields 3 and 2 of a
     * Safelert reply.
     */
    private int currLeftValueH = 20;
    private int currRightValueH = 80;
    private int pirEnable = 1;//人体感应开关
    private int vibrationSens = 2;//震动敏感度
    private int reportFrequency = 1;//温湿度上报频率
    private int alarmRepeat = 3;//报警重复次数
    private int normalFrequency = 360;//常规报告间隔

    /**
     * Unit code sent with the settings: 1 after degreesClick or a Celsius reading in updateView, 2
     * after fahrenheitClick or a Fahrenheit reading.
     */
    private int currTempType = 2;

    private int vibrationSens9G = 3;//震动敏感度
    /**
     * Both hold 0 while their switch is on and 1 while it is off, the same mapping updateView
     * applies when it reads them back from a Nine_G reply.
     */
    private int backlight = 0;
    private int sounds = 0;

    private BleBaseVo mBleBaseVo;
    private NumberPasswordInputer mNumberPasswordInputer;
    private NumberPasswordInputerSmartBolt mNumberPasswordInputerSmartBolt;
    private SafeAlertSettingContract.Presenter mPresenter;
    /**
     * Kept as a field so onDevLoginSuccess can dismiss the login snackbar that showOffline put up.
     */
    Snackbar mOfflineBar;
    @BindColor(R.color.color_ff770d)
    int mActionTextColor;
    @BindColor(R.color.color_FFFFFF)
    int mMessageNormalColor;

    /**
     * Read only in onDevLoginSuccess, to decide whether a successful login reloads the settings or
     * resends the pending save.
     */
    private int currOperation = 0;//“0”：表示login；“1”：表示保存

    @Override
    public void setPresenter(SafeAlertSettingContract.Presenter presenter){
        mPresenter = presenter;
    }

    /**
     * Stores the device under "extra_ble_device", the same key initView reads back, so initView
     * depends on the fragment having been created through this method.
     */
    public static SafeAlertSettingFragment newInstance(BleBaseVo vo){
        SafeAlertSettingFragment fragment = new SafeAlertSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_ble_device",vo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.activity_safe_alert;
    }

    @Override
    protected void initView() {
        // The ordinary inputer is always created, while the smart-bolt inputer exists only for
        // Smart_Bolt devices; showInputDialog, showErrorMsg and onDevLoginSuccess choose between
        // them with the same type test.
        mNumberPasswordInputer = new NumberPasswordInputer();
        mBleBaseVo = getArguments().getParcelable("extra_ble_device");
        if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            mNumberPasswordInputerSmartBolt = new NumberPasswordInputerSmartBolt();
        }

        // Nine_G devices show backlight, sound and vibration rows and hide the temperature,
        // humidity, door, repeat and report-interval sections; vibrationSens starts at 3, the
        // Nine_G code that updateView also shows as the low level.
        if(mBleBaseVo.getDevTypeNo() == Constant.Nine_G){
            vibrationSens = 3;
            level_txt.setText(R.string.safealert_vibration_low);
            backlight_layout.setVisibility(View.VISIBLE);
            sound_layout.setVisibility(View.VISIBLE);
            vibration_layout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vibration_layout.getLayoutParams();
            // Anchors the vibration row under the sound row, which is made visible just above for
            // this device type.
            lp.addRule(RelativeLayout.BELOW, R.id.sound_layout);

            temperature_layout.setVisibility(View.GONE);
            temperature_alarm_layout.setVisibility(View.GONE);
            humidity_alarm_layout.setVisibility(View.GONE);
            dooropen_alarm_layout.setVisibility(View.GONE);
            repeat_layout.setVisibility(View.GONE);
            normal_frequency_layout.setVisibility(View.GONE);
        }else if(mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
            temperature_layout.setVisibility(View.VISIBLE);
            temperature_alarm_layout.setVisibility(View.VISIBLE);
            humidity_alarm_layout.setVisibility(View.VISIBLE);
            repeat_layout.setVisibility(View.GONE);
            normal_frequency_layout.setVisibility(View.VISIBLE);
            vibration_layout.setVisibility(View.VISIBLE);

            backlight_layout.setVisibility(View.GONE);
            sound_layout.setVisibility(View.GONE);
        }

        // The Fahrenheit range -4 to 212 is the Celsius range -20 to 100 from degreesClick run
        // through CtoF; the thumbs start at 14 and 104 and the labels show the same truncated
        // numbers.
        seekBar_tem_alarm.setRange(-4f, 212f);
        seekBar_tem_alarm.setValue(CtoF(-10), CtoF(40));
        min_txt.setText(""+(int) CtoF(-10));
        max_txt.setText(""+(int) CtoF(40));
        // Every move copies the thumbs, truncated to int, into currLeftValue/currRightValue in
        // whatever unit is displayed, e.g. 98.6 becomes 98, so a save sends what the bar last
        // reported.
        seekBar_tem_alarm.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                currLeftValue = (int) leftValue;
                currRightValue = (int) rightValue;
                min_txt.setText(""+currLeftValue);
                max_txt.setText(""+currRightValue);
            }
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) { }
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) { }
        });

        // Humidity starts at 20 to 80 percent; the labels are written from literals equal to the
        // field defaults rather than from the fields.
        seekbar_percent.setValue(currLeftValueH,currRightValueH);
        min_percent_txt.setText(20+"%");
        max_percent_txt.setText(80+"%");
        seekbar_percent.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                currLeftValueH = (int) leftValue;
                currRightValueH = (int) rightValue;
                min_percent_txt.setText(currLeftValueH+"%");
                max_percent_txt.setText(currRightValueH+"%");
            }
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) { }
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) { }
        });

        // pirEnable becomes 1 when the switch is on and 0 when off; the value is only stored here
        // and goes out at the next save.
        mHumanNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    pirEnable = 1;
                }else{
                    pirEnable = 0;
                }
            }
        });

        // Reversed compared with pirEnable: on stores 0 and off stores 1.
        mbacklightNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    backlight = 0;
                }else{
                    backlight = 1;
                }
            }
        });

        msoundNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sounds = 0;
                }else{
                    sounds = 1;
                }
            }
        });

        // The presenter is created last, after every widget and listener exists; within this class
        // mPresenter is assigned only in setPresenter.
        new SafeAlertSettingPresenter(this,mBleBaseVo);
    }

    /**
     * Routes clicks on the unit toggles, the picker rows and the save button; save builds the
     * parameter strings directly, while the other ids open a picker or switch units.
     */
    @OnClick({R.id.degrees_layout, R.id.fahrenheit_layout, R.id.vibration_layout, R.id.repeat_layout, R.id.save,R.id.normal_frequency_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.degrees_layout:
                degreesClick(view);
                break;
            case R.id.fahrenheit_layout:
                fahrenheitClick(view);
                break;
            case R.id.vibration_layout:
                vibrationClick(view);
                break;
            case R.id.normal_frequency_layout:
                normalFrequencyClick(view);
                break;
            case R.id.repeat_layout:
                repeatClick(view);
                break;
            case R.id.save:
                String alarmMax;
                String alarmMin;

                // The device receives Celsius: in Fahrenheit mode the limits pass through FtoC and
                // are sent as float text, e.g. 14 and 104 become "-10.0" and "40.0", while in
                // Celsius mode the int fields are sent as they are, e.g. "-10" and "40".
                if(isF){
                    alarmMax = String.valueOf(FtoC(currRightValue));
                    alarmMin = String.valueOf(FtoC(currLeftValue));
                }else{
                    alarmMax = String.valueOf(currRightValue);
                    alarmMin = String.valueOf(currLeftValue);
                }
                String humidMax = String.valueOf(currRightValueH);
                String humidMin = String.valueOf(currLeftValueH);
                // The argument order matches the indexes updateView reads from a Safelert reply:
                // temperature max and min at 0 and 1, humidity max and min at 2 and 3, PIR at 4,
                // vibration at 5, repeat at 7 and interval at 8.
                mPresenter.setParams(alarmMax,alarmMin,humidMax,humidMin,String.valueOf(pirEnable),String.valueOf(vibrationSens),
                        String.valueOf(reportFrequency),String.valueOf(alarmRepeat),String.valueOf(normalFrequency),String.valueOf(currTempType),String.valueOf(backlight),String.valueOf(sounds));
                break;
            default:
                break;
        }
    }

    /**
     * Switches the display to Celsius: sets code 1, restyles the toggle and narrows the bar to
     * -20..100. Only when leaving Fahrenheit are the thumbs converted, e.g. 14..104 becomes
     * -10..40; a second click while already in Celsius leaves them alone. currLeftValue and
     * currRightValue are not assigned here, only by the bar's range listener.
     */
    public void degreesClick(View view) {
        currTempType = 1;
        degrees_layout.setBackgroundResource(R.drawable.round_temperature_left_click_bg);
        fahrenheit_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        degrees_txt.setTextColor(getResources().getColor(R.color.white));
        fahrenheit_txt.setTextColor(getResources().getColor(R.color.color_ff770d));
        max_left_txt.setText(R.string.degrees);
        min_left_txt.setText(R.string.degrees);
        seekBar_tem_alarm.setRange(-20f,100f);
        if(isF){
            seekBar_tem_alarm.setValue(FtoC(currLeftValue),FtoC(currRightValue));
            isF = false;
        }
    }

    private int cConvertF(int i) {
        return i * 9 / 5 + 32;
    }

    private int fConvertC(int i) {
        return (i - 32) * 5 / 9;
    }

    /**
     * Mirror of degreesClick: sets code 2 and the range -4..212, and converts the thumbs with CtoF
     * only when coming from Celsius, e.g. -10..40 becomes 14..104.
     */
    public void fahrenheitClick(View view){
        currTempType = 2;
        fahrenheit_layout.setBackgroundResource(R.drawable.round_temperature_right_click_bg);
        degrees_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        fahrenheit_txt.setTextColor(getResources().getColor(R.color.white));
        degrees_txt.setTextColor(getResources().getColor(R.color.color_ff770d));
        max_left_txt.setText(R.string.fahrenheit);
        min_left_txt.setText(R.string.fahrenheit);
        seekBar_tem_alarm.setRange(-4f,212f);
        if(!isF){
            seekBar_tem_alarm.setValue(CtoF(currLeftValue),CtoF(currRightValue));
            isF = true;
        }
    }

    /**
     * Opens the vibration picker at half dim; the chosen label arrives through the callback and is
     * applied on the UI thread because it touches fields and a TextView.
     */
    public void vibrationClick(View view){
        VibrationFragment fragment = VibrationFragment.newInstance(mBleBaseVo);
        fragment.setDim(0.5f);
        fragment.show(getFragmentManager(),"vibration");
        fragment.setCallBackListener(new VibrationFragment.VibrationCallBackListener() {
            @Override
            public void vibrationCallback(String time) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Safelert uses 1, 2 and 3 for low, medium and high, while Nine_G uses 3
                        // for low, 1 for high and 0 for off; each case accepts either the Chinese
                        // or the English label.
                        if(mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
                            switch (time) {
                                case "高":
                                case "HIGH":
                                    vibrationSens = 3;
                                    break;
                                case "中":
                                case "MEDIUM":
                                    vibrationSens = 2;
                                    break;
                                case "低":
                                case "LOW":
                                    vibrationSens = 1;
                                    break;
                                default:
                                    break;
                            }
                        }else if(mBleBaseVo.getDevTypeNo() == Constant.Nine_G){
                            switch (time) {
                                case "高":
                                case "HIGH":
                                    vibrationSens = 1;
                                    break;
                                case "低":
                                case "LOW":
                                    vibrationSens = 3;
                                    break;
                                case "关":
                                case "OFF":
                                    vibrationSens = 0;
                                    break;
                                default:
                                    break;
                            }
                        }


                        // The label is displayed even when no case matched, and in that case
                        // vibrationSens keeps its previous value.
                        level_txt.setText(time);
                    }
                });

            }
        });
    }

    /**
     * Opens the repeat-count picker; "1 TIME" through "3 TIMES" or their Chinese forms set
     * alarmRepeat to 1 through 3, and any other label changes only the text.
     */
    public void repeatClick(View view){
        TimesFragment timesFragment = new TimesFragment();
        timesFragment.setDim(0.5f);
        timesFragment.show(getFragmentManager(),"times");
        timesFragment.setCallBackListener(new TimesFragment.TimesCallBackListener() {
            @Override
            public void timesCallback(String times) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (times){
                            case "1次":
                            case "1 TIME":
                                alarmRepeat = 1;
                                break;
                            case "2次":
                            case "2 TIMES":
                                alarmRepeat = 2;
                                break;
                            case "3次":
                            case "3 TIMES":
                                alarmRepeat = 3;
                                break;
                            default:
                                break;
                        }
                        times_txt.setText(times);
                    }
                });
            }
        });
    }

    /**
     * Opens the report-interval picker; normalFrequency is kept in minutes, so 6, 12 and 24 hours
     * become 360, 720 and 1440, the values updateView divides by 60.
     */
    public void normalFrequencyClick(View view){
        NormalFrequencyFragment normalFrequencyFragment = new NormalFrequencyFragment();
        normalFrequencyFragment.setDim(0.5f);
        normalFrequencyFragment.show(getFragmentManager(),"normalFrequency");
        normalFrequencyFragment.setCallBackListener(new NormalFrequencyFragment.NormalFrequencyCallBackListener() {
            @Override
            public void normalFrequencyCallback(String times) {
                // Returns without updating anything when the fragment has no activity to post the
                // work to.
                if(getActivity() == null)return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Chinese labels are displayed as received, while English labels are
                        // replaced by the matching string resource.
                        switch (times){
                            case "6小时":
                                normalFrequency = 360;
                                normal_frequency_txt.setText(times);
                                break;
                            case "6 HOURS":
                                normalFrequency = 360;
                                normal_frequency_txt.setText(getString(R.string.safealert_normal_report_6h));
                                break;
                            case "12小时":
                                normalFrequency = 720;
                                normal_frequency_txt.setText(times);
                                break;
                            case "12 HOURS":
                                normalFrequency = 720;
                                normal_frequency_txt.setText(getString(R.string.safealert_normal_report_12h));
                                break;
                            case "24小时":
                                normalFrequency = 1440;
                                normal_frequency_txt.setText(times);
                                break;
                            case "24 HOURS":
                                normalFrequency = 1440;
                                normal_frequency_txt.setText(getString(R.string.safealert_normal_report_24h));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Celsius to Fahrenheit in double arithmetic, then cast to float: -10 gives 14.0 and 40 gives
     * 104.0.
     */
    private float CtoF(float ff){
        return (float) (ff*1.8+32);
    }

    /**
     * Inverse of CtoF: 104 gives 40.0 and 14 gives -10.0; callers pass the int fields, which are
     * widened to float.
     */
    private float FtoC(float tt){
        return (float) ((tt-32)/1.8);
    }

    /**
     * Skips the toast when the fragment has no activity to show it in.
     */
    @Override
    public void showToast(int resId) {
        if(getActivity() == null)return;
        Toast.makeText(getActivity(),resId,Toast.LENGTH_SHORT).show();
    }

    AppCompatDialog progressDialog;

    /**
     * Returns early when the activity is gone or finishing. The waiting dialog is created once,
     * made non-cancelable and reused afterwards; show and dismiss run only when the dialog is not
     * already in the requested state, so repeated calls with the same flag do nothing.
     */
    @Override
    public void showProgress(boolean isShow) {
        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;

        if(progressDialog == null) {
            progressDialog = DialogUtil.makeWaitingDialog(getActivity());
            progressDialog.setCancelable(false);
        }

        if(isShow) {
            if(!progressDialog.isShowing())
                progressDialog.show();
        }else {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Splits the reply on commas; a Safelert reply is read at indexes 0 to 10 and a Nine_G reply
     * at 0 to 2, so a shorter reply, or non-integer text where Integer.valueOf is used, throws.
     * Other device types leave the screen unchanged.
     */
    @Override
    public void updateView(String param) {
        String[] params = param.split(",");
        // Index 6 is not read; index 9 holds the parameter status and index 10 the temperature
        // unit.
        if(mBleBaseVo.getDevTypeNo() == Constant.Safelert) {
            currRightValueH = Integer.valueOf(params[2]);
            currLeftValueH = Integer.valueOf(params[3]);
            seekbar_percent.setValue(currLeftValueH,currRightValueH);

            pirEnable = Integer.valueOf(params[4]);
            if (pirEnable == 1) {
                mHumanNotification.setChecked(true);
            } else {
                mHumanNotification.setChecked(false);
            }

            // p starts as the low label, so a code with no case, such as 0, still displays low.
            String p = getString(R.string.safealert_vibration_low);
            vibrationSens = Integer.valueOf(params[5]);
            switch (vibrationSens) {
                case 1:
                    p = getString(R.string.safealert_vibration_low);
                    break;
                case 2:
                    p = getString(R.string.safealert_vibration_medium);
                    break;
                case 3:
                    p = getString(R.string.safealert_vibration_high);
                    break;
                default:
                    break;
            }
            level_txt.setText(p);

            // A repeat count with no case falls back to the single-repeat label.
            p = getString(R.string.safealert_alarm_repeat_1);
            alarmRepeat = Integer.valueOf(params[7]);
            switch (alarmRepeat) {
                case 1:
                    p = getString(R.string.safealert_alarm_repeat_1);
                    break;
                case 2:
                    p = getString(R.string.safealert_alarm_repeat_2);
                    break;
                case 3:
                    p = getString(R.string.safealert_alarm_repeat_3);
                    break;
                default:
                    break;
            }

            times_txt.setText(p);

            p = getString(R.string.safealert_normal_report_6);
            normalFrequency = Integer.valueOf(params[8]);
            // Minutes to hours by integer division: 720 gives 12 and the 12-hour label, while a
            // value such as 90 gives 1, matches no case and keeps the label assigned just above.
            int normal = normalFrequency / 60;
            switch (normal) {
                case 6:
                    p = getString(R.string.safealert_normal_report_6h);
                    break;
                case 12:
                    p = getString(R.string.safealert_normal_report_12h);
                    break;
                case 24:
                    p = getString(R.string.safealert_normal_report_24h);
                    break;

                default:
                    break;
            }

            normal_frequency_txt.setText(p);

            // Only the exact text "0" selects the first status message; every other value shows
            // the second.
            if (params[9].equals("0")) {
                param_status.setText(R.string.safealert_param_status_0);
            } else {
                param_status.setText(R.string.safealert_param_status_1);
            }

            // "1" means the device reports in Celsius, otherwise values are converted to Fahrenheit
            if(params[10].equals("1")){
                // The unit is remembered per device address, and the fields, toggle, range and
                // thumbs are all set to Celsius so they agree with isF; fields 0 and 1 must be
                // integer text in this branch.
                MyApplication.setSafeAlertSetting(mBleBaseVo.getDevAddr(),"1");
                isF = false;
                currRightValue = Integer.valueOf(params[0]);
                currLeftValue = Integer.valueOf(params[1]);
                currTempType = 1;
                degrees_layout.setBackgroundResource(R.drawable.round_temperature_left_click_bg);
                fahrenheit_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                degrees_txt.setTextColor(getResources().getColor(R.color.white));
                fahrenheit_txt.setTextColor(getResources().getColor(R.color.color_ff770d));
                max_left_txt.setText(R.string.degrees);
                min_left_txt.setText(R.string.degrees);
                seekBar_tem_alarm.setRange(-20f,100f);
                seekBar_tem_alarm.setValue(currLeftValue,currRightValue);
            }else{
                // Converts the device's Celsius limits for display, e.g. "40" becomes 104 and
                // "-10" becomes 14; Float.valueOf also accepts decimal text, which the int cast
                // then truncates.
                MyApplication.setSafeAlertSetting(mBleBaseVo.getDevAddr(),"2");
                isF = true;
                currRightValue = (int)CtoF(Float.valueOf(params[0]));
                currLeftValue = (int)CtoF(Float.valueOf(params[1]));
                currTempType = 2;
                fahrenheit_layout.setBackgroundResource(R.drawable.round_temperature_right_click_bg);
                degrees_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
                fahrenheit_txt.setTextColor(getResources().getColor(R.color.white));
                degrees_txt.setTextColor(getResources().getColor(R.color.color_ff770d));
                max_left_txt.setText(R.string.fahrenheit);
                min_left_txt.setText(R.string.fahrenheit);
                seekBar_tem_alarm.setRange(-4f,212f);
                seekBar_tem_alarm.setValue(currLeftValue,currRightValue);
            }
        }else if(mBleBaseVo.getDevTypeNo() == Constant.Nine_G){
            param_status.setText(R.string.safealert_param_status_1);
            backlight = Integer.valueOf(params[0]);
            // 0 turns the switch on, matching the initView listener that stores 0 when it is
            // checked.
            if(backlight == 0){
                mbacklightNotification.setChecked(true);
            }else{
                mbacklightNotification.setChecked(false);
            }

            sounds = Integer.valueOf(params[1]);
            if(sounds == 0){
                msoundNotification.setChecked(true);
            }else{
                msoundNotification.setChecked(false);
            }

            // Vibration codes with no case, such as 2, display the low label.
            String p = getString(R.string.safealert_vibration_low);
            vibrationSens = Integer.valueOf(params[2]);
            switch (vibrationSens) {
                case 3:
                    p = getString(R.string.safealert_vibration_low);
                    break;
                case 0:
                    p = getString(R.string.safealert_vibration_off);
                    break;
                case 1:
                    p = getString(R.string.safealert_vibration_high);
                    break;
                default:
                    break;
            }
            level_txt.setText(p);
        }

    }

    /**
     * mBleBaseVo is assigned in initView, so the null check skips the fetch when the visibility
     * hint arrives before the view was built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(mBleBaseVo == null)return;
            mPresenter.getParams();
        }
    }

    /**
     * Fetches on resume only while the fragment is marked visible to the user, so a resumed but
     * hidden fragment does not query the device.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()){
            mPresenter.getParams();
        }
    }

    /**
     * Hides any password dialog already showing, then shows the smart-bolt inputer for Smart_Bolt
     * devices and the ordinary one for every other type, both reporting back to this fragment.
     */
    @Override
    public void showInputDialog() {
        if(mNumberPasswordInputer != null && mNumberPasswordInputer.isShowing()) {
            mNumberPasswordInputer.hidden();
        }

        if(mNumberPasswordInputerSmartBolt != null && mNumberPasswordInputerSmartBolt.isShowing()) {
            mNumberPasswordInputerSmartBolt.hidden();
        }
        if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            mNumberPasswordInputerSmartBolt.show(getFragmentManager(),this);
        } else {
            mNumberPasswordInputer.show(getFragmentManager(), this);
        }
    }

    /**
     * Delegates to the host activity, so the fragment must be hosted by a DeviceEditActivity; it
     * returns early when the activity is missing, finishing or destroyed.
     */
    @Override
    public void showOutOfRange(int resId) {
        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;

        ((DeviceEditActivity) getActivity()).showOffline(resId);
    }

    /**
     * Clears the digits typed into the current type's inputer and shows the error text in it
     * without hiding the dialog, so the user can type again.
     */
    @Override
    public void showErrorMsg(int resId) {
        if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            mNumberPasswordInputerSmartBolt.clearWords();
            mNumberPasswordInputerSmartBolt.setErrMsg(resId);
            mNumberPasswordInputerSmartBolt.showVisibility(View.VISIBLE);
        } else {
            mNumberPasswordInputer.clearWords();
            mNumberPasswordInputer.setErrMsg(resId);
            mNumberPasswordInputer.showVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stored here; onDevLoginSuccess reads it after the next successful login.
     */
    @Override
    public void setCurrOperation(int operation) {
        currOperation = operation;
    }

    /**
     * Shows a confirmation dialog built from layout_input with the result text; the positive
     * button's empty listener relies on AlertDialog closing itself when one of its buttons is
     * clicked.
     */
    @Override
    public void setParamsSuccess() {
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_input,null);
                TextView input = (TextView)view.findViewById(R.id.input);
                input.setText(getActivity().getString(R.string.safealert_setting_result));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppTheme_Dialog_Alert);
                builder.setView(view);
                builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
            }
        });

    }

    /**
     * Recolors the snackbar's message view and sets its line spacing to 5 extra pixels with a 1.1
     * multiplier.
     */
    private void changeStyle(Snackbar snackbar, int color) {
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        textView.setLineSpacing(5.0f, 1.1f);
    }

    /**
     * Shows an indefinite snackbar whose login action opens the password dialog; it remains until
     * dismissed, for example by onDevLoginSuccess, and its message may wrap to five lines.
     */
    @Override
    public void showOffline(final int resId) {
        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOfflineBar = Snackbar.make(page_layout, resId, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(mActionTextColor)
                        .setAction(R.string.action_login, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showInputDialog();
                            }
                        });

                changeStyle(mOfflineBar,mMessageNormalColor);
                TextView textView = mOfflineBar.getView().findViewById(R.id.snackbar_text);
                textView.setMaxLines(5);
                mOfflineBar.show();
            }
        });

    }

    /**
     * Dismisses the offline bar and the password dialog for the current device type, then reloads
     * the settings when currOperation is 0 and resends the save otherwise.
     */
    @Override
    public void onDevLoginSuccess() {
        if(mOfflineBar != null && mOfflineBar.isShown())
            mOfflineBar.dismiss();

        if(mBleBaseVo.getDevTypeNo() == Constant.Smart_Bolt){
            mNumberPasswordInputerSmartBolt.hidden();
        } else {
            mNumberPasswordInputer.hidden();
        }

        if(currOperation == 0) {
            mPresenter.getParams();
        }else{
            String alarmMax;
            String alarmMin;

            // Same conversion and argument order as the save button in onViewClicked, so a save
            // interrupted by a login is sent with the values shown at the moment the login
            // succeeds.
            if(isF){
                alarmMax = String.valueOf(FtoC(currRightValue));
                alarmMin = String.valueOf(FtoC(currLeftValue));
            }else{
                alarmMax = String.valueOf(currRightValue);
                alarmMin = String.valueOf(currLeftValue);
            }
            String humidMax = String.valueOf(currRightValueH);
            String humidMin = String.valueOf(currLeftValueH);
            mPresenter.setParams(alarmMax,alarmMin,humidMax,humidMin,String.valueOf(pirEnable),String.valueOf(vibrationSens),
                    String.valueOf(reportFrequency),String.valueOf(alarmRepeat),String.valueOf(normalFrequency),String.valueOf(currTempType),String.valueOf(backlight),String.valueOf(sounds));
        }
    }


    /**
     * String.valueOf turns the entered char array into its text before it is passed to the
     * presenter's login.
     */
    @Override
    public void onComplete(char[] pwd) {
        mPresenter.loginDevice(String.valueOf(pwd));
    }
}
