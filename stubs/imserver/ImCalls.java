// Replacement of the IM server for this host (see ImServer): the signalling of chatui's one-to-one voice
// calls (component.voip, command ids in its CmdConstant) over the long link. A task is a msgpack map of
// strings (call_id, calling_type, or the command's JSON under "data"); its answer (same cmdId and taskId)
// is the msgpack map {errno, error}; what the other side is to hear is pushed to its links (taskId 0) as
// the msgpack map {data: JSON}. The server gives a dialled call its call_id and room number and rings the
// callee (the call type as the callee sees it: e2s on the caller's side is s2e on the callee's); it
// relays the callee's ack, accept, reject and busy and the caller's cancel and "sponsor connected" to
// the other side, a hang-up, heartbeat or notice of either to the other, answers a query with the call,
// and when a call ends writes its record, a message of type 126 {sender_content, receiver_content} from
// the caller, into their one-to-one conversation. A command naming no call it knows gets errno 40400.
package imserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class ImCalls {
    static final int DIALING_REQUEST = 768;
    static final int DIALING_RESPONSE = 769;
    static final int DIALING_ACK = 770;
    static final int DIALING_TERMINATE = 771;
    static final int ACCEPT = 772;
    static final int REJECT = 773;
    static final int SPONSOR_ESTABLISH = 774;
    static final int HANGUP = 775;
    static final int BUSY = 776;
    static final int HEARTBEAT = 777;
    static final int QUERY = 779;
    static final int QUERY_RESPONSE = 780;
    static final int UI_CLICK = 781;
    static final int NOTICE = 783;

    /** How long the callee's screen rings, seconds. */
    static final int POPUP_SECONDS = 30;
    static final String AV_LIB = "tencent_trtc";

    private static class Call {
        String id;
        int room;
        String caller;
        String callee;
        String type;
        String avatar;
        long established;
        boolean ended;

        String other(String ucid) {
            return ucid.equals(caller) ? callee : caller;
        }
    }

    private final ImStore mStore;
    private final Gson mGson = new Gson();
    private final Map<String, Call> mCalls = new HashMap<>();
    private int mNext = 1;

    ImCalls(ImStore store) {
        mStore = store;
    }

    synchronized void onTask(String ucid, ImStore.Link link, int cmdId, int taskId, byte[] body) throws IOException {
        if (cmdId < DIALING_REQUEST || cmdId > NOTICE) {
            return;
        }
        Map<String, String> req = unpack(body);
        if (cmdId == DIALING_REQUEST) {
            dial(ucid, link, taskId, req.get("data"));
            return;
        }
        String callId = req.get("call_id");
        if (callId == null && req.get("data") != null) {
            JsonElement id = JsonParser.parseString(req.get("data")).getAsJsonObject().get("call_id");
            callId = id == null || id.isJsonNull() ? null : id.getAsString();
        }
        Call call = callId == null ? null : mCalls.get(callId);
        if (call == null || !(ucid.equals(call.caller) || ucid.equals(call.callee))) {
            answer(link, cmdId, taskId, 40400, "no such call");
            return;
        }
        answer(link, cmdId, taskId, 0, "");
        String other = call.other(ucid);
        switch (cmdId) {
            case DIALING_ACK:
            case ACCEPT:
                push(other, cmdId, obj("call_id", call.id, "calling_type", req.get("calling_type")));
                break;
            case REJECT:
                push(other, cmdId, obj("call_id", call.id));
                end(call, "对方已拒绝", "已拒绝");
                break;
            case BUSY:
                push(other, cmdId, obj("call_id", call.id));
                end(call, "对方忙线中", "忙线未接听");
                break;
            case DIALING_TERMINATE:
                push(other, cmdId, obj("call_id", call.id));
                end(call, "已取消", "对方已取消");
                break;
            case SPONSOR_ESTABLISH:
                call.established = System.currentTimeMillis();
                push(other, cmdId, obj("call_id", call.id));
                break;
            case HANGUP:
                push(other, cmdId, obj("call_id", call.id, "notice", "对方已挂断"));
                long seconds = call.established == 0 ? 0 : (System.currentTimeMillis() - call.established) / 1000;
                String duration = String.format("通话时长 %02d:%02d", seconds / 60, seconds % 60);
                end(call, duration, duration);
                break;
            case HEARTBEAT:
                push(other, cmdId, obj("call_id", call.id));
                break;
            case QUERY:
                push(ucid, QUERY_RESPONSE, obj("valid", !call.ended, "version", obj("rtc", AV_LIB),
                        "call_id", call.id, "room_id", call.room, "calling_ucid", call.caller, "called_ucid", call.callee,
                        "calling_avatar", call.avatar, "calling_name", mStore.userName(call.caller),
                        "calling_type", calleeType(call.type), "popup_duration", POPUP_SECONDS));
                break;
            case NOTICE:
                pushData(other, cmdId, req.get("data"));
                break;
            default:
                // UI_CLICK: taken
                break;
        }
    }

    private void dial(String ucid, ImStore.Link link, int taskId, String data) throws IOException {
        JsonObject request = data == null ? null : JsonParser.parseString(data).getAsJsonObject();
        JsonElement callee = request == null ? null : request.get("called_ucid");
        if (callee == null || callee.isJsonNull() || callee.getAsString().equals(ucid)) {
            answer(link, DIALING_REQUEST, taskId, 40000, "no callee");
            return;
        }
        Call call = new Call();
        call.id = "call-" + mNext;
        call.room = 10000 + mNext++;
        call.caller = ucid;
        call.callee = callee.getAsString();
        JsonElement type = request.get("calling_type");
        call.type = type == null || type.isJsonNull() ? null : type.getAsString();
        mCalls.put(call.id, call);
        answer(link, DIALING_REQUEST, taskId, 0, "");
        push(ucid, DIALING_RESPONSE, obj("errno", 0, "version", obj("rtc", AV_LIB), "call_id", call.id,
                "room_id", call.room, "calling_type", call.type));
        push(call.callee, DIALING_REQUEST, obj("version", obj("rtc", AV_LIB), "calling_ucid", call.caller,
                "called_ucid", call.callee, "room_id", call.room, "call_id", call.id, "calling_avatar", call.avatar,
                "calling_name", mStore.userName(call.caller), "calling_type", calleeType(call.type),
                "biz_data", request.get("biz_data"), "popup_duration", POPUP_SECONDS));
    }

    /** The call type as the callee's side names it. */
    private static String calleeType(String type) {
        return "e2s".equals(type) ? "s2e" : "s2e".equals(type) ? "e2s" : type;
    }

    private void end(Call call, String callerText, String calleeText) {
        if (!call.ended) {
            call.ended = true;
            mStore.callRecord(call.caller, call.callee, callerText, calleeText);
        }
    }

    private void push(String ucid, int cmdId, Map<String, Object> data) throws IOException {
        pushData(ucid, cmdId, mGson.toJson(data));
    }

    private void pushData(String ucid, int cmdId, String json) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(1);
            packer.packString("data");
            packer.packString(json == null ? "{}" : json);
            mStore.pushFrame(ucid, cmdId, packer.toByteArray());
        }
    }

    private static void answer(ImStore.Link link, int cmdId, int taskId, int errno, String error) throws IOException {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packMapHeader(2);
            packer.packString("errno");
            packer.packInt(errno);
            packer.packString("error");
            packer.packString(error);
            synchronized (link) {
                ImServer.writeFrame(link.out, cmdId, taskId, packer.toByteArray());
            }
        }
    }

    private static Map<String, String> unpack(byte[] data) {
        Map<String, String> map = new HashMap<>();
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
            int size = unpacker.unpackMapHeader();
            for (int i = 0; i < size; i++) {
                String key = unpacker.unpackString();
                Value value = unpacker.unpackValue();
                map.put(key, value.isNilValue() ? null : value.isStringValue() ? value.asStringValue().asString() : value.toString());
            }
        } catch (IOException | RuntimeException e) {
            map.clear();
        }
        return map;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
