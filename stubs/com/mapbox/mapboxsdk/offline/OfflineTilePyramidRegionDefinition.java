// Stand-in for the Mapbox Maps SDK: a region as bounds and a range of zooms.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

public class OfflineTilePyramidRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    /**
     * The Web Mercator tiles that the bounds cover at every whole zoom from minZoom to maxZoom.
     */
    long tileCount() {
        long count = 0;
        for (int zoom = (int) Math.ceil(minZoom); zoom <= maxZoom; zoom++) {
            int tiles = 1 << zoom;
            long columns = tile(Projection.mercatorX(bounds.getLonEast()), tiles) - tile(Projection.mercatorX(bounds.getLonWest()), tiles) + 1;
            long rows = tile(Projection.mercatorY(bounds.getLatSouth()), tiles) - tile(Projection.mercatorY(bounds.getLatNorth()), tiles) + 1;
            count += columns * rows;
        }
        return count;
    }

    private static int tile(double position, int tiles) {
        return Math.min(tiles - 1, Math.max(0, (int) Math.floor(position * tiles)));
    }
}
