/*
 * Renders Question items in a MultiType list. Each row inflates item_help_question, and every bind
 * writes the question's value into the holder's TextView. Rows are recycled, so onBindViewHolder
 * must overwrite all the state a row shows.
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

public class QuestionViewBinder extends ItemViewBinder<Question, QuestionViewBinder.ViewHolder> {

  @Override
  protected ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    // Passing parent lets the row's layout params resolve, and attachToRoot is false because
    // RecyclerView attaches the view itself.
    View root = inflater.inflate(R.layout.item_help_question, parent, false);
    return new ViewHolder(root);
  }

  @Override
  protected void onBindViewHolder(ViewHolder holder, Question item) {
    holder.helpQuestion.setText(item.value);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.help_question)
    TextView helpQuestion;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
      });
    }
  }
}
