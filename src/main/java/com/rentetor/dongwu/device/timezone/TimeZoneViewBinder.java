/*
 * Renders each TimeZone as one row from item_timezone showing its display name, and passes a
 * tapped row's item to the listener given at construction.
 */
package com.rentetor.dongwu.device.timezone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class TimeZoneViewBinder extends ItemViewBinder<TimeZone, TimeZoneViewBinder.ViewHolder> {
    private OnTimeZoneClickListener mListener;

    public TimeZoneViewBinder(OnTimeZoneClickListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_timezone, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final TimeZone item) {
        holder.regionName.setText(item.getDisplayName());
        // The click listener is replaced on every bind, so a recycled row reports the item it
        // currently shows rather than the one it was first bound to; with a null listener, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTimeZoneClick(item);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.region_name)
        TextView regionName;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding here fills regionName once per inflated row, so onBindViewHolder can use it
            // directly.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnTimeZoneClickListener {
        void onTimeZoneClick(TimeZone item);
    }
}
