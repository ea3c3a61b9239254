// Stand-in for the Mapbox Maps SDK: how far a region's download has come.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {
    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(long completedResourceCount, long requiredResourceCount) {
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }

    /**
     * The count of tiles is known before the download starts.
     */
    public boolean isRequiredResourceCountPrecise() {
        // Always true here; the SDK's count can start out imprecise.
        return true;
    }
}
