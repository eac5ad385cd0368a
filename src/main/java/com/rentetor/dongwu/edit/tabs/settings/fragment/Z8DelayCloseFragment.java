/*
 * Shows a slide-up dialog of delay choices for one BLE device and passes the chosen button's label
 * to a listener. newInstance stores the device in the arguments, and onCreateView reads it back.
 * onCreateView also inflates and binds the layout and registers this fragment as the click
 * listener of all twelve buttons. onClick treats cancel as dismiss-only and every other registered
 * button as a choice. For a choice it sends that button's text through
 * DelayCloseListener.levelClick, if a listener was set, and then dismisses.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.AnimationUtil;

public class Z8DelayCloseFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "Z8DelayCloseFragment";
    private BleBaseVo mBleBaseVo;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    @BindView(R.id.btn_one_min)
    Button btn_one_min;
    @BindView(R.id.btn_two_min)
    Button btn_two_min;
    @BindView(R.id.btn_three_min)
    Button btn_three_min;
    @BindView(R.id.btn_five_min)
    Button btn_five_min;
    @BindView(R.id.btn_four_min)
    Button btn_four_min;
    @BindView(R.id.btn_six_min)
    Button btn_six_min;
    @BindView(R.id.btn_seven_min)
    Button btn_seven_min;
    @BindView(R.id.btn_eight_min)
    Button btn_eight_min;
    @BindView(R.id.btn_nine_min)
    Button btn_nine_min;
    @BindView(R.id.btn_ten_min)
    Button btn_ten_min;
    @BindView(R.id.btn_close)
    Button btn_close;

    /**
     * The "extra_ble_device" key must match the one onCreateView reads. Building the fragment
     * without these arguments makes onCreateView fail on getArguments().
     */
    public static Z8DelayCloseFragment newInstance(BleBaseVo bleBaseVo) {
        Z8DelayCloseFragment timesFragment = new Z8DelayCloseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_ble_device", bleBaseVo);
        timesFragment.setArguments(bundle);
        return timesFragment;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBleBaseVo = getArguments().getParcelable("extra_ble_device");
        // A window feature must be requested before the dialog gets its content, which happens
        // only after onCreateView returns this view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_delay_close, container, false);
        AnimationUtil.selfSlideUpAnimation(view,150);
        // Binding fills the button fields, so each setOnClickListener below depends on it. A
        // button left out of this list would never reach onClick.
        ButterKnife.bind(Z8DelayCloseFragment.this, view);
        btn_close.setOnClickListener(Z8DelayCloseFragment.this);
        btn_one_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_five_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_three_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_two_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_four_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_six_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_seven_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_eight_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_nine_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_ten_min.setOnClickListener(Z8DelayCloseFragment.this);
        btn_cancel.setOnClickListener(Z8DelayCloseFragment.this);
        return view;
    }

    public void btnCancel(View view){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                btnCancel(v);
                break;
            // btn_close is treated as a choice like the minute buttons, so the listener gets its
            // label too. The value sent is the label text, so changing a label in the layout
            // changes what the listener receives.
            case R.id.btn_close:
            case R.id.btn_one_min:
            case R.id.btn_two_min:
            case R.id.btn_three_min:
            case R.id.btn_five_min:
            case R.id.btn_four_min:
            case R.id.btn_six_min:
            case R.id.btn_seven_min:
            case R.id.btn_eight_min:
            case R.id.btn_nine_min:
            case R.id.btn_ten_min:
                String level = ((Button)v).getText().toString();
                // With no listener, the selection is lost but the dialog still closes.
                if (callBackListener != null){
                    callBackListener.levelClick(level);
                }
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Null until setCallBackListener is called; it can be set any time after newInstance and
     * before the first click.
     */
    private DelayCloseListener callBackListener;
    public void setCallBackListener(DelayCloseListener callBackListener){
        this.callBackListener = callBackListener;
    }
    public interface DelayCloseListener{
        void levelClick(String message);
    }
}
