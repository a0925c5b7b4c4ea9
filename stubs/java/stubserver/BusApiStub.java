// Stand-in for the bus API server (tool-bus-service) the bus screens call; it answers every path
// BusDataRepository uses from its own data file stubserver/busdata.json, in the reply envelope of
// unnamed.HttpClient: {"code":200,"msg":"ok","data":...}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public final class BusApiStub {
    private static final Gson GSON = new Gson();
    private static final double NEARBY_METRES = 3000;
    /** The time the timetable is read at. */
    public static Clock clock = Clock.systemDefaultZone();

    static final class Data { List<City> cities; }

    static final class Station { String name; double lat, lng; }

    static final class Line {
        String id, reverseId, name, first, last, fare;
        List<String> stations;
        int every, perStop;
    }

    static final class City {
        int id; String name, pinyin, lat, lng; boolean hot;
        Map<String, String> regions; Map<String, Station> stations; List<Line> lines;

        Map<String, Object> bean() {
            return map("cityId", id, "cityName", name, "cityPinyin", pinyin, "lat", lat, "lng", lng,
                    "regionCode", Integer.parseInt(regions.keySet().iterator().next()));
        }
    }

    private static List<City> cities;

    public static void register(HttpServer server) {
        cities = GSON.fromJson(new InputStreamReader(BusApiStub.class.getResourceAsStream("/stubserver/busdata.json"),
                StandardCharsets.UTF_8), Data.class).cities;
        for (City c : cities) {
            for (Line l : new ArrayList<>(c.lines)) {
                if (l.reverseId == null) continue;
                Line r = GSON.fromJson(GSON.toJson(l), Line.class);
                r.id = l.reverseId;
                r.reverseId = l.id;
                Collections.reverse(r.stations);
                c.lines.add(r);
            }
        }
        route(server, "city/open/hotCityAndList", q -> hotCities());
        route(server, "city/open/mapRegionCodeToCityId", q -> regionToCity(str(q, "regionCode")));
        route(server, "bus/open/route", q -> routes(city(q), str(q, "keywords")));
        route(server, "nearbySearch/open/nearbyStations02", q -> nearby(city(q), str(q, "xylat"), str(q, "xylng")));
        route(server, "nearbySearch/open/nearbySiteDetail", BusApiStub::detail);
        route(server, "nearbySearch/open/searchSiteDetail", BusApiStub::detail);
        route(server, "nearbySearch/open/getUpAndDownStation", q -> {
            City c = city(q);
            Line l = line(c, q);
            return l == null ? null : map("stationList", stationBeans(c, l));
        });
    }

    private static void route(HttpServer server, String path, Function<JsonObject, Object> handler) {
        server.createContext("/tool-bus-service/api/" + path, ex -> {
            Map<String, Object> reply;
            try {
                reply = map("code", 200, "msg", "ok", "data", handler.apply(params(ex.getRequestMethod(),
                        ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
            } catch (RuntimeException e) {
                reply = map("code", 500, "msg", String.valueOf(e));
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
    }

    private static JsonObject params(String method, String query, String body) {
        if ("POST".equals(method)) return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject q = new JsonObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static Object hotCities() {
        List<Object> hot = new ArrayList<>();
        Map<String, List<Object>> groups = new TreeMap<>();
        for (City c : cities) {
            if (c.hot) hot.add(c.bean());
            groups.computeIfAbsent(c.pinyin.substring(0, 1).toUpperCase(), k -> new ArrayList<>()).add(c.bean());
        }
        List<Object> groupList = new ArrayList<>();
        groups.forEach((letter, list) -> groupList.add(map("group", letter, "cityList", list)));
        return map("hotCityVoList", hot, "cityGroupList", groupList);
    }

    private static Object regionToCity(String regionCode) {
        for (City c : cities) {
            if (c.regions.containsKey(regionCode)) {
                return map("mapRegionCodeToCityIdVO", map("cityId", c.id, "cityName", c.name, "lat", c.lat, "lng", c.lng));
            }
        }
        return null;
    }

    private static Object routes(City city, String keywords) {
        List<Object> list = new ArrayList<>();
        if (city != null && keywords != null) {
            for (Line l : city.lines) if (l.name.contains(keywords)) list.add(routeBean(city, l));
        }
        return list;
    }

    private static Object nearby(City city, String lat, String lng) {
        List<Map.Entry<Double, Object>> found = new ArrayList<>();
        double la, ln;
        try {
            la = Double.parseDouble(lat);
            ln = Double.parseDouble(lng);
        } catch (RuntimeException e) {
            return map("flag", 0, "nearbyStationsSiteResponseList", found);
        }
        if (city == null) return map("flag", 0, "nearbyStationsSiteResponseList", found);
        city.stations.forEach((sid, s) -> {
            double d = metres(la, ln, s.lat, s.lng);
            if (d > NEARBY_METRES) return;
            Map<String, List<Object>> byName = new LinkedHashMap<>();
            for (Line l : city.lines) {
                if (l.stations.contains(sid)) byName.computeIfAbsent(l.name, k -> new ArrayList<>()).add(routeBean(city, l));
            }
            List<Object> busList = new ArrayList<>();
            byName.forEach((name, routes) -> busList.add(map("key", name, "busRouteResponseList", routes)));
            found.add(Map.entry(d, map("title", s.name, "lat", String.valueOf(s.lat), "lng", String.valueOf(s.lng), "busList", busList)));
        });
        found.sort(Map.Entry.comparingByKey());
        List<Object> list = new ArrayList<>();
        found.forEach(e -> list.add(e.getValue()));
        return map("flag", 1, "nearbyStationsSiteResponseList", list);
    }

    /** A line's detail at station "title": line info, stations, running buses and the next three to come. */
    private static Object detail(JsonObject q) {
        City c = city(q);
        Line l = line(c, q);
        if (l == null || l.stations.isEmpty()) return null;
        int n = l.stations.size();
        int target = l.stations.indexOf(stationId(c, str(q, "title")));
        if (target < 0) target = n - 1;
        double[] cum = new double[n];
        for (int i = 1; i < n; i++) {
            Station a = c.stations.get(l.stations.get(i - 1)), b = c.stations.get(l.stations.get(i));
            cum[i] = cum[i - 1] + metres(a.lat, a.lng, b.lat, b.lng);
        }
        LocalTime t = LocalTime.now(clock);
        int now = t.getHour() * 60 + t.getMinute();
        List<Object> next = new ArrayList<>(), buses = new ArrayList<>();
        for (int d = minutes(l.first); d <= minutes(l.last); d += l.every) {
            double pos = (now - d) / (double) l.perStop; // stations travelled since departure
            if (pos >= 0 && pos <= n - 1) buses.add(map("index", (int) Math.ceil(pos), "arrived", pos == Math.floor(pos)));
            if (pos > target || next.size() == 3) continue;
            double left = target - pos;
            int at = (int) Math.max(0, Math.floor(pos));
            double travelled = pos <= 0 ? 0 : cum[at] + (pos - at) * (cum[Math.min(at + 1, n - 1)] - cum[at]);
            next.add(map("status", pos < 0 ? 3 : left == 0 ? 0 : left <= 1 ? 1 : 2,
                    "remainingStops", String.valueOf(pos < 0 ? target : (int) Math.ceil(left)),
                    "remainingTime", String.valueOf(Math.round(left * l.perStop)),
                    "remainingDistance", String.valueOf(Math.round(cum[target] - travelled))));
        }
        Map<String, Object> info = map("busLinestrid", l.id, "otherLineid", l.reverseId, "busStaname", l.name,
                "staSta", name(c, l, 0), "endSta", name(c, l, n - 1), "firTime", l.first, "endTime", l.last, "busMoney", l.fare);
        return map("busLineInfo", map("lineinfo", info, "nearbySiteInfoVoList", next, "buses", buses,
                "stations", stationBeans(c, l)));
    }

    private static City city(JsonObject q) {
        String id = str(q, "cityId");
        for (City c : cities) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    /** The line named by busLinestrid, else the line named busLinenum (its other direction when overturn). */
    private static Line line(City c, JsonObject q) {
        if (c == null) return null;
        String id = str(q, "busLinestrid"), name = str(q, "busLinenum");
        for (Line l : c.lines) if (l.id.equals(id)) return l;
        for (Line l : c.lines) {
            if (l.name.equals(name)) return "true".equals(str(q, "overturn")) && l.reverseId != null ? line(c, l.reverseId) : l;
        }
        return null;
    }

    private static Line line(City c, String id) {
        for (Line l : c.lines) if (l.id.equals(id)) return l;
        return null;
    }

    private static String stationId(City c, String name) {
        for (Map.Entry<String, Station> e : c.stations.entrySet()) if (e.getValue().name.equals(name)) return e.getKey();
        return null;
    }

    private static Map<String, Object> routeBean(City c, Line l) {
        int n = l.stations.size();
        return map("busLinenum", l.name, "busLinestrid", l.id, "busStaname", l.name,
                "busStastan", n == 0 ? null : name(c, l, 0), "busEndstan", n == 0 ? null : name(c, l, n - 1));
    }

    private static List<Object> stationBeans(City c, Line l) {
        List<Object> list = new ArrayList<>();
        for (String sid : l.stations) list.add(map("sid", sid, "busStaname", c.stations.get(sid).name, "busLinestrid", l.id));
        return list;
    }

    private static String name(City c, Line l, int index) {
        return c.stations.get(l.stations.get(index)).name;
    }

    private static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
