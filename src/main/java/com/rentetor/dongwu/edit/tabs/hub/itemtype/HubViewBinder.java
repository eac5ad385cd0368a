/*
 * Builds and binds the rows that show a hub in a multitype list. onCreateViewHolder inflates the
 * row, swaps the hub icon when MyApplication.getIsLiberty() is "3", and hands the holder the
 * context, unbind callback and device. onBindViewHolder copies the Hub's name, id and timezone
 * into the holder and picks a signal icon from its RSSI. The holder's click listeners read the id
 * and timezone stored by the latest bind, so a recycled holder acts on its current item.
 */
package com.rentetor.dongwu.edit.tabs.hub.itemtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.device.hub.HubFuncActivity;
import com.rentetor.dongwu.widget.ConfirmDialog;

import me.drakeet.multitype.ItemViewBinder;

public class HubViewBinder extends ItemViewBinder<Hub, HubViewBinder.ViewHolder> {

    private Context mContext;
    private BleBaseVo mDevice;
    /**
     * Called with the hub id once the user confirms removal in the dialog.
     */
    private OnUnbindConfirm mOnUnbindConfirm;

    public interface OnUnbindConfirm {
        void unbindHub(String hubId);
    }

    public HubViewBinder(Context context, OnUnbindConfirm onUnbindConfirm, BleBaseVo BleBaseVo) {
        mContext = context;
        mOnUnbindConfirm = onUnbindConfirm;
        mDevice = BleBaseVo;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_hub, parent, false);
        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            ImageView imageView= view.findViewById(R.id.iv_icon);
            imageView.setImageResource(R.drawable.ic_item_hubb);
        }
        return new ViewHolder(view, mContext, mOnUnbindConfirm, mDevice);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Hub item) {
        // The remove icon is hidden for a bound item and shown for an unbound one, so a
        // recycled holder never keeps the visibility an earlier bind left.
        if (item.isBind()) {
            holder.mIvRemove.setVisibility(View.GONE);
        } else {
            holder.mIvRemove.setVisibility(View.VISIBLE);
        }
        holder.mTvHubName.setText(item.getName());
        holder.hubId = item.getHubId();
        holder.timezone = item.getTimezone();
        // Starting from GONE means an RSSI outside every range below, such as a magnitude above
        // 100 or a positive reading, leaves no icon.
        holder.iv_signal.setVisibility(View.GONE);
        String RSSI = item.getRSSI();
        // A null or empty RSSI, as from the no-argument Hub constructor, shows the no-hub icon.
        if (TextUtils.isEmpty(RSSI)) {
            holder.iv_signal.setVisibility(View.VISIBLE);
            holder.iv_signal.setImageResource(R.drawable.ic_nohub);
        } else {
            // RSSI arrives as a negative dBm value; map its magnitude to a signal icon
            int hubState = -Integer.parseInt(RSSI);
            // For example "-72" gives 72, which fails this test and lands in the mid range (61 to
            // 80); "-50" gives the full icon and "-95" the min icon.
            if (hubState > 0 && hubState <= 60) {
                holder.iv_signal.setVisibility(View.VISIBLE);
                holder.iv_signal.setImageResource(R.drawable.ic_hub_signal_full);
            } else if (hubState > 0 && hubState <= 80) {
                holder.iv_signal.setVisibility(View.VISIBLE);
                holder.iv_signal.setImageResource(R.drawable.ic_hub_signal_mid);
            } else if (hubState > 0 && hubState <= 100) {
                holder.iv_signal.setVisibility(View.VISIBLE);
                holder.iv_signal.setImageResource(R.drawable.ic_hub_signal_min);
            } else if (hubState == 0) {
                holder.iv_signal.setVisibility(View.GONE);
            }

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_remove)
        ImageView mIvRemove;
        @BindView(R.id.tv_hub_name)
        TextView mTvHubName;
        @BindView(R.id.iv_signal)
        ImageView iv_signal;
        /**
         * Set on every bind and read when a click happens, not when the listener is made.
         */
        private String hubId;
        private String timezone;
        private OnUnbindConfirm mOnUnbindConfirm;
        private BleBaseVo mDevice;

        ViewHolder(View itemView, final Context context, OnUnbindConfirm onUnbindConfirm, BleBaseVo BleBaseVo) {
            super(itemView);
            mOnUnbindConfirm = onUnbindConfirm;
            mDevice = BleBaseVo;
            // Binding comes before the listeners are attached because it fills mIvRemove, which
            // the next steps dereference.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // with a device, only role "1" may open the hub functions
                    if (mDevice != null) {
                        if (mDevice.getRoleType().equals("1")) {
                            HubFuncActivity.startActivityForResult(context, hubId, timezone, mTvHubName.getText().toString());
                        }
                    } else {
                        HubFuncActivity.startActivityForResult(context, hubId, timezone, mTvHubName.getText().toString());

                    }
                }
            });

            // The unbind request goes through a confirmation dialog, and only its positive button
            // calls the callback.
            mIvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = context.getString(R.string.unbind_confirm);
                    String message = context.getString(R.string.message_remove_hub);
                    String yes = context.getString(R.string.unbind);
                    new ConfirmDialog(context, title, message, yes)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onPositive() {
                                    // hubId is read at tap time, so it is the id from this
                                    // holder's latest bind.
                                    mOnUnbindConfirm.unbindHub(hubId);
                                }
                            }).show();
                }
            });

        }
    }
}
