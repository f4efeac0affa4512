/*
 * Holds three system strings, the release version, the build version and the ROM version, each
 * null until its setter runs and returned unchanged.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * system:
 * -  release_version
 * -  build_version
 * -  rom_version
 */
public class SystemInfo {
    private String release_version;
    private String build_version;
    private String rom_version;

    public String getRom_version() {
        return rom_version;
    }

    /**
     * Stored as given with no parsing, so any format, an empty string or null is kept as passed.
     */
    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }

    public void setRelease_version(String release_version) {
        this.release_version = release_version;
    }

    public String getRelease_version() {
        return this.release_version;
    }

    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }

    public String getBuild_version() {
        return this.build_version;
    }
}
