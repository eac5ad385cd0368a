/*
 * Shows a bottom dialog with 6-, 12- and 24-hour buttons plus cancel, and reports the chosen
 * button's text to a NormalFrequencyCallBackListener. It takes no arguments, so a plain
 * constructor works. onCreateView binds the buttons and sets this fragment as their click
 * listener; onClick then dispatches by view id to one of three handlers.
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

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.utils.AnimationUtil;

public class NormalFrequencyFragment extends BaseDialogFragment implements View.OnClickListener {

  private static final String TAG = "normalFrequency";

  @BindView(R.id.btn_6_hours) Button btn_6_hours;
  @BindView(R.id.btn_12_hours) Button btn_12_hours;
  @BindView(R.id.btn_cancel) Button btn_cancel;
  @BindView(R.id.btn_24_hours) Button btn_24_hours;

  /**
   * Optional; without it a choice only closes the dialog.
   */
  private NormalFrequencyCallBackListener callBackListener;

  public void setCallBackListener(NormalFrequencyCallBackListener callBackListener) {
    this.callBackListener = callBackListener;
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The title feature must be requested before DialogFragment sets the dialog's content after
    // this method.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_choose_normal_frequency, container, false);
    //设置动画
    AnimationUtil.selfSlideUpAnimation(view, 150);
    ButterKnife.bind(this, view);
    btn_cancel.setOnClickListener(this);
    btn_6_hours.setOnClickListener(this);
    btn_12_hours.setOnClickListener(this);
    btn_24_hours.setOnClickListener(this);
    return view;
  }

  public void btnCancel(View view) {

    dismiss();

  }

  /**
   * oneClick, twoClick and threeClick behave the same: each sends the clicked Button's text to the
   * listener and dismisses. The cast requires the view to be a Button, which holds for every id
   * routed here.
   */
  public void oneClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.normalFrequencyCallback(levelClick);
    }
    dismiss();
  }

  public void twoClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.normalFrequencyCallback(levelClick);
    }
    dismiss();
  }

  public void threeClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.normalFrequencyCallback(levelClick);
    }
    dismiss();
  }


  /**
   * Ids not listed fall through to default and do nothing; for example, a tap on btn_12_hours goes
   * to twoClick and reports that button's label.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        btnCancel(view);
        break;
      case R.id.btn_6_hours:
        oneClick(view);
        break;
      case R.id.btn_12_hours:
        twoClick(view);
        break;
      case R.id.btn_24_hours:
        threeClick(view);
        break;
      default:
        break;
    }
  }

  /**
   * Receives the label of the chosen interval button; the dialog is dismissed right after.
   */
  public interface NormalFrequencyCallBackListener {
    void normalFrequencyCallback(String level);
  }


}
