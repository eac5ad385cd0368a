/*
 * Shows a slide-up dialog with three vibration-level buttons and a cancel button for one BLE
 * device, and passes the chosen label to a listener. newInstance stores the device in the
 * arguments, and onCreateView reads it back. onCreateView then inflates and binds the layout,
 * routes each button's clicks to onClick and, for one device type, relabels the buttons. onClick
 * dispatches by view id. Each level handler sends the button's current text to the listener set
 * through setCallBackListener and then dismisses the dialog.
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

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.AnimationUtil;

public class VibrationFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "VibrationFragment";
    private BleBaseVo mBleBaseVo;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    @BindView(R.id.btn_low)
    Button btn_low;
    @BindView(R.id.btn_high)
    Button btn_high;
    @BindView(R.id.btn_medium)
    Button btn_medium;

    /**
     * Stores the device under "extra_ble_device", the key onCreateView reads. A fragment built any
     * other way has no arguments, so onCreateView fails on getArguments().
     */
    public static VibrationFragment newInstance(BleBaseVo bleBaseVo) {
        VibrationFragment vibrationFragment = new VibrationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_ble_device", bleBaseVo);
        vibrationFragment.setArguments(bundle);
        return vibrationFragment;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBleBaseVo = getArguments().getParcelable("extra_ble_device");
        // Requested while onCreateView runs, before the returned view becomes the dialog's
        // content, so the dialog shows no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_choose_vibration, container, false);
        AnimationUtil.selfSlideUpAnimation(view,150);
        // Binding must come before the setOnClickListener calls below, which would otherwise
        // dereference unset button fields.
        ButterKnife.bind(VibrationFragment.this,view);
        btn_cancel.setOnClickListener(VibrationFragment.this);
        btn_high.setOnClickListener(VibrationFragment.this);
        btn_low.setOnClickListener(VibrationFragment.this);
        btn_medium.setOnClickListener(VibrationFragment.this);
        // For Nine_G devices the labels are shifted: btn_low shows the high string, btn_medium the
        // low string and btn_high the off string. Because the handlers send the button text,
        // tapping btn_high on such a device reports the off label.
        if (mBleBaseVo.getDevTypeNo() == Constant.Nine_G){
            btn_low.setText(R.string.safealert_vibration_high);
            btn_medium.setText(R.string.safealert_vibration_low);
            btn_high.setText(R.string.safealert_vibration_off);
        }else if (mBleBaseVo.getDevTypeNo() == Constant.Safelert){

        }
        return view;
    }

    public void btnCancel(View view) {
        dismiss();
    }

    /**
     * Reports the text the button currently shows, not a fixed level. With no listener set, the
     * choice is dropped but the dialog still closes.
     */
    public void lowClick(View view) {
        String level = ((Button) view).getText().toString();
        if (callBackListener != null){
            callBackListener.vibrationCallback(level);
        }
        dismiss();
    }

    public void mediumClick(View view) {
        String level = ((Button) view).getText().toString();
        if (callBackListener != null){
            callBackListener.vibrationCallback(level);
        }
        dismiss();
    }

    public void highClick(View view) {
        String level = ((Button) view).getText().toString();
        if (callBackListener != null){
            callBackListener.vibrationCallback(level);
        }
        dismiss();
    }


    @Override
    public void onClick(View v) {
        // Ids other than the four registered buttons fall to default and are ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                btnCancel(v);
                break;
            case R.id.btn_high:
                highClick(v);
                break;
            case R.id.btn_low:
                lowClick(v);
                break;
            case R.id.btn_medium:
                mediumClick(v);
                break;
            default:
                break;
        }
    }

    private VibrationCallBackListener callBackListener;

    public void setCallBackListener(VibrationCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public interface VibrationCallBackListener {
        void vibrationCallback(String message);
    }
}
