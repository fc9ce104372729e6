/*
 * Stands in for com.google.android.libraries.places.api.model.Place of the Google Places SDK,
 * which is not in this build. Local replacement written for this project: only the member
 * AddressLocatorPresenter calls (getLatLng), plus a constructor for the autocomplete stand-in
 * (standin.places.PlaceAutocompleteView); the real class is built through Place.builder().
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A picked place: here only its position.
 */
public class Place {

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
