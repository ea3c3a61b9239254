// Stand-in for the Mapbox Maps SDK: camera changes worked out on the Web Mercator projection.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Centres the camera on the bounds, at the highest zoom at which they fit the map view less the
     * padding on every side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return (width, height) -> {
            double west = Projection.mercatorX(bounds.getLonWest());
            double east = Projection.mercatorX(bounds.getLonEast());
            double north = Projection.mercatorY(bounds.getLatNorth());
            double south = Projection.mercatorY(bounds.getLatSouth());
            double scale = Math.min((width - 2.0 * padding) / (east - west), (height - 2.0 * padding) / (south - north));
            return new CameraPosition(Projection.fromMercator((west + east) / 2, (north + south) / 2),
                    Math.log(scale / Projection.TILE_SIZE) / Math.log(2));
        };
    }
}
