package com.rentetor.dongwu.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the device management list: its title and the devices under it, kept as given.
 */
public class DeviceManage {
    private String mTitle;
    private ArrayList<Device> mDevices;

    public DeviceManage(String title, ArrayList<Device> devices) {
        this.mTitle = title;
        this.mDevices = devices;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    /**
     * A device row: door name and the user's level on it, both as display strings.
     */
    public static class Device {
        private String mDoorName;
        private String mLevel;

        public Device(String doorName, String level) {
            this.mDoorName = doorName;
            this.mLevel = level;
        }

        public String getDoor_name() {
            return mDoorName;
        }

        public String getLevel() {
            return mLevel;
        }
    }
}
