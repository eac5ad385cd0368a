/*
 * Renders Region items of a MultiType list as rows that show a name and a code. A tap on a row
 * passes that region's name and code to the listener given at construction. Each bind replaces the
 * row's click handler, so a recycled row reports the region it shows now, not the one it showed
 * earlier.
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

public class RegionViewBinder extends ItemViewBinder<Region, RegionViewBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.region_name)
        TextView regionName;
        @BindView(R.id.region_code)
        TextView regionCode;
    }

    public interface OnRegionClickListener {
        void onRegionClick(String name, String code);
    }

    private OnRegionClickListener mListener;

    /**
     * The listener may be null, and taps are then ignored.
     */
    public RegionViewBinder(OnRegionClickListener listener) {
        mListener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater mInflater, ViewGroup mParent) {
        View root = mInflater.inflate(R.layout.item_region, mParent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder mViewHolder, final Region region) {
        mViewHolder.regionName.setText(region.name);
        mViewHolder.regionCode.setText(region.code);
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRegionClick(region.name, region.code);
                }
            }
        });
    }
}
