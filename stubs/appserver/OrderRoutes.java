// Part of the app backend replacement (see AppServer): the order list's calls of OrderListApi - the
// orders of a status tab, the tab counts, and accepting an order.
//
// State: "orders", an array of orders in the form the app's FeedBean parses (serviceOrderCode,
// orderCode, status, serviceStartTime, serviceEndTime, serviceName, contactName, contactMobile,
// address, remark, ...), each with the "staffUcid" of the staff member it is dispatched to. Status
// codes as the app's TabConstant: 30 to accept, 40 to serve, 50 servicing, 60 hung up, 70 completed,
// 80 cancelled; the tab 1001 ("today") lists the orders to serve or in service whose service starts
// on the server's current day. Accepting moves an order from 30 to 40 and keeps the times and remark
// sent with it.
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
    static final int[][] TABS = {{STATUS_TODAY}, {30}, {40}, {50}, {60}, {70}, {80}};
    static final String[] TAB_NAMES = {"今日服务单", "待接单", "待服务", "服务中", "服务挂起", "已完成", "已取消"};

    @Override
    public void register(AppServer server) {
        server.route("serviceOrder/list", request -> {
            int status = Integer.parseInt(request.param("status"));
            int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
            int pageSize = request.param("pageSize") == null ? 20 : Integer.parseInt(request.param("pageSize"));
            JsonArray matching = new JsonArray();
            for (JsonObject order : orders(server, request.staff)) {
                if (inTab(order, status)) {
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
                throw new AppServer.Failure(ERRNO_STATUS, "order is not waiting to be accepted");
            }
            order.addProperty("status", 40);
            order.addProperty("acceptRemark", request.param("remark"));
            order.addProperty("modifiedServiceStartTime", parseTime(request.param("modifiedServiceTime")));
            order.addProperty("modifiedServiceEndTime", parseTime(request.param("modifiedServiceEndTime")));
            return null;
        });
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
        throw new AppServer.Failure(ERRNO_NO_ORDER, "no such order: " + serviceOrderCode);
    }

    static boolean inTab(JsonObject order, int tab) {
        int status = order.get("status").getAsInt();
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
