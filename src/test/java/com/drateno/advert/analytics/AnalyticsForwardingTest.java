/*
 * Robolectric tests that check what analytics events carry when they leave the SDK. A local
 * Backend serves the online config and report fields. Sensor events that reach its server are
 * recorded with an "sa " prefix and read back from there. Events forwarded to analytics plugins
 * are checked through the last Android log line under the plugin's tag. Before each test the
 * static sensor helper is replaced, so no sensor state carries over between tests, and the backend
 * is stopped after each test.
 */
package com.drateno.advert.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.sensor.Yodo1Sensor;
import com.drateno.sensor.Yodo1SensorHelper;
import com.drateno.testing.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsForwardingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void freshSensor() {
        // Yodo1Sensor keeps its state in a static field. Resetting the field by reflection gives
        // each test a sensor that has never been initialised.
        ReflectionHelpers.setStaticField(Yodo1Sensor.class, "helper", new Yodo1SensorHelper());
    }

    @After
    public void tearDown() {
        // backend is assigned only in start, so every test must call start; otherwise this line
        // throws NullPointerException.
        backend.stop();
    }

    private void start(String sensorsSwitch, JSONArray reportFields) throws Exception {
        // The config turns the sensor switch on or off and points the server URL at the local
        // backend. fetchConfig then loads it under game key "game-1" before any sensor call is
        // made.
        backend = Backend.start(new JSONObject().put("Sensors_Switch", sensorsSwitch)
                .put("Sensors_ServerUrl", "http://127.0.0.1:18321/sa"), reportFields);
        Backend.fetchConfig(app, "game-1");
    }

    private List<JSONObject> sensorEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // Only received entries that begin with "sa " are sensor events. The three-character
        // prefix is cut off before the body is parsed as JSON.
        for (String seen : backend.server.getReceived()) {
            if (seen.startsWith("sa ")) {
                events.add(new JSONObject(seen.substring(3)));
            }
        }
        return events;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Takes the most recent message under the tag. It throws if nothing was logged under that
        // tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void sensorsSendsEventsWithReportFieldsSuperPropertiesAndDurations() throws Exception {
        // The report field channel=stub is expected to appear as a property on the sensor events.
        start("on", new JSONArray().put(new JSONObject().put("key", "channel").put("value", "stub")));
        Yodo1Sensor.init(app);
        Yodo1Sensor.trackAppStartup();
        // Moving the main looper clock 5 seconds forward between startup and quit is what makes
        // the end event's event_duration come out as 5.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Yodo1Sensor.trackAppQuit();
        // Waits until the backend has seen at least three requests. After that, the first two
        // sensor events are expected to be startup and end, in that order.
        Backend.await(() -> backend.server.getReceived().size() >= 3);

        JSONObject startup = sensorEvents().get(0);
        assertEquals("startup", startup.getString("event"));
        assertEquals("stub", startup.getJSONObject("properties").getString("channel"));
        assertEquals("game-1", startup.getJSONObject("properties").getString("gameKey"));
        assertEquals("advert", startup.getJSONObject("properties").getString("sdkType"));
        JSONObject end = sensorEvents().get(1);
        assertEquals("end", end.getString("event"));
        assertEquals(5.0, end.getJSONObject("properties").getDouble("event_duration"), 0.001);
    }

    @Test
    public void sensorsSwitchedOffSendsNothing() throws Exception {
        start("off", new JSONArray());
        Yodo1Sensor.init(app);
        Yodo1Sensor.trackAppStartup();
        Yodo1Sensor.track("custom", new JSONObject());
        // With the switch off there is no condition to wait for, so a short sleep gives any stray
        // send time to arrive before the check.
        Thread.sleep(200);
        assertTrue(sensorEvents().isEmpty());
        // A sensor that never started reports an empty anonymous id.
        assertEquals("", Yodo1Sensor.getAnonymousId());
    }

    @Test
    public void customEventsReachThePluginFlattenedWithAppInfoAndReportFields() throws Exception {
        // The second report field has no value. The assertions below check that it is left out of
        // the forwarded event rather than sent empty.
        start("off", new JSONArray().put(new JSONObject().put("key", "channel").put("value", "stub"))
                .put(new JSONObject().put("key", "sdkType")));
        ReflectionMethodManager.initAnalyticsCore(app, "game-1", null);
        // The plugin logs "onCustomEvent <name> <json>", so the forwarded values are read back
        // from that log line.
        ReflectionMethodManager.trackAnalyticsCore("level", new JSONObject().put("stars", 3));

        String log = lastLog("Yodo1Analytics");
        assertTrue(log.startsWith("onCustomEvent level "));
        JSONObject values = new JSONObject(log.substring("onCustomEvent level ".length()));
        // Values are forwarded as strings: the int 3 arrives as "3". The game key, bundle id and
        // report fields are merged in with them.
        assertEquals("3", values.get("stars"));
        assertEquals("game-1", values.get("gameKey"));
        assertEquals(app.getPackageName(), values.get("gameBundleId"));
        assertEquals("stub", values.get("channel"));
        assertFalse(values.has("sdkType"));

        // The advert code argument "drateno" and the last argument "video" come back in the
        // helper's log as AdvertCode and Type.
        AppsflyerUtils.trackEvent(app, "Ad_Monetized", "drateno", "finish", "video");
        assertTrue(lastLog("Yodo1AnalyticsHelper").startsWith("onEventAppsflyer Ad_Monetized "));
        JSONObject revenue = new JSONObject(lastLog("Yodo1AnalyticsHelper").substring("onEventAppsflyer Ad_Monetized ".length()));
        assertEquals("drateno", revenue.get("AdvertCode"));
        assertEquals("video", revenue.get("Type"));
    }
}
