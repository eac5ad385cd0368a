/*
 * Butter Knife's view binding for BindAddUserD8Activity: the constructors look up each @BindView
 * field of the activity by id and assign it, and unbind sets them all back to null. The activity
 * gets it through ButterKnife.bind in onCreate and calls unbind in onDestroy.
 */
package com.rentetor.dongwu.device.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;
import com.google.android.material.textfield.TextInputLayout;

public class BindAddUserD8Activity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which doubles as the already-unbound flag.
   */
  private BindAddUserD8Activity target;

  /**
   * Uses the window's decor view as the search root, so every id is found anywhere in the
   * activity's content.
   */
  public BindAddUserD8Activity_ViewBinding(BindAddUserD8Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindAddUserD8Activity_ViewBinding(BindAddUserD8Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another type, naming the
    // field in the message; views inflated later, such as the fingerprint step, are not bound
    // here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStepsLayout1 = Utils.findRequiredViewAsType(source, R.id.steps_layout1, "field 'mStepsLayout1'", LinearLayout.class);
    target.mPromptFirstView1 = Utils.findRequiredViewAsType(source, R.id.prompt_first1, "field 'mPromptFirstView1'", TextView.class);
    target.mPromptSecondView = Utils.findRequiredViewAsType(source, R.id.prompt_second, "field 'mPromptSecondView'", TextView.class);
    target.mStepsLayout2 = Utils.findRequiredViewAsType(source, R.id.steps_layout2, "field 'mStepsLayout2'", LinearLayout.class);
    target.edit_view_passw = Utils.findRequiredViewAsType(source, R.id.edit_view_passw, "field 'edit_view_passw'", EditText.class);
    target.input_layout_pwd = Utils.findRequiredViewAsType(source, R.id.input_layout_pwd, "field 'input_layout_pwd'", TextInputLayout.class);
    target.edit_view_passw_secd = Utils.findRequiredViewAsType(source, R.id.edit_view_passw_secd, "field 'edit_view_passw_secd'", EditText.class);
    target.input_layout_pwd_secd = Utils.findRequiredViewAsType(source, R.id.input_layout_pwd_secd, "field 'input_layout_pwd_secd'", TextInputLayout.class);
    target.next_pwd = Utils.findRequiredViewAsType(source, R.id.next_pwd, "field 'next_pwd'", AppCompatButton.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.edit_view_name, "field 'mEditView'", EditText.class);
    target.mNextView = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNextView'", AppCompatButton.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", TextInputLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BindAddUserD8Activity target = this.target;
    // A second call fails fast, since target is cleared on the first; nulling the fields drops the
    // activity's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStepsLayout1 = null;
    target.mPromptFirstView1 = null;
    target.mPromptSecondView = null;
    target.mStepsLayout2 = null;
    target.edit_view_passw = null;
    target.input_layout_pwd = null;
    target.edit_view_passw_secd = null;
    target.input_layout_pwd_secd = null;
    target.next_pwd = null;
    target.mEditView = null;
    target.mNextView = null;
    target.mInputLayout = null;
    target.mRootLayout = null;
  }
}
