/*
 * Drives a map screen for picking an address: it takes a coordinate or an address text from the
 * view's bundle, asks the data manager to reverse-geocode coordinates or geocode text, and shows
 * the result in the view's autocomplete field. Both network callbacks parse the body with
 * GeocoderResponseProcessor, store the components in addressComponents and replace locationToShow
 * with the geocoded point, so the map point, the text and the confirmable address stay in step.
 * Place picks and API locations go through the same reverse lookup. onConfirmAddress opens the
 * components dialog only after a lookup has stored components, and OnAddressSelected hands the
 * rounded coordinate and the chosen text back through the view.
 */
package com.zalvomex.inspector.ui.addresslocator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.zalvomex.inspector.ui.base.BasePresenter;
import com.zalvomex.inspector.utils.CommonUtils;
import com.zalvomex.inspector.utils.GeocoderAddressComponents;
import com.zalvomex.inspector.utils.GeocoderResponseProcessor;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressLocatorPresenter<V extends AddressLocatorMvpView> extends BasePresenter<V> implements AddressLocatorMvpPresenter<V> {
    /**
     * Text from the bundle, used only when no location was passed; it is sent to geocoding with
     * its spaces turned into plus signs.
     */
    String addressToShow;
    /**
     * Current map point, which must be non-null before getAddresFromLocation or OnAddressSelected
     * read its latitude and longitude.
     */
    LatLng locationToShow;

    /**
     * Components from the latest successful lookup, or null when none parsed or parsing threw;
     * null makes onConfirmAddress show the invalid-address alert.
     */
    private GeocoderAddressComponents addressComponents;

    @Override
    public void parseBundle() {
        Bundle mBundle = getMvpView().getBundle();
        if (mBundle != null) {
            locationToShow=mBundle.getParcelable("Location");
            addressToShow=mBundle.getString("Address");
        }
        // Nothing is looked up until the map is ready; a coordinate wins over an address text, and
        // with neither a fixed default coordinate is shown and reverse-geocoded.
        if (getMvpView().isMapReady()) {
            if (locationToShow != null) {
                getAddresFromLocation();
                getMvpView().moveMapToLocation(locationToShow);
            } else if (addressToShow != null){
                geocodeAddress();
            }else{
                locationToShow=new LatLng(19.432682,-99.133258);
                getMvpView().moveMapToLocation(locationToShow);
                getAddresFromLocation();
            }
        }
    }

    @Override
    public void getAddresFromLocation() {
        getMvpView().showLoading();
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                getMvpView().hideLoading();
                try {
                    // An empty body returns early and leaves addressComponents and the text as
                    // they were; onFailure likewise only hides the loading dialog.
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        if(TextUtils.isEmpty(responseString))
                            return;

                        GeocoderResponseProcessor responseProcessor = new GeocoderResponseProcessor(responseString);
                        addressComponents = responseProcessor.getAddressComponents();

                        if(addressComponents != null){
                            // The map point is replaced by the processor's location, but unlike
                            // the address lookup the map is not moved here.
                            locationToShow = responseProcessor.getLocation();
                            getMvpView().setAddressOnAutocomplete(addressComponentsToString());
                        }else{
                            getMvpView().setAddressOnAutocomplete(" ");
                        }
                    }
                } catch (Exception e) {
                    addressComponents = null;
                    getMvpView().setAddressOnAutocomplete(" ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getMvpView().hideLoading();
            }
        };
        // Locale.US keeps a dot as the decimal separator and %f prints six decimals, so 1.5 and
        // -2.25 become "1.500000,-2.250000".
        dataManager.getAddressFromLocation(String.format(Locale.US,"%f,%f",locationToShow.latitude,locationToShow.longitude),"",callback);
    }

    /**
     * Joins the non-null parts in street order: route Main, number 12, no sublocality, locality
     * Town and country X give "Main 12, Town, X". The comma after the street depends on the route
     * alone, and a missing country leaves a trailing ", ".
     */
    private String addressComponentsToString() {
        StringBuilder builder = new StringBuilder();

        if(addressComponents.getRoute() != null)
            builder.append(addressComponents.getRoute());

        if(addressComponents.getStreetNumber() != null)
            builder.append(" " + addressComponents.getStreetNumber());

        if(addressComponents.getRoute() != null)
            builder.append(", ");

        if(addressComponents.getSublocalityLv1() != null)
            builder.append(addressComponents.getSublocalityLv1() + ", ");

        if(addressComponents.getLocality() != null)
            builder.append(addressComponents.getLocality() + ", ");

        if(addressComponents.getCountry() != null)
            builder.append(addressComponents.getCountry());

        return builder.toString();
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Moves the map at once; the reverse lookup then refreshes the text and may shift
        // locationToShow to the geocoded point.
        locationToShow = place.getLatLng();
        getMvpView().moveMapToLocation(locationToShow);
        getAddresFromLocation();
    }

    @Override
    public void parseLocationFromApi(LatLng location) {
        locationToShow = location;
        getAddresFromLocation();
    }

    @Override
    public void onConfirmAddress() {
        if (addressComponents == null)
            getMvpView().showInvalidAddressAlert();
        else{
            getMvpView().showAddressComponentsDialog(addressComponents);
        }
    }

    @Override
    public void OnAddressSelected(String address) {
        Intent intent=new Intent();
        //DECIMAL FORMAT TO CEIL VALUE QUE SE MUESTRE Y CON QUE SE OPERE
        DecimalFormat decimalFormat=CommonUtils.getCustomDecimalFormat("#,###.#####");
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        // Each coordinate is formatted with at most five fraction digits, rounding toward positive
        // infinity, and parsed back, so 10.1234501 gives 10.12346 and -20.1234599 gives -20.12345.
        // Latitudes and longitudes stay below 1000 in size, so the pattern's grouping comma never
        // shows up in the string that parseDouble reads.
        intent.putExtra("Location",new LatLng(Double.parseDouble(decimalFormat.format(locationToShow.latitude)),Double.parseDouble(decimalFormat.format(locationToShow.longitude))));
        intent.putExtra("Address",address);
        getMvpView().backToProfile(intent);
    }

    private void geocodeAddress() {
        if (addressToShow != null){
            Callback<ResponseBody> callback = new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    getMvpView().hideLoading();
                    try {
                        if (response.body() != null) {
                            String responseString = response.body().string();
                            if(TextUtils.isEmpty(responseString))
                                return;

                            GeocoderResponseProcessor responseProcessor = new GeocoderResponseProcessor(responseString);
                            addressComponents = responseProcessor.getAddressComponents();

                            if(addressComponents != null){
                                locationToShow = responseProcessor.getLocation();
                                getMvpView().moveMapToLocation(locationToShow);
                                getMvpView().setAddressOnAutocomplete(addressComponentsToString());
                            }else{
                                getMvpView().setAddressOnAutocomplete(" ");
                            }
                        }
                    } catch (Exception e) {
                        addressComponents = null;
                        getMvpView().setAddressOnAutocomplete(" ");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    getMvpView().hideLoading();
                }
            };
            // Spaces become plus signs for the query; unlike the reverse lookup, a successful
            // result here also moves the map.
            dataManager.getLocationFromAddress(addressToShow.replace(" ","+"),"",callback);
        }
    }
}
