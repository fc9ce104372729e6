package com.zalvomex.inspector.ui.addresslocator;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.zalvomex.inspector.ui.base.MvpView;
import com.zalvomex.inspector.utils.GeocoderAddressComponents;

/**
 * View of the address picker: a map, an address field and a confirm button.
 */
public interface AddressLocatorMvpView extends MvpView {

    /**
     * The launch extras: optional "Location" (LatLng) and "Address" (String).
     */
    Bundle getBundle();

    boolean isMapReady();

    void moveMapToLocation(LatLng location);

    void setAddressOnAutocomplete(String address);

    void showInvalidAddressAlert();

    void showAddressComponentsDialog(GeocoderAddressComponents addressComponents);

    /**
     * Closes the screen with RESULT_OK and the intent holding "Address" and "Location".
     */
    void backToProfile(Intent intent);
}
