/*
 * Renders each DeviceType as a list row with a cover image and a name, and forwards taps on a row
 * to the listener given at construction. The list calls onCreateViewHolder to inflate the row and
 * bind its views, then onBindViewHolder for each item to fill them and attach the click handler.
 */
package com.rentetor.dongwu.device;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.data.entity.DeviceType;

import me.drakeet.multitype.ItemViewBinder;

class DeviceTypeViewBinder extends ItemViewBinder<DeviceType, DeviceTypeViewBinder.ViewHolder> {

    private OnTypeClickListener mListener;

    DeviceTypeViewBinder(OnTypeClickListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_device_type, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final DeviceType deviceType) {
        // The door-lock cover is drawn as the background, with the gradient image layered over it.
        if(deviceType.coverId==R.drawable.img_ds_doorlock_without_logo){
            holder.typeCover.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.img_ds_doorlock_without_logo));
            holder.typeCover.setImageResource(R.drawable.gradient_genesis);
        }else {
            // Holders are reused between rows, so a background left over from a door-lock row must
            // be cleared here.
            holder.typeCover.setBackground(null);
            // When getIsLiberty() returns "3" in any letter case, the alternate placeholder is
            // used; in both branches a coverId of 0 falls back to a placeholder.
            if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                holder.typeCover.setImageResource(deviceType.coverId == 0 ? R.drawable.im_profile_bgb : deviceType.coverId);
            }else {
                holder.typeCover.setImageResource(deviceType.coverId == 0 ? R.drawable.im_profile_bg : deviceType.coverId);
            }
        }
        // Fall back to a placeholder when the device type has no name
        holder.typeName.setText(TextUtils.isEmpty(deviceType.name) ? "unknownType" : deviceType.name);
        // A fresh listener per bind captures this row's deviceType, so a recycled holder reports
        // the item it currently shows; with a null listener taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onTypeClick(deviceType);
                }
            }
        });
    }

    interface OnTypeClickListener {
        void onTypeClick(DeviceType deviceType);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.type_cover)
        ImageView typeCover;
        @BindView(R.id.type_name)
        TextView typeName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
