/*
 * Renders the add-fingerprint marker as a list row. onCreateViewHolder inflates
 * item_add_fingerprint and, when MyApplication.getIsLiberty() equals "3" ignoring case, swaps the
 * TextView's leading drawable for ic_add_orangeb. It then wraps the view in a ViewHolder whose
 * click shows a short toast. Binding does nothing because the marker carries no data.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import me.drakeet.multitype.ItemViewBinder;

public class AddFingerprintViewBinder extends ItemViewBinder<AddFingerprint, AddFingerprintViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        @SuppressLint("InflateParams")
        View inflate = layoutInflater.inflate(R.layout.item_add_fingerprint,viewGroup,false);
        if (MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            TextView tv  = inflate.findViewById(R.id.tv);
            // Only the left drawable is set; the three nulls clear top, right and bottom, and the
            // drawable keeps its intrinsic size.
            tv.setCompoundDrawablesWithIntrinsicBounds(MyApplication.getContext().getResources().getDrawable(R.drawable.ic_add_orangeb),null,null,null);
        }
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddFingerprint addFingerprint) {

        }

    static class ViewHolder extends RecyclerView.ViewHolder{


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Registered once per holder with fixed toast text, so the click does not depend on
            // which item is bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(view.getContext(), "添加指纹", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }
}
