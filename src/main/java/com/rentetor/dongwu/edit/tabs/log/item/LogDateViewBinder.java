/*
 * Renders LogDate items for a MultiType RecyclerView adapter. onCreateViewHolder inflates
 * item_logs_date without attaching it to the parent, since the RecyclerView attaches rows itself.
 * onBindViewHolder copies the date string into the holder's TextView.
 */
package com.rentetor.dongwu.edit.tabs.log.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;


public class LogDateViewBinder extends ItemViewBinder<LogDate, LogDateViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_logs_date, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, LogDate data) {
        viewHolder.logDate.setText(data.date);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.log_date)
        TextView logDate;

        ViewHolder(View itemView) {
            super(itemView);
            // This call fills logDate through the generated binding. Without it the field stays
            // null and onBindViewHolder would throw a NullPointerException.
            ButterKnife.bind(this, itemView);
        }
    }

}
