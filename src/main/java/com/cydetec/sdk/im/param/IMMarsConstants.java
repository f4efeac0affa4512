/*
 * Holds int command ids that any implementer inherits together with those of BaseConstants.
 * Interface fields are implicitly public static final. The ids fall into blocks by high byte:
 * 0x00xx, 0x01xx, 0x05xx and 0x07xx.
 */
package com.cydetec.sdk.im.param;

import com.cydetec.sdk.mars.BaseConstants;

public interface IMMarsConstants extends BaseConstants {

    int CMD_ID_IM_MSG = 0x0100;
    int CMD_ID_VR_NOTICE = 0x0102;

    int CMD_ID_CMQ_MSG_RECEIVE = 0x0500;//0x0500	1280
    int CMD_ID_CMQ_ENTER = 0x0501;//0x0501	1281
    int CMD_ID_CMQ_QUIT = 0x0502;//0x0502		1282

    int CMD_ID_IM_ACK = 0x0001;

    int CMD_ID_UI_CONTROL = 0x0150;
    int CMD_ID_DATA_REFRESH = 0x0151;
    int CMD_ID_UNIVERSAL_MSG_NOTIFY = 0x0152;
    int CMD_ID_SCHEMA_MSG_NOTIFY = 0x0153;
    int CMD_ID_USER_CONFIG_UPDATE = 0x0154;
    int CMD_ID_USER_TRACK_MSG_UPDATE = 0x0155;
    int CMD_ID_IM_MSG_NEW = 0x0156;

    int CMD_ID_LOG_UPLOAD = 0x0700;
    int CMD_ID_MSG_LOGXLOG_UPLOAD = 0x0701;
}
