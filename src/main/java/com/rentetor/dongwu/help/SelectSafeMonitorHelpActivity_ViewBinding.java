/*
 * Binds SelectSafeMonitorHelpActivity's toolbar, input button, guide image and bottom layout from
 * a root view and sends button clicks to onViewClicked. The button is kept in a field so unbind
 * can remove its listener later. unbind nulls all four fields and throws on a second call.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectSafeMonitorHelpActivity_ViewBinding implements Unbinder {
  private SelectSafeMonitorHelpActivity target;

  private View view2131296580;

  public SelectSafeMonitorHelpActivity_ViewBinding(SelectSafeMonitorHelpActivity target) {
    // Searches from the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SelectSafeMonitorHelpActivity_ViewBinding(final SelectSafeMonitorHelpActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the widget type differs, so the layout must
    // keep these four ids.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.input_code, "field 'mInputCodeView' and method 'onViewClicked'");
    target.mInputCodeView = Utils.castView(view, R.id.input_code, "field 'mInputCodeView'", AppCompatButton.class);
    view2131296580 = view;
    // Debouncing drops a repeat click that comes before the first is handled, so one tap opens one
    // tip screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectSafeMonitorHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target up front turns a second unbind into an IllegalStateException.
    this.target = null;

    target.mToolbar = null;
    target.mInputCodeView = null;
    target.image = null;
    target.bottomLayout = null;

    // Removing the listener lets the activity be freed after unbinding.
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
