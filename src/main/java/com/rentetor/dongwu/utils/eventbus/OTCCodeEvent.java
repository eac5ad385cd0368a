package com.rentetor.dongwu.utils.eventbus;

import com.eh.vo.BleBaseVo;

/**
 * EventBus event posted by MoreFragment when a device's OTC code changed;
 * LockViewPagerFragment reacts when it shows that device.
 */
public class OTCCodeEvent {

    private BleBaseVo bleBaseVo;

    public BleBaseVo getBleBaseVo() {
        return bleBaseVo;
    }

    public void setBleBaseVo(BleBaseVo bleBaseVo) {
        this.bleBaseVo = bleBaseVo;
    }
}
