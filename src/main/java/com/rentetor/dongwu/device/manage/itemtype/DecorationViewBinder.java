/*
 * Supplies the RecyclerView row for Decoration items, which showDevices inserts between device
 * groups as separators.
 */
package com.rentetor.dongwu.device.manage.itemtype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class DecorationViewBinder extends ItemViewBinder<Decoration, DecorationViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false so that the RecyclerView itself adds the row to its
        // parent.
        final View root = inflater.inflate(R.layout.item_decoration, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Decoration has no fields, so the inflated layout needs nothing bound.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Decoration item) {
        // do nothing.
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
