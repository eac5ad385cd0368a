package com.rentetor.dongwu.utils.eventbus;

import com.eh.vo.BleBaseVo;

/**
 * EventBus event posted by BRUnlockActivity when a device was unlocked;
 * LockViewPagerFragment reacts when it shows that device.
 */
public class UnLockEvent {

    private BleBaseVo bleBaseVo;

    public BleBaseVo getBleBaseVo() {
        return bleBaseVo;
    }

    public void setBleBaseVo(BleBaseVo bleBaseVo) {
        this.bleBaseVo = bleBaseVo;
    }
}
