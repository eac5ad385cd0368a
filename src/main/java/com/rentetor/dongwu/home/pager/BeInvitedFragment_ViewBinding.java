/*
 * Connects the invitation page's views, click handler and string resource. The constructor finds
 * the two text views, the button and the image, failing on any missing id, and routes button
 * clicks through a debouncing listener to the fragment's onClick. It also loads the inviter format
 * string from the view's context. unbind clears the view fields and removes the click listener,
 * and throws if called a second time.
 */
package com.rentetor.dongwu.home.pager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class BeInvitedFragment_ViewBinding implements Unbinder {
  private BeInvitedFragment target;

  private View activeButtonView;

  @UiThread
  public BeInvitedFragment_ViewBinding(final BeInvitedFragment target, View source) {
    this.target = target;

    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'mTvFrom'", TextView.class);
    // One lookup serves both the button field and its click handler, so the view is found once and
    // kept for unbind.
    View view = Utils.findRequiredView(source, R.id.btn_active, "field 'mActiveBtn' and method 'onClick'");
    target.mActiveBtn = Utils.castView(view, R.id.btn_active, "field 'mActiveBtn'", Button.class);
    activeButtonView = view;
    // DebouncingOnClickListener drops clicks that come right after an accepted one, so a fast
    // double tap does not start activation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.ic_invitation = Utils.findRequiredViewAsType(source, R.id.ic_invitation, "field 'ic_invitation'", ImageView.class);
    Context context = source.getContext();
    target.mStringGetInvitationFrom = context.getResources().getString(R.string.you_get_a_invitation_from);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeInvitedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDeviceName = null;
    target.mTvFrom = null;
    target.mActiveBtn = null;
    target.ic_invitation = null;

    // The listener is removed so the button no longer holds the fragment after the bindings are
    // released.
    activeButtonView.setOnClickListener(null);
    activeButtonView = null;
  }
}
