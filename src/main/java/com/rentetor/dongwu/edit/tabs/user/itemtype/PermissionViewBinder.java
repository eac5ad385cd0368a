/*
 * Renders Permission items as striped rows. onBindViewHolder shades the container at even adapter
 * positions, then colours the text by the authorized flag. Granted entries show their text
 * unchanged. Denied ones turn grey, and when the default locale's language is English, "Can" is
 * rewritten to "Can not" with a coloured span over the inserted word. ButterKnife fills the holder
 * fields in the ViewHolder constructor.
 */
package com.rentetor.dongwu.edit.tabs.user.itemtype;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class PermissionViewBinder extends ItemViewBinder<Permission, PermissionViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        @SuppressLint("InflateParams")
        View inflate = layoutInflater.inflate(R.layout.item_permission,viewGroup,false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Permission permission) {
        String content = permission.getContent();
        // Position 0 is shaded, 1 cleared, 2 shaded. The odd branch resets the colour to
        // transparent so a recycled shaded holder does not keep its stripe.
        if (getPosition(holder) % 2 == 0) {
            holder.mContainer.setBackgroundColor(MyApplication.getContext().getResources().getColor(R.color.color_4444));
        } else {
            holder.mContainer.setBackgroundColor(0);
        }
        if (permission.isAuthorized()) {
            holder.mTvPermission.setTextColor(MyApplication.getContext().getResources().getColor(R.color.color_ff7545));
            holder.mTvPermission.setText(content);
        } else {
            holder.mTvPermission.setTextColor(Color.parseColor("#999999"));
            SpannableString spannableString;
            if (Locale.getDefault().getLanguage()
                    .equals("en")){
                // replace changes every occurrence of "Can", not only the first.
                spannableString =
                        new SpannableString(permission.getContent()
                                .replace("Can","Can not"));
                // Indices 4 to 7 (end exclusive) cover "not" when the text starts with "Can ":
                // "Can open" becomes "Can not open", and characters 4 to 6 are n, o, t.
                spannableString.setSpan(new ForegroundColorSpan(MyApplication.getContext().getResources().getColor(R.color.color_ff7373)),4,7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else {
                // Other languages keep the original text, and the grey colour alone marks it as
                // denied.
                spannableString = new SpannableString(permission.getContent());
            }

            holder.mTvPermission.setText(spannableString);
        }



    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_permission)
        TextView mTvPermission;
        @BindView(R.id.container)
        FrameLayout mContainer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
