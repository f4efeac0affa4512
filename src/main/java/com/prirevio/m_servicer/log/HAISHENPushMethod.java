/*
 * Static helper that turns on pushed log salvage and then pulls it, plus string keys for a salvage
 * link and its parameters.
 */
package com.prirevio.m_servicer.log;

import com.ke.crashly.salvage.SalvageHelper;

public class HAISHENPushMethod {

    private HAISHENPushMethod() {
        // Blocks instantiation, including through reflection, since salvageLocalLog is called
        // statically.
        throw new IllegalStateException("Utility class.");
    }

    public static void salvageLocalLog() {
        // Push salvage is enabled before the pull so the pull runs with it switched on.
        SalvageHelper.setPushSalvageEnabled(true);
        SalvageHelper.pullSalvage();
    }

    public class HAISHEN {
        public static final String URL_SALVAGE = "haishen://salvage";
        public static final String PARAM_INFO_TYPE = "infoType";
        public static final String PARAM_SALVAGE_ID = "statisKey"; //捞取指定id日志
        public static final String PARAM_START_TIME = "start";
        public static final String PARAM_END_TIME = "end";
    }
}
