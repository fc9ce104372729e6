/*
 * Parses a geocoding response string and keeps the first result's address components and
 * coordinates. A status other than OK, or a JSONException, leaves them null. getLocation unboxes
 * lat and lng, so calling it while they are null throws NullPointerException.
 */
package com.zalvomex.inspector.utils;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderResponseProcessor implements Serializable {
     Double lat;
     Double lng;
     GeocoderAddressComponents addressComponents=null;

    public GeocoderResponseProcessor(String apiResponse){
        try {
            JSONObject place = new JSONObject(apiResponse);
            if(place.get("status").equals("OK"))
            {
                 // Only the first entry of results is used. An empty array throws JSONException,
                 // which is caught and leaves every field null.
                 JSONObject results = ((JSONArray) place.get("results")).getJSONObject(0);
                 JSONArray addressComponentJsonArray =  results.getJSONArray("address_components");
                 JSONObject addressGeometry = results.getJSONObject("geometry");
                addressComponents = new GeocoderAddressComponents(addressComponentJsonArray);
                lat = addressGeometry.getJSONObject("location").getDouble("lat");
                lng = addressGeometry.getJSONObject("location").getDouble("lng");
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GeocoderAddressComponents getAddressComponents() {
        return addressComponents;
    }

    public LatLng getLocation() {
        return  new LatLng(lat, lng);
    }
}
