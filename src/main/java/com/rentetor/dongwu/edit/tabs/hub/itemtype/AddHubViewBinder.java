/*
 * Builds the add-hub row for a multitype list. It inflates the row, swaps in an alternate add icon
 * when MyApplication.getIsLiberty() is "3", and sets the row's visibility from the constructor
 * flag. A click opens SelectHubHelpActivity; binding does nothing because AddHub carries no data.
 */
package com.rentetor.dongwu.edit.tabs.hub.itemtype;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.help.SelectHubHelpActivity;

import me.drakeet.multitype.ItemViewBinder;

public class AddHubViewBinder extends ItemViewBinder<AddHub, AddHubViewBinder.ViewHolder> {

    private Context mContext;
    /**
     * Applied in onCreateViewHolder rather than on each bind, so the flag holds for every row this
     * binder creates.
     */
    private Boolean mIsVisiable;

    public AddHubViewBinder(Context context, boolean isVisiable) {
        mContext = context;
        mIsVisiable = isVisiable;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_add_hub, parent, false);

        if(MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            TextView tv= view.findViewById(R.id.tv);
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.ic_add_orangeb);
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        if (mIsVisiable) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE hides the row and takes no layout space, while the item stays in the adapter.
            view.setVisibility(View.GONE);
        }

        return new ViewHolder(view, mContext);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddHub item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView, final Context context) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectHubHelpActivity.startActivityForResult(context);
                }
            });
        }
    }
}
