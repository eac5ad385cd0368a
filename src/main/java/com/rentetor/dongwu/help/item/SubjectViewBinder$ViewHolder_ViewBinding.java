/*
 * Fills SubjectViewBinder.ViewHolder's subject TextView from a row view and nulls it on unbind. A
 * missing or differently typed help_subject view throws during construction. Calling unbind a
 * second time throws IllegalStateException.
 */
package com.rentetor.dongwu.help.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class SubjectViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private SubjectViewBinder.ViewHolder target;

  public SubjectViewBinder$ViewHolder_ViewBinding(SubjectViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.helpSubject = Utils.findRequiredViewAsType(source, R.id.help_subject, "field 'helpSubject'", TextView.class);
  }

  @Override
  public void unbind() {
    SubjectViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpSubject = null;
  }
}
