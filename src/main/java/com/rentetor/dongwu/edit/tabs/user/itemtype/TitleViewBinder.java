/*
 * Renders Title items as header rows. onCreateViewHolder inflates item_title, the ViewHolder binds
 * its TextView through ButterKnife, and onBindViewHolder copies the title text in.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.annotation.SuppressLint;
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

public class TitleViewBinder extends ItemViewBinder<Title, TitleViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        @SuppressLint("InflateParams")
        View inflate = layoutInflater.inflate(R.layout.item_title,viewGroup,false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Title title) {
        // A null title leaves the text untouched, so a recycled holder can still show the previous
        // row's title.
        if (title.getTitle() != null){
            holder.mTitle.setText(title.getTitle());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView mTitle;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must run before any bind, since it fills mTitle.
            ButterKnife.bind(this,itemView);
        }
    }
}
