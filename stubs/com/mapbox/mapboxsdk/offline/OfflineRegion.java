// Stand-in for the Mapbox Maps SDK: an offline region whose download counts its tiles, one step a tile, fetching none.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * The most tiles a region may hold.
     */
    private static final long TILE_COUNT_LIMIT = 6000;
    private final OfflineTilePyramidRegionDefinition definition;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private long completed;

    OfflineRegion(OfflineTilePyramidRegionDefinition definition) {
        this.definition = definition;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /**
     * STATE_ACTIVE starts the download on the main looper; STATE_INACTIVE stops it.
     */
    public void setDownloadState(int state) {
        this.state = state;
        if (state == STATE_ACTIVE) {
            mainHandler.post(this::downloadTile);
        }
    }

    private void downloadTile() {
        if (state != STATE_ACTIVE) {
            return;
        }
        long required = definition.tileCount();
        if (required > TILE_COUNT_LIMIT) {
            observer.mapboxTileCountLimitExceeded(TILE_COUNT_LIMIT);
            return;
        }
        // Counts tiles only, one per main-looper message; the SDK also counts the style, glyphs
        // and other resources.
        completed = Math.min(completed + 1, required);
        observer.onStatusChanged(new OfflineRegionStatus(completed, required));
        if (completed < required) {
            mainHandler.post(this::downloadTile);
        }
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }
}
