// Stand-in for the Mapbox Maps SDK: why a download failed; the stand-in fetches nothing, so none fails.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {
    private final String reason;

    OfflineRegionError(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
