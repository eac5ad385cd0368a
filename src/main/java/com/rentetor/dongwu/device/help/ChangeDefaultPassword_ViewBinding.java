/*
 * Fills ChangeDefaultPassword's annotated view and colour fields from a root view and clears them
 * again in unbind. The one-argument constructor uses the activity window's decor view as that
 * root. Both code buttons get debouncing click listeners that forward to onViewClicked, and their
 * views are kept here so unbind can detach those listeners. unbind works once only: a second call
 * throws IllegalStateException.
 */
package com.rentetor.dongwu.device.help;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.home.pager.CirclePageIndicator;

public class ChangeDefaultPassword_ViewBinding implements Unbinder {
  private ChangeDefaultPassword target;

  private View inputCodeLeftView;

  private View inputCodeRightView;

  public ChangeDefaultPassword_ViewBinding(ChangeDefaultPassword target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeDefaultPassword_ViewBinding(final ChangeDefaultPassword target, View source) {
    this.target = target;

    View view;
    // The lookup fails with a message naming the field when the id is missing or the view has the
    // wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mLeftView = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeftView'", ImageButton.class);
    target.mRightView = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRightView'", ImageButton.class);
    // The view is looked up once and used for both the field and the click listener. The
    // description names both so that a failure identifies what needed it.
    view = Utils.findRequiredView(source, R.id.input_code_left, "field 'mInputCodeView_left' and method 'onViewClicked'");
    target.mInputCodeView_left = Utils.castView(view, R.id.input_code_left, "field 'mInputCodeView_left'", AppCompatButton.class);
    inputCodeLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomLayout1 = Utils.findRequiredViewAsType(source, R.id.bottomLayout1, "field 'bottomLayout1'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.input_code_right, "field 'mInputCodeView_right' and method 'onViewClicked'");
    target.mInputCodeView_right = Utils.castView(view, R.id.input_code_right, "field 'mInputCodeView_right'", AppCompatButton.class);
    inputCodeRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The colours are resolved from the root view's context through ContextCompat.
    Context context = source.getContext();
    target.colorFFFFFFF = ContextCompat.getColor(context, R.color.color_FFFFFF);
    target.color989898 = ContextCompat.getColor(context, R.color.color_989898);
    target.colorff770d = ContextCompat.getColor(context, R.color.color_ff770d);
  }

  @Override
  public void unbind() {
    ChangeDefaultPassword target = this.target;
    // Clearing target first makes any later call fail at the null check instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mLeftView = null;
    target.mRightView = null;
    target.mInputCodeView_left = null;
    target.bottomLayout1 = null;
    target.mInputCodeView_right = null;

    // The listeners are removed so the button views no longer call into the activity.
    inputCodeLeftView.setOnClickListener(null);
    inputCodeLeftView = null;
    inputCodeRightView.setOnClickListener(null);
    inputCodeRightView = null;
  }
}
