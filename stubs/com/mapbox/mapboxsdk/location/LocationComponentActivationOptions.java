// Stand-in for the Mapbox Maps SDK: how the location component is activated.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponentActivationOptions {
    private LocationComponentActivationOptions() {
    }

    /**
     * Ignores context and style, which the SDK's options keep.
     */
    public static Builder builder(Context context, Style style) {
        return new Builder();
    }

    public static final class Builder {
        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions();
        }
    }
}
