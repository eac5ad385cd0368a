/*
 * Renders DeviceManage.Device rows and routes their input. A tap opens one of two screens chosen
 * by the row's level text, and a touch down on the reorder handle asks DrapAndDropAdapter to start
 * dragging that row. The activity calls setOnReorderStatus on visible rows to switch them between
 * normal and reorder display. The handle's visibility then also blocks taps. The adapter casts
 * here need this binder to be registered with a DrapAndDropAdapter.
 */
package com.rentetor.dongwu.device.manage.itemtype;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.data.entity.DeviceManage;
import com.rentetor.dongwu.device.manage.reorder.DrapAndDropAdapter;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.edit.tabs.user.mine.MyFingerprintActivity;

import me.drakeet.multitype.ItemViewBinder;

public class DeviceManageViewBinder extends ItemViewBinder<DeviceManage.Device,
        DeviceManageViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected DeviceManageViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                   @NonNull ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_device_manage, parent, false);
        // When getIsLiberty equals "3", ignoring case, each new row gets the ic_doorb icon. This
        // is done at creation only, since onBindViewHolder never touches the icon.
        if( MyApplication.getIsLiberty().equalsIgnoreCase("3")){
                ImageView ivDev = root.findViewById(R.id.iv_icon);
                ivDev.setImageResource(R.drawable.ic_doorb);
        }
        return new DeviceManageViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DeviceManageViewBinder.ViewHolder holder,
                                    @NonNull DeviceManage.Device item) {
        holder.mTvDoorName.setText(item.getDoor_name());
        holder.mTvLevel.setText(item.getLevel());
    }

    /**
     * Forwards each attached device row to the adapter. The cast throws ClassCastException if this
     * binder is used with any other adapter type.
     */
    @Override
    protected void onViewAttachedToWindow(@NonNull DeviceManageViewBinder.ViewHolder holder) {
        ((DrapAndDropAdapter) getAdapter()).onDeviceViewAttached(holder);
    }

    /**
     * Non-static so that its listeners can reach the enclosing binder's getAdapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView mIvIcon;

        @BindView(R.id.tv_door_name)
        TextView mTvDoorName;

        @BindView(R.id.tv_level)
        TextView mTvLevel;

        @BindView(R.id.iv_reorder)
        ImageView mIvReorder;

        ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visible reorder handle means reorder mode, in which taps open nothing
                    // while rows are being rearranged.
                    if (mIvReorder.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // The route comes from the level text last bound to this row. With the
                    // presenter's data, the "VIP" Front Door row opens MyFingerprintActivity,
                    // while "Administrator" rows open DeviceEditActivity.
                    if (("VIP".equals(mTvLevel.getText().toString())) || ("访客".equals(mTvLevel.getText().toString()))) {
                        v.getContext().startActivity(new Intent(v.getContext(), MyFingerprintActivity.class));
                    } else {
                        v.getContext().startActivity(new Intent(v.getContext(), DeviceEditActivity.class));
                    }
                }
            });
            mIvReorder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming ACTION_DOWN hands the gesture to the adapter's drag start. Other
                    // actions return false and are not consumed here.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((DrapAndDropAdapter) DeviceManageViewBinder.this.getAdapter()).startDrap(ViewHolder.this);
                        return true;
                    }
                    return false;
                }
            });
        }

        public void setOnReorderStatus(boolean reordering) {
            // INVISIBLE rather than GONE keeps both views' space reserved, so the row layout does
            // not shift when the mode changes.
            if (reordering) {
                mTvLevel.setVisibility(View.INVISIBLE);
                mIvReorder.setVisibility(View.VISIBLE);
            } else {
                mTvLevel.setVisibility(View.VISIBLE);
                mIvReorder.setVisibility(View.INVISIBLE);
            }
        }
    }
}
