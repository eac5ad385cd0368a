/*
 * Shows a bottom dialog with two language buttons and a cancel button, and passes the tapped
 * language button's text to a LanuageClick listener. newInstance puts the device object into the
 * arguments, and onCreateView reads it back before binding the views. Each click closes the
 * dialog.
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

public class LanuageFragment extends BaseDialogFragment implements View.OnClickListener {

  private static final String TAG = "LanuageFragment";

  @BindView(R.id.btn_chinese) Button btn_chinese;
  @BindView(R.id.btn_cancel) Button btn_cancel;
  @BindView(R.id.btn_english) Button btn_english;

  private BleBaseVo mBleBaseVo;
  private LanuageClick callBackListener;

  /**
   * Only the device object goes into the arguments; the listener must be set separately with
   * setCallBackListener.
   */
  public static LanuageFragment newInstance(BleBaseVo bleBaseVo) {
    LanuageFragment fragment = new LanuageFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("extra_ble_device", bleBaseVo);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setCallBackListener(LanuageClick callBackListener) {
    this.callBackListener = callBackListener;
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Throws if the fragment was not made through newInstance, since getArguments() is then null.
    mBleBaseVo = getArguments().getParcelable("extra_ble_device");
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_choose_lanuage, container, false);
    //设置动画
    AnimationUtil.selfSlideUpAnimation(view, 150);
    // Must come before the listener calls, because the button fields are null until bound.
    ButterKnife.bind(this, view);
    btn_cancel.setOnClickListener(this);
    btn_chinese.setOnClickListener(this);
    btn_english.setOnClickListener(this);
    return view;
  }

  public void btnCancel(View view) {

    dismiss();

  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        btnCancel(view);
        break;
      case R.id.btn_chinese:
      case R.id.btn_english:
        Button btn = (Button) view;
        // The callback gets the button's label, not an id, so renaming the string in the layout
        // changes what the listener receives.
        String lanuageClick = btn.getText().toString();
        if (callBackListener != null) {
          callBackListener.lanuageClick(lanuageClick);
        }
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Called once with the chosen button's text right before the dialog dismisses; the parameter
   * carries the language label.
   */
  public interface LanuageClick {
    void lanuageClick(String level);
  }


}
