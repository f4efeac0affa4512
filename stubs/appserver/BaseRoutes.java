// Part of the app backend replacement (see AppServer): the start's calls of BeijiaApi - the token for
// a UC ticket, the staff member's info, the settings and the app config, and the log-out.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class BaseRoutes implements AppServer.Routes {
    static final int ERRNO_TICKET = 20001;
    static final int ERRNO_NO_STAFF = 20002;

    @Override
    public void register(AppServer server) {
        server.openRoute("staff/getToken", request -> {
            String username = server.ticketOwner(request.param("ticket"));
            if (username == null) {
                throw new AppServer.Failure(ERRNO_TICKET, "ticket invalid");
            }
            JsonObject staff = server.findStaff("username", username);
            if (staff == null) {
                throw new AppServer.Failure(ERRNO_NO_STAFF, "not a staff member: " + username);
            }
            JsonObject login = new JsonObject();
            login.addProperty("ucid", staff.get("ucid").getAsString());
            login.addProperty("token", server.issueToken(staff.get("ucid").getAsString()));
            return login;
        });
        server.route("staff/getStaffInfo", request -> {
            JsonObject info = request.staff.deepCopy();
            info.remove("username");
            info.remove("password");
            return info;
        });
        server.route("staff/config", request -> {
            JsonObject setting = server.state().has("setting") ? server.state().getAsJsonObject("setting").deepCopy() : new JsonObject();
            setting.addProperty("serverTime", System.currentTimeMillis());
            return setting;
        });
        server.route("staff/getAppConfig", request -> {
            JsonElement config = server.state().get("appConfig");
            return config == null ? new JsonObject() : config.deepCopy();
        });
        server.route("staff/logout", request -> {
            server.revokeToken(request.headers.get("token"));
            return null;
        });
    }
}
