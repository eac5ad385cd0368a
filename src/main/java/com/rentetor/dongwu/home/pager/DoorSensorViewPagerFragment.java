/*
 * Shows one door sensor taken from the "data" argument: a fixed background, its name, and through
 * showStatus the open or closed text, signal icon and battery icon. initView fills the views;
 * notifyData replaces the stored device with a newer report for the same address and redraws once
 * the views are bound. Both read the argument only when bleBaseVo is still null, so a report that
 * arrives first is kept if initView runs later. The edit icon opens the device's edit screen, and
 * the two action buttons only close the hidden menu.
 */
package com.rentetor.dongwu.home.pager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.eh.vo.BleBaseVo;
import com.eh.vo.BleSensorVo;
import com.rentetor.dongwu.R;
import com.rentetor.dongwu.base.BaseFragment;
import com.rentetor.dongwu.edit.DeviceEditActivity;
import com.rentetor.dongwu.home.MainActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Page for one door sensor: its name, open/closed state, battery and signal. A sensor has nothing
 * to unlock, so the action menu stays hidden; the edit icon opens the device's own screen.
 */
public class DoorSensorViewPagerFragment extends BaseFragment {

    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.fab_bluetooth)
    FloatingActionButton mFabBluetooth;
    @BindView(R.id.fab_remote)
    FloatingActionButton mFabRemote;
    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;
    @BindView(R.id.tv_door_name)
    TextView mTvDoorName;
    @BindView(R.id.tv_door_status)
    TextView mTvDoorStatus;
    @BindView(R.id.iv_battery)
    ImageView mIvBattery;
    @BindView(R.id.iv_signal)
    ImageView mIvSignal;
    @BindView(R.id.iv_hub)
    ImageView mIvHub;

    @BindColor(R.color.colorPrimary)
    int colorPrimary;
    @BindColor(R.color.color_0cd587)
    int color0cd587;

    private BleBaseVo bleBaseVo;

    /**
     * The "data" argument is required, because initView reads the device from it.
     */
    public static DoorSensorViewPagerFragment newInstance(BleBaseVo data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        DoorSensorViewPagerFragment fragment = new DoorSensorViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int fetchLayoutId() {
        return R.layout.item_door_sensor_view_pager;
    }

    @Override
    protected void initView() {
        // The argument is read only when nothing is stored yet, so a device stored earlier by
        // notifyData is not replaced by the argument's older copy.
        if (bleBaseVo == null && getArguments() != null) {
            bleBaseVo = getArguments().getParcelable("data");
        }
        mIvBg.setBackgroundResource(R.drawable.homepage_sensor);
        mFabMenu.setVisibility(View.GONE);
        mTvDoorName.setText(bleBaseVo.getDevName());
        showStatus();
    }

    /**
     * Takes the new state of this page's sensor; reports for other devices are ignored.
     */
    public void notifyData(BleBaseVo vo) {
        if (bleBaseVo == null && getArguments() != null) {
            bleBaseVo = getArguments().getParcelable("data");
        }
        // Reports are matched by getDevAddr; a null report is dropped.
        if (vo == null || !vo.getDevAddr().equals(bleBaseVo.getDevAddr())) {
            return;
        }
        bleBaseVo = vo;
        // Before the views are bound only the value is stored, and initView shows it later through
        // showStatus.
        if (mTvDoorStatus != null) {
            showStatus();
        }
    }

    private void showStatus() {
        // For a device that is not a BleSensorVo, or a status other than "0" or "1", the status
        // text stays as it was.
        if (bleBaseVo instanceof BleSensorVo) {
            // "0" is closed and "1" is open, as on the lock pages.
            String status = ((BleSensorVo) bleBaseVo).getSensorStatus();
            if ("0".equals(status)) {
                mTvDoorStatus.setText(R.string.status_doorsensor_close);
                mTvDoorStatus.setTextColor(color0cd587);
            } else if ("1".equals(status)) {
                mTvDoorStatus.setText(R.string.status_doorsensor_open);
                mTvDoorStatus.setTextColor(0xffff0000);
            }
        }
        // Same bands as the other pages: -70 or better is full, down to -85 medium.
        int rssi = -bleBaseVo.getRssi();
        // The RSSI is negated to a positive number: -75 becomes 75 and shows medium, -90 becomes
        // 90 and shows the lowest icon.
        if (rssi <= 70) {
            mIvSignal.setImageResource(R.drawable.ic_signal_full);
        } else if (rssi <= 85) {
            mIvSignal.setImageResource(R.drawable.ic_signal_med);
        } else {
            mIvSignal.setImageResource(R.drawable.ic_signal_min);
        }
        // The integer division drops any remainder: 150 gives 75 and the 80 icon, and 20 gives 10,
        // which falls to the 0 icon because each check is a strict greater-than.
        int soc = bleBaseVo.getVoltage() / 2;
        if (soc > 90) {
            mIvBattery.setImageResource(R.drawable.ic_battery_100);
        } else if (soc > 70) {
            mIvBattery.setImageResource(R.drawable.ic_battery_80);
        } else if (soc > 50) {
            mIvBattery.setImageResource(R.drawable.ic_battery_60);
        } else if (soc > 30) {
            mIvBattery.setImageResource(R.drawable.ic_battery_40);
        } else if (soc > 10) {
            mIvBattery.setImageResource(R.drawable.ic_battery_20);
        } else {
            mIvBattery.setImageResource(R.drawable.ic_battery_0);
        }
    }

    @OnClick({R.id.fab_bluetooth, R.id.fab_remote, R.id.iv_edit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                ((MainActivity) getActivity()).isNotThisPage = true;
                // The flag on MainActivity is set before the edit screen opens, and the cast needs
                // the host to be MainActivity.
                DeviceEditActivity.startActivityForResult(getActivity(), bleBaseVo);
                break;
            default:
                // The two action buttons only close the menu, with no animation; this page keeps
                // the menu hidden.
                mFabMenu.close(false);
                break;
        }
    }
}
