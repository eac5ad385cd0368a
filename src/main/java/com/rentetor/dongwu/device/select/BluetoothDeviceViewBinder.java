/*
 * Shows each BleBaseVo in a multitype RecyclerView list as one device row. onCreateViewHolder
 * inflates the row layout and binds its views. onBindViewHolder picks an icon from the device type
 * and subtype, sets the label and sends row clicks to the listener given at construction. The
 * ProLogic and ScanLogic rows get a label prefix chosen by the UI language, so the same device can
 * be labelled differently in Chinese and in other locales.
 */
package com.rentetor.dongwu.device.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

class BluetoothDeviceViewBinder extends ItemViewBinder<BleBaseVo, BluetoothDeviceViewBinder.ViewHolder> {

    /**
     * Receives the clicked item; it may be null, and then taps do nothing.
     */
    private OnDeviceClickListener mListener;

    /**
     * Only used to read the current locale when labels are built.
     */
    private Context mContext;

    interface OnDeviceClickListener {
        void onDeviceClicked(BleBaseVo device);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.iv_device_type)
        ImageView deviceType;

        ViewHolder(View root) {
            super(root);
            // Fills deviceName and deviceType through the generated binding class; both fields are
            // null until this runs.
            ButterKnife.bind(this, root);

        }
    }

    BluetoothDeviceViewBinder(Context context, OnDeviceClickListener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the row to
        // parent.
        final View root = inflater.inflate(R.layout.item_device, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final BleBaseVo bluetoothDevice) {
        // Read on every bind, so a language change shows the next time a row is bound.
        final String language = mContext.getResources().getConfiguration().locale.getLanguage();
        // Holders are reused across rows; clearing first stops an earlier device's icon from
        // showing where no branch below sets one.
        holder.deviceType.setImageDrawable(null);

        //type  lock1
        if (bluetoothDevice.getDevTypeNo() == Constant.Door_Lock || bluetoothDevice.getDevTypeNo() == Constant.Door_Lock1_Nordic) {
            // A lock whose subtype is neither finger nor vein keeps the cleared, empty icon but
            // still gets its name.
            if (bluetoothDevice.getDevSubType() == Constant.Door_Lock_Finger) {
                holder.deviceType.setImageResource(R.drawable.ic_doorlock_fp);
            } else if (bluetoothDevice.getDevSubType() == Constant.Door_Lock_Vein) {
                holder.deviceType.setImageResource(R.drawable.ic_doorlock_palm);

            }
            holder.deviceName.setText(bluetoothDevice.getDevName());

            //type  lock2
        } else if (bluetoothDevice.getDevTypeNo() == Constant.Door_Lock2 || bluetoothDevice.getDevTypeNo() == Constant.Door_Lock2_NBIOT) {
            holder.deviceType.setImageResource(R.drawable.ic_doorlock2_vein);
            holder.deviceName.setText(bluetoothDevice.getDevName());

            //type  lockz8
        } else if (bluetoothDevice.getDevTypeNo() == Constant.Door_Lock_Z8) {
            holder.deviceType.setImageResource(R.drawable.ic_z8);
            holder.deviceName.setText(bluetoothDevice.getDevName());

            //type   lock3
        } else if (bluetoothDevice.getDevTypeNo() == Constant.Door_Lock3) {
            holder.deviceType.setImageResource(R.drawable.ic_thirdlock);
            holder.deviceName.setText(bluetoothDevice.getDevName());

            //type   lockd8
        } else if (bluetoothDevice.getDevTypeNo() == Constant.Door_Lock_D8) {
            holder.deviceType.setImageResource(R.drawable.ic_lock_d88);
            holder.deviceName.setText(bluetoothDevice.getDevName());

            //门磁红外人体传感器  sensor
        } else if (bluetoothDevice.getDevTypeNo() == Constant.DoorSensor) {
            // Same pattern as the lock branch: a sensor subtype that is neither motion nor door
            // leaves the icon empty.
            if (bluetoothDevice.getDevSubType() == Constant.Sensor_Motion) {
                holder.deviceType.setImageResource(R.drawable.ic_motion_sensor);
            } else if (bluetoothDevice.getDevSubType() == Constant.Sensor_Door) {
                holder.deviceType.setImageResource(R.drawable.ic_door_sensor);
            }
            holder.deviceName.setText(bluetoothDevice.getDevName());

            //密码保险柜
        } else if (bluetoothDevice.getDevTypeNo() == Constant.ProLogic) {
            holder.deviceType.setImageResource(R.drawable.ic_safelock_pw);
            // getLanguage returns a code such as "zh" for Chinese, which matches here; any other
            // code gets the "ProLogic " prefix instead.
            if (language.endsWith("zh")) {
                holder.deviceName.setText("密码锁 " + bluetoothDevice.getDevName());
            } else {
                holder.deviceName.setText("ProLogic " + bluetoothDevice.getDevName());
            }

            //指纹保险柜
        } else if (bluetoothDevice.getDevTypeNo() == Constant.ScanLogic) {
            holder.deviceType.setImageResource(R.drawable.ic_safelock_fp);
            if (language.endsWith("zh")) {
                holder.deviceName.setText("指纹锁 " + bluetoothDevice.getDevName());
            } else {
                holder.deviceName.setText("ScanLogic " + bluetoothDevice.getDevName());
            }

            //蓝牙lock9G
        } else if (bluetoothDevice.getDevTypeNo() == Constant.Nine_G) {
            holder.deviceType.setImageResource(R.drawable.ic_9g);
            // Unlike the two safe-box types above, this prefix is the same in every language.
            holder.deviceName.setText("9G " + bluetoothDevice.getDevName());

            //type    smart bolt
        } else if (bluetoothDevice.getDevTypeNo() == Constant.Smart_Bolt) {
            holder.deviceType.setImageResource(R.drawable.ic_smart_bolt);
            holder.deviceName.setText(bluetoothDevice.getDevName());
        } else {
            // For an unrecognised type only the name is set; the icon stays cleared.
            holder.deviceName.setText(bluetoothDevice.getDevName());
        }

        // A new listener is set on each bind and replaces the one from the holder's earlier item,
        // so a click always reports the device the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDeviceClicked(bluetoothDevice);
                }
            }
        });
    }
}
