// Part of the app backend replacement (see AppServer): the laundry calls of WashApi - the wash
// stations of a staff member, the pickup (serviceOrderType 10) and delivery (13) orders of a
// station by status with their counts, the lists' search conditions (service days), and the status
// flow of an order.
//
// State: "washStations", [{id, stationName, staffUcids: [...]}]; "washOrders", orders in the form
// FeedBean parses (serviceOrderCode, serviceOrderType, statusCode, bizCircleId = the station's id,
// contactUserName, houseAddress, houseLat/houseLng, houseGaodeLat/houseGaodeLng, ...). Status codes
// as the app's TabConstant: 10 to accept, 20 in service (taken by "staffUcid"), 30 done, 40
// cancelled. Status flow (operateTypeCode): 100 accepts (10 -> 20), 400 gives an order back
// (20 -> 10); the pickup/delivery confirmation is a page of the app's own. Also the storage list
// and the quality-test records of a station (see registerStorageAndQuality).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class WashRoutes implements AppServer.Routes {
    static final int[] STATUSES = {10, 20, 30, 40};

    @Override
    public void register(AppServer server) {
        server.route("api/clean/wash/listWashStationWithRoleByUcid", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject station : stations(server, request.staff)) {
                JsonObject item = new JsonObject();
                item.add("id", station.get("id"));
                item.add("stationName", station.get("stationName"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        server.route("api/clean/wash/list", request -> {
            int status = Integer.parseInt(request.param("serviceOrderStatus"));
            boolean first = request.param("pageNo") == null || "1".equals(request.param("pageNo"));
            JsonArray page = new JsonArray();
            for (JsonObject order : orders(server, request)) {
                if (first && order.get("statusCode").getAsInt() == status) {
                    page.add(order);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", page);
            data.addProperty("pageNo", request.param("pageNo"));
            data.addProperty("total", page.size());
            return data;
        });
        // The tab counts; the app reads a laundry list's counts under "list".
        server.route("api/clean/wash/statistics", request -> {
            JsonObject data = new JsonObject();
            data.add("list", counts(orders(server, request), "statusCode", STATUSES));
            return data;
        });
        // The lists' search conditions: all, today and tomorrow as the bar's choices (a choice's
        // first time stands for it), and the coming week's days under code 4; a time is the start
        // of its day (-1 all), which the list and the counts then take as serviceStartTime.
        server.route("api/clean/wash/getWashServiceOrderSearchTagEnum", request -> {
            LocalDate today = LocalDate.now();
            JsonArray week = new JsonArray();
            for (int i = 0; i < 7; i++) {
                week.add(time(today.plusDays(i), today.plusDays(i).format(DateTimeFormatter.ofPattern("MM-dd"))));
            }
            JsonArray tags = new JsonArray();
            tags.add(tag(1, "全部", time(null, "全部")));
            tags.add(tag(2, "今天", time(today, "今天")));
            tags.add(tag(3, "明天", time(today.plusDays(1), "明天")));
            JsonObject times = new JsonObject();
            times.addProperty("code", 4);
            times.addProperty("desc", "服务时间");
            times.add("times", week);
            tags.add(times);
            JsonObject data = new JsonObject();
            data.add("list", tags);
            return data;
        });
        server.route("api/clean/wash/statusFlow", request -> {
            JsonObject order = null;
            for (JsonObject o : all(server, "washOrders")) {
                if (o.get("serviceOrderCode").getAsString().equals(request.param("serviceOrderCode"))) {
                    order = o;
                }
            }
            if (order == null || !stationIds(server, request.staff).contains(order.get("bizCircleId").getAsLong())) {
                throw new AppServer.Failure(OrderRoutes.ERRNO_NO_ORDER, "订单不存在");
            }
            statusFlow(order, "statusCode", request, new int[][] {{100, 10, 20, TAKE}, {400, 20, 10, GIVE_BACK}});
            return null;
        });
        registerStorageAndQuality(server);
    }

    /**
     * Storage and quality: "washStorage", collected orders [{orderCode, contactName, totalCount,
     * remainCount, siNames, createTime, state, stateName, storeId}] listed by store and state (-1 all);
     * "washQualities", quality-test records [{qualityTestOrderCode, storeId, count, createTime,
     * clothes, ucName}] created, listed and deleted by the quality screen.
     */
    static void registerStorageAndQuality(AppServer server) {
        server.route("api/clean/app/collect/query/list", request -> {
            String state = request.param("state");
            JsonArray list = new JsonArray();
            for (JsonObject item : all(server, "washStorage")) {
                if (item.get("storeId").getAsString().equals(request.param("storeId"))
                        && (state == null || "-1".equals(state) || state.equals(item.get("state").getAsString()))) {
                    list.add(item);
                }
            }
            return page(list, request);
        });
        server.route("api/clean/app/quality/query/list", request -> {
            JsonArray list = new JsonArray();
            List<JsonObject> records = all(server, "washQualities");
            java.util.Collections.reverse(records); // the newest first
            for (JsonObject item : records) {
                if (item.get("storeId").getAsString().equals(request.param("storeId"))) {
                    list.add(item);
                }
            }
            return page(list, request);
        });
        server.route("api/clean/app/quality/operate/create", request -> {
            long store = Long.parseLong(request.param("bizCircleId"));
            if (!stationIds(server, request.staff).contains(store)) {
                throw new AppServer.Failure(OrderRoutes.ERRNO_NO_ORDER, "not a station of this staff member");
            }
            if (!server.state().has("washQualities")) {
                server.state().add("washQualities", new JsonArray());
            }
            JsonArray qualities = server.state().getAsJsonArray("washQualities");
            JsonObject record = new JsonObject();
            String code = "QT" + store + "-" + (qualities.size() + 1);
            record.addProperty("qualityTestOrderCode", code);
            record.addProperty("storeId", store);
            record.addProperty("count", 0);
            record.addProperty("createTime", System.currentTimeMillis());
            record.addProperty("clothes", "");
            record.addProperty("ucName", request.param("ucName"));
            qualities.add(record);
            return new com.google.gson.JsonPrimitive(code);
        });
        server.route("api/clean/app/quality/operate/delete", request -> {
            JsonArray qualities = server.state().has("washQualities") ? server.state().getAsJsonArray("washQualities") : new JsonArray();
            for (int i = 0; i < qualities.size(); i++) {
                if (qualities.get(i).getAsJsonObject().get("qualityTestOrderCode").getAsString().equals(request.param("qualityTestCode"))) {
                    qualities.remove(i);
                    return new com.google.gson.JsonPrimitive(true);
                }
            }
            throw new AppServer.Failure(OrderRoutes.ERRNO_NO_ORDER, "no such quality record");
        });
    }

    static final int KEEP = 0, TAKE = 1, GIVE_BACK = 2;

    /** The count of each status among the orders ([{status, count}]), as a list's tabs read them. */
    static JsonArray counts(List<JsonObject> orders, String statusField, int[] statuses) {
        JsonArray counts = new JsonArray();
        for (int status : statuses) {
            int count = 0;
            for (JsonObject order : orders) {
                if (order.get(statusField).getAsInt() == status) {
                    count++;
                }
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("status", status);
            detail.addProperty("count", count);
            counts.add(detail);
        }
        return counts;
    }

    /**
     * Moves the order by the step {operateTypeCode, from, to, KEEP/TAKE/GIVE_BACK} that fits the
     * request's operation and the order's status: TAKE gives it to the requesting staff member,
     * GIVE_BACK frees it for any; no fitting step is refused.
     */
    static void statusFlow(JsonObject order, String statusField, AppServer.Request request, int[][] steps) throws AppServer.Failure {
        int status = order.get(statusField).getAsInt();
        String operate = request.param("operateTypeCode");
        for (int[] step : steps) {
            if (String.valueOf(step[0]).equals(operate) && status == step[1]) {
                order.addProperty(statusField, step[2]);
                if (step[3] == TAKE) {
                    order.add("staffUcid", request.staff.get("ucid"));
                } else if (step[3] == GIVE_BACK) {
                    order.remove("staffUcid");
                }
                return;
            }
        }
        throw new AppServer.Failure(OrderRoutes.ERRNO_STATUS, "operation " + operate + " not allowed in status " + status);
    }

    private static JsonObject tag(int code, String desc, JsonObject time) {
        JsonObject tag = new JsonObject();
        tag.addProperty("code", code);
        tag.addProperty("desc", desc);
        JsonArray times = new JsonArray();
        times.add(time);
        tag.add("times", times);
        return tag;
    }

    /** A choice of service time: the start of the day (-1 for none), and its text. */
    private static JsonObject time(LocalDate day, String desc) {
        JsonObject time = new JsonObject();
        time.addProperty("time", day == null ? -1 : day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        time.addProperty("desc", desc);
        return time;
    }

    static JsonObject page(JsonArray all, AppServer.Request request) {
        int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
        int pageSize = request.param("pageSize") == null ? 10 : Integer.parseInt(request.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageNo", pageNo);
        data.addProperty("pageSize", pageSize);
        data.addProperty("total", all.size());
        return data;
    }

    static List<JsonObject> all(AppServer server, String key) {
        List<JsonObject> result = new ArrayList<>();
        if (server.state().has(key)) {
            for (JsonElement element : server.state().getAsJsonArray(key)) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    static List<JsonObject> stations(AppServer server, JsonObject staff) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject station : all(server, "washStations")) {
            if (station.getAsJsonArray("staffUcids").contains(staff.get("ucid"))) {
                result.add(station);
            }
        }
        return result;
    }

    static List<Long> stationIds(AppServer server, JsonObject staff) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject station : stations(server, staff)) {
            ids.add(station.get("id").getAsLong());
        }
        return ids;
    }

    /**
     * The orders of the request's type at its station (bizCircleId), or at all the staff member's
     * stations, whose service starts on the day of serviceStartTime, if one is given.
     */
    static List<JsonObject> orders(AppServer server, AppServer.Request request) {
        String station = request.param("bizCircleId");
        String type = request.param("serviceOrderType");
        long day = request.param("serviceStartTime") == null ? -1 : Long.parseLong(request.param("serviceStartTime"));
        List<Long> ids = stationIds(server, request.staff);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject order : all(server, "washOrders")) {
            long id = order.get("bizCircleId").getAsLong();
            long start = order.has("serviceStartTime") ? order.get("serviceStartTime").getAsLong() : 0;
            if (ids.contains(id) && (station == null || Long.parseLong(station) == id)
                    && (type == null || type.equals(order.get("serviceOrderType").getAsString()))
                    && (day == -1 || (start >= day && start < day + 24L * 3600 * 1000))) {
                result.add(order);
            }
        }
        return result;
    }
}
