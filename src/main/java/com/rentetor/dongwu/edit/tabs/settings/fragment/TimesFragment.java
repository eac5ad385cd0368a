/*
 * Shows a bottom dialog with three count buttons plus cancel, and reports the chosen button's text
 * to a TimesCallBackListener. It needs no arguments. onCreateView binds the buttons and sets this
 * fragment as their listener, and onClick dispatches by id to one of three handlers that each
 * notify and dismiss.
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

public class TimesFragment extends BaseDialogFragment implements View.OnClickListener {

  private static final String TAG = "TimesFragment";

  @BindView(R.id.btn_one_time) Button btn_one_time;
  @BindView(R.id.btn_cancel) Button btn_cancel;
  @BindView(R.id.btn_two_time) Button btn_two_time;
  @BindView(R.id.btn_three_time) Button btn_three_time;

  /**
   * Optional; when it is null, a selection only closes the dialog.
   */
  private TimesCallBackListener callBackListener;

  public void setCallBackListener(TimesCallBackListener callBackListener) {
    this.callBackListener = callBackListener;
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Must precede the content being set, which DialogFragment does after onCreateView returns.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.dialog_choose_times, container, false);
    //设置动画
    AnimationUtil.selfSlideUpAnimation(view, 150);
    ButterKnife.bind(this, view);
    btn_cancel.setOnClickListener(this);
    btn_one_time.setOnClickListener(this);
    btn_three_time.setOnClickListener(this);
    btn_two_time.setOnClickListener(this);
    return view;
  }

  public void btnCancel(View view) {

    dismiss();

  }

  /**
   * oneClick, twoClick and threeClick are identical: each casts the view to Button, sends its text
   * through timesCallback and dismisses.
   */
  public void oneClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.timesCallback(levelClick);
    }
    dismiss();
  }

  public void twoClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.timesCallback(levelClick);
    }
    dismiss();
  }

  public void threeClick(View view) {
    Button btn = (Button) view;
    String levelClick = btn.getText().toString();
    if (callBackListener != null) {
      callBackListener.timesCallback(levelClick);
    }
    dismiss();
  }


  /**
   * Unknown ids do nothing; cancel only dismisses, without calling the listener.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        btnCancel(view);
        break;
      case R.id.btn_one_time:
        oneClick(view);
        break;
      case R.id.btn_two_time:
        twoClick(view);
        break;
      case R.id.btn_three_time:
        threeClick(view);
        break;
      default:
        break;
    }
  }

  /**
   * Receives the text of the chosen button, once per dialog, before it closes.
   */
  public interface TimesCallBackListener {
    void timesCallback(String level);
  }


}
