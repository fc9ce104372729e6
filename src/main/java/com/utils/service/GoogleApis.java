/*
 * Builds Google Geocoding API request URLs from a stored API key plus query parameters, fetches
 * them with an HTTP GET, and maps the JSON reply onto the nested GAResponse classes.
 * geoCodeAddress URL-encodes a free-text address, passes it to geoCode as the single "address"
 * parameter, then hands the returned text to Mson.
 */
package com.utils.service;

import com.utils.data.Mson;
import com.utils.net.MStdHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;

public class GoogleApis {

    private final String URL = "https://maps.googleapis.com/maps/api/geocode/json";
    private String APIKEY;

    public GoogleApis(String apiKey) {
        APIKEY = apiKey;
    }

    /**
     * Appends each entry as &key=value in the map's insertion order, unencoded, so callers must
     * encode values first; {address=a+b} gives URL?key=K&address=a+b.
     */
    public String geoCode(LinkedHashMap<String, String> parametros) {
        StringBuffer res = new StringBuffer();
        res.append(URL);
        res.append("?key=");
        res.append(APIKEY);
        for (String key : parametros.keySet()) {
            res.append("&");
            res.append(key);
            res.append("=");
            res.append(parametros.get(key));
        }
        return MStdHttp.executeHTTPGet(res.toString());
    }

    public GAResponse geoCodeAddress(String address) {
        LinkedHashMap<String, String> parametros = new LinkedHashMap<>();
        String encoded;
        try {
            // UTF-8 URL encoding, spaces become '+'
            encoded = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Fallback replaces only spaces; other reserved characters stay as typed.
            encoded = address.replaceAll(" ", "+");
        }
        parametros.put("address", encoded);
        return Mson.fromJson(geoCode(parametros), GAResponse.class);
    }

    /**
     * Field names follow the response's JSON keys, e.g. address_components and long_name.
     */
    public class GAResponse {

        public String status;
        public List<Result> results;

        @Override
        public String toString() {
            return Mson.toJson(this);
        }

        public class AddressComponents {

            public List<String> types;
            public String long_name;
            public String short_name;
        }

        public class Location {

            public float lat;
            public float lng;
        }

        public class Geometry {

            public Location location;
        }

        public class Result {

            public List<AddressComponents> address_components;
            public Geometry geometry;
        }
    }
}
