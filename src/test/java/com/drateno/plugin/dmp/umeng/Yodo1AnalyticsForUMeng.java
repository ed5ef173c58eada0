package com.drateno.plugin.dmp.umeng;

import com.drateno.android.dmp.AdapterAnalyzeBase;

/** A channel plug-in, found by its name as a channel SDK's adapter would be. */
public class Yodo1AnalyticsForUMeng extends AdapterAnalyzeBase {
    @Override
    public String getAnalyzeCode() {
        // Lower-case; the factory keys this plug-in by "UMeng" instead.
        return "umeng";
    }
}
