// Stand-in for the Mapbox Maps SDK: makes offline regions, kept in memory only.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;

/**
 * Ignores context and metadata; regions are created at once and never fail.
 */
public class OfflineManager {
    private static final OfflineManager INSTANCE = new OfflineManager();

    private OfflineManager() {
    }

    public static OfflineManager getInstance(Context context) {
        return INSTANCE;
    }

    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        callback.onCreate(new OfflineRegion(definition));
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
