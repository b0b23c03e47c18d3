package app.device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a directions reply ("routes" → "legs" → "steps" with encoded polylines) into one list per
 * route. Each route list starts with a "distance" entry and a "duration" entry (the texts of the
 * first leg), followed by one "lat"/"lng" entry per point of the decoded step polylines.
 */
public class DirectionsParser {

    public List<List<HashMap<String, String>>> parseRoutes(JSONObject reply) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray routesArray = reply.getJSONArray("routes");
        for (int i = 0; i < routesArray.length(); i++) {
            JSONArray legs = routesArray.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                if (j == 0) {
                    HashMap<String, String> distance = new HashMap<String, String>();
                    distance.put("distance", leg.getJSONObject("distance").getString("text"));
                    path.add(distance);
                    HashMap<String, String> duration = new HashMap<String, String>();
                    duration.put("duration", leg.getJSONObject("duration").getString("text"));
                    path.add(duration);
                }
                JSONArray steps = leg.getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    String encoded = steps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePolyline(encoded));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: each coordinate is a zig-zag varint in 5-bit chunks offset by
     * 63, as a difference from the previous point, in units of 1e-5 degrees.
     */
    public List<HashMap<String, String>> decodePolyline(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<HashMap<String, String>>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] next = decodeValue(encoded, index);
            lat += next[0];
            next = decodeValue(encoded, next[1]);
            lng += next[0];
            index = next[1];
            HashMap<String, String> point = new HashMap<String, String>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }

    /**
     * Returns the value starting at index and the index after it.
     */
    public int[] decodeValue(String encoded, int index) {
        int shift = 0;
        int result = 0;
        int b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20);
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[] { value, index };
    }
}
