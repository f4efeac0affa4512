// Part of the app backend replacement (see AppServer): the order list's calls of OrderListApi - the
// orders of a status tab, the tab counts, accepting an order, and the actions of an order's card.
//
// State: "orders", an array of orders in the form the app's FeedBean parses (serviceOrderCode,
// orderCode, status, serviceStartTime, serviceEndTime, serviceName, contactName, contactMobile,
// address, remark, ...), each with the "staffUcid" of the staff member it is dispatched to. Status
// codes as the app's TabConstant: 30 to accept, 40 to serve, 50 servicing, 60 hung up, 70 completed,
// 80 cancelled; the tab 1001 ("today") lists the orders to serve or in service whose service starts
// on the server's current day, the tab 1020 (the assistant's "to claim") the price-quote orders in
// status 10, 20 or 1020 that nobody has claimed. Accepting moves an order from 30 to 40 and keeps
// the times and remark sent with it.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public class OrderRoutes implements AppServer.Routes {
    static final int ERRNO_NO_ORDER = 30001;
    static final int ERRNO_STATUS = 30002;
    static final int STATUS_TODAY = 1001;
    /** The assistant's tab of price-quote orders nobody has claimed yet (status 10, 20 or 1020). */
    static final int STATUS_TO_CLAIM = 1020;
    static final int[][] TABS = {{STATUS_TODAY}, {STATUS_TO_CLAIM}, {30}, {40}, {50}, {60}, {70}, {80}};
    static final String[] TAB_NAMES = {"今日服务单", "待认领", "待接单", "待服务", "服务中", "服务挂起", "已完成", "已取消"};

    @Override
    public void register(AppServer server) {
        server.route("serviceOrder/list", request -> {
            int status = Integer.parseInt(request.param("status"));
            int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
            int pageSize = request.param("pageSize") == null ? 20 : Integer.parseInt(request.param("pageSize"));
            JsonArray matching = new JsonArray();
            for (JsonObject order : orders(server, request.staff)) {
                if (inTab(order, status) && matchesFilters(order, request)) {
                    matching.add(order);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                JsonObject order = matching.get(i).getAsJsonObject().deepCopy();
                order.remove("staffUcid");
                page.add(order);
            }
            JsonObject data = new JsonObject();
            data.add("list", page);
            data.addProperty("pageNo", pageNo);
            data.addProperty("pageSize", pageSize);
            data.addProperty("total", matching.size());
            return data;
        });
        server.route("serviceOrder/orderCountDetail", request -> {
            JsonArray counts = new JsonArray();
            for (int t = 0; t < TABS.length; t++) {
                int count = 0;
                for (JsonObject order : orders(server, request.staff)) {
                    if (inTab(order, TABS[t][0])) {
                        count++;
                    }
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("status", TABS[t][0]);
                detail.addProperty("statusName", TAB_NAMES[t]);
                detail.addProperty("count", count);
                counts.add(detail);
            }
            JsonObject data = new JsonObject();
            data.add("countDetail", counts);
            return data;
        });
        server.route("serviceOrder/accept", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            if (order.get("status").getAsInt() != 30) {
                throw new AppServer.Failure(ERRNO_STATUS, "该订单不在待接单状态");
            }
            order.addProperty("status", 40);
            order.addProperty("acceptRemark", request.param("remark"));
            order.addProperty("modifiedServiceStartTime", parseTime(request.param("modifiedServiceTime")));
            order.addProperty("modifiedServiceEndTime", parseTime(request.param("modifiedServiceEndTime")));
            return null;
        });
        registerCardActions(server);
        registerMove(server);
        // The filter page's options: the state's "orderFilters" (FilterBean's filters).
        server.route("serviceOrder/search/item", request -> {
            JsonObject data = new JsonObject();
            data.add("filters", server.state().has("orderFilters") ? server.state().get("orderFilters") : new JsonArray());
            return data;
        });
    }

    /**
     * Moving orders (status 50 with a sub status: 56 moved, 43/57 transporting, 58/59 unloading,
     * 591/592 finished work): the units dispatched to an order ("unitDtoList"), its current
     * status, whether the work can be finished, and completing it.
     */
    private static void registerMove(AppServer server) {
        // An assistant claims a price-quote order nobody has claimed: it goes into service for him.
        // One that a colleague took meanwhile is refused as such.
        server.route("move/claimQuotation", request -> {
            JsonObject order = null;
            for (JsonObject o : WashRoutes.all(server, "orders")) {
                if (o.get("serviceOrderCode").getAsString().equals(request.param("serviceOrderCode"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new AppServer.Failure(ERRNO_NO_ORDER, "订单不存在：" + request.param("serviceOrderCode"));
            }
            if (order.has("staffUcid") && !order.get("staffUcid").equals(request.staff.get("ucid"))) {
                throw new AppServer.Failure(ERRNO_STATUS, "该订单已被同事领取");
            }
            if (!inTab(order, STATUS_TO_CLAIM) || order.has("staffUcid")) {
                throw new AppServer.Failure(ERRNO_STATUS, "该订单已被领取");
            }
            order.addProperty("status", 50);
            order.add("staffUcid", request.staff.get("ucid"));
            return null;
        });
        server.route("move/getServiceStaffs", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            JsonObject data = new JsonObject();
            data.addProperty("driverCaptainType", 0);
            data.add("unitDtoList", order.has("unitDtoList") ? order.get("unitDtoList") : new JsonArray());
            return data;
        });
        server.route("move/getServiceOrderCurrentStatus", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            JsonObject data = new JsonObject();
            data.add("parentStatusCode", order.get("status"));
            data.addProperty("childStatusCode", order.has("subStatus") ? order.get("subStatus").getAsInt() : 0);
            return data;
        });
        server.route("move/judgeCanFinishWork", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            int sub = order.has("subStatus") ? order.get("subStatus").getAsInt() : 0;
            if (order.get("status").getAsInt() != 50 || (sub != 591 && sub != 592)) {
                throw new AppServer.Failure(ERRNO_STATUS, "服务尚未完成");
            }
            return null;
        });
        server.route("move/confirmComplete", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            int sub = order.has("subStatus") ? order.get("subStatus").getAsInt() : 0;
            if (order.get("status").getAsInt() != 50 || (sub != 591 && sub != 592)) {
                throw new AppServer.Failure(ERRNO_STATUS, "服务尚未完成");
            }
            order.addProperty("status", 70);
            return null;
        });
    }

    static final int ERRNO_NO_PASSWORD = 30003;

    /** The calls of the order card's actions (remark, hang-up, sign-out, cancel, phone, door password). */
    private static void registerCardActions(AppServer server) {
        server.route("scene/addRemark", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            String content = request.param("content");
            if (content == null || content.isEmpty()) {
                throw new AppServer.Failure(AppServer.ERRNO_FAILED, "备注不能为空");
            }
            if (!order.has("remarkList")) {
                order.add("remarkList", new JsonArray());
            }
            JsonObject remark = new JsonObject();
            remark.addProperty("content", content);
            remark.addProperty("proUserName", request.param("proUserName"));
            remark.addProperty("time", System.currentTimeMillis());
            order.getAsJsonArray("remarkList").add(remark);
            return null;
        });
        // operationType 0 hangs an order in service up (50 -> 60), 1 takes it back into service.
        server.route("scene/suspendOperation", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            boolean hangUp = "0".equals(request.param("operationType"));
            if (order.get("status").getAsInt() != (hangUp ? 50 : 60)) {
                throw new AppServer.Failure(ERRNO_STATUS, hangUp ? "该订单不在服务中" : "该订单未挂起");
            }
            order.addProperty("status", hangUp ? 60 : 50);
            return null;
        });
        // An assisting professional signs out of an order he signed in to: sign status 2 -> 3.
        server.route("scene/confirmSignOut", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            if (!order.has("assistantSignStatus") || order.get("assistantSignStatus").getAsInt() != 2) {
                throw new AppServer.Failure(ERRNO_STATUS, "尚未签到");
            }
            order.addProperty("assistantSignStatus", 3);
            return null;
        });
        // Whether the professional may cancel the order himself: only before he signed in (30, 40).
        server.route("api/repair//maint/v1/process/scene/judgecancel", request -> {
            int status = find(server, request.staff, request.param("serviceOrderCode")).get("status").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("result", status == 30 || status == 40);
            return data;
        });
        // The orders of the same staff member at the same address that are not finished.
        server.route("serviceOrder/sameAddr/list", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            JsonArray list = new JsonArray();
            for (JsonObject other : orders(server, request.staff)) {
                int status = other.get("status").getAsInt();
                if (other != order && status < 70 && other.has("address")
                        && other.get("address").getAsString().equals(order.get("address").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("serviceOrderCode", other.get("serviceOrderCode"));
                    item.add("productName", other.get("serviceName"));
                    item.addProperty("serviceTime", other.has("serviceStartTime") ? other.get("serviceStartTime").getAsString() : "");
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("serviceOrderList", list);
            data.addProperty("title", list.size() == 0 ? "" : "同地址还有" + list.size() + "个服务单");
            return data;
        });
        // A virtual number from the state's "virtualNumbers" pool is bound to the order (kept in its
        // "virtualNumber"); with the pool empty (state 1) or the order ended over 48 hours ago
        // (state 2) the number is the state's "serviceHotline". Type 3 is the order's manager.
        server.route("serviceOrder/getVirtualPhone", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            JsonObject data = new JsonObject();
            String hotline = server.state().has("serviceHotline") ? server.state().get("serviceHotline").getAsString() : "";
            long finish = order.has("finishTime") ? order.get("finishTime").getAsLong() : 0;
            JsonArray pool = server.state().has("virtualNumbers") ? server.state().getAsJsonArray("virtualNumbers") : new JsonArray();
            if ("3".equals(request.param("virtualPhoneType"))) {
                data.addProperty("state", 0);
                data.add("number", order.get("managerPhone"));
            } else if (finish > 0 && System.currentTimeMillis() - finish > 48L * 3600 * 1000) {
                data.addProperty("state", 2);
                data.addProperty("number", hotline);
            } else if (order.has("virtualNumber") || pool.size() > 0) {
                if (!order.has("virtualNumber")) {
                    order.add("virtualNumber", pool.remove(0));
                }
                data.addProperty("state", 0);
                data.add("number", order.get("virtualNumber"));
            } else {
                data.addProperty("state", 1);
                data.addProperty("number", hotline);
            }
            return data;
        });
        // The door password of an order ("doorPassword") once its application ("pwdApply") is
        // "approved"; a second fetch carries the warning that it was fetched before. Without it
        // the answer carries the text that lets the professional apply (click type 1).
        server.route("serviceOrder/order/door/pwdv3", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            JsonObject pwd = new JsonObject();
            if (order.has("doorPassword") && order.has("pwdApply") && "approved".equals(order.get("pwdApply").getAsString())) {
                int fetched = order.has("pwdFetched") ? order.get("pwdFetched").getAsInt() : 0;
                order.addProperty("pwdFetched", fetched + 1);
                pwd.add("password", order.get("doorPassword"));
                pwd.addProperty("hasGetMovePwd", fetched > 0);
                pwd.addProperty("hasGetMovePwdTips", "该密码已获取过" + fetched + "次");
            } else {
                pwd.addProperty("password", "");
                pwd.add("textInfo", textInfo("暂无可用密码，", "#222222", 0, "重新申请", "#0984F9", 1));
            }
            JsonObject data = new JsonObject();
            data.add("pwdJson", pwd);
            return data;
        });
        // Applying for the door password: a new application waits for approval ("applied"); one
        // already waiting is refused.
        server.route("serviceOrder/pwd/apply", request -> {
            JsonObject order = find(server, request.staff, request.param("serviceOrderCode"));
            JsonObject apply = new JsonObject();
            boolean waiting = order.has("pwdApply") && "applied".equals(order.get("pwdApply").getAsString());
            apply.addProperty("applySuccess", !waiting);
            if (waiting) {
                apply.add("textInfo", textInfo("申请审核中，", "#222222", 0, "联系管家", "#0984F9", 3));
            } else {
                order.addProperty("pwdApply", "applied");
                order.add("textInfo", textInfo("密码申请审核中", "#FA8C16", 0));
            }
            JsonObject data = new JsonObject();
            data.add("applyJson", apply);
            return data;
        });
    }

    /** A TextInfoBean from (text, color, clickType) triples. */
    static JsonObject textInfo(Object... items) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i += 3) {
            JsonObject item = new JsonObject();
            item.addProperty("text", (String) items[i]);
            item.addProperty("color", (String) items[i + 1]);
            item.addProperty("clickType", (Integer) items[i + 2]);
            list.add(item);
        }
        JsonObject info = new JsonObject();
        info.add("textList", list);
        return info;
    }

    static final java.util.Set<String> LIST_PARAMS = new java.util.HashSet<>(java.util.Arrays.asList(
            "status", "pageNo", "pageSize", "roleCode", "cityCode"));

    /**
     * The filters chosen on the filter page (other query parameters): the order's field of that name has the value, and a
     * value start-end (ms, the service time's) is a range that holds the order's serviceStartTime; empty ones do not filter.
     */
    static boolean matchesFilters(JsonObject order, AppServer.Request request) {
        for (java.util.Map.Entry<String, String> filter : request.query.entrySet()) {
            String value = filter.getValue();
            if (value.matches("\\d+-\\d+")) {
                long start = order.has("serviceStartTime") ? order.get("serviceStartTime").getAsLong() : -1;
                if (start < parseTime(value.split("-")[0]) || start > parseTime(value.split("-")[1])) {
                    return false;
                }
            } else if (!LIST_PARAMS.contains(filter.getKey()) && !value.isEmpty()
                    && !(order.has(filter.getKey()) && order.get(filter.getKey()).getAsString().equals(value))) {
                return false;
            }
        }
        return true;
    }

    private static long parseTime(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static java.util.List<JsonObject> orders(AppServer server, JsonObject staff) {
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        if (!server.state().has("orders")) {
            return result;
        }
        String ucid = staff.get("ucid").getAsString();
        for (JsonElement element : server.state().getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!order.has("staffUcid") || ucid.equals(order.get("staffUcid").getAsString())) {
                result.add(order);
            }
        }
        return result;
    }

    static JsonObject find(AppServer server, JsonObject staff, String serviceOrderCode) throws AppServer.Failure {
        for (JsonObject order : orders(server, staff)) {
            if (order.has("serviceOrderCode") && order.get("serviceOrderCode").getAsString().equals(serviceOrderCode)) {
                return order;
            }
        }
        throw new AppServer.Failure(ERRNO_NO_ORDER, "订单不存在：" + serviceOrderCode);
    }

    static boolean inTab(JsonObject order, int tab) {
        int status = order.get("status").getAsInt();
        if (tab == STATUS_TO_CLAIM) {
            return status == 10 || status == 20 || status == STATUS_TO_CLAIM;
        }
        if (tab != STATUS_TODAY) {
            return status == tab;
        }
        if (status != 40 && status != 50) {
            return false;
        }
        long start = order.has("serviceStartTime") ? order.get("serviceStartTime").getAsLong() : 0;
        return Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }
}
