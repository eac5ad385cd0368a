/*
 * Shows title strings, device rows and decoration items in one list, and lets the device rows be
 * reordered by dragging up or down. A drag starts only when startDrap is called, because
 * long-press dragging is turned off. Each drag step goes through onMove into onItemMove, which
 * edits the item list in place and notifies the adapter. A reorder flag set through setReordering
 * is pushed to device rows when DeviceManageViewBinder reports that they were attached.
 */
package com.rentetor.dongwu.device.manage.reorder;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetor.dongwu.data.entity.DeviceManage;
import com.rentetor.dongwu.device.manage.itemtype.Decoration;
import com.rentetor.dongwu.device.manage.itemtype.DecorationViewBinder;
import com.rentetor.dongwu.device.manage.itemtype.DeviceManageTitleViewBinder;
import com.rentetor.dongwu.device.manage.itemtype.DeviceManageViewBinder;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DrapAndDropAdapter extends MultiTypeAdapter {

    /**
     * The list given to the constructor; onItemMove reorders it in place, and notifyItemMoved then
     * reports the change to the RecyclerView.
     */
    private List<Object> mItems;

    private ItemTouchHelper mItemTouchHelper;

    private boolean isReordering;

    public DrapAndDropAdapter(List<Object> items) {
        super(items);

        mItems = items;

        register(String.class, new DeviceManageTitleViewBinder());
        register(DeviceManage.Device.class, new DeviceManageViewBinder());
        register(Decoration.class, new DecorationViewBinder());

        // Drag directions are UP and DOWN and swipe directions are 0, so rows can be dragged
        // vertically but never swiped.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                Object item = mItems.get(fromPosition);
                onItemMove(fromPosition, target.getAdapterPosition());
                // Returns true only when a different object now sits at fromPosition, meaning
                // onItemMove really moved the item; a refused move, or from equal to to, leaves
                // the same object there and returns false.
                return mItems.get(fromPosition) != item;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });

    }

    /**
     * Refuses moves across a section edge, either up onto a title String or down onto a
     * Decoration. Example: in [title, devA, devB, decoration], devA to 0 and devB to 3 are both
     * refused, while devA to 2 swaps the two devices.
     */
    private void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition > toPosition) {
            if (mItems.get(toPosition) instanceof String)
                return;
        } else {
            if (mItems.get(toPosition) instanceof Decoration)
                return;
        }

        Object item = mItems.get(fromPosition);
        // Removing first shifts the later indices down by one, so inserting at toPosition lands
        // the item exactly there whether it moves up or down.
        mItems.remove(fromPosition);
        mItems.add(toPosition, item);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Dragging works only after the adapter is attached, because this is where ItemTouchHelper
        // hooks into the RecyclerView.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * MultiTypeAdapter's onViewAttachedToWindow is final and hands the holder to its binder, so
     * DeviceManageViewBinder calls this from its own onViewAttachedToWindow.
     */
    public void onDeviceViewAttached(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof DeviceManageViewBinder.ViewHolder)) {
            return;
        }

        DeviceManageViewBinder.ViewHolder viewHolder = (DeviceManageViewBinder.ViewHolder) holder;

        if (isReordering) {
            viewHolder.setOnReorderStatus(true);
        } else {
            viewHolder.setOnReorderStatus(false);
        }
    }

    /**
     * This is read only in onDeviceViewAttached, so rows already on screen keep their state
     * until they are attached again.
     */
    public void setReordering(boolean isReordering) {
        this.isReordering = isReordering;
    }

    /**
     * Since isLongPressDragEnabled returns false, this is the only way a drag begins.
     */
    public void startDrap(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
