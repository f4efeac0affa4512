// Replacement of the IM server for this host (see ImServer): the data of the IM screens' own calls
// (com.cydetec.sdk.chatui), kept per user and answered from what was stored:
// - message options: auto reply (autoreply/config: GET reads, a POST with enable/wait/content saves),
//   strong reminders (config/reminder/get|set, with the two frequency strategies of which the one
//   set is on) and official-account reminders (account/push/get|set; every day, 09:00 to 21:00 until set);
// - contacts: the users one follows (follow/set, follow/status) are his contacts; they sit in the
//   system group ("未分组用户", as the app names it) until moved into a group of his (contacts/group/*: create, modify, delete, which
//   hands its members back to the system group, members/set, which moves users into a group);
//   follow tags: no call makes one, so the list is empty;
// - labels (contacts/label/*): a label is a name with members; add makes it (is_add true) or adds
//   members, rename renames it and sets its members, unbind takes members off, delete drops it;
// - the org tree (org/child/list): the users ImServer.setOrg put in the department asked for;
// - the white-list guide (guidance/whitelist): the entries ImServer.addWhiteListEntry gave the phone's brand;
// - the conversation list's banners (ui/partial/model, position convListBanner): those ImServer.addConvListBanner
//   added, each a dynamic-view template's name with its data; other positions have none;
// - the business card (usercard/get|save): until one is saved, get answers has_card false with a
//   card drawn from the directory (name, an empty phone, which is required, and WeChat);
// - a customer's tags (user/tag, user/tag/set): those last set on him; until then the answer has no labeled list.
// Lists come as a JSON array or separated by commas.
package imserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class ImScreensStore {

    private static final String SYSTEM_GROUP_ID = "0";

    private static class Group {
        final String id;
        String name;
        final Set<String> members = new LinkedHashSet<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** What the server keeps of one user for the screens. */
    private static class Data {
        Map<String, Object> autoReply;
        Map<String, Object> reminder;
        Map<String, Object> accountPush;
        final Map<String, Group> groups = new LinkedHashMap<>();
        final Map<String, Set<String>> labels = new LinkedHashMap<>();
        final Map<String, List<String>> userTags = new HashMap<>();
        String card;
    }

    private final Gson mGson = new Gson();
    private final Map<String, Data> mData = new HashMap<>();
    private int mNextGroupId = 1;

    /** @return the answer, or null when the path is none of the screens' calls */
    Object route(String me, String path, Map<String, String> p, Function<String, String> nameOf) {
        Data d = mData.computeIfAbsent(me, k -> new Data());
        Group system = d.groups.computeIfAbsent(SYSTEM_GROUP_ID, id -> new Group(id, "未分组用户"));
        switch (path) {
            case "autoreply/config":
                if (p.containsKey("enable")) {
                    d.autoReply = obj("enable", Integer.parseInt(p.get("enable")), "wait", Integer.parseInt(p.get("wait")),
                            "content", p.get("content"));
                }
                return ok(d.autoReply);
            case "config/reminder/get":
                return ok(reminder(d));
            case "config/reminder/set":
                Map<String, Object> reminder = reminder(d);
                reminder.put("switch_status", Integer.parseInt(p.get("switch_status")));
                reminder.put("current_conv_switch", Integer.parseInt(p.get("current_conv_switch")));
                reminder.put("begin_time", p.get("begin_time"));
                reminder.put("end_time", p.get("end_time"));
                String type = p.getOrDefault("strategy_type", "first");
                reminder.put("strategy", Arrays.asList(strategy("first", "仅提醒第一条消息", type), strategy("every", "每条消息都提醒", type)));
                return ok(reminder);
            case "account/push/get":
                if (d.accountPush == null) {
                    d.accountPush = obj("date", "everyday", "start", "09:00", "end", "21:00");
                }
                return ok(d.accountPush);
            case "account/push/set":
                d.accountPush = obj("date", p.get("date"), "start", p.get("start"), "end", p.get("end"));
                return ok(d.accountPush);
            case "follow/set":
                for (Group group : d.groups.values()) {
                    group.members.remove(p.get("ucid"));
                }
                if ("1".equals(p.get("following"))) {
                    system.members.add(p.get("ucid"));
                }
                return ok(null);
            case "follow/status":
                Map<String, Boolean> follow = new LinkedHashMap<>();
                for (String ucid : list(p.get("ucids"))) {
                    follow.put(ucid, groupOf(d, ucid) != null);
                }
                return ok(obj("follow", follow));
            case "follow/tag/list":
                return ok(obj("list", Collections.emptyList()));
            case "follow/member/list":
                return ok(obj("list", Collections.emptyList()));
            case "contacts/group/list/v2":
                List<Object> groups = new ArrayList<>();
                for (Group group : d.groups.values()) {
                    groups.add(obj("group_id", group.id, "group_name", group.name, "is_system_group_category", group == system,
                            "group_member_count", group.members.size(), "group_member_list", new ArrayList<>(group.members)));
                }
                return ok(obj("groupList", groups));
            case "contacts/group/create":
                Group created = new Group(String.valueOf(mNextGroupId++), p.get("group_name"));
                d.groups.put(created.id, created);
                return ok(obj("group_id", created.id, "group_name", created.name, "is_system_group_category", false));
            case "contacts/group/modify":
                Group renamed = d.groups.get(p.get("group_id"));
                if (renamed == null) {
                    return error(40400, "no such group");
                }
                renamed.name = p.get("group_name");
                return ok(null);
            case "contacts/group/delete":
                Group deleted = SYSTEM_GROUP_ID.equals(p.get("group_id")) ? null : d.groups.remove(p.get("group_id"));
                if (deleted == null) {
                    return error(40400, "no such group");
                }
                system.members.addAll(deleted.members);
                return ok(null);
            case "contacts/group/members/set":
                Group target = d.groups.get(p.get("group_id"));
                if (target == null) {
                    return error(40400, "no such group");
                }
                for (String ucid : list(p.get("ucids"))) {
                    for (Group group : d.groups.values()) {
                        group.members.remove(ucid);
                    }
                    target.members.add(ucid);
                }
                return ok(null);
            case "contacts/label/list":
                List<Object> labels = new ArrayList<>();
                for (Map.Entry<String, Set<String>> label : d.labels.entrySet()) {
                    labels.add(obj("label", label.getKey(), "ucids", new ArrayList<>(label.getValue())));
                }
                return ok(obj("defaultLabels", Collections.emptyList(), "user_specific", labels));
            case "contacts/label/add":
                String name = p.get("label");
                if (Boolean.parseBoolean(p.get("is_add")) == d.labels.containsKey(name)) {
                    return error(40000, d.labels.containsKey(name) ? "标签已存在" : "标签不存在");
                }
                d.labels.computeIfAbsent(name, k -> new LinkedHashSet<>()).addAll(list(p.get("ucids")));
                return ok(null);
            case "contacts/label/rename":
                Set<String> members = d.labels.remove(p.get("old_label"));
                if (members == null || d.labels.containsKey(p.get("new_label"))) {
                    d.labels.put(p.get("old_label"), members);
                    return error(40000, members == null ? "标签不存在" : "标签已存在");
                }
                d.labels.put(p.get("new_label"), new LinkedHashSet<>(list(p.get("ucids"))));
                return ok(null);
            case "contacts/label/unbind":
                Set<String> bound = d.labels.get(p.get("label"));
                if (bound == null) {
                    return error(40400, "标签不存在");
                }
                bound.removeAll(list(p.get("ucids")));
                return ok(null);
            case "contacts/label/delete":
                return d.labels.remove(p.get("label")) == null ? error(40400, "标签不存在") : ok(null);
            case "usercard/get":
                if (d.card != null) {
                    return ok(obj("has_card", true, "card", JsonParser.parseString(d.card)));
                }
                return ok(obj("has_card", false, "card", obj("name", nameOf.apply(me), "introduce", "", "ext_info", Arrays.asList(
                        obj("id", "phone", "name", "手机", "type", "text", "content", "", "necessary", true),
                        obj("id", "wechat", "name", "微信", "type", "text", "content", "", "necessary", false)))));
            case "usercard/save":
                JsonObject card = JsonParser.parseString(p.get("card")).getAsJsonObject();
                d.card = mGson.toJson(card);
                return ok(null);
            case "org/child/list":
                List<Object> users = new ArrayList<>();
                for (Map.Entry<String, String[]> member : mOrgs.entrySet()) {
                    if (member.getValue()[0].equals(p.get("org_code"))) {
                        users.add(obj("ucid", member.getKey(), "name", nameOf.apply(member.getKey()),
                                "org_code", member.getValue()[0], "org", member.getValue()[1]));
                    }
                }
                return ok(obj("user", obj("list", users)));
            case "guidance/whitelist":
                List<Object> entries = new ArrayList<>();
                for (String entry : mWhiteLists.getOrDefault(String.valueOf(p.get("brand")).toLowerCase(), Collections.emptyList())) {
                    entries.add(JsonParser.parseString(entry));
                }
                return ok(obj("list", entries));
            case "user/tag":
                return ok(d.userTags.containsKey(p.get("ucid")) ? obj("labeled", d.userTags.get(p.get("ucid")), "ret", Collections.emptyList())
                        : obj("ret", Collections.emptyList()));
            case "user/tag/set":
                d.userTags.put(p.get("ucid"), list(p.get("labels")));
                return ok(null);
            case "ui/partial/model":
                return ok(obj("items", "convListBanner".equals(p.get("position")) ? mBanners : Collections.emptyList()));
            default:
                return null;
        }
    }

    /** The department (code and name) of each user placed in the org tree, in the order placed. */
    private final Map<String, String[]> mOrgs = new LinkedHashMap<>();
    /** The white-list guide entries (JSON) by phone brand, lower case. */
    private final Map<String, List<String>> mWhiteLists = new HashMap<>();
    /** The conversation list's banners, in the order added. */
    private final List<Object> mBanners = new ArrayList<>();

    void setOrg(String ucid, String orgCode, String orgName) {
        mOrgs.put(ucid, new String[]{orgCode, orgName});
    }

    void addBanner(String templateName, String dataJson, String trackingId) {
        mBanners.add(obj("name", templateName, "data", dataJson, "tracking_id", trackingId, "needGroupPid", false));
    }

    void whiteList(String brand, String entryJson, boolean add) {
        List<String> entries = mWhiteLists.computeIfAbsent(brand.toLowerCase(), k -> new ArrayList<>());
        if (add) {
            entries.add(entryJson);
        } else {
            entries.remove(entryJson);
        }
    }

    private static Group groupOf(Data d, String ucid) {
        for (Group group : d.groups.values()) {
            if (group.members.contains(ucid)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Whether a message to the user is strongly reminded: his strong reminder is on, the time of day
     * is within its window (begin_time to end_time, "HH:mm"; past midnight when the end is earlier)
     * and the strategy switched on is "every", or "first" and the message is the first one unread.
     */
    boolean strongReminder(String ucid, boolean firstUnread) {
        Map<String, Object> reminder = reminder(mData.computeIfAbsent(ucid, k -> new Data()));
        if (!Integer.valueOf(1).equals(reminder.get("switch_status"))) {
            return false;
        }
        String now = java.time.LocalTime.now().toString().substring(0, 5);
        String begin = (String) reminder.get("begin_time");
        String end = (String) reminder.get("end_time");
        boolean inWindow = begin.compareTo(end) <= 0 ? now.compareTo(begin) >= 0 && now.compareTo(end) <= 0
                : now.compareTo(begin) >= 0 || now.compareTo(end) <= 0;
        String on = "first";
        for (Object strategy : (List<?>) reminder.get("strategy")) {
            if (Integer.valueOf(1).equals(((Map<?, ?>) strategy).get("switch_status"))) {
                on = (String) ((Map<?, ?>) strategy).get("type");
            }
        }
        return inWindow && ("every".equals(on) || firstUnread);
    }

    /** Off, the first strategy, 09:00 to 21:00 until the user sets them. */
    private Map<String, Object> reminder(Data d) {
        if (d.reminder == null) {
            d.reminder = obj("switch_status", 0, "current_conv_switch", 0, "strategy",
                    Arrays.asList(strategy("first", "仅提醒第一条消息", "first"), strategy("every", "每条消息都提醒", "first")),
                    "begin_time", "09:00", "end_time", "21:00");
        }
        return d.reminder;
    }

    private static Map<String, Object> strategy(String type, String detail, String on) {
        return obj("type", type, "detail", detail, "switch_status", type.equals(on) ? 1 : 0);
    }

    private static List<String> list(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String item : value.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!item.isEmpty()) {
                    list.add(item);
                }
            }
        }
        return list;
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
}
