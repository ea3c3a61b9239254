/*
 * Embeds a native Mapbox map view over a Cordova web view and serves the plugin's map commands.
 * The constructor creates the view on the UI thread, loads the style, then creates the GeoJSON
 * sources and the line and symbol layers and reports success. Later calls reach the same map
 * through getMapAsync and either move the camera or feed the two kept feature vectors into the
 * sources. addBatchMarkers appends to the vectors and reset empties them. Marker taps are reported
 * through a callback kept open for repeated results, and the static offline-download method
 * streams progress through its own callback.
 */
package com.fenrato.plugins.mapbox;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.expressions.Expression.literal;

/**
 * One instance owns one MapView and the feature lists shown in it. Every public method posts its
 * work to the activity's UI thread, and map work waits in getMapAsync until the map exists.
 */
public class MBMap {
    private String style_url;
    private CallbackContext markerCallback;
    private final int left, top, right, bottom;
    /**
     * Marker features kept across addBatchMarkers calls; each batch is appended and the whole
     * vector is pushed to source_id again, so earlier markers stay until reset.
     */
    private Vector<Feature> map_features;
    /**
     * Line features kept across batches in the same way. They are pushed to polyline_source_id,
     * which only the style callback creates.
     */
    private final Vector<Feature> map_polyline_features = new Vector<Feature>();
    MapView mapview;
    private HashMap<String, View> map_view;
    private static final String PROPERTY_SELECTED = "selected";


    private LatLng convertToLatLng(Feature feature) {
        Point symbolPoint = (Point) feature.geometry();
        return new LatLng(symbolPoint.latitude(), symbolPoint.longitude());
    }

    /**
     * The offsets left, top, right and bottom are in density-independent units and are scaled to
     * pixels in showMap. The callback is answered only after the style and all layers are in
     * place, not when the constructor returns.
     */
    public MBMap(final String accessToken, final String style_url, final CordovaInterface cordova, final CordovaWebView webView, final CallbackContext callbackContext, int left, int top, int right, int bottom, String anchor) {

        map_features = new Vector<Feature>();
        map_view = new HashMap<String, View>();
        this.style_url = style_url;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // The whole setup runs on the UI thread, so mapview stays null until this runnable has
        // run. A command that checks mapview before then returns without replying.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("LongLogTag")
            public void run() {
                // Mapbox access token is configured here. This needs to be called either in your application
                // object or in the same activity which contains the mapview.
                Mapbox.getInstance(webView.getContext(), accessToken);

                // The view is created with the web view's context, so it belongs to the same
                // activity whose layout showMap later attaches it to.
                mapview = new MapView(webView.getContext());

                // getMapAsync defers the callback until the native map is ready. The sources and
                // layers below therefore exist only after both this callback and the style load
                // have run.
                mapview.getMapAsync(new OnMapReadyCallback() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onMapReady(@NonNull final MapboxMap mapboxMap) {
                        Log.i("TESTZONZO", "ON MAP READY");
                        // Sources and layers are attached to the loaded Style object. Setting up
                        // the markers inside onStyleLoaded ensures getStyle() is non-null for the
                        // code below.
                        mapboxMap.setStyle(style_url,
                                new Style.OnStyleLoaded() {
                            @Override
                            public void onStyleLoaded(@NonNull Style style) {
                                        UiSettings mapSettings = mapboxMap.getUiSettings();
                                        mapSettings.setLogoEnabled(false);
                                        mapboxMap.getUiSettings().setAttributionMargins(0, 0, 0, 0);

                                        // Fixed starting camera at zoom 4. setBounds or setZoom
                                        // replace it later.
                                        mapboxMap.setCameraPosition(new CameraPosition.Builder()
                                                .target(new LatLng(42.127188, 12.983414))
                                                .zoom(4)
                                                .build());


                                        // The plugin needs the loaded style because it rewrites
                                        // the style's label layers to the device language below.
                                        LocalizationPlugin localizationPlugin = new LocalizationPlugin(mapview, mapboxMap, style);

                                        // Check if user has granted location permission
                                        if (PermissionsManager.areLocationPermissionsGranted(webView.getContext())) {

                                            // Get an instance of the component
                                            LocationComponent locationComponent = mapboxMap.getLocationComponent();

                                            // Activate with options
                                            locationComponent.activateLocationComponent(
                                                    LocationComponentActivationOptions.builder(webView.getContext(), style).build()
                                            );

                                            // Enable to make component visible
                                            locationComponent.setLocationComponentEnabled(true);
                                            locationComponent.setRenderMode(RenderMode.COMPASS);

                                        }else {
                                            Log.d("ZF", "Permission not granted");
                                        }

                                        // If matching the device language throws, the exception is
                                        // only logged so the remaining sources and layers are
                                        // still added.
                                        try {
                                            localizationPlugin.matchMapLanguageWithDeviceDefault();
                                        } catch (RuntimeException exception) {
                                            Log.d("ZF",exception.toString());
                                        }

                                        // With rotation off, the map stays north-up, which the
                                        // fixed text offsets of the symbol layers assume.
                                        mapboxMap.getUiSettings().setRotateGesturesEnabled(false);
                                    // Seeds the sources with any markers already in map_features.
                                    // On first load this is usually empty.
                                    FeatureCollection featureCollection = FeatureCollection.fromFeatures(map_features.toArray(new Feature[0]));

                                    // Add the marker icon SymbolLayer source to the map

                                    GeoJsonSource source = mapboxMap.getStyle().getSourceAs("source_id");

                                    // On a fresh style, none of the three sources exist, so all
                                    // three are created here with the same marker collection. If
                                    // source_id already exists, only the setGeoJson below runs.
                                    if (source == null) {
                                        GeoJsonSource marker_source = new GeoJsonSource("source_id",featureCollection);
                                        mapboxMap.getStyle().addSource(marker_source);

                                        GeoJsonSource source_callout = new GeoJsonSource("callout_layer_source_id",featureCollection);
                                        mapboxMap.getStyle().addSource(source_callout);

                                        source = new GeoJsonSource("polyline_source_id",featureCollection);
                                        mapboxMap.getStyle().addSource(source);
                                    }

                                    // source refers either to the found source_id or to the new
                                    // polyline source, and it receives the marker collection in
                                    // both cases.
                                    source.setGeoJson(featureCollection);

                                    // Create and add polyline layer
                                    LineLayer polylineLayer = new LineLayer("polyline", "polyline_source_id")
                                            .withProperties(PropertyFactory.lineWidth(4.0f),
                                                    PropertyFactory.lineColor(Color.parseColor("#fe642e")),
                                                    PropertyFactory.lineOpacity(.8f));
                                    // The line layer is added before the symbol layers, and Mapbox
                                    // draws later layers on top, so markers and labels sit above
                                    // the routes.
                                    mapboxMap.getStyle().addLayer(polylineLayer);

                                    String[] fonts = new String[]{"DIN Offc Pro Medium", "Arial Unicode MS Regular"};

                                    // Small icons for features whose iconlayer property is
                                    // "standard". The icon name comes from each feature's
                                    // small_icon property, through the {small_icon} token.
                                    SymbolLayer top_layer_mini_layer_markers = new SymbolLayer("mini_layer_id", "source_id").withProperties(
                                            PropertyFactory.iconImage("{small_icon}"),
                                            PropertyFactory.iconSize(0.50f),
                                            PropertyFactory.iconPadding(3.5f)
                                    ).withFilter(eq(get("iconlayer"), literal("standard")));

                                    mapboxMap.getStyle().addLayer(top_layer_mini_layer_markers);

                                    // Label text is the feature's text_for_map property, falling
                                    // back to its name property. For example, a marker with name
                                    // "Rome" and no text_for_map shows "Rome".
                                    Expression layerExpression = Expression.coalesce(
                                            Expression.get("text_for_map"),
                                            Expression.get(Expression.literal("name")));


                                    // Full-size icon and label for "standard" features. With
                                    // overlap disabled, colliding icons and labels are hidden by
                                    // Mapbox placement, while the small icons of mini_layer_id
                                    // still show.
                                    SymbolLayer top_layer = new SymbolLayer("layer_id", "source_id").withProperties(
                                            PropertyFactory.textField(layerExpression),
                                            PropertyFactory.iconImage("{icon}"),
                                            PropertyFactory.textFont(fonts),
                                            PropertyFactory.iconSize(1.1f),
                                            PropertyFactory.textColor(Color.rgb(139, 0, 0)),
                                            PropertyFactory.iconAllowOverlap(false),
                                            PropertyFactory.textAllowOverlap(false),
                                            PropertyFactory.textOffset(new Float[]{0f, 0.7f}),
                                            PropertyFactory.textAnchor("top"),
                                            PropertyFactory.textSize(10f)
                                    ).withFilter(eq(get("iconlayer"), literal("standard")));

                                    mapboxMap.getStyle().addLayer(top_layer);

                                    // Icon-only layer for "itinerary" features. Overlap and
                                    // ignore-placement are on, so every itinerary icon is drawn
                                    // even when crowded.
                                    SymbolLayer top_layer_itineraries_1 = new SymbolLayer("layer_itinerary_1_id", "source_id").withProperties(
                                            PropertyFactory.iconImage("{icon}"),
                                            PropertyFactory.textFont(fonts),
                                            PropertyFactory.iconSize(1.1f),
                                            PropertyFactory.textColor(Color.rgb(139, 0, 0)),
                                            PropertyFactory.iconAllowOverlap(true),
                                            PropertyFactory.textAllowOverlap(true),
                                            PropertyFactory.textIgnorePlacement(true),
                                            PropertyFactory.iconIgnorePlacement(true),
                                            PropertyFactory.textOffset(new Float[]{0f, 0.7f}),
                                            PropertyFactory.textAnchor("top"),
                                            PropertyFactory.textSize(10f)
                                    ).withFilter(eq(get("iconlayer"), literal("itinerary")));

                                    mapboxMap.getStyle().addLayer(top_layer_itineraries_1);


                                    // Label layer for the same "itinerary" features. Icons may
                                    // overlap, but text still collides, so crowded labels drop out
                                    // while the icons from layer_itinerary_1_id remain.
                                    SymbolLayer top_layer_itineraries_2 = new SymbolLayer("layer_itinerary_2_id", "source_id").withProperties(
                                            PropertyFactory.textField(layerExpression),
                                            PropertyFactory.iconImage("{icon}"),
                                            PropertyFactory.textFont(fonts),
                                            PropertyFactory.iconSize(1.1f),
                                            PropertyFactory.textColor(Color.rgb(139, 0, 0)),
                                            PropertyFactory.iconAllowOverlap(true),
                                            PropertyFactory.textAllowOverlap(false),
                                            PropertyFactory.textIgnorePlacement(false),
                                            PropertyFactory.iconIgnorePlacement(true),
                                            PropertyFactory.textOffset(new Float[]{0f, 0.7f}),
                                            PropertyFactory.textAnchor("top"),
                                            PropertyFactory.textSize(10f)
                                    ).withFilter(eq(get("iconlayer"), literal("itinerary")));

                                    mapboxMap.getStyle().addLayer(top_layer_itineraries_2);

                                    // Signals JavaScript that the map is ready. Commands that
                                    // touch the sources or layers depend on having waited for
                                    // this.
                                    callbackContext.success();

                                    // Only taps on layer_id and the two itinerary layers are
                                    // reported; the small-icon layer is not queried. Returning
                                    // true marks the click as handled.
                                    mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
                                        @Override
                                        public boolean onMapClick(@NonNull LatLng point) {
                                            final PointF pixel = mapboxMap.getProjection().toScreenLocation(point);
                                            handleClickIcon(mapboxMap, pixel);
                                            return true;
                                        }

                                    });

                            }

                        });
                    }
                });


                // Runs right after getMapAsync is queued, so the view is placed on screen before
                // the map or style has finished loading.
                showMap(cordova, webView);

            }
        });
    }



    /**
     * Collects rendered features under the tap point from the three clickable symbol layers, in
     * the order layer_id then the itinerary layers. It reports at most one marker per tap.
     */
    private void handleClickIcon(MapboxMap mapboxMap, PointF screenPoint) {
        // queryRenderedFeatures returns only features actually drawn at that pixel, so icons
        // hidden by collision cannot be tapped.
        Vector<Feature> features = new Vector<Feature>(mapboxMap.queryRenderedFeatures(screenPoint, "layer_id"));
        features.addAll(mapboxMap.queryRenderedFeatures(screenPoint, "layer_itinerary_1_id"));
        features.addAll(mapboxMap.queryRenderedFeatures(screenPoint, "layer_itinerary_2_id"));
            if (!features.isEmpty()) {
            for (int i=0; i<features.size(); i++) {
                if (markerCallback!=null) {
                    JSONObject jsonMarker = new JSONObject();
                    try {
                        // The reported id is the marker_id of the first collected feature. A tap
                        // that hits both a standard and an itinerary marker reports the standard
                        // one.
                        jsonMarker.put("marker_id", features.get(0).getStringProperty("marker_id"));
                    } catch (JSONException e) {
                    }
                    PluginResult markerResult = new PluginResult(PluginResult.Status.OK, jsonMarker);
                    // Keeping the callback open lets the same JavaScript callback receive every
                    // later tap.
                    markerResult.setKeepCallback(true);
                    markerCallback.sendPluginResult(markerResult);

                    break;
                }
            }
        }
    }

    private void handleClickCallout(Feature feature, @NonNull PointF screenPoint, @NonNull PointF calloutpoint) {

        if (markerCallback!=null) {
            JSONObject jsonMarker = new JSONObject();
            try {
                jsonMarker.put("marker_id", feature.getStringProperty("marker_id"));
            } catch (JSONException e) {
            }
            PluginResult markerResult = new PluginResult(PluginResult.Status.OK, jsonMarker);
            markerResult.setKeepCallback(true);
            markerCallback.sendPluginResult(markerResult);
        }

    }


    /**
     * Attaches the map view over the web view, inset by the scaled margins. It removes the view
     * from any current parent first, because addView throws if the view already has one.
     */
    private void showMap(CordovaInterface cordova, CordovaWebView webView){
        ViewGroup mapViewParent = (ViewGroup) mapview.getParent();
        if(mapViewParent != null) {
            mapViewParent.removeView(mapview);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenDensity = metrics.density;
        int webViewWidth = webView.getView().getWidth();
        int webViewHeight = webView.getView().getHeight();
        // Margins are converted from dp to pixels. For example, left 10 on a density 2.0 screen
        // gives 20 px. With width 1080 and left and right both 10, the map is 1080 − 20 − 20 =
        // 1040 px wide.
        int marginLeft = (int) (left * screenDensity);
        int marginTop = (int) (top * screenDensity);
        int marginRight = (int) (right * screenDensity);
        int marginBottom = (int) (bottom * screenDensity);
        // Requires the web view's parent to be a FrameLayout, since the cast and the
        // FrameLayout.LayoutParams both depend on it.
        FrameLayout parent = (FrameLayout)webView.getView().getParent();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(webViewWidth-marginLeft-marginRight, webViewHeight-marginTop-marginBottom);
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        mapview.setLayoutParams(layoutParams);


        // A second attach attempt that still finds a parent is logged and ignored instead of
        // crashing the UI thread.
        try {
            parent.addView(mapview);
        } catch (IllegalStateException e) {
            Log.i("TESTZONZO","IllegalStateException catched!");
        }

    }

    /**
     * Re-attaches the view with layout recomputed from the current web view size. This is how a
     * view taken off by hide is restored.
     */
    public void show(final CordovaInterface cordova, final CordovaWebView webView){
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                showMap(cordova, webView);

            }
        });
    }

    /**
     * Only detaches the view. The MapView, its style, sources and the kept features remain, so
     * show brings the same map back.
     */
    public void hide(CordovaInterface cordova){

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup mapViewParent = (ViewGroup) mapview.getParent();
                if(mapViewParent != null) {
                    mapViewParent.removeView(mapview);
                }
            }
        });
    }

    /**
     * Arguments follow LatLngBounds.from order: north latitude, east longitude, south latitude,
     * west longitude.
     */
    public void setBounds(CordovaInterface cordova, final double latNorth, final double lonEast, final double latSouth, final double lonWest){


        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mapview.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull MapboxMap mapboxMap) {

                        LatLngBounds latLngBounds = LatLngBounds.from(latNorth, lonEast, latSouth, lonWest);

                        // Animates the camera so the box fits the view with 50 px of padding on
                        // each side.
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));

                    }
                });

            }
        });
    }

    /**
     * Jumps the camera to the centre and zoom without animation. The Integer zoom is unboxed to
     * the builder's double.
     */
    public void setZoom(CordovaInterface cordova, final double centerLat, final double centerLng, final Integer zoom){


        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mapview.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull MapboxMap mapboxMap) {
                        mapboxMap.setCameraPosition(new CameraPosition.Builder()
                                .target(new LatLng(centerLat, centerLng))
                                .zoom(zoom)
                                .build());

                    }
                });

            }
        });
    }

    /**
     * Stores the callback used by handleClickIcon. A later call replaces it, and taps before any
     * call are not reported.
     */
    public void addMarkerCallback(final CallbackContext markerCallback){
        this.markerCallback = markerCallback;
    }

    /**
     * Appends a batch of markers and polylines and refreshes their sources, then answers
     * callbackContext. Each marker object needs latitude, longitude, name, identifier, and data
     * and opts objects. Each line is an array of [latitude, longitude] pairs.
     */
    public void addBatchMarkers(CordovaWebView webview, final CordovaInterface cordova, final CallbackContext callbackContext, final JSONArray json_markers, final JSONArray json_lines){

        // Before the constructor's UI runnable has created the view, the batch is dropped and
        // callbackContext gets no reply.
        if (mapview==null) {
            System.out.println("Mapview was null!");
            return;
        }



        // Run after the constructor has reported success, since the polyline source is looked up
        // here and only the style callback creates it.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("LongLogTag")
            public void run() {
                mapview.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull MapboxMap mapboxMap) {
                        Log.i("TESTZONZO","START ADD BATCH MARKERS");

                        // Each marker is built completely before being added, so a marker missing
                        // any required field throws, is skipped, and the loop moves on to the next
                        // one.
                        for(int i=0; i<json_markers.length();++i) {
                            try {
                                Double latitude = json_markers.getJSONObject(i).getDouble("latitude");
                                Double longitude = json_markers.getJSONObject(i).getDouble("longitude");

                                final String name = json_markers.getJSONObject(i).getString("name");
                                final String identifier = json_markers.getJSONObject(i).getString("identifier");

                                Feature symbolFeature = Feature.fromGeometry(
                                        Point.fromLngLat(longitude, latitude));
                                symbolFeature.addStringProperty("name", name);
                                symbolFeature.addStringProperty("marker_id", identifier);

                                // After name and marker_id, every opts entry and then every data
                                // entry is added as a string property. This is where iconlayer,
                                // icon, small_icon and text_for_map reach the layer filters and
                                // tokens.
                                final JSONObject jsondata = json_markers.getJSONObject(i).getJSONObject("data");

                                final JSONObject jsonopts = json_markers.getJSONObject(i).getJSONObject("opts");

                                // Copy every option and data entry onto the feature as a string property
                                Iterator<String> iter = jsonopts.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    try {
                                        symbolFeature.addStringProperty(key, jsonopts.getString(key));
                                    } catch (JSONException e) {
                                        // Something went wrong!
                                    }
                                }

                                iter = jsondata.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    try {
                                        symbolFeature.addStringProperty(key, jsondata.getString(key));
                                    } catch (JSONException e) {
                                        // Something went wrong!
                                    }
                                }

                                // Reached only when every required field was read; a key that
                                // fails inside the two loops only loses that one property.
                                map_features.add(symbolFeature);

                            }catch(JSONException e) {

                            }
                        }
                        Log.i("TESTZONZO", "TESTZONZO INIZIO SET JSON");

                        // If source_id is missing it is created here, but no layer uses a source
                        // created this way until the style callback adds its layers.
                        GeoJsonSource source = mapboxMap.getStyle().getSourceAs("source_id");

                        // The collection holds all kept markers, old and new, so setGeoJson
                        // replaces the source's data with the full set rather than adding to it.
                        FeatureCollection featureCollection = FeatureCollection.fromFeatures(map_features.toArray(new Feature[0]));

                        if (source == null) {
                            source = new GeoJsonSource("source_id",featureCollection);
                            mapboxMap.getStyle().addSource(source);
                        }
                        source.setGeoJson(featureCollection);

                        // Build the polyline features; each point is given as [latitude, longitude]
                        try {

                            // A malformed point or line ends the loop through the outer catch.
                            // Lines finished before it stay in map_polyline_features, and the
                            // remaining lines of the batch are dropped.
                            for(int i = 0; i <json_lines.length();++i){
                                JSONArray json_points = json_lines.getJSONArray(i);
                                List<Point> points_vector = new Vector<Point>();

                                for(int j = 0; j < json_points.length();++j){
                                    // Input pairs are latitude first, while GeoJSON points are
                                    // longitude first. For example, [41.9, 12.5] becomes
                                    // Point.fromLngLat(12.5, 41.9).
                                    Double latitude = json_points.getJSONArray(j).getDouble(0);
                                    Double longitude = json_points.getJSONArray(j).getDouble(1);

                                    points_vector.add(Point.fromLngLat(longitude, latitude));
                                }

                                LineString lineString = LineString.fromLngLats(points_vector);

                                Feature feature = Feature.fromGeometry(lineString);

                                // Lines accumulate across batches like markers and are cleared
                                // only by reset.
                                map_polyline_features.add(feature);
                            }

                        } catch (JSONException e) {

                        }

                        // The full line set, old and new, replaces the polyline source's data.
                        FeatureCollection featureCollection_polyline = FeatureCollection.fromFeatures(map_polyline_features.toArray(new Feature[0]));

                        GeoJsonSource source_polyline = mapboxMap.getStyle().getSourceAs("polyline_source_id");
                        source_polyline.setGeoJson(featureCollection_polyline);

                        Log.i("TESTZONZO","FINE SET JSON");
                        Log.i("TESTZONZO","END ADD BATCH MARKERS");

                        // Reported as success even when markers or lines were skipped for bad
                        // JSON.
                        callbackContext.success();
                    }
                });

            }
        });
        return;
    }

    /**
     * Clears every kept feature and pushes the empty sets into all three sources. Before the style
     * callback has created the sources, getSourceAs returns null and this throws.
     */
    public void reset(final CordovaWebView view, final CordovaInterface cordova, final CallbackContext context){

        // Like addBatchMarkers, a reset issued before the view exists is dropped without replying
        // to context.
        if (mapview==null) {
            System.out.println("Mapview was null!");
            return;
        }

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mapview.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(@NonNull MapboxMap mapboxMap) {

                        // Remove markers and polylines
                        map_features.removeAllElements();
                        // Both kept vectors and the view map are emptied before the sources are
                        // updated, so the collections built below are empty.
                        map_polyline_features.clear();
                        map_view.clear();

                        GeoJsonSource source = mapboxMap.getStyle().getSourceAs("source_id");
                        // The same empty collection clears both the marker source and the callout
                        // source.
                        FeatureCollection featureCollection = FeatureCollection.fromFeatures(map_features.toArray(new Feature[0]));
                        source.setGeoJson(featureCollection);

                        GeoJsonSource source_callout  = mapboxMap.getStyle().getSourceAs("callout_layer_source_id");
                        source_callout.setGeoJson(featureCollection);

                        GeoJsonSource source_polyline = mapboxMap.getStyle().getSourceAs("polyline_source_id");
                        FeatureCollection featureCollection_polyline = FeatureCollection.fromFeatures(map_polyline_features.toArray(new Feature[0]));
                        source_polyline.setGeoJson(featureCollection_polyline);

                        context.success();
                    }
                });
            }
        });
    }

    /**
     * Static and separate from any map instance: it initialises Mapbox itself and downloads the
     * tiles for the box between the north-east and south-west corners at zoom levels minZoom to
     * maxZoom. Progress and the final result go to callbackContext.
     */
    public static void downloadOfflineRegion(final String accessToken, final CordovaWebView webView, final CordovaInterface cordova, final CallbackContext callbackContext, final String region_id, Double latitudeNorth, Double longitudeEast, Double latitudeSouth, Double longitudeWest, String style_url, int minZoom, int maxZoom){

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Mapbox.getInstance(webView.getContext(), accessToken);

                DisplayMetrics metrics = new DisplayMetrics();
                cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The pixel ratio is truncated to an int, so a density of 2.625 downloads tiles
                // for ratio 2.
                int screenDensity = (int) metrics.density;

                // The builder includes the north-east and south-west corners, giving the smallest
                // box that holds both.
                OfflineTilePyramidRegionDefinition definition =
                        new OfflineTilePyramidRegionDefinition(style_url,
                                new LatLngBounds.Builder().include(new LatLng(latitudeNorth, longitudeEast))
                                        .include(new LatLng(latitudeSouth, longitudeWest)).build(),
                                minZoom, maxZoom, screenDensity);

                // Build a JSONObject using the user-defined offline region title,
                // convert it into string, and use it to create a metadata variable.
                // The metadata variable will later be passed to createOfflineRegion()
                OfflineManager offlineManager = OfflineManager.getInstance(cordova.getActivity());

                // The metadata is the UTF-8 bytes of a JSON object holding region_id under
                // FIELD_REGION_NAME, stored with the region by createOfflineRegion.
                JSONObject jsonObject = new JSONObject();
                byte[] metadata = new byte[10];
                String json;
                try {
                    jsonObject.put("FIELD_REGION_NAME", region_id);
                    json = jsonObject.toString();
                    metadata = json.getBytes("UTF-8");
                } catch (Exception exception) {}

                // The region is created asynchronously; on failure only onError(String) reports
                // back to JavaScript.
                offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {

                        // Setting the state to active starts the download. The observer set next
                        // receives status updates as resources arrive.
                        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);

                        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                            @Override
                            public void onStatusChanged(OfflineRegionStatus status) {
                                // Compute a percentage
                                // We'll track the number of required and completed
                                // resources.
                                double percentage = status.getRequiredResourceCount() > 0
                                        ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                        0.0;

                                // The percentage is only logged, once per multiple of 100
                                // completed resources. For example, 250 of 1000 gives 25.0, and
                                // this is logged at 0, 100, 200 and so on.
                                if (status.getCompletedResourceCount() % 100 == 0) {
                                    Log.i("TESTZONZO", "Download percentage:" + percentage);
                                    Log.i("TESTZONZO", "Resources required:" + status.getRequiredResourceCount());
                                    Log.i("TESTZONZO", "Resources Completed:" + status.getCompletedResourceCount());
                                }

                                // Every status change, including the final one, first sends a
                                // "pending" result with both counts. JavaScript can compute
                                // progress itself, for example 250/1000.
                                JSONObject jsonStatus = new JSONObject();

                                try {
                                    jsonStatus.put("status", "pending");
                                    jsonStatus.put("num_required", status.getRequiredResourceCount());
                                    jsonStatus.put("num_completed", status.getCompletedResourceCount());
                                } catch (JSONException e) {

                                }

                                PluginResult statusResult = new PluginResult(PluginResult.Status.OK,jsonStatus);
                                statusResult.setKeepCallback(true);
                                // The callback is kept open so the stream of progress results can
                                // continue.
                                callbackContext.sendPluginResult(statusResult);

                                // After the last "pending" result, a "finished" result follows
                                // with keepCallback false, which closes the JavaScript callback.
                                if (status.isComplete()) {
                                    // Download complete
                                    Log.i("TESTZONZO", "FINISHED!");

                                    JSONObject jsonFinished = new JSONObject();
                                    try{
                                        jsonFinished.put("status", "finished");
                                    } catch (JSONException e) {
                                    }

                                    PluginResult finishedResult = new PluginResult(PluginResult.Status.OK,jsonFinished);
                                    finishedResult.setKeepCallback(false);
                                    callbackContext.sendPluginResult(finishedResult);

                                } else if (status.isRequiredResourceCountPrecise()) {
                                }
                            }


                            @Override
                            public void onError(OfflineRegionError error) {
                                // Download errors are only logged. The callback stays open and
                                // receives no result for them.
                                Log.i("TESTZONZO","Error :" + error.getReason());
                            }

                            @Override
                            public void mapboxTileCountLimitExceeded(long limit) {
                                // Hitting the tile limit stops the download and closes the
                                // callback with an error result.
                                offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                                callbackContext.error("Limit tiles exceeded");
                                Log.i("TESTZONZO", "Mapbox tile count limit exceeded: " + limit);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        callbackContext.error(error);
                        Log.e("TESTZONZO", "Error: " + error);
                    }
                });
            }
        });

    }

}
