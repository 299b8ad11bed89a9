// Stand-in server for tests: written from the app's callers, not from the real service's code.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/** Address geocoder answered from data/addresses.csv (address,lat,lng). */
final class Geocoder {

    void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/maps/api/geocode/json")) {
            StandInServers.text(ex, 404, "not found");
            return;
        }
        Map<String, String> p = StandInServers.params(ex.getRequestURI().getRawQuery());
        if (StandInServers.param(p, "key").length() == 0) {
            StandInServers.json(ex, "{\"status\":\"REQUEST_DENIED\",\"results\":[]}");
            return;
        }
        String want = StandInServers.param(p, "address").trim();
        StringBuilder b = new StringBuilder();
        for (String[] r : StandInServers.csv("addresses.csv")) {
            // Unlike Google's geocoder, a row matches when its address contains the query
            // verbatim, so an empty query returns every row.
            if (r[0].contains(want)) {
                b.append(b.length() > 0 ? "," : "")
                        .append("{\"formatted_address\":").append(StandInServers.q(r[0]))
                        .append(",\"geometry\":{\"location\":{\"lat\":").append(Double.parseDouble(r[1]))
                        .append(",\"lng\":").append(Double.parseDouble(r[2])).append("}}}");
            }
        }
        String status = b.length() > 0 ? "OK" : "ZERO_RESULTS";
        StandInServers.json(ex, "{\"status\":\"" + status + "\",\"results\":[" + b + "]}");
    }
}
