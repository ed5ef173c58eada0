/*
 * Tests the online config client against Backend, a local server on port 18321 that serves
 * config.json built from a data object and a report_fields array. The first test fetches, reloads
 * from the cache on a new singleton, then fetches again with the server stopped. The second test
 * checks how the ad helpers read switches, controls, placements, intervals and cycles, first from
 * a config that sets them and then from an empty one. tearDown stops whichever backend is still
 * running, so the port is free for the next test.
 */
package com.drateno.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent.AdvertType;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.testing.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1OnlineConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Every value is served as a string, even numbers, and the video control list is JSON text
     * nested inside the JSON, so the code under test has to parse it.
     */
    private static JSONObject params() throws Exception {
        return new JSONObject()
                .put("Platform_VideoAdSwitch", "on")
                .put("Platform_VideoAdControl", new JSONArray()
                        .put(new JSONObject().put("advertCode", "neta").put("ratio", "3").put("maxShowTimes", "-1"))
                        .put(new JSONObject().put("advertCode", "netb").put("ratio", "1").put("maxShowTimes", "2")).toString())
                .put("Platform_VideoAdPlacements", "[\"level_end\"]")
                .put("Platform_InterstitialAdInterval", "10")
                .put("Platform_BannerAdSwitchingCycle", "15")
                .put("RewardGame_Switch", "on");
    }

    @Test
    public void configIsFetchedCachedAndKeptWhenAFetchFails() throws Exception {
        // One report field is served so that getReportFields has something to check.
        backend = Backend.start(params(), new JSONArray().put(new JSONObject().put("key", "channel").put("value", "stub")));
        assertEquals(0, Backend.fetchConfig(app, "key-1"));
        // After the leading "config " the recorded request holds the raw query, which carries only
        // the app key.
        assertEquals("app_key=key-1", backend.server.getReceived().get(0).substring("config ".length()));
        // The served 15 wins over the fallback 30.
        assertEquals("15", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_BannerAdSwitchingCycle", "30"));
        assertEquals("channel", Yodo1OnlineConfig.getInstance().getReportFields().getJSONObject(0).getString("key"));

        // A new launch: init alone loads the cached answer and stores the app key.
        ReflectionHelpers.setStaticField(Yodo1OnlineConfig.class, "instance", null);
        Yodo1OnlineConfig.getInstance().init(app, "key-1");
        // No fetch is made here, so the 15 can only come from what the earlier fetch cached.
        assertEquals("15", Yodo1OnlineConfig.getInstance().getConfigParam("Platform_BannerAdSwitchingCycle", "30"));
        assertEquals("key-1", YOnlineConfigUtils.getAppKey(app));

        // The server is gone: the fetch reports a failure and no result, the cache stays.
        backend.stop();
        final int[] code = {-1};
        final String[] result = {"unset"};
        Yodo1OnlineConfig.getInstance().getOnlineConfig((c, r) -> {
            code[0] = c;
            result[0] = r;
        });
        Backend.await(() -> code[0] != -1);
        // A refused connection reports 10102, the same code the HTTP test gets for an empty or
        // non-JSON body.
        assertEquals(10102, code[0]);
        assertNull(result[0]);
        // The reward game switch read from the cache is still on after the failed fetch.
        assertTrue(YOnlineConfigUtils.isRewardGameSwitchOn());
    }

    @Test
    public void adParamsAreReadFromAConfigThatSetsThemAndDefaultOtherwise() throws Exception {
        backend = Backend.start(params(), new JSONArray());
        Backend.fetchConfig(app, "key-1");
        List<AdsConfigEntity> control = Yodo1OnlineConfigAgent.getAdsControl(AdvertType.Platform_VideoAd);
        assertEquals(2, control.size());
        // Entries keep the served order, and their values stay text.
        assertEquals("netb", control.get(1).getAdvertCode());
        assertEquals("1", control.get(1).getRatio());
        assertEquals("2", control.get(1).getMaxShowTimes());
        control.remove(0);
        // Removing an item from the returned list leaves the next call's result unchanged, so each
        // call hands out its own list.
        assertEquals(2, Yodo1OnlineConfigAgent.getAdsControl(AdvertType.Platform_VideoAd).size());
        assertTrue(YOnlineConfigUtils.isTrunOnYodo1Ads(AdvertType.Platform_VideoAd));
        // No banner switch is served, so banner ads read as off, while the video switch "on" turns
        // video ads on.
        assertFalse(YOnlineConfigUtils.isTrunOnYodo1Ads(AdvertType.Platform_BannerAd));
        assertTrue(YOnlineConfigUtils.isValidityPlacement(AdvertType.Platform_VideoAd, "level_end"));
        assertFalse(YOnlineConfigUtils.isValidityPlacement(AdvertType.Platform_VideoAd, "shop"));
        // Seconds are served and read back as milliseconds: 10 gives 10000, and 15 gives 15000.
        assertEquals(10000, YOnlineConfigUtils.getIntervalAdvertInterstitial());
        assertEquals(15000, YOnlineConfigUtils.getSwitchingCycle());
        assertFalse(YOnlineConfigUtils.isEmptyTestAdList());
        backend.stop();

        // A config with an empty data object shows the defaults, and it replaces the answer cached
        // just before.
        backend = Backend.start(new JSONObject(), new JSONArray());
        Backend.fetchConfig(app, "key-1");
        assertTrue(Yodo1OnlineConfigAgent.getAdsControl(AdvertType.Platform_VideoAd).isEmpty());
        assertTrue(YOnlineConfigUtils.isEmptyTestAdList());
        // Without a placement list only the placement "default" is valid, so level_end is now
        // refused.
        assertTrue(YOnlineConfigUtils.isValidityPlacement(AdvertType.Platform_VideoAd, "default"));
        assertFalse(YOnlineConfigUtils.isValidityPlacement(AdvertType.Platform_VideoAd, "level_end"));
        // The defaults are an interval of 0 and a banner cycle of 30000 ms.
        assertEquals(0, YOnlineConfigUtils.getIntervalAdvertInterstitial());
        assertEquals(30000, YOnlineConfigUtils.getSwitchingCycle());
        // The switch is absent from the new answer, so it reads as off even though the previous
        // answer had it on.
        assertFalse(YOnlineConfigUtils.isRewardGameSwitchOn());
    }
}
