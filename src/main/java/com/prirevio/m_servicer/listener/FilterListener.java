/*
 * Callback that receives the new filter parameters as string key-value pairs on confirm.
 */
package com.prirevio.m_servicer.listener;

import java.util.Map;

public interface FilterListener {
    void onFilterConfirm(Map<String, String> paramsNew);
}
