/*
 * Shows device groups in a vertical RecyclerView and lets the user switch to a drag-to-reorder
 * mode from the toolbar menu. In onCreate the presenter is built with this activity. Its
 * constructor hands itself back through setPresenter and then calls showDevices right away, which
 * flattens the groups into one mixed row list for the adapter. The isReordering flag is shared
 * state: the menu handlers change it through setReordering, which passes it to the adapter, the
 * visible device rows and the menu items.
 */
package com.rentetor.dongwu.device.manage;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rentetor.dongwu.MyApplication;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.data.entity.DeviceManage;
import com.rentetor.dongwu.device.manage.itemtype.Decoration;
import com.rentetor.dongwu.device.manage.itemtype.DeviceManageViewBinder;
import com.rentetor.dongwu.device.manage.reorder.DrapAndDropAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageActivity extends AppCompatActivity implements DeviceManageContract.View {
    @BindView(R.id.toolbar)
    Toolbar                    mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView               mRecyclerView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    /**
     * Flat row list handed to the adapter, in display order: String titles, DeviceManage.Device
     * rows and Decoration separators. showDevices clears and refills it in place.
     */
    private List<Object>                 mData = new ArrayList<>();
    private DrapAndDropAdapter           mAdapter;
    private Menu                         mMenu;
    private DeviceManageContract.Presenter mPresenter;
    private Boolean                      isReordering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManageActivity.this.finish();
            }
        });
        // The layout manager must be set before the presenter is created, because the presenter's
        // constructor calls showDevices synchronously and that attaches the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The presenter registers itself with this view and loads the data
        new DeviceManagePresenter(this);
        // The bottom bar is shown at screen width and the app-provided bottom height only when
        // getIsLiberty equals "3", ignoring case. Otherwise it is hidden.
        if(!MyApplication.getIsLiberty().equalsIgnoreCase("3")){
            if (null != bottomLayout) {
                bottomLayout.setVisibility(View.INVISIBLE);
                // INVISIBLE alone still reserves the bar's space, so the bar is also shrunk to a
                // one-by-one pixel box pinned to the parent bottom.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }else{
            if (null != bottomLayout) {
                int screenWidth = MyApplication.getScreenWidth();
                int bottomHeight= MyApplication.getBottomHeight();
                bottomLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, bottomHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.mMenu = menu;
        getMenuInflater().inflate(R.menu.device_manage, mMenu);
        // Applies the current mode at once, so on first display only the reorder item is visible
        // and save and cancel are hidden.
        toggleMenuStatus();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_reorder:
                setReordering(true);
                break;
            case R.id.menu_save:
                setReordering(false);
                break;
            // Cancel leaves reorder mode, then has the presenter resend its cached groups so that
            // showDevices rebuilds the rows from that data.
            case R.id.menu_cancle:
                setReordering(false);
                mPresenter.restore();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setReordering(boolean reordering) {
        isReordering = reordering;
        if (null != mAdapter) {
            mAdapter.setReordering(reordering);
        }
        for (int i = 0; i < mData.size(); i++) {
            Object obj = mData.get(i);
            if (obj instanceof DeviceManage.Device) {
                DeviceManageViewBinder.ViewHolder viewHolder =
                        (DeviceManageViewBinder.ViewHolder) mRecyclerView
                                .findViewHolderForAdapterPosition(i);
                if (null != viewHolder) {
                    viewHolder.setOnReorderStatus(reordering);
                }
            }
        }
        toggleMenuStatus();
    }

    /**
     * Reorder is visible and enabled exactly when save and cancel are hidden and disabled, and the
     * other way round. Other item ids are left untouched.
     */
    private void toggleMenuStatus() {
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            switch (item.getItemId()) {
                case R.id.menu_reorder:
                    if (isReordering) {
                        item.setVisible(false);
                        item.setEnabled(false);
                    } else {
                        item.setVisible(true);
                        item.setEnabled(true);
                    }
                    break;
                case R.id.menu_cancle:
                case R.id.menu_save:
                    if (isReordering) {
                        item.setVisible(true);
                        item.setEnabled(true);
                    } else {
                        item.setVisible(false);
                        item.setEnabled(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void showReorderedSucceeded() {

    }

    @Override
    public void showReorderedFailed() {

    }

    @Override
    public void showDevices(List<DeviceManage> deviceList) {
        // An empty group list returns early, so rows already shown stay.
        if (deviceList.size() == 0) return;
        mData.clear();
        // Each group adds its title, then its devices, then a Decoration unless it is the last
        // group. The presenter's seven groups of two devices give 7 titles, 14 devices and 6
        // separators, 27 rows in all.
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceManage deviceManage = deviceList.get(i);

            String title = deviceManage.getTitle();
            mData.add(title);

            List<DeviceManage.Device> devices = deviceManage.getDevices();
            for (int j = 0; j < devices.size(); j++) {
                DeviceManage.Device device = devices.get(j);
                mData.add(device);
            }
            if (i < deviceList.size() - 1) {
                mData.add(new Decoration());
            }
        }
        // The first call creates the adapter with the current mode. Later calls, such as after
        // cancel, reuse it and refresh every row.
        if (null == mAdapter) {
            mAdapter = new DrapAndDropAdapter(mData);
            mAdapter.setReordering(isReordering);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setItems(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(DeviceManageContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
