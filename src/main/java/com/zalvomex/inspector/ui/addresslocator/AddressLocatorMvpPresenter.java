package com.zalvomex.inspector.ui.addresslocator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.zalvomex.inspector.ui.base.MvpPresenter;

/**
 * Presenter of the address picker.
 */
public interface AddressLocatorMvpPresenter<V extends AddressLocatorMvpView> extends MvpPresenter<V> {

    /**
     * Reads the launch extras and places the map once it is ready.
     */
    void parseBundle();

    void getAddresFromLocation();

    void onPlaceSelected(Place place);

    void parseLocationFromApi(LatLng location);

    void onConfirmAddress();

    void OnAddressSelected(String address);
}
