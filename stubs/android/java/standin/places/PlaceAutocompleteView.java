/*
 * Stands in for the Places autocomplete (AutocompleteSupportFragment of the Google Places SDK),
 * which is not in this build and needs Google's servers. Local replacement written for this
 * project: a text field that shows the address set from code; typing a position as
 * "latitude, longitude" and pressing the search key picks a Place at that position.
 */
package standin.places;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

/**
 * Autocomplete stand-in: no predictions, only a typed "lat, lng" is turned into a Place.
 */
public class PlaceAutocompleteView extends AppCompatEditText implements TextView.OnEditorActionListener {

    /** Receives the picked place, as PlaceSelectionListener of the Places SDK. */
    public interface OnPlaceSelectedListener {
        void onPlaceSelected(Place place);
    }

    private OnPlaceSelectedListener onPlaceSelectedListener;

    public PlaceAutocompleteView(Context context) {
        super(context);
        init();
    }

    public PlaceAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(this);
    }

    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.onPlaceSelectedListener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LatLng latLng = parseLatLng(getText() == null ? "" : getText().toString());
        if (latLng == null || onPlaceSelectedListener == null)
            return false;
        onPlaceSelectedListener.onPlaceSelected(new Place(latLng));
        return true;
    }

    /**
     * "19.43, -99.13" gives that position; anything else gives null.
     */
    private static LatLng parseLatLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2)
            return null;
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180)
                return null;
            return new LatLng(latitude, longitude);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
