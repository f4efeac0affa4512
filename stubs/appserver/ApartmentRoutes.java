// Part of the app backend replacement (see AppServer): the apartment-accessory orders of ApartmentApi
// - the orders of a status tab, the tab counts and the status flow.
//
// State: "apartmentOrders", orders in the form FeedBean parses (serviceOrderCode, statusCode, productName,
// houseAddress, contactUserName, modifiedServiceStartTime/modifiedServiceEndTime, timeoutRemain,
// completeTime, ...); an order with a "staffUcid" belongs to that staff member, one without waits to be
// accepted by any. Status codes as the app's TabConstant: 30 to accept, 50 in service, 70 completed,
// 80 cancelled. Status flow (operateTypeCode): 20 accepts (30 -> 50), 30 and 50 give an order back
// (50 -> 30), 88 completes (50 -> 70) and stamps its completeTime (ms, as the order's other times).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ApartmentRoutes implements AppServer.Routes {
    static final int[] STATUSES = {30, 50, 70, 80};

    @Override
    public void register(AppServer server) {
        server.route("api/apartment/order/server/list", request -> {
            int status = Integer.parseInt(request.param("serviceOrderStatus"));
            JsonArray all = new JsonArray();
            for (JsonObject order : orders(server, request.staff)) {
                if (order.get("statusCode").getAsInt() == status) {
                    all.add(order);
                }
            }
            return WashRoutes.page(all, request);
        });
        server.route("api/apartment/order/server/title", request -> {
            JsonObject data = new JsonObject();
            data.add("countDetail", WashRoutes.counts(orders(server, request.staff), "statusCode", STATUSES));
            return data;
        });
        server.route("api/apartment/order/server/statusFlow", request -> {
            JsonObject order = null;
            for (JsonObject o : orders(server, request.staff)) {
                if (o.get("serviceOrderCode").getAsString().equals(request.param("serviceOrderCode"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new AppServer.Failure(OrderRoutes.ERRNO_NO_ORDER, "订单不存在");
            }
            WashRoutes.statusFlow(order, "statusCode", request, new int[][] {{20, 30, 50, WashRoutes.TAKE},
                    {30, 50, 30, WashRoutes.GIVE_BACK}, {50, 50, 30, WashRoutes.GIVE_BACK}, {88, 50, 70, WashRoutes.KEEP}});
            if (order.get("statusCode").getAsInt() == 70) {
                order.addProperty("completeTime", System.currentTimeMillis());
            }
            return null;
        });
    }

    /** The staff member's orders and those waiting for anyone to accept them. */
    static List<JsonObject> orders(AppServer server, JsonObject staff) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject order : WashRoutes.all(server, "apartmentOrders")) {
            if (!order.has("staffUcid") || order.get("staffUcid").equals(staff.get("ucid"))) {
                result.add(order);
            }
        }
        return result;
    }
}
