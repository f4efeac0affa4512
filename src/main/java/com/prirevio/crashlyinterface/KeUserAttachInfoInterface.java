package com.prirevio.crashlyinterface;

/**
 * The app's user identity for crash and telemetry reports. LJQUserInfoCollector takes the first
 * implementation found by KeServiceLoader (META-INF/services); an empty value falls back to the
 * values put into its map.
 */
public interface KeUserAttachInfoInterface {

    String getUserId();

    String getUsername();

    String getPhoneNumber();

    String getEmployId();

    String getPushToken();
}
