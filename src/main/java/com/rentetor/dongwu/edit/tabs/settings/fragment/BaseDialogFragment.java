/*
 * Base for the settings dialogs: it places each dialog at the bottom, centred, with a set width
 * and a transparent background, and adds it to a FragmentManager at most once per tag. onStart
 * applies the window layout every time the dialog starts.
 */
package com.rentetor.dongwu.edit.tabs.settings.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentetor.dongwu.widget.rangeseekbar.Utils;

public class BaseDialogFragment extends DialogFragment {

  boolean mDismissed;

  boolean mShownByMe;
  /**
   * Dim amount behind the dialog; the default 0 means no dimming. It must be set before onStart
   * runs to take effect.
   */
  private float dim = 0f;

  public void setDim(float dim) {
    this.dim = dim;
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    // Display width minus a 50 dp margin: for example, if Utils.dp2px returns 150 for 50, a
    // 1080-pixel display gives 930.
    lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() -  Utils.dp2px(getActivity(),50);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.dimAmount = dim;
    window.setAttributes(lp);
    window.getDecorView().setPadding(0, 0, 0, 0);
    // Alpha is 0 in this colour, so the window background is fully transparent and only the
    // inflated layout is drawn.
    window.setBackgroundDrawable(new ColorDrawable(0x000000));
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    mDismissed = false;
    mShownByMe = true;

    // The guard stops a second copy when show is called again while this one is added or another
    // fragment holds the same tag.
    if (!isAdded() && manager.findFragmentByTag(tag) == null) {
      FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      // Commits even after the host state has been saved, in which case the add can be lost on
      // restore, instead of throwing as commit() would.
      ft.commitAllowingStateLoss();
    }
  }
}
