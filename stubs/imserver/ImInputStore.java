// Replacement of the IM server for this host (see ImServer): the data of the chat input's own calls
// (com.cydetec.sdk.chatui.conv.chat), kept per user and answered from what was stored:
// - common phrases (expression/list|add|set|del|stickytop): a user's phrases {id, phrase} in the
//   order added, and the ids he pinned, the last pinned first (onTopList); he may add, edit and
//   delete them (allowAdd/allowEdit/allowDel);
// - custom emoticons (emoticon/list without a bag, emoticon/upload, emoticon/collect, emoticon/delete):
//   the uploaded images are kept by ImStore and served under file/<n>; an upload or a collect of
//   an emoticon someone else uploaded adds it to the user's list (bag 0), delete takes the ids
//   given (comma separated) off it; emoticon bags: none on this server;
// - the chat's function items (conv/function: the "more" panel's album, camera, common phrases and
//   speech input, by the funcType the chat handles) and its policies (conv/function/timely: audio
//   4 lets the voice switch show with no limit, video "disable" takes photos with the phone's
//   camera app, emoticon "enable" offers the user's own emoticons), the same in every conversation;
//   ImServer.setChatPolicy changes a policy.
package imserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ImInputStore {

    /** What the server keeps of one user for the chat input. */
    private static class Data {
        final Map<String, String> phrases = new LinkedHashMap<>();
        final List<String> onTop = new ArrayList<>();
        final List<Map<String, Object>> emoticons = new ArrayList<>();
    }

    private final Map<String, Data> mData = new HashMap<>();
    /** Every emoticon uploaded, by its id. */
    private final Map<Integer, Map<String, Object>> mEmoticons = new HashMap<>();
    private int mNextPhraseId = 1;
    /** The chat's function items: funcType (ChatFunctionItem's FUNCTION_TYPE_*) and name, all of the IM SDK (businessType 1). */
    private static final Object[][] FUNCTIONS = {{1, "相册"}, {2, "拍摄"}, {7, "常用语"}, {12, "语音输入"}};
    private final Map<String, Object> mPolicies = obj("audio_policy", 4, "video_policy", "disable", "emoticon_policy", "enable");

    void setPolicy(String name, Object value) {
        mPolicies.put(name, value);
    }

    /** @return the answer, or null when the path is none of the input's calls */
    Object route(String me, String path, Map<String, String> p) {
        Data d = mData.computeIfAbsent(me, k -> new Data());
        switch (path) {
            case "conv/function":
                List<Object> items = new ArrayList<>();
                for (Object[] function : FUNCTIONS) {
                    items.add(obj("uniq_id", "func-" + function[0], "funcType", function[0], "businessType", 1,
                            "text", function[1], "place", "in"));
                }
                return ok(obj("funcList", items, "updateInterval", 0));
            case "conv/function/timely":
                return ok(new LinkedHashMap<>(mPolicies));
            case "expression/list":
                return ok(phrases(d));
            case "expression/add":
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return error(40000, "常用语为空");
                }
                d.phrases.put(String.valueOf(mNextPhraseId++), p.get("content"));
                return ok(null);
            case "expression/set":
                if (!d.phrases.containsKey(p.get("id"))) {
                    return error(40400, "常用语不存在");
                }
                d.phrases.put(p.get("id"), p.get("content"));
                return ok(null);
            case "expression/del":
                d.onTop.remove(p.get("id"));
                return d.phrases.remove(p.get("id")) == null ? error(40400, "常用语不存在") : ok(null);
            case "expression/stickytop":
                if (!d.phrases.containsKey(p.get("id"))) {
                    return error(40400, "常用语不存在");
                }
                d.onTop.remove(p.get("id"));
                if ("1".equals(p.get("is_top"))) {
                    d.onTop.add(0, p.get("id"));
                }
                return ok(phrases(d));
            case "emoticon/list":
                return p.containsKey("bag_id") ? ok(obj("list", Collections.emptyList())) : ok(obj("list", d.emoticons));
            case "emoticon/bag/list":
                return ok(obj("list", Collections.emptyList()));
            case "emoticon/collect":
                Map<String, Object> collected = mEmoticons.get(Integer.parseInt(p.get("emoticon_id")));
                if (collected == null) {
                    return error(40400, "表情不存在");
                }
                if (!d.emoticons.contains(collected)) {
                    d.emoticons.add(collected);
                }
                return ok(collected);
            case "emoticon/delete":
                for (String id : p.getOrDefault("emoticon_ids", "").split(",")) {
                    d.emoticons.remove(mEmoticons.get(Integer.parseInt(id.trim())));
                }
                return ok(null);
            default:
                return null;
        }
    }

    /** An uploaded emoticon, served under url, joins the uploader's list. */
    Object upload(String me, String name, String url) {
        int id = mEmoticons.size() + 1;
        Map<String, Object> emoticon = obj("emoticonId", id, "emoticonName", name, "emoticonBagId", 0, "emoticonRemoteUrl", url);
        mEmoticons.put(id, emoticon);
        mData.computeIfAbsent(me, k -> new Data()).emoticons.add(emoticon);
        return ok(emoticon);
    }

    private static Map<String, Object> phrases(Data d) {
        List<Object> list = new ArrayList<>();
        d.phrases.forEach((id, phrase) -> list.add(obj("id", id, "phrase", phrase)));
        return obj("voList", list, "onTopList", new ArrayList<>(d.onTop), "allowAdd", true, "allowEdit", true, "allowDel", true);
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
