// Stand-in for the Mapbox Maps SDK: style expressions, evaluated against a feature's properties.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.mapbox.geojson.Feature;

import java.util.Objects;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(String value) {
        return new Expression("literal", value);
    }

    public static Expression get(Expression key) {
        return new Expression("get", key);
    }

    public static Expression get(String key) {
        return get(literal(key));
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression coalesce(Expression... input) {
        return new Expression("coalesce", (Object[]) input);
    }

    /**
     * The expression's value for the feature: get gives a property as a string, or null where the
     * feature has none; coalesce gives its first value that is not null.
     */
    public Object evaluate(Feature feature) {
        switch (operator) {
            case "literal":
                return arguments[0];
            case "get":
                JsonElement property = feature.getProperty(String.valueOf(argument(0, feature)));
                // Every primitive comes back as a string, so numbers compare as text; the SDK
                // keeps their types.
                return property != null && property.isJsonPrimitive() ? property.getAsString() : null;
            case "==":
                return Objects.equals(argument(0, feature), argument(1, feature));
            default:
                for (int i = 0; i < arguments.length; i++) {
                    Object value = argument(i, feature);
                    if (value != null) {
                        return value;
                    }
                }
                return null;
        }
    }

    private Object argument(int index, Feature feature) {
        return ((Expression) arguments[index]).evaluate(feature);
    }
}
