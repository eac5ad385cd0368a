/*
 * Binds SelectHubHelpActivity's bottom layout, toolbar and input button from a root view, and
 * clears them again on unbind. The constructor looks each view up by id and routes input button
 * clicks to onViewClicked. It also keeps the button in a field so unbind can detach the listener
 * later. unbind may run only once per binding.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectHubHelpActivity_ViewBinding implements Unbinder {
  private SelectHubHelpActivity target;

  private View view2131296580;

  public SelectHubHelpActivity_ViewBinding(SelectHubHelpActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SelectHubHelpActivity_ViewBinding(final SelectHubHelpActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or the view has another type, so
    // the layout must keep these ids and widget types.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.input_code, "field 'mInputCodeView' and method 'onViewClicked'");
    target.mInputCodeView = Utils.castView(view, R.id.input_code, "field 'mInputCodeView'", AppCompatButton.class);
    view2131296580 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectHubHelpActivity target = this.target;
    // target is cleared first, so a second unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomLayout = null;
    target.mToolbar = null;
    target.mInputCodeView = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
