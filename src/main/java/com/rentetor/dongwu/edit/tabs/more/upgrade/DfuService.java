package com.rentetor.dongwu.edit.tabs.more.upgrade;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that SmartBoltUpgradeFirmwarePresenter and UpgradeDeviceBlePresenter
 * start. Tapping its progress notification opens NotificationActivity.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
