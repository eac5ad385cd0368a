/*
 * Renders Fingerprint items as rows that show the name and, only for a device whose type number
 * equals Constant.Door_Lock_D8, a remove icon. Every row shares the listener and device passed to
 * the constructor. onBindViewHolder reads the device type on each bind and sends remove-icon taps
 * to the listener with the bound fingerprint's name. ButterKnife fills the ViewHolder fields
 * before any bind happens.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eh.Constant;
import com.eh.vo.BleBaseVo;
import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class FingerprintViewBinder extends ItemViewBinder<Fingerprint, FingerprintViewBinder.ViewHolder> {
    private OnItemClickListener listener;
    private BleBaseVo mDevice;

    /**
     * Callback that receives the name of the fingerprint whose remove icon was tapped.
     */
    public interface OnItemClickListener {
        void onDeletClick(String fingerprintName);
    }

    public FingerprintViewBinder(OnItemClickListener listener, BleBaseVo mDevice) {
        this.listener = listener;
        this.mDevice = mDevice;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        @SuppressLint("InflateParams")
        View inflate = inflater.inflate(R.layout.item_fingerprint, parent, false);
        // The flag is read once per holder at inflate time, not per bind; when it equals "3", the
        // row icon becomes ic_fingerprintb.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            ImageView iv  = inflate.findViewById(R.id.iv_icon);
            iv.setImageResource(R.drawable.ic_fingerprintb);
        }
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Fingerprint fingerprint) {
        holder.mTvFingerprintName.setText(fingerprint.getName());
        // Both branches set visibility because a recycled holder keeps the state of its previous
        // row. mDevice is dereferenced here on every bind, so it must not be null.
        if (mDevice.getDevTypeNo() == (Constant.Door_Lock_D8)) {
            holder.mIvRemove.setVisibility(View.VISIBLE);
        } else {
            holder.mIvRemove.setVisibility(View.GONE);
        }

        // A fresh listener per bind captures the current fingerprint and replaces the empty one
        // set in the ViewHolder constructor. A null listener makes the tap do nothing.
        holder.mIvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeletClick(fingerprint.getName());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_fingerprint_name)
        TextView mTvFingerprintName;
        @BindView(R.id.iv_remove)
        ImageView mIvRemove;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mIvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

}
