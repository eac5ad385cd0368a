package com.rentetor.dongwu.device.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.WifiVo;
import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows one scanned Wi-Fi network (a hub's access point or a home network) per row of
 * item_device, with the icon given at construction and the SSID as the name.
 */
public class WifiViewBinder extends ItemViewBinder<WifiVo, WifiViewBinder.ViewHolder> {

    private OnDeviceClickListener mListener;

    @DrawableRes
    private int mIcon;

    /**
     * Called when a row is tapped, with the network that row was last bound to.
     */
    public interface OnDeviceClickListener {
        void onDeviceClicked(WifiVo device);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.iv_device_type)
        ImageView deviceType;

        ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }

    /**
     * The listener may be null; taps are then ignored.
     */
    public WifiViewBinder(OnDeviceClickListener listener, @DrawableRes int icon) {
        mListener = listener;
        mIcon = icon;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final View root = inflater.inflate(R.layout.item_device, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final WifiVo wifi) {
        holder.deviceType.setImageResource(mIcon);
        holder.deviceName.setText(wifi.getSsid());
        // Set on every bind because holders are reused.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDeviceClicked(wifi);
                }
            }
        });
    }
}
