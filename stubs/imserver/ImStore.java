// Replacement of the IM server for this host (see ImServer): its data and the answers to the IM SDK's
// HTTP calls. Users and their tokens come from ImServer.addUser (a ucid named only as a member gets a
// directory entry under its ucid). Each conversation keeps its messages (msg_id counts from 1 in each
// conversation) and each user a stream of what reached him, numbered by seq: msg/sync reads the stream
// after a seq, and every new entry is pushed to the user's long links. Notices and receipts travel in
// the stream as the SDK reads them: a recall as a message of type 802 {msg_id, desc}; a read as a
// type 101 message {msg_id, time} to the reader's devices and, in a one-to-one conversation, to the
// peer; a one-to-one message's arrival on the peer's device as a type 100 receipt {msg_id, time} to
// its sender; group changes as the group messages 160-164 and the notices 172 (members left), 173
// (no-disturb, to the user's devices) and 900 (disbanded).
// A group's share (conv/share) is a random signature kept per group with its QR code, a PNG (ZXing) kept as an
// upload whose text is the IM's group link with the group and the signature; conv/join takes that text
// (source qrcode) or an invitation card's conv_id, share_ucid, ts and sign (source card).
// Every user's config (config/sync) has the long link without TLS and offers voice clips' text (audio2text).
package imserver;

import com.cydetec.sdk.im.proto.ConvInfoOuterClass;
import com.cydetec.sdk.im.proto.LcBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgContentOuterClass;
import com.cydetec.sdk.im.proto.UserInfoOuterClass;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class ImStore {

    /** HTTP answer: status, content type and body. */
    static class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One long link of a user; pushes are written under its lock. */
    static class Link {
        final DataOutputStream out;

        Link(DataOutputStream out) {
            this.out = out;
        }
    }

    /** Push of new stream entries (IMMarsConstants.CMD_ID_IM_MSG_NEW, an LcBody of MsgBody items). */
    static final int CMD_ID_IM_MSG_NEW = 0x0156;

    static final int ERRNO_LOGIN_INVALID = 41201;
    static final int ERRNO_BAD_REQUEST = 40000;
    static final int ERRNO_FORBIDDEN = 40300;
    static final int ERRNO_NOT_FOUND = 40400;

    private static final int CONV_SINGLE = 1;
    private static final int CONV_GROUP = 2;
    private static final int SYNC_PAGE_SIZE = 100;
    private static final Pattern NUMBER_PAIR = Pattern.compile("(\\d+)\\D+?(\\d+)");

    private static class User {
        final String ucid;
        String name;

        User(String ucid, String name) {
            this.ucid = ucid;
            this.name = name;
        }
    }

    private static class Msg {
        long convId;
        long msgId;
        long localId;
        String from;
        int type;
        String payload;
        String attr;
        String summary;
        long sendTime;
        boolean recalled;
        boolean delivered;
    }

    private static class Conv {
        long id;
        int type;
        String title;
        String creator;
        String admin;
        long ctime;
        long mtime;
        /** Counts the changes of title, members and admin. */
        int version;
        final Set<String> members = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Long> readMsgIds = new HashMap<>();
    }

    private static class Entry {
        int seq;
        Msg msg;
        /** The receiver's strong reminder of the message (ImScreensStore.strongReminder). */
        boolean strongReminder;
    }

    private final Gson mGson = new Gson();
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<Long, Conv> mConvs = new LinkedHashMap<>();
    private final Map<String, List<Entry>> mStreams = new HashMap<>();
    private final Map<String, Set<Long>> mDeletedConvs = new HashMap<>();
    private final Map<String, Set<Long>> mNoDisturb = new HashMap<>();
    private final Map<String, Set<Long>> mStickyTop = new HashMap<>();
    private final ImScreensStore mScreens = new ImScreensStore();
    private final ImInputStore mInput = new ImInputStore();
    private final Map<String, List<Link>> mLinks = new HashMap<>();
    /** The version of each conversation that each user was last given. */
    private final Map<String, Map<Long, Integer>> mKnownConvs = new HashMap<>();
    private final List<byte[]> mFiles = new ArrayList<>();
    private long mNextConvId = 1000;
    /** The groups' shares (conv/share), by conversation. */
    private final Map<Long, Share> mShares = new HashMap<>();

    /** A group's share: the signature its QR code and invitation cards carry, and the QR code's picture. */
    private static class Share {
        String sign;
        long ts;
        String qrUrl;
    }

    /** The text of a group's QR code: the IM's group link (IMSchemaUtil.isGroupConvQrcodeUrl) with the group and its signature. */
    static final String QR_CODE_LINK = "https://imapi-test.chat.example/cj?conv_id=%d&sign=%s";
    private static final Pattern QR_CODE = Pattern.compile("/cj\\?conv_id=(\\d+)&sign=(\\w+)");

    synchronized void addUser(String ucid, String name, String token) {
        user(ucid).name = name;
        mTokens.put(token, ucid);
    }

    /** @return the ucid when the token is that user's, else null */
    synchronized String checkLogin(String ucid, String token) {
        return ucid != null && ucid.equals(mTokens.get(token)) ? ucid : null;
    }

    synchronized void addLink(String ucid, Link link) {
        mLinks.computeIfAbsent(ucid, k -> new ArrayList<>()).add(link);
    }

    synchronized void removeLink(String ucid, Link link) {
        List<Link> links = mLinks.get(ucid);
        if (links != null) {
            links.remove(link);
        }
    }

    synchronized void closeLinks() {
        for (List<Link> links : mLinks.values()) {
            for (Link link : links) {
                try {
                    link.out.close();
                } catch (IOException ignored) {
                }
            }
        }
        mLinks.clear();
    }

    synchronized Answer answer(String host, String token, String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.startsWith("file/")) {
            int index = Integer.parseInt(path.substring(5));
            return index < mFiles.size() ? new Answer(200, "application/octet-stream", mFiles.get(index))
                    : json(404, error(ERRNO_NOT_FOUND, "no such file"));
        }
        String me = mTokens.get(token);
        if (me == null) {
            return json(200, error(ERRNO_LOGIN_INVALID, "login invalid"));
        }
        Object result;
        try {
            result = route(me, "http://" + host + "/", path, p, files);
        } catch (RuntimeException e) {
            result = error(ERRNO_BAD_REQUEST, "bad request: " + e);
        }
        return result == null ? json(404, error(ERRNO_NOT_FOUND, "no such call: " + path)) : json(200, result);
    }

    private Object route(String me, String base, String path, Map<String, String> p, Map<String, byte[]> files) {
        switch (path) {
            case "time/sync":
                return ok(obj("timestamp", System.currentTimeMillis()));
            case "config/sync":
                return ok(obj("lc_tls", false, "lc_tls_check_crt", false, "audio2text", true));
            case "user/conv/list":
                return convList(me, intParam(p, "offset"), intParam(p, "limit"));
            case "user/detail/fetch":
                return userDetails(splitList(p.get("ucids")));
            case "org/user/search":
                return searchUsers(p.getOrDefault("keyword", ""));
            case "conv/create":
                return createConv(me, splitList(p.get("members")), intParam(p, "conv_type"));
            case "conv/detail/fetch":
                return convDetail(me, longParam(p, "conv_id"));
            case "conv/config/get":
                return convConfig(me, longParam(p, "conv_id"));
            case "conv/group/config":
                return groupConfig(me, longParam(p, "conv_id"));
            case "conv/members/list":
                return convMembers(me, longParam(p, "conv_id"), intParam(p, "offset"), intParam(p, "limit"), intParam(p, "short") == 1);
            case "conv/members/modify":
                return modifyMembers(me, longParam(p, "conv_id"), splitList(p.get("add_members")),
                        splitList(p.get("del_members")), p.get("new_admin"));
            case "conv/admin/set":
                return setAdmin(me, longParam(p, "conv_id"), p.get("admin"));
            case "conv/title/set":
                return setTitle(me, longParam(p, "conv_id"), p.get("title"));
            case "conv/dismiss":
                return dismiss(me, longParam(p, "conv_id"));
            case "conv/delete":
                for (String convId : splitList(p.get("conv_id"))) {
                    mDeletedConvs.computeIfAbsent(me, k -> new HashSet<>()).add(Long.parseLong(convId));
                }
                return ok(null);
            case "conv/enter":
            case "conv/leave":
                return memberConv(me, longParam(p, "conv_id")) == null ? notMember() : ok(null);
            case "stickytop/set":
                return setFlag(mStickyTop, me, longParam(p, "conv_id"), intParam(p, "op_type"));
            case "nodisturb/set":
                return setNoDisturb(me, longParam(p, "conv_id"), intParam(p, "op_type"));
            case "nodisturb/list":
                return ok(obj("list", new ArrayList<>(mNoDisturb.getOrDefault(me, Collections.emptySet()))));
            case "msg/send":
                return sendMsg(me, longParam(p, "conv_id"), longParam(p, "msg_local_id"), intParam(p, "msg_type"),
                        p.get("msg_payload"), p.get("msg_attr"));
            case "msg/sync":
                return syncMsg(me, intParam(p, "seq"), intParam(p, "fetch_new_conv") == 1);
            case "msg/list":
                return msgList(me, longParam(p, "conv_id"), longParam(p, "max_send_time"), intParam(p, "limit"));
            case "msg/read":
                return markRead(me, longParam(p, "conv_id"), longParam(p, "msg_id"));
            case "msg/batchread":
                Matcher pairs = NUMBER_PAIR.matcher(p.getOrDefault("conv_msg_ids", ""));
                while (pairs.find()) {
                    markRead(me, Long.parseLong(pairs.group(1)), Long.parseLong(pairs.group(2)));
                }
                return ok(null);
            case "msg/recall":
                return recall(me, longParam(p, "conv_id"), longParam(p, "msg_id"));
            case "conv/config/list":
                return ok(obj("nodisturb_list", new ArrayList<>(mNoDisturb.getOrDefault(me, Collections.emptySet())),
                        "stickytop_list", new ArrayList<>(mStickyTop.getOrDefault(me, Collections.emptySet()))));
            case "account/list":
                // This server has no official accounts.
                return ok(obj("account", obj("subscribe", Collections.emptyList(), "function", Collections.emptyList(),
                        "notification", Collections.emptyList()), "stickytop", Collections.emptyList(),
                        "forbidden_msg", Collections.emptyList(), "specialtone", Collections.emptyList()));
            case "account/detail/list":
                return ok(obj("list", Collections.emptyList()));
            case "media/image/upload":
                String image = store(base, files.get("image"));
                return ok(obj("original", image, "thumbnail", image));
            case "media/audio/upload":
                String audioName = p.get("audio");
                return ok(obj("url", store(base, files.get("audio")), "size", files.get("audio").length,
                        "type", audioName.substring(audioName.lastIndexOf('.') + 1)));
            case "media/video/upload":
                return ok(obj("url", store(base, files.get("video")), "thumbnail_url", store(base, files.get("video_thumbnail"))));
            case "media/file/upload":
                return ok(obj("image_url", store(base, files.get("file"))));
            case "media/log/upload":
                store(base, files.get("log"));
                return ok(null);
            case "conv/share":
                return shareGroup(me, base, longParam(p, "conv_id"));
            case "conv/join":
                return joinGroup(me, p);
            case "conv/topbar":
                // This server has no top bar items of its own to show in a chat.
                return ok(obj("items", Collections.emptyList()));
            case "conv/stickmsg/set":
                return setStickMsg(me, longParam(p, "conv_id"), longParam(p, "msg_id"));
            case "conv/stickmsg":
                return stickMsg(me, longParam(p, "conv_id"));
            case "emoticon/upload":
                return mInput.upload(me, p.get("file"), store(base, files.get("file")));
            default:
                Object screens = mScreens.route(me, path, p, ucid -> user(ucid).name);
                return screens != null ? screens : mInput.route(me, path, p);
        }
    }

    /** The pinned message of each group conversation: {msg_id, who pinned it, when}. */
    private final Map<Long, Object[]> mStickMsgs = new HashMap<>();

    /** A member pins a message of a group conversation (the last pin counts). */
    private Object setStickMsg(String me, long convId, long msgId) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        if (conv.type == CONV_SINGLE || msgId < 1 || msgId > conv.msgs.size()) {
            return error(ERRNO_NOT_FOUND, "no such message");
        }
        mStickMsgs.put(convId, new Object[]{msgId, me, System.currentTimeMillis()});
        return ok(null);
    }

    /**
     * The pinned message as the chat's top bar shows it: the sender as title, the text (the summary
     * of any other type), who pinned it and when; a recalled one has no content and send time 0.
     */
    private Object stickMsg(String me, long convId) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        Object[] pin = mStickMsgs.get(convId);
        if (pin == null) {
            return ok(null);
        }
        Msg msg = conv.msgs.get((int) (long) (Long) pin[0] - 1);
        return ok(obj("title", user(msg.from).name, "content", msg.recalled ? "" : msg.type == -1 ? msg.payload : msg.summary,
                "msg_send_time", msg.recalled ? 0 : msg.sendTime, "set_sticky_msg_ucid", pin[1], "msg_id", msg.msgId,
                "sticky_msg_set_time", pin[2]));
    }

    /** Keeps an uploaded file; GET file/<n> serves it. */
    private String store(String base, byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("no file");
        }
        mFiles.add(content);
        return base + "file/" + (mFiles.size() - 1);
    }

    // ---- users ----

    private User user(String ucid) {
        return mUsers.computeIfAbsent(ucid, id -> new User(id, id));
    }

    private Map<String, Object> userJson(String ucid) {
        return obj("ucid", ucid, "name", user(ucid).name);
    }

    private Object userDetails(List<String> ucids) {
        List<Object> list = new ArrayList<>();
        for (String ucid : ucids) {
            list.add(userJson(ucid));
        }
        return ok(obj("list", list));
    }

    private Object searchUsers(String keyword) {
        List<Object> list = new ArrayList<>();
        for (User user : mUsers.values()) {
            if (user.name.contains(keyword) || user.ucid.equals(keyword)) {
                list.add(userJson(user.ucid));
            }
        }
        return ok(obj("list", list));
    }

    // ---- conversations ----

    private Conv memberConv(String me, long convId) {
        Conv conv = mConvs.get(convId);
        return conv != null && conv.members.contains(me) ? conv : null;
    }

    private Map<String, Object> convJson(Conv conv, String viewer) {
        mKnownConvs.computeIfAbsent(viewer, k -> new HashMap<>()).put(conv.id, conv.version);
        long latest = conv.msgs.isEmpty() ? 0 : conv.msgs.get(conv.msgs.size() - 1).msgId;
        long read = conv.readMsgIds.getOrDefault(viewer, 0L);
        Map<String, Object> json = obj("conv_id", conv.id, "conv_type", conv.type, "conv_title", convTitle(conv, viewer),
                "ctime", conv.ctime, "mtime", conv.mtime, "latest_msg_id", latest, "read_msg_id", read,
                "members_num", conv.members.size(), "creator", conv.creator, "admin", conv.admin,
                "is_in", conv.members.contains(viewer), "unread_msg_count", unreadCount(conv, viewer));
        if (conv.type == CONV_SINGLE) {
            json.put("peer", userJson(peer(conv, viewer)));
        }
        return json;
    }

    /** Whether the user has not been given this conversation as it is now. */
    private boolean isNewTo(Conv conv, String viewer) {
        Integer known = mKnownConvs.getOrDefault(viewer, Collections.emptyMap()).get(conv.id);
        return known == null || known != conv.version;
    }

    private static int unreadCount(Conv conv, String viewer) {
        long read = conv.readMsgIds.getOrDefault(viewer, 0L);
        int unread = 0;
        for (Msg msg : conv.msgs) {
            if (msg.msgId > read && unreadDelta(msg, viewer) == 1) {
                unread++;
            }
        }
        return unread;
    }

    private String convTitle(Conv conv, String viewer) {
        if (conv.type == CONV_SINGLE) {
            return user(peer(conv, viewer)).name;
        }
        return conv.title;
    }

    private static String peer(Conv conv, String viewer) {
        for (String member : conv.members) {
            if (!member.equals(viewer)) {
                return member;
            }
        }
        return viewer;
    }

    private Object convList(String me, int offset, int limit) {
        List<Conv> mine = new ArrayList<>();
        for (Conv conv : mConvs.values()) {
            if (conv.members.contains(me) && !mDeletedConvs.getOrDefault(me, Collections.emptySet()).contains(conv.id)) {
                mine.add(conv);
            }
        }
        mine.sort((a, b) -> Long.compare(b.mtime, a.mtime));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(mine.size(), offset + limit); i++) {
            page.add(convJson(mine.get(i), me));
        }
        return ok(obj("list", page, "total", mine.size()));
    }

    private Object convDetail(String me, long convId) {
        Conv conv = memberConv(me, convId);
        return conv == null ? notMember() : ok(convJson(conv, me));
    }

    /** The user's settings of a conversation; anyone may add members, nobody is blocked. */
    private Object convConfig(String me, long convId) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        Map<String, Object> config = obj("menulist", Collections.emptyList(),
                "is_stickytop", mStickyTop.getOrDefault(me, Collections.emptySet()).contains(convId),
                "is_nodisturb", mNoDisturb.getOrDefault(me, Collections.emptySet()).contains(convId),
                "add_member_switch", true, "is_blocked", false, "block_reason", Collections.emptyList());
        if (conv.type == CONV_SINGLE) {
            config.put("user_info", userJson(peer(conv, me)));
        }
        return ok(config);
    }

    /**
     * A group's roles and what the user may do there (GroupConvConfig's privilege bits): the admin
     * everything (bits 0-9), a member speak, @ one, speak to one, invite, speak to C and B users.
     */
    private Object groupConfig(String me, long convId) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        int privilege = me.equals(conv.admin) ? 0x3FF : 1 << 2 | 1 << 3 | 1 << 5 | 1 << 6 | 1 << 7 | 1 << 8;
        return ok(obj("conv_id", conv.id, "conv_type", conv.type, "privilege", privilege,
                "roles", obj("admin", conv.admin, "managers", Collections.emptyList()),
                "user_labels", Collections.emptyList(), "banned_users", Collections.emptyList()));
    }

    private Object convMembers(String me, long convId, int offset, int limit, boolean idsOnly) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        List<String> members = new ArrayList<>(conv.members);
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(members.size(), offset + limit); i++) {
            page.add(idsOnly ? obj("ucid", members.get(i)) : userJson(members.get(i)));
        }
        return ok(obj("list", page, "total", members.size()));
    }

    private Object createConv(String me, List<String> memberIds, int convType) {
        Set<String> members = new LinkedHashSet<>();
        members.add(me);
        members.addAll(memberIds);
        if (members.size() < 2) {
            return error(ERRNO_BAD_REQUEST, "no members");
        }
        if (convType != CONV_GROUP) {
            for (Conv conv : mConvs.values()) {
                if (conv.type == CONV_SINGLE && conv.members.equals(members)) {
                    return ok(convJson(conv, me));
                }
            }
        }
        Conv conv = new Conv();
        conv.id = mNextConvId++;
        conv.type = convType == CONV_GROUP ? CONV_GROUP : CONV_SINGLE;
        conv.creator = me;
        conv.admin = me;
        conv.ctime = conv.mtime = System.currentTimeMillis();
        conv.members.addAll(conv.type == CONV_GROUP ? members : new ArrayList<>(members).subList(0, 2));
        mConvs.put(conv.id, conv);
        if (conv.type == CONV_GROUP) {
            List<String> names = new ArrayList<>();
            for (String member : conv.members) {
                names.add(user(member).name);
            }
            conv.title = String.join("、", names);
            post(conv, me, 160, obj("desc", quote(me) + "创建了群聊"), conv.members);
        }
        return ok(convJson(conv, me));
    }

    private Object modifyMembers(String me, long convId, List<String> add, List<String> del, String newAdmin) {
        Conv conv = memberConv(me, convId);
        if (conv == null || conv.type != CONV_GROUP) {
            return notMember();
        }
        boolean leavingOnly = del.size() == 1 && del.get(0).equals(me);
        if (!del.isEmpty() && !leavingOnly && !me.equals(conv.admin)) {
            return error(ERRNO_FORBIDDEN, "only the admin removes members");
        }
        conv.version++;
        if (!add.isEmpty()) {
            conv.members.addAll(add);
            post(conv, me, 162, obj("operator", me, "addMembers", add, "desc", quote(me) + "邀请" + names(add) + "加入了群聊"), conv.members);
        }
        if (!del.isEmpty()) {
            Set<String> receivers = new LinkedHashSet<>(conv.members);
            conv.members.removeAll(del);
            if (newAdmin != null && conv.members.contains(newAdmin)) {
                conv.admin = newAdmin;
            }
            String desc = leavingOnly ? quote(me) + "退出了群聊" : quote(me) + "将" + names(del) + "移出了群聊";
            post(conv, me, 172, obj("convId", conv.id, "operator", me, "delMembers", del, "desc", desc, "conv_title", conv.title), receivers);
        }
        return ok(null);
    }

    private Object setAdmin(String me, long convId, String admin) {
        Conv conv = memberConv(me, convId);
        if (conv == null || !me.equals(conv.admin) || !conv.members.contains(admin)) {
            return error(ERRNO_FORBIDDEN, "only the admin hands on the group to a member");
        }
        conv.admin = admin;
        conv.version++;
        post(conv, me, 161, obj("desc", quote(me) + "将群主转让给" + quote(admin)), conv.members);
        return ok(null);
    }

    private Object setTitle(String me, long convId, String title) {
        Conv conv = memberConv(me, convId);
        if (conv == null || conv.type != CONV_GROUP) {
            return notMember();
        }
        conv.title = title;
        conv.version++;
        post(conv, me, 164, obj("desc", quote(me) + "修改群名为\"" + title + "\""), conv.members);
        return ok(null);
    }

    private Object dismiss(String me, long convId) {
        Conv conv = memberConv(me, convId);
        if (conv == null || !me.equals(conv.admin)) {
            return error(ERRNO_FORBIDDEN, "only the admin disbands the group");
        }
        Set<String> receivers = new LinkedHashSet<>(conv.members);
        conv.version++;
        post(conv, me, 900, obj("convId", conv.id, "convType", conv.type, "operator", me, "desc", quote(me) + "解散了群聊"), receivers);
        conv.members.clear();
        return ok(null);
    }

    private Object setFlag(Map<String, Set<Long>> flags, String me, long convId, int opType) {
        if (memberConv(me, convId) == null) {
            return notMember();
        }
        Set<Long> set = flags.computeIfAbsent(me, k -> new HashSet<>());
        if (opType == 1) {
            set.add(convId);
        } else {
            set.remove(convId);
        }
        return ok(null);
    }

    /** op_type 1 turns no-disturb on, 2 off; the user's other devices learn it from notice 173. */
    private Object setNoDisturb(String me, long convId, int opType) {
        Object result = setFlag(mNoDisturb, me, convId, opType);
        Conv conv = mConvs.get(convId);
        if (conv != null && conv.members.contains(me)) {
            post(conv, me, 173, obj("convId", convId, "disturbSettingType", opType), Collections.singleton(me));
        }
        return result;
    }

    synchronized void setChatPolicy(String name, Object value) {
        mInput.setPolicy(name, value);
    }

    synchronized void setOrg(String ucid, String orgCode, String orgName) {
        user(ucid);
        mScreens.setOrg(ucid, orgCode, orgName);
    }

    synchronized void addBanner(String templateName, String dataJson, String trackingId) {
        mScreens.addBanner(templateName, dataJson, trackingId);
    }

    synchronized void whiteList(String brand, String entryJson, boolean add) {
        mScreens.whiteList(brand, entryJson, add);
    }

    /** The group's share, made on the first call: a random signature and its QR code, a PNG kept as an upload. */
    private Object shareGroup(String me, String base, long convId) {
        Conv conv = memberConv(me, convId);
        if (conv == null || conv.type != CONV_GROUP) {
            return notMember();
        }
        Share share = mShares.get(convId);
        if (share == null) {
            share = new Share();
            share.sign = UUID.randomUUID().toString().replace("-", "");
            share.ts = System.currentTimeMillis();
            share.qrUrl = store(base, qrPng(String.format(Locale.ROOT, QR_CODE_LINK, convId, share.sign)));
            mShares.put(convId, share);
        }
        return ok(obj("card", obj("sign", share.sign, "ts", share.ts), "qrcode", obj("url", share.qrUrl)));
    }

    /**
     * Joins a group by its QR code (source qrcode, sign: the code's text) or by an invitation card (source
     * card: conv_id, share_ucid, a member, and the share's ts and sign); the members learn it from message 162.
     */
    private Object joinGroup(String me, Map<String, String> p) {
        boolean byCode = "qrcode".equals(p.get("source"));
        long convId = longParam(p, "conv_id");
        String sign = p.get("sign");
        if (byCode) {
            Matcher code = QR_CODE.matcher(sign == null ? "" : sign);
            if (!code.find()) {
                return error(ERRNO_BAD_REQUEST, "not a group's code");
            }
            convId = Long.parseLong(code.group(1));
            sign = code.group(2);
        }
        Share share = mShares.get(convId);
        Conv conv = mConvs.get(convId);
        if (share == null || !share.sign.equals(sign) || conv.members.isEmpty()
                || !byCode && (share.ts != longParam(p, "ts") || !conv.members.contains(p.get("share_ucid")))) {
            return error(ERRNO_FORBIDDEN, "the group's code is not valid");
        }
        if (conv.members.add(me)) {
            conv.version++;
            post(conv, me, 162, obj("operator", me, "addMembers", Collections.singletonList(me), "desc", quote(me) + "加入了群聊"), conv.members);
        }
        return ok(obj());
    }

    private static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- messages ----

    synchronized void sendAs(String ucid, long convId, String text) {
        Conv conv = memberConv(ucid, convId);
        if (conv == null) {
            throw new IllegalArgumentException(ucid + " is not in conversation " + convId);
        }
        post(conv, ucid, -1, text, null, null, 0, conv.members);
    }

    private Object sendMsg(String me, long convId, long localId, int type, String payload, String attr) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        Msg msg = null;
        for (Msg sent : conv.msgs) {
            if (me.equals(sent.from) && sent.localId == localId && localId != 0) {
                msg = sent;
            }
        }
        if (msg == null) {
            msg = post(conv, me, type, payload, attr, null, localId, conv.members);
        }
        return ok(obj("conv_id", convId, "msg_id", msg.msgId, "msg_local_id", localId, "send_time", msg.sendTime));
    }

    /** With fetchNewConv, an entry carries its conversation when that is new to the user. */
    private Object syncMsg(String me, int seq, boolean fetchNewConv) {
        List<Entry> stream = mStreams.getOrDefault(me, Collections.emptyList());
        List<Object> page = new ArrayList<>();
        for (Entry entry : stream) {
            if (entry.seq > seq && page.size() < SYNC_PAGE_SIZE) {
                Map<String, Object> item = obj("seq", entry.seq, "msg", msgJson(entry.msg, me));
                ((Map<String, Object>) item.get("msg")).put("strong_reminder", entry.strongReminder);
                delivered(entry.msg, me);
                Conv conv = mConvs.get(entry.msg.convId);
                if (fetchNewConv && isNewTo(conv, me)) {
                    item.put("conv", convJson(conv, me));
                }
                page.add(item);
            }
        }
        // Entries after the seq the client asked from are new to it (for notifying), unless it asked
        // from the start.
        return ok(obj("list", page, "latest_seq", stream.size(), "max_history_seq", seq == 0 ? 0 : seq + 1));
    }

    private Object msgList(String me, long convId, long maxSendTime, int limit) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        List<Object> list = new ArrayList<>();
        for (int i = conv.msgs.size() - 1; i >= 0 && list.size() < limit; i--) {
            Msg msg = conv.msgs.get(i);
            if (msg.sendTime < maxSendTime && !msg.recalled && isVisibleTo(msg, me)) {
                list.add(msgJson(msg, me));
            }
        }
        return ok(obj("list", list));
    }

    private Object markRead(String me, long convId, long msgId) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        if (msgId > conv.readMsgIds.getOrDefault(me, 0L)) {
            conv.readMsgIds.put(me, msgId);
            // The reader's other devices learn it too; in a group the others' messages stay unread.
            post(conv, me, 101, obj("msg_id", msgId, "time", System.currentTimeMillis()),
                    conv.type == CONV_SINGLE ? conv.members : Collections.singleton(me));
        }
        return ok(null);
    }

    private Object recall(String me, long convId, long msgId) {
        Conv conv = memberConv(me, convId);
        if (conv == null) {
            return notMember();
        }
        for (Msg msg : conv.msgs) {
            if (msg.msgId == msgId) {
                if (!me.equals(msg.from)) {
                    return error(ERRNO_FORBIDDEN, "only the sender recalls a message");
                }
                msg.recalled = true;
                String desc = quote(me) + "撤回了一条消息";
                post(conv, me, 802, mGson.toJson(obj("msg_id", msgId, "desc", desc)), null, desc, 0, conv.members);
                return ok(null);
            }
        }
        return error(ERRNO_NOT_FOUND, "no such message");
    }

    private Map<String, Object> msgJson(Msg msg, String viewer) {
        return obj("conv_id", msg.convId, "conv_type", mConvs.get(msg.convId).type, "from_ucid", msg.from,
                "msg_id", msg.msgId, "msg_local_id", me(msg, viewer) ? msg.localId : 0, "msg_type", msg.type,
                "msg_payload", msg.payload, "msg_attr", msg.attr, "msg_summary", msg.summary,
                "send_time", msg.sendTime, "msg_unread_delta", unreadDelta(msg, viewer));
    }

    private static boolean me(Msg msg, String viewer) {
        return viewer.equals(msg.from);
    }

    /**
     * What counts as unread follows the SDK's display rule (MsgUtils.getMsgDisplayType): receipts
     * (100, 101) and the 800-999 notices except 804 are not shown, so they are not unread; nor is a
     * recalled message.
     */
    private static int unreadDelta(Msg msg, String viewer) {
        boolean shown = !msg.recalled && !(msg.type == 100 || msg.type == 101 || (msg.type >= 800 && msg.type <= 999 && msg.type != 804));
        return shown && !viewer.equals(msg.from) ? 1 : 0;
    }

    private boolean isVisibleTo(Msg msg, String viewer) {
        for (Entry entry : mStreams.getOrDefault(viewer, Collections.emptyList())) {
            if (entry.msg == msg) {
                return true;
            }
        }
        return false;
    }

    private Msg post(Conv conv, String from, int type, Map<String, Object> payload, Set<String> receivers) {
        return post(conv, from, type, mGson.toJson(payload), null, null, 0, receivers);
    }

    /**
     * Stores a message in the conversation and hands it to each receiver's stream and links; localId is the sender
     * device's id of it (0 for the server's own), which its pushes carry to the sender's devices.
     */
    private Msg post(Conv conv, String from, int type, String payload, String attr, String summary, long localId,
                     Set<String> receivers) {
        Msg msg = new Msg();
        msg.convId = conv.id;
        msg.localId = localId;
        msg.msgId = conv.msgs.size() + 1;
        msg.from = from;
        msg.type = type;
        msg.payload = payload;
        msg.attr = attr;
        msg.summary = summary;
        msg.sendTime = System.currentTimeMillis();
        conv.msgs.add(msg);
        conv.mtime = msg.sendTime;
        Map<String, Entry> entries = new LinkedHashMap<>();
        for (String receiver : receivers) {
            mDeletedConvs.getOrDefault(receiver, Collections.emptySet()).remove(conv.id);
            List<Entry> stream = mStreams.computeIfAbsent(receiver, k -> new ArrayList<>());
            Entry entry = new Entry();
            entry.seq = stream.size() + 1;
            entry.msg = msg;
            entry.strongReminder = type < 100 && unreadDelta(msg, receiver) == 1
                    && mScreens.strongReminder(receiver, unreadCount(conv, receiver) == 1);
            stream.add(entry);
            entries.put(receiver, entry);
        }
        for (Map.Entry<String, Entry> entry : entries.entrySet()) {
            if (push(entry.getKey(), entry.getValue())) {
                delivered(msg, entry.getKey());
            }
        }
        return msg;
    }

    /**
     * A one-to-one message that reached the peer's device (pushed or synced) gets a delivered receipt
     * (type 100 {msg_id, time}) to its sender, once.
     */
    private void delivered(Msg msg, String receiver) {
        Conv conv = mConvs.get(msg.convId);
        if (conv.type == CONV_SINGLE && !msg.delivered && unreadDelta(msg, receiver) == 1) {
            msg.delivered = true;
            post(conv, receiver, 100, obj("msg_id", msg.msgId, "time", System.currentTimeMillis()), Collections.singleton(msg.from));
        }
    }

    /**
     * The new entry goes to each long link of the receiver as one MsgBody in an LcBody, with its
     * conversation when that is new to the receiver.
     *
     * @return whether a link took it
     */
    private boolean push(String receiver, Entry entry) {
        List<Link> links = mLinks.get(receiver);
        if (links == null || links.isEmpty()) {
            return false;
        }
        Msg msg = entry.msg;
        Conv conv = mConvs.get(msg.convId);
        MsgContentOuterClass.MsgContent.Builder content = MsgContentOuterClass.MsgContent.newBuilder()
                .setConvId(msg.convId).setConvType(conv.type).setFromUcid(msg.from)
                .setMsgId(msg.msgId).setMsgLocalId(me(msg, receiver) ? msg.localId : 0).setMsgType(msg.type)
                .setSendTime(msg.sendTime).setMsgUnreadDelta(unreadDelta(msg, receiver))
                .setStrongReminder(entry.strongReminder);
        if (msg.payload != null) {
            content.setMsgPayload(msg.payload);
        }
        if (msg.attr != null) {
            content.setMsgAttr(msg.attr);
        }
        if (msg.summary != null) {
            content.setMsgSummary(msg.summary);
        }
        MsgBodyOuterClass.MsgBody.Builder item = MsgBodyOuterClass.MsgBody.newBuilder().setSeq(entry.seq).setMsg(content);
        if (isNewTo(conv, receiver)) {
            ConvInfoOuterClass.ConvInfo.Builder convInfo = ConvInfoOuterClass.ConvInfo.newBuilder()
                    .setConvId(conv.id).setConvType(conv.type).setConvTitle(convTitle(conv, receiver))
                    .setCtime(conv.ctime).setMtime(conv.mtime).setLatestMsgId(msg.msgId)
                    .setReadMsgId(conv.readMsgIds.getOrDefault(receiver, 0L)).setMembersNum(conv.members.size())
                    .setCreator(conv.creator).setAdmin(conv.admin).setIsIn(conv.members.contains(receiver))
                    .setUnreadMsgCount(unreadCount(conv, receiver));
            if (conv.type == CONV_SINGLE) {
                String peer = peer(conv, receiver);
                convInfo.setPeer(UserInfoOuterClass.UserInfo.newBuilder().setUcid(peer).setName(user(peer).name));
            }
            item.setConv(convInfo);
            mKnownConvs.computeIfAbsent(receiver, k -> new HashMap<>()).put(conv.id, conv.version);
        }
        byte[] body = LcBodyOuterClass.LcBody.newBuilder().addMsgItems(item).build().toByteArray();
        boolean pushed = false;
        for (Link link : new ArrayList<>(links)) {
            synchronized (link) {
                try {
                    ImServer.writeFrame(link.out, CMD_ID_IM_MSG_NEW, 0, body);
                    pushed = true;
                } catch (IOException e) {
                    links.remove(link);
                }
            }
        }
        return pushed;
    }

    // ---- calls (ImCalls) ----

    synchronized String userName(String ucid) {
        return user(ucid).name;
    }

    /** A frame pushed (taskId 0) to each long link of the user; whether a link took it. */
    synchronized boolean pushFrame(String ucid, int cmdId, byte[] body) {
        List<Link> links = mLinks.get(ucid);
        boolean pushed = false;
        for (Link link : links == null ? Collections.<Link>emptyList() : new ArrayList<>(links)) {
            synchronized (link) {
                try {
                    ImServer.writeFrame(link.out, cmdId, 0, body);
                    pushed = true;
                } catch (IOException e) {
                    links.remove(link);
                }
            }
        }
        return pushed;
    }

    /**
     * A call's record: a message of type 126 {sender_content, receiver_content} from the caller in the
     * one-to-one conversation of the two (made when they have none).
     */
    synchronized void callRecord(String caller, String callee, String senderContent, String receiverContent) {
        createConv(caller, Collections.singletonList(callee), CONV_SINGLE);
        for (Conv conv : mConvs.values()) {
            if (conv.type == CONV_SINGLE && conv.members.contains(caller) && conv.members.contains(callee)) {
                post(conv, caller, 126, obj("sender_content", senderContent, "receiver_content", receiverContent), conv.members);
                return;
            }
        }
    }

    // ---- helpers ----

    private String quote(String ucid) {
        return "\"" + user(ucid).name + "\"";
    }

    private String names(List<String> ucids) {
        List<String> quoted = new ArrayList<>();
        for (String ucid : ucids) {
            quoted.add(quote(ucid));
        }
        return String.join("、", quoted);
    }

    /** A list sent as a JSON array or separated by commas. */
    private static List<String> splitList(String value) {
        List<String> list = new ArrayList<>();
        if (value == null) {
            return list;
        }
        for (String item : value.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!item.isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }

    private static int intParam(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static long longParam(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        return obj("errno", 0, "error", "", "data", data);
    }

    private static Map<String, Object> error(int errno, String error) {
        return obj("errno", errno, "error", error);
    }

    private static Map<String, Object> notMember() {
        return error(ERRNO_FORBIDDEN, "not a member of the conversation");
    }

    private Answer json(int status, Object body) {
        return new Answer(status, "application/json; charset=utf-8", mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
