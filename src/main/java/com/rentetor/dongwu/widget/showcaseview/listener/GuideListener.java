package com.rentetor.dongwu.widget.showcaseview.listener;

import android.view.View;

/**
 * Event argument for after a user dismissed the guide.
 */
public interface GuideListener {
  /**
   * Called after the guide has been dismissed by the user.
   * @param target The view that has been dismissed.
   */
  void onDismiss(View target);
}
