/*
 * Renders Fingerprint items as name-only rows. It inflates the same item_fingerprint layout as
 * FingerprintViewBinder but always hides the remove icon and makes no device check.
 * onBindViewHolder still wires the icon's click to the constructor's listener with the bound name,
 * though a hidden icon receives no taps. The listener is shared by every row.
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

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class MyFingerprintViewBinder extends ItemViewBinder<Fingerprint, MyFingerprintViewBinder.ViewHolder> {
    private OnItemClickListener listener;

    /**
     * Receives the name of the fingerprint whose remove icon was tapped.
     */
    public interface OnItemClickListener {
        void onDeletClick(String fingerprintName);
    }

    public MyFingerprintViewBinder(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        @SuppressLint("InflateParams")
        View inflate = inflater.inflate(R.layout.item_fingerprint, parent, false);
        // The flag is read once at inflate time; when it equals "3" ignoring case, the row icon
        // becomes ic_fingerprintb.
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            ImageView iv  = inflate.findViewById(R.id.iv_icon);
            iv.setImageResource(R.drawable.ic_fingerprintb);
        }
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Fingerprint fingerprint) {
        holder.mTvFingerprintName.setText(fingerprint.getName());
        // Set on every bind, so no recycled holder can carry a visible icon over.
        holder.mIvRemove.setVisibility(View.GONE);


        // Rebound each time so the captured fingerprint matches the current row; a null listener
        // makes the tap a no-op.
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
