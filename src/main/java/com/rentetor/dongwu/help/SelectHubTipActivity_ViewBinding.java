/*
 * Binds SelectHubTipActivity's eight view fields from a root view and routes input button clicks
 * to onViewClicked. It keeps the button in a field so unbind can remove its listener. unbind nulls
 * every bound field and may run only once.
 */
package com.rentetor.dongwu.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SelectHubTipActivity_ViewBinding implements Unbinder {
  private SelectHubTipActivity target;

  private View view2131296580;

  public SelectHubTipActivity_ViewBinding(SelectHubTipActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SelectHubTipActivity_ViewBinding(final SelectHubTipActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of a different type, so the
    // tip layout must provide all these ids with matching widget types.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.input_code, "field 'mInputCodeView' and method 'onViewClicked'");
    target.mInputCodeView = Utils.castView(view, R.id.input_code, "field 'mInputCodeView'", AppCompatButton.class);
    view2131296580 = view;
    // The debouncing wrapper ignores a repeat click that comes before the first is handled. This
    // stops a double tap from opening the pairing screens twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_safe_hub = Utils.findRequiredViewAsType(source, R.id.iv_safe_hub, "field 'iv_safe_hub'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.tv_tip_2 = Utils.findRequiredViewAsType(source, R.id.tv_tip_2, "field 'tv_tip_2'", TextView.class);
    target.tv_tip_3 = Utils.findRequiredViewAsType(source, R.id.tv_tip_3, "field 'tv_tip_3'", TextView.class);
    // The help_title id fills the field named title, while the title id fills mTitle. Keep this
    // pairing in mind when renaming ids or fields.
    target.title = Utils.findRequiredViewAsType(source, R.id.help_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectHubTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes any second unbind throw at the check above.
    this.target = null;

    target.bottomLayout = null;
    target.mToolbar = null;
    target.mInputCodeView = null;
    target.iv_safe_hub = null;
    target.mTitle = null;
    target.tv_tip_2 = null;
    target.tv_tip_3 = null;
    target.title = null;

    // Detaching the listener releases the anonymous class's reference to the activity.
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
