/*
 * Renders plain String items of a MultiType list. Each row inflates item_region_letter and shows
 * the string in the row's letter TextView.
 */
package com.rentetor.dongwu.login.country.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class LetterViewBinder extends ItemViewBinder<String, LetterViewBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view) {
            super(view);
            // Fills the letter field from the row view, so it must run before onBindViewHolder
            // reads that field.
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.letter)
        TextView letter;
    }


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater mInflater, ViewGroup mParent) {
        // False keeps the row out of the parent, because the RecyclerView attaches rows itself.
        View root = mInflater.inflate(R.layout.item_region_letter, mParent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder mViewHolder, String letter) {
        mViewHolder.letter.setText(letter);
    }
}
