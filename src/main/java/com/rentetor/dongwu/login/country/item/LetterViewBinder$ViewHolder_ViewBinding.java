/*
 * Connects a LetterViewBinder.ViewHolder to its row view. The constructor finds the letter
 * TextView by id and stores it in the holder, and unbind clears that field.
 */
package com.rentetor.dongwu.login.country.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class LetterViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private LetterViewBinder.ViewHolder target;

  public LetterViewBinder$ViewHolder_ViewBinding(LetterViewBinder.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no view with this id, or if that view is not a TextView.
    target.letter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", TextView.class);
  }

  @Override
  public void unbind() {
    LetterViewBinder.ViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.letter = null;
  }
}
