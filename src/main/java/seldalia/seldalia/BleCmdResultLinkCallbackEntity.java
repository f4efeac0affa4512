package seldalia.seldalia;

import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean;

import java.util.List;

/**
 * One door-opening report for the Dart page (sent as JSON on "openDoorCallBack"): the plug-in's
 * result code (0 success, 2 connection failed, 3 parse failed, -1 timeout), the message, the
 * frames and command of the step, and the stage (2 for the open-door step and the failures that
 * end the attempt). A parseResult call without a message or stage keeps the earlier ones.
 */
public class BleCmdResultLinkCallbackEntity {
    public int code;
    public String msg;
    public List<String> frames;
    public String cmd;
    public String commandId;
    public int type;

    public void parseResult(int code, OpenDoorStepBean step) {
        this.code = code;
        if (step != null) {
            frames = step.getFrames();
            cmd = step.getCmd();
            commandId = step.getCommandId();
        }
    }

    public void parseResult(int code, OpenDoorStepBean step, int type) {
        parseResult(code, step);
        this.type = type;
    }

    public void parseResult(int code, String msg, OpenDoorStepBean step, int type) {
        parseResult(code, step, type);
        this.msg = msg;
    }
}
