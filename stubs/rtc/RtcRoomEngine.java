// Stand-in for the RTC media engine behind the app's IChatRtcDependency (the vendor's audio/video engine,
// named by the IM screens only as the AV lib "tencent_trtc"; it is native and not served). No audio is
// captured, sent or played. What it keeps is what the calls rest on: the rooms, created and joined by id
// in a registry of this process (both sides of a call in one test process meet there), who is in each,
// and each engine's microphone and speaker state. It answers with the codes IChatRtcDependency names:
// create 1 (created) / 2 (a room of that id exists) / 3 (failed), join 4 (joined) / 5 (no such room) /
// 6 (failed); a member put out of his room (the same user entering it from another engine) hears the
// exit reason 2 (kicked).
package rtc;

import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RtcRoomEngine {

    /** Told when the engine was put out of its room, with the exit reason. */
    public interface ExitListener {
        void onExit(int reason);
    }

    /** room id -> its members: user id -> the engine he is in with */
    private static final Map<String, Map<String, RtcRoomEngine>> sRooms = new HashMap<>();

    private String mRoomId;
    private String mUserId;
    private boolean mMicEnabled = true;
    private boolean mSpeakerOn;
    private ExitListener mExitListener;

    public void setExitListener(ExitListener listener) {
        mExitListener = listener;
    }

    /** Creates the room and enters it (leaving the room it was in). */
    public int createRoom(String roomId, String userId) {
        synchronized (sRooms) {
            if (roomId == null || roomId.isEmpty() || userId == null) {
                return IChatRtcDependency.Cydetec_Errno_Create_Failed_Unknown;
            }
            if (sRooms.containsKey(roomId)) {
                return IChatRtcDependency.Cydetec_Errno_Create_Roomid_Has_Existed;
            }
            quitRoom();
            sRooms.put(roomId, new LinkedHashMap<>());
            enter(roomId, userId);
            return IChatRtcDependency.Cydetec_Errno_Create_Success;
        }
    }

    /** Enters a room that exists (leaving the room it was in). */
    public int joinRoom(String roomId, String userId) {
        ExitListener kicked = null;
        int result;
        synchronized (sRooms) {
            if (roomId == null || userId == null) {
                return IChatRtcDependency.Cydetec_Errno_Join_Failed_Unknown;
            }
            if (!sRooms.containsKey(roomId)) {
                return IChatRtcDependency.Cydetec_Errno_Join_Roomid_Not_Existed;
            }
            if (!roomId.equals(mRoomId)) {
                quitRoom();
            }
            RtcRoomEngine other = sRooms.get(roomId).get(userId);
            if (other != null && other != this) {
                other.mRoomId = null;
                kicked = other.mExitListener;
            }
            enter(roomId, userId);
            result = IChatRtcDependency.Cydetec_Errno_Join_Success;
        }
        if (kicked != null) {
            kicked.onExit(IChatRtcDependency.Cydetec_Errno_Global_Kick);
        }
        return result;
    }

    private void enter(String roomId, String userId) {
        sRooms.get(roomId).put(userId, this);
        mRoomId = roomId;
        mUserId = userId;
    }

    /** Leaves the room; the last one out closes it. */
    public void quitRoom() {
        synchronized (sRooms) {
            if (mRoomId == null) {
                return;
            }
            Map<String, RtcRoomEngine> members = sRooms.get(mRoomId);
            if (members != null && members.get(mUserId) == this) {
                members.remove(mUserId);
                if (members.isEmpty()) {
                    sRooms.remove(mRoomId);
                }
            }
            mRoomId = null;
        }
    }

    public boolean isInRoom() {
        synchronized (sRooms) {
            return mRoomId != null;
        }
    }

    /** The users in the room (empty when there is no such room). */
    public static Set<String> membersOf(String roomId) {
        synchronized (sRooms) {
            Map<String, RtcRoomEngine> members = sRooms.get(roomId);
            return members == null ? new TreeSet<>() : new TreeSet<>(members.keySet());
        }
    }

    public void setMicEnabled(boolean enabled) {
        mMicEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return mMicEnabled;
    }

    public void setSpeakerOn(boolean on) {
        mSpeakerOn = on;
    }

    public boolean isSpeakerOn() {
        return mSpeakerOn;
    }
}
