// Stand-in for the Mapbox Maps SDK: how the user's location is drawn.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int COMPASS = 4;

    private RenderMode() {
    }
}
