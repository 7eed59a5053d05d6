/*
 * Feeds JSON objects straight to the push-engine parsers, with no player or backend. It runs under
 * Robolectric because org.json in a plain JVM unit test is only the Android stub.
 */
package com.renrovo.divaandroidlib.services.PushEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushEngineParsersTest {

    @Test
    public void dataOverlayIsReadAndItsTimeCodeTakenAsUtc() throws Exception {
        DataOverlay overlay = DataOverlayParser.parse(new JSONObject(
                "{\"Id\":\"ov1\",\"TimeCode\":\"2020-01-01T10:00:00\",\"TrackID\":\"t9\"}"));
        assertEquals("ov1", overlay.getId());
        assertEquals("t9", overlay.getTrackId());
        // The expected milliseconds are the zone-less TimeCode read as UTC, so a parser that used
        // the device's default zone would fail this check.
        assertEquals(1577872800000L, overlay.getTimeCode().getTime());
    }

    @Test
    public void dataOverlayWithAMissingKeyOrABadTimeIsDropped() throws Exception {
        // Each object lacks something the parser needs: a TrackID here, a usable TimeCode on the
        // next line. parse must return null rather than throw.
        assertNull(DataOverlayParser.parse(new JSONObject("{\"Id\":\"ov1\",\"TimeCode\":\"2020-01-01T10:00:00Z\"}")));
        assertNull(DataOverlayParser.parse(new JSONObject("{\"Id\":\"ov1\",\"TimeCode\":\"\",\"TrackID\":\"t9\"}")));
    }

    @Test
    public void pushConfigKeepsTimeoutsAndPathsAndDefaultsTheSplitPattern() throws Exception {
        PushConfig config = PushConfigParser.INSTANCE.parse(new JSONObject(
                "{\"root\":\"http://push/\",\"timeouts\":{\"pbp\":5000},\"paths\":{\"pbp\":\"{v}/pbp.json\"}}"));
        assertEquals("http://push/", config.getRoot());
        // The JSON has no split pattern, so this value is the parser's default.
        assertEquals("2-2", config.getScopeSplitPattern());
        assertEquals(Integer.valueOf(5000), config.getTimeouts().get("pbp"));
        assertEquals("{v}/pbp.json", config.getPaths().get("pbp"));
    }
}
