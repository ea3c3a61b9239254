// Stand-in for the Mapbox Maps SDK: the user's location on the map; it reads no device location.
package com.mapbox.mapboxsdk.location;

public final class LocationComponent {
    private LocationComponentActivationOptions options;
    private boolean enabled;
    private int renderMode;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        this.options = options;
    }

    /**
     * Works unactivated here; the SDK throws.
     */
    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
