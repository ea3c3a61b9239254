// Stand-in for the Mapbox Maps SDK: a change of camera, worked out for a map view of the given size.
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {
    /**
     * Takes a view size, unlike the SDK's, which takes the MapboxMap.
     */
    CameraPosition getCameraPosition(int width, int height);
}
