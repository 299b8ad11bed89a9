// Stand-in server for tests: written from the app's callers, not from the real service's code.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Member API: nearby members and search, answered from data/members.csv. */
final class MemberApi {
    // csv columns: midx,name,company,tel,lat,lng

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StandInServers.params(ex.getRequestURI().getRawQuery());
        if (path.equals("/api_ajax/ajax_get_latlng_init.php")) {
            near(ex, p);
        } else if (path.equals("/api_ajax/ajax_get_latlng_comp.php")) {
            search(ex, StandInServers.param(p, "SEARCH"), 2);
        } else if (path.equals("/api_ajax/ajax_get_latlng_member.php")) {
            search(ex, StandInServers.param(p, "SEARCH"), 1);
        } else {
            StandInServers.text(ex, 404, "not found");
        }
    }

    private void near(HttpExchange ex, Map<String, String> p) throws IOException {
        double lat, lng, rad;
        try {
            lat = Double.parseDouble(StandInServers.param(p, "LAT"));
            lng = Double.parseDouble(StandInServers.param(p, "LNG"));
            rad = Double.parseDouble(StandInServers.param(p, "RAD"));
        } catch (NumberFormatException e) {
            StandInServers.text(ex, 400, "bad LAT/LNG/RAD");
            return;
        }
        // group members by identical coordinate, in file order
        Map<String, List<String[]>> groups = new LinkedHashMap<String, List<String[]>>();
        for (String[] r : StandInServers.csv("members.csv")) {
            if (distance(lat, lng, Double.parseDouble(r[4]), Double.parseDouble(r[5])) <= rad) {
                String key = r[4] + "," + r[5];
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<String[]>());
                }
                groups.get(key).add(r);
            }
        }
        StringBuilder b = new StringBuilder("{\"array\":[");
        for (List<String[]> g : groups.values()) {
            if (b.charAt(b.length() - 1) != '[') {
                b.append(',');
            }
            b.append("{\"lat\":").append(StandInServers.q(g.get(0)[4]))
                    .append(",\"lng\":").append(StandInServers.q(g.get(0)[5]))
                    .append(",\"midx\":").append(join(g, 0))
                    .append(",\"compname\":").append(join(g, 2))
                    .append(",\"name\":").append(join(g, 1))
                    .append(",\"tel\":").append(join(g, 3)).append('}');
        }
        StandInServers.json(ex, b.append("]}").toString());
    }

    private void search(HttpExchange ex, String word, int col) throws IOException {
        StringBuilder b = new StringBuilder("{\"item\":[");
        for (String[] r : StandInServers.csv("members.csv")) {
            if (r[col].contains(word)) {
                if (b.charAt(b.length() - 1) != '[') {
                    b.append(',');
                }
                b.append("{\"name\":").append(StandInServers.q(r[1]))
                        .append(",\"comp\":").append(StandInServers.q(r[2]))
                        .append(",\"lat\":").append(StandInServers.q(r[4]))
                        .append(",\"lng\":").append(StandInServers.q(r[5])).append('}');
            }
        }
        StandInServers.json(ex, b.append("]}").toString());
    }

    private static String join(List<String[]> g, int col) {
        StringBuilder b = new StringBuilder();
        for (String[] r : g) {
            b.append(b.length() > 0 ? "," : "").append(r[col]);
        }
        return StandInServers.q(b.toString());
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
