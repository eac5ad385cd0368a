/*
 * Wires an ActivateActivity to its layout. The constructor finds each required view under a root
 * view, stores it in the activity's fields, and routes taps on five of them to
 * target.onViewClicked. unbind() nulls those fields and removes the listeners again. Binding must
 * happen after the layout is in place, and unbind() may run only once; a second call throws. Each
 * lookup goes through ButterKnife's Utils, which throws when an id is missing or the view is not
 * the expected type.
 */
package com.rentetor.dongwu.edit.tabs.user.invite;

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

public class ActivateActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null after unbind(), and that null is the guard against a second
   * unbind().
   */
  private ActivateActivity target;

  /**
   * This field and the four below keep the clickable views so unbind() can clear the listeners it
   * set.
   */
  private View view7f09028d;

  private View view7f090199;

  private View view7f090191;

  private View view7f090139;

  private View view7f090138;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the first lookup fails.
   */
  public ActivateActivity_ViewBinding(ActivateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivateActivity_ViewBinding(final ActivateActivity target, View source) {
    this.target = target;

    View view;
    // The description string only labels the exception thrown when root_layout is missing or is
    // not a LinearLayout.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Clickable views are fetched untyped first, so the same reference is cast into the field and
    // also gets the listener.
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipView' and method 'onViewClicked'");
    target.mSkipView = Utils.castView(view, R.id.skip, "field 'mSkipView'", TextView.class);
    view7f09028d = view;
    // The debouncing listener drops a click that comes before the previous click's re-enable has
    // run on the main thread, which keeps a rapid double tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener here calls the same onViewClicked, so that method must branch on the id
        // of the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.mStepsLayout = Utils.findRequiredViewAsType(source, R.id.steps_layout, "field 'mStepsLayout'", LinearLayout.class);
    // The yes layout and the yes image below each get their own listener, so onViewClicked can be
    // reached from either and must handle both ids; the no pair works the same way.
    view = Utils.findRequiredView(source, R.id.linearlayout_yes, "field 'mYesLayout' and method 'onViewClicked'");
    target.mYesLayout = Utils.castView(view, R.id.linearlayout_yes, "field 'mYesLayout'", LinearLayout.class);
    view7f090199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearlayout_no, "field 'mNoLayout' and method 'onViewClicked'");
    target.mNoLayout = Utils.castView(view, R.id.linearlayout_no, "field 'mNoLayout'", LinearLayout.class);
    view7f090191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_yes, "field 'mYesImageView' and method 'onViewClicked'");
    target.mYesImageView = Utils.castView(view, R.id.imageview_yes, "field 'mYesImageView'", ImageView.class);
    view7f090139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_no, "field 'mNoImageView' and method 'onViewClicked'");
    target.mNoImageView = Utils.castView(view, R.id.imageview_no, "field 'mNoImageView'", ImageView.class);
    view7f090138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views from here on are plain fields with no listener, so unbind() only nulls them.
    target.mYesTV = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'mYesTV'", TextView.class);
    target.mNoTV = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'mNoTV'", TextView.class);
    target.mStepsLayout1 = Utils.findRequiredViewAsType(source, R.id.steps_layout1, "field 'mStepsLayout1'", LinearLayout.class);
    target.mPromptFirstView1 = Utils.findRequiredViewAsType(source, R.id.prompt_first1, "field 'mPromptFirstView1'", TextView.class);
    target.mPromptSecondView = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecondView'", TextView.class);
    // The two password fields and their TextInputLayouts are bound in pairs; any of the four being
    // absent from the layout fails the whole bind.
    target.mEditViewPsw = Utils.findRequiredViewAsType(source, R.id.edit_view_passw, "field 'mEditViewPsw'", EditText.class);
    target.mInputLayoutPwd = Utils.findRequiredViewAsType(source, R.id.input_layout_pwd, "field 'mInputLayoutPwd'", TextInputLayout.class);
    target.mEditViewPswSecd = Utils.findRequiredViewAsType(source, R.id.edit_view_passw_secd, "field 'mEditViewPswSecd'", EditText.class);
    target.mInputLayoutPwdSecd = Utils.findRequiredViewAsType(source, R.id.input_layout_pwd_secd, "field 'mInputLayoutPwdSecd'", TextInputLayout.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view_name, "field 'mEditView'", EditText.class);
    target.mNextView = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNextView'", AppCompatButton.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.if_need_add_usr = Utils.findRequiredViewAsType(source, R.id.if_need_add_usr, "field 'if_need_add_usr'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is moved to a local and the field cleared first, so a repeated call hits the null
    // check at once.
    ActivateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field set in the constructor, so the activity must not touch these fields
    // after unbind().
    target.mRootLayout = null;
    target.mToolbar = null;
    target.mSkipView = null;
    target.mStepsLayout = null;
    target.mYesLayout = null;
    target.mNoLayout = null;
    target.mYesImageView = null;
    target.mNoImageView = null;
    target.mYesTV = null;
    target.mNoTV = null;
    target.mStepsLayout1 = null;
    target.mPromptFirstView1 = null;
    target.mPromptSecondView = null;
    target.mEditViewPsw = null;
    target.mInputLayoutPwd = null;
    target.mEditViewPswSecd = null;
    target.mInputLayoutPwdSecd = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mInputLayout = null;
    target.if_need_add_usr = null;
    target.bottomLayout = null;

    // Each anonymous listener holds the activity; clearing it on the view drops the view's
    // reference back to the activity.
    view7f09028d.setOnClickListener(null);
    view7f09028d = null;
    view7f090199.setOnClickListener(null);
    view7f090199 = null;
    view7f090191.setOnClickListener(null);
    view7f090191 = null;
    view7f090139.setOnClickListener(null);
    view7f090139 = null;
    view7f090138.setOnClickListener(null);
    view7f090138 = null;
  }
}
