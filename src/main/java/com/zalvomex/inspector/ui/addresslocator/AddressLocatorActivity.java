/*
 * Hosts the address picker: the map, the place search field and the confirm button forward their
 * events to AddressLocatorPresenter. The presenter then drives the screen through the
 * AddressLocatorMvpView methods. Each time the camera stops, the map's centre is sent for a
 * reverse lookup, and a chosen place is passed on after the keyboard is hidden. On confirm, the
 * presenter can answer with showInvalidAddressAlert or showAddressComponentsDialog. The dialog's
 * positive click returns the edited address to the presenter, which ends the screen through
 * backToProfile.
 */
package com.zalvomex.inspector.ui.addresslocator;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.ui.base.BaseActivity;
import com.zalvomex.inspector.ui.dialog.AddressComponentsDialogFragment;
import com.zalvomex.inspector.utils.GeocoderAddressComponents;

import standin.maps.MapPositionView;
import standin.places.PlaceAutocompleteView;

/**
 * Picks an address on a map, started with request 107 and optional extras "Location" (LatLng)
 * and "Address" (String). The map and the place search are the local stand-ins (stubs); the
 * address of a position comes from the geocoding service. Confirming opens
 * AddressComponentsDialogFragment and returns RESULT_OK with "Address" and "Location".
 */
public class AddressLocatorActivity extends BaseActivity implements AddressLocatorMvpView,
        AddressComponentsDialogFragment.AddressComponentsDialogListener, View.OnClickListener {

    /**
     * This screen's own presenter, created in onCreate and set to null in onDestroy; every view
     * callback goes through it.
     */
    private AddressLocatorMvpPresenter<AddressLocatorMvpView> presenter;
    private MapPositionView mapView;
    private PlaceAutocompleteView etAutocomplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_locator);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapView = findViewById(R.id.AddressLocator_map);
        etAutocomplete = findViewById(R.id.AddressLocator_etAutocomplete);
        findViewById(R.id.AddressLocator_btnConfirm).setOnClickListener(this);

        // The presenter is attached before any listener is set, so the first camera or place event
        // already has a view to talk to.
        presenter = new AddressLocatorPresenter<>();
        presenter.onAttach(this);

        // A drag of the map ends on a new position, whose address is looked up.
        mapView.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // getCameraTarget gives the position at the map's centre, which is the point the
                // user lined up by dragging.
                presenter.parseLocationFromApi(mapView.getCameraTarget());
            }
        });
        etAutocomplete.setOnPlaceSelectedListener(new PlaceAutocompleteView.OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(Place place) {
                hideKeyboard();
                presenter.onPlaceSelected(place);
            }
        });

        // The stand-in map is ready as soon as it is inflated.
        presenter.parseBundle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen with no result set, so the caller receives
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.AddressLocator_btnConfirm)
            presenter.onConfirmAddress();
    }

    @Override
    public Bundle getBundle() {
        // May be null when the screen was started with no extras at all.
        return getIntent().getExtras();
    }

    @Override
    public boolean isMapReady() {
        // True once the map view has been found in onCreate; before that lookup the field is null.
        return mapView != null;
    }

    @Override
    public void moveMapToLocation(LatLng location) {
        mapView.moveCamera(location);
    }

    @Override
    public void setAddressOnAutocomplete(String address) {
        etAutocomplete.setText(address);
    }

    @Override
    public void showInvalidAddressAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.LoginText13)
                .setMessage(R.string.address_locator_invalid_address)
                .setPositiveButton(R.string.accept, null)
                .create()
                .show();
    }

    @Override
    public void showAddressComponentsDialog(GeocoderAddressComponents addressComponents) {
        Bundle bundle = new Bundle();
        // The components travel as a Serializable in the fragment arguments, so they are kept if
        // the dialog fragment is recreated.
        bundle.putSerializable("AddressComponents", addressComponents);
        AddressComponentsDialogFragment.newInstance(bundle)
                .show(getSupportFragmentManager(), "AddressComponentsDialogFragment");
    }

    @Override
    public void onDialogPositiveClick(String address) {
        presenter.OnAddressSelected(address);
    }

    @Override
    public void backToProfile(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDetach();
        presenter = null;
    }
}
