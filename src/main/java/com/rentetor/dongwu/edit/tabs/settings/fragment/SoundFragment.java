/*
 * Shows a bottom dialog with three level buttons and cancel, and hands the tapped button's text to
 * a VibrationCallBackListener through soundClick. newInstance stores the device object in the
 * arguments, and onCreateView reads it. onClick routes each id to a handler, and every handler
 * passes the label along and then dismisses.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.AnimationUtil;

public class SoundFragment extends BaseDialogFragment implements View.OnClickListener {

  private static final String TAG = "SoundFragment";

  /**
   * Field names differ from the ids they are bound to: btn_high uses btn_one_time, btn_low uses
   * btn_two_time and btn_off uses btn_three_time.
   */
  @BindView(R.id.btn_one_time) Button btn_high;
  @BindView(R.id.btn_two_time) Button btn_low;
  @BindView(R.id.btn_three_time) Button btn_off;
  @BindView(R.id.btn_cancel) Button btn_cancel;

  private BleBaseVo mBleBaseVo;
  /**
   * May be null; the handlers check it and still dismiss.
   */
  private VibrationCallBackListener callBackListener;

  public static SoundFragment newInstance(BleBaseVo bleBaseVo) {
    SoundFragment fragment = new SoundFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra_ble_device", bleBaseVo);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setCallBackListener(VibrationCallBackListener callBackListener) {
    this.callBackListener = callBackListener;
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // getArguments() is null unless newInstance was used, so this throws for a directly
    // constructed fragment.
    mBleBaseVo = getArguments().getParcelable("extra_ble_device");
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_choose_sound, container, false);
    //设置动画
    AnimationUtil.selfSlideUpAnimation(view, 150);
    ButterKnife.bind(this, view);
    btn_cancel.setOnClickListener(this);
    btn_high.setOnClickListener(this);
    btn_low.setOnClickListener(this);
    btn_off.setOnClickListener(this);
    return view;
  }

  public void btnCancel(View view) {

    dismiss();

  }

  /**
   * lowClick, mediumClick and highClick do the same thing: each reports the clicked Button's text
   * via soundClick and closes the dialog, so which one runs does not change the value sent.
   */
  public void lowClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.soundClick(levelClick);
    }
    dismiss();
  }

  public void mediumClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.soundClick(levelClick);
    }
    dismiss();
  }

  public void highClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.soundClick(levelClick);
    }
    dismiss();
  }

  /**
   * Routing: btn_one_time goes to highClick, btn_two_time to mediumClick and btn_three_time to
   * lowClick; for example, tapping the second button reports its own label through mediumClick.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        btnCancel(view);
        break;
      case R.id.btn_one_time:
        highClick(view);
        break;
      case R.id.btn_two_time:
        mediumClick(view);
        break;
      case R.id.btn_three_time:
        lowClick(view);
        break;
      default:
        break;
    }
  }

  /**
   * The level argument is the displayed label of the tapped button.
   */
  public interface VibrationCallBackListener {
    void soundClick(String level);
  }


}
