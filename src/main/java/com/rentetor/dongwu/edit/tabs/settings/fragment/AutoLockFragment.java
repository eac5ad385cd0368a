/*
 * Shows a bottom-anchored dialog that offers auto-lock choices and reports the text of the tapped
 * button to an AutoLockListener. A caller builds it with newInstance, which stores the device
 * object and the door-sensor flag in the arguments, and then sets the listener. onCreateView reads
 * those arguments, binds the buttons and routes every click to onClick. Each choice, and cancel,
 * closes the dialog. The closed-door choice appears only when the flag is true.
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

public class AutoLockFragment extends BaseDialogFragment implements View.OnClickListener {

  private static final String TAG = "SoundFragment";

  @BindView(R.id.btn_fif)
  Button btn_fif;
  @BindView(R.id.btn_tir)
  Button btn_tir;
  @BindView(R.id.btn_one_min)
  Button btn_one_min;
  @BindView(R.id.btn_two_min)
  Button btn_two_min;
  @BindView(R.id.btn_three_min)
  Button btn_three_min;
  @BindView(R.id.btn_five_min)
  Button btn_five_min;
  @BindView(R.id.btn_manual)
  Button btn_manual;
  @BindView(R.id.btn_cancel)
  Button btn_cancel;
  @BindView(R.id.btn_closed_door)
  Button btn_closed_door;

  /**
   * Device object read back from the arguments in onCreateView; nothing else in this class reads
   * it.
   */
  private BleBaseVo mBleBaseVo;
  private AutoLockListener callBackListener;
  /**
   * Read from the arguments in onCreateView and used only to decide whether the closed-door button
   * is shown.
   */
  private boolean isDoorSensorChecked;

  /**
   * The keys written here must match the ones read in onCreateView; a fragment made with the plain
   * constructor has no arguments, so onCreateView would throw on getArguments().
   */
  public static AutoLockFragment newInstance(BleBaseVo bleBaseVo, boolean isDoorSensorChecked) {
    AutoLockFragment fragment = new AutoLockFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra_ble_device", bleBaseVo);
    bundle.putBoolean("isChecked", isDoorSensorChecked);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The listener is kept only in this field, not in the arguments, so a fragment the system
   * recreates has none until this is called again.
   */
  public void setCallBackListener(AutoLockListener callBackListener) {
    this.callBackListener = callBackListener;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // getArguments() is null unless the fragment came from newInstance, so this line throws for
    // any other instance.
    mBleBaseVo = getArguments().getParcelable("extra_ble_device");
    isDoorSensorChecked = getArguments().getBoolean("isChecked");
    // The title feature has to be requested before the dialog's content is set, which
    // DialogFragment does after this method returns.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_choose_autolock, container, false);
    //设置动画
    AnimationUtil.selfSlideUpAnimation(view, 150);
    // Binding must come before the visibility and listener calls below, since every button field
    // is null until then.
    ButterKnife.bind(this, view);
    // With the flag false the button is GONE, so it takes no space and cannot be clicked, even
    // though it still gets a listener below.
    if (isDoorSensorChecked) {
      btn_closed_door.setVisibility(View.VISIBLE);
    } else {
      btn_closed_door.setVisibility(View.GONE);
    }
    btn_fif.setOnClickListener(this);
    btn_tir.setOnClickListener(this);
    btn_one_min.setOnClickListener(this);
    btn_five_min.setOnClickListener(this);
    btn_three_min.setOnClickListener(this);
    btn_two_min.setOnClickListener(this);
    btn_manual.setOnClickListener(this);
    btn_closed_door.setOnClickListener(this);
    btn_cancel.setOnClickListener(this);
    return view;
  }

  public void btnCancel(View view) {

    dismiss();

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        btnCancel(view);
        break;
      case R.id.btn_fif:
      case R.id.btn_tir:
      case R.id.btn_one_min:
      case R.id.btn_two_min:
      case R.id.btn_three_min:
      case R.id.btn_five_min:
      case R.id.btn_closed_door:
      case R.id.btn_manual:
        // All selection buttons share one path: the listener receives the button's displayed text,
        // so the value depends on the layout's string (and its language), not on the view id.
        Button btn = (Button) view;
        String levelClick = btn.getText().toString();
        // With no listener the choice is dropped, but the dialog still closes.
        if (callBackListener != null) {
          callBackListener.levelClick(levelClick);
        }
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Receives the label of the chosen button; it is called at most once per dialog, just before it
   * dismisses.
   */
  public interface AutoLockListener {
    void levelClick(String level);
  }


}
