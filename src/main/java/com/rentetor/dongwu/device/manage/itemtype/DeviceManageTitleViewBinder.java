/*
 * Renders each String item in the flat row list as a header row showing that text. showDevices
 * fills these String items with group titles.
 */
package com.rentetor.dongwu.device.manage.itemtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class DeviceManageTitleViewBinder extends ItemViewBinder<String, DeviceManageTitleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment to the RecyclerView.
        final View root = inflater.inflate(R.layout.item_device_manage_title, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        holder.mTvTitle.setText(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;

        ViewHolder(View root) {
            super(root);
            // Binds mTvTitle once per holder, so onBindViewHolder can reuse it for every title
            // this row later shows.
            ButterKnife.bind(this, root);
        }
    }
}
