/*
 * Checks under Robolectric that the analytics factory builds adapters only for plug-in classes
 * that extend AdapterAnalyzeBase, keyed by name. It also checks that manifest metadata reads back
 * as text. The factory test relies on the test classpath holding Yodo1AnalyticsForUMeng, which is
 * an adapter, and Yodo1AnalyticsForSwrve, which is not.
 */
package com.drateno.android.dmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUMeng;
import com.drateno.sdk.kit.Yodo1CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPluginTest {

    @Test
    public void initAnalyticsAdapterCreatesNamedPluginsAndSkipsOthers() {
        Yodo1AnalyticsAdapterFactory.getInstance().initAnalyticsAdapter();
        Map<String, AdapterAnalyzeBase> adapters = Yodo1AnalyticsAdapterFactory.getInstance().getAdapters();

        assertTrue(adapters.get("UMeng") instanceof Yodo1AnalyticsForUMeng);
        assertFalse(adapters.containsKey("Swrve"));
        // A size of exactly 1 also catches any further class that the factory might pick up by
        // name.
        assertEquals(1, adapters.size());
    }

    @Test
    public void metadataIsReadAsTextWhateverItsStoredType() {
        // aapt stores "true" as a boolean: it still reads back as the text "true".
        assertEquals("true", Yodo1CommonUtils.getMetedataStr(RuntimeEnvironment.getApplication(), "LocalIsSensorProduction"));
        // A key that is absent from the metadata gives null, not empty text.
        assertNull(Yodo1CommonUtils.getMetedataStr(RuntimeEnvironment.getApplication(), "NoSuchKey"));
    }
}
