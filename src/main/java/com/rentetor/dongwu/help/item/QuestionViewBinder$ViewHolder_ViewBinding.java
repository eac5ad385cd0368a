/*
 * Fills QuestionViewBinder.ViewHolder's question TextView from a row view and nulls it on unbind.
 * A missing or differently typed help_question view throws during construction. Calling unbind a
 * second time throws IllegalStateException.
 */
package com.rentetor.dongwu.help.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class QuestionViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private QuestionViewBinder.ViewHolder target;

  public QuestionViewBinder$ViewHolder_ViewBinding(QuestionViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.helpQuestion = Utils.findRequiredViewAsType(source, R.id.help_question, "field 'helpQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpQuestion = null;
  }
}
