// Local stand-in (tests only) for Google's Geocoding API; not the real service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Local stand-in for Google's Geocoding API ({@code /maps/api/geocode/json}); not the real
 * service. Answers from the seed's "places" in Google's JSON shape: {@code latlng} gives the
 * nearest place within {@link #MAX_KM} km, {@code address} every place whose formatted address
 * contains each word of the text, ignoring case, accents and punctuation. Anything else gives
 * status ZERO_RESULTS. The key parameter is not checked.
 */
class Geocoder {

    static final double MAX_KM = 200;

    private final List<JsonObject> places = new ArrayList<>();

    /** Each place: formatted_address, lat, lng, address_components (Google's shape). */
    Geocoder(JsonArray seedPlaces) {
        if (seedPlaces != null) {
            for (JsonElement e : seedPlaces) {
                places.add(e.getAsJsonObject());
            }
        }
    }

    JsonObject answer(String latlng, String address) {
        List<JsonObject> found = new ArrayList<>();
        if (latlng != null) {
            String[] parts = latlng.split(",");
            if (parts.length != 2) {
                return status("INVALID_REQUEST");
            }
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                return status("INVALID_REQUEST");
            }
            JsonObject best = null;
            double bestKm = MAX_KM;
            for (JsonObject p : places) {
                double km = km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                if (km <= bestKm) {
                    best = p;
                    bestKm = km;
                }
            }
            if (best != null) {
                found.add(best);
            }
        } else if (address != null) {
            String[] words = plain(address).split(" ");
            for (JsonObject p : places) {
                String formatted = plain(p.get("formatted_address").getAsString());
                boolean all = !words[0].isEmpty();
                for (String word : words) {
                    all &= formatted.contains(word);
                }
                if (all) {
                    found.add(p);
                }
            }
        } else {
            return status("INVALID_REQUEST");
        }
        JsonObject out = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        JsonArray results = out.getAsJsonArray("results");
        for (JsonObject p : found) {
            JsonObject r = new JsonObject();
            r.add("address_components", p.get("address_components").deepCopy());
            r.addProperty("formatted_address", p.get("formatted_address").getAsString());
            JsonObject location = new JsonObject();
            location.addProperty("lat", p.get("lat").getAsDouble());
            location.addProperty("lng", p.get("lng").getAsDouble());
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            geometry.addProperty("location_type", "ROOFTOP");
            r.add("geometry", geometry);
            r.addProperty("place_id", "stub-" + places.indexOf(p));
            JsonArray types = new JsonArray();
            types.add("street_address");
            r.add("types", types);
            results.add(r);
        }
        return out;
    }

    private static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.add("results", new JsonArray());
        out.addProperty("status", status);
        return out;
    }

    /** Lower case letters and digits without accents, single-spaced. */
    static String plain(String s) {
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
