/*
 * Binds UsersFragment's add and refresh buttons and its list by ID, sends clicks on both buttons
 * to the fragment's onViewClicked, and reads two colours from resources into its fields. unbind
 * clears the view fields and detaches both click listeners.
 */
package com.rentetor.dongwu.edit.tabs.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentetor.dongwu.R;

public class UsersFragment_ViewBinding implements Unbinder {
  private UsersFragment target;

  private View addUserView;

  private View refreshView;

  @UiThread
  public UsersFragment_ViewBinding(final UsersFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_user, "field 'addUser' and method 'onViewClicked'");
    target.addUser = Utils.castView(view, R.id.add_user, "field 'addUser'", ImageButton.class);
    addUserView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // calls onViewClicked once; the fragment tells the buttons apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'mRefreshView' and method 'onViewClicked'");
    target.mRefreshView = Utils.castView(view, R.id.refresh, "field 'mRefreshView'", ImageButton.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

    // Colours are resolved once with the source view's context; unbind leaves these two fields as
    // they are.
    Context context = source.getContext();
    target.mMessageNormalColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
    target.mActionTextColor = ContextCompat.getColor(context, R.color.color_ff770d);
  }

  @Override
  public void unbind() {
    UsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addUser = null;
    target.mRefreshView = null;
    target.mRecyclerView = null;

    // Listeners are cleared because each one holds the fragment; the saved button references exist
    // only for this step.
    addUserView.setOnClickListener(null);
    addUserView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
