// Stand-in for the Mapbox Maps SDK: a source that holds the GeoJSON features it was last given.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private List<Feature> features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        features = new ArrayList<>(featureCollection.features());
    }

    /**
     * The features for which the filter is true; every feature when it is null.
     */
    public List<Feature> querySourceFeatures(@Nullable Expression filter) {
        // Matches every feature once; the SDK searches only the tiles it has loaded.
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features) {
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(feature))) {
                found.add(feature);
            }
        }
        return found;
    }
}
