/*
 * Checks each plugin action end to end. Each test calls actions in order on a fresh host and
 * compares the queued bridge results as strings, then inspects the map view, camera and GeoJSON
 * sources through the host. Callback ids count up from Mapbox1 for each host, so an expected id
 * shows the call's place in the test. Results read S or F, then 1 when the callback is kept, the
 * status, the id and the message.
 */
package com.fenrato.plugins.mapbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PointF;
import android.widget.FrameLayout;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each job of the plugin, called through the Cordova host as an app calls it. The screen's density
 * is 2, so that margins in dp and px differ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MapboxPluginTest {
    /**
     * Rome carries an icon in both data and opts, Milan has an empty data object, and Naples has
     * no identifier, which the tests expect to drop, leaving two features.
     */
    private static final String MARKERS = "[{latitude: 41.9, longitude: 12.5, name: 'Rome', identifier: 'rome',"
            + " data: {icon: 'data-pin', city: 'capital'}, opts: {icon: 'opts-pin', iconlayer: 'standard'}},"
            + " {latitude: 45.46, longitude: 9.19, name: 'Milan', identifier: 'milan', data: {}, opts: {iconlayer: 'itinerary'}},"
            + " {latitude: 40.85, longitude: 14.27, name: 'Naples', data: {}, opts: {iconlayer: 'standard'}}]";

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and callback
     * count.
     */
    private final CordovaHost host = new CordovaHost();

    private List<String> create() throws Exception {
        // Margins are given in dp as left, top, right and bottom: at density 2 the args 10, 20, 5,
        // 0 become 20, 40, 10, 0 px.
        return host.call("create", new JSONArray("['token', 'mapbox://styles/test', 10, 20, 5, 0, 'top']"));
    }

    private List<String> addMarkers(String lines) throws Exception {
        return host.call("addBatchMarkers", new JSONArray("[" + MARKERS + ", " + lines + "]"));
    }

    @Test
    public void createLaysTheMapOverTheWebViewOnceItsStyleIsLoaded() throws Exception {
        // One result for Mapbox1: not kept, status 1, with the string OK as its message.
        assertEquals(Collections.singletonList("S01 Mapbox1 sOK"), create());

        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) host.mapView().getLayoutParams();
        assertEquals(host.webView.getParent(), host.mapView().getParent());
        assertEquals(Arrays.asList(20, 40, 10, 0), Arrays.asList(layout.leftMargin, layout.topMargin, layout.rightMargin, layout.bottomMargin));
        // The width loses the left and right margins, 20 + 10 = 30 px; the height loses the top
        // and bottom margins, 40 + 0.
        assertEquals(host.webView.getWidth() - 30, layout.width);
        assertEquals(host.webView.getHeight() - 40, layout.height);
        CameraPosition camera = host.map().getCameraPosition();
        assertEquals(42.127188, camera.target.getLatitude(), 1e-9);
        assertEquals(12.983414, camera.target.getLongitude(), 1e-9);
        assertEquals(4, camera.zoom, 1e-9);
        // All three sources must exist right after create, before any marker is added.
        for (String source : new String[]{"source_id", "callout_layer_source_id", "polyline_source_id"}) {
            assertNotNull(source, host.map().getStyle().getSourceAs(source));
        }
    }

    @Test
    public void theLocationIsShownOnlyWithPermission() throws Exception {
        create();
        assertFalse(host.map().getLocationComponent().isLocationComponentEnabled());

        // The second create replaces plugin.map, so host.map() now reads the map made with the
        // permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        create();
        assertTrue(host.map().getLocationComponent().isLocationComponentEnabled());
    }

    @Test
    public void hideDetachesTheMapAndShowBringsItBackWithItsMarkers() throws Exception {
        create();
        addMarkers("[]");

        // Ids 3 and 4 follow create and addBatchMarkers; hide and show both answer at once through
        // the plugin's own success call.
        assertEquals(Collections.singletonList("S01 Mapbox3 sOK"), host.call("hide", new JSONArray()));
        assertNull(host.mapView().getParent());
        assertEquals(Collections.singletonList("S01 Mapbox4 sOK"), host.call("show", new JSONArray()));
        assertEquals(host.webView.getParent(), host.mapView().getParent());
        // The two features kept by addBatchMarkers are still there after the detach.
        assertEquals(2, host.features("source_id").size());
    }

    @Test
    public void addBatchMarkersKeepsEachWholeMarkerAndTheLinesBeforeABadOne() throws Exception {
        create();
        // The second line has a string where a longitude belongs; the first line is kept, and the
        // third, which comes after it, is not.
        List<String> results = addMarkers("[[[41.9, 12.5], [45.46, 9.19]], [[40.85, 'east']], [[1, 2], [3, 4]]]");

        assertEquals(Collections.singletonList("S01 Mapbox2 sOK"), results);
        List<Feature> markers = host.features("source_id");
        assertEquals(2, markers.size());
        Feature rome = markers.get(0);
        assertEquals("Rome", rome.getStringProperty("name"));
        assertEquals("rome", rome.getStringProperty("marker_id"));
        assertEquals("standard", rome.getStringProperty("iconlayer"));
        assertEquals("capital", rome.getStringProperty("city"));
        // icon comes from data although opts has one too, while iconlayer, present only in opts,
        // is still copied.
        assertEquals("data-pin", rome.getStringProperty("icon"));
        assertEquals("milan", markers.get(1).getStringProperty("marker_id"));

        List<Feature> lines = host.features("polyline_source_id");
        assertEquals(1, lines.size());
        LineString line = (LineString) lines.get(0).geometry();
        assertEquals(45.46, line.coordinates().get(1).latitude(), 1e-9);
        assertEquals(9.19, line.coordinates().get(1).longitude(), 1e-9);
    }

    @Test
    public void aTapOnAMarkerReportsItsIdAndATapElsewhereNothing() throws Exception {
        create();
        // Mapbox2 stays open and answers nothing now; each later tap on a marker answers it with
        // S11, kept with status 1.
        assertEquals(Collections.emptyList(), host.call("addMarkerCallback", new JSONArray()));
        addMarkers("[]");

        assertEquals(Collections.singletonList("S11 Mapbox2 {\"marker_id\":\"rome\"}"), host.tap(41.9, 12.5));
        assertEquals(Collections.singletonList("S11 Mapbox2 {\"marker_id\":\"milan\"}"), host.tap(45.46, 9.19));
        // A tap far from every marker queues nothing.
        assertEquals(Collections.emptyList(), host.tap(38.0, 15.0));
    }

    @Test
    public void resetEmptiesEverySourceAndAnswers() throws Exception {
        create();
        addMarkers("[[[41.9, 12.5], [45.46, 9.19]]]");

        // reset empties the callout source too, not only the markers and lines.
        assertEquals(Collections.singletonList("S01 Mapbox3 sOK"), host.call("reset", new JSONArray()));
        for (String source : new String[]{"source_id", "callout_layer_source_id", "polyline_source_id"}) {
            assertEquals(source, 0, host.features(source).size());
        }
    }

    @Test
    public void setBoundsFitsTheBoundsInTheMapLessItsPadding() throws Exception {
        create();
        // The args are north, east, south and west: 46 and 13 make the north-east corner, 41 and 9
        // the south-west.
        assertEquals(Collections.singletonList("S01 Mapbox2 sOK"), host.call("setBounds", new JSONArray("[46, 13, 41, 9]")));

        Projection projection = host.map().getProjection();
        PointF northEast = projection.toScreenLocation(new LatLng(46, 13));
        PointF southWest = projection.toScreenLocation(new LatLng(41, 9));
        int width = host.mapView().getWidth();
        int height = host.mapView().getHeight();
        // The box's centre on screen is the view's centre.
        assertEquals(width / 2f, (northEast.x + southWest.x) / 2, 0.01);
        assertEquals(height / 2f, (northEast.y + southWest.y) / 2, 0.01);
        // The bounds are taller than the view, so they touch the padding at the top and bottom.
        assertEquals(50, northEast.y, 0.01);
        assertEquals(height - 50, southWest.y, 0.01);
        // The box is narrower than the space across, so it only has to stay inside the padding.
        assertTrue(southWest.x >= 50 && northEast.x <= width - 50);
    }

    @Test
    public void setZoomMovesTheCamera() throws Exception {
        create();
        // The args are latitude, longitude and zoom; the camera lands exactly on them.
        assertEquals(Collections.singletonList("S01 Mapbox2 sOK"), host.call("setZoom", new JSONArray("[45.46, 9.19, 11]")));

        CameraPosition camera = host.map().getCameraPosition();
        assertEquals(45.46, camera.target.getLatitude(), 1e-9);
        assertEquals(9.19, camera.target.getLongitude(), 1e-9);
        assertEquals(11, camera.zoom, 1e-9);
    }

    @Test
    public void downloadOfflineRegionReportsEachTileThenTheEndOrTheTileLimit() throws Exception {
        // From 10°S 10°W to 10°N 10°E: one tile at zoom 0, then two by two at zooms 1 and 2.
        List<String> results = host.call("downloadOfflineRegion", new JSONArray("['token', 'rome', 10, 10, -10, -10, 'mapbox://styles/test', 0, 2]"));

        List<String> expected = new ArrayList<>();
        for (int completed = 1; completed <= 9; completed++) {
            // Progress results are S11 and kept, so the same callback, Mapbox1, can also carry the
            // closing S01.
            expected.add("S11 Mapbox1 {\"status\":\"pending\",\"num_required\":9,\"num_completed\":" + completed + "}");
        }
        expected.add("S01 Mapbox1 {\"status\":\"finished\"}");
        assertEquals(expected, results);

        // A region over most of Europe from zoom 0 to 10 fails with F09 (not kept, status 9) on
        // its own callback, Mapbox2.
        assertEquals(Collections.singletonList("F09 Mapbox2 sLimit tiles exceeded"),
                host.call("downloadOfflineRegion", new JSONArray("['token', 'europe', 60, 30, 35, -10, 'mapbox://styles/test', 0, 10]")));
    }
}
