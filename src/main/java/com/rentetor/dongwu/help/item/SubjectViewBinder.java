/*
 * Renders Subject items in a MultiType list as rows inflated from item_help_subject. Each bind
 * writes the subject's value into the row's TextView. Unlike question rows, subject rows get no
 * click listener.
 */
package com.rentetor.dongwu.help.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class SubjectViewBinder extends ItemViewBinder<Subject, SubjectViewBinder.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    // attachToRoot is false because RecyclerView adds the row itself; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_help_subject, parent, false);
    return new ViewHolder(root);
  }

  @Override
  protected void onBindViewHolder(ViewHolder holder, Subject item) {
    holder.helpSubject.setText(item.value);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.help_subject)
    TextView helpSubject;

    ViewHolder(View root) {
      super(root);
      ButterKnife.bind(this, root);
    }
  }
}
