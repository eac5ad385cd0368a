/*
 * Shows a list of alerts in a RecyclerView followed by a single footer row, plus a scroll listener
 * that asks for more data when scrolling stops at the bottom. getItemCount reports one more row
 * than the list holds, and getItemViewType marks that extra last position as type 1.
 * onCreateViewHolder and onBindViewHolder use that type to choose between an alert row and the
 * footer. changeDates swaps in a new list and isMore flag and redraws every row; isMore only
 * changes the footer text.
 */
package com.rentetor.dongwu.alerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.R;
import com.rentetor.dongwu.alerts.Alerts;

import java.util.List;

public class AlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<Alerts> datas;
    /**
     * True means more data may follow, so the footer keeps its layout text; false makes the footer
     * show the no-more-data string. It starts true, so the footer keeps its own text until
     * changeDates says otherwise.
     */
    private boolean isMore = true;

    public AlertsAdapter(Context context, List<Alerts> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Subclasses supply onLoadMore. It fires only when scrolling settles to idle, the last item is
     * completely visible and the latest scroll moved the content upward. In this adapter the last
     * item is the footer row.
     */
    public abstract static class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * 用来标记是否正在向最后一个滑动，既是否向上滑动
         */
        private boolean isSlidingUpward = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The RecyclerView must use a LinearLayoutManager or a subclass of it, since this cast
            // fails for any other layout manager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 是否是全屏的最后一条
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // With 10 alerts plus the footer, itemCount is 11, so loading is triggered only
                // when position 10 is completely visible.
                int itemCount = layoutManager.getItemCount();
                // 最后一条可见并且是向上滑动
                if (lastVisibleItemPosition == (itemCount - 1) && isSlidingUpward) {
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the most recent delta counts. If the last move had dy of 0 or below, the flag
            // is cleared, so settling at the bottom after scrolling back does not load.
            isSlidingUpward = dy > 0;
        }

        public abstract void onLoadMore();
    }

    /**
     * Keeps the given list reference rather than a copy, along with the context and footer flag.
     * notifyDataSetChanged then rebinds all rows, including the footer, so its text follows the
     * new isMore.
     */
    public void changeDates(Context context, List<Alerts> datas, boolean isMore) {
        this.context = context;
        this.datas = datas;
        this.isMore = isMore;
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every data position; any other value gets the footer
        // layout.
        if(viewType == 0) { // 如果是0就加载 item
            View view = LayoutInflater.from(  parent.getContext() ).inflate( R.layout.item_alerts_layout, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }else {
            View view_foot = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_more_textview_layout, null);
            RecyclerView.ViewHolder footHolder = new FooterHolder(view_foot);
            return footHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {      //如果是item里面的内容
            ViewHolder viewHolder = (ViewHolder) holder;
            // Holders are recycled, so the badge is reset to GONE first. Otherwise a row reused
            // for an old alert would keep the badge from a new one.
            viewHolder.iv_alerts_identification.setVisibility(View.GONE);

            // The badge shows only when getNewAlerts() is exactly "1", and that value must not be
            // null.
            if(datas.get(position).getNewAlerts().equals("1")){
                viewHolder.iv_alerts_identification.setVisibility(View.VISIBLE);
            }


            viewHolder.tv_alerts_list_content.setText(datas.get(position).getContent());
        }else if(holder instanceof FooterHolder) {  //如果是提示语的布局，设置提示语
            // The footer shows the no-more-data text when there is no more data; otherwise the
            // layout's original text is restored.
            if (!isMore) {
                ((FooterHolder) holder).tv_more_text.setText(context.getResources().getString(R.string.no_more_data));
            } else {
                ((FooterHolder) holder).tv_more_text.setText(((FooterHolder) holder).defaultText);
            }
        }
    }


    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still yields one row: the footer alone.
        return datas.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // The index just past the data is the footer. With 3 alerts, positions 0 to 2 are type 0
        // and position 3 is type 1.
        if(position == datas.size()){
            return 1;
        }
       return 0;
    }

    /**
     * 正常Item的holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout reItemView;
        TextView tv_alerts_list_content;
        TextView tv_alerts_list_time;
        ImageView iv_alerts_identification;

        public ViewHolder(View view){
            super(view);
            reItemView = view.findViewById(R.id.rl_alerts);
            tv_alerts_list_content = view.findViewById(R.id.tv_alerts_list_content);
            iv_alerts_identification = view.findViewById(R.id.iv_alerts_identification);

        }
    }

    /**
     * Saves the layout's initial text when the holder is created, so a bind with isMore true can
     * restore it after an earlier no-more-data bind.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_more_text;
        private CharSequence defaultText;

        public FooterHolder(View view) {
            super(view);
            tv_more_text = (TextView) view.findViewById(R.id.tv_more_text);
            defaultText = tv_more_text.getText();

        }
    }
}
