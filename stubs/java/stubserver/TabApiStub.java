// Stand-in for the host's tab API server (tool-main-service): the main-screen tabs, the tab
// switch, the guide reward and the pop-up config, answered from its own data file
// stubserver/tabs.json in the reply envelope of unnamed.HttpClient: {"code":200,"msg":"ok","data":...}.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class TabApiStub {
    private TabApiStub() {
    }

    public static void register(HttpServer server) {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                TabApiStub.class.getResourceAsStream("/stubserver/tabs.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        route(server, "tab/list", data, "tabs");
        route(server, "tab/switch", data, "tabSwitch");
        route(server, "guide/reward", data, "guideReward");
        route(server, "abtest/myViewPopUps", data, "popUps");
    }

    private static void route(HttpServer server, String path, JsonObject data, String member) {
        server.createContext("/tool-main-service/api/" + path, ex -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            reply.add("data", data.get(member));
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
    }
}
