package com.prirevio.crashlyinterface.global;

/**
 * What log salvage asks of the traffic statistics module, loaded by class name.
 */
public interface GlobalTrafficstats {

    /**
     * Uploads the stored network detail records between the two times for the salvage record.
     */
    void uploadLocalNetDetailLog(long startTime, long endTime, String recordId);

    void setPushSalvageEnabled(boolean enabled);
}
