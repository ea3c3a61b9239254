// Stand-in for the Mapbox Maps SDK: a view that holds one MapboxMap and turns taps into map clicks; it draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap(this);
    private float downX;
    private float downY;

    public MapView(@NonNull Context context) {
        super(context);
    }

    /**
     * The map is handed over later, from the main looper, as a real map is ready only then.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * Each style loads once here, so no later load is reported.
     */
    public void addOnDidFinishLoadingStyleListener(OnDidFinishLoadingStyleListener listener) {
    }

    /**
     * A touch that goes down and up at one point is a click on the map there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() == downX && event.getY() == downY) {
            map.click(new PointF(downX, downY));
        }
        return true;
    }

    public interface OnDidFinishLoadingStyleListener {
        void onDidFinishLoadingStyle();
    }
}
