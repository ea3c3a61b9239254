// Stand-in for the Mapbox Maps SDK: the map's camera, style and clicks, with no rendering and no network.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    /**
     * How far from its point, in pixels, an icon can be tapped.
     */
    private static final float ICON_REACH = 16;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private Style style;

    MapboxMap(MapView view) {
        this.view = view;
    }

    /**
     * The style is ready later, from the main looper; until then getStyle is null.
     */
    public void setStyle(String url, final Style.OnStyleLoaded callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            style = new Style();
            callback.onStyleLoaded(style);
        });
    }

    public Style getStyle() {
        return style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCameraPosition(@NonNull CameraPosition cameraPosition) {
        camera = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The camera ends where the update puts it; nothing is animated.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update.getCameraPosition(view.getWidth(), view.getHeight());
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /**
     * For each layer, the point features of its source that pass its filter and lie within an
     * icon's reach of the point on the screen.
     */
    public List<Feature> queryRenderedFeatures(@NonNull PointF point, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        Projection projection = getProjection();
        for (String layerId : layerIds) {
            Layer layer = style.getLayer(layerId);
            GeoJsonSource source = style.getSourceAs(layer.getSourceId());
            for (Feature feature : source.querySourceFeatures(layer.getFilter())) {
                if (feature.geometry() instanceof Point) {
                    Point at = (Point) feature.geometry();
                    PointF pixel = projection.toScreenLocation(new LatLng(at.latitude(), at.longitude()));
                    if (Math.hypot(pixel.x - point.x, pixel.y - point.y) <= ICON_REACH) {
                        found.add(feature);
                    }
                }
            }
        }
        return found;
    }

    void click(PointF pixel) {
        LatLng point = getProjection().fromScreenLocation(pixel);
        for (OnMapClickListener listener : clickListeners) {
            // Every listener is called whatever it returns, unlike the SDK, where true stops the
            // rest.
            listener.onMapClick(point);
        }
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }
}
