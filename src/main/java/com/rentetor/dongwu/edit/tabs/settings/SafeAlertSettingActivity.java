/*
 * Alert settings screen with two range sliders, one for a temperature band and one for a
 * percentage band; each slider's values are mirrored into a pair of text labels as it moves. Two
 * buttons switch the highlighted unit between Celsius and Fahrenheit by restyling them, without
 * converting the slider values. Vibration and repeat pickers open as dialogs, and the text each
 * returns is written into level_txt or times_txt.
 */
package com.rentetor.dongwu.edit.tabs.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.edit.tabs.settings.fragment.TimesFragment;
import com.rentetor.dongwu.edit.tabs.settings.fragment.VibrationFragment;
import com.rentetor.dongwu.widget.rangeseekbar.OnRangeChangedListener;
import com.rentetor.dongwu.widget.rangeseekbar.RangeSeekBar;

public class SafeAlertSettingActivity extends AppCompatActivity {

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
    @BindView(R.id.degrees_layout)
    RelativeLayout degrees_layout;
    @BindView(R.id.fahrenheit_layout)
    RelativeLayout fahrenheit_layout;
    @BindView(R.id.degrees_txt)
    TextView degrees_txt;
    @BindView(R.id.fahrenheit_txt)
    TextView fahrenheit_txt;
    /**
     * Holds the activity for use inside the picker callbacks.
     */
    private Activity mActivity;
    @BindView(R.id.level_txt)
    TextView level_txt;
    @BindView(R.id.times_txt)
    TextView times_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_alert);
        // Views are bound before initView, which uses them right away.
        ButterKnife.bind(this);
        mActivity = this;
        initView();
    }

    private void initView() {
        //温度报警
        seekBar_tem_alarm.setValue(30, 50);
        // The labels are set by hand because the listener is attached only after setValue, so it
        // never reports these starting values.
        min_txt.setText("30");
        max_txt.setText("50");
        seekBar_tem_alarm.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // Float values are truncated by the int cast, so 49.8 shows as 49.
                min_txt.setText("" + (int) min);
                max_txt.setText("" + (int) max);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Same pattern for the percentage band, starting at 30% to 75% with a % suffix on both
        // labels.
        seekbar_percent.setValue(30, 75);
        min_percent_txt.setText("30%");
        max_percent_txt.setText("75%");
        seekbar_percent.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                min_percent_txt.setText("" + (int) min + "%");
                max_percent_txt.setText("" + (int) max + "%");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    public void degreesClick(View v) {
        // Highlights the Celsius button and clears the Fahrenheit one; nothing else on the screen
        // changes.
        degrees_layout.setBackgroundResource(R.drawable.round_temperature_left_click_bg);
        fahrenheit_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        degrees_txt.setTextColor(getResources().getColor(R.color.white));
        fahrenheit_txt.setTextColor(getResources().getColor(R.color.color_ff770d));
        //摄氏度--华氏温度 F=32+9/5C
        //华氏温度--摄氏度 C=5/9(F-32)
    }

    // y=32.0+1.8x ，摄氏度就是x，华氏度就是y
    private int cConvertF(int x) {
        // Integer arithmetic that multiplies before dividing: 30 gives 270 / 5 = 54, plus 32 is
        // 86. Fractions are dropped, so 31 gives 279 / 5 = 55, hence 87 rather than 87.8.
        return x * 9 / 5 + 32;
    }

    private int fConvertC(int F) {
        // Inverse with the same truncation: 86 gives 54 * 5 = 270, / 9 = 30, but 87 gives 275 / 9
        // = 30 as well, so a round trip can lose a degree.
        return (F - 32) * 5 / 9;
    }


    public void fahrenheitClick(View v) {
        // Mirror of degreesClick with the roles of the two buttons swapped.
        fahrenheit_layout.setBackgroundResource(R.drawable.round_temperature_right_click_bg);
        degrees_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        fahrenheit_txt.setTextColor(getResources().getColor(R.color.white));
        degrees_txt.setTextColor(getResources().getColor(R.color.color_ff770d));
    }

    public void vibrationClick(View v) {
        // A new picker is made on each tap with a dim value of 0.5; its callback posts the chosen
        // text to the UI thread before setting level_txt.
        VibrationFragment vibrationFragment = new VibrationFragment();
        vibrationFragment.setDim(0.5f);
        vibrationFragment.show(getSupportFragmentManager(), "vibration");

        vibrationFragment.setCallBackListener(new VibrationFragment.VibrationCallBackListener() {
            @Override
            public void vibrationCallback(String level) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level_txt.setText(level);
                    }
                });
            }
        });
    }

    public void repeatClick(View v) {
        // Same flow as vibrationClick, writing the picked text into times_txt.
        TimesFragment timesFragment = new TimesFragment();
        timesFragment.setDim(0.5f);
        timesFragment.show(getSupportFragmentManager(), "times");

        timesFragment.setCallBackListener(new TimesFragment.TimesCallBackListener() {
            @Override
            public void timesCallback(String times) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        times_txt.setText(times);
                    }
                });
            }
        });
    }
}
