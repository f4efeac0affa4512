// Part of the app backend replacement (see AppServer): the staff's location report (LocationApi, a form
// of address, desc, lat and lng). Each report is kept in the state's "locations" with the ucid of the
// staff member and the time it came; the answer carries the server's time (LocationBean).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LocationRoutes implements AppServer.Routes {

    @Override
    public void register(AppServer server) {
        server.route("staff/locationInfo", request -> {
            if (request.param("lat") == null || request.param("lng") == null) {
                throw new AppServer.Failure(AppServer.ERRNO_FAILED, "lat and lng required");
            }
            long now = System.currentTimeMillis();
            JsonObject location = new JsonObject();
            location.addProperty("ucid", request.staff.get("ucid").getAsString());
            for (String field : new String[]{"address", "desc", "lat", "lng"}) {
                location.addProperty(field, request.param(field));
            }
            location.addProperty("time", now);
            if (!server.state().has("locations")) {
                server.state().add("locations", new JsonArray());
            }
            server.state().getAsJsonArray("locations").add(location);
            JsonObject answer = new JsonObject();
            answer.addProperty("serverTime", now);
            return answer;
        });
    }
}
