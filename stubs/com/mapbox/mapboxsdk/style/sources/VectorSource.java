// Stand-in for the Mapbox Maps SDK: a vector tile source; the stand-in's styles hold none.
package com.mapbox.mapboxsdk.style.sources;

public class VectorSource extends Source {
    public VectorSource(String id) {
        super(id);
    }
}
