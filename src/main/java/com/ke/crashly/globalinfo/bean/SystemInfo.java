package com.ke.crashly.globalinfo.bean;

/**
 * The OS release and the ROM of the device.
 */
public class SystemInfo {
    private String release_version;
    private String rom_version;

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }
}
