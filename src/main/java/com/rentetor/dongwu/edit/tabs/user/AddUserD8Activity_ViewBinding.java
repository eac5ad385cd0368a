/*
 * Fills the activity's bound view fields from its view tree and clears them again on unbind; this
 * is the object ButterKnife.bind returns and onDestroy releases. Each lookup is by resource id and
 * requires the view to exist with the given type. The finger-step views are not in this set and
 * are found by hand after inflation.
 */
package com.rentetor.dongwu.edit.tabs.user;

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

public class AddUserD8Activity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AddUserD8Activity target;

  public AddUserD8Activity_ViewBinding(AddUserD8Activity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first, as
    // it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public AddUserD8Activity_ViewBinding(AddUserD8Activity target, View source) {
    this.target = target;

    // The quoted field name is only a description for the error raised when the id is missing or
    // the view has another type.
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
    AddUserD8Activity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views once it is destroyed.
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
