// Stand-in for the Mapbox Maps SDK: a layer of icons and labels.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public SymbolLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    /**
     * Only the features for which the filter is true are shown.
     */
    public SymbolLayer withFilter(Expression filter) {
        this.filter = filter;
        return this;
    }
}
