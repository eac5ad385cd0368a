/*
 * Fills SelectHubActivity's toolbar, list, status, nearby-prompt and help fields from a view tree,
 * and sends taps on the help and rescan views to its onViewClicked. The one-argument constructor
 * searches the activity's decor view, so binding has to follow setContentView. The two tapped
 * views are kept in fields only so that unbind can detach their listeners. unbind then clears
 * every field and may run only once.
 */
package com.rentetor.dongwu.device.select;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

/**
 * Binder that ButterKnife.bind returns for SelectHubActivity. The strings name the field or
 * method in the error thrown when a view is missing.
 */
public class SelectHubActivity_ViewBinding implements Unbinder {
  private SelectHubActivity target;

  private View view2131296546;

  private View view2131296830;

  public SelectHubActivity_ViewBinding(SelectHubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectHubActivity_ViewBinding(final SelectHubActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatusView'", TextView.class);
    target.mPromptNearBy = Utils.findRequiredViewAsType(source, R.id.prompt_near_by, "field 'mPromptNearBy'", TextView.class);
    // The help view is both a field and a tap target, so it is found once untyped and then cast,
    // and the lookup error names both uses.
    view = Utils.findRequiredView(source, R.id.help, "field 'mHelpView' and method 'onViewClicked'");
    target.mHelpView = Utils.castView(view, R.id.help, "field 'mHelpView'", TextView.class);
    view2131296546 = view;
    // DebouncingOnClickListener drops a tap that comes before its reset runs on the main thread,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rescan, "method 'onViewClicked'");
    view2131296830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectHubActivity target = this.target;
    // Nulling target before clearing makes a second unbind throw rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mStatusView = null;
    target.mPromptNearBy = null;
    target.mHelpView = null;

    // Removing the listeners ends the views' hold on the activity through the anonymous classes,
    // which capture target.
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
  }
}
