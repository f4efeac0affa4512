// Part of the app backend replacement (see AppServer): the home page's update check. The state's
// "upgrade" (AppUpdateVersionBean fields, its "inner_version" a version code, plus "apk", the name of
// the package file beside the data file, served at that path) is offered to an app whose client_info
// header ("31-2-<versionCode>") has a lower version code; others get no data.
package appserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class HomeRoutes implements AppServer.Routes {

    @Override
    public void register(AppServer server) {
        JsonObject upgrade = server.state().getAsJsonObject("upgrade");
        if (upgrade != null && upgrade.has("apk")) {
            String apk = upgrade.get("apk").getAsString();
            try {
                server.file(apk, Files.readAllBytes(server.dataFile(apk).toPath()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.route("staff/getAppUpgradeInfo", request -> {
            JsonObject offer = server.state().getAsJsonObject("upgrade");
            if (offer == null) {
                return null;
            }
            String clientInfo = request.headers.get("client_info");
            long versionCode = Long.parseLong(clientInfo.substring(clientInfo.lastIndexOf('-') + 1));
            if (offer.get("inner_version").getAsLong() <= versionCode) {
                return null;
            }
            JsonObject version = offer.deepCopy();
            version.remove("apk");
            version.addProperty("url", server.getUrl() + offer.get("apk").getAsString());
            return version;
        });
    }
}
