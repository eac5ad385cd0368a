/*
 * Looks up an F8SetupActivity's views by id under a source view and stores them in the activity's
 * fields. It also sends clicks on the skip and next views to the activity's onViewClicked. Every
 * lookup is required, so the source must already hold the inflated layout, or construction throws
 * with the field named. The two clicked views are held here so unbind can detach their listeners
 * after clearing the activity's fields, and unbind works only once.
 */
package com.rentetor.dongwu.device.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class F8SetupActivity_ViewBinding implements Unbinder {
  private F8SetupActivity target;

  /**
   * Skip view, kept here so unbind can remove its click listener after the activity's own field is
   * cleared.
   */
  private View view7f09016a;

  /**
   * Next view, kept for the same reason as the skip view.
   */
  private View view7f0900dd;

  /**
   * Uses the window's decor view as the search root, so any view set through setContentView can be
   * reached.
   */
  public F8SetupActivity_ViewBinding(F8SetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public F8SetupActivity_ViewBinding(final F8SetupActivity target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mStepsLayout = Utils.findRequiredViewAsType(source, R.id.steps_layout, "field 'mStepsLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Fetched as a plain View first because the same reference is both cast into the field and
    // given the click listener.
    View view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipView' and method 'onViewClicked'");
    target.mSkipView = Utils.castView(view, R.id.skip, "field 'mSkipView'", TextView.class);
    view7f09016a = view;
    // The debouncing listener drops rapid repeat clicks and passes the clicked view on, so
    // onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPromptFirstView = Utils.findRequiredViewAsType(source, R.id.prompt_first, "field 'mPromptFirstView'", TextView.class);
    target.mPromptSecondView = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecondView'", TextView.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'mEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.next, "field 'mNextView'", AppCompatButton.class);
    view7f0900dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTimezonLayout = Utils.findRequiredViewAsType(source, R.id.select_timezone_layout, "field 'mTimezonLayout'", TextInputLayout.class);
    target.imageview_no = Utils.findRequiredViewAsType(source, R.id.imageview_no, "field 'imageview_no'", ImageView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    F8SetupActivity target = this.target;
    // A second unbind throws, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mStepsLayout = null;
    target.mToolbar = null;
    target.mSkipView = null;
    target.mPromptFirstView = null;
    target.mPromptSecondView = null;
    target.mInputLayout = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mTimezonLayout = null;
    target.imageview_no = null;
    target.bottomLayout = null;

    // Listeners are removed through the references held here, since the activity's fields were
    // already nulled above.
    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
    view7f0900dd.setOnClickListener(null);
    view7f0900dd = null;
  }
}
