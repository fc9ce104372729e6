/*
 * Splits the address_components array of a geocoding result into one String field per address
 * part, such as route, locality, country and postal code. The constructor walks each element once
 * and reads its types and long_name. It stores long_name in the field of the first branch that
 * matches, and a later element overwrites an earlier one for the same field. Getters and setters
 * read and change the fields afterwards. Every field is a String, so the Serializable marker holds
 * for the whole object.
 */
package com.zalvomex.inspector.utils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderAddressComponents implements Serializable {
    /**
     * Each field starts as null and stays null when no element of the matching type appears.
     */
    String streetNumber = null;
    String streetNumber2 = null;
    String route = null;
    String sublocalityLv1 = null;
    /**
     * The constructor never assigns sublocalityLv2 to Lv5 or administrativeAreaLv4 and Lv5; only
     * their setters set them.
     */
    String sublocalityLv2 = null;
    String sublocalityLv3 = null;
    String sublocalityLv4 = null;
    String sublocalityLv5 = null;
    String locality = null;
    String administrativeAreaLv1 = null;
    String administrativeAreaLv2 = null;
    String administrativeAreaLv3 = null;
    String administrativeAreaLv4 = null;
    String administrativeAreaLv5 = null;
    String postalCode = null;
    String country = null;

    /**
     * A null array throws NullPointerException at length(). An element missing types or long_name
     * throws JSONException, which is printed; only that element is skipped and the loop goes on.
     */
    public GeocoderAddressComponents(JSONArray addressComponentJsonArray) {

        for (int i = 0; i < addressComponentJsonArray.length(); i++) {
            try {

                JSONObject jsonObject = addressComponentJsonArray.getJSONObject(i);
                // types holds a JSON array, and getString returns its JSON text, e.g.
                // ["locality","political"]. The checks below are therefore substring tests on that
                // text, not lookups of whole entries.
                String types = jsonObject.getString("types");
                String longName = jsonObject.getString("long_name");
                if (types.contains("street_number")) {
                    // The test is case-sensitive: a long name containing uppercase MZ goes to
                    // streetNumber2 and leaves streetNumber untouched. Both fields can end up set
                    // if two street_number elements appear.
                    if(longName.contains("MZ"))
                        streetNumber2 = longName;
                    else
                        streetNumber = longName;
                } else if (types.contains("route") || types.contains("premise")) {
                    // premise elements also land in route, and whichever route or premise element
                    // comes later in the array wins.
                    route = longName;
                } else if (types.contains("sublocality_level_1")) {
                    sublocalityLv1 = longName;
                } else if (types.contains("\"locality\"")) {
                    locality = longName;
                } else if (types.contains("administrative_area_level_3")) {
                    administrativeAreaLv3 = longName;
                } else if (types.contains("administrative_area_level_2")) {
                    administrativeAreaLv2 = longName;
                } else if (types.contains("administrative_area_level_1")) {
                    administrativeAreaLv1 = longName;
                } else if (types.contains("country")) {
                    country = longName;
                } else if (types.contains("postal_code")) {
                    postalCode = longName;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getRoute() {
        return route;
    }

    public String getSublocalityLv1() {
        return sublocalityLv1;
    }

    public String getSublocalityLv2() {
        return sublocalityLv2;
    }

    public String getSublocalityLv3() {
        return sublocalityLv3;
    }

    public String getSublocalityLv4() {
        return sublocalityLv4;
    }

    public String getSublocalityLv5() {
        return sublocalityLv5;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdministrativeAreaLv1() {
        return administrativeAreaLv1;
    }

    public String getAdministrativeAreaLv2() {
        return administrativeAreaLv2;
    }

    public String getAdministrativeAreaLv3() {
        return administrativeAreaLv3;
    }

    public String getAdministrativeAreaLv4() {
        return administrativeAreaLv4;
    }

    public String getAdministrativeAreaLv5() {
        return administrativeAreaLv5;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setAdministrativeAreaLv1(String administrativeAreaLv1) {
        this.administrativeAreaLv1 = administrativeAreaLv1;
    }

    public void setAdministrativeAreaLv2(String administrativeAreaLv2) {
        this.administrativeAreaLv2 = administrativeAreaLv2;
    }

    public void setAdministrativeAreaLv3(String administrativeAreaLv3) {
        this.administrativeAreaLv3 = administrativeAreaLv3;
    }

    public void setAdministrativeAreaLv4(String administrativeAreaLv4) {
        this.administrativeAreaLv4 = administrativeAreaLv4;
    }

    public void setAdministrativeAreaLv5(String administrativeAreaLv5) {
        this.administrativeAreaLv5 = administrativeAreaLv5;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setSublocalityLv1(String sublocalityLv1) {
        this.sublocalityLv1 = sublocalityLv1;
    }

    public void setSublocalityLv2(String sublocalityLv2) {
        this.sublocalityLv2 = sublocalityLv2;
    }

    public void setSublocalityLv3(String sublocalityLv3) {
        this.sublocalityLv3 = sublocalityLv3;
    }

    public void setSublocalityLv4(String sublocalityLv4) {
        this.sublocalityLv4 = sublocalityLv4;
    }

    public void setSublocalityLv5(String sublocalityLv5) {
        this.sublocalityLv5 = sublocalityLv5;
    }

    public String getStreetNumber2() {
        return streetNumber2;
    }

    public void setStreetNumber2(String streetNumber2) {
        this.streetNumber2 = streetNumber2;
    }
}
