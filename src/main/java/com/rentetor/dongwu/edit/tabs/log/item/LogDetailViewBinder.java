/*
 * Turns a LogDetail into one row of the log list. The three texts are copied as they are. The dot
 * is red or green depending on the device type and the event type, and the timeline image depends
 * on position. Because holders are recycled, each bind sets the dot and the timeline image on
 * every path, so no image from an earlier row is left behind.
 */
package com.rentetor.dongwu.edit.tabs.log.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.Constant;
import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;


public class LogDetailViewBinder extends ItemViewBinder<LogDetail, LogDetailViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_logs_detail, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, LogDetail data) {
        Context context = viewHolder.itemView.getContext();
        // The bound LogDetail is attached to the row view, so code that only holds the view can
        // read the entry back.
        viewHolder.itemView.setTag(data);
        viewHolder.username.setText(data.username);
        viewHolder.operation.setText(data.operation);
        viewHolder.date.setText(data.date);

        int position = data.position;
        int eventType = data.eventType;

       // For Safelert devices the dot is always red, whatever the eventType.
       if(data.DevType == Constant.Safelert){
           viewHolder.indicatorPoint.setImageResource(R.drawable.ic_log_red_dot);
       }else{
           // Events shown with a red marker
           if(eventType == 4
                   || eventType == 5
                   || eventType == 6
                   || eventType == 7
                   || eventType == 8
                   || eventType == 13
                   || eventType == 14
                   || eventType == 20
                   || eventType == 21) {
               viewHolder.indicatorPoint.setImageResource(R.drawable.ic_log_red_dot);
           } else {
               viewHolder.indicatorPoint.setImageResource(R.drawable.ic_log_green_dot);
           }

       }

        Drawable img = null;
        // Position 0 selects the head image, 1 the middle image and 2 the foot image.
        if (position == 0) {
            img = ContextCompat.getDrawable(context, R.drawable.indicator_head);
        }
        else if (position == 1) {
            img = ContextCompat.getDrawable(context, R.drawable.indicator_middle);
        }
        else if (position == 2) {
            img = ContextCompat.getDrawable(context, R.drawable.indicator_foot);
        }
        else {
            // Any other position clears the image explicitly; otherwise a recycled row would keep
            // the image from its previous entry.
            viewHolder.indicator.setImageDrawable(null);
        }
        if (img != null) {
            viewHolder.indicator.setImageDrawable(img);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.indicator)
        ImageView indicator;

        @BindView(R.id.indicator_point)
        ImageView indicatorPoint;

        @BindView(R.id.username)
        TextView username;

        @BindView(R.id.operation)
        TextView operation;

        @BindView(R.id.date)
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
