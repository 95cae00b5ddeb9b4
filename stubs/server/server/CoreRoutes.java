/*
 * Server replacement: the config that names this server for every host.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class CoreRoutes {

    CoreRoutes(ApiServer server) {
        server.route("/config/huolient", call -> {
            Map<String, Object> config = ApiServer.GSON.fromJson(server.seed.root.get("config"), Map.class);
            String host = server.url();
            config.put("api_host", host);
            config.put("up_host", host);
            config.put("cdn_host", host);
            config.put("ws_host", server.wsHost);
            Map<String, Object> youHost = new LinkedHashMap<>();
            youHost.put("data_host", host);
            youHost.put("play_host", host);
            youHost.put("down_host", host);
            config.put("you_host", youHost);
            // seeded file links are paths on this server
            for (String key : new String[]{"new_apk_url", "ks_app_url"}) {
                config.put(key, host + config.get(key));
            }
            return config;
        });
    }
}
