// Stand-in for the Mapbox Maps SDK: Web Mercator with 512-pixel tiles, the camera target at the view's centre.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    public static final double TILE_SIZE = 512;
    private final double worldSize;
    private final double left;
    private final double top;

    Projection(CameraPosition camera, int width, int height) {
        worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        left = mercatorX(camera.target.getLongitude()) * worldSize - width / 2.0;
        top = mercatorY(camera.target.getLatitude()) * worldSize - height / 2.0;
    }

    public PointF toScreenLocation(LatLng point) {
        return new PointF((float) (mercatorX(point.getLongitude()) * worldSize - left),
                (float) (mercatorY(point.getLatitude()) * worldSize - top));
    }

    public LatLng fromScreenLocation(PointF point) {
        return fromMercator((point.x + left) / worldSize, (point.y + top) / worldSize);
    }

    /**
     * How far east the longitude lies across the world: 0 at 180° west, 1 at 180° east.
     */
    public static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * How far south the latitude lies down the world: 0 at the top, 1 at the bottom.
     */
    public static double mercatorY(double latitude) {
        // Not clamped: at ±90° this is infinite, while the SDK limits latitude to about 85°.
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public static LatLng fromMercator(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
