/*
 * Stands in for a Google map (SupportMapFragment + GoogleMap of play-services-maps), which cannot
 * run here. Local replacement written for this project: it only holds the camera target (a
 * LatLng), shows it as text, and reports a new target to GoogleMap.OnCameraIdleListener when the
 * user drags it, as GoogleMap does when a camera move ends.
 */
package standin.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * A map stand-in. moveCamera sets the target without a report (a programmatic move); a drag with
 * the finger, or dragTo, moves it and reports it once the drag ends.
 */
public class MapPositionView extends TextView {

    /** Degrees the target moves per pixel dragged. */
    private static final double DEGREES_PER_PIXEL = 0.0001;

    private LatLng target;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private float downX;
    private float downY;

    public MapPositionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public MapPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    /**
     * Moves the camera from code; nothing is reported.
     */
    public void moveCamera(LatLng latLng) {
        target = latLng;
        setText(String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude));
    }

    /**
     * Moves the camera as a user drag does, then reports the end of the move.
     */
    public void dragTo(LatLng latLng) {
        moveCamera(latLng);
        if (onCameraIdleListener != null)
            onCameraIdleListener.onCameraIdle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (target != null && (event.getX() != downX || event.getY() != downY)) {
                    // Dragging the map right shows what lies west, dragging it down what lies north.
                    dragTo(new LatLng(target.latitude + (event.getY() - downY) * DEGREES_PER_PIXEL,
                            target.longitude - (event.getX() - downX) * DEGREES_PER_PIXEL));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
