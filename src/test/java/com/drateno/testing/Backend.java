/*
 * Serves the SDK's config through BackendServer on the fixed port 18321, from a temporary folder.
 * start fills that folder with config.json, made of the given data and report_fields, and with a
 * copy of stubs/server/rewardgame.json. Tests call start, then fetchConfig to run init and a
 * fetch, and stop when they are done. freshSdk resets the SDK's singletons by reflection, and
 * await pumps the main looper while it polls a condition.
 */
package com.drateno.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.stub.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The stand-in backend on the manifest's port, answering with a config the test gives. */
public class Backend {
    public final BackendServer server;
    /** The folder it answers from; a test may rewrite its files. */
    public final File dir;

    private Backend(File dir) throws Exception {
        this.dir = dir;
        server = new BackendServer(18321, dir);
        // Starting in the constructor means that every Backend returned by start is already
        // serving.
        server.start();
    }

    public static Backend start(JSONObject data, JSONArray reportFields) throws Exception {
        File dir = Files.createTempDirectory("backend").toFile();
        String config = new JSONObject().put("data", data).put("report_fields", reportFields).toString();
        Files.write(new File(dir, "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        // The relative path resolves against the working directory, so tests must run from the
        // project folder that holds stubs.
        Files.copy(new File("stubs/server/rewardgame.json").toPath(), new File(dir, "rewardgame.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new Backend(dir);
    }

    public void stop() {
        server.stop();
    }

    /** Forgets the SDK's singletons, as a new launch of the game would. */
    public static void freshSdk() {
        // The holder classes keep a singleTon field, so a new helper is built and stored there
        // instead of the field being nulled.
        setStatic("com.drateno.advert.helper.Yodo1AdvertHelper$SingletonHolder", "singleTon", "com.drateno.advert.helper.Yodo1AdvertHelper");
        setStatic("com.drateno.advert.rewardgame.Yodo1RewardGameHelper$SingletonHolder", "singleTon", "com.drateno.advert.rewardgame.Yodo1RewardGameHelper");
        setStatic("com.drateno.sensor.Yodo1Sensor", "helper", "com.drateno.sensor.Yodo1SensorHelper");
        for (String singleton : new String[]{"com.drateno.advert.factory.Yodo1AdvertAdapterFactory", "com.drateno.advert.rewardgame.RewardGameHelper",
                "com.drateno.onlineconfig.Yodo1OnlineConfig"}) {
            // Nulling instance resets these classes, as the config test relies on for
            // Yodo1OnlineConfig, whose getInstance then builds a new object.
            ReflectionHelpers.setStaticField(load(singleton), "instance", null);
        }
        ReflectionHelpers.setStaticField(UnityYodo1Advertising.class, "activity", null);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void setStatic(String holder, String field, String type) {
        // callConstructor uses the no-argument constructor, even a private one.
        ReflectionHelpers.setStaticField(load(holder), field, ReflectionHelpers.callConstructor(load(type)));
    }

    /** Runs init and a fetch of the config as the SDK does; returns the fetch's code. */
    public static int fetchConfig(Context context, String appKey) {
        // -1 means "no answer yet", so await only ends once a real code has been set.
        final AtomicInteger code = new AtomicInteger(-1);
        Yodo1OnlineConfig.getInstance().init(context, appKey);
        Yodo1OnlineConfig.getInstance().getOnlineConfig((c, result) -> code.set(c));
        await(() -> code.get() != -1);
        return code.get();
    }

    /** Idles the main looper until the condition holds (requests finish on worker threads). */
    public static void await(BooleanSupplier condition) {
        // At most 500 rounds of idling plus a 10 ms sleep, which is roughly 5 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Callbacks posted to the main looper run only when the test idles it, so answers from
            // worker threads reach listeners here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a condition that comes true on the
        // last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
