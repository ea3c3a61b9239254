// Stand-in for the Mapbox Maps SDK: keeps the access token; nothing is sent anywhere.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static final Mapbox INSTANCE = new Mapbox();
    private String accessToken;

    private Mapbox() {
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        INSTANCE.accessToken = accessToken;
        return INSTANCE;
    }
}
